/*
 * Computes a fare estimate for the order held in SpecialCarCache's shared SendOrderRequest and
 * shows the result on a SpecialCarfarePredictView. loadSpecialCarFarePredict checks the route and
 * the city, writes voucher and passenger data into the shared request, builds an
 * EstimateCarFeeRequest and hands it to the special car service along with a fresh
 * SpecialCarfarePredictHandler. The handler's handleResponse writes the first returned product and
 * a matching voucher back into the same shared request. It then ends the view's loading state and
 * reports to the listener. Each new load calls disable() on the previous handler, and destroy()
 * does the same and drops the handler's callback.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientEstimateCarFeeResponse;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.view.SpecialCarfarePredictView;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.lordedor.dfcar.web.bean.request.kd.EstimateCarFeeRequest;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;

public class SpecialCarfarePredictViewHelper {

    private SpecialCarfarePredictView mSpecialCarfarePredictView;
    private SpecialCarfarePredictHandler mSpecialCarfarePredictHandler;

    public SpecialCarfarePredictViewHelper(SpecialCarfarePredictView specialCarfarePredictView) {
        this.mSpecialCarfarePredictView = specialCarfarePredictView;
    }

    // 使用默认订单时间 300000
    public void loadSpecialCarFarePredict(OnSpecialCarfarePredictTransactionListener transactionEndListener, CityBean cityBean) {
        // The two-argument overload sets orderType 1 only for exactly 300000, so this shortcut
        // always yields an orderType 1 estimate.
        loadSpecialCarFarePredict(300000L, cityBean, transactionEndListener);
    }

    /**
     * Returns without touching the view or the listener when orderTime is 0 or either address is
     * null or blank. Otherwise exactly one End callback follows from the city check or the
     * handler.
     */
    public void loadSpecialCarFarePredict(long orderTime, CityBean cityBean, OnSpecialCarfarePredictTransactionListener transactionEndListener) {

        SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
        AddressBean startLocation = sendOrderRequest.getStartLoc();
        AddressBean endLocation = sendOrderRequest.getEndLoc();
        if (orderTime == 0 || startLocation == null || TextUtils.isEmpty(startLocation.getAddr()) || endLocation == null || TextUtils.isEmpty(endLocation.getAddr())) {
            return;
        }
        // Coupon fields are cleared before the city check, so an unsupported city leaves no
        // earlier voucher on the shared request.
        sendOrderRequest.setCuponId(null);
        sendOrderRequest.setCuponVal(null);

        boolean isSupportedCity = SpecialCarCityConfigManager.getInstance().isSupportedCity(cityBean);
        if (!isSupportedCity) {

            // In this path the listener gets End(false) without any Begin call.
            mSpecialCarfarePredictView.endLoadWhenErr();
            if (transactionEndListener != null) {
                transactionEndListener.onSpecialCarfarePredictTransactionEnd(false, null, null, null);
            }
            return;
        }
        // This pre-fill is provisional: a successful response overwrites both coupon fields with
        // the handler's own voucher choice or null.
        VoucherListResponse.Voucher v = SpecialCarVoucherManager.getInstance().getCurrentVoucher();
        if (v != null) {
            sendOrderRequest.setCuponId(v.getVid());
            sendOrderRequest.setCuponVal((double) v.getValue());
        }

        EstimateCarFeeRequest estimateCarFeeRequest = new EstimateCarFeeRequest();
        estimateCarFeeRequest.setStartLoc(startLocation);
        estimateCarFeeRequest.setEndLoc(endLocation);
        estimateCarFeeRequest.setCityId(cityBean.getCityId());

        // Each passenger field is copied only when present: the name when non-empty and the phone
        // when non-null. The estimate request's phone is set either way.
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (null != userInfo) {
            String pssName = userInfo.getPassengerInfo().getName();
            if (!TextUtils.isEmpty(pssName)) {
                sendOrderRequest.setPname(pssName);
            }
            String telephone = userInfo.getPassengerInfo().getMob();
            if (null != telephone) {
                sendOrderRequest.setUmob(telephone);
                sendOrderRequest.setPmob(telephone);
            }

            sendOrderRequest.setUid(userInfo.getPid());
            estimateCarFeeRequest.setUid(userInfo.getPid());
            estimateCarFeeRequest.setPhone(userInfo.getPassengerInfo().getMob());
        }

        estimateCarFeeRequest.setOrderTime(orderTime);
        // Exactly 300000 is treated as orderType 1 and any other time as 2. For example, 300000
        // gives 1, while 3600000 gives 2.
        if (orderTime == 300000L) {
            estimateCarFeeRequest.setOrderType(1);
        } else {
            estimateCarFeeRequest.setOrderType(2);
        }
        // 请求专车预估价格
        mSpecialCarfarePredictView.startLoad();
        // disable() is called on the handler of any earlier request before it is replaced. The new
        // handler uses the application context, not the view's.
        if (mSpecialCarfarePredictHandler != null) {
            mSpecialCarfarePredictHandler.disable();
        }
        mSpecialCarfarePredictHandler = new SpecialCarfarePredictHandler(App.getInstance().getApplicationContext(), transactionEndListener);
        SpecialCarServiceFactory.getInstance().getSpecialCarService().estimateCarFee(mSpecialCarfarePredictHandler, estimateCarFeeRequest);

        // Begin fires after the request has been dispatched and after the view was set to loading.
        if (transactionEndListener != null) {
            transactionEndListener.onSpecialCarfarePredictTransactionBegin();
        }
    }

    /**
     * Inner (non-static) class, so it reaches the helper's view and runs all of the response
     * handling for one estimate request.
     */
    class SpecialCarfarePredictHandler extends TaxiHandler {

        private OnSpecialCarfarePredictTransactionListener callback;

        public SpecialCarfarePredictHandler(Context context, OnSpecialCarfarePredictTransactionListener callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void handleResponse(int where, int errorCode, String msg, Object data) {
            // where == -1 is handled as a failure before errorCode is looked at.
            if (where == -1) {
                mSpecialCarfarePredictView.endLoadWhenErr();
                if (callback != null) {
                    callback.onSpecialCarfarePredictTransactionEnd(false, null, null, null);
                }
            } else if (errorCode == 0) {
                // When errorCode is 0 but data is another type, nothing happens: the view stays
                // loading and the callback gets no End.
                if (data instanceof ClientEstimateCarFeeResponse) {
                    ClientEstimateCarFeeResponse estimateResonse = (ClientEstimateCarFeeResponse) data;
                    EstimateCarFeeResponse response = estimateResonse.getResult();
                    if (response == null || response.getProducts() == null || response.getProducts().isEmpty()) {
                        mSpecialCarfarePredictView.endLoadWhenErr();
                        if (callback != null) {
                            callback.onSpecialCarfarePredictTransactionEnd(false, null, null, null);
                        }
                        return;
                    }
                    // Only the first product in the list is used; its id and name become the
                    // order's product.
                    Product p = (Product) response.getProducts().get(0);

                    // 将产品信息更新到 sendOrderRequest
                    SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
                    sendOrderRequest.setProductId(p.getId());
                    sendOrderRequest.setProductName(p.getName());
                    Integer isSupportVoucher = p.getSurpportCupon();
                    VoucherListResponse.Voucher voucher = null;
                    // A voucher is looked up, against this product's price, only when the flag
                    // equals 0. A null flag or any other value leaves voucher null.
                    if (isSupportVoucher != null && isSupportVoucher == 0) {
                        voucher = SpecialCarVoucherManager.getInstance().findUsableVoucher(p.getPrice());
                    }
                    if (voucher != null) {
                        sendOrderRequest.setCuponId(voucher.getVid());
                        sendOrderRequest.setCuponVal((double) voucher.getValue());
                    } else {
                        sendOrderRequest.setCuponId(null);
                        sendOrderRequest.setCuponVal(null);
                    }

                    // The discount shown is 0 when no voucher matched, and the voucher's value
                    // otherwise.
                    mSpecialCarfarePredictView.endLoadWhenSuccess(p.getPrice(), voucher != null ? voucher.getValue() : 0, p);
                    if (callback != null) {
                        callback.onSpecialCarfarePredictTransactionEnd(true, p, voucher, response);
                    }
                }
            } else {
                // A non-zero errorCode shows the server's msg as a toast before ending the load as
                // an error.
                ToastUtils.showToastText(App.getInstance(), msg);
                mSpecialCarfarePredictView.endLoadWhenErr();
                if (callback != null) {
                    callback.onSpecialCarfarePredictTransactionEnd(false, null, null, null);
                }
            }

        }

    }

    /**
     * Begin precedes a dispatched request. On any failure End receives isSuccess false with all
     * three objects null.
     */
    public interface OnSpecialCarfarePredictTransactionListener {
        public void onSpecialCarfarePredictTransactionBegin();

        public void onSpecialCarfarePredictTransactionEnd(boolean isSuccess, Product p, VoucherListResponse.Voucher voucher, EstimateCarFeeResponse response);
    }

    /**
     * With callback set to null, a later handleResponse still updates the view, but the listener
     * is never called.
     */
    public void destroy() {
        if (mSpecialCarfarePredictHandler != null) {
            mSpecialCarfarePredictHandler.disable();
            mSpecialCarfarePredictHandler.callback = null;
        }
    }
}
