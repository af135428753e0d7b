/*
 * Shows a taxi order while it waits for a driver, and reacts to every way that wait can end.
 * onViewCreated builds the map overlays and views, then loadOrderFromDb reads the local order row
 * and calls initOrderUi. initOrderUi starts three timers: a one-shot nearby-taxi request, a
 * repeating order-status poll and a one-second countdown that reveals taxis and counts elapsed
 * seconds toward expiry. Pushes, distribution results and special-car submissions arrive as events
 * at the inner UserSessionEventActionManager, which changes the same fields as the timers.
 * Cancelling goes through sendCancelOrderRequest, whose follow-up is chosen by cancelAction:
 * resend the taxi order, move it to a special car, or cancel outright. Once accepted,
 * handleOrderAccepted stops everything and opens OrderInfoFragment.
 */
package com.mivalio.ui.taxi.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.domain.RemarkFragmentData;
import com.mivalio.biz.managers.SpecialcarParticalPayViewLogicManager;
import com.mivalio.biz.managers.WaveCircleManager;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.SpecialCarOrderPublishManager;
import com.mivalio.biz.special.managers.SpecialCarProductManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.taxi.common.TaxiClientConfigManager;
import com.mivalio.biz.taxi.homepage.SpecialCarPartialPayManager;
import com.mivalio.biz.taxi.managers.TaxiTextOrderDistributionManager;
import com.mivalio.biz.taxi.managers.TaxiVoiceOrderDistributionManager;
import com.mivalio.biz.taxi.managers.WaitForOrderAcceptedManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.agoo.Notifier;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderConfig;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.MsgflowPushResponseEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarPartialPayEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarProductEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarSubmitionEvent;
import com.mivalio.bridge.eventbus.specialcar.TaxiOrderTimeOutEventForOtherPages;
import com.mivalio.bridge.eventbus.taxi.CarPoolSuggestionEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderAcceptedEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderAcceptedForOtherPagesEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderExpiredEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderViaOrderEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiVoiceDistributionEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.NearbySpecialCarCountRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientSendOrderResponse;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;
import com.mivalio.bridge.http.specialcar.response.NearbySpecialCarCountResponse;
import com.mivalio.bridge.http.specialcar.response.OrderRelatedEntranceConfigResp;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.taxi.request.AddCarPoolingRequest;
import com.mivalio.bridge.http.taxi.request.AddPriceRequest;
import com.mivalio.bridge.http.taxi.request.CancelOrderRequest;
import com.mivalio.bridge.http.taxi.request.CheckOrderStatusRequest;
import com.mivalio.bridge.http.taxi.request.NearByTaxiRequest;
import com.mivalio.bridge.http.taxi.response.AddPriceResponse;
import com.mivalio.bridge.http.taxi.response.CheckOrderStateResponse;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.http.taxi.response.NearByTaxiInfo;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.mivalio.bridge.http.taxi.response.OrderCancelResponse;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.http.taxi.response.VieResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.KDSavedInstanceState;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.msgflow.MsgFlowView;
import com.mivalio.ui.common.widgets.overlay.KDWaitForOrderAcceptFragmentOverlays;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarAudioOrderInfoFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarBookOrderInfoFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderInfoFragment;
import com.mivalio.ui.taxi.widgets.common.AddPriceAndCarPoolingBottomPannel;
import com.mivalio.ui.taxi.widgets.common.OrderFilteringDialog;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSupportPannel;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderTopTransferPannel;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own listener for the order-wait manager, the message flow view, the bottom panel and
 * the top taxi/special-car switch. Most handlers check orderAccepted first, so callbacks that
 * arrive after acceptance are dropped.
 */
