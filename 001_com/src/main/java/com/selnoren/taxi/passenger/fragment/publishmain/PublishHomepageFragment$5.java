package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * Looks for a taxi order still waiting for a reply. If it has not expired, the stored remaining
 * time is shortened and the order is reopened on the UI thread.
 */
class PublishHomepageFragment$5 extends AsyncTask<Void, Void, Uri> {
    final PublishHomepageFragment fragment;
    private final PublishHomepageFragment.CheckWaitingOrderCallback callback;

    PublishHomepageFragment$5(PublishHomepageFragment fragment, PublishHomepageFragment.CheckWaitingOrderCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    protected Uri doInBackground(Void[] params) {
        PLog.debug("morning", "publishhomepagefragment checkTaxiWaitingOrder is called");
        Uri waitingOrderUri = DAOFactory.getRecordDao().queryWaitingOrderUri();
        if (waitingOrderUri != null) {
            PLog.debug("morning", "publishhomepagefragment checkTaxiWaitingOrder is called uri not null");
            ContentValues values = DAOFactory.getRecordDao().queryValues(waitingOrderUri);
            if (values != null) {
                String orderId = values.getAsString("order_id");
                int timeout = values.getAsInteger("order_expire_duration").intValue();
                long published = values.getAsLong("created").longValue();
                PLog.debug("morning", "expire time is ===" + TimeUtils.formatServerTime(published) + "current time is ===" + TimeUtils.formatServerTime(System.currentTimeMillis()));
                // The timeout is in seconds and created is in milliseconds. For example, a timeout
                // of 120 with an order published 45,000 ms ago gives passed 45 and a new stored
                // duration of 75.
                if (System.currentTimeMillis() - published < timeout * 1000L) {
                    int passed = (int) ((System.currentTimeMillis() - published) / 1000L);
                    DAOFactory.getRecordDao().updateExpireDuration(orderId, timeout - passed);
                    return waitingOrderUri;
                }
                // An expired order is not reopened. Its id is kept and its detail is requested
                // from the server, and null is returned so the callback reports false.
                this.fragment.pendingOrderId = orderId;
                HttpRequest.getInstance().queryOrderDetail(orderId, App.getInstance().getUserSession().getPassengerId(), this.fragment.getRequestHandler());
            }
        }
        return null;
    }

    protected void onPostExecute(Uri result) {
        if (result != null) {
            // Closes the sliding menu first so the order screen is visible.
            if (this.fragment.menuListener.getSlidingMenu().isMenuOpen()) {
                this.fragment.menuListener.getSlidingMenu().showContent();
            }
            this.fragment.publishListener.getPublishContainer().showOrderUri(result, false, true);
            if (this.callback != null)
                this.callback.onCheckCallback(true);
        } else {
            if (this.callback != null)
                this.callback.onCheckCallback(false);
        }
    }
}
