/*
 * Handles events from the Agoo push base service and turns each message into a notification.
 * onMessage parses the JSON body into a bean and reads the pd code from its exts. It shows the
 * message unless that code marks an order message while the app is running in the foreground.
 * onRegistered passes the registration token, with the app's version name, to the push manager
 * taken from BridgeFactory. Errors and unregistration are only logged.
 */
package com.selnoren.taxi.passenger;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.agoo.AgooNotificationBean;
import com.mivalio.bridge.agoo.AgooPushManager;
import com.mivalio.bridge.agoo.Notifier;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;
import com.taobao.agoo.TaobaoBaseIntentService;

public class TaobaoIntentService extends TaobaoBaseIntentService {
    public static final String logTag = TaobaoIntentService.class.getSimpleName();

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    protected void onError(Context context, String str) {
        PLog.logDebug(logTag, "TaobaoIntentService -> onError():[" + str + "]");
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    protected void onMessage(Context context, Intent intent) {
        PLog.logDebug(logTag, "TaobaoIntentService -> enter onMessage  ");
        String stringExtra = intent.getStringExtra("body");
        String stringExtra2 = intent.getStringExtra("id");
        // An empty or missing body ends the call with no notification and no further logging.
        if (!TextUtils.isEmpty(stringExtra)) {
            PLog.logDebug(logTag, "TaobaoIntentService -> message = " + stringExtra + " ,messageID: " + stringExtra2);
            AgooNotificationBean agooNotificationBean = JsonUtil.fromJson(stringExtra, AgooNotificationBean.class);
            // A body that fails to parse, or that has no exts, is still shown as raw text with its
            // id.
            if (agooNotificationBean == null || agooNotificationBean.getExts() == null) {
                PLog.logDebug(logTag, "TaobaoIntentService -> bean.getExts() 为空");
                Notifier.getInstance(context).showAgooNotification(stringExtra, stringExtra2);
            } else if (isAgooRequstIsOrderRequest(agooNotificationBean.getExts().getPd())) {
                // order messages are not shown while the app is in the foreground
                if (Utils.isAppRunning(context, context.getPackageName()) && Utils.isAppOnForeground(context)) {
                    PLog.logDebug(logTag, "TaobaoIntentService ->  agoo推送的是订单类消息并且当前APP在前台就不显示通知");
                    return;
                }
                PLog.logDebug(logTag, "TaobaoIntentService ->  showAgooNotification");
                Notifier.getInstance(context).showAgooNotification(stringExtra, stringExtra2);
            } else {
                // Codes outside the order set are shown whatever the app's state.
                Notifier.getInstance(context).showAgooNotification(stringExtra, stringExtra2);
            }
        }
    }

    /**
     * Order codes are 202 to 204, 302 to 304 and 401 to 409, all inclusive; for example pd 405
     * returns true, while 205, 301 and 410 return false.
     */
    public boolean isAgooRequstIsOrderRequest(int i) {
        return (i >= 401 && i <= 409) || i == 202 || i == 203 || i == 204 || i == 302 || i == 303 || i == 304;
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    protected void onRegistered(Context context, String str) {
        // The token logged here is forwarded on the next line to activeApp, together with the
        // version name read from the context.
        PLog.logDebug(logTag, "aobaoIntentService -> onRegistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + str + "]");
        ((AgooPushManager) BridgeFactory.get("com.selnoren.taxi.passenger.AGOO")).activeApp(Version.getVersionName(context), str);
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    protected void onUnregistered(Context context, String str) {
        PLog.logDebug(logTag, "aobaoIntentService -> onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + str + "]");
    }
}
