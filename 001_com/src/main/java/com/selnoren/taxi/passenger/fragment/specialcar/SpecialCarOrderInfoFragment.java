/*
 * Shows an accepted special-car order on a map supplied by the host and moves the screen through
 * its states: waiting for the driver, driver arrived, in service, then payment. State changes come
 * in two ways. Broadcasts reach orderStatusReceiver, and timed status polls from
 * scheduleDriverQuery reach updateOrderStatus through queryHandler; both paths end in
 * switchToArrivedState, switchToServingState or goToPaymentPage. The map, overlays and title bar
 * come from the two host listeners, so both must be set, by onAttach or the setters, before
 * onViewCreated runs. Order state is written to the DAO and mirrored in SpecialCarCache, and a
 * one-second timer counts ride time that pauses across onStop and onStart.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.SpecialCarCancelOrderActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.SpecialCarEvaluateDissatisfiedActivity;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForDriverParentTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarOrerInfoTransactionListener;
import com.selnoren.taxi.passenger.manager.location.KDLocationChangedListener;
import com.selnoren.taxi.passenger.manager.location.KDLocationManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.manager.map.overlay.KDSPCarOrderInfoFragmentOverlays;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientGetOrderStatusResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.MapViewMove2CenterUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.common.AboardStateTimeUtil;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceGuide;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.passenger.view.contact.SpecialCarOrderInfoView;
import com.selnoren.taxi.passenger.view.countdown.RecordDetailBottomView;
import com.selnoren.taxi.passenger.view.helper.DistanceHelper;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.lordedor.dfcar.web.bean.request.kd.DriverCommentRequest;
import com.mivalio.bridge.http.specialcar.request.GetOrderStatusRequest;
import com.mivalio.bridge.http.specialcar.response.ServiceDoneResponse;
import com.mivalio.bridge.http.specialcar.response.StartServiceResponse;
import com.mivalio.bridge.http.specialcar.response.GetOrderStatusResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The platform recreates fragments through the no-argument constructor only, so orderId is also
 * written in onSaveInstanceState and read back in onCreate.
 */
@SuppressLint("ValidFragment")
public class SpecialCarOrderInfoFragment extends BaseMapFragment implements View.OnClickListener, KDLocationChangedListener, RecordDetailBottomView.OnCountdownFinishListener {
    /**
     * Request code for the dissatisfied-evaluation screen; onActivityResult matches on it and on
     * CANCEL_REQUEST_CODE.
     */
    public static final int EVALUATE_REQUEST_CODE = 34;
    public static final int CANCEL_REQUEST_CODE = 35;
    private static final String TAG = "SpecialCarOrderInfoFragment";
    private static final String ACCEPTED_TIME_KEY = "acceptedTime";
    /**
     * These labels double as state keys: statusButton shows one of them, and onClick compares its
     * text against each to pick the next simulated transition.
     */
    private static final String ARRIVED_BUTTON_LABEL = "跳到司机已到达界面";
    private static final String IN_SERVICE_BUTTON_LABEL = "跳到服务中界面";
    private static final String SERVICE_DONE_BUTTON_LABEL = "跳到服务完成界面";
    private static final String ORDER_ID_KEY = "order_id";
    private String orderId;
    /**
     * Set only by the single-argument constructor. In this mode goToPaymentPage also restores the
     * order-info screen, and the receiver leaves out the back-to-homepage action.
     */
    private boolean standaloneMode;
    private KDLatLng startLatLng;
    private BroadcastReceiver orderStatusReceiver;
    InterceptTouchView interceptTouchView;
    private DistanceHelper distanceHelper;
    private ImageButton goodEvaluateButton;
    /**
     * Local copy of the order's status. The code uses 4 for the initial waiting state, 10 after
     * switchToArrivedState, 5 after switchToServingState, 6 after goToPaymentPage and 3 after a
     * confirmed cancel.
     */
    private int orderStatus;
    ImageButton badEvaluateButton;
    SpecialCarOrderInfoView orderInfoView;
    KDLatLng driverLatLng;
    KDLatLng userLatLng;
    KDLatLng destLatLng;
    /**
     * onStop records when a serving screen was stopped, and onStart adds the gap to
     * serviceElapsedTime so the ride time keeps counting while hidden.
     */
    private long stopTimeMillis = 0;
    private boolean stoppedInService = false;
    private LinearLayout waitingActionLayout;
    private TextView waitingActionText;
    private LinearLayout arrivedActionLayout;
    private TextView arrivedActionText;
    private LinearLayout servingActionLayout;
    private TextView servingActionText;
    private RelativeLayout bottomPanel;
    TextView bottomPanelText;
    private Button statusButton;
    /**
     * Service time in milliseconds. Each service-timer tick adds 1000, and the bottom panel shows
     * it in whole minutes.
     */
    long serviceElapsedTime;
    private PhoneCallUtils phoneCallUtils;
    private SpecialCarWaitForDriverParentTitleBarFragment titleBarFragment;
    KDMapView mapView;
    private MapManager mapManager;
    private KDLocationManager locationManager;
    private KDSPCarOrderInfoFragmentOverlays overlays;
    private Bundle bottomAnimBundle;
    private View guideView;
    /**
     * Set by the back-to-homepage broadcast; onResume then restores the order-info screen with the
     * zoom-offset flag.
     */
    boolean returnedToHome;
    private MapViewTranctionListener mapViewListener;
    private SpecialCarOrerInfoTransactionListener transactionListener;
    private int queryIntervalSeconds;
    /**
     * Holds either the one-shot wake-up before a booked time or the periodic status poll. Each
     * branch of scheduleDriverQuery that creates a timer first cancels the old one.
     */
    Timer queryTimer = null;
    private Timer serviceTimer = null;
    /**
     * Makes the first poll result center the map once, and stops the 300 ms fallback camera move
     * in initMap after a driver position is known.
     */
    boolean driverLocationReceived = false;
    /**
     * Set to true by the first tick of the periodic poll. The state-switch methods call
     * scheduleDriverQuery again only while it is still false.
     */
    boolean queryPending = false;
    private int retryCount = 0;
    /**
     * Passed to overlays.drawRoute with every redraw; it becomes true on arrival and stays true.
     */
    private boolean driverArrived = false;
    /**
     * Cleared by showStartPositionTip and set again when polling starts. While it is false,
     * location updates do not move the my-location marker and arrival does not draw a route.
     */
    private boolean followDriver = true;
    private long acceptedTime = 0;
    private boolean paused = false;
    SpecialCarOrder order = null;

