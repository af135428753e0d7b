/*
 * Builds the confirmation panel for an immediate special-car order. It reads the user, city,
 * addresses, remark request code and flags from its arguments and shows them, then asks
 * SpecialCarProductManager for a fee estimate once the view exists. The estimate arrives as a
 * SpecialCarProductEvent; the handler takes the first product and its default voucher and shows
 * the price after the voucher. The outset, destination, voucher and remark rows each open another
 * fragment for a result, and onResult routes these by request code, with a new address starting a
 * fresh estimate. Submitting goes through SpecialCarOrderPublishManager, whose
 * SpecialCarSubmitionEvent leads to the wait-for-acceptance screen, a partial-pay check, a
 * card-binding prompt or a toast.
 */
package com.mivalio.ui.special.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarPartialPayEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarProductEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarSubmitionEvent;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientSendOrderResponse;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.special.fragments.SpecialCarRemarkFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationResetFragment;
import com.mivalio.ui.special.fragments.outset.SpecialCarOrderOutsetFragment;

import java.util.concurrent.TimeUnit;

/**
 * The product, voucher, addresses and remark state live in fields shared by the estimate, result
 * and submit paths, so any of them may change what the next submission sends.
 */
public class SpecialCarTimelyOrderInfoFragment extends KDConfirmInnerFragment {

    /**
     * Request codes given to startFragmentForRequest and matched in onResult. remarkRequestCode is
     * compared after these three, so if it were set to 1, 2 or 3 the earlier branch would take
     * that result.
     */
    private static final int OUTSET_REQUEST_CODE = 1;
    private static final int DESTINATION_REQUEST_CODE = 2;
    private static final int VOUCHER_REQUEST_CODE = 3;

    /**
     * Starts at 4 and is replaced by the "remark_req" argument in onCreate; the short factory
     * always passes 4.
     */
    private int remarkRequestCode = 4;
    /**
     * A RESULT_OK under this code means a card was bound, and onResult then calls submitOrder
     * again with the current selections.
     */
    private static final int REQUEST_BIND_CREITCARD = 100;

    private CheckBox outsetCheckBox;
    private CheckBox destinationCheckBox;
    private TextView voucherView;
    private TextView feeEstimateView;
    private TextView estimateFailureView;
    private TextView carTypeView;
    private ProgressBar estimateProgress;
    private TextView remarkView;
    private TextView estimatingView;

    /**
     * 代付状态验证
     */
    private SpecialCarPartialPayManager partialPayManager;
    /**
     * Shows the replenish-bill dialog once a partial-pay order response arrives in the
     * SpecialCarPartialPayEvent handler.
     */
    private SpecialcarParticalPayViewLogicManager partialPayViewLogic;


    /**
     * Given to the publish manager and forwarded to the outset picker and the wait-for-acceptance
     * screen.
     */
    private FavoriateAddress currentLocation;

    /**
     * Default submit action. setOnSubmitButtonClick can replace it, but only before onCreateView,
     * because initConfirmButton attaches whichever listener this field holds at that moment.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // canHandleView from the base class gets the view and 500; the click is logged and the
            // order submitted only when it returns true.
            if (canHandleView(v, 500)) {
                KDUTManager.sendEvent("BDe");
                submitOrder();
            }
        }
    };

    private SpecialCarOrderPublishManager orderPublishManager;

    /**
     * Read only in initRemarkView, so showTransferGuide must run before the view is created for
     * the guide text to appear.
     */
    private boolean transferGuideShown;
    private TextView transferGuideView;
    /**
     * Applied once in onCreateView by applyAddressCheckable; changing it later does not touch a
     * view that already exists.
     */
    private boolean addressCheckable = true;
    /**
     * Comes from the book flag argument and only changes the confirm button's text.
     */
    private boolean callOrder;
    /**
     * When true, the partial-pay event handler unregisters this fragment from the event manager.
     */
    private boolean waiting=false;
    private ImageView couponMoreView;
    private RelativeLayout voucherLayout;
    private Button confirmButton;
    private FavoriateAddress outsetAddress;
    private FavoriateAddress destinationAddress;
    private String cityName;
    private String userId;

    /**
     * Selected voucher; null means none, and the fee maths then treats its value as 0.
     */
    private  TaxiVoucherListResponse.Voucher voucher;

