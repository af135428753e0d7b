/*
 * Passenger-app state holder that hands out one shared object per manager, built on first get, and
 * keeps order, location, menu and login state for the screens. In the main process, onCreate makes
 * this object the shared instance and then starts logging, crash handling, data directories,
 * analytics, push and sound; in any other process it returns at once. clearCaches resets and drops
 * several managers so that their getters build new ones on next use. Handled order ids live in one
 * set that every reader and writer locks, while the other fields are plain and unsynchronized.
 * Only getInstance, getOrderDao and getAddressResolver synchronize their lazy creation.
 */
package com.selnoren.taxi.passenger;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.selnoren.taxi.passenger.callback.ConfigCallback;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.NewOrderRecordsResponseBean;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.CityConfigResponse;
import com.selnoren.taxi.passenger.response.UserInfoResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceGuide;
import com.selnoren.taxi.response.SimpleResponse;
import java.util.ArrayList;
import java.util.List;

import com.normelor.platform.PLog;
import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.manager.ShareDataCenter;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceNew;
import com.selnoren.taxi.passenger.action.manager.AppActionManager;
import com.selnoren.taxi.passenger.agoo.AgooPushManager;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.logs.FLog;
import com.selnoren.taxi.passenger.manager.AdManager;
import com.selnoren.taxi.passenger.manager.CityConfigManager;
import com.selnoren.taxi.passenger.manager.ClientConfigManager;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.TaxiGlobalConfigManager;
import com.selnoren.taxi.passenger.manager.account.LoginStateManager;
import com.selnoren.taxi.passenger.manager.location.KDLocationManager;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.manager.publishorder.OrderTransferManager;
import com.selnoren.taxi.passenger.manager.service.CoreServiceManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.service.OrderStatusNotifier;
import com.selnoren.taxi.passenger.utils.AccountFavoriateAddressPluginManager;
import com.selnoren.taxi.passenger.utils.ActivityStack;
import com.selnoren.taxi.passenger.utils.PromotionManager;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.VoucherManager;
import com.selnoren.taxi.passenger.activity.ChatActivity;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.view.helper.OrderUtil;
import com.selnoren.taxi.AddressResolver;
import com.mivalio.bridge.UncaughtExceptionAction;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.ad.AdFeedbackHelper;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDGeoCoordinateSystem;
import com.taobao.agoo.TaobaoRegister;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Locale;

import org.android.agoo.client.Mode;

public class App extends Application {

	/**
	 * Shared instance: onCreate sets it to this object in the main process, getInstance builds a
	 * wrapper while it is still null, and getUserSession passes it to the session.
	 */
	private static App instance = null;
	/**
	 * Set by setToken and reset to null by clearCaches; only getToken reads it.
	 */
	private String token;
	private KDLocationManager locationManager;
	private UserSession userSession;
	private AppActionManager actionManager;
	private AppBroadcastReceiver broadcastReceiver;

