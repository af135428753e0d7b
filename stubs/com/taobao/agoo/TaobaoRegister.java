// Stand-in for the Agoo push SDK's com.taobao.agoo.TaobaoRegister (the vendor SDK is not served by any registry).
// There is no push server here: register() gives the device a token of its own (from the device id and the app
// key), keeps it, and tells the app's TaobaoIntentService as the SDK does (onRegistered). bindUser keeps the user
// for the token. A message sent through sendAsynMtop to this device's own token ("mtop.push.msg.sendMessage") is
// delivered to the app's TaobaoIntentService; other gateway calls fail, as without a network.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ta.utdid2.device.UTDevice;

import java.security.MessageDigest;

import org.android.agoo.client.Mode;
import org.android.agoo.client.MtopProxyRequest;
import org.android.agoo.client.MtopProxyResponseHandler;

public class TaobaoRegister {
    private static final String TAG = "TaobaoRegister";
    static final String PREFS = "AGOO_CONNECT_HOST";

    private TaobaoRegister() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAgooMode(Context context, Mode mode) {
        prefs(context).edit().putString("agoo_mode", mode.name()).commit();
    }

    public static void setDebug(Context context, boolean debug, boolean logToFile) {
        prefs(context).edit().putBoolean("agoo_debug", debug).putBoolean("agoo_debug_file", logToFile).commit();
    }

    public static void setNotificationIcon(Context context, int icon) {
        prefs(context).edit().putInt("agoo_notification_icon", icon).commit();
    }

    public static void setNotificationSound(Context context, boolean sound) {
        prefs(context).edit().putBoolean("agoo_notification_sound", sound).commit();
    }

    public static void setNotificationVibrate(Context context, boolean vibrate) {
        prefs(context).edit().putBoolean("agoo_notification_vibrate", vibrate).commit();
    }

    public static void register(Context context, String appKey, String appSecret, String ttid) {
        if (TextUtils.isEmpty(appKey)) {
            context.startService(TaobaoBaseIntentService.command(context, "error").putExtra("error", "ERROR_APPKEY_NULL"));
            return;
        }
        String token = deviceToken(UTDevice.getUtdid(context), appKey);
        prefs(context).edit().putString("app_key", appKey).putString("app_secret", appSecret)
                .putString("app_ttid", ttid).putString("app_device_token", token).commit();
        Intent registered = TaobaoBaseIntentService.command(context, "registration");
        registered.putExtra("registration_id", token);
        context.startService(registered);
    }

    /** This device's push token, or null before register(). */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("app_device_token", null);
    }

    public static void bindUser(Context context, final String userId, final ICallback callback) {
        final String token = getRegistrationId(context);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            prefs(context).edit().putString("app_user_id", userId).commit();
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onFailure("ERROR_DEVICETOKEN_NULL", "device is not registered");
                } else if (TextUtils.isEmpty(userId)) {
                    callback.onFailure("ERROR_USERID_NULL", "user id is empty");
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Reports that the user opened a pushed message. */
    public static void clickMessage(Context context, String messageId, String extData) {
        Log.d(TAG, "clickMessage[" + messageId + "][" + extData + "]");
        prefs(context).edit().putString("last_clicked_message", messageId).commit();
    }

    public static void sendAsynMtop(final Context context, final MtopProxyRequest request, final MtopProxyResponseHandler handler) {
        final String token = getRegistrationId(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean toSelf = "mtop.push.msg.sendMessage".equals(request.getApi()) && token != null
                        && token.equals(request.getParams().get("target"));
                if (!toSelf) {
                    if (handler != null) {
                        handler.onFailure("ERRCODE_NETWORK", "the push gateway cannot be reached");
                    }
                    return;
                }
                String messageId = String.valueOf(System.currentTimeMillis());
                TaobaoBaseIntentService.deliverMessage(context, messageId, request.getParams().get("notification"));
                if (handler != null) {
                    handler.onSuccess("{\"messageId\":\"" + messageId + "\"}");
                }
            }
        });
    }

    private static String deviceToken(String deviceId, String appKey) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha.digest((deviceId + "|" + appKey).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (Exception e) {
            return deviceId;
        }
    }
}
