/*
 * Fetches the user's special-car orders that are still partly unpaid and, when the supplied
 * condition allows, builds a dialog listing them. The work starts in onAttach. A missing
 * condition, a failed time check, a request error, a wrong response type or an empty order list
 * each end with the show callback receiving two nulls. A reply arriving after detachment does
 * nothing. Otherwise the unpaid fees are summed and checked against the condition. The built view
 * then goes either to the show callback or to a self-shown alert, whose confirm button sends the
 * pending order through the transaction listener.
 */
package com.selnoren.taxi.passenger.fragment.partialpaid;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.selnoren.taxi.passenger.adapter.ReplenishBillAdapter;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalView;
import com.mivalio.bridge.http.specialcar.response.PartialPayOrder;
import com.mivalio.bridge.http.specialcar.request.GetPartialPayOrderRequest;
import com.lordedor.dfcar.web.bean.response.kd.GetPartialResponse;

import java.util.Arrays;
import java.util.List;

/**
 * 专车支付未完成订单
 */
public class SpecialcarPartialPaidFragment extends BaseFragment {

    /**
     * Key under which userId is written in onSaveInstanceState and read back in onCreate.
     */
    private static final String USER_ID_KEY = "user_id";

    private String userId;
    /**
     * Set by showPartialPaidOrders and read by showReplenishDialog, which it calls right after.
     */
    private PartialPayOrder[] orders;
    private LayoutInflater layoutInflater;
    private Activity activity;

    /**
     * Null when the no-argument constructor was used; onAttach then reports nothing to show and
     * returns before any request.
     */
    private SpecialCarPartialPaidCondition condition;
    private PublishTransactionListener transactionListener;
    OnConfirmClickListener confirmClickListener;
    /**
     * When set, receives the built dialog view instead of this fragment showing it, and receives
     * (null, null) whenever there is nothing to show.
     */
    SpecialcarPartialPaidDialogShowCallback dialogShowCallback;

    /**
     * True, display this dialog in home page. False, display this dialog in
     * publish page.
     */
    private boolean isHomePage;

    /**
     * Must be set before onAttach runs, because the first "nothing to show" outcomes are reported
     * from inside onAttach itself.
     */
    public void setSpecialcarPartialPaidDialogShowCallback(
            SpecialcarPartialPaidDialogShowCallback dialogShowCallback) {
        this.dialogShowCallback = dialogShowCallback;
    }

    /**
     * A null view means there is nothing to show; a non-null view is ready dialog content, paired
     * with the listener to publish through.
     */
    public interface SpecialcarPartialPaidDialogShowCallback {
        void onSpecialcarPartialPaidDialogShow(View dialogView,
                PublishTransactionListener transactionListener);
    }

    /**
     * Called from this fragment's own alert buttons, which exist only when no show callback is
     * set.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * Leaves condition and userId null; onCreate restores userId from saved state but nothing
     * restores the condition.
     */
    public SpecialcarPartialPaidFragment() {
    }

    /**
     * isHomePage stays false here, so the dialog uses the publish-page title.
     */
    public SpecialcarPartialPaidFragment(String userId,
            SpecialCarPartialPaidCondition condition,
            PublishTransactionListener transactionListener,
            OnConfirmClickListener confirmClickListener) {
        super();
        this.userId = userId;
        this.condition = condition;
        this.transactionListener = transactionListener;
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * Without a confirm listener, the alert buttons still log their events and confirm still
     * publishes the order.
     */
    public SpecialcarPartialPaidFragment(String userId,
            SpecialCarPartialPaidCondition condition,
            PublishTransactionListener transactionListener) {
        super();
        this.userId = userId;
        this.condition = condition;
        this.transactionListener = transactionListener;
    }

    /**
     * The only constructor that sets isHomePage, choosing the home-page title in
     * showReplenishDialog.
     */
    public SpecialcarPartialPaidFragment(String userId,
            SpecialCarPartialPaidCondition condition,
            PublishTransactionListener listener, boolean isHomePage) {
        this.userId = userId;
        this.condition = condition;
        this.transactionListener = listener;
        this.isHomePage = isHomePage;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);

        // A fragment the system recreated (no condition) or an out-of-date time check skips the
        // network request entirely and reports nothing to show.
        if (condition == null || !condition.isTimeValid()) {
            if (dialogShowCallback != null) {
                dialogShowCallback.onSpecialcarPartialPaidDialogShow(null, null);
            }
            return;
        }

        GetPartialPayOrderRequest request = new GetPartialPayOrderRequest();
        request.setUid(userId);

        // The reply comes back through handleResponse on the TaxiHandler built from this activity,
        // so the dialog is built there rather than in onAttach.
        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService()
                .getPartialPayOrder(new TaxiHandler(activity) {

                    @Override
                    public void handleResponse(int requestId, int errNo,
                            String errStr, Object response) {
                        // A non-zero error number is treated as failure and reported as nothing to
                        // show.
                        if (errNo != 0) {
                            if (dialogShowCallback != null) {
                                dialogShowCallback
                                        .onSpecialcarPartialPaidDialogShow(
                                                null, null);
                            }
                            return;
                        }

                        // Any response that is not a GetPartialResponse is handled like an error.
                        if (response == null
                                || !(response instanceof GetPartialResponse)) {
                            if (dialogShowCallback != null) {
                                dialogShowCallback
                                        .onSpecialcarPartialPaidDialogShow(
                                                null, null);
                            }
                            return;
                        }

                        List<PartialPayOrder> orders = ((GetPartialResponse) response)
                                .getResult().getOrders();

                        if (orders == null || orders.isEmpty()) {
                            if (dialogShowCallback != null) {
                                dialogShowCallback
                                        .onSpecialcarPartialPaidDialogShow(
                                                null, null);
                            }
                            return;
                        }

                        // A reply that comes after the fragment has left its activity shows nothing.
                        if (!isAdded()) {
                            return;
                        }

                        // Copied into an array because the shared orders field and
                        // showReplenishDialog work on arrays.
                        PartialPayOrder[] payments = orders
                                .toArray(new PartialPayOrder[orders.size()]);
                        showPartialPaidOrders(payments);

                    }
                }, request);
    }

