/*
 * Shows a non-cancelable dialog that lists the orders of a partial-payment response, using the
 * host fragment's activity to inflate, fetch strings and build the dialog. Each order is wrapped
 * in a ReplenishBillAdapter entry and rendered by a LinearVerticalView inside the inflated layout.
 * The negative button opens the travel records tab from the host fragment and then passes the
 * click on. The positive click is only passed on, and the exit button goes straight to the
 * caller's exit listener.
 */
package com.mivalio.biz.managers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;
import com.mivalio.bridge.http.specialcar.response.PartialPayOrder;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.special.widgets.LinearVerticalView;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.ReplenishBillAdapter;

import java.util.Arrays;
import java.util.List;

public class SpecialcarParticalPayViewLogicManager {

    /**
     * Host fragment that supplies the activity for inflation, strings and the dialog, and that
     * starts the follow-up fragment.
     */
    private KDBasePublishFragment fragment;

    public SpecialcarParticalPayViewLogicManager(KDBasePublishFragment richBaseFragment) {
        this.fragment = richBaseFragment;
    }

    /**
     * Builds and shows the dialog in one call. The caller's click listener may be null, and then
     * the negative button only does its built-in navigation.
     */
    public void showReplenishBillDialog(GetPartialResponse.GetPartialPayOrderResponse result, final CustomAlertDialog.OnCustomAlertDialogClickListener clickListener, CustomAlertDialog.OnCustomAlertDialogExitClickListener exitClickListener) {
        List<PartialPayOrder> orders = result.getOrders();

        LayoutInflater layoutInflater = LayoutInflater.from(fragment.getAttachedActivity());
        View view = layoutInflater.inflate(R.layout.dialog_replenish_bill, null);

        LinearVerticalView listView = (LinearVerticalView) ViewUtils.findView(view, R.id.listview);
        TextView noticeTextView = (TextView) ViewUtils.findView(view, R.id.tv_title_notice);
        noticeTextView.setText(fragment.getAttachedActivity().getString(R.string.special_car_replenish_bill_notice_message));

        // Copies the orders into adapter entries in the order they were returned, so the list
        // shows them unchanged. An empty order list gives an empty list view.
        int length = orders.size();
        ReplenishBillAdapter.ReplenishOrderEntry[] entries = new ReplenishBillAdapter.ReplenishOrderEntry[length];
        for (int i = 0; i < length; ++i) {
            entries[i] = new ReplenishBillAdapter.ReplenishOrderEntry(orders.get(i));
        }

        ReplenishBillAdapter adapter = new ReplenishBillAdapter(LayoutInflater.from(fragment.getAttachedActivity()), Arrays.asList(entries));
        listView.setAdapter(adapter);

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(fragment.getAttachedActivity(), this.fragment);
        builder.setCustomView(view);
        builder.setNegativeButtonRes(R.string.replenish_bill_ensure_pay_3_4);
        // The exit button reports through exitClickListener, which is set further down, not
        // through the click listener below.
        builder.setShowExitButton(true);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                if (clickListener != null) {
                    clickListener.onPositiveClick(dialog);
                }
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                // Navigation is requested before the caller's listener runs, so the listener is
                // called after the travel records fragment has been started.
                FragmentIntent intent = new FragmentIntent(com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment.class);
                intent.setAction("com.selnoren.taxi.passenger.action.ACTION_FROM_REPRENISH_BILL");
                intent.addFlag(33554432);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                fragment.startFragment(intent);
                if (clickListener != null) {
                    clickListener.onNegativeClick(dialog);
                }
            }
        });

        builder.setCancelable(false);

        builder.setExitClickListener(exitClickListener);

        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }
}
