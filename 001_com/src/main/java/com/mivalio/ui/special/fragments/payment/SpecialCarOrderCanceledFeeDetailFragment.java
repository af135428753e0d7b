/*
 * Shows the fee breakdown for a canceled special-car order and lets the passenger start an invoice
 * request from it. onCreate reads the order and user ids from the arguments and loads the stored
 * order row. onViewCreated binds the views and sends an order-fee request; its result is kept in
 * feeResponse, written back into the order row and drawn by updateViews. Once feeResponse exists,
 * the invoice button starts a user-info query; the result handler reads the invoice balance from
 * preferences, and chooseInvoiceFlow picks the invoice page, the single-trip apply page or a
 * dialog. A payment-done event repeats the fee request with a progress dialog.
 */
package com.mivalio.ui.special.fragments.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.managers.SpecialCarUserInfoUpdateManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.mivalio.bridge.http.specialcar.response.ClientOrderFeeResponse;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripApplyFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripListFragment;

import java.util.ArrayList;

public class SpecialCarOrderCanceledFeeDetailFragment extends KDBasePublishFragment implements View.OnClickListener {

    private String orderId;
    private String userId;
    /**
     * Order row loaded once in onCreate. The fee callback loads its own row into a local and never
     * reassigns this field, so chooseInvoiceFlow and openTripApplyPage read the values from
     * creation time. It is null when no row matches the id.
     */
    private SpecialCarOrder order;
    /**
     * Request tag passed to the HTTP manager with each fee request.
     */
    private final String tag = SpecialCarOrderCanceledFeeDetailFragment.class.getSimpleName();
    /**
     * Latest fee data. It is null until the first successful request and is set back to null on a
     * request error. While null, the fee panel is hidden and invoice taps are ignored.
     */
    private OrderFeeResponse feeResponse;
    private TextView invoiceButton;

