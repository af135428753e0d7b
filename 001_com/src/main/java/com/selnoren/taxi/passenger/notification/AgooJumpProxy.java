/*
 * A layout-less activity that opens when an Agoo push is tapped: it reports the click, parses the
 * JSON body, and routes on the pd field of its exts. Codes 202 to 204 query an order's detail over
 * HttpRequest and handle the reply in onHttpResponse. Codes 302 to 304 query a locally stored
 * special-car order through a GetOrderStatusHandler, and dispatchSpecialCarStatus is the static
 * entry that feeds such a reply to updateSpecialCarStatus. Each path ends either in finish alone
 * or in jumpToApp, which starts the app with the exts JSON and then finishes. agooBody, context
 * and messageId are set in onCreate and read by the later steps.
 */
package com.selnoren.taxi.passenger.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.mivalio.bridge.agoo.AgooNotificationBean;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.response.CheckOrderStateResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.request.GetOrderStatusRequest;
import com.mivalio.bridge.http.specialcar.response.GetOrderStatusResponse;
import com.taobao.agoo.TaobaoRegister;

import unnamed.GetOrderStatusHandler;

public class AgooJumpProxy extends BaseFragmentActivity {

    private static final String LOG_TAG = "morning";

    private Context context;

    private String agooBody;

    private String messageId;



    /**
     * Layout id 0 and a null title bar: the activity shows no content of its own.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    /**
     * Only the order-detail reply is handled; other action ids are ignored and the activity stays
     * open.
     */
    @Override
    public void onHttpResponse(int actionId, String result) {
        // 订单详情查询的返回
        if (actionId == 50309) {
            dismissProgressDialog();
            handleOrderState(JsonUtil.fromJson(result, CheckOrderStateResponse.class));
        }
    }

