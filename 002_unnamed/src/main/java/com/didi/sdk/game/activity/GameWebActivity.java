/*
 * Hosts a game page in a GameCommonWebViewEx and connects it to a JsBridge. onCreate inflates the
 * web layout, looks up views in initViews, and then initDatas reads the GameConfig passed under
 * DATA_MODEL. initDatas loads that config's title field as the page URL, uses its subtitle as the
 * fallback title text, and registers this activity as a JavaScript interface whose callHandler
 * methods forward to the bridge. A broadcast with ACTION_INTENT_BROADCAST_CLOSE reaches
 * mBroadcastReceiver while the activity lives. Subclasses may override showProgressDialog, which
 * initDatas calls before loading, and cancelProgressDialog.
 */
package com.didi.sdk.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.ui.webview.GameCommonWebViewEx;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.JsBridge;
import unnamed.GameConfig;
import unnamed.GameLog;
import unnamed.WebPageListener;

@SuppressLint("SetJavaScriptEnabled")
public class GameWebActivity extends GameBaseActivity {

	/**
	 * Intent extra holding the GameConfig; initDatas reads it during onCreate, so it must be in
	 * the intent before onCreate runs.
	 */
	public static final String DATA_MODEL = "data_model";
    public static final String ACTION_INTENT_BROADCAST_CLOSE = "action_intent_braodcast_close";

    protected View mRootView;
  	protected ImageView mBtnBack;
  	protected ImageView mImgMenu;
  	protected Button mBtnShare;
  	/**
  	 * Starts as the configured URL; goBack logs it without its query.
  	 */
  	String currentWebUrl;
  	
  	ProgressDialog mProgressDialog;
  	ImageView mImgError;
  	
  	TextView mTxtError; 
  	  	
  	protected GameCommonWebViewEx mCommonWebView;
  	TextView mTxtTitle;
  	/**
  	 * Empty default, replaced when the intent carries DATA_MODEL; its title field serves as the
  	 * page URL.
  	 */
  	protected GameConfig mWebViewModel = new GameConfig();
  	
  	private ValueCallback mCallBack;
  	protected JsBridge mJavascriptBridge;
  	WebPageListener mJsBridgeCallBack;
  	
    View mViewError = null;
    
	List mDataViewToolModel;
	HashMap titleMap = new HashMap();
    
    /**
     * Set in onCreate and onResume, cleared in onDestroy only if it still refers to the instance
     * being destroyed.
     */
    static Activity sInstance;

	@SuppressLint("NewApi")
	final void goBack() {
		if(mJsBridgeCallBack != null){
			mJsBridgeCallBack.onEntranceHide();
		}
		GameLog.debug("--------------------------webview goback--------" + withoutQuery(currentWebUrl));
		if(mCommonWebView.canGoBack()) {
			
			if(mViewError.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				mCommonWebView.goBack();
				setTitleBarRightClose();
				
				if (TextUtils.isEmpty(mTxtTitle.getText().toString())) {
					setWebTitle(mWebViewModel.subtitle);
				} 
			} 
		} else {
			finish();
		}
	}
	
	// drops the query part so that tokens in it stay out of the log
	private static String withoutQuery(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}
	
	//add listener
	private void initDatas() {
		// The bridge must exist before page scripts call callHandler, which returns null without
		// it.
		mJavascriptBridge = JsBridge.create(mCommonWebView);
		mJavascriptBridge.setWebView(mCommonWebView);
		mCommonWebView.addJsInterfaceDirect(this, "DidiJSBridge");
		mJavascriptBridge.registerHandlers();
		
		mJsBridgeCallBack = new GameWebToolCallback(this);
		mJavascriptBridge.setListener(mJsBridgeCallBack);
		
		if (getIntent().getSerializableExtra(DATA_MODEL) != null) {
			mWebViewModel = (GameConfig)getIntent().getSerializableExtra(DATA_MODEL);
			mTxtTitle.setText(mWebViewModel.subtitle);
			
		}
		mCommonWebView.setWebViewModel(mWebViewModel);
		currentWebUrl = mWebViewModel.title;
		
		// An empty URL leaves nothing to show, so the activity finishes.
		if (!TextUtils.isEmpty(mWebViewModel.title)) {
			showProgressDialog("", "\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u5019...");
			String url = mWebViewModel.title;
			
			
			// Appends the common params and the userAgent field, joined by '&'. Example: params
			// 'x=1' and userAgent 'y=2' give 'x=1&y=2', and url 'page?a=1' becomes
			// 'page?a=1&x=1&y=2'.
			if (mWebViewModel.showRefreshButton) {
					HashSet keySet = new HashSet();
					String params = mCommonWebView.buildCommonParams(keySet);
					if (!TextUtils.isEmpty(mWebViewModel.userAgent)) {
						if (mWebViewModel.userAgent.startsWith("&")) {
							params += mWebViewModel.userAgent;
						} else {
							params += "&" + mWebViewModel.userAgent;
						}
					} 
					if (url.endsWith("?")) {
						url += params;
					} else if (url.indexOf("?") > 1) {
						if (url.endsWith("&")) {
							url += params;
						} else {
							url += "&" + params;
						}
					} else {
						url += "?" + params;
					}
				
			}
			GameLog.debug("----->" + "loadUrl:" + withoutQuery(url));
			mCommonWebView.loadUrl(url);
		} else {
			finish();
		}
	}
	
