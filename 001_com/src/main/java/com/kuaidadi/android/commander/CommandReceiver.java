package com.kuaidadi.android.commander;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kuaidadi.android.commander.client.Client;
import com.kuaidadi.android.commander.util.JSONUtils;

/**
 * Takes the commands the server pushes (the "data" of a notice push) and hands each one to the
 * host app as a broadcast limited to its own package: ACTION_COMMAND with the command's name
 * ("cmd"), its whole JSON ("data") and the client's channel ("channel").
 */
public class CommandReceiver {

    private static final String TAG = "CommandReceiver";

    public static final String ACTION_COMMAND = "com.kuaidadi.android.commander.ACTION_COMMAND";

    private static CommandReceiver instance;

    private Context context;
    private Client client;

    private CommandReceiver() {
    }

    public static synchronized CommandReceiver getInstance() {
        if (instance == null) {
            instance = new CommandReceiver();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * A command that is not a JSON object with a "cmd" field, or that arrives before setContext,
     * is dropped.
     */
    public void handleCommand(String data) {
        String cmd = JSONUtils.getString(data, "cmd", null);
        if (cmd == null || context == null) {
            Log.w(TAG, "command dropped: " + data);
            return;
        }
        Intent intent = new Intent(ACTION_COMMAND);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", cmd);
        intent.putExtra("data", data);
        if (client != null) {
            intent.putExtra("channel", client.getChannel());
        }
        context.sendBroadcast(intent);
    }
}