    /**
     * Network failure, invalid token and invalid timestamp all end the same way: the dialog is
     * closed and the activity finishes without opening the app.
     */
    @Override
    public void onHttpNetworkError(int actionId) {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onHttpTokenInvalid(int actionId) {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onHttpTsInvalid(int actionId) {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // agooBody is kept in a field because jumpToApp parses it again.
        agooBody = getIntent().getStringExtra("body");
        messageId = getIntent().getStringExtra("id");

        PLog.debug(LOG_TAG, "当前推送的agoo被点击咯 message ID 为" + messageId);

        // Reports the tap for this message id to the Agoo SDK before any routing.
        TaobaoRegister.clickMessage(context, messageId, null);
        AgooNotificationBean agooBean = JsonUtil.fromJson(agooBody, AgooNotificationBean.class);
        if (agooBean != null && agooBean.getExts() != null) {
            // 202-204 and 302-304 need an order id in exts.ret; every other value, including 0 and
            // 100, goes straight to jumpToApp.
            switch (agooBean.getExts().getPd()) {
                case 202:
                case 203:
                case 204:
                    // Without an order id there is nothing to check, so the activity closes
                    // without opening the app.
                    if (agooBean == null || agooBean.getExts() == null || agooBean.getExts().getRet() == null || TextUtils.isEmpty(agooBean.getExts().getRet().getOid())) {
                        finish();
                    } else {
                        checkOrderStatus(agooBean.getExts().getRet().getOid());
                    }
                    break;
                case 302:
                case 303:
                case 304:
                    if (agooBean == null || agooBean.getExts() == null || agooBean.getExts().getRet() == null || TextUtils.isEmpty(agooBean.getExts().getRet().getOid())) {
                        finish();
                    } else {
                        // An id missing from the local special-car DB closes the activity without
                        // a query.
                        if (DAOFactory.createSpecialCarOrderDao(this).getOrder(agooBean.getExts().getRet().getOid()) == null) {
                            finish();
                        } else {
                            checkSpecialCarOrderStatus(agooBean.getExts().getRet().getOid());
                        }
                    }
                    break;
                case 100:
                case 0:
                    PLog.debug(LOG_TAG, "当前pd为h5 或者 0");
                    jumpToApp();
                    break;
                default:
                    jumpToApp();
                    break;
            }
        } else {
            PLog.debug(LOG_TAG, "当前推送的agoo没有exts字段 不用做任何跳转，只需要把app吊起来");
            jumpToApp();
        }
    }

    /**
     * Parses the body again and forwards its exts as JSON under agoo_push_msg; if the body does
     * not parse, msgValue stays empty and the extra is left out. When the app process is running,
     * an intent with the publish action is started; otherwise the package launch intent is given
     * the load action. Either way this activity then finishes.
     */
    private void jumpToApp() {
        String msgValue = "";
        AgooNotificationBean agooBean = JsonUtil.fromJson(agooBody, AgooNotificationBean.class);
        if (agooBean != null) {
            msgValue = JsonUtil.toJson(agooBean.getExts());
        }

        if ( Utils.isProcessRunning(this.getPackageName()) ) {
            PLog.debug(LOG_TAG, "APP进程还在，往PublishActivity跳");
            Intent broadcastIntent = new Intent("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY");
            if (!TextUtils.isEmpty(msgValue)) {
                broadcastIntent.putExtra("agoo_push_msg", msgValue);
            }
            startActivity(broadcastIntent);
        } else {
            PLog.debug(LOG_TAG, "APP 已经被KILL，往LoadActivity跳");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getApplicationContext()
                    .getPackageName());
            launchIntent.setAction("com.selnoren.taxi.passenger.AGOOPUSH_LOAD_ACTIVITY");
            if (!TextUtils.isEmpty(msgValue)) {
                launchIntent.putExtra("agoo_push_msg", msgValue);
            }
            startActivity(launchIntent);
        }
        finish();
    }



    /**
     * Shows a progress dialog and queries the order detail with the session token; onHttpResponse
     * dismisses the dialog when the reply arrives.
     */
    private void checkOrderStatus(String orderId) {
        showProgressDialog("");
        HttpRequest httpRequest = HttpRequest.getInstance();
        httpRequest.queryOrderDetail(orderId, App.getInstance().getUserSession().getToken(), getHttpHandler() );
    }



    /**
     * Code 3 restores a missing record and opens the app. Codes 1 and 4 delete the local record
     * and close without opening it. Any other code, or a reply without a result, only closes.
     */
    private void handleOrderState(CheckOrderStateResponse response) {
        OrderInfo orderInfo = null;
        //有效
        if (response != null && (orderInfo = response.getResult()) != null) {
            //已结束
            if(response.getCode() == 3) {
                //如果被删除了，先插回去
                if (!DAOFactory.getRecordDao().hasTargetOrder(orderInfo.getOid())) {
                    DAOFactory.getRecordDao().saveOrderInfo(orderInfo, context);
                }

                jumpToApp();
            }
            //无效，需要删除
            else if (response.getCode() == 1 || response.getCode() == 4 ) {
                //删除
                DAOFactory.getRecordDao().deleteOrder(orderInfo.getOid());

                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Static entry point that lets code holding the activity instance feed a special-car status
     * reply into updateSpecialCarStatus.
     */
    public static void dispatchSpecialCarStatus(AgooJumpProxy activity, GetOrderStatusResponse event, String agooId) {
        activity.updateSpecialCarStatus(event, agooId);
    }

    /**
     * Asks for the order status with driver details for the current user's pid; the handler is
     * given this activity and the order id.
     */
    private void checkSpecialCarOrderStatus(String orderId) {
        PLog.debug(LOG_TAG, "checkOrderStatusForSpCar is called");
        GetOrderStatusRequest request = new GetOrderStatusRequest();
        request.setOid(orderId);

        request.setWith_driver(true);
        request.setUid(App.getInstance().getUserInfo().getPid());

        showProgressDialog("");

        SpecialCarServiceFactory.getInstance()
                .getSpecialCarOrderService()
                .queryOrderStatus(new GetOrderStatusHandler(AgooJumpProxy.this, App.getInstance().getApplicationContext(), orderId),
                        request);
    }

    /**
     * Applies a server status reply to the cached order and the local DB, then opens the app. The
     * string passed as agooId to dispatchSpecialCarStatus arrives here as orderId and is compared
     * with the cached order's oid.
     */
    private void updateSpecialCarStatus(GetOrderStatusResponse response, String orderId) {
        // Fills the cache from the local DB when it is empty or holds another order. onCreate sends
        // the query only for orders found in that DB.
        if (SpecialCarCache.getInstance().getOrder() == null
                || !orderId.equals(SpecialCarCache.getInstance().getOrder().getOid())) {
            SpecialCarCache.getInstance().setOrder(DAOFactory.createSpecialCarOrderDao(context).getOrder(orderId));
        }

        if ( response.getClientOrderInfo() != null ) {
            // 应答里的订单信息转成本地订单用的 ClientOrderInfo
            ClientOrderInfo clientOrderInfo = JsonUtil.fromJson(JsonUtil.toJson(response.getClientOrderInfo()), ClientOrderInfo.class);
            // Stores the converted info on the cached order and saves it in the DB under that
            // order's oid.
            SpecialCarCache.getInstance().getOrder().setClientOrderInfo(clientOrderInfo);
            // 更新缓存的订单信息
            DAOFactory.createSpecialCarOrderDao(context).saveClientOrderInfo(SpecialCarCache.getInstance().getOrder().getOid(),
                    clientOrderInfo);
        }

        // The cached status is compared as a byte, so a status is written only when it differs;
        // for example a cached 5 and a server 6 set status 6 in both cache and DB. Only 10, 5 and
        // 6 are handled, and any other differing status leaves both unchanged.
        final int serverOrderState = response.getOrderStatus();
        // 只有服务端状态与缓存的订单状态不同时才更新
        if (serverOrderState != SpecialCarCache.getInstance().getOrder().getOrderStatus().byteValue()) {

            // 已到达
            if ( serverOrderState == 10 ) {
                PLog.debug(LOG_TAG, "-----end------轮询订单状态的时候收到通知司机已到达");
                SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 10);
                DAOFactory.createSpecialCarOrderDao(context).updateOrderStatus(orderId, 10);

            } else if (serverOrderState == 5) {
                PLog.debug(LOG_TAG, "-----end------轮询订单状态的时候收到通知司机已开始服务");
                // Entering status 5 also records the current time as service time and saves the
                // whole order before the status update.
                SpecialCarCache.getInstance().getOrder().setServiceTime(TimeUtils.formatServerTime(System.currentTimeMillis()));
                SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 5);
                DAOFactory.createSpecialCarOrderDao(context).updateOrder(SpecialCarCache.getInstance().getOrder());
                DAOFactory.createSpecialCarOrderDao(context).updateOrderStatus(orderId, 5);
                // Marks the serving-page guide as seen in preferences.
                KDPreferenceManager.getGuidePreference().markEnteredServingPage();
            } else if (serverOrderState == 6) {
                PLog.debug(LOG_TAG, "-----end------轮询订单状态的时候收到通知司机已完成服务");
                SpecialCarCache.getInstance().getOrder().setOrderStatus((byte) 6);
                DAOFactory.createSpecialCarOrderDao(context).updateOrderStatus(orderId, 6);
            }

        }
        // Runs whether or not the status changed.
        jumpToApp();
    }

}
