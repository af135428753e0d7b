/*
 * Lets the user choose a voucher for an existing order and reports the choice to the server before
 * closing. The dialog only closes, and the listener is only told, when the reply has code 0. The
 * order id comes from the arguments Bundle in onCreate. The voucher and no-voucher paths share
 * reportCupon and differ only in the voucher id sent (an empty string for none) and the callback
 * run afterwards. Any failure leaves the dialog open and shows a toast.
 */
package com.mivalio.ui.special.fragments.cupon;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.SpecialCarCuponReportRequest;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.cupon.OrderCuponSelectionFragment;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class SpecialCarOrderCuponSelectionFragment extends OrderCuponSelectionFragment {
    /**
     * Optional. Each callback is skipped while it is null.
     */
    private OnSpecialCarCuponChangedListener listener;
    /**
     * Stays null when the arguments lack order_id, and is then passed to the request as it is.
     */
    private String orderId;

    public static SpecialCarOrderCuponSelectionFragment newInstance(String userId, double totalFee, String currentCuponId, String orderId, ArrayList<TaxiVoucherListResponse.Voucher> vouchers) {
        SpecialCarOrderCuponSelectionFragment fragment = new SpecialCarOrderCuponSelectionFragment();

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("voucher_id", currentCuponId);
        bundle.putString("order_id", orderId);
        bundle.putDouble("total_fee", totalFee);
        bundle.putParcelableArrayList("vouchers", vouchers);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
        }
    }

    @Override
    public void onNoVoucherSelected(String userId) {
        // An empty voucher id reports that no voucher applies. Dismissal and the listener call
        // wait for the server to accept.
        reportCupon(userId, orderId, "", new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onNoCuponSelected();
                }
            }
        });
    }

    @Override
    public void onVoucherSelected(String userId, final TaxiVoucherListResponse.Voucher voucher) {
        // A null voucher does nothing here: no request is sent and the dialog stays open.
        if (voucher != null) {
            reportCupon(userId, orderId, voucher.getVid(), new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (listener != null) {
                        listener.onCuponSelected(voucher);
                    }
                }
            });
        }
    }

    @Override
    public int getHighlightColor() {
        return getResources().getColor(com.selnoren.taxi.passenger.R.color.special_voucher_item_choosed);
    }

    /**
     * Builds the report request with the voucher id, order id and user id (sent as uid). It sends
     * the request through the HTTP manager looked up by name from BridgeFactory. Action runs only
     * when a non-null response has code 0; every other outcome ends in a toast.
     */
    private void reportCupon(String providerId, String oid, String vid, final Runnable action) {
        SpecialCarCuponReportRequest request = new SpecialCarCuponReportRequest();
        request.setCupon_id(vid);
        request.setOid(oid);
        request.setUid(providerId);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean responseBean) {
                // A reply can arrive after the fragment is hidden or gone. Replies that arrive
                // while it is not visible are dropped, so neither the action nor a toast touches a
                // missing activity.
                if (isVisible()) {
                    if (responseBean != null) {
                        if (responseBean.getCode() == 0) {
                            if (action != null) {
                                action.run();
                            }
                        } else {
                            // Prefers the server's own message and falls back to the generic
                            // sync-error string when it is empty or null.
                            if (!TextUtils.isEmpty(responseBean.getMsg())) {
                                ToastUtils.showToast(getActivity(), responseBean.getMsg());
                            } else {
                                ToastUtils.showToast(getActivity(), com.selnoren.taxi.passenger.R.string.specialcar_voucher_sync_error);
                            }
                        }
                    }else {
                        ToastUtils.showToast(getActivity(), com.selnoren.taxi.passenger.R.string.specialcar_voucher_sync_error);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                // Transport errors show the generic sync-error text. The dialog stays open, so the
                // user can choose again.
                if (isVisible()) {
                    ToastUtils.showToast(getActivity(), com.selnoren.taxi.passenger.R.string.specialcar_voucher_sync_error);
                }
            }
        }, ResponseBean.class);
    }

    /**
     * The field is read when the server reply arrives, not when the request is sent. A listener
     * set in between still gets the callback.
     */
    public void setOnSpecialCarCuponChangedListener(OnSpecialCarCuponChangedListener listener) {
        this.listener = listener;
    }

    public static interface OnSpecialCarCuponChangedListener {
        void onNoCuponSelected();

        void onCuponSelected(TaxiVoucherListResponse.Voucher voucher);
    }
}
