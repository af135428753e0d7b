/*
 * Runs the passenger's screen from the moment a taxi is called until the trip is rated. While
 * waiting it shows a map of nearby taxis, a running wait clock, an add-to-fare panel and a cancel
 * button. Once a driver takes the order it shows the driver panel, the chat and the payment or
 * rating steps. The order row reached through orderUri is the shared state: initLocation picks it,
 * checkDriverState rereads it on every start, and server replies, push broadcasts and timers lead
 * to onOrderMatched, expireOrder or a finish. The orderMatched flag splits the two phases, and
 * timer threads post their view work to uiHandler.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivalio.bridge.util.ViewUtils;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.ad.AdFeedbackHelper;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.adapter.ChatAdapter;
import com.selnoren.taxi.passenger.db.ChatMessageDb.ChatMessageTable;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.db.PayContract;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.tracker.EventTracker;
import com.selnoren.taxi.passenger.guide.GuideOverlay;
import com.selnoren.taxi.passenger.notification.NotificationHelper;
import com.selnoren.taxi.passenger.response.AddPriceResponse;
import com.selnoren.taxi.passenger.response.CheckOrderStateResponse;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.selnoren.taxi.passenger.response.OrderCancelResponse;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.mivalio.bridge.http.base.ResponseBean;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.PhotoHelper;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待司机接单以及接单后的聊天界面
 */
public class ChatWaitActivity extends BaseChatActivity implements ChatAdapter.ChatAdapterListener {

	private View headerView;
	/**
	 * Read from the "penb" extra, with 1 as the default. A value above 0 enables the add-to-fare
	 * timeout in startShareActivity and, after the match, shows the tips icon and text.
	 */
	private int plannedWaitSeconds;
	private Button addPriceButton;
	private Button cancelOrderButton;
	private Button myLocationButton;
	private RelativeLayout addTipsPanel;
	/**
	 * Tip already on the order. It is loaded from the order row's tip column and replaced by each
	 * add-price reply that returns a price. onClick compares it with the configured price limit
	 * before sending another add.
	 */
	private int tipPrice;
	TextSwitcher msgSwitcher;
	private TextView addedPriceView;
	/**
	 * Amount that one press of the add button adds. refreshAddPriceText reloads it from the client
	 * config, so the "addMoney" extra only sets the label until that call, which follows in the
	 * same method.
	 */
	private int addMoney;
	/**
	 * Shows the add-to-fare panel. It is removed from uiHandler when a driver accepts, so it does
	 * not fire after the match.
	 */
	Runnable timeoutTask;
	/**
	 * 订单成功
	 */
	boolean orderMatched;

	/**
	 * Lines that rotate in the wait banner. onNearByTaxi replaces the list with one entry, and
	 * WaitTimerTask steps lastTipIndex through it every fifth second.
	 */
	ArrayList<String> tipMessages;
	Integer lastTipIndex;

	private AlertDialog cancelConfirmDialog;
	private GuideOverlay guideOverlay;

	/**
	 * Set true by result code 3 and false by code 2. It is saved under aboardKey, so that after a
	 * recreate onRestoreInstanceState can reopen the unpaid payment drawer.
	 */
	protected boolean aboard;

	/**
	 * 等待计时器
	 */
	private Timer waitTimer;

	/**
	 * 轮询订单状态定时器
	 */
	private Timer pollTimer;

	/**
	 * 附近车定时器
	 */
	private Timer periodicTimer;
	/**
	 * Dismissed and cleared when the order is matched.
	 */
	private AlertDialog dismissableDialog;
	/**
	 * Set by AdDialogDismissListener when the first ad dialog closes. From then on showAdDialog
	 * shows nothing.
	 */
	boolean adDialogBlocked = false;

	/**
	 * Ad data of the matched order. onOrderMatched fills it from the order row or falls back to
	 * the default app-name ad.
	 */
	private int advid;
	private String adPrompt;
	private String adName;
	/**
	 * Saved in onStop and applied in onRestart, so the chat list keeps its scroll position across
	 * a stop.
	 */
	int firstVisiblePosition;
	/**
	 * Chat row id used by the resend context item. registerContextMenu stores its source argument
	 * here when the menu is created.
	 */
	int contextMessageId;

	/**
	 * Result of the last attempt to remove beginOverlay, the nearby-taxi overlay, from the map.
	 */
	protected boolean overlayRemoved = false;
	/**
	 * 接单后需要移除周边车辆图层
	 */
	private boolean driverOverlayPending = false;
	/**
	 * Set 300 ms after the match. handleDriverLoc removes the nearby-taxi overlay only while
	 * driverOverlayPending is set and this flag is not.
	 */
	private boolean driverOverlayRemoved = false;
	/**
	 * Bundle key for aboard, written in onSaveInstanceState and read back in onCreate.
	 */
	protected String aboardKey = "isAboard";
	/**
	 * Right-button tag that onClick treats as finish-and-rate. It is protected, so subclasses can
	 * change it.
	 */
	protected int finishTag = 1;

	/**
	 * Both receivers hold this activity. pushReceiver is registered in initLocation and
	 * nearByReceiver only in onOrderMatched, and onDestroy unregisters each under a test that
	 * mirrors its registration.
	 */
	private BroadcastReceiver nearByReceiver = new NearByTaxiReceiver(this);
	private BroadcastReceiver pushReceiver = new PushMessageReceiver(this);

