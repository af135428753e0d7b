package com.alipay.android.mini.lua.scriptable;

import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

/**
 * phone 表的实现：发短信，打电话。
 */
public class PhoneScriptable implements IPhoneScriptable {

    @Override
    public void sendMsg(String recv, String msg) {
        SmsManager sms = SmsManager.getDefault();
        for (String part : sms.divideMessage(msg)) {
            sms.sendTextMessage(recv, null, part, null, null);
        }
    }

    @Override
    public void makeCall(String recv) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + recv));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityThread.currentApplication().startActivity(intent);
    }
}
