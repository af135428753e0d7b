/*
 * Collects and confirms the details of a scheduled special-car order (time, outset, destination,
 * product with voucher, remark) and then publishes it. Arguments from newInstance are read in
 * onCreate, and onCreateView builds the views and asks for a fee estimate. Results arrive
 * asynchronously through the onEventMainThread handlers for product estimates, order submission
 * and partial-pay lookups. Editing screens are opened with startFragmentForRequest and their
 * answers come back through onResult, which updates fields, redraws the panel and usually starts a
 * new estimate. Address, time, product and voucher are held in fields that the estimate and
 * publish calls read at the moment they run.
 */
package com.mivalio.ui.special.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.SpecialcarParticalPayViewLogicManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.SpecialCarOrderPublishManager;
import com.mivalio.biz.special.managers.SpecialCarProductManager;
import com.mivalio.biz.taxi.homepage.SpecialCarPartialPayManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarPartialPayEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarProductEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarSubmitionEvent;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientSendOrderResponse;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.special.fragments.SpecialCarRemarkFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationResetFragment;
import com.mivalio.ui.special.fragments.outset.SpecialCarOutsetResetFragment;
import com.mivalio.ui.taxi.fragments.common.TimePickerDialogFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 专车预约下单信息确认
 */
public class SpecialCarBookOrderInfoFragment extends KDConfirmInnerFragment {

    /**
     * Panel holding car type, fee and voucher. It starts hidden, is shown while an estimate is
     * pending, and opens product selection when tapped, but only while enabled.
     */
    private RelativeLayout voucherLayout;
    private TextView dateDesView;
    private TextView dateView;
    private TextView hourView;
    private TextView dateHintView;
    /**
     * Attached to the confirm button in initConfirmButton. Replacing it through
     * setOnSubmitButtonClick only affects the button if done before onCreateView runs.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Publishes only when the base class's canHandleView accepts this click for the 500L
            // argument.
            if (canHandleView(v, 500L)) {
                KDUTManager.sendEvent("BCs");
                publishOrder();
            }
        }
    };
    /**
     * Checked state marks that an outset address has been chosen.
     */
    private CheckBox outsetView;
    /**
     * Checked state marks that a destination has been chosen. openDestinationSelection reads it to
     * decide whether the current text is sent as the search word.
     */
    private CheckBox destinationView;
    private TextView specialCarTypeView;
    private TextView estimateFailureView;
    private ProgressBar estimateProgressBar;
    private TextView voucherView;
    private TextView estimatingView;
    private TextView feeEstimateView;
    private Button confirmButton;
    private FavoriateAddress outsetAddress;
    private FavoriateAddress destinationAddress;
    private FavoriateAddress currentLocation;
    private TextView remarkView;
    /**
     * Scheduled pickup time in milliseconds. It stays 0 when no future initial time was given,
     * which keeps requestFeeEstimate from running until a time is picked.
     */
    private long orderTime;
    private String cityName;
    private String userId;

    /**
     * Voucher applied to the order. It comes from the first product's default voucher or from the
     * product selection result, and is null when none applies.
     */
    private TaxiVoucherListResponse.Voucher voucher;

    /**
     * Request code for the remark screen. It defaults to 5 but can be overridden by the remark_req
     * argument. onResult tests codes 1, 2 and 3 before it, so a value equal to one of those would
     * be handled as that screen instead.
     */
    private int remarkRequestCode = 5;

    private TextView transferGuideView;
    /**
     * Must be set through enableTransferGuide before onCreateView so that initRemarkViews shows
     * the guide text.
     */
    private boolean transferGuideShown;

    /**
     * When true, the partial-pay event handler unregisters this fragment from EventManager.
     */
    private boolean waitingOrder = false;

    /**
     * When false, time and address rows are disabled and publishOrder skips the one-hour minimum
     * lead check. It must be set before onCreateView for the views to be disabled.
     */
    private boolean addressCheckable = true;

    /**
     * When true, submission events are ignored entirely here, including dismissal of the progress
     * dialog.
     */
    private boolean changeOrder = false;

    private SpecialCarPartialPayManager partialPayManager;

    private SpecialcarParticalPayViewLogicManager partialPayViewLogic;

