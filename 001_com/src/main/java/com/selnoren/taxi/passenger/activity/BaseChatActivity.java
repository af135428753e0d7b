/*
 * Runs the chat screen of one taxi order: a map with the passenger's and driver's markers, text
 * and voice input panels, the driver's details, a share menu and a pay drawer. The order row is
 * read from a content provider through orderUri, or else through the "uri" parcelable of bundle,
 * and chat messages are stored in the message table before ChatSession uploads them. Server
 * replies arrive on uiHandler, where ChatResponseHandler turns each command number into a call of
 * an overridable handler. A Timer polls the driver's position only within 30 minutes of the order
 * time. The paused and keepAlive flags tie the lifecycle callbacks to map drawing, the proximity
 * sensor, the timer and the ad rotation.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.callback.ChatActionCallback;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.callback.CityConfigListener;
import com.selnoren.taxi.passenger.audio.AudioPlayer;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.ad.AdSwitcher;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;
import com.selnoren.taxi.passenger.adapter.AdSwitcherAdapter;
import com.selnoren.taxi.passenger.adapter.ChatAdapter;
import com.selnoren.taxi.passenger.callback.ChatOrderCallback;
import com.selnoren.taxi.passenger.db.ChatMessageDb.ChatMessageTable;
import com.selnoren.taxi.passenger.db.OrderDbContract.OrderColumns;
import com.selnoren.taxi.passenger.db.PayContract;
import com.selnoren.taxi.passenger.domain.TaxiOverlay;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.notification.NotificationHelper;
import com.selnoren.taxi.passenger.response.AdOrderAcceptResponse;
import com.selnoren.taxi.passenger.response.AddPriceResponse;
import com.selnoren.taxi.passenger.response.AlipayInfoResponse;
import com.selnoren.taxi.passenger.response.CheckOrderStateResponse;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.selnoren.taxi.passenger.response.OrderCancelResponse;
import com.selnoren.taxi.passenger.response.PromotionInfoResponse;
import com.selnoren.taxi.passenger.response.ShareInfoBeforeLottery;
import com.selnoren.taxi.passenger.response.ShareInfosResponse;
import com.selnoren.taxi.passenger.response.ShareMessageResponse;
import com.selnoren.taxi.passenger.service.engine.ChatSession;
import com.selnoren.taxi.passenger.slidingmenu.CustomVerticalMenu;
import com.selnoren.taxi.passenger.utils.DriverCaller;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.view.AlipayPanelContent;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.alipay.AlipayPrivilegeView;
import com.selnoren.taxi.passenger.view.alipay.AlipaySlidingDrawer;
import com.selnoren.taxi.passenger.view.helper.ChatVoiceViewHelper;
import com.selnoren.taxi.passenger.view.helper.DistanceHelper;
import com.selnoren.taxi.passenger.view.helper.EvalViewHelper;
import com.selnoren.taxi.passenger.view.helper.PayViewHelper;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;
import com.selnoren.taxi.passenger.view.helper.ShareManager;
import com.selnoren.taxi.passenger.view.helper.TextActionHelper;
import com.selnoren.taxi.passenger.view.helper.VoiceActionHelper;
import com.mivalio.bridge.http.base.ResponseBean;
import com.selnoren.taxi.util.PhotoHelper;
import com.selnoren.taxi.util.DateUtils;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.ToastUtil;
import com.selnoren.taxi.view.BreathPhoneButton;
import com.selnoren.taxi.view.ClickLimitButton;
import com.gardevia.android.Gardevia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BaseChatActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener,
		MKMapViewListener, ChatActionCallback, AdSwitcher.AdListener, AdSwitcherAdapter.Callback, ChatOrderCallback, CityConfigListener,
		AlipayPanelContent.AlipayViewBinder, EvalViewHelper.Callback, PayViewHelper.Callback {

	public static final String[] MESSAGE_COLUMNS = new String[] { "_id", "user_id", "order_id", "source", "type", "content",
			"orig_image", "voice_len", "lat", "lng", "mark_read", "status", "created" };
	/**
	 * Projection that isAlipayChannel uses to read the pay rows of this order.
	 */
	public static final String[] PAY_COLUMNS = new String[] { "_id", "user_id", "order_id", "pay_channel", "created" };
	/**
	 * Chat mode. 1 is the order chat with a driver: oid and did are uploaded, the picture button
	 * calls the driver, and the list jumps to its end while typing. 0 makes the picture button
	 * pick a photo instead.
	 */
	protected int chatType;
	/**
	 * Passenger's point in microdegrees, set by LocationListener. The bubbles and
	 * updateDriverMarker read it, and updateUserLocation draws nothing while it is null.
	 */
	protected GeoPoint userPoint;
	/**
	 * 默认按钮以及电话按钮
	 */
	protected Button textButton, voiceButton, picButton;
	protected BreathPhoneButton phoneButton;
	protected String driverMobile;

	/**
	 * 刷新司机位置的timer
	 */
	protected Timer refreshTimer;

	protected RelativeLayout chatContentPanel;
	protected Button closeListButton;
	protected LinearLayout voiceCoverLayout;

	/**
	 * 界面元素
	 */
	protected RelativeLayout driverInfoPanel;
	protected TextView driverNameView, carNoView, totalAcceptView, goodCommentView;
	protected ImageView orderTypeView;
	protected TextView timeView, pinView, tipsView;
	protected ImageView freeView;
	protected View popupView;

	/**
	 * 消息列表和adapter
	 */
	protected ListView messageList;
	protected ChatAdapter messageAdapter;

	protected int pageIndex;

	/**
	 * 地图部分的变量
	 */
	protected TaxiOverlay locationOverlay;
	/**
	 * Begin marker overlay, made once by updateTaxiMarkers and emptied by showDriverPosition.
	 */
	protected TaxiOverlay beginOverlay;
	/**
	 * Holds the driver's marker as its only item. createEndOverlay makes it, and
	 * updateDriverMarker adds the first item and then moves that item.
	 */
	protected TaxiOverlay endOverlay;
	/**
	 * Bubble over the driver or the passenger. updateDriverMarker or initPopupOverlay creates it
	 * lazily, and only initPopupOverlay also adds it to the map's overlays.
	 */
	protected PopupOverlay popupOverlay;
	protected boolean mapVisible;

	/**
	 * 发送到服务器时用这个id
	 */
	@Override
	public String getDid() {
		// Precondition: an order row exists. queryOrderCursorUnmanaged leaves an empty cursor before its
		// first row, so getString would throw on an empty result. A null cursor would throw as
		// well.
		Cursor cursor = queryOrderCursorUnmanaged();
		String did = cursor.getString(cursor.getColumnIndex("target_uid"));
		cursor.close();
		return did;
	}

	/**
	 * Returns this order's id, or an empty string when there is no order URI or no row. The cursor
	 * is unmanaged, so it is closed here.
	 */
	@Override
	public String getOid() {
		Cursor cursor = queryOrderCursorUnmanaged();
		String oid = (cursor != null && cursor.moveToFirst()) ? cursor.getString(cursor.getColumnIndex("order_id")) : "";
		if (cursor != null) {
			cursor.close();
		}
		return oid;
	}

	/**
	 * 刷新司机位置用到的变量
	 */
	protected int refreshInterval = 10000;
	protected int retryCount = 0;
	/**
	 * Last sphericalDistance between the driver and the latitude/longitude fields. It selects the
	 * hour or minute text of the driver bubble.
	 */
	protected double distance = 0;
	/**
	 * Latest driver point in microdegrees. It stays null until a position passes the 3/3 test, and
	 * showDistanceHint passes it on as null until then.
	 */
	protected GeoPoint driverPoint = null;
	/**
	 * Set on every onPause, but cleared in onResume only when keepAlive is false. While it is set,
	 * updateDriverMarker still stores driverPoint, but neither it nor updateUserLocation draws.
	 */
	protected boolean paused = false;

	/**
	 * Number of calls placed through callDriver. The third call goes through the exchange and
	 * resets the count to 0.
	 */
	protected int callCount;

	/**
	 * 定位的纬度和经度
	 */
	public double latitude;
	/**
	 * Together with latitude, the passenger's position in degrees. The driver distance and
	 * animateToMyLocation use it, not userPoint.
	 */
	public double longitude;

	protected ChatVoiceViewHelper voicePlayer;
	private ImageView mapCoverImage;

	/**
	 * Driver's mobile from the order row, filled in by showDriverInfo.
	 */
	protected String driverPhoneKey = "";

	/**
	 * First choice for the order row. When it is null, both order queries fall back to the "uri"
	 * parcelable of bundle.
	 */
	protected Uri orderUri;

	/**
	 * This order's session in the core service, set once the service connects in onCreate.
	 * sendPushMessage hands every saved message to it.
	 */
	protected ChatSession uploader;

	/**
	 * Closed and set to null in onDestroy.
	 */
	protected Cursor cursor;

	private TextActionHelper textHelper;

	/**
	 * The h value that onLayoutChanged reads as "keyboard closed". It starts at 0, the same h that
	 * registerLayoutListener reports for a new tallest frame.
	 */
	int keyboardBaseHeight;

	protected ResizeLayout resizeLayout;
	protected RelativeLayout bottomLayout;

	/**
	 * Second source of the order URI, read under the key "uri".
	 */
	protected Bundle bundle;
	private VoiceActionHelper voiceHelper;

	/** 地图部分的变量 */
	public MapView mapView;

	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private PopupWindow maskPopup;

	/**
	 * Share entry with advid -100 and interval 5. It is placed first in every ad list built here,
	 * and its text is shareDesc or a default string.
	 */
	protected OrderAcceptAdInfo defaultAd = new OrderAcceptAdInfo();
	protected AdSwitcher adSwitcher;
	protected String shareDesc;

	/**
	 * 控制显示的变量
	 */
	protected int isFree = 0;
	/**
	 * When true, onPause keeps the sensor listener, the mask, the timer and the ad show time.
	 * onResume then neither clears paused nor registers the sensor again.
	 */
	protected boolean keepAlive = false;
	protected LinearLayout distanceLayout;
	/**
	 * Handler given to App.setChatCallback in onStart and onStop. Chat messages are delivered to
	 * the callback set with it.
	 */
	private Handler handler = new Handler();
	/**
	 * Makes showDistanceHint run once per activity instance.
	 */
	protected boolean distanceShown = false;
	private LocationClient locationClient;
	private LocationListener locationListener;
	/**
	 * When true, the driver bubble shows the nearby text with the distance and leaves out the
	 * time.
	 */
	protected boolean taxiNearby = false;

	protected RelativeLayout mapContainer;

	protected BMapManager mapManager;
	protected MapController mapController;

	private ImageView mapBgImage;

	private View bottomChatView;

	private ShareManager shareManager;
	private ShareMessageResponse.ShareInfo shareInfo;
	protected PayViewHelper payHelper;

	protected CustomVerticalMenu verticalMenu;
	private Button cancelMenuButton;
	private ClickLimitButton weiboButton, wechatButton;
	/**
	 * Set by onClickPayShare before the menu opens, so the share buttons use the pay-share flags.
	 * Of the two share buttons, only the branch that opens the share chat screen clears it.
	 */
	private boolean shareWaiting;
	/**
	 * When set, the next onShareBannerClick clears it and takes a fresh map shot through
	 * startShare, instead of opening the share screen.
	 */
	protected boolean shareAfterPop;

	protected boolean isEditMode;
	/**
	 * Set when a share is asked for before the map shot exists. onGetCurrentMap then continues
	 * with shareWhenReady.
	 */
	protected boolean shareWaitingFlag;
	/**
	 * True once onGetCurrentMap has stored a composed shot in the share data center.
	 */
	protected boolean mapShotReady;
	/**
	 * Places the driver calls for callDriver, either directly or through the exchange.
	 */
	protected DriverCaller smsSender;

	private AlipayPrivilegeView privilegeView;
	protected AlipaySlidingDrawer alipayDrawer;

	InterceptTouchView interceptView;

	public boolean isEditMode() {
		return isEditMode;
	}

	@Override
	public void showParentDialog(String message) {
		showProgressDialog(message);
	}

	@Override
	public void hideParentDialog() {
		dismissProgressDialog();
	}

	/**
	 * Builds the share image from the title bar, the driver panel and the map shot, in that order.
	 * The progress dialog is closed first. If any of the three bitmaps is null, the method returns
	 * with the dialog gone, mapShotReady still false and shareWaitingFlag unchanged.
	 */
	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		dismissProgressDialog();

		Bitmap titleBitmap = ShareBitmapUtil.sheetView(findViewById(R.id.chat_titlebar));
		Bitmap driverInfoBitmap = ShareBitmapUtil.sheetView(driverInfoPanel);
		if (bitmap == null)
			return;
		if (titleBitmap == null)
			return;
		if (driverInfoBitmap == null)
			return;

		Bitmap shareBitmap = ShareBitmapUtil.composeChatTitleAndDriverInfoAndMapBitmap(titleBitmap, driverInfoBitmap, bitmap);
		App.getInstance().getShareDataCenter().setMapBitmap(shareBitmap);
		mapShotReady = true;
		// A share that was asked for while the shot was missing continues from here.
		if (shareWaitingFlag)
			shareWhenReady();
	}

	/**
	 * Map callbacks this screen does not use.
	 */
	@Override
	public void onMapMoveFinish() {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapLoadFinish() {
	}

	@Override
	public void onClickMapPoi(MapPoi mapPoiInfo) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Switches the audio mode from the proximity sensor; a reading below the sensor's maximum
	 * range counts as near. Near acts only while AudioPlayer is playing: it sets in-call mode and
	 * shows the full-screen mask. Far always restores normal mode and dismisses the mask.
	 * voicePlayer.replay() is called in both cases.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] its = event.values;
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			if (its[0] < proximitySensor.getMaximumRange()) {
				if (AudioPlayer.isPlaying()) {
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					// showAtLocation needs a live window, so the mask is not shown once the
					// activity is finishing.
					if (maskPopup != null && !isFinishing()) {
						maskPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.LEFT | Gravity.TOP, 0, 0);
					}
				}
			} else {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				if (maskPopup != null) {
					maskPopup.dismiss();
				}
			}
			voicePlayer.replay();
		}
	}

	/**
	 * Watches each global layout of the root view and turns changes in the visible window height
	 * into onLayoutChanged calls, with h carrying the keyboard state. Example: the tallest frame
	 * is 1800, then a frame of 1100 appears as the keyboard rises, giving onLayoutChanged(0, 1800,
	 * 0, 1100). A frame equal to the tallest one seen makes no call.
	 */
	private void registerLayoutListener() {
		final View root = findViewById(R.id.root_view);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			int screenHeight;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				// screenHeight keeps the largest visible height seen so far and starts at 0, so
				// the first layout always takes this branch. A taller frame reports h = 0. A
				// shorter frame reports h = screenHeight. With keyboardBaseHeight left at 0, the
				// first counts as keyboard closed and the second as open.
				if (visibleHeight > screenHeight) {
					screenHeight = visibleHeight;
					onLayoutChanged(0, 0, 0, visibleHeight);
				} else if (visibleHeight < screenHeight) {
					onLayoutChanged(0, screenHeight, 0, visibleHeight);
				}

			}
		});
	}

	/**
	 * The h of the previous onLayoutChanged call. keyboardOpen becomes true only on an "open"
	 * report that follows a non-zero one.
	 */
	int lastKeyboardHeight = 0;
	/**
	 * Receives every HTTP reply of this screen and runs its delayed UI work. ChatResponseHandler
	 * dispatches the replies by command number.
	 */
	protected Handler uiHandler = new ChatResponseHandler(this);
	/**
	 * toggleKeyboard acts only while this is true, and the delayed task in onResume hides the chat
	 * panel when it is true.
	 */
	private boolean keyboardOpen = false;
	/**
	 * Notified on each open or closed report of onLayoutChanged, in the order the listeners were
	 * added.
	 */
	private List<SoftKeyboardListener> keyboardListeners = new ArrayList<SoftKeyboardListener>();

	/**
	 * Hides the soft keyboard of the text input's window, turning input focus on for the call and
	 * off after it. Nothing happens until onCreate has made textHelper.
	 */
	private void hideKeyboard() {
		if (textHelper != null) {
			textHelper.setEditTextFocus(true);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textHelper.getInputEditText().getWindowToken(),
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			textHelper.setEditTextFocus(false);
		}
	}

	/**
	 * Closes the keyboard by toggling it, and only while keyboardOpen says it is up, because a
	 * toggle while it is down would open it.
	 */
	public void toggleKeyboard() {
		if (keyboardOpen) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	@Override
	public void onLayoutChanged(int w, int h, int oldw, int oldh) { // 如果值相等表示软键盘是关闭的
		// h equal to keyboardBaseHeight means the keyboard is closed. Any other value means it is
		// open.
		if (keyboardBaseHeight == h) {
			// onAlipayRequeFocus hides the ads and takes adSwitcher out of mapContainer. A
			// "closed" report restores the ads, the bottom bar and the map background. The catch
			// stops a failed addView from skipping the steps below.
			try {
				if (adSwitcher.getVisibility() == View.INVISIBLE) {
					adSwitcher.setVisibility(View.VISIBLE);
					bottomChatView.setVisibility(View.VISIBLE);
					mapBgImage.setVisibility(View.VISIBLE);
					mapContainer.addView(adSwitcher);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted to uiHandler, so the panel is hidden after this layout callback returns.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					hideChatPanel();
				}

			});
			keyboardOpen = false;
			for (SoftKeyboardListener listener : keyboardListeners) {
				listener.onSoftKeyboardClosed();
			}
		} else {
			// Worked case: a "closed" report with h=0 leaves lastKeyboardHeight at 0. The first
			// "open" report (h=1800) therefore leaves keyboardOpen false, and the next one, with
			// lastKeyboardHeight at 1800, sets it to true.
			if (lastKeyboardHeight != 0) {
				keyboardOpen = true;
			}
			for (SoftKeyboardListener listener : keyboardListeners) {
				listener.onSoftKeyboardOpened();
			}
			// 设置对齐方式为从上往下
			if (chatType == 1 && messageList != null) {
				// Once the list stacks from the top, the last message is selected so that it stays
				// in view.
				messageList.setStackFromBottom(false);
				if (null != messageAdapter && messageAdapter.getCount() > 0) {
					messageList.setSelection(messageAdapter.getCount() - 1);
				}
			}
		}
		lastKeyboardHeight = h;
	}

	/**
	 * 拨打司机电话
	 * 
	 * @param mobile
	 * @param stime
	 * @param countrycode
	 */
	protected void callDriver(String mobile, long stime, String countrycode) {
		// The call is counted first. Calls one and two may go out directly; the third always uses
		// the exchange and resets the count, so the pattern repeats every three calls.
		callCount++;
		String myCountryCode = App.getInstance().getUserInfo().getPassengerInfo().getCountryCode();
		// Both country codes fall back to 86 when empty.
		if (TextUtils.isEmpty(myCountryCode)) {
			myCountryCode = "86";
		}

		if (TextUtils.isEmpty(countrycode)) {
			countrycode = "86";
		}

		if (callCount < 3) {
			// Direct dialling needs less than 24 hours elapsed since stime on the corrected clock
			// (now plus DateUtils.getTimeOffset()), and a ready SIM. For example, an stime 25
			// hours ago always goes through the exchange, while a future stime passes the time
			// test.
			if (System.currentTimeMillis() + DateUtils.getTimeOffset() - stime < 24 * 60 * 60 * 1000) {
				// 如果SIM卡lock了，或者被拔了，就用我们的总机
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
					smsSender.callDirect(myCountryCode, countrycode, mobile);
				} else {
					smsSender.callByExchange(myCountryCode, countrycode, mobile);
				}
			} else {
				smsSender.callByExchange(myCountryCode, countrycode, mobile);
			}
		} else {
			smsSender.callByExchange(myCountryCode, countrycode, mobile);
			callCount = 0;
		}
	}

	/**
	 * 在地图上标注司机位置，并在气泡中显示距离和预计时间
	 */
	private void updateDriverMarker(double lat, double lng) {
		// When both coordinates are at most 3, the position is ignored and nothing changes, not
		// even driverPoint.
		if (lat <= 3 && lng <= 3) {
			return;
		}
		// Converts degrees to microdegrees with truncation, so 39.9151234 becomes 39915123.
		driverPoint = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));

		// Drawing is skipped while paused or without a map, but driverPoint is already updated for
		// showDistanceHint.
		if (!paused && mapView != null) {
			Drawable taxiIcon = null;
			// The marker lives only in endOverlay, which createEndOverlay must have made first.
			// Without it, the bubble below is still drawn. The icon follows isFree as set by
			// showDriverInfo.
			if (endOverlay != null) {
				if (isFree == 1) {
					taxiIcon = getResources().getDrawable(R.drawable.ico_taxi_end_free);
				} else {
					taxiIcon = getResources().getDrawable(R.drawable.icon_taxi_end);
				}
				endOverlay.setMarker(taxiIcon);
				if (endOverlay.getAllItem() != null) {
					// The first fix adds the single item; later fixes move that item and set its
					// icon again.
					if (endOverlay.getAllItem().size() == 0) {
						endOverlay.addPoint(driverPoint);
					} else {
						OverlayItem item = endOverlay.getItem(0);
						item.setGeoPoint(driverPoint);
						item.setMarker(taxiIcon);
						endOverlay.updateItem(item);
					}
				}
			}

			TextView view = (TextView) popupView.findViewById(R.id.popup_text);
			// distance comes from the latitude/longitude fields, while the distance text comes
			// from userPoint, which must be non-null here.
			distance = GpsUtils.sphericalDistance(lng, lat, longitude, latitude);
			String distanceS = GpsUtils.distanceText(driverPoint.getLatitudeE6() / 1e6, driverPoint.getLongitudeE6() / 1e6,
					userPoint.getLatitudeE6() / 1e6, userPoint.getLongitudeE6() / 1e6);
			String distanceStr = "";
			// At 20000 or more, the time is whole hours at 20000 per hour; otherwise it is whole
			// minutes at 333 per minute (1000 / 3 in int). The int cast applies before the
			// division. Examples: 5000 gives 15 minutes, 19999 gives 60 minutes, and 45000 gives 2
			// hours.
			if (distance >= 1000 * 20) {
				distanceStr = String.valueOf((int) distance / (1000 * 20)) + getString(R.string.basechatactivity_hour);
			} else {
				distanceStr = String.valueOf((int) distance / (1000 / 3)) + getString(R.string.basechatactivity_minute);
			}
			// With taxiNearby set, the time text is dropped and the nearby text leads.
			if (!taxiNearby) {
				view.setText(distanceS + "  " + distanceStr);
			} else {
				view.setText(getString(R.string.basechatactivity_taxi_nearby) + distanceS);
			}

			// An overlay made here is not added to mapView's overlays; initPopupOverlay is the
			// path that adds it.
			if (popupOverlay == null) {
				popupOverlay = new PopupOverlay(mapView, null);
			}
			// Vertical offset of the bubble above the driver point, taken from a dimension
			// resource.
			int h = getResources().getDimensionPixelSize(R.dimen.driver_loation_offset);
			if (popupOverlay != null) {
				// The bubble is a bitmap snapshot of popupView. Any failure drops only the bubble,
				// and the map refresh below still runs.
				try {
					Bitmap bitmap = ShareBitmapUtil.sheetView(popupView);
					popupOverlay.showPopup(bitmap, driverPoint, h);
				} catch (Exception e) { // 出现异常，不显示气泡
					e.printStackTrace();
				}
			}
			mapView.refresh();
		}
	}

	/**
	 * 仅在当前时间处于订单时间前后30分钟内时标注司机位置
	 */
	protected void checkDriverTime(double lat, double lng, long serverTime) {
		// The window includes both ends. For serverTime T, a fix is drawn when T − 1800000 ms ≤
		// corrected now ≤ T + 1800000 ms.
		if (System.currentTimeMillis() + DateUtils.getTimeOffset() >= serverTime - 1000 * 60 * 30
				&& System.currentTimeMillis() + DateUtils.getTimeOffset() - serverTime <= 1000 * 60 * 30) {
			updateDriverMarker(lat, lng);
		}
	}

	/**
	 * With isBegin, makes the begin overlay or changes its icon: the end icon if isEnd, else the
	 * begin icon. Otherwise it creates the passenger overlay once, at userPoint. Bounds are set
	 * only on creation, and the passenger branch does nothing once locationOverlay exists.
	 */
	protected void updateTaxiMarkers(boolean isBegin, boolean isEnd) {
		if (isBegin) {
			if (beginOverlay == null) {
				Drawable greenMarker = null;
				if (isEnd) {
					greenMarker = getResources().getDrawable(R.drawable.icon_taxi_end);
				} else {
					greenMarker = getResources().getDrawable(R.drawable.ico_taxi_begin);
				}
				greenMarker.setBounds(0, 0, greenMarker.getIntrinsicWidth(), greenMarker.getIntrinsicHeight());
				beginOverlay = new TaxiOverlay(greenMarker, mapView);
				mapView.getOverlays().add(beginOverlay);
			} else {
				Drawable greenMarker = null;
				if (isEnd) {
					greenMarker = getResources().getDrawable(R.drawable.icon_taxi_end);
				} else {
					greenMarker = getResources().getDrawable(R.drawable.ico_taxi_begin);
				}
				beginOverlay.setMarker(greenMarker);
			}
		} else {
			if (locationOverlay == null) {
				Drawable blueMarker = getResources().getDrawable(R.drawable.location_icon);
				blueMarker.setBounds(0, 0, blueMarker.getIntrinsicWidth(), blueMarker.getIntrinsicHeight());
				locationOverlay = new TaxiOverlay(blueMarker, mapView);
				mapView.getOverlays().add(locationOverlay);
				locationOverlay.addPoint(userPoint);
			}
		}
	}

	/**
	 * Creates the driver overlay once, with the free icon when free is 1. Later calls keep the
	 * first icon, and updateDriverMarker picks the icon again from isFree.
	 */
	protected void createEndOverlay(int free) {
		if (endOverlay == null) {
			Drawable taxiIcon;
			if (free == 1) {
				taxiIcon = getResources().getDrawable(R.drawable.ico_taxi_end_free);
			} else {
				taxiIcon = getResources().getDrawable(R.drawable.icon_taxi_end);
			}
			taxiIcon.setBounds(0, 0, taxiIcon.getIntrinsicWidth(), taxiIcon.getIntrinsicHeight());
			endOverlay = new TaxiOverlay(taxiIcon, mapView);
			mapView.getOverlays().add(endOverlay);
		}
	}

	/**
	 * Receives fixes from the location client started in startDriverTracking. It records each fix
	 * in App, a null one included, before any check.
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			App.getInstance().setLocation(location);
			// The test runs on the microdegree ints, so a fix is kept when either value exceeds 3
			// millionths of a degree.
			if (location != null) {
				int latitude = (int) (location.getLatitude() * 1e6);
				int longitude = (int) (location.getLongitude() * 1e6);
				if (latitude > 3 || longitude > 3) {
					// With AccountManager.debugJitter set, both values get the same random offset
					// of 0 to 999 microdegrees.
					if (AccountManager.debugJitter) {
						Random random = new Random();
						int jitter = random.nextInt(1000); // [0,1000)
						userPoint = new GeoPoint(latitude + jitter, longitude + jitter);
					} else {
						userPoint = new GeoPoint(latitude, longitude);
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	/**
	 * 获取周边taxi结果
	 * 
	 * @param response
	 */
	protected void onNearByTaxi(NearByTaxiResponse response) {

	}

	/**
	 * 加价返回结果
	 * 
	 * @param response
	 */
	protected void onAddPriceResponse(AddPriceResponse response) {

	}

	/**
	 * 取消订单返回结果
	 * 
	 * @param response
	 */
	protected void onOrderCancel(OrderCancelResponse response) {

	}

	protected void onCheckOrderState(CheckOrderStateResponse response) {

	}

	/**
	 * 处理抢单广告请求回调
	 * 
	 * @param response
	 */
	protected void handleAdOrderAccept(AdOrderAcceptResponse response) {
		// With ad info, the server's list is shown after the default share entry at index 0, and
		// the switcher is reset before it turns. Without ad info, including a null response, the
		// default entry is the only item.
		if (response != null && response.hasAdvInfo()) {
			List<OrderAcceptAdInfo> adinfo = response.getResult().getAdvinfo();
			defaultAd.setAdvid(-100);
			if (TextUtils.isEmpty(shareDesc)) {
				defaultAd.setDesc(getString(R.string.basechatactivity_share_right_now));
			} else {
				defaultAd.setDesc(shareDesc);
			}

			// getAdvinfo may return null, so a new list keeps the insert at index 0 valid.
			if (null == adinfo) {
				adinfo = new ArrayList<OrderAcceptAdInfo>();
			}
			defaultAd.setInterval(5);
			adinfo.add(0, defaultAd);
			AdSwitcherAdapter adapter = new AdSwitcherAdapter();
			adapter.setCallback(this);
			adapter.setData(adinfo, this);
			adSwitcher.setAdapter(adapter);
			adSwitcher.reset();
			adSwitcher.startRotation();
		} else {
			defaultAd.setAdvid(-100);
			if (TextUtils.isEmpty(shareDesc)) {
				defaultAd.setDesc(getString(R.string.basechatactivity_share_right_now));
			} else {
				defaultAd.setDesc(shareDesc);
			}
			defaultAd.setInterval(5);
			List<OrderAcceptAdInfo> adinfo = new ArrayList<OrderAcceptAdInfo>();
			adinfo.add(defaultAd);
			AdSwitcherAdapter adapter = new AdSwitcherAdapter();
			adapter.setCallback(this);
			adapter.setData(adinfo, this);
			adSwitcher.setAdapter(adapter);
			adSwitcher.startRotation();
		}
	}

	/**
	 * Only a reply with code 0 is stored; any other reply leaves the previous promotion info in
	 * place.
	 */
	protected void handlePromotion(PromotionInfoResponse response) {
		if (response != null && response.getCode() == 0) {
			App.getInstance().getShareDataCenter().setPromotionInfo(response.getResult());
		}
	}

	/**
	 * 处理奖券内容
	 * 
	 * @param response
	 */
	protected void handleShareMessage(ShareMessageResponse response) {
		// The response must be non-null. A reply without a result leaves the share data center
		// unchanged.
		shareInfo = response.getResult();
		if (shareInfo == null) {
			return;
		}
		App.getInstance().getShareDataCenter().setShareMessageInfo(shareInfo.getSinfo());
	}

	/**
	 * Copies the pay promotion texts onto this order's row, matched on order_id from getOid, and
	 * stamps updated. showAlipayBefore and showAlipayAfter read them back from that row.
	 */
	private void saveAlipayInfo(AlipayInfoResponse.AlipayInfo info) {
		ContentValues values = new ContentValues();
		values.put("updated", System.currentTimeMillis());
		values.put("protitle", info.getProtitle());
		values.put("proimgurl", info.getProimgurl());
		values.put("prourl", info.getProurl());
		values.put("paytext", info.getPaytext());
		values.put("sharebtntitle", info.getSharebtntitle());
		values.put("sharewordsina", info.getSharewordsina());
		values.put("sharewordtl", info.getSharewordtl());
		values.put("shareiconurl", info.getShareiconurl());
		values.put("shareurl", info.getShareurl());
		values.put("shareimgurl", info.getShareimgurl());
		values.put("paysuccessword", info.getPaysuccessword());
		getContentResolver().update(OrderColumns.CONTENT_URI, values, "order_id=?", new String[] { getOid() });
	}

	private void handleAlipayInfo(AlipayInfoResponse response) {
		if (response != null && response.getCode() == 0) {
			AlipayInfoResponse.AlipayInfo info = response.getResult();
			App.getInstance().getShareDataCenter().setAlipayInfo(info);
			if (info != null) {
				saveAlipayInfo(info);
			}
		}
	}

	private void handleShareInfos(ShareInfosResponse response) {
		if (response != null && response.getCode() == 0 && response.getResult() != null) {
			App.getInstance().getShareDataCenter().setTimelineShareInfo(response.getResult().getSharetimeline());
			App.getInstance().getShareDataCenter().setSinaShareInfo(response.getResult().getSharesina());
		} else {
			App.getInstance().getShareDataCenter().setTimelineShareInfo((ShareInfoBeforeLottery) null);
			App.getInstance().getShareDataCenter().setSinaShareInfo((ShareInfoBeforeLottery) null);
		}
	}

	/**
	 * 点击广告时打开对应网页
	 * 
	 * @param adInfo
	 */
	@Override
	public void onAdClicked(BaseAdInfo adInfo) {
		// Opens the ad's advurl in WebViewActivity under a fixed title.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", getString(R.string.basechatactivity_expand));
		intent.putExtra("url", adInfo.getAdvurl());
		startActivity(intent);
	}

	/**
	 * 刷新司机位置
	 * 
	 * @param response
	 */
	protected void handleDriverLoc(DriverLocResponse response) {

		// Code 0 moves the driver marker, then the passenger marker, then shows the distance hint
		// once. Codes 3014 and 3001 stop the polling. Other codes and a null reply do nothing.
		if (response != null) {
			if (response.getCode() == 0) {
				// A reply with code 0 must carry a non-null result.
				updateDriverMarker(response.getResult().getLat(), response.getResult().getLng());
				updateUserLocation();
				showDistanceHint();
			} else if (response.getCode() == 3014 || response.getCode() == 3001) {
				// The timer is cancelled, but the field still holds it. startDriverTracking
				// therefore schedules no new timer until onPause or onDestroy sets the field to
				// null.
				if (refreshTimer != null) {
					refreshTimer.cancel();
				}
			}
		}
	}

	/**
	 * Hook for code 0 replies to commands without a handler of their own.
	 */
	protected void onResponseBean(ResponseBean responseBean) {

	}

	/**
	 * Hook for the other replies to such commands, including a null bean.
	 */
	protected void onResponseError(ResponseBean responseBean) {

	}

	/**
	 * By default, just closes the screen.
	 */
	protected void handleIntent(Intent intent) {
		finish();
	}

	@Override
	public void onCallbackEmpty() {
	}

	@Override
	public void onShareClick() {
		// Sharing needs external storage. On the direct path, it shares at once when the map shot
		// is ready, or otherwise waits for onGetCurrentMap behind a progress dialog. On the other
		// path, it opens the share menu.
		if (DeviceUtil.hasSdCard()) {
			Gardevia.onEvent("Share(Android)");
			if (App.getInstance().getShareDataCenter().canShareDirectly(this, false)) {
				if (mapShotReady) {
					shareWhenReady();
				} else {
					shareWaitingFlag = true;
					showProgressDialog(getString(R.string.basechatactivity_sharing_wait));
				}
			} else {
				verticalMenu.show();
			}
		} else {
			ToastUtil.show(this, R.string.basechatactivity_no_sdcard);
		}
	}

	/**
	 * Refreshing the pay view returns to the voice input panel.
	 */
	@Override
	public void onPayRefresh() {
		showInputPanel(2);
	}

	/**
	 * Checks the amount before paying. Empty or zero shows a dialog and reports failure status 1
	 * to the helper's callback; 300 or more asks for confirmation, naming the driver; anything
	 * less pays at once. Examples: "0.0" is refused, "300" asks, "299.9" pays.
	 */
	@Override
	public void onClickPay(final String money) {
		if (TextUtils.isEmpty(money) || 0 == Float.parseFloat(money)) {
			showMessageDialog(getString(R.string.dialog_title_new_version), getString(R.string.alipay_before_forget_input_price),
					getString(R.string.alipay_before_forget_input_price_ensure));
			PayViewHelper.Callback callback = payHelper.getCallback();
			if (callback != null) {
				callback.onAlipayFailure(1);
			}
			return;
		}

		if (Float.parseFloat(money) >= 300) {
			// The driver's name comes from the managed order cursor, which must have a row.
			Cursor cursor = queryOrderCursor();
			String driverName = cursor.getString(cursor.getColumnIndex("name"));
			showTwoButtonDialog(getString(R.string.accountactivity_confirm),
					String.format(getString(R.string.alipay_max_price_notice), money, driverName), getString(R.string.Ensure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doAlipay(money);
						}
					}, getString(R.string.Cancel), null);
		} else {
			doAlipay(money);
		}
	}

	/**
	 * 执行支付宝支付
	 * 
	 * @param money
	 */
	private void doAlipay(String money) {
		// The order is flagged with alipay_flag 1 before paying. With no order id, the flag is
		// skipped but the payment still starts.
		String oid = getOid();
		if (!TextUtils.isEmpty(oid)) {

			// 更新订单中使用支付宝标志位为1
			ContentValues values = new ContentValues();
			values.put("alipay_flag", 1);
			App.getInstance().getContentResolver().update(OrderColumns.CONTENT_URI, values, "order_id = ? ", new String[] { oid });
		}

		// Closes the keyboard only if it is open.
		toggleKeyboard();
		payHelper.pay(money);
	}

	@Override
	public void onClickPayAd(String url) {
		if (!TextUtils.isEmpty(url)) {
			// While the keyboard is open, a tap only closes it; the page opens on a later tap.
			if (keyboardOpen) {
				toggleKeyboard();
			} else {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.alipay_ad_webview_title));
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClickPayShare() {
		if (!verticalMenu.isOpened()) {
			shareWaiting = true;
			verticalMenu.show();
		}
	}

	// =============================================分享====================================================//
	private void onShareBannerClick() {
		if (shareAfterPop) {
			shareAfterPop = false;
			startShare();
		} else {
			Gardevia.onEvent("BannerShare");
			startShareActivity();

		}
	}

	/**
	 * Records where the share started: 1 from ChatWaitActivity, 3 from any other chat screen.
	 */
	private void startShareActivity() {
		int from;
		if (this instanceof ChatWaitActivity) {
			from = 1;
		} else {
			from = 3;
		}
		App.getInstance().getShareDataCenter().setShareFrom(from);
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	/**
	 * 刷新用户的位置信息
	 */
	protected void updateUserLocation() {
		// Needs a fix, so nothing is drawn before LocationListener sets userPoint, or while
		// paused. The overlay holds one item, added once and then moved.
		if (!paused && mapView != null && userPoint != null) {
			if (locationOverlay == null) {
				Drawable blueMarker = getResources().getDrawable(R.drawable.location_icon);
				blueMarker.setBounds(0, 0, blueMarker.getIntrinsicWidth(), blueMarker.getIntrinsicHeight());
				locationOverlay = new TaxiOverlay(blueMarker, mapView);
				mapView.getOverlays().add(locationOverlay);
				locationOverlay.addPoint(userPoint);
			} else {
				if (locationOverlay.getAllItem() != null) {
					if (locationOverlay.getAllItem().size() == 0) {
						locationOverlay.addPoint(userPoint);
					} else {
						OverlayItem item = locationOverlay.getItem(0);
						item.setGeoPoint(userPoint);
						locationOverlay.updateItem(item);
					}
				}
			}
		}
	}

	/**
	 * 停止定位，并在用户位置的popup上提示能否查看司机位置
	 * 
	 * @param canView
	 */
	protected void showDriverPosition(boolean canView) {
		// In both cases, location updates stop and App's locating flag is cleared.
		if (locationClient != null) {
			locationClient.stop();
		}
		App.getInstance().setLocating(false);
		// Both branches anchor the bubble on userPoint at a fifteenth of the screen height, clear
		// the begin and end overlays and refresh the map. They differ in the bubble text.
		if (canView) {
			popupView.setVisibility(View.VISIBLE);
			TextView view = (TextView) popupView.findViewById(R.id.popup_text);
			view.setText(R.string.basechatactivity_view_driver_position);
			try {
				popupOverlay.showPopup(ShareBitmapUtil.sheetView(popupView), userPoint, getWindowManager().getDefaultDisplay().getHeight() / 15);
			} catch (Exception e) {
				// 出现异常，不显示气泡
				e.printStackTrace();
			}
			LogUtil.debug("屏幕高度" + getWindowManager().getDefaultDisplay().getHeight() / 15 + "  ");
			if (beginOverlay != null) {
				beginOverlay.removeAll();
			}
			if (endOverlay != null) {
				endOverlay.removeAll();
			}
			mapView.refresh();
		} else {
			MapView.LayoutParams layout = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, userPoint, 81);
			layout.x = locationOverlay.getLayout_x();
			layout.y = locationOverlay.getLayout_y();
			popupView.setVisibility(View.VISIBLE);
			TextView view = (TextView) popupView.findViewById(R.id.popup_text);
			view.setText(R.string.basechatactivity_cant_view_driver_position);
			try {
				popupOverlay.showPopup(ShareBitmapUtil.sheetView(popupView), userPoint, getWindowManager().getDefaultDisplay().getHeight() / 15);
			} catch (Exception e) {
				// 出现异常，不显示气泡
				e.printStackTrace();
			}
			if (beginOverlay != null) {
				beginOverlay.removeAll();
			}
			if (endOverlay != null) {
				endOverlay.removeAll();
			}
			mapView.refresh();
		}
	}

	/**
	 * Replaces the ads with only the default share entry. Its text is desc when non-empty,
	 * otherwise the default string, and shareDesc is not consulted.
	 */
	public void showAdWithDesc(String desc) {
		defaultAd.setAdvid(-100);
		if (TextUtils.isEmpty(desc)) {
			defaultAd.setDesc(getString(R.string.basechatactivity_share_right_now));
		} else {
			defaultAd.setDesc(desc);
		}
		defaultAd.setInterval(5);
		AdSwitcherAdapter adapter = new AdSwitcherAdapter();
		List<OrderAcceptAdInfo> adinfo = new ArrayList<OrderAcceptAdInfo>();
		adinfo.add(defaultAd);
		adapter.setCallback(this);
		adapter.setData(adinfo, this);
		adSwitcher.setAdapter(adapter);
		adSwitcher.startRotation();
	}

	/**
	 * 轻微移动地图中心以刷新地图
	 */
	protected void refreshMapCenter() {
		// Moves the centre by 10 microdegrees (0.00001°) on each axis. The point from getMapCenter
		// is changed in place and then set back as the new centre.
		GeoPoint center = mapView.getMapCenter();
		if (center != null) {
			center.setLatitudeE6(center.getLatitudeE6() + 10);
			center.setLongitudeE6(center.getLongitudeE6() + 10);
			mapView.getController().setCenter(center);
		}
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 200);
	}

	/**
	 * 打开司机实时位置，启动定时器读取服务器数据并更新地图
	 * 
	 * @param serverTime
	 */
	protected void startDriverTracking(long serverTime) {

		// Three cases on the corrected clock against serverTime T: before T − 30 min calls
		// showDriverPosition(true), after T + 30 min calls showDriverPosition(false), and in
		// between starts tracking.
		if (System.currentTimeMillis() + DateUtils.getTimeOffset() < serverTime - 1000 * 60 * 30) {
			showDriverPosition(true); // 早于订单时间30分钟以上
		} else if (System.currentTimeMillis() + DateUtils.getTimeOffset() - serverTime > 1000 * 60 * 30) {
			showDriverPosition(false); // 超过订单时间30分钟以上
		} else { // 定位司机位置,并加到mapView上
			// The client is created once and started only when stopped. App is told it is locating
			// and gets a 15000 ms interval.
			if (locationClient == null) {
				initLocation();
			}
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
				App.getInstance().setLocating(true);
			}
			App.getInstance().setLocationInterval(15000);
			// The timer is made only once: it fires at once and then every refreshInterval ms. A
			// later change to refreshInterval does not affect a running timer.
			if (refreshTimer == null) {
				refreshTimer = new Timer();
				refreshTimer.schedule(new DriverLocationTask(this), 0, refreshInterval);
			}
		}
	}

	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true); // 禁止启用缓存定位
		option.setPoiNumber(0); // 最多返回POI个数
		option.setPoiDistance(0); // poi查询距离
		option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
		locationClient.setLocOption(option);
	}

	/**
	 * Stops the RequestManager polling for this user that posts to uiHandler.
	 */
	protected void cancelPolling() {
		RequestManager.getInstance().cancelPolling(App.getInstance().getUserSession().getUserId(), uiHandler);
	}

	/**
	 * Mode 1 shows the text input and hides the driver panel. Any other mode shows the voice
	 * input, plus the driver panel when chatType is 1. The 500 ms fade-in runs only when the panel
	 * was not yet visible, so repeated calls just switch modes.
	 */
	protected void showInputPanel(int inputMode) {
		if (chatContentPanel == null) {
			chatContentPanel = (RelativeLayout) findViewById(R.id.chat_content_pannel);
		}
		if (chatContentPanel.getVisibility() != View.VISIBLE) {
			chatContentPanel.setVisibility(View.VISIBLE);
			voiceCoverLayout.setVisibility(View.VISIBLE);
			AlphaAnimation alp = new AlphaAnimation(0.1f, 1.0f);
			alp.setDuration(500);
			alp.setFillAfter(true);
			chatContentPanel.startAnimation(alp);
			voiceCoverLayout.startAnimation(alp);
		}
		if (inputMode == 1) {
			textHelper.show();
			voiceHelper.hide();
			driverInfoPanel.setVisibility(View.GONE);
		} else {
			textHelper.hide();
			voiceHelper.show();
			if (chatType == 1) {
				driverInfoPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Keeps the panel visible while a 500 ms fade-out runs, then sets it to GONE when the
	 * animation ends. The input reset below runs even when chatContentPanel was never looked up.
	 */
	protected void hideChatPanel() {
		if (chatContentPanel != null) {
			chatContentPanel.setVisibility(View.VISIBLE);
			AlphaAnimation alp = new AlphaAnimation(1.0f, 0.1f);
			alp.setDuration(500);
			chatContentPanel.startAnimation(alp);
			voiceCoverLayout.startAnimation(alp);
			alp.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					chatContentPanel.setVisibility(View.GONE);
					voiceCoverLayout.setVisibility(View.GONE);
				}
			});
		}
		textHelper.hide();
		voiceHelper.show();
		driverInfoPanel.setVisibility(View.VISIBLE);
		messageList.setStackFromBottom(false);
	}

	/**
	 * Null is ignored, and the same listener can be added more than once.
	 */
	public void addKeyboardListener(SoftKeyboardListener listener) {
		if (listener != null) {
			keyboardListeners.add(listener);
		}
	}

	/**
	 * Removes one occurrence of the listener.
	 */
	public void removeKeyboardListener(SoftKeyboardListener listener) {
		if (listener != null && keyboardListeners.contains(listener)) {
			keyboardListeners.remove(listener);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == textButton) {
			showInputPanel(1);
		} else if (v == voiceButton) {
			showInputPanel(2);
		} else if (v == picButton) {
			// With chatType 0, opens the voice panel and the photo picker. Otherwise it calls the
			// driver, using mobile, stime and country_code from the managed order row.
			if (chatType == 0) {
				showInputPanel(2);
				callHelper.choosePhoto();
			} else {
				// 在此处统计发起电话沟通
				if (this instanceof ChatWaitActivity) {
					Gardevia.onEvent("Call");
				}

				Cursor cursor = queryOrderCursor();
				callDriver(cursor.getString(cursor.getColumnIndex("mobile")),
						cursor.getLong(cursor.getColumnIndex("stime")),
						cursor.getString(cursor.getColumnIndex("country_code")));
			}

		} else if (v == closeListButton) {
			hideChatPanel();
		} else if (v == wechatButton) {
			// tryClick gates repeated taps. With shareWaiting (the menu was opened from the pay
			// share), the flags are (false, false, true), else (false, true, false). shareWaiting
			// keeps its value.
			if (wechatButton.tryClick()) {
				if (shareWaiting) {
					shareManager.shareByWechatTimeline(false, false, true);
					verticalMenu.hide();
				} else {
					shareManager.shareByWechatTimeline(false, true, false);
					verticalMenu.hide();
				}
			}
		} else if (v == weiboButton) {
			// This button closes the menu first. With shareWaiting, the share chat screen opens
			// with autoOpen; otherwise the map share runs now or waits for the shot. shareWaiting
			// is cleared in both cases.
			if (weiboButton.tryClick()) {
				verticalMenu.hide();
				if (shareWaiting) {
					startShareChat(false, false, true);
				} else {
					if (mapShotReady) {
						shareWhenReady();
					} else {
						shareWaitingFlag = true;
						showProgressDialog(getString(R.string.basechatactivity_sharing_wait));
					}
				}
				shareWaiting = false;
			}
		} else if (v == cancelMenuButton) {
			verticalMenu.hide();
		}
	}

	/**
	 * Completes a message row as this user's, for this order, with source 4, status 1 and already
	 * read. It inserts the row, updates the order's time and uploads the message with the new
	 * row's uri. source is set to 4 just above, so every saved message is uploaded.
	 */
	@Override
	public void saveMessage(ContentValues values) {
		values.put("user_id", App.getInstance().getUserSession().getUserId());
		values.put("order_id", getOid());
		values.put("source", 4);
		values.put("status", 1);
		values.put("mark_read", 1);
		Uri result = getContentResolver().insert(ChatMessageTable.CONTENT_URI, values);
		updateOrderTime(getOid());

		if (values.getAsInteger("source") == 4) {
			// 如果是自己发的，异步调接口上传到服务器
			sendPushMessage(values, result);
		}
	}

	@Override
	public void stopVoice() {
		voicePlayer.stopPlay();
	}

	@Override
	public void setupLeftButton() {
		showInputPanel(2);
	}

	@Override
	public void onInputReset() {
	}

	/**
	 * pid is always sent. oid and did are sent only for chatType 1, and did only when non-empty.
	 * By type: 1 sends txt; 2 sends length and the voice file as fileName; 3 sends orig_image as
	 * fileName; other types send only type. type must be present, and uploader must have been set.
	 */
	protected void sendPushMessage(ContentValues value, Uri uri) {
		Bundle data = new Bundle();
		data.putString("pid", App.getInstance().getUserSession().getUserId());
		if (1 == chatType) {
			data.putString("oid", getOid());
			if (!TextUtils.isEmpty(getDid()))
				data.putString("did", getDid());
		}
		int type = value.getAsInteger("type");
		data.putString("type", String.valueOf(type));
		switch (type) {
		case 1:
			data.putString("txt", value.getAsString("content"));
			break;
		case 2:
			data.putString("length", String.valueOf(value.getAsLong("voice_len")));
			data.putString("fileName", value.getAsString("content"));
			break;
		case 3:
			data.putString("fileName", value.getAsString("orig_image"));
			break;
		}
		uploader.runAsync(data, uri);
	}

	/**
	 * Updates the updated column on the row that matches both this user and oid.
	 */
	protected void updateOrderTime(String oid) {
		ContentValues values = new ContentValues();
		values.put("updated", System.currentTimeMillis());
		getContentResolver().update(OrderColumns.CONTENT_URI, values, "user_id=? and order_id=?",
				new String[] { App.getInstance().getUserSession().getUserId(), oid });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = App.getInstance();
		// App keeps this activity as its current context.
		app.setContext(this);
		mapManager = app.getMapManager();
		setContentView(R.layout.chat);
		smsSender = new DriverCaller(this);
		voicePlayer = new ChatVoiceViewHelper(this);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on a device without a proximity sensor.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		callHelper = new PhotoHelper(this);

		RelativeLayout voiceContainer = (RelativeLayout) findViewById(R.id.chat_voice_action_container);
		RelativeLayout speakHolder = (RelativeLayout) findViewById(R.id.speak_wrapper);
		voiceHelper = new VoiceActionHelper(voiceContainer, speakHolder);
		voiceHelper.setCallback(this);
		voiceHelper.setContext(this);
		LinearLayout textContainer = (LinearLayout) findViewById(R.id.chat_text_action_container);
		textHelper = new TextActionHelper(textContainer);
		textHelper.setCallback(this);
		textHelper.setContext(this);

		mapCoverImage = (ImageView) findViewById(R.id.mapViewCoverImg);
		bottomChatView = findViewById(R.id.bottomChat);
		mapBgImage = (ImageView) findViewById(R.id.chatMappanelBg);

		// Full-screen mask that onSensorChanged shows while the sensor reads near during playback.
		maskPopup = new PopupWindow(getLayoutInflater().inflate(R.layout.mask_layout, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 默认按钮条以及电话按钮
		textButton = (Button) findViewById(R.id.btn_text);
		voiceButton = (Button) findViewById(R.id.btn_voice);
		picButton = (Button) findViewById(R.id.btn_pic);
		phoneButton = (BreathPhoneButton) findViewById(R.id.mBreathPhoneButton);
		textButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		interceptView = (InterceptTouchView) findViewById(R.id.mInterceptTouchView);

		// 退出聊天列表按钮
		closeListButton = (Button) findViewById(R.id.chat_closelist);
		// closeListButton is wired through onTouch, so it reacts on ACTION_DOWN.
		closeListButton.setOnTouchListener(this);

		voiceCoverLayout = (LinearLayout) findViewById(R.id.chat_voice_action_bgcover);
		// Needs setContentView first, so that R.id.root_view can be found.
		registerLayoutListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("TAXI_NEAR_BY");

		adSwitcher = (AdSwitcher) findViewById(R.id.adView);
		adSwitcher.setAdListener(this);
		adSwitcher.setFactory(new AdViewFactory(this));

		// One second after creation, the ads are requested, or the default share entry is shown.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestNearbyTaxi();
			}
		}, 1000);

		verticalMenu = (CustomVerticalMenu) findViewById(R.id.sliding_vertical_menu);
		cancelMenuButton = (Button) findViewById(R.id.cancleVerticalMenuBtn);
		weiboButton = (ClickLimitButton) findViewById(R.id.shareWeibo);
		wechatButton = (ClickLimitButton) findViewById(R.id.shareWechatFriends);

		cancelMenuButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);

		shareManager = new ShareManager(this);
		// The launch intent is given to shareManager, and so is each new intent in onNewIntent.
		shareManager.bindWeibiResponse(getIntent());

		privilegeView = (AlipayPrivilegeView) findViewById(R.id.label);
		alipayDrawer = (AlipaySlidingDrawer) findViewById(R.id.alipay_sliding_drawer);
		alipayDrawer.setOnAlipaySlidingDrawerListener(drawerListener);
		// The drawer follows the keyboard's open and closed reports, and onDestroy removes it
		// again.
		addKeyboardListener(alipayDrawer);

		// The messages sent here go out through the core service's session of this order.
		app.getCoreServiceManager().runWhenConnected(uiHandler, new Runnable() {
			@Override
			public void run() {
				uploader = App.getInstance().getCoreServiceManager().getImConnection().getChatSessionManager().getOrCreateSession(getOid());
			}
		});
	}

	/**
	 * Photo picker used by the picture button when chatType is 0; created in onCreate.
	 */
	protected PhotoHelper callHelper;

	/**
	 * Opening the pay drawer hides the keyboard and the ads; closing it does nothing.
	 */
	private AlipaySlidingDrawer.OnAlipaySlidingDrawerListener drawerListener = new AlipaySlidingDrawer.OnAlipaySlidingDrawerListener() {
		@Override
		public void onAlipaySlidingDrawerOpened() {
			hideKeyboard();
			onAlipayRequeFocus();
		}

		@Override
		public void onAlipaySlidingDrawerClosed() {
		}
	};

	/**
	 * 有定位信息时请求服务器，否则只显示默认的分享广告
	 */
	protected void requestNearbyTaxi() {

		// The request sent is requestOrderAcceptAds, with the last location's city and
		// coordinates. Its reply (50306) reaches handleAdOrderAccept.
		if (App.getInstance().getLastLocation() != null) {
			RequestManager.getInstance().requestOrderAcceptAds(App.getInstance().getLastLocation().getCity(),
					App.getInstance().getLastLocation().getLatitude(), App.getInstance().getLastLocation().getLongitude(), uiHandler);
		} else {
			defaultAd.setAdvid(-100);
			if (TextUtils.isEmpty(shareDesc)) {
				defaultAd.setDesc(getString(R.string.basechatactivity_share_right_now));
			} else {
				defaultAd.setDesc(shareDesc);
			}
			defaultAd.setInterval(5);
			List<OrderAcceptAdInfo> adinfo = new ArrayList<OrderAcceptAdInfo>();
			adinfo.add(defaultAd);
			AdSwitcherAdapter adapter = new AdSwitcherAdapter();
			adapter.setCallback(this);
			adapter.setData(adinfo, this);
			adSwitcher.setAdapter(adapter);
			adSwitcher.startRotation();
		}

	}

	@Override
	protected void onDestroy() {
		LogUtil.debug("BaseChat onDestroy()执行了");
		App.getInstance().setLocating(false);
		if (locationClient != null) {
			locationClient.stop();
		}
		if (mapView != null) {
			mapView.destroy();
		}
		// Rotation stops before super.onDestroy; the cursor, the timer and the keyboard listeners
		// are released after it.
		adSwitcher.stopRotation();
		super.onDestroy();

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		removeKeyboardListener(alipayDrawer);
		// Only the panel of the current payHelper is unregistered.
		if (payHelper != null) {
			removeKeyboardListener(payHelper.getAlipayPanelContent());
		}
	}

	/**
	 * Back closes the share menu first, then lets the pay drawer roll back. The default back
	 * action runs only when neither takes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (verticalMenu.isOpened()) {
				verticalMenu.hide();
				return true;
			}

			if (alipayDrawer.rollbackAlipaySlidingDrawer()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Each new intent also goes to shareManager.
		super.onNewIntent(intent);
		shareManager.bindWeibiResponse(intent);
	}

	/**
	 * The map saves its state into the same bundle before super does, and restores it after super.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * paused is set on every pause, so marker drawing stops even with keepAlive. The sensor, mask,
	 * timer and ad show time are released only without keepAlive.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug("BaseChat opPause()执行了");
		if (popupOverlay != null) {
			popupOverlay.hidePop();
		}
		paused = true;
		if (mapView != null) {
			mapView.onPause();
		}
		if (!keepAlive) {
			sensorManager.unregisterListener(this);
			// Audio returns to normal mode only when the mask was up, which is the near state set
			// by onSensorChanged.
			if (maskPopup != null && maskPopup.isShowing()) {
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
				maskPopup.dismiss();
			}
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
			// Records how long the current ad was shown before the screen left.
			adSwitcher.recordShowTime();
		}
	}

	/**
	 * AdResumeRunnable schedules rotation 300 ms after every resume. Without keepAlive,
	 * scheduleRotation is also called right away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		uiHandler.postDelayed(new AdResumeRunnable(this), 300);
		if (mapView != null) {
			mapView.onResume();
		}
		if (!keepAlive) {
			paused = false;
			// One second later, the keyboard is hidden, and the chat panel too if keyboardOpen is
			// still true.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideKeyboard();
					if (keyboardOpen == true) {
						hideChatPanel();
					}
				}
			}, 1000);

			sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			adSwitcher.scheduleRotation();
		}
	}

	/**
	 * Returns false, so the button's normal touch handling still runs after the panel is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == closeListButton && event.getAction() == MotionEvent.ACTION_DOWN) {
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 500);
			hideChatPanel();
		}
		return false;
	}

	/**
	 * While the screen is started, chat messages on handler go to ChatStartCallback; onStop swaps
	 * in ChatStopCallback.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		App.getInstance().setChatCallback(handler, new ChatStartCallback(this));
	}

	@Override
	protected void onStop() {
		LogUtil.debug("BaseChat opStop()执行了");
		super.onStop();
		// Voice playback stops whenever the screen leaves the foreground.
		voicePlayer.stopPlay();
		App.getInstance().setChatCallback(handler, new ChatStopCallback(this));
	}

	/**
	 * 在地图上显示用户与司机之间的距离，只显示一次
	 */
	protected void showDistanceHint() {
		if (!distanceShown) {
			// Shown at most once per activity instance.
			// The helper takes the points as degrees; it keeps no use of a map view, and this screen's
			// map is not the kind it names.
			new DistanceHelper().showInScreen(this, null, distanceLayout, toLatLng(userPoint), toLatLng(driverPoint));
			distanceShown = true;
		}
	}

	/**
	 * Converts microdegrees back to degrees, so 39915000 becomes 39.915. Null stays null.
	 */
	private static LatLng toLatLng(GeoPoint point) {
		return point == null ? null : new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
	}

	/**
	 * Centres on the latitude/longitude fields, not on userPoint.
	 */
	public void animateToMyLocation() {
		if (mapView != null) {
			mapView.getController().animateTo(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
		}
	}

	/**
	 * Must run before showDriverInfo, showInputPanel or hideChatPanel, which use driverInfoPanel
	 * without a null check.
	 */
	protected void initDriverInfoViews() {
		driverInfoPanel = (RelativeLayout) findViewById(R.id.chat_driverinfo_pannel);
		driverNameView = (TextView) findViewById(R.id.chat_driverinfo_dname);
		carNoView = (TextView) findViewById(R.id.chat_driverinfo_carno);
		totalAcceptView = (TextView) findViewById(R.id.chat_driverinfo_total);
		goodCommentView = (TextView) findViewById(R.id.chat_driverinfo_good);
		orderTypeView = (ImageView) findViewById(R.id.chat_oinfo_otype);
		timeView = (TextView) findViewById(R.id.chat_oinfo_time);
		pinView = (TextView) findViewById(R.id.chat_oinfo_pin);
		tipsView = (TextView) findViewById(R.id.chat_oinfo_tips);
		freeView = (ImageView) findViewById(R.id.img_free);
	}

	/**
	 * 根据订单数据显示司机信息和支付面板
	 */
	protected void showDriverInfo(Cursor cursor, boolean popupDrawer) {
		// A null cursor means the managed order cursor, which then must have a row.
		if (cursor == null) {
			cursor = queryOrderCursor();
		}
		driverInfoPanel.setVisibility(View.VISIBLE);
		String driverName = cursor.getString(cursor.getColumnIndex("name"));
		driverPhoneKey = cursor.getString(cursor.getColumnIndex("mobile"));
		LogUtil.debug("DriverMobile: " + driverPhoneKey);
		driverNameView.setText(driverName);
		String carNo = cursor.getString(cursor.getColumnIndex("car_no"));
		carNoView.setText(carNo);
		int interval = cursor.getInt(cursor.getColumnIndex("queryinterval"));
		// queryinterval is in seconds: 15 makes refreshInterval 15000 ms, and 0 or less keeps the
		// previous value. The new value only affects timers created later.
		if (interval > 0) {
			refreshInterval = interval * 1000;
		}
		long stime = cursor.getLong(cursor.getColumnIndex("stime"));
		// ChatWaitActivity shows the plain time; ChatActivity formats it by order_type. Other
		// subclasses leave timeView as it is.
		if (this instanceof ChatWaitActivity) {
			timeView.setText(DateUtils.formatTime(stime));
		} else if (this instanceof ChatActivity) {
			int orderType = cursor.getInt(cursor.getColumnIndex("order_type"));
			timeView.setText(DateUtils.formatOrderTime(stime, orderType));
		}
		// When the tip switch is on, a tip of 0 or less shows the no-extra text; otherwise, for
		// example, 5 shows "+5" followed by the currency word.
		if (App.getInstance().getTipSwitch() > 0) {
			int tip = cursor.getInt(cursor.getColumnIndex("tip"));
			if (tip <= 0) {
				tipsView.setText(R.string.basechatactivity_no_add_money);
			} else {
				tipsView.setText("+" + tip + getString(R.string.basechatactivity_yuan));
			}
			tipsView.setVisibility(View.VISIBLE);
			findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
		} else {
			tipsView.setVisibility(View.GONE);
			findViewById(R.id.ImageView01).setVisibility(View.GONE);
		}
		if (cursor.getInt(cursor.getColumnIndex("enableCarpool")) > 0) {
			pinView.setVisibility(View.VISIBLE);
			pinView.setText(R.string.basechatactivity_pin);
		} else {
			pinView.setVisibility(View.GONE);
		}
		int totalAccept = cursor.getInt(cursor.getColumnIndex("totalaccept"));
		totalAcceptView.setText(String.valueOf(totalAccept));
		int goodComment = cursor.getInt(cursor.getColumnIndex("goodcomment"));
		goodCommentView.setText(String.valueOf(goodComment));
		// A new PayViewHelper replaces payHelper on each call. With pay channel 1, its panel
		// listens to the keyboard and opens in before-pay mode, and popupDrawer also slides the
		// drawer out.
		payHelper = new PayViewHelper(this, this);
		if (isAlipayChannel()) {
			addKeyboardListener(payHelper.getAlipayPanelContent());
			payHelper.setCallback(this);
			payHelper.getAlipayPanelContent().setVisibility(View.VISIBLE);
			payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_BEFORE_PAY);
			if (popupDrawer) {
				alipayDrawer.popupAlipaySlidingDrawer();
			}
		} else {
			alipayDrawer.setVisibility(View.GONE);
		}
		// isFree also chooses the driver icon in updateDriverMarker, besides the free badge here.
		isFree = cursor.getInt(cursor.getColumnIndex("isfree"));
		if (isFree == 1) {
			freeView.setVisibility(View.VISIBLE);
		} else {
			freeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates and adds the popup overlay only if none exists. If updateDriverMarker created it
	 * first, it is not added here.
	 */
	protected void initPopupOverlay() {
		if (popupOverlay == null) {
			popupOverlay = new PopupOverlay(mapView, null);
			mapView.getOverlays().add(popupOverlay);
		}
	}

	/**
	 * Managed query of the order row, from orderUri or else bundle's "uri"; returns null when
	 * neither is set. A cursor with rows is moved to its first row, so callers can read columns at
	 * once. An empty cursor stays before its first row. The activity manages the cursor, so
	 * callers do not close it.
	 */
	protected Cursor queryOrderCursor() {
		Cursor cursor = null;
		if (orderUri != null) {
			cursor = managedQuery(orderUri, RecordActivity.ORDER_COLUMNS, null, null, null);
		} else if (bundle != null && bundle.getParcelable("uri") != null) {
			cursor = managedQuery((Uri) bundle.getParcelable("uri"), RecordActivity.ORDER_COLUMNS, null, null, null);
		}
		if (cursor != null && cursor.getCount() > 0 && !cursor.isFirst()) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * 与queryOrderCursor相同，但不由Activity管理游标
	 */
	protected Cursor queryOrderCursorUnmanaged() {
		// The caller owns this cursor and must close it, as getDid and getOid do.
		Cursor cursor = null;
		if (orderUri != null) {
			cursor = getContentResolver().query(orderUri, RecordActivity.ORDER_COLUMNS, null, null, null);
		} else if (bundle != null && bundle.getParcelable("uri") != null) {
			cursor = getContentResolver().query((Uri) bundle.getParcelable("uri"), RecordActivity.ORDER_COLUMNS, null, null, null);
		}
		if (cursor != null && cursor.getCount() > 0 && !cursor.isFirst()) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Needs an order row, since order_type is read without a move check.
	 */
	public int getOrderType() {
		Cursor cursor = queryOrderCursor();
		return cursor.getInt(cursor.getColumnIndex("order_type"));
	}

	protected void loadPromotion() {
		// 红包
		Cursor cursor = queryOrderCursor();
		int promotionId = cursor.getInt(cursor.getColumnIndex("promotion_id"));
		// A promotion is requested only while the row has none (promotion_id 0). The reply (50339)
		// goes to handlePromotion.
		if (promotionId == 0) {
			String oid = cursor.getString(cursor.getColumnIndex("order_id"));
			RequestManager.getInstance().requestPromotion(oid, App.getInstance().getUserInfo().getPid(), uiHandler);
		}
	}

	/**
	 * Records the paid price on the order row with a new updated time, switches the panel to
	 * after-pay mode and refreshes the drawer. showAlipayAfter(true) may also turn the right
	 * button into the finish button.
	 */
	@Override
	public void alipaySuccess(String price) {
		payHelper.getAlipayPanelContent().clearAlipayMoney();
		payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_AFTER_PAY);

		ContentValues values = new ContentValues();
		values.put("updated", System.currentTimeMillis());
		values.put("pay_price", price);
		getContentResolver().update(OrderColumns.CONTENT_URI, values, "order_id=?", new String[] { getOid() });
		showAlipayAfter(true);
		alipayDrawer.updateAlipaySLidingDrawer();
	}

	/**
	 * Hides the ads, the bottom chat bar and the map background, and takes adSwitcher out of
	 * mapContainer. onLayoutChanged puts them back on the next "closed" report.
	 */
	@Override
	public void onAlipayRequeFocus() {
		adSwitcher.setVisibility(View.INVISIBLE);
		bottomChatView.setVisibility(View.INVISIBLE);
		mapContainer.removeView(adSwitcher);
		mapBgImage.setVisibility(View.GONE);
	}

	@Override
	public void onAlipayFailure(int status) {
	}

	/**
	 * Fills the before-pay panel from texts saved on the order row by saveAlipayInfo. It shows the
	 * privilege label only when protitle is set, and the icon only when its bitmap is already
	 * cached. The drawer is hidden when there is no row or the channel is not 1.
	 */
	protected void showAlipayBefore() {
		payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_BEFORE_PAY);
		Cursor cursor = queryOrderCursor();
		if (cursor != null && cursor.moveToFirst()) {
			boolean enablePay = isAlipayChannel();
			if (enablePay) {
				alipayDrawer.setVisibility(View.VISIBLE);
			} else {
				alipayDrawer.setVisibility(View.GONE);
				return;
			}
			String shareTitle = cursor.getString(cursor.getColumnIndex("protitle"));
			String shareIconUrl = cursor.getString(cursor.getColumnIndex("proimgurl"));
			String shareUrl = cursor.getString(cursor.getColumnIndex("prourl"));
			String shareText = cursor.getString(cursor.getColumnIndex("paytext"));
			if (!TextUtils.isEmpty(shareText)) {
				payHelper.getAlipayPanelContent().setPayNotice(shareText);
			} else {
				payHelper.getAlipayPanelContent().setPayNotice(getString(R.string.alipay_before_center_notice_default));
			}
			payHelper.getAlipayPanelContent().setAdURL(shareUrl);
			if (TextUtils.isEmpty(shareTitle)) {
				privilegeView.setVisibility(View.GONE);
			} else {
				privilegeView.setVisibility(View.VISIBLE);
				privilegeView.setAlipayPrivilegeText(shareTitle);
			}
			Bitmap shareImage = App.getInstance().getShareDataCenter().getCachedBitmap(shareIconUrl);
			if (shareImage != null) {
				payHelper.getAlipayPanelContent().setAdIcon(shareImage);
			}
		} else {
			alipayDrawer.setVisibility(View.GONE);
		}
	}

	/**
	 * Pay info and the share button text fall back to default strings when empty, and the price
	 * shown is pay_price. With isPaySucceed, the evaluate column goes to updateFinishButton
	 * whatever the channel.
	 */
	protected void showAlipayAfter(boolean isPaySucceed) {
		payHelper.getAlipayPanelContent().setMode(AlipayPanelContent.MODE_AFTER_PAY);
		Cursor cursor = queryOrderCursor();
		if (cursor == null || !cursor.moveToFirst()) {
			alipayDrawer.setVisibility(View.GONE);
			return;
		}
		if (isAlipayChannel()) {
			alipayDrawer.setVisibility(View.VISIBLE);
			String buttonText = cursor.getString(cursor.getColumnIndex("sharebtntitle"));
			String infoText = cursor.getString(cursor.getColumnIndex("paysuccessword"));
			String fee = cursor.getString(cursor.getColumnIndex("pay_price"));
			String shareTitle = cursor.getString(cursor.getColumnIndex("protitle"));
			if (!TextUtils.isEmpty(infoText)) {
				payHelper.getAlipayPanelContent().setPayInfo(infoText);
			} else {
				payHelper.getAlipayPanelContent().setPayInfo(getString(R.string.alipay_after_payinfo_default));
			}
			payHelper.getAlipayPanelContent().setPayPrice(fee);
			if (!TextUtils.isEmpty(buttonText)) {
				payHelper.getAlipayPanelContent().setShareButtonText(buttonText);
			} else {
				payHelper.getAlipayPanelContent().setShareButtonText(getString(R.string.alipay_after_button_text_default));
			}

			if (TextUtils.isEmpty(shareTitle)) {
				privilegeView.setVisibility(View.GONE);
			} else {
				privilegeView.setVisibility(View.VISIBLE);
				privilegeView.setAlipayPrivilegeText(shareTitle);
			}
		} else {
			alipayDrawer.setVisibility(View.GONE);
		}
		if (isPaySucceed) {
			int evaluate = cursor.getInt(cursor.getColumnIndex("evaluate"));
			updateFinishButton(evaluate);
		}
	}

	/**
	 * 已评价时把右侧按钮改为完成订单，并隐藏左侧按钮
	 */
	protected void updateFinishButton(int flag) {
		// rightButton's tag must hold an Integer. A non-zero flag with tag 1 turns it into the
		// finish button with tag 2.
		if (flag != 0 && (Integer) rightButton.getTag() == 1) {
			rightButton.setText(getString(R.string.finish_order));
			rightButton.setTag(2);
			leftButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断订单是否已被付费
	 * 
	 * @return
	 */
	protected boolean hasPayPrice() {
		// True only for pay channel 1 with a non-empty pay_price. For channel 1, the drawer is
		// also made visible.
		Cursor cursor = queryOrderCursor();
		boolean rtn = false;
		if (cursor != null && cursor.moveToFirst()) {
			if (isAlipayChannel()) {
				alipayDrawer.setVisibility(View.VISIBLE);
				String payPrice = cursor.getString(cursor.getColumnIndex("pay_price"));
				rtn = !TextUtils.isEmpty(payPrice);
			}
		}
		return rtn;
	}

	/**
	 * 判断是否是支付宝渠道
	 * 
	 * @return
	 */
	protected boolean isAlipayChannel() {
		// Reads the earliest pay row (created ASC) of this user and order. pay_channel 1 gives
		// true; any other value, or no row, gives false.
		Cursor cursor = managedQuery(PayContract.CONTENT_URI, PAY_COLUMNS, "user_id=? and order_id=?", new String[] {
				App.getInstance().getUserSession().getUserId(), getOid() }, "created ASC");
		if (cursor != null && cursor.moveToFirst()) {
			int payChannel = cursor.getInt(cursor.getColumnIndex("pay_channel"));
			return payChannel == 1;
		} else {
			return false;
		}
	}

	/**
	 * Closes an open keyboard. 500 ms later, ShareMapRunnable snapshots mapView and passes the
	 * bitmap to onGetCurrentMap.
	 */
	protected void startShare() {
		toggleKeyboard();
		uiHandler.postDelayed(new ShareMapRunnable(this, this), 500);
	}

	/**
	 * When direct sharing is allowed, the banner path runs. Otherwise the share chat screen opens,
	 * with its second flag set when a map bitmap is already stored.
	 */
	protected void shareWhenReady() {
		if (App.getInstance().getShareDataCenter().canShareDirectly(this, false)) {
			onShareBannerClick();
		} else {
			startShareChat(false, App.getInstance().getShareDataCenter().getMapBitmap() != null, false);
		}

	}

	/**
	 * Starts the activity for the SHARE_CHAT action, passing the three flags as bool1, bool2 and
	 * bool3.
	 */
	private void startShareChat(boolean isForTouch, boolean vibrate, boolean autoOpen) {
		Intent intent = new Intent("com.selnoren.taxi.passenger.activity.SHARE_CHAT");
		intent.putExtra("bool1", isForTouch);
		intent.putExtra("bool2", vibrate);
		intent.putExtra("bool3", autoOpen);
		startActivity(intent);
	}


	/**
	 * Sends a picture as a chat message: it is written to a file of the app's cache and stored as
	 * a type 3 message of this order (saveMessage then uploads it). Runs off the main thread; the
	 * message is stored on it.
	 */
	protected void sendPicMsg(Bitmap bitmap, Uri orderUri) {
		// The file name carries the current time in ms. The JPEG is written at quality 80, and on
		// IOException nothing is stored.
		File file = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// values is final so that the UI-thread runnable can read it.
		final ContentValues values = new ContentValues();
		values.put("type", 3);
		values.put("content", file.getAbsolutePath());
		values.put("orig_image", file.getAbsolutePath());
		values.put("created", System.currentTimeMillis());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				saveMessage(values);
			}
		});
	}

	/**
	 * Replies of the chat requests, by command: nearby taxis (50302), added price (50330), cancel
	 * (30002), order state (30004), order-accept ads (50306), promotion (50339) and the driver's
	 * position (30014); any other reply goes to onResponseBean or, with a non-zero code,
	 * onResponseError.
	 */
	static class ChatResponseHandler extends KDHttpHandler {
		private final BaseChatActivity activity;

		ChatResponseHandler(BaseChatActivity activity) {
			this.activity = activity;
		}

		/**
		 * Each case parses the body into its own response type before calling the activity.
		 */
		@Override
		public void onHttpResponse(int transID, String content) {
			switch (transID) {
			case 50302:
				activity.onNearByTaxi(JsonUtil.fromJson(content, NearByTaxiResponse.class));
				break;
			case 50330:
				activity.onAddPriceResponse(JsonUtil.fromJson(content, AddPriceResponse.class));
				break;
			case 30002:
				activity.onOrderCancel(JsonUtil.fromJson(content, OrderCancelResponse.class));
				break;
			case 30004:
				activity.onCheckOrderState(JsonUtil.fromJson(content, CheckOrderStateResponse.class));
				break;
			case 50306:
				activity.handleAdOrderAccept(JsonUtil.fromJson(content, AdOrderAcceptResponse.class));
				break;
			case 50339:
				activity.handlePromotion(JsonUtil.fromJson(content, PromotionInfoResponse.class));
				break;
			case 30014:
				activity.handleDriverLoc(JsonUtil.fromJson(content, DriverLocResponse.class));
				break;
			default:
				// A body that fails to parse gives a null bean, which goes to onResponseError.
				ResponseBean bean = JsonUtil.fromJson(content, ResponseBean.class);
				if (bean != null && bean.getCode() == 0) {
					activity.onResponseBean(bean);
				} else {
					activity.onResponseError(bean);
				}
				break;
			}
		}
	}

	/**
	 * Asks for the driver's position of this order; the answer (30014) comes to uiHandler.
	 */
	static class DriverLocationTask extends TimerTask {
		private final BaseChatActivity activity;

		DriverLocationTask(BaseChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the Timer's thread, and so does the order query inside getOid. The reply is
			// posted through uiHandler.
			HttpRequest.getInstance().confirmOrder(App.getInstance().getUserSession().getUserId(), activity.getOid(),
					activity.uiHandler);
		}
	}

	/**
	 * Lets the ads turn again once the screen is back.
	 */
	static class AdResumeRunnable implements Runnable {
		private final BaseChatActivity activity;

		AdResumeRunnable(BaseChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs 300 ms after each onResume.
			activity.adSwitcher.scheduleRotation();
		}
	}

	/**
	 * Gets the chat messages while the chat is in front: the list shows them, so they are taken
	 * as handled.
	 */
	static class ChatStartCallback implements Handler.Callback {
		private final BaseChatActivity activity;

		ChatStartCallback(BaseChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Returning true marks the message as handled; the unread notification is updated with
			// false.
			if (activity.messageAdapter != null) {
				activity.messageAdapter.notifyDataSetChanged();
			}
			NotificationHelper.getInstance(activity).updateUnreadNotification(false);
			return true;
		}
	}

	/**
	 * Gets the chat messages once the chat has left the front: they are left unhandled, so they
	 * are notified.
	 */
	static class ChatStopCallback implements Handler.Callback {
		private final BaseChatActivity activity;

		ChatStopCallback(BaseChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Returning false leaves the message unhandled here.
			return false;
		}
	}

	/**
	 * Takes the shot of the map for sharing and hands it to the listener.
	 */
	static class ShareMapRunnable implements Runnable {
		private final BaseChatActivity activity;
		private final MKMapViewListener listener;

		ShareMapRunnable(BaseChatActivity activity, MKMapViewListener listener) {
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		public void run() {
			// The listener is the activity itself when posted by startShare; it receives the
			// mapView bitmap from ShareBitmapUtil.sheetView.
			listener.onGetCurrentMap(ShareBitmapUtil.sheetView(activity.mapView));
		}
	}
}