    /**
     * Removed from the UI handler in onDetach so it cannot touch orderInfoView after the fragment
     * is detached.
     */
    private Runnable packupAdvRunnable = new Runnable() {
        @Override
        public void run() {
            orderInfoView.packupAdv();
        }
    };

    /**
     * Receives poll replies from queryOrderStatus. Only resultCode 0 with requestCode 76807 and a
     * ClientGetOrderStatusResponse is acted on; every other reply is ignored.
     */
    TaxiHandler queryHandler = new TaxiHandler(App.getInstance().getApplicationContext()) {
        @Override
        public void handleResponse(int requestCode, int resultCode, String msg, Object response) {
            PLog.debug(TAG, "code is ===" + resultCode);
            if (resultCode == 0) {
                switch (requestCode) {
                    case 76807:
                        if (response instanceof ClientGetOrderStatusResponse) {
                            ClientGetOrderStatusResponse resp = (ClientGetOrderStatusResponse) response;
                            if (resp.getCode() == 0) {
                                GetOrderStatusResponse result = resp.getResult();
                                PLog.debug(TAG, "-----end------轮询司机位置返回成功");
                                // The result changes views and the map, so it is dropped when the
                                // fragment is no longer added.
                                if (result != null && isAdded()) {
                                    updateOrderStatus(result);
                                }
                            } else {
                                PLog.debug(TAG, "-----end------轮询司机位置返回失败");
                                // A non-zero server code stops polling; it resumes only when
                                // something calls scheduleDriverQuery again.
                                if (queryTimer != null) {
                                    queryTimer.cancel();
                                }
                            }
                        }
                        break;

                    default:

                        break;
                }
            }
        }
    };

    /**
     * Used when the platform recreates the fragment; orderId is then restored from saved state in
     * onCreate.
     */
    public SpecialCarOrderInfoFragment() {

    }

    /**
     * Besides keeping the id, publishes it to the shared data center for other components.
     */
    public SpecialCarOrderInfoFragment(FragmentManager fm, String oid) {
        super(fm);
        orderId = oid;
        App.getInstance().getShareDataCenter().setOrderId(oid);
    }

    /**
     * Does not pass a FragmentManager to super, and turns on standaloneMode.
     */
    public SpecialCarOrderInfoFragment(String oid) {
        standaloneMode = true;
        orderId = oid;
        App.getInstance().getShareDataCenter().setOrderId(oid);
    }

    public void setMapViewTranctionListener(MapViewTranctionListener listener) {
        mapViewListener = listener;
    }