    /**
     * order detail view;
     */
    private View feeDataPanel;
    /**
     * Labels and rows filled by fillFeeTexts; paidItem and returnedItem are whole rows that are
     * hidden when their amount is zero.
     */
    private TextView extraFeeText;
    private View paidItem;
    private TextView paidFeeText;
    private View returnedItem;
    private TextView returnedFeeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            orderId = extras.getString("order_id");
            userId = extras.getString("user_id");
        } else {
            // navigateBack does not end this method, so loadOrder still runs afterward with
            // orderId unset.
            navigateBack();
        }
        loadOrder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_special_car_order_canceled_fee_detail, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        setupInvoiceButton();

        feeDataPanel = findViewById(R.id.canceled_order_data_panel);
        extraFeeText = (TextView) findViewById(R.id.extra_fee);

        paidItem = findViewById(R.id.item_paied);
        paidFeeText = (TextView) findViewById(R.id.paied_fee);

        returnedItem = findViewById(R.id.item_returned_fee);
        returnedFeeText = (TextView) findViewById(R.id.returned_fee);

        // The first load runs without a progress dialog; reloads after a payment-done event show
        // one.
        loadFeeDetails(false);
    }

    private void setupInvoiceButton() {
        invoiceButton = (TextView) findViewById(R.id.invoice);
        invoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice flow reads fee amounts, so taps before a successful fee response do
                // nothing.
                if (feeResponse != null) {
                    requestInvoiceBalance();
                }
            }
        });
    }

    /**
     * Loads the order row by id through the DAO. load yields null when no row matches, and
     * chooseInvoiceFlow then returns early.
     */
    private void loadOrder() {
        SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        order = sqliteManager.getDaoSession().getSpecialCarOrderDao().load(orderId);
    }

    /**
     * 请求发票额度。
     */
    private void requestInvoiceBalance() {
        // The progress dialog and user-info query start only when a session with a non-empty
        // mobile number exists. The dialog is dismissed by the SpecialCarUserInfoQueryResult
        // handler below.
        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession != null && !TextUtils.isEmpty(userSession.getMob())) {
            showProgressDialog("");
            new SpecialCarUserInfoUpdateManager(userId, userSession.getMob()).queryUserInfo(true);
        }
    }

    /**
     * Always dismisses the progress dialog. On success it takes the invoice balance from shared
     * preferences, not from the event, and passes it to chooseInvoiceFlow; a failed query ends
     * here with no message.
     */
    public void onEventMainThread(SpecialCarUserInfoUpdateManager.SpecialCarUserInfoQueryResult event) {
        dismissProgressDialog();
        if (event != null) {
            if (event.success) {
                KDPreferenceManager kdPreferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                double currentBalance = kdPreferenceManager.getKDPereferenceSpecialCar().getInvoiceBalance();
                chooseInvoiceFlow(currentBalance);
            }
        }
    }

    /**
     * Routes an invoice request. For order state 8, or state 3 with a positive paid fee, checks
     * run in order: an unpaid fee or added car fee opens the invoice page; a coupon at least as
     * large as the total (absolute values) shows a dialog; altCurrency opens the invoice page; a
     * paid fee above the balance opens the invoice page; otherwise the single-trip apply page
     * opens. Example: state 8, no unpaid or added fee, coupon 10, total 30, paid 20, balance 50,
     * other currency gives the trip apply page.
     */
    private void chooseInvoiceFlow(final double balance) {
        // 未支付时弹框
        if (order == null) {
            return;
        }
        int orderState = order.getOrderState();
        if (orderState == 8 || (orderState == 3 &&
                feeResponse.getPaiedFee() > 0)) {
            if (feeResponse.getNotPayFee() > 0) {
                openInvoicePage(balance);
            } else if (feeResponse.getAddedCarFee() > 0) {
                openInvoicePage(balance);
            } else if (Math.abs(feeResponse.getCuponFee()) >= Math.abs(feeResponse.getTotoalFee())) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.specialcar_voucher_dialog_title);
                builder.setMessageRes(R.string.special_car_invoice_full_counter_msg);
                builder.setNegativeButtonRes(R.string.Cancel);
                builder.setPositiveButtonRes(R.string.Ensure);
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

                    @Override
                    public void onPositiveClick(CustomAlertDialog dialog) {
                        //do nothing
                    }

                    // In this dialog and the one below, only the negative button acts, by opening
                    // the invoice page; the positive handler is empty.
                    @Override
                    public void onNegativeClick(CustomAlertDialog dialog) {
                        openInvoicePage(balance);
                    }
                });
                CustomAlertDialog dlg = builder.create();
                dlg.show();
            } else if (feeResponse != null && feeResponse.getCurrency() == OrderFeeResponse.altCurrency) {
                openInvoicePage(balance);
            } else if (feeResponse.getPaiedFee() > balance) {
                openInvoicePage(balance);
            } else {
                openTripApplyPage(balance);
            }
        } else {
            // Any other order state shows the payment-failure message, whose negative button still
            // opens the invoice page.
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            builder.setTitleRes(R.string.specialcar_voucher_dialog_title);
            builder.setMessageRes(R.string.special_car_order_successfully_failed_payment);
            builder.setNegativeButtonRes(R.string.Cancel);
            builder.setPositiveButtonRes(R.string.Ensure);
            builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

                @Override
                public void onPositiveClick(CustomAlertDialog dialog) {
                    //do nothing
                }

                @Override
                public void onNegativeClick(CustomAlertDialog dialog) {
                    openInvoicePage(balance);
                }
            });
            CustomAlertDialog dlg = builder.create();
            dlg.show();
        }
    }

    /**
     * The balance passed on is the preference value read after the user-info query.
     */
    private void openInvoicePage(double balance) {
        FragmentIntent invoiceIntent = new FragmentIntent(SpecialCarInvoiceFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putDouble("invoice_balance", balance);
        invoiceIntent.setExtra(bundle);
        startFragment(invoiceIntent);
    }

    /**
     * Builds a one-item trip list for this order. It uses the paid fee from the order snapshot
     * both as the trip amount and as 'total_fee', and starts the apply page with the single-trip
     * action. It needs a non-null order, which chooseInvoiceFlow checks before it gets here.
     */
    private void openTripApplyPage(double balance) {
        ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> invoiceTrips = new ArrayList<>();
        SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem tripItem = SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem.create(orderId, order.getFeePayed(), 0L, null, null);
        invoiceTrips.add(tripItem);
        FragmentIntent tripApplyIntent = new FragmentIntent(SpecialCarInvoiceTripApplyFragment.class);
        tripApplyIntent.setAction("com.selnoren.taxi.passenger.action.SINGLE_TRIP_APPLY");
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("invoice_trips", invoiceTrips);
        extras.putString("user_id", userId);
        extras.putDouble("total_fee", order.getFeePayed());
        tripApplyIntent.setExtra(extras);
        startFragment(tripApplyIntent);
    }

    /**
     * Hides the complaint button and clears the back label. This fragment is the back button's
     * listener, so taps go to onClick.
     */
    private void setupTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.fee_detail));

        View complaintButton = findViewById(R.id.complaint_button);
        complaintButton.setVisibility(View.GONE);

        TextView backButton = (TextView) findViewById(R.id.back_button);
        backButton.setText(null);
        backButton.setOnClickListener(this);
    }


    /**
     * After a payment the fees may have changed, so they are fetched again with a progress dialog.
     */
    public void onEventMainThread(SpecialCarOrderPaymentDoneEvent event) {
        loadFeeDetails(true);
    }

    /**
     * Sends the order id and user id, plus the passenger's country code and mobile number when a
     * user is logged in (null otherwise). On code 0 the response goes into feeResponse, and its
     * coupon, total, actual and paid amounts are written to the stored row when both exist. Every
     * result ends in updateViews. A non-zero code keeps the previous feeResponse, while onError
     * clears it.
     */
    private void loadFeeDetails(boolean showProgressDialog) {
        if (showProgressDialog) {
            showProgressDialog(getString(R.string.specialcar_order_fee_details_requesting));
        }

        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        String region = null;
        String mob = null;
        if (userInfo != null) {
            region = userInfo.getPassengerInfo().getCountryCode();
            mob = userInfo.getPassengerInfo().getMob();
        }
        OrderFeeRequest orderFeeRequest = new OrderFeeRequest();
        orderFeeRequest.setOid(orderId);
        orderFeeRequest.setUid(userId);
        orderFeeRequest.setCountryCode(region);
        orderFeeRequest.setUmob(mob);
        BridgeFactory.<KDHttpManager>get("com.selnoren.taxi.passenger.HTTP").send(tag, orderFeeRequest, new KDHttpManager.KDHttpListener<ClientOrderFeeResponse>() {

            @Override
            public void onResult(ClientOrderFeeResponse result) {
                dismissProgressDialog();
                if (result != null && result.getCode() == 0) {
                    // getResult may itself be null; updateViews then hides the panel.
                    feeResponse = result.getResult();

                    SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                    SpecialCarOrderDao orderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
                    SpecialCarOrder dbOrder = orderDao.load(orderId);
                    if (feeResponse != null && dbOrder != null) {
                        dbOrder.setVoucheId(feeResponse.getCuponId());
                        dbOrder.setVoucheValue(feeResponse.getCuponFee());
                        dbOrder.setTotalFee(feeResponse.getTotoalFee());
                        dbOrder.setFeeActual(feeResponse.getActualFee());
                        dbOrder.setFeePayed(feeResponse.getPaiedFee());
                        orderDao.update(dbOrder);
                    }

                }
                updateViews();
            }

            @Override
            public void onError(int error) {
                dismissProgressDialog();
                feeResponse = null;
                updateViews();
            }
        }, ClientOrderFeeResponse.class);
    }

    /**
     * With fee data, the panel is shown and filled, and the invoice button is made visible when
     * isHongkongPassenger is false. This method never hides the button again. Without data, only
     * the panel is hidden.
     */
    private void updateViews() {

        if (feeResponse != null) {
            feeDataPanel.setVisibility(View.VISIBLE);
            fillFeeTexts();
            UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            if (!userSession.isHongkongPassenger()) {
                invoiceButton.setVisibility(View.VISIBLE);
            }
        } else {

            feeDataPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The total fee fills the extra-fee label. The paid and returned rows appear only when their
     * unboxed amounts are non-zero. Amounts use Double's default string form, so 12.5 shows as
     * "12.5", not "12.50".
     */
    private void fillFeeTexts() {
        extraFeeText.setText(GreenUtil.unboxDouble(feeResponse.getTotoalFee()) + "");

        double paiedFeeValue = GreenUtil.unboxDouble(feeResponse.getPaiedFee());
        if (paiedFeeValue == 0) {
            paidItem.setVisibility(View.GONE);
        } else {
            paidItem.setVisibility(View.VISIBLE);
            paidFeeText.setText(paiedFeeValue + "");
        }

        double returnedFeeValue = GreenUtil.unboxDouble(feeResponse.getReturnedFee());
        if (returnedFeeValue == 0) {
            returnedItem.setVisibility(View.GONE);
        } else {
            returnedItem.setVisibility(View.VISIBLE);
            returnedFeeText.setText(returnedFeeValue + "");
        }
    }

    /**
     * Navigates back, then returns whatever the base class decides.
     */
    @Override
    public boolean shouldBlockClick() {
        exitFragment();
        return super.shouldBlockClick();
    }

    private void exitFragment() {
        navigateBack();
    }

    /**
     * Only the title bar's back button uses this listener; the invoice button has its own, and
     * other ids are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                exitFragment();
                break;
            default:
                break;
        }

    }
}