	/**
	 * 检查是否有尚未处理的接单信息
	 */
	final void checkUnhandledAcceptOrder() {
		// Runs 2 s after onCreate. Nothing happens without an oid, or when the DAO returns no
		// order.
		String oid = getOid();
		if (!TextUtils.isEmpty(oid)) {
			OrderInfo info = App.getInstance().getOrderDao().checkUnhandledAcceptOrders(oid);
			if (info != null) {
				// The row is rewritten only when the App has not handled this oid and no car
				// number is stored yet, so a later pass does not overwrite saved driver data.
				if (info != null && !App.getInstance().isOrderHandled(info.getOid()) && !hasCarAssigned(info.getOid())) {
					saveOrderInfo(info);
				}
				// With a driver known, the background poll goes from the 15 s set in onCreate back
				// to 60 s.
				App.getInstance().getCoreServiceManager().setPollInterval(60000);
				// The matched view is not built here. onOrderAccepted and event 5 are only sent
				// while this screen still counts as waiting.
				if (!orderMatched) {
					App.getInstance().onOrderAccepted(this, info);
					EventTracker.getInstance().track(5);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initLocation() {
		// An explicit oid wins. Without one the screen falls back to a waiting normal order, then
		// a waiting reserved order, and it finishes when there is neither; onCreate checks
		// isFinishing right after this call.
		String oid = this.getIntent().getStringExtra("oid");
		App.getInstance().setCurrentOid(oid);
		LogUtil.debug("Oid:" + oid);
		if(oid!=null) {
			orderUri = App.getInstance().getOrderDao().getUriByOid(oid);
		}else if(App.getInstance().getOrderDao().getWaitingNormalOrder()!=null){
			orderUri =  App.getInstance().getOrderDao().getWaitingNormalOrder();
		}else if(App.getInstance().getOrderDao().getWaitingReserveOrder()!=null) {
			orderUri =  App.getInstance().getOrderDao().getWaitingReserveOrder();
		}else {
			finish();
			return;
		}
		// The views are looked up only after an order was found, so the early return leaves them
		// unset.
		leftButton = (Button) findViewById(R.id.title_left_btn2);
		rightButton = (Button) findViewById(R.id.title_right_btn1);

		chatType = 1;
		titleView = (TextView) findViewById(R.id.title);
		messageList = (ListView) findViewById(R.id.list_view);
		messageList.setStackFromBottom(false);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setText(R.string.chatwaitactivity_wait_driver);
		leftButton.setText(R.string.cancel_call);
		leftButton.setBackgroundResource(R.drawable.btn_blue);
		leftButton.setPadding(ViewUtils.dip2px(this, 15), 0, ViewUtils.dip2px(this, 15), 0);
		leftButton.setOnClickListener(this);

		rightButton.setText(R.string.chatwaitactivity_finish_taxi);
		rightButton.getPaint().setFakeBoldText(true);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundResource(R.drawable.button_end_selector);
		rightButton.setTextColor(this.getResources().getColor(R.color.black));
		rightButton.setPadding(17, 0, 17, 0);
		rightButton.setTag(0);
		picButton.setBackgroundResource(R.drawable.btn_chat_phone);
		// Managed cursor over this user's messages for the order, oldest first, which feeds
		// ChatAdapter. The status, source and type terms choose which message kinds appear.
		cursor = managedQuery(ChatMessageTable.CONTENT_URI, MESSAGE_COLUMNS, "user_id=? and order_id=? and ((status=2 and source=0) or source=4 or type=9 or type=4)",
				new String[] { App.getInstance().getUserSession().getUserId(), this.getOid() }, "created ASC");

		messageAdapter = new ChatAdapter(this, cursor);
		messageAdapter.setPartnerType(1);
		messageAdapter.setChatListener(this);
		messageList.setAdapter(messageAdapter);
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		messageList.setStackFromBottom(false);
		// Jumps to the last message, for example position 9 when there are 10 rows.
		messageList.setSelection(messageAdapter.getCount() - 1);

		plannedWaitSeconds = this.getIntent().getIntExtra("penb", 1);
		lastTipIndex = 0;
		startShareActivity();
		IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction("PUSH_ACCEPT");
		pushFilter.addAction("PUSH_EXPIRED");
		pushFilter.addAction("PUSH_SYSTEM_MSG");
		pushFilter.addAction("PUSH_TALK");
		// Registered only on this path, after orderUri is set. onDestroy unregisters only when
		// orderUri is not null, which matches the early finish above.
		this.registerReceiver(pushReceiver, pushFilter);
		// orderMatched is still false on a fresh create, so the one-second wait clock starts here.
		if(!orderMatched) {
			startWaitTimer();
		}

		// Reserved orders (type 1) get a notice after 10 s, unless the settings say to ignore it.
		if(getOrderType() == 1&&!App.getInstance().getSettings().isReserveNoticeIgnore())
		{
			onShareBannerClick();
		}
		// guideOverlay must exist before onOrderMatched runs, because it calls showGuide; onCreate
		// may call onOrderMatched right after this method.
		guideOverlay = new GuideOverlay(this, (ViewGroup)findViewById(R.id.guide_root_view));
	}

	/** 预约单延时10秒显示提示 */
	private void onShareBannerClick() {
		// ReserveNoticeRunnable checks isFinishing and orderMatched when it runs, so a match
		// within the 10 s suppresses the notice.
		uiHandler.postDelayed(new ReserveNoticeRunnable(this), 10*1000);
	}

	/**
	 * 渲染地图等待界面
	 */
	private void startShareActivity() {
		mapView = (MapView) this.findViewById(R.id.chat_wait_mapview);
		mapView.regMapViewListener(App.getInstance().getMapManager(), this);
		// 呼叫后轮换提示信息
		msgSwitcher = (TextSwitcher) this.findViewById(R.id.chat_wait_msginfo);
		// 取消订单
		cancelOrderButton = (Button) this.findViewById(R.id.chat_wait_cannelorder);
		bottomLayout = (RelativeLayout) findViewById(R.id.chat_wait_pannel);
		driverInfoPanel = (RelativeLayout) findViewById(R.id.chat_driverinfo_pannel);
		distanceLayout = (LinearLayout) findViewById(R.id.chat_pannel);
		resizeLayout = (ResizeLayout) findViewById(R.id.root_view);
		resizeLayout.setCallback(this);
		myLocationButton = (Button) this.findViewById(R.id.chat_wait_mylocation);
		addTipsPanel = (RelativeLayout) findViewById(R.id.chat_wait_addtipspannel);
		
		addPriceButton = (Button) findViewById(R.id.chat_wait_addprice);
		addedPriceView = (TextView) findViewById(R.id.added_price);
		addMoney = this.getIntent().getIntExtra("addMoney", 0);
		// This label is replaced at once by refreshAddPriceText, which reloads the amount from the
		// client config.
		String addMoneyString = getString(R.string.chatwaitactivity_add_more) + addMoney + getString(R.string.chatwaitactivity_yuan);
		addPriceButton.setText(addMoneyString);
		refreshAddPriceText();
		
		cancelOrderButton.setText(getString(R.string.cancel_call));
		cancelOrderButton.setOnClickListener(this);
		myLocationButton.setOnClickListener(this);
		addPriceButton.setOnClickListener(this);
		bottomLayout.setVisibility(View.VISIBLE);
		distanceLayout.setVisibility(View.INVISIBLE);
		msgSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView t = new TextView(ChatWaitActivity.this);
				t.setTextColor(getResources().getColor(R.color.black));
				t.setTextSize(16);
				t.setLines(2);
				t.setLayoutParams(new TextSwitcher.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return t;
			}
		});

		msgSwitcher.setText(getString(R.string.chatwaitactivity_already_wait));
		Animation push_bottom_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		Animation push_top_out = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
		msgSwitcher.setInAnimation(push_bottom_in);
		msgSwitcher.setOutAnimation(push_top_out);
		// Reads the pickup lat/lng, the order_id and the current tip from the order row. The
		// order_id is kept in driverPhoneKey for state polls and add-price calls. A cursor without
		// columns or rows leaves the defaults.
		Cursor c = queryOrderCursorUnmanaged();
		if (c != null && c.getColumnCount() > 0) {
			if (c.moveToFirst()) {
				latitude = c.getDouble(c.getColumnIndex("lat"));
				longitude = c.getDouble(c.getColumnIndex("lng"));
				driverPhoneKey = c.getString(c.getColumnIndex("order_id"));
				tipPrice = c.getInt(c.getColumnIndex("tip"));
				LogUtil.debug("mLat: " + latitude + " mOrderId: " + driverPhoneKey + " mTipsValue:" + tipPrice);
			}
		}
		c.close();
		String strPrice = String.valueOf(tipPrice);
		addedPriceView.setText(strPrice);
		mapManager = App.getInstance().getMapManager();
		mapController = mapView.getController();
		mapController.setZoom(16);
		mapView.setScrollbarFadingEnabled(false);
		// Degrees become the map's integer micro-degrees, for example 39.915 becomes 39915000.
		mapController.setCenter(new GeoPoint((int) (latitude* 1E6), (int) (longitude * 1E6)));
		// Every 20 s, starting at once, the timer thread posts requestDriverLocation to the main
		// thread. The poll is not started when a car number is already stored, and onOrderMatched
		// cancels it.
		pollTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						requestDriverLocation();
					}
				});
			}
		};
		if(!hasCarAssigned(getOid())) {
			pollTimer.scheduleAtFixedRate(task, 0, 20 * 1000);
		}
		userPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		mapView.getOverlays().clear();
		mapView.getController().setCenter(userPoint);
		updateTaxiMarkers(true, false);

		updateTaxiMarkers(false, false);
		
		createEndOverlay(isFree);
		initPopupOverlay();
		// If the order already has a tip, the add-to-fare panel shows at once; otherwise it shows
		// after 15 s. Either way WaitTimeoutRunnable shows it only if no driver has accepted by
		// then.
		if (plannedWaitSeconds > 0) {
			timeoutTask = new WaitTimeoutRunnable(this);
			if(tipPrice>0) {
				uiHandler.postDelayed(timeoutTask, 0);
			}else {
				uiHandler.postDelayed(timeoutTask, 15 * 1000); 
			}
		}
	}
	
	/**
	 * 刷新加价按钮文字
	 */
	private void refreshAddPriceText() {
		// The amount comes from the client config on each call, so onResume picks up a changed
		// config value.
		addMoney = App.getInstance().getClientConfigManager().getMoney();
		String addMoneyString = getString(R.string.chatwaitactivity_add_more) + addMoney + getString(R.string.chatwaitactivity_yuan);
		addPriceButton.setText(addMoneyString);
	}
	
	final void showAddTipsPanel() {
		addTipsPanel.setVisibility(View.VISIBLE);
		// Fades the panel from 10% to full opacity over 800 ms and keeps the final state.
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(800);
		anim.setFillAfter(true);
		addTipsPanel.startAnimation(anim);
	}

	/**
	 * 执行司机状态检测
	 */
	private void checkDriverState() {
		// Runs on every onStart, so an acceptance or expiry written to the order row while the
		// screen was hidden is applied on return.
		Cursor cursor = queryOrderCursorUnmanaged();
		ContentValues values = cursorToValues(cursor);
		if (values != null) {
			// A non-empty car_no means a driver has the order. The waiting notification is
			// cancelled once the core service is connected, and the matched view is built only if
			// it is not built already.
			if (!TextUtils.isEmpty(values.getAsString("car_no"))) {
				App.getInstance().getCoreServiceManager().runWhenConnected(uiHandler, new AcceptedOrderRunnable(this));
				if (!orderMatched) {
					this.onOrderMatched(cursor, true);
					uiHandler.removeCallbacks(timeoutTask);
				}
			} else {
				// Without a car, the name PUSH_EXPIRED written by expireOrder closes the screen.
				// Any other state shows the waiting notification.
				if ("PUSH_EXPIRED".equals(values.getAsString("name"))) {
					finishWithOrderType();
				}else {
					NotificationHelper.getInstance(ChatWaitActivity.this).showWaiting(false);
				}
			}
			
		}
		cursor.close();
	}

	/**
	 * 完成后返回
	 */
	final void finishWithOrderType() {
		// Result code 100 carries the order type back to the caller.
		Intent resultData = new Intent();
		resultData.putExtra("orderType", this.getOrderType());
		setResult(100, resultData);
		finish();
	}

	/**
	 * 执行取消订单操作
	 */
	final void cancelOrder() {
		// A cancel request is sent only while waiting. onOrderCancel handles the reply and either
		// closes the screen or switches to the matched view.
		if (!orderMatched) {
			showProgressDialog(getString(R.string.chatwaitactivity_canceling_taxi));
			RequestManager.getInstance().cancelOrder(App.getInstance().getUserSession().getUserId(), this.getOid(), uiHandler);
		} else {
			ToastUtil.show(this, R.string.chatwaitactivity_order_cancel_failed);
		}
		
	}
	
	/**
	 * 等待时状态改变
	 */
	private void onOrderStateChanged() {
		startShare();
	}

	/**
	 * 开始等待计时
	 */
	private void startWaitTimer() {
		// The null test keeps repeated onResume calls from starting a second clock. onOrderMatched
		// and onDestroy cancel it and set it to null.
		if (this.waitTimer == null) {
			waitTimer = new Timer();
			waitTimer.schedule(new WaitTimerTask(this), 0, 1000);
		}
	}

	private void startPeriodicTimer() {// 启动附近车定时器
		if (periodicTimer == null) {
			// The "pd" extra gives the period in seconds, so 30 means a first query after 30000 ms
			// and then one every 30000 ms. A value of 0, or no extra, means no periodic query.
			int period = getIntent().getIntExtra("pd", 0);
			if (period != 0) {
				periodicTimer = new Timer();
				periodicTimer.schedule(new NearByTaxiTimerTask(this), period * 1000, period * 1000);
			}
		}
	}

	final void requestDriverLocation() {
		// Sends an order-state query for driverPhoneKey (the order_id read in startShareActivity)
		// with uiHandler as the reply target.
		RequestManager.getInstance().queryOrderState(driverPhoneKey, App.getInstance().getUserSession().getUserId(), uiHandler);
	}

	/**
	 * 在上车前,并且无车时候,取消订单时使用: 删除订单并且finish界面
	 */
	private void deleteOrderAndFinish() {
		// 查询订单信息
		ContentResolver resolver = this.getContentResolver();
		// Matches this user's order only while its car_no is empty and its type is 1, so an order
		// a driver already holds is kept. The screen finishes either way.
		Cursor cursor = resolver.query(OrderDbContract.OrderColumns.CONTENT_URI, RecordActivity.ORDER_COLUMNS, "user_id=? and order_id = ? and car_no = ? and type = ? ", new String[] { App.getInstance().getUserSession().getUserId(), this.getOid(), "", String.valueOf(1) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String oid = cursor.getString(cursor.getColumnIndexOrThrow("order_id"));
				resolver.delete(OrderDbContract.OrderColumns.CONTENT_URI, "order_id=? and user_id=?", new String[] { oid, App.getInstance().getUserSession().getUserId() });
				// The order's type-9 chat rows go with it; saveOrderInfo removes the same kind
				// when a driver accepts.
				resolver.delete(ChatMessageTable.CONTENT_URI, "order_id=? and user_id=? and type=?", new String[] { oid, App.getInstance().getUserSession().getUserId(), String.valueOf(9) });
			}
			cursor.close();
		}
		finish();
	}

	/**
	 * 继续支付宝支付流程, 结束后进行下车评价
	 */
	private void continuePayment() {
		// Only orders on the payment channel stay open here; any other order closes the screen.
		if (!isAlipayChannel()) {
			finish();
			return;
		}
		leftButton.setVisibility(View.GONE);
		// An already paid order goes straight to rating. Otherwise the payment drawer opens and
		// the right button becomes skip-pay with tag 1.
		if(hasPayPrice()) {
			startCommentActivity(1);
		}else {
        	alipayDrawer.popupAlipaySlidingDrawer();
			rightButton.setText(this.getString(R.string.skip_pay));
			rightButton.setTag(1);
		}
	}

	/** 恢复支付宝支付界面(参考onRestoreInstanceState) */
	private void restorePayState() {
		// Rebuilds the unpaid-drawer state of continuePayment after a recreate, but does not start
		// the rating screen.
		if (isAlipayChannel()) {
			leftButton.setVisibility(View.GONE);
			if(!hasPayPrice()) {
				alipayDrawer.popupAlipaySlidingDrawer();
				rightButton.setText(this.getString(R.string.skip_pay));
				rightButton.setTag(1);
			}
		}
	}

	private void showFinishOrderButton() {
		// With tag finishTag, the next right-button press goes to rating in onClick.
		rightButton.setText(this.getString(R.string.finish_order));
		rightButton.setTag(finishTag);
	}

	private ContentValues cursorToValues(Cursor c) {
		ContentValues dbValues = null;
		// Returns null when the cursor has no first row, and callers test for that.
		if (c.moveToFirst()) {
			dbValues = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, dbValues);
		}
		return dbValues;
	}

	/**
	 * 显示接单广告对话框
	 */
	private void showAdDialog(int advId, String name, String prompt, int isFree) {
		// Shows only until the first ad dialog is dismissed. Any dismissal, including the 4 s
		// auto-dismiss below, sets adDialogBlocked through AdDialogDismissListener.
		if(!adDialogBlocked) {
			final Dialog adDialog = new Dialog(this,R.style.MyDialog);
			
			adDialog.setContentView(R.layout.dialog_own);
			adDialog.setCanceledOnTouchOutside(true);
			TextView adTitle = (TextView) adDialog.findViewById(R.id.tv_adv_text);
			TextView adPromtp = (TextView) adDialog.findViewById(R.id.tv_tip);
			// The texts are set only when both are given; otherwise the layout's own texts stay.
			if(name!=null&&prompt!=null) {
				adTitle.setText(name);
				adPromtp.setText(prompt);
			}
			adDialog.setOnDismissListener(new AdDialogDismissListener(this));
			adDialog.show();
			
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					adDialog.dismiss();
				}
			}, 4000);
			// Each shown ad is reported with its id and an interval of 10.
			BaseAdInfo adInfo = new BaseAdInfo();
			adInfo.setAdvid(advId);
			adInfo.setInterval(10);
			AdFeedbackHelper.getInstance().recordShow(adInfo);
		}
	}

	private void sendBitmap(Bitmap bitmap) {
		// Sending the picture runs on a new thread, not on the main thread.
		new Thread(new BitmapSendRunnable(this, bitmap)).start();
	}
	
	/**
	 * 显示取消订单确认对话框
	 */
	private void onCancelClicked(final Button v) {
		// Acts only while the button still reads cancel_call. After the match the left button
		// shows other text, so both the button and the back key do nothing here.
		if (v.getText().equals(getString(R.string.cancel_call))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			int orderType = getOrderType();
			// Order type 0 gets the back title with the confirm-cancel message. Other types get
			// confirm-cancel as the title and a separate tip as the message.
			builder.setTitle(orderType == 0 ? getString(R.string.chatwaitactivity_back) : getString(R.string.chatwaitactivity_confirm_cancel_taxi));
			builder.setMessage(orderType == 0 ? getString(R.string.chatwaitactivity_confirm_cancel_taxi) : getString(R.string.chatwaitactivity_long_short_tips_e));
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button is labelled cancel-taxi and the positive one not-cancel,
					// so only the negative button sends the cancel.
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						cancelOrder();
					}
				}
			};

			builder.setPositiveButton(R.string.chatwaitactivity_not_cancel, listener);
			builder.setNegativeButton(R.string.chatwaitactivity_cancel_taxi, listener);
			cancelConfirmDialog = builder.create();
			cancelConfirmDialog.setCanceledOnTouchOutside(false);
			cancelConfirmDialog.show();
		}
	}

	private void expireOrder(OrderInfo order) {
		// Acts only for an order that exists, has no car and is not marked yet. The stored name
		// PUSH_EXPIRED makes checkDriverState finish the screen on any later start, and the
		// broadcast reaches pushReceiver, which finishes it now.
		if (order != null && isOrderUnassigned(order.getOid()) && !isOrderExpired(order.getOid())) {
			App.getInstance().getCoreServiceManager().setPollInterval(60000);
			NotificationHelper.getInstance(ChatWaitActivity.this).showExpired();
			ContentValues values = new ContentValues();
			values.put("name", "PUSH_EXPIRED");
			ContentResolver resolver = getContentResolver();
			resolver.update(OrderDbContract.OrderColumns.CONTENT_URI, values, "user_id=? and order_id=?", new String[] { App.getInstance().getUserSession().getUserId(), order.getOid() });
			sendBroadcast(new Intent("PUSH_EXPIRED"));
		}
	}

	/**
	 * 司机接单后切换到接单界面
	 * @param showAd 是否显示广告对话框
	 */
	final void onOrderMatched(Cursor cursor, boolean showAd) {
		ContentValues values;
		// With a cursor, the ad and driver data come from its first row. With null, or with an
		// empty name or tip, the default app-name ad is used with id 8888 and isFree 0, and the
		// driver position stays 0.0.
		if (cursor != null) {
			values = cursorToValues(cursor);
		} else {
			values = null;
		}
		double driverLat = 0.0;
		double driverLng = 0.0;
		if (values != null) {
			adName = values.getAsString("advname");
			adPrompt = values.getAsString("showtip");
			advid = values.getAsInteger("advid");
			isFree = values.getAsInteger("isfree");
			driverLat = values.getAsDouble("driver_lat");
			driverLng = values.getAsDouble("driver_lng");
			if(TextUtils.isEmpty(adName)||TextUtils.isEmpty(adPrompt)) { 
				adName= getString(R.string.app_name); adPrompt=getString(R.string.chatwaitactivity_taxi_successful); advid=8888; isFree = 0; 
			}
		}else {
			adName= getString(R.string.app_name); adPrompt=getString(R.string.chatwaitactivity_taxi_successful); advid=8888; isFree = 0;
		}
		
		// The pending flag tells handleDriverLoc and onResume to drop the nearby-taxi overlay.
		// After 300 ms, driverOverlayRemoved stops handleDriverLoc from doing it again.
		driverOverlayPending = true;
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				driverOverlayRemoved = true;
			}
		}, 300);
		// The nearby-taxi poll belongs to the waiting phase and stops here, like the state poll
		// and the wait clock below.
		if(periodicTimer!=null) {
			periodicTimer.cancel();
			periodicTimer = null;
		}
		if(plannedWaitSeconds>0) {
			findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
			findViewById(R.id.chat_oinfo_tips).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ImageView01).setVisibility(View.GONE);
			findViewById(R.id.chat_oinfo_tips).setVisibility(View.GONE);
		}
		if(dismissableDialog!=null) {
			dismissableDialog.dismiss();
			dismissableDialog = null;
		}
		// Set before the guide, the ad and the view changes. The receivers, the timers and
		// onCheckOrderState test it to ignore later accept events.
		orderMatched = true;
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		
		// 引导层显示时, 等引导结束后再显示广告
		if(guideOverlay.showGuide(3)) {
			guideOverlay.setStateListener(new AdShowCallback(showAd,advid,adName,adPrompt,isFree));
		}else {
			if(showAd) {
				showAdDialog(advid,adName,adPrompt,isFree);
			}
		}
		
		//修改主界面
		titleView.setText(R.string.chatwaitactivity_prepare_get_on_car);
		leftButton.setText(R.string.chatwaitactivity_finish);
		leftButton.setBackgroundResource(R.drawable.top_bar_btn_not_selector);
		leftButton.setPadding(ViewUtils.dip2px(this, 15), 0, ViewUtils.dip2px(this, 15), 0);
		leftButton.setVisibility(View.VISIBLE);
		// The left button ends with label_deal_failure text, which no longer equals cancel_call,
		// so onCancelClicked ignores it from here on; onClick sends it to onNotOnBoard.
		leftButton.setText(getString(R.string.label_deal_failure));
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		if(waitTimer!=null) {
			waitTimer.cancel();
			waitTimer = null;
		}
		// The driver panel is filled from the cursor. acceptOrder and retryOrder pass null here.
		initDriverInfoViews();
		showDriverInfo(cursor,false);
		messageList.removeHeaderView(headerView);
		mapContainer = (RelativeLayout) findViewById(R.id.chat_map_pannel);
		mapContainer.setVisibility(View.VISIBLE);
		mapController.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
		bottomLayout.setVisibility(View.INVISIBLE);
		distanceLayout.setVisibility(View.VISIBLE);

		// The popup is created once and pinned to the map, and NearByTaxiReceiver later writes the
		// driver distance into it.
		if (popupView == null) {
			popupView = getLayoutInflater().inflate(R.layout.popupview, null);
			mapView.addView(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 81));
		}
		
		// The order row gives stime for driver tracking and order_id for the order watcher.
		Cursor c = this.queryOrderCursor();
		long stime = c.getLong(c.getColumnIndex("stime"));
		startDriverTracking(stime);
		if (mapView != null) {
			// Removes the nearby-taxi overlay and records whether it was on the map.
			overlayRemoved = mapView.getOverlays().remove(beginOverlay);
		}
		
		this.loadPromotion();
		
		cancelPolling();

		// nearByReceiver is registered only here, which is why onDestroy unregisters it only when
		// orderMatched is set.
		IntentFilter filter = new IntentFilter();
		filter.addAction("TAXI_NEAR_BY");
		registerReceiver(nearByReceiver, filter);
		mapView.refresh();
		
		String orderId = c.getString(c.getColumnIndex("order_id"));
		App.getInstance().getOrderWatcher().addOrder(orderId);
		checkDriverTime(driverLat,driverLng,stime);
		// A cancel dialog still open from the waiting phase is closed, because the order can no
		// longer be cancelled from this screen.
		if(cancelConfirmDialog!=null&&cancelConfirmDialog.isShowing()) {
			cancelConfirmDialog.dismiss();
		}
		showAlipayBefore();
	}

	private void onNotOnBoard(View view) {
		// Runs from the left button after the match. It clears mapVisible, records the NotOnBoard
		// analytics event and calls onOrderStateChanged.
		mapVisible = false;
		Gardevia.onEvent("NotOnBoard");
		onOrderStateChanged();
	}
	
	private void retryOrder(OrderInfo info) {
		// Reached when a cancel finds the order already taken. The ad shows here, so the delayed
		// onOrderMatched call passes false and does not show a second one.
		if (info != null && !App.getInstance().isOrderHandled(info.getOid()) && !hasCarAssigned(info.getOid())) {
			showAdDialog(info.getAdvid(), info.getAdvname(), info.getShowtip(), info.getIsfree());
			App.getInstance().getCoreServiceManager().setPollInterval(60000);
			saveOrderInfo(info);
			App.getInstance().onOrderAccepted(this, info);
			EventTracker.getInstance().track(5);
			
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onOrderMatched(null, false);
				}
			}, 300);
		} else {
			ToastUtil.show(this, R.string.chatwaitactivity_retry_cancel_taxi);
		}
	}

	private void onBoardClicked(View view) {
		// Tag 0 is the right button's first state, and tag 1 is set by the skip-pay paths. With
		// finishTag at its default of 1, onClick handles tag 1 before this switch is reached.
		int tag = (Integer) view.getTag();
		switch (tag) {
		case 0:
			mapVisible = true;
			Gardevia.onEvent("OnBoard");
			if(chatContentPanel!=null) {
				chatContentPanel.setVisibility(View.GONE);
			}
			voiceCoverLayout.setVisibility(View.GONE);
			onOrderStateChanged();
			break;
		case 1:
			this.hideSoftInput();
			startCommentActivity(1);
			break;
		case 2:
			startCommentActivity(1);
			break;
		default:
			mapVisible = true;
			chatContentPanel.setVisibility(View.GONE);
			voiceCoverLayout.setVisibility(View.GONE);
			Gardevia.onEvent("OnBoard");
			onOrderStateChanged();
		}
	}

	/**
	 * 接单相关处理
	 * @param info
	 */
	private void acceptOrder(OrderInfo info) {
		// Uses the same gates as checkUnhandledAcceptOrder, so an oid the App has handled, or one
		// that already has a car, is ignored and a repeated state reply does nothing. doAlipay
		// here only records a voice or text acceptance event.
		if (info != null && !App.getInstance().isOrderHandled(info.getOid()) && !hasCarAssigned(info.getOid())) {
			doAlipay(info.getOid());
			App.getInstance().getCoreServiceManager().setPollInterval(60000);
			saveOrderInfo(info);
			App.getInstance().onOrderAccepted(this, info);
			EventTracker.getInstance().track(5);
			
			// The matched view is built 300 ms later with a null cursor, after saveOrderInfo has
			// written the driver fields.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onOrderMatched(null, true);
				}
			}, 300);
		}
	}

	/**
	 * 保存订单信息, 需要将返回内容重新组装设置进去
	 * @param o
	 */
	private void saveOrderInfo(OrderInfo o) {
		if (o != null) {
			ContentResolver resolver = getContentResolver();
			long created = 0;
			// created is read first because the fallback promo text below needs it; it stays 0
			// when the row is missing.
			Cursor c = resolver.query(OrderDbContract.OrderColumns.CONTENT_URI, RecordActivity.ORDER_COLUMNS, "order_id=?", new String[] { o.getOid() }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					created = c.getLong(c.getColumnIndex("created"));
				}
				c.close();
			}
			// Type-9 messages of the order are removed once a driver has it.
			resolver.delete(ChatMessageTable.CONTENT_URI, "order_id=? and user_id=? and type=?", new String[] { o.getOid(), App.getInstance().getUserSession().getUserId(), String.valueOf(9) });
			ContentValues orderValues = new ContentValues();
			orderValues.put("target_uid", o.getDid());
			orderValues.put("name", o.getName());
			orderValues.put("level", o.getLevel());
			orderValues.put("lbr", o.getIntegrity());
			orderValues.put("mobile", o.getMob());
			orderValues.put("car_no", o.getCarno());
			orderValues.put("tip", o.getPrice());
			orderValues.put("car_polling", o.getCarpool());
			orderValues.put("totalaccept", o.getAcpn());
			orderValues.put("goodcomment", o.getGoodn());
			orderValues.put("country_code", o.getCountrycode());
			orderValues.put("advid", o.getAdvid());
			orderValues.put("advname", o.getAdvname());
			orderValues.put("showtip", o.getShowtip());
			orderValues.put("cartype", o.getCartype());
			orderValues.put("isfree", o.getIsfree());
			orderValues.put("driver_lat", o.getLat());
			orderValues.put("driver_lng", o.getLng());
			orderValues.put("queryinterval", o.getQueryinterval());

			// Example of the fallback text: created 150 s ago gives 150 / 60 = 2 with the minute
			// text; 45 s gives 45 with the second text; without a created time the
			// share-experience text is used.
			if (TextUtils.isEmpty(o.getProinfo())) {
				String proInfo;
				if (created == 0) {
					proInfo = getString(R.string.chatwaitactivity_share_experience);
				} else {
					long timeUsage = (System.currentTimeMillis() - created) / 1000;
					String temp = timeUsage >= 60 ? (timeUsage / 60) + getString(R.string.basechatactivity_minute) : timeUsage + getString(R.string.chatwaitactivity_second);

					proInfo = getString(R.string.chatwaitactivity_taxi_spend) + temp + getString(R.string.chatwaitactivity_taxi_spend_info);
				}
				orderValues.put("prominfo", proInfo);
			} else {
				orderValues.put("prominfo", o.getProinfo());
			}
			// Only this user's row for the oid is updated; a missing row is not created here.
			resolver.update(OrderDbContract.OrderColumns.CONTENT_URI, orderValues, "user_id=? and order_id=?", new String[] { App.getInstance().getUserSession().getUserId(), o.getOid() });

			savePayChannel(o);
		}
	}

	/**
	 * 按订单类型(语音/文字)统计接单事件
	 * @param oid
	 */
	private void doAlipay(String oid) {
		// Records VoiceOrderAccepted or TextOrderAccepted, depending on isSndOrder; nothing else
		// happens.
		if(App.getInstance().getOrderDao().isSndOrder(oid)) {
			Gardevia.onEvent("VoiceOrderAccepted");
		}else {
			Gardevia.onEvent("TextOrderAccepted");
		}
	}
	
	private String formatTime(int time) {
		// Minutes and seconds are padded to two digits, for example 125 gives "02:05". Minutes are
		// not capped, so 6000 gives "100:00".
		String str1 = time / 60 >= 10 ? String.valueOf(time / 60) : "0" + String.valueOf(time / 60);
		String str2 = time % 60 >= 10 ? String.valueOf(time % 60) : "0" + String.valueOf(time % 60);
		return new StringBuilder(String.valueOf(str1)).append(":").append(str2).toString();
	}

	private void savePayChannel(OrderInfo orderInfo) {
		// A payment channel of 0 is not stored.
		if (orderInfo != null && orderInfo.getDpchannel()!=0) {
			ContentValues values = new ContentValues();
			values.put("user_id", App.getInstance().getUserSession().getUserId());
			values.put("order_id", orderInfo.getOid());
			values.put("pay_channel", orderInfo.getDpchannel());
			ContentResolver resolver = this.getContentResolver();
			resolver.insert(PayContract.CONTENT_URI, values);
		}
	}

	private boolean isOrderUnassigned(String oid) {
		// True only when the order row exists and its car_no is empty; a missing row gives false.
		Cursor cursor = queryOrderCursor();
		try {
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				if (!TextUtils.isEmpty(values.getAsString("car_no"))) {
					return false;
				}
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 打开评价界面
	 */
	private void startCommentActivity(int code) {
		// Reads order_id and target_uid from the managed order cursor, which
		// registerLayoutListener has moved to its first row.
		Cursor cursor = this.registerLayoutListener();
		Intent intent = new Intent("com.selnoren.taxi.passenger.action.PASSENGER_COMMENTED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderID", cursor.getString(cursor.getColumnIndex("order_id")));
		intent.putExtra("driverID", cursor.getString(cursor.getColumnIndex("target_uid")));
		intent.putExtra("passengerID", App.getInstance().getUserSession().getUserId());
		boolean fromChatWait = this.getIntent().getBooleanExtra("fromChatWait", false);

		// Only a screen opened with fromChatWait adds extras: codes 5, 6, 8 and 9 ask for a
		// resend, and code 7 passes the driver's mobile. Code 1 adds none.
		if (fromChatWait) {
			switch (code) {
			case 5:
			case 6:
			case 8:
			case 9:
				intent.putExtra("resend", true);
				break;
			case 7:
				intent.putExtra("calldriver", true);
				intent.putExtra("driverMob", getIntent().getStringExtra("driverMob"));
				break;
			default:
				break;
			}
		}
		this.startActivity(intent);
	}

	private boolean isOrderExpired(String oid) {
		// True only when the order row exists and its name is PUSH_EXPIRED.
		Cursor cursor = queryOrderCursor();
		try {
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				if (!"PUSH_EXPIRED".equals(values.getAsString("name"))) {
					return false;
				}
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * 订单是否已有车牌号(已被司机接单)
	 * @param oid
	 * @return boolean
	 */
	private boolean hasCarAssigned(String oid) {
		boolean has = false;
		// In SQL, "not car_no = ''" counts rows with a non-empty car number. Rows whose car_no is
		// NULL do not match either.
		Cursor cursor = this.getContentResolver().query(OrderDbContract.OrderColumns.CONTENT_URI, RecordActivity.ORDER_COLUMNS, "order_id=? and not car_no = ?", new String[] { oid, "" }, null);
		if (cursor != null) {
			try {
				has = cursor.getCount() > 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
		}
		return has;
	}

	protected Cursor registerLayoutListener() {
		Cursor c = null;
		// Returns null without orderUri. A non-empty cursor is moved to its first row if needed,
		// so callers can read columns directly.
		if (orderUri != null) {
			c = managedQuery(orderUri, RecordActivity.ORDER_COLUMNS, null, null, null);
		}
		if (c != null && c.getCount() > 0) {

			if (!c.isFirst()) {
				c.moveToFirst();
				startManagingCursor(c);
			}
		}
		return c;

	}

	@Override
	public void setTranscriptMode(int transcriptMode) {
		messageList.setTranscriptMode(transcriptMode);
		
	}

	@Override
	public void registerContextMenu(final int type,final int source,View view) {
		// The menu offers resend only for type 1. For other types no item is added, and a positive
		// id shows the no-resend toast instead.
		view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				contextMessageId = source;
				if (type == 1) {
					menu.add(0, R.id.resend, 0, R.string.chatactivity_resend);
				} else {
					if (contextMessageId > 0) {
						ToastUtil.show(ChatWaitActivity.this, R.string.chatwaitactivity_no_resend);
					}
				}
			}
		});
	}

	/**
	 * 保存本地发出的消息并发送
	 */
	@Override
	public void saveMessage(ContentValues values) {
		// Local messages are stored as source 4, status 1 and read. The order time is then
		// updated, and the new row's uri goes to sendPushMessage.
		values.put("user_id", App.getInstance().getUserSession().getUserId());
		values.put("order_id", getOid());
		values.put("source", 4);
		values.put("status", 1);
		values.put("mark_read", 1);
		Uri uri = getContentResolver().insert(ChatMessageTable.CONTENT_URI, values);
		updateOrderTime(getOid());
		if (values.getAsInteger("source").intValue() == 4) {
			sendPushMessage(values, uri);
		}
	}

	public void onTextLayout(final TextView msgContent, final int line, final int height) {
	}
	
	@Override
	protected void onAddPriceResponse(AddPriceResponse addPriceResponse) {
		if (addPriceResponse != null) {
			// Code 0 stores the returned tip in the order row and in the view. 3050 puts the
			// returned tip into the view only and shows the configured limit text. Other codes
			// show a toast and leave tipPrice unchanged.
			if (addPriceResponse.getCode() == 0) {
				tipPrice = addPriceResponse.getResult().getPrice();// 返回的值直接覆盖
				ContentValues values = new ContentValues();
				values.put("tip", tipPrice);
				getContentResolver().update(orderUri, values, "user_id=? and order_id=?", new String[] { App.getInstance().getUserSession().getUserId(), driverPhoneKey });
				addedPriceView.setText(String.valueOf(tipPrice));
			} else if (addPriceResponse.getCode() == 3003) {
				ToastUtil.show(ChatWaitActivity.this, R.string.chatwaitactivity_order_accept);
			} else if (addPriceResponse.getCode() == 3014) {
				ToastUtil.show(ChatWaitActivity.this, R.string.chatwaitactivity_order_timeout);
			} else if (addPriceResponse.getCode() == 3010) {
				ToastUtil.show(ChatWaitActivity.this, R.string.chatwaitactivity_order_cancel);
			} else if(addPriceResponse.getCode() ==3050){
				tipPrice = addPriceResponse.getResult().getPrice();// 返回的值直接覆盖
				addedPriceView.setText(String.valueOf(tipPrice));
				
				ToastUtil.show(ChatWaitActivity.this, App.getInstance().getClientConfigManager().getLimitTips());
			}else{
				ToastUtil.show(ChatWaitActivity.this, R.string.chatwaitactivity_failed_add_money);
			}
		}
	}
	
	/**
	 * 处理订单状态查询结果: 3 已接单, 4 已过期
	 */
	@Override
	protected void onCheckOrderState(CheckOrderStateResponse checkOrderStateResponse) {
		// Replies that arrive after finish, or after the match, are dropped.
		if (this.isFinishing()) {
			return;
		}
		if (checkOrderStateResponse != null && !orderMatched) {
			switch (checkOrderStateResponse.getCode()) {
			case 3:
				acceptOrder(checkOrderStateResponse.getResult());
				break;
			case 4:
				OrderInfo info = new OrderInfo();
				info.setOid(this.getOid());
				expireOrder(info);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理司机位置获取
	 * @param driverlocResponse
	 */
	@Override
	protected void handleDriverLoc(DriverLocResponse driverlocResponse) {
		// Drops the nearby-taxi overlay once after a match, before the base class handles the
		// reply.
		if(driverOverlayPending&&!driverOverlayRemoved&&mapView!=null&&mapView.getOverlays()!=null) {
			LogUtil.debug("mMapVIew getOverlays().remove Rsume");
			overlayRemoved = mapView.getOverlays().remove(beginOverlay);
			driverOverlayRemoved = true;
			mapView.refresh();
		}
		super.handleDriverLoc(driverlocResponse);
	}
	
	@Override
	protected void onNearByTaxi(NearByTaxiResponse response) {
		// Nothing changes while the screen is paused.
		if (paused) {
			return;
		}
		String nearbyTaxi;
		if (response != null) {
			if (response.getCode() == 0) {

				if (response.getResult() == null) {
					return;
				}
				// The overlay is rebuilt from the reply's driver positions, each one converted to
				// micro-degrees.
				beginOverlay.removeAll();
				for (int i = 0; i < response.getResult().getDripos().size(); i++) {
					double diLat = response.getResult().getDripos().get(i).getLat();
					double diLng = response.getResult().getDripos().get(i).getLng();
					GeoPoint driverPos = new GeoPoint((int) (diLat * 1E6), (int) (diLng * 1E6));
					this.beginOverlay.addPoint(driverPos);
				}
				mapView.refresh();
				// With 100 or more drivers a fixed text is used. Fewer drivers name the count, for
				// example 12 is placed between the two send-info texts.
				nearbyTaxi = response.getResult() == null ? getString(R.string.chatwaitactivity_no_car_nearby) : (response.getResult().getDripn() >= 100 ? getString(R.string.chatwaitactivity_send_info_to_drivers) : getString(R.string.chatwaitactivity_send_info_to_) + response.getResult().getDripn() + getString(R.string.chatwaitactivity_send_info_drivers));
			} else {
				nearbyTaxi = getString(R.string.chatwaitactivity_no_car_nearby);
			}
		} else {
			nearbyTaxi = getString(R.string.chatwaitactivity_no_car_nearby);
		}
		if(tipMessages==null) {
			tipMessages = new ArrayList<String>();
		}
		// The tip list keeps only the latest line, which WaitTimerTask shows every fifth second.
		tipMessages.clear();
		tipMessages.add(nearbyTaxi);
	}

	@Override
	protected void onOrderCancel(OrderCancelResponse orderCancelResponse) {
		if (orderCancelResponse != null) {
			// These codes end the order locally and close the screen. 3003 means the order was
			// taken during the cancel, so the matched path runs instead.
			if (orderCancelResponse.getCode() == 0 || orderCancelResponse.getCode() == 3010 || orderCancelResponse.getCode() == 3002 || orderCancelResponse.getCode() == 3014) {
				App.getInstance().getCoreServiceManager().setPollInterval(60000);
				deleteOrderAndFinish();
			} else if (orderCancelResponse.getCode() == 3003) {
				// 取消时订单已被接
				App.getInstance().getCoreServiceManager().setPollInterval(60000);
				if(orderCancelResponse.getResult()!=null&&!TextUtils.isEmpty(orderCancelResponse.getResult().getOid())) {
					doAlipay(orderCancelResponse.getResult().getOid());
				}
				retryOrder(orderCancelResponse.getResult());
			} else {
				ToastUtil.show(this, R.string.chatwaitactivity_retry_cancel_taxi);
			}
		} else {
			ToastUtil.show(this, R.string.chatwaitactivity_retry_cancel_taxi);
		}
	}

	@Override
	protected void onResponseBean(ResponseBean responseBean) {
		// Any non-zero code shows the retry toast; a zero code changes nothing.
		if (responseBean.getCode() != 0) {
			ToastUtil.show(this, R.string.chatwaitactivity_commit_failed_retry);
		}
	}

	@Override
	protected void onResponseError(ResponseBean responseBean) {
		if (responseBean != null) {
			// Every branch sets RESULT_OK and finishes. Only code 0 also writes pageIndex into the
			// order's evaluate column.
			if (responseBean.getCode() == 0) {
				ToastUtil.show(ChatWaitActivity.this, getString(R.string.chatactivity_confirmed)+getString(R.string.chatactivity_not_get_on_car));
				ContentValues values = new ContentValues();
				values.put("evaluate", pageIndex);
				this.getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, values, "order_id=?", new String[] { driverPhoneKey });
				setResult(RESULT_OK);
				finish();
			} else if (responseBean.getCode() == 3011) {
				ToastUtil.show(ChatWaitActivity.this, R.string.chatactivity_over_24);
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.show(ChatWaitActivity.this, R.string.chatactivity_comment_failed);
				setResult(RESULT_OK);
				finish();
			}
		}
	}


	@Override
	public void bindClickListener(View v,final String contentString) {
		v.setOnClickListener(new ChatContentClickListener(this, contentString));
	}
	
	@Override
	public void bindButtonListener(Button button,final String resendContent) {
		button.setOnClickListener(new ResendClickListener(this, resendContent));
	}

	@Override
	public void bindVoiceListener(final View clickView,final int sampleTime,final String key,final String kSubKey, final int chatStatus,final int shouldReSend) {
		voicePlayer.bindListener(clickView, sampleTime,key,kSubKey,chatStatus,shouldReSend);
	}

	@Override
	public void registerTextContextMenu(TextView textView, int id, int position) {
		registerContextMenu(0, id, textView);
	}

	@Override
	public void bindLocItem(View v) {
		v.setOnClickListener(new LocationClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries a picture result. Among the custom codes, 1 closes the screen, 2 and 5
		// open rating, 3 resumes payment and 4 shows the finish button. Codes 2 and 3 set
		// keepAlive so that the next onResume skips its refresh.
		if (resultCode == RESULT_OK) {
			callHelper.handleResult(requestCode, data, new CallResultCallback(this));
		} else if (resultCode == 1) {
			popupOverlay.hidePop();
			ChatWaitActivity.this.setResult(RESULT_OK);
			ChatWaitActivity.this.finish();
		}else if(resultCode == 2) {
			keepAlive = true;
			aboard = false;
			// alipay_flag is set to 1 before rating, and EvalCode chooses the extras in
			// startCommentActivity.
			int code = data.getIntExtra("EvalCode", 0);
			ContentValues values = new ContentValues();
			values.put("alipay_flag", 1);
			this.getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, values, "order_id=?", new String[]{ this.getOid() });
			startCommentActivity(code);
		}else if(resultCode == 3) {
			keepAlive = true;
			aboard = true;
			data.getIntExtra("EvalCode", 0);
			continuePayment();
		}else if(4 == resultCode) {
			showFinishOrderButton();
			leftButton.setVisibility(View.GONE);
		}else if(5 ==resultCode) {
			startCommentActivity(1);
		}
	}

	@Override
	public void onBackPressed() {
		// After the match the back key never leaves the screen; it only closes an open chat panel.
		if (orderMatched) {// 接单后返回键只收起聊天面板
			if (chatContentPanel != null && chatContentPanel.getVisibility() == View.VISIBLE) {
				hideChatPanel();
			}
		} else {
			// Before the match, back asks to cancel through the same dialog as the cancel button.
			this.onCancelClicked(this.leftButton);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == cancelOrderButton) {
			// Logs how long the order has waited since created, then asks to cancel.
			this.disableViewTemporarily(v);
			if(v== cancelOrderButton) {
				Cursor c = this.queryOrderCursor();
				long created = c.getLong(c.getColumnIndex("created"));
				Gardevia.onEventDuration("AddTipsWating", System.currentTimeMillis() - created, true);
			}
			this.animateToMyLocation();
			this.onCancelClicked((Button)v);
		} else if (v == myLocationButton) {
			this.animateToMyLocation();
		} else if (v == addPriceButton) {
			Gardevia.onEvent("AddTipsWating");
			// Example: with a tip of 10 and a limit of 20 the request adds the configured money;
			// at 20 or more only the limit text shows.
			if (tipPrice < App.getInstance().getClientConfigManager().getPriceLimit()) {
					showProgressDialog(getString(R.string.chatwaitactivity_adding_money));
					RequestManager.getInstance().addPrice(App.getInstance().getUserSession().getUserId(), driverPhoneKey, App.getInstance().getClientConfigManager().getMoney(), uiHandler);
			} else {
				ToastUtil.show(ChatWaitActivity.this, App.getInstance().getClientConfigManager().getLimitTips());
			}
		} else if(v==rightButton) {
			this.disableViewTemporarily(v);
			// With the default finishTag of 1, both the finish button and skip-pay lead to rating
			// from here.
			if((Integer) v.getTag() == finishTag) {
				this.toggleKeyboard();
				startCommentActivity(1);
			} else {
				onBoardClicked(v);
			}
		}else if(v==leftButton) {
			this.disableViewTemporarily(v);
			onNotOnBoard(v);
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.resend) {
			// Reloads the message chosen in the menu, marks it status 1 and sends it again under
			// the same uri.
			Uri chatuUri = ContentUris.withAppendedId(ChatMessageTable.CONTENT_URI, contextMessageId);
			Cursor cursor = this.getContentResolver().query(chatuUri, MESSAGE_COLUMNS, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, values);
					values.put("status", 1);
					getContentResolver().update(chatuUri, values, null, null);
					sendPushMessage(values, chatuUri);
				}
				cursor.close();
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only aboard is read from the saved state here; the bundle itself is kept in the bundle
		// field.
		if(savedInstanceState!=null) {
			bundle = savedInstanceState;
			aboard = bundle.getBoolean(aboardKey);
		}
		// Polls every 15 s while waiting. Acceptance, expiry, cancel replies and onDestroy set it
		// back to 60 s.
		App.getInstance().getCoreServiceManager().setPollInterval(15 * 1000);
		this.initLocation();
		// initLocation finishes when no order is found, and the rest must not run then.
		if (isFinishing()) {
			return;
		}
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkUnhandledAcceptOrder();
			}
		}, 2000);
		
		// The un_discuss extra opens straight into the matched view, without the ad.
		if (this.getIntent().getBooleanExtra("un_discuss", false)) {
			this.onOrderMatched(null,false);
		}

		startPeriodicTimer(); // 启动附近车Timer
		// A first nearby-taxi query runs at once when a location is known; startPeriodicTimer
		// repeats it from the order's pickup coordinates.
		if (App.getInstance().getLastLocation() != null) {
			RequestManager.getInstance().queryNearByTaxi(App.getInstance().getUserInfo().getPid(), App.getInstance().getLastLocation().getLatitude(), App.getInstance().getLastLocation().getLongitude(), uiHandler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (periodicTimer != null) {
			periodicTimer.cancel();
			periodicTimer = null;
		}
		// pushReceiver was registered only when orderUri was set, so the same test guards the
		// unregister.
		if (pushReceiver != null && orderUri != null) {
			unregisterReceiver(pushReceiver);
		}
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
		if (orderMatched&&nearByReceiver!=null) {
			unregisterReceiver(nearByReceiver);
		}
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		NotificationHelper.getInstance(this).cancel();
		// Clears the App's current oid and restores the 60 s poll.
		App.getInstance().setCurrentOid("");
		App.getInstance().getCoreServiceManager().setPollInterval(60*1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Posted, so the position saved in onStop is applied after onRestart returns.
		messageList.postDelayed(new Runnable() {

			@Override
			public void run() {
				messageList.setSelection(firstVisiblePosition);
			}
		}, 0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// aboard comes from the bundle in onCreate; when it is set, the unpaid payment drawer
		// comes back.
		if(this.aboard) {
			restorePayState();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// keepAlive, set in onActivityResult, skips this whole refresh once and is then reset.
		if(keepAlive){
			keepAlive = false;
		} else {
			if(driverOverlayPending&&mapView!=null&&mapView.getOverlays()!=null) {
				LogUtil.debug("mMapVIew getOverlays().remove Rsume");
				overlayRemoved = mapView.getOverlays().remove(beginOverlay);
				mapView.refresh();
			}
			if(orderMatched){
				Cursor c = this.queryOrderCursorUnmanaged();
				// An isfree value of 1 swaps the end marker for the free icon.
				if(c.getInt(c.getColumnIndex("isfree")) == 1){
					Drawable d = getResources().getDrawable(R.drawable.ico_taxi_end_free);
					if(endOverlay != null){
						endOverlay.setMarker(d);
					}
				}
				long stime = c.getLong(c.getColumnIndex("stime"));
				c.close();
				// The end overlay holds one item at the driver point: it is added when the overlay
				// is empty and moved otherwise.
				if(driverPoint != null && endOverlay != null && endOverlay.getAllItem() != null){
					if(endOverlay.getAllItem().size()==0){
						endOverlay.addPoint(driverPoint);
					} else {
						OverlayItem clickedOverlay = endOverlay.getItem(0);
						clickedOverlay.setGeoPoint(driverPoint);
						endOverlay.updateItem(clickedOverlay);
					}
				}
					
				this.startDriverTracking(stime);
				// mark chat messages as viewed
				ContentValues values = new ContentValues();
				// Opening the screen counts the order's new messages as read.
				values.put("newmsg_count", 0);
				this.getContentResolver().update(orderUri, values, null, null);
				NotificationHelper.getInstance(this).cancel();
			}else {
				// While waiting, the tip list exists and the wait clock runs; startWaitTimer
				// ignores the call if the clock already runs.
				if(tipMessages ==null) {
					tipMessages = new ArrayList<String>();
				}
				startWaitTimer();
			}
			this.refreshAddPriceText();

			App.getInstance().onResumeActivity();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// orderUri and aboard are saved, so both survive a recreate.
		outState.putParcelable("uri", orderUri);
		outState.putBoolean(this.aboardKey, aboard);

	}

	@Override
	protected void onStart() {
		super.onStart();
		this.checkDriverState();
		if(!DeviceUtil.hasSdCard()){
			ToastUtil.show(this, R.string.nosd_tip);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		firstVisiblePosition = this.messageList.getFirstVisiblePosition();
	}

	/**
	 * 引导层结束后再显示广告对话框
	 */
	class AdShowCallback implements GuideOverlay.StateListener{
		private int adId;
		private boolean showAd;
		private String adName;
		private String adTip;
		private int free;
		public AdShowCallback(boolean showAd,int adId,String adName,String tip,int free){
			this.showAd = showAd;
			this.adId = adId;
			this.adName = adName;
			this.adTip = tip;
			this.free = free;
		}
		@Override
		public void onStateChanged(int state) {
			// Only state 3 shows the ad, using the values captured at the match.
			if(state == 3){
				if(showAd){
					showAdDialog(adId,adName,adTip,free);
				}
			}
		}
	}

	/**
	 * Ten seconds into a reserved order, tells the passenger that the order waits for its time.
	 */
	static class ReserveNoticeRunnable implements Runnable {
		private final ChatWaitActivity activity;

		ReserveNoticeRunnable(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (!activity.isFinishing() && !activity.orderMatched) {
				activity.showMessageDialog(activity.getString(R.string.chatwaitactivity_back),
						activity.getString(R.string.chatwaitactivity_long_short_tips_e),
						activity.getString(R.string.publishfromactivty_knowed));
			}
		}
	}

	/**
	 * No driver yet after the first wait: the panel for adding to the fare shows.
	 */
	static class WaitTimeoutRunnable implements Runnable {
		private final ChatWaitActivity activity;

		WaitTimeoutRunnable(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (!activity.orderMatched) {
				activity.showAddTipsPanel();
			}
		}
	}

	/**
	 * A driver has the order: the waiting notification goes.
	 */
	static class AcceptedOrderRunnable implements Runnable {
		private final ChatWaitActivity activity;

		AcceptedOrderRunnable(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			NotificationHelper.getInstance(activity).cancel();
		}
	}

	/**
	 * Counts the seconds waited and shows them; every fifth second the next tip (nearby taxis)
	 * shows instead, when there is one.
	 */
	static class WaitTimerTask extends TimerTask {
		private final ChatWaitActivity activity;
		private int seconds;

		WaitTimerTask(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the timer thread once a second; the count is copied so that the posted
			// runnable shows this tick's value. Example: at tick 10 with two tips, lastTipIndex
			// goes from 0 to 1 and the second tip shows; tick 11 shows the wait text with "00:11".
			seconds++;
			final int waited = seconds;
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (activity.orderMatched) {
						return;
					}
					ArrayList<String> tips = activity.tipMessages;
					// setText animates the change to a tip, while setCurrentText updates the clock
					// without animation.
					if (waited % 5 == 0 && tips != null && !tips.isEmpty()) {
						activity.lastTipIndex = (activity.lastTipIndex + 1) % tips.size();
						activity.msgSwitcher.setText(tips.get(activity.lastTipIndex));
					} else {
						activity.msgSwitcher.setCurrentText(activity.getString(R.string.chatwaitactivity_already_wait)
								+ activity.formatTime(waited));
					}
				}
			});
		}
	}

	/**
	 * Asks again for the taxis near the order's start.
	 */
	static class NearByTaxiTimerTask extends TimerTask {
		private final ChatWaitActivity activity;

		NearByTaxiTimerTask(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the timer thread with the order's pickup coordinates, and passes uiHandler
			// as the reply target.
			RequestManager.getInstance().queryNearByTaxi(App.getInstance().getUserSession().getUserId(), activity.latitude,
					activity.longitude, activity.uiHandler);
		}
	}

	/**
	 * The accepted-order ad shows once.
	 */
	static class AdDialogDismissListener implements DialogInterface.OnDismissListener {
		private final ChatWaitActivity activity;

		AdDialogDismissListener(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			activity.adDialogBlocked = true;
		}
	}

	/**
	 * Sends the picture as a chat message of this order.
	 */
	static class BitmapSendRunnable implements Runnable {
		private final ChatWaitActivity activity;
		private final Bitmap bitmap;

		BitmapSendRunnable(ChatWaitActivity activity, Bitmap bitmap) {
			this.activity = activity;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// Runs on the thread started by sendBitmap.
			activity.sendPicMsg(bitmap, activity.orderUri);
		}
	}

	/**
	 * A message with a link opens the link.
	 */
	static class ChatContentClickListener implements View.OnClickListener {
		private final ChatWaitActivity activity;
		private final String url;

		ChatContentClickListener(ChatWaitActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			WebViewActivity.start(activity, "", url);
		}
	}

	/**
	 * Sends the text of a failed message again.
	 */
	static class ResendClickListener implements View.OnClickListener {
		private final ChatWaitActivity activity;
		private final String content;

		ResendClickListener(ChatWaitActivity activity, String content) {
			this.activity = activity;
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			// The text is stored as a new type-1 message with the current time, not as an update
			// of the failed row.
			ContentValues values = new ContentValues();
			values.put("type", 1);
			values.put("content", content);
			values.put("created", System.currentTimeMillis());
			activity.saveMessage(values);
		}
	}

	/**
	 * A location message opens the map with the driver's position.
	 */
	static class LocationClickListener implements View.OnClickListener {
		private final ChatWaitActivity activity;

		LocationClickListener(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes the pickup coordinates read from the order row and the current time.
			Intent intent = new Intent(activity, DriverPositionQueryActivity.class);
			intent.putExtra("oid", activity.getOid());
			intent.putExtra("lat", activity.latitude);
			intent.putExtra("lng", activity.longitude);
			intent.putExtra("time", System.currentTimeMillis());
			activity.startActivity(intent);
		}
	}

	/**
	 * A taken or chosen picture is sent.
	 */
	static class CallResultCallback implements PhotoHelper.Callback {
		private final ChatWaitActivity activity;

		CallResultCallback(ChatWaitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPictureResult(Bitmap bitmap) {
			activity.sendBitmap(bitmap);
		}
	}
}