    /**
     * Current product, set by the estimate handler to the first product or by the voucher picker
     * result. A currency of 1 lets submitOrder skip the first-use payment alert.
     */
    private Product product;
    private long remarkIds;
    private String userRemark;
    /**
     * When true, SpecialCarSubmitionEvent is ignored entirely, so no dialog is dismissed and no
     * screen is opened here.
     */
    private boolean changeOrder=false;

    /**
     * Rebuilt on every requestProductEstimate call. openVoucherSelection reads its product list,
     * which relies on the estimate request made in onViewCreated.
     */
    private SpecialCarProductManager productManager;

    /**
     * Shorter factory that uses remark request code 4 and waiting = false.
     */
    public static SpecialCarTimelyOrderInfoFragment newInstance(String userId, String cityName,
            FavoriateAddress outsetAddress, FavoriateAddress destinationAddress, FavoriateAddress currentLocation,
            boolean bookFlag) {
        return newInstance(userId, cityName, outsetAddress, destinationAddress, currentLocation, 4, bookFlag,false);
    }


    /**
     * Stores every value under the keys that onCreate reads back; the remark code is boxed into
     * the bundle and read with getInt.
     */
    public static SpecialCarTimelyOrderInfoFragment newInstance(String userId, String cityName,
                                                            FavoriateAddress outsetAddress, FavoriateAddress destinationAddress,
                                                            FavoriateAddress currentLocation, int remarkCode,
                                                            boolean bookFlag,boolean waiting) {
        SpecialCarTimelyOrderInfoFragment fragment = new SpecialCarTimelyOrderInfoFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("city_name", cityName);
        args.putBoolean(SpecialCarOrderDestinationFragment.bookFlagKey, bookFlag);
        args.putSerializable("outset", outsetAddress);
        args.putSerializable("destination", destinationAddress);
        args.putSerializable("cur_loc", currentLocation);
        args.putSerializable("remark_req",remarkCode);
        args.putBoolean("is_waiting",waiting);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only sets the flag, so it must be called before onCreateView to have any effect.
     */
    public void showTransferGuide() {
        transferGuideShown = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Each key is read only if present, so a missing one leaves the field's default, such as
        // remark code 4 or waiting false.
        if (arguments != null) {
            if (arguments.containsKey("user_id")) {
                this.userId = arguments.getString("user_id");
            }
            if (arguments.containsKey("city_name")) {
                cityName = arguments.getString("city_name");
            }
            if (arguments.containsKey("outset")) {
                this.outsetAddress = (FavoriateAddress) arguments.getSerializable("outset");
            }
            if (arguments.containsKey("destination")) {
                destinationAddress = (FavoriateAddress) arguments.getSerializable("destination");
            }
            if (arguments.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) arguments.getSerializable("cur_loc");
            }
            if (arguments.containsKey("remark_req")) {
                remarkRequestCode = arguments.getInt("remark_req");
            }
            if (arguments.containsKey(SpecialCarOrderDestinationFragment.bookFlagKey)) {
                this.callOrder = arguments.getBoolean(SpecialCarOrderDestinationFragment.bookFlagKey);
            }
            if (arguments.containsKey("is_waiting")) {
                this.waiting = arguments.getBoolean("is_waiting");
            }
            // Built from the values just read, so the publish manager keeps the city, user and
            // current location given at creation.
            orderPublishManager = new SpecialCarOrderPublishManager(cityName, userId,currentLocation);
        }
        //初始化代付状态验证
        partialPayManager = new SpecialCarPartialPayManager("");
        partialPayViewLogic = new SpecialcarParticalPayViewLogicManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init calls below fill the view fields that updateEstimate and showEstimateFailure
        // later write into.
        View contentView = inflater.inflate(R.layout.special_car_timely_order_info_comfirm_layout, container, false);

        initOutsetView(contentView);
        initConfirmButton(contentView);
        initDestinationView(contentView);
        initVoucherView(contentView);
        initRemarkView(contentView);

        // Runs after the outset and destination layouts have had their click listeners set, so
        // disabling them overrides those listeners.
        applyAddressCheckable(contentView);

        return contentView;
    }

