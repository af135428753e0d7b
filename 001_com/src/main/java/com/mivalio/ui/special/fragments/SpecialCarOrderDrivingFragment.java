/*
 * Shows a passenger's special-car order on a map from driver acceptance to the end of service,
 * moving the order through states 4, 10, 5 and 6. Status arrives two ways: a java.util.Timer that
 * polls the order-status endpoint and feeds handleOrderStatus, and order events caught by
 * WholeLifeCycleEventReceiver. Both paths lead into onDriverArrived, onServiceStarted and
 * onServiceEnded, which update the stored order, map overlays, title and buttons. Those paths and
 * the location callbacks share orderState, driverLocation, userLocation and the flags below.
 * Polling starts from initMap or onStart and stops in onStop, onDestroy or when service ends.
 */
package com.mivalio.ui.special.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.managers.OrderInfoFragmentMapPolyLineHelper;
import com.mivalio.biz.riskmanagement.TCPLocationTransactionManager;
import com.mivalio.biz.special.managers.SpecialCarOrderInfoFragmentManager;
import com.mivalio.biz.taxi.common.AdvertisementDataManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateDependentParams;
import com.mivalio.biz.taxi.homepage.AdvertisementRequestManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.advertisement.AdvTaxiDrivingEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvTaxiWaitDriverEvent;
import com.mivalio.bridge.eventbus.common.MsgflowEvent;
import com.mivalio.bridge.eventbus.common.MsgflowPushResponseEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderDriverArrivedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderEndServingEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderServingEvent;
import com.mivalio.bridge.gaode.location.KDLocationChangedListener;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.commercial.response.FetchCommercialConfigResponse;
import com.mivalio.bridge.http.specialcar.request.GetOrderStatusRequest;
import com.mivalio.bridge.http.specialcar.response.ClientGetOrderStatusResponse;
import com.mivalio.bridge.http.specialcar.response.GetOrderStatusResponse;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.AboardStateTimeUtil;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.SocialShareFragment;
import com.mivalio.ui.common.widgets.msgflow.MsgFlowView;
import com.mivalio.ui.common.widgets.overlay.KDSPCarOrderInfoFragmentOverlays;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarBookOrderConfirmFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderConfirmFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarDriverInfoFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderInfoFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.widgets.common.OrderInfoFragmentDriverInfoPannel;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;
import com.mivalio.ui.utils.MapViewCameraUtils;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen fragment that also serves as the cancel button's click listener, a location listener, the
 * message-flow listener and the driver-panel callback; several of those callbacks are empty here.
 */
@SuppressLint("ValidFragment")
public class SpecialCarOrderDrivingFragment extends KDBasePublishFragment implements View.OnClickListener, KDLocationChangedListener, MsgFlowView.MsgFlowTransactionListener, OrderInfoFragmentDriverInfoPannel.OrderInfoFragmentCallBack {
    private TextView leftButton;
    private TextView titleView;
    private TransparentMapTouchView mapTouchView;
    private OrderInfoFragmentDriverInfoPannel driverInfoPannel;
    private TextView rightButton;
    private KDMapView mapView;
    /**
     * Draws a polyline updated from the passenger's position and holds an outset point taken from
     * the order's origin. It is created in initMap, so it is null before the view exists or when
     * the order is missing.
     */
    private OrderInfoFragmentMapPolyLineHelper polyLineHelper;
    private SocialShareFragment shareFragment;
    private String orderId;
    private KDSPCarOrderInfoFragmentOverlays overlays;
    private SpecialCarOrderInfoFragmentManager orderInfoManager;
    /**
     * Set together with routeShown when the camera is fitted to origin and driver. Once it is
     * true, the 300 ms fallback in initMap no longer centers on the origin.
     */
    private boolean routeFitted;
    private WholeLifeCycleEventReceiver eventReceiver;
    /**
     * Holds a single timer: either a one-shot delay until 30 minutes before boarding or the
     * repeating status poll. Each replacement cancels the previous timer first, and onStop,
     * onDestroy and onServiceEnded cancel it and null it.
     */
    private Timer pollTimer = null;
    /**
     * Passed to showAcceptInfo so the overlay draws its arrived variant; only onDriverArrived sets
     * it.
     */
    private boolean driverArrived = false;
    /**
     * Polling period in seconds, read from preferences in onCreate. A stored 0 becomes 15, which
     * gives a 15000 ms timer period.
     */
    private int pollInterval = 0;
    /**
     * When false, location updates stop moving the passenger markers and onDriverArrived skips
     * redrawing the accept info. showDriverPositionTip clears it, and starting the repeating poll
     * sets it again.
     */
    private boolean autoFollow = true;
    private long acceptedTime = 0;
    /**
     * Makes fitRouteInView fit the camera at most once per fragment instance.
     */
    private boolean routeShown = false;
    /**
     * Lets only the first status response choose the initial camera (route fit or driver focus);
     * later responses just update markers.
     */
    private boolean driverLocationReceived = false;
    private KDLocationManager locationManager;
    /**
     * The timer task sets this on each run, and the two pre-boarding branches of
     * startStatusPolling clear it. onDriverArrived and onServiceStarted restart polling only while
     * it is false.
     */
    private boolean requestingStatus = false;
    /**
     * Latest passenger position, first from the last known fix in initMap and then from
     * onLocationChanged. showAcceptInfo is drawn only once this is known.
     */
    private KDLatLng userLocation;
    private KDLatLng driverLocation;
    private SpecialCarOrder order;
    /**
     * Destination. It stays null when the order has no destination or when either stored
     * coordinate is 0; focusOnDriver then centers on the driver alone.
     */
    private KDLatLng toLocation;
    private KDLatLng fromLocation;
    private MsgFlowView msgFlowView;
    private AdvertisementRequestManager advertisementManager;
    // 4: accepted, 10: driver arrived, 5: in service, 6: service ended
    private int orderState;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventReceiver = new WholeLifeCycleEventReceiver();
        EventManager.register(eventReceiver);

