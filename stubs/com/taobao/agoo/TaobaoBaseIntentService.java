// Stand-in for the Agoo push SDK's com.taobao.agoo.TaobaoBaseIntentService (the vendor SDK is not served by any
// registry). The SDK starts the app's <package>.TaobaoIntentService with a command: "registration" (the device
// token in "registration_id"), "unregistered", "error" (the text in "error") or "message" (the push in "id" and
// "body"); onHandleIntent hands each to the subclass. deliverMessage is the entry the SDK's push receiver uses
// to hand a received message in.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    static final String ACTION_COMMAND = "org.agoo.android.intent.action.COMMAND";
    static final String EXTRA_COMMAND = "command";

    public TaobaoBaseIntentService() {
        super("TaobaoIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if ("registration".equals(command)) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(this, intent.getStringExtra("registration_id"));
        } else if ("error".equals(command)) {
            onError(this, intent.getStringExtra("error"));
        } else if ("message".equals(command)) {
            onMessage(this, intent);
        }
    }

    /** Hands a pushed message (its id and JSON body) to the app's TaobaoIntentService. */
    public static void deliverMessage(Context context, String messageId, String body) {
        Intent intent = command(context, "message");
        intent.putExtra("id", messageId);
        intent.putExtra("body", body);
        context.startService(intent);
    }

    /** An intent for the app's <package>.TaobaoIntentService carrying one command. */
    static Intent command(Context context, String command) {
        Intent intent = new Intent(ACTION_COMMAND);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".TaobaoIntentService");
        intent.putExtra(EXTRA_COMMAND, command);
        return intent;
    }
}
