package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.logs.FLog;
import com.mivalio.capabilities.log.LogMessage;
import com.selnoren.taxi.passenger.manager.publishorder.PublishTaxiOrderHanlder;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * Saves a published taxi order locally once the wait response arrives, then reports the outcome to
 * the handler's listener on the main thread.
 */
public class PublishTaxiOrderTask extends AsyncTask<String, Integer, Integer> {

    private Uri                  recordUri;
    private WaitTaxiResponse     lastResponse;
    private final WaitTaxiResponse response;
    final PublishTaxiOrderHanlder publishHandler;
    
    public PublishTaxiOrderTask(PublishTaxiOrderHanlder handler, WaitTaxiResponse resp) {

        super();
        publishHandler = handler;
        response = resp;
    }

    @Override
    protected Integer doInBackground(String... params) {

        return publishOrder(params);
    }

    @Override
    protected void onPostExecute(Integer result) {

        onPublishResult(result);
    }
    
    private void startPublishing() {

        Context context = App.getInstance().getApplicationContext();
        final PublishTaxiOrderHanlder.OrderAddressSaver save = new PublishTaxiOrderHanlder.OrderAddressSaver(context, PublishTaxiOrderHanlder.getOrderInfo(publishHandler));
        save.saveOutsetAddress();
        save.saveDestinationAddress();
        save.saveIntelligentAddress();
        save.queryFavoriteAddresses();
    }

    @Override
    protected void onPreExecute() {

        // Runs on the main thread before doInBackground. Addresses are refreshed only for a zero
        // response code.
        if (response != null && response.getCode() == 0) {
            // 刷新叫车的常用地址，为了方便发下一个单的时候获取到最新的常用地址
            startPublishing();
        }
    }
    
    protected Integer publishOrder(String... orderId) {

        lastResponse = response;
        // Stays -1 when there is no response, and that value is what reaches the listener.
        int waitTaxiResult = -1;
        if (response != null) {
            waitTaxiResult = response.getCode();
            PublishTaxiOrderHanlder.setResultCode(publishHandler, waitTaxiResult);
            // Only a zero code stores the order. Any other code leaves recordUri null.
            if (waitTaxiResult == 0) {
                final RecordDAO dao = new RecordDAO();
                // 下单成功后，要写入数据库
                PublishTaxiOrderHanlder.getOrderInfo(publishHandler).setOrderID(response.getResult().getOid());
                PublishTaxiOrderHanlder.getOrderInfo(publishHandler).setExpireTimeInSecond(response.getResult().getExpire());
                PublishTaxiOrderHanlder.getOrderInfo(publishHandler).setPollingTime(response.getResult().getPd());
                if (PublishTaxiOrderHanlder.getOrderInfo(publishHandler).isTimely()) {
                    // The row is written with stime set to the server time plus 300000. Afterwards
                    // the in-memory order is set back to the bare 300000.
                    PublishTaxiOrderHanlder.getOrderInfo(publishHandler).setStime(TimeUtils.currentServerTime() + 300000l);
                    if (PublishTaxiOrderHanlder.getOrderInfo(publishHandler) instanceof TextOrderInfo) {
                        recordUri = dao.insertTextOrder((TextOrderInfo) PublishTaxiOrderHanlder.getOrderInfo(publishHandler));
                    } else {
                        recordUri = dao.insertSndOrder((SndOrderInfo) PublishTaxiOrderHanlder.getOrderInfo(publishHandler));
                    }
                    PublishTaxiOrderHanlder.getOrderInfo(publishHandler).setStime(300000l);
                } else {
                    // Non-timely orders are always cast to TextOrderInfo, so they must be text
                    // orders.
                    recordUri = dao.insertReservedTextOrder((TextOrderInfo) PublishTaxiOrderHanlder.getOrderInfo(publishHandler));
                }
            }
        }
        return waitTaxiResult;
    }
    
    protected void onPublishResult(Integer result) {

        LogMessage launcherMessage = LogMessage.create();
        launcherMessage.addField(107, TimeUtils.currentServerTime());
        launcherMessage.addField(108, result);
        launcherMessage.newline();
        FLog.write(launcherMessage);
        if (PublishTaxiOrderHanlder.getListener(publishHandler) != null) {
            // The transfer order is reset before the listener sees the order info.
            PublishTaxiOrderHanlder.getOrderInfo(publishHandler).setTransferOrder(0);
            PublishTaxiOrderHanlder.getListener(publishHandler).onOrderPublishmentTransactionEnd(PublishTaxiOrderHanlder.getOrderInfo(publishHandler), lastResponse, recordUri, result);
        }
    }
}
