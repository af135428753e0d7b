/*
 * Confirmation screen for an immediate drive order. It takes the pickup and destination addresses
 * from its arguments, asks for a fare estimate and a voucher list, and redraws the fee and voucher
 * labels when the matching event handlers run. The confirm button builds a DriveSendOrderInfo and
 * sends it. The DriveSendorderEvent handler then either records the new order and opens the
 * waiting page, or, on one error code, starts a chain through the DriveOverDueResponse and
 * OrderUpdateEvent handlers that ends in a pay-now dialog. The addresses, prePriceResponse and
 * overDueOrder fields are shared by the click paths and these handlers.
 */
package com.mivalio.ui.drive.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.DriveOrderStartTime;
import com.mivalio.biz.domain.DriveSendOrderInfo;
import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.biz.drive.homepage.DriveConfirmBizManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.biz.drive.payment.DriveVoucherManager;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.drive.DrivePrePriceEvent;
import com.mivalio.bridge.eventbus.drive.DriveSendorderEvent;
import com.mivalio.bridge.eventbus.drive.DriveVoucherRefreshEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.DriveOverDueResponse;
import com.mivalio.bridge.http.drive.response.DrivePrePriceResponse;
import com.mivalio.bridge.http.drive.response.DriveSendOrderResponse;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.drive.fragments.DriveJumpIntentManager;
import com.mivalio.ui.drive.fragments.DriveOrderOutsetFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationResetFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.utils.FastClickTimeUtils;

import java.util.Calendar;

/**
 * Handlers for sends and order updates act only when the event carries this fragment's TAG, so
 * replies meant for other screens leave it untouched.
 */
public class DriveTimelyOrderConfirmFragment extends KDBasePublishFragment {
    /**
     * Serves as the key passed to the biz manager and to sendOrder, and as the value matched
     * against DriveSendorderEvent.getFragmentTag() and OrderUpdateEvent.action.
     */
    public static final String TAG = DriveTimelyOrderConfirmFragment.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * creation and after destruction.
     */
    private static DriveTimelyOrderConfirmFragment instance;

    private String userId;
    private String cityName;
    private FavoriateAddress outsetAddress;
    private FavoriateAddress destinationAddress;

    private DriveConfirmBizManager bizManager;

    private boolean showDestinationAnimation = false;

    /**
     * Null means either no estimate has arrived yet or the estimate was cleared for a new request.
     * While it is null, the voucher detail page cannot be opened and the fee label shows the
     * failure text.
     */
    private DrivePrePriceResponse prePriceResponse;

    private CheckBox outsetView;
    private CheckBox destinationView;
    private TextView voucherTypeView;
    private TextView feeEstimateView;
    private TextView totalView;
    private TextView tagView;
    private ImageView outsetMoreView;

    private int priceState = 0;
    /**
     * Filled by the DriveOverDueResponse handler. The OrderUpdateEvent handler builds its dialog
     * only while this is non-null.
     */
    private DriveOverDueResponse.DriveOverDue overDueOrder;
    /**
     * Starts as an empty string. While it is empty or null, the overdue dialog keeps whatever
     * message its layout already holds.
     */
    private String overDueAlertMsg = "";
    private FavoriateAddress currentLocation;

    private int voucherState = 0;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (FastClickTimeUtils.isFastDoubleClick()) {
                PLog.logError(TAG, "isFastDoubleClick return -> " + msg.arg1);
            } else {
                PLog.logDebug(TAG, "test sendRequest from handler success -> " + msg.arg1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static reference is published before the arguments are read, so getInstance can
        // return this fragment even while its fields are still being filled.
        instance = this;
        bizManager = new DriveConfirmBizManager(TAG);

        // A missing key leaves its field null. With no outset or destination, requestFarePredict
        // returns at once and the confirm button shows the failure toast instead of sending.
        Bundle bundle = this.getArguments();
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
            if (bundle.containsKey("extra_destination_animation")) {
                showDestinationAnimation = bundle.getBoolean("extra_destination_animation");
            }
        }

        // Runs before onCreateView, so no views exist yet. This is why resetPrePriceViews checks
        // every view for null.
        requestFarePredict();

        loadVouchers();

    }

