/*
 * Shows the chat for one order as a list backed by a content provider cursor, records and sends
 * voice messages, and switches the audio mode to in-call while the proximity sensor is covered
 * during playback. setCurrentOrder loads the rows and startChatSession obtains the ChatSession
 * that sendToServer needs, so both must run, with orderId set, before a message is sent. The host
 * forwards its lifecycle calls and onContextItemSelected to this view. The view also serves as the
 * adapter's ViewBinder and as its own sensor listener. Sent and resent messages are written to the
 * database before they are handed to the session.
 */
package com.selnoren.taxi.passenger.view.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ChatMsgAdapter;
import com.selnoren.taxi.passenger.audio.AudioPlayer;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.service.engine.ChatSession;
import com.selnoren.taxi.passenger.service.engine.ImConnection;
import com.selnoren.taxi.passenger.view.RecordView;
import com.selnoren.taxi.passenger.view.VoiceInputView;
import com.selnoren.taxi.passenger.view.helper.ChatVoiceViewHelper;

public class ChatWidgetView extends LinearLayout implements SensorEventListener, ChatMsgAdapter.ViewBinder {

	ListView listView;
	private ChatMsgAdapter adapter;
	Context context;
	private Cursor cursor = null;

	private VoiceInputView voiceBtn;
	private RelativeLayout container_recording;
	private RecordView record_animation_view;
	private RelativeLayout container_cancel;

	private VoiceInputView.OnVoiceRecordListener voiceRecordListener = null;

	// 订单类型
	private int orderType = 0;

	/**
	 * The two placeholders take userId and then orderId, in that order, as bound in
	 * setCurrentOrder.
	 */
	public static final String mSmsSql = "user_id=? and order_id=? and ((status=2 and source=0) or source=4 or type=9 or type=4)";

	private String userId;
	String orderId;
	private String driverId;

	private ChatVoiceViewHelper mChatVoiceViewHelper;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	/**
	 * Passed to runWhenConnected by both startChatSession and closeChatSession.
	 */
	private Handler mHandler = new Handler();
	ChatSession mChatSession;
	RelativeLayout container_tooshortview;

	public ChatWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public ChatWidgetView(Context context) {
		super(context);

		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.chat_widget, this);
		listView = (ListView) v.findViewById(R.id.chat_list);
		// 减少ListView滚动顿的问题！！
		listView.setDrawingCacheEnabled(false);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(0);
		int height = getResources().getDimensionPixelSize(R.dimen.chat_list_dividerheight);
		listView.setDividerHeight(height);
		voiceBtn = (VoiceInputView) v.findViewById(R.id.voice_btn);
		voiceBtn.setPageCode("H");
		container_recording = (RelativeLayout) v.findViewById(R.id.container_recording);
		record_animation_view = (RecordView) v.findViewById(R.id.record_animation_view);
		container_cancel = (RelativeLayout) v.findViewById(R.id.container_recordcancel);
		container_tooshortview = (RelativeLayout) v.findViewById(R.id.record_too_short_view);

		voiceRecordListener = new MyOnVoiceRecordListener();
		voiceBtn.setOnVoiceRecordListener(voiceRecordListener);
		voiceBtn.setOnAudioVolumnChangedListener(record_animation_view);

		// 播放处理
		mChatVoiceViewHelper = new ChatVoiceViewHelper(context);

		// 传感器
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Despite the field name, this holds the default proximity sensor; onResume registers for
		// it and onSensorChanged reads its maximum range.
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public void setCurrentOrder(String userId, String orderId, String dirverId) {
		this.userId = userId;
		this.orderId = orderId;
		this.driverId = dirverId;

		// 初始化Cursor数据
		cursor = context.getContentResolver().query(TaxiURIField.CHAT_SMS_URI, null, mSmsSql, new String[] { userId, orderId },
				null);
		// If the provider returns no cursor, no adapter is set and the list stays empty;
		// scrollListToBottomIfNeeded then does nothing because adapter is null.
		if (cursor != null) {
			adapter = new ChatMsgAdapter(context, cursor);
			adapter.setViewBinder(this);
			// 绑定到listview
			listView.setAdapter(adapter);
			// 同步列表
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			// 让他从顶部开始显示
			listView.setStackFromBottom(false);
			// Jumps to the last row so the newest message shows; with no rows the position passed
			// is -1.
			listView.setSelection(adapter.getCount() - 1);
		}

	}

	public void onPause() {
		// 取消传感器监听
		mSensorManager.unregisterListener(this);
		// Leaving the screen while near must also restore the normal audio mode, because after
		// unregistering no sensor callback arrives to reset it.
		if (mDistanceSensorNear) {
			mDistanceSensorNear = false;
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		}
	}