    /**
     * Product currently chosen for the order. It is null until a successful estimate or a product
     * selection result arrives, and openProductSelection does nothing while it is null.
     */
    private Product product;

    private SpecialCarOrderPublishManager orderPublishManager;

    private ImageView couponMoreView;

    /**
     * Recreated on every successful call to requestFeeEstimate. openProductSelection takes the
     * product list from the most recent instance.
     */
    private SpecialCarProductManager productManager;

    public static SpecialCarBookOrderInfoFragment newInstance(String userId, String cityName, FavoriateAddress outset,
                                                              FavoriateAddress destination, FavoriateAddress curLoc, long initialTime) {
        // Uses remark request code 5 and a non-waiting order.
        return newInstance(userId, cityName, outset, destination, curLoc, initialTime, 5, false);
    }

    public static SpecialCarBookOrderInfoFragment newInstance(String userId, String cityName, FavoriateAddress outset,
                                                              FavoriateAddress destination, FavoriateAddress curLoc,
                                                              long initialTime, int remarkReq, boolean isWaiting) {
        SpecialCarBookOrderInfoFragment fragment = new SpecialCarBookOrderInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putSerializable("cur_loc", curLoc);
        bundle.putSerializable("outset", outset);
        bundle.putSerializable("destination", destination);
        bundle.putBoolean("is_waiting", isWaiting);
        // A time earlier than the value from TimeUtils.getNowGmt8Millis is not stored, so the
        // fragment starts with orderTime 0 and the date hint showing.
        if (initialTime >= TimeUtils.getNowGmt8Millis()) {
            bundle.putLong("initial_time", initialTime);
        }
        // Stored as a boxed Integer through putSerializable. onCreate reads it back with getInt.
        bundle.putSerializable("remark_req", remarkReq);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is read only when its key is present, so missing keys leave the field
        // defaults in place, for example remarkRequestCode 5 and orderTime 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("city_name")) {
                cityName = bundle.getString("city_name");
            }
            if (bundle.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) bundle.getSerializable("outset");
            }
            if (bundle.containsKey("destination")) {
                destinationAddress = (FavoriateAddress) bundle.getSerializable("destination");
            }

            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
            }
            if (bundle.containsKey("initial_time")) {
                orderTime = bundle.getLong("initial_time");
            }
            if (bundle.containsKey("remark_req")) {
                remarkRequestCode = bundle.getInt("remark_req");
            }
            if (bundle.containsKey("is_waiting")) {
                waitingOrder = bundle.getBoolean("is_waiting");
            }
        }

        // The publish manager is built once from the arguments. Later city changes reach it
        // through setCityName, and remark changes through its remark setters.
        orderPublishManager = new SpecialCarOrderPublishManager(cityName, userId, currentLocation);
        // Asked for the partial-pay order when submission fails with code 11007. Its answer
        // arrives as a SpecialCarPartialPayEvent.
        partialPayManager = new SpecialCarPartialPayManager("");
        partialPayViewLogic = new SpecialcarParticalPayViewLogicManager(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be created before requestFeeEstimate, which writes to the estimate views,
        // and before disableTimeAndAddressViews, which works on the inflated view.
        View view = inflater.inflate(R.layout.special_car_book_order_info_confirm_layout, container, false);

        initVoucherViews(view);

        initTimeViews(view);

        initOutsetViews(view);

        initDestinationViews(view);

        initConfirmButton(view);

        initRemarkViews(view);

        requestFeeEstimate();

        disableTimeAndAddressViews(view);

        return view;
    }

    /**
     * Applied only when addressCheckable was cleared before view creation. It disables the three
     * rows and hides their arrow icons, leaving time and addresses fixed.
     */
    private void disableTimeAndAddressViews(View view) {
        if (!addressCheckable) {
            view.findViewById(R.id.time_layout).setEnabled(false);
            view.findViewById(R.id.time_more).setVisibility(View.INVISIBLE);

            view.findViewById(R.id.outset_layout).setEnabled(false);
            view.findViewById(R.id.outset_more_begin).setVisibility(View.INVISIBLE);

            view.findViewById(R.id.destination_layout).setEnabled(false);
            view.findViewById(R.id.destination_more).setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Handles the result of productManager.estimateFee. The confirm button is re-enabled and the
     * progress indicators hidden whatever the outcome, and only the first product in the list is
     * used. On success the price (0 when null) and the value of the product's default voucher (0
     * when there is none) go to showEstimate. A failed event, a null result or an empty product
     * list shows the failure state.
     */
    public void onEventMainThread(SpecialCarProductEvent event) {
        dismissProgressDialog();
        confirmButton.setEnabled(true);
        estimateProgressBar.setVisibility(View.GONE);
        estimatingView.setVisibility(View.GONE);
        if (event.isSuccess()) {
            EstimateCarFeeResponse fees = event.getmProductInfo().getResult();
            if (fees != null) {
                List<Product> products = fees.getProducts();
                if (products != null && !products.isEmpty()) {
                    Product fastestProduct = products.get(0);
                    product = fastestProduct;
                    double estimateFee = 0;
                    if (product.getPrice() != null) {
                        estimateFee = product.getPrice().doubleValue();
                    }
                    voucher = fastestProduct.getVoucherByVid(fastestProduct.getDefaultVID());
                    double voucherValue = 0;
                    if (voucher != null) {
                        voucherValue = voucher.getValue();
                    }
                    showEstimate(estimateFee, voucherValue, fastestProduct);
                } else {
                    showEstimateFailure(false);
                }
            } else {
                showEstimateFailure(false);
            }
        } else {
            showEstimateFailure(false);
        }
    }

    /**
     * The voucher panel stays visible, but with enable false it cannot be tapped. Every caller
     * here passes false, so product selection is blocked after a failed estimate.
     */
    private void showEstimateFailure(boolean enable) {
        specialCarTypeView.setVisibility(View.GONE);
        estimateFailureView.setVisibility(View.VISIBLE);
        voucherLayout.setVisibility(View.VISIBLE);
        voucherLayout.setEnabled(enable);
        feeEstimateView.setVisibility(View.INVISIBLE);
        voucherView.setVisibility(View.INVISIBLE);
        couponMoreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored in change-order mode. On success the wait-for-acceptance screen opens. Code 11007
     * starts a partial-pay lookup for the signed-in passenger, codes 11200 and 11201 offer
     * credit-card binding, and any other code shows the server message, or a generic failure text
     * when that message is empty or the response is null.
     */
    public void onEventMainThread(SpecialCarSubmitionEvent event) {
        if (!isChangeOrder()) {
            dismissProgressDialog();
            if (event.isSuccess()) {
                openWaitForOrderAccepted(event.getOrderId());
            } else {
                ClientSendOrderResponse res = event.getResponse();
                if (res != null) {
                    if (res.getCode() == 11007) {
                        // The progress dialog stays up until
                        // onEventMainThread(SpecialCarPartialPayEvent) dismisses it.
                        showProgressDialog("");
                        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                        String passengerId = userSession.getUser().getPid();
                        partialPayManager.requestPartialPayOrder(passengerId);
                    } else if(res.getCode() == 11200 || res.getCode() == 11201){
                        showCreditCardBindDialog(event);
                    } else {
                        String msg = res.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.special_car_publish_order_failure);
                        }
                        showToast(msg);
                    }
                } else {
                    showToast(getString(R.string.special_car_publish_order_failure));
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. Its message is the error text
     * from the submission event.
     */
    private void showCreditCardBindDialog(SpecialCarSubmitionEvent event) {

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.creditcard_bind);
        builder.setPositiveButtonRes(R.string.publish_bind_creditcard_cancel);
        builder.setNegativeButtonRes(R.string.publish_bind_creditcard_ensure);
        builder.setCancelable(false);
        builder.setMessage(event.getErrMsg());
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

            // The button labelled with the cancel string does nothing in this listener.
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {

            }

            // The button labelled with the ensure string opens card binding with request code 100.
            // A RESULT_OK from that screen makes onResult call publishOrder again, which re-runs
            // every check.
            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                FragmentIntent intent = new FragmentIntent(CreditCardBindingFragment.class);
                intent.setAction("com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD");
                Bundle bundle = new Bundle();
                bundle.putBoolean("enable_sync", true);
                intent.setExtra(bundle);
                startFragmentForRequest(intent, 100);
            }
        });

        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the publish manager's remark before leaving. The userRemark and remarkIds fields are
     * not cleared, so the remark the user entered is still passed to the next screen.
     */
    public void openWaitForOrderAccepted(String orderId) {
        resetRemark();
        FragmentIntent intent = new FragmentIntent(SpecialCarWaitForOrdeAcceptedFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putSerializable("cur_loc", currentLocation);
        bundle.putSerializable("outset", outsetAddress);
        bundle.putSerializable("destination", destinationAddress);
        bundle.putSerializable("city_name", cityName);
        // The product and voucher passed on are the ones currently held, and either may be null if
        // no estimate succeeded.
        bundle.putParcelable("product", product);
        bundle.putParcelable("voucher", voucher);
        bundle.putString("user_id", userId);

        bundle.putString("userRemark", userRemark);
        bundle.putLong("remarkIds", remarkIds);

        intent.setExtra(bundle);
        intent.addFlag(100663296);
        startFragment(intent);
    }

    /**
     * Shows the replenish-bill dialog only when the event carries a response. The progress dialog
     * from the 11007 path is dismissed either way.
     */
    public void onEventMainThread(SpecialCarPartialPayEvent event) {
        if (waitingOrder) {
            // Only for waiting orders: after this, no later events from EventManager reach this
            // fragment.
            EventManager.getDefault().unregister(this);
        }
        dismissProgressDialog();
        GetPartialResponse.GetPartialPayOrderResponse response = event.getPartialPayOrderResponse();
        if (response != null) {
            partialPayViewLogic.showReplenishBillDialog(response, null, null);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);

        // Codes 1, 2 and 3 belong to outset, destination and product selection, then the remark
        // code, then 100 for card binding. Any other code is treated as a city change. Results
        // other than RESULT_OK are ignored in every branch.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                applyOutsetResult(data);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                applyDestinationResult(data);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                applyVoucherProductResult(data);
            }
        } else if (requestCode == remarkRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                applyRemarkResult(data);
            }

        } else if (requestCode == 100) {
            if(resultCode == Activity.RESULT_OK){
                publishOrder();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                handleCityChange(data);
            }
        }
    }

    private void initTimeViews(View view) {
        RelativeLayout timePanel = (RelativeLayout) view.findViewById(R.id.time_layout);
        timePanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        dateDesView = (TextView) view.findViewById(R.id.date_des_view);
        dateView = (TextView) view.findViewById(R.id.date_view);
        hourView = (TextView) view.findViewById(R.id.hour_view);
        dateHintView = (TextView) view.findViewById(R.id.date_hint_view);
        // The hint stays visible until updateOrderTime accepts a time. With orderTime 0 the call
        // below changes nothing.
        dateHintView.setVisibility(View.VISIBLE);

        updateOrderTime(orderTime);
    }

    private void initOutsetViews(View view) {
        RelativeLayout outsetPanel = (RelativeLayout) view.findViewById(R.id.outset_layout);
        outsetPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOutsetSelection();
            }
        });

        outsetView = (CheckBox) view.findViewById(R.id.outset_view);
        // With no outset argument the checkbox stays unchecked and keeps its layout text.
        if (outsetAddress != null) {
            outsetView.setChecked(true);
            outsetView.setText(outsetAddress.getMainAddr());
        }
    }

    private void initDestinationViews(View view) {
        RelativeLayout destinationPanel = (RelativeLayout) view.findViewById(R.id.destination_layout);
        destinationPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDestinationSelection();
            }
        });

        destinationView = (CheckBox) view.findViewById(R.id.destination_view);
        if (destinationAddress != null) {
            destinationView.setChecked(true);
            destinationView.setText(destinationAddress.getMainAddr());
        }
    }

    private void initVoucherViews(View view) {
        voucherLayout = (RelativeLayout) view.findViewById(R.id.special_car_voucher_layout);
        voucherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openProductSelection();
            }
        });
        // Hidden until requestFeeEstimate finds enough input to run an estimate.
        voucherLayout.setVisibility(View.GONE);
        specialCarTypeView = (TextView) view.findViewById(R.id.special_car_type);
        feeEstimateView = (TextView) view.findViewById(R.id.special_car_fee_estimate);
        voucherView = (TextView) view.findViewById(R.id.special_car_voucher);

        estimatingView = (TextView) view.findViewById(R.id.special_car_estimating);
        estimateFailureView = (TextView) view.findViewById(R.id.special_car_estimate_failure);
        estimateProgressBar = (ProgressBar) view.findViewById(R.id.special_car_estimate_progressbar);
        couponMoreView = (ImageView) view.findViewById(R.id.cupon_more);
    }

    public void setOnSubmitButtonClick(View.OnClickListener listener) {
        submitClickListener = listener;
    }

    /**
     * Requires the city to resolve to a city id. The first time a user publishes, unless marked a
     * Hongkong passenger or the product has currency code 1, a payment alert is shown first.
     * Outside that path the order goes straight to the lead-time check. The outcome comes back as
     * a SpecialCarSubmitionEvent.
     */
    public void publishOrder() {
 
        CityBean city = SpecialCarCityConfigManager.getInstance().findCityByName(cityName);
        if (city != null && city.getCityId() != null) {
            final KDPreferenceSpecialCar preference = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPereferenceSpecialCar();
            final UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            boolean isHKDPublish = product != null && product.getCurrency() == 1;
            // The alert appears while the preference flag is unset. Dismissing it through the
            // dialog's positive callback only logs an event and leaves the flag unset, so the
            // alert appears again on the next attempt.
            if (!preference.getIfSpecialCarUsed() && !session.isHongkongPassenger() && !isHKDPublish) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),
                        SpecialCarBookOrderInfoFragment.this);
                builder.setTitleRes(R.string.special_car_payment_alert_title);
                builder.setMessageRes(R.string.special_car_payment_alert_msg);
                // The positive slot gets the resource named negative and the negative slot the one
                // named positive. The publish path therefore runs from onNegativeClick.
                builder.setPositiveButtonRes(R.string.special_car_payment_alert_negative);
                builder.setNegativeButtonRes(R.string.special_car_payment_alert_positive);

                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

                    @Override
                    public void onPositiveClick(CustomAlertDialog dialog) {
                        KDUTManager.sendEvent("BNa");
                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog dialog) {
                        // The flag is stored before the lead-time check, so the alert is not shown
                        // again even if this attempt is rejected as too soon.
                        preference.setIfSpecialCarUsed(true);
                        // With addressCheckable true, the time must be at least one hour after the
                        // value from TimeUtils.getNowGmt8Millis. If that value is 10:00, an order
                        // time of 10:45 gives the toast and 11:05 publishes.
                        if (addressCheckable && orderTime < TimeUtils.getNowGmt8Millis() + TimeUnit.HOURS.toMillis(1)) {
                            showToast(getString(R.string.book_special_car_notice_order));
                        } else {
                            KDUTManager.sendEvent("BNb");
                            orderPublishManager.publishScheduledOrder(outsetAddress, destinationAddress, voucher,
                                    product, orderTime);
                            showProgressDialog(getString(R.string.special_car_publishing_order));
                        }
                    }
                });
                CustomAlertDialog dialog = builder.create();
                dialog.show();
            } else {
                
                // Same one-hour rule as the dialog path, applied when no alert is needed.
                if (addressCheckable && orderTime < TimeUtils.getNowGmt8Millis() + TimeUnit.HOURS.toMillis(1)) {
                    showToast(getString(R.string.book_special_car_notice_order));
                } else {
                    orderPublishManager.publishScheduledOrder(outsetAddress, destinationAddress, voucher, product,
                            orderTime);
                    showProgressDialog(getString(R.string.special_car_publishing_order));
                }
            }
        } else {
            showToast(getString(R.string.special_car_city_id_empty));
        }
    }

    private void initConfirmButton(View view) {
        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(submitClickListener);
        // Starts disabled. It is enabled by any product estimate event and by showEstimate with a
        // positive fee.
        confirmButton.setEnabled(false);
    }

    public void enableTransferGuide() {
        transferGuideShown = true;
    }

    private void initRemarkViews(View view) {
        remarkView = (TextView) view.findViewById(R.id.remark_view);
        remarkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remark screen is seeded with the publish manager's current server and user
                // remarks, so earlier choices show again.
                FragmentIntent intent = new FragmentIntent(SpecialCarRemarkFragment.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("order_status", true);
                bundle.putString("serverRemark", orderPublishManager.getServerRemark());
                bundle.putString("inputRemark", orderPublishManager.getUserRemark());
                intent.setExtra(bundle);
                startFragmentForRequest(intent, remarkRequestCode);
            }
        });
        if (transferGuideShown) {
            transferGuideView = (TextView) view.findViewById(R.id.tranfer_guide_textview);
            transferGuideView.setVisibility(View.VISIBLE);
        }
    }

    private void openOutsetSelection() {
        FragmentIntent intent = new FragmentIntent(SpecialCarOutsetResetFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        // Current location is always sent. The previous outset is sent as the search_word object
        // only when one exists.
        bundle.putSerializable("loc_address", currentLocation);
        if (outsetAddress != null) {
            bundle.putSerializable("search_word", outsetAddress);
        }
        intent.setExtra(bundle);
        startFragmentForRequest(intent, 1);
    }

    private void openDestinationSelection() {
        // Sends the shown text only when a destination has actually been chosen. Otherwise the
        // checkbox holds hint text and an empty word is sent.
        String searchWord = "";
        if (destinationView.isChecked()) {
            searchWord = destinationView.getText().toString();
        }
        FragmentIntent intent = new FragmentIntent(SpecialCarOrderDestinationResetFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putString("search_word", searchWord);
        intent.setExtra(bundle);
        startFragmentForRequest(intent, 2);
    }

    private void showTimePicker() {
        Bundle dataexchange = new Bundle();
        dataexchange.putInt("picker_mode", 2);
        final TimePickerDialogFragment picker = TimePickerDialogFragment.newInstance();
        picker.setType(1);
        picker.setArguments(dataexchange);
        picker.setOnTimePickListener(new TimePickerDialogFragment.OnTimePickListener() {

            // Intermediate picks are ignored. Only the final time from onPickFinished is applied.
            @Override
            public void onTimePicked(long time) {
            }

            @Override
            public void onPickFinished() {
                long time = picker.getCurrentTime();
                // updateOrderTime drops a past time, so an invalid pick leaves the previous time
                // in place.
                updateOrderTime(time);
            }
        });
        picker.show(getChildFragmentManager(), "TimePickFragment");
    }

    private void openProductSelection() {
        if (product != null) {
            // productManager is set whenever product came from an estimate, because the estimate
            // that produced the product created that manager.
            FragmentIntent intent = new FragmentIntent(SpecialCarTypeSelectionFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("city_name", cityName);
            bundle.putParcelable("product", product);
            bundle.putParcelable("voucher", voucher);
            bundle.putParcelableArrayList("product_list", productManager.getAllProduct());
            intent.setExtra(bundle);
            startFragmentForRequest(intent, 3);
        }
    }

    /**
     * Last remark ids and user text from the remark screen. They are kept apart from the publish
     * manager so openWaitForOrderAccepted can still pass them after resetRemark.
     */
    private long remarkIds;
    private String userRemark;

    private void applyRemarkResult(Intent data) {
        userRemark = data.getStringExtra("userRemark");
        // Defaults to 0 when the extra is missing. A value of 0 or less counts as no preset
        // remark.
        remarkIds = data.getLongExtra("remarkIds", 0);
        orderPublishManager.setRemarkIds(remarkIds);
        orderPublishManager.setServerRemark(data.getStringExtra("serverRemark"));
        orderPublishManager.setUserRemark(userRemark);
        // The remark button is drawn as unset only when both the text and the ids are empty.
        // Either one alone gives the highlighted style.
        if (TextUtils.isEmpty(userRemark) && remarkIds <= 0) {
            remarkView.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_nomal);
            remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked_title);
            remarkView.setTextColor(getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
        } else {
            remarkView.setBackgroundResource(R.drawable.spcar_wait_for_order_botton_single_view_sel);
            remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked);
            remarkView.setTextColor(getResources().getColor(R.color.special_voucher_item_choosed));
        }
    }

    private void resetRemark() {
        orderPublishManager.setRemarkIds(0);
        orderPublishManager.setServerRemark("");
        orderPublishManager.setUserRemark("");
        remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked_title);
        remarkView.setTextColor(getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
    }

    private void applyDestinationResult(Intent data) {
        // The destination screen returns its address under back_address, and outset selection uses
        // choosed_address. A result without the key leaves everything unchanged.
        if (data.hasExtra("back_address")) {
            destinationAddress = (FavoriateAddress) data.getSerializableExtra("back_address");
            destinationView.setText(destinationAddress.getMainAddr());
            destinationView.setChecked(true);
            requestFeeEstimate();
        }
    }

    private void applyOutsetResult(Intent data) {
        if (data.hasExtra("choosed_address")) {
            outsetAddress = (FavoriateAddress) data.getSerializableExtra("choosed_address");

            outsetView.setText(outsetAddress.getMainAddr());
            outsetView.setChecked(true);
            requestFeeEstimate();
        }
    }

    /**
     * Uses the price and voucher of the chosen product directly without a new estimate. A null
     * price counts as 0, which showEstimate displays as an estimate failure.
     */
    private void applyVoucherProductResult(Intent data) {
        voucher = data.getParcelableExtra("back_voucher");
        product = data.getParcelableExtra("back_product");
        double estimateFee = 0;
        if (product.getPrice() != null) {
            estimateFee = product.getPrice().doubleValue();
        }
        showEstimate(estimateFee, voucher != null ? voucher.getValue() : 0, product);
    }

    /**
     * A fee of 0 or less shows the failure text and hides the voucher, without enabling the
     * confirm button or the panel. A positive fee shows the amount after the voucher and enables
     * both.
     */
    private void showEstimate(double estimateFee, double voucherValue, Product product) {
        if (product != null) {
            specialCarTypeView.setText(product.getName());
            specialCarTypeView.setVisibility(View.VISIBLE);
        }
        estimateFailureView.setVisibility(View.GONE);
        couponMoreView.setVisibility(View.VISIBLE);

        if (estimateFee <= 0) {
            feeEstimateView.setText(R.string.special_car_estimate_failure);
            feeEstimateView.setTextColor(getResources().getColor(R.color.text_light_gray));
            feeEstimateView.setVisibility(View.VISIBLE);

            voucherView.setText(null);
            voucherView.setVisibility(View.GONE);
        } else {
            // A voucher worth more than the fee leaves a negative value, which is shown as 0. A
            // result of -4.5 becomes 0.
            double feeDouble = CommonFormater.subtract2(estimateFee, voucherValue);
            feeDouble = feeDouble <= 0 ? 0 : feeDouble;
            String feeEstimateStr = String.format(getString(R.string.special_car_fee_estimate_format),
                    CommonFormater.formatDouble(feeDouble));
            feeEstimateView.setText(feeEstimateStr);
            feeEstimateView.setTextColor(getResources().getColor(R.color.special_car_timely_order_confirm_green));
            feeEstimateView.setVisibility(View.VISIBLE);

            // The voucher line appears only for a positive voucher value. Otherwise it is cleared
            // and hidden.
            if (voucherValue > 0) {
                String voucherText = String.format(getString(R.string.special_car_voucher_count_part_format),
                        CommonFormater.formatDouble(voucherValue));
                voucherView.setText(voucherText);
                voucherView.setVisibility(View.VISIBLE);
            } else {
                voucherView.setText(null);
                voucherView.setVisibility(View.GONE);
            }
            confirmButton.setEnabled(true);
            voucherLayout.setEnabled(true);
            voucherLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for any request code that onResult does not recognise. Names that contain one another
     * count as the same city and change nothing, so "X" and "X City" keep the current addresses. A
     * real change clears both addresses and the estimate and disables the confirm button. No new
     * estimate is requested, because both addresses are now null.
     */
    public void handleCityChange(Intent data) {
        String newCityName = data.getStringExtra("city_name");
        if (!TextUtils.isEmpty(newCityName) && !cityName.contains(newCityName) && !newCityName.contains(cityName)) {
            // city changed: reset outset and destination
            outsetAddress = null;
            outsetView.setChecked(false);
            outsetView.setText(R.string.special_car_outset_hint);
            destinationAddress = null;
            destinationView.setChecked(false);
            destinationView.setText(R.string.special_car_destination_hint);
            cityName = newCityName;
            orderPublishManager.setCityName(cityName);
            specialCarTypeView.setVisibility(View.INVISIBLE);
            feeEstimateView.setVisibility(View.INVISIBLE);
            voucherView.setVisibility(View.INVISIBLE);

            estimatingView.setVisibility(View.GONE);
            estimateFailureView.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Runs only with both addresses, a time that is not in the past and a non-empty city name.
     * Otherwise the panel is hidden. Each run creates a new product manager for the city id, time
     * and addresses, and the result arrives in onEventMainThread(SpecialCarProductEvent).
     */
    private void requestFeeEstimate() {
        if (outsetAddress != null && destinationAddress != null && orderTime >= TimeUtils.getNowGmt8Millis()
                && !TextUtils.isEmpty(cityName)) {
            voucherLayout.setVisibility(View.VISIBLE);
            estimatingView.setVisibility(View.VISIBLE);
            estimateFailureView.setVisibility(View.GONE);
            voucherView.setVisibility(View.INVISIBLE);
            feeEstimateView.setVisibility(View.INVISIBLE);
            couponMoreView.setVisibility(View.INVISIBLE);
            specialCarTypeView.setVisibility(View.INVISIBLE);
            // getCityId returns null when the city name is not in the city configuration, and that
            // null is passed on as is.
            productManager = new SpecialCarProductManager(2, orderTime, getCityId(cityName),
                    toAddressBean(outsetAddress), toAddressBean(destinationAddress));
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            productManager.estimateFee(userId, session.getMob());
        } else {
            voucherLayout.setVisibility(View.GONE);
        }
    }

    private void updateOrderTime(long time) {
        // Times before now are ignored entirely, so labels and the estimate stay as they were. An
        // accepted time is labelled today, tomorrow, or later, and then triggers a new estimate.
        if (time >= TimeUtils.getNowGmt8Millis()) {
            orderTime = time;
            if (DateUtils.isToday(orderTime)) {
                dateDesView.setText(R.string.special_car_time_tody);
            } else if (TimeUtils.isTomorrow(orderTime)) {
                dateDesView.setText(R.string.special_car_time_tomorrow);
            } else {
                dateDesView.setText(R.string.special_car_time_after_tomorrow);
            }
            String hour = TimeUtils.formatHourMinute(orderTime);
            hourView.setText(hour);

            String date = DateUtils.formatDateTime(getAttachedActivity(), orderTime, DateUtils.FORMAT_SHOW_DATE);
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
            dateDesView.setVisibility(View.VISIBLE);
            hourView.setVisibility(View.VISIBLE);
            dateHintView.setVisibility(View.GONE);
            requestFeeEstimate();
        }
    }

    /**
     * Copies the main address, voice address, district and coordinates into the request bean. A
     * null address gives a null bean.
     */
    static AddressBean toAddressBean(FavoriateAddress address) {
        AddressBean bean = null;
        if (address != null) {
            bean = new AddressBean();
            bean.setAddr(address.getMainAddr());
            bean.setAddr2(address.getVoiceAddr());
            bean.setDistrict(address.getDistrict());
            bean.setLat(address.getLat());
            bean.setLng(address.getLng());
        }
        return bean;
    }

    /**
     * Looks up the city by name in the shared city configuration and returns null when it is not
     * found.
     */
    static Integer getCityId(final String cityName) {
        CityBean city = SpecialCarCityConfigManager.getInstance().findCityByName(cityName);
        return city != null ? city.getCityId() : null;
    }

    /**
     * Read in onCreateView and in publishOrder, so calls after view creation only affect the
     * lead-time check.
     */
    public void setAddressCheckable(boolean checkable) {
        addressCheckable = checkable;
    }

    public boolean isChangeOrder() {
        return changeOrder;
    }

    /**
     * With true set, submission events are ignored here, and the progress dialog from publishing
     * is not dismissed by this fragment.
     */
    public void setChangeOrder(boolean changeOrder) {
        this.changeOrder = changeOrder;
    }

}
