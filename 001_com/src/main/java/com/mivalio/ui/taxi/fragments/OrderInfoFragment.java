/*
 * Shows one taxi order after a driver has accepted it: a map with pickup, destination and driver
 * markers, a driver panel, a message-flow strip and the steps from boarding to payment. onCreate
 * loads the order from the local database and onViewCreated builds the views and the map. Each
 * return to the foreground then goes through resumeTracking. Before boarding, startSmoothTracking
 * picks a time window: it waits with a one-shot Timer, polls the driver's position into
 * handleSmoothResponse and showSmoothLocations, or shows only the pickup. Passenger location
 * callbacks update markers, the route polyline and recommended pickup addresses. Confirming
 * boarding flips mHasAboardClicked, which every later step branches on; bus events reach the inner
 * WholeLifeCycleEventReceiver from onCreate to onDestroy.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.domain.OrderInfoData;
import com.mivalio.biz.managers.OrderInfoFragmentMapPolyLineHelper;
import com.mivalio.biz.managers.payment.PaymentConfigManager;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.riskmanagement.TCPLocationTransactionManager;
import com.mivalio.biz.riskmanagement.UserPreferenceUploadManager;
import com.mivalio.biz.taxi.common.AdvertisementDataManager;
import com.mivalio.biz.taxi.common.MapViewTouchActionProxy;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateDependentParams;
import com.mivalio.biz.taxi.homepage.AdvertisementRequestManager;
import com.mivalio.biz.taxi.managers.OrderDataBaseManager;
import com.mivalio.biz.taxi.managers.OrderInfoFragmentManager;
import com.mivalio.biz.taxi.managers.TaxiPaymentChannelManager;
import com.mivalio.biz.taxi.managers.UpdateRecomAddressManager;
import com.mivalio.biz.taxi.regeocode.ReGeoCodeManager;
import com.mivalio.biz.taxi.regeocode.ReverseAddrCallback;
import com.mivalio.biz.taxi.talk.ChatSession;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.db.greengen.TaxiTalkDao;
import com.mivalio.bridge.domain.KDReGeocodeAddress;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.advertisement.AdvTaxiDrivingEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvTaxiWaitDriverEvent;
import com.mivalio.bridge.eventbus.common.MsgflowEvent;
import com.mivalio.bridge.eventbus.common.MsgflowPushResponseEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTalkEvent;
import com.mivalio.bridge.eventbus.taxi.UpdateRecomAddressEvent;
import com.mivalio.bridge.gaode.location.KDLocationChangedListener;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.commercial.response.FetchCommercialConfigResponse;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean;
import com.mivalio.bridge.http.taxi.response.DriverNearByInfo;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.http.taxi.response.SmoothMoveResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.AboardStateTimeUtil;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.bridge.util.LocationHelper;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;
import com.mivalio.capabilities.gaode.map.utils.KDMapScreenShooter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.util.GpsUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.KDSavedInstanceState;
import com.mivalio.ui.common.widgets.SocialShareFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.msgflow.MsgFlowView;
import com.mivalio.ui.common.widgets.overlay.KDOrderInfoFragmentOverlays;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiAudioOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiBookOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderCashPaymentFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderPaymentFragment;
import com.mivalio.ui.taxi.widgets.common.InterceptTouchView;
import com.mivalio.ui.taxi.widgets.common.OrderInfoFragmentDriverInfoPannel;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the callback interfaces of the map touch proxy, location manager, message-flow view,
 * recommendation overlays and driver panel, so all of them call back into this one fragment.
 * Besides the KDSavedInstanceState annotations here and on mHasAboardClicked, acceptedTime and
 * order_id are saved by hand in onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
@KDSavedInstanceState
public class OrderInfoFragment extends KDBasePublishFragment implements View.OnClickListener, MapViewTouchActionProxy.MapViewTouchActionCallback, KDLocationChangedListener, MsgFlowView.MsgFlowTransactionListener, KDOrderInfoFragmentOverlays.OnRecommendClickListener, OrderInfoFragmentDriverInfoPannel.OrderInfoFragmentCallBack {

	/**
	 * Values of a location point's tp field as tested in handleSmoothResponse. A point with tp 0
	 * or PICKUP is accepted on its own, while TRACK points are the ones that may be chained to the
	 * previous point for a smooth move.
	 */
	public static int LOCATION_TYPE_PICKUP = 1;
	public static int LOCATION_TYPE_TRACK = 2;
	/**
	 * Gap in milliseconds. If the newest track point is at most this much later than the last
	 * shown point, the last point is put in front of it so the marker glides. A larger gap makes
	 * it jump. Also passed to smoothMoveAcceptMarker.
	 */
	public static long SMOOTH_MOVE_COMPARE_TIME = 6000;
	// 主面板
	private TextView titleTextView;
	/**
	 * Opens the cancel-reason fragment for request code 1. It is hidden after boarding and on the
	 * canceled-order page.
	 */
	private TextView rightButton;
	/**
	 * Goes to the home page or back, depending on the process entrance. updateActionButtons
	 * decides its visibility and label.
	 */
	private TextView leftButton;
	private OrderInfoFragmentDriverInfoPannel driverInfoPannel;
	private SocialShareFragment socialShareFragment;
	/**
	 * Given the map view in initMapView and the title bar as its touchable view in initViews, so
	 * initViews must run first.
	 */
	private TransparentMapTouchView transparentTouchView;
	// tools
	private KDMapScreenShooter mapScreenShooter;
	private OrderInfoFragmentManager orderInfoManager;
	// data

	private String orderId;
	/**
	 * Passenger id read from the user session in onCreate. Used for the unread-message query, ad
	 * requests and preference upload.
	 */
	private String userPid;
	// 内部变量
	private boolean showCanceledOrderPage;
	/**
	 * True while the live polling branch is active; showDriverPositionState sets it false. It
	 * gates marker updates in onLocationChanged and whether onBoardConfirmed and
	 * pauseSmoothTracking report a new smoothType to the server.
	 */
	private boolean followMap = true;
	/**
	 * Set in initMapView before any location listener is added, so the one-time camera centering
	 * in onLocationChanged only runs if a callback arrives before that.
	 */
	private boolean cameraInitialized;

	/**
	 * Wall-clock milliseconds, written in onViewCreated, saved in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private long acceptedTime = 0;

	/**
	 * Holds either the one-shot wait until 30 minutes before pickup or the repeating
	 * driver-position poll. Each branch that schedules calls cancelSmoothTimer first, and
	 * cancelSmoothTimer nulls the field, so only one schedule is ever attached to it.
	 */
	private Timer smoothTimer = null;
	/**
	 * Poll period in milliseconds. It starts at 6000 and initMapView replaces it with the server's
	 * smoothinterval when a last passenger location exists.
	 */
	private int smoothInterval = 6000;
	/**
	 * Sid from the last successful poll response, sent back with the next requestDriverPosition
	 * call. It stays 0 until the first response.
	 */
	private int smoothSid = 0;
	/**
	 * Set by pauseSmoothTracking and cleared by resumeTracking. Poll results and location
	 * callbacks that arrive while it is true are dropped.
	 */
	private boolean paused = false;
	private MsgFlowView msgFlowView;

	/**
	 * Code reported through sendSmoothTypeToServer: 2 when polling starts, 1 after boarding or on
	 * error 3014, otherwise the argument of pauseSmoothTracking (3 on stop or cover, 1 on
	 * destroy). Zero means nothing is sent.
	 */
	private int smoothType = 0;

	/**
	 * Boarded state. On a fresh start it comes from the order_status argument; after recreation
	 * onCreate leaves the restored value alone.
	 */
	@KDSavedInstanceState(type = KDSavedInstanceState.KDSavedInstanceStateType.BOOLEAN)
	private boolean mHasAboardClicked;

	/**
	 * Created with an empty string in onCreate; requestRecommendAddress uses it for the
	 * wait-driver and driving ad requests.
	 */
	private AdvertisementRequestManager advertisementRequestManager;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it also receives events while the
	 * fragment is covered or has no view; every handler therefore checks isAdded first.
	 */
	private WholeLifeCycleEventReceiver lifeCycleEventReceiver;

	// poi相关
	private ReGeoCodeManager reGeoCodeManager;

	// 地图相关
	private KDMapView mapView;
	/**
	 * Created and registered at the end of initMapView and unregistered in onDestroy; it reports
	 * map touches back through onTouchDown and onMapMoveChanged.
	 */
	private MapViewTouchActionProxy mapTouchProxy;
	/**
	 * Draws the route from an outset point. The outset comes from the order's recommended
	 * from-address or from a successfully submitted recommendation, and is cleared on boarding and
	 * in onDestroy.
	 */
	private OrderInfoFragmentMapPolyLineHelper polyLineHelper;
	/**
	 * Driver position used for distance checks and camera bounds. It is first taken from the order
	 * info in initMapView, then replaced by the first point of every batch shown.
	 */
	private KDLatLng driverLatLng;
	/**
	 * Pickup and destination, set from orderData in initMapView. They stay null when orderData is
	 * null, and many map calls here dereference startLatLng.
	 */
	private KDLatLng startLatLng;
	private KDLatLng destLatLng;
	private KDLocationManager locationManager;
	/**
	 * Passenger's own position, from the last location fix in initMapView and then from each
	 * onLocationChanged call.
	 */
	private KDLatLng currentLatLng;
	private KDOrderInfoFragmentOverlays overlays;
	/**
	 * Make adjustCameraBounds zoom only once per mode. destCameraAdjusted is also set by
	 * moveCameraToLatLng, so whichever runs first blocks the other.
	 */
	private boolean driverCameraAdjusted = false;
	private boolean destCameraAdjusted = false;
	private InterceptTouchView interceptTouchView;
	/**
	 * Last point handed to showSmoothLocations. Its lt timestamp is the cutoff below which later
	 * poll points are discarded.
	 */
	private SmoothMoveResponse.LocationData lastSmoothLocation;
	/**
	 * Driver id from the order info, sent with every smoothType switch. It stays null if
	 * initMapView had no last location fix.
	 */
	private String driverId;
	private Runnable setMapEnabledRunnable = new Runnable() {

		@Override
		public void run() {
			setMapViewEnabled(true);
		}
	};
	/**
	 * Flags handed to the overlays' distance display. driverNearbyNotified is set once by a
	 * DriverNearByInfo push for this order, and longWaitNotified is set 120 s after that.
	 */
	private boolean longWaitNotified = false;
	private boolean driverNearbyNotified = false;
	// 状态
	private OrderInfoData orderData = null;
	/**
	 * Becomes true after boarding once the passenger is within 100 m of a valid destination. It is
	 * never reset, so the accept marker stops following from then on.
	 */
	private boolean arrivedDestination = false;
	/**
	 * True once recommended pickup addresses need no further lookup. It starts from
	 * isRecommendHandled and is set by the first reverse geocode, a nearby driver or a successful
	 * update.
	 */
	private boolean recommendHandled = false;
	/**
	 * Set after a recommended address was submitted successfully. It stops checkDriverArrived from
	 * clearing the chosen recommendation when the driver comes near.
	 */
	private boolean recommendUpdated = false;
	private View.OnClickListener recommendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canHandleView(v, 1000)) {
				onConfirmAboard();
			}
		}
	};
	private CustomAlertDialog.OnCustomAlertDialogClickListener alertDialogListener = new CustomAlertDialog.OnCustomAlertDialogClickListener() {

		@Override
		public void onPositiveClick(CustomAlertDialog customAlertDialog) {

		}

		@Override
		public void onNegativeClick(CustomAlertDialog customAlertDialog) {


		}
	};
	/**
	 * Posted with delays from several places. adjustCameraBounds zooms at most once per mode, so
	 * posts after the first zoom do nothing.
	 */
	private Runnable adjustCameraRunnable = new Runnable() {

		@Override
		public void run() {
			adjustCameraBounds();
		}
	};
	/**
	 * Bound to the looper of the thread that builds the fragment. It runs the recommendation
	 * dismissal and is the target handed to CoreServiceManager.post in sendTalkToChat.
	 */
	private Handler mHandler = new Handler(Looper.myLooper());
	/**
	 * Posted 300000 ms (five minutes) after a recommendation list is shown. It is removed when the
	 * recommendation is handled and in onDestroy.
	 */
	private Runnable dismissRecommendRunnable = new Runnable() {

		@Override
		public void run() {
			overlays.clearRecommendOverlays();
		}
	};

	/**
	 * Resolves the order id, boarded flag and canceled-page flag, loads the order, registers the
	 * event receiver and loads the payment config. It throws if the order row is missing locally.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPid = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
		orderInfoManager = new OrderInfoFragmentManager(getAttachedActivity(), OrderInfoFragment.class.getSimpleName(), userPid);

		// Read straight from the arguments; after recreation the saved order_id below replaces it.
		orderId = getArguments().getString("order_id");
		Bundle mExtra = getArguments();
		if (null != mExtra) {
			// Only a fresh start takes the boarded flag from the arguments, so a restored value is
			// not overwritten by the launch argument.
			if (null == savedInstanceState) {
				mHasAboardClicked = mExtra.getBoolean("order_status");
			}

			showCanceledOrderPage = mExtra.getBoolean("show_canced_order_page");
		}
		PLog.logDebug("com_selnoren_taxi_passenger", "WaitForOrderAcceptedFragment onCreate is called and orderId is ==" + orderId);
		if (savedInstanceState != null) {
			// Restored values replace the argument values before the order is loaded, so orderData
			// and taxiOrder match the saved order.
			acceptedTime = savedInstanceState.getLong("acceptedTime");
			orderId = savedInstanceState.getString("order_id");
		}
		mapScreenShooter = new KDMapScreenShooter();
		orderData = orderInfoManager.getOrderInfoData(orderId);
		advertisementRequestManager = new AdvertisementRequestManager("");
		lifeCycleEventReceiver = new WholeLifeCycleEventReceiver();
		EventManager.register(lifeCycleEventReceiver);
		// Loaded by primary key from the local database. A null result throws a
		// NullPointerException whose message carries the argument id, the resolved id, the process
		// entrance and the saved state.
		TaxiOrder taxiOrder = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiOrderDao().load(orderId);
		if (taxiOrder == null) {
			throw new NullPointerException("getArguments().getString(WaitForOrdeAcceptedFragment.EXTRA_ORDER_ID);" + getArguments().getString("order_id") + "oid:" + orderId + " ProcessEntrance:" + OrderProcessControlManager.getProcessEntrance() + " savedInstanceState:" + savedInstanceState);
		}
		// Loads the payment configuration for the order's city under the payment fragment's class
		// name as its tag.
		new PaymentConfigManager().loadPaymentConfig(TaxiOrderPaymentFragment.class.getSimpleName(), taxiOrder.getCity());

		// Computed last because it reads showCanceledOrderPage and orderData, both set above.
		recommendHandled = isRecommendHandled();

	}

	/**
	 * Returns true, meaning no address recommendation should be looked up, for the canceled page,
	 * missing order data, or an order whose recomfaddr or disablerecommend is 1. A null Integer
	 * field counts as not set.
	 */
	private boolean isRecommendHandled() {
		if (showCanceledOrderPage || orderData == null || orderData.getTaxiOrder() == null) {
			return true;
		}
		TaxiOrder taxiOrder = orderData.getTaxiOrder();
		if ((taxiOrder.getRecomfaddr() != null && taxiOrder.getRecomfaddr() == 1)
				|| (taxiOrder.getDisablerecommend() != null && taxiOrder.getDisablerecommend() == 1)) {
			return true;
		}
		return false;
	}

	@Override
	protected void restoreSavedState(Bundle savedInstanceState) {
		super.restoreSavedState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against the container.
		return inflater.inflate(R.layout.order_accepted_fragment, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		PLog.logDebug("morning", "onstart is called");
		// Only a foreground fragment resumes tracking here; a return from a covering child
		// fragment goes through onResumed instead.
		if (isFragmentForeground()) {
			resumeTracking();
		}
	}

	@Override
	public void onResume() {
		PLog.logDebug("morning", "onResume is called");
		super.onResume();
	}

	/**
	 * After 4000 ms, and only through KDFragmentRunnable's onFragmentReady, fetches the commercial
	 * config for the user and the current city. The receiver's MsgflowEvent handler reacts to the
	 * config reply by requesting the recommended ad.
	 */
	private void requestMsgflowDelayed() {
		new Handler().postDelayed(new KDFragmentRunnable(this) {
			@Override
			public void onFragmentReady() {
				UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
				String city = TaxiCityConfigManager.getInstance().getCurrentCity();
				MsgflowManager.getInstance().fetchCommercialConfig(session.getUser().getPid(), city);
			}
		}, 4000);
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

		// Type 3 is the code sent to the server when tracking pauses before boarding.
		pauseSmoothTracking(3);
	}

	/**
	 * Nulling the field after cancel lets later null checks and the next schedule see that no
	 * timer is live.
	 */
	private void cancelSmoothTimer() {
		if (smoothTimer != null) {
			smoothTimer.cancel();
			smoothTimer = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Tear-down order: drop the pending dismissal, report a pause with type 1, then release route,
	 * location listener, touch proxy, overlays, timer, geocoder and bus registration. The release
	 * calls assume initMapView has run.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(dismissRecommendRunnable);
		pauseSmoothTracking(1);
		polyLineHelper.clearOutset();
		locationManager.removeLocationChangedListener(this);
		mapTouchProxy.unregisterTouchListener();
		overlays.destroyBusinessOverlays();
		if (smoothTimer != null) {
			smoothTimer.cancel();
			smoothTimer = null;
		}
		if (reGeoCodeManager != null) {
			reGeoCodeManager.cancelAll();
		}
		EventManager.unregister(lifeCycleEventReceiver);
		// Drops the message-flow entries kept for this order id.
		MsgflowManager.getInstance().clearInfos(orderId);
	}

	/**
	 * Request code 1 is the cancel-reason fragment started from onClick. Only a RESULT_OK reply
	 * moves on.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Entrance 2 or 3 goes to the home page. Entrance 1 goes back to the confirmation
			// fragment that matches the order type with the re-publish action, or simply back if
			// that fragment is not on the stack.
			if (OrderProcessControlManager.getProcessEntrance() == 3
					|| OrderProcessControlManager.getProcessEntrance() == 2) {
				FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
				fragmentIntent.addFlag(16777216);
				fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
				startFragment(fragmentIntent);
			} else if (OrderProcessControlManager.getProcessEntrance() == 1) {
				// Type 0 with a non-empty toSendPath returns to the audio confirmation page, type
				// 0 without one to the timely page and type 1 to the booking page. Any other type
				// does nothing.
				switch (orderData.getOrderType()) {
					case 0:
						if (!TextUtils.isEmpty(orderData.getTaxiOrder().getToSendPath())) {
							if (getFragmentStackManager().containsFragment(TaxiAudioOrderConfirmationFragment.class)) {
								FragmentIntent fragmentIntent = new FragmentIntent(TaxiAudioOrderConfirmationFragment.class);
								fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ACTION_RE_PUBLISH");
								fragmentIntent.addFlag(16777216);
								fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
								startFragment(fragmentIntent);
							} else {
								navigateBack();
							}

						} else {
							if (getFragmentStackManager().containsFragment(TaxiTimelyOrderConfirmationFragment.class)) {
								FragmentIntent fragmentIntent = new FragmentIntent(TaxiTimelyOrderConfirmationFragment.class);
								fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ACTION_RE_PUBLISH");
								fragmentIntent.addFlag(16777216);
								fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
								startFragment(fragmentIntent);
							} else {
								navigateBack();
							}

						}

						break;
					case 1:
						if (getFragmentStackManager().containsFragment(TaxiBookOrderConfirmationFragment.class)) {
							FragmentIntent fragmentIntent = new FragmentIntent(TaxiBookOrderConfirmationFragment.class);
							fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ACTION_RE_PUBLISH");
							fragmentIntent.addFlag(16777216);
							fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
							startFragment(fragmentIntent);
						} else {
							navigateBack();
						}

						break;
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The cancel path needs orderData and its order info to be non-null, because the driver
		// and order fields are read from them without checks.
		if (v == rightButton) {
			KDUTManager.sendEvent("TGa");
			FragmentIntent fragmentIntent = new FragmentIntent(CancelTaxiOrderReasonFragment.class);
			if (OrderProcessControlManager.getProcessEntrance() == 1) {
				fragmentIntent.setAction("com.mivalio.ui.taxi.fragments.CancelTaxiOrderReasonFragment.ACTION_PUBLISH");
			}

			// Carries driver country code, driver id, driver mobile, order id and passenger id to
			// the cancel-reason fragment under the depentdent_params key.
			TaxiEvaluateDependentParams mParams = new TaxiEvaluateDependentParams();
			mParams.setDriverContryCode(orderData.getOrderInfo().getCountrycode());
			mParams.setDriverID(orderData.getOrderInfo().getDid());
			mParams.setDriverMob(orderData.getOrderInfo().getMob());
			mParams.setOrderID(orderData.getOrderInfo().getOid());
			mParams.setPassengerID(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());

			Bundle mTransBundle = new Bundle();
			mTransBundle.putSerializable("depentdent_params", mParams);
			fragmentIntent.setExtra(mTransBundle);

			// Started for request code 1, so its result comes back through onResult.
			startFragmentForRequest(fragmentIntent, 1);
		} else if (v == leftButton) {

			// The soft keyboard is hidden before leaving. Entrance 1 jumps to the home page; other
			// entrances just navigate back.
			hideSoftInput();
			if (OrderProcessControlManager.getProcessEntrance() == 1) {
				FragmentIntent homepageIntent = new FragmentIntent(HomePageFragment.class);
				homepageIntent.addFlag(16777216);
				homepageIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
				startFragment(homepageIntent);
			} else {
				navigateBack();
			}

		}

	}

	/**
	 * A null or empty list does nothing. One point makes the marker jump to it; several points
	 * become timed SmoothMoveLatLng steps animated over smoothInterval. startLatLng must be set,
	 * since every path reads it.
	 */
	private void showSmoothLocations(ArrayList<SmoothMoveResponse.LocationData> locationDataArrayList) {
		if (locationDataArrayList == null || locationDataArrayList.size() == 0) {

			return;
		}
		if (locationDataArrayList.size() == 1) {
			SmoothMoveResponse.LocationData locationData = locationDataArrayList.get(0);
			PLog.logDebug("morning", "当前从服务端获取的一组数据只有一个点，做跳动处理");
			driverLatLng = new KDLatLng(locationData.getLa(), locationData.getLn());

			overlays.showAcceptMarkerAt(driverLatLng.getLat(), driverLatLng.getLng(), startLatLng.getLat(), startLatLng.getLng(), driverNearbyNotified, longWaitNotified);
		} else {
			// Each step keeps its server timestamp lt, so the overlay can pace the animation by
			// the real gaps between points.
			LinkedList<KDMapSingleMarkerOverlay.SmoothMoveLatLng> smoothLocations = new LinkedList<KDMapSingleMarkerOverlay.SmoothMoveLatLng>();
			PLog.logDebug("morning", "当前从服务端获取的一组数据是采集数据，做平滑移动处理");

			for (SmoothMoveResponse.LocationData data : locationDataArrayList) {
				smoothLocations.add(new KDMapSingleMarkerOverlay.SmoothMoveLatLng(new KDLatLng(data.getLa(), data.getLn()), data.getLt()));
			}

			// The driver position becomes the first point of the batch, the one the animation
			// starts from, and not its end.
			driverLatLng = new KDLatLng(locationDataArrayList.get(0).getLa(), locationDataArrayList.get(0).getLn());

			overlays.smoothMoveAcceptMarker(smoothLocations, smoothInterval, SMOOTH_MOVE_COMPARE_TIME);
		}
		// After either path the distance label is redrawn, the camera fit is tried 1 s later and
		// the nearby check runs against the new driver position.
		overlays.showDistanceInfo(driverLatLng.getLat(), driverLatLng.getLng(), startLatLng.getLat(), startLatLng.getLng(), driverNearbyNotified, longWaitNotified);
		new Handler().postDelayed(adjustCameraRunnable, 1000);
		checkDriverArrived();

	}

	/**
	 * Returns 0 before any point has been shown, so the first response's points pass the "newer
	 * than cutoff" tests whenever their lt is positive.
	 */
	private long getLastLatLngTimeStamp() {
		if (lastSmoothLocation != null) {
			return lastSmoothLocation.getLt();
		}
		return 0;

	}

	/**
	 * Code 0 with a non-empty ls list goes on to filtering. Code 3014 or 3001 cancels the poll
	 * timer, and 3014 also hides the driver marker and reports type 1. Any other code, or a null
	 * response or order info, is ignored.
	 */
	private void handleSmoothResponse(SmoothMoveResponse data) {
		if (data == null || orderData == null || orderData.getOrderInfo() == null) {
			return;
		}

		if (data.getCode() == 0) {
			if (data.getResult() == null || (data.getResult().getLs() == null || data.getResult().getLs().size() == 0)) {
				return;
			}
		} else if (data.getCode() == 3014 || data.getCode() == 3001) {
			// The timer is cancelled but the field is not nulled here; the next
			// startSmoothTracking replaces it through cancelSmoothTimer.
			if (smoothTimer != null) {
				smoothTimer.cancel();
			}
			if (data.getCode() == 3014) {
				overlays.hideAcceptMarker();
				smoothType = 1;
				sendSmoothTypeToServer();

				return;
			}

			return;
		} else {
			return;
		}

		// Stored before filtering, so the next poll sends this sid even if no point from this
		// response is shown.
		smoothSid = data.getResult().getSid();
		ArrayList<SmoothMoveResponse.LocationData> locationDatas = new ArrayList<SmoothMoveResponse.LocationData>();
		// Single point, traced for a TRACK point with the last shown lt at 10000: lt 14000 gives a
		// 4000 ms gap, at most 6000, so the list is [last, new] and the marker glides. lt 20000
		// gives 10000 ms, so only the new point is kept and the marker jumps.
		if (data.getResult().getLs().size() == 1) {

			// 如果只采集到一个点
			if (data.getResult().getLs().get(0).getTp() == 0) {
				// Points with tp 0 or PICKUP are taken alone, only when newer than the cutoff.
				if (data.getResult().getLs().get(0).getLt() - getLastLatLngTimeStamp() > 0) {
					locationDatas.add(data.getResult().getLs().get(0));
				}
			} else if (data.getResult().getLs().get(0).getTp() == LOCATION_TYPE_PICKUP) {
				if (data.getResult().getLs().get(0).getLt() - getLastLatLngTimeStamp() > 0) {
					locationDatas.add(data.getResult().getLs().get(0));
				}
			} else {
				// 一个点为采集点的情况下
				if (data.getResult().getLs().get(0).getLt() - getLastLatLngTimeStamp() > 0) {

					// 大于六秒就跳动
					if (data.getResult().getLs().get(0).getLt() - getLastLatLngTimeStamp() <= SMOOTH_MOVE_COMPARE_TIME) {
						locationDatas.add(lastSmoothLocation);
						locationDatas.add(data.getResult().getLs().get(0));
					} else {
						locationDatas.add(data.getResult().getLs().get(0));
					}
				}
			}
			// A point whose lt is 0 is added whatever its type. With the cutoff at 0 it fails
			// every "newer" test above, so this is the only way it gets in.
			if (data.getResult().getLs().get(0).getLt() == 0) {
				locationDatas.add(data.getResult().getLs().get(0));
			}

		} else {

			// Several points: anything not strictly newer than the cutoff is dropped first, and an
			// empty remainder ends the call with nothing shown.
			ArrayList<SmoothMoveResponse.LocationData> filteredLocations = new ArrayList<SmoothMoveResponse.LocationData>();
			for (SmoothMoveResponse.LocationData locationData : data.getResult().getLs()) {
				if (locationData.getLt() > getLastLatLngTimeStamp()) {
					filteredLocations.add(locationData);
				}
			}
			if (filteredLocations.size() == 0) {
				return;
			}
			// 采集点，去除跳点，实现平滑移动
			ArrayList<SmoothMoveResponse.LocationData> trackPoints = new ArrayList<SmoothMoveResponse.LocationData>();
			// Only TRACK points take part in smoothing; other types are used only when no TRACK
			// point remains.
			for (SmoothMoveResponse.LocationData locationData : filteredLocations) {
				if (locationData.getTp() == LOCATION_TYPE_TRACK) {
					trackPoints.add(locationData);
				}
			}

			// With no TRACK points, only the last remaining point in server order is shown, as a
			// single jump.
			if (trackPoints.size() == 0) {
				locationDatas.add(filteredLocations.get(filteredLocations.size() - 1));
			} else if (trackPoints.size() == 1) {

				// One TRACK point follows the same six-second rule as the single-point case above.
				if (trackPoints.get(0).getLt() - getLastLatLngTimeStamp() > 0) {
					// 大于六秒就跳动
					if (trackPoints.get(0).getLt() - getLastLatLngTimeStamp() <= SMOOTH_MOVE_COMPARE_TIME) {
						locationDatas.add(lastSmoothLocation);
						locationDatas.add(trackPoints.get(0));
					} else {
						locationDatas.add(trackPoints.get(0));
					}
				}

			} else {

				// The gap test uses the first TRACK point. With the cutoff at 10000 and points at
				// 15000, 18000 and 21000, the 5000 ms gap gives [last, 15000, 18000, 21000] for
				// one continuous glide.
				if (trackPoints.get(0).getLt() - getLastLatLngTimeStamp() <= SMOOTH_MOVE_COMPARE_TIME) {
					locationDatas.add(lastSmoothLocation);
					locationDatas.addAll(trackPoints);
				} else {
					locationDatas.addAll(trackPoints);
				}

			}
		}

		// An empty result keeps the previous cutoff. The last point actually shown becomes the
		// time cutoff for the next response.
		if (locationDatas.size() > 0) {
			lastSmoothLocation = locationDatas.get(locationDatas.size() - 1);
			showSmoothLocations(locationDatas);
			// The same list that was drawn is also passed to LocationHelper.
			LocationHelper.getInstance(getAttachedActivity()).buildSmoothInfo(locationDatas);
		}

	}

	/**
	 * Location must start before initMapView reads the last fix. initViews runs before
	 * initMapView, which uses transparentTouchView and driverInfoPannel.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PLog.logDebug("morning", "SMOOTH_MOVE_COMPARE_TIME is " + SMOOTH_MOVE_COMPARE_TIME);
		// The passenger location manager comes from BridgeFactory; onLocationChanged only starts
		// receiving once startSmoothTracking or resumeTracking adds this fragment as a listener.
		locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
		locationManager.startLocation();
		acceptedTime = System.currentTimeMillis();
		initViews();
		initMapView();
		getVoucherDataFromHttp();
		// The TCP location transaction starts here, and onBoardConfirmed restarts it with stop
		// then start.
		TCPLocationTransactionManager.getInstence().start();
		// Added as a child into root_view; shouldBlockClick closes its menu when it is showing.
		socialShareFragment = SocialShareFragment.newRequestInstance(1, 2, orderId);
		addChildFragment(R.id.root_view, socialShareFragment);
		// The contact badge starts from the unread TaxiTalk rows for this user and order.
		driverInfoPannel.setContactMsgCount(getUnReadMsgNumber());
		// On the canceled page the message flow is hidden and no request is made. A boarded order
		// fetches the message-flow config after a delay. Before boarding, only entrance 1 requests
		// the wait-driver ad.
		if (showCanceledOrderPage) {
			msgFlowView.setVisibility(View.GONE);
		} else {
			msgFlowView.setPublishFragment(this);

			if (mHasAboardClicked) {
				requestMsgflowDelayed();

			} else if (OrderProcessControlManager.getProcessEntrance() == 1) {
				requestRecommendAddress(1);
			}
		}

		// Needs polyLineHelper from initMapView, so it runs last.
		setRecommendOutsetIfNeeded();
	}

	private void getVoucherDataFromHttp() {
	}

	private void setMapViewEnabled(boolean enabled) {
		if (enabled) {
			interceptTouchView.setVisibility(View.GONE);
		} else {
			interceptTouchView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the route helper and overlays on the base fragment's map, reads the pickup,
	 * destination and driver data, and plans the first camera move. The touch proxy is registered
	 * at the end.
	 */
	private void initMapView() {
		PLog.logDebug("morning", "initMapView is called");
		mapView = getMapView();
		polyLineHelper = new OrderInfoFragmentMapPolyLineHelper(mapView);
		transparentTouchView.setMapView(mapView);
		mapView.getKDMapController().getUiSettings().setZoomControlsEnabled(false);
		overlays = new KDOrderInfoFragmentOverlays(mapView);
		// Overlays start in boarded or waiting mode to match mHasAboardClicked.
		overlays.refreshOverlays(mHasAboardClicked);

		if (orderData != null) {
			startLatLng = new KDLatLng(orderData.getLat(), orderData.getLng());
			destLatLng = new KDLatLng(orderData.getDestLat(), orderData.getDestLng());
		}

		cameraInitialized = true;
		// Driver position, poll interval and driver id are read only when both the order info and
		// a last passenger location fix exist; otherwise smoothInterval stays 6000 and
		// driverLatLng and driverId stay null.
		if (orderData != null && orderData.getOrderInfo() != null) {
			AMapLocation aMapLocation = locationManager.getLastAMapLocation();
			if (aMapLocation != null) {
				currentLatLng = new KDLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				PLog.logDebug("morning", "抢单后司机的经纬度为" + orderData.getOrderInfo().getLat() + "!!!" + orderData.getOrderInfo().getLng() + "smoothinterval is ==" + smoothInterval);
				driverLatLng = new KDLatLng(orderData.getOrderInfo().getLat(), orderData.getOrderInfo().getLng());

				// 单位是毫秒，服务器给出的是秒
				smoothInterval = orderData.getOrderInfo().getSmoothinterval() * 1000;

				driverId = orderData.getOrderInfo().getDid();
			}
		}

		// A boarded order fits pickup and destination after 500 ms. Otherwise the camera animates
		// to the pickup at the taxi zoom level after 500 ms, through KDFragmentRunnable.
		if (mHasAboardClicked) {
			new Handler().postDelayed(adjustCameraRunnable, 500);

		} else {
			new Handler().postDelayed(new KDFragmentRunnable(this) {
				@Override
				public void onFragmentReady() {
					MapViewCameraUtils.animateToPosition(mapView, startLatLng, MapViewCameraUtils.getMapZoomLevelForTaxi(), 400L);
				}
			}, 500);

		}

		MapViewCameraUtils.centerBetweenViewsDelayed(null, null, mapView);
		// Registered last, after overlays exist, because its callbacks read overlays.
		mapTouchProxy = new MapViewTouchActionProxy(mapView, this);
		mapTouchProxy.registerTouchListener();
	}

	/**
	 * Titles and button visibility follow the boarded flag. The canceled-page block at the end
	 * runs after updateActionButtons, so its settings win.
	 */
	private void initViews() {
		leftButton = (TextView) findViewById(R.id.titlebarLeftButton);
		titleTextView = (TextView) findViewById(R.id.titlebarTV);
		rightButton = (TextView) findViewById(R.id.titlebarRightTV);

		transparentTouchView = (TransparentMapTouchView) findViewById(R.id.transparent_view);
		View titleBar = findViewById(R.id.title_bar);
		transparentTouchView.setTouchableViews(new View[]{titleBar});
		driverInfoPannel = (OrderInfoFragmentDriverInfoPannel) findViewById(R.id.orderinfo_view);
		msgFlowView = (MsgFlowView) findViewById(R.id.msgflow);
		// Keys the message-flow view to this order id, the same id whose entries onDestroy clears.
		msgFlowView.setPageKey(orderId);
		msgFlowView.setMsgFlowTransactionListener(this);
		if (mHasAboardClicked) {
			titleTextView.setText(R.string.record_list_order_status_driving);
			rightButton.setVisibility(View.GONE);
		} else {
			titleTextView.setText(R.string.drivercoming_waitfor_driver);
		}

		// Runs before the fixed cancel text is set, and only decides the left button.
		updateActionButtons();
		rightButton.setText(R.string.waitfordriver_activity_cancel_route);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		if (orderData != null) {
			driverInfoPannel.showOrderInfo(orderData, mHasAboardClicked, showCanceledOrderPage, this);
		}

		// The canceled page always shows the left button, hides cancel and shows the canceled
		// title.
		if (showCanceledOrderPage) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			titleTextView.setText(R.string.display_order_canceled);
		}
	}

	/**
	 * Entrance 2 always shows the left button with no text. Other entrances show it with the
	 * home-page label, except for a non-type-1 order that has not boarded, where it is hidden.
	 */
	private void updateActionButtons() {
		TaxiOrder taxiOrder = orderData == null ? null : orderData.getTaxiOrder();
		// True only when a TaxiOrder exists and its aboardTime is null or 0. A missing order
		// counts as already boarded.
		boolean isOnlyBeforeBoardStatus = null == taxiOrder ? false : (taxiOrder.getAboardTime() == null || taxiOrder.getAboardTime() == 0);
		if (orderData != null && orderData.getOrderType() == 1) {
			if (isOnlyBeforeBoardStatus) {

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

			if (isOnlyBeforeBoardStatus) {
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
	 * Despite its name, this dialog confirms boarding: the negative button, labelled with
	 * drivercoming_dialog_confirm, calls onBoardConfirmed, and the positive button only closes it.
	 */
	private void showCancelDialog() {
		GardeviaUploader.onEvent("THe");
		KDUTManager.sendEvent("TGk");
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
		builder.setTitleRes(R.string.drivercoming_dialog_title);
		builder.setMessageResWithGravity(R.string.drivercoming_dialog_msg, Gravity.CENTER);
		builder.setCancelable(true);
		builder.setNegativeButtonRes(R.string.drivercoming_dialog_confirm);
		builder.setPositiveButtonRes(R.string.drivercoming_dialog_cancel);
		builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

			@Override
			public void onPositiveClick(CustomAlertDialog customAlertDialog) {

			}

			@Override
			public void onNegativeClick(CustomAlertDialog customAlertDialog) {
				onBoardConfirmed();
			}
		});
		builder.show();
	}

	/**
	 * Switches the page to the boarded state. UI and tracking switch first; the order-specific
	 * steps run only for a non-empty order id.
	 */
	private void onBoardConfirmed() {

		// Set first because switchOverlayMode, the camera fit and later callbacks all branch on
		// it.
		mHasAboardClicked = true;
		overlays.switchOverlayMode(mHasAboardClicked);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		cancelSmoothTimer();

		// The server is told to stop position pushes (type 1) only if live polling was on; the
		// wait and after-window states never turned it on.
		if (followMap) {
			smoothType = 1;
			sendSmoothTypeToServer();
		}

		titleTextView.setText(R.string.record_list_order_status_driving);
		if (!TextUtils.isEmpty(orderId)) {
			polyLineHelper.clearOutset();
			overlays.updateOverlayPositions(startLatLng, currentLatLng, destLatLng);
			// Boarding is recorded through the order manager, and the driver panel switches to its
			// payment mode.
			orderInfoManager.markBoarded(orderId);
			driverInfoPannel.showRepaymentMode();

			TCPLocationTransactionManager.getInstence().stop();
			TCPLocationTransactionManager.getInstence().start();

			// The preference upload needs the driver id and the passenger position, so it is
			// skipped without a location fix.
			if (orderData != null && orderData.getOrderInfo() != null && currentLatLng != null) {
				new UserPreferenceUploadManager(userPid, orderId, orderData.getOrderInfo().getDid()).uploadPreferenceType1(currentLatLng.getLat(), currentLatLng.getLng());
			}

			RiskControllerManager.getInstance().start(1);
			// Clears the waiting-stage message flow before fetching the config again 4 s later.
			MsgflowManager.getInstance().clearInfos(orderId);
			requestMsgflowDelayed();
			adjustCameraBounds();
			// Removes this order's chat rows from the local taxi_talk table once boarded.
			deleteTaxiTalkByOrder(orderId);
		}
	}

	private void deleteTaxiTalkByOrder(String orderId) {
		try {
			((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDb().delete("taxi_talk", "order_id=?", new String[]{orderId});
		} catch (Exception t) {
			// A failed delete is only logged; boarding goes ahead.
			PLog.logError("taxi_talk", "deleteTaxiTalkByOrderId orderId=" + orderId + "  " + t.getMessage());
		}
	}

	/**
	 * Despite its name, requests ads at the last known passenger position: state 1 asks for the
	 * wait-driver ad and 4 for the driving ad. Other values, or no location fix, send nothing.
	 */
	private void requestRecommendAddress(int orderStates) {
		KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
		AMapLocation aMapLocation = locationManager.getLastAMapLocation();
		if (aMapLocation != null) {
			KDLatLng curLatLng = new KDLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			switch (orderStates) {
				case 1:
					advertisementRequestManager.requestTaxiWaitDriverAd(getAttachedActivity(), curLatLng, userPid);
					break;
				case 4:
					advertisementRequestManager.requestTaxiDrivingAd(getAttachedActivity(), curLatLng, userPid);
					break;
			}
		}
	}

	/**
	 * Called with the class of the fragment that covers this one. Tracking always pauses with type
	 * 3, and the message flow is hidden unless the cover is one of the two web-view fragments,
	 * such as the one onLinkClick opens.
	 */
	@Override
	public void onPaused(Class<? extends KDBasePublishFragment> classs) {
		super.onPaused(classs);
		pauseSmoothTracking(3);
		if (classs != MeiTuanSimpleWebViewFragment.class && classs !=SimpleWebViewFragment.class) {
			msgFlowView.setAutoExpandable(false);
			msgFlowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes onPaused and refreshes the unread badge, since messages may have been read in the
	 * chat fragment.
	 */
	@Override
	public void onResumed(Class<? extends KDBasePublishFragment> cls) {
		super.onResumed(cls);
		resumeTracking();
		msgFlowView.setAutoExpandable(true);
		msgFlowView.setVisibility(View.VISIBLE);
		driverInfoPannel.setContactMsgCount(getUnReadMsgNumber());
	}

	/**
	 * Before boarding, on a live page whose order has a non-zero recomfaddr, uses the order's
	 * from-coordinates as the route outset, unless an outset is already set.
	 */
	private void setRecommendOutsetIfNeeded() {
		if (!mHasAboardClicked && !showCanceledOrderPage && orderData != null && orderData.getTaxiOrder() != null
				&& orderData.getTaxiOrder().getRecomfaddr() != null && orderData.getTaxiOrder().getRecomfaddr() != 0) {
			if (!polyLineHelper.hasOutset()) {
				TaxiOrder taxiOrder = orderData.getTaxiOrder();
				polyLineHelper.setOutset(new KDLatLng(taxiOrder.getFromLat(), taxiOrder.getFromLng()));
			}

		}
	}

	/**
	 * Chooses by time to the estimated pickup stime. More than 30 minutes before, it waits; more
	 * than 30 minutes after, it shows a static pickup; in between it polls. A canceled page or
	 * missing order data does nothing.
	 */
	private void startSmoothTracking() {
		if (orderData == null || showCanceledOrderPage) {
			return;
		}

		long estimateTime = orderData.getStime();
		AboardStateTimeUtil.AboardStatus aboardTimeState = AboardStateTimeUtil.getAboardTimeState(estimateTime);
		if (aboardTimeState.equals(AboardStateTimeUtil.AboardStatus.BEFORE_ABOARD_30_MIN)) {
			PLog.logDebug("morning", "AboardStatus.BEFORE_ABOARD_30_MIN");
			// 上车30分钟之前不进行平滑处理

			showDriverPositionState(true);
			cancelSmoothTimer();
			// Current time in milliseconds as TimeUtils computes it, compared against stime.
			long nowTime = TimeUtils.getNowGmt8Millis();
			// Delay until 30 minutes before pickup: stime 10:00 with now 09:00 gives 3600000 −
			// 1800000 = 1800000 ms, so the task fires at 09:30.
			long aboardBackTime = estimateTime - nowTime - 1800000L;
			smoothTimer = new Timer();
			// TimerTask.run executes on the Timer's own thread, so the work is posted to the main
			// thread. The call to startSmoothTracking from there re-evaluates the window and
			// normally lands in the polling branch.
			smoothTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The driver panel is updated before the window is checked again.
							driverInfoPannel.setAboardButtonClicked();
							startSmoothTracking();
						}
					});
				}
			}, aboardBackTime);

		} else if (aboardTimeState.equals(AboardStateTimeUtil.AboardStatus.AFTER_ABOARD_30_MIN)) {
			// 上车30分钟之后不进行平滑处理
			PLog.logDebug("morning", "AboardStatus.AFTER_ABOARD_30_MIN");
			// Past the window no timer is scheduled, so the driver marker is never shown again for
			// this order.
			showDriverPositionState(false);

			// 不然就启动定时器
		} else {
			PLog.logDebug("morning", "在用车时间前后30分钟之内");
			// In the window the camera fit waits 1 s, markers show pickup and driver, and the
			// passenger location listener is added.
			new Handler(Looper.getMainLooper()).postDelayed(adjustCameraRunnable,1000);
			overlays.updateLocations(startLatLng, driverLatLng, mHasAboardClicked);
			followMap = true;
			locationManager.addLocationChangedListener(this);
			cancelSmoothTimer();

			// Type 2 tells the server that polling has started.
			smoothType = 2;
			sendSmoothTypeToServer();

			// First poll at delay 0, then every smoothInterval ms. The request is issued from the
			// Timer's own thread.
			smoothTimer = new Timer();
			smoothTimer.schedule(new TimerTask() {
				@Override
				public void run() {

					orderInfoManager.requestDriverPosition(orderId, smoothSid, new KDHttpManager.KDHttpListener<SmoothMoveResponse>() {

						@Override
						public void onResult(SmoothMoveResponse response) {
							// A result that arrives after a pause or after detaching is discarded,
							// so no map work runs on a hidden page.
							if (paused || !isAdded()) {
								return;
							}
							handleSmoothResponse(response);
						}

						@Override
						public void onError(int returnCode) {
						}
					});
				}
			}, 0, smoothInterval);
		}
	}

	/**
	 * Reports smoothType with the driver and order ids; 0 sends nothing. Debug builds also log the
	 * state to LocationHelper and toast on success, reading smoothType when the reply arrives.
	 */
	private void sendSmoothTypeToServer() {
		if (smoothType != 0) {
			PLog.logDebug("morning", "mCurrentSmoothType is ===" + smoothType);
			if (GlobalSwitch.DEBUG) {
				if (smoothType == 2) {
					LocationHelper.getInstance(getAttachedActivity()).onLocationStateChanged(LocationHelper.LocationState.STATE_ENABLE,"开始轮询司机位置");
				} else if (smoothType == 1) {
					LocationHelper.getInstance(getAttachedActivity()).onLocationStateChanged(LocationHelper.LocationState.STATE_DISABLE,"关闭轮询司机位置");
					LocationHelper.getInstance(getAttachedActivity()).flush();
				}
			}

			orderInfoManager.switchDriverPosition(driverId, orderId, smoothType, new KDHttpManager.KDHttpListener<ResponseBean>() {
				@Override
				public void onResult(ResponseBean response) {
					if (response != null) {
						if (response.getCode() == 0) {
							PLog.logDebug("morning", "开关打开/关闭 成功");
							if (GlobalSwitch.DEBUG) {
								String message = "";
								switch (smoothType) {
									case 1:
										message = "轮询司机位置开关关闭";
										break;
									case 2:
										message = "轮询司机位置开关打开";
										break;
									case 3:
										message = "轮询司机位置开关暂停";
										break;
									default:
										break;
								}
								if (isAdded()) {
									showToast(message);
								}

							}
						}
					}
				}

				@Override
				public void onError(int returnCode) {
				}
			});
		}
	}

	/**
	 * Runs once per mode. A boarded order fits pickup and destination, leaving the driver panel's
	 * height free at the bottom; before boarding it fits pickup and driver with no spacing. A
	 * point with a coordinate below 3, such as 0,0, never drives the camera.
	 */
	private void adjustCameraBounds() {
		if (mHasAboardClicked) {
			if (startLatLng != null && destLatLng != null && !destCameraAdjusted) {
				if (destLatLng != null && !(destLatLng.getLat() < 3) && !(destLatLng.getLng() < 3)) {
					destCameraAdjusted = true;
					// Measured at call time, which is why callers post this through
					// adjustCameraRunnable after layout.
					int bottomSpacing = driverInfoPannel.getHeight();
					MapViewCameraUtils.zoomToBounds(mapView, 0, bottomSpacing, startLatLng, destLatLng, 400L);
				}


			}
		} else {
			if (startLatLng != null && driverLatLng != null && !driverCameraAdjusted) {
				if (!(driverLatLng.getLat() < 3) && !(driverLatLng.getLng() < 3)) {
					driverCameraAdjusted = true;
					int bottomSpacing = 0;
					MapViewCameraUtils.zoomToBounds(mapView, 0, bottomSpacing, startLatLng, driverLatLng, 400L);
				}

			}
		}
	}

	/**
	 * Used after boarding when the destination has no usable coordinates. It centres once on the
	 * passenger and sets destCameraAdjusted, which also blocks the boarded bounds fit.
	 */
	private void moveCameraToLatLng(KDLatLng location) {
		if (location != null && location.getLat() > 0 && location.getLng() > 0 && !destCameraAdjusted) {

			destCameraAdjusted = true;
			float zoom = MapViewCameraUtils.getMapZoomLevelForTaxi();
			MapViewCameraUtils.animateToPosition(mapView, location, zoom, 400L);
		}


	}

	/**
	 * Both branches hide the driver marker and pin an info text at the pickup; only the text
	 * differs. followMap turns false, so location updates no longer move markers and pauses report
	 * nothing.
	 */
	protected void showDriverPositionState(boolean smooth) {

		overlays.updateMarker(startLatLng, mHasAboardClicked);
		followMap = false;
		if (smooth) {
			overlays.hideAcceptMarker();

			overlays.showStartInfo(startLatLng, getString(R.string.basechatactivity_view_driver_position), R.color.special_car_timely_order_confirm_black);
		} else {
			overlays.hideAcceptMarker();
			overlays.showStartInfo(startLatLng, getString(R.string.basechatactivity_cant_view_driver_position), R.color.special_car_timely_order_confirm_black);

		}
		mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.changeLatLng(startLatLng));
	}

	/**
	 * Keys match those read back in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("acceptedTime", acceptedTime);
		outState.putString("order_id", orderId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 高德定位回调
	 */
	@Override
	public void onLocationChanged(KDLatLng location) {
		PLog.logDebug("morning", "isFragmentForeground() is " + isFragmentForeground() + "isPaused is ==" + paused);
		if (!isFragmentForeground() || paused) {
			// Fragment不再前台时，不处理定位回调
			return;
		}

		PLog.logInfo("morning", "定位回调 -> " + location);
		// Stored before the checks below so the nearby test and the boarding handlers use the
		// newest fix.
		this.currentLatLng = location;

		// Only centres the camera if this callback comes before initMapView has set the flag.
		if (!cameraInitialized) {
			mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.changeLatLng(currentLatLng));
			cameraInitialized = true;
		}
		if (followMap) {
			if (mHasAboardClicked) {
				if (!arrivedDestination) {
					if (destLatLng != null && !(destLatLng.getLat() < 3) && !(destLatLng.getLng() < 3)) {
						double distance = GpsUtils.getDistanceMeter(location, destLatLng);
						PLog.logDebug("morning", "当前行驶点距离终点的距离为===" + distance);
						// Example: 150 m from the destination moves the marker, while 80 m sets
						// arrivedDestination, and no later fix moves it again.
						if (distance > 100) {
							overlays.updateAcceptMarker(location);
						} else {
							// 如果到达终点
							arrivedDestination = true;

						}
					} else {
						// Without a usable destination the marker follows the passenger and the
						// camera centres once.
						overlays.updateAcceptMarker(location);
						moveCameraToLatLng(location);
					}

				}
			} else {
				// Before boarding only the passenger's own marker moves.
				overlays.updateMyLocation(location);
			}
		}

		// Route and driver-nearby checks run on every accepted fix, whether or not followMap is
		// true.
		updateHalfHourRoute(location);

		checkDriverArrived();

		// 地址反查，推荐地址
		if (!recommendHandled && !mHasAboardClicked) {
			// Runs at most once, because reverseGeocodeCurrent sets recommendHandled right after
			// starting the lookup.
			reverseGeocodeCurrent(location);
		}

	}

	/**
	 * A nearby driver ends the recommendation offer: pending dismissal is dropped and the overlays
	 * cleared. This is skipped once a recommendation has been submitted, so the chosen one stays
	 * visible.
	 */
	private void checkDriverArrived() {
		if (!recommendUpdated && isDriverNearby()) {
			mHandler.removeCallbacks(dismissRecommendRunnable);
			recommendHandled = true;
			overlays.clearRecommendOverlays();
		}
	}

	/**
	 * Nearby means under 500 m, so 499 m is true and 500 m is false. It is false when either
	 * position is unknown.
	 */
	private boolean isDriverNearby() {
		if (driverLatLng != null && currentLatLng != null) {
			double distance = GpsUtils.getDistanceMeter(currentLatLng, driverLatLng);
			PLog.logInfo(OrderInfoFragment.class.getSimpleName(), "DRIVER distance=====" + distance);
			if (distance < 500) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Starts one real-time reverse geocode of the fix. A new manager replaces the field each time,
	 * and only the latest is cancelled in onDestroy.
	 */
	private void reverseGeocodeCurrent(KDLatLng location) {
		reGeoCodeManager = new ReGeoCodeManager(getAttachedActivity());
		reGeoCodeManager.reverse(1, location, new ReverseAddrCallback() {
			@Override
			public void onAddressResolved(boolean success, KDReGeocodeAddress result) {
				// Results that arrive after boarding or detaching are ignored.
				if (mHasAboardClicked || !isAdded()) {
					return;
				}
				if (success && result != null) {
					KDPoiItem favoriteItem = buildPoiItem(result.getFavoriateAddress(), result.getDisplayname());
					List<KDPoiItem> poiItems = null;
					List<KDPoiItem> dataList = new ArrayList<KDPoiItem>();
					// The favourite address, if any, comes first, followed by the nearby
					// addresses; an empty list shows nothing and schedules no dismissal.
					if (favoriteItem != null) {
						dataList.add(favoriteItem);
					}
					poiItems = result.getNbaddrs();
					if (poiItems != null && !poiItems.isEmpty()) {
						dataList.addAll(poiItems);
					}

					if (!dataList.isEmpty()) {
						overlays.showRecommendList(dataList, OrderInfoFragment.this);
						// The shown list is removed after five minutes unless it was handled
						// earlier.
						mHandler.postDelayed(dismissRecommendRunnable, 300000L);
					}

				}
			}

			@Override
			public void onCleared() {
			}
		}, ReGeoCodeManager.ReGeoCodeTypes.REAL_TIME_CALLBACK);

		// Set synchronously, before the callback, so later fixes do not start another lookup while
		// this one is pending.
		recommendHandled = true;

	}

	/**
	 * Returns null without a favourite address. Otherwise copies title, voice text, recommend type
	 * and display name into a KDPoiItem.
	 */
	private KDPoiItem buildPoiItem(FavoriateAddress favoriateAddress, String displayname) {
		KDPoiItem poiItem = null;
		if (favoriateAddress == null) {
			return null;
		}
		poiItem = new KDPoiItem();
		poiItem.setTitle(favoriateAddress.getMainAddr());
		poiItem.setSnippet(favoriateAddress.getVoiceAddr());
		// A null recommend flag counts as false.
		poiItem.setRecommoned(favoriateAddress.getRecommond() != null && favoriateAddress.getRecommond());
		poiItem.setRecomfaddrtype(favoriateAddress.getRecomfaddrtype());
		poiItem.setDisplayname(displayname);
		// Coordinates go through convertFromGaode before use on the map.
		poiItem.setLatLonPoint(KDGeoCoordinateSystemFacade.convertFromGaode(favoriateAddress.getLat(), favoriateAddress.getLng()));
		return poiItem;
	}

	/**
	 * Inside the 30-minute window the route is redrawn from the current position. Outside it, an
	 * existing route is removed, but only when an outset is set.
	 */
	private void updateHalfHourRoute(KDLatLng currentLatLng) {
		if (polyLineHelper != null) {
			if (isInHalfHour()) {
				polyLineHelper.updatePolyline(currentLatLng);
			} else {
				if (polyLineHelper.hasOutset()) {
					polyLineHelper.clearPolyline();
				}
			}
		}
	}

	private boolean isInHalfHour() {
		if (orderData == null) {
			AboardStateTimeUtil.AboardStatus status = AboardStateTimeUtil.AboardStatus.AFTER_ABOARD_30_MIN;
		}
		long estimateTime = orderData.getStime();

		AboardStateTimeUtil.AboardStatus aboardTimeState = AboardStateTimeUtil.getAboardTimeState(estimateTime);
		// Only the BETWEEN_ABOARD_30_MIN state counts as inside the window.
		if (aboardTimeState.equals(AboardStateTimeUtil.AboardStatus.BETWEEN_ABOARD_30_MIN)) {
			return true;
		}
		return false;
	}

	/**
	 * Ignored once boarding is confirmed, so the dialog cannot open twice for a boarded order.
	 */
	@Override
	public void onConfirmAboard() {
		if (!mHasAboardClicked) {
			showCancelDialog();
		}
	}

	/**
	 * Works only after boarding and only when a TaxiOrderPayment row exists. A payEnable of 0 goes
	 * to cash payment; otherwise online payment is used if the city has any payment channels, and
	 * cash if it has none.
	 */
	@Override
	public void onRepayment() {
		if (mHasAboardClicked) {
			overlays.updateOverlayPositions(startLatLng, currentLatLng, destLatLng);
			SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
			TaxiOrderPayment taxiOrderPayment = manager.getDaoSession().getTaxiOrderPaymentDao().load(orderId);
			if (null != taxiOrderPayment) {
				UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
				Integer enable = taxiOrderPayment.getPayEnable();
				PLog.logInfo("com_selnoren_taxi_passenger", "enable = " + enable);
				if (enable != null && enable == 0) {
					startCashPaymentFragment(session);
				} else {
					TaxiOrder taxiOrder = manager.getDaoSession().getTaxiOrderDao().load(orderId);
					TaxiPaymentChannelManager channelManager = new TaxiPaymentChannelManager(getAttachedActivity(), taxiOrder.getCity());
					List channelEntries = channelManager.getKuaidiPaymentChannels();
					PLog.logInfo("com_selnoren_taxi_passenger", "channelEntries = " + channelEntries);
					if (channelEntries != null && !channelEntries.isEmpty()) {
						startPaymentFragment(session);
					} else {
						startCashPaymentFragment(session);
					}
				}
			}
		}
	}

	/**
	 * Both payment fragments receive user_id and order_id under the same keys.
	 */
	public void startPaymentFragment(UserSession session) {
		FragmentIntent fragmentIntent = new FragmentIntent(TaxiOrderPaymentFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", session.getUser().getPid());
		bundle.putString("order_id", orderId);
		fragmentIntent.setExtra(bundle);
		fragmentIntent.addFlag(33554432);
		fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out));
		startFragment(fragmentIntent);
	}

	public void startCashPaymentFragment(UserSession session) {
		FragmentIntent fragmentIntent = new FragmentIntent(TaxiOrderCashPaymentFragment.class);
		Bundle args = new Bundle();
		args.putString("order_id", orderId);
		args.putString("user_id", session.getUser().getPid());
		fragmentIntent.setExtra(args);
		fragmentIntent.addFlag(33554432);
		fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out));
		startFragment(fragmentIntent);
	}

	/**
	 * The chat fragment is keyed by order_id, the same id used for the unread badge query.
	 */
	@Override
	public void onContactMsgClick() {
		KDUTManager.sendEvent("TGh");
		FragmentIntent fragmentIntent = new FragmentIntent(ChatFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id", orderId);
		fragmentIntent.setExtra(bundle);
		startFragment(fragmentIntent);

	}

	/**
	 * Returning true consumes the event. With the share menu showing, the call only closes it. For
	 * entrance 1 the event is always consumed, and the page goes home only when the left button is
	 * visible. Other cases fall to the base class.
	 */
	@Override
	public boolean shouldBlockClick() {
		if (socialShareFragment.isShowing()) {
			socialShareFragment.hideMenu();
			return true;
		} else if (OrderProcessControlManager.getProcessEntrance() == 1) {
			if (leftButton.getVisibility() == View.VISIBLE) {
				FragmentIntent homeFragment = new FragmentIntent(HomePageFragment.class);
				homeFragment.addFlag(16777216);
				homeFragment.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
				startFragment(homeFragment);
			}
			return true;
		} else {
			return super.shouldBlockClick();
		}

	}

	/**
	 * Turns the cached wait-driver ad into a message-flow push. Type 0 is an image, pushed only
	 * after it has downloaded; type 1 is a text link. Other types, or no ad, do nothing.
	 */
	private void showWaitDriverAdvert() {
		final AdForVersionThreeResponseBean.AdForVersionThreeInfo advTaxiWaitDriver = AdvertisementDataManager.getInstance().getAdvTaxiWaitDriver();
		if (advTaxiWaitDriver != null) {

			String url = advTaxiWaitDriver.getAdvurl();
			// 内网地址
			if (advTaxiWaitDriver.getInnerurl() == 1) {
				url = H5URLCreator.appendLoginParameters(url);
			}
			// An image ad with an empty image URL is skipped.
			if (advTaxiWaitDriver.getType() == 0) {
				String imgUrl = advTaxiWaitDriver.getAdvimgurl();
				if (!TextUtils.isEmpty(imgUrl)) {
					KDFileDownLoader fileDownLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
					// The local file name comes from the image URL, placed under the operation
					// root of local storage.
					String fileName = Utils.toFileName(imgUrl);
					LocalStorageManager localStorageManager = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");

					String filePath = localStorageManager.getOperationRootPath() + localStorageManager.getFileSeparator() + fileName;
					// Final copy so the download callback can use the URL, which may have had
					// login parameters added.
					final String targetUrl = url;
					fileDownLoader.download(advTaxiWaitDriver.getAdvimgurl(), filePath, new KDFileDownLoaderCallback() {
						@Override
						public void onProgress(long totalBytes, long downloadedBytes, int progress) {

						}

						@Override
						public void onComplete(String localPath) {
							// The image push is dropped if boarding was confirmed while the image
							// downloaded.
							if (!mHasAboardClicked) {
								MsgflowPushResponse response = MsgflowPushResponse.createImageLinkType0(orderId, advTaxiWaitDriver.getAdvimgurl(), targetUrl);
								MsgflowManager.getInstance().handlePush(response);
							}
						}

						@Override
						public void onFailed() {

						}
					});

				}

			} else if (advTaxiWaitDriver.getType() == 1) {
				// Text ads are pushed at once with their description and link.
				MsgflowPushResponse response = MsgflowPushResponse.createTextLinkType1(orderId, advTaxiWaitDriver.getAdvdesc(), url);
				MsgflowManager.getInstance().handlePush(response);
			}
		}
	}

	/**
	 * Only text-link driving ads (type 1) are pushed; other types are ignored.
	 */
	private void showDrivingAdvert() {

		AdForVersionThreeResponseBean.AdForVersionThreeInfo advTaxiDriving = AdvertisementDataManager.getInstance().getAdvTaxiDriving();
		if (advTaxiDriving != null) {
			String url = advTaxiDriving.getAdvurl();
			if (advTaxiDriving.getInnerurl() == 1) {
				url = H5URLCreator.appendLoginParameters(url);
			}
			if (advTaxiDriving.getType() == 1) {
				MsgflowPushResponse response = MsgflowPushResponse.createTextLinkType1(orderId, advTaxiDriving.getAdvdesc(), url);
				MsgflowManager.getInstance().handlePush(response);
			}
		}

	}

	/**
	 * Opens the link in SimpleWebViewFragment, one of the covers that keeps the message flow
	 * visible in onPaused.
	 */
	@Override
	public void onLinkClick(String actionUrl) {
		startFragment(SimpleWebViewFragment.openUrl(actionUrl));
	}

	@Override
	public void onButtonClick() {

	}

	/**
	 * Before boarding, polling or waiting starts again through startSmoothTracking. After
	 * boarding, the location listener is added back and markers are refreshed.
	 */
	private void resumeTracking() {
		paused = false;
		if (!mHasAboardClicked) {
			startSmoothTracking();
		} else {
			locationManager.addLocationChangedListener(this);
			overlays.updateOverlayPositions(startLatLng, currentLatLng, destLatLng);
		}
	}

	/**
	 * The argument becomes the smoothType reported to the server. Nothing is reported after
	 * boarding or when live polling was off, but paused is set in every case.
	 */
	private void pauseSmoothTracking(int closedHomePage) {
		paused = true;
		if (!mHasAboardClicked) {
			cancelSmoothTimer();
			if (followMap) {
				smoothType = closedHomePage;
				sendSmoothTypeToServer();
			}
		}
	}

	/**
	 * Counts TaxiTalk rows for this user and order whose msgRead is 0; a null list counts as 0.
	 */
	public int getUnReadMsgNumber() {
		int unReadMsgNumber = 0;

		List<TaxiTalk> dataList = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiTalkDao().queryBuilder().where(TaxiTalkDao.Properties.UserId.eq(userPid), TaxiTalkDao.Properties.OrderId.eq(orderId), TaxiTalkDao.Properties.MsgRead.eq
				(0)).build().list();
		if (dataList == null) {
			unReadMsgNumber = 0;
		} else {
			unReadMsgNumber = dataList.size();
		}
		return unReadMsgNumber;
	}

	/**
	 * Moves the route outset to the chosen recommendation, but only before boarding.
	 */
	private void setRecommendOutset(KDPoiItem item) {
		if (!mHasAboardClicked) {
			polyLineHelper.setOutset(item.getLatLonPoint());
		}
	}

	/**
	 * Writes a local chat message announcing the chosen address, refreshes the badge and hands the
	 * message to the chat session. Nothing happens without order info and TaxiOrder.
	 */
	private void insertRecommendTalk(KDPoiItem item) {
		if (orderData == null || orderData.getOrderInfo() == null || orderData.getTaxiOrder() == null) {
			return;
		}

		TaxiTalk mTalk = new TaxiTalk();
		mTalk.setMsgType(1);
		// The message text is the updata_recommond_im template filled with the item's title; the
		// row starts unread with source 4 and status 1.
		mTalk.setContent(String.format(getString(R.string.updata_recommond_im), item.getTitle()));
		mTalk.setUserId(orderData.getTaxiOrder().getUserId());
		mTalk.setOrderId(orderId);
		mTalk.setDriverId(orderData.getOrderInfo().getDid());
		mTalk.setMsgSource(4);
		mTalk.setMsgStatus(1);
		mTalk.setMsgRead(0);
		long date = System.currentTimeMillis();
		mTalk.setCreateTime(date);
		mTalk.setLastUpdateTime(date);

		((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiTalkDao().insert(mTalk);
		driverInfoPannel.setContactMsgCount(getUnReadMsgNumber());
		sendTalkToChat(mTalk);
	}

	public void sendTalkToChat(final TaxiTalk talk) {
		final CoreServiceManager coreServiceManager = (CoreServiceManager) BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
		// 核心服务连接后，将消息交给当前订单的聊天会话
		coreServiceManager.post(mHandler, new Runnable() {
			@Override
			public void run() {
				// The chat session is looked up by this order id inside the posted task.
				ChatSession session = coreServiceManager.getService().getChatSessionManager().getSession(orderId);
				if (talk != null) {
					session.sendMessage(talk);
				}
			}
		});
	}

	/**
	 * Shows a progress dialog and submits the address. The reply arrives as an
	 * UpdateRecomAddressEvent, which closes the dialog.
	 */
	@Override
	public void onRecommendClick(KDPoiItem item) {
		if (item != null) {
			showProgressDialog("");
			new UpdateRecomAddressManager().updateRecomAddress(orderId, item);
		}
	}

	/**
	 * A new touch clears the clicked mark, so a following map move can reset the recommendation
	 * selection.
	 */
	@Override
	public void onTouchDown(KDLatLng latLng) {
		overlays.setRecommendClicked(false);
	}

	@Override
	public void onMultiTouch() {
	}

	/**
	 * Map moves reset the selection unless the current gesture came from clicking a
	 * recommendation.
	 */
	@Override
	public void onMapMoveChanged(boolean moved) {
		if (!overlays.isRecommendClicked()) {
			overlays.resetRecommendSelection();
		}
	}

	@Override
	public void onTouchUp() {
	}

	/**
	 * Event handlers for pushes, ads, chat and recommendation updates. Each one checks isAdded,
	 * because the receiver stays registered from onCreate to onDestroy.
	 */
	public class WholeLifeCycleEventReceiver {
		/**
		 * Hands message-flow pushes to MsgflowManager.
		 */
		public void onEventMainThread(MsgflowPushResponseEvent msgflowPushResponseEvent) {
			if (isAdded()) {
				MsgflowManager.getInstance().handlePush(msgflowPushResponseEvent.getMsgflowPushResponse());
			}
		}

		/**
		 * Only a commercial-config reply with rc 0 acts: it requests the recommended ad for the
		 * user, order and current city, and shifts the message-flow view by the returned height.
		 */
		public void onEventMainThread(MsgflowEvent msgflowEvent) {
			if (isAdded() && msgflowEvent.getMsgType() == MsgflowEvent.MsgType.COMMERCIAL_SERVER_CONFIG) {
				FetchCommercialConfigResponse event = msgflowEvent.getResp();
				if (event != null && event.getRc() == 0) {
					UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
					String city = TaxiCityConfigManager.getInstance().getCurrentCity();
					MsgflowManager.getInstance().requestRecommendAd(session.getUser().getPid(), orderId, city, 1, orderId);
					msgFlowView.onOffsetChanged(event.getHeight());
				}

			}
		}

		public void onEventMainThread(AdvTaxiWaitDriverEvent event) {
			if (isAdded()) {
				showWaitDriverAdvert();
			}
		}

		public void onEventMainThread(AdvTaxiDrivingEvent event) {
			if (isAdded()) {
				showDrivingAdvert();
			}

		}

		/**
		 * A driver-nearby push for this order is acted on once, only before boarding. It shows the
		 * nearby distance label and a sound, and two minutes later redraws the label with the
		 * long-wait flag set.
		 */
		public void onEventMainThread(DriverNearByInfo info) {

			if (isAdded()) {
				PLog.logDebug("morning", "收到TCP推送的被抢单");
				if (info == null) {
					return;
				}
				// Pushes for other orders, or with no order id, are ignored.
				if (TextUtils.isEmpty(info.getOid()) || !info.getOid().equals(orderId)) {
					return;
				}

				// A second push for the same order is ignored, so the sound plays only once.
				if (driverNearbyNotified) {
					return;
				}

				if (mHasAboardClicked) {
					return;
				}

				driverNearbyNotified = true;
				// Overlays are built here if the map was not set up yet.
				if (overlays == null) {
					overlays = new KDOrderInfoFragmentOverlays(getMapView());
					overlays.refreshOverlays(mHasAboardClicked);
				}
				if (driverLatLng != null) {

					overlays.showDistanceInfo(driverLatLng.getLat(), driverLatLng.getLng(), startLatLng.getLat(), startLatLng.getLng(), driverNearbyNotified, longWaitNotified);
				}
				MySoundPool.getInstance().playSound(7);
				// After 120000 ms the long-wait flag is set even if the fragment is gone; only the
				// redraw checks isAdded and a known driver position.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						longWaitNotified = true;
						if (isAdded() && driverLatLng != null) {
							overlays.showDistanceInfo(driverLatLng.getLat(), driverLatLng.getLng(), startLatLng.getLat(), startLatLng.getLng(), driverNearbyNotified, longWaitNotified);
						}
					}
				}, 120000L);
			}

		}

		/**
		 * Received text or file messages only refresh the unread badge.
		 */
		public void onEventMainThread(TaxiTalkEvent<?> event) {
			if (isAdded() && (event.getEvent() == TaxiTalkEvent.Event.RECEIVE_TEXT || event.getEvent() == TaxiTalkEvent.Event.RECEIVE_FILE)) {
				driverInfoPannel.setContactMsgCount(getUnReadMsgNumber());
			}
		}

		/**
		 * Failure only shows a toast. Success marks recommendations handled locally and in the
		 * database, clears the offered list and its dismissal, shows the chosen item, moves the
		 * route outset and records a chat message.
		 */
		public void onEventMainThread(UpdateRecomAddressEvent event) {
			if (isAdded()) {
				dismissProgressDialog();
				if (!event.isSuccess()) {
					ToastUtils.showToast(getAttachedActivity(), R.string.updata_recommond_fail);
				} else {

					ToastUtils.showToast(getAttachedActivity(), R.string.updata_recommond_success);
					recommendHandled = true;
					OrderDataBaseManager.getInstance().markRecommendDisabled(orderId);
					overlays.clearRecommendOverlays();
					mHandler.removeCallbacks(dismissRecommendRunnable);
					// Set before the route redraw, so a later nearby driver no longer clears the
					// chosen recommendation.
					recommendUpdated = true;
					overlays.showRecommendItem(event.getItem());
					if (event.getItem() != null) {
						setRecommendOutset(event.getItem());
					}
					if (currentLatLng != null) {
						updateHalfHourRoute(currentLatLng);
					}

					// Runs even when the event item is null.
					insertRecommendTalk(event.getItem());
				}
			}


		}
	}

}
