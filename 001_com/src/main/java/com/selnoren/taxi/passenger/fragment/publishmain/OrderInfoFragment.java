/*
 * Runs the passenger screen shown once a taxi order has been accepted. It lays out the order card,
 * a bottom panel and the title bar, tracks the driver on the shared map, and leads the passenger
 * on to payment. onViewCreated wires the views, overlays and broadcast receiver. onStart then
 * calls refreshAboardStatus, which uses the order's expire time to choose between polling driver
 * points with a Timer (request 70210) and only marking the pickup point. Responses enter
 * onHttpResponse. handleSmoothResponse filters them against lastLocationData, and
 * handleSmoothPoints draws or animates the marker. sendSmoothSwitch reports the open, pause or
 * close state as smoothType changes in onStart, onStop and onDestroy. Boarding goes from
 * onAboardClick, which may wait for the map screenshot, to confirmAboard and then goToPayment.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.normelor.platform.share.utils.ShareBitmapUtil;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.PaymentActivity;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.DriverNearByInfo;
import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForDriverTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MenuTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.OrderInfoTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.AdManager;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.KDLocationChangedListener;
import com.selnoren.taxi.passenger.manager.location.KDLocationManager;
import com.selnoren.taxi.passenger.manager.location.TCPLocationTransactionManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.manager.map.overlay.KDOrderInfoFragmentOverlays;
import com.selnoren.taxi.passenger.manager.recordorder.ManagingOrder;
import com.selnoren.taxi.passenger.manager.recordorder.OrderManagerInterface;
import com.selnoren.taxi.passenger.manager.recordorder.OrderRecordManager;
import com.selnoren.taxi.passenger.manager.ristcontroller.RiskControllerManager;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.response.SmoothMoveResponse;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.FileLogger;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.LocationHelper;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.MapViewMove2CenterUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.VoucherManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.AboardStateTimeUtil;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;
import com.selnoren.taxi.passenger.utils.factory.AnimationFactory;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceGuide;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.passenger.view.ad.AdFeedbackHelper;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;
import com.selnoren.taxi.passenger.view.contact.OrderInfoView;
import com.selnoren.taxi.passenger.view.countdown.RecordDetailBottomView;
import com.selnoren.taxi.passenger.view.helper.DistanceHelper;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;
import com.mivalio.capabilities.gaode.map.utils.KDMapScreenShooter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the map, polling and ad state for one accepted order. With the no-argument constructor,
 * orderId stays null until onCreate restores it from the saved bundle, so managingOrder is looked
 * up only after that restore.
 */
@SuppressLint("ValidFragment")
public class OrderInfoFragment extends BaseMapFragment implements View.OnClickListener, KDLocationChangedListener, RecordDetailBottomView.OnCountdownFinishListener
{
    /**
     * Bundle key under which onSaveInstanceState stores acceptedTime. A recreated fragment
     * therefore keeps measuring the five-minute check in confirmAboard from the first display,
     * instead of restarting it.
     */
    private static final String KEY_ACCEPTED_TIME = "acceptedTime";

    /**
     * Bundle key for orderId. onCreate reads it back before findOrder runs, which matters for
     * instances built through the empty constructor, where nothing else sets orderId.
     */
    private static final String KEY_ORDER_ID = "order_id";

    /**
     * Point-type value that startSmoothType defaults to; handleSmoothResponse compares it with
     * getTp of a lone incoming point.
     */
    public static final int TYPE_PICKUP = 1;

    /**
     * Point-type value that endSmoothType defaults to; multi-point responses are narrowed to
     * points of this type.
     */
    public static final int TYPE_ONBOARD = 2;

    public static final int TYPE_ARRIVED = 3;


    /**
     * Public, mutable and static, so a change affects every instance. A single-point response
     * whose getTp equals this value, or is 0, is shown on its own and never joined to the previous
     * point.
     */
    public static int startSmoothType = TYPE_PICKUP;

    /**
     * Public static type that handleSmoothResponse keeps from multi-point responses. When no
     * filtered point has this type, only the last filtered point in list order is shown, as a
     * jump.
     */
    public static int endSmoothType = TYPE_ONBOARD;

    /**
     * Largest getLt gap for which a new point is joined to lastLocationData so the marker glides
     * instead of jumping; it is also passed to smoothMoveMarker. Example: previous 10000 and new
     * 15000 give a gap of 5000, which is at most 6000, so both points are animated.
     */
    public static long smoothCompareTime = 6000;

    private String advName;

    /**
     * Score kept by reportEvaluate and written, with the boarding time, into the records table in
     * goToPayment; goToPayment always passes 10.
     */
    private int evaluateScore;

    /**
     * Created by registerNearByReceiver during onViewCreated and unregistered from the activity
     * context in onDestroy, so onDestroy expects setup to have run.
     */
    private BroadcastReceiver nearByReceiver;

    /**
     * Overlay that blocks map touches while visible. captureScreenshot shows it;
     * restoreInterceptRunnable, the screenshot end callback and scheduleHideIntercept hide it
     * again.
     */
    InterceptTouchView interceptTouchView;

    private DistanceHelper distanceHelper;//获取路程信息

    /**
     * Becomes true once any user fix is known. Only the first onKDLocationChanged without it moves
     * the camera to the user; later updates leave the camera alone.
     */
    private boolean hasLocation;

    /**
     * Taken from the host activity in onAttach only when the activity implements the interface;
     * otherwise it stays null, and each use in this class checks for null first.
     */
    private MenuTransactionListener menuListener;

    /**
     * Set in onAttach when the activity implements the interface. notifyCancelOrder,
     * notifyOrderDetail, initTitleBar and goToPayment each check it for null before use.
     */
    OrderInfoTransactionListener orderInfoListener;

    /**
     * Source of the shared map view and the overlays manager; initMapView does nothing when it is
     * null.
     */
    MapViewTranctionListener mapViewListener;

    /**
     * Title bar owned by the activity and fetched in initTitleBar. refreshTitleBar points its
     * backButton and unaboardButton at this fragment, and onDestroy clears those listeners.
     */
    WaitForDriverTitleBarFragment titleBarFragment;

    /**
     * Main content view found in initViews. It receives the lifecycle calls from onStart to
     * onDestroy and hosts the ad banner, the driver card and the bottom container.
     */
    OrderInfoView orderInfoView;

    private View.OnClickListener clickListener;

    /**
     * Text of a text-type banner ad, read from the current banner in adRunnable; an empty value
     * means no text banner is shown.
     */
    String adText;

    /**
     * Created in onCreate. onAboardClick asks isFinished to decide whether boarding must wait for
     * the capture to end.
     */
    private KDMapScreenShooter screenShooter;

    /**
     * Shared map from the activity, set in initMapView. The camera moves in the ad code, onResume,
     * showDriverPosition and onKDLocationChanged all go through it.
     */
    KDMapView mapView;

    private KDLocationManager locationManager;

    /**
     * Overlay set for this screen from the activity's overlays manager. Route drawing, smooth
     * moves and labels go through it, showOverlays restores it when coming back, and onDestroy
     * hides it.
     */
    KDOrderInfoFragmentOverlays mapOverlays;

    /**
     * Bottom panel with the boarding button, built in code by initBottomView, added hidden and
     * slid in 500 ms later.
     */
    RecordDetailBottomView bottomView;

    /**
     * First-run guide inflated by initGuide and placed in the sliding menu. Tapping it removes it
     * and shows the tip dialog; onDestroy also removes it.
     */
    private View guideView;

    /**
     * Sent with each sendSmoothSwitch request. It is set only when initMapView finds both a last
     * location and order info, and is otherwise null.
     */
    private String driverId;

    /**
     * Last point accepted from a 70210 response. Its getLt value is the threshold that new points
     * must exceed; getLastLocationTime gives 0 while it is null.
     */
    private SmoothMoveResponse.LocationData lastLocationData;

    private KDLatLng userLatLng;

    /**
     * Latest driver position. It comes first from the order info in initMapView, then from each
     * 30014 or 70210 response. moveCameraToCenter, the banner centring and the near-by redraw all
     * read it.
     */
    KDLatLng driverLatLng;

    /**
     * Pickup point, set in initMapView when managingOrder exists; route drawing, popups and camera
     * moves use it as the fixed end.
     */
    KDLatLng orderLatLng;

    private int advId;

    /**
     * Tip text that showTipDialog shows with a leading plus sign when it is not null.
     */
    private String showTip;

