/*
 * Lists the vouchers usable for a fare estimate. When the user picks a voucher or picks none, it
 * packs the choice into a CuponForEstimateEvent, hands it to the shared EventManager and closes
 * the dialog. Nothing is sent to the server. The arguments travel through the Bundle built by
 * newInstance.
 */
package com.mivalio.ui.special.fragments.cupon;

import android.os.Bundle;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.ui.base.fragment.cupon.OrderCuponSelectionFragment;

import java.util.ArrayList;

/**
 * 估价可用优惠券列表
 */
public class SpecialCarOrderCuponSelectionForEstimateFragment extends OrderCuponSelectionFragment {

    /**
     * Stores the fee as a double and the current voucher id, user id and voucher list under fixed
     * keys. The same keys are used by the order-level selection fragment's factory. The list must
     * hold Parcelable vouchers to fit in the Bundle.
     */
    public static SpecialCarOrderCuponSelectionForEstimateFragment newInstance(String userId, double totalFee, String currentCuponId, ArrayList<TaxiVoucherListResponse.Voucher> vouchers) {
        SpecialCarOrderCuponSelectionForEstimateFragment fragment = new SpecialCarOrderCuponSelectionForEstimateFragment();

        Bundle bundle = new Bundle();
        bundle.putDouble("total_fee", totalFee);
        bundle.putString("voucher_id", currentCuponId);
        bundle.putString("user_id", userId);
        bundle.putParcelableArrayList("vouchers", vouchers);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNoVoucherSelected(String userId) {
        CuponForEstimateEvent event = new CuponForEstimateEvent();
        // A null voucher marks the no-voucher choice for whoever receives the event.
        event.voucher = null;
        event.voucherId = userId;
        EventManager.getDefault().register(event);
        dismiss();
    }

    @Override
    public void onVoucherSelected(String userId, final TaxiVoucherListResponse.Voucher voucher) {
        CuponForEstimateEvent event = new CuponForEstimateEvent();
        event.voucher = voucher;
        event.voucherId = userId;
        EventManager.getDefault().register(event);
        dismiss();
    }

    @Override
    public int getHighlightColor() {
        return getResources().getColor(com.selnoren.taxi.passenger.R.color.special_voucher_item_choosed);
    }

    /**
     * Plain event payload: voucher is null for the no-voucher path, and voucherId carries the id
     * passed to the selection callback.
     */
    public static class CuponForEstimateEvent {
        public TaxiVoucherListResponse.Voucher voucher;
        public String voucherId;
    }
}
