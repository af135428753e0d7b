package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.response.CheckOrderStateResponse;

/**
 * Syncs the local order record with a checked order state off the main thread.
 */
class PublishHomepageFragment$14 extends AsyncTask {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$14(final PublishHomepageFragment fragment, final CheckOrderStateResponse response, final OrderInfo orderInfo) {
        this.fragment = fragment;
        this.response = response;
        this.orderInfo = orderInfo;
    }

    @Override
    protected Object doInBackground(final Object[] array) {
        return runInBackground((Void[]) array);
    }

    protected Void runInBackground(final Void... array) {
        // Code 3 keeps the order and saves it only if it is not stored yet. Any other code deletes
        // the local record.
        if (this.response.getCode() == 3) {
            if (!DAOFactory.getRecordDao().hasOrder(this.orderInfo.getOid())) {
                DAOFactory.getRecordDao().saveOrder(this.orderInfo, fragment.getCurrentState());
            }
        } else {
            DAOFactory.getRecordDao().deleteOrder(this.orderInfo.getOid());
        }
        return null;
    }

    private final CheckOrderStateResponse response;
    private final OrderInfo orderInfo;
}
