/*
 * Lets the user pick or clear a voucher while placing an order, and reports that choice to the
 * server before telling anyone else. onCreate reads the order id from the arguments. Both
 * selection callbacks go through sendCuponReport, which sends the voucher id, order id and user
 * id. It runs its callback only when the response code is 0. That callback closes the dialog and
 * informs the registered OnDriveCuponChangedListener, so a failed report leaves the dialog open
 * and the listener uninformed.
 */
package com.mivalio.ui.drive.fragments.cupon;

import android.os.Bundle;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.SpecialCarCuponReportRequest;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.cupon.OrderCuponSelectionFragment;

/**
 * 下单时选择优惠券
 */
public class DriveCuponSelectionFragment extends OrderCuponSelectionFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The order id stays null when the arguments are missing or lack the "order_id" key, and
        // is then handed to sendCuponReport as null.
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
        }
    }

    private String orderId;


    @Override
    public void onNoVoucherSelected(final String userId) {
        // Clearing reports an empty string in place of a voucher id; on success the dialog closes
        // and the listener gets onCuponCleared.
        sendCuponReport(userId, orderId, "", new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onCuponCleared();
                }
            }
        });
    }

    @Override
    public void onVoucherSelected(final String userId, final TaxiVoucherListResponse.Voucher item) {
        // A null voucher is ignored: nothing is reported and the dialog stays open.
        if (item == null)
            return;
        sendCuponReport(userId, orderId, item.getVid(), new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onCuponSelected(item);
                }
            }
        });
    }

    public int getCuponType() {
        return 0;
    }

    @Override
    public int getHighlightColor() {
        return getResources().getColor(R.color.drive_sportyellow);
    }

    private void sendCuponReport(String userId, String orderId, String vid, final Runnable runnable) {
        SpecialCarCuponReportRequest request = new SpecialCarCuponReportRequest();
        request.setCupon_id(vid);
        request.setOid(orderId);
        request.setUid(userId);
        // The HTTP manager is looked up from BridgeFactory by string key and cast, so a lookup
        // returning another type throws ClassCastException here.
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean bean) {
                // Results that arrive once the fragment is no longer visible are dropped, so
                // neither the callback nor a toast runs against a hidden or detached fragment.
                if (!isVisible()) return;
                if (bean != null) {
                    // Only code 0 counts as success; any other code shows the server message, or
                    // the generic sync error when that message is empty, and leaves the dialog
                    // open.
                    if (bean.getCode() == 0) {
                        if (runnable != null) runnable.run();
                    } else {
                        if (!TextUtils.isEmpty(bean.getMsg())) {
                            ToastUtils.showToast(getActivity(), bean.getMsg());
                        } else {
                            ToastUtils.showToast(getActivity(), R.string.specialcar_voucher_sync_error);
                        }
                    }
                } else {
                    // A null response gets the same generic sync error toast as a non-zero code
                    // without a message.
                    ToastUtils.showToast(getActivity(), R.string.specialcar_voucher_sync_error);
                }
            }

            @Override
            public void onError(int code) {

            }
        }, ResponseBean.class);
    }

    /**
     * Receives the outcome after a successful report; may stay null, in which case the dialog
     * still closes without notifying anyone.
     */
    private OnDriveCuponChangedListener listener;

    public void setOnDriveCuponChangedListener(OnDriveCuponChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDriveCuponChangedListener {
        void onCuponSelected(TaxiVoucherListResponse.Voucher item);

        void onCuponCleared();
    }

}