	public void onResume() {
		// 注册传感器监听
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void onStop() {
		// Saves the first visible row so that onRestart can return the list to the same place.
		mPos = listView.getFirstVisiblePosition();
		mChatVoiceViewHelper.stopPlay();
	}

	public void onStart() {
	}

	int mPos;

	public void onRestart() {
		// Posting with zero delay defers the selection until the work already queued ahead of it,
		// such as layout, has run.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(mPos);
			}
		}, 0);

	}

	public void onDestoy() {
		// Closes the cursor the adapter reads from and clears the field, so a second call does
		// nothing.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Drives three overlays under the record button: the recording animation, the slide-up cancel
	 * hint and the too-short notice. Each callback leaves at most one of them visible.
	 */
	class MyOnVoiceRecordListener implements VoiceInputView.OnVoiceRecordListener {

		private Runnable dismissTooShortRunnable = new Runnable() {

			@Override
			public void run() {
				container_tooshortview.setVisibility(View.GONE);
			}
		};

		@Override
		public void onRecordButtonTouch() {
			// Drops any hide still pending from an earlier too-short recording before the overlays
			// are reset.
			voiceBtn.removeCallbacks(dismissTooShortRunnable);

			container_recording.setVisibility(VISIBLE);
			container_tooshortview.setVisibility(GONE);
			container_cancel.setVisibility(GONE);
			record_animation_view.startAnimation(60);
			container_cancel.setVisibility(GONE);
		}

		@Override
		public void onGestureSlidingUp() {
			container_recording.setVisibility(GONE);
			container_tooshortview.setVisibility(GONE);

			container_cancel.setVisibility(VISIBLE);
		}

		@Override
		public void onGestureSlidindDown() {
			container_recording.setVisibility(VISIBLE);
			container_cancel.setVisibility(GONE);
			container_tooshortview.setVisibility(GONE);
		}

		@Override
		public void onSendComfirm(ContentValues initialValues) {
			record_animation_view.stopAnimation();
			container_recording.setVisibility(GONE);
			container_cancel.setVisibility(GONE);
			container_tooshortview.setVisibility(GONE);

			// 1.添加到数据库
			initialValues.put("user_id", App.getInstance().getUserSession().getUserId());
			initialValues.put("order_id", orderId);
			initialValues.put("source", 4);
			initialValues.put("status", 1);
			initialValues.put("mark_read", 1);
			Uri uri = context.getContentResolver().insert(TaxiURIField.CHAT_SMS_URI, initialValues);

			// 2.发送到服务器
			// 更新订单最后通信时间
			updateRecordInfo(orderId);

			// source was set to 4 just above, so this branch is taken on every confirmed send.
			if (initialValues.getAsInteger("source") == 4) {
				// 直接向服务器发送语音
				sendToServer(initialValues, uri);
			}
		}

		@Override
		public void onSendCancel() {
			record_animation_view.stopAnimation();
			container_recording.setVisibility(GONE);
			container_cancel.setVisibility(GONE);
			container_tooshortview.setVisibility(GONE);
		}

		@Override
		public void doStopPlayVoice() {
			// 停止声音播放
			mChatVoiceViewHelper.stopPlay();
		}

		@Override
		public void onRecordTooShort() {
			record_animation_view.stopAnimation();
			container_cancel.setVisibility(GONE);
			container_recording.setVisibility(GONE);
			container_tooshortview.setVisibility(VISIBLE);

			// The notice hides itself after 1000 ms unless a new touch on the button removes the
			// runnable first.
			voiceBtn.postDelayed(dismissTooShortRunnable, 1000);
		}
	}

	// 向服务器发送消息
	private void sendToServer(ContentValues initialValues, Uri uri) {
		// Builds the session payload: pid, oid and type are always present, and did is added only
		// when orderId is non-empty. The values must contain type, because a missing type fails
		// when it is unboxed to int.
		Bundle bundle = new Bundle();
		bundle.putString("pid", App.getInstance().getUserSession().getUserId());
		bundle.putString("oid", orderId);

		if (!TextUtils.isEmpty(orderId)) {
			bundle.putString("did", driverId);
		}

		int msgType = initialValues.getAsInteger("type");
		bundle.putString("type", String.valueOf(msgType));

		// Type 1 adds the text from content, type 2 adds the length from voice_len and the file
		// name from content, and type 3 adds the orig_image file name; any other type sends only
		// the common keys. For example, type 2 with voice_len 5 and content "v1" gives length "5"
		// and fileName "v1".
		switch (msgType) {
		case 1:
			bundle.putString("txt", initialValues.getAsString("content"));
			break;
		case 2:
			bundle.putString("length", String.valueOf(initialValues.getAsLong("voice_len")));
			bundle.putString("fileName", initialValues.getAsString("content"));
			break;
		case 3:
			bundle.putString("fileName", initialValues.getAsString("orig_image"));
			break;
		default:
			break;
		}

		// mChatSession is assigned only by startChatSession once the core service connects; before
		// that it is null here.
		mChatSession.runAsync(bundle, uri);
	}

	// 更新订单最后通信时间
	private void updateRecordInfo(String orderId) {
		// Stamps the order's record with the current time in milliseconds. The match uses the
		// userId field set by setCurrentOrder, while inserts use the session's user id.
		ContentValues values = new ContentValues();
		values.put("updated", System.currentTimeMillis());
		context.getContentResolver().update(TaxiURIField.RECORDS_URI, values, "user_id=? and order_id=?",
				new String[] { userId, orderId });
	}

	@Override
	public void bindVoicePlayer(View userData, int pos, String body, String voice, int voiceLength, int source) {
		mChatVoiceViewHelper.bindListener(userData, pos, body, voice, voiceLength, source);
	}

	@Override
	public void bindPicDisplay(View convertView, final String file) {
	}

	int mResendId;

	@Override
	public void bindContextMenu(final int id, final int status, View userData) {
		// Only rows with status 3 get a menu. Opening the menu stores the row id in mResendId,
		// which onContextItemSelected reads afterwards, so the id always belongs to the row whose
		// menu was opened last.
		userData.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// 发送失败的消息才提供重发菜单
				if (status == 3) {
					mResendId = id;
					MenuInflater inflater = new MenuInflater(context);
					inflater.inflate(R.menu.chat_menu, menu);

				}

			}
		});
	}

	/** 重发事件 */
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true only for the resend item, and false for any other item.
		boolean ret = false;
		if (item.getItemId() == R.id.resend) {
			ret = true;

			// 1.查询消息详情
			Uri contentUri = ContentUris.withAppendedId(TaxiURIField.CHAT_SMS_URI, mResendId);
			Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ContentValues v = new ContentValues();
					// Every column of the stored row is copied, so the resend carries the original
					// type and content; status 1 is written to the database before the message
					// goes out again.
					DatabaseUtils.cursorRowToContentValues(cursor, v);

					// 更新发送状态
					v.put("status", 1);
					context.getContentResolver().update(contentUri, v, null, null);

					// 2.重发消息
					sendToServer(v, contentUri);
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
		}

		return ret;
	}

	@Override
	public void bindSysButton(Button convertView, final String msg) {
	}

	@Override
	public void bindLocItem(View convertView) {
		
	}

	@Override
	public void setScrollMode(int mode) {
		listView.setTranscriptMode(mode);
	}

	@Override
	public void bindCopyboardContextMenu(TextView convertView, final int pos, final int type) {
		
	}

	/**
	 * True while the sensor reads near and playback has been switched to the in-call mode; onPause
	 * and the far branch reset it.
	 */
	private boolean mDistanceSensorNear = false;

	@Override
	public void onSensorChanged(SensorEvent event) {

		float[] values = event.values;
		int sensorType = event.sensor.getType();
		if (sensorType == Sensor.TYPE_PROXIMITY) {
			// A reading below the sensor's maximum range counts as near, and a reading at the
			// maximum counts as far.
			if (values[0] < mAccelerometer.getMaximumRange()) {
				// 接近
				if (!mDistanceSensorNear) {
					// Covering the sensor changes nothing unless audio is playing at that moment;
					// if it is, the mode becomes in-call and the current clip is replayed in that
					// mode.
					if (AudioPlayer.isPlaying()) {
						mDistanceSensorNear = true;
						((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
						mChatVoiceViewHelper.replay();
					}
				}
			} else {
				// Once near had been set, the far branch always restores the normal mode, and it
				// replays only if audio is still playing.
				if (mDistanceSensorNear) {
					mDistanceSensorNear = false;
					((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
					if (AudioPlayer.isPlaying()) {
						mChatVoiceViewHelper.replay();
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * 开始绑定Service
	 */
	public void startChatSession() {
		// The session is keyed by orderId, so setCurrentOrder must have run first; the runnable
		// runs only once the core service is connected.
		App.getInstance().getCoreServiceManager().runWhenConnected(mHandler, new Runnable() {
			@Override
			public void run() {
				ImConnection connection = App.getInstance().getCoreServiceManager().getImConnection();
				mChatSession = connection.getChatSessionManager().getOrCreateSession(orderId);
			}
		});
	}

	/**
	 * 解绑定service
	 */
	public void closeChatSession() {
		App.getInstance().getCoreServiceManager().runWhenConnected(mHandler, new Runnable() {
			@Override
			public void run() {
				ImConnection connection = App.getInstance().getCoreServiceManager().getImConnection();
				// With no connection, the session is left in place and mChatSession is not
				// cleared.
				if (connection != null) {
					// 2、关闭ChatSession
					connection.getChatSessionManager().removeSession(mChatSession);
				}
			}
		});
	}

	public void scrollListToBottomIfNeeded() {
		// Runs at most once per view: after the first scroll with an adapter present, later calls
		// do nothing.
		if (!isFirstScrolled && listView != null && adapter != null) {
			listView.setSelection(adapter.getCount() - 1);
			isFirstScrolled = true;
		}
	}

	boolean isFirstScrolled = false;

	/**
	 * Nothing in this class assigns orderType, so this returns 0.
	 */
	public int getOrderType() {
		return this.orderType;
	}

}
