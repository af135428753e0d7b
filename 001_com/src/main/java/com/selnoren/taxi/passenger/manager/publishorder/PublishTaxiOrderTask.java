/*
 * Completes a taxi order publish from an already received server response. Before running, on the
 * UI thread, it saves the order's addresses when the code is 0. In the background it copies the
 * order id, expiry and polling time into the handler's shared orderInfo and writes a local record.
 * Back on the UI thread it hands everything to the handler's publish listener.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.utils.TimeUtils;

class PublishTaxiOrderTask extends AsyncTask {

    final PublishTaxiOrderHanlder orderHandler;
    private final WaitTaxiResponse response;
    /**
     * Set in the background step and read in onPostExecute, where it carries the response to the
     * listener.
     */
    private WaitTaxiResponse lastResponse;
    /**
     * Stays null unless a record is inserted, and the listener receives it as is.
     */
    private Uri resultUri;

    PublishTaxiOrderTask(PublishTaxiOrderHanlder orderHandler, WaitTaxiResponse response) {
        this.orderHandler = orderHandler;
        this.response = response;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are passed through but never read by handlePublishResponse.
        return handlePublishResponse((String[]) params);
    }

    @Override
    protected void onPostExecute(Object integer) {
        onPublishResult((Integer) integer);
    }

    private void saveAddresses() {
        Context context = App.getInstance().getApplicationContext();
        PublishTaxiOrderHanlder.OrderAddressSaver saver = new PublishTaxiOrderHanlder.OrderAddressSaver(context, orderHandler.orderInfo);
        saver.saveOrderOutset();
        saver.saveOrderDestination();
        saver.saveIntelligentAddress();
        saver.loadFavoriteAddresses();
    }

    @Override
    protected void onPreExecute() {

        // Addresses are saved only for code 0, and this happens before doInBackground starts.
        if (null != response) {
            if (response.getCode() == 0) {
                saveAddresses();
            }
        }
    }

    protected Integer handlePublishResponse(String... params) {

        lastResponse = response;
        // -1 is returned when there is no response, which keeps that case apart from any server
        // code.
        int resultCode = -1;

        if (null != response) {
            resultCode = response.getCode();
            orderHandler.lastResultCode = resultCode;
            if (resultCode == 0) {

                RecordDAO recordDAO = new RecordDAO();
                orderHandler.orderInfo.setOrderID(response.getResult().getOid());
                orderHandler.orderInfo.setExpireTimeInSecond(response.getResult().getExpire());

                orderHandler.orderInfo.setPollingTime(response.getResult().getPd());


                // For a timely order with current time T, stime holds T plus DEFAULT_STIME only
                // while the record is written. Afterwards it goes back to DEFAULT_STIME.
                if (orderHandler.orderInfo.isTimely()) {
                    //使用时间戳加 5分钟
                    orderHandler.orderInfo.setStime(TimeUtils.getCurrentTime() + PublishTaxiOrderHanlder.DEFAULT_STIME);
                    // Any order info that is not a TextOrderInfo is cast to SndOrderInfo.
                    if (orderHandler.orderInfo instanceof TextOrderInfo) {
                        resultUri = recordDAO.insertTextOrder((TextOrderInfo) orderHandler.orderInfo);
                    } else {
                        resultUri = recordDAO.insertSndOrder((SndOrderInfo) orderHandler.orderInfo);
                    }
                    //记录写入后时间戳恢复为5分钟
                    orderHandler.orderInfo.setStime(PublishTaxiOrderHanlder.DEFAULT_STIME);
                } else {
                    // Non-timely orders keep their own stime and are always inserted through the
                    // appointment path as text orders.
                    resultUri = recordDAO.insertAppointmentOrder((TextOrderInfo) orderHandler.orderInfo);
                }
            }
        }
        return resultCode;
    }

    protected void onPublishResult(Integer integer) {
        // If there is no listener, nothing is reported. Otherwise the transfer flag is cleared
        // before orderInfo is sent along with the response, the record URI and the result code.
        if (null != orderHandler.publishListener) {
            orderHandler.orderInfo.setTransferOrder(0);
            orderHandler.publishListener.onOrderPublishmentTransactionEnd(orderHandler.orderInfo, lastResponse, resultUri, integer);
        }
    }
}