    /**
     * When addresses are not checkable, both address rows are disabled and their arrows hidden;
     * INVISIBLE keeps the space they take up.
     */
    private void applyAddressCheckable(View contentView) {
        if (!addressCheckable) {
            contentView.findViewById(R.id.outset_layout).setEnabled(false);
            contentView.findViewById(R.id.outset_more_begin).setVisibility(View.INVISIBLE);

            contentView.findViewById(R.id.destination_layout).setEnabled(false);
            contentView.findViewById(R.id.destination_more).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The estimate is requested only here, after onCreateView, because its event handler
        // writes into the estimate views.
        requestProductEstimate();
    }

    /**
     * Each branch acts only on RESULT_OK; any other result leaves the earlier selection as it was.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

        super.onResult(requestCode, resultCode, data);

        if (requestCode == OUTSET_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                handleOutsetResult(data);
            }

        } else if (requestCode == DESTINATION_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                handleDestinationResult(data);
            }

        } else if (requestCode == VOUCHER_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                handleVoucherResult(data);
            }
        }
        else if (requestCode == remarkRequestCode) {

            if (resultCode == Activity.RESULT_OK) {
                handleRemarkResult(data);
            }
        } else if (requestCode == REQUEST_BIND_CREITCARD) {
            if (resultCode == Activity.RESULT_OK) {
                // Submits again after a card was bound, reusing the same addresses, voucher and
                // product.
                submitOrder();
            }
        }
    }

    /**
     * Takes effect only if called before onCreateView, since the button gets its listener there.
     */
    public void setOnSubmitButtonClick(View.OnClickListener onSubmitButtonClick) {
        PLog.logDebug("morning","setOnSubmitButtonClick");
        this.submitClickListener = onSubmitButtonClick;
    }

    /**
     * Checks that the city resolves to an id, then either publishes at once or first shows a
     * one-time payment alert; the result comes back as a SpecialCarSubmitionEvent.
     */
    public void submitOrder() {
        // If the city name is not in SpecialCarCityConfigManager, only a toast appears and nothing
        // is published.
        if (findCityId(cityName) == null) {
            showToast(getString(R.string.special_car_city_id_empty));
        } else {
            final KDPreferenceSpecialCar kdPereferenceSpecialCar = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                    .getKDPereferenceSpecialCar();
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            int current;
            // current is 1 only for a non-null product whose currency is 1; a null product gives
            // 0.
            if (product != null && product.getCurrency() == 1) {
                current = 1;
            } else {
                current = 0;
            }
            // The alert is skipped if the stored used flag is set, the session is a Hongkong
            // passenger, or the product currency is 1.
            if (kdPereferenceSpecialCar.getIfSpecialCarUsed() || session.isHongkongPassenger() || current == 1) {
                showProgressDialog(getString(R.string.special_car_publishing_order));
                // The progress dialog stays up until the SpecialCarSubmitionEvent handler
                // dismisses it.
                orderPublishManager.publishOrder(outsetAddress, destinationAddress, voucher, product);
            } else {
                // First-use alert: only its negative click stores the used flag and publishes; the
                // positive click just logs an event and publishes nothing.
                CustomAlertDialog.Builder build = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                build.setTitleRes(R.string.special_car_payment_alert_title);
                build.setMessageRes(R.string.special_car_payment_alert_msg);
                build.setNegativeButtonRes(R.string.special_car_payment_alert_positive);
                build.setPositiveButtonRes(R.string.special_car_payment_alert_negative);
                build.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog dialog) {
                        KDUTManager.sendEvent("BNa");
                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog dialog) {
                        KDUTManager.sendEvent("BNb");
                        // Storing the flag before publishing means later submissions skip this
                        // alert even if this one fails.
                        kdPereferenceSpecialCar.setIfSpecialCarUsed(true);
                        showProgressDialog(getString(R.string.special_car_publishing_order));
                        orderPublishManager.publishOrder(outsetAddress, destinationAddress, voucher, product);
                    }
                });
                CustomAlertDialog alertDialog = build.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Call orders get different button text; the button is otherwise enabled or disabled by the
     * estimate handlers.
     */
    private void initConfirmButton(View contentView) {
        confirmButton = (Button) contentView.findViewById(R.id.confirm_button);
        if(callOrder){
            confirmButton.setText(R.string.alipay_alert_sp_car_confirm_call);
        }
        confirmButton.setOnClickListener(submitClickListener);
    }

    private void initOutsetView(View contentView) {
        RelativeLayout outsetLayout = (RelativeLayout) contentView.findViewById(R.id.outset_layout);

        outsetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOutsetSelection();
            }
        });
        outsetCheckBox = (CheckBox) contentView.findViewById(R.id.outset_view);

        // A preset outset is shown and checked; with none the box keeps its layout defaults.
        if (outsetAddress != null) {
            outsetCheckBox.setText(outsetAddress.getMainAddr());
            outsetCheckBox.setChecked(true);
        }
    }

    private void initDestinationView(View contentView) {
        RelativeLayout destinationLayout = (RelativeLayout) contentView.findViewById(R.id.destination_layout);

        destinationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDestinationSelection();
            }
        });

        destinationCheckBox = (CheckBox) contentView.findViewById(R.id.destination_view);

        // Same preset handling as the outset; openDestinationSelection later reads the checked
        // state.
        if (destinationAddress != null) {
            destinationCheckBox.setText(destinationAddress.getMainAddr());
            destinationCheckBox.setChecked(true);
        }
    }

    /**
     * Wires the product and voucher row and caches the estimate views used by updateEstimate and
     * showEstimateFailure.
     */
    private void initVoucherView(final View contentView) {
        couponMoreView = (ImageView) contentView.findViewById(R.id.cupon_more);

        voucherLayout = (RelativeLayout) contentView.findViewById(R.id.special_car_voucher_layout);

        voucherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openVoucherSelection();
            }
        });

        // Stays disabled until an estimate arrives: updateEstimate enables it, and
        // showEstimateFailure(false) keeps it off.
        voucherLayout.setEnabled(false);

        carTypeView = ((TextView) contentView.findViewById(R.id.special_car_type));

        feeEstimateView = (TextView) contentView.findViewById(R.id.special_car_fee_estimate);

        voucherView = (TextView) contentView.findViewById(R.id.special_car_voucher);

        estimateFailureView = (TextView) contentView.findViewById(R.id.special_car_estimate_failure);
        estimateProgress = (ProgressBar) contentView.findViewById(R.id.special_car_estimate_progressbar);
        estimatingView = (TextView) contentView.findViewById(R.id.special_car_estimating);
    }

    /**
     * The remark row opens SpecialCarRemarkFragment with the publish manager's current server and
     * user remarks, so earlier input is shown again.
     */
    private void initRemarkView(View contentView) {
        remarkView = (TextView) contentView.findViewById(R.id.remark_view);

        remarkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                KDUTManager.sendEvent("BDe");

                // An extra event is logged only while the row still shows the unremarked title,
                // which handleRemarkResult and resetRemark set when no remark is chosen.
                if (getAttachedActivity().getString(R.string.wait_for_order_accepted_bottom_pannel_remarked_title)
                        .equals(remarkView.getText().toString())) {
                    KDUTManager.sendEvent("HDk");
                }

                FragmentIntent fragmentIntent = new FragmentIntent(SpecialCarRemarkFragment.class);

                Bundle extras = new Bundle();

                extras.putBoolean("order_status", true);
                extras.putString("serverRemark",
                        orderPublishManager.getServerRemark());
                extras.putString("inputRemark", orderPublishManager.getUserRemark());

                fragmentIntent.setExtra(extras);

                // The result comes back under remarkRequestCode and is handled by
                // handleRemarkResult.
                startFragmentForRequest(fragmentIntent, remarkRequestCode);

            }
        });

        // The guide text view is looked up and shown only when showTransferGuide was called
        // earlier.
        if (transferGuideShown) {
            transferGuideView = (TextView) contentView.findViewById(R.id.tranfer_guide_textview);
            transferGuideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the outset picker with the current outset as its starting value; an address returned
     * under "favoriate_address" replaces it.
     */
    private void openOutsetSelection() {
        FragmentIntent intent = new FragmentIntent(SpecialCarOrderOutsetFragment.class);
        intent.addFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putSerializable("cur_loc", currentLocation);
        bundle.putSerializable("initial_outset", outsetAddress);
        intent.setExtra(bundle);

        startFragmentForRequest(intent, OUTSET_REQUEST_CODE);
    }

    /**
     * The destination search starts from the current destination text only when the box is
     * checked, otherwise from an empty word.
     */
    private void openDestinationSelection() {

        String text;
        if (destinationCheckBox.isChecked()) {
            text = destinationCheckBox.getText().toString();
        } else {
            text = "";
        }

        FragmentIntent fragmentIntent = new FragmentIntent(SpecialCarOrderDestinationResetFragment.class);

        Bundle extras = new Bundle();
        extras.putString("user_id", userId);
        extras.putString("city_name", cityName);
        extras.putString("search_word", text);
        fragmentIntent.setExtra(extras);

        startFragmentForRequest(fragmentIntent, DESTINATION_REQUEST_CODE);
    }

    /**
     * Passes the current product, every product from the last estimate and the current voucher;
     * the picker returns "back_product" and "back_voucher".
     */
    private void openVoucherSelection() {
        FragmentIntent intent = new FragmentIntent(SpecialCarTypeSelectionFragment.class);
        Bundle extras = new Bundle();
        extras.putString("user_id", userId);
        extras.putString("city_name", cityName);
        extras.putParcelable("product", product);
        extras.putParcelableArrayList("product_list", productManager.getAllProduct());
        extras.putParcelable("voucher", voucher);
        intent.setExtra(extras);
        startFragmentForRequest(intent, VOUCHER_REQUEST_CODE);
    }

    /**
     * Does nothing when the extra is missing. Otherwise it replaces the outset, updates the box
     * and requests a new estimate for the new route.
     */
    private void handleOutsetResult(Intent data) {
        if (data.hasExtra("favoriate_address")) {
            outsetAddress = (FavoriateAddress) data.getSerializableExtra("favoriate_address");
            outsetCheckBox.setText(outsetAddress.getMainAddr());
            outsetCheckBox.setChecked(true);
            requestProductEstimate();
        }
    }

    /**
     * Same flow as the outset result, but it reads the "back_address" extra.
     */
    private void handleDestinationResult(Intent data) {
        if (data.hasExtra("back_address")) {
            destinationAddress = (FavoriateAddress) data.getSerializableExtra("back_address");
            destinationCheckBox.setText(destinationAddress.getMainAddr());
            destinationCheckBox.setChecked(true);
            requestProductEstimate();
        }
    }

    private void handleVoucherResult(Intent data) {
        // A missing voucher is allowed and counts as a value of 0 below. A missing product or
        // price counts as a price of 0.
        voucher = (TaxiVoucherListResponse.Voucher) data.getParcelableExtra("back_voucher");
        product = (Product) data.getParcelableExtra("back_product");

        //处理voucherValue为空的情况
        double voucherValue = voucher != null?voucher.getValue() : 0d;
        double price = product != null ? GreenUtil.unboxDouble(product.getPrice()) : 0d;
        // For example, price 30 and voucher 10 show an estimate of 20; a null product gives price
        // 0, which updateEstimate shows as the failure text.
        updateEstimate(price,voucherValue,product);
    }

    private void handleRemarkResult(Intent data) {
        // 只要有操作就更改为选中态
        remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked);
        userRemark = data.getStringExtra("userRemark");
        // A missing "remarkIds" extra reads as 0, and with an empty user remark the row goes back
        // to its unselected look below.
        remarkIds = data.getLongExtra("remarkIds", 0L);
        // The publish manager keeps the remark ids and both remark texts, and the next
        // publishOrder call sends them.
        orderPublishManager.setRemarkIds(remarkIds);
        orderPublishManager.setServerRemark(data.getStringExtra("serverRemark"));
        orderPublishManager.setUserRemark(userRemark);

        // The row counts as remarked when there is either user text or a positive remark id.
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

    /**
     * Clears the publish manager's remark state and restores the row's unselected text, color and
     * background.
     */
    private void resetRemark() {
        orderPublishManager.setRemarkIds(0);
        orderPublishManager.setServerRemark("");
        orderPublishManager.setUserRemark("");
        remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked_title);
        remarkView.setTextColor(getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
        remarkView.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_nomal);
    }

    /**
     * Replaces productManager with one for the current city and addresses; a null address becomes
     * a null AddressBean. TimeUnit turns 5 minutes into 300000 ms.
     */
    private void requestProductEstimate() {

        productManager = new SpecialCarProductManager(1, TimeUnit.MINUTES.toMillis(5), findCityId(cityName),
                toAddressBean(outsetAddress), toAddressBean(destinationAddress));

        UserSession userSession = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION"));
        // The estimate result comes back through the SpecialCarProductEvent handler.
        productManager.estimateFee(userId, userSession.getMob());
    }

    /**
     * Hides the estimating indicators whether the estimate worked or not.
     */
    public void onEventMainThread(SpecialCarProductEvent event) {
        estimatingView.setVisibility(View.GONE);
        estimateProgress.setVisibility(View.GONE);
        if (event.isSuccess()) {
            // Always takes the product at index 0 and overwrites any product chosen earlier.
            Product firstProduct = productManager.getProduct(0);
            product = firstProduct;
            if (firstProduct != null) {
                double price = GreenUtil.unboxDouble(firstProduct.getPrice());
                // The voucher becomes the product's default voucher, replacing any earlier choice;
                // if none matches, its value counts as 0.
                voucher = firstProduct.getVoucherByVid(firstProduct.getDefaultVID());
                double voucherValue = voucher != null? voucher.getValue(): 0d;
                updateEstimate(price, voucherValue, firstProduct);
            } else {
                // An empty product list is handled like a failed estimate, with the voucher row
                // disabled.
                showEstimateFailure(false);
            }
        } else {
            showEstimateFailure(false);
        }
    }

    /**
     * Handles the publish result only when this is not a change-order flow.
     */
    public void onEventMainThread(SpecialCarSubmitionEvent event) {
        if(!isChangeOrder()) {
            dismissProgressDialog();
            if (event.isSuccess()) {
                openWaitForAccepted(event.getOrderId());
            } else {
                ClientSendOrderResponse response = event.getResponse();
                if (response != null) {
                    int code = response.getCode();
                    // Code 11007 starts a partial-pay order request under a new progress dialog;
                    // the answer arrives as a SpecialCarPartialPayEvent.
                    if (code == 11007) {
                        showProgressDialog("");
                        partialPayManager.requestPartialPayOrder(userId);
                    } else if (code == 11201 || code == 11200) {
                        showBindCardDialog(event);//需要绑定信用卡
                    } else {
                        // The server's message is used when present, otherwise the generic
                        // publish-failure text.
                        String msg = response.getMsg();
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

    /**提示绑定信用卡*/
    private void showBindCardDialog(final SpecialCarSubmitionEvent event){
        // The dialog can't be cancelled, so the user must press a button. Only the negative button
        // opens card binding, whose RESULT_OK resubmits through onResult.
        CustomAlertDialog.Builder build = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        build.setTitleRes(R.string.creditcard_bind);
        build.setNegativeButtonRes(R.string.publish_bind_creditcard_cancel);
        build.setPositiveButtonRes(R.string.publish_bind_creditcard_ensure);
        build.setCancelable(false);
        build.setMessage(event.getErrMsg());
        build.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {

            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                FragmentIntent intent = new FragmentIntent(CreditCardBindingFragment.class);
                intent.setAction("com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD");
                Bundle args = new Bundle();
                args.putBoolean("enable_sync", true);
                intent.setExtra(args);
                startFragmentForRequest(intent, REQUEST_BIND_CREITCARD);
            }
        });
        CustomAlertDialog alertDialog = build.create();
        alertDialog.show();
    }

    /**
     * When waiting, the fragment unregisters first, so it gets no more events of any type.
     */
    public void onEventMainThread(SpecialCarPartialPayEvent event){
        if(waiting){
            EventManager.getDefault().unregister(this);
        }
        dismissProgressDialog();
        GetPartialResponse.GetPartialPayOrderResponse response = event.getPartialPayOrderResponse();
        // The replenish-bill dialog appears only for a non-null response, but the progress dialog
        // is dismissed in either case.
        if(response!=null){
            partialPayViewLogic.showReplenishBillDialog(response,null,null);
        }
    }

    /**
     * Enables the confirm button and voucher row and shows the product name when present, then
     * shows either the failure text or the price after the voucher.
     */
    private void updateEstimate(double price, double voucherValue, Product product) {
        confirmButton.setEnabled(true);
        voucherLayout.setEnabled(true);

        if (product != null) {
            carTypeView.setText(product.getName());
            carTypeView.setVisibility(View.VISIBLE);
        }

        estimateFailureView.setVisibility(View.GONE);
        couponMoreView.setVisibility(View.VISIBLE);

        // A price of zero or less is shown as an estimate failure in gray, with the voucher line
        // hidden.
        if (price <= 0) {
            feeEstimateView.setText(R.string.special_car_estimate_failure);
            feeEstimateView.setVisibility(View.VISIBLE);
            feeEstimateView.setTextColor(getResources().getColor(R.color.text_light_gray));

            voucherView.setText(null);
            voucherView.setVisibility(View.GONE);
        } else {
            // CommonFormater.subtract2 gives the difference, which is then floored at 0. For price
            // 25.5 and voucher 30 the result is -4.5, so 0 is shown.
            double realMoney = CommonFormater.subtract2(price, voucherValue);

            if (realMoney < 0) {
                realMoney = 0;
            }
            String realMoneyText = String.format(getString(R.string.special_car_fee_estimate_format),
                    CommonFormater.formatDouble(realMoney));
            feeEstimateView.setText(realMoneyText);

            feeEstimateView.setVisibility(View.VISIBLE);

            feeEstimateView.setTextColor(getResources().getColor(R.color.special_car_timely_order_confirm_green));

            // The voucher line appears only for a positive voucher value.
            if (voucherValue > 0) {
                String voucherDesc = String.format(getString(R.string.special_car_voucher_count_part_format),
                        CommonFormater.formatDouble(voucherValue));
                voucherView.setText(voucherDesc);
                voucherView.setVisibility(View.VISIBLE);
            } else {
                voucherView.setText(null);
                voucherView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The confirm button stays enabled, so an order can still be submitted without an estimate.
     * isEnable controls only the voucher row, and every call here passes false.
     */
    private void showEstimateFailure(boolean isEnable) {
        feeEstimateView.setVisibility(View.INVISIBLE);
        voucherView.setVisibility(View.INVISIBLE);

        confirmButton.setEnabled(true);
        voucherLayout.setEnabled(isEnable);
        estimateFailureView.setVisibility(View.VISIBLE);
        carTypeView.setVisibility(View.GONE);
        couponMoreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the remark first so the next order starts unremarked, then opens the wait screen with
     * the order id and every current selection.
     */
    public void openWaitForAccepted(String orderId) {
        resetRemark();
        FragmentIntent intent = new FragmentIntent(SpecialCarWaitForOrdeAcceptedFragment.class);
        intent.addFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        Bundle extras = new Bundle();
        extras.putString("order_id", orderId);
        extras.putSerializable("destination", destinationAddress);
        extras.putSerializable("outset", outsetAddress);
        extras.putSerializable("cur_loc", currentLocation);
        extras.putSerializable("city_name", cityName);
        extras.putParcelable("product", product);
        extras.putParcelable("voucher", voucher);
        extras.putString("user_id", userId);
        intent.setExtra(extras);

        // Adds CLEAR_TOP together with FORWARD_RESULT before starting the wait screen.
        intent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startFragment(intent);
    }

    /**
     * Returns null for a null address. Otherwise it copies the main address, the voice address as
     * addr2, the district, latitude and longitude.
     */
    public static AddressBean toAddressBean(FavoriateAddress favoriateAddress) {
        AddressBean bean = null;
        if (favoriateAddress != null) {
            bean = new AddressBean();
            bean.setAddr(favoriateAddress.getMainAddr());
            bean.setAddr2(favoriateAddress.getVoiceAddr());
            bean.setDistrict(favoriateAddress.getDistrict());
            bean.setLat(favoriateAddress.getLat());
            bean.setLng(favoriateAddress.getLng());
        }
        return bean;
    }

    /**
     * Returns null when the config has no city with this name, and submitOrder treats that as a
     * missing city id.
     */
    public static Integer findCityId(String cityName) {
        CityBean findCityByName = SpecialCarCityConfigManager.getInstance().findCityByName(cityName);
        return findCityByName != null ? findCityByName.getCityId() : null;
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    public void setAddressCheckable(boolean addressCheckable) {
        this.addressCheckable = addressCheckable;
    }

    /**
     * When true, the SpecialCarSubmitionEvent handler does nothing.
     */
    public boolean isChangeOrder() {
        return changeOrder;
    }

    public void setChangeOrder(boolean changeOrder) {
        this.changeOrder = changeOrder;
    }
}