	/**
	 * Like the getters below, this builds its object on first call without locking and returns the
	 * same object afterwards; clearCaches calls release on this manager but keeps the reference.
	 */
	public KDLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new KDLocationManager(this);
		}
		return locationManager;
	}

	private AdManager adManager;

	public AdManager getAdManager() {
		if (adManager == null) {
			adManager = new AdManager();
		}
		return adManager;
	}

	public AppActionManager getActionManager() {
		if (actionManager == null) {
			// Built on the main looper whichever thread asks for it first.
			actionManager = new AppActionManager(App.this, Looper.getMainLooper());

		}
		return actionManager;
	}

	public AppBroadcastReceiver getBroadcastReceiver() {
		if (broadcastReceiver == null) {
			broadcastReceiver = new AppBroadcastReceiver();
		}
		return broadcastReceiver;
	}

	private GlobalVar globalVar;

	public GlobalVar getGlobalVar() {
		if (globalVar == null) {
			globalVar = new GlobalVar();
		}
		return globalVar;
	}

	private LoginStateManager loginStateManager;

	public LoginStateManager getLoginStateManager() {
		if (loginStateManager == null) {
			loginStateManager = new LoginStateManager();
		}
		return loginStateManager;
	}

	private CoreServiceManager coreServiceManager;

	/**
	 * clearCaches stops, unbinds and drops this manager, so onLoginFinished afterwards gets a new
	 * one through this getter.
	 */
	public CoreServiceManager getCoreServiceManager() {
		if (coreServiceManager == null) {
			coreServiceManager = new CoreServiceManager(this);
		}
		return coreServiceManager;
	}

	private CityConfigManager cityConfigManager;
	private MapManager mapManager;
	private ClientConfigManager clientConfigManager;

	/**
	 * clearCaches resets and drops this manager, so the next call builds a new one; setConfigCity,
	 * getCityList and applyCityConfig all reach it through here.
	 */
	public CityConfigManager getCityConfigManager() {
		if (cityConfigManager == null) {
			cityConfigManager = new CityConfigManager();
		}
		return cityConfigManager;
	}

	public MapManager getMapManager() {
		if (mapManager == null) {
			mapManager = new MapManager(this);
		}
		return mapManager;
	}

	/**
	 * Supplies the car-sharing flag and the tip amount and title used below; clearCaches marks it
	 * not loaded and drops it.
	 */
	public ClientConfigManager getClientConfigManager() {
		if (clientConfigManager == null) {
			clientConfigManager = new ClientConfigManager();
		}
		return clientConfigManager;
	}

	private PromotionManager promotionManager;

	public PromotionManager getPromotionManager() {
		if (promotionManager == null) {
			promotionManager = new PromotionManager();
		}
		return promotionManager;
	}

	private DeviceInfo deviceInfo;

	public DeviceInfo getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
		}
		return deviceInfo;
	}

	private VoucherManager voucherManager;

	public VoucherManager getVoucherManager() {
		if (voucherManager == null) {
			voucherManager = new VoucherManager();
		}
		return voucherManager;
	}
	
	
	private OrderTransferManager orderTransferManager;
	public OrderTransferManager getOrderTransferManager(){
		if(orderTransferManager == null){
			orderTransferManager = new OrderTransferManager();
		}
		return orderTransferManager;
	}
	
	
	private AgooPushManager agooPushManager;
	public AgooPushManager getAgooPushManager(){
		if(agooPushManager == null){
			agooPushManager = new AgooPushManager();
		}
		return agooPushManager;
	}

	private TaxiGlobalConfigManager taxiGlobalConfigManager;
	public TaxiGlobalConfigManager getTaxiGlobalConfigManager(){
		if(taxiGlobalConfigManager == null){
			taxiGlobalConfigManager = new TaxiGlobalConfigManager();
		}
		return taxiGlobalConfigManager;
	}



	/** 当前行程的分享与抽奖数据 */
	private ShareDataCenter shareDataCenter;

	public ShareDataCenter getShareDataCenter() {
		if (shareDataCenter == null) {
			shareDataCenter = new ShareDataCenter();
		}
		return shareDataCenter;
	}

	/**
	 * The session id returned here is the session's auth parameter string, not a separate value.
	 */
	public String getSessionId() {
		return getUserSession().getAuthParams();
	}

	public void saveAccount(String userId, int index, String token, String mobile) {
		getUserSession().saveAccount(userId, index, token, mobile);
	}

	/** 最近一次定位 */
	public AMapLocation getLastLocation() {
		return getLocationManager().getLastLocation();
	}

	/** 用户相关的偏好 */
	public KDPreferenceNew getUserPrefs() {
		return KDPreferenceManager.getUserPreferences();
	}

	/** 当前城市的配置 */
	public CityConfig getCityConfig() {
		return getCityConfigManager().getCurrentCityConfig();
	}

	public String getCityId() {
		CityConfig cityConfig = getCityConfig();
		// With no current city config this gives ""; otherwise the id as text, so an id of 101
		// becomes "101".
		return cityConfig == null ? "" : String.valueOf(cityConfig.getCityid());
	}

	/** 渠道号 */
	public String getChannel() {
		return String.valueOf(Version.getChannelId());
	}

	/** 服务器上的 H5 页面 */
	public String getPageUrl(String page) {
		// Plain concatenation with no separator added, so page has to fit onto the end of the base
		// exactly as given.
		return URL.getPageBaseUrl() + page;
	}

	/**
	 * 用户信息
	 */
	public UserSession getUserSession() {
		if (userSession == null) {
			// Passes the static shared instance rather than this, so the session is built against
			// whichever object is the shared App.
			userSession = new UserSession(instance);
		}
		return userSession;
	}

	public UserInfo getUserInfo() {
		return getUserSession().getUserInfo();
	}

	public void setUserInfo(UserInfo userInfo) {
		getUserSession().setUserInfo(userInfo);
	}


    private AccountFavoriateAddressPluginManager favoriteAddressPluginManager;

    public AccountFavoriateAddressPluginManager getFavoriteAddressPluginManager() {
        if (favoriteAddressPluginManager == null) {
            favoriteAddressPluginManager = new AccountFavoriateAddressPluginManager();
        }
        return favoriteAddressPluginManager;
    }

	/**
	 * Synchronized so that concurrent first callers create at most one instance. The running
	 * Application is com.mivalio.bridge.App: this one only wraps its context.
	 */
	public synchronized static App getInstance() {
		if (instance == null) {
			instance = new App();
			instance.attachBaseContext(com.mivalio.bridge.App.getApp());
			// onCreate does not run for this wrapper, so the toast handler it sets up is set here.
			ToastUtils.initHandler();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		// onCreate runs once in each process of the app; any process whose name differs from the
		// main package returns here, so none of the setup below runs there, super.onCreate
		// included.
		String currentProcessName = Utils.getProcessNameByPid(this,
				android.os.Process.myPid());

		if (!"com.selnoren.taxi.passenger".equals(currentProcessName)) {
			return;
		}
		FLog.init(this);
		// Built eagerly here, so its getter does not have to create it in the main process.
		this.favoriteAddressPluginManager = new AccountFavoriateAddressPluginManager();
		// 设置未处理异常处理器
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionAction());
		// Directories are created before super.onCreate and before any of the setup that follows.
		ensureDirectories();
		super.onCreate();
		// Set before initOnAppCreate, so any getInstance call made during setup returns this
		// object instead of building a wrapper.
		instance = this;
		initOnAppCreate();
	}

    @TargetApi(16)
	private void enableStrictMode() {
		// Only when DEBUG is on: the VM policy needs API 16 and is skipped below it, while the
		// thread policy is always applied to the calling thread and logs and shows a dialog on
		// disk or network access.
		if (GlobalSwitch.DEBUG) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedClosableObjects()
						.detectLeakedRegistrationObjects()
						.detectLeakedSqlLiteObjects().penaltyDropBox()
						.penaltyLog().build());
			}
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().penaltyDialog().build());
		}
	}

	private void initAnalytics() {
		UTAnalytics.getInstance().setContext(getApplicationContext());
		UTAnalytics.getInstance().setAppApplicationInstance(this);
		// Fallback channel used when the package lookup throws NameNotFoundException.
		String channelId = "10001";
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);

			// Bundle.getInt gives 0 for an absent key, so a missing entry yields "0" rather than
			// the fallback; a stored 12 yields "12".
			channelId = appInfo.metaData.getInt("GARDEVIA_CHANNEL") + "";
			PLog.debug("morning",
					"appInfo.metaData.getString GARDEVIA_CHANNEL is ==="
							+ channelId);
		} catch (PackageManager.NameNotFoundException e) {
			PLog.debug("morning", " msg == " + e.toString());
		}
		PLog.debug("morning", " msg == " + channelId);
		UTAnalytics.getInstance().setChannel(channelId);

		UTBaseRequestAuthentication auth = new UTBaseRequestAuthentication(
				"UT_APP_KEY_PLACEHOLDER", "UT_APP_SECRET_PLACEHOLDER");
		UTAnalytics.getInstance().setRequestAuthentication(auth);

		if (GlobalSwitch.DEBUG) {
			// 开发阶段打开日志debug调试
			UTAnalytics.getInstance().turnOnDebug();
		}

	}

	private void initOnAppCreate() {
		// The coordinate system is set first, before analytics, push registration and the city
		// refresh run.
		KDGeoCoordinateSystemFacade
				.setCoordinateSystem(KDGeoCoordinateSystem.BD09);
		initAnalytics();
		PLog.debug("morning", "initOnAppCreate");
		// Sets up the toast handler for the main-process instance, the same call that getInstance
		// makes for a wrapper.
		ToastUtils.initHandler();
		registerAgoo();
		OrderStatusNotifier.getInstance().setContext(
				getApplicationContext());
		MySoundPool.getInstance().init(getApplicationContext());
		
		// Special-car cities are refreshed last, after the notifier and the sound pool have their
		// context.
		SpecialCarCityConfigManager.getInstance().refreshCities();
	}

	public void registerAgoo() {
		String appKey;
		String appSecret;

		// When DEBUG is on, Agoo runs in TEST_SINGLE mode with the test credentials and debug
		// output; otherwise it runs in TAOBAO mode with debug output off.
		if (GlobalSwitch.DEBUG) {
			TaobaoRegister.setAgooMode(this, Mode.TEST_SINGLE);
			appKey = "AGOO_TEST_APP_KEY_PLACEHOLDER";
			appSecret = "AGOO_TEST_APP_SECRET_PLACEHOLDER";
			TaobaoRegister.setDebug(this, true, true);
		} else {
			TaobaoRegister.setAgooMode(this, Mode.TAOBAO);
			appKey = "UT_APP_KEY_PLACEHOLDER";
			appSecret = "UT_APP_SECRET_PLACEHOLDER";
			TaobaoRegister.setDebug(this, false, false);
		}
		// Icon, sound and vibration are set before register is called.
		TaobaoRegister.setNotificationIcon(this, R.drawable.icon);
		TaobaoRegister.setNotificationSound(this, true);
		TaobaoRegister.setNotificationVibrate(this, true);

		String channelId = "10001";
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// Same channel lookup as initAnalytics, with the same "10001" fallback and "0" for a
			// missing key.
			channelId = appInfo.metaData.getInt("GARDEVIA_CHANNEL") + "";

		} catch (PackageManager.NameNotFoundException e) {
			PLog.debug("morning", " msg == " + e.toString());
		}
		PLog.debug("morning", " msg == " + channelId);
		TaobaoRegister.register(this, appKey, appSecret, channelId);
		PLog.error("morning", "Important Log !!!!  argoo first regist"
				+ TaobaoRegister.getRegistrationId(this));
	}
	
	public void registerReceivers() {
		// The receiver is registered only for the debug toast action, so other actions never reach
		// onValidReceive through this registration.
		if (GlobalSwitch.RECEIVER_ENABLED) {
			IntentFilter broadcastFilter = new IntentFilter();
			broadcastFilter.addAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
			BroadcastUtil.registerReceiver(this, getBroadcastReceiver(),
					broadcastFilter);
		}
		if (GlobalSwitch.TEST_SETTINGS) {
			// Test settings stored in preferences are applied only when the test switch is on.
			KDPreferenceManager.getTestSettingPreference().applySettings();
		}
	}

	/**
	 * 创建应用数据目录
	 */
	private void ensureDirectories() {
		// Each directory is made only if it is missing; mkdirs also creates any absent parent
		// directories.
		File imageDir = new File(Utils.imageDir);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		File voiceDir = new File(Utils.voiceDir);
		if (!voiceDir.exists()) {
			voiceDir.mkdirs();
		}
		File splashDir = new File(Utils.splashDir);
		if (!splashDir.exists()) {
			splashDir.mkdirs();
		}
		File configDir = new File(Utils.configDir);
		if (!configDir.exists()) {
			configDir.mkdirs();
		}
	}

	@Override
	public void onTerminate() {
		// Logging is shut down before the receiver is unregistered; getBroadcastReceiver builds a
		// receiver if none exists yet.
		FLog.shutdown();
		BroadcastUtil.unregisterReceiver(this, getBroadcastReceiver());
		super.onTerminate();
	}

	/**
	 * -1 means the value has not been read yet; any other value is the cached debug mode.
	 */
	private int cachedMode = -1;

	public int getCachedMode() {
		if (cachedMode == -1) {
			// Read from the default preferences once: a stored 2, for example, is cached and
			// returned without another read until setCachedMode changes it.
			cachedMode = KDPreferenceManager.getDefaultPreference().getDebugMode();
		}
		return cachedMode;
	}

	public void setCachedMode(int mode) {
		cachedMode = mode;
		// Writes through to the preferences so the mode survives a restart, while the field serves
		// later reads.
		KDPreferenceManager.getDefaultPreference().setDebugMode(mode);
	}

	public String getToken() {
		return token;
	}

	// ---- 旧版等待接单、聊天界面用的订单状态 ----

	private OrderUtil orderDao;
	private AddressResolver addressResolver;
	/**
	 * Ids of orders whose acceptance has been handled. Adding an id twice has no effect, and every
	 * access locks the set itself.
	 */
	private final Set<String> handledOrderIds = new HashSet<String>();
	private String currentOid;
	private boolean locating;

	/** 本地订单记录的查询(等待中的订单、订单 Uri、未处理的接单推送) */
	public synchronized OrderUtil getOrderDao() {
		// The synchronized getter keeps two threads that race on first use from building two
		// OrderUtil objects.
		if (orderDao == null) {
			orderDao = new OrderUtil(this);
		}
		return orderDao;
	}

	/** 地址、坐标与地点的查询 */
	public synchronized AddressResolver getAddressResolver() {
		// Locks the App object, as getOrderDao does, so the two getters also exclude each other.
		if (addressResolver == null) {
			addressResolver = new AddressResolver(this);
		}
		return addressResolver;
	}

	/** 司机接单: 记下订单已处理, 打开该订单的聊天界面 */
	public void onOrderAccepted(Context context, OrderInfo orderInfo) {
		// The id is recorded before the chat screen opens, so isOrderHandled already reports it
		// while the screen is starting.
		synchronized (handledOrderIds) {
			handledOrderIds.add(orderInfo.getOid());
		}
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("oid", orderInfo.getOid());
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP finishes the screens
		// above an existing ChatActivity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 该订单的接单是否已处理过 */
	public boolean isOrderHandled(String oid) {
		synchronized (handledOrderIds) {
			// Read under the same lock as the writers; an id that was never added, or that
			// clearWaitingOrders removed, gives false.
			return handledOrderIds.contains(oid);
		}
	}

	/** 正在等待接单的订单号 */
	public void setCurrentOid(String oid) {
		this.currentOid = oid;
	}

	public String getCurrentOrderId() {
		return currentOid;
	}

	/** 客户端配置打开了拼车(cpenb 为 1) */
	public boolean isCarSharingEnabled() {
		// Only exactly 1 counts as enabled; 0, 2 or any other value disables car sharing.
		return getClientConfigManager().getCpEnable() == 1;
	}

	/** 聊天界面正在定位 */
	public void setLocating(boolean locating) {
		this.locating = locating;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void clearCaches() {
		// Goes through getInstance, which returns this object once the shared instance is set;
		// mode 1 is also written to the preferences.
		App.getInstance().setCachedMode(1);
		if (locationManager != null) {
			locationManager.release();
		}
		if (cityConfigManager != null) {
			// Each manager is reset before its reference is dropped, and only if it was created,
			// so clearing never builds a manager just to clear it.
			cityConfigManager.reset();
			cityConfigManager = null;
		}
		if (clientConfigManager != null) {
			clientConfigManager.markNotLoaded();
			clientConfigManager = null;
		}
		if (coreServiceManager != null) {
			coreServiceManager.stopAndUnbind();
			coreServiceManager = null;
		}
		if (taxiGlobalConfigManager != null) {
			taxiGlobalConfigManager.clearCachedConfigs();
			taxiGlobalConfigManager = null;
		}
		// These are dropped without any reset call; their getters build new ones on next use.
		globalVar = null;
		promotionManager = null;
		voucherManager = null;
		adManager = null;
		token = null;
		
		AdFeedbackHelper.cancleUploadTimer();
		AdFeedbackHelper.clearCache();

		// The ad upload timer and ad cache, the special-car cache and the activity stack are
		// cleared last.
		SpecialCarCache.getInstance().clearInstance();
		
		ActivityStack.clear();
	}

	// ---- 旧版首页、聊天、设置界面用的应用状态 ----

	public static final boolean DEBUG = GlobalSwitch.DEBUG;

	private BDLocation location;
	private int locationInterval;
	private Context mainContext;
	private Handler chatHandler;
	private Handler.Callback chatCallback;
	private String configCity;
	private boolean payAlertPending;
	private boolean leftMenuDirty;
	private boolean rightMenuDirty;
	private boolean levelChanged;
	/**
	 * Starts at a zero offset until setCoordinateOffset is called.
	 */
	private GeoPoint coordinateOffset = new GeoPoint(0, 0);
	private int appState;

	/** 最近一次定位结果(旧版地图 SDK), 定位失败时为 null */
	public void setLocation(BDLocation location) {
		this.location = location;
		// Only a non-null result ends the locating state; null leaves the locating flag as it was.
		if (location != null) {
			setLocating(false);
		}
	}

	public BDLocation getLocation() {
		return location;
	}

	/** 聊天界面定位的间隔(毫秒) */
	public void setLocationInterval(int interval) {
		this.locationInterval = interval;
	}

	/** 当前在前台的旧版界面 */
	public void setContext(Context context) {
		this.mainContext = context;
	}

	/** 聊天消息交给 handler 上的 callback 处理; 前台与后台各传一个 */
	public void setChatCallback(Handler handler, Handler.Callback callback) {
		this.chatHandler = handler;
		this.chatCallback = callback;
	}

	/** 加价(小费)开关: 客户端配置给了加价金额时为 1 */
	public int getTipSwitch() {
		// Any positive amount turns the switch on: 5 gives 1, while 0 or a negative amount gives
		// 0.
		return getClientConfigManager().getMoney() > 0 ? 1 : 0;
	}

	/** 加价提示的标题 */
	public String getTipsLabel() {
		return getClientConfigManager().getPageTitle();
	}

	/** 已接单的订单记为已处理 */
	public OrderWatcher getOrderWatcher() {
		// Each call returns a new watcher, but they all write the App's single handled-id set, so
		// isOrderHandled sees ids added through any of them.
		return new OrderWatcher();
	}

	public class OrderWatcher {
		public void addOrder(String oid) {
			synchronized (handledOrderIds) {
				handledOrderIds.add(oid);
			}
		}
	}

	/** 等待中的订单已重发或放弃: 清掉已处理的记录与当前订单号 */
	public void clearWaitingOrders() {
		synchronized (handledOrderIds) {
			// After clearing, isOrderHandled returns false for every earlier id.
			handledOrderIds.clear();
		}
		currentOid = null;
	}

	/** 请求过城市配置的城市名 */
	public String getConfigCity() {
		return configCity;
	}

	public void setConfigCity(String city) {
		this.configCity = city;
		// The field and the city config manager get the same name, which keeps applyCityConfig's
		// name check in step with getConfigCity.
		getCityConfigManager().setCityName(city);
	}

	/** 最近定位到的城市, 没有时为 null */
	public String getCachedCity() {
		// A non-empty city from the last location wins; otherwise the configured city is returned,
		// which may still be null.
		if (location != null && !TextUtils.isEmpty(location.getCity())) {
			return location.getCity();
		}
		return configCity;
	}

	/** 开通的城市名 */
	public List<String> getCityList() {
		List<String> cities = new ArrayList<String>();
		List<CityBean> beans = getCityConfigManager().getCityBeans();
		// A null bean list gives an empty list, so callers never receive null.
		if (beans != null) {
			for (CityBean bean : beans) {
				cities.add(bean.getName());
			}
		}
		return cities;
	}

	/** 收到城市配置: 按当前城市选出配置, 再通知界面 */
	public void applyCityConfig(CityConfigResponse response, ConfigCallback callback) {
		CityConfigManager manager = getCityConfigManager();
		// The response is stored first and the city name settled next, so the selection below
		// works on both.
		manager.setCityConfigResponse(response);
		// The located city fills in the name only when none is set, so a name given through
		// setConfigCity is never overwritten here.
		if (TextUtils.isEmpty(manager.getCityName()) && location != null && location.getCity() != null) {
			manager.setCityName(location.getCity());
		}
		manager.selectMatchingCityConfig();
		// callback may be null; the config is applied either way.
		if (callback != null) {
			callback.onConfigChanged();
		}
	}

	/** 两种坐标(旧版地图与高德)之间的偏移, 单位 1e-6 度 */
	public void setCoordinateOffset(GeoPoint offset) {
		this.coordinateOffset = offset;
	}

	public GeoPoint getCoordinateOffset() {
		return coordinateOffset;
	}

	/** 首次定位完成 */
	public void notifyLocated() {
		setLocating(false);
		// Sent with Context.sendBroadcast under a plain action string, not through BroadcastUtil
		// as the receiver class does.
		sendBroadcast(new Intent("ACTION_LOCATED"));
	}

	/** 首页退出: 停下地图引擎, 放下界面 */
	public void releaseResources() {
		// The map manager is stopped only if one was created; this method never creates it.
		if (mapManager != null) {
			mapManager.stop();
		}
		mainContext = null;
		chatHandler = null;
		chatCallback = null;
	}

	/** 用户的支付方式需要提醒(未开通或失效) */
	public void setPayAlertPending(boolean pending) {
		this.payAlertPending = pending;
	}

	public void showPayAlert() {
		// No toast shows unless an alert is pending and a screen is set; after releaseResources
		// the screen is null, so nothing shows.
		if (payAlertPending && mainContext != null) {
			ToastUtils.showToast(mainContext, R.string.app_pay_alert);
		}
	}

	/** 左右菜单的内容变了, 下次回到首页时重新检查 */
	public boolean isLeftMenuDirty() {
		return leftMenuDirty;
	}

	public void setLeftMenuDirty(boolean dirty) {
		this.leftMenuDirty = dirty;
	}

	public boolean isRightMenuDirty() {
		return rightMenuDirty;
	}

	public void setRightMenuDirty(boolean dirty) {
		this.rightMenuDirty = dirty;
	}

	/** 用户等级变了: 左菜单(会员项)要刷新 */
	public void setLevelChanged(boolean changed) {
		this.levelChanged = changed;
		// true also marks the left menu dirty; false clears neither flag.
		if (changed) {
			leftMenuDirty = true;
		}
	}

	public void setLevelFlags(boolean left, boolean right) {
		// Overwrites both dirty flags, whereas setLevelChanged can only set the left one.
		this.leftMenuDirty = left;
		this.rightMenuDirty = right;
	}

	/** 登录状态与会话同步 */
	public void syncAccountState() {
		// Only a logged-in session updates the login manager; a logged-out session leaves it
		// unchanged.
		if (getUserSession().isLoggedIn()) {
			getLoginStateManager().setCurrentUser(getUserSession().getUserId());
		}
	}

	/** 登录完成: 连上核心服务, 通知登录回调 */
	public void onLoginFinished() {
		// The core service is started before login listeners are told, and both menus are marked
		// dirty last.
		getCoreServiceManager().startAndBind();
		getLoginStateManager().notifyLoginSucceed(getUserSession().getIndex());
		setLevelFlags(true, true);
	}

	/** 旧版界面的设置项 */
	public KDPreferenceGuide getSettings() {
		return KDPreferenceManager.getGuidePreference();
	}

	/** 界面回到前台 */
	public void onResumeActivity() {
		// Sets state 1 and overwrites any earlier value, such as 3.
		setAppState(1);
	}

	/** 应用状态: 1 在前台, 3 有等待接单的订单 */
	public void setAppState(int state) {
		this.appState = state;
	}

	/** 取用户信息, 存下后在 handler 的线程上运行 callback */
	public void refreshUserInfo(final Handler handler, final Runnable callback) {
		// The response handler runs on the looper of the given handler, so callback runs on that
		// thread; handler must not be null.
		RequestManager.getInstance().requestUserInfo(new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only a String payload is parsed; any other object, or an empty string, counts as
				// no response.
				String result = msg.obj instanceof String ? (String) msg.obj : null;
				UserInfoResponse response = TextUtils.isEmpty(result) ? null
						: JsonUtil.fromJson(result, UserInfoResponse.class);
				// callback runs only on code 0 with user info present; on any failure nothing is
				// stored and callback is not called.
				if (response != null && response.getCode() == 0 && response.getUserInfo() != null) {
					setUserInfo(response.getUserInfo());
					callback.run();
				}
			}
		});
	}

	/** 改昵称: 发到服务器, 成功后存进用户信息 */
	public void modifyName(final String name) {
		// The third argument is passed as null, and the result is handled on the main looper.
		RequestManager.getInstance().updateNickname(getUserSession().getUserId(), name, null,
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// Here the payload is expected to be a parsed SimpleResponse, not a JSON
						// string as in refreshUserInfo.
						SimpleResponse response = msg.obj instanceof SimpleResponse ? (SimpleResponse) msg.obj : null;
						UserInfo userInfo = getUserInfo();
						// The new name is saved only if the stored user info and its passenger
						// info both exist; otherwise a successful server change is not reflected
						// locally.
						if (response != null && response.getCode() == 0 && userInfo != null
								&& userInfo.getPassengerInfo() != null) {
							userInfo.getPassengerInfo().setName(name);
							setUserInfo(userInfo);
						}
					}
				});
	}

	/** 从服务器取本地最新一单之后的出租车订单, 存进本地记录, 然后在 handler 的线程上运行 callback */
	public void syncOrders(final Handler handler, final Runnable callback) {
		String latestOrderId = DAOFactory.getRecordDao().findLastLocationOrderId();
		HttpRequest.getInstance().requestOrderRecords(70012, getUserSession().getUserId(), latestOrderId,
				new Handler(handler.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						String result = msg.obj instanceof String ? (String) msg.obj : null;
						NewOrderRecordsResponseBean bean = TextUtils.isEmpty(result) ? null
								: JsonUtil.fromJson(result, NewOrderRecordsResponseBean.class);
						// Orders are inserted in one bulk call only when the code is 0 and both
						// the result and its order list are non-null; callback runs after the
						// insert and not at all otherwise.
						if (bean != null && bean.getCode() == 0 && bean.getResult() != null
								&& bean.getResult().getOrders() != null) {
							DAOFactory.getRecordDao().bulkInsertHistoryOrders(bean.getResult().getOrders());
							callback.run();
						}
					}
				});
	}

	public static class LocalConfiguration {

		public static String getRegionCode(Resources resources) {
			Locale locale = resources.getConfiguration().locale;
			String country = locale.getCountry();
			// Countries ending in HK or TW map to "HK", and every other country, an empty one
			// included, maps to "CH": a zh_TW locale gives "HK" and en_US gives "CH".
			if (country.endsWith("HK") || country.endsWith("TW")) {
				return "HK";
			}
			return "CH";
		}

		public static String getCurrentRegionCode() {
			// Uses the shared App's resources, so it builds the App wrapper if none exists yet.
			return getRegionCode(App.getInstance().getResources());
		}
	}

}
