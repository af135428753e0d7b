package com.selnoren.taxi.passenger.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.AddressResolver;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.ad.AdSwitcher;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.HomePageAdInfo;
import com.selnoren.taxi.passenger.adapter.HomeAdAdapter;
import com.selnoren.taxi.passenger.adapter.StartPlaceAdapter;
import com.selnoren.taxi.passenger.callback.CityConfigListener;
import com.selnoren.taxi.passenger.callback.ConfigCallback;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.db.PayContract;
import com.selnoren.taxi.passenger.domain.IMKPoiInfo;
import com.mivalio.bridge.http.taxi.response.NearByTaxiInfo;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.domain.SavedDesPlace;
import com.selnoren.taxi.passenger.domain.SavedIntelligentPlace;
import com.selnoren.taxi.passenger.domain.SavedStartPlace;
import com.selnoren.taxi.passenger.domain.TaxiOverlay;
import com.selnoren.taxi.passenger.domain.UploadDes;
import com.selnoren.taxi.passenger.domain.UploadFrom;
import com.selnoren.taxi.passenger.response.AdHomePageResponse;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.response.CityConfigResponse;
import com.selnoren.taxi.passenger.response.DownloadFromToResponse;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.selnoren.taxi.passenger.response.OneClickCallTaxiResponse;
import com.selnoren.taxi.passenger.response.UserInfoLevelResponce;
import com.selnoren.taxi.passenger.response.gaode.GaodePoi;
import com.selnoren.taxi.passenger.response.gaode.GaodeReverseResponse;
import com.selnoren.taxi.passenger.response.gaode.Roadinter;
import com.selnoren.taxi.passenger.service.VoicePlayerService;
import com.selnoren.taxi.passenger.slidingmenu.SlidingMenuItem;
import com.selnoren.taxi.passenger.slidingmenu.SlidingMenuItemGroup;
import com.selnoren.taxi.passenger.tracker.EventTracker;
import com.selnoren.taxi.passenger.utils.NotificationPreferncesUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.CountdownViewCake;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.passenger.view.OneClickTaxiPanel;
import com.selnoren.taxi.passenger.view.RecordAnimImageView;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.RoundProgressBar;
import com.selnoren.taxi.passenger.view.helper.CheckShowNewHelper;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;
import com.selnoren.taxi.passenger.view.helper.OneClickCallTaxiHelper;
import com.selnoren.taxi.passenger.view.helper.OrderAddressHelper;
import com.selnoren.taxi.passenger.view.helper.SendOrderHelper;
import com.selnoren.taxi.passenger.view.helper.ShareManager;
import com.selnoren.taxi.audio.VoiceRecorder;
import com.selnoren.taxi.passenger.response.UserInfoResponse;
import com.selnoren.taxi.search.MapSearchListener;
import com.selnoren.taxi.passenger.service.imps.UpdateService;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.JsonUtil;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.ToastUtil;
import com.selnoren.taxi.view.ClickLimitButton;
import com.gardevia.android.Gardevia;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Besides driving its own screen, the class is the callback target for map searches, the ad
 * switcher, city config, the countdown, the one-tap panel, the round progress bar, the order
 * sender and the Weibo share response; most listeners it hands out are static nested classes
 * holding a reference back to it.
 */
