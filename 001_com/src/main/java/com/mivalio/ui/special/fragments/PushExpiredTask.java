/*
 * Sends a unique "PUSH_EXPIRED" broadcast through the fragment's context after the task completes.
 * The broadcast goes out only when the background result is non-null and true, so a null result
 * sends nothing.
 */
package com.mivalio.ui.special.fragments;

import android.content.Intent;
import android.os.AsyncTask;

import com.mivalio.ui.common.components.receiver.BroadcastUtil;

class PushExpiredTask extends AsyncTask<Void, Void, Boolean> {
    SpecialCarWaitForOrdeAcceptedFragment fragment;

    @Override
    protected Boolean doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null && result) {
            BroadcastUtil.sendUniqueBroadcast(fragment.context,
                    new Intent("PUSH_EXPIRED"));
        }
    }
}
