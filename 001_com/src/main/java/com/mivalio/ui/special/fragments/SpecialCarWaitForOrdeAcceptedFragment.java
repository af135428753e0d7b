/*
 * Drives the screen where a passenger waits for a driver to take a special-car order. onCreate
 * reads arguments and the stored order, and onViewCreated builds the views and calls
 * loadOrderData, which derives the elapsed and expiry seconds and then calls setupMap to start the
 * wave animation, the nearby-car request, the camera moves and the countdown. The countdown raises
 * elapsedSeconds once a second and sends an automatic cancel when it reaches expireSeconds. User
 * actions set orderAction before requestCancelOrder, and its response picks the next step: resend,
 * transfer to a taxi order, or exit. Bus events go to the inner receiver, and a successful wait
 * result opens the driving page.
 */
package com.mivalio.ui.special.fragments;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.domain.RemarkFragmentData;
import com.mivalio.biz.managers.SpecialCarWaitForOrderAcceptedManager;
import com.mivalio.biz.managers.WaveCircleManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.SpecialCarOrderPublishManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.agoo.Notifier;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.MsgflowPushResponseEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarSubmitionEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderAcceptedEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiVoiceDistributionEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.CancelOrderRequest;
import com.mivalio.bridge.http.specialcar.request.NearByTaxiRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CarBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientCancelOrderResponse;
import com.mivalio.bridge.http.specialcar.response.ClientNearbyCarResponse;
import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;
import com.mivalio.bridge.http.specialcar.response.NearbyCarResponse;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.taxi.request.AddCarPoolingRequest;
import com.mivalio.bridge.http.taxi.response.AddPriceResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.msgflow.MsgFlowView;
import com.mivalio.ui.common.widgets.overlay.KDSPCarWaitForOrderAcceptFragmentOverlays;
import com.mivalio.ui.taxi.fragments.RemarkFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.fragments.WaitForOrdeAcceptedFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiAudioWaitChangeInfoFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiBookOrderInfoFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderInfoFragment;
import com.mivalio.ui.taxi.widgets.common.OrderFilteringDialog;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSupportPannel;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderTopTransferPannel;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 等待司机接单
 */
