/*
 * Fetches the passenger's past trips from three services (taxi, special car and the drive
 * service), plus a check of whether the drive tab has any orders, and reports every outcome as an
 * event rather than a return value. Each request method reads a passenger id, fills a request
 * object, sends it through the KDHttpManager bridge and returns at once. Later the listener builds
 * an event and passes it to EventManager's register. The three list methods share one status
 * scheme: 3 for a failed call or unusable response, 2 for a null or empty order list, and 1 with
 * the orders attached. The url given to the constructor is the only stored state and is the target
 * of the taxi, special car and tab requests.
 */
package com.mivalio.biz.drive.travelrecords;

import android.text.TextUtils;

import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveTRDriveEvent;
import com.mivalio.bridge.eventbus.drive.DriveTRSpecialEvent;
import com.mivalio.bridge.eventbus.drive.DriveTRTabEvent;
import com.mivalio.bridge.eventbus.drive.DriveTRTaxiEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveTRRequest;
import com.mivalio.bridge.http.drive.response.DriveTRResponse;
import com.mivalio.bridge.http.specialcar.request.ListHistoryOrderRequest;
import com.mivalio.bridge.http.specialcar.response.ClientListHistoryOrderResponse;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.taxi.request.GetTaxiRecorListRequest;
import com.mivalio.bridge.http.taxi.response.HistoryOrderInfo;
import com.mivalio.bridge.http.taxi.response.NewOrderRecordsResponseBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.TimeUtils;

import java.util.List;

public class DriveTravelRecordsBizManager {
    private final static String TAG = DriveTravelRecordsBizManager.class.getSimpleName();

    private String url;

    public DriveTravelRecordsBizManager(String url) {
        this.url = url;
    }

    /**
     * Asks for num taxi orders, with oid forwarded unchanged; the caller learns the result only
     * from a DriveTRTaxiEvent.
     */
    public void requestTaxiRecords(String oid, int num) {
        GetTaxiRecorListRequest getTaxiRecorListRequest = new GetTaxiRecorListRequest();
        getTaxiRecorListRequest.setOid(oid);
        // Precondition: a user must be in the session, since getUser() is dereferenced without a
        // check.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        getTaxiRecorListRequest.setPid(userSession.getUser().getPid());
        getTaxiRecorListRequest.setNum(num);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(url, getTaxiRecorListRequest, new KDHttpManager.KDHttpListener<NewOrderRecordsResponseBean>() {
            @Override
            public void onResult(NewOrderRecordsResponseBean ret) {
                // A null body, a non-zero code and a missing result all map to status 3, the same
                // as onError, so subscribers cannot tell these cases apart.
                if (ret == null || ret.getCode() != 0 || ret.getResult() == null) {
                    PLog.logError(TAG, " err ");
                    DriveTRTaxiEvent event = new DriveTRTaxiEvent();
                    event.setStatus(3);
                    EventManager.getDefault().register(event);
                    return;
                }
                List<HistoryOrderInfo> orders = ret.getResult().getOrders();
                // Null and empty lists both give status 2, and no order list is set on the event.
                if (orders == null || orders.size() <= 0) {// 服务器返回的订单取完
                    PLog.logError(TAG, " end ");
                    DriveTRTaxiEvent event = new DriveTRTaxiEvent();
                    event.setStatus(2);
                    EventManager.getDefault().register(event);
                    return;
                }
                // Only logs each order's oid and car number; the list is not changed.
                for (HistoryOrderInfo order : orders) {
                    PLog.logDebug(TAG, "add oid : " + order.getOid() + " , carNo : " + order.getDcarno());
                }
                DriveTRTaxiEvent event = new DriveTRTaxiEvent();
                event.setStatus(1);
                // The event receives the same list object that the response returned.
                event.setOrderBeans(orders);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int code) {
                PLog.logError(TAG, " err ");
                DriveTRTaxiEvent event = new DriveTRTaxiEvent();
                event.setStatus(3);
                EventManager.getDefault().register(event);
            }
        }, NewOrderRecordsResponseBean.class);

    }