    /**
     * The only Timer. It either wakes refreshAboardStatus at the 30-minute mark or polls request
     * 70210 periodically; cancelTimer stops and clears it before a new one is made.
     */
    private Timer timer = null;

    private int queryInterval = 15000;

    /**
     * Period of the polling timer and the duration given to smoothMoveMarker, in milliseconds.
     * initMapView sets it to the order's value in seconds times 1000, so 6 becomes 6000.
     */
    private int smoothInterval = 6000;

    /**
     * Sid taken from the latest 70210 response that has a non-empty point list, and sent back in
     * the next reportOrderSid request. It starts at 0.
     */
    int lastSid = 0;

    /**
     * Becomes 1 when the order info reports getIsfree 1. The near-by redraws pass it as is, and
     * updateLocations receives isFree == 1.
     */
    int isFree = 0;

    /**
     * Set by the first matching near-by broadcast. Later broadcasts then return early, so the
     * sound, database write and two-minute task happen once; every route draw also receives it.
     */
    boolean driverNearBy = false;

    /**
     * True while the driver is tracked; refreshAboardStatus sets it and showDriverPosition clears
     * it. It decides whether the banner centring targets the driver midpoint or the pickup point,
     * whether user fixes update the overlay, and whether onStop sends the pause value.
     */
    boolean followDriver = true;

    /**
     * Fifteen minutes, 900000 ms. refreshTitleBar offers the back button in the waiting state only
     * while the expire time is at least this far ahead.
     */
    private long aboardWaitMillis = 15 * 60 * 1000;

    /**
     * Wall-clock milliseconds at the first onViewCreated, or the value restored from the bundle.
     * confirmAboard skips its confirm dialog once more than five minutes have passed since then.
     */
    private long acceptedTime = 0;

    /**
     * True between onStop and onStart. 30014 and 70210 responses arriving in that span are dropped
     * without parsing.
     */
    private boolean paused = false;

    /**
     * True once the tip dialog has been dismissed, or from the start in view-only mode.
     * showTipDialog acts only while it is false, and 30014 and 70210 responses are processed only
     * while it is true.
     */
    boolean canShowDialog = false;

    /**
     * Set by the task posted two minutes after the near-by broadcast, then passed to every later
     * route draw.
     */
    boolean nearByReached = false;

    /**
     * Set by the constructor. When true, no banner ad is scheduled and initGuide skips both the
     * guide and the tip dialog.
     */
    private boolean viewOnly = false;

    /**
     * Switch value sent by sendSmoothSwitch: 2 when refreshAboardStatus starts polling, 3 in
     * onStop while following, and 1 in onDestroy or after response code 3014. While it is 0,
     * nothing is sent.
     */
    private int smoothType = 0;

    /**
     * Makes moveCameraToCenter fit the camera at most once per fragment instance, even though
     * smoothMoveRunnable is posted after every handled batch.
     */
    private boolean moveCentered = false;

    /**
     * Order record loaded by findOrder in onCreate and replaced by reloadOrder. It is null when
     * the record manager does not know orderId, and many setup steps check it first.
     */
    private ManagingOrder managingOrder = null;

    private OrderManagerInterface orderManager = null;

    String orderId;

    /**
     * Banner image from the ad manager, shown by adRunnable and recycled in onDestroy if not
     * already recycled.
     */
    Bitmap adBitmap = null;

    /**
     * Set when refreshTitleBar finds the not-aboard state; from then on, near-by broadcasts are
     * ignored.
     */
    boolean evaluated = false;

