/*
 * A WebView meant to sit inside an AlertDialog: dismiss cancels that dialog, and page script can
 * trigger the same close through a JavaScript interface. The back key first navigates back through
 * the WebView history. With no history left, it sends a JSON result of -1 to callbackTarget
 * through GamePluginBridge and closes the dialog.
 */
package com.didi.sdk.game.plugin.egret;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DidiLog;

public class EgretWebViewDialog extends WebView{

    protected static final String CLASS_NAME = EgretWebViewDialog.class.getName();

    private Object callbackTarget;

    private AlertDialog dialog;

    /**
     * The JavascriptInterface annotation is what lets page script call this method once the object
     * is added as a JavaScript interface.
     */
    @JavascriptInterface
    public void dismissFromScript(){
        this.dismiss();
    }

    public void dismiss(){
        // When dialog is null, dismiss does nothing.
        if (this.dialog != null){
            this.dialog.cancel();
        }
    }

    @Override
    public boolean onCheckIsTextEditor(){
        // Reporting itself as a text editor lets an input method connect to this view.
        return true;
    }

    // Always report focus as gained so the soft keyboard can attach
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    /**
     * Becomes true after the first layout pass, and from then on onLayout skips all later passes.
     */
    boolean laidOut;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        DidiLog.d("----->onKeyDown");
        // History navigation wins for any back event; the callback branch runs only on ACTION_DOWN
        // once there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN)
		&& (keyCode == KeyEvent.KEYCODE_BACK)) {
            DidiLog.d("----->onKeyDown BACK");
            final JSONObject result = new JSONObject();
            try {
                // The callback receives {"result": -1}; if building it throws, the dialog stays
                // open, but the key is still consumed.
                result.put("result", -1);
                GamePluginBridge.invokeCallback(this.callbackTarget, result);
                this.dismissFromScript();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Lay out only once
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
			    int bottom) {
        if (!laidOut){
            super.onLayout(changed, left, top, right, bottom);
            laidOut = true;
        }
    }
    
    protected EgretWebViewDialog(Context context) {
        super(context);
    }

}