public class PublishFromActivity extends ModulesGroup implements
        View.OnClickListener, View.OnTouchListener, MapSearchListener,
        AdSwitcher.AdListener, CityConfigListener, CountdownViewCake.OnCountdownListaner, OneClickTaxiPanel.ViewBinder,
        RoundProgressBar.IRoundProgressBarCallback, SendOrderHelper.SendOrderlistener, IWeiboHandler.Response {
    /**
     * 选点请求码
     */
    public static int REQUEST_PICK_ADDRESS = 4;

    /**
     * Delay between two turns of the ad text in dragMapSwitcher, and also the first delay after
     * startAdTextRotation shows the first text.
     */
    private static int BANNER_INTERVAL_MS = 4000;
    /**
     * Handed to recordProgressBar.startCartoom; when the bar runs out, progressTimeUp ends the
     * recording just as releasing the button would.
     */
    private static int RECORD_MAX_PROGRESS = 10;
    /**
     * With recordState at STATE_IDLE, updateRecordView shows the recording waveform and hides the
     * cancel and confirm buttons.
     */
    private static int STATE_IDLE = 1;
    /**
     * Set by stopRecord once a recording of at least 2000 ms exists; the waveform then becomes a
     * play button and the cancel and confirm buttons show.
     */
    private static int STATE_PLAYBACK = 2;
    /**
     * Panel values stored as "start_pannel" in the "default" preferences by the word and voice
     * icons; getStartPanel reads it back in initViews, falling back to the address panel.
     */
    public static int PANEL_ADDRESS = 1;
    public static int PANEL_RECORD = 2;
    // Baidu Map components
    MapController mapController;
    /**
     * Baidu-side reverse geocoder taken from App; reverseGeocode answers through onGetAddrResult
     * on this activity.
     */
    private AddressResolver geocoder;
    /**
     * The start field. Its plain tag holds the city named by the last reverse lookup, read by
     * onGetAddrResult; its tag under R.id.from holds the text it had when the keyboard opened,
     * which onLayoutChanged compares against when it closes.
     */
    EditText addressInput;
    TextSwitcher dragMapSwitcher;
    /**
     * Draws the passenger's own position from the shared locationData, which LocationReceiver
     * changes in place.
     */
    private MyLocationOverlay locationOverlay;
    private Button nextButton;
    private LinearLayout recordButtonLayout;
    private LinearLayout addressPanel;
    /**
     * Reports height changes to onLayoutChanged, which uses them to tell the keyboard opening from
     * closing.
     */
    ResizeLayout rootLayout;
    // Address history
    ListView historyList;
    private LinearLayout recordPanel;
    RelativeLayout recordView;
    private RelativeLayout topRecordView;
    private RoundProgressBar recordProgressBar;
    RecordAnimImageView recordAnim;
    private Button cancelRecordButton;
    private Button confirmRecordButton;
    /**
     * Registered in registerMessageReceiver and unregistered in onDestroy, so it lives as long as
     * the activity.
     */
    private BroadcastReceiver messageReceiver;
    private Button voiceIconButton;
    private RelativeLayout voiceIconLayout;
    TextView startPositionText;
    // City and city config
    CityConfig cityConfig;
    /**
     * Last user level reply: read from preferences in onCreate, replaced by onUserLevelResponse,
     * and read by updateVipItem, which expects it and its result to be non-null.
     */
    private UserInfoLevelResponce userInfoLevel;
    // Share Manager
    private ShareManager shareManager;
    private ClickLimitButton shareCancelButton;
    private ClickLimitButton shareWeiboButton;
    private ClickLimitButton shareWechatButton;
    private ClickLimitButton shareWechatFriendsButton;
    private ClickLimitButton shareContactsButton;
    // AD
    AdSwitcher adSwitcher;
    private RelativeLayout titleBarButtons;
    StartPlaceAdapter startPlaceAdapter;
    /**
     * Read by showWaitingOrder when waitingOrderId is empty, to open ChatWaitActivity for that
     * order.
     */
    private String pendingOrderId;
    /**
     * Registered in registerSendOrderRefusedReceiver during onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver sendOrderRefusedReceiver;
    boolean unusedFlag;
    private RelativeLayout mapContainer;
    /**
     * When the screen comes back from an order with driverFetchState at 0, a reply held here is
     * drawn again by showNearbyTaxis.
     */
    NearByTaxiResponse nearbyTaxiResponse;
    private RelativeLayout centerLayout;
    ProgressBar searchProgress;
    ImageView arrowImage;
    LinearLayout fromLocationLayout;
    // Center marker
    private ImageView centerMarker;
    private ImageView centerMarkerShadow1;
    private ImageView centerMarkerShadow2;
    private Animation markerDropAnim;
    private Animation markerShadowAnim;
    /**
     * Holds the home, work and common one-tap icons; refreshOneClickIcons sets each icon from
     * whether a place of that kind is saved.
     */
    OneClickTaxiPanel oneClickPanel;
    /**
     * Both light flags start true in onCreate; the first showAddressPanel blinks the voice light
     * and the first showRecordPanel blinks the word light, each at most once per activity.
     */
    private boolean voiceLightPending;
    private boolean wordLightPending;
    /**
     * STATE_IDLE or STATE_PLAYBACK; read by updateRecordView and by the waveform click in onClick.
     */
    private int recordState;
    // Recorder
    private VoiceRecorder voiceRecorder;
    /**
     * Path of the last kept recording: set by stopRecord, sent as "sndpath" on confirm, and
     * removed from disk and cleared by deleteRecordFile.
     */
    private String recordFilePath;
    /**
     * Start address resolved for the current map centre; a voice order is refused while it is
     * empty, and baiduReverseGeocode empties it before each Baidu lookup.
     */
    private String fillPlace;
    /**
     * Texts shown in turn by AdRotateRunnable; the first is also put in front of the server ads by
     * showHomeAds. onDestroy and AdRotateRunnable both lock on the activity when touching it.
     */
    ArrayList<String> adTexts;
    // Start point saving
    private GeoPoint startCenterPoint;
    /**
     * Last city config reply with code 0; the first position update applies it again through
     * App.applyCityConfig.
     */
    private CityConfigResponse cityConfigResponse;
    private ImageView settingButtonImage;
    private ImageView meButtonImage;
    private Button oneKeyLoginButton;
    /**
     * Last parsed home-ads reply, stored by the 50316 case of the handler.
     */
    AdHomePageResponse homeAdResponse;
    /**
     * Laid over the screen while a one-tap order counts down or goes out, so touches don't reach
     * the map or icons; hidden again by a cancelled countdown, the send result, a refusal or the
     * no-driver dialog.
     */
    InterceptTouchView sendOrderInterceptView;
    // 当次是否发送订单
    boolean orderSent;
    private HomeAdAdapter homeAdAdapter;
    private RelativeLayout adBannerLayout;
    private RelativeLayout alipayBannerLayout;
    boolean unusedFlag2;
    /**
     * Most recent position in Baidu E6 coordinates; the my-location button and the return from an
     * order move the map back to it.
     */
    private GeoPoint lastLocation;
    /**
     * Set when a saved start moves the map; the next keyboard-closed layout then leaves the
     * history list alone and clears the flag.
     */
    boolean ignoreMapChange;
    private CountdownViewCake countdownCake;
    LocationClient locationClient;
    /**
     * Passed to locationOverlay and changed field by field by LocationReceiver and
     * restoreStartPoint, each time followed by setData or a map refresh.
     */
    LocationData locationData;
    /**
     * Guards onPopupFinished so the city places are requested through it at most once.
     */
    boolean popupShown;
    private LocationReceiver locationReceiver;
    private GestureDetector gestureDetector;
    private Button myLocationButton;
    private BMapManager mapManager;
    MapView mapView;
    private RelativeLayout recordingArea = null;
    /**
     * True until the first usable position: that update centres the map, stores the coordinate
     * offset, resolves the start and requests nearby taxis whatever driverFetchState holds.
     */
    boolean firstLocate = true;
    /**
     * True when the activity was opened by an Alipay login; showWaitingOrder then waits until the
     * first position is in and locationFixed is set.
     */
    private boolean aliLoginFlag = false;
    /**
     * Read by showWaitingOrder for the Alipay launch case.
     */
    boolean locationFixed = false;
    // Location
    private BDLocation lastBdLocation = new BDLocation();
    // From address auto fill
    boolean autoFillFrom = true;
    private TextView voiceButtonText = null;
    /**
     * Height of the root layout at its first non-zero layout, stored by GlobalLayoutListener; 0
     * until then. onLayoutChanged treats a height equal to it as the keyboard being closed.
     */
    int lastZoomLevel = 0;
    // Voice Order
    private ImageView voiceLightImage = null;
    // Word Order
    private ImageView wordLightImage = null;
    // Order params
    Bundle orderParams = new Bundle();
    /**
     * Street plus house number from the last Baidu lookup, or "" when none was built;
     * onGaodeReverseResponse falls back on it when Gaode's text is empty.
     */
    private String baiduAddress = "";
    /**
     * Created once in initTaxiOverlay and refilled by showNearbyTaxis.
     */
    protected TaxiOverlay taxiOverlay = null;
    private ConfigRefreshListener cityConfigCallback = new ConfigRefreshListener();
    private boolean unusedFlag3 = false;
    /**
     * Set in onPause and cleared in onResume; position updates and POI replies are ignored while
     * it is set, and a taxi reply arriving then is dropped with driverFetchState back at 0.
     */
    private boolean paused = false;
    /**
     * Set only when onPause stopped location, so onResume restarts it; the first start comes from
     * DelayedInitRunnable instead.
     */
    private boolean locationStopped = false;
    /**
     * Set by onUserLevelResponse when the level, credit, title or counts differ; nothing in this
     * class clears it, so once set every later level reply is saved to preferences.
     */
    boolean userInfoChanged = false;
    /**
     * -1 after the marker animation, 0 for a drag or a slow fling, 1 for a medium fling and 2 for
     * a fast one; onTouch acts only on 0.
     */
    int flingDirection = -1;
    /**
     * Set by the first scroll of a drag and cleared when the map stops (MapViewListener) or when a
     * slow release posts FlingResetRunnable; only while it is set does a finished move start a new
     * start lookup.
     */
    boolean scrolledFlag = false;
    /**
     * Set once resendWaitingOrder has handed a stored waiting order to SendOrderHelper.
     */
    boolean restoredOrder = false;
    /**
     * Set by onGaodeReverseResponse when Gaode gave no text before Baidu answered, so
     * onGetAddrResult fills the field itself.
     */
    boolean waitingForBaidu = false;
    /**
     * Set when a Baidu lookup finishes with error 0, even when it built no text.
     */
    boolean baiduDone = false;
    // Waiting for order
    String waitingOrderId = "";
    /**
     * City from the last reverse lookup; added to order parameters when not empty and used for the
     * city config request after a login.
     */
    private String currentCity = "";
    /**
     * Start text and point saved by continueOrder when it has to log in first; the login result
     * under request code 6 resumes the order with them.
     */
    private String pendingFrom = "";
    private GeoPoint pendingPoint = null;
    /**
     * True once a city config request has gone out; refreshAfterLogin clears it when no city is
     * known, so the next lookup requests again.
     */
    boolean cityConfigRequested = false;
    /**
     * When false, the next reverse lookup reply only updates the city and then resets it to true
     * without touching the start text.
     */
    private boolean needAddressFill = true;
    /**
     * True when no saved start point exists at launch and cleared by the first usable position;
     * while set, continueOrder and sendOneClickOrder refuse to order.
     */
    private boolean locationFailed = false;
    long lastBackTime = 0L;
    /**
     * Receives every server reply and the local "locating" message; see PublishFromHandler.
     */
    Handler handler = new PublishFromHandler(this);
    /**
     * 0 means a nearby-taxi request may go out, 1 that one is on its way, 2 that taxis are drawn.
     * After the first position LocationReceiver only requests at 0, so after a success no further
     * request goes out until something resets it to 0.
     */
    private int driverFetchState = 0;
    /**
     * Sends the passenger's position once after a rating, on the next position update.
     */
    private OrderLocationReporter orderPointReporter = new OrderLocationReporter();
    /**
     * Registered in onStart and unregistered in onStop, so push messages are handled only while
     * the screen is visible.
     */
    private BroadcastReceiver pushReceiver = new PushMessageReceiver(this);
    // Voice
    VoicePlayerService voicePlayer = null;
    /**
     * Kept in step with the player by VoicePlayCallback; the waveform click stops playback when
     * true and plays when false.
     */
    boolean voicePlaying = false;
    /**
     * Set when the voice player service connects, cleared on disconnect or by unbindVoiceService.
     */
    boolean serviceBound = false;
    private VoicePlayerService.OnVoicePlayListsner voicePlayerCallback = new VoicePlayCallback(this);
    private ServiceConnection voiceConnection = new VoiceServiceConnection(this);
    /**
     * Set when the user taps the start field; while set, FromTextWatcher tracks typing and
     * onLayoutChanged leaves autoFillFrom alone. A layout with a height other than the first one
     * clears it.
     */
    boolean fromUserEdit = false;
    /**
     * Hides and shows the marker shadow around the drop animation started by playMarkerAnimation.
     */
    Animation.AnimationListener markerAnimListener = new MarkerAnimationListener(this);

    /**
     * Reads the map gestures that onTouch hands in: flings are graded by speed and passed to the
     * map controller, and the first scroll of a drag clears the start so it can be looked up
     * again.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The slower axis decides: under 200 on either axis is slow (0), under 300 is medium
            // (1), otherwise fast (2). Velocities 1000 and 250 give 1; 1000 and 150 give 0.
            if (Math.abs(velocityX) < 200 || Math.abs(velocityY) < 200) {
                flingDirection = 0;
            } else if (Math.abs(velocityX) < 300 || Math.abs(velocityY) < 300) {
                flingDirection = 1;
            } else {
                flingDirection = 2;
            }
            // The map controller is handed the fling here, in addition to the touch the map view
            // receives itself.
            mapView.getController().handleFling(e1, e2, velocityX, velocityY);
            LogUtil.d("fling velocityX" + velocityX);

            LogUtil.d("isMapFling" + flingDirection);

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Only the first scroll of a drag acts; scrolledFlag keeps the later scroll events of
            // the same drag from clearing again.
            if (!scrolledFlag) {
                // A start the user typed (autoFillFrom false) survives the drag; an automatic one
                // is cleared and the hint says a new address is being found.
                if (autoFillFrom) {
                    addressInput.setText(null);
                    IntelligentAddressHelper.setFillPlace(null);
                    addressInput.setHint(R.string.hint_laoding_loaction);
                }
                // The start bar hides during the drag and is shown again by MapViewListener or
                // FlingResetRunnable.
                fromLocationLayout.setVisibility(View.INVISIBLE);
                // Marks the touch as a drag, so a release without a faster fling lets onTouch
                // reset the bar.
                flingDirection = 0;
                scrolledFlag = true;

            }
            LogUtil.d("scroll distancex" + distanceX);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Used by SendOrderRefusedReceiver to close the sending dialog of the shared SendOrderHelper.
     */
    protected void hideSendOrderDialog() {
        SendOrderHelper.getInstance(this).hideDialog();
    }

    /**
     * Opening a menu item clears its "new" drawable and stores that it was seen, so the mark stays
     * off on the next check; the ad show time is recorded first.
     */
    @Override
    public void onModuleSelected(int id) {
        adSwitcher.recordShowTime();
        switch (id) {
            case R.id.oneKeyOrder:
                getLeftMenuGroup().getItem(
                        R.id.oneKeyOrder).setRightDrawableDefault();

                App.getInstance().getUserPrefs().setOneKeyOrderShown(
                        true);

                break;
            case R.id.vip:
                getRightMenuGroup().getItem(
                        R.id.vip).setRightDrawableDefault();
                App.getInstance().getUserPrefs().saveRightVipNew(
                        false);
                break;
            case R.id.points:
                getRightMenuGroup().getItem(
                        R.id.points).setRightDrawableDefault();
                App.getInstance().getUserPrefs().saveRightPointNew(
                        false);
                break;
            case R.id.recApp:
                getRightMenuGroup().getItem(
                        R.id.recApp).setRightDrawableDefault();
                App.getInstance().getUserPrefs().saveRecAppNew(
                        false);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the new height with lastZoomLevel, the first measured height. With a first height
     * of 1200, the keyboard opening to 700 takes the else branch: the history list shows, the
     * current text is stored under R.id.from and the cursor goes to the end. Back at 1200 the list
     * hides (unless a saved start was just chosen) and, if the user did not tap the field, a
     * changed non-empty text turns autoFillFrom off and an emptied one turns it on.
     */
    @Override
    public void onLayoutChanged(int w, int h, int oldw, int oldh) {

        if (lastZoomLevel == h) {
            if (!ignoreMapChange) {
                setListVisibilityDelayed(View.INVISIBLE);
            } else {
                ignoreMapChange = false;
            }
            String from = addressInput.getText().toString();
            if (!fromUserEdit) {
                if (!TextUtils.equals(from,
                        (String) addressInput.getTag(R.id.from))
                        && !TextUtils.isEmpty(from)) {
                    autoFillFrom = false;
                } else if (!TextUtils.equals(from,
                        (String) addressInput.getTag(R.id.from))
                        && TextUtils.isEmpty(from)) {
                    autoFillFrom = true;
                }
            }
        } else {
            setListVisibilityDelayed(View.VISIBLE);
            addressInput.setTag(R.id.from, addressInput.getText().toString());
            fromUserEdit = false;
            addressInput.setSelection(addressInput.getText().length());
        }
    }

    @Override
    protected void handleLogoutBroadcast(Intent intent) {
        refreshLoginState();
    }

    /**
     * Request code 5 is a plain login that refreshes account data on success; 6 also resumes the
     * order saved by continueOrder. Extras reach the login screen unchanged.
     */
    public void startLogin(Bundle extras, int requestCode) {
        Intent intent = new Intent(this, OneClickLoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Handles the Baidu reverse lookup. With error 0 it first updates the city and, when needed,
     * requests the city config; with needAddressFill false it stops there. Otherwise it builds
     * street plus trimmed house number into baiduAddress, marks Baidu done and, if Gaode already
     * came back empty, fills the start from it. Any other error leaves every flag and field as it
     * was.
     */
    @Override
    public void onGetAddrResult(MKAddrInfo result, int iError) {
        if (iError == 0) {
            if (result != null) {
                MKGeocoderAddressComponent addressComponents = result.addressComponents;
                if (addressComponents != null) {
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(addressComponents.city)) {


                        // City stored by the previous lookup, compared with App's config city to
                        // decide whether a new config request is needed.
                        String pointCity = (String) addressInput.getTag();

                        // A config request goes out the first time, or when the stored city
                        // differs from the one App's config belongs to.
                        if (!cityConfigRequested
                                || !pointCity.equals(App.getInstance().getConfigCity())) {
                            LogUtil.d("请求城市配置：百度中");
                            App.getInstance().setConfigCity(pointCity);
                            RequestManager.getInstance().requestCityConfig(
                                    App.getInstance().getUserSession().getToken(), addressComponents.city, handler);
                            cityConfigRequested = true;
                        }

                        // From here on the tag holds this lookup's city for the next comparison.
                        addressInput.setTag(addressComponents.city);
                        currentCity = addressComponents.city;
                        // A lookup made only for the city consumes the flag and returns before
                        // baiduDone is set.
                        if (!needAddressFill) {
                            needAddressFill = true;
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(addressComponents.street)) {
                        sb.append(addressComponents.street);
                        LogUtil.d("路名：" + addressComponents.street);
                    }
                    LogUtil.d("号名：" + addressComponents.streetNumber);
                    if (!TextUtils.isEmpty(addressComponents.streetNumber)) {
                        // Keeps the house number up to and including the first "号" and drops the
                        // rest; a number without "号", or starting with it, is kept whole. "12号楼"
                        // becomes "12号".
                        int index = addressComponents.streetNumber.indexOf("号");
                        if (index > 0) {
                            sb.append(addressComponents.streetNumber.substring(0, index + 1));
                        } else {
                            sb.append(addressComponents.streetNumber);
                        }
                    }
                    baiduAddress = sb.toString();// 百度返回的地址

                }
            }
            // Set even when no text was built, so Gaode's handler knows Baidu's answer is in and
            // may use an empty one.
            baiduDone = true;
            LogUtil.d("百度地图处理后的地址：" + baiduAddress);
            // Gaode already returned nothing, so this reply decides: an empty address leaves a
            // hint and the "search origin" text, any other fills the field, the bar and fillPlace.
            if (waitingForBaidu) {
                if (baiduAddress.equals("")) {
                    addressInput
                            .setHint(R.string.alert_edit_text_order_without_pos);
                    searchProgress.setVisibility(View.INVISIBLE);

                    startPositionText
                            .setText(R.string.publishfromactivty_search_origin_point);
                } else {
                    addressInput.setText(baiduAddress);

                    searchProgress.setVisibility(View.INVISIBLE);
                    startPositionText.setText(baiduAddress);
                    fillPlace = baiduAddress;
                    IntelligentAddressHelper.setFillPlace(fillPlace);
                    addressInput
                            .setSelection(addressInput.getText().length());
                    LogUtil.d("invisible在百度地图的位置执行了：" + fillPlace);
                }
            }
        }
    }

    /**
     * 详细信息
     */
    @Override
    public void onGetPoiResult(MKPoiResult result, int type,
                               int error) {
        // POI replies are only logged, and nothing at all happens while the screen is paused.
        LogUtil.d("onGetPoiResult回调");
        if (!paused) {
            if (error != -1) {
                for (MKPoiInfo poi : result.getAllPoi()) {
                    LogUtil.d("POI NAME" + poi.name);
                }
            } else {
                LogUtil.d("请求返回错误" + error);
            }
        }
    }

    /**
     * 联想搜索
     */
    @Override
    public void onGetSuggestionResult(MKSuggestionResult result,
                                      int error) {

    }

    /**
     * When the order list screen slides in, the map is hidden half a second later, as
     * onChildFinished does for the record module.
     */
    @Override
    public void onSlideStart(BaseChildActivity from) {
        super.onSlideStart(from);
        String clazzName = from.getClass().getSimpleName();
        if (RecordActivity.class.getSimpleName().equals(clazzName)) {
            handler.postDelayed(new RecordSlideRunnable(this), 500);
        }
    }

    /**
     * The -100 id marks the local text item that showHomeAds puts first; it, like any ad without a
     * link, opens nothing.
     */
    @Override
    public void onAdClicked(BaseAdInfo info) {
        if (info.getAdvid() != -100 && !TextUtils.isEmpty(info.getAdvurl())) {
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("title",
                    getString(R.string.basechatactivity_expand));
            i.putExtra("url", info.getAdvurl());
            startActivity(i);
        }
    }

    /**
     * The one-key order and record modules cover the map, so it is hidden while they are shown;
     * onModuleChanged shows it again.
     */
    @Override
    protected void onChildFinished(boolean isRealBack, int id) {
        if (id == R.id.oneKeyOrder || id == R.id.record) {
            if (mapView.getVisibility() != View.GONE) {
                mapView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On return from a child screen the ads resume, the login state is redrawn and the menus' new
     * marks are checked again; a returned "logout" extra also closes the side menus.
     */
    @Override
    protected void onChildFinishedWithExtras(boolean isPass, Bundle extras) {
        adSwitcher.scheduleRotation();
        refreshLoginState();
        if (isPass) {
            new CheckShowNewHelper(handler, 1).start();
        } else {
            updateServiceSwitches(userInfoLevel, cityConfig);
            requestUserLevel();
            new CheckShowNewHelper(handler, 0).start();
        }
        if (extras != null) {
            if (extras.getBoolean("logout")) {
                refreshLoginState();
                getSlidingMenu().showContent();
            }
        }
    }

    /**
     * Counterpart of onChildFinished: the map becomes visible again for these two modules.
     */
    @Override
    protected void onModuleChanged(int id) {
        if (id == R.id.oneKeyOrder || id == R.id.record) {
            if (mapView.getVisibility() != View.VISIBLE) {
                mapView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSlideEnd(BaseChildActivity from) {
        super.onSlideEnd(from);
    }

    /**
     * Applied 100 ms later on the list's own queue; each call posts its own runnable, so when
     * calls come close together the last one posted decides.
     */
    public void setListVisibilityDelayed(final int visibility) {
        historyList.postDelayed(new ListVisibilityRunnable(this, visibility), 100);
    }

    /**
     * Compares two positions by raw degrees; compare only ever answers near (0) or not (-1).
     */
    class LocationComparator implements Comparator {

        public int isNear(BDLocation location1, BDLocation location2) {
            double latDiff = Math.abs(location1.getLatitude()
                    - location2.getLatitude());
            double longDiff = Math.abs(location1.getLongitude()
                    - location2.getLongitude());

            // Near means both latitude and longitude differ by less than 0.00003 degrees; 0.00002
            // and 0.00001 apart is near, 0.00004 apart on either axis is not.
            if (latDiff < 0.00003 && longDiff < 0.00003) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public int compare(Object location1, Object location2) {
            return isNear((BDLocation) location1, (BDLocation) location2);
        }
    }

    /**
     * Besides hiding the keyboard, stores whether the record panel is showing, which
     * isVoiceSelected reads to reopen that panel, and stops the update service unless an APK
     * download is running.
     */
    @Override
    protected void hideSoftInput() {
        super.hideSoftInput();
        getSharedPreferences("voice-selected", MODE_PRIVATE).edit().putBoolean(
                "voice-state", recordPanel.getVisibility() == View.VISIBLE).commit();
        if (!AccountManager.getInstance().isDownloadingApk()) {
            stopService(new Intent(getApplicationContext(), UpdateService.class));
        }
    }

    /**
     * Logged in with user info: the title buttons show and the menu shows the passenger's name.
     * Logged out: a login prompt replaces the name, the menus close and the login button shows.
     * Banners, one-tap icons and the start history are rebuilt either way.
     */
    protected void refreshLoginState() {
        if (App.getInstance().getUserSession().isLogin()) {
            UserInfo info = App.getInstance().getUserInfo();
            if (info != null) {
                setTitleBarVisible(false);
                getLeftMenuGroup().getItem(
                        R.id.user).setContentValue(
                        info.getPassengerInfo().getName());
            }
        } else {
            getLeftMenuGroup().getItem(
                    R.id.user).setContentValue(
                    getString(R.string.publishfromactivty_please_login));
            getSlidingMenu().showContent();

            setTitleBarVisible(true);
        }
        updateBannerVisibility();
        // 恢复一键下单状态
        refreshOneClickIcons();

        initStartPlaceList();
    }

    /**
     * The Weibo SSO result is passed on first, whatever the request code. Then 8 returns from an
     * order screen, 1, 2 and 3 return picked home, work and common places, REQUEST_PICK_ADDRESS
     * returns a picked start, 5 a plain login and 6 a login made before an order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        shareManager.doOnWeiboSsoResult(requestCode, resultCode, data);

        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                // Back from an order the map returns to the last position, which also becomes the
                // order's start coordinates again.
                if (lastLocation != null) {
                    mapController
                            .setCenter(new GeoPoint(lastLocation
                                    .getLatitudeE6(), lastLocation
                                    .getLongitudeE6()));
                    orderParams.putDouble("lat", lastLocation.getLatitudeE6()/1E6);
                    orderParams.putDouble("lng", lastLocation.getLongitudeE6()/1e6);
                }

                // Use fetched taxis
                if (driverFetchState == 0 && nearbyTaxiResponse != null) {
                    LogUtil.d("hasGetDrivers: " + driverFetchState);
                    showNearbyTaxis(nearbyTaxiResponse);
                } else {
                    driverFetchState = 0;
                }

            } else if (resultCode == 100) { // No driver found
                showNoDriverDialog(data);
            }
        } else if (requestCode == 1) {
            // Result 10 carries either a "delete" flag or the picked place; E6 coordinates become
            // degrees, so latE6 39912345 is saved as 39.912345. The icon follows and all three
            // lists are uploaded.
            if (resultCode == 10) {
                boolean needDel = data.getBooleanExtra("delete", false);
                if (!needDel) {
                    IMKPoiInfo poi = (IMKPoiInfo) data
                            .getSerializableExtra("poi");
                    OneClickTaxiBean bean = new OneClickTaxiBean();
                    bean.setAddr(poi.address);
                    bean.setDesc(poi.name);
                    bean.setLat(poi.latE6 / 1e6);
                    bean.setLng(poi.lngE6 / 1e6);
                    OneClickCallTaxiHelper.saveHome(this, bean);
                } else {
                    OneClickCallTaxiHelper.saveHome(this, null);
                }
                oneClickPanel.initHomeIcon(!needDel);
                uploadOneClickAddresses();
            }
        } else if (requestCode == 2) {
            if (resultCode == 10) {
                boolean needDel = data.getBooleanExtra("delete", false);
                if (!needDel) {
                    IMKPoiInfo poi = (IMKPoiInfo) data
                            .getSerializableExtra("poi");
                    OneClickTaxiBean bean = new OneClickTaxiBean();
                    bean.setAddr(poi.address);
                    bean.setDesc(poi.name);
                    bean.setLat(poi.latE6 / 1e6);
                    bean.setLng(poi.lngE6 / 1e6);
                    OneClickCallTaxiHelper.saveWork(this, bean);
                } else {
                    OneClickCallTaxiHelper.saveWork(this, null);
                }
                oneClickPanel.initWorkIcon(!needDel);
                uploadOneClickAddresses();
            }
        } else if (requestCode == 3) {
            if (resultCode == 10) {
                boolean needDel = data.getBooleanExtra("delete", false);
                if (!needDel) {
                    IMKPoiInfo poi = (IMKPoiInfo) data
                            .getSerializableExtra("poi");
                    OneClickTaxiBean bean = new OneClickTaxiBean();
                    bean.setAddr(poi.address);
                    bean.setDesc(poi.name);
                    bean.setLat(poi.latE6 / 1e6);
                    bean.setLng(poi.lngE6 / 1e6);
                    OneClickCallTaxiHelper.saveCommon(this, bean);
                } else {
                    OneClickCallTaxiHelper.saveCommon(this, null);
                }
                oneClickPanel.initCommonIcon(!needDel);
                uploadOneClickAddresses();
            }
        } else if (requestCode == REQUEST_PICK_ADDRESS) {
            // A picked start moves the map there and goes straight on to the order with the
            // place's address and city.
            if (resultCode == 10) {
                IMKPoiInfo poi = (IMKPoiInfo) data.getSerializableExtra("poi");
                GeoPoint gp = new GeoPoint(poi.latE6, poi.lngE6);
                mapController.setCenter(gp);
                searchProgress.setVisibility(View.INVISIBLE);
                continueOrder(poi.address, gp, poi.city, null);
            }
        } else if (requestCode == 5) {
            // Login succ
            if (resultCode == 1) {
                // Refreshes account data and schedules the reminder alarm for this passenger.
                refreshAfterLogin();
                scheduleNotification(App.getInstance().getUserSession().getUser().getPid());
            }
        } else if (requestCode == 6) {
            // The order interrupted by the login continues with the start, point and city saved in
            // continueOrder.
            if (resultCode == 1) {
                refreshAfterLogin();
                continueOrder(pendingFrom, pendingPoint,
                        currentCity, null);
                LogUtil.d("pointor_city:" + currentCity);

                LogUtil.d("onActivityResult执行了");
            }
        }
    }

    // Event Handling
    @Override
    public void onClick(View v) {
        // Title bar, recording, menu, start bar, share sheet and unpaid-order banner clicks all
        // arrive here and are told apart by id or by view identity.
        if (v.getId() == R.id.title_left_btn2) {// 设置
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_onkeylogin) {// 登陆
            Gardevia.onEvent("LoginBtnPressed"); // Gardevia Count
            // Keeps the login button off for a second, so a double tap opens one login screen.
            DeviceUtil.disableTemporarily(v, 1000L);
            startLogin(null, 5);
        } else if (v.getId() == R.id.title_right_imgbtn) {// 登录
            Gardevia.onEvent("LoginBtnPressed"); // Gardevia Count
            startLogin(null, 5);
        }
        // 播放语音
        else if (v == recordAnim) {
            // In playback state the waveform plays or stops the recording; until the player
            // service connects voicePlayer is null and taps do nothing.
            if (recordState == STATE_PLAYBACK && voicePlayer != null) {
                if (voicePlaying) {
                    voicePlayer.stop();
                } else {
                    voicePlayer.play(recordFilePath, voicePlayerCallback);
                }
            }
        }
        // 取消录音
        else if (v == cancelRecordButton) {
            cancelRecord();
        }
        // 确认录音
        else if (v == confirmRecordButton) {

            Gardevia.onEvent("VoiceConfirmed");

            // The player is released before leaving for the order or bailing out below.
            unbindVoiceService();

            // A voice order still needs a resolved start; the toast tells a missing network apart
            // from a start that was not found.
            if (TextUtils.isEmpty(fillPlace)) {
                if (DeviceUtil.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil
                            .show(
                                    this,
                                    R.string.alert_edit_voice_order_widthout_pos);
                } else {
                    ToastUtil.show(this, R.string.alert_network_unable);
                }
                recordView.setVisibility(View.GONE);
                return;
            }

            // The destination is in the recording, so "to" carries a fixed text and the sound file
            // goes as "sndpath"; the coordinates come from the map centre, not the last position.
            orderParams.putString("from", fillPlace);
            orderParams.putString("sndpath", recordFilePath);
            orderParams.putString("to",
                    getString(R.string.publishfromactivty_listen_voice));

            // Map center
            GeoPoint mapCenter = mapView.getMapCenter();
            orderParams.putDouble("lat", mapCenter.getLatitudeE6() / 1E6);
            orderParams.putDouble("lng", mapCenter.getLongitudeE6() / 1E6);

            // Without a login the parameters stay in orderParams and login starts with code 5,
            // which does not resume this order.
            if (!App.getInstance().getUserSession().isLogin()) {
                Gardevia.onEvent("LoginForced"); // Gardevia Count
                                                 // 没有登录
                startLogin(null, 5);
            } else {
                Intent intent = new Intent(this, PublishToActivity.class);
                intent.setAction("com.selnoren.taxi.passenger.ACTION_PUBLISH_VOICE_ORDER");
                intent.putExtras(orderParams);
                recordView.setVisibility(View.GONE);
                startActivity(intent);
            }

        }
        // setting
        else if (v == settingButtonImage) {
            // Both menus need a login; they open with sliding turned off, which onDestroy turns
            // back on.
            if (App.getInstance().getUserSession().isLogin()) {
                getSlidingMenu().setSlidingEnabled(false);
                getSlidingMenu().showMenu();
            } else {
                startLogin(null, 5);
            }

        } else if (v == meButtonImage) {// member 中心
            // Opening the member menu also asks for a fresh level and takes App's city config if
            // none is held yet.
            if (App.getInstance().getUserSession().isLogin()) {
                requestUserLevel();
                if (cityConfig == null) {
                    cityConfig = App.getInstance().getCityConfig();
                }
                getSlidingMenu().setSlidingEnabled(false);
                getSlidingMenu().showSecondaryMenu();
            } else {
                startLogin(null, 5);
            }
        }


        else if (v == fromLocationLayout) {
            // The result comes back under REQUEST_PICK_ADDRESS and continues the order from the
            // picked place.
            Intent intent = new Intent(this, PickCommonAddressActivity.class);
            startActivityForResult(intent, REQUEST_PICK_ADDRESS);
            overridePendingTransition(R.anim.activity_scale_alpha_in, R.anim.activity_no_anim);
        }

        else if (v == shareWechatFriendsButton) {
            // tryClick lets only one of several quick taps through; each share closes the share
            // sheet afterwards.
            if (shareWechatFriendsButton.tryClick()) {
                shareManager.shareByWechatTimeline(false,
                        false, false);
                getSlidingMenu().hideVerticalMenu();
            }
        } else if (v == shareWechatButton) {
            if (shareWechatButton.tryClick()) {
                shareManager
                        .shareByWechatFriend(false, false);
                getSlidingMenu().hideVerticalMenu();
            }
        } else if (v == shareWeiboButton) {
            if (shareWeiboButton.tryClick()) {
                Intent intent = new Intent(
                        "com.selnoren.taxi.passenger.activity.SHARE_TELL_FRIEND");
                startActivity(intent);
                getSlidingMenu().hideVerticalMenu();
            }
        } else if (v == shareContactsButton) {
            if (shareContactsButton.tryClick()) {
                shareManager.shareByContacts(this);
                getSlidingMenu().hideVerticalMenu();
            }
        } else if (v == shareCancelButton) {
            if (shareCancelButton.tryClick()) {
                getSlidingMenu().hideVerticalMenu();
            }
        }

        else if (v == alipayBannerLayout) {
            // The banner stays off for three seconds to block repeated taps.
            v.setEnabled(false);
            v.postDelayed(new ReEnableRunnable(this, v), 3000);
            // Order row _id put in the tag by hasUnpaidAlipayOrder.
            int lastOrderId = (Integer) alipayBannerLayout.getTag();
            Uri uri = ContentUris.withAppendedId(
                    OrderDbContract.OrderColumns.CONTENT_URI, lastOrderId);
            Intent it = new Intent("com.selnoren.taxi.passenger.action.Chat", uri);
            it.putExtra("alipay_enable", true);
            startActivity(it);

            overridePendingTransition(R.anim.activity_no_anim,
                    R.anim.activity_no_anim);
            // Setting the order's alipay_flag makes hasUnpaidAlipayOrder skip it afterwards, so
            // the banner does not come back for this order; its unread count is reset as well.
            ContentValues orderValues = new ContentValues();
            orderValues.put("newmsg_count", 0);
            orderValues.put("alipay_flag", 1);
            getContentResolver().update(uri, orderValues, null, null);

        }

    }

    /**
     * 乘客点击常用地址图标的回调
     */
    @Override
	public void onClickCommon() {
        // While an order is out the icons do nothing. Logged in with a saved common place the
        // order goes out, after a countdown of type 3 when the preference asks for one; without a
        // saved place the picker opens under request code 3; without a login the login screen
        // opens.
        if (orderSent) {
            return;
        }
        if (App.getInstance().getUserSession().isLogin()) {
            if (OneClickCallTaxiHelper.getCommon(
                    this).size() > 0) {
                if (App.getInstance().getUserPrefs().needShowCountdownCake()) {
                    sendOrderInterceptView.setVisibility(View.VISIBLE);
                    countdownCake.startCountdown(3);
                } else {
                    sendCommonOrder();
                }
            } else {
                Intent intent = new Intent(this,
                        PickCommonAddressActivity.class);
                intent.setAction("com.selnoren.taxi.passenger.activity.COMMON");
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.activity_scale_alpha_in,
                        R.anim.activity_no_anim);
            }
        } else {
            startLogin(null, 5);
        }

    }

    /**
     * 乘客点击家的图标的回调
     */
    @Override
	public void onClickHome() {
        // Same flow as onClickCommon with countdown type 1 and request code 1, except that the
        // intercept view shows before the countdown check, so it also covers a direct send.
        if (orderSent) {
            return;
        }
        if (App.getInstance().getUserSession().isLogin()) {
            if (OneClickCallTaxiHelper.getHome(
                    this).size() > 0) {
                sendOrderInterceptView.setVisibility(View.VISIBLE);
                if (App.getInstance().getUserPrefs().needShowCountdownCake()) {
                    countdownCake.startCountdown(1);
                } else {
                    sendHomeOrder();
                }
            } else {
                Intent intent = new Intent(this,
                        PickCommonAddressActivity.class);
                intent.setAction("com.selnoren.taxi.passenger.activity.HOME");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.activity_scale_alpha_in,
                        R.anim.activity_no_anim);
            }
        } else {
            startLogin(null, 5);
        }

    }

    /**
     * 乘客点击公司图标的回调
     */
    @Override
	public void onClickWork() {
        // Same flow as onClickCommon with countdown type 2 and request code 2 for the work place.
        if (orderSent) {
            return;
        }
        if (App.getInstance().getUserSession().isLogin()) {
            if (OneClickCallTaxiHelper.getWork(
                    this).size() > 0) {
                if (App.getInstance().getUserPrefs().needShowCountdownCake()) {
                    sendOrderInterceptView.setVisibility(View.VISIBLE);
                    countdownCake.startCountdown(2);

                } else {
                    sendWorkOrder();
                }
            } else {
                Intent intent = new Intent(this,
                        PickCommonAddressActivity.class);
                intent.setAction("com.selnoren.taxi.passenger.activity.WORK");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.activity_scale_alpha_in,
                        R.anim.activity_no_anim);
            }
        } else {
            startLogin(null, 5);
        }

    }

    // Events
    @Override
	public void onClosed() {
        super.onClosed();
        if (App.getInstance().getUserSession().isLogin()) {
            updateServiceSwitches(userInfoLevel, cityConfig);
        }
    }

    /**
     * A cancelled countdown sends nothing, so touches are let through again.
     */
    @Override
	public void onCountdownCancle() {
        sendOrderInterceptView.setVisibility(View.GONE);

    }

    /**
     * The type comes from the icon that started the countdown: 1 home, 2 work, 3 common.
     */
    @Override
	public void onCountdownFinish(int type) {
        switch (type) {
            case 1:
                sendHomeOrder();
                break;
            case 2:
                sendWorkOrder();
                break;
            case 3:
                sendCommonOrder();
                break;

            default:
                break;
        }
        App.getInstance().getUserPrefs().showCountdownCake();

    }

    /**
     * Reads App's last location, so it has to run after App.setLocation; the places come back to
     * the handler.
     */
    final void requestCityPlaces() {
        RequestManager
                .getInstance()
                .requestCityPlaces(App.getInstance().getLastLocation().getCity(),
                        App.getInstance().getLastLocation().getLatitude(),
                        App.getInstance().getLastLocation().getLongitude(),
                        handler);

    }

    /**
     * Views are found before initMapController, which needs mapView, and the launch intent is
     * handled after the map is set up. Locating starts 1.5 s later and the ad texts 0.5 s later,
     * both posted to the handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate执行");
        App app = App.getInstance();
        app.setContext(this);
        mapManager = app.getMapManager();
        super.onCreate(savedInstanceState);

        initGardevia();

        // View Init
        cityConfig = App.getInstance().getCityConfig();
        View v = LayoutInflater.from(this).inflate(
                R.layout.sliding_map, null);
        setCenterView(v);
        // See the light flag fields; each light blinks once on the first panel shown.
        voiceLightPending = true;
        wordLightPending = true;

        // The cached level from preferences sets the menu switches before any reply arrives.
        userInfoLevel = App.getInstance().getUserPrefs().getUserLevelResponse();
        updateServiceSwitches(userInfoLevel, cityConfig);
        if (App.getInstance().getUserSession().isLogin()) {
            scheduleNotification(App.getInstance().getUserSession().getUser()
                    .getPid());
            requestUserLevel();
            checkNewVersion();
        }
        // 初始化
        initTitleBar();
        initViews();
        initDragMapSwitcher();
        registerSendOrderRefusedReceiver();
        initMapController();

        initMenuUserInfo();

        // updateVoiceOrderEntry may then switch to the record panel, from the city config or the
        // last choice.
        recordState = STATE_IDLE;
        updateVoiceOrderEntry();
        handleLaunchIntent();
        new CheckShowNewHelper(handler, 0).start();

        registerMessageReceiver();
        requestFromToHistory();
        shareCancelButton = (ClickLimitButton) findViewById(R.id.cancleVerticalMenuBtn);
        shareWeiboButton = (ClickLimitButton) findViewById(R.id.shareWeibo);
        shareWechatButton = (ClickLimitButton) findViewById(R.id.shareWechat);
        shareWechatFriendsButton = (ClickLimitButton) findViewById(R.id.shareWechatFriends);
        shareContactsButton = (ClickLimitButton) findViewById(R.id.shareContacts);

        shareManager = new ShareManager(this);
        // The Weibo response is bound here for the launch intent and in onNewIntent for later
        // ones.
        shareManager.bindWeibiResponse(getIntent(), this);
        shareCancelButton.setOnClickListener(this);
        shareWeiboButton.setOnClickListener(this);
        shareWechatButton.setOnClickListener(this);
        shareWechatFriendsButton.setOnClickListener(this);
        shareContactsButton.setOnClickListener(this);

        LogUtil.d("oncreate执行完毕");

        // DelayedInitRunnable checks isFinishing first, so a screen closed within 1.5 s never
        // starts locating.
        handler.postDelayed(new DelayedInitRunnable(this), 1500);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startAdTextRotation();
            }
        }, 500);

    }

    /**
     * The list is cleared under the activity's lock, the same one AdRotateRunnable takes, so a
     * turn in progress either finishes first or finds the list gone and stops posting.
     */
    @Override
    protected void onDestroy() {
        synchronized (this) {
            if (adTexts != null) {
                adTexts.clear();
            }
            adTexts = null;
        }
        getSlidingMenu().setSlidingEnabled(true);


        if (adSwitcher.isScrolling()) {
            adSwitcher.stopRotation();
        }
        App.getInstance().releaseResources();
        App.getInstance().setPayAlertPending(false);
        // Location, the voice service, the two receivers registered in onCreate and the map view
        // are released here; pushReceiver belongs to onStart and onStop instead.
        stopLocation(locationClient);
        unbindVoiceService();
        unregisterReceiver(messageReceiver);
        unregisterReceiver(sendOrderRefusedReceiver);
        mapView.destroy();
        AccountManager.getInstance().setActive(false);

        super.onDestroy();
    }

    /**
     * The first back press only closes the history list when it shows; repeated key events pass
     * through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (historyList.getVisibility() == View.VISIBLE) {
                historyList.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Besides the usual intent handling, "backToMap" runs handleBack and the Weibo response is
     * bound to the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);

        if (intent.getBooleanExtra("backToMap", false)) {
            handleBack();
        }
        shareManager.bindWeibiResponse(intent, this);
    }

    /**
     * The send listener is detached so order results don't reach a paused screen. Location stops
     * and locationStopped tells onResume to restart it. The map keeps running while the current
     * child screen is OneClickCallTaxiActivity; onResume follows the same rule.
     */
    @Override
    protected void onPause() {
        SendOrderHelper.getInstance(PublishFromActivity.this).setSendOrderlistener(null);
        paused = true;

        stopLocation(locationClient);
        locationStopped = true;
        if (getCurrentActivity() == null) {
            mapView.onPause();
        } else {
            if (!getCurrentActivity().getClass().getSimpleName()
                    .equals(OneClickCallTaxiActivity.class.getSimpleName())) {
                mapView.onPause();
            }
        }
        adSwitcher.recordShowTime();
        super.onPause();
    }

    /**
     * Fetches city places half a second after the icons pop up, once only and only after the first
     * position; before that, LocationReceiver asks on its own when the panel is expanded.
     */
    @Override
    public void onPopupFinished() {
        if (!popupShown && !firstLocate) {
            popupShown = true;
            handler.postDelayed(new PopupFinishRunnable(this), 500);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Location restarts only if onPause stopped it. A second after resuming, a logged-in
     * passenger's waiting order opens. Menus marked dirty elsewhere have their new marks checked
     * again, 2 for the right menu and 1 for the left.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (locationStopped) {
            locationStopped = false;
            startLocation(locationClient);
        }
        refreshLoginState();
        hideSoftInput();
        SendOrderHelper.getInstance(PublishFromActivity.this).setSendOrderlistener(this);
        handler.postDelayed(new LoginCheckRunnable(this), 1000);

        if (getCurrentActivity() == null) {
            mapView.onResume();
        } else {
            if (!getCurrentActivity().getClass().getSimpleName()
                    .equals(OneClickCallTaxiActivity.class.getSimpleName())) {
                mapView.onResume();
            }
        }

        if (App.getInstance().isRightMenuDirty()) {
            new CheckShowNewHelper(handler, 2).start();
            App.getInstance().setRightMenuDirty(false);
        }

        if (App.getInstance().isLeftMenuDirty()) {
            new CheckShowNewHelper(handler, 1).start();
            App.getInstance().setLeftMenuDirty(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Blocks further one-tap orders for two seconds; SendSuccessRunnable then clears orderSent and
     * the intercept view.
     */
    @Override
    public void onSendSuccess() {
        orderSent = true;
        handler.postDelayed(new SendSuccessRunnable(this), 2000);
    }

    /**
     * Push talk and system messages are received only between onStart and onStop. The cursor goes
     * to the end of the start text and the banners follow the login and unpaid-order state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PUSH_TALK");
        filter.addAction("PUSH_SYSTEM_MSG");
        registerReceiver(pushReceiver, filter);

        if (addressInput != null) {
            addressInput
                    .setSelection(addressInput.getText().toString().length());
        }
        updateBannerVisibility();
    }

    @Override
    public void onStartOpenMenu() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(pushReceiver);
    }

    /**
     * Every map touch passes through the gesture detector; on release after a drag or slow fling
     * (flingDirection 0), FlingResetRunnable shows the start bar again. Returning false leaves the
     * touch to the map.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (flingDirection == 0) {
                handler.postDelayed(new FlingResetRunnable(this), 0);
            }
        }

        return false;
    }

    /**
     * The progress bar ran out, so recording ends as if the button were released.
     */
    @Override
    public void progressTimeUp() {
        stopRecord();
    }

    /**
     * Reloads the city config from App; with voice orders switched off (voiceorder 0), a recording
     * on screen is cancelled before the entry is updated.
     */
    class ConfigRefreshListener implements ConfigCallback {

        @Override
        public void onConfigChanged() {
            cityConfig = App.getInstance().getCityConfig();

            if (cityConfig != null && cityConfig.getVoiceorder() == 0) {
                if (recordView.getVisibility() == View.VISIBLE) {
                    cancelRecord();
                }
                updateVoiceOrderEntry();
            } else {
                updateVoiceOrderEntry();
            }
        }

    }

    /**
     * Turns each position update into map, order and server state; does nothing while paused.
     */
    class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (paused) {
                return;
            }
            // A null reading, or one with both coordinates under 1.0 such as 0,0, is asked for
            // again at once and otherwise ignored.
            if (location == null
                    || (location.getLatitude() < 1.0 && location.getLongitude() < 1.0)) {
                locationClient.requestLocation();
                return;
            }

            LogUtil.d(location.getCity() + "纬度：" + location.getLatitude()
                    + " 经度：" + location.getLongitude());

            // GCJ-02 degrees become E6 integers by truncation, 39.9123456 giving 39912345, and are
            // then converted to Baidu coordinates for the map.
            GeoPoint gcjPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location
                    .getLongitude() * 1E6));

            GeoPoint bdPoint = CoordinateConvert.fromGcjToBaidu(gcjPoint);

            // The overlay reads locationData, so it is changed in place and set again before the
            // map redraws.
            locationData.latitude = bdPoint.getLatitudeE6() / 1E6;
            locationData.longitude = bdPoint.getLongitudeE6() / 1E6;
            locationData.accuracy = location.getRadius();
            locationData.direction = location.getDerect();
            locationOverlay.setData(locationData);
            if (mapView != null) {
                mapView.refresh();
            }

            // The first usable reading stores the location in App, reapplies the last city config,
            // may request city places, centres the map and stores the coordinate offset before
            // notifying App.
            if (firstLocate) {
                App.getInstance().setLocation(location);
                App.getInstance().applyCityConfig(cityConfigResponse, cityConfigCallback);

                if (!popupShown) {
                    if (oneClickPanel.isExpand()) {
                        requestCityPlaces();
                    }
                }
                mapController.setCenter(new GeoPoint(
                        (int) (locationData.latitude * 1E6), (int) (locationData.longitude * 1E6)));
                // Offset = GCJ minus Baidu on each axis. With GCJ latitude 39912345 and Baidu
                // 39918345 it is -6000; gaodeReverseGeocode later adds it to a Baidu point, giving
                // 39918345 - 6000 = 39912345 again.
                GeoPoint offset = new GeoPoint(gcjPoint.getLatitudeE6()
                        - bdPoint.getLatitudeE6(), gcjPoint.getLongitudeE6()
                        - bdPoint.getLongitudeE6());
                App.getInstance().setCoordinateOffset(offset);
                App.getInstance().notifyLocated();
            }

            // Same point as bdPoint, rebuilt from the degrees now in locationData.
            GeoPoint pointer = new GeoPoint((int) (locationData.latitude * 1E6), (int) (locationData.longitude * 1E6));

            lastLocation = pointer;

            if (pointer != null) {

                // Only when the launch intent asks for it is each reading uploaded with the
                // session token and user id.
                if (getIntent().getBooleanExtra("upload_position", false)) {
                    RequestManager.getInstance().uploadPosition(App.getInstance().getUserSession().getToken(),
                            App.getInstance().getUserSession().getUserId(), pointer.getLatitudeE6() / 1E6, pointer.getLongitudeE6() / 1E6);
                }

                // A rating waiting for a position report sends it with this point.
                orderPointReporter.onLocation(pointer);
                // Also saved as the start point that restoreStartPoint brings back on the next
                // launch.
                saveStartLocation(pointer.getLatitudeE6(),
                        pointer.getLongitudeE6());

                // A real reading lifts the "never located" block on orders.
                locationFailed = false;
                if (firstLocate) {
                    locateStartPoint(bdPoint);
                }

                // Requests nearby taxis and location info on the first reading or whenever
                // driverFetchState is back at 0; state 1 then stops further requests until the
                // reply or a failure sets it again.
                if (firstLocate || driverFetchState == 0) {
                    RequestManager
                            .getInstance()
                            .requestNearbyTaxis(App.getInstance().getUserSession().getToken(),
                                    pointer.getLatitudeE6() / 1E6,
                                    pointer.getLongitudeE6() / 1E6, handler);

                    RequestManager
                            .getInstance()
                            .requestLocationInfo(pointer.getLatitudeE6() / 1E6,
                                    pointer.getLongitudeE6() / 1E6, handler);

                    driverFetchState = 1;

                    firstLocate = false;
                }

                // Keeps the order's start coordinates at the latest position until a map pick or
                // an order replaces them.
                orderParams.putDouble("lat", pointer.getLatitudeE6() / 1E6);
                orderParams.putDouble("lng", pointer.getLongitudeE6() / 1E6);

                // lastBdLocation holds the last reading that moved, in GCJ degrees, starting from
                // a default BDLocation; a reading within 0.00003 degrees of it sets the scan span
                // option to 5000 ms, any other becomes the new reference.
                if (new LocationComparator().isNear(lastBdLocation, location) == 0) {
                    locationClient.getLocOption().setScanSpan(5000);
                } else {
                    lastBdLocation.setLatitude(location.getLatitude());
                    lastBdLocation.setLongitude(location.getLongitude());
                }
            }

        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Entry to a typed or picked order. Without a login the start, city and point are saved and
     * login opens with code 6, which calls this again. Then the start must be non-empty and at
     * least two characters long ("A" is refused) and a position must have been known. The
     * parameters go to PublishToActivity under request code 8, with sndPath as "resendToPlace".
     */
    private void continueOrder(String from, GeoPoint point, String city, String sndPath) {
        Gardevia.onEvent("ContinuePressed");
        if (!App.getInstance().getUserSession().isLogin()) {
            Gardevia.onEvent("LoginForced"); // Gardevia Count
            //没有登录
            pendingFrom = from;
            currentCity = city;
            pendingPoint = point;
            startLogin(null, 6);
            return;
        }
        if (TextUtils.isEmpty(from)) {
            if (DeviceUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.show(this, R.string.alert_edit_text_order_without_pos);
            } else {
                ToastUtil.show(this, R.string.alert_network_unable);
            }
            return;
        } else if (from.length() < 2) {
            ToastUtil.show(this,
                    R.string.publishfromactivty_short_origin_address);
            return;
        }

        if (locationFailed) {
            ToastUtil.show(this, R.string.never_located);
            return;
        }

        orderParams.putString("from", from);
        orderParams.putString("sndpath", "");
        orderParams.putString("fillfrom", from);
        // Map center
        orderParams.putDouble("lat", point.getLatitudeE6() / 1E6);
        orderParams.putDouble("lng", point.getLongitudeE6() / 1E6);
        // The city is left out, rather than sent empty, while no lookup has named one.
        if (!"".equals(currentCity)) {
            orderParams.putString("city", currentCity);
        }
        Intent intent = new Intent(this, PublishToActivity.class);
        intent.setAction("com.selnoren.taxi.passenger.ACTION_PUBLISH_TEXT_ORDER");
        intent.putExtras(orderParams);
        intent.putExtra("resendToPlace", sndPath);
        startActivityForResult(intent, 8);
        hideSoftInput();
        historyList.setVisibility(View.INVISIBLE);
    }

    /**
     * Logged out shows only the login button; logged in shows only the settings and member
     * buttons.
     */
    private void setTitleBarVisible(boolean showLogin) {
        if (showLogin) {
            titleBarButtons.setVisibility(View.INVISIBLE);
            oneKeyLoginButton.setVisibility(View.VISIBLE);
        } else {
            titleBarButtons.setVisibility(View.VISIBLE);
            oneKeyLoginButton.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Only a reply with code 0 and ads is shown. A local item made from the first ad text, with id
     * -100, no link and interval 5, is put in front of the server's list, and onAdClicked ignores
     * it. Returns whether rotation started.
     */
    private boolean showHomeAds(AdHomePageResponse responce) {
        if (responce != null && responce.getCode() == 0 && responce.hasAds()) {
            homeAdAdapter = new HomeAdAdapter();
            if (adTexts != null) {
                HomePageAdInfo fakeBean = new HomePageAdInfo();
                fakeBean.setAdvdesc(adTexts.get(0));
                fakeBean.setAdvid(-100);
                fakeBean.setAdvurl("");
                fakeBean.setInterval(5);
                responce.getResult().getAdvinfo()
                        .add(0, fakeBean);
            }
            homeAdAdapter.setData(responce.getResult().getAdvinfo());
            adSwitcher.setAdapter(homeAdAdapter);
            adSwitcher.startRotation();
            return true;
        } else {

            return false;
        }
    }


    /**
     * With a city config, voiceorder 0 hides the voice icon and forces the address panel, while
     * any other value shows it and reopens the record panel if it was last in use. Without a
     * config only the last use counts.
     */
    final void updateVoiceOrderEntry() {
        if (cityConfig != null) {
            if (cityConfig.getVoiceorder() != 0) {
                voiceIconLayout.setVisibility(View.VISIBLE);
                if (cityConfig.getVoiceorder() != 0 && isVoiceSelected()) {
                    showRecordPanel();
                }
            } else {
                voiceIconLayout.setVisibility(View.GONE);
                showAddressPanel();
            }
        } else if (isVoiceSelected()) {
            showRecordPanel();
        }

    }

    /**
     * PANEL_ADDRESS unless the voice icon stored PANEL_RECORD.
     */
    private int getStartPanel() {
        return getSharedPreferences("default", Context.MODE_PRIVATE).getInt("start_pannel", PANEL_ADDRESS);
    }

    /**
     * The path is cleared whether or not the file was still on disk.
     */
    private void deleteRecordFile() {
        if (!TextUtils.isEmpty(recordFilePath)) {
            File file = new File(recordFilePath);
            if (file.exists()) {
                file.delete();
            }
            recordFilePath = null;
        }
    }

    /**
     * Written by hideSoftInput from the record panel's visibility; false until then.
     */
    private boolean isVoiceSelected() {
        return getSharedPreferences("voice-selected", Context.MODE_PRIVATE).getBoolean("voice-state", false);
    }

    final void popUpOneClickIcons() {
        oneClickPanel.popUpOneByOne();
    }

    /**
     * Always returns true; the positive button starts the download through DownloadClickListener.
     */
    private boolean showUpdateDialog() {
        showConfirmDialog(getString(R.string.chatwaitactivity_back),
                getString(R.string.publishfromactivty_download_new_version) + KDPreferenceManager.getTaxiPreference().getNewVersionVer()
                , new DownloadClickListener(this));
        return true;
    }

    /**
     * Requires userInfoLevel and its result to be non-null. A passenger of ptype 4 gets the VIP
     * icon; the title always comes from the level reply.
     */
    private void updateVipItem() {
        SlidingMenuItem item = getRightMenuGroup().getItem(R.id.vip);
        if (App.getInstance().getUserInfo() != null
                && App.getInstance().getUserInfo().getPassengerInfo().getPtype() == 4) {
            item.setMidDrawableRes(R.drawable.me_ico_vip);
        } else {
            item.setMidDrawableRes(0);
        }
        item.setContentValue(userInfoLevel.getResult().getTitle());
    }

    /**
     * Resets the fling grade so a later release does not act on an old one, then drops the marker
     * and plays its shadow animation.
     */
    final void playMarkerAnimation() {
        flingDirection = -1;
        centerMarker.startAnimation(markerDropAnim);
        centerMarkerShadow2.startAnimation(markerShadowAnim);
    }

    /**
     * 监听发送订单被拒
     */
    private void registerSendOrderRefusedReceiver() {
        // A refusal clears orderSent, the intercept view and the sending dialog; see
        // SendOrderRefusedReceiver.
        sendOrderRefusedReceiver = new SendOrderRefusedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("actionSndOrderRefused");
        registerReceiver(sendOrderRefusedReceiver, filter);
    }

    /**
     * Each one-tap order uses the first saved place of its list; callers only get here after
     * finding that list non-empty.
     */
    private void sendHomeOrder() {
        OneClickTaxiBean selected = (OneClickTaxiBean) OneClickCallTaxiHelper.getHome(
                this).get(0);
        sendOneClickOrder(selected);
    }

    private void sendWorkOrder() {
        OneClickTaxiBean selected = (OneClickTaxiBean) OneClickCallTaxiHelper.getWork(
                this).get(0);
        sendOneClickOrder(selected);
    }

    private void sendCommonOrder() {
        OneClickTaxiBean selected = (OneClickTaxiBean) OneClickCallTaxiHelper.getCommon(
                this).get(0);
        sendOneClickOrder(selected);
    }

    /**
     * After a rating, the order is stored for a one-off position report; a "resend" request sends
     * orderParams again and a "calldriver" request dials the driver, both 800 ms later. Account
     * data is refreshed for every new intent.
     */
    private void handleNewIntent(Intent intent) {
        if ("com.selnoren.taxi.passenger.action.PASSENGER_COMMENTED".equals(intent.getAction())) {
            orderPointReporter.setPendingOrder(intent.getStringExtra("orderID"),
                    intent.getStringExtra("driverID"), intent.getStringExtra("passengerID"));
            if (intent.getBooleanExtra("resend", false)) {
                handler.postDelayed(new ResendRunnable(this), 800);
            }
            if (intent.getBooleanExtra("calldriver", false)) {
                String num = intent.getStringExtra("driverMob");
                handler.postDelayed(new CallDriverRunnable(this, num), 800);
            }
        }
        refreshAfterLogin();
    }

    /**
     * Does nothing for a null client; startLocation below has no such check.
     */
    private void stopLocation(LocationClient client) {
        if (client != null) {
            client.stop();
        }
    }

    /**
     * Shows the first text at once if there is one; the posted AdRotateRunnable stops by itself
     * once the list is null or empty.
     */
    final void startAdTextRotation() {
        if (adTexts != null) {
            dragMapSwitcher.setText(adTexts.get(0));
        }
        handler.postDelayed(new AdRotateRunnable(this), BANNER_INTERVAL_MS);
    }

    private void initTitleBar() {
        // Settings/Me button
        settingButtonImage = (ImageView) findViewById(R.id.settingBtn);
        settingButtonImage.setOnClickListener(this);
        meButtonImage = (ImageView) findViewById(R.id.meBtn);
        meButtonImage.setOnClickListener(this);

        // One key login
        titleBarButtons = (RelativeLayout) findViewById(R.id.rl_titlebar_btn);
        oneKeyLoginButton = (Button) findViewById(R.id.btn_onkeylogin);
        oneKeyLoginButton.setOnClickListener(this);
    }

    /**
     * Voice icon, start field and next button; the field's focus, click and text listeners drive
     * the history list and autoFillFrom.
     */
    private void initAddressPanel() {
        // Address panel
        addressPanel = (LinearLayout) findViewById(R.id.publish_from_address_pannel);
        voiceLightImage = (ImageView) findViewById(R.id.publish_from_voicelight);
        voiceIconLayout = (RelativeLayout) findViewById(R.id.rl_from_voiceicon);
        voiceIconButton = (Button) findViewById(R.id.publish_from_voiceicon);
        voiceIconButton.setOnClickListener(new VoiceIconClickListener(this));

        addressInput = (EditText) findViewById(R.id.from);
        addressInput.setHint(R.string.hint_laoding_loaction);
        addressInput.setOnFocusChangeListener(new FromFocusListener(this));
        addressInput.setOnClickListener(new FromClickListener(this));
        addressInput.addTextChangedListener(new FromTextWatcher(this));

        nextButton = (Button) findViewById(R.id.next1);
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * The record button works by touch: pressing starts recording and releasing or cancelling
     * stops it.
     */
    private void initRecordPanel() {
        // Record panel
        recordPanel = (LinearLayout) findViewById(R.id.publish_from_record_pannel);
        ((Button) findViewById(R.id.publish_from_wordicon)).setOnClickListener(new WordIconClickListener(this));

        wordLightImage = (ImageView) findViewById(R.id.publish_from_wordiconlight);
        recordButtonLayout = (LinearLayout) findViewById(R.id.publish_from_recordbtn);
        recordButtonLayout.setOnTouchListener(new RecordTouchListener(this));
        voiceButtonText = (TextView) findViewById(R.id.textview_publish_from_voice);
    }

    private void initPanels() {
        // Address and record panel
        initAddressPanel();
        initRecordPanel();
    }

    /**
     * The gesture detector grades map gestures for onTouch; the map listener, registered with
     * App's map manager, starts a lookup after drags. Only the drop animation has the listener, so
     * the shadow follows it.
     */
    private void initMap() {
        // Map
        recordingArea = (RelativeLayout) findViewById(R.id.layout_recording_area);
        gestureDetector = new GestureDetector(new GestureHandler());
        mapView = (MapView) findViewById(R.id.mapview);
        mapContainer = (RelativeLayout) findViewById(R.id.mapViewContainer);
        mapView.regMapViewListener(App.getInstance().getMapManager(), new MapViewListener(this));
        centerMarker = (ImageView) findViewById(R.id.home_center_marker);
        centerMarkerShadow1 = (ImageView) findViewById(R.id.home_center_marker_shadow1);
        centerMarkerShadow2 = (ImageView) findViewById(R.id.home_center_marker_shadow2);
        markerDropAnim = AnimationUtils.loadAnimation(this,
                R.anim.tanslan_anim);
        markerShadowAnim = AnimationUtils.loadAnimation(this,
                R.anim.shadow_anim);
        markerDropAnim.setAnimationListener(markerAnimListener);

        myLocationButton = (Button) findViewById(R.id.mylocation);
        myLocationButton.setOnClickListener(new MyLocationClickListener(this));

    }

    /**
     * The recording view starts hidden and the first panel comes from the last stored choice; the
     * root layout reports height changes to onLayoutChanged and its first full layout to
     * GlobalLayoutListener.
     */
    private void initViews() {
        initMap();
        initStartLocationBar();
        initPanels();
        initOneClickPanel();
        countdownCake = (CountdownViewCake) findViewById(R.id.mCountdownViewCake);
        countdownCake.setOnCountdownListaner(this);
        sendOrderInterceptView = (InterceptTouchView) findViewById(R.id.mSendOrderInterceptTouchView);
        rootLayout = (ResizeLayout) findViewById(R.id.publish_from_rootview);
        rootLayout.setCallback(this);

        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        rootLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        recordView = (RelativeLayout) findViewById(R.id.publish_from_recordview);
        recordView.setVisibility(View.GONE);
        topRecordView = (RelativeLayout) findViewById(R.id.publish_from_top_recordview);
        recordProgressBar = (RoundProgressBar) findViewById(R.id.roundbar);
        recordProgressBar.setProgress(0);
        recordProgressBar.setCallback(this);

        cancelRecordButton = (Button) findViewById(R.id.publish_from_cancel_record);
        confirmRecordButton = (Button) findViewById(R.id.publish_from_comfirm_record);

        recordView.setOnTouchListener(new RecordViewTouchListener(this));
        cancelRecordButton.setOnClickListener(this);
        confirmRecordButton.setOnClickListener(this);
        historyList = (ListView) findViewById(R.id.listview);
        historyList.setOnItemClickListener(new ListItemClickListener(this));
        if (getStartPanel() == PANEL_ADDRESS) {
            showAddressPanel();
        } else {
            showRecordPanel();
        }

        adSwitcher = (AdSwitcher) findViewById(R.id.adView);
        adSwitcher.setAdListener(this);
        adSwitcher.setFactory(new AdViewFactory(this));

        adBannerLayout = (RelativeLayout) findViewById(R.id.adBannerLayout);
        alipayBannerLayout = (RelativeLayout) findViewById(R.id.alipayBannerLayout);
        alipayBannerLayout.setOnClickListener(this);
    }

    private void initStartLocationBar() {// find ui view
        fromLocationLayout = (LinearLayout) findViewById(R.id.ll_from_location);
        startPositionText = (TextView) findViewById(R.id.tv_start_position);
        searchProgress = (ProgressBar) findViewById(R.id.progbar_searching);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        fromLocationLayout.setOnClickListener(this);
    }

    private void initOneClickPanel() {
        oneClickPanel = (OneClickTaxiPanel) findViewById(R.id.mOneClickTaxiPanel);
        oneClickPanel.setViewBinder(this);
    }

    final void refreshOneClickIcons() {
        if (OneClickCallTaxiHelper.getHome(
                this).size() > 0) {
            oneClickPanel.initHomeIcon(true);
        } else {
            oneClickPanel.initHomeIcon(false);
        }
        if (OneClickCallTaxiHelper.getWork(
                this).size() > 0) {
            oneClickPanel.initWorkIcon(true);
        } else {
            oneClickPanel.initWorkIcon(false);
        }
        if (OneClickCallTaxiHelper.getCommon(
                this).size() > 0) {
            oneClickPanel.initCommonIcon(true);
        } else {
            oneClickPanel.initCommonIcon(false);
        }
    }

    /**
     * The factory has to be set before setText, since the switcher's text views come from it;
     * texts slide in from the bottom and out at the top.
     */
    private void initDragMapSwitcher() {
        dragMapSwitcher = (TextSwitcher) findViewById(R.id.drag_map);
        dragMapSwitcher.setFactory(new DragMapFactory(this));
        Animation in = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_in);
        Animation out = AnimationUtils.loadAnimation(this,
                R.anim.push_top_out);
        dragMapSwitcher.setInAnimation(in);
        dragMapSwitcher.setOutAnimation(out);
        dragMapSwitcher.setText(getString(R.string.drag_map_to_select));
    }

    /**
     * Zoom 16.8 with rotation and tilt gestures off. The overlays and the location client come
     * before restoreStartPoint, which writes into the locationData created in initLocationClient.
     */
    private void initMapController() {
        geocoder = App.getInstance().getAddressResolver();
        mapView.setOnTouchListener(this);
        // 获取地图控制器
        mapController = mapView.getController();
        // 设置地图缩放级别
        mapController.setZoom(16.8f);
        mapController.setRotationGesturesEnabled(false);
        mapController.setOverlookingGesturesEnabled(false);

        // Initalizing location marker
        initTaxiOverlay();
        initLocationOverlay();
        initLocationClient();
        restoreStartPoint();
        mapView.refresh();
    }

    /**
     * Asks for GCJ-02 coordinates, which LocationReceiver converts to Baidu ones; the 1000 ms span
     * can later be raised to 5000 ms by LocationReceiver.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
        locationData = new LocationData();
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("gcj02");// 设置国测局经纬度格式:高德坐标系
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.disableCache(true);// 禁止启用缓存定位
        option.setPoiNumber(0); // 最多返回POI个数
        option.setPoiDistance(500f); // poi查询距离

        option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
        locationClient.setLocOption(option);
    }

    /**
     * Reuses an existing overlay, adds it to the map and gives it the passenger marker.
     */
    private void initLocationOverlay() {
        if (locationOverlay == null) {
            locationOverlay = new MyLocationOverlay(mapView);
        }
        locationOverlay.setData(locationData);
        mapView.getOverlays().add(locationOverlay);
        locationOverlay.setMarker(getResources().getDrawable(R.drawable.ico_map_location));
    }

    /**
     * The taxi icon's bounds use half its height. The overlay is created and added only once.
     */
    private void initTaxiOverlay() {
        Drawable drawable = getResources().getDrawable(R.drawable.ico_taxi_begin);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() / 2);
        if (taxiOverlay == null) {
            taxiOverlay = new TaxiOverlay(drawable, mapView);
            mapView.getOverlays().add(taxiOverlay);
        }
    }

    /**
     * Sends the token, device id, app version name and channel; the reply goes to the handler.
     */
    private void checkNewVersion() {
        RequestManager.getInstance()
                .checkVersion(App.getInstance().getUserSession().getToken(), DeviceUtil.getDeviceId(this),
                        getString(R.string.app_version_name), App.getInstance().getChannel(), handler);
    }

    /**
     * Sets up the analytics library with debug mode off, crash logging on and online config
     * refreshed.
     */
    private void initGardevia() {
        Gardevia.init(this);
        Gardevia.setDebugMode(false);
        Gardevia.onCrashLog();
        Gardevia.updateOnlineConfig();
    }

    private void requestFromToHistory() {
        RequestManager.getInstance().requestFromToHistory(handler);
    }

    /**
     * Fills the menu's name and, with a level held, the VIP item and points from cached data.
     */
    final void initMenuUserInfo() {
        UserInfo info = App.getInstance().getUserInfo();
        if (info != null) {
            getLeftMenuGroup().getItem(R.id.user).setContentValue(info.getPassengerInfo().getName());
        }
        if (userInfoLevel != null && userInfoLevel.getResult() != null) {
            updateVipItem();
            getRightMenuGroup().getItem(R.id.points)
                    .setContentValue(getString(R.string.publishfromactivty_scores)
                            + userInfoLevel.getResult().getCredit());
        }
        onUserLevelLoaded(userInfoLevel);
    }

    /**
     * One receiver covers app messages, name changes, driver messages, update broadcasts and
     * completed ratings.
     */
    private void registerMessageReceiver() {
        messageReceiver = new MainBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.selnoren.taxi.passenger.message");
        filter.addAction("modifyNameOK");
        filter.addAction("driverMessage");
        filter.addAction("updateBroadCast");
        filter.addAction("modifyNameOK");
        filter.addAction("com.selnoren.taxi.passenger.action.PASSENGER_COMMENTED");
        registerReceiver(messageReceiver, filter);
    }

    /**
     * An Alipay launch logs in with the extras it carries while a progress dialog shows; the reply
     * arrives in the handler as a UserInfoResponse object, which closes the dialog. Any other
     * launch resends a stored waiting order.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        aliLoginFlag = isAliLogin(intent);
        if (aliLoginFlag) {
            showProgressDialog(getString(R.string.oneclickloginactivity_login_wait));
            Bundle extras = intent.getExtras();
            RequestManager.getInstance()
                    .alipayLogin(extras.getString("app_id"), extras.getString("version"),
                            extras.getString("alipay_client_version"), extras.getString("alipay_user_id"),
                            extras.getString("auth_code"), DeviceUtil.getDeviceId(this),
                            getString(R.string.app_version_name), handler);
        } else {
            resendWaitingOrder();
        }
    }

    /**
     * Exactly one banner shows: the unpaid-order banner only for a logged-in passenger whose
     * newest order qualifies.
     */
    private void updateBannerVisibility() {
        if (App.getInstance().getUserSession().isLogin()) {
            if (hasUnpaidAlipayOrder()) {
                adBannerLayout.setVisibility(View.GONE);
                alipayBannerLayout.setVisibility(View.VISIBLE);
            } else {
                adBannerLayout.setVisibility(View.VISIBLE);
                alipayBannerLayout.setVisibility(View.GONE);
            }
        } else {
            adBannerLayout.setVisibility(View.VISIBLE);
            alipayBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 最近一单是否为待支付宝支付的订单
     */
    private boolean hasUnpaidAlipayOrder() {
        // Looks at the newest order only ("created" descending). It qualifies when it is not
        // "assist", its payment row for this passenger has pay_channel 1, its alipay_flag is still
        // 0 and its start time lies between 15 minutes ahead and 2 hours back; an order started 30
        // minutes ago gives 1,800,000 ms, inside the 7,200,000 limit. The order's _id goes into
        // the banner's tag.
        if (App.getInstance().getUserInfo() != null) {
            ContentResolver contentResolver = getContentResolver();
            Cursor orderCursor = contentResolver.query(OrderDbContract.OrderColumns.CONTENT_URI,
                    RecordActivity.ORDER_COLUMNS, null, null, "created DESC");
            if (orderCursor != null && orderCursor.moveToFirst()) {
                String orderId = orderCursor.getString(orderCursor.getColumnIndex("order_id"));
                String pid = App.getInstance().getUserInfo().getPid();
                if (!"assist".equals(orderId)) {
                    Cursor chatCursor = contentResolver.query(PayContract.CONTENT_URI,
                            BaseChatActivity.PAY_COLUMNS, "user_id=? and order_id=?", new String[]{pid, orderId},
                            null);
                    if (chatCursor != null) {
                        if (chatCursor.moveToFirst()
                                && chatCursor.getInt(chatCursor.getColumnIndex("pay_channel")) == 1
                                && orderCursor.getInt(orderCursor.getColumnIndex("alipay_flag")) == 0) {
                            long startTime = orderCursor.getLong(orderCursor.getColumnIndex("stime"));
                            long elapsed = System.currentTimeMillis() - startTime;
                            if (elapsed >= -900000L && elapsed <= 7200000L) {
                                int id = orderCursor.getInt(orderCursor.getColumnIndex("_id"));
                                alipayBannerLayout.setTag(Integer.valueOf(id));
                                chatCursor.close();
                                if (orderCursor != null && !orderCursor.isClosed()) {
                                    orderCursor.close();
                                }
                                return true;
                            }
                        }
                        chatCursor.close();
                    }
                }
            }
            if (orderCursor != null && !orderCursor.isClosed()) {
                orderCursor.close();
            }
        }
        return false;
    }

    /**
     * Prefers a waiting normal order, else a waiting reserve order. Its row fills orderParams,
     * then reltime and lasttime are overwritten with 600000 and the current time before
     * SendOrderHelper resends it. waitingOrderId stays for showWaitingOrder, and App's waiting
     * orders are cleared whether or not one was found.
     */
    private void resendWaitingOrder() {
        Uri waitingNormalOrder = App.getInstance().getOrderDao().getWaitingNormalOrder();
        if (waitingNormalOrder == null) {
            waitingNormalOrder = App.getInstance().getOrderDao().getWaitingReserveOrder();
        }
        if (waitingNormalOrder != null) {
            Cursor cursor = getContentResolver().query(waitingNormalOrder, RecordActivity.ORDER_COLUMNS, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                waitingOrderId = cursor.getString(cursor.getColumnIndex("order_id"));
                orderParams.putString("from", cursor.getString(cursor.getColumnIndex("from_loc")));
                orderParams.putString("to", cursor.getString(cursor.getColumnIndex("to_loc")));
                orderParams.putString("sndpath", cursor.getString(cursor.getColumnIndex("snd_path")));
                orderParams.putString("fillfrom", cursor.getString(cursor.getColumnIndex("from_loc")));
                orderParams.putDouble("lat", cursor.getDouble(cursor.getColumnIndex("lat")));
                orderParams.putDouble("lng", cursor.getDouble(cursor.getColumnIndex("lng")));
                // Destination coordinates are stored as text and parsed here.
                orderParams.putDouble("destlat", Double.parseDouble(cursor.getString(cursor.getColumnIndex("dest_lat"))));
                orderParams.putDouble("destlng", Double.parseDouble(cursor.getString(cursor.getColumnIndex("dest_lng"))));
                orderParams.putLong("reltime", cursor.getLong(cursor.getColumnIndex("rel_time")));
                orderParams.putLong("lasttime",
                        cursor.getLong(cursor.getColumnIndex("stime"))
                                - cursor.getLong(cursor.getColumnIndex("rel_time")));
                orderParams.putInt("car_pooling", 0);
                orderParams.putInt("ecp", 0);
                if (!"".equals(currentCity)) {
                    orderParams.putString("city", currentCity);
                }
                orderParams.putLong("reltime", 600000L);
                orderParams.putLong("lasttime", System.currentTimeMillis());
                SendOrderHelper.getInstance(this).reSendPrepareOrder(orderParams);
                restoredOrder = true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        App.getInstance().clearWaitingOrders();
    }

    /**
     * A saved 0 in either coordinate means nothing was stored: the map stays where it is and
     * ordering is blocked until a real position arrives. A stored 39912345 comes back as 39.912345
     * in locationData.
     */
    private void restoreStartPoint() {
        int lat = getSettings().getInt("start_lat", 0);
        int lng = getSettings().getInt("start_lng", 0);
        locationData.latitude = lat / 1E06;
        locationData.longitude = lng / 1E06;
        if (lat != 0 && lng != 0) {
            startCenterPoint = new GeoPoint(lat, lng);
            mapController.setCenter(startCenterPoint);
        } else {
            locationFailed = true;
        }
    }

    /**
     * The home screen's own settings: the last start point and the panel shown first.
     */
    private SharedPreferences getSettings() {
        return getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    /**
     * A normal launch opens the waiting order; an Alipay launch waits until the first position is
     * in and locationFixed is set. Without a waiting order, a pendingOrderId opens the waiting
     * screen flagged "un_discuss".
     */
    final void showWaitingOrder() {
        if (!TextUtils.isEmpty(waitingOrderId)) {
            if (!aliLoginFlag) {
                openWaitingOrder(waitingOrderId);
            } else if (!firstLocate && locationFixed) {
                openWaitingOrder(waitingOrderId);
            }
        } else if (!TextUtils.isEmpty(pendingOrderId)) {
            Intent intent = new Intent(this, ChatWaitActivity.class);
            intent.putExtra("un_discuss", true);
            intent.putExtra("oid", pendingOrderId);
            startActivity(intent);
        }
    }

    /**
     * Reloads user info, right menu marks, level, city config (or lets the next lookup request
     * it), the menu's title and points, and the home ads.
     */
    private void refreshAfterLogin() {
        RequestManager.getInstance().requestUserInfo(handler);
        new CheckShowNewHelper(handler, 2).start();
        requestUserLevel();
        if (!TextUtils.isEmpty(currentCity)) {
            RequestManager.getInstance().requestCityConfig(App.getInstance().getUserSession().getToken(), currentCity, handler);
        } else {
            cityConfigRequested = false;
        }
        if (App.getInstance().getUserInfo() != null && App.getInstance().getUserInfo().getPassengerInfo() != null) {
            getRightMenuGroup().getItem(R.id.vip).setContentValue(App.getInstance().getUserInfo().getPassengerInfo().getTitle());
            getRightMenuGroup().getItem(R.id.points)
                    .setContentValue(getString(R.string.publishfromactivty_scores)
                            + App.getInstance().getUserInfo().getPassengerInfo().getCredit());
        }
        RequestManager.getInstance().requestHomeAds(handler);
    }

    /**
     * Needs a session with a user; the reply arrives as command 10202.
     */
    private void requestUserLevel() {
        if (App.getInstance().getUserSession() != null && App.getInstance().getUserSession().getUser() != null) {
            RequestManager.getInstance().requestUserLevel(handler, App.getInstance().getUserSession().getUser().getPid());
        }
    }

    private void uploadOneClickAddresses() {
        RequestManager.getInstance()
                .uploadOneClickAddresses(OneClickCallTaxiHelper.getHome(this), OneClickCallTaxiHelper.getWork(this),
                        OneClickCallTaxiHelper.getCommon(this), handler);
    }

    /** Unbinds the voice player service if it is bound. */
    private void unbindVoiceService() {
        // serviceBound is cleared first, so a second call does not unbind again.
        if (serviceBound) {
            serviceBound = false;
            unbindService(voiceConnection);
        }
    }

    /**
     * Back to idle: the view is reset, the recording deleted, the record view hidden and the
     * player released.
     */
    private void cancelRecord() {
        recordState = STATE_IDLE;
        updateRecordView();
        deleteRecordFile();
        recordView.setVisibility(View.GONE);
        unbindVoiceService();
    }

    /**
     * Hides both recording views and shows the text panel.
     */
    final void showAddressPanel() {
        if (voiceLightPending) {
            blinkView(voiceLightImage, null);
            voiceLightPending = false;
        }
        recordView.setVisibility(View.GONE);
        recordPanel.setVisibility(View.GONE);
        addressPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing recordAnim keeps updateRecordView from showing the record view until startRecord
     * finds the waveform again, so the panel opens without it.
     */
    final void showRecordPanel() {
        recordPanel.setVisibility(View.VISIBLE);
        addressPanel.setVisibility(View.GONE);
        hideSoftInput();
        recordAnim = null;
        recordView.setVisibility(View.GONE);
        if (wordLightPending) {
            blinkView(wordLightImage, null);
            wordLightPending = false;
        }
        updateRecordView();
    }

    /**
     * A new adapter is built from the saved starts each time; list taps and the adapter's own
     * select callback both choose a place through selectStartPlace.
     */
    private void initStartPlaceList() {
        LinkedList<SavedStartPlace> localStartPlacesExs = OrderAddressHelper.getLocalStartPlacesExs(this);
        startPlaceAdapter = new StartPlaceAdapter(this, localStartPlacesExs, 1);
        startPlaceAdapter.setOnPlaceSelectListener(new StartPlaceSelectListener(this));
        historyList.setAdapter(startPlaceAdapter);
        historyList.setOnTouchListener(new ListTouchListener(this));
    }

    /**
     * Ignored while already recording. Each start resets to idle, deletes the last file, starts
     * the progress bar and waveform and creates a new recorder.
     */
    final void startRecord() {
        if (voiceRecorder == null || !voiceRecorder.isRecording()) {
            EventTracker.getInstance().track(6);
            if (recordAnim == null) {
                recordAnim = (RecordAnimImageView) findViewById(R.id.publish_from_wav);
            }
            recordState = STATE_IDLE;
            updateRecordView();
            deleteRecordFile();
            recordProgressBar.startCartoom(RECORD_MAX_PROGRESS);
            recordAnim.start();
            recordButtonLayout.setBackgroundResource(R.drawable.green_btn_new_press);
            voiceButtonText.setText(R.string.title_button_release_voice_book);
            voiceRecorder = new VoiceRecorder(this);
            voiceRecorder.setRecording(true);
            voiceRecorder.start();
        }
    }

    /**
     * A recording under 2000 ms is rejected with a toast and the record view hidden; 2000 ms or
     * more keeps its path and switches to playback. The recorder is dropped and the button
     * restored in both cases.
     */
    final void stopRecord() {
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.setRecording(false);
            boolean recorded;
            if (voiceRecorder.getDuration() >= 2000L) {
                recordFilePath = voiceRecorder.getFilePath();
                LogUtil.i("############ record file name=" + recordFilePath);
                EventTracker.getInstance().track(2);
                recorded = true;
            } else {
                ToastUtil.show(this, R.string.alert_record_too_short);
                recordView.setVisibility(View.GONE);
                recorded = false;
            }
            voiceRecorder = null;
            recordProgressBar.stopCartoom();
            if (recordAnim == null) {
                recordAnim = (RecordAnimImageView) findViewById(R.id.publish_from_wav);
            }
            if (recordAnim != null) {
                recordAnim.stop();
            }
            recordButtonLayout.setBackgroundResource(R.drawable.green_btn_new_normal);
            voiceButtonText.setText(R.string.title_button_press_voice_book);
            if (recorded) {
                recordState = STATE_PLAYBACK;
                updateRecordView();
            }
        }
    }

    /**
     * Idle: the record view takes recordingArea's size, the waveform is reset and the buttons
     * hidden. Playback: the top part keeps its current size, the record view fills the screen, the
     * waveform plays on click, both buttons show and the player service is bound. Nothing happens
     * while recordAnim is null.
     */
    private void updateRecordView() {
        if (recordState == STATE_IDLE) {
            if (recordAnim != null) {
                recordView.setVisibility(View.VISIBLE);
                recordView.setLayoutParams(recordingArea.getLayoutParams());
                recordAnim.setBackgroundResource(R.drawable.record_wav_0);
                recordAnim.setOnClickListener(null);
                cancelRecordButton.setVisibility(View.GONE);
                confirmRecordButton.setVisibility(View.GONE);
            }
        } else if (recordState == STATE_PLAYBACK && recordAnim != null) {
            topRecordView.setLayoutParams(new RelativeLayout.LayoutParams(topRecordView.getWidth(), topRecordView.getHeight()));
            recordView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            recordAnim.setBackgroundResource(R.drawable.btn_record_play);
            recordAnim.setOnClickListener(this);
            cancelRecordButton.setVisibility(View.VISIBLE);
            confirmRecordButton.setVisibility(View.VISIBLE);
            bindService(new Intent(this, VoicePlayerService.class), voiceConnection, 1);
        }
    }

    /**
     * Stored on every position update and read back by restoreStartPoint.
     */
    private void saveStartLocation(int lat, int lng) {
        getSettings().edit().putInt("start_lat", lat).putInt("start_lng", lng).commit();
    }

    /**
     * 根据检查结果更新菜单项及标题栏图标上的新消息标记
     */
    private void updateNewMarks(Message message) {
        // marks maps menu item ids to counts: -1 clears an item's mark, 0 shows the "new"
        // drawable, a positive count shows the count as text. arg1 1 is the left menu with the
        // settings icon, 2 the right menu with the member icon (VIP variants for ptype 4). Any 0
        // or positive entry switches the icon to its "new" image.
        HashMap marks = (HashMap) message.obj;
        SlidingMenuItemGroup group;
        ImageView iconView;
        int normalRes;
        int newRes;
        if (message.arg1 == 1) {
            group = getLeftMenuGroup();
            iconView = this.settingButtonImage;
            normalRes = R.drawable.ico_setting_selector;
            newRes = R.drawable.selector_setting_new;
        } else if (message.arg1 == 2) {
            group = getRightMenuGroup();
            iconView = meButtonImage;
            UserInfo info = App.getInstance().getUserInfo();
            if (info != null && info.getPassengerInfo().getPtype() == 4) {
                normalRes = R.drawable.icon_vip_me_selector;
                newRes = R.drawable.icon_vip_me_new_selector;
            } else {
                normalRes = R.drawable.ico_me_selector;
                newRes = R.drawable.selector_ico_me_new;
            }
        } else {
            newRes = 0;
            normalRes = 0;
            iconView = null;
            group = null;
        }
        boolean hasNew;
        if (group != null) {
            hasNew = false;
            for (Map.Entry entry : (Set<Map.Entry>) marks.entrySet()) {
                LogUtil.d("entry.getKey() " + entry.getKey());
                LogUtil.d("entry.getValue() " + entry.getValue());
                if (((Integer) entry.getValue()).intValue() == -1) {
                    group.getItem((Integer) entry.getKey()).setRightDrawableDefault();
                    // The About item gets a click listener while it carries a new mark and loses
                    // it when the mark is cleared.
                    if (((Integer) entry.getKey()).intValue() == R.id.about) {
                        unregisterPage(R.id.about);
                    }
                    continue;
                }
                if (((Integer) entry.getValue()).intValue() == 0) {
                    group.getItem((Integer) entry.getKey())
                            .setRightDrawableRes(R.drawable.me_ico_new);
                    if (((Integer) entry.getKey()).intValue() == R.id.about) {
                        registerPageListener(R.id.about, new UpdateClickListener());
                    }
                    hasNew = true;
                    continue;
                }
                if (((Integer) entry.getValue()).intValue() > 0) {
                    group.getItem((Integer) entry.getKey())
                            .setRightDrawableRes(R.drawable.me_icon_noice);
                    group.getItem((Integer) entry.getKey()).setRightText("" + entry.getValue());
                    hasNew = true;
                }
            }
        } else {
            hasNew = false;
        }
        if (hasNew) {
            iconView.setImageResource(newRes);
        } else {
            iconView.setImageResource(normalRes);
        }
    }

    /**
     * Fades from 0.1 to 1.0 over a second and back, four passes in all (one run plus three
     * reversed repeats), keeping the last frame; the callback, if any, runs at the end.
     */
    private void blinkView(ImageView view, AnimationEndCallback callback) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
            animation.setDuration(1000L);
            animation.setRepeatCount(3);
            animation.setRepeatMode(2);
            animation.setFillAfter(true);
            animation.setAnimationListener(new BlinkAnimationListener(this, view, callback));
            view.startAnimation(animation);
        }
    }

    private void startLocation(LocationClient client) {
        client.start();
    }

    /**
     * Message 4 shows "locating" first. A saved place near the point fills the start at once;
     * otherwise the Gaode and Baidu lookups both go out with address filling on.
     */
    private void locateStartPoint(GeoPoint point) {
        handler.obtainMessage(4).sendToTarget();
        if (point != null) {
            SavedIntelligentPlace savedIntelligentPlace = IntelligentAddressHelper.getSavedIntelligentPlace(this,
                    point.getLatitudeE6() / 1E06, point.getLongitudeE6() / 1E06);
            if (savedIntelligentPlace != null) {
                fillPlace = savedIntelligentPlace.getSavedStartPlace().getFillplace();
                IntelligentAddressHelper.setFillPlace(fillPlace);
                addressInput.setSelection(addressInput.getText().length());
                searchProgress.setVisibility(View.INVISIBLE);
                startPositionText.setText(fillPlace);
                addressInput.setText(fillPlace);
            } else {
                gaodeReverseGeocode(point, true, handler);
                baiduReverseGeocode(point, true);
            }
        }
    }

    /**
     * fillPlace stays empty until a lookup result fills it again.
     */
    private void baiduReverseGeocode(GeoPoint point, boolean needAddressFill) {
        this.needAddressFill = needAddressFill;
        fillPlace = null;
        geocoder.reverseGeocode(point, this);
    }

    /**
     * The point is in Baidu coordinates; adding App's stored offset gives GCJ-02 for Gaode. With
     * offset -6000, a Baidu latitude of 39918345 becomes 39912345 and is sent as 39.912345.
     */
    private void gaodeReverseGeocode(GeoPoint point, boolean needAddressFill, Handler handler) {
        this.needAddressFill = needAddressFill;
        GeoPoint offset = App.getInstance().getCoordinateOffset();
        int latitudeE6 = point.getLatitudeE6() + offset.getLatitudeE6();
        int longitudeE6 = point.getLongitudeE6();
        int gcjLongitudeE6 = offset.getLongitudeE6() + longitudeE6;
        GeoPoint gcjPoint = new GeoPoint(latitudeE6, gcjLongitudeE6);
        double latitude = gcjPoint.getLatitudeE6() / 1E06;
        double longitude = gcjPoint.getLongitudeE6() / 1E06;
        RequestManager.getInstance().gaodeReverseGeocode(latitude, longitude, handler);
    }

    /**
     * The static methods below forward to private methods with the activity as first argument, for
     * callers outside this class body.
     */
    static void access$4100(PublishFromActivity activity, Intent intent) {
        activity.handleNewIntent(intent);
    }

    static void access$4200(PublishFromActivity activity, Message message) {
        activity.updateNewMarks(message);
    }

    static void access$4300(PublishFromActivity activity, LocationClient client) {
        activity.startLocation(client);
    }

    static void access$4400(PublishFromActivity activity, GeoPoint point) {
        activity.locateStartPoint(point);
    }

    static void access$4500(PublishFromActivity activity, GeoPoint point, boolean needAddressFill) {
        activity.baiduReverseGeocode(point, needAddressFill);
    }

    static void access$4600(PublishFromActivity activity, GeoPoint point, boolean needAddressFill, Handler handler) {
        activity.gaodeReverseGeocode(point, needAddressFill, handler);
    }

    static void access$4900(PublishFromActivity activity, CityConfigResponse response) {
        activity.onCityConfigResponse(response);
    }

    static void access$5000(PublishFromActivity activity, DownloadFromToResponse response) {
        activity.onFromToResponse(response);
    }

    static void access$5200(PublishFromActivity activity, OneClickCallTaxiResponse response) {
        activity.onOneClickAddressResponse(response);
    }

    static void access$5300(PublishFromActivity activity, GaodeReverseResponse response) {
        activity.onGaodeReverseResponse(response);
    }

    static void access$5500(PublishFromActivity activity, UserInfoResponse response) {
        activity.onAlipayLoginResponse(response);
    }

    static void access$5600(PublishFromActivity activity, String orderId) {
        activity.openWaitingOrder(orderId);
    }

    static void access$5700(PublishFromActivity activity, String from, GeoPoint point, String city, String sndPath) {
        activity.continueOrder(from, point, city, sndPath);
    }

    static void access$6400(PublishFromActivity activity, NearByTaxiResponse response) {
        activity.showNearbyTaxis(response);
    }

    static void access$6500(PublishFromActivity activity, String json) {
        activity.onUserLevelResponse(json);
    }

    static boolean access$6700(PublishFromActivity activity, AdHomePageResponse response) {
        return activity.showHomeAds(response);
    }

    static void access$7000(PublishFromActivity activity, String json) {
        activity.onUserInfoResponse(json);
    }

    /**
     * Hides the intercept view half a second later whatever happens. The order needs a start text,
     * a map centre and a known position; it goes from the map centre to the saved place with
     * reltime 300000 and lasttime now, through SendOrderHelper.
     */
    private void sendOneClickOrder(OneClickTaxiBean bean) {
        if (!orderSent) {
            handler.postDelayed(new OneClickOrderRunnable(this), 500L);
            String from = addressInput.getText().toString();
            GeoPoint mapCenter = mapView.getMapCenter();
            if (TextUtils.isEmpty(from)) {
                ToastUtil.show(this, R.string.alert_edit_text_order_without_pos);
            } else if (mapCenter == null) {
                ToastUtil.show(this, R.string.publishfromactivty_locating);
            } else if (locationFailed) {
                ToastUtil.show(this, R.string.never_located);
            } else {
                orderParams.putString("from", from);
                orderParams.putString("to", bean.getAddr());
                orderParams.putString("sndpath", "");
                orderParams.putString("fillfrom", from);
                orderParams.putDouble("lat", mapCenter.getLatitudeE6() / 1E06);
                orderParams.putDouble("lng", mapCenter.getLongitudeE6() / 1E06);
                orderParams.putDouble("destlat", bean.getLat());
                orderParams.putDouble("destlng", bean.getLng());
                orderParams.putInt("car_pooling", 0);
                orderParams.putInt("ecp", 0);
                if (!"".equals(currentCity)) {
                    orderParams.putString("city", currentCity);
                }
                orderParams.putLong("reltime", 300000L);
                orderParams.putLong("lasttime", System.currentTimeMillis());
                SendOrderHelper.getInstance(this).sendOrder(orderParams);
            }
        }
    }

    /**
     * Only code 0 replies count; the menus are refreshed from the new config unless a menu is
     * open.
     */
    private void onCityConfigResponse(CityConfigResponse response) {
        if (response != null && response.getCode() == 0) {
            this.cityConfigResponse = response;
            App.getInstance().applyCityConfig(response, cityConfigCallback);
            if (!getSlidingMenu().isMenuShowing() && userInfoLevel != null && App.getInstance().getCityConfig() != null) {
                updateServiceSwitches(userInfoLevel, App.getInstance().getCityConfig());
            }
        }
    }

    /**
     * Both lists are written in reverse, last entry first, each start keeping its position in the
     * reply as id: three starts are saved with ids 2, 1, 0. A destination pin of 1 becomes true.
     * The history list is rebuilt even after a failed reply.
     */
    private void onFromToResponse(DownloadFromToResponse response) {
        if (response != null && response.getCode() == 0) {
            LinkedList<UploadFrom> fromarray = response.getResult().getFromarray();
            if (fromarray != null && fromarray.size() > 0) {
                LinkedList list = new LinkedList<>();
                for (int i = fromarray.size() - 1; i >= 0; i--) {
                    UploadFrom from = fromarray.get(i);
                    SavedStartPlace place = new SavedStartPlace();
                    place.setFillplace(from.getAddr());
                    place.setPlace(from.getAddr());
                    place.setLat(from.getLat());
                    place.setLng(from.getLng());
                    place.setPin(from.getPin());
                    place.setId(i);
                    list.add(JsonUtil.toJson(place));
                }
                OrderAddressHelper.saveUploadStartExs(this, JsonUtil.toJson(list));
            }
            LinkedList<UploadDes> toarray = response.getResult().getToarray();
            if (toarray != null && toarray.size() > 0) {
                LinkedList list = new LinkedList<>();
                for (int i = toarray.size() - 1; i >= 0; i--) {
                    UploadDes des = toarray.get(i);
                    SavedDesPlace place = new SavedDesPlace();
                    place.setPlace(des.getAddr());
                    place.setPin(des.getPin() == 1);
                    place.setKind(3);
                    list.add(JsonUtil.toJson(place));
                }
                OrderAddressHelper.saveUploadDesExs(this, JsonUtil.toJson(list));
            }
        }
        initStartPlaceList();
    }

    /**
     * null or code -200, a paused screen, or any code other than 0 sets the state back to 0. Code
     * 0 with a result redraws the taxis unless they are already drawn (state 2), then sets state 2
     * and refreshes the map.
     */
    private void showNearbyTaxis(NearByTaxiResponse response) {
        if (response != null && response.getCode() != -200) {
            if (paused) {
                driverFetchState = 0;
            } else if (response.getCode() == 0) {
                if (response.getResult() != null && mapView != null && mapView.getOverlays() != null) {
                    if (driverFetchState != 2) {
                        this.taxiOverlay.removeAll();
                        for (int i = 0; i < response.getResult().getDripos().size(); i++) {
                            double lat = ((NearByTaxiInfo) response.getResult().getDripos().get(i)).getLat();
                            double lng = ((NearByTaxiInfo) response.getResult().getDripos().get(i)).getLng();
                            GeoPoint point = new GeoPoint((int) (lat * 1E06), (int) (lng * 1E06));
                            OverlayItem item = new OverlayItem(point, "p1", "");
                            this.taxiOverlay.addItem(item);
                        }
                    }
                    driverFetchState = 2;
                    LogUtil.d("hasGetDrivers:" + driverFetchState);
                    mapView.refresh();
                }
            } else {
                driverFetchState = 0;
            }
        } else {
            driverFetchState = 0;
        }
    }

    /**
     * Only non-empty lists replace the saved ones; the icons are refreshed either way.
     */
    private void onOneClickAddressResponse(OneClickCallTaxiResponse response) {
        if (response != null && response.getCode() == 0) {
            LinkedList<OneClickTaxiBean> homecfg = response.getResult().getHomecfg();
            if (homecfg != null && homecfg.size() > 0) {
                OneClickCallTaxiHelper.saveHomes(this, homecfg);
            }
            LinkedList<OneClickTaxiBean> workarray = response.getResult().getWorkarray();
            if (workarray != null && workarray.size() > 0) {
                OneClickCallTaxiHelper.saveWorks(this, workarray);
            }
            LinkedList<OneClickTaxiBean> freqarray = response.getResult().getFreqarray();
            if (freqarray != null && freqarray.size() > 0) {
                OneClickCallTaxiHelper.saveCommons(this, freqarray);
            }
        }
        refreshOneClickIcons();
    }

    private void onUserLevelLoaded(UserInfoLevelResponce responce) {}

    /**
     * Activation code and recommended apps show unless the config turns them off with 0. The VIP
     * item and points follow the level reply only when a config is present.
     */
    private void updateServiceSwitches(UserInfoLevelResponce responce, CityConfig config) {
        if (config != null) {
            if (config.getActivecode() == 0) {
                getRightMenuGroup().getItem(R.id.activationCode).setVisibility(View.GONE);
            } else {
                getRightMenuGroup().getItem(R.id.activationCode).setVisibility(View.VISIBLE);
            }
            if (config.getRecapp() == 0) {
                getRightMenuGroup().getItem(R.id.recApp).setVisibility(View.GONE);
            } else {
                getRightMenuGroup().getItem(R.id.recApp).setVisibility(View.VISIBLE);
            }
            if (responce != null && responce.getResult() != null) {
                updateVipItem();
                getRightMenuGroup().getItem(R.id.points)
                        .setContentValue(getString(R.string.publishfromactivty_scores)
                                + responce.getResult().getCredit());
            }
        }
    }

    /**
     * Builds a start from Gaode's reply: street, then a short place name, then the nearest
     * crossing. The city (or the province when the city is empty) updates the tag and may request
     * a config; with needAddressFill false nothing else happens.
     */
    private void onGaodeReverseResponse(GaodeReverseResponse response) {
        StringBuilder builder = new StringBuilder();
        String street = "";
        String streetNumber = "";
        if (response != null) {
            if ("1".equals(response.getStatus())) {
                if (response.getRegeocode() != null) {
                    if (response.getRegeocode().getAddressComponent() != null) {
                        String city = response.getRegeocode().getAddressComponent().getCity();
                        if (TextUtils.isEmpty(city)) {
                            city = response.getRegeocode().getAddressComponent().getProvince();
                        }
                        if (!TextUtils.isEmpty(city)) {
                            if (!cityConfigRequested || !city.equals(App.getInstance().getConfigCity())) {
                                LogUtil.d("请求城市配置：高德中");
                                App.getInstance().setConfigCity(city);
                                RequestManager.getInstance().requestCityConfig(
                                        App.getInstance().getUserSession().getToken(), city, handler);
                                cityConfigRequested = true;
                            }
                            addressInput.setTag(city);
                        }
                        currentCity = city;
                        if (!needAddressFill) {
                            needAddressFill = true;
                            return;
                        }
                        // The number gets "号" appended and is used only when the neighbourhood or
                        // POI name is missing or longer than 10 characters.
                        if (response.getRegeocode().getAddressComponent().getStreetNumber() != null) {
                            street = response.getRegeocode().getAddressComponent().getStreetNumber().getStreet();
                            builder.append(street);
                            String number = response.getRegeocode().getAddressComponent().getStreetNumber().getNumber();
                            if (!"".equals(number)) {
                                streetNumber = number + "号";
                            }
                        }
                        // First choice is the neighbourhood name, then the first POI name, each
                        // only at 10 characters or fewer; otherwise the house number. Street "Ring
                        // Rd", no neighbourhood and POI "Park" give "Ring RdPark".
                        if (response.getRegeocode().getAddressComponent().getNeighborhood() != null
                                && !response.getRegeocode().getAddressComponent().getNeighborhood().getName().equals("")) {
                            String name = response.getRegeocode().getAddressComponent().getNeighborhood().getName();
                            if (name.length() <= 10) {
                                builder.append(name);
                            } else {
                                builder.append(streetNumber);
                            }
                        } else if (response.getRegeocode().getPois() != null
                                && response.getRegeocode().getPois().size() != 0) {
                            if (response.getRegeocode().getPois().get(0) != null) {
                                if (((GaodePoi) response.getRegeocode().getPois().get(0)).getName().length() <= 10) {
                                    builder.append(((GaodePoi) response.getRegeocode().getPois().get(0)).getName());
                                } else {
                                    builder.append(streetNumber);
                                }
                            }
                        } else {
                            builder.append(streetNumber);
                        }
                    }
                    // The first crossing adds a comma and its first road when that differs from
                    // the street, else its second road; a non-empty direction adds itself and "面".
                    // With crossing "West St" and direction "N", "Ring RdPark" becomes "Ring
                    // RdPark,West StN面".
                    if (response.getRegeocode().getRoadinters() != null
                            && response.getRegeocode().getRoadinters().size() != 0
                            && response.getRegeocode().getRoadinters().get(0) != null) {
                        String firstName = ((Roadinter) response.getRegeocode().getRoadinters().get(0)).getFirst_name();
                        if (!firstName.equals("")) {
                            if (!firstName.equals(street)) {
                                builder.append(",");
                                builder.append(firstName);
                            } else {
                                String secondName = ((Roadinter) response.getRegeocode().getRoadinters().get(0))
                                        .getSecond_name();
                                if (!"".equals(secondName)) {
                                    builder.append(",");
                                    builder.append(secondName);
                                }
                            }
                        }
                        if (!"".equals(((Roadinter) response.getRegeocode().getRoadinters().get(0)).getDirection())) {
                            builder.append(((Roadinter) response.getRegeocode().getRoadinters().get(0)).getDirection());
                            builder.append("面");
                        }
                    }
                }
            } else {
                // A status other than "1" leaves the text empty, so the fallback below decides.
                addressInput.setHint("请输入起点");
            }
        }
        // With no text: if Baidu already answered, its address (or the empty-result hint) is used;
        // if not, waitingForBaidu lets onGetAddrResult fill the field when it comes. With text,
        // Gaode's result fills everything.
        if (builder.length() == 0) {
            if (baiduDone) {
                LogUtil.d("高德为空，百度先回来");
                if (!baiduAddress.equals("")) {
                    LogUtil.d("高德为空，百度先回来，百度不为空");
                    addressInput.setText(baiduAddress);
                    searchProgress.setVisibility(View.INVISIBLE);
                    startPositionText.setText(baiduAddress);
                    fillPlace = baiduAddress;
                    IntelligentAddressHelper.setFillPlace(fillPlace);
                    addressInput.setSelection(addressInput.getText().length());
                    LogUtil.d("高德地图处理后的最终结果地址：" + builder.toString());
                } else {
                    LogUtil.d("高德为空，百度先回来，百度为空");
                    addressInput.setHint(R.string.alert_edit_text_order_without_pos);
                    searchProgress.setVisibility(View.INVISIBLE);
                    startPositionText.setText(R.string.publishfromactivty_search_origin_point);
                }
            } else if (!baiduDone) {
                LogUtil.d("高德为空，百度后回来");
                waitingForBaidu = true;
            }
        } else {
            LogUtil.d("高德不为空");
            addressInput.setText(builder.toString());
            startPositionText.setText(builder.toString());
            fillPlace = builder.toString();
            IntelligentAddressHelper.setFillPlace(fillPlace);
            addressInput.setSelection(addressInput.getText().length());
            searchProgress.setVisibility(View.INVISIBLE);
            LogUtil.d("高德地图处理后的最终结果地址：" + builder.toString());
        }
    }

    /**
     * Already logged in: a waiting order is resent and the Alipay account is taken only when its
     * mobile matches the session's. Not logged in and the reply has no mobile: the login screen
     * opens with the Alipay name. Otherwise the Alipay account becomes the login.
     */
    private void onAlipayLoginResponse(UserInfoResponse response) {
        boolean loggedIn = App.getInstance().getUserSession().isLogin();
        String mob = response.getUserInfo().getPassengerInfo().getMob();
        if (loggedIn) {
            resendWaitingOrder();
            String mobile = App.getInstance().getUserSession().getMobile();
            if (!TextUtils.isEmpty(mobile) && mobile.equals(mob)) {
                saveLoginInfo(response);
                refreshLoginState();
                App.getInstance().syncAccountState();
                App.getInstance().onLoginFinished();
            }
        } else if (TextUtils.isEmpty(mob)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("aliOpposoteLoginFlag", true);
            bundle.putString("aliOpposoteLoginName", response.getUserInfo().getPassengerInfo().getName());
            startLogin(bundle, 5);
        } else {
            saveLoginInfo(response);
            refreshLoginState();
            App.getInstance().onLoginFinished();
        }
    }

    /**
     * Stores the account and user info and clears the session's login code.
     */
    private void saveLoginInfo(UserInfoResponse response) {
        App.getInstance().saveAccount(response.getUserInfo().getPid(), response.getUserInfo().getIdx(),
                response.getUserInfo().getToken(), response.getUserInfo().getPassengerInfo().getMob());
        App.getInstance().setUserInfo(response.getUserInfo());
        App.getInstance().getUserSession().setLoginCode(null);
    }

    /**
     * Posted with no delay, so the waiting screen opens after the message being handled.
     */
    private void openWaitingOrder(String orderId) {
        handler.postDelayed(new OpenWaitingOrderRunnable(this, orderId), 0L);
    }

    /**
     * With a level held, the new one is compared field by field: a newer level or credit timestamp
     * sets App's change flags and any difference sets userInfoChanged; the reply replaces the old
     * one, is stored when changed, and the right menu's marks and VIP item update. With none held,
     * the reply is taken as is, both level flags set and the switches updated unless a menu is
     * open.
     */
    private void onUserLevelResponse(String json) {
        UserInfoLevelResponce responce = JsonUtil.fromJson(json, UserInfoLevelResponce.class);
        if (userInfoLevel != null && userInfoLevel.getResult() != null) {
            UserInfo info = App.getInstance().getUserInfo();
            if (info != null && responce != null && responce.getResult() != null) {
                info.getPassengerInfo().setPtype(responce.getResult().getPtype());
                App.getInstance().setUserInfo(info);
            }
            if (responce != null && responce.getResult() != null) {
                if (responce.getResult().getLevelts() > userInfoLevel.getResult().getLevelts()) {
                    App.getInstance().setLevelChanged(true);
                    userInfoChanged = true;
                }
                if (responce.getResult().getCreditts() > userInfoLevel.getResult().getCreditts()) {
                    App.getInstance().getUserPrefs().setCreditChanged(true);
                    userInfoChanged = true;
                }
                if (!responce.getResult().getTitle().equals(userInfoLevel.getResult().getTitle())) {
                    userInfoChanged = true;
                }
                if (responce.getResult().getTaxicount() != userInfoLevel.getResult().getTaxicount()) {
                    userInfoChanged = true;
                }
                if (responce.getResult().getCredit() != userInfoLevel.getResult().getCredit()) {
                    userInfoChanged = true;
                }
                userInfoLevel = responce;
            }
            if (userInfoChanged) {
                App.getInstance().getUserPrefs().saveUserInfoJson(json);
                App.getInstance().getUserPrefs().setLevel(userInfoLevel.getResult().getTitle(),
                        Long.valueOf(userInfoLevel.getResult().getLevelts()));
            }
            new CheckShowNewHelper(handler, 2).start();
            updateVipItem();
        } else if (responce != null && responce.getResult() != null) {
            App.getInstance().setLevelFlags(true, true);
            userInfoLevel = responce;
            App.getInstance().getUserPrefs().saveUserInfoJson(json);
            if (!getSlidingMenu().isMenuShowing()) {
                updateServiceSwitches(userInfoLevel, cityConfig);
            }
        }
    }

    private boolean isAliLogin(Intent intent) {
        return intent.getBooleanExtra("aliOpposoteLoginFlag", false);
    }

    /**
     * Order type 0 offers cancelling or republishing the same order; any other type only explains
     * and closes.
     */
    private void showNoDriverDialog(Intent intent) {
        int orderType = intent.getIntExtra("orderType", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.publishfromactivty_no_available_drivers);
        builder.setMessage(orderType == 0
                ? getString(R.string.publishfromactivty_republish_taxi_info)
                : getString(R.string.chatwaitactivity_long_short_tips_e));
        if (orderType != 0) {
            builder.setPositiveButton(R.string.publishfromactivty_knowed, null);
        } else {
            builder.setPositiveButton(R.string.Cancel, new NoDriverCancelListener(this));
            builder.setNegativeButton(R.string.publishfromactivty_republish, new RepublishClickListener(this));
        }
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Stores the user info; a pay state of 0 or 3 raises the pay alert.
     */
    private void onUserInfoResponse(String json) {
        UserInfoResponse response = JsonUtil.fromJson(json, UserInfoResponse.class);
        if (response != null) {
            UserInfo userInfo = response.getUserInfo();
            if (userInfo != null) {
                App.getInstance().setUserInfo(userInfo);
                if (userInfo.getPassengerInfo() != null && userInfo.getPassengerInfo().getPayinfo() != null) {
                    int state = userInfo.getPassengerInfo().getPayinfo().getState();
                    if (state == 0 || state == 3) {
                        App.getInstance().setPayAlertPending(true);
                        App.getInstance().showPayAlert();
                    }
                }
            }
        }
    }

    /**
     * 设置消息提醒的定时广播
     */
    private void scheduleNotification(String passengerId) {
        // The alarm hour is the process id mod 5 plus 1, so 1 to 5 o'clock; pid 12347 gives 3.
        // Within a day of the last reminder it is set for tomorrow at that hour, otherwise for
        // today's. The same request code and FLAG_UPDATE_CURRENT make each call replace the
        // earlier alarm.
        Calendar calendar = Calendar.getInstance();
        long lastNotifyTime = NotificationPreferncesUtils.getTime(passengerId);
        if (System.currentTimeMillis() - lastNotifyTime < 86400000L) {
            calendar.setTime(new Date(System.currentTimeMillis() + 86400000L));
            calendar.set(Calendar.HOUR_OF_DAY, android.os.Process.myPid() % 5 + 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, android.os.Process.myPid() % 5 + 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        Intent intent = new Intent("com.selnoren.taxi.passenger.action.NOTIFICATE_MESSAGE");
        intent.putExtra("passenger-id", passengerId);
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
    }

    /**
     * Called by BlinkAnimationListener when a blink ends.
     */
    interface AnimationEndCallback {
        void onAnimationEnd();
    }

    /**
     * A click on About opens the update dialog, or a toast while an APK downloads; further clicks
     * are ignored for one second.
     */
    class UpdateClickListener implements ModulesGroup.PageListener {
        boolean enabled = true;

        @Override
        public void onIdSelected(int id) {
            if (enabled) {
                if (AccountManager.getInstance().isDownloadingApk()) {
                    ToastUtil.show(PublishFromActivity.this,
                            R.string.publishfromactivty_downloading_apk);
                } else {
                    PublishFromActivity.this.showUpdateDialog();
                }
                enabled = false;
                PublishFromActivity.this.handler.postDelayed(new UpdateClickResetRunnable(this), 1000L);
            }
        }
    }

    /**
     * 评价后在下次定位时上报乘客位置
     */
    class OrderLocationReporter {
        /**
         * True from setPendingOrder until the next position has been reported.
         */
        private boolean pending = false;
        private GeoPoint point = null;
        private String orderId = null;
        private String driverId = null;
        private String passengerId = null;

        /**
         * Needs point to be set, so it only runs from onLocation.
         */
        private void report() {
            RequestManager.getInstance().reportCommentPosition(passengerId, orderId, driverId,
                    point.getLatitudeE6() / 1E06, point.getLongitudeE6() / 1E06);
            pending = false;
        }

        /**
         * Reports once per pending order, on the first position update after the rating.
         */
        public void onLocation(GeoPoint location) {
            if (pending) {
                point = location;
                report();
            }
        }

        public void setPendingOrder(String orderId, String driverId, String passengerId) {
            pending = true;
            this.orderId = orderId;
            this.driverId = driverId;
            this.passengerId = passengerId;
        }
    }


    /**
     * Replies for the home screen: the start lookup going out (4), the menus' new marks, the
     * login after Alipay (a parsed user reply), and by command the city config (50110), the
     * address history (60055), the one-click addresses (50314), the reverse lookup (50319),
     * nearby taxis (50302), the user's level (10202), the home ads (50316) and the user's
     * details (10201). A failed nearby-taxi request lets the next fix ask again.
     */
    static class PublishFromHandler extends Handler {
        private final PublishFromActivity activity;

        PublishFromHandler(PublishFromActivity activity) {
            this.activity = activity;
        }

        /**
         * The locating message, new marks and the Alipay login reply are handled first, whatever
         * arg1 holds. A non-zero arg1 is a failed request; a null obj becomes "" before parsing.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                activity.searchProgress.setVisibility(View.VISIBLE);
                activity.startPositionText.setText(R.string.publishfromactivty_locating);
                return;
            }
            if (msg.what == CheckShowNewHelper.MSG_NEW_MARKS) {
                activity.updateNewMarks(msg);
                return;
            }
            if (msg.obj instanceof UserInfoResponse) {
                activity.dismissProgressDialog();
                activity.onAlipayLoginResponse((UserInfoResponse) msg.obj);
                return;
            }
            if (msg.arg1 != 0) {
                if (msg.what == 50302) {
                    activity.driverFetchState = 0;
                }
                return;
            }
            String content = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 50110:
                    activity.onCityConfigResponse(JsonUtil.fromJson(content, CityConfigResponse.class));
                    break;
                case 60055:
                    activity.onFromToResponse(JsonUtil.fromJson(content, DownloadFromToResponse.class));
                    break;
                case 50314:
                    activity.onOneClickAddressResponse(JsonUtil.fromJson(content, OneClickCallTaxiResponse.class));
                    break;
                case 50319:
                    activity.onGaodeReverseResponse(JsonUtil.fromJson(content, GaodeReverseResponse.class));
                    break;
                case 50302:
                    activity.showNearbyTaxis(JsonUtil.fromJson(content, NearByTaxiResponse.class));
                    break;
                case 10202:
                    activity.onUserLevelResponse(content);
                    break;
                case 50316:
                    activity.homeAdResponse = JsonUtil.fromJson(content, AdHomePageResponse.class);
                    activity.showHomeAds(activity.homeAdResponse);
                    break;
                case 10201:
                    activity.onUserInfoResponse(content);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Follows the player: playing while it plays.
     */
    static class VoicePlayCallback implements VoicePlayerService.OnVoicePlayListsner {
        private final PublishFromActivity activity;

        VoicePlayCallback(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlayStarted() {
            activity.voicePlaying = true;
        }

        @Override
        public void onPlayStopped() {
            activity.voicePlaying = false;
        }
    }

    /**
     * Holds the voice player while the service is bound.
     */
    static class VoiceServiceConnection implements ServiceConnection {
        private final PublishFromActivity activity;

        VoiceServiceConnection(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            activity.voicePlayer = ((VoicePlayerService.VoicePlayerBinder) service).getService();
            activity.serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            activity.voicePlayer = null;
            activity.serviceBound = false;
        }
    }

    /**
     * The marker's shadow hides while the marker drops and shows again when it lands.
     */
    static class MarkerAnimationListener implements Animation.AnimationListener {
        private final PublishFromActivity activity;

        MarkerAnimationListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            activity.centerMarkerShadow1.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.centerMarkerShadow1.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The order list slides in over the home screen: the map under it hides.
     */
    static class RecordSlideRunnable implements Runnable {
        private final PublishFromActivity activity;

        RecordSlideRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.mapView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a visibility to the history list; posted by setListVisibilityDelayed.
     */
    static class ListVisibilityRunnable implements Runnable {
        private final PublishFromActivity activity;
        private final int visibility;

        ListVisibilityRunnable(PublishFromActivity activity, int visibility) {
            this.activity = activity;
            this.visibility = visibility;
        }

        @Override
        public void run() {
            activity.historyList.setVisibility(visibility);
        }
    }

    /**
     * Re-enables a view after a delay; the unpaid-order banner uses it after three seconds.
     */
    static class ReEnableRunnable implements Runnable {
        private final PublishFromActivity activity;
        private final View view;

        ReEnableRunnable(PublishFromActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            view.setEnabled(true);
        }
    }

    /**
     * Starts locating once the screen has settled.
     */
    static class DelayedInitRunnable implements Runnable {
        private final PublishFromActivity activity;

        DelayedInitRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.startLocation(activity.locationClient);
            }
        }
    }

    /**
     * With a login, a waiting order opens.
     */
    static class LoginCheckRunnable implements Runnable {
        private final PublishFromActivity activity;

        LoginCheckRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Also requires the screen not to be paused at the moment it runs.
            if (!activity.paused && App.getInstance().getUserSession().isLoggedIn()) {
                activity.showWaitingOrder();
            }
        }
    }

    /**
     * The one-click icons have popped up: the popular places of the city are fetched.
     */
    static class PopupFinishRunnable implements Runnable {
        private final PublishFromActivity activity;

        PopupFinishRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (App.getInstance().getLastLocation() != null) {
                activity.requestCityPlaces();
            }
        }
    }

    /**
     * Some time after an order went out, one-click orders are possible again.
     */
    static class SendSuccessRunnable implements Runnable {
        private final PublishFromActivity activity;

        SendSuccessRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.orderSent = false;
            activity.sendOrderInterceptView.setVisibility(View.GONE);
        }
    }

    /**
     * The finger left a slow drag: the start is shown again for the next lookup.
     */
    static class FlingResetRunnable implements Runnable {
        private final PublishFromActivity activity;

        FlingResetRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.scrolledFlag = false;
            activity.fromLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A one-click order went out or was refused: touches reach the screen again.
     */
    static class OneClickOrderRunnable implements Runnable {
        private final PublishFromActivity activity;

        OneClickOrderRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.sendOrderInterceptView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the waiting screen of the order.
     */
    static class OpenWaitingOrderRunnable implements Runnable {
        private final PublishFromActivity activity;
        private final String orderId;

        OpenWaitingOrderRunnable(PublishFromActivity activity, String orderId) {
            this.activity = activity;
            this.orderId = orderId;
        }

        @Override
        public void run() {
            Intent intent = new Intent(activity, ChatWaitActivity.class);
            intent.putExtra("oid", orderId);
            activity.startActivityForResult(intent, 8);
            activity.waitingOrderId = "";
        }
    }

    /**
     * Sends the last order again, after its rating asked for it.
     */
    static class ResendRunnable implements Runnable {
        private final PublishFromActivity activity;

        ResendRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            SendOrderHelper.getInstance(activity).sendOrder(activity.orderParams);
        }
    }

    /**
     * Calls the driver, after the rating asked for it.
     */
    static class CallDriverRunnable implements Runnable {
        private final PublishFromActivity activity;
        private final String mobile;

        CallDriverRunnable(PublishFromActivity activity, String mobile) {
            this.activity = activity;
            this.mobile = mobile;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mobile)) {
                new PhoneCallUtils(activity).callPhone(mobile);
            }
        }
    }

    /**
     * Shows the next ad text above the map, every BANNER_INTERVAL_MS.
     */
    static class AdRotateRunnable implements Runnable {
        private final PublishFromActivity activity;
        private int index;

        AdRotateRunnable(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            synchronized (activity) {
                if (activity.adTexts == null || activity.adTexts.isEmpty()) {
                    return;
                }
                // index starts at 0, which startAdTextRotation already showed, so the first turn
                // shows 1; with three texts the order is 1, 2, 0, 1 and so on. An emptied or
                // cleared list ends the turns.
                index = (index + 1) % activity.adTexts.size();
                activity.dragMapSwitcher.setText(activity.adTexts.get(index));
            }
            // Posted again outside the lock, every BANNER_INTERVAL_MS, for as long as texts
            // remain.
            activity.handler.postDelayed(this, BANNER_INTERVAL_MS);
        }
    }

    /**
     * The text views that the hint above the map turns between.
     */
    static class DragMapFactory implements ViewSwitcher.ViewFactory {
        private final PublishFromActivity activity;

        DragMapFactory(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public View makeView() {
            TextView text = new TextView(activity);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            return text;
        }
    }

    /**
     * Tells the caller when a blink is over.
     */
    static class BlinkAnimationListener implements Animation.AnimationListener {
        private final PublishFromActivity activity;
        private final View view;
        private final AnimationEndCallback callback;

        BlinkAnimationListener(PublishFromActivity activity, View view, AnimationEndCallback callback) {
            this.activity = activity;
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (callback != null) {
                callback.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Downloads the new version.
     */
    static class DownloadClickListener implements DialogInterface.OnClickListener {
        private final PublishFromActivity activity;

        DownloadClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button starts UpdateService, with the stored download URL.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(activity, UpdateService.class);
                intent.putExtra("url", KDPreferenceManager.getTaxiPreference().getNewVersionUrl());
                activity.startService(intent);
            }
        }
    }

    /**
     * Without drivers the order is given up: the screen takes touches again.
     */
    static class NoDriverCancelListener implements DialogInterface.OnClickListener {
        private final PublishFromActivity activity;

        NoDriverCancelListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.orderSent = false;
            activity.sendOrderInterceptView.setVisibility(View.GONE);
        }
    }

    /**
     * Without drivers the same order goes out again from its start.
     */
    static class RepublishClickListener implements DialogInterface.OnClickListener {
        private final PublishFromActivity activity;

        RepublishClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Bundle params = activity.orderParams;
            // Coordinates come back from degrees: 39.912345 becomes 39912345. The start text and
            // sound path are the last ones put in orderParams.
            GeoPoint point = new GeoPoint((int) (params.getDouble("lat") * 1E6), (int) (params.getDouble("lng") * 1E6));
            activity.continueOrder(params.getString("from"), point, activity.currentCity, params.getString("sndpath"));
        }
    }

    /**
     * An order was refused: one-click orders are possible again.
     */
    static class SendOrderRefusedReceiver extends BroadcastReceiver {
        private final PublishFromActivity activity;

        SendOrderRefusedReceiver(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.orderSent = false;
            activity.sendOrderInterceptView.setVisibility(View.GONE);
            activity.hideSendOrderDialog();
        }
    }

    /**
     * Stores the voice panel as the next start panel and shows it.
     */
    static class VoiceIconClickListener implements View.OnClickListener {
        private final PublishFromActivity activity;

        VoiceIconClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.getSharedPreferences("default", MODE_PRIVATE).edit().putInt("start_pannel", PANEL_RECORD).commit();
            activity.showRecordPanel();
        }
    }

    /**
     * Stores the address panel as the next start panel and shows it.
     */
    static class WordIconClickListener implements View.OnClickListener {
        private final PublishFromActivity activity;

        WordIconClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.getSharedPreferences("default", MODE_PRIVATE).edit().putInt("start_pannel", PANEL_ADDRESS).commit();
            activity.showAddressPanel();
        }
    }

    /**
     * The address history shows while the start is being typed.
     */
    static class FromFocusListener implements View.OnFocusChangeListener {
        private final PublishFromActivity activity;

        FromFocusListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            activity.setListVisibilityDelayed(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Marks the coming text change as the user's own and shows the history list.
     */
    static class FromClickListener implements View.OnClickListener {
        private final PublishFromActivity activity;

        FromClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.fromUserEdit = true;
            activity.setListVisibilityDelayed(View.VISIBLE);
        }
    }

    /**
     * Typing a start stops the automatic fill; emptying the field turns it on again.
     */
    static class FromTextWatcher implements TextWatcher {
        private final PublishFromActivity activity;

        FromTextWatcher(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only typing after a tap counts: text left in the field turns automatic filling off,
            // an emptied field turns it back on.
            if (activity.fromUserEdit) {
                activity.autoFillFrom = s.length() == 0;
            }
        }
    }

    /**
     * Goes on with the typed start at the map's centre.
     */
    static class NextClickListener implements View.OnClickListener {
        private final PublishFromActivity activity;

        NextClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Uses the typed text and the map centre, not the last position, and no sound path.
            activity.continueOrder(activity.addressInput.getText().toString(), activity.mapView.getMapCenter(),
                    activity.currentCity, null);
        }
    }

    /**
     * Pressing the record button records; letting go ends the recording.
     */
    static class RecordTouchListener implements View.OnTouchListener {
        private final PublishFromActivity activity;

        RecordTouchListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true keeps the later events of the press coming here, so the release stops
            // the recording.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.stopRecord();
            }
            return true;
        }
    }

    /**
     * The recording view keeps the touches from the map under it.
     */
    static class RecordViewTouchListener implements View.OnTouchListener {
        private final PublishFromActivity activity;

        RecordViewTouchListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * A saved start becomes the start: its text fills the field and the map moves to it.
     */
    static void selectStartPlace(PublishFromActivity activity, int position) {
        // The field shows the place's text while fillPlace takes its fill text. A place with a 0
        // coordinate does not move the map; otherwise ignoreMapChange keeps the next
        // keyboard-closed layout from hiding the list again. setCenter does not set scrolledFlag,
        // so no lookup replaces the chosen text.
        SavedStartPlace place = (SavedStartPlace) activity.startPlaceAdapter.getItem(position);
        activity.autoFillFrom = false;
        activity.fillPlace = place.getFillplace();
        activity.addressInput.setText(place.getPlace());
        activity.addressInput.setSelection(activity.addressInput.getText().length());
        activity.startPositionText.setText(place.getPlace());
        if (place.getLat() != 0 && place.getLng() != 0) {
            activity.ignoreMapChange = true;
            activity.mapController.setCenter(new GeoPoint((int) (place.getLat() * 1E6), (int) (place.getLng() * 1E6)));
        }
        activity.historyList.setVisibility(View.INVISIBLE);
        activity.hideSoftInput();
    }

    /**
     * List row taps choose the start.
     */
    static class ListItemClickListener implements AdapterView.OnItemClickListener {
        private final PublishFromActivity activity;

        ListItemClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectStartPlace(activity, position);
        }
    }

    /**
     * The adapter's own selection callback chooses the start the same way.
     */
    static class StartPlaceSelectListener implements StartPlaceAdapter.OnPlaceSelectListener {
        private final PublishFromActivity activity;

        StartPlaceSelectListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlaceSelected(int position) {
            selectStartPlace(activity, position);
        }
    }

    /**
     * Touching the history hides the keyboard; the list still scrolls.
     */
    static class ListTouchListener implements View.OnTouchListener {
        private final PublishFromActivity activity;

        ListTouchListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.hideSoftInput();
            }
            return false;
        }
    }

    /**
     * The first layout gives the screen's full height, against which onLayoutChanged tells an
     * open keyboard from a closed one.
     */
    static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final PublishFromActivity activity;

        GlobalLayoutListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            // Only the first layout with a non-zero height is kept; until then each layout tries
            // again.
            if (activity.lastZoomLevel == 0) {
                activity.lastZoomLevel = activity.rootLayout.getHeight();
            }
        }
    }

    /**
     * When the map stops after a drag, the marker drops and the point under it is looked up.
     */
    static class MapViewListener implements MKMapViewListener {
        private final PublishFromActivity activity;

        MapViewListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapMoveFinish() {
            // Only a move started by a drag (scrolledFlag) leads to a lookup; moves by setCenter
            // or animateTo do not.
            if (activity.scrolledFlag) {
                activity.scrolledFlag = false;
                activity.fromLocationLayout.setVisibility(View.VISIBLE);
                activity.playMarkerAnimation();
                activity.locateStartPoint(activity.mapView.getMapCenter());
            }
        }

        @Override
        public void onClickMapPoi(MapPoi mapPoiInfo) {
        }

        @Override
        public void onGetCurrentMap(Bitmap bitmap) {
        }

        @Override
        public void onMapAnimationFinish() {
        }

        @Override
        public void onMapLoadFinish() {
        }
    }

    /**
     * Moves the map back to where the passenger is.
     */
    static class MyLocationClickListener implements View.OnClickListener {
        private final PublishFromActivity activity;

        MyLocationClickListener(PublishFromActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Works only once a position is known; it looks the point up directly instead of
            // waiting for a move to finish.
            if (activity.lastLocation != null) {
                activity.mapController.animateTo(activity.lastLocation);
                activity.locateStartPoint(activity.lastLocation);
            }
        }
    }

    /**
     * Lets the About update item take a click again.
     */
    static class UpdateClickResetRunnable implements Runnable {
        private final UpdateClickListener listener;

        UpdateClickResetRunnable(UpdateClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.enabled = true;
        }
    }
}
