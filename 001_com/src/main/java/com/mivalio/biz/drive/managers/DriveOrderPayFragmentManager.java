/*
 * Helps a payment fragment fetch an order's bill and open the order info page. requestOrderBill
 * shows a progress dialog on the fragment and sends the bill request through the HTTP bridge. The
 * dialog is dismissed in either callback. A bill is published as a DriveOrderBillEvent through
 * EventManager, while an error only shows a toast. The fragment passed in supplies the dialog,
 * strings, toast and navigation, so it must stay attached while a request is pending.
 */
package com.mivalio.biz.drive.managers;

import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveOrderBillEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveOrderBillRequest;
import com.mivalio.bridge.http.drive.response.DriveOrderBillResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderInfoFragment;

public class DriveOrderPayFragmentManager {

    private KDBasePublishFragment fragment;

    public DriveOrderPayFragmentManager(KDBasePublishFragment fragment){
        this.fragment = fragment;
    }

    public void requestOrderBill(long orderId){
        DriveOrderBillRequest request = new DriveOrderBillRequest();
        request.orderId = orderId;
        fragment.showProgressDialog(fragment.getString(R.string.drive_get_order_detail), false);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        PLog.logDebug("DriveOrderPayFragmentManager", "DrivePayDetailRequest:"
                + request.toString());
        httpManager.send("DriveOrderPayFragmentManager", request, new KDHttpManager.KDHttpListener<DriveOrderBillResponse>(){
            @Override
            public void onResult(final DriveOrderBillResponse driveOrderBillResponse) {
                fragment.dismissProgressDialog();
                // A null response still dismisses the dialog, but publishes nothing and shows no
                // toast.
                if(driveOrderBillResponse != null) {
                    DriveOrderBillEvent event = new DriveOrderBillEvent(driveOrderBillResponse);
                    EventManager.getDefault().register(event);
                }
            }

            @Override
            public void onError(int errorCode) {
                fragment.dismissProgressDialog();
                ToastUtils.showToast(fragment.getActivity(), R.string.drive_get_pay_fee_failed);

            }
        }, DriveOrderBillResponse.class);
    }

    public void openOrderInfoPage(long orderId, boolean returnToHomepage){
        FragmentIntent intent = new FragmentIntent(DriveOrderInfoFragment.class);
        // Adds a fixed flag value to the intent. The bundle below passes the order id and whether
        // to return to the homepage, with from_pay_fragment always true from here.
        intent.addFlag(50331648);
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", orderId);
        bundle.putBoolean("from_pay_fragment", true);
        bundle.putBoolean("extra_return_homepage", returnToHomepage);
        intent.setExtra(bundle);
        fragment.startFragment(intent);
    }
}