        orderInfoManager = new SpecialCarOrderInfoFragmentManager(getAttachedActivity(), SpecialCarOrderDrivingFragment.class.getSimpleName());

        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("order_id");
        }
        order = orderInfoManager.loadOrder(orderId);
        if (order == null) {
            navigateBack();//因为没有order了。。。
            return;
        } else {
            orderState = order.getOrderState();
            if (savedInstanceState != null) {
                acceptedTime = savedInstanceState.getLong("acceptedTime");//是从bundle里取  而不是从参数里
                orderId = savedInstanceState.getString("order_id");
            }
            // The bridge key selects the shared-preference service, whose special-car section
            // supplies the poll interval in seconds.
            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            pollInterval = preferenceManager.getKDPereferenceSpecialCar().getDpositionInterval();
            if (pollInterval == 0) {
                pollInterval = 15;
            }
            PLog.logDebug("com_selnoren_taxi_passenger", "SPWaitForOrderAcceptedFragment onCreate is called and orderId is ==" + orderState + "queryinterval is ==" + pollInterval);
            advertisementManager = new AdvertisementRequestManager("SpecialCarOrderInfoFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View rootView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.order_accepted_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.logDebug("morning", "onstart is called");
        // Restarts polling when the fragment starts again after onStop cancelled the timer.
        // startStatusPolling cancels any timer it finds, so calling it while a timer runs just
        // replaces that timer.
        if (order != null) startStatusPolling();
    }

    @Override
    public void onResume() {
        PLog.logDebug("morning", "onResume is called");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PLog.logDebug("morning", "onPause is called");
    }

    @Override
    public void onStop() {
        PLog.logDebug("morning", "onStop is called");
        super.onStop();
        // Only the timer stops here; the location listener and the event receiver stay registered
        // until onDestroy.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location listener, map overlays, outset line, timer and finally the event
        // receiver from onCreate. The null checks cover the case where onViewCreated returned
        // early because the order was missing.
        if (locationManager != null) locationManager.removeLocationChangedListener(this);
        if (overlays != null) overlays.destroyBusinessOverlays();
        if (polyLineHelper != null) polyLineHelper.clearOutset();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        EventManager.unregister(eventReceiver);
    }

    @Override
    public void onResult(final int requestCode, final int resultCode, final Intent result) {
        super.onResult(requestCode, resultCode, result);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (OrderProcessControlManager.getProcessEntrance() == 2 ||
                    OrderProcessControlManager.getProcessEntrance() == 3) {
                FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                intent.addFlag(83886080);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                startFragment(intent);
            } else if (OrderProcessControlManager.getProcessEntrance() == 1) {
                switch (order.getOrderType()) {
                    case 1:
                        if (getFragmentStackManager().containsFragment(SpecialCarTimelyOrderConfirmFragment.class)) {
                            FragmentIntent intent = new FragmentIntent(SpecialCarTimelyOrderConfirmFragment.class);
                            intent.addFlag(16777216);
                            intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
                            startFragment(intent);
                        } else {
                            navigateBack();
                        }
                        break;
                    case 2:
                        if (getFragmentStackManager().containsFragment(SpecialCarBookOrderConfirmFragment.class)) {
                            FragmentIntent intent = new FragmentIntent(SpecialCarBookOrderConfirmFragment.class);
                            intent.addFlag(16777216);
                            intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
                            startFragment(intent);
                        } else {
                            navigateBack();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(final View clickview) {
        // Only the title bar's right button is handled. It opens the cancellation-reason screen
        // for a result with request code 1, passing the driver's country code, id and mobile
        // number with the order and passenger ids.
        if (clickview == rightButton) {
            PLog.logDebug("morning", "mTitleBarRigthView is called");
            KDUTManager.sendEvent("BGb");
            FragmentIntent fragmentIntent = new FragmentIntent(CancelSPCarOrderReasonFragment.class);
            TaxiEvaluateDependentParams param = new TaxiEvaluateDependentParams();
            param.setDriverContryCode(order.getDriverMobMcc());
            param.setDriverID(order.getDriverId());
            param.setDriverMob(order.getDriverMob());
            param.setOrderID(orderId);
            param.setPassengerID(((UserSession) BridgeFactory.getBridge("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
            Bundle args = new Bundle();
            args.putSerializable("depentdent_params", param);
            fragmentIntent.setExtra(args);
            startFragmentForRequest(fragmentIntent, 1);
        }
    }

    /**
     * Applies one status response. It always replaces driverLocation and redraws the accept
     * overlay when the passenger position is known. On the first response it also picks the
     * initial camera. Then it runs a transition if the server status differs from orderState. Only
     * statuses 10, 5 and 6 trigger a transition; any other value is ignored, and an equal value
     * does nothing. Example: with orderState 4, a response of 10 calls onDriverArrived, which sets
     * orderState to 10, so the next poll returning 10 changes nothing.
     */
    private void handleOrderStatus(GetOrderStatusResponse response) {
        driverLocation = new KDLatLng(response.getCarLat(), response.getCarLng());

        if (userLocation != null) {
            // The last argument tells the overlay whether the order is in service.
            overlays.showAcceptInfo(driverLocation.getLat(), driverLocation.getLng(), userLocation.getLat(), userLocation.getLng(), driverArrived, orderState == 5);
            PLog.logDebug("com_selnoren_taxi_passenger", "doUpdateDriverLocation called ");
        }

        if (!driverLocationReceived) {
            driverLocationReceived = true;
            PLog.logDebug("com_selnoren_taxi_passenger", "isGetDriverLocation called ");
            if (orderState == 4 || orderState == 10) { // 已接单
                fitRouteInView();
            } else if (orderState == 5) {//服务中
                focusOnDriver();
            }
        }

        // Reloads the order from storage if the field is null, because each transition method
        // below dereferences it.
        if (order == null) {
            order = orderInfoManager.loadOrder(orderId);
        }

        if (response.getOrderStatus() != orderState) {
            if (response.getOrderStatus() == 10) {
                onDriverArrived();
            } else if (response.getOrderStatus() == 5) {
                onServiceStarted();
            } else if (response.getOrderStatus() == 6) {
                onServiceEnded();

            }
        }
    }

    /**
     * Called on the first status response while in service and from onServiceStarted. It returns
     * without moving the camera when no destination is set and no driver position is known yet.
     */
    private void focusOnDriver() {
        if (toLocation == null) {//如果没有目的地，则focus在driver上
            if (driverLocation != null) {
                overlays.hideMyLocation();
                float zoomLevel = MapViewCameraUtils.getMapZoomLevelForSpCar();
                MapViewCameraUtils.animateToPosition(mapView, driverLocation, zoomLevel, 400L);
            }
        } else {//如果有目的地，则同时显示driver和目的地
            overlays.showEndMarker(toLocation);
            showDestinationInScreen();
        }
    }

    private void showDestinationInScreen() {
        PLog.logDebug("com_selnoren_taxi_passenger", "showInScreenForDestLocation is called");
        // Both points must be known. The camera move is posted to a Handler on the calling
        // thread's looper, so it runs after the current message. The driver panel's height is read
        // at that point and passed to zoomToBounds as the first padding value.
        if (!(driverLocation == null || toLocation == null)) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    MapViewCameraUtils.zoomToBounds(mapView, driverInfoPannel.getHeight(), 0, driverLocation, toLocation, 400L);
                }
            });
        }
    }

    private void onDriverArrived() {
        //重复收到通知司机已到达的TCP时，不处理，直接返回
        //否则会重复播放声音，重复保存order
        if (order.getOrderState().intValue() == 10) {
            return;
        }

        // State 10 is stored before anything else so that a repeated push or poll hits the guard
        // above; sound 9 therefore plays once per transition.
        order.setOrderState(10);
        orderInfoManager.saveOrder(order);
        MySoundPool.getInstance().playSound(9);
        orderState = 10;
        driverArrived = true;
        if (autoFollow) {
            // If either position is unknown, the method returns here and skips the route fit and
            // the polling restart below.
            if (userLocation == null || driverLocation == null) return;
            overlays.showAcceptInfo(driverLocation.getLat(), driverLocation.getLng(), userLocation.getLat(), userLocation.getLng(), driverArrived, false);
        }
        fitRouteInView();
        // Polling restarts only if no poll has run yet. With orderState now 10, startStatusPolling
        // calls back into this method, and the guard at the top ends that call.
        if (!requestingStatus) {
            startStatusPolling();
        }

    }

    /**
     * Has no duplicate guard: each call stores state 6, stops polling, clears the accept overlays
     * and leaves for a new screen. The fragment removes itself from the stack before starting the
     * next screen. Credit-card status 1 opens the order-info screen with frompay true; any other
     * value opens the payment screen. Both screens receive the user id and order id.
     */
    private void onServiceEnded() {
        order.setOrderState(6);
        orderInfoManager.saveOrder(order);
        PLog.logDebug("SpecialCarOrderInfoFragment", "跳到服务完成界面" + orderState);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        overlays.hideAcceptOverlays();
        orderState = 6;
        String uid = ((UserSession) BridgeFactory.getBridge("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
        KDPreferenceManager kdPereferenceSpecialCar = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceSpecialCar specialCar = kdPereferenceSpecialCar.getKDPereferenceSpecialCar();
        getFragmentStackManager().removeFragment(this);
        if (specialCar.getCreditCardStatus() == 1) {
            FragmentIntent fi = new FragmentIntent(SpecialCarOrderInfoFragment.class);
            Bundle args = new Bundle();
            args.putString("user_id", uid);
            args.putString("order_id", orderId);
            args.putBoolean("frompay", true);
            fi.setExtra(args);
            startFragment(fi);
            navigateBackWithFlag(false);

        } else {
            FragmentIntent intent = new FragmentIntent(SpecialCarOrderPaymentFragment.class);
            Bundle args = new Bundle();
            args.putString("user_id", uid);
            args.putString("order_id", orderId);
            intent.setExtra(args);
            startFragment(intent);
            navigateBackWithFlag(false);
        }
    }

    /**
     * Each call saves the order again and re-runs the screen changes; the start time is set and
     * polling restarted only when the order was not yet in service. The cancel button is hidden
     * because the order can no longer be cancelled from here.
     */
    private void onServiceStarted() {
        // Read before orderState changes. When it is true, the start time and the timer stay as
        // they were, so a push followed by a poll does not reset them.
        boolean wasInService = orderState == 5;
        rightButton.setVisibility(View.GONE);
        if (!wasInService) order.setOrderServiceStartTime(TimeUtils.getNowGmt8Millis());
        order.setOrderState(5);
        orderInfoManager.saveOrder(order);
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // Runs on every call, including repeated ones.
        preferenceManager.getKDPreferenceGuide().recordServiceStarted();
        orderState = 5;
        titleView.setText(R.string.record_list_order_status_driving);
        driverInfoPannel.showRepaymentMode();
        focusOnDriver();
        // Both conditions are needed: a poll that is already running, or a repeated call, leaves
        // the timer alone.
        if (!requestingStatus && !wasInService) {
            startStatusPolling();
        }
        // Clears the message-flow entries stored under this order id, which is the same key
        // initViews gives the message-flow view.
        MsgflowManager.getInstance().clearInfos(orderId);
        // Must run after order.setOrderState(5), because updateLeftButton reads the stored order's
        // state, not the orderState field.
        updateLeftButton();
        // The accept overlay and the outset line belong to the phase before service and are
        // removed here.
        overlays.hideAcceptInfo();
        if (polyLineHelper != null) {
            polyLineHelper.clearOutset();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is set up when onCreate found no order. locationManager is fetched first because
        // initMap reads its last fix. initViews must run before initMap, which hands mapTouchView
        // to the map. updateRecommendedOutset then uses the polyLineHelper that initMap created.
        if (order == null) return;

        locationManager = (KDLocationManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCATION");
        locationManager.startLocation();
        acceptedTime = System.currentTimeMillis();
        initViews();
        initMap();
        getVoucherDataFromHttp();

        TCPLocationTransactionManager.getInstence().start();

        shareFragment = SocialShareFragment.newRequestInstance(1, 2, orderId);
        addChildFragment(R.id.root_view, shareFragment);
        // Argument 5 selects the wait-for-driver ad request in requestAdvertisement; no ad is
        // requested once the order is in service.
        if (orderState != 5) {
            requestAdvertisement(5);
        }
        updateRecommendedOutset();
    }

    /**
     * Sets the outset to the order's origin only before service (state 4 or 10), only when
     * getRecomfaddr is nonzero, and only if no outset is set yet.
     */
    private void updateRecommendedOutset() {
        if (orderState == 4 || orderState == 10) {
            if (order != null && order.getRecomfaddr() != 0) {
                if (!polyLineHelper.hasOutset()) {
                    polyLineHelper.setOutset(new KDLatLng(order.getFromLat(), order.getFromLng()));
                }
            }
        }
    }

    private boolean isInHalfHour() {

        // True only when AboardStateTimeUtil places the order's car-use time inside its
        // BETWEEN_ABOARD_30_MIN window.
        return AboardStateTimeUtil.getAboardTimeState(GreenUtil.unboxLong(order.getCarUseTime())) == AboardStateTimeUtil.AboardStatus.BETWEEN_ABOARD_30_MIN;
    }

    /**
     * Turns the cached wait-for-driver ad into a message-flow item. Type 0 downloads the image to
     * the local operations directory, under a file name derived from its URL, and pushes an
     * image-link item when the download completes. Type 1 pushes a text-link item at once. A null
     * ad, other types, an empty image URL and a failed download produce nothing.
     */
    private void showWaitDriverAdvert() {

        final AdForVersionThreeResponseBean.AdForVersionThreeInfo advSpCarWaitDriver = AdvertisementDataManager.getInstance().getAdvSpCarWaitDriver();
        if (advSpCarWaitDriver != null) {
            String tagurl = advSpCarWaitDriver.getAdvurl();
            // When innerurl is 1, login parameters are appended to the target URL before either
            // item type uses it.
            if (advSpCarWaitDriver.getInnerurl() == 1) {
                tagurl = H5URLCreator.appendLoginParameters(tagurl);
            }
            if (advSpCarWaitDriver.getType() == 0) {
                // display image
                final String imgUrl = advSpCarWaitDriver.getAdvimgurl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    KDFileDownLoader fileDownloader = (KDFileDownLoader) BridgeFactory.getBridge("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
                    final String fileName = Utils.urlToFileName(imgUrl);
                    LocalStorageManager manager = (LocalStorageManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCAL_STORAGE");
                    String saveTo = manager.getOperationRootPath() + manager.getFileSeparator() + fileName;
                    // Copied into a final local so the anonymous download callback can capture it.
                    final String finalTagurl = tagurl;
                    fileDownloader.download(advSpCarWaitDriver.getAdvimgurl(), saveTo, new KDFileDownLoaderCallback() {
                        @Override
                        public void onProgress(long totalBytes, long downloadedBytes, int progress) {


                        }

                        @Override
                        public void onComplete(String filePath) {
                            // Checked again on completion because service may have started while
                            // the image was downloading.
                            if (orderState != 5) {
                                MsgflowPushResponse response = MsgflowPushResponse.createImageLinkType0(orderId, advSpCarWaitDriver.getAdvimgurl(), finalTagurl);
                                MsgflowManager.getInstance().handlePush(response);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            } else if (advSpCarWaitDriver.getType() == 1) {

                MsgflowPushResponse response = MsgflowPushResponse.createTextLinkType1(orderId, advSpCarWaitDriver.getAdvdesc(), tagurl);
                MsgflowManager.getInstance().handlePush(response);
            }
        }
    }

    private void showDrivingAdvert() {

        // Only text-link ads (type 1) are shown for the driving phase; other types are ignored.
        AdForVersionThreeResponseBean.AdForVersionThreeInfo advSpCarDriving = AdvertisementDataManager.getInstance().getAdvSpCarDriving();
        if (advSpCarDriving != null) {
            String tagurl = advSpCarDriving.getAdvurl();
            if (advSpCarDriving.getInnerurl() == 1) {
                tagurl = H5URLCreator.appendLoginParameters(tagurl);
            }
            if (advSpCarDriving.getType() == 1) {


                MsgflowPushResponse response = MsgflowPushResponse.createTextLinkType1(orderId, advSpCarDriving.getAdvdesc(), tagurl);
                MsgflowManager.getInstance().handlePush(response);
            }
        }
    }

    private void getVoucherDataFromHttp() {

    }

    /**
     * Creates the map helpers and overlays, then uses the last known fix. With no fix, it sets
     * neither userLocation nor toLocation, starts no polling and does not move the camera; onStart
     * still calls startStatusPolling.
     */
    private void initMap() {
        mapView = getMapView();
        polyLineHelper = new OrderInfoFragmentMapPolyLineHelper(mapView);
        mapTouchView.setMapView(mapView);
        mapView.getKDMapController().getUiSettings().setZoomControlsEnabled(false);
        //显示出发地/终点
        overlays = new KDSPCarOrderInfoFragmentOverlays(getMapView());
        overlays.initBusinessOverlays();
        if (order != null) {
            fromLocation = new KDLatLng(order.getFromLat(), order.getFromLng());
        }
        AMapLocation aMapLocation = locationManager.getLastAMapLocation();
        if (aMapLocation != null) {
            if (order != null) {
                userLocation = new KDLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // The destination is kept only when its location object exists and neither
                // coordinate is 0. An order stored with 0 for either coordinate is treated as
                // having no destination.
                if (!(order.getToLoc() == null || GreenUtil.unboxDouble(order.getToLat()) == 0 || GreenUtil.unboxDouble(order.getToLng()) == 0)) {
                    PLog.logDebug("morning", "managingOrder.getEndLoc()" + order.getToLat() + "!!" + order.getToLng());
                    toLocation = new KDLatLng(order.getToLat(), order.getToLng());
                }
                startStatusPolling();
            }
            // show at origin first.
            overlays.updateStartMarker(fromLocation);
            MapViewCameraUtils.centerBetweenViewsDelayed(null, null, getMapView());
            // After 300 ms the camera moves to the origin, unless a status response or a route fit
            // has already placed it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!driverLocationReceived && !routeFitted) {
                        MapViewCameraUtils.animateToPosition(mapView, fromLocation, MapViewCameraUtils.getMapZoomLevelForSpCar(), 400L);
                    }
                }
            }, 300);
        }
    }

    private void initViews() {
        // Looks up the title-bar, map-touch and driver-panel views, then wires the buttons, the
        // driver panel, the message flow and the driver avatar.
        leftButton = (TextView) this.findViewInRoot(R.id.titlebarLeftButton);
        titleView = (TextView) this.findViewInRoot(R.id.titlebarTV);
        rightButton = (TextView) this.findViewInRoot(R.id.titlebarRightTV);
        mapTouchView = (TransparentMapTouchView) findViewInRoot(R.id.transparent_view);
        driverInfoPannel = (OrderInfoFragmentDriverInfoPannel) findViewInRoot(R.id.orderinfo_view);
        titleView.setText(R.string.drivercoming_waitfor_driver);
        updateLeftButton();

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Entrance 1 starts the home page fragment with a start flag; any other entrance
                // navigates back.
                if (OrderProcessControlManager.getProcessEntrance() == 1) {

                    FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                    intent.addFlag(16777216);
                    intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                    startFragment(intent);
                } else {
                    navigateBack();
                }
            }
        });

        rightButton.setText(R.string.waitfordriver_activity_cancel_route);
        rightButton.setOnClickListener(this);

        /****** Order Information *******/
        if (order != null) {
            driverInfoPannel.showSpecialCarOrder(order, this);
        }

        msgFlowView = (MsgFlowView) findViewInRoot(R.id.msgflow);
        msgFlowView.setPublishFragment(this);
        // The message flow is keyed by order id; the same key is cleared through MsgflowManager
        // when service starts.
        msgFlowView.setPageKey(orderId);
        msgFlowView.setMsgFlowTransactionListener(this);
        ImageView driverIcon = driverInfoPannel.driverIconView;
        // Without an avatar URL the bundled driver icon is shown. Otherwise Picasso loads the URL
        // into the icon using the avatar transformation from SpecialCarDriverInfoFragment.
        if (order == null || TextUtils.isEmpty(order.getAvatarUrl())) {
            driverIcon.setImageResource(R.drawable.spcar_driver_icon);
        } else {
            String avatarUrl = order.getAvatarUrl();
            Picasso.with(getAttachedActivity()).load(avatarUrl).transform(new SpecialCarDriverInfoFragment.SpecialCarDriverAvatarTransformation()).into(driverIcon);
        }
    }

    /**
     * Entrance 2 always shows the button with no text. Otherwise the button shows the home-page
     * label, except for order types other than 2 while the stored state is 4 or 10, where it is
     * hidden. Example: a type 1 order in state 5 reached from entrance 1 shows the home-page
     * label; the same order in state 4 hides the button.
     */
    private void updateLeftButton() {
        boolean isBeforeDrived = false;
        if (order.getOrderState().intValue() == 4 || order.getOrderState().intValue() == 10) {
            isBeforeDrived = true;
        }
        if (order.getOrderType().intValue() == 2) {
            if (isBeforeDrived) {
                if (OrderProcessControlManager.getProcessEntrance() == 2) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(null);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.home_page);
                }
            } else {

                if (OrderProcessControlManager.getProcessEntrance() == 2) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(null);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.home_page);
                }
            }
        } else {
            if (isBeforeDrived) {
                if (OrderProcessControlManager.getProcessEntrance() == 2) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(null);
                } else {
                    leftButton.setVisibility(View.GONE);
                }
            } else {
                if (OrderProcessControlManager.getProcessEntrance() == 2) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(null);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.home_page);
                }
            }
        }
    }

    /**
     * Does nothing without a last known fix. A carStatus of 5 requests the wait-for-driver ad and
     * 6 the driving ad; any other value requests nothing.
     */
    private void requestAdvertisement(int carStatus) {
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation aMapLocation = locationManager.getLastAMapLocation();
        String uid = ((UserSession) BridgeFactory.getBridge("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();

        if (aMapLocation == null) {
            return;
        }
        KDLatLng clientLocation = new KDLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

        switch (carStatus) {
            case 5:
                advertisementManager.requestSpCarWaitDriverAd(getAttachedActivity(), clientLocation, uid);
                break;

            case 6:
                advertisementManager.requestSpCarDrivingAd(getAttachedActivity(), clientLocation, uid);
                break;
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> fragmentClass) {
        super.onPaused(fragmentClass);
        msgFlowView.setAutoExpandable(false);
        msgFlowView.setVisibility(View.GONE);
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> fragmentClass) {
        super.onResumed(fragmentClass);
        msgFlowView.setAutoExpandable(true);


        msgFlowView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses one of three modes from the order type, orderState and the boarding-time window. A
     * type 2 order still in state 4 more than 30 minutes before boarding shows the can-view tip
     * and schedules one call back to this method 30 minutes before boarding. A state-4 order more
     * than 30 minutes past boarding shows the cannot-view tip and does not poll. In every other
     * case the method listens for location and starts the repeating poll.
     */
    private void startStatusPolling() {

        long aboardTime = GreenUtil.unboxLong(order.getCarUseTime());
        AboardStateTimeUtil.AboardStatus state = AboardStateTimeUtil.getAboardTimeState(aboardTime);
        //如果还没到上车前三十分钟，展示提示界面
        if (GreenUtil.unboxInt(order.getOrderType()) == 2 && orderState == 4 && state.equals(AboardStateTimeUtil.AboardStatus.BEFORE_ABOARD_30_MIN) && orderState != 5) {
            showDriverPositionTip(true);

            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            long nowMillis = TimeUtils.getNowGmt8Millis();
            // Delay in ms until 30 minutes before boarding. Example: a car-use time 2 hours away
            // gives 7,200,000 − 1,800,000 = 5,400,000 ms, so the timer fires in 90 minutes and the
            // window is checked again.
            long diff = (aboardTime - nowMillis) - 30 * 60 * 1000;
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread. The re-entry cancels this one-shot timer and
                    // installs whichever mode now applies.
                    startStatusPolling();
                }
            }, diff);
            requestingStatus = false;
        } else if (orderState == 4 && state.equals(AboardStateTimeUtil.AboardStatus.AFTER_ABOARD_30_MIN)) {//超过上车时间半小时，去掉地图上司机点
            PLog.logDebug("com_selnoren_taxi_passenger", "AboardStatus.AFTER_ABOARD_30_MIN");
            showDriverPositionTip(false);
            requestingStatus = false;
        } else {

            autoFollow = true;
            // Added each time this branch runs; removed only in onDestroy.
            locationManager.addLocationChangedListener(this);
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollTimer = new Timer();
            // Fires at once, then every pollInterval seconds (a 15000 ms period for the default of
            // 15). Each run sends one status request for this order and user.
            pollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    requestingStatus = true;
                    GetOrderStatusRequest request = new GetOrderStatusRequest();
                    request.setOid(orderId);
                    UserSession session = (UserSession) BridgeFactory.getBridge("com.selnoren.taxi.passenger.USER_SESSION");
                    request.setUid(session.getUser().getPid());
                    KDHttpManager http = (KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP");
                    http.send(SpecialCarOrderDrivingFragment.class.getSimpleName(), request, new KDHttpManager.KDHttpListener<ClientGetOrderStatusResponse>() {

                        @Override
                        public void onError(int errorType) {
                        }

                        @Override
                        public void onResult(ClientGetOrderStatusResponse resp) {

                            if (resp.getCode() == 0) {

                                GetOrderStatusResponse result = resp.getResult();
                                // isAdded stops responses that arrive after the fragment was
                                // removed from changing the screen.
                                if (result != null && isAdded()) {
                                    handleOrderStatus(result);
                                }
                            } else {
                                // A nonzero response code stops polling, but the cancelled timer
                                // stays in the field; the next startStatusPolling cancels it
                                // again, which has no effect, and replaces it. Network errors
                                // leave polling running.
                                if (pollTimer != null) {
                                    pollTimer.cancel();
                                }
                            }

                        }

                    }, ClientGetOrderStatusResponse.class);
                }
            }, 0, pollInterval * 1000);
            // Brings the screen up to a state the order reached before polling started. State 10
            // re-enters onDriverArrived, whose guard returns at once if the stored order is
            // already 10. State 5 re-enters onServiceStarted, which, with orderState already 5,
            // neither resets the start time nor restarts polling.
            if (orderState == 10) {

                PLog.logDebug("SpecialCarOrderInfoFragment", "-----end------轮询订单状态的时候收到通知司机已到达");
                onDriverArrived();
            } else if (orderState == 5) {
                PLog.logDebug("SpecialCarOrderInfoFragment", "-----end------轮询订单状态的时候收到通知司机已开始服务");
                onServiceStarted();
            }
        }
    }

    private void fitRouteInView() {
        // Frames the origin and the driver at most once per instance. A driver latitude or
        // longitude below 3 is skipped, so a (0, 0) position does not move the camera. The flags
        // stay unset in that case, so a later position can still trigger the fit.
        if (fromLocation == null || driverLocation == null || routeShown)
            return;
        if (driverLocation.getLat() < 3 || driverLocation.getLng() < 3) {
            return;
        }
        routeShown = true;
        routeFitted = true;
        MapViewCameraUtils.zoomToBounds(mapView, 0, 0, fromLocation, driverLocation, 400L);
    }

    protected void showDriverPositionTip(boolean show) {

        // Pins the start marker and an info text at the origin, using the can-view text when show
        // is true and the cannot-view text otherwise, then centers the camera there. Turning
        // autoFollow off stops location updates from moving markers over this tip.
        overlays.updateStartMarker(fromLocation);
        autoFollow = false;
        if (show) {
            overlays.showStartInfo(fromLocation, getString(R.string.basechatactivity_view_driver_position));
        } else {
            overlays.showStartInfo(fromLocation, getString(R.string.basechatactivity_cant_view_driver_position));
        }
        mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.changeLatLng(fromLocation));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the two values that onCreate reads back from savedInstanceState.
        outState.putLong("acceptedTime", acceptedTime);
        outState.putString("order_id", orderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(KDLatLng location) {
        // In service the accept marker follows the passenger; before service the my-location
        // marker does. The route line is updated whatever autoFollow is.
        userLocation = location;
        if (autoFollow) {
            if (orderState == 5) {
                overlays.updateAcceptMarker(location);
            } else {
                overlays.updateMyLocation(location);
            }
        }
        updateRouteLine(location);
    }

    private void updateRouteLine(KDLatLng location) {
        // Draws the line from the passenger's position only inside the 30-minute window before
        // boarding and clears it outside that window. Does nothing before initMap creates the
        // helper.
        if (polyLineHelper != null) {
            if (isInHalfHour()) {

                polyLineHelper.updatePolyline(location);
            } else {
                polyLineHelper.clearPolyline();
            }
        }
    }

    @Override
    public void onConfirmAboard() {
    }

    @Override
    public void onContactMsgClick() {
    }

    @Override
    public void onRepayment() {
    }

    public void onRemarkClick() {
        KDUTManager.sendEvent("BGo");
        FragmentIntent intent = new FragmentIntent(SpecialCarRemarkFragment.class);
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putBoolean("order_status", false);

        intent.setExtra(args);
        startFragment(intent);
    }

    @Override
    public boolean shouldBlockClick() {
        // An open share menu is closed and the click is consumed. Under entrance 1 the click is
        // always consumed, and while in service the home page is also opened. Other entrances
        // defer to the base class.
        if (shareFragment.isShowing()) {
            shareFragment.hideMenu();
            return true;
        } else if (OrderProcessControlManager.getProcessEntrance() == 1) {
            if (orderState == 5) {
                FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                intent.addFlag(16777216);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                startFragment(intent);
            }
            return true;
        } else {
            return super.shouldBlockClick();
        }


    }

    @Override
    public void onLinkClick(String link) {

        // Links from the message flow open in the simple web view fragment.
        startFragment(SimpleWebViewFragment.openUrl(link));

    }

    @Override
    public void onButtonClick() {
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it also receives events while the
     * fragment is stopped. Each handler acts only while the fragment is added. The three order
     * events drive the same transitions as polling.
     */
    public class WholeLifeCycleEventReceiver {
        public void onEventMainThread(MsgflowPushResponseEvent msgflowPushResponseEvent) {
            if (isAdded()) {
                MsgflowManager.getInstance().handlePush(msgflowPushResponseEvent.getMsgflowPushResponse());
            }
        }

        public void onEventMainThread(MsgflowEvent msgflowEvent) {
            // Only a successful commercial config (rc 0) triggers the recommend-ad request for
            // this order in the current city and shifts the message flow by the height the config
            // returns.
            if (isAdded() && msgflowEvent.getMsgType() == MsgflowEvent.MsgType.COMMERCIAL_SERVER_CONFIG) {
                FetchCommercialConfigResponse configResp = msgflowEvent.getResp();
                if (configResp != null && configResp.getRc() == 0) {
                    UserSession session = (UserSession) BridgeFactory.getBridge("com.selnoren.taxi.passenger.USER_SESSION");
                    String city = TaxiCityConfigManager.getInstance().getCurrentCity();
                    MsgflowManager.getInstance().requestRecommendAd(session.getUser().getPid(), orderId, city, 1, orderId);
                    msgFlowView.onOffsetChanged(configResp.getHeight());
                }
            }
        }

        public void onEventMainThread(AdvTaxiWaitDriverEvent advTaxiWaitDriverEvent) {
            if (isAdded()) {
                showWaitDriverAdvert();
            }
        }

        public void onEventMainThread(AdvTaxiDrivingEvent advTaxiDrivingEvent) {
            if (isAdded()) {
                showDrivingAdvert();
            }
        }

        public void onEventMainThread(SpecialcarOrderDriverArrivedEvent event) {
            if (isAdded()) {
                PLog.logDebug("morning","onEventMainThread 收到TCPSpecialcarOrderDriverArrivedEvent");

                // A pushed arrival shares onDriverArrived's duplicate guard with polling, so the
                // sound and the save happen once.
                onDriverArrived();
            }
        }

        public void onEventMainThread(SpecialcarOrderServingEvent event) {
            if (isAdded()) {
                PLog.logDebug("morning","onEventMainThread 收到SpecialcarOrderServingEvent");
                onServiceStarted();
            }
        }

        public void onEventMainThread(SpecialcarOrderEndServingEvent event) {
            if (isAdded()) {
                PLog.logDebug("morning","onEventMainThread 收到SpecialcarOrderEndServingEvent");

                // A pushed end of service leaves this screen at once; onServiceEnded cancels any
                // poll still scheduled.
                onServiceEnded();
            }
        }

    }

}