    /**
     * Sums the unpaid fees of all orders and lets the condition decide whether they justify the
     * dialog. For example, fees 30 and 25 sum to 55, which passes the homepage default of 50. If
     * the condition reports itself not displayed, this returns without calling the show callback
     * at all.
     */
    private void showPartialPaidOrders(PartialPayOrder[] payments) {
        orders = payments;
        if (orders == null || !condition.isDisplayed()) {
            return;
        }

        // The long literal is widened to 0.0 for the double sum.
        double oweFeeTotal = 0l;
        for (PartialPayOrder payment : orders) {
            oweFeeTotal += payment.getNot_pay_fee();
        }
        if (condition.isAmountEnough(oweFeeTotal)) {
            showReplenishDialog();
        } else {
            if (dialogShowCallback != null) {
                dialogShowCallback
                        .onSpecialcarPartialPaidDialogShow(null, null);
            }
        }
    }

    /**
     * Only userId comes back from saved state; the condition and listeners must be supplied again
     * by whoever recreates this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(USER_ID_KEY);
        }
    }

    /**
     * No view of its own: the orders are only ever shown through the dialog view built in
     * showReplenishDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(USER_ID_KEY, userId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onViewCreated() {
    }

    /**
     * Wraps each order in an adapter entry, inflates the dialog layout, picks the title from
     * isHomePage and binds the list before handing the view on.
     */
    private void showReplenishDialog() {
        int length = orders.length;
        ReplenishBillAdapter.ReplenishOrderEntry[] entries = new ReplenishBillAdapter.ReplenishOrderEntry[length];
        for (int i = 0; i < length; i++) {
            entries[i] = new ReplenishBillAdapter.ReplenishOrderEntry(orders[i]);
        }

        final View dialogView = layoutInflater.inflate(
                R.layout.older_dialog_replenish_bill, null);
        LinearVerticalView replenishBillTable = (LinearVerticalView) ViewUtils
                .findView(dialogView, R.id.listview);

        TextView tv_title_notice = (TextView) ViewUtils.findView(dialogView,
                R.id.tv_title_notice);
        if (isHomePage) {
            tv_title_notice
                    .setText(getString(R.string.replenish_bill_notice_title_3_5_home_page));
        } else {
            tv_title_notice
                    .setText(getString(R.string.replenish_bill_notice_title_3_5_publish));
        }

        ReplenishBillAdapter adapter = new ReplenishBillAdapter(
                layoutInflater, Arrays.asList(entries));
        replenishBillTable.setAdapter(adapter);

        // With a callback, the caller shows the view and handles publishing with the listener
        // passed here; otherwise this fragment shows the dialog itself.
        if (dialogShowCallback != null) {
            dialogShowCallback.onSpecialcarPartialPaidDialogShow(dialogView,
                    transactionListener);
        } else {
            getNewAlertDialogUtils().showCustomViewDialog(
                    getActivity(),
                    dialogView,
                    getString(R.string.replenish_bill_ensure_pay_3_4),
                    new AlertDialogUtils.OnconfirmCallback() {

                        @Override
                        public void onConfirm() {
                            KDUTManager.trackEvent("HAk");
                            if (confirmClickListener != null) {
                                confirmClickListener.onConfirmClick();
                            }

                            // Publishing is posted to the dialog view so it runs on the UI thread
                            // 150 ms after the confirm listener has been told.
                            dialogView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    publishTransaction();
                                }
                            }, 150);
                        }
                    }, false, true, new CancelableAlertDialogUtils.OnCancleClickListener() {

                        @Override
                        public void onCancleClick() {
                            KDUTManager.trackEvent("HAl");
                            if (confirmClickListener != null) {
                                confirmClickListener.onCancelClick();
                            }
                        }
                    });
        }
    }

    /**
     * Delegates to the condition; for HomepagePartialPaidCondition this must run on the main
     * thread, and later showPartialPaidOrders calls then stop before the dialog.
     */
    public void hideCondition() {
        condition.hide();
    }

    /**
     * Sends the pending order through the listener's publish manager; does nothing when no
     * listener was given.
     */
    final void publishTransaction() {
        if (transactionListener != null) {
            transactionListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
        }
    }

}