    /**
     * Asks for vouchers only when drive user info is stored, using that user's pid. With no user,
     * nothing is requested and the voucher label keeps its current text. The FAIL retry click also
     * comes through here.
     */
    private void loadVouchers() {
        KDPreferenceDrive kdPreferenceDrive = ((KDPreferenceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive();
        KDPreferenceDrive.DdUser user = kdPreferenceDrive.getUserInfo();
        if (user != null) {
            DriveVoucherManager.getInstance().requestVoucherList(user.getPid(), getAttachedActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup calls assign the view fields that the event handlers later write to.
        // setupVoucherLayout is what assigns the fee, total, tag and arrow views.
        View root = inflater.inflate(R.layout.drive_timely_order_confirmation, container, false);

        setupSlidingLayout(root);
        setupOutsetLayout(root);
        setupConfirmButton(root);
        setupDestinationLayout(root);
        setupVoucherLayout(root);

        KDUTManager.sendPageView("Drive_Confirm");
        return root;
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> clazz) {
        super.onPaused(clazz);
    }

    @Override
    public void onResult(int componentId, int resultCode, Intent resultIntent) {
        super.onResult(componentId, resultCode, resultIntent);

        if (componentId == 1) {
            if (resultCode == Activity.RESULT_OK) {
                onOutsetResult(resultIntent);
            }
        } else if (componentId == 2) {
            if (resultCode == Activity.RESULT_OK) {
                onDestinationResult(resultIntent);
            }
        } else if (componentId == 3) {
            if (resultCode == Activity.RESULT_OK) {
                onDetailResult(resultIntent);
            }
        }
    }

    private void setupConfirmButton(View root) {
        Button btnConfirm = (Button) root.findViewById(R.id.confirm_button);
        KDPreferenceManager mgr = (KDPreferenceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        final KDPreferenceDrive drivePerence = mgr.getKDPreferenceDrive();
        // The first-time tag stays visible until the preference flag is set on the first tap that
        // passes both guards.
        if (!drivePerence.isDriveSendTagisShowed()) {
            showFirstTag(root);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard comes first, so a quick second tap only shows a toast and
                // never sends a duplicate order.
                if (FastClickTimeUtils.isFastDoubleClick()) {
                    PLog.logError(TAG, "isFastDoubleClick return ");
                    ToastUtils.showToast(getAttachedActivity(), R.string.drive_confirm_frequent);
                } else if (outsetAddress == null || destinationAddress == null) {
                    showToast(getResources().getString(R.string.drive_sendorder_fail));
                } else {
                    // The progress dialog stays up until the DriveSendorderEvent handler dismisses
                    // it.
                    showProgressDialog(getResources().getString(
                            R.string.drive_sendorder_sending));
                    sendOrder();
                    KDUTManager.sendEvent("dde");

                    // The flag is set as soon as a send starts, whatever the server later answers,
                    // so the tag is not shown again on later visits.
                    if (!drivePerence.isDriveSendTagisShowed()) {
                        drivePerence.setDriveSendTagisShowed(true);
                    }
                }
            }
        });
    }


    /**
     * The tag links to the drive service agreement page opened in a web view.
     */
    private void showFirstTag(View view) {
        TextView tagView = (TextView) view.findViewById(R.id.drive_timely_order_confirmation_firsttag);
        tagView.setVisibility(View.VISIBLE);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentIntent fragmentIntent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriveServiceAgreementURL());
                startFragment(fragmentIntent);

                KDUTManager.sendEvent("ddo");
            }
        });
    }

    private void setupOutsetLayout(View root) {
        RelativeLayout outsetLayout = (RelativeLayout) root.findViewById(R.id.outset_layout);
        outsetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOutsetPage();
                KDUTManager.sendEvent("ddb");
            }
        });

        outsetView = (CheckBox) root.findViewById(R.id.outset_view);

        // The checked state marks that an address is chosen. Without an outset from the arguments,
        // the box keeps its layout text and stays unchecked.
        if (outsetAddress != null) {
            outsetView.setChecked(true);
            outsetView.setText(outsetAddress.getMainAddr());
        }
    }

    private void setupDestinationLayout(View root) {
        final RelativeLayout destinationLayout = (RelativeLayout) root.findViewById(R.id.destination_layout);
        destinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDestinationPage();
                KDUTManager.sendEvent("ddc");
            }
        });

        destinationView = (CheckBox) root.findViewById(R.id.destination_view);
        if (destinationAddress != null) {
            destinationView.setText(destinationAddress.getMainAddr());
            destinationView.setChecked(true);
        }

    }

    /**
     * Beyond wiring the click, this assigns the views that the fare logic updates. The right-side
     * arrow starts invisible and the original-price line starts gone, and both stay hidden until
     * an estimate is drawn.
     */
    private void setupVoucherLayout(View root) {
        RelativeLayout voucherLayout = (RelativeLayout) root.findViewById(R.id.drive_voucher_layout);
        voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoucherDetail();
                KDUTManager.sendEvent("ddd");
            }
        });
        voucherTypeView = (TextView) root.findViewById(R.id.voucher_type);
        feeEstimateView = (TextView) root.findViewById(R.id.drive_fee_estimate);
        outsetMoreView = (ImageView) root.findViewById(R.id.outset_more);
        outsetMoreView.setVisibility(View.INVISIBLE);
        totalView = (TextView) root.findViewById(R.id.drive_total);
        totalView.setVisibility(View.GONE);
        tagView = (TextView) root.findViewById(R.id.drive_timely_order_confirm_tag);

    }

    /**
     * The current location goes in as both cur_loc and initial_outset. The chosen outset goes in
     * as favoriate_address, and the result returns under request code 1.
     */
    private void openOutsetPage() {
        FragmentIntent fragmentIntent = new FragmentIntent(DriveOrderOutsetFragment.class);
        fragmentIntent.addFlag(33554432);

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putSerializable("cur_loc", currentLocation);
        bundle.putSerializable("initial_outset", currentLocation);
        bundle.putSerializable("favoriate_address", outsetAddress);

        fragmentIntent.setExtra(bundle);
        startFragmentForRequest(fragmentIntent, 1);
    }

    private void openDestinationPage() {
        // Whatever the destination box currently shows becomes the search word, even if that is
        // still the layout's placeholder text.
        String searchWord = destinationView.getText().toString();
        FragmentIntent fragmentIntent = new FragmentIntent(DriveOrderDestinationResetFragment.class);

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putString("search_word", searchWord);

        fragmentIntent.setExtra(bundle);
        startFragmentForRequest(fragmentIntent, 2);
    }

    /**
     * A tap is ignored while no estimate is held, for example right after a new fare request has
     * cleared it.
     */
    private void openVoucherDetail() {
        if (prePriceResponse != null) {
            FragmentIntent fragmentIntent = new FragmentIntent(DriveConfirmDetailFragment.class);


            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("city_name", cityName);
            bundle.putSerializable("detail", prePriceResponse);

            fragmentIntent.setExtra(bundle);
            startFragmentForRequest(fragmentIntent, 3);
        }
    }

    /**
     * Only a result carrying favoriate_address replaces the outset. The fare is then asked for
     * again because the estimate depends on both ends of the trip.
     */
    private void onOutsetResult(Intent resultIntent) {
        if (resultIntent.hasExtra("favoriate_address")) {
            //修改了出发点
            outsetAddress = (FavoriateAddress) resultIntent
                    .getSerializableExtra("favoriate_address");
            outsetView.setText(outsetAddress.getMainAddr());
            outsetView.setChecked(true);
            requestFarePredict();
        }
    }

    /**
     * The destination page answers under back_address, a different key from the outset page's
     * favoriate_address.
     */
    private void onDestinationResult(Intent resultIntent) {
        if (resultIntent.hasExtra("back_address")) {
            destinationAddress = (FavoriateAddress) resultIntent
                    .getSerializableExtra("back_address");
            destinationView.setText(destinationAddress.getMainAddr());
            destinationView.setChecked(true);
            requestFarePredict();
        }
    }

    /**
     * Returning from the detail page only redraws from the held estimate and the voucher manager's
     * current voucher; no new fare request is made.
     */
    private void onDetailResult(Intent resultIntent) {
        if (resultIntent != null) {
            refreshFeeDisplay();
        }
    }

    /**
     * The response is stored even when it is null, so a failed estimate is drawn as the failure
     * text.
     */
    public void onEventMainThread(DrivePrePriceEvent event) {
        //价格预测
        prePriceResponse = event.getResponse();
        refreshFeeDisplay();
    }

    /**
     * Clearing prePriceResponse blocks the detail page until a new estimate arrives. The labels
     * show loading text or empty text while the request is pending.
     */
    private void resetPrePriceViews() {
        prePriceResponse = null;
        if (feeEstimateView != null) {
            feeEstimateView.setVisibility(View.VISIBLE);
            feeEstimateView.setText(R.string.orderinfoverify_load_fare_predict);
        }

        if (tagView != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText("");
        }

        if (voucherTypeView != null) {
            voucherTypeView.setVisibility(View.VISIBLE);
            voucherTypeView.setText("");
        }
        if (totalView != null) {
            totalView.setVisibility(View.VISIBLE);
            totalView.setText("");
        }
        if(outsetMoreView != null){
            outsetMoreView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until both addresses are known.
     */
    private void requestFarePredict() {
        if (outsetAddress == null || destinationAddress == null) {
            return;
        }
        resetPrePriceViews();
        // Both outsetAddress and destinationAddress are non-null here, since the method returns
        // early otherwise; onCreate and the result handlers may call it with one still unset.
        bizManager.requestPrePrice(outsetAddress.getLat(), outsetAddress.getLng(), destinationAddress.getLat(), destinationAddress.getLng());
    }

    /**
     * Example: an estimate of 50 with a NOMAL voucher of 20 shows a struck-through original price
     * of 50 and an estimate of 30. With a voucher of 80, the voucher label is capped at 50 and 50
     * − 80 = −30 is raised to 0. For any other voucher status the original-price line is hidden
     * and the estimate equals the total.
     */
    private void refreshFeeDisplay() {

        // Runs before the null check, so the voucher label is refreshed even when the fare request
        // failed.
        boolean needRefreshLayout = updateVoucherStatus();

        // Any exception is only logged, which can leave the views partly updated.
        try {
            // response为null，表示拉取数据失败
            if (prePriceResponse == null) {
                feeEstimateView.setText(R.string.drive_confirm_fee_fail);//获取费用失败
                totalView.setVisibility(View.GONE); //隐藏原价
                outsetMoreView.setVisibility(View.INVISIBLE);
                return;
            }
            outsetMoreView.setVisibility(View.VISIBLE);
            double resultFare = 0.0f; //本此总花费
            double originalPriceFare = 0.0f; //总价格
            double feeEstimateValue = 0f;

            DriveVoucherListResponse.VoucherDO voucherDO = DriveVoucherManager.getInstance().getCurrentVoucher();

            // The base price is always the server's total money. Only the shown estimate is
            // reduced by a voucher.
            originalPriceFare = prePriceResponse.getTotalMoney();
            // Only the NOMAL voucher status returns true here. Every other status hides the
            // original price and shows the full total.
            if (needRefreshLayout) {
                totalView.setVisibility(View.VISIBLE); //显示原价
                //有代金券
                if (voucherDO != null && !(voucherDO.getMoney() < 0)) {
                    originalPriceFare = prePriceResponse.getTotalMoney();
                    totalView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    totalView.getPaint().setAntiAlias(true); //抗锯齿

                    totalView.setTextColor(getResources().getColor(
                            R.color.font_color_light_grey));
                    String yuan = getResources().getString(R.string.yuan);
                    totalView.setText(getString(R.string.drive_voucher_original_price_label)
                            +
                            FeeUtils.formatFee(originalPriceFare) + yuan);
                } else {
                    totalView.setVisibility(View.GONE); //隐藏原价
                }

                if (voucherDO != null && !(voucherDO.getMoney() < 0)) {
                    feeEstimateValue = originalPriceFare - voucherDO.getMoney();
                } else {
                    feeEstimateValue = originalPriceFare;
                }
                // Keeps a voucher larger than the fare from producing a negative estimate.
                feeEstimateValue = feeEstimateValue < 0.0 ? 0.0 : feeEstimateValue;

            } else {
                totalView.setVisibility(View.GONE); //隐藏原价
                feeEstimateValue = originalPriceFare;
            }

            resultFare = feeEstimateValue;
            feeEstimateView.setText(getResources().getString(
                    R.string.drive_feeestimate_label)
                    + FeeUtils.formatFee(resultFare)
                    + getResources().getString(R.string.yuan));

            // An empty memo leaves the tag as it is, which after resetPrePriceViews means empty
            // text.
            if (tagView != null) {
                String memo = prePriceResponse.getMemo();
                if (!TextUtils.isEmpty(memo)) {
                    tagView.setText(memo);
                }
            }
        } catch (Exception e) {
            PLog.logError(TAG, "resetPrePriceLayout e--> " + e.getMessage());
        }
    }

    /**
     * 根据代金券的状态，配置代金券z类型
     */
    private boolean updateVoucherStatus() {
        // Sets the voucher label for the manager's current status and returns whether a voucher
        // discount may apply. Only the NOMAL branch returns true, including when it has no usable
        // voucher.
        DriveVoucherListResponse.VoucherDO voucherDO = DriveVoucherManager
                .getInstance().getCurrentVoucher();
        // Made unclickable on every call, so the retry listener works only while the status is
        // FAIL. The listener itself is not removed.
        voucherTypeView.setClickable(false);
        boolean needRefreshLayout = false;
        switch (DriveVoucherManager.getInstance().getDriveVoucherStatus()) {
            case EMPTY:
                voucherTypeView.setText("");
                break;
            case NOTUSED:
                voucherTypeView.setText(R.string.drive_voucher_status_notuse);
                break;
            case UNAVAILABLE:
                voucherTypeView.setText(R.string.drive_voucher_status_unable);
                break;
            case FAIL:
                voucherTypeView.setText(R.string.drive_voucher_status_fail);
                voucherTypeView.setClickable(true);
                voucherTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry shows loading text and reloads vouchers. The label is redrawn
                        // when the voucher refresh event calls refreshFeeDisplay.
                        voucherTypeView.setText(R.string.drive_cupon_loading);
                        loadVouchers();
                    }
                });
                break;
            case NOMAL:
                // A NOMAL status with no voucher, or with negative money, shows the not-used text
                // but still returns true. refreshFeeDisplay then shows the full total with no
                // strike-through.
                if (voucherDO == null || voucherDO.getMoney() < 0) {
                    //							代金券
                    voucherTypeView.setText(R.string.drive_voucher_status_notuse);
                    needRefreshLayout = true;
                    totalView.setVisibility(View.GONE); //隐藏原价
                } else {
                    double scratchDouble = voucherDO.getMoney();
                    if (prePriceResponse != null) {
                        double total = prePriceResponse.getTotalMoney() ;
                        // The label never promises more than the fare: a voucher of 80 on a total
                        // of 50 reads as 50. With no estimate held, the full voucher money is
                        // shown.
                        if (scratchDouble > total) {
                            scratchDouble = total;
                        }
                    }
                    voucherTypeView.setText(getString(R.string.drive_voucher_label) + FeeUtils.formatFee(scratchDouble)
                            + getString(R.string.yuan));
                    needRefreshLayout = true;
                }

                break;
        }
        return needRefreshLayout;
    }

    /**
     * Called only after the confirm button has checked both addresses for null. The passenger id
     * comes from the shared order info, and the payload is posted by the biz manager under this
     * fragment's TAG.
     */
    private void sendOrder() {
        PLog.logDebug(TAG, "sendOrderRequest: " + System.currentTimeMillis());
        Passenger passenger = OrderInfoManager.getInstance().getPassenger();
        // Zero is sent as the voucher id when no voucher is selected.
        long voucherId = 0;
        if (DriveVoucherManager.getInstance().getCurrentVoucher() != null) {
            voucherId = DriveVoucherManager.getInstance().getCurrentVoucher().
                    getVoucherId();
        }
        final DriveSendOrderInfo orderInfo = new DriveSendOrderInfo();
        orderInfo.setEndLat(destinationAddress.getLat());
        orderInfo.setEndLng(destinationAddress.getLng());
        // Null address strings are sent as empty strings.
        orderInfo.setEndPoiAddress(nullToEmpty(destinationAddress.getVoiceAddr()));
        orderInfo.setEndPoiName(nullToEmpty(destinationAddress.getMainAddr()));
        orderInfo.setOtherFee(0.0);
        orderInfo.setPid(passenger.id);
        orderInfo.setStartLat(outsetAddress.getLat());
        orderInfo.setStartLng(outsetAddress.getLng());
        orderInfo.setStartPoiAddress(nullToEmpty(outsetAddress.getVoiceAddr()));
        orderInfo.setStartPoiName(nullToEmpty(outsetAddress.getMainAddr()));
        orderInfo.setVoucherId(voucherId);

        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The publish position comes from the last stored location. When none is stored, the
        // publish coordinates are left unset.
        KDLatLng latLng = kdPreferenceManager.getKDPreferenceDefault().getLastLatLng();
        if(latLng != null) {
            orderInfo.setPublishLat(latLng.getLat());
            orderInfo.setPublishLng(latLng.getLng());
        }

        bizManager.sendOrder(TAG, orderInfo);
    }

    private String nullToEmpty(String in) {
        if (in == null) {
            return "";
        }
        return in;
    }

    /**
     * The progress dialog is dismissed before the tag check, so a send event for any tag closes
     * it.
     */
    public void onEventMainThread(DriveSendorderEvent event) {
        dismissProgressDialog();
        if (TAG.equals(event.getFragmentTag())) {
            final DriveError error = event.getDriveError();
            if (error != null) {
                // This one error code starts a fetch of overdue orders instead of showing a toast.
                // The DriveOverDueResponse handler below consumes that result.
                if (error.getCode() == 170000) {
                    DriveAccountManager.getInstance().getOverDueOrders();
                } else {
                    ToastUtils.showToast(getAttachedActivity(), "" + error.getMsg());
                }
            } else {
                final DriveSendOrderResponse response = event.getResponse();
                final DriveSendOrderInfo orderInfo = event.getOrderInfo();
                if (response != null && orderInfo != null) {
                    int status = response.getStatus();
                    // A non-zero status means the order was not placed, and the server's toast
                    // text is shown.
                    if (status != 0) {
                        showToast("" + response.getToast());
                    } else {
                        //下单成功
                        Order order = new Order(response.getOid());
                        order.startLat = orderInfo.getStartLat();
                        order.startLng = orderInfo.getStartLng();
                        order.endLat = orderInfo.getEndLat();
                        order.endLng = orderInfo.getEndLng();

                        order.orderId = response.getOid();
                        order.passengerId = orderInfo.getPid();

                        order.sendTime = response.getPbTime();

                        KDPreferenceManager manager= (KDPreferenceManager) BridgeFactory.get(
                                "com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                        KDPreferenceDrive kdPreferenceDrive = manager.getKDPreferenceDrive();
                        // The start time saved is the device clock at the moment of success,
                        // paired with the new order id.
                        kdPreferenceDrive.setDriveOrderStartTime(new DriveOrderStartTime(System.currentTimeMillis(), order.orderId));

                        OrderInfoManager.getInstance().newOrder(order);

                        FragmentIntent fragmentIntent = new FragmentIntent(WaitingForOrderAcceptFragment.class);
                        fragmentIntent.addFlag(100663296);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_key_sendorder", orderInfo);
                        bundle.putBoolean("extra_return_homepage", true);

                        fragmentIntent.setExtra(bundle);
                        startFragment(fragmentIntent);

                        // Addresses are stored after the waiting page has already been started.
                        saveFavoriteAddresses(orderInfo);
                    }
                } else {
                    showToast(getResources().getString(R.string.drive_sendorder_fail));
                }
            }
        }
    }

    /**
     * Changes the fragment's own address objects before storing them, marking the outset as type 1
     * and the destination as type 2. Only the destination gets an update time. Each address is
     * stored under its own city, but the sync uses the screen's cityName.
     */
    private void saveFavoriteAddresses(DriveSendOrderInfo orderInfo) {
        FavoriateAddressManager mgr = FavoriateAddressManager.getInstance();
        outsetAddress.setUserId(userId);
        outsetAddress.setAddrType(1);
        mgr.saveOutsetAddress(userId, outsetAddress.getCity(), outsetAddress);
        destinationAddress.setUserId(userId);
        destinationAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());
        destinationAddress.setAddrType(2);
        mgr.saveDestinationAddress(userId, destinationAddress.getCity(), destinationAddress);
        mgr.syncAddresses(userId, cityName);
    }

    /**
     * Redraws first, then reports any voucher error as a toast. After a failed load,
     * updateVoucherStatus will have shown the FAIL text and enabled retry.
     */
    public void onEventMainThread(DriveVoucherRefreshEvent event) {
        //代金券更新
        refreshFeeDisplay();
        PLog.logDebug(TAG, "DriveVoucherRefreshEvent");
        DriveError error = event.getDriveError();
        if (error != null) {
            ToastUtils.showToast(getAttachedActivity(), "" + error.getMsg());
        }
    }

    public void onEventMainThread(OrderUpdateEvent event) {
        //有欠费的订单，跳转到支付页面
        if (!TextUtils.isEmpty(event.action) && event.action.equals(TAG)) {
            final Order order = event.order;
            // A dialog appears only when both the fetched order and the overdue record exist. With
            // either missing, nothing is shown.
            if (order != null && overDueOrder != null) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), new CustomAlertDialogDisplayTransListener() {
                    @Override
                    public void onShow(CustomAlertDialog customAlertDialog) {

                    }

                    @Override
                    public void onDismiss(CustomAlertDialog customAlertDialog) {
                        KDUTManager.sendEvent("ddm");
                    }
                });
                builder.setShowExitButton(true);
                LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
                View dialogContentView = inflater.inflate(R.layout.drive_overdue_dialog_content, null);

                TextView msgView = (TextView) dialogContentView.findViewById(R.id.drive_overdue_alert_msg);
                TextView timeView = (TextView) dialogContentView.findViewById(R.id.dirve_overdue_dialog_content_time);
                TextView moneyView = (TextView) dialogContentView.findViewById(R.id.dirve_overdue_dialog_content_money);


                builder.setCustomView(dialogContentView);

                // Only the negative button gets a label, the pay action. Its click opens the jump
                // page for the overdue order, and nothing opens if no intent is produced.
                builder.setNegativeButtonRes(R.string.drive_dialog_overdue_pay);
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog customAlertDialog) {

                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog customAlertDialog) {
                        FragmentIntent fragmentIntent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(order, getAttachedActivity(),false);
                        if (fragmentIntent != null) {
                            fragmentIntent.addFlag(33554432);
                            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            startFragment(fragmentIntent);
                        }


                    }
                });

                // The order time is read in milliseconds using the device's default time zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(overDueOrder.getOrderTime());

                // Calendar months start at 0, so 1 is added. For example, an order at 9:05 on the
                // third day of the fourth month displays as 4 plus month label, 3 plus day label,
                // four spaces, then 09:05.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);

                // Hours and minutes below 10 get a leading zero, since the values come straight
                // from Calendar as integers.
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    hour = "0" + hour;
                }

                String min = "" + calendar.get(Calendar.MINUTE);
                if (calendar.get(Calendar.MINUTE) < 10) {
                    min = "0" + min;
                }
                if(overDueAlertMsg != null && !overDueAlertMsg.isEmpty()){
                    msgView.setText(overDueAlertMsg);
                }
                timeView.setText(month
                        + getString(R.string.date_month)
                        + day
                        + getString(R.string.date_day)
                        + "    "
                        + hour + ":" + min);

                // The stored amount is divided by 100 before formatting, so 2550 is formatted as
                // 25.5.
                moneyView.setText(FeeUtils.formatFee(overDueOrder.getAccuredMoney() / 100.0));

                builder.show();


            }

        }
    }

    /**
     * 获取订单未支付事件，询问是否要去支付
     */
    public void onEventMainThread(DriveOverDueResponse event) {
        // A response without an unpaid order is ignored. Otherwise the order and its alert text
        // are kept for the dialog, and the order detail is requested under TAG.
        if (event != null && event.unPayed != null) {
            overDueOrder = event.unPayed;
            overDueAlertMsg = overDueOrder.getAlertMsg();
            OrderInfoManager.getInstance().queryOrderDetail(TAG, overDueOrder.getOrderId());
        }
    }


    private void setupSlidingLayout(View root) {
        SlidingLayout slidingLayout = (SlidingLayout) root.findViewById(R.id.sliding_layout);
        // Sliding the layout away hides the keyboard and then goes back, the same as leaving the
        // screen.
        slidingLayout.setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout slidingLayout) {
                hideSoftInput();
                navigateBack();
                KDUTManager.sendEvent("dda");
            }
        });
    }


    /**
     * Returns the live fragment, or null when none has been created or the last one was destroyed.
     */
    public static DriveTimelyOrderConfirmFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference here keeps getInstance from handing out a destroyed
        // fragment.
        instance = null;
    }

}