    /**
     * Posted by captureScreenshot 3000 ms after it blocks map touches, so the map becomes usable
     * again even when no screenshot callback arrives; onDetach removes it.
     */
    private Runnable restoreInterceptRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            setMapTouchable(true);
        }
    };

    /**
     * Runs 4000 ms after initViews unless the fragment is view-only. Type 0 shows the image banner
     * when a bitmap is cached, and type 1 shows the text banner when adText is non-empty. Either
     * branch reports the show count and time, then recentres the map after 500 ms.
     * adRotateRunnable is posted after the ad's interval even when neither branch showed anything.
     */
    private Runnable adRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            final AdManager adManager = App.getInstance().getAdManager();
            AdForVersionThreeInfo info = adManager.getBannerAd();
            // No banner, or a display interval of zero, means nothing is shown and no collapse is
            // posted.
            if(info == null || info.getInterval() == 0) return;
            adBitmap = adManager.getImageBitmap();
            final AdForVersionThreeInfo bannerAdInfo = info;
            adText = bannerAdInfo.getAdvtext();
            if(bannerAdInfo.getType() == 0)
            {
                if(adBitmap != null)
                {
                    OrderAcceptAdInfo adInfo = new OrderAcceptAdInfo();
                    adInfo.setAdvid(bannerAdInfo.getAdvid());
                    AdFeedbackHelper.plusShowCount(adInfo);
                    AdFeedbackHelper.plusShowTime(adInfo,bannerAdInfo.getInterval());
                    orderInfoView.showAdv(adBitmap);
                    // Centres the map halfway between the pickup point and the driver. Example:
                    // latitudes 30.0 and 30.2 give 30.1. Without a driver position yet, the pickup
                    // point is used.
                    final KDLatLng latLng = driverLatLng != null ? new KDLatLng((orderLatLng.getLatitude() + driverLatLng.getLatitude()) / 2, (orderLatLng.getLongitude() + driverLatLng.getLongitude()) / 2) : orderLatLng;

                    // 500 ms later, shifts the map centre so it clears the banner and bottom
                    // panel, then points the camera at the midpoint while following the driver, or
                    // at the pickup point otherwise.
                    getHttpHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            moveMapToCenter(orderInfoView.getAdLayout(), bottomView, mapView);
                            if(followDriver)
                            {
                                mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(latLng));
                            }
                            else
                            {
                                mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(orderLatLng));
                            }

                        }
                    }, 500);

                    // A click counts a link and opens the ad URL with the session token appended
                    // in a web view. The last argument, 0 here and 1 for text ads, goes to
                    // orderInfoView unchanged.
                    orderInfoView.setOnAdvClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (bannerAdInfo != null)
                            {
                                OrderAcceptAdInfo info = new OrderAcceptAdInfo();
                                info.setAdvid(bannerAdInfo.getAdvid());
                                AdFeedbackHelper.plusLinkCount(info);
                                String url = H5URLCreator.appendSessionToken(bannerAdInfo.getAdvurl());
                                WebViewActivity.start(getActivityContext(), getActivityContext().getString(R.string.basechatactivity_expand), url);
                            }
                        }
                    }, 0);
                }
            }
            else if(bannerAdInfo.getType() == 1)
            {
                if(!TextUtils.isEmpty(adText))
                {
                    OrderAcceptAdInfo adInfo = new OrderAcceptAdInfo();
                    adInfo.setAdvid(bannerAdInfo.getAdvid());
                    AdFeedbackHelper.plusShowCount(adInfo);
                    AdFeedbackHelper.plusShowTime(adInfo,bannerAdInfo.getInterval());
                    // Shows the text together with the ad URL; the click listener below is added
                    // only when that URL is non-empty.
                    orderInfoView.showAdv(adText, bannerAdInfo.getAdvurl());
                    // Centres the map halfway between the pickup point and the driver. Without a
                    // driver position yet, the pickup point is used.
                    final KDLatLng latLng = driverLatLng != null ? new KDLatLng((orderLatLng.getLatitude() + driverLatLng.getLatitude()) / 2, (orderLatLng.getLongitude() + driverLatLng.getLongitude()) / 2) : orderLatLng;

                    // Same delayed recentring as for the image banner, so the text banner also
                    // ends up clear of the map target.
                    getHttpHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            moveMapToCenter(orderInfoView.getAdLayout(), bottomView, mapView);
                            if(followDriver)
                            {
                                mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(latLng));
                            }
                            else
                            {
                                mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(orderLatLng));
                            }

                        }
                    }, 500);
                    // A text ad without a URL gets no click listener, so tapping it does nothing
                    // here.
                    if(!TextUtils.isEmpty(bannerAdInfo.getAdvurl()))
                    {
                        orderInfoView.setOnAdvClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (bannerAdInfo != null)
                                {
                                    OrderAcceptAdInfo info = new OrderAcceptAdInfo();
                                    info.setAdvid(bannerAdInfo.getAdvid());
                                    AdFeedbackHelper.plusLinkCount(info);
                                    String url = H5URLCreator.appendSessionToken(bannerAdInfo.getAdvurl());
                                    WebViewActivity.start(getActivityContext(), getActivityContext().getString(R.string.basechatactivity_expand), url);
                                }
                            }
                        }, 1);
                    }
                }
            }
            // 展示时长结束后收起广告
            getHttpHandler().postDelayed(adRotateRunnable, bannerAdInfo.getInterval() * 1000);
        }
    };

    /**
     * Collapses the banner. adRunnable posts it after getInterval seconds times 1000, so an
     * interval of 10 gives 10000 ms, and onDetach removes it.
     */
    Runnable adRotateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            orderInfoView.packupAdv();
        }
    };

    /**
     * Makes the bottom panel visible and plays the bottom-in animation; initBottomView posts it
     * 500 ms after adding the panel hidden.
     */
    private Runnable showBottomRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.startAnimation(AnimationFactory.getBottomInAnimation());
        }
    };

    /**
     * Boarding button handler. It goes on to onAboardClick only when isDebouncedClick(v, 1000)
     * returns true.
     */
    private View.OnClickListener aboardClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (isDebouncedClick(v, 1000))
            {
                onAboardClick();
            }
        }
    };

    /**
     * Callback for the early-boarding dialog in confirmAboard. Confirming opens payment;
     * cancelling does nothing, so the passenger stays on this screen.
     */
    private AlertDialogUtils.OnconfirmOrcancelCallback confirmCallback = new AlertDialogUtils.OnconfirmOrcancelCallback()
    {
        @Override
        public void onConfirm()
        {
            goToPayment();
        }

        @Override
        public void onCancel()
        {

        }
    };

    /**
     * Fits the camera around the pickup point and the driver. It is posted 1000 ms after polling
     * starts and after each handled batch, and onDetach removes it.
     */
    private Runnable smoothMoveRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            moveCameraToCenter();
        }
    };

    /**
     * Used when the framework recreates the fragment. orderId then comes from the saved bundle in
     * onCreate, and viewOnly stays false.
     */
    public OrderInfoFragment()
    {
    }

    /**
     * Also passes orderId to the promotion manager, the same manager that later receives the
     * watermarked map screenshot.
     */
    public OrderInfoFragment(FragmentManager fragmentManager, String orderId, boolean viewOnly)
    {
        super(fragmentManager);
        this.orderId = orderId;
        App.getInstance().getPromotionManager().setOrderId(orderId);
        this.viewOnly = viewOnly;
    }

    /**
     * Stores the activity as each listener type it implements; a type it does not implement leaves
     * the matching field null.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(activity instanceof OrderInfoTransactionListener)
        {
            orderInfoListener = (OrderInfoTransactionListener) activity;
        }
        if(activity instanceof MapViewTranctionListener)
        {
            mapViewListener = (MapViewTranctionListener) activity;
        }
        if(activity instanceof MenuTransactionListener)
        {
            menuListener = (MenuTransactionListener) activity;
        }
    }

    /**
     * Restores acceptedTime and orderId before the order lookup, so a recreated fragment finds the
     * same record and keeps the original acceptance time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState !=null)
        {
            acceptedTime = savedInstanceState.getLong(KEY_ACCEPTED_TIME);
            orderId = savedInstanceState.getString(KEY_ORDER_ID);
        }
        screenShooter = new KDMapScreenShooter();
        initOrderManager();
        // Without a manager, or when queryOrder finds nothing, managingOrder stays null and later
        // setup skips the order-dependent parts.
        managingOrder = findOrder(orderManager, orderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Marks the screen active again and re-evaluates the boarding window, which may restart the
     * polling timer that onStop cancelled.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        orderInfoView.onStart();
        PLog.debug("order_info","onstart is called");
        paused = false;
        App.getInstance().getGlobalVar().setDriverTracking(true);
        refreshAboardStatus();
    }

    /**
     * Clears the pending notification. If the banner is showing, it recentres the map for the
     * banner and, 500 ms later, moves the camera to the user's last fix.
     */
    @Override
    public void onResume()
    {
        PLog.debug("order_info","onResume is called");
        super.onResume();
        Notifier.getInstance(getActivityContext().getApplicationContext()).cancelNotification();
        orderInfoView.onResume();
        // Read once when resuming, so the delayed camera move uses this fix even if a newer one
        // arrives during the 500 ms.
        AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
        final KDLatLng lastLatLng = location != null ? new KDLatLng(location.getLatitude(), location.getLongitude()) : null;
        if (orderInfoView.isAdLayoutVisible())
        {
            moveMapToCenterAnimated(orderInfoView.getAdLayout(), bottomView, mapView);
            getHttpHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    moveCamera(mapView, lastLatLng, MapManager.getZoomLevel(), 400);
                }
            }, 500);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        orderInfoView.onPause();
        PLog.debug("order_info","onPause is called");
    }

    /**
     * Stops the local polling timer and, while following the driver, sends switch value 3; onStart
     * can start polling again through refreshAboardStatus.
     */
    @Override
    public void onStop()
    {
        PLog.debug("order_info","onStop is called");
        super.onStop();
        orderInfoView.onStop();
        paused = true;
        cancelTimer();
        if(followDriver)
        {
            smoothType = 3;
            sendSmoothSwitch();
        }
        App.getInstance().getGlobalVar().setDriverTracking(false);
    }

    /**
     * Cancels and clears the timer; it does nothing when no timer exists, so repeated calls are
     * harmless.
     */
    private void cancelTimer()
    {
        if(timer!=null)
        {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Sends switch value 1, recycles the banner bitmap, and unhooks location updates, overlays,
     * the receiver and the title-bar listeners. It uses locationManager, mapOverlays,
     * nearByReceiver and titleBarFragment as set during onViewCreated.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Notifier.getInstance(getActivityContext().getApplicationContext()).cancelNotification();
        orderInfoView.onDestroy();
        smoothType = 1;
        sendSmoothSwitch();
        if(adBitmap != null && !adBitmap.isRecycled())
        {
            adBitmap.recycle();
            adBitmap = null;
        }

        locationManager.removeLocationListener(this);
        mapOverlays.hideOverlays();
        if(timer!=null)
        {
            timer.cancel();
            timer=null;
        }
        getActivityContext().unregisterReceiver(nearByReceiver);
        titleBarFragment.unaboardButton.setOnClickListener(null);
        titleBarFragment.backButton.setOnClickListener(null);
        if(menuListener != null)
        {
            menuListener.getSlidingMenu().removeGuideView(guideView);
        }
    }

    /**
     * Removes every runnable stored in a field from the HTTP handler before detaching, so none of
     * them runs against a detached fragment.
     */
    @Override
    public void onDetach()
    {
        getHttpHandler().removeCallbacks(adRunnable);
        getHttpHandler().removeCallbacks(adRotateRunnable);
        getHttpHandler().removeCallbacks(showBottomRunnable);
        getHttpHandler().removeCallbacks(restoreInterceptRunnable);
        getHttpHandler().removeCallbacks(smoothMoveRunnable);
        super.onDetach();
    }

    /**
     * Handles the title bar buttons and the guide view; a click is acted on only when
     * isDebouncedClick(v, 2000) returns true.
     */
    @Override
    public void onClick(View v)
    {
        if (isDebouncedClick(v, 2000))
        {
            // The unaboard button opens the order detail, and the back button clears the order
            // screen.
            if (v == titleBarFragment.unaboardButton)
            {
                notifyOrderDetail();
            }
            else if (v == titleBarFragment.backButton)
            {
                notifyCancelOrder();
            }
            else if(v==guideView)
            {
                if(menuListener != null)
                {
                    menuListener.getSlidingMenu().removeGuideView(guideView);
                }
                showTipDialog();
            }
        }
    }

    @Override
    public void onHttpNetworkError(int requestCode)
    {
        super.onHttpNetworkError(requestCode);
    }

    @Override
    public void onHttpTokenInvalid(int requestCode)
    {
        super.onHttpTokenInvalid(requestCode);
    }

    /**
     * Routes responses by request code; codes not listed here fall through to default and are
     * ignored.
     */
    @Override
    public void onHttpResponse(int requestCode, String result)
    {
        super.onHttpResponse(requestCode, result);
        DriverLocResponse driverLocResponse;
        SmoothMoveResponse smoothMoveResponse;
        ResponseBean switchResponse;
        switch (requestCode)
        {
            // 司机位置经纬度
            case 30014:
                PLog.debug("order_info", "30014 服务端返回经纬度成功");
                // Driver positions are ignored while stopped, while detached, or before the tip
                // dialog has closed.
                if(!paused&&isAdded())
                {
                    if(canShowDialog)
                    {
                        driverLocResponse = JsonUtil.fromJson(result, DriverLocResponse.class);
                        updateDriverLocation(driverLocResponse);
                    }
                }
                break;
            // Smoothing-point poll posted by the refreshAboardStatus timer; it passes the same
            // gate as 30014 before handleSmoothResponse.
            case 70210:
                if(!paused&&isAdded())
                {
                    if(canShowDialog)
                    {
                        smoothMoveResponse = JsonUtil.fromJson(result, SmoothMoveResponse.class);
                        handleSmoothResponse(smoothMoveResponse);
                    }
                }
                break;
            // Result of sendSmoothSwitch. Only debug builds react, with a toast naming the value
            // in smoothType when the response arrives.
            case 70215:
                switchResponse = JsonUtil.fromJson(result, ResponseBean.class);
                if(switchResponse!=null)
                {
                    if(switchResponse.getCode()==0)
                    {
                        PLog.debug("order_info","开关打开/关闭 成功");
                        String tip = "";
                        if(GlobalSwitch.DEBUG)
                        {
                            switch (smoothType)
                            {
                                case 1:
                                    tip = "轮询司机位置开关关闭";
                                    break;
                                case 2:
                                    tip = "轮询司机位置开关打开";
                                    break;
                                case 3:
                                    tip = "轮询司机位置开关暂停";
                                    break;
                            }
                            if(isAdded())
                            {
                                ToastUtils.showToastText(getHostActivity(),tip);
                            }
                        }
                    }
                }
                break;
            // Voucher list. Code 0 stores the list and marks vouchers present; any other code, or
            // a body that does not parse, marks none.
            case 50339:
                PLog.debug("com_selnoren_taxi", "出租车等待接驾页面 获取代金券voucher return");
                VoucherManager voucherManager = App.getInstance().getVoucherManager();
                VoucherListResponse voucherListResponse = JsonUtil.fromJson(result, VoucherListResponse.class);
                if(voucherListResponse != null)
                {
                    if(voucherListResponse.getCode() == 0)
                    {
                        voucherManager.setHasVoucher(true);
                        voucherManager.setVoucherList(voucherListResponse.getResult().getList());
                    }
                    else
                    {
                        voucherManager.setHasVoucher(false);
                    }
                }
                else
                {
                    voucherManager.setHasVoucher(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the driver to the reported point and redraws the route to the pickup point; codes 3014
     * and 3001 stop the poll timer instead.
     */
    private void updateDriverLocation(DriverLocResponse response)
    {
        PLog.debug("order_info", "doUpdateDriverLocation is called and rsp return code is ====" + (response != null ? String.valueOf(response.getCode()) : "null"));
        // A missing response, order or order info stops here, since the route drawing below needs
        // the free flag from the order info.
        if(response==null||managingOrder==null||managingOrder.getOrderInfo()==null)
        {
            PLog.debug("order_info", "managingOrder is null");
            return;
        }
        if (response.getCode() == 0)
        {
            driverLatLng = new KDLatLng(response.getResult().getLat(), response.getResult().getLng());
            mapOverlays.showRoute(driverLatLng.getLatitude(), driverLatLng.getLongitude(),
                    managingOrder.getOrderInfo().getIsfree(), orderLatLng.getLatitude(), orderLatLng.getLongitude(), driverNearBy, nearByReached);
        }
        else if (response.getCode() == 3014 || response.getCode() == 3001)
        {
            if(timer!=null)
            {
                timer.cancel();
            }
        }
    }

    /**
     * A single point makes the marker jump; several points are animated by smoothMoveMarker with
     * smoothInterval and smoothCompareTime. In both cases the route is redrawn, and
     * moveCameraToCenter is posted 1000 ms later.
     */
    private void handleSmoothPoints(ArrayList<SmoothMoveResponse.LocationData> smoothPoints)
    {
        if (smoothPoints == null || smoothPoints.size() == 0)  return;
        if (smoothPoints.size() == 1)
        {
            SmoothMoveResponse.LocationData data = smoothPoints.get(0);
            PLog.debug("order_info","当前从服务端获取的一组数据只有一个点，做跳动处理");
            driverLatLng = new KDLatLng(data.getLa(), data.getLn());
            mapOverlays.showRoute(driverLatLng.getLatitude(), driverLatLng.getLongitude(),
                    managingOrder.getOrderInfo().getIsfree(), orderLatLng.getLatitude(), orderLatLng.getLongitude(), driverNearBy, nearByReached);
        }
        else
        {
            PLog.debug("order_info","当前从服务端获取的一组数据是采集数据，做平滑移动处理");
            // Each point keeps its getLt value, which smoothMoveMarker receives along with the
            // coordinates.
            LinkedList<KDMapSingleMarkerOverlay.SmoothMoveLatLng> points = new LinkedList<KDMapSingleMarkerOverlay.SmoothMoveLatLng>();
            for (SmoothMoveResponse.LocationData point : smoothPoints)
            {
                points.add(new KDMapSingleMarkerOverlay.SmoothMoveLatLng(new KDLatLng(point.getLa(), point.getLn()), point.getLt()));
            }
            // driverLatLng takes the first point of the batch, not the last, so the route redraw
            // below starts from there.
            driverLatLng = new KDLatLng(smoothPoints.get(0).getLa(), smoothPoints.get(0).getLn());
            mapOverlays.smoothMoveMarker(points,smoothInterval,smoothCompareTime);
        }
        mapOverlays.drawRoute(driverLatLng.getLatitude(),driverLatLng.getLongitude(),managingOrder.getOrderInfo().getIsfree(),orderLatLng.getLatitude(), orderLatLng.getLongitude(), driverNearBy, nearByReached);
        getHttpHandler().postDelayed(smoothMoveRunnable, 1000);
    }

    /**
     * Returns 0 before any point is accepted, so the first response passes every later-than check
     * whenever its getLt is positive.
     */
    private long getLastLocationTime()
    {
        return lastLocationData != null ? lastLocationData.getLt() : 0;
    }

    /**
     * Picks which points of a 70210 response reach the map and updates lastSid and
     * lastLocationData; an empty list leaves both unchanged. Codes 3014 and 3001 stop the timer,
     * and only 3014 also sends switch value 1.
     */
    private void handleSmoothResponse(SmoothMoveResponse response)
    {
        PLog.debug("order_info","mLastSid is ===" + lastSid);
        if(response==null||managingOrder==null||managingOrder.getOrderInfo()==null)return;
        if(response.getCode()==0&&response.getResult()!=null)
        {
            PLog.debug("order_info","mLastSid is ===" + (response.getResult().getLs() != null ? response.getResult().getLs().size() : 0));
            if(response.getResult().getLs() == null||response.getResult().getLs().size() == 0)return;
            ArrayList<SmoothMoveResponse.LocationData> smoothPoints = new ArrayList<SmoothMoveResponse.LocationData>();
            lastSid = response.getResult().getSid();
            PLog.debug("order_info","mLastSid is ===" + lastSid);
            // Example for a single point: last accepted 10000, new getLt 14000, type 2. The gap of
            // 4000 is at most 6000, so the last and the new point are animated together. At getLt
            // 20000 the gap of 14000 is too large, and the new point jumps alone.
            if(response.getResult().getLs().size()==1)
            {
                // Type 0 and startSmoothType points are shown alone when they are newer than the
                // last point, never joined to it.
                if(response.getResult().getLs().get(0).getTp()==0)
                {
                    if(response.getResult().getLs().get(0).getLt()-getLastLocationTime() > 0)
                    {
                        smoothPoints.add(response.getResult().getLs().get(0));
                    }
                }
                else if(response.getResult().getLs().get(0).getTp()==startSmoothType)
                {
                    if(response.getResult().getLs().get(0).getLt()-getLastLocationTime() > 0)
                    {
                        smoothPoints.add(response.getResult().getLs().get(0));
                    }
                }
                else
                {
                    if(response.getResult().getLs().get(0).getLt()-getLastLocationTime() > 0)
                    {
                        if(response.getResult().getLs().get(0).getLt()-getLastLocationTime() <= smoothCompareTime)
                        {
                            smoothPoints.add(lastLocationData);
                            smoothPoints.add(response.getResult().getLs().get(0));
                        }
                        else
                        {
                            smoothPoints.add(response.getResult().getLs().get(0));
                        }
                    }
                }

                // A point with getLt 0 is added whatever the checks above decided.
                if(response.getResult().getLs().get(0).getLt()==0)
                {
                    smoothPoints.add(response.getResult().getLs().get(0));
                }
            }
            else
            {
                // Any point not strictly later than lastLocationData is dropped; if none remain,
                // the response changes nothing but lastSid.
                ArrayList<SmoothMoveResponse.LocationData> filterLocationDatas = new ArrayList<SmoothMoveResponse.LocationData>();
                // 只保留晚于上一个点的点
                for(SmoothMoveResponse.LocationData data:response.getResult().getLs())
                {
                    if(data.getLt() > getLastLocationTime())
                    {
                        filterLocationDatas.add(data);
                    }
                }
                if(filterLocationDatas.size()==0)return;

                // Only endSmoothType points are animated.
                ArrayList<SmoothMoveResponse.LocationData> sameType = new ArrayList<SmoothMoveResponse.LocationData>();
                for(SmoothMoveResponse.LocationData data:filterLocationDatas)
                {
                    if(data.getTp()==endSmoothType)
                    {
                        sameType.add(data);
                    }
                }

                if(sameType.size()==0)
                {
                    // With no endSmoothType point, only the last filtered point in list order is
                    // shown.
                    smoothPoints.add(filterLocationDatas.get(filterLocationDatas.size()-1));
                }
                else
                {
                    // A lone matching point follows the same gap rule as a single-point response.
                    if(sameType.size()==1)
                    {
                        if(sameType.get(0).getLt()-getLastLocationTime() > 0)
                        {
                            if(sameType.get(0).getLt()-getLastLocationTime() <= smoothCompareTime)
                            {
                                smoothPoints.add(lastLocationData);
                                smoothPoints.add(sameType.get(0));
                            }
                            else
                            {
                                smoothPoints.add(sameType.get(0));
                            }
                        }
                    }
                    else
                    {
                        // With several matching points, only the first point's gap decides whether
                        // lastLocationData is prepended. Example: last 10000 and points at 13000
                        // and 19000 give a first gap of 3000, which is at most 6000, so three
                        // points are animated.
                        if(sameType.get(0).getLt()-getLastLocationTime() <= smoothCompareTime)
                        {
                            smoothPoints.add(lastLocationData);
                            smoothPoints.addAll(sameType);
                        }
                        else
                        {
                            smoothPoints.addAll(sameType);
                        }
                    }
                }
            }

            // Kept when nothing was accepted, so the next response is still compared against the
            // last accepted point.
            if(smoothPoints.size()>0)
            {
                // The last point of the accepted list becomes the threshold for the next response.
                lastLocationData = smoothPoints.get(smoothPoints.size()-1);
                handleSmoothPoints(smoothPoints);
            }
        }
        else if(response.getCode()==3014||response.getCode()==3001)
        {
            if(timer!=null)
            {
                timer.cancel();
            }
            // Only 3014 also tells the server to close polling; 3001 only stops the local timer.
            if(response.getCode()==3014)
            {
                smoothType = 1;
                sendSmoothSwitch();
            }
        }
    }

    /**
     * Writes a batch and its sid to the position log. Type 1 labels it as received from the
     * server, any other type as computed; an empty batch logs that the server returned no points.
     */
    private void printSmoothPoints(ArrayList<SmoothMoveResponse.LocationData> smoothPoints, int sid, int type)
    {
        PLog.debug("order_info","printSmoothMovePointsToFileLogger is ===" + sid + "type is " + type);
        if(type==1)
        {
            FileLogger.getPositionLogger().info("收到服务端返回的轮询司机位置  "+TimeUtils.formatTime(TimeUtils.getCurrentTime()));
        }
        else
        {
            FileLogger.getPositionLogger().info("计算算出来的经纬度的司机位置  "+TimeUtils.formatTime(TimeUtils.getCurrentTime()));
        }
        if(smoothPoints.size()>0)
        {
            FileLogger.getPositionLogger().info("司机位置的SID为 :"+sid);
            FileLogger.getPositionLogger().info("司机位置的个数为 :" + smoothPoints.size());
            for(SmoothMoveResponse.LocationData data:smoothPoints)
            {
                FileLogger.getPositionLogger().info(data.toString());
            }
        }
        else
        {
            FileLogger.getPositionLogger().info("服务端返回的司机位置个数为0  "+TimeUtils.formatTime(TimeUtils.getCurrentTime()));
        }
    }

    /**
     * Asks the activity to clear the order screen; used by the back button and by the back key.
     */
    private void notifyCancelOrder()
    {
        if(orderInfoListener!=null)
            orderInfoListener.clearOrderInfo();
    }

    /**
     * Records the event, then asks the activity to show the detail of this order.
     */
    private void notifyOrderDetail()
    {
        KDUTManager.trackEvent("TGa");
        if(orderInfoListener!=null)
            orderInfoListener.showOrderInfo(orderId);
    }

    /**
     * Takes the shared OrderRecordManager the first time it is called; later calls keep the same
     * manager.
     */
    public void initOrderManager()
    {
        if (null == orderManager)
        {
            orderManager = OrderRecordManager.getInstance();
        }
    }

    /**
     * Returns null when no manager is given, otherwise whatever queryOrder returns for oid.
     */
    public ManagingOrder findOrder(OrderManagerInterface orderManager, String oid)
    {
        return null != orderManager ? orderManager.queryOrder(oid) : null;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.older_order_accepted_fragment;
    }

    /**
     * The setup order matters. initViews finds orderInfoView before initBottomView adds to its
     * container. initTitleBar fetches the title bar that refreshTitleBar needs. initMapView sets
     * orderLatLng and driverLatLng, which later drawing reads. acceptedTime is only set when none
     * was restored, so recreation does not restart the five-minute count.
     */
    @Override
    public void onViewCreated()
    {
        PLog.debug("order_info", "SMOOTH_MOVE_COMPARE_TIME is " + smoothCompareTime);
        locationManager = App.getInstance().getLocationManager();
        locationManager.startLocation();
        distanceHelper = new DistanceHelper();
        if (acceptedTime == 0)
        {
            acceptedTime = System.currentTimeMillis();
        }

        initViews(managingOrder);
        initBottomView(managingOrder);
        initTitleBar();
        initMapView();
        registerNearByReceiver();
        initGuide();
        scheduleCaptureScreenshot();
        scheduleHideIntercept();

        requestOrderStatus();
        TCPLocationTransactionManager.getInstance().start();
    }

    /**
     * Sends the order-share request with the user's pid; the reply goes to onHttpResponse, which
     * acts only on the request codes listed there.
     */
    private void requestOrderStatus()
    {
        HttpRequest.getInstance().requestOrderShare(App.getInstance().getUserInfo().getPid(), null, getHttpHandler());
    }

    /**
     * Shows the free-car notice 1000 ms after initViews finds a free order; it is posted once per
     * view creation.
     */
    private void scheduleFreeCarTip()
    {
        getHttpHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getAlertDialogUtils().showSingleButtonDialogByRes(getActivityContext(), R.string.drivercoming_dialog_title, R.string.drivercoming_freecar_msg, R.string.drivercoming_freecar_known, null);
            }
        }, 1000);
    }

    /**
     * Hides the touch blocker 3000 ms after setup, independently of the screenshot's own restore.
     */
    private void scheduleHideIntercept()
    {
        getHttpHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                interceptTouchView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Starts the map capture 5000 ms after setup; onCountdownFinish schedules it again when the
     * bottom countdown ends.
     */
    final void scheduleCaptureScreenshot()
    {
        getHttpHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                captureScreenshot();
            }
        }, 5000);
    }

    /**
     * Blocks the map, then stacks the title bar, driver banner and map bitmaps, watermarks the
     * result and saves it through the promotion manager. If a boarding tap is waiting behind a
     * progress dialog, the end or delayed callback dismisses that dialog and continues with
     * confirmAboard.
     */
    final void captureScreenshot()
    {
        setMapTouchable(false);
        getHttpHandler().postDelayed(restoreInterceptRunnable, 3000);

        // Capture runs only when the activity still supplies a map; otherwise the touch blocker is
        // cleared later by restoreInterceptRunnable alone.
        if(null != screenShooter && mapViewListener != null && mapViewListener.getMapView() != null)
        {
            screenShooter.start(mapView, new KDMapScreenShooter.OnScreenShootTransListener()
            {
                @Override
                public void onScreenShootTransBegin()
                {
                }

                @Override
                public void onScreenShootTransEnd(Bitmap bmp)
                {
                    // A null map bitmap, or a missing title or banner capture, means nothing is
                    // saved, but touch is still restored below.
                    if (bmp != null)
                    {
                        Bitmap titleBitmap = ShareBitmapUtil.captureView(getHostActivity().findViewById(R.id.titlebar_fragments_layout));
                        Bitmap bannerBitmap = ShareBitmapUtil.captureView(findView(R.id.banner_driverinfo));
                        if (titleBitmap != null && bannerBitmap != null)
                        {
                            Bitmap result = ShareBitmapUtil.stackBitmaps(titleBitmap, bannerBitmap, bmp);
                            if (result != null)
                            {
                                Bitmap watermark = ShareBitmapUtil.addWatermark(result);
                                App.getInstance().getPromotionManager().saveMapBitmap(watermark);
                            }
                        }
                    }
                    setMapTouchable(true);
                    // A showing progress dialog here means onAboardClick is waiting for this
                    // capture, so boarding resumes from this point.
                    if (isProgressDialogShowing())
                    {
                        dismissProgressDialog();
                        confirmAboard();
                    }
                }

                // Runs when the delayed callback that onAboardClick enabled fires; it continues to
                // boarding without checking for a bitmap.
                @Override
                public void onScreenShootTransDelayExecuted()
                {
                    dismissProgressDialog();
                    confirmAboard();
                }
            });
        }
    }

    // touchable为true时隐藏拦截触摸的遮罩
    private void setMapTouchable(boolean touchable)
    {
        if (touchable)
        {
            interceptTouchView.setVisibility(View.GONE);
        }
        else
        {
            interceptTouchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for near-by and driver-message broadcasts that belong to orderId. The first near-by
     * message redraws the route, plays a sound, writes near_by_time to the records table on a
     * background thread, and sets nearByReached 120000 ms later.
     */
    private void registerNearByReceiver()
    {
        nearByReceiver = new BaseBroadcastReceiver()
        {
            @Override
            public void onValidReceive(Context context, Intent intent)
            {
                // Broadcasts that arrive while the fragment is not added are dropped, since the
                // handling below reads views and the activity context.
                if (!isAdded())
                {
                    return;
                }
                String action = intent.getAction();
                if ("TAXI_NEAR_BY".equals(action))
                {
                    DriverNearByInfo info = (DriverNearByInfo) intent.getSerializableExtra("info");
                    // 收到司机靠近消息
                    if (info != null && !TextUtils.isEmpty(info.getOid()) && info.getOid().equals(orderId))
                    {
                        if (driverNearBy || evaluated)
                        {
                            // 已处理过近距离消息，不再处理
                            return;
                        }
                        driverNearBy = true;
                        if (mapOverlays == null)
                        {
                            mapOverlays = mapViewListener.getOverlaysManager().getOrderInfoOverlays();
                        }
                        if (driverLatLng != null)
                        {
                            mapOverlays.drawRoute(driverLatLng.getLatitude(), driverLatLng.getLongitude(), isFree, orderLatLng.getLatitude(), orderLatLng.getLongitude(), driverNearBy, nearByReached);
                        }
                        MySoundPool.getInstance().playSound(7);
                        // 2分钟后修改路线状态的提醒
                        getHttpHandler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nearByReached = true;
                                // The delayed task checks isAdded again because the fragment may
                                // have left during the two minutes.
                                if (isAdded() && driverLatLng != null)
                                {
                                    mapOverlays
                                            .drawRoute(driverLatLng.getLatitude(), driverLatLng.getLongitude(), isFree, orderLatLng.getLatitude(), orderLatLng.getLongitude(), driverNearBy, nearByReached);
                                }
                            }
                        }, 120000);

                        // 记录近距离时间
                        new AsyncTask<String, Void, Void>()
                        {
                            @Override
                            protected Void doInBackground(String... params)
                            {
                                // The order id is the one passed to execute, so the row updated is
                                // the order current when the broadcast arrived.
                                String orderId = params[0];
                                ContentValues values = new ContentValues();
                                values.put("near_by_time", com.selnoren.taxi.passenger.utils.TimeUtils.getCurrentTime());
                                getActivityContext().getContentResolver().update(TaxiURIField.RECORDS_URI, values, "order_id=?", new String[] {
                                        orderId });
                                return null;
                            }
                        }.execute(orderId);
                    }
                }
                else if ("driverMessage".equals(action))
                {
                    String oid = intent.getStringExtra("oid");
                    // orderId.equals is used, so a missing oid extra simply does not match and no
                    // count is added.
                    if (orderId.equals(oid))
                    {
                        orderInfoView.addNewMsgCount();
                    }
                }
            }
        };
        // Both actions share this receiver; registration goes through BroadcastUtil with the
        // activity context, and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAXI_NEAR_BY");
        intentFilter.addAction("driverMessage");
        BroadcastUtil.registerReceiver(getActivityContext(), nearByReceiver, intentFilter);
    }

    /**
     * Takes the shared map and this screen's overlays and sets the pickup point. Only when a last
     * fix exists does it copy the driver position, free flag, ad fields, tip, intervals and driver
     * id from the order info and move the camera to the pickup point after 500 ms. Without a fix,
     * smoothInterval stays 6000 and driverLatLng stays null.
     */
    private void initMapView()
    {
        if(mapViewListener != null)
        {
            mapView = mapViewListener.getMapView();
            mapView.getKDMapController().getUiSettings().setZoomControlsEnabled(false);
            mapOverlays = mapViewListener.getOverlaysManager().getOrderInfoOverlays();
            mapOverlays.initOverlays();
            if (managingOrder != null)
            {
                orderLatLng = new KDLatLng(managingOrder.getLatitude(), managingOrder.getLongitude());
            }
            AMapLocation lastLocation = locationManager.getLastLocation();
            if (lastLocation != null)
            {
                hasLocation = true;
                if (managingOrder != null && managingOrder.getOrderInfo() != null)
                {
                    userLatLng = new KDLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    PLog.debug("order_info", "抢单后司机的经纬度为" + managingOrder.getOrderInfo().getLat() + "!!!" + managingOrder.getOrderInfo().getLng());
                    driverLatLng = new KDLatLng(managingOrder.getOrderInfo().getLat(), managingOrder.getOrderInfo().getLng());
                    isFree = managingOrder.getOrderInfo().getIsfree();
                    advId = managingOrder.getOrderInfo().getAdvid();
                    advName = managingOrder.getOrderInfo().getAdvname();
                    showTip = managingOrder.getOrderInfo().getShowtip();
                    // The order gives seconds; a query interval of 15 becomes 15000 ms here, and
                    // the smoothing interval below is converted the same way.
                    queryInterval = managingOrder.getOrderInfo().getQueryinterval() * 1000;
                    smoothInterval = managingOrder.getOrderInfo().getSmoothinterval() * 1000;
                    driverId = managingOrder.getOrderInfo().getDid();
                }
                getHttpHandler().postDelayed(new KDFragmentRunnable(this)
                {
                    @Override
                    public void execute()
                    {
                        moveCamera(mapView, orderLatLng, MapManager.getZoomLevel(), 400);
                    }
                }, 500);
            }
            // Recentres for the driver card and the bottom panel even when no fix exists.
            moveMapToCenterAnimated(orderInfoView.getDriverInfoView(), bottomView, mapView);
        }
    }

    /**
     * Without an order-info listener, titleBarFragment stays null and the title bar is never
     * refreshed.
     */
    private void initTitleBar()
    {
        if(orderInfoListener != null)
        {
            titleBarFragment = orderInfoListener.getWaitForDriverTitleBar();
            refreshTitleBar();
        }
    }

    /**
     * View-only mode skips the guide and unlocks driver-position handling at once. Otherwise the
     * first visit shows the guide in the sliding menu, when the activity has one, and records that
     * it was shown; later visits go straight to the tip dialog.
     */
    private void initGuide()
    {
        if(viewOnly)
        {
            canShowDialog = true;
            return;
        }
        KDPreferenceGuide guide = KDPreferenceManager.getGuidePreference();
        if (!guide.isGuideWaitDriver())
        {
            if(menuListener != null)
            {
                guideView = LayoutInflater.from(getActivityContext()).inflate(R.layout.container_guideview, null);
                menuListener.getSlidingMenu().setGuideView(guideView);
                guideView.setOnClickListener(this);
                guide.setGuideWaitDriver();
            }
        }
        else
        {
            showTipDialog();
        }
    }

    /**
     * Shows the tip dialog for 4000 ms. canShowDialog becomes true after the dismiss attempt even
     * if dismiss throws, which lets driver-position responses through from then on.
     */
    private void showTipDialog()
    {
        if(!canShowDialog)
        {
            final Dialog dialog = new Dialog(getHostActivity(), R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_own);
            dialog.setCanceledOnTouchOutside(true);
            TextView textView = (TextView) dialog.findViewById(R.id.tv_tip);
            if(showTip !=null)
            {
                textView.setText("+"+showTip);
            }
            dialog.show();

            getHttpHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        canShowDialog = true;
                        e.printStackTrace();
                    }
                    canShowDialog = true;
                }
            }, 4000);

        }
    }

    /**
     * Finds the main views, fills the order card, schedules the banner unless view-only, and flags
     * a free order, which also schedules the free-car notice.
     */
    private void initViews(ManagingOrder managingOrder)
    {
        orderInfoView = findView(R.id.orderinfo_view);
        interceptTouchView = findView(R.id.intercept_touch);

        if (managingOrder != null)
        {
            orderInfoView.setOrderInfo(managingOrder);
        }

        if(!viewOnly)
        {
            getHttpHandler().postDelayed(adRunnable, 4000);
        }
        if (managingOrder != null && managingOrder.getOrderInfo() != null)
        {
            if (managingOrder.getOrderInfo().getIsfree() == 1)
            {
                isFree = 1;
                scheduleFreeCarTip();
            }
        }
    }

    /**
     * Builds the panel in code, docks it to the bottom of the container, hides it and registers
     * for countdown end; showBottomRunnable reveals it after 500 ms.
     */
    private void initBottomView(ManagingOrder managingOrder)
    {
        bottomView = new RecordDetailBottomView(getActivityContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomView.setLayoutParams(layoutParams);
        // The rule is added after setLayoutParams but to the same params object the view holds, so
        // it still takes effect.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView.setOnAboardClickListener(aboardClickListener);
        bottomView.getLayoutParams();

        orderInfoView.getBottomContainer().addView(bottomView);
        bottomView.setBottomData(managingOrder);
        bottomView.setVisibility(View.GONE);
        bottomView.setOnCountdownFinishListener(this);
        getHttpHandler().postDelayed(showBottomRunnable, 500);
    }

    /**
     * While the screenshot is still running, shows a wait dialog and enables the shooter's delayed
     * callback, so one of the capture callbacks calls confirmAboard. Otherwise boards at once.
     */
    final void onAboardClick()
    {
        if (!screenShooter.isFinished())
        {
            showProgressDialog(getActivityContext().getString(R.string.basechatactivity_sharing_wait));
            screenShooter.enableDelayCallback();
        }
        else
        {
            confirmAboard();
        }
    }

    /**
     * Re-reads the order by its oid from the record manager, then refreshes the bottom panel and
     * title bar; it needs managingOrder and its order info to be non-null when called.
     */
    public void reloadOrder()
    {
        managingOrder = OrderRecordManager.getInstance().queryOrder(managingOrder.getOrderInfo().getOid());
        bottomView.setBottomData(managingOrder);
        refreshTitleBar();
    }

    /**
     * Example: accepted 3 minutes ago gives 180000 ms, not over 300000, so the confirm dialog
     * appears first. After 6 minutes, payment opens directly.
     */
    final void confirmAboard()
    {
        GardeviaUploader.sendEvent("THe");
        KDUTManager.trackEvent("TGk");
        if (System.currentTimeMillis() - acceptedTime > 5 * 60 * 1000)
        {
            goToPayment();
        }
        else
        {
            getAlertDialogUtils().showCommonDialogByRes(getActivityContext(), R.string.drivercoming_dialog_title, R.string.drivercoming_dialog_msg, R.string.drivercoming_dialog_confirm,
                    R.string.drivercoming_dialog_cancel, confirmCallback);
        }
    }

    /**
     * Does nothing without orderId. Otherwise it reports a score of 10, writes the score and
     * boarding time to the records table, opens PaymentActivity with request code 1, and hides
     * this screen after 500 ms. It then restarts the TCP location transaction and starts the risk
     * upload.
     */
    final void goToPayment()
    {

        GardeviaUtil.recordPair("H", "a");
        if (!TextUtils.isEmpty(orderId))
        {
            reportEvaluate(10);
            Activity context = getHostActivity();
            ContentValues aboardValues = new ContentValues();
            aboardValues.put("evaluate", evaluateScore);
            aboardValues.put("aboard_time", TimeUtils.getCurrentTime());
            context.getContentResolver().update(TaxiURIField.RECORDS_URI, aboardValues,
                    "order_id=?", new String[] { orderId });

            Intent intent = new Intent(getHostActivity(), PaymentActivity.class);
            intent.putExtra("order_id", orderId);
            intent.setAction("com.selnoren.taxi.passenger.action.ACTION_ORDER_PAYMENT");
            context.startActivityForResult(intent, 1);
            context.overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
            getHttpHandler().postDelayed(new KDFragmentRunnable(this)
            {
                @Override
                public void execute()
                {
                    if(orderInfoListener != null)
                    {
                        orderInfoListener.hideOrderInfo();
                    }
                }
            }, 500);

            // Stop is called before start, so the location transaction begins afresh rather than
            // continuing the earlier session.
            TCPLocationTransactionManager.getInstance().stop();
            TCPLocationTransactionManager.getInstance().start();
            RiskControllerManager.getInstance().startUpload(1);
        }
    }

    /**
     * Keeps the score for goToPayment's database write, submits it under request code 30009, and
     * uploads the last fix as the pickup point when one exists.
     */
    private void reportEvaluate(int score)
    {
        evaluateScore = score;
        HttpRequest.getInstance().submitEvaluation(30009, managingOrder.getOrderInfo().getDid(), managingOrder.getOrderId(), orderId, score, getHttpHandler(), "");

        UserPreferenceUploadManager preferenceUploadManager = new UserPreferenceUploadManager(managingOrder.getOrderId(), orderId, managingOrder.getOrderInfo().getDid());
        AMapLocation location = locationManager.getLastLocation();
        if (location != null)
        {
            preferenceUploadManager.uploadPickupPoint(location.getLatitude(), location.getLongitude(), System.currentTimeMillis());
        }
    }

    /**
     * Hides the bottom panel with the bottom-out animation when another fragment is about to cover
     * this one.
     */
    @Override
    public void onStartHideToShowNextFragment()
    {
        if (bottomView != null)
        {
            bottomView.setVisibility(View.GONE);
            bottomView.startAnimation(AnimationFactory.getBottomOutAnimation());
        }
    }

    /**
     * Shows the map overlays again when returning to this fragment.
     */
    @Override
    public void onStartHideToShowPreFragment()
    {
        super.onStartHideToShowPreFragment();
        if (mapOverlays != null)
        {
            mapOverlays.showOverlays();
        }
    }

    /**
     * Chooses from the order's expire time. More than 30 minutes early, it shows the pickup point
     * only and sets a timer to run again at the 30-minute mark. More than 30 minutes late, it
     * shows that the driver cannot be viewed. Otherwise it starts following the driver and
     * polling.
     */
    final void refreshAboardStatus()
    {
        if (managingOrder == null)
        {
            return;
        }
        long aboardTime = managingOrder.getExpireTime();
        AboardStateTimeUtil.AboardStatus status = AboardStateTimeUtil.getAboardStatus(aboardTime);
        if (status.equals(AboardStateTimeUtil.AboardStatus.BEFORE_ABOARD_30_MIN))
        {
            showDriverPosition(true);
            cancelTimer();
            // Example: an expire time 50 minutes ahead gives 50 minus 30, so 20 minutes or 1200000
            // ms until the timer runs this method again.
            long delay = aboardTime - com.selnoren.taxi.passenger.utils.TimeUtils.getCurrentTime() - 30 * 60 * 1000;
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Timer tasks run on the timer's own thread, so the re-check is posted to the
                    // handler before touching views.
                    getHttpHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshAboardStatus();
                        }
                    });
                }
            }, delay);
        }
        else if (status.equals(AboardStateTimeUtil.AboardStatus.AFTER_ABOARD_30_MIN))
        {
            showDriverPosition(false);
        }
        else
        {// 上车时间前后30分钟内，轮询司机位置
            getHttpHandler().postDelayed(smoothMoveRunnable, 1000);
            mapOverlays.updateLocations(orderLatLng, driverLatLng, isFree == 1);

            // Following is turned on before the listener and switch are set, so user fixes update
            // the overlay from the first callback.
            followDriver = true;
            locationManager.addLocationListener(this);
            cancelTimer();
            smoothType = 2;
            sendSmoothSwitch();
            timer = new Timer();
            // Polls 70210 right away, then every smoothInterval ms. The period is positive:
            // OrderInfo.getSmoothinterval gives 6 for a smoothinterval of 0 from the order, so
            // Timer.schedule never sees the 0 it rejects.
            timer.schedule(new TimerTask()
            {

                @Override
                public void run()
                {
                    HttpRequest.getInstance().reportOrderSid(70210,
                            App.getInstance().getUserSession().getToken(), orderId, lastSid, getHttpHandler());
                }
            }, 0, smoothInterval);
        }
    }

    /**
     * Sends smoothType with driverId and orderId under request code 70215. Debug builds also
     * update the location helper and destroy it on value 1.
     */
    private void sendSmoothSwitch()
    {
        if(smoothType == 0) return;
        PLog.debug("order_info", "mCurrentSmoothType is ===" + smoothType);
        // 开发版，轮询司机位置
        if(GlobalSwitch.DEBUG)
        {
            if(smoothType == 2)
            {
                LocationHelper.getInstance(getHostActivity()).onLocationStateChanged(LocationHelper.LocationState.STATE_ENABLE,"开始轮询司机位置");
            }
            else if(smoothType == 1)
            {
                LocationHelper.getInstance(getHostActivity()).onLocationStateChanged(LocationHelper.LocationState.STATE_DISABLE,"关闭轮询司机位置");
                LocationHelper.getInstance(getHostActivity()).destroy();
            }
        }
        HttpRequest.getInstance().updateOrderSwitcher(70215,App.getInstance().getUserSession().getToken(),driverId, orderId, smoothType, getHttpHandler());
    }

    /**
     * Fits the pickup point and the driver on screen between the driver card and the boarding
     * button, once per instance. Coordinates under 3 degrees are skipped without setting
     * moveCentered, so a later call can still fit.
     */
    final void moveCameraToCenter()
    {
        if (orderLatLng != null && driverLatLng != null && !moveCentered)
        {
            if (driverLatLng.getLatitude() < 3 || driverLatLng.getLongitude() < 3) return;
            moveCentered = true;
            MapViewMove2CenterUtils.fitBoundsToCamera(mapView, orderInfoView.getDriverInfoView().getHeight(), bottomView.getAboardButton().getHeight(), orderLatLng, driverLatLng);
        }
    }

    /**
     * Stops tracking and shows a pickup label saying whether the driver's position can be viewed,
     * chosen by shouldShow. It then centres the camera on the pickup point.
     */
    protected void showDriverPosition(boolean shouldShow)
    {
        App.getInstance().getGlobalVar().setDriverTracking(false);
        mapOverlays.updateStartPopup(orderLatLng);
        followDriver = false;

        if (shouldShow)
        {
            mapOverlays.showStartText(orderLatLng, getActivityContext().getString(R.string.basechatactivity_view_driver_position));
        }
        else
        {
            mapOverlays.showStartText(orderLatLng, getActivityContext().getString(R.string.basechatactivity_cant_view_driver_position));
        }
        mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(orderLatLng));
    }

    /**
     * Registered only in the polling branch of refreshAboardStatus and removed in onDestroy, so
     * outside the 30-minute window, user fixes do not reach this method.
     */
    @Override
    public void onKDLocationChanged(AMapLocation location)
    {
        userLatLng = new KDLatLng(location.getLatitude(), location.getLongitude());
        if (!hasLocation)
        {
            mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.newLatLng(userLatLng));
            hasLocation = true;
        }
        // 实时更新经纬度
        if(followDriver)
        {
            mapOverlays.updateMyLocation(userLatLng);
        }
    }

    /**
     * Saves acceptedTime and orderId, which onCreate restores before the order lookup.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putLong(KEY_ACCEPTED_TIME, acceptedTime);
        outState.putString(KEY_ORDER_ID, orderId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts the title bar refresh and a new screenshot to the handler, so they run after the
     * countdown callback returns; both are skipped when the title bar is missing.
     */
    @Override
    public void onCountdownFinish()
    {
        getHttpHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (titleBarFragment != null)
                {
                    refreshTitleBar();
                    scheduleCaptureScreenshot();
                }
            }
        });
    }

    /**
     * Always consumes the back key; it cancels only when the title bar's back button is visible.
     */
    @Override
    public boolean onKeyBackPress()
    {
        if (titleBarFragment != null && titleBarFragment.backButton != null && titleBarFragment.backButton.getVisibility() == View.VISIBLE)
        {
            notifyCancelOrder();
        }
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if(orderInfoView.onContextItemSelected(item)) return true;
        return super.onContextItemSelected(item);
    }

    /**
     * Sets the title bar from the order state. A price of 0 is treated as expired:
     * waiting-for-confirm shows the aboard action without back, and not-aboard shows back only.
     * Otherwise, waiting-for-confirm offers back only while the expire time is at least 15 minutes
     * away, measured with the server time offset. Both buttons are then pointed at onClick.
     */
    final void refreshTitleBar()
    {
        if (managingOrder != null)
        {
            boolean isExpire = managingOrder.getPrice() == 0;
            if (isExpire)
            {
                if (managingOrder.getOrderInfo() != null)
                {
                    EvaluateManager.EvaluateState state = EvaluateManager.getEvaluateState(managingOrder.getState(), 0);
                    // 待确认
                    if (state == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM)
                    {
                        titleBarFragment.backButton.setVisibility(View.GONE);
                        titleBarFragment.titleView.setText(getString(R.string.drivercoming_waitfor_driver));
                        titleBarFragment.unaboardButton.setText(getString(R.string.evaluate_aboard_activity_title));
                        titleBarFragment.unaboardButton.setVisibility(View.VISIBLE);
                    }
                    // 未上车
                    else if (state == EvaluateManager.EvaluateState.STATE_NOT_ABOARD)
                    {
                        evaluated = true;
                        titleBarFragment.titleView.setText(getString(R.string.evaluate_aboard_activity_title));
                        titleBarFragment.unaboardButton.setVisibility(View.GONE);
                        titleBarFragment.backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                EvaluateManager.EvaluateState state = EvaluateManager.getEvaluateState(managingOrder.getState(), 0);
                // 待确认
                if (state == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM)
                {
                    // Example: an expire time 20 minutes ahead leaves 1200000 ms, at least 900000,
                    // so back is offered. At 10 minutes it is hidden, and the button shows the
                    // aboard title.
                    if (managingOrder.getExpireTime() - (System.currentTimeMillis() + TimeUtils.getTimeOffset()) >= aboardWaitMillis)
                    {
                        titleBarFragment.backButton.setVisibility(View.VISIBLE);
                        titleBarFragment.titleView.setText(getString(R.string.drivercoming_waitfor_driver));
                        titleBarFragment.unaboardButton.setVisibility(View.VISIBLE);
                        titleBarFragment.unaboardButton.setOnClickListener(this);
                    }
                    else
                    {
                        titleBarFragment.backButton.setVisibility(View.GONE);
                        titleBarFragment.titleView.setText(getString(R.string.drivercoming_waitfor_driver));
                        titleBarFragment.unaboardButton.setText(getString(R.string.evaluate_aboard_activity_title));
                        titleBarFragment.unaboardButton.setVisibility(View.VISIBLE);
                    }
                }
                // 未上车
                else if (state == EvaluateManager.EvaluateState.STATE_NOT_ABOARD)
                {
                    // Marking the order evaluated here makes later near-by broadcasts return
                    // early.
                    evaluated = true;
                    titleBarFragment.titleView.setText(getString(R.string.evaluate_aboard_activity_title));
                    titleBarFragment.unaboardButton.setVisibility(View.GONE);
                    titleBarFragment.backButton.setVisibility(View.VISIBLE);
                }
            }
            titleBarFragment.backButton.setOnClickListener(this);
            titleBarFragment.unaboardButton.setOnClickListener(this);
        }
    }
}