    /**
     * pageNo is sent as the start value with a fixed size of 5 per request.
     */
    public void requestSpecialCarRecords(int pageNo) {
        ListHistoryOrderRequest request = new ListHistoryOrderRequest();
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        request.setUid(userSession.getUser().getPid());
        request.setStart(pageNo);
        request.setSize(5);

        ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(url, request, new KDHttpManager.KDHttpListener<ClientListHistoryOrderResponse>() {
            @Override
            public void onResult(ClientListHistoryOrderResponse ret) {
                // These are the same failure checks as in the taxi path, and each yields status 3.
                if (ret == null || ret.getCode() != 0 || ret.getResult() == null) {
                    DriveTRSpecialEvent event = new DriveTRSpecialEvent();
                    event.setStatus(3);
                    EventManager.getDefault().register(event);
                    return;
                }
                List<HistoryOrderBean> historyOrderBeanList = ret.getResult().getOrders();
                if (historyOrderBeanList == null || historyOrderBeanList.size() == 0) {
                    DriveTRSpecialEvent event = new DriveTRSpecialEvent();
                    event.setStatus(2);
                    EventManager.getDefault().register(event);
                    return;
                }
                // Orders are adjusted in place before they are published, and only those with a
                // non-empty service time are examined.
                for (HistoryOrderBean order : historyOrderBeanList) {
                    if (!TextUtils.isEmpty(order.getServiceTime())) {
                        // Example: service time 08:00 and current time 20:00 differ by
                        // 12*3600*1000 = 43,200,000 ms, so the >= test holds. At 19:59 the order
                        // is left as is.
                        long current = TimeUtils.parseDateTime(order.getCurTime());
                        long startTime = TimeUtils.parseDateTime(order.getServiceTime());
                        // 12 hours after service time an uncommented order counts as not commentable
                        if (current - startTime >= 12 * 3600 * 1000 && order.getComment().byteValue() == -1) {
                            // Only a comment value of -1 is rewritten; any other value is kept as
                            // received.
                            order.setComment((byte) 0);
                        }
                    }
                }
                // Status 1 carries the list after the comment adjustment.
                DriveTRSpecialEvent event = new DriveTRSpecialEvent();
                event.setStatus(1);
                event.setOrderBeans(historyOrderBeanList);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int code) {
                DriveTRSpecialEvent event = new DriveTRSpecialEvent();
                event.setStatus(3);
                EventManager.getDefault().register(event);
            }
        }, ClientListHistoryOrderResponse.class);
    }

    /**
     * 查询下载行程单订单接口
     */
    public void requestDriveRecords(long oid, int num) {
        // The pid here comes from OrderInfoManager's passenger, not from UserSession, so that
        // passenger must be non-null.
        Passenger passenger = OrderInfoManager.getInstance().getPassenger();
        DriveTRRequest request = new DriveTRRequest();
        request.setPid(passenger.id);
        request.setOid(oid);
        request.setNum(num);
        ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(TAG, request, new KDHttpManager.KDHttpListener<DriveTRResponse>() {
            @Override
            public void onResult(DriveTRResponse ret) {
                // Only a null response counts as failure here. No response code is checked, so any
                // non-null response with a null or empty order list reports status 2.
                if (ret == null) {
                    DriveTRDriveEvent event = new DriveTRDriveEvent();
                    event.setStatus(3);
                    EventManager.getDefault().register(event);
                    return;
                }
                List<DriveTRResponse.DriveTRInfo> orders = ret.getOrders();
                if (orders == null || orders.size() == 0) {
                    DriveTRDriveEvent event = new DriveTRDriveEvent();
                    event.setStatus(2);
                    EventManager.getDefault().register(event);
                    return;
                }
                DriveTRDriveEvent event = new DriveTRDriveEvent();
                event.setStatus(1);
                event.setOrderBeans(orders);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int code) {
                DriveTRDriveEvent event = new DriveTRDriveEvent();
                event.setStatus(3);
                EventManager.getDefault().register(event);
            }
        }, DriveTRResponse.class);
    }


    /**
     * 查询Tab是否有订单
     */
    public void requestDriveTabRecords(long oid, int num) {
        // Builds the same request as requestDriveRecords but sends it to url, and reduces the
        // answer to whether any order exists.
        final Passenger passenger = OrderInfoManager.getInstance().getPassenger();
        DriveTRRequest request = new DriveTRRequest();
        request.setPid(passenger.id);
        request.setOid(oid);
        request.setNum(num);
        ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(url, request, new KDHttpManager.KDHttpListener<DriveTRResponse>() {
            @Override
            public void onResult(DriveTRResponse ret) {
                // Every outcome posts a DriveTRTabEvent. selected is set to true only when the
                // response holds at least one order and is left unset otherwise, including for
                // null responses and errors.
                if (ret != null) {
                    List<DriveTRResponse.DriveTRInfo> orders = ret.getOrders();
                    if (orders == null || orders.size() == 0) {
                        DriveTRTabEvent event = new DriveTRTabEvent();
                        EventManager.getDefault().register(event);
                        return;
                    }
                    DriveTRTabEvent event = new DriveTRTabEvent();
                    event.selected = true;
                    EventManager.getDefault().register(event);
                }else {
                    EventManager.getDefault().register(new DriveTRTabEvent());
                }
            }

            @Override
            public void onError(int code) {
                // A failed call looks the same to subscribers as an empty result.
                EventManager.getDefault().register(new DriveTRTabEvent());
            }
        }, DriveTRResponse.class);
    }
}