@SuppressLint("ValidFragment")
public class SpecialCarWaitForOrdeAcceptedFragment extends KDBasePublishFragment implements View.OnClickListener,
        SpecialCarWaitForOrderAcceptedManager.OnSpCarWaitForOrderAcceptedListener,
        MsgFlowView.MsgFlowTransactionListener, WaitForOrderBottomSupportPannel.BottomPannelClickCallBack,
        WaitForOrderTopTransferPannel.TopPannelOrderTypeTransferCallBack {

    public static final String CLASS_NAME = SpecialCarWaitForOrdeAcceptedFragment.class.getName();
    private TextView rightTextView;
    private KDMapView mapView;
    private KDLatLng location;
    private KDSPCarWaitForOrderAcceptFragmentOverlays overlays;
    private Dialog cancelOrderDialog;
    private Dialog expiredDialog;              //显示等待司机超时的dialog
    private TextView remarkTextView;
    private TextView titleTextView;

    /**
     * Set by onPause and cleared by onResume; while true, showNearbyCars only buffers its response
     * in pendingNearbyResponse.
     */
    private boolean paused = false;
    private WaitForOrderTopTransferPannel topTransferPannel;
    private Button actionButton;
    private SpecialCarWaitForOrderAcceptedManager waitManager;

    private String userId;

    private FavoriateAddress outsetAddress;

    String orderId;
    Context context;
    private String cityName;
    private int orderType;
    private FavoriateAddress destinationAddress;
    private boolean mapReady;

    protected Uri uri;

    /**
     * onStop records stopTime and sets wasStopped; onStart adds the wall time spent stopped to
     * elapsedSeconds, because the countdown tick does not count up while wasStopped is true.
     */
    private long stopTime = 0l;
    private boolean wasStopped = false;

    private boolean showPannelAnimations = true;
    private boolean orderTransferShown;
    private FavoriateAddress currentLocation;
    private static final int WAVE_CREATE_MSG_WHAT = 1;
    private WaveCircleManager waveCircleManager;
    private int sendDrivers;
    /**
     * Seconds the order may wait before the automatic cancel; loadOrderData reads it from the
     * stored order's expire time and uses 120 when that is zero.
     */
    private int expireSeconds;
    private int driveInterval;
    private long carUseTime;
    private TransparentMapTouchView transparentMapTouchView;
    private Timer countdownTimer;
    /**
     * Seconds since the order was sent. Seeded from the stored send time, raised by one on each
     * countdown tick and by the stopped span in onStart.
     */
    private int elapsedSeconds;
    private String passengerId;
    private Product product;
    private TaxiVoucherListResponse.Voucher voucher;
    private boolean isCancelling = false;
    private MsgFlowView msgFlowView;

    private SpecialCarOrder specialCarOrder;
    private boolean isBookingOrder = false;
    private Timer refreshTimer;
    /**
     * loadOrderData sets this to 10; a successful add-price response replaces it, and the
     * background task writes it into the order's payment row.
     */
    private int tipAmount;
    private WholeLifeCycleEventReceiver lifeCycleReceiver;
    private String sendPath;
    private boolean isSubmitting = false;
    private TaxiTimelyOrderInfoFragment timelyOrderInfoFragment;
    private TaxiBookOrderInfoFragment bookOrderInfoFragment;
    private TaxiAudioWaitChangeInfoFragment audioChangeInfoFragment;
    private String taxiOrderId;
    private String passedCityName;
    private RemarkFragmentData remarkData = new RemarkFragmentData();
    private long remarkIds;
    private String userRemark;
    private SpecialCarOrderPublishManager orderPublishManager;
    /**
     * Holds 0 or one of the ACTION_ constants. It is set before requestCancelOrder and read again
     * in that request's response to choose between resend, transfer and a plain exit.
     */
    private int orderAction;
    private Dialog pendingDialog;
    private ArrayList<KDLatLng> nearbyLatLngs = new ArrayList<>();
    /**
     * Holds only the latest nearby-car response received while paused; a newer one replaces it,
     * and onResume shows it and clears it.
     */
    private NearbyCarResponse pendingNearbyResponse;
    private static final int ACTION_RESEND_ORDER = 1;
    private static final int ACTION_CANCEL_ORDER = 5;
    private static final int ACTION_TRANSFER_ORDER = 3;
    private OrderFilteringDialog orderFilteringDialog;
    /**
     * Set once in onOrderAccepted. Once true, both cancel paths, the cancel dialog and further
     * wait results return early, and setupMap skips the nearby-car request and the countdown.
     */
    private boolean orderAccepted;
    private AddressBean fromAddress;
    private AddressBean toAddress;

    /**
     * 波浪波纹
     */
    private Handler mHandler = new Handler() {
        // Each WAVE_CREATE_MSG_WHAT message runs startWaveAnimation, which posts the next message
        // 100 ms later. The loop runs until cleanUp or stopWaveAnimation removes the pending
        // message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAVE_CREATE_MSG_WHAT:
                    startWaveAnimation();
                    break;
            }
        }
    };

    private CustomAlertDialog.OnCustomAlertDialogClickListener eventReportingDialogListener = new CustomAlertDialog.OnCustomAlertDialogClickListener() {
        @Override
        public void onPositiveClick(CustomAlertDialog dialog) {
        }

        @Override
        public void onNegativeClick(CustomAlertDialog dialog) {
            KDUTManager.sendEvent("TEg");
            GardeviaUploader.onEvent("TGj");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.special_car_wait_for_order_accepted_frag, container, false);
        return rootView;
    }


    /**
     * Must run after onCreate has read orderId, because the message-flow view is keyed by it. The
     * left title button is hidden, so the title's right text is the only way out through cancel.
     */
    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTV);
        findViewById(R.id.titlebarLeftButton).setVisibility(View.GONE);
        transparentMapTouchView = (TransparentMapTouchView) findViewById(R.id.transparent_view);
        rightTextView = (TextView) findViewById(R.id.titlebarRightTV);
        rightTextView.setText(getString(R.string.cancel_taxi_order_title));
        titleTextView.setText(R.string.waitfordriver_activity_wait_for_order_accepted_new);
        topTransferPannel = (WaitForOrderTopTransferPannel) findViewById(R.id.top_pannel_transfer);

        rightTextView.setOnClickListener(this);
        remarkTextView = (TextView) findViewById(R.id.remark_view);
        remarkTextView.setOnClickListener(this);
        msgFlowView = (MsgFlowView) findViewById(R.id.msgflow);
        msgFlowView.setPublishFragment(this);
        msgFlowView.setPageKey(orderId);
        msgFlowView.setMsgFlowTransactionListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeCycleReceiver = new WholeLifeCycleEventReceiver();
        // Registered first so that bus events reach the receiver from creation on; onDestroy
        // unregisters it.
        EventManager.register(lifeCycleReceiver);
        // The returned instance is discarded; the call is made only for its side effect on the
        // shared sound pool.
        MySoundPool.getInstance();
        waitManager = new SpecialCarWaitForOrderAcceptedManager(getAttachedActivity(), CLASS_NAME);
        waitManager.setWaitForOrderAcceptedListener(this);

        // Runs before the arguments are read, so the logged orderId is whatever the field already
        // held, which is null on a fresh instance.
        PLog.logDebug("com_selnoren_taxi_passenger", "SpecialWaitForOrderAcceptedFragment onCreate is called and orderId is ==" + orderId);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getString("order_id");
                SpecialCarOrderDao texiOrderDao = getTexiOrderDao();
                // The row can be missing, in which case specialCarOrder stays null.
                specialCarOrder = texiOrderDao.load(orderId);
            }

            if (bundle.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) bundle.getSerializable("outset");
            }

            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }

            if (bundle.containsKey("city_name")) {
                passedCityName = bundle.getString("city_name");
            }
            if (bundle.containsKey("voucher")) {
                voucher = bundle.getParcelable("voucher");
            }
            /**
             * 车型
             */
            if (bundle.containsKey("product")) {
                product = bundle.getParcelable("product");
            }

            if (bundle.containsKey("destination")) {
                destinationAddress = (FavoriateAddress) bundle.getSerializable("destination");
            }
            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
            }
            if (bundle.containsKey("send_path")) {
                sendPath = bundle.getString("send_path");
            }
            if (bundle.containsKey("remarkIds")) {
                remarkIds = bundle.getLong("remarkIds");
            }
            if (bundle.containsKey("userRemark")) {
                userRemark = bundle.getString("userRemark");
            }

            if (bundle.containsKey("taxi_order_id")) {
                taxiOrderId = bundle.getString("taxi_order_id");
            }
        }

        // When no outset address was passed, addresses, voucher, product and userId are rebuilt
        // from the stored order. This only happens if orderId is non-empty and its row exists.
        if (outsetAddress == null) {
            initAddressesFromOrder();
        }

        // The passenger id sent as uid or pid in the cancel and carpool requests.
        passengerId = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
    }


    @Override
    public void onStart() {
        super.onStart();
        PLog.logDebug("morning", "WaitForOrderAcceptedFramment onStart is called");
        // Adds the stopped span to elapsedSeconds and caps it at expireSeconds. Example: 30 s
        // stopped with elapsed 100 and expire 120 gives 130, capped to 120, so the next tick
        // cancels the order.
        if (wasStopped) {
            // The millisecond difference is cast to int before it is divided by 1000.
            int passed = (int) (System.currentTimeMillis() - stopTime) / 1000;
            wasStopped = false;
            elapsedSeconds += passed;
            if (elapsedSeconds >= expireSeconds) {
                elapsedSeconds = expireSeconds;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused first lets the buffered response below reach the map instead of being
        // stored again.
        paused = false;
        // 显示暂停期间收到的附近车辆
        if (pendingNearbyResponse != null) {
            showNearbyCars(pendingNearbyResponse);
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
        PLog.logDebug("morning", "" + System.currentTimeMillis());
        wasStopped = true;
        stopTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.logDebug("com_selnoren_taxi_passenger", "WaitForOrderAccetpedFragment on destroy is called ");
        // Cancels the timers, dialogs and wave loop. overlays is expected to exist here, since
        // loadOrderData creates it during onViewCreated.
        cleanUp();
        if (rightTextView != null) {
            rightTextView.setOnClickListener(null);
        }
        overlays.destroyBusinessOverlays();
        EventManager.unregister(lifeCycleReceiver);
    }

    private void showRemarkedState() {
        remarkTextView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked);
        remarkTextView.setTextColor(getResources().getColor(R.color.special_voucher_item_choosed));
        remarkTextView.setBackgroundResource(R.drawable.spcar_wait_for_order_botton_single_view_sel);
    }

    /**
     * Package-private so DeleteOrderTask can call it. Each step checks for null or showing state
     * first, so a repeated call, such as exitWaitPage followed by onDestroy, has nothing left to
     * undo.
     */
    final void cleanUp() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        dismissDialogs();

        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        dismissFilteringDialog();

        // Removing the pending message ends the self-reposting wave loop; clearing the circles
        // removes what was already drawn.
        mHandler.removeMessages(WAVE_CREATE_MSG_WHAT);
        if (null != waveCircleManager) {
            waveCircleManager.clearCircles();
        }
    }

    /**
     * 开始波浪波纹连接动画
     */
    private void startWaveAnimation() {

        // Needs waveCircleManager, which setupMap creates before the first call. Each run draws
        // one step and schedules the next step 100 ms later through mHandler.
        waveCircleManager.update();
        mHandler.sendEmptyMessageDelayed(WAVE_CREATE_MSG_WHAT, 100);
    }

    /**
     * Called by AddPriceListener after the progress dialog is gone, and a null response is
     * ignored. Code 0 stores the returned price as the tip in the TaxiOrderPayment row for orderId
     * on a background thread. Codes 3003, 3010 and 3029 show their own toasts, 3014 and 3050 are
     * silent, and any other code shows the generic failure toast.
     */
    void handleAddPriceResponse(AddPriceResponse response) {
        if (null != response) {
            if (response.getCode() == 0) {
                tipAmount = response.getResult().getPrice();
                AsyncTask<Void, Void, Void> saveTip = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        SqliteManager manger = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                        DaoSession daoSession = manger.getDaoSession();
                        TaxiOrderPayment payment = daoSession.getTaxiOrderPaymentDao().load(orderId);
                        payment.setTip(tipAmount);
                        daoSession.update(payment);
                        return null;
                    }
                };
                saveTip.execute();
            } else if (response.getCode() == 3003) {
                /**
                 * 订单在后台已经被接单
                 */
                ToastUtils.showToast(context, R.string.chatwaitactivity_order_accept);
            } else if (response.getCode() == 3014) {
            } else if (response.getCode() == 3010) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_order_cancel);
            } else if (response.getCode() == 3050) {
            } else if (response.getCode() == 3029) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_failed_add_money_retry);
            } else {
                ToastUtils.showToast(context, R.string.chatwaitactivity_failed_add_money);
            }
        }
    }

    @Override
    public boolean shouldBlockClick() {
        return true;
    }

    /**
     * Opens the taxi wait page for the new taxi order id with the same addresses and passes the
     * flag value unchanged. navigateBackWithFlag(false) then removes this special-car page.
     */
    private void gotoWaitForOrderAccepted(String orderId) {
        FragmentIntent intent = new FragmentIntent(WaitForOrdeAcceptedFragment.class);
        Bundle extras = new Bundle();
        extras.putString("order_id", orderId);
        extras.putSerializable("destination", destinationAddress);
        extras.putSerializable("outset", outsetAddress);
        extras.putSerializable("cur_loc", currentLocation);
        intent.setExtra(extras);
        intent.setFlag(100663296);
        startFragment(intent);
        navigateBackWithFlag(false);
    }

    /**
     * Null info is ignored; otherwise the cancel and expired dialogs are closed before waitManager
     * stores the order info.
     */
    private void handleOrderInfo(ClientOrderInfo clientOrderInfo) {
        if (null != clientOrderInfo) {
            dismissDialogs();
            waitManager.saveOrderInfo(clientOrderInfo);
        }

    }

    /**
     * Requires location and overlays from loadOrderData. Steps in order: create the wave manager
     * around the pickup point and start the loop, ask for nearby cars, schedule the camera move,
     * place the passenger marker, bind the top panel, shift the map centre, and start the
     * countdown.
     */
    private void setupMap() {
        mapView = getMapView();
        transparentMapTouchView.setMapView(mapView);
        waveCircleManager = new WaveCircleManager(mapView, location, true);
        startWaveAnimation();

        if (!orderAccepted) {
            NearByTaxiRequest nearByTaxiRequest = new NearByTaxiRequest();
            nearByTaxiRequest.setLat(location.getLat());
            nearByTaxiRequest.setLng(location.getLng());
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            KDHttpManager.KDHttpListener<ClientNearbyCarResponse> lis = new KDHttpManager.KDHttpListener<ClientNearbyCarResponse>() {
                @Override
                public void onResult(ClientNearbyCarResponse clientNearbyCarResponse) {
                    // Only code 0 with a result draws cars; other codes and network errors leave
                    // the map without car markers.
                    if (0 == clientNearbyCarResponse.getCode() && clientNearbyCarResponse.getResult() != null) {
                        showNearbyCars(clientNearbyCarResponse.getResult());
                    }
                }

                @Override
                public void onError(int code) {
                }
            };
            httpManager.send(CLASS_NAME, nearByTaxiRequest, lis, ClientNearbyCarResponse.class);
        }
        // When mapReady is true the camera moves after 1500 ms with a plain Runnable. Otherwise it
        // moves after 600 ms through KDFragmentRunnable, whose onFragmentReady callback carries
        // the move.
        if (mapReady) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapViewCameraUtils.animateToPosition(mapView, location, MapViewCameraUtils.getMapZoomLevelForTaxi(), 400L);
                }
            }, 1500);

        } else {
            mHandler.postDelayed(new KDFragmentRunnable(this) {
                @Override
                public void onFragmentReady() {
                    MapViewCameraUtils.animateToPosition(mapView, location, MapViewCameraUtils.getMapZoomLevelForTaxi(), 400L);
                }
            }, 600);
        }

        refreshOverlayLocation();

        topTransferPannel.bind(0, this);

        // The centre offset uses the top panel's height and is applied 400 ms later. isAdded
        // guards against the fragment having been detached in the meantime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    MapViewCameraUtils.setCenterOffset(topTransferPannel.getHeight(), 0, getMapView());
            }
        }, 400);

        if (!orderAccepted) {
            startCountdownTimer();
        }
    }

    /**
     * Closes any other dialog first, and the dialog cannot be dismissed by back. Only the negative
     * button acts: it deletes the stored order and leaves the page.
     */
    private void showExpiredDialog() {
        dismissDialogs();
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.waitfordriver_activity_expire_tittle_v_3_5);
        builder.setMessageRes(R.string.transfer_special_car_order_timeout_message_v_3_6);
        builder.setNegativeButtonRes(R.string.special_car_waitfordrvier_activity_expired_confirm);
        builder.setCancelable(false);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                waitManager.deleteOrder(orderId);
                exitWaitPage();
            }
        });
        expiredDialog = builder.show();
    }

    /**
     * Order matters: timers and dialogs stop before the fragment leaves the stack, so no tick or
     * dialog outlives the page.
     */
    private void exitWaitPage() {
        cleanUp();
        getFragmentStackManager().removeFragment(this);
        navigateBack();
    }

    /**
     * While paused, the response replaces any buffered one and is drawn later in onResume.
     * Otherwise, if the fragment is attached, each car becomes a KDLatLng, the list replaces
     * nearbyLatLngs, and the passenger marker is raised above the car markers.
     */
    private void showNearbyCars(NearbyCarResponse clientNearbyCarResponse) {
        if (paused) {
            pendingNearbyResponse = clientNearbyCarResponse;
        } else {
            if (isAdded()) {
                ArrayList<KDLatLng> latlngs = new ArrayList<>();
                for (int i = 0; i < clientNearbyCarResponse.getCars().size(); i++) {
                    double lat = ((CarBean) clientNearbyCarResponse.getCars().get(i)).getLat();
                    double lng = ((CarBean) clientNearbyCarResponse.getCars().get(i)).getLng();
                    KDLatLng latLng = new KDLatLng(lat, lng);
                    latlngs.add(latLng);
                }
                nearbyLatLngs = latlngs;
                overlays.showSpecialCarMarkers(nearbyLatLngs);
                overlays.bringPassengerOverlayToFront();
            }
        }
    }

    /**
     * The Handler belongs to the calling main thread, so every tick runs on the main thread even
     * though Timer fires on its own thread. The null check keeps a second timer from starting. The
     * first tick fires after 500 ms and then every 1000 ms.
     */
    private void startCountdownTimer() {
        final Handler handler = new Handler();
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            if (!wasStopped) {
                                // Post-increment shows the value before counting up. With expire
                                // 120 and elapsed 119, the tick shows "119", elapsed becomes 120,
                                // and the check below cancels the order in the same tick.
                                overlays.showPassengerInfo("" + elapsedSeconds++);
                            }
                            // Still checked while stopped, so a value capped by onStart or seeded
                            // past expiry in loadOrderData cancels on the next tick.
                            if (elapsedSeconds >= expireSeconds) {
                                cancelExpiredOrder();
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                            }
                        }
                    });
                }
            }, 500, 1000);
        }
    }


    /**
     * User-driven cancel; orderAction must already be set. The progress text follows that action.
     * Code 0 with null result means the cancel went through and the action continues; code 0 with
     * order info only stores that info; any other code or a network error shows a retry toast and
     * leaves orderAction as it is.
     */
    private void requestCancelOrder() {
        if (orderAccepted)
            return;
        PLog.logDebug(CLASS_NAME, "show 订单超时之后  正在取消订单");
        if (orderAction == ACTION_RESEND_ORDER) {
            showProgressDialog(getString(R.string.waitfororderaccepted_resending_order));
        } else if (orderAction == ACTION_TRANSFER_ORDER) {
            showProgressDialog(getString(R.string.transfering_order));
        } else {
            showProgressDialog(getString(R.string.waitfororderaccept_cancel));
        }
        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
        cancelOrderRequest.setOid(orderId);
        cancelOrderRequest.setUid(passengerId);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        KDHttpManager.KDHttpListener<ClientCancelOrderResponse> cancelOrderResponseKDHttpListener = new KDHttpManager.KDHttpListener<ClientCancelOrderResponse>() {

            @Override
            public void onResult(ClientCancelOrderResponse clientCancelOrderResponse) {
                dismissProgressDialog();
                if (clientCancelOrderResponse.getCode() == 0) {
                    ClientOrderInfo info = clientCancelOrderResponse.getResult();
                    if (info != null) {
                        PLog.logDebug("morning", "success");
                        // The returned info is tagged with this page's orderId before waitManager
                        // stores it; no resend, transfer or exit follows.
                        info.setOid(orderId);
                        waitManager.saveOrderInfo(info);
                    } else if (orderAction == ACTION_RESEND_ORDER) {
                        PLog.logDebug("com_selnoren_taxi_passenger", "重新发单之前取消订单成功");
                        // The old order is deleted locally before publishing again. orderAction
                        // returns to 0 so a later cancel is not read as a resend.
                        waitManager.deleteOrder(orderId);
                        republishOrder();
                        orderAction = 0;
                    } else {
                        PLog.logDebug("morning", "failed");
                        waitManager.deleteOrder(orderId);
                        // For a transfer, the taxi order is submitted by whichever child form
                        // exists, checked in the order timely, then book, then audio. A plain
                        // cancel just leaves the page.
                        if (orderAction == ACTION_TRANSFER_ORDER) {
                            if (timelyOrderInfoFragment != null) {
                                timelyOrderInfoFragment.submitOrder();
                            } else if (bookOrderInfoFragment != null) {
                                bookOrderInfoFragment.submitOrder();
                            } else if (audioChangeInfoFragment != null) {
                                audioChangeInfoFragment.submit();
                            }
                        } else {
                            navigateBack();
                        }
                    }
                } else {
                    PLog.logDebug(CLASS_NAME, "-----end------发单的时候取消发单失败");
                    ToastUtils.showToast(context, R.string.chatwaitactivity_retry_cancel_taxi);
                }
            }

            @Override
            public void onError(int code) {
                dismissProgressDialog();
                ToastUtils.showToast(context, R.string.chatwaitactivity_retry_cancel_taxi);
            }
        };
        kdHttpManager.send(CLASS_NAME, cancelOrderRequest, cancelOrderResponseKDHttpListener, ClientCancelOrderResponse.class);

    }

    /**
     * Clears the message flow for the old order id before publishing. A voice order is sent when
     * taxiOrderId is set, an immediate one when orderType is 1, and otherwise a scheduled one.
     */
    private void republishOrder() {
        MsgflowManager.getInstance().clearInfos(orderId);
        if (!TextUtils.isEmpty(taxiOrderId)) {
            orderPublishManager.publishVoiceOrder(outsetAddress, taxiOrderId, voucher, product);
        } else if (orderType == 1) {
            orderPublishManager.publishOrder(outsetAddress, destinationAddress, voucher, product);
        } else {
            // A scheduled order is published again only if the car is needed at least one hour
            // from now on the GMT+8 clock. Example: now 10:00 and use time 10:30 shows a toast and
            // leaves; use time 11:30 publishes and shows progress.
            if (carUseTime >= TimeUtils.getNowGmt8Millis() + TimeUnit.HOURS.toMillis(1)) {
                orderPublishManager.publishScheduledOrder(outsetAddress, destinationAddress, voucher, product, carUseTime);
                // The receiver's SpecialCarSubmitionEvent handler dismisses this dialog and
                // reloads the page for the new order id.
                showProgressDialog(getString(R.string.special_car_publishing_order));
            } else {
                showToast(getString(R.string.book_special_car_notice_order));
                navigateBack();
            }
        }
    }

    /**
     * Automatic cancel from the countdown. It shows no progress dialog and ignores orderAction.
     * Only code 0 with order info is stored; any other outcome opens the expired dialog, including
     * code 0 with a null result and a network error.
     */
    private void cancelExpiredOrder() {
        if (orderAccepted)
            return;

        PLog.logDebug(CLASS_NAME, "show 订单超时之后  正在取消订单");
        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
        cancelOrderRequest.setUid(passengerId);
        cancelOrderRequest.setOid(orderId);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        KDHttpManager.KDHttpListener<ClientCancelOrderResponse> cancelOrderResponseKDHttpListener = new KDHttpManager.KDHttpListener<ClientCancelOrderResponse>() {


            @Override
            public void onResult(ClientCancelOrderResponse clientCancelOrderResponse) {
                if (clientCancelOrderResponse.getCode() == 0 && clientCancelOrderResponse.getResult() != null) {
                    waitManager.saveOrderInfo(clientCancelOrderResponse.getResult());
                } else {
                    showExpiredDialog();
                }
            }

            @Override
            public void onError(int code) {
                showExpiredDialog();
            }
        };
        kdHttpManager.send(CLASS_NAME, cancelOrderRequest, cancelOrderResponseKDHttpListener, ClientCancelOrderResponse.class);
    }

    /**
     * Opens only while attached and not yet accepted, and replaces a cancel dialog that is already
     * showing. The positive button resends the order after stopping the wave and removing the
     * overlays; the negative button cancels it outright.
     */
    public void showCancelOrderDialog() {
        PLog.logDebug("com_selnoren_taxi_passenger", "cancel order is called");
        CustomAlertDialog.OnCustomAlertDialogClickListener cancelResponser = new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                orderAction = ACTION_RESEND_ORDER;
                stopWaveAnimation();
                overlays.destroyBusinessOverlays();
                requestCancelOrder();
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                // Guard against a click arriving after the fragment was detached, since
                // requestCancelOrder uses fragment resources.
                if (!isAdded()) return;
                orderAction = ACTION_CANCEL_ORDER;
                KDUTManager.sendEvent("TEc");
                requestCancelOrder();
            }
        };
        if (isAdded() && !orderAccepted) {

            if (null != cancelOrderDialog && cancelOrderDialog.isShowing()) {
                cancelOrderDialog.dismiss();
                cancelOrderDialog = null;
            }
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            builder.setTitleRes(R.string.cancel_taxi_order_title);
            builder.setMessageRes(R.string.chatwaitactivity_confirm_cancel_taxi);
            builder.setPositiveButtonRes(R.string.recall_order);
            builder.setNegativeButtonRes(R.string.waitfordriver_activity_cancel_order_v_3_5);
            builder.setShowExitButton(true);
            builder.setClickListener(cancelResponser);
            cancelOrderDialog = builder.show();
        }
    }

    /**
     * Unlike cleanUp, this stops only the wave loop and its circles and leaves timers and dialogs
     * running.
     */
    private void stopWaveAnimation() {
        if (mHandler != null) {
            mHandler.removeMessages(WAVE_CREATE_MSG_WHAT);
        }
        if (null != waveCircleManager) {
            waveCircleManager.clearCircles();
        }
    }

    /**
     * Vibrates for one second and plays the configured sound, and posts a notification only when
     * the app is in the background. Timers and dialogs stop before orderAccepted is set. If
     * orderId is empty the page stays open.
     */
    private void onOrderAccepted() {
        Vibrator vibrator = (Vibrator) App.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
        MySoundPool.getInstance().playConfiguredSound(5, 2);
        if (!Utils.isAppOnForeground()) {
            Notifier.getInstance(context).showNotification(0);
        }
        cleanUp();
        dismissDialogs();

        orderAccepted = true;
        if (!TextUtils.isEmpty(orderId)) {
            OrderProcessControlManager.setProcessEntrance(1);
            FragmentIntent intent = new FragmentIntent(SpecialCarOrderDrivingFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderId);
            bundle.putBoolean("order_status", false);
            intent.setExtra(bundle);

            // This page is popped before the driving page starts, so going back from the driving
            // page does not return here.
            navigateBackWithFlag(false);
            startFragment(intent);
        }
    }


    /**
     * Puts the passenger marker on the pickup point and resets the shown wait time to "0" before
     * the countdown starts.
     */
    private void refreshOverlayLocation() {
        overlays.updatePassengerMarker(location);
        overlays.showPassengerInfo("0");

    }

    @Override
    public void onClick(View v) {
        // The click is dropped when canHandleView(v, 2000L) returns false.
        if (!canHandleView(v, 2000L)) {
            return;
        }

        if (v == rightTextView) {
            PLog.logDebug("com_selnoren_taxi_passenger", "onClick is called");
            GardeviaUploader.onEvent("TGa");
            KDUTManager.sendEvent("BFa");
            // The panel is switched back to special car before the cancel dialog opens.
            topTransferPannel.switchToSpecialCar();
            showCancelOrderDialog();
        } else if (v == actionButton) {

        } else if (v == remarkTextView) {
            FragmentIntent intent = new FragmentIntent(SpecialCarRemarkFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderId);
            bundle.putBoolean("order_status", false);
            intent.setExtra(bundle);
            // Request code 7 is shared with onRemarkClicked, and onResult handles both.
            startFragmentForRequest(intent, 7);
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> cls) {
        super.onPaused(cls);
        if (!isAdded() || overlays == null)
            return;
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> cls) {
        super.onResumed(cls);
    }

    /**
     * Package-private so DeleteOrderTask can use it. Each call looks up the database bridge and
     * its session again.
     */
    final SpecialCarOrderDao getTexiOrderDao() {
        SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        DaoSession daoSession = manager.getDaoSession();
        return daoSession.getSpecialCarOrderDao();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PLog.logDebug("morning", "onViewCreated is caleed");
        super.onViewCreated(view, savedInstanceState);
        // context is assigned before initViews and loadOrderData, because the toasts and dialogs
        // started from them use it.
        context = getAttachedActivity();
        initViews();
        loadOrderData();
    }

    /**
     * Runs from onViewCreated and again after a successful republish with the new orderId,
     * building new overlays each time. With no stored row it only calls cleanUp, so the map, the
     * wave loop and the countdown never start.
     */
    private void loadOrderData() {

        overlays = new KDSPCarWaitForOrderAcceptFragmentOverlays(getMapView());
        overlays.initBusinessOverlays();

        MsgflowManager.getInstance().clearInfos(orderId);
        SpecialCarOrder order = getTexiOrderDao().load(orderId);
        tipAmount = 10;
        if (null != order) {
            // The pickup point becomes location, the centre for the wave, the passenger marker,
            // the camera and the nearby-car request.
            location = new KDLatLng(order.getFromLat().doubleValue(), order.getFromLng().doubleValue());
            orderId = order.getOrderId();
            orderType = GreenUtil.unboxInt(order.getOrderType());
            carUseTime = GreenUtil.unboxLong(order.getCarUseTime());

            fromAddress = new AddressBean();
            toAddress = new AddressBean();
            fromAddress.setAddr(order.getFromLoc());
            fromAddress.setLat(location.getLat());
            fromAddress.setLng(location.getLng());
            toAddress.setAddr(order.getToLoc());
            toAddress.setLat(GreenUtil.unboxDouble(order.getToLat()));
            toAddress.setLng(GreenUtil.unboxDouble(order.getToLng()));

            // The returned city is not used.
            TaxiCityConfigManager.getInstance().getCurrentCity();
            driveInterval = GreenUtil.unboxInt(order.getDriveInterval());

            CityBean currentCityBean = SpecialCarCityConfigManager.getInstance().findCityById
                    (Integer.valueOf(GreenUtil.unboxInt(order.getCityId())));
            if (null != currentCityBean) {
                cityName = currentCityBean.getName();
            }
            // Seconds already spent waiting. Example: sent 30 000 ms before now gives 30, so the
            // countdown continues from 30 instead of 0.
            elapsedSeconds = (int) ((TimeUtils.getNowGmt8Millis() - GreenUtil.unboxLong(order.getSendOrderTime())) / 1000);

            expireSeconds = (int) GreenUtil.unboxLong(order.getExpireTime());
            if (expireSeconds == 0) {
                expireSeconds = 120;
            }
            sendDrivers = GreenUtil.unboxInt(order.getSendDrivers());

            // The city name passed in the arguments takes priority over the one looked up from the
            // order's city id.
            orderPublishManager = new SpecialCarOrderPublishManager(passedCityName != null ? passedCityName : cityName, userId, currentLocation);
            orderPublishManager.setRemarkIds(remarkIds);
            orderPublishManager.setUserRemark(userRemark);
            setupMap();
        } else {
            cleanUp();
        }
        PLog.logDebug("com_selnoren_taxi_passenger", "WaitForOrderAcceptedFragment onActivityCreated is called");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Switches the top panel back to special car before the state is saved, when the panel is
        // visible.
        if (topTransferPannel != null && topTransferPannel.getVisibility() == View.VISIBLE) {
            topTransferPannel.switchToSpecialCar();
        }
        super.onSaveInstanceState(outState);
    }

    public void setUri(Uri uri) {
        PLog.logDebug("com_selnoren_taxi_passenger", "set uri  is ====" + uri);
        this.uri = uri;
    }

    public void setShowPannelAnimationsOnViewCreate(boolean showPannelAnimations) {
        this.showPannelAnimations = showPannelAnimations;
    }

    /**
     * Only dialogs that are showing are dismissed and cleared; a hidden dialog keeps its
     * reference.
     */
    private void dismissDialogs() {
        if (null != cancelOrderDialog && cancelOrderDialog.isShowing()) {
            cancelOrderDialog.dismiss();
            cancelOrderDialog = null;
        }
        if (null != expiredDialog && expiredDialog.isShowing()) {
            expiredDialog.dismiss();
            expiredDialog = null;
        }
    }

    synchronized private void dismissFilteringDialog() {
        if (orderFilteringDialog != null) {
            orderFilteringDialog.dismiss();
            orderFilteringDialog = null;
        }
    }

    /**
     * Callback from waitManager. A failure, or a repeat after acceptance, does nothing.
     */
    @Override
    public void onWaitResult(boolean isSuccess) {
        if (isSuccess && !orderAccepted) {
            //接单成功
            onOrderAccepted();
        }
    }

    @Override
    public void onAddPriceSelected(int price) {

    }

    @Override
    public void onCarPoolingSelected(int carpooling) {
        addCarpool(carpooling);

    }

    /**
     * Fire-and-forget: both the response and the error are ignored, so the user gets no feedback.
     */
    private void addCarpool(final int carpooling) {
        AddCarPoolingRequest request = new AddCarPoolingRequest();
        request.setOid(orderId);
        request.setPid(passengerId);
        request.setCarpool(carpooling);

        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send(CLASS_NAME, request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean responseBean) {

            }

            @Override
            public void onError(int code) {

            }
        }, ResponseBean.class);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // 7 is the request code used in onRemarkClicked and by the remark control. Other results
        // go to the transfer child fragment, which must be a KDBasePublishFragment.
        if (requestCode == 7) {
            // resultCode is not checked, so any return from the remark screen, even without a
            // change, shows the remarked state.
            showRemarkedState();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.order_transfer_container);
            if (fragment != null) {
                ((KDBasePublishFragment) fragment).onResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRemarkClicked() {
        // Opens the taxi RemarkFragment, while the remark view's click opens
        // SpecialCarRemarkFragment; both use request code 7.
        FragmentIntent intent = new FragmentIntent(RemarkFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putBoolean("order_status", false);
        intent.setExtra(bundle);
        startFragmentForRequest(intent, 7);
    }

    @Override
    public void onTaxiSelected() {
        KDUTManager.sendEvent("BFd");
        orderTransferShown = true;
        // orderType 1 uses the immediate forms: the text form when sendPath is empty, the audio
        // form otherwise. Any other type uses the booking form with carUseTime. Each form is added
        // to the transfer container.
        if (orderType == 1) {
            if (TextUtils.isEmpty(sendPath)) {
                PLog.logDebug(CLASS_NAME, "转化发单过程 出租车为文字单及时单");
                timelyOrderInfoFragment = TaxiTimelyOrderInfoFragment.newInstance(passengerId, cityName,
                        outsetAddress, destinationAddress, currentLocation, 6);
                timelyOrderInfoFragment.showTransferGuide();
                timelyOrderInfoFragment.setAddressCheckable(false);
                timelyOrderInfoFragment.setChangeOrder(true);
                getChildFragmentManager().beginTransaction().add(R.id.order_transfer_container,
                        timelyOrderInfoFragment).commitAllowingStateLoss();
                timelyOrderInfoFragment.setOnSubmitButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDUTManager.setSubProperty("Taxi_Sub1");
                        // A transfer first cancels this special-car order; the form's submit runs
                        // only inside the cancel callback, after the cancel succeeded with no
                        // order info.
                        orderAction = ACTION_TRANSFER_ORDER;
                        requestCancelOrder();
                    }
                });
            } else {
                audioChangeInfoFragment = TaxiAudioWaitChangeInfoFragment.newInstance(passengerId, cityName, outsetAddress,
                        sendPath, currentLocation, 6);
                getChildFragmentManager().beginTransaction().add(R.id.order_transfer_container, audioChangeInfoFragment)
                        .commitAllowingStateLoss();
                audioChangeInfoFragment.setOnSubmitButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDUTManager.setSubProperty("Taxi_Sub1");
                        orderAction = ACTION_TRANSFER_ORDER;
                        requestCancelOrder();
                    }
                });
            }
        } else {

            bookOrderInfoFragment = TaxiBookOrderInfoFragment.newInstance(passengerId, cityName,
                    outsetAddress, destinationAddress, currentLocation, carUseTime, 6);
            bookOrderInfoFragment.showTransferGuide();
            bookOrderInfoFragment.setAddressCheckable(false);
            bookOrderInfoFragment.setChangeOrder(true);
            getChildFragmentManager().beginTransaction().add(R.id.order_transfer_container,
                    bookOrderInfoFragment).commitAllowingStateLoss();
            bookOrderInfoFragment.setOnSubmitButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KDUTManager.setSubProperty("Taxi_Sub1");
                    orderAction = ACTION_TRANSFER_ORDER;
                    requestCancelOrder();
                }
            });
        }

    }

    @Override
    public void onSpecialCarSelected() {
        // Only the first non-null form, checked in the order book, timely, then audio, is removed
        // from the container.
        orderTransferShown = false;
        if (null != bookOrderInfoFragment) {
            getChildFragmentManager().beginTransaction().remove(bookOrderInfoFragment).commitAllowingStateLoss();
        } else if (null != timelyOrderInfoFragment) {
            getChildFragmentManager().beginTransaction().remove(timelyOrderInfoFragment).commitAllowingStateLoss();
        } else if (null != audioChangeInfoFragment) {
            getChildFragmentManager().beginTransaction().remove(audioChangeInfoFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onLinkClick(String url) {
        startFragment(SimpleWebViewFragment.openUrl(url));
    }

    @Override
    public void onButtonClick() {

    }

    /**
     * Registered in onCreate and unregistered in onDestroy. The bus selects a handler by event
     * type.
     */
    public class WholeLifeCycleEventReceiver {

        public void onEventMainThread(MsgflowPushResponseEvent responseEvent) {
            if (isAdded()) {
                // Message-flow pushes are forwarded only while the fragment is attached.
                MsgflowManager.getInstance().handlePush(responseEvent.getMsgflowPushResponse());
            }
        }

        public void onEventMainThread(SpecialcarOrderAcceptedEvent event) {
            ClientOrderInfo clientOrderInfo = event.getClientOrderInfo();
            // A pre-auth result of 0 stops the wave and stores the order info. Any other value
            // opens the auth-failed dialog.
            if (clientOrderInfo.getPre_auth_result() == 0) {
                stopWaveAnimation();
                handleOrderInfo(clientOrderInfo);
            } else {
                showAuthFailedDialog();
            }
        }


        public void onEventMainThread(SpecialCarSubmitionEvent event) {
            dismissProgressDialog();
            if (event.isSuccess()) {
                // A new special-car order replaces the old one, so the page reloads its data and
                // map for the new id. A failure shows the server message or a default, then
                // leaves.
                orderId = event.getOrderId();
                loadOrderData();
            } else {
                String errMsg = event.getErrMsg();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast(getString(R.string.special_car_publish_order_failure));
                }
                navigateBack();
            }
        }


        public void onEventMainThread(TaxiTextOrderDistributionEvent event) {
            dismissProgressDialog();
            if (event.isSuccess()) {
                // A successful taxi transfer opens the taxi wait page and pops this one; a failure
                // shows the message or a default, then leaves.
                gotoWaitForOrderAccepted(event.getOrderId());
            } else {
                String errMsg = event.getErrorMsg();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast(getString(R.string.taxi_audio_order_confirmation_faliure));
                }
                navigateBack();
            }
        }

        public void onEventMainThread(TaxiVoiceDistributionEvent event) {
            dismissProgressDialog();
            if (event.isSuccess()) {
                // Same handling as the text distribution event, but for voice taxi orders.
                gotoWaitForOrderAccepted(event.getOrderId());
            } else {
                String errMsg = event.getErrorMsg();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast(getString(R.string.taxi_audio_order_confirmation_faliure));
                }
                navigateBack();
            }
        }
    }

    /**
     * Does nothing when orderId is empty or has no stored row. Otherwise it rebuilds the addresses
     * (type 1 for the outset, type 2 for the destination), the voucher, the product and userId
     * from that row.
     */
    private void initAddressesFromOrder() {
        if (!TextUtils.isEmpty(orderId)) {
            SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            SpecialCarOrder order = manager.getDaoSession().getSpecialCarOrderDao().load(orderId);
            if (order != null) {
                outsetAddress = new FavoriateAddress();
                outsetAddress.setUserId(order.getPassengerId());
                outsetAddress.setMainAddr(order.getFromLoc());
                outsetAddress.setVoiceAddr(order.getFromLocDetail());
                outsetAddress.setDistrict(order.getFromLocDistrict());
                outsetAddress.setLat(order.getFromLat());
                outsetAddress.setLng(order.getFromLng());
                outsetAddress.setCity(order.getOutsetCityName());
                outsetAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());
                outsetAddress.setAddrType(1);

                destinationAddress = new FavoriateAddress();
                destinationAddress.setUserId(order.getPassengerId());
                destinationAddress.setMainAddr(order.getToLoc());
                destinationAddress.setVoiceAddr(order.getToLocDetail());
                destinationAddress.setDistrict(order.getToLocDistrict());
                destinationAddress.setCity(order.getDestCityName());
                destinationAddress.setLat(order.getToLat());
                destinationAddress.setLng(order.getToLng());
                destinationAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());
                destinationAddress.setAddrType(2);

                voucher = new TaxiVoucherListResponse.Voucher();
                voucher.setVid(order.getVoucheId());
                // The voucher value is set only when the row holds one, so a missing value stays
                // at the voucher's default.
                if (order.getVoucheValue() != null) {
                    voucher.setValue(order.getVoucheValue().intValue());
                }

                product = new Product();
                product.setId(order.getProductId());
                product.setName(order.getProductName());

                userId = order.getPassengerId();
            }
        }
    }

    /**
     * Both buttons delete the stored order and leave the page. The negative button also starts a
     * call to the fixed number after leaving.
     */
    private void showAuthFailedDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.chatwaitactivity_back);
        builder.setMessageRes(R.string.specialcar_order_auth_failed);
        builder.setPositiveButtonRes(R.string.dialog_cancel);
        builder.setNegativeButtonRes(R.string.specialcar_order_auth_failed_make_call);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                waitManager.deleteOrder(orderId);
                exitWaitPage();
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                waitManager.deleteOrder(orderId);
                exitWaitPage();
                PhoneCallUtils.callPhone(getAttachedActivity(), "4000000000");
            }
        }).create().show();
    }
}
