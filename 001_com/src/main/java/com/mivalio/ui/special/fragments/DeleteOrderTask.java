/*
 * Deletes the stored special-car order for the fragment's orderId, clears the fragment's timers,
 * dialogs and wave animation, then leaves the page. Background work is empty, so all steps run in
 * onPostExecute on the main thread.
 */
package com.mivalio.ui.special.fragments;

import android.os.AsyncTask;

class DeleteOrderTask extends AsyncTask<Void, Void, Void> {

    SpecialCarWaitForOrdeAcceptedFragment fragment;

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.getTexiOrderDao().deleteByKey(fragment.orderId);
        fragment.cleanUp();
        fragment.navigateBack();
    }

}
