package com.mivalio.bridge.agoo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.TaobaoIntentService;
import com.taobao.agoo.TaobaoRegister;

import java.util.List;

/**
 * Activity with no layout that runs when an Agoo notification is clicked. It reports the click,
 * then opens the app with the message's exts as JSON under "agoo_push_msg"; PublishActivity routes
 * by pd from there.
 */
public class AgooJumpProxy extends Activity {

    private String agooBody;

    private String messageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        agooBody = getIntent().getStringExtra("body");
        messageId = getIntent().getStringExtra("id");

        PLog.logDebug(TaobaoIntentService.logTag, "当前推送的agoo被点击咯 message ID 为" + messageId);

        // The click is reported before the body is parsed, so it is recorded even when the body
        // leads nowhere.
        TaobaoRegister.clickMessage(this, messageId, null);
        jumpToApp();
    }

    /**
     * A running process gets the AGOOPUSH_PUBLISH_ACTIVITY action; otherwise the package launch
     * intent is sent with the AGOOPUSH_LOAD_ACTIVITY action. Finishes in both cases.
     */
    private void jumpToApp() {
        String msgValue = "";
        AgooNotificationBean agooBean = JsonUtil.fromJson(agooBody, AgooNotificationBean.class);
        if (agooBean != null && agooBean.getExts() != null) {
            msgValue = JsonUtil.toJson(agooBean.getExts());
        }

        Intent intent;
        if (isProcessRunning(getPackageName())) {
            PLog.logDebug(TaobaoIntentService.logTag, "APP进程还在，往PublishActivity跳");
            intent = new Intent(this, PublishActivity.class);
            intent.setAction("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY");
        } else {
            PLog.logDebug(TaobaoIntentService.logTag, "APP 已经被KILL，往LoadActivity跳");
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.setAction("com.selnoren.taxi.passenger.AGOOPUSH_LOAD_ACTIVITY");
        }
        if (!TextUtils.isEmpty(msgValue)) {
            intent.putExtra("agoo_push_msg", msgValue);
        }
        startActivity(intent);
        finish();
    }

    private boolean isProcessRunning(String processName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (processName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
