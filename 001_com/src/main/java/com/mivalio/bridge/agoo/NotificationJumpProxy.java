/*
 * Acts as a trampoline activity with no content view: onCreate reads the integer extra
 * "validateConstant", and jumpByType forwards to a screen and then finishes. Code 1 opens
 * LoadActivity only when the "fromBootCompleted" extra is true, codes 2 and 3 open
 * PublishActivity, and any other code just closes. Notifier builds the pending intents that carry
 * codes 2 and 3.
 */
package com.mivalio.bridge.agoo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.mivalio.ui.taxi.activities.LoadActivity;
import com.mivalio.ui.taxi.activities.PublishActivity;

/**
 * 跳转界面代理
 *
 */
public class NotificationJumpProxy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A missing extra yields -1, which falls to the default branch, so the activity only
        // closes.
        int jumpType = getIntent().getIntExtra("validateConstant",-1);

        jumpByType(jumpType);
	}

    private void jumpByType(int type) {
        switch (type) {
            case 1:
                if(getIntent().getBooleanExtra("fromBootCompleted", false)){
                    Intent intent = new Intent(this,LoadActivity.class);
                    intent.putExtra("fromBootCompleted", true);
                    startActivity(intent);
                }
                break;
            case 2:
                startActivity(new Intent(this,PublishActivity.class));
                break;
            case 3:
                startActivity(new Intent(this,PublishActivity.class));
                break;
            default:
                break;
        }
        // Runs after every branch, including code 1 without the boot flag, so the proxy never
        // stays open after forwarding.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 triggers a relaunch; any other result is ignored and does not
        // finish here.
        if (requestCode == 10) {
            restartApp();
            finish();
        }
    }

    private void restartApp() { //延迟后重新打开应用启动界面

        // The Handler binds to the calling thread's looper, so the relaunch runs 500 ms later,
        // after finish() has already been called in onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = NotificationJumpProxy.this.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
                startActivity(intent);
            }
        }, 500);
    }
}
