/*
 * A layout-less activity that reads the int extra validateConstant, starts a screen for it, then
 * finishes. Values 1, 2, 3, 6, 8 and 9 have branches; any other value, including the -1 used when
 * the extra is absent, only finishes. Values 8 and 9 launch the app after a 500 ms delay when it
 * is not in the foreground, and for 9 the activity stays open until the web view returns a result.
 */
package com.selnoren.taxi.passenger.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selnoren.taxi.passenger.activity.LoadActivity;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.activity.setting.ImportantNoticeActivity;
import com.selnoren.taxi.passenger.utils.ActivityStack;
import com.selnoren.taxi.passenger.utils.Utils;

import unnamed.LaunchAppRunnable;

/**
 * 根据 validateConstant 分发跳转的代理 Activity，没有布局。
 */
public class NotificationJumpProxy extends Activity {
    private final static long DELAY_MS = 500;//延迟跳转的时间
    /**
     * Request code for the web view started for value 9 when the app is in the background;
     * onActivityResult matches on it.
     */
    public static final int REQUEST_CODE_WEBVIEW = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int validateConstant = intent.getIntExtra("validateConstant", -1);

        dispatchValidateConstant(validateConstant);
    }

    private void dispatchValidateConstant(int validateConstant) {
        switch (validateConstant) {
            case 1:
                // Value 1 starts LoadActivity only when the intent is flagged as coming from boot
                // completion; otherwise it just finishes.
                boolean fromBootCompleted = getIntent().getBooleanExtra("fromBootCompleted", false);
                if (fromBootCompleted) {
                    Intent restartIntent = new Intent(NotificationJumpProxy.this, LoadActivity.class);
                    restartIntent.putExtra("fromBootCompleted", true);
                    startActivity(restartIntent);
                }
                break;
            case 2:
                Intent orderCanceledDialogIntent = new Intent(NotificationJumpProxy.this, PublishActivity.class);
                startActivity(orderCanceledDialogIntent);
                break;

            case 3:
                Intent twoMinuteArrivedIntent = new Intent(NotificationJumpProxy.this, PublishActivity.class);
                startActivity(twoMinuteArrivedIntent);
                break;

            case 6:

                Intent importantNoticeIntent = null;

                if ( ActivityStack.getDepth() == 1 ) { // 只有一个界面

                    // With one screen on the stack, PublishActivity is started in a new task and
                    // told through important_notice to show the notice; deeper stacks open
                    // ImportantNoticeActivity directly.
                    importantNoticeIntent = new Intent(this, PublishActivity.class);
                    importantNoticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    importantNoticeIntent.putExtra("important_notice", true);

                } else {
                    importantNoticeIntent = new Intent(this, ImportantNoticeActivity.class);
                }

                startActivity(importantNoticeIntent);
                break;

            case 8:
            {
                // Only when the app is in the background; the delayed launch still runs after the
                // finish below, since it is already posted to the handler.
                if (!Utils.isAppInForeground()) {

                    jumpAfterDelay();
                }
                break;
            }
            case 9:
            {
                // title and url from the intent extras are passed on as webview_title and
                // webview_httpurl.
                Bundle bundle = getIntent().getExtras();
                String title = bundle.getString("title");
                String url = bundle.getString("url");
                Intent webViewIntent = new Intent(this, WebViewActivity.class);
                webViewIntent.putExtra("webview_title", title);
                webViewIntent.putExtra("webview_httpurl", url);
                // Background: wait for the web view's result before finishing, so onActivityResult
                // can schedule the app launch. Foreground: just open the page and finish.
                if (!Utils.isAppInForeground()) {

                    startActivityForResult(webViewIntent, REQUEST_CODE_WEBVIEW);
                    return;
                } else {
                    startActivity(webViewIntent);
                    finish();
                    return;
                }
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts; the delayed launch is posted first, then the activity finishes.
        if (requestCode == REQUEST_CODE_WEBVIEW)
        {
            jumpAfterDelay();
            finish();
        }

    }

    /**
     * 延迟一段时间后开启LoadActivity
     */
    private void jumpAfterDelay() {
        // The Handler binds to the calling thread's looper, here the main thread, so the runnable
        // runs there after DELAY_MS (500 ms).
        new Handler().postDelayed(new LaunchAppRunnable(this), DELAY_MS);
    }



}