@KDSavedInstanceState
public class WaitForOrdeAcceptedFragment extends KDBasePublishFragment implements
        View.OnClickListener,
        WaitForOrderAcceptedManager.OnTaxiWaitForOrderAcceptedListener,
        MsgFlowView.MsgFlowTransactionListener,
        WaitForOrderBottomSupportPannel.BottomPannelClickCallBack,
        WaitForOrderTopTransferPannel.TopPannelOrderTypeTransferCallBack {

    /**
     * Set by onPause and cleared by onResume; while it is true, onNearbyTaxiResponse keeps the
     * response in pendingNearbyResponse instead of drawing it.
     */
    private boolean paused = false;
    /**
     * Wall-clock time of the last onStop; onStart subtracts it from the current time to add the
     * gap to elapsedSeconds.
     */
    private long stopTimeMillis = 0;
    /**
     * Set in onStop and cleared in onStart; while it is set, countdown ticks neither reveal taxis
     * nor advance elapsedSeconds.
     */
    private boolean stopped = false;

    /**
     * Tag for every HTTP request sent here; onDestroy posts an HttpCancelEvent with it, and the
     * wait manager gets the same tag.
     */
    public static final String requestTag = WaitForOrdeAcceptedFragment.class.getName();
    private MsgFlowView msgFlowView;
    private KDMapView mapView;
    private TextView titleText;
    private TextView rightTitleText;
    private Button confirmButton;

    private WaitForOrderAcceptedManager waitManager;
    /**
     * Repeating status poll; null means not running, which lets startOrderStatusPolling create it
     * and lets the stop paths skip it.
     */
    private Timer orderStatusTimer;
    /**
     * One-second countdown timer; it is cancelled and nulled when elapsedSeconds reaches
     * expireSeconds, on expiry and on acceptance.
     */
    private Timer countdownTimer;
    /**
     * Scheduled once, 500 ms after initOrderUi, to fetch nearby taxis.
     */
    private Timer nearbyTimer;

    /**
     * Pickup point taken from the order row's from coordinates; it anchors the wave circles, the
     * camera, the passenger marker and the nearby-taxi request.
     */
    private KDLatLng pickupLatLng;
    private String orderId;
    private String userPid;

    /**
     * Expiry dialog from showOrderExpiredDialog; dismissDialogs closes it together with
     * cancelOrderDialog.
     */
    private Dialog expireDialog;
    private Dialog cancelOrderDialog;
    /**
     * Timeout dialog that offers a special car; it is kept apart from the other two because
     * dismissDialogs does not close it.
     */
    private Dialog timeoutDialog;
    private OrderFilteringDialog filteringDialog;

    private WaveCircleManager waveCircleManager;
    private UserSessionEventActionManager eventActionManager;
    private TaxiTextOrderDistributionManager textDistributionManager;
    private TaxiVoiceOrderDistributionManager voiceDistributionManager;

    // Message 1 drives the wave circle animation
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // refreshWaveCircle posts message 1 again after 100 ms, so the animation repeats
                // until removeMessages(1) is called in stopAllTimers or stopWaveAndTimers.
                refreshWaveCircle();
            }
        }
    };

    /**
     * Tip last confirmed for this order, loaded from the payment row and updated on a code-0
     * add-price response; submitAddPrice skips the request when the new price equals it, and
     * isSupportAddPrice branches on whether it is above zero.
     */
    private int addPrice;
    /**
     * Seconds from order creation until the countdown expires the order; it comes from the order
     * config, and 0 there becomes 200.
     */
    private int expireSeconds;
    /**
     * Poll period in seconds from the order config; 0 means startOrderStatusPolling creates no
     * timer.
     */
    private int queryInterval;
    /**
     * Size of nearbyLatLngs after the last nearby response; the countdown reveals taxis until
     * displayedTaxiCount reaches it.
     */
    private int nearbyTaxiCount;
    private int displayedTaxiCount;
    /**
     * Seconds since the order's create time, initialised in loadOrderFromDb, incremented once per
     * countdown tick and increased by the stop gap in onStart; once it reaches expireSeconds the
     * order expires.
     */
    private int elapsedSeconds;
    /**
     * Elapsed-second mark, read from preferences, at which the special-car guide message is
     * pushed; 0 disables the guide.
     */
    private int transferTime;

    /**
     * Default voucher value of the first estimated special-car product; it is subtracted from
     * estimatedPrice in the guide message and the timeout dialog.
     */
    private double voucherPrice;
    private double estimatedPrice;

    private String cityName;
    private String voiceFileName;
    /**
     * Order row's send path; when it is non-empty, the special-car transfer uses the audio form
     * and the voice publish call.
     */
    private String sendPath;

    /**
     * 0 runs the timely branches (text submit, timely form, two-button expiry dialog); 1 runs the
     * booking branches that use bargainTime.
     */
    private int orderType;
    /**
     * Booked pickup time in milliseconds from the order row; only order type 1 reads it for
     * add-price, fee and cancel rules.
     */
    private long bargainTime;
    @KDSavedInstanceState(type = KDSavedInstanceState.KDSavedInstanceStateType.BOOLEAN)
    private boolean mHasTransferToSpecialCar;

    private Context context;
    /**
     * When true, initOrderUi waits 1500 ms instead of 600 ms before moving the camera, and
     * getFeePredicted skips the fee request.
     */
    private boolean fromCache;
    protected Uri pageUri;
    /**
     * Set when special cars are enabled in preferences and the order's city is in the special-car
     * city config; it gates the transfer panel, the fee estimate and the guide message.
     */
    private boolean specialCarEnabled;

    private boolean showPannelAnimations = true;

    /**
     * Selects what a successful cancel response leads to; 0 means no follow-up beyond
     * onCancelOrderResponse, and the response handler and onCancelOrderResponse reset it to 0.
     */
    private int cancelAction;
    /**
     * Resend: after a successful cancel, redistributeOrder submits the same trip again as a new
     * taxi order.
     */
    private static final int CANCEL_ACTION_RESEND = 1;
    /**
     * Transfer with a child form: after cancelling, the visible special-car form submits its own
     * order.
     */
    private static final int CANCEL_ACTION_TRANSFER_RESEND = 3;
    /**
     * Transfer without a form: after cancelling, a new SpecialCarOrderPublishManager publishes the
     * trip directly.
     */
    private static final int CANCEL_ACTION_TRANSFER_CANCEL = 4;
    private static final int CANCEL_ACTION_REQUEST_CANCEL = 5; // 纯取消操作

    private RemarkFragmentData remarkDataHolder = new RemarkFragmentData();
    private AddressBean fromAddress;
    private AddressBean toAddress;

    private WaitForOrderTopTransferPannel transferPannel;
    private AddPriceAndCarPoolingBottomPannel bottomPannel;
    private View lineView;

    /**
     * Request code of the remark page; onResult marks the remark done when it returns.
     */
    public static final int REMARK_REQUEST_CODE = 6;
    /**
     * Request code of the credit-card binding page opened after a failed special-car submit;
     * onResult publishes again on RESULT_OK.
     */
    private static final int PUBLIH_ORDER_REQUEST_CODE = 100;

    /**
     * Set once the filtering dialog has been shown; after that, later vie responses only refresh
     * it while it is still visible.
     */
    private boolean filterDialogShown;
    /**
     * Set in loadOrderFromDb when neither the order's city name nor the configured current city
     * contains the other; it suppresses the special-car guide.
     */
    private boolean cityMismatch = false;
    private SpCarTransferParams transferParams;

    /**
     * Nearby special-car count from the count request; it is shown in the transfer panel, the
     * guide text and the timeout dialog, and 0 prevents the timeout dialog.
     */
    private int spCarCount = 0;
    /**
     * Makes the guide message post at most once per fragment instance, whether it is triggered
     * from onStart or from the countdown.
     */
    private boolean spCarGuideShown;

    /**
     * onSpecialCarSelected creates one of these three forms for the order type; onTaxiSelected
     * removes the first non-null one, and transfer submit and submission success dispatch to it.
     */
    private SpecialCarTimelyOrderInfoFragment timelyOrderFragment;
    private SpecialCarBookOrderInfoFragment bookOrderFragment;
    private SpecialCarAudioOrderInfoFragment audioOrderFragment;

    /**
     * Set by handleOrderAccepted before it navigates away; polls, pushes, cancels and the guide
     * message check it so they do nothing afterwards.
     */
    private boolean orderAccepted;
    /**
     * Trip addresses come from the arguments or, for outset and destination, from the order row
     * via initAddressesFromOrder; they feed redistribution, fee estimate and special-car
     * publishing.
     */
    private FavoriateAddress outsetAddress;
    private FavoriateAddress destinationAddress;
    private FavoriateAddress currentLocAddress;
    private View bottomPannelBg;

    private KDWaitForOrderAcceptFragmentOverlays overlays;

    private TransparentMapTouchView transparentMapView;

    /**
     * Only the latest response received while paused is kept; onResume replays it once and clears
     * it.
     */
    private NearByTaxiResponse pendingNearbyResponse;

    private SpecialCarPartialPayManager partialPayManager;
    private SpecialcarParticalPayViewLogicManager partialPayViewLogic;

    /**
     * Positions from nearby responses, appended in arrival order; the countdown shows a growing
     * prefix of this list as notified taxis.
     */
    private ArrayList<KDLatLng> nearbyLatLngs = new ArrayList<KDLatLng>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wait_for_order_accepted_frag, container, false);
    }

    /**
     * Needs orderId already set from the arguments, because the message flow view is keyed by it;
     * the right title text becomes the cancel entry and the left button is hidden.
     */
    private void initViews() {

        titleText = (TextView) findViewInRoot(R.id.titlebarTV);
        View leftBtn = findViewInRoot(R.id.titlebarLeftButton);
        leftBtn.setVisibility(View.GONE);
        transparentMapView = (TransparentMapTouchView) findViewInRoot(R.id.transparent_view);
        rightTitleText = (TextView) findViewInRoot(R.id.titlebarRightTV);

        rightTitleText.setText(getString(R.string.cancel_taxi_order_title));

        titleText.setText(R.string.waitfordriver_activity_wait_for_order_accepted_new);
        transferPannel = (WaitForOrderTopTransferPannel) findViewInRoot(R.id.top_pannel_transfer);
        bottomPannel = (AddPriceAndCarPoolingBottomPannel) findViewInRoot(R.id.bottom_pannel);
        bottomPannelBg = findViewInRoot(R.id.bottom_pannel_bg);

        msgFlowView = (MsgFlowView) findViewInRoot(R.id.msgflow);
        msgFlowView.setPublishFragment(this);
        msgFlowView.setPageKey(orderId);
        msgFlowView.setMsgFlowTransactionListener(this);
        rightTitleText.setOnClickListener(this);
        lineView = findViewInRoot(R.id.line);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MySoundPool.getInstance();
        // The manager is built with this fragment's request tag and reports back through
        // onAcceptedResult.
        waitManager = new WaitForOrderAcceptedManager(getAttachedActivity(), requestTag);
        waitManager.setWaitForOrderAcceptedListener(this);
        Bundle extras = getArguments();
        // Arguments are optional; any missing key leaves its field null, and a null outset makes
        // the addresses be rebuilt from the order row below.
        if(extras != null) {
            if(extras.containsKey("order_id")) {
                orderId = extras.getString("order_id");
            }
            if(extras.containsKey("outset")) {
                outsetAddress = (FavoriateAddress)extras.getSerializable("outset");
            }
            if(extras.containsKey("destination")) {
                destinationAddress = (FavoriateAddress)extras.getSerializable("destination");
            }
            if(extras.containsKey("cur_loc")) {
                currentLocAddress = (FavoriateAddress)extras.getSerializable("cur_loc");
            }
        }

        PLog.logDebug("com_selnoren_taxi_passenger", "WaitForOrderAcceptedFragment onCreate is called and orderId is ==" + orderId);
        // Passenger id from the user session; it is sent with every order request here and stamped
        // on the addresses rebuilt from the row.
        userPid = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
        eventActionManager = new UserSessionEventActionManager();
        // Event handlers live in the inner manager; onDestroy unregisters it so no events reach a
        // destroyed fragment.
        EventManager.register(eventActionManager);
        partialPayManager = new SpecialCarPartialPayManager("");
        partialPayViewLogic = new SpecialcarParticalPayViewLogicManager(this);

        // Runs after userPid is set, so rebuilt addresses carry the user id; it does nothing
        // without an order id or a stored row.
        if(outsetAddress == null) {
            initAddressesFromOrder();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.logDebug("morning", "WaitForOrderAcceptedFramment onStart is called");
        // Adds the time spent stopped, because countdown ticks do not advance elapsedSeconds while
        // stopped. Example: stopped for 45 s with elapsed 100 and expire 200 gives 145; a gap past
        // the limit is capped at expireSeconds so the next tick expires the order.
        if(stopped) {
            int gap = (int) (System.currentTimeMillis() - stopTimeMillis) / 1000;
            stopped = false;
            elapsedSeconds += gap;
            if(elapsedSeconds >= expireSeconds) {
                elapsedSeconds = expireSeconds;
            }
        }
        // Uses >= rather than the countdown's exact equality, so a transfer mark passed while
        // stopped still triggers the guide. Example: transferTime 60, elapsed after the gap 70,
        // gives 71 >= 60 and the guide is shown.
        if(transferTime != 0 && specialCarEnabled && !cityMismatch && elapsedSeconds + 1 >= transferTime && !spCarGuideShown) {
            spCarGuideShown = true;
            showSpCarGuideMessage(spCarCount, (int) estimatedPrice, (int) voucherPrice);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Replays a nearby response that arrived while paused, then drops it so it is not drawn
        // twice.
        if (pendingNearbyResponse != null) {
            onNearbyTaxiResponse(pendingNearbyResponse);
            pendingNearbyResponse = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        PLog.logDebug("morning", System.currentTimeMillis()+"");
        stopped = true;
        stopTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.logDebug("com_selnoren_taxi_passenger","WaitForOrderAccetpedFragment on destroy is called ");
        // Cancels in-flight requests that carry this fragment's tag, then unregisters events and
        // stops timers, so late responses and pushes find no live handlers.
        EventManager.getDefault().post(new HttpCancelEvent(requestTag));
        EventManager.unregister(eventActionManager);
        stopAllTimers();
        resetPendingUi();
        rightTitleText.setOnClickListener(null);
        overlays.destroyBusinessOverlays();
    }

    /**
     * Cancels the three timers and nulls each so the start methods can create them again, then
     * closes every dialog this page owns and stops the wave loop; exit, acceptance, transfer and
     * destroy all go through it.
     */
    private void stopAllTimers() {
        if (orderStatusTimer != null) {
            orderStatusTimer.cancel();
            orderStatusTimer = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (nearbyTimer != null) {
            nearbyTimer.cancel();
            nearbyTimer = null;
        }
        dismissDialogs();

        if(timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
        dismissFilteringDialog();
        mHandler.removeMessages(1);
        if (waveCircleManager != null) {
            waveCircleManager.clearCircles();
        }
    }

    /**
     * One animation frame: updates the circles and queues the next frame 100 ms later via message
     * 1.
     */
    private void refreshWaveCircle(){
        waveCircleManager.update();
        mHandler.sendEmptyMessageDelayed(1, 100L);
    }

    /**
     * Code 0 stores the confirmed tip in the payment row keyed by order id (insertOrReplace
     * overwrites an earlier tip) on a background task, then updates the panel and toasts; codes
     * 3003, 3010 and 3029 and all others give toasts, and 3014 and 3050 show nothing.
     */
    private void onAddPriceResponse(AddPriceResponse addPriceResponse) {
        if (addPriceResponse != null) {
            if (addPriceResponse.getCode() == 0) {
                addPrice = addPriceResponse.getResult().getPrice();
                // The database write runs off the main thread; the panel update and toast below do
                // not wait for it.
                new AsyncTask<Void,Void,Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                        DaoSession daoSession = sqliteManager.getDaoSession();
                        TaxiOrderPayment taxiOrderPayment = new TaxiOrderPayment();
                        taxiOrderPayment.setOrderId(orderId);
                        taxiOrderPayment.setTip(addPrice);

                        daoSession.insertOrReplace(taxiOrderPayment);
                        return null;
                    }
                }.execute();
                bottomPannel.setAddPriceSuccess(addPrice);
                ToastUtils.showToast(context, R.string.special_car_order_evaluation_success);
            } else if(addPriceResponse.getCode() == 3003) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_order_accept);
            } else if(addPriceResponse.getCode() == 3014) {
            } else if(addPriceResponse.getCode() == 3010) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_order_cancel);
            } else if(addPriceResponse.getCode() == 3050) {

            } else if(addPriceResponse.getCode() == 3029) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_failed_add_money_retry);
            } else {
                ToastUtils.showToast(context, R.string.chatwaitactivity_failed_add_money);
            }
        }
    }

    private void resetPendingUi() {

    }

    /**
     * Clears cancelAction first. Codes 0, 3010, 3002 and 3014 delete the local row and leave the
     * page; 3003 applies the returned order info; other codes toast the server message or a retry
     * text; a null response toasts the retry text.
     */
    private void onCancelOrderResponse(OrderCancelResponse orderCancelResponse) {
        cancelAction = 0;

        if (orderCancelResponse != null) {
            if (orderCancelResponse.getCode() == 0 || orderCancelResponse.getCode() == 3010 ||
                    orderCancelResponse.getCode() == 3002 || orderCancelResponse.getCode() == 3014) {
                resetPendingUi();
                deleteOrderRecord();
            } else if (orderCancelResponse.getCode() == 3003) {
                resetPendingUi();
                handleOrderInfo(orderCancelResponse.getResult());
            } else {
                Utils.showToast(context, orderCancelResponse.getMsg(), R.string.chatwaitactivity_retry_cancel_taxi);
            }
        } else {
            ToastUtils.showToast(context, R.string.chatwaitactivity_retry_cancel_taxi);
        }
    }

    /**
     * Removes the taxi order row by id and then leaves the page.
     */
    private void deleteOrderRecord() {
        SqliteManager sqliteManager = getSqliteManager();
        DaoSession daoSession = sqliteManager.getDaoSession();
        TaxiOrderDao orderDao = daoSession.getTaxiOrderDao();

        orderDao.deleteByKey(orderId);
        exitOrderPage();
    }

    /**
     * Stops timers and dialogs first so nothing fires after the fragment is removed from the stack
     * and navigation goes back.
     */
    private void exitOrderPage() {
        stopAllTimers();
        getFragmentStackManager().removeFragment(this);
        navigateBack();
    }

    @Override
    public boolean shouldBlockClick() {
        return true;
    }

    /**
     * Applies order info only while not yet accepted; a null info shows the retry-cancel toast,
     * and info arriving after acceptance is ignored.
     */
    private void handleOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null && !orderAccepted) {
            resetPendingUi();
            applyOrderInfo(orderInfo);
        } else if (orderInfo == null) {
            ToastUtils.showToast(context, R.string.chatwaitactivity_retry_cancel_taxi);
        }
    }

    /**
     * Poll results after acceptance are dropped. Code 3 saves the returned order info; code 4
     * removes the order locally and shows the expiry dialog in its no-cancel form; other codes
     * change nothing.
     */
    private void onCheckOrderStateResponse(CheckOrderStateResponse checkOrderStateResponse) {
        PLog.logDebug("morning", "cors is ===" + checkOrderStateResponse);
        if (checkOrderStateResponse != null && !orderAccepted) {
            switch(checkOrderStateResponse.getCode()) {
                case 3:
                    PLog.logDebug("morning", "cors is !!!===" + checkOrderStateResponse.getResult());
                    applyOrderInfo(checkOrderStateResponse.getResult());
                    break;
                case 4:
                    acceptOrderAsync(orderId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the order through the wait manager on a background thread, then on the main thread
     * runs onOrderExpired, which stops the timers and shows the expiry dialog with canCancel
     * false; an empty id does nothing.
     */
    private void acceptOrderAsync(final String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            new AsyncTask<Void,Void,Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    waitManager.removeOrder(orderId);
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    if (success != null && success) {
                        onOrderExpired();
                    }
                }
            }.execute();
        }
    }

    /**
     * Passes the same argument keys onCreate reads, plus send path and city, so the special-car
     * wait page gets the new order id and the trip addresses.
     */
    private void openSpCarWaitPage(String spOrderId) {
        FragmentIntent intent = new FragmentIntent(SpecialCarWaitForOrdeAcceptedFragment.class);
        Bundle args = new Bundle();
        args.putString("order_id", spOrderId);
        args.putSerializable("cur_loc", currentLocAddress);
        args.putSerializable("outset", outsetAddress);
        if (!TextUtils.isEmpty(sendPath)) {
            args.putString("send_path", sendPath);
        }
        args.putSerializable("destination", destinationAddress);
        args.putSerializable("city_name", cityName);
        intent.setExtra(args);
        intent.addFlag(100663296);
        startFragment(intent);
    }

    /**
     * Closes the cancel and expiry dialogs, then hands the order info to the wait manager's
     * saveOrder; null info is ignored.
     */
    private void applyOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            dismissDialogs();
            resetPendingUi();
            waitManager.saveOrder(orderInfo);
        }
    }

    /**
     * Runs at the end of loadOrderFromDb once pickupLatLng, orderId, queryInterval and
     * expireSeconds are set; it creates the wave manager and the nearby timer, moves the camera,
     * draws overlays and the bottom panel, then starts countdown, polling, the special-car count
     * and the fee estimate.
     */
    private void initOrderUi() {

        mapView = getMapView();

        transparentMapView.setMapView(mapView);

        waveCircleManager = new WaveCircleManager(mapView, pickupLatLng);
        resetPendingUi();

        nearbyTimer = new Timer();
        TimerTask nearbyTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; after acceptance no request is sent. Errors are
                // ignored and no retry is scheduled.
                if (!orderAccepted) {
                    NearByTaxiRequest request = new NearByTaxiRequest();
                    request.setOid(orderId);
                    request.setPid(userPid);
                    request.setLat(pickupLatLng.getLat());
                    request.setLng(pickupLatLng.getLng());
                    KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                    httpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<NearByTaxiResponse>() {
                        @Override
                        public void onResult(NearByTaxiResponse nearByTaxiResponse) {
                            onNearbyTaxiResponse(nearByTaxiResponse);
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    }, NearByTaxiResponse.class);
                }
            }
        };

        nearbyTimer.schedule(nearbyTask, 500);
        // The camera move is delayed, 1500 ms when fromCache is set and 600 ms otherwise through a
        // fragment-aware runnable, before zooming to the pickup in 400 ms.
        if(fromCache) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapViewCameraUtils.animateToPosition(mapView, pickupLatLng, MapViewCameraUtils.getMapZoomLevelForTaxi(), 400);
                }
            }, 1500);
        } else {
            mHandler.postDelayed(new KDFragmentRunnable(this) {
                @Override
                public void onFragmentReady() {
                    MapViewCameraUtils.animateToPosition(mapView, pickupLatLng, MapViewCameraUtils.getMapZoomLevelForTaxi(), 400);
                }
            }, 600);
        }


        resetOverlays();
        refreshBottomPannel();

        // After 300 ms, once panels have been laid out, it offsets the map centre by the panel
        // heights and starts the wave loop 500 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // Offset is the bottom panel height minus 65 dp, clamped to 0. Example: panel
                    // 200 px, 65 dp = 130 px at density 2, gives a centre offset of 70; a 100 px
                    // panel gives 0.
                    int offset = bottomPannel.getHeight() - ViewUtils.dip2px(getAttachedActivity(), 65.0F);
                    int centerOffset = offset > 0 ? bottomPannel.getHeight() - ViewUtils.dip2px(getAttachedActivity(), 65.0F) : 0;
                    MapViewCameraUtils.setCenterOffset(transferPannel.getHeight(), centerOffset, getMapView());
                }
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }, 300);

        // The countdown is skipped once accepted; polling starts regardless and only checks
        // acceptance when its responses arrive.
        if (!orderAccepted) {
            startCountdown();
        }
        startOrderStatusPolling();
        loadNearbySpecialCarCount();
        getFeePredicted();
    }

    /**
     * Skips the fee estimate when fromCache is set.
     */
    private void getFeePredicted() {
        if(!fromCache) {
            getFeePredictedFromHttp();
        }
    }

    /**
     * Runs only with special cars enabled. Defaults are timeType 1 and 300000 ms (5 minutes) in
     * oid; a type-1 order booked at least 45 minutes ahead switches to timeType 2 and passes
     * bargainTime instead. Example: booked 30 minutes ahead keeps timeType 1 and 300000.
     */
    private void getFeePredictedFromHttp() {
        if (specialCarEnabled) {
            int timeType = 1;
            long oid = TimeUnit.MINUTES.toMillis(5);
            if (orderType == 1) {
                if (bargainTime >= (System.currentTimeMillis() + 45 * 60 * 1000)) {
                    timeType = 2;
                    oid = bargainTime;
                } else {
                    oid = TimeUnit.MINUTES.toMillis(5);
                }
            }

            SpecialCarProductManager manager = new SpecialCarProductManager(timeType, oid, getCityIdByName(cityName), toAddressBean(outsetAddress), toAddressBean(destinationAddress));
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            manager.estimateFee(session.getUser().getPid(), session.getMob());
        }
    }



    /**
     * A null address still yields a bean, with empty strings and 0.0 coordinates, so the fee
     * request always gets both ends.
     */
    private AddressBean toAddressBean(FavoriateAddress addr) {
        AddressBean addressBean;
        if (addr != null) {
            addressBean = new AddressBean();
            addressBean.setAddr(addr.getMainAddr());
            addressBean.setAddr2(addr.getVoiceAddr());
            addressBean.setDistrict(addr.getDistrict());
            addressBean.setLat(addr.getLat());
            addressBean.setLng(addr.getLng());
        } else {
            addressBean = new AddressBean();
            addressBean.setAddr("");
            addressBean.setAddr2("");
            addressBean.setDistrict("");
            addressBean.setLat(0.0);
            addressBean.setLng(0.0);
        }
        return addressBean;
    }

    /**
     * Returns null when the city name is not in the special-car config; the product manager
     * receives that null as the city id.
     */
    private Integer getCityIdByName(String name) {
        CityBean city = SpecialCarCityConfigManager.getInstance().findCityByName(name);
        Integer id = null;
        if (city != null) {
            id = city.getCityId();
        }
        return id;
    }





    /**
     * Uses the last known device location and falls back to the pickup point when none exists; a
     * code-0 result with a body stores spCarCount and rebinds the transfer panel, and errors leave
     * the previous count.
     */
    private void loadNearbySpecialCarCount() {
        NearbySpecialCarCountRequest request = new NearbySpecialCarCountRequest();
        request.setUid(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
        AMapLocation location = ((KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION")).getLastAMapLocation();
        if (location != null) {
            request.setLat(location.getLatitude());
            request.setLng(location.getLongitude());
        } else {
            request.setLat(pickupLatLng.getLat());
            request.setLng(pickupLatLng.getLng());
        }

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<NearbySpecialCarCountResponse>() {
            @Override
            public void onResult(NearbySpecialCarCountResponse nearbySpecialCarCountResponse) {
                if (nearbySpecialCarCountResponse != null && nearbySpecialCarCountResponse.getCode() == 0
                        && nearbySpecialCarCountResponse.getResult() != null) {
                    spCarCount = nearbySpecialCarCountResponse.getResult().getCount();
                    transferPannel.bind(spCarCount, WaitForOrdeAcceptedFragment.this);
                }
            }

            @Override
            public void onError(int code) {

            }
        }, NearbySpecialCarCountResponse.class);
    }

    /**
     * Reads the order row and its payment row on the calling thread; the row must exist, since
     * only loadOrderFromDb leads here after loading it. The local addPrice (0 without a payment
     * row) feeds only the panel. The remark flag is true when either the server or the input
     * remark is non-empty.
     */
    private void refreshBottomPannel() {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        DaoSession daoSession = sqliteManager.getDaoSession();
        TaxiOrderPayment taxiOrderPayment = daoSession.getTaxiOrderPaymentDao().load(orderId);
        TaxiOrder taxiOrder = daoSession.getTaxiOrderDao().load(orderId);
        int carPooling = GreenUtil.unboxInt(taxiOrder.getCarPoolingNum());
        boolean remark = !TextUtils.isEmpty(taxiOrder.getServerRemark()) || !TextUtils.isEmpty(taxiOrder.getInputRemark());
        int addPrice = 0;
        if(taxiOrderPayment != null) {
            addPrice = GreenUtil.unboxInt(taxiOrderPayment.getTip());
        }
        PLog.logDebug("morning","addPirce is =="+addPrice+"!!carPooling is =="+carPooling+"!!"+remark);
        if (specialCarEnabled) {
            transferPannel.setVisibility(View.VISIBLE);
            transferPannel.bind(spCarCount, this);
        }

        bottomPannel.showPannels(false, addPrice, carPooling, remark, this);

        updateBottomPannelVisibility();
    }

    /**
     * Shows the panel and its background with a 500 ms slide up from one panel height below, kept
     * at the end by setFillAfter, when any of the add-price, car-pooling or remark views is shown;
     * otherwise only the background is hidden.
     */
    protected void updateBottomPannelVisibility() {
        boolean show = bottomPannel.isAddPriceViewShow() || bottomPannel.isCarPoolingViewShow() || bottomPannel.isRemarkViewShow();
        if (show) {
            bottomPannel.setVisibility(View.VISIBLE);
            bottomPannelBg.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            bottomPannel.startAnimation(animation);
        } else {
            bottomPannelBg.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the expiry path offers the special-car timeout dialog. Type 0 needs special
     * cars enabled, a configured city and timely-order add-price support; type 1 also needs the
     * booking more than one hour away. Example: booked 50 minutes ahead gives false; any other
     * order type gives false.
     */
    private boolean shouldShowAddPrice() {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        if (orderType == 0) {
            return preferenceManager.getKDPereferenceSpecialCar().isSpecialcarEnable()
                    && SpecialCarCityConfigManager.getInstance().findCityByName(cityName) != null
                    && isSupportAddPrice(preferenceManager.getKDPereferenceSpecialCar().getTimelyOrderConfig());
        } else if (orderType == 1) { // 预约单需要判断加价
            return (bargainTime - System.currentTimeMillis()) > 60 * 60 * 1000 // 1小时以上才能加价
                    && preferenceManager.getKDPereferenceSpecialCar().isSpecialcarEnable()
                    && SpecialCarCityConfigManager.getInstance().findCityByName(cityName) != null
                    && isSupportAddPrice(preferenceManager.getKDPereferenceSpecialCar().getBookOrderConfig());
        }
        return false;
    }

    /**
     * A null config or one without user prop gives false; otherwise the add-price flag is used
     * when a tip above 0 is set, else the no-add-price flag.
     */
    private boolean isSupportAddPrice(OrderRelatedEntranceConfigResp config) {
        boolean support = false;
        if (config != null) {
            if (config.isUserProp()) {
                if (addPrice > 0) {
                    support = config.isAddPrice();
                } else {
                    support = config.isNoAddPrice();
                }
            }
        }
        return support;
    }

    /**
     * Clears this order's messages, then submits the trip again as a new order: text orders (empty
     * voice file name) through the text manager as timely for type 0 or booking otherwise, voice
     * orders through the voice manager with the last device location if one is known. The
     * distribution event handlers then take the new order id.
     */
    private void redistributeOrder() {
        MsgflowManager.getInstance().clearInfos(orderId);

        if (TextUtils.isEmpty(voiceFileName)) {
            textDistributionManager = new TaxiTextOrderDistributionManager();
            textDistributionManager.setTaxiOrderCityName(cityName);
            textDistributionManager.setUserId(userPid);
            textDistributionManager.setTaxiOrderOutset(outsetAddress);
            textDistributionManager.setTaxiOrderDestination(destinationAddress);
            if (orderType == 0) {
                textDistributionManager.submitTimelyOrder(requestTag);
            } else {
                textDistributionManager.bookOrder(requestTag);
            }
        } else {
            voiceDistributionManager = new TaxiVoiceOrderDistributionManager();
            voiceDistributionManager.setFileName(voiceFileName);
            voiceDistributionManager.setFavoriateOutset(outsetAddress);
            voiceDistributionManager.setCityName(cityName);
            voiceDistributionManager.setUserId(userPid);
            KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
            AMapLocation location = locationManager.getLastAMapLocation();
            if (location != null) {
                voiceDistributionManager.setCurLatLng(new KDLatLng(location.getLatitude(), location.getLongitude()));
            }
            voiceDistributionManager.submitVoiceOrder();
        }
    }

    /**
     * canCancel is true from the local countdown, where the server still holds the order and each
     * choice sends a cancel first, and false from the poll and push expiry paths, where the order
     * is only removed locally. The fragment leaves the stack and other pages get a timeout event
     * before any dialog; no dialog appears while the filtering dialog is visible.
     */
    private void showOrderExpiredDialog(final boolean canCancel) {
        MsgflowManager.getInstance().clearInfos(orderId);
        getFragmentStackManager().removeFragment(this);

        TaxiOrderTimeOutEventForOtherPages event = new TaxiOrderTimeOutEventForOtherPages();
        EventManager.getDefault().post(event);

        if(mHasTransferToSpecialCar) {
            transferPannel.switchToTaxi();
        }

        // Takes the special-car timeout dialog when add-price is supported and special cars are
        // nearby; otherwise type 0 gets a cancel/republish dialog and other types a single-button
        // notice.
        if(filteringDialog == null || !filteringDialog.isShowing()) {
            dismissDialogs();
            if(timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
                timeoutDialog = null;
            }
            if(shouldShowAddPrice() && spCarCount > 0) {
                showTimeoutDialog(estimatedPrice, voucherPrice, spCarCount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDUTManager.sendEvent("TEh");
                        if (!canCancel) {
                            waitManager.removeOrder(orderId);
                            exitOrderPage();
                        } else {
                            cancelAction = 0;
                            sendCancelOrderRequest();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to a special car: the cancel is sent with the transfer-cancel
                        // action, so success publishes the trip through
                        // SpecialCarOrderPublishManager.
                        cancelAction = CANCEL_ACTION_TRANSFER_CANCEL;
                        sendCancelOrderRequest();
                        KDUTManager.setSubProperty("Sub_Source3");
                    }
                });
            } else {
                if(orderType == 0) {
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                    builder.setTitleRes(R.string.dialog_title_new_version);
                    builder.setMessageRes(R.string.waitfordriver_activity_expire_content);
                    builder.setPositiveButtonRes(R.string.Cancel);
                    builder.setNegativeButtonRes(R.string.publishfromactivty_republish);
                    builder.setCancelable(false);
                    builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                        @Override
                        public void onPositiveClick(CustomAlertDialog dlg) {
                            // Both buttons stop only the wave animation; the countdown and poll
                            // were already cancelled by whichever path reached this dialog.
                            stopWaveAndTimers();
                            if (!canCancel) {
                                waitManager.removeOrder(orderId);
                                exitOrderPage();
                            } else {
                                cancelAction = 0;
                                sendCancelOrderRequest();
                            }
                        }

                        @Override
                        public void onNegativeClick(CustomAlertDialog dlg) {
                            stopWaveAndTimers();
                            if (!canCancel) {
                                waitManager.removeOrder(orderId);
                                redistributeOrder();
                            } else {
                                // A successful cancel is followed by redistributeOrder.
                                cancelAction = CANCEL_ACTION_RESEND;
                                sendCancelOrderRequest();
                            }
                        }
                    });
                    expireDialog = builder.show();
                }else {
                    // Only the negative button is given a label here; every click either removes
                    // the order locally and leaves, or sends a plain cancel.
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                    builder.setTitleRes(R.string.waitfordriver_activity_expire_tittle_v_3_5);
                    builder.setMessageRes(R.string.chatwaitactivity_long_short_tips_e);
                    builder.setNegativeButtonRes(R.string.publishfromactivty_knowed);
                    builder.setCancelable(false);
                    builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                        @Override
                        public void onPositiveClick(CustomAlertDialog dlg) {
                            if (!canCancel) {
                                waitManager.removeOrder(orderId);
                                exitOrderPage();
                            } else {
                                cancelAction = 0;
                                sendCancelOrderRequest();
                            }
                        }

                        @Override
                        public void onNegativeClick(CustomAlertDialog dlg) {
                            if (!canCancel) {
                                waitManager.removeOrder(orderId);
                                stopAllTimers();
                                navigateBack();
                            } else {
                                cancelAction = 0;
                                sendCancelOrderRequest();
                            }
                        }
                    });
                    expireDialog = builder.show();
                }

            }
        }

    }

    /**
     * Stops only the wave animation and clears its circles; the three Timer objects are left
     * running and are cancelled elsewhere.
     */
    private void stopWaveAndTimers() {
        if(mHandler != null) {
            mHandler.removeMessages(1);
        }
        if(waveCircleManager != null) {
            waveCircleManager.clearCircles();
        }
    }

    /**
     * Shows the estimated price minus the voucher, clamped at 0: estimate 35 with voucher 10 shows
     * 25, estimate 8 with voucher 10 shows 0. Voucher texts are hidden when the voucher is 0. Each
     * button runs its callback before dismissing, and the dialog is stored in timeoutDialog so
     * other paths can close it.
     */
    private void showTimeoutDialog(double estimatedPrice, double voucherPrice, int spCarCount, View.OnClickListener posClickListener, View.OnClickListener negClickListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_taxi_order_timeout_spcar_choose, null);
        double fee = estimatedPrice - voucherPrice;
        if(fee < 0) {
            fee = 0;
        }
        ((TextView)dialogView.findViewById(R.id.estimate_price)).setText("" + (int) fee);
        ((TextView) dialogView.findViewById(R.id.spcar_count)).setText("" + spCarCount);
        TextView voucherPriceView = (TextView) dialogView.findViewById(R.id.voucher_price);
        voucherPriceView.setText("" + (int) (voucherPrice));
        View voucherPriceHint1 = dialogView.findViewById(R.id.voucher_price_hint_p1);
        View voucherPriceHint2 = dialogView.findViewById(R.id.voucher_price_hint_p2);
        if(voucherPrice > 0) {
            voucherPriceHint1.setVisibility(View.VISIBLE);
            voucherPriceHint2.setVisibility(View.VISIBLE);
            voucherPriceView.setVisibility(View.VISIBLE);
        } else {
            voucherPriceHint1.setVisibility(View.GONE);
            voucherPriceHint2.setVisibility(View.GONE);
            voucherPriceView.setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(posClickListener != null) {
                    posClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negClickListener != null) {
                    negClickListener.onClick(v);
                } dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.show();
        timeoutDialog = dialog;
    }

    private void onNearbyTaxiResponse(NearByTaxiResponse nearByTaxiResponse) {
        // While paused the response replaces any earlier pending one; otherwise it draws only for
        // an attached fragment with code 0 and a result.
        if (paused) {
            pendingNearbyResponse = nearByTaxiResponse;
        } else if (isAdded() && nearByTaxiResponse != null && nearByTaxiResponse.getCode() == 0 && nearByTaxiResponse.getResult() != null) {
            // Positions are appended, not replaced, and nearbyTaxiCount follows the list size,
            // which lets the countdown reveal the new entries.
            for (NearByTaxiInfo taxiInfo : nearByTaxiResponse.getResult().getDripos()) {
                double latitude = taxiInfo.getLat();
                double longitude = taxiInfo.getLng();
                KDLatLng latLng = new KDLatLng(latitude, longitude);
                nearbyLatLngs.add(latLng);
            }

            overlays.showTaxiMarkers(nearbyLatLngs);
            overlays.bringPopupToFront();
            nearbyTaxiCount = nearbyLatLngs.size();
        }
    }

    /**
     * Does nothing if polling already runs or the interval is 0; otherwise the first poll runs
     * after 500 ms and then every queryInterval seconds. Example: interval 5 gives a 5000 ms
     * period.
     */
    private void startOrderStatusPolling() {
        if (orderStatusTimer == null) {
            PLog.logDebug("com_selnoren_taxi_passenger", "mPb is ===" + queryInterval);
            if(queryInterval != 0) {
                orderStatusTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        pollOrderStatus();
                    }
                };
                orderStatusTimer.schedule(task, 500, queryInterval * 1000);
            }
        }
    }

    /**
     * Sends one status check for this order and passenger; errors are ignored, and the next timer
     * tick sends another.
     */
    private void pollOrderStatus() {
        CheckOrderStatusRequest request = new CheckOrderStatusRequest();
        request.setOid(orderId);
        request.setPid(userPid);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<CheckOrderStateResponse>() {
            @Override
            public void onResult(CheckOrderStateResponse checkOrderStateResponse) {
                onCheckOrderStateResponse(checkOrderStateResponse);
            }

            @Override
            public void onError(int code) {
            }
        }, CheckOrderStateResponse.class);
    }

    /**
     * The Handler is created on the calling thread and each timer tick posts its work back to it,
     * so the UI and field updates below run on that thread rather than the timer thread. Only one
     * countdown timer is created while the field is non-null.
     */
    private void startCountdown() {
        final Handler handler = new Handler();

        if (countdownTimer == null) {
            countdownTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) {
                                if (!stopped) {
                                    // Reveals 1 to 5 more taxis per tick, capped at
                                    // nearbyTaxiCount. Example: displayed 3, count 10, random
                                    // increment 4 shows subList(3, 7) and sets displayed to 7.
                                    if (displayedTaxiCount < nearbyTaxiCount) {
                                        int increment = new Random().nextInt(5) + 1;
                                        int prevIndex = displayedTaxiCount;
                                        displayedTaxiCount += increment;
                                        if (displayedTaxiCount > nearbyTaxiCount) {
                                            displayedTaxiCount = nearbyTaxiCount;
                                        }
                                        overlays.showNotifiedTaxiMarkers(nearbyLatLngs.subList(prevIndex, displayedTaxiCount));
                                    }
                                    // Shows the current second, then post-increments it, so the
                                    // first tick shows 0 when the order is new.
                                    overlays.showDriverPushInfo(displayedTaxiCount + "", elapsedSeconds++ + "");
                                }
                                // Exact equality fires the guide on the tick that brings elapsed
                                // to one below the mark, e.g. transferTime 60 at elapsed 59; marks
                                // passed while stopped are handled in onStart.
                                if(transferTime != 0 && specialCarEnabled && !cityMismatch && elapsedSeconds + 1 == transferTime && !spCarGuideShown) {
                                    spCarGuideShown = true;
                                    showSpCarGuideMessage(spCarCount, (int) estimatedPrice, (int) voucherPrice);
                                }
                                // Expiry cancels both countdown and poll before showing the dialog
                                // with canCancel true, because the server still holds the order.
                                if (elapsedSeconds >= expireSeconds) {
                                    if (countdownTimer != null) {
                                        countdownTimer.cancel();
                                        countdownTimer = null;
                                    }

                                    if (orderStatusTimer != null) {
                                        orderStatusTimer.cancel();
                                        orderStatusTimer = null;
                                    }

                                    dismissFilteringDialog();
                                    showOrderExpiredDialog(true);
                                }
                            }
                        }
                    });
                }
            };

            countdownTimer.schedule(task, 500, 1000);
        }
    }

    /**
     * The positive button (recall order) cancels and resends, except for a booking less than one
     * hour away, which gets a toast and a plain cancel; the negative button is a plain cancel.
     * Example: a booking 40 minutes away is cancelled without resending. The order row is loaded
     * at click time and must exist.
     */
    public void showCancelOrderDialog() {
        PLog.logDebug("com_selnoren_taxi_passenger","cancel order is called");
        final CustomAlertDialog.OnCustomAlertDialogClickListener clickListener = new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dlg) {
                SqliteManager sqliteManager = getSqliteManager();
                DaoSession daoSession = sqliteManager.getDaoSession();
                TaxiOrderDao taxiOrderDao = daoSession.getTaxiOrderDao();
                TaxiOrder order = taxiOrderDao.load(orderId);

                if(orderType == 1) {
                    if (order.getBarginTime() - TimeUtils.getNowGmt8Millis() < 60 * 60 * 1000) { //限制1个小时以内不能再次预约
                        showToast(getAttachedActivity().getString(R.string.taxi_book_order_time_invalid));
                        cancelAction = CANCEL_ACTION_REQUEST_CANCEL;
                        KDUTManager.sendEvent("TEc");
                        sendCancelOrderRequest();
                    } else {
                        cancelAction = CANCEL_ACTION_RESEND;
                        stopWaveAndTimers();
                        sendCancelOrderRequest();
                    }
                } else {
                    cancelAction = CANCEL_ACTION_RESEND;
                    stopWaveAndTimers();
                    sendCancelOrderRequest();
                }
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dlg) {
                if (isAdded()) {
                    cancelAction  =CANCEL_ACTION_REQUEST_CANCEL;
                    KDUTManager.sendEvent("TEc");
                    sendCancelOrderRequest();
                }
            }
        };

        // 显示取消订单对话框
        if (isAdded() && !orderAccepted) {
            if (cancelOrderDialog != null && cancelOrderDialog.isShowing()) {
                cancelOrderDialog.dismiss();
                cancelOrderDialog = null;
            }
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            builder.setTitleRes(R.string.cancel_taxi_order_title);
            builder.setMessageResWithGravity(R.string.chatwaitactivity_confirm_cancel_taxi, Gravity.CENTER);
            builder.setPositiveButtonRes(R.string.recall_order);
            builder.setNegativeButtonRes(R.string.waitfordriver_activity_cancel_order_v_3_5);
            builder.setShowExitButton(true);
            builder.setClickListener(clickListener);

            cancelOrderDialog = builder.show();
        }
    }

    /**
     * Shows a progress text for the action, then sends the cancel. Code 3003 with a result applies
     * that order info. Codes 0, 3010, 3002 and 3014 run the action: resend redistributes, transfer
     * actions delete the local row and publish a special-car order, other actions go to
     * onCancelOrderResponse. Any other response goes to onCancelOrderResponse, a network error
     * resets the action and toasts, and after acceptance only a toast is shown.
     */
    private void sendCancelOrderRequest() {
        if (!orderAccepted) {
            PLog.logDebug("com_selnoren_taxi_passenger","show 正在取消订单");
            if (cancelAction == CANCEL_ACTION_RESEND) {
                showProgressDialog(getString(R.string.waitfororderaccepted_resending_order));
            } else if (cancelAction == CANCEL_ACTION_TRANSFER_RESEND || cancelAction == CANCEL_ACTION_TRANSFER_CANCEL) {
                showProgressDialog(getString(R.string.transfering_order));
            } else {
                showProgressDialog(getString(R.string.waitfororderaccept_cancel));
            }

            CancelOrderRequest request = new CancelOrderRequest();
            request.setOid(orderId);
            request.setPid(userPid);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<OrderCancelResponse>() {
                @Override
                public void onResult(OrderCancelResponse cancelResponse) {
                    if (cancelResponse != null && cancelResponse.getCode() == 3003 && cancelResponse.getResult() != null) {
                        dismissProgressDialog();
                        handleOrderInfo(cancelResponse.getResult());
                        cancelAction = 0;
                    } else if(cancelResponse != null && (cancelResponse.getCode() == 0 || cancelResponse.getCode() == 3010 ||
                            cancelResponse.getCode() == 3002 || cancelResponse.getCode() == 3014)) {
                        if(cancelAction == CANCEL_ACTION_RESEND) {
                            PLog.logDebug("com_selnoren_taxi_passenger","重新发单之前取消订单成功");
                            redistributeOrder();
                            cancelAction = 0;
                        } else {
                            // The local taxi row is deleted, and its polls and countdown stop,
                            // before any special-car submit, in both transfer modes.
                            if (cancelAction == CANCEL_ACTION_TRANSFER_RESEND || cancelAction == CANCEL_ACTION_TRANSFER_CANCEL) {
                                // Timers stop and the row is deleted before publishing; the
                                // progress dialog stays until the submission event handler
                                // dismisses it.
                                stopAllTimers();
                                SqliteManager sqliteManager = getSqliteManager();
                                DaoSession daoSession = sqliteManager.getDaoSession();
                                TaxiOrderDao taxiOrderDao = daoSession.getTaxiOrderDao();
                                taxiOrderDao.deleteByKey(orderId);
                                if (cancelAction == CANCEL_ACTION_TRANSFER_RESEND) {
                                    // With a form, the form submits its own order; the three forms
                                    // are checked in the same order as in the submission handler.
                                    if(timelyOrderFragment != null) {
                                        timelyOrderFragment.submitOrder();
                                    } else if (bookOrderFragment != null) {
                                        bookOrderFragment.publishOrder();
                                    } else if(audioOrderFragment != null) {
                                        audioOrderFragment.submitOrder();
                                    }
                                } else {
                                    SpecialCarOrderPublishManager manager = new SpecialCarOrderPublishManager(cityName, userPid, currentLocAddress);
                                    // Without a form: type 1 publishes a scheduled order at
                                    // bargainTime; otherwise a non-empty send path publishes a
                                    // voice order that carries the taxi order id, and an empty one
                                    // publishes a plain order.
                                    if(orderType == 1) {
                                        manager.publishScheduledOrder(outsetAddress, destinationAddress, null, null, bargainTime);
                                    } else {
                                        if(!TextUtils.isEmpty(sendPath)) {
                                            manager.publishVoiceOrder(outsetAddress, orderId,null,null);
                                        } else {
                                            manager.publishOrder(outsetAddress, destinationAddress, null, null);
                                        }
                                    }
                                }
                            } else {
                                if (cancelAction == CANCEL_ACTION_REQUEST_CANCEL) {
                                    dismissProgressDialog();
                                    onCancelOrderResponse(cancelResponse);
                                } else {
                                    dismissProgressDialog();
                                    onCancelOrderResponse(cancelResponse);
                                }
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        onCancelOrderResponse(cancelResponse);
                    }
                }

                @Override
                public void onError(int code) {
                    cancelAction = 0;
                    dismissProgressDialog();
                    showToast(getString(R.string.network_error_retry));
                }
            }, OrderCancelResponse.class);
        } else {
            ToastUtils.showToast(context, R.string.chatwaitactivity_order_cancel_failed);
        }
    }

    /**
     * Cancels poll and countdown but leaves the wave to the caller; the dialog only appears while
     * attached, and canCancel is false because the order has already been removed.
     */
    private void onOrderExpired() {
        if (orderStatusTimer != null) {
            orderStatusTimer.cancel();
            orderStatusTimer = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (isAdded()) {
            dismissFilteringDialog();
            showOrderExpiredDialog(false);
        }
    }

    private boolean isOrderAccepted(String oid) {

        return false;
    }

    /**
     * Starts the risk controller, vibrates for one second, plays a configured sound and notifies
     * when the app is in the background, then stops timers and sets orderAccepted before
     * navigating so later callbacks are ignored.
     */
    private void handleOrderAccepted() {
        RiskControllerManager.getInstance().start(-1);

        Vibrator vibrator = (Vibrator) App.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);

        MySoundPool.getInstance().playConfiguredSound(5, 1);

        if (!Utils.isAppOnForeground()) {
            Notifier notifier = Notifier.getInstance(context);
            notifier.showNotification(0);
        }

        stopAllTimers();
        dismissDialogs();

        orderAccepted = true;

        // With an order id the fragment leaves the stack, messages are cleared, and navigation
        // goes back before OrderInfoFragment opens with the same order id.
        if (!TextUtils.isEmpty(orderId)) {
            getFragmentStackManager().removeFragment(this);
            MsgflowManager.getInstance().clearInfos(orderId);
            OrderProcessControlManager.setProcessEntrance(1);
            FragmentIntent intent = new FragmentIntent(OrderInfoFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderId);
            bundle.putBoolean("order_status", false);
            intent.setExtra(bundle);
            navigateBackWithFlag(false);
            startFragment(intent);
        }
    }

    /**
     * Puts the passenger marker on the pickup and resets the push info to 0 drivers and 0 seconds
     * before the countdown starts.
     */
    private void resetOverlays() {
        overlays.updatePassengerPosition(pickupLatLng);
        overlays.showDriverPushInfo("0", "0");
    }

    @Override
    public void onClick(View view) {
        if (view == rightTitleText) {
            // canHandleView with 2000 ms drops repeated taps within that window; the top panel is
            // returned to taxi before the cancel dialog opens.
            if (canHandleView(rightTitleText, 2000)) {
                PLog.logDebug("com_selnoren_taxi_passenger", "onClick is called");
                GardeviaUploader.onEvent("TGa");
                KDUTManager.sendEvent("TEa");
                transferPannel.switchToTaxi();
                showCancelOrderDialog();
            }
        } else if (view == confirmButton) {
            if (canHandleView(confirmButton, 2000)) {
            }
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> newFragment) {
        super.onPaused(newFragment);
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> preFragment) {
        super.onResumed(preFragment);
    }

    private SqliteManager getSqliteManager() {
        return (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
    }

    /**
     * Overlays are built before loadOrderFromDb because initOrderUi draws on them, and context is
     * set before any toast.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PLog.logDebug("morning","onViewCreated is caleed");
        super.onViewCreated(view, savedInstanceState);
        overlays = new KDWaitForOrderAcceptFragmentOverlays(getMapView());
        overlays.initBusinessOverlays();
        context = getAttachedActivity();

        initViews();

        loadOrderFromDb();
        refreshTransferState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A visible transfer panel is returned to taxi before state is saved.
        if(transferPannel.getVisibility() == View.VISIBLE) {
            transferPannel.switchToTaxi();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreSavedState(Bundle savedInstanceState) {
        super.restoreSavedState(savedInstanceState);
    }

    private void refreshTransferState() {
        if(mHasTransferToSpecialCar) {
        }
    }

    /**
     * Loads the order row by the current orderId; without a row only the car-pooling refresh and
     * message clearing run, and no timers start. With a row it fills every order field, computes
     * elapsed time, city and special-car flags and timer settings, then calls initOrderUi. The
     * distribution handlers call it again after setting a new order id.
     */
    private void loadOrderFromDb() {
        bottomPannel.refreshCarPooling();
        SqliteManager sqliteManager = getSqliteManager();
        DaoSession daoSession = sqliteManager.getDaoSession();
        TaxiOrderDao taxiOrderDao = daoSession.getTaxiOrderDao();
        TaxiOrder taxiOrder = taxiOrderDao.load(orderId);
        TaxiOrderConfig config = taxiOrder != null ? taxiOrder.getTaxiOrderConfig() : null;
        TaxiOrderPayment orderPayment = taxiOrder != null ? taxiOrder.getTaxiOrderPayment() : null;

        if(orderPayment != null){
            addPrice = GreenUtil.unboxInt(orderPayment.getTip());
        }
        MsgflowManager.getInstance().clearInfos(orderId);
        if(taxiOrder != null) {
            pickupLatLng = new KDLatLng(taxiOrder.getFromLat(), taxiOrder.getFromLng());
            orderId = taxiOrder.getOrderId();
            orderType = GreenUtil.unboxInt(taxiOrder.getOrderType());
            bargainTime = GreenUtil.unboxLong(taxiOrder.getBarginTime());
            sendPath = taxiOrder.getToSendPath();
            fromAddress = new AddressBean();
            toAddress = new AddressBean();
            fromAddress.setAddr(taxiOrder.getFromLoc());
            fromAddress.setLat(pickupLatLng.getLat());
            fromAddress.setLng(pickupLatLng.getLng());
            toAddress.setAddr(taxiOrder.getToLoc());
            toAddress.setLat(GreenUtil.unboxDouble(taxiOrder.getToLat()));
            toAddress.setLng(GreenUtil.unboxDouble(taxiOrder.getToLng()));
            cityName = taxiOrder.getCity() == null ? "" : taxiOrder.getCity();

            // Elapsed time is now minus create time in whole seconds. Example: created 90500 ms
            // ago gives 90.
            elapsedSeconds = (int) ((TimeUtils.getNowGmt8Millis() - GreenUtil.unboxLong(taxiOrder.getCreateTime())) / 1000);
            String cityConfigName = TaxiCityConfigManager.getInstance().getCurrentCity();
            // A mismatch needs neither name to contain the other, so a short configured name
            // inside a longer order city name still counts as the same city.
            if(!cityConfigName.contains(cityName) && !cityName.contains(cityConfigName)) {
                this.cityMismatch = true;
            }
            voiceFileName = taxiOrder.getToSendPath();
            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

            if(preferenceManager.getKDPereferenceSpecialCar().isSpecialcarEnable() && SpecialCarCityConfigManager.getInstance().findCityByName(cityName) != null) {
                this.specialCarEnabled = true;
            }
            this.transferTime = preferenceManager.getKDPereferenceSpecialCar().getTransferTime();
            PLog.logDebug("morning","mTransferTime is ==="+this.transferTime);
            int transferCount = preferenceManager.getKDPreferenceTaxi().getShowSpCarDialogCount();
            long lastCondTransferTime = preferenceManager.getKDPreferenceTaxi().getShowSpCarDialoglastTime();
            transferParams = new SpCarTransferParams();
            transferParams.showCount = transferCount;
            transferParams.lastShownTime = lastCondTransferTime;

            // The config row is read without a null check here, so the order row is expected to
            // carry one.
            queryInterval = config.getQueryInterval();
            expireSeconds = config.getExpireDuration();
            if(expireSeconds == 0) {
                expireSeconds = 200;
            }

            initOrderUi();
        }
    }

    public void setUri(Uri uri) {
        PLog.logDebug("com_selnoren_taxi_passenger","set uri  is ===="+uri);
        this.pageUri = uri;
    }
    public void setShowPannelAnimationsOnViewCreate(boolean show) {
        showPannelAnimations = show;
    }

    /**
     * Prices above the client limit get the limit's tip text; a price equal to the confirmed tip
     * only refreshes the panel; otherwise a request is sent and onAddPriceResponse stores the
     * result.
     */
    public void submitAddPrice(final int price) {
        GardeviaUploader.onEvent("TGb");
        KDUTManager.sendEvent("TEd");
            PLog.logDebug("com_selnoren_taxi_passenger",price+"!"+TaxiClientConfigManager.getInstance().getPlimit());
            if (price <= TaxiClientConfigManager.getInstance().getPlimit()) {
                if (price != this.addPrice) {
                    AddPriceRequest request = new AddPriceRequest();
                    request.setOid(orderId);
                    request.setPid(userPid);
                    request.setPrice(price);

                    KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                    httpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<AddPriceResponse>() {
                        @Override
                        public void onResult(AddPriceResponse addPriceResponse) {
                            onAddPriceResponse(addPriceResponse);
                        }

                        @Override
                        public void onError(int code) {
                            ToastUtils.showToast(context, R.string.special_car_order_evaluation_failure);
                        }
                    }, AddPriceResponse.class);
                } else {
                    bottomPannel.setAddPriceSuccess(this.addPrice); // 上次的值和这次一样，不需要向后台发送请求，直接前台展示即可。
                }
            } else {
                ToastUtils.showToast(context, TaxiClientConfigManager.getInstance().getLtips());
            }
    }

    /**
     * Closes only the cancel and expiry dialogs; the timeout and filtering dialogs have separate
     * handling.
     */
    private void dismissDialogs() {
        if(cancelOrderDialog != null && cancelOrderDialog.isShowing()) {
            cancelOrderDialog.dismiss();
            cancelOrderDialog = null;
        }
        if(expireDialog != null && expireDialog.isShowing()) {
            expireDialog.dismiss();
            expireDialog = null;
        }
    }

    /**
     * Acts only for a positive vie count on this order id. Once shown and then closed, the dialog
     * does not reopen; while it is visible its count is updated. Counts below 2 show as 2: a vie
     * count of 1 shows 2, 3 shows 3. It closes the other dialogs first.
     */
    private synchronized void showOrderFiltering(VieResponse vieResponse) {
        if (vieResponse != null && vieResponse.getVienum() > 0 && vieResponse.getOid() != null && orderId != null && vieResponse.getOid().equals(orderId)) {
            if (filteringDialog == null) {
                filteringDialog = new OrderFilteringDialog(context, new Handler());
            }
            this.dismissDialogs();
            if (!filteringDialog.isShowing() && filterDialogShown) {
                return;
            }
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            int vienum = vieResponse.getVienum() >= 2 ? vieResponse.getVienum() : 2;
            filteringDialog.setOrderCount(vienum);
            if(!filteringDialog.isShowing()) {
                filteringDialog.show();
                filterDialogShown = true;
            }
        }
    }

    /**
     * Nulling the dialog makes the next showOrderFiltering create a new one.
     */
    private synchronized void dismissFilteringDialog() {
        if (filteringDialog != null) {
            filteringDialog.dismiss();
            filteringDialog = null;
        }
    }

    @Override
    public void onAcceptedResult(boolean isAccepted) {
        // Other pages are told about the acceptance before this page navigates; a repeated
        // positive result after acceptance is ignored.
        if (isAccepted && !orderAccepted) {
            TaxiOrderAcceptedForOtherPagesEvent event = new TaxiOrderAcceptedForOtherPagesEvent();
            EventManager.getDefault().post(event);
            handleOrderAccepted();
        }
    }

    @Override
    public void onAddPriceSelected(int price) {
        submitAddPrice(price);
    }

    @Override
    public void onCarPoolingSelected(int number) {
        submitCarPooling(number);
    }

    /**
     * Choosing the current number only confirms it in the panel; otherwise a request is sent, and
     * on code 0 the order row's car-pooling number is updated and confirmed, on 80039 a limit
     * toast is shown, and otherwise a failure toast.
     */
    private void submitCarPooling(final int carPooling) {
        if (carPooling == bottomPannel.getCarPoolingNumber()) {
            bottomPannel.setCarPoolingSuccess(carPooling);
        } else {
            bottomPannel.refreshCarPooling();
            AddCarPoolingRequest request = new AddCarPoolingRequest();
            request.setOid(orderId);
            request.setPid(userPid);
            request.setCarpool(carPooling);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<ResponseBean>() {
                @Override
                public void onResult(ResponseBean responseBean) {
                    if(responseBean != null) {
                        if(responseBean.getCode() == 0) {
                            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                            DaoSession daoSession = sqliteManager.getDaoSession();
                            TaxiOrderDao orderDao = daoSession.getTaxiOrderDao();
                            TaxiOrder taxiOrder = orderDao.load(orderId);
                            taxiOrder.setCarPoolingNum(carPooling);
                            daoSession.insertOrReplace(taxiOrder);
                            bottomPannel.setCarPoolingSuccess(carPooling);
                            ToastUtils.showToast(context, R.string.special_car_order_evaluation_success);
                        } else if(responseBean.getCode() == 80039){
                            ToastUtils.showToast(context, R.string.add_car_pooling_exceed_hint);
                        } else {
                            ToastUtils.showToast(context, R.string.special_car_order_evaluation_failure);
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    ToastUtils.showToast(context, R.string.special_car_order_evaluation_failure);
                }
            }, ResponseBean.class);
        }
    }

    /**
     * Credit-card binding results republish the trip as a scheduled or plain special-car order on
     * RESULT_OK and leave the page otherwise; remark results mark the remark done; other codes go
     * to the transfer form in the child container, if one is present.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode ==PUBLIH_ORDER_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                SpecialCarOrderPublishManager manager = new SpecialCarOrderPublishManager(cityName, userPid, currentLocAddress);
                if(orderType == 1) {
                    manager.publishScheduledOrder(outsetAddress, destinationAddress, null, null, bargainTime);
                } else {
                    manager.publishOrder(outsetAddress, destinationAddress, null, null);
                }
            } else {
                navigateBack();
            }
        } else if (requestCode == REMARK_REQUEST_CODE) {
            bottomPannel.setRemarkSuccess();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.order_transfer_container);
            if (fragment != null) {
                KDBasePublishFragment publishFragment = (KDBasePublishFragment) fragment;
                publishFragment.onResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRemarkClicked() {
        bottomPannel.setAddPricePannelClosed();
        bottomPannel.setCarPoolingPannelClosed();

        FragmentIntent intent = new FragmentIntent(RemarkFragment.class);
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putBoolean("order_status", false);
        intent.setExtra(args);
        startFragmentForRequest(intent, REMARK_REQUEST_CODE);

        if (!bottomPannel.isRemarkSuccess()) {
            KDUTManager.sendEvent("TEr");
        }
    }

    /**
     * Clears the transfer flag and removes whichever child form exists, checked as timely, then
     * booking, then audio; commitAllowingStateLoss lets this run after state has been saved.
     */
    @Override
    public void onTaxiSelected() {
        if (isAdded()) {
            mHasTransferToSpecialCar = false;
            lineView.setVisibility(View.GONE);
            if(timelyOrderFragment != null) {
                getChildFragmentManager().beginTransaction().remove(timelyOrderFragment).commitAllowingStateLoss();
                timelyOrderFragment = null;
            } else if (bookOrderFragment != null) {
                getChildFragmentManager().beginTransaction().remove(bookOrderFragment).commitAllowingStateLoss();
                bookOrderFragment = null;
            } else if(audioOrderFragment != null) {
                getChildFragmentManager().beginTransaction().remove(audioOrderFragment).commitAllowingStateLoss();
                audioOrderFragment = null;
            }
        }
    }

    /**
     * Adds the special-car form for this order: booking for type 1, otherwise timely for an empty
     * send path or audio for a voice path. Its submit button does not submit directly; it sets the
     * transfer-resend action and sends the cancel, and the form submits only after the cancel
     * succeeds.
     */
    @Override
    public void onSpecialCarSelected() {
        mHasTransferToSpecialCar = true;
        PLog.logDebug("morning","转化发单过程 出租车为文字单及时单"+(bargainTime-(System.currentTimeMillis()+45*60*1000))+"!!"+orderType+"!!"+TimeUtils.formatLocalDateTime(bargainTime));
        KDUTManager.sendEvent("TEf");
        lineView.setVisibility(View.VISIBLE);

        if (orderType == 1) { // 预约单
            PLog.logDebug("morning", "转化发单过程 出租车为文字单及时单");
            bookOrderFragment = SpecialCarBookOrderInfoFragment.newInstance(userPid, cityName, outsetAddress, destinationAddress, currentLocAddress, bargainTime, 7,
                    true);
            bookOrderFragment.enableTransferGuide();
            bookOrderFragment.setAddressCheckable(false);
            bookOrderFragment.setChangeOrder(true);
            getChildFragmentManager().beginTransaction().add(R.id.order_transfer_container, bookOrderFragment).commitAllowingStateLoss();
            bookOrderFragment.setOnSubmitButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAction = CANCEL_ACTION_TRANSFER_RESEND;
                    sendCancelOrderRequest();
                }
            });
        } else {
            if (TextUtils.isEmpty(sendPath)) {
                timelyOrderFragment = SpecialCarTimelyOrderInfoFragment.newInstance(userPid, cityName, outsetAddress, destinationAddress, currentLocAddress, 7, false, true);
                timelyOrderFragment.showTransferGuide();
                timelyOrderFragment.setAddressCheckable(false);
                timelyOrderFragment.setChangeOrder(false);
                getChildFragmentManager().beginTransaction().add(R.id.order_transfer_container, timelyOrderFragment).commitAllowingStateLoss();
                timelyOrderFragment.setOnSubmitButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDUTManager.setSubProperty("Sub_Source1");
                        cancelAction = CANCEL_ACTION_TRANSFER_RESEND;
                        sendCancelOrderRequest();
                    }
                });
            } else {
                audioOrderFragment = SpecialCarAudioOrderInfoFragment.newInstance(userPid, cityName, outsetAddress, sendPath, currentLocAddress, 7, true, orderId);
                audioOrderFragment.showTransferGuide();
                getChildFragmentManager().beginTransaction().add(R.id.order_transfer_container, audioOrderFragment).commitAllowingStateLoss();
                audioOrderFragment.setOnSubmitButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelAction = CANCEL_ACTION_TRANSFER_RESEND;
                        sendCancelOrderRequest();
                    }
                });
            }
        }
    }

    @Override
    public void onLinkClick(String link) {
        startFragment(SimpleWebViewFragment.openUrl(link));
    }

    /**
     * Cancels the taxi order with the transfer-cancel action, so success publishes a special-car
     * order without a form.
     */
    @Override
    public void onButtonClick() {
        KDUTManager.setSubProperty("Sub_Source2");
        cancelAction = CANCEL_ACTION_TRANSFER_CANCEL;
        sendCancelOrderRequest();
    }

    /**
     * Builds the guide text from the car count, then the fee minus the voucher clamped at 0 when
     * the fee is above 0, then the voucher when above 0, and pushes it into this order's message
     * flow. Example: 8 cars, fee 30, voucher 5 gives count, estimate 25 and voucher 5; fee 0 gives
     * only the count.
     */
    private void showSpCarGuideMessage(int spCarCount, int fee, int voucher) {
        if (!orderAccepted) {
            String text = getAttachedActivity().getString(R.string.msgflow_spcar_guide_pre);
            text = String.format(text, String.valueOf(spCarCount));

            if (fee > 0) {
                fee = fee - voucher;
                if (fee < 0) {
                    fee = 0;
                }
                text += "," + String.format(getAttachedActivity().getString(R.string.msgflow_spcar_guide_estimate), String.valueOf(fee));

                if (voucher > 0) {
                    text += "," + String.format(getAttachedActivity().getString(R.string.msgflow_spcar_guide_voucher), String.valueOf(voucher));
                }
            }

            String buttonText = getAttachedActivity().getString(R.string.msgflow_spcar_guide_btn);
            MsgflowPushResponse response = MsgflowPushResponse.createTextButtonType2(orderId, text, buttonText);
            MsgflowManager.getInstance().handlePush(response);
        }
    }

    /**
     * Holds the count and last time from preferences that are read in loadOrderFromDb.
     */
    private static class SpCarTransferParams {
        int showCount;
        long lastShownTime;

    }

    /**
     * Registered in onCreate and unregistered in onDestroy; each handler reads and changes the
     * enclosing fragment's fields directly.
     */
    public class UserSessionEventActionManager {

        public void onEventMainThread(MsgflowPushResponseEvent event) {
            // Message pushes are dropped once the order is accepted.
            if (!orderAccepted) {
                MsgflowManager.getInstance().handlePush(event.getMsgflowPushResponse());
            }
        }

        /**
         * Adds the suggestion text to the message flow and marks the car-pooling entry with the
         * recommend icon only when no car-pooling number is chosen.
         */
        public void onEventMainThread(CarPoolSuggestionEvent event) {
            PLog.logDebug("morning", "收到智能拼车建议");
            MsgflowPushResponse response = MsgflowPushResponse.createTextLinkType1(orderId, event.getCarPoolSuggestionBean().getCarpoolsuggest(), null);
            MsgflowManager.getInstance().handlePush(response);
            if(bottomPannel.getCarPoolingNumber() == 0) {
                bottomPannel.updateCarPoolingStatus(R.drawable.recommend_icon);
            }
        }

        public void onEventMainThread(TaxiOrderAcceptedEvent event) {
            PLog.logDebug("morning", "收到TCP推送的被抢单");
            // Stops the wave and saves the pushed order info unless acceptance was already
            // handled.
            if (!orderAccepted) {
                stopWaveAndTimers();
                applyOrderInfo(event.getOrderInfo());
            }
        }

        public void onEventMainThread(SpecialCarProductEvent event){
            if(event != null) {
                PLog.logDebug("morning", "预估费用为 === ");
                // Uses the first product's price as the estimate and the value of the voucher
                // whose id equals the product's default id; without products nothing changes.
                if(event.getmProductInfo() != null && event.getmProductInfo().getResult() != null && event.getmProductInfo().getResult().getProducts() != null && event.getmProductInfo().getResult().getProducts().size() > 0) {
                    Product product = (Product) event.getmProductInfo().getResult().getProducts().get(0);
                    if(product != null) {
                        estimatedPrice = product.getPrice();
                        PLog.logDebug("morning", "预估费用为 === " + estimatedPrice);
                        TaxiVoucherListResponse.Voucher[] vouchers = product.getVouchers();
                        if(vouchers != null && vouchers.length > 0) {
                            for(TaxiVoucherListResponse.Voucher voucher : vouchers) {
                                if(voucher.getVid().equals(product.getDefaultVID())) {
                                    voucherPrice = voucher.getValue();
                                    break;
                                }
                            }
                        }
                    }
                    product.getVouchers();
                }
            }
        }

        /**
         * Treats the push like a poll-detected expiry: wave stopped, poll and countdown cancelled,
         * dialog in its no-cancel form.
         */
        public void onEventMainThread(TaxiOrderExpiredEvent event) {
            PLog.logDebug("morning", "收到TCP推送订单超时");
            stopWaveAndTimers();
            onOrderExpired();
        }

        public void onEventMainThread(TaxiOrderViaOrderEvent event) {
            PLog.logDebug("morning", "收到竞单的PUSH");
            // Switches back from special car when needed, leaves the stack, then applies the
            // pushed order info.
            stopWaveAndTimers();
            if (mHasTransferToSpecialCar) {
                onTaxiSelected();
            }
            getFragmentStackManager().removeFragment(WaitForOrdeAcceptedFragment.this);
            handleOrderInfo(event.getOrderInfo());
        }

        public void onEventMainThread(SpecialCarSubmitionEvent event) {
            // Closes the progress dialog left open by a transfer cancel. On success the form that
            // created the order opens its wait page, or openSpCarWaitPage when there is no form,
            // and then navigation goes back; failures branch on the response code.
            dismissProgressDialog();

            PLog.logDebug("morning","event.isSuccess() is ==="+event.isSuccess());
            if (event.isSuccess()) {
                if(timelyOrderFragment != null) {
                    timelyOrderFragment.openWaitForAccepted(event.getOrderId());
                } else if(bookOrderFragment != null) {
                    bookOrderFragment.openWaitForOrderAccepted(event.getOrderId());
                } else if(audioOrderFragment != null) {
                    audioOrderFragment.onOrderSubmitted(event.getOrderId());
                } else {
                    openSpCarWaitPage(event.getOrderId());
                }
                navigateBackWithFlag(false);
            } else {
                ClientSendOrderResponse response = event.getResponse();
                if (response != null) {
                    // 11007 requests a partial-pay order, whose result arrives as
                    // SpecialCarPartialPayEvent; 11200 and 11201 ask to bind a credit card; other
                    // codes toast the server message or a generic failure and leave the page.
                    if (response.getCode() == 11007) {
                        showProgressDialog("");
                        String pid = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
                        partialPayManager.requestPartialPayOrder(pid);
                    } else if (response.getCode() == 11200 || response.getCode() == 11201) {
                        showCreditCardBindDialog(event);
                    } else {
                        String errorMsg = response.getMsg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.special_car_publish_order_failure); // 发送失败
                        }
                        showToast(errorMsg);
                        navigateBack();
                    }
                } else {
                    showToast(getString(R.string.special_car_publish_order_failure)); // 发送失败
                    navigateBack();
                }
            }
        }

        /**
         * Cancel goes back; bind opens the binding page with the publish request code, so onResult
         * can publish again when it returns.
         */
        private void showCreditCardBindDialog(SpecialCarSubmitionEvent event) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), WaitForOrdeAcceptedFragment.this);
            builder.setTitleRes(R.string.creditcard_bind);
            builder.setPositiveButtonRes(R.string.publish_bind_creditcard_cancel);
            builder.setNegativeButtonRes(R.string.publish_bind_creditcard_ensure);
            builder.setCancelable(false);
            builder.setMessage(event.getErrMsg());

            builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                @Override
                public void onPositiveClick(CustomAlertDialog dlg) {
                    navigateBack();
                }

                @Override
                public void onNegativeClick(CustomAlertDialog dlg) {
                    FragmentIntent intent = new FragmentIntent(CreditCardBindingFragment.class);
                    intent.setAction("com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD");
                    Bundle extras = new Bundle();
                    extras.putBoolean("enable_sync", true);
                    intent.setExtra(extras);
                    startFragmentForRequest(intent, PUBLIH_ORDER_REQUEST_CODE);
                }
            });

            builder.create().show();
        }

        /**
         * Shows the replenish-bill dialog only when the response carries an order; every button
         * leaves the page.
         */
        public void onEventMainThread(SpecialCarPartialPayEvent event) {
            dismissProgressDialog();
            GetPartialResponse.GetPartialPayOrderResponse orderResponse = event.getPartialPayOrderResponse();
            if (orderResponse != null) {
                partialPayViewLogic.showReplenishBillDialog(orderResponse, new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog dlg) {
                        navigateBack();
                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog dlg) {
                        navigateBackWithFlag(false);
                    }
                }, new CustomAlertDialog.OnCustomAlertDialogExitClickListener() {
                    @Override
                    public void onExit(CustomAlertDialog dlg) {
                        navigateBack();
                    }
                });
            }
        }

        public void onEventMainThread(TaxiTextOrderDistributionEvent event) {
            // On success the old order's taxis, counters and overlays are reset and the new order
            // id is loaded, which reruns initOrderUi with fresh timers; on failure a toast is
            // shown and the page is left.
            if (event != null && event.isSuccess()) {
                nearbyLatLngs.clear();
                nearbyTaxiCount = 0;
                waveCircleManager.clearCircles();
                dismissProgressDialog();
                overlays.destroyBusinessOverlays();

                orderId = event.getOrderId();
                displayedTaxiCount = 0;
                stopTimeMillis = 0;
                elapsedSeconds = 0;

                msgFlowView.setPageKey(orderId);
                loadOrderFromDb();
            } else {
                dismissProgressDialog();
                String errorMsg = event.getErrorMsg();
                if(!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast(getString(R.string.taxi_book_order_confirmation_faliure));
                }
                waveCircleManager.clearCircles();
                overlays.destroyBusinessOverlays();
                navigateBack();
            }
        }

        public void onEventMainThread(TaxiVoiceDistributionEvent event) {
            // Same as the text result, but the message flow for the new order id is also cleared.
            if (event.isSuccess()) {
                nearbyLatLngs.clear();
                nearbyTaxiCount = 0;
                waveCircleManager.clearCircles();
                dismissProgressDialog();
                overlays.destroyBusinessOverlays();

                orderId = event.getOrderId();
                displayedTaxiCount = 0;
                stopTimeMillis = 0;
                elapsedSeconds = 0;

                msgFlowView.setPageKey(orderId);
                MsgflowManager.getInstance().clearInfos(orderId);
                loadOrderFromDb();
            } else {
                dismissProgressDialog();
                String errorMsg = event.getErrorMsg();
                if(!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast(getString(R.string.taxi_book_order_confirmation_faliure));
                }
                waveCircleManager.clearCircles();
                overlays.destroyBusinessOverlays();
                navigateBack();
            }
        }
    }

    /**
     * Rebuilds outset and destination from the stored row, with types 1 and 2 and the current
     * time; without an id or a row both stay null.
     */
    private void initAddressesFromOrder() {
        if(!TextUtils.isEmpty(orderId)) {
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            DaoSession daoSession = sqliteManager.getDaoSession();
            TaxiOrderDao orderDao = daoSession.getTaxiOrderDao();
            TaxiOrder taxiOrder = orderDao.load(orderId);
            if(taxiOrder != null) {
                outsetAddress = new FavoriateAddress();
                outsetAddress.setUserId(userPid);
                outsetAddress.setMainAddr(taxiOrder.getFromLoc());
                outsetAddress.setVoiceAddr(taxiOrder.getFromLocDetail());
                outsetAddress.setCity(taxiOrder.getCity());
                outsetAddress.setLat(taxiOrder.getFromLat());
                outsetAddress.setLng(taxiOrder.getFromLng());
                outsetAddress.setDistrict(taxiOrder.getFromLocDistrict());
                outsetAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());
                outsetAddress.setAddrType(1);

                destinationAddress = new FavoriateAddress();
                destinationAddress.setUserId(userPid);
                destinationAddress.setMainAddr(taxiOrder.getToLoc());
                destinationAddress.setVoiceAddr(taxiOrder.getToLocDetail());
                destinationAddress.setCity(taxiOrder.getDestCityName());
                destinationAddress.setDistrict(taxiOrder.getToLocDistrict());
                destinationAddress.setLat(taxiOrder.getToLat());
                destinationAddress.setLng(taxiOrder.getToLng());
                destinationAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());
                destinationAddress.setAddrType(2);
            }
        }
    }

}