    public void setSpecialCarOrerInfoTransactionListener(SpecialCarOrerInfoTransactionListener listener) {
        transactionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values replace anything the constructors set, which keeps orderId valid after
        // the platform recreates the fragment.
        if (savedInstanceState != null) {
            acceptedTime = savedInstanceState.getLong(ACCEPTED_TIME_KEY);
            orderId = savedInstanceState.getString(ORDER_ID_KEY);
        }
        PLog.debug(TAG, "oid is ==" + orderId);
        // Later code reads order without null checks, so orderId must match a stored order here.
        order = DAOFactory.getSpecialCarOrderDAO(getActivityContext()).queryOrder(orderId);
        orderStatus = order.getOrderStatus();
        queryIntervalSeconds = KDPreferenceManager.getSpecialCarPreference().getDriverPositionInterval();
        // A stored interval of 0 counts as unset and falls back to 15 seconds; scheduleDriverQuery
        // then polls every 15000 ms.
        if (queryIntervalSeconds == 0) {
            queryIntervalSeconds = 15;
        }
        PLog.debug(TAG, "订单状态为" + orderStatus + order.getOrderTime() + "轮询司机位置的时间间隔为" + queryIntervalSeconds);

        // Default bundle handed to restoreSpecialCarOrderInfo from clicks and back presses; it
        // asks the host to run the bottom animation.
        bottomAnimBundle = new Bundle();
        bottomAnimBundle.putBoolean("execute_bottom_anim", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listeners are taken from the activity only if it implements them; otherwise the two
        // setters must have been called before the view is created.
        if (activity instanceof SpecialCarOrerInfoTransactionListener) {
            transactionListener = (SpecialCarOrerInfoTransactionListener) activity;
        }
        if (activity instanceof MapViewTranctionListener) {
            mapViewListener = (MapViewTranctionListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: stopped at 100000 ms and started again at 160000 ms adds 60000 ms (one minute).
        // startServiceTimer keeps serviceElapsedTime, so the count carries on from there.
        if (stoppedInService && orderStatus == 5) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - stopTimeMillis;
            serviceElapsedTime += elapsedTime;
            stoppedInService = false;
            startServiceTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        Notifier.getInstance(getActivityContext()).cancelAllNotifications();

        // After returning from payment, the shared bundle gets the zoom-offset flag and the info
        // screen is restored; the flag stays in bottomAnimBundle for later restores.
        if (returnedToHome) {
            if (bottomAnimBundle == null) {
                bottomAnimBundle = new Bundle();
            }
            bottomAnimBundle.putBoolean("key_mapzoom_level_init_offset", true);
            transactionListener.restoreSpecialCarOrderInfo(bottomAnimBundle);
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
        // Only a serving screen keeps a running service timer, so only then is the stop time
        // stamped and the timer halted.
        if (orderStatus == 5) {
            stoppedInService = true;
            stopTimeMillis = System.currentTimeMillis();
            stopServiceTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Notifier.getInstance(getActivityContext()).cancelAllNotifications();
        // Undoes what onViewCreated and scheduleDriverQuery set up: the location listener,
        // overlays, both timers and the receiver. locationManager and overlays are assigned in
        // onViewCreated, so this relies on the view having been created.
        locationManager.removeLocationListener(this);
        overlays.hideOverlays();
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
        }

        getActivityContext().unregisterReceiver(orderStatusReceiver);
    }

    @Override
    public void onDetach() {
        // Drops pending posts of both runnables so neither runs against views of a detached
        // fragment.
        getUiHandler().removeCallbacks(packupAdvRunnable);
        getUiHandler().removeCallbacks(showInScreenRunnable);
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        // Clicks within 2000 ms of the last one on the same view are ignored.
        if (!isDebouncedClick(v, 2000)) {
            return;
        }
        // Each of these fields is set to titleBarFragment.backButton when its state is entered.
        // The branches differ only in tracked event codes, and all of them restore the order-info
        // screen.
        if (v == waitingActionLayout || v == arrivedActionLayout || v == servingActionLayout) {
            if (v == waitingActionLayout) {
                KDUTManager.trackEvent("BGa");
                GardeviaUploader.upload("BKa");
            } else if (v == arrivedActionLayout) {
                KDUTManager.trackEvent("BGa");
                GardeviaUploader.upload("BMa");
            } else {
                KDUTManager.trackEvent("BHa");
                GardeviaUploader.upload("BNa");
            }
            transactionListener.restoreSpecialCarOrderInfo(bottomAnimBundle);
        } else if (v == guideView) {
            transactionListener.specialCarOrerInfoTransactionHideGuideView(guideView);
        } else if (v == waitingActionText || v == arrivedActionText) {
            if (v == waitingActionText) {
                GardeviaUploader.upload("BKb");
            } else if (v == arrivedActionText) {
                GardeviaUploader.upload("BMb");
            }
            KDUTManager.trackEvent("BGb");
            PLog.debug(TAG, "取消订单is clicked");
            Intent intent = new Intent(getActivityContext(), SpecialCarCancelOrderActivity.class);
            intent.putExtra("orderID", orderId);
            intent.putExtra("orderType", (int) order.getOrderType().byteValue());
            intent.putExtra("voucherID", order.getCuponId());
            startActivityForResult(intent, CANCEL_REQUEST_CODE);
        } else if (v == servingActionText) {
            GardeviaUploader.upload("BNd");
            KDUTManager.trackEvent("BHd");
            // PhoneCallUtils is created on first use and reused for later calls.
            if (phoneCallUtils == null) {
                phoneCallUtils = new PhoneCallUtils(getActivityContext());
            }
            String phoneNumber = App.getInstance().getUserSession().getPassengerInfo().getCountryCode();
            phoneCallUtils.call("4000000000", System.currentTimeMillis(), phoneNumber, phoneNumber);
        } else if (goodEvaluateButton == v) {
            KDUTManager.trackEvent("BHb");
            GardeviaUploader.upload("BNb");
            goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_press);
            goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
            goodEvaluateButton.setClickable(false);
            badEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_nor);
            badEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_unselect);
            submitDriverComment();
        } else if (badEvaluateButton == v) {
            KDUTManager.trackEvent("BHc");
            GardeviaUploader.upload("BNc");
            // The tag works as a one-second lock: it is set to true when the dissatisfied screen
            // opens and back to false 1000 ms after each click. getTag must already hold a Boolean
            // for the cast below.
            badEvaluateButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    badEvaluateButton.setTag(false);
                }
            }, 1000);
            if (!(Boolean) badEvaluateButton.getTag()) {
                badEvaluateButton.setTag(true);
                Intent intent = new Intent(getActivity(), SpecialCarEvaluateDissatisfiedActivity.class);
                intent.putExtra("orderID", orderId);
                startActivityForResult(intent, EVALUATE_REQUEST_CODE);
            }
        } else if (v == statusButton) {
            // Simulates a push locally by updating the order object and the DB, then sending the
            // same broadcast a real push would. Example: with ARRIVED_BUTTON_LABEL shown, status
            // becomes 10, DRIVER_ARRIVED is broadcast, and switchToArrivedState relabels the
            // button IN_SERVICE_BUTTON_LABEL.
            if (ARRIVED_BUTTON_LABEL.equals(statusButton.getText())) {
                order.setOrderStatus((byte)10);
                DAOFactory.getSpecialCarOrderDAO(getActivity()).updateOrderStatus(orderId,10);
                App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad("SPECIAL_CAR_PUSH_DRIVER_ARRIVED");
            } else if (IN_SERVICE_BUTTON_LABEL.equals(statusButton.getText())) {
                // Stores the current time in milliseconds as the service start, both on the order
                // and through saveStartService, before the status is set to 5.
                StartServiceResponse startServiceReponse = new StartServiceResponse();
                startServiceReponse.setStime(System.currentTimeMillis() + "");
                order.setOrderStatus((byte)5);
                order.setServiceTime(startServiceReponse.getStime());
                DAOFactory.getSpecialCarOrderDAO(getActivity()).saveStartService(startServiceReponse);
                DAOFactory.getSpecialCarOrderDAO(getActivity()).updateOrderStatus(orderId,5);
                App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad("SPECIAL_CAR_PUSH_START_SERVICE");
            } else if (SERVICE_DONE_BUTTON_LABEL.equals(statusButton.getText())) {
                // Builds and saves a service-done record ending now; the receiver then calls
                // goToPaymentPage for the END_SERVICE broadcast.
                ServiceDoneResponse servicedoneResponseBean = new ServiceDoneResponse();
                servicedoneResponseBean.setDistance(111.0);
                servicedoneResponseBean.setEtime(System.currentTimeMillis() + "");
                order.setmServiceDoneResponseBean(servicedoneResponseBean);
                DAOFactory.getSpecialCarOrderDAO(getActivity()).saveServiceDone(servicedoneResponseBean);
                order.setOrderStatus((byte)6);
                DAOFactory.getSpecialCarOrderDAO(getActivity()).updateOrderStatus(orderId,6);
                App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad("SPECIAL_CAR_PUSH_END_SERVICE");
            }
        }
    }

    /**
     * Sends a good rating with an empty reason. The in-memory order gets comment 0 at once, but it
     * is written to the DB with updateOrder only when the server returns resultCode 0; otherwise
     * the server message is shown.
     */
    private void submitDriverComment() {
        order.setComment((byte)0);
        DriverCommentRequest req = new DriverCommentRequest();
        req.setOid(order.getOid());
        req.setUid(App.getInstance().getUserSession().getPid());
        req.setReason("");
        req.setResult((byte)0);
        // The context must be an Activity because the reply handler is bound to it and the DB
        // update uses its application context.
        final Activity activity = (Activity) getActivityContext();
        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().submitDriverComment(new TaxiHandler(activity) {
            @Override
            public void handleResponse(int requestCode, int resultCode, String msg, Object response) {
                // Only replies for request 76810 that arrive while the fragment is still added are
                // handled.
                if (76810 != requestCode) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                if (resultCode == 0) {
                    DAOFactory.getSpecialCarOrderDAO(activity.getApplicationContext()).updateOrder(order);
                    if (isAdded()) {
                        showToast(getString(R.string.specialcar_order_evaluate_sucessfull));
                    }
                } else {
                    if (isAdded()) {
                        showToast(msg);
                    }
                }

            }
        }, req);
    }


    /**
     * Stops polling and the service timer before leaving, sets the local status to 6, and opens
     * payment through an implicit action with the order id as extra.
     */
    final void goToPaymentPage() {
        PLog.debug(TAG, "跳到服务完成界面" + orderStatus);
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
        }
        if (standaloneMode) {
            transactionListener.restoreSpecialCarOrderInfo(bottomAnimBundle);
        }
        orderStatus = 6;
        Intent intentfff = new Intent("com.selnoren.taxi.passenger.action.PAYMENT_SPECIALCAR_ORDER");
        intentfff.putExtra("specialcar_order_id", order.getOid());
        startActivity(intentfff);

    }

    /**
     * Rewires the title-bar buttons to the serving fields and turns on rating. It restarts ride
     * time from 0, unlike initOrderViews, which derives it from stored times. With status 5,
     * scheduleDriverQuery always takes its periodic-poll branch.
     */
    final void switchToServingState() {
        titleBarFragment.showServing(orderStatus);
        servingActionLayout = titleBarFragment.backButton;
        servingActionLayout.setOnClickListener(this);
        servingActionText = titleBarFragment.cancelButton;
        servingActionText.setOnClickListener(this);
        orderInfoView.setOnServingMode();
        goodEvaluateButton = orderInfoView.getGoodEvaluateButton();
        badEvaluateButton = orderInfoView.getBadEvaluateButton();
        goodEvaluateButton.setOnClickListener(this);
        badEvaluateButton.setOnClickListener(this);
        orderStatus = 5;
        bottomPanel.setVisibility(View.VISIBLE);
        serviceElapsedTime = 0;
        startServiceTimer();
        showDestinationOnMap();
        if (!queryPending) {
            scheduleDriverQuery();
        }
        statusButton.setText(SERVICE_DONE_BUTTON_LABEL);
    }

    /**
     * Safe to call with no running timer; the field is nulled so startServiceTimer and onDestroy
     * see that it has stopped.
     */
    private void stopServiceTimer() {
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
            PLog.debug("com_selnoren_taxi", "服务时间的timer停止");
        }
    }

    /**
     * Replaces any running timer so only one adds time. Ticks start at once and repeat every 1000
     * ms. Example: 119000 becomes 120000 on a tick and shows 2 minutes, because the value is
     * divided by 60000 using integer division.
     */
    private void startServiceTimer() {
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
        }
        serviceTimer = new Timer();
        serviceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                serviceElapsedTime += 1000;
                // TimerTask runs on the timer's own thread, so the text update is posted to the UI
                // handler and skipped once the fragment is detached.
                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            bottomPanelText.setText(getString(R.string.drive_time_is) + TimeUtils.formatDuration(getActivityContext(), (int) (serviceElapsedTime / 60000)));
                        }
                    }
                });
            }
        },0,1000);
    }

    /**
     * With no destination, the start and my-location markers are shown and the camera moves to the
     * driver, but only once a driver position is known. With a destination, the start overlay is
     * moved onto the destination point, and the camera fits driver and destination.
     */
    private void showDestinationOnMap() {
        if (destLatLng == null) {
            if (driverLatLng != null) {
                overlays.showStartAndMyLocation();
                mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(driverLatLng));
            }
        } else {
            overlays.updateStart(destLatLng);
            centerOnDestination();
            PLog.debug("com_selnoren_taxi", "重点经纬度是 " + order.getEndLoc().getLat() + "!!!" + order.getEndLoc().getLng());
        }
    }

    /**
     * Rewires the title-bar buttons to the arrived fields, sets status 10, and redraws the route
     * with driverArrived true when both positions are known. It also restarts polling unless a
     * poll is already running.
     */
    final void switchToArrivedState() {
        MySoundPool.getInstance().playSound(9);
        titleBarFragment.showDriverArrived();
        arrivedActionLayout = titleBarFragment.backButton;
        arrivedActionText = titleBarFragment.cancelButton;
        arrivedActionLayout.setOnClickListener(this);
        arrivedActionText.setOnClickListener(this);
        orderStatus = 10;
        driverArrived = true;
        if (followDriver) {
            // While following the driver, the route is drawn only when both the driver and user
            // positions are known.
            if (driverLatLng != null && userLatLng != null) {
                overlays.drawRoute(driverLatLng.getLatitude(), driverLatLng.getLongitude(), userLatLng.getLatitude(), userLatLng.getLongitude(), driverArrived, false);
            }
        }
        centerOnDriver();
        if (!queryPending) {
            scheduleDriverQuery();
        }
        statusButton.setText(IN_SERVICE_BUTTON_LABEL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dissatisfied evaluation that returns RESULT_OK reverses the selection set by the good
        // button and makes good clickable again.
        if (requestCode == EVALUATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                badEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_press);
                badEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
                goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_nor);
                goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_unselect);
                goodEvaluateButton.setClickable(true);
            }
        } else if (requestCode == CANCEL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                order.setOrderStatus((byte)3);
                DAOFactory.getSpecialCarOrderDAO(getActivityContext()).updateOrderStatus(orderId,3);
                // An empty bundle carries no bottom-animation or zoom flag, unlike
                // bottomAnimBundle.
                Bundle bundle1 = new Bundle();
                transactionListener.restoreSpecialCarOrderInfo(bundle1);
            }
        }
    }

    @Override
    public void onHttpNetworkError(int requestId) {
        super.onHttpNetworkError(requestId);
    }

    @Override
    public void onHttpTokenInvalid(int requestId) {
        super.onHttpTokenInvalid(requestId);
    }

    @Override
    public void onHttpResponse(int resultCode, String responseJson) {
        super.onHttpResponse(resultCode, responseJson);
        switch (resultCode) {
            case 30014:
                // Replies for 30014 are ignored while paused or detached.
                if (paused || !isAdded()) {
                    return;
                }
                PLog.debug("devtrace", "司机位置返回");
                DriverLocResponse driverLocResponse = JsonUtil.fromJson(responseJson, DriverLocResponse.class);
                break;
            default:
                break;
        }

    }

    /**
     * Every poll reply moves the driver position and redraws the route when the user position is
     * known; the last drawRoute argument is true while serving. The order moves to a new state
     * only when the server status differs from the cached order's status, so repeated replies for
     * one state do nothing.
     */
    private void updateOrderStatus(GetOrderStatusResponse resp) {
        driverLatLng = new KDLatLng(resp.getCarLat(), resp.getCarLng());
        if (userLatLng != null) {
            overlays.drawRoute(driverLatLng.getLatitude(), driverLatLng.getLongitude(), userLatLng.getLatitude(), userLatLng.getLongitude(), driverArrived, orderStatus == 5);
            PLog.debug("com_selnoren_taxi", "doUpdateDriverLocation called ");
        }

        // Only the first reply centers the map: on the driver for status 4 or 10, or on the
        // destination for status 5.
        if (!driverLocationReceived) {
            driverLocationReceived = true;
            PLog.debug("com_selnoren_taxi", "isGetDriverLocation called ");
            if (orderStatus == 4 || orderStatus == 10) {
                centerOnDriver();
            } else if (orderStatus == 5) {
                showDestinationOnMap();
            }
        }

        // Fills an empty cache from the DB so the status comparison below has an order to read.
        if (SpecialCarCache.getInstance().getCurrentOrder() == null) {
            SpecialCarCache.getInstance().setCurrentOrder(DAOFactory.getSpecialCarOrderDAO(getActivityContext()).queryOrder(orderId));
        }

        // 如果状态是一样的就不跳转了
        if (resp.getOrderStatus() != SpecialCarCache.getInstance().getCurrentOrder().getOrderStatus().byteValue()) {
            if (resp.getOrderStatus() == 10) {
                PLog.debug(TAG, "-----end------轮询订单状态的时候收到通知司机已到达");
                SpecialCarCache.getInstance().getCurrentOrder().setOrderStatus((byte)10);
                DAOFactory.getSpecialCarOrderDAO(getActivityContext()).updateOrderStatus(orderId,10);
                switchToArrivedState();
            } else if (resp.getOrderStatus() == 5) {
                PLog.debug(TAG, "-----end------轮询订单状态的时候收到通知司机已开始服务");
                // Service start is stamped with the local time of this reply, then both the full
                // order and its status are saved.
                SpecialCarCache.getInstance().getCurrentOrder().setServiceTime(TimeUtils.formatTime(System.currentTimeMillis()));
                SpecialCarCache.getInstance().getCurrentOrder().setOrderStatus((byte)5);
                DAOFactory.getSpecialCarOrderDAO(getActivityContext()).updateOrder(SpecialCarCache.getInstance().getCurrentOrder());
                DAOFactory.getSpecialCarOrderDAO(getActivityContext()).updateOrderStatus(orderId,5);
                // Records that the serving page was entered, then switches the screen.
                KDPreferenceManager.getGuidePreference().markEnteredServingPage();
                switchToServingState();
            } else if (resp.getOrderStatus() == 6) {
                PLog.debug(TAG, "-----end------轮询订单状态的时候收到通知司机已完成服务");
                SpecialCarCache.getInstance().getCurrentOrder().setOrderStatus((byte)6);
                DAOFactory.getSpecialCarOrderDAO(getActivityContext()).updateOrderStatus(orderId,6);
                // For status 6 the screen is not switched here; the END_SERVICE broadcast makes
                // the receiver call goToPaymentPage.
                App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad("SPECIAL_CAR_PUSH_END_SERVICE");
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_order_accepted_fragment;
    }

    @Override
    public void onViewCreated() {
        // locationManager is assigned first because initMap and scheduleDriverQuery read it.
        // acceptedTime is reset to now, replacing any value restored in onCreate.
        locationManager = App.getInstance().getLocationManager();
        locationManager.startLocation();
        distanceHelper = new DistanceHelper();
        acceptedTime = System.currentTimeMillis();
        initOrderViews();
        initMap();
        registerOrderReceiver();
        hideInterceptViewDelayed();
        loadVouchers();
    }

    private void loadVouchers() {
        SpecialCarVoucherManager.getInstance().refreshVouchers();
    }

    private void hideInterceptViewDelayed() {
        // The intercept view stays visible for 3000 ms after the view is created, then is hidden.
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interceptTouchView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void registerOrderReceiver() {
        orderStatusReceiver = new BaseBroadcastReceiver() {
            @Override
            public void onValidReceive(Context context, Intent intent) {
                // Actions map to transitions: arrived goes to switchToArrivedState, start to
                // switchToServingState, end to goToPaymentPage. Driver change refreshes the info
                // view, and back-to-homepage only sets returnedToHome for onResume.
                if ("SPECIAL_CAR_PUSH_DRIVER_ARRIVED".equals(intent.getAction())) {
                    PLog.debug(TAG, "-----end------收到通知司机已到达");
                    switchToArrivedState();
                } else if ("SPECIAL_CAR_PUSH_START_SERVICE".equals(intent.getAction())) {
                    PLog.debug(TAG, "-----end------收到通知司机已开始服务");
                    switchToServingState();
                } else if ("SPECIAL_CAR_PUSH_END_SERVICE".equals(intent.getAction())) {
                    PLog.debug(TAG, "-----end------收到通知司机已完成服务");
                    goToPaymentPage();
                }else if ("SPECIAL_CAR_PUSH_DRIVER_CHANGE".equals(intent.getAction())) {
                    PLog.debug(TAG, "-----end------收到通知更换司机");
                    // Driver details come from the cached order, while the order time and comment
                    // come from this fragment's order.
                    orderInfoView.setOrderInfo(SpecialCarCache.getInstance().getCurrentOrder().getClientOrderInfo(), order.getOrderTime(), order.getComment());
                } else if ("SPECIAL_CAR_PUSH_BACK_TO_HOMEPAGE_FROM_PAYMENT_ACTIVITY".equals(intent.getAction())) {
                    PLog.debug(TAG, "-----end------收到通知返回首页");
                    returnedToHome = true;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAXI_NEAR_BY");
        intentFilter.addAction("SPECIAL_CAR_PUSH_DRIVER_CHANGE");
        intentFilter.addAction("SPECIAL_CAR_PUSH_DRIVER_ARRIVED");
        intentFilter.addAction("SPECIAL_CAR_PUSH_START_SERVICE");
        intentFilter.addAction("SPECIAL_CAR_PUSH_END_SERVICE");
        // Standalone fragments do not react to returning to the homepage from payment.
        if (!standaloneMode) {
            intentFilter.addAction("SPECIAL_CAR_PUSH_BACK_TO_HOMEPAGE_FROM_PAYMENT_ACTIVITY");
        }
        BroadcastUtil.registerReceiver(getActivityContext(), orderStatusReceiver, intentFilter);
    }

    private void initMap() {
        // Needs mapViewListener set, since the map view and the overlay manager both come from the
        // host.
        mapView = mapViewListener.getMapView();
        mapView.getKDMapController().getUiSettings().setZoomControlsEnabled(false);
        mapManager = App.getInstance().getMapManager();
        overlays = mapViewListener.getOverlaysManager().getSpCarOrderInfoOverlays();
        overlays.initOverlays();

        if (order != null && order.getStartLoc() != null) {
            startLatLng = new KDLatLng(order.getStartLoc().getLat(), order.getStartLoc().getLng());
        }

        AMapLocation cachedLocation = locationManager.getLastLocation();
        // Without a last known location, this method sets no user position, schedules no poll and
        // makes no camera move; polling then starts only from a later state switch.
        if (cachedLocation != null) {
            if (order != null) {
                userLatLng = new KDLatLng(cachedLocation.getLatitude(),
                        cachedLocation.getLongitude());
                if (order.getEndLoc() != null && (order.getEndLoc().getLat() != 0 && order.getEndLoc().getLng() != 0)) { //过滤掉数据库中的重点值默认值 为0
                    PLog.debug("morning", "managingOrder.getEndLoc()" + order.getEndLoc().getLat() + "!!" + order.getEndLoc().getLng());
                    destLatLng = new KDLatLng(order.getEndLoc().getLat(), order.getEndLoc().getLng());
                }
                scheduleDriverQuery();
            }
            // While serving, the pickup popup is not shown.
            if (orderStatus != 5) {
                overlays.updateStartPopup(startLatLng);
            }
            moveMapToCenterAnimated(findView(R.id.banner_driverinfo),null, mapViewListener.getMapView());
            // If no poll reply has placed the driver within 300 ms, the camera falls back to the
            // user's position at the fallback zoom level.
            getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!driverLocationReceived) {
                        moveCamera(mapView, userLatLng, MapManager.getFallbackZoomLevel(), 400);
                    }
                }
            }, 300);
        }
    }

    /**
     * Needs transactionListener for the title bar, which is switched to the stored status. The
     * matching pair of title-bar buttons is then bound to this fragment's state-specific fields.
     */
    private void initOrderViews() {
        orderInfoView = findView(R.id.orderinfo_view);
        interceptTouchView = findView(R.id.intercept_touch);
        orderInfoView.setOrderInfo(order.getClientOrderInfo(), order.getOrderTime(), order.getComment());
        statusButton = orderInfoView.getTestButton();
        statusButton.setOnClickListener(this);
        bottomPanel = orderInfoView.getBottomPannel();
        bottomPanelText = orderInfoView.getBottomPannelTextView();
        titleBarFragment = transactionListener.getSpecialCarTitleBar();
        titleBarFragment.switchByOrderStatus(orderStatus);

        if (orderStatus == 4) {
            PLog.debug(TAG, "mOrderStatus" + orderStatus);
            waitingActionLayout = titleBarFragment.backButton;
            waitingActionText = titleBarFragment.cancelButton;
            waitingActionLayout.setVisibility(View.VISIBLE);
            waitingActionLayout.setOnClickListener(this);
            waitingActionText.setVisibility(View.VISIBLE);
            waitingActionText.setOnClickListener(this);

            // For orderType 2 the bottom panel shows the booked time instead of the ride time.
            if (order.getOrderType() == 2) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanelText.setText(getString(R.string.book_time_is) + TimeUtils.formatBookTime(order.getOrderTime(), getActivityContext()));
            }
            statusButton.setText(ARRIVED_BUTTON_LABEL);
        } else if (orderStatus == 10) {
            arrivedActionLayout = titleBarFragment.backButton;
            arrivedActionText = titleBarFragment.cancelButton;
            arrivedActionLayout.setVisibility(View.VISIBLE);
            arrivedActionLayout.setOnClickListener(this);
            arrivedActionText.setVisibility(View.VISIBLE);
            arrivedActionText.setOnClickListener(this);
            driverArrived = true;
            statusButton.setText(IN_SERVICE_BUTTON_LABEL);

            if (order.getOrderType() == 2) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanelText.setText(getString(R.string.book_time_is) + TimeUtils.formatBookTime(order.getOrderTime(), getActivityContext()));
            }
        } else if (orderStatus == 5) {
            servingActionLayout = titleBarFragment.backButton;
            servingActionText = titleBarFragment.cancelButton;
            servingActionLayout.setVisibility(View.VISIBLE);
            servingActionLayout.setOnClickListener(this);
            servingActionText.setVisibility(View.VISIBLE);
            servingActionText.setOnClickListener(this);
            orderInfoView.setOnServingMode();
            goodEvaluateButton = orderInfoView.getGoodEvaluateButton();
            badEvaluateButton = orderInfoView.getBadEvaluateButton();
            goodEvaluateButton.setOnClickListener(this);
            badEvaluateButton.setOnClickListener(this);
            statusButton.setText(SERVICE_DONE_BUTTON_LABEL);
            bottomPanel.setVisibility(View.VISIBLE);
            // Resumes ride time from stored timestamps. Example: if parseTime gives 10:05:30 and
            // 10:00:00 in milliseconds, elapsed starts at 330000, the first tick makes it 331000,
            // and the panel shows 5 minutes.
            serviceElapsedTime = TimeUtils.parseTime(order.getCurTime()) - TimeUtils.parseTime(order.getServiceTime());
            PLog.debug("com_selnoren_taxi", "!!!" + order.getCurTime() + "!!!" + order.getServiceTime() + "mStartCountTime");
            startServiceTimer();
        }
    }


    /**
     * Shows the guide only once, since the preference flag is set right after the guide is first
     * inflated; a click on it asks the host to hide it.
     */
    private void showGuideView() {
        KDPreferenceGuide guideManager = KDPreferenceManager.getGuidePreference();
        if (!guideManager.isGuideWaitDriver()) {
            guideView = LayoutInflater.from(getActivityContext()).inflate(R.layout.container_guideview, null);
            transactionListener.specialCarOrerInfoTransactionShowGuideView(guideView);
            guideView.setOnClickListener(this);
            guideManager.setGuideWaitDriver();
        }
    }

    private void unusedHook(int resultCode) {

    }

    private Runnable showInScreenRunnable = new Runnable() {
        @Override
        public void run() {
            centerOnDriver();
        }
    };

    @Override
    public void onStartShowFromPreFragment() {
    }

    @Override
    public void onStartHideToShowPreFragment() {
        // Overlays are cleared when this fragment is hidden to go back to the previous one.
        overlays.clearOverlays();
    }

    @Override
    public void onStartHideToShowNextFragment() {
    }

    private void cancelQueryTimer() {
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /**
     * Picks one of three modes from the order type, status and aboard status. A booked order that
     * is waiting gets a one-shot wake-up that calls this method again. A waiting order in the
     * AFTER_ABOARD_30_MIN state only shows a tip. Every other case polls at once and then every
     * queryIntervalSeconds.
     */
    final void scheduleDriverQuery() {
        PLog.debug("com_selnoren_taxi", "before is ====abord time is ===" + order.getOrderTime());
        long aboardTime = TimeUtils.parseTime(order.getOrderTime());
        PLog.debug("com_selnoren_taxi", "!!!before is ====abord time is ===" + TimeUtils.formatTime(aboardTime));
        PLog.debug("com_selnoren_taxi", "abord time is ===" + TimeUtils.formatTime(aboardTime));
        AboardStateTimeUtil.AboardStatus aboardStatus = AboardStateTimeUtil.getAboardStatus(aboardTime);

        //预约订单
        if (order.getOrderType() == 2 && orderStatus == 4 && aboardStatus.equals(AboardStateTimeUtil.AboardStatus.BEFORE_ABOARD_30_MIN)) {
            showStartPositionTip(true);
            cancelQueryTimer();
            // The wake-up falls 1800000 ms (30 minutes) before aboardTime. Example: aboardTime 50
            // minutes ahead gives a 20-minute delay. Timer.schedule throws on a negative delay, so
            // aboardTime must be more than 30 minutes ahead here.
            long waitingTime = aboardTime - TimeUtils.getCurrentTime() - 1800000L;
            queryTimer = new Timer();
            queryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    scheduleDriverQuery();
                }
            }, waitingTime);
            queryPending = false;
        } else if (orderStatus == 4 && aboardStatus.equals(AboardStateTimeUtil.AboardStatus.AFTER_ABOARD_30_MIN)) {
            PLog.debug("com_selnoren_taxi", "AboardStatus.AFTER_ABOARD_30_MIN");
            showStartPositionTip(false);
            queryPending = false;
        } else {
            // Polling turns following back on and subscribes to location updates, which onDestroy
            // removes again.
            followDriver = true;
            locationManager.addLocationListener(this);
            cancelQueryTimer();
            queryTimer = new Timer();
            PLog.debug("devtrace", "startQueryDriverPositionTimer  queryinterval " + queryIntervalSeconds);
            queryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PLog.debug("devtrace", "请求司机位置");
                    queryPending = true;
                    GetOrderStatusRequest req = new GetOrderStatusRequest();
                    req.setOid(order.getOid());
                    req.setUid(App.getInstance().getUserSession().getPid());
                    SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().queryOrderStatus(queryHandler, req);
                }
            }, 0, queryIntervalSeconds * 1000);
        }
    }

    /**
     * Runs only once both user and driver positions are known. It fits the camera to the pickup
     * point and the driver, leaving room for the driver-info container's height.
     */
    final void centerOnDriver() {
        PLog.debug("com_selnoren_taxi", "showInScreen is called");
        if (userLatLng != null && driverLatLng != null) {
            MapViewMove2CenterUtils.fitBoundsToCamera(mapView, orderInfoView.getDriverInfoContainer().getHeight(), 0, startLatLng, driverLatLng);

        }
    }

    private void centerOnDestination() {
        PLog.debug("com_selnoren_taxi", "showInScreenForDestLocation is called");
        if (driverLatLng != null && destLatLng != null) {
            // Posted through KDFragmentRunnable, so the fit runs on the UI thread after this call
            // returns.
            getUiHandler().post(new KDFragmentRunnable(this) {
                @Override
                public void execute() {
                    MapViewMove2CenterUtils.fitBoundsToCamera(mapView, orderInfoView.getDriverInfoContainer().getHeight(), 0, driverLatLng, destLatLng);
                }
            });
        }


    }

    /**
     * Stops following the driver and labels the pickup point: bounded picks the text for a visible
     * driver position, otherwise the text for a position that cannot be shown. The camera then
     * moves to the pickup point.
     */
    protected void showStartPositionTip(boolean bounded) {
        overlays.updateStartPopup(startLatLng);
        followDriver = false;
        if (bounded) {
            overlays.showStartText(startLatLng, getString(R.string.basechatactivity_view_driver_position));
        } else {
            overlays.showStartText(startLatLng, getString(R.string.basechatactivity_cant_view_driver_position));
        }
        mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(startLatLng));
    }

    @Override
    public void onKDLocationChanged(AMapLocation cachedLocation) {
        // userLatLng is always updated, but the marker moves only while following the driver and
        // not serving.
        userLatLng = new KDLatLng(cachedLocation.getLatitude(),
                cachedLocation.getLongitude());
        if (followDriver && orderStatus != 5) {
            overlays.updateMyLocationForHomepage(userLatLng);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written so that onCreate can reload the same order after recreation.
        savedInstanceState.putLong(ACCEPTED_TIME_KEY, acceptedTime);
        savedInstanceState.putString(ORDER_ID_KEY, orderId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCountdownFinish() {
        // Uses the waiting-state fields, so it relies on initOrderViews having run with status 4.
        waitingActionLayout.setVisibility(View.GONE);
        waitingActionText.setVisibility(View.VISIBLE);
        waitingActionText.setOnClickListener(this);
    }

    @Override
    public boolean onKeyBackPress() {
        // Back always restores the order-info screen and returns true, which keeps the default
        // back handling from running.
        transactionListener.restoreSpecialCarOrderInfo(bottomAnimBundle);
        return true;
    }
}