	/**
	 * @Description 初始化views
	 */
	private void initViews() {
		mCommonWebView = (GameCommonWebViewEx) findViewById(R.id.didi_gcsdk_webview);
		mTxtTitle = (TextView) findViewById(R.id.didi_gcsdk_title_bar_txt_title);
	
		
		mBtnBack = (ImageView) findViewById(R.id.didi_gcsdk_title_bar_btn_left);
		mBtnBack.setOnClickListener(mBackListener);
		mBtnClose =  findViewById(R.id.didi_gcsdk_btn_close);

		mImgMenu = (ImageView) findViewById(R.id.didi_gcsdk_img_menu);
		mBtnShare = (Button) findViewById(R.id.didi_gcsdk_btn_share);
		
		//error
		mViewError = findViewById(R.id.didi_gcsdk_error_view);
		
		mImgError = (ImageView) findViewById(R.id.didi_gcsdk_img_error);
		mTxtError = (TextView) findViewById(R.id.didi_gcsdk_txt_error);
		
		mCommonWebView.setWebViewCallBack(new GameWebViewClientCallback(this));
	}
	
	//close按钮
	private View mBtnClose;
	
	/**
	 * Close button visibility follows the model's showShareButton flag; the click listener is set
	 * again on each call.
	 */
	private void setTitleBarRightClose() {
		if (mWebViewModel.showShareButton ) {
			mBtnClose.setVisibility(View.VISIBLE);
		} else {
			mBtnClose.setVisibility(View.GONE);
		}
		
		mBtnClose.setOnClickListener(new GameWebCloseClickListener(this));
	}
	
	private void showShareDialog() {}
	
	public GameCommonWebViewEx getmCommonWebView() {
		return mCommonWebView;
	}
	
  	/**
  	 * Registered in onCreate for ACTION_INTENT_BROADCAST_CLOSE and unregistered in onDestroy.
  	 */
  	BroadcastReceiver mBroadcastReceiver = new GameWebFinishReceiver(this);
  	private View.OnClickListener mBackListener = new GameWebBackClickListener(this);
  	View.OnClickListener mReloadListener = new GameWebReloadClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		autoResizeView = false;
		
		super.onCreate(savedInstanceState);
		sInstance = this;
		// initViews must follow because it looks views up in this layout, and initDatas uses those
		// views.
		mRootView = LayoutInflater.from(this).inflate(R.layout.didi_gcsdk_activity_web, null);
		setContentView(mRootView);

		initViews();
		initDatas();
		
		IntentFilter itFilter = new IntentFilter(ACTION_INTENT_BROADCAST_CLOSE);
		registerReceiver(mBroadcastReceiver, itFilter);
		
	}

	@Override
	protected void onDestroy() {
		 GameLog.debug("--------------------------webview ondstroy--------");
		super.onDestroy();

		if (sInstance == this) {
			sInstance = null;
		}
		// Pairs with the registration in onCreate; the web view is then taken out of its parent
		// and cleared before destroy().
		unregisterReceiver(mBroadcastReceiver);
		((ViewGroup)mCommonWebView.getParent()).removeView(mCommonWebView);
		mCommonWebView.removeAllViews();
		mCommonWebView.destroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		GameLog.debug("--------------------------webview onpause--------");
		mCommonWebView.clearAnimation();
		// WebView.onPause and onResume exist from API 11 on, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mCommonWebView.onPause();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		sInstance = this;
		GameLog.debug("--------------------------webview onresume--------");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mCommonWebView.onResume();
		}
 	}
	
	final void setWebTitle(String title) {
	    
	    try {
	    // The page title is shown unless the title bar is off, the title is all digits or it
	    // contains 'NOT FOUND' in any case; then the subtitle is shown instead. Example: '404'
	    // matches [0-9]* and is replaced, while 'Level 2' is kept. Exceptions are logged and
	    // dropped.
	    if (!TextUtils.isEmpty(title)) {
			 Pattern pattern = Pattern.compile("[0-9]*");       
	         Matcher isNum = pattern.matcher(title);      
			if (!mWebViewModel.showTitleBar || isNum.matches() || title.toUpperCase().toString().contains("NOT FOUND")) { 
				// 重置为原始标题
				mTxtTitle.setText(mWebViewModel.subtitle);
			} else {
				mTxtTitle.setText(title);
				
			}

		} else {
			mTxtTitle.setText(mWebViewModel.subtitle);
		}
		
	    } catch (Exception e) {
	    	GameLog.error("----->" + "setWebTitle exception:" + e.getMessage());
	    }
		
	}
	
	@JavascriptInterface
	public String callHandler(String command) {
		// Shorter overloads pass null for the missing callback type and params.
		return callHandler(command, null, null);
	}

	@JavascriptInterface
	public String callHandler(String command, String callbackType) {
		return callHandler(command, callbackType, null);
	}

	@JavascriptInterface
	public String callHandler(String command, String callbackType, Object params) {
		GameLog.debug("----->" + "callHandler cmd:" + command);
		// Returns the bridge's dispatch result, or null before initDatas has created the bridge.
		return (mJavascriptBridge != null ? mJavascriptBridge.dispatch(command, callbackType, params) : null);
	}

	protected void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void showProgressDialog(String title, String msg) {
		
		// Indeterminate and cancelable by back, not by touches outside; a cancel goes to
		// GameWebDialogCancelListener.
		mProgressDialog = ProgressDialog.show(this, title, msg, true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new GameWebDialogCancelListener(this));
		mProgressDialog.show();
	}

	public JsBridge getJavascriptBridge() {
		return mJavascriptBridge;
	}

	/**
	 * Replaces the bridge that callHandler dispatches to.
	 */
	public void setJavascriptBridge(JsBridge javascriptBridge) {
		this.mJavascriptBridge = javascriptBridge;
	}

	public void setmCommonWebView(GameCommonWebViewEx mCommonWebView) {
		this.mCommonWebView = mCommonWebView;
	}
	
}
