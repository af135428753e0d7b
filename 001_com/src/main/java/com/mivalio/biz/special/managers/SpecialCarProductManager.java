/*
 * Asks the server for a fee estimate for a trip and keeps the products it returns for later
 * selection by index. The constructor arguments fix the order type, time, city and both locations,
 * and estimateFee sends them with the caller's user id and phone. The reply is announced as a
 * SpecialCarProductEvent on the EventManager bus. After that, getProduct and getAllProduct read
 * the stored products.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarProductEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.EstimateCarFeeRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.ClientEstimateCarFeeResponse;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;
import com.mivalio.bridge.http.specialcar.response.Product;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpecialCarProductManager {

    private Integer cityId;

    private int orderType;

    private long orderTime;

    /**
     * Filled by estimateFee replies; created empty in the constructor.
     */
    private ArrayList<Product> products;

    private AddressBean startLoc;

    private AddressBean endLoc;

    @SuppressWarnings({"UnusedDeclaration"})
    private AtomicBoolean requesting = new AtomicBoolean(false);

    public SpecialCarProductManager(int orderType, long orderTime, Integer cityId, AddressBean fromLocBean, AddressBean toLocBean) {
        this.orderType = orderType;
        this.orderTime = orderTime;
        this.cityId = cityId;
        startLoc = fromLocBean;
        endLoc = toLocBean;
        products = new ArrayList<Product>();
    }

    public void estimateFee(String userId, String phone) {
        EstimateCarFeeRequest request = new EstimateCarFeeRequest();
        request.setStartLoc(startLoc);
        request.setEndLoc(endLoc);
        request.setCityId(cityId);
        request.setUid(userId);
        request.setPhone(phone);
        request.setOrderType(orderType);
        request.setOrderTime(orderTime);
        KDHttpManager manager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        KDHttpManager.KDHttpListener<ClientEstimateCarFeeResponse> listener = new KDHttpManager.KDHttpListener<ClientEstimateCarFeeResponse>() {
            @Override
            public void onResult(ClientEstimateCarFeeResponse response) {
                // Products are added whenever a result is present, even with a non-zero code. The
                // event's success flag reflects only the code.
                EstimateCarFeeResponse carinfo = response.getResult();
                if (carinfo != null) {
                    products.addAll(carinfo.getProducts());
                }
                SpecialCarProductEvent event = new SpecialCarProductEvent();
                event.setmProductInfo(response);
                event.setSuccess(response.getCode() == 0);
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode) {
                // Network failure: the event carries no product info and success false.
                SpecialCarProductEvent event = new SpecialCarProductEvent();
                event.setmProductInfo(null);
                event.setSuccess(false);
                EventManager.getDefault().post(event);
            }
        };
        manager.send("", request, listener, ClientEstimateCarFeeResponse.class);
    }

    /**
     * Returns null for an empty list or an index outside 0 to size minus 1. With three products,
     * index 2 gives the last one and index 3 gives null.
     */
    public Product getProduct(int index) {
        Product product = null;
        if (products != null && !products.isEmpty()) {
            if (index >= 0 && index <= products.size() - 1) {
                product = products.get(index);
            }
        }
        return product;
    }

    /**
     * Returns the stored list itself, so changes a caller makes are seen here too.
     */
    public ArrayList<Product> getAllProduct() {
        return products;
    }
}
