/*
 * Shows and drives the chat screen between a passenger and a driver for one order. onCreate reads
 * the order id argument and copies the user, driver, driver name and city from the stored order.
 * The view is then bound to a cursor over the "taxi_talk" table, and every change reloads that
 * cursor through refreshChatList. Recorded voice clips and picked stock phrases are inserted as
 * new rows and sent through a ChatSession; the session is attached in onStart and detached in
 * onStop. Send results and incoming messages arrive as TaxiTalkEvent and update row status, read
 * flags and the list. The proximity sensor moves voice playback between the speaker route and
 * in-call mode while a clip plays.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.talk.ChatConfigManager;
import com.mivalio.biz.taxi.talk.ChatSession;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.db.greengen.TaxiTalkDao;
import com.mivalio.bridge.eventbus.taxi.TaxiTalkEvent;
import com.mivalio.bridge.http.taxi.response.FetchChatMsgsResponse;
import com.mivalio.bridge.http.taxi.response.SmsSendResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.adapter.ChatMsgAdapter;
import com.mivalio.ui.taxi.widgets.chat.ChatRecordView;
import com.mivalio.ui.taxi.widgets.chat.VoiceInputHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatFragment extends KDBasePublishFragment implements SensorEventListener, View.OnClickListener {

    /**
     * Selection with one placeholder; getCursor binds orderId to it so only that order's rows are
     * read.
     */
    public static final String ORDER_ID_WHERE = TaxiTalkDao.Properties.OrderId.columnName + "=? ";

    private ChatMsgAdapter chatMsgAdapter;

    private ListView usefulExpList;

    private ArrayAdapter<String> usefulExpAdapter;

    private ImageView usefulExpButton;

    /**
     * The cursor the adapter shows now; refreshChatList replaces it so that onDestroyView closes
     * the latest one.
     */
    private Cursor cursor = null;

    private String userId;
    /**
     * Row id that the resend menu item loads and sends again.
     */
    private int selectedTalkRowId;

    private String driverId;

    private String city;

    private ChatSession chatSession;

    private String orderId;

    ListView chatList;

    /**
     * First visible list position, saved in onStop and read back by ScrollRestoreRunnable.
     */
    int savedScrollPosition;

    boolean scrollRestorePending = false;

    private VoiceInputHelper.OnVoiceRecordListener recordListener = null;

    private View headerView;

    private TextView headDayView;

    private TextView headTimeView;

    public int getOrderType() {
        return orderType;
    }

    private int orderType = 0;

    private TextView recordNoticeView;

    private String[] usefulExpressions;

    private Button recordButton;

    private RelativeLayout recordingContainer;

    private ChatRecordView recordAnimationView;

    private RelativeLayout recordCancelContainer;

    private VoiceInputHelper voiceInputHelper;

    private VoicePlayHelper voicePlayHelper;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private String driverNameText = "";
    /**
     * Handler passed to CoreServiceManager.post; the attach and detach runnables are handed over
     * with it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so driverNameText is already filled when updateTitle builds
        // the title.
        loadOrderArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both tasks below run on AsyncTask threads and do not block view setup.
        preloadSounds();

        updateTitle();
        bindViews(view);

        markTalksRead();
    }

    private void preloadSounds() {
        // Calls the shared sound pool with -1 on a background thread, so whatever getInstance and
        // that call do stays off the main thread.
        new AsyncTask < Void, Void, Void > () {

            @Override
            protected Void doInBackground(Void... params) {
                MySoundPool.getInstance().playSound(-1);
                return null;
            }
        }.execute();
    }

    private void markTalksRead() {
        new AsyncTask < Void, Void, Void > () {

            @Override
            protected Void doInBackground(Void... params) {
                SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                DaoSession daoSession = sqliteManager.getDaoSession();
                // Loads this order's talks whose MsgRead column is 0; an empty result ends the
                // task without writes.
                List < TaxiTalk > talks = daoSession.getTaxiTalkDao()
                        .queryBuilder()
                        .where(TaxiTalkDao.Properties.OrderId
                                .eq(orderId),
                                TaxiTalkDao.Properties.MsgRead
                                        .eq(0))
                        .build()
                        .list();
                if (talks == null || talks.isEmpty()) {
                    return null;
                }
                for (TaxiTalk talk : talks) {
                    // voice messages are marked read by playback
                    if (2 == talk.getMsgType()) {
                        continue;
                    }
                    Integer msgRead = talk.getMsgRead();
                    // Each row left here is a non-voice talk, and it is set to read value 1 and
                    // saved on its own.
                    if (null == msgRead || 0 == msgRead) {
                        talk.setMsgRead(1);
                        talk.update();
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        // Releases the audio player and closes the current cursor before the view goes away.
        voicePlayHelper.stopPlayback();
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
    private void bindViews(View view) {
        // chat list
        chatList = (ListView) view.findViewById(R.id.chat_list);
        chatList.setDrawingCacheEnabled(false);
        chatList.setScrollingCacheEnabled(false);
        chatList.setCacheColorHint(Color.TRANSPARENT);
        chatList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.chat_list_dividerheight));
        chatList.setClickable(true);

        // 常用语按钮
        usefulExpButton = (ImageView) view.findViewById(R.id.useful_exp);
        usefulExpButton.setClickable(true);
        usefulExpButton.setOnClickListener(this);

        // 录音按钮
        recordButton = (Button) view.findViewById(R.id.btn_record);

        // record Container
        recordingContainer = (RelativeLayout) view.findViewById(R.id.container_recording);
        recordingContainer.setBackgroundResource(R.drawable.voice_bg);
        // View.setAlpha exists only from API 11, so older devices keep the panel fully opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recordingContainer.setAlpha(0.7f);
        }

        // record Animation view
        recordAnimationView = (ChatRecordView) view.findViewById(R.id.record_animation_view);

        recordCancelContainer = (RelativeLayout) view.findViewById(R.id.container_recordcancel);
        recordCancelContainer.setBackgroundResource(R.drawable.voice_bg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recordCancelContainer.setAlpha(0.7f);
        }

        // Header row showing the day and time of a talk; HeadBinder fills it and makes it visible.
        headerView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.chat_list_header, null);
        headDayView = (TextView) headerView.findViewById(R.id.head_day);
        headTimeView = (TextView) headerView.findViewById(R.id.head_time);

        recordListener = new MyOnVoiceRecordListener();

        voiceInputHelper = new VoiceInputHelper(getAttachedActivity());
        voiceInputHelper.setOnVoiceRecordListener(recordListener);
        // VoiceInputHelper handles the press, slide and release on the record button and reports
        // through MyOnVoiceRecordListener.
        recordButton.setOnTouchListener(voiceInputHelper);

        voicePlayHelper = new VoicePlayHelper(getAttachedActivity());
        // A tap on a list row goes to VoicePlayHelper, which plays or stops voice clips.
        chatList.setOnItemClickListener(voicePlayHelper);

        sensorManager = (SensorManager) getAttachedActivity()
                .getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // With a null cursor no adapter is made, and the list stays empty.
        cursor = getCursor();
        if (cursor != null) {
            chatMsgAdapter = new ChatMsgAdapter(getAttachedActivity(), cursor,
                    new HeadBinder() {
                        @Override
                        public void bindHead(TaxiTalk talk) {
                            headerView.setVisibility(View.VISIBLE);
                            // A talk with no create time is shown as if it were made now.
                            Long createTime = talk.getCreateTime();
                            if (createTime == null) {
                                createTime = System.currentTimeMillis();
                            }
                            // 消息创建时的日期和时间
                            Date msgCreateDate = new Date(createTime);
                            // Both calendars use the fixed GMT+08:00 offset, so day and time
                            // labels do not follow the device time zone.
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                            calendar.setTime(msgCreateDate);
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                            // Calendar.MONTH counts from 0, so a MONTH value of 2 is shown as 3.
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // 当前日期
                            Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                            nowCalendar.setTime(new Date(System.currentTimeMillis()));
                            // The year, month and day of month decide between the "today" label
                            // and the dated template.
                            if (dayOfMonth == nowCalendar.get(Calendar.DAY_OF_MONTH)
                                    && calendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                                    && calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) { // 如果此条消息是今天发的
                                headDayView.setText(R.string.today);
                            } else { // 如果此条消息是 前几天 发的
                                String dateTemplate = getString(R.string.chat_date);
                                headDayView.setText(String.format(dateTemplate, month, dayOfMonth));
                            }
                            // Minutes under ten get a leading zero: minute 5 is passed as the
                            // string "05", minute 42 as the number 42.
                            headTimeView.setText(String.format(getString(R.string.chat_time), hour, minute < 10 ? "0" + minute : minute));
                        }
                    });
            // With TRANSCRIPT_MODE_NORMAL the list follows new rows only while it already shows
            // its last item.
            chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            chatList.setStackFromBottom(false);
            chatList.setSelection(chatMsgAdapter.getCount() - 1);

            // Headers are added before setAdapter; older ListView versions refuse addHeaderView
            // once an adapter is set.
            chatList.addHeaderView(headerView);

            chatList.setAdapter(chatMsgAdapter);
        }

        recordNoticeView = (TextView) findViewById(R.id.record_notice_textview);
    }

    private Cursor getCursor() {
        // With no order id both selection and args are null, and the query returns every row of
        // the table.
        String selection = orderId == null ? null : ORDER_ID_WHERE;
        String[] selectionArgs = orderId == null ? null : new String[] { orderId };

        SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");

        // Uses every TaxiTalkDao column with no grouping or ordering, so rows come back in the
        // database's own order.
        return manager.getDb()
                .query("taxi_talk", manager.getDaoSession().getTaxiTalkDao().getAllColumns(),
                        selection, selectionArgs, null, null,
                        null);
    }

    public void refreshChatList() {
        Cursor temp = getCursor();

        // Needs the adapter built in bindViews; the adapter gets the new cursor before the field
        // is updated.
        chatMsgAdapter.changeCursor(temp);

        cursor = temp;
    }

    private void updateTitle() {
        TextView leftButton = (TextView) findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        leftButton.setText(null);

        TextView title = (TextView) findViewById(R.id.titlebarTV);
        // chat_with is formatted with the driver name, which is empty when no order was loaded.
        title.setText(String.format(getString(R.string.chat_with), driverNameText));
    }

    public void loadOrderArguments() {

        // Without arguments or without "order_id", every order field stays null and no messages
        // are fetched.
        Bundle bundle = getArguments();// 收参
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            if (orderId == null) {
                return;
            }
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            DaoSession daoSession = sqliteManager.getDaoSession();
            // The order is loaded by primary key from the local database; its driver relation
            // supplies the name.
            TaxiOrder taxiOrder = daoSession.getTaxiOrderDao().load(orderId);

            userId = taxiOrder.getUserId();
            driverId = taxiOrder.getDriverId();
            driverNameText = taxiOrder.getTaxiDriver().getDriverName();

            city = taxiOrder.getCity();

            // Asks ChatConfigManager to fetch chat messages for this user and city as soon as the
            // order is known.
            ChatConfigManager.getInstance().fetchChatMsgs(userId, city);
        }

    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast to round to the nearest pixel: 270 dp at density 1.5 gives
        // 405.5, so 405 px.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onPause() {
        // After unregistering no far reading can arrive, so in-call mode set by the sensor is
        // reset here.
        sensorManager.unregisterListener(this);
        if (isProximityNear) {
            isProximityNear = false;
            ((AudioManager) getAttachedActivity().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume because onPause removes the listener.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        // Saved before playback stops and the session is detached.
        savedScrollPosition = chatList.getFirstVisiblePosition();

        AudioPlayer.stop();

        // Pairs with attachChatSession in onStart, so the session is held only while the fragment
        // is started.
        detachChatSession();

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches with no pending talk; this sets chatSession for later sends.
        attachChatSession(null);
    }

    @Override
    public boolean shouldBlockClick() {
        // Navigates back and returns true, marking the click as handled; the title bar back button
        // uses the same path.
        navigateBack();
        return true;
    }

    private void resendTalk(TaxiTalk talk) {
        CoreServiceManager manager = (CoreServiceManager) BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
        CoreService service = manager.getService();
        // When the core service is bound the talk is sent on the current session; otherwise
        // attachChatSession sends it from its posted runnable.
        if (service != null) {
            chatSession.sendMessage(talk);
        } else {
            attachChatSession(talk);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ok = false;
        if (item.getItemId() == com.selnoren.taxi.passenger.R.id.resend) {
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            DaoSession daoSession = sqliteManager.getDaoSession();
            // Loads by row id; a missing row sends nothing, but the item is still reported
            // handled.
            TaxiTalk talk = daoSession.getTaxiTalkDao().loadByRowId(selectedTalkRowId);
            if (talk != null) {

                resendTalk(talk);
            }
            // Only the resend item returns true; any other item returns false.
            ok = true;
        }
        return ok;
    }

    /**
     * True only while this fragment switched audio to in-call mode because of a near reading.
     */
    private boolean isProximityNear = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        // The first value of a proximity event is the measured distance; readings below the
        // sensor's maximum range count as near.
        float range = values[0];
        if (sensorType == Sensor.TYPE_PROXIMITY) {
            // In-call mode is set only while the audio pool is playing. refreshPlayingState replays
            // the current clip so it continues on the new route.
            if (range < proximitySensor.getMaximumRange()) {
                // 黑屏,使用听筒
                if (!isProximityNear && AudioPlayer.isAudioPoolRunning()) {
                    isProximityNear = true;
                    AudioManager manager = (AudioManager) getAttachedActivity()
                            .getSystemService(Context.AUDIO_SERVICE);
                    manager.setMode(AudioManager.MODE_IN_CALL);

                    voicePlayHelper.refreshPlayingState();
                }
            } else if (isProximityNear) {
                // Normal mode comes back even if the pool stopped while near.
                isProximityNear = false;
                AudioManager manager = (AudioManager) getAttachedActivity()
                        .getSystemService(Context.AUDIO_SERVICE);
                manager.setMode(AudioManager.MODE_NORMAL);

                voicePlayHelper.refreshPlayingState();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Turns recorder callbacks into panel visibility, animation, notice text and, on finish, a
     * stored and sent voice talk.
     */
    class MyOnVoiceRecordListener implements VoiceInputHelper.OnVoiceRecordListener {

        @Override
        public void onRecordPrepared() {
            // Stops any clip before recording starts.
            AudioPlayer.stop();
        }

        @Override
        public void onRecordTick() {
            // Switches the notice to the countdown warning text while recording continues.
            recordNoticeView.setText(R.string.chat_count_down_nearly_notice);
        }

        @Override
        public void onRecordFinish(TaxiTalk talk, boolean isForceStop) {
            KDUTManager.sendEvent("TGj");

            recordAnimationView.stopRecordAnimation();

            recordingContainer.setVisibility(View.GONE);

            recordCancelContainer.setVisibility(View.GONE);

            // The recorder gives only the audio part; order, user and driver come from fields set
            // in loadOrderArguments.
            talk.setUserId(userId);
            talk.setOrderId(orderId);
            talk.setDriverId(driverId);
            talk.setMsgSource(4);
            talk.setMsgStatus(1);
            talk.setMsgRead(1);
            long now = System.currentTimeMillis();
            talk.setCreateTime(now);
            talk.setLastUpdateTime(now);

            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");

            DaoSession daoSession = sqliteManager.getDaoSession();
            // Inserting gives the talk its row id before the list reloads and the send starts.
            daoSession.getTaxiTalkDao().insert(talk);
            refreshChatList();
            // The source was set to 4 above, so this branch sends the new talk.
            if (talk.getMsgSource() == 4) {
                resendTalk(talk);
            }
            // A forced stop still sends the clip; the toast appears only while the fragment is in
            // front.
            if (isForceStop && isFragmentForeground()) {
                showToast(ChatFragment.this.getString(R.string.chat_count_down_auto_send_notice));
            }

        }

        @Override
        public void onRecordStart() {

            // Shows the recording panel, hides the cancel panel and resets the notice to the
            // slide-up text.
            recordingContainer.setVisibility(View.VISIBLE);
            recordCancelContainer.setVisibility(View.GONE);

            recordAnimationView.startRecordAnimation();

            recordCancelContainer.setVisibility(View.GONE);
            recordNoticeView.setText(R.string.drivercoming_up_cancel);
        }

        @Override
        public void onRecordCancel() {
            recordAnimationView.stopRecordAnimation();
            recordingContainer.setVisibility(View.GONE);
            recordCancelContainer.setVisibility(View.GONE);

        }

        @Override
        public void onRecordTooShort() {
            recordAnimationView.stopRecordAnimation();
            recordCancelContainer.setVisibility(View.GONE);
            recordingContainer.setVisibility(View.GONE);
            ToastUtils.showToast(getAttachedActivity(), R.string.order_destination_fragment_alert_too_short);
        }

        @Override
        public void onCancelZoneEnter() {
            // Entering the cancel zone swaps panels and pauses the animation; exiting swaps back.
            recordAnimationView.stopRecordAnimation();
            recordingContainer.setVisibility(View.GONE);
            recordCancelContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelZoneExit() {
            recordAnimationView.startRecordAnimation();

            recordingContainer.setVisibility(View.VISIBLE);
            recordCancelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Plays voice rows on tap and keeps their read flag in step with AudioPlayer callbacks.
     */
    public class VoicePlayHelper implements AdapterView.OnItemClickListener {

        private Context appContext;

        public VoicePlayHelper(Context context) {
            // Keeps the application context, used for the audio service and toasts in callbacks.
            this.appContext = context.getApplicationContext();
            registerAudioListeners();
        }

        public void stopPlayback() {
            // Releases the AudioPlayer; onDestroyView calls this.
            AudioPlayer.release();
        }

        private void registerAudioListeners() {
            AudioPlayer.setAudioPlayerListener(new AudioPlayer.AudioPlayerListener() {
                @Override
                public void onAudioPlaybackStarted(String audioUrl) {
                    PLog.debug("com_selnoren_taxi_passenger", "onAudioPlaybackStarted: " + audioUrl);
                    // A clip that starts playing gets read value 2; completion or stop sets 1.
                    updateReadState(audioUrl, 2);
                }

                @Override
                public void onAudioPlaybackCompleted(String audioUrl) {
                    PLog.debug("com_selnoren_taxi_passenger", "onAudioPlaybackCompleted: " + audioUrl);
                    updateReadState(audioUrl, 1);

                }

                @Override
                public void onAudioPoolPlaybackCompleted() {
                    PLog.debug("com_selnoren_taxi_passenger", "onAudioPoolPlaybackCompleted");

                    // When the whole queue finishes, the player is stopped and audio goes back to
                    // normal mode.
                    AudioPlayer.stop();

                    AudioManager manager = (AudioManager) appContext
                            .getSystemService(Context.AUDIO_SERVICE);
                    manager.setMode(AudioManager.MODE_NORMAL);

                }
            });

            AudioPlayer.setOnStopListener(new AudioPlayer.OnStopListener() {
                @Override
                public void onStop(String audioUrl) {
                    // A stopped clip counts as heard, the same as a completed one.
                    updateReadState(audioUrl, 1);
                }
            });
        }

        private void updateReadState(String url, int readState) {
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            // A null url changes nothing.
            if (url == null) {
                return;
            }

            List < TaxiTalk > TaxiTalks = sqliteManager.getDaoSession().getTaxiTalkDao()
                    .queryRaw("where " + TaxiTalkDao.Properties.Content.columnName + " = ?",
                            url);
            if (TaxiTalks == null || TaxiTalks.isEmpty()) {
                return;
            }

            // Rows are matched by content equal to the url, and only the first match is updated
            // before the list reloads.
            TaxiTalk talk = TaxiTalks.get(0);
            talk.setMsgRead(readState);
            talk.update();
            refreshChatList();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Rows without a ChatViewHolder tag, such as the header, are ignored.
            ChatMsgAdapter.ChatViewHolder holder = (ChatMsgAdapter.ChatViewHolder) view.getTag();

            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            DaoSession daoSession = sqliteManager.getDaoSession();
            if (holder == null) {
                return;
            }

            // No playback starts without an SD card; a toast explains instead.
            if (!Utils.isSDCardExist()) {
                ToastUtils.showToast(appContext, R.string.nosd_tip);
                return;
            }
            TaxiTalk talk = holder.getTaxiTalk();
            if (talk != null && 2 == talk.getMsgType()
                    && talk.getContent() != null) {
                // Tapping the clip that is playing stops it; tapping another marks the playing one
                // read, clears the queue and plays the new one.
                if (talk.getContent().equals(AudioPlayer.getPlayingUrl())) {
                    AudioPlayer.stop();
                    talk.setMsgRead(1);
                } else {
                    if (AudioPlayer.getPlayingUrl() != null) {
                        updateReadState(AudioPlayer.getPlayingUrl(), 1);
                    }
                    AudioPlayer.stop();
                    AudioPlayer.enqueue(talk.getContent());
                    AudioPlayer.play();
                }

                // The tapped talk is saved in either case, then the list reloads.
                daoSession.getTaxiTalkDao().update(talk);

                refreshChatList();
            }
        }

        private void playAutoVoice(TaxiTalk talk) {
            if (talk != null && 2 == talk.getMsgType()
                    && talk.getContent() != null) {
                // Only talks with source 0 are queued, and only queued: play is not called here.
                if (0 == talk.getMsgSource()) {
                    AudioPlayer.enqueue(talk.getContent());
                }
            }
        }

        /**
         * Restarts the current queue index so a playing clip picks up the new audio mode.
         */
        public void refreshPlayingState() {
            int index = AudioPlayer.getPlayingIndex();
            if (AudioPlayer.isAudioPoolRunning() && index != -1) {
                AudioPlayer.playAt(index);
            }
        }
    }

    /**
     * Called on the main thread for chat events; it updates send status, read flags and the list.
     */
    public void onEventMainThread(final TaxiTalkEvent < ? > event) {

        if (event.getEvent() == TaxiTalkEvent.Event.SEND_VOICE_RESPONSE
                || event.getEvent() == TaxiTalkEvent.Event.SEND_TEXT_RESPONSE) {
            // sending sms response
            SmsSendResponse response = (SmsSendResponse) event.getResponse();
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            DaoSession daoSession = sqliteManager.getDaoSession();

            if (response != null) {
                // The response id is the row id of the talk that was sent.
                long id = response.getId();

                TaxiTalk talk = daoSession.getTaxiTalkDao().loadByRowId(id);
                // Code 0 gives status 2, and a voice send also plays sound 2; any other code, -200
                // and 3015 included, leaves status 3.
                int state = 3;
                if (response.getCode() == 0) {
                    if (event.getEvent() == TaxiTalkEvent.Event.SEND_VOICE_RESPONSE) {
                        MySoundPool.getInstance().playSound(2);
                    }
                    state = 2;
                } else if (response.getCode() == -200) {
                    state = 3;
                } else if (response.getCode() == 3015) {
                    // Code 3015 shows a toast as well, but the status still becomes 3.
                    ToastUtils.showToast(App.getApp(), R.string.chatsessionmanager_close_chat);
                }
                talk.setMsgStatus(state);
                talk.update();
                if (event.getEvent() == TaxiTalkEvent.Event.SEND_VOICE_RESPONSE) {
                    // After a voice send the talk goes to playAutoVoice, which queues it only for
                    // source 0.
                    voicePlayHelper.playAutoVoice(talk);
                }

                refreshChatList();
            }
        } else if (event.getEvent() == TaxiTalkEvent.Event.RECEIVE_TEXT) {
            // receiving sms push
            markTalksRead();
            // Text messages are marked read first; the reload follows at once.
            refreshChatList();
        } else if (event.getEvent() == TaxiTalkEvent.Event.RECEIVE_FILE) {
            // Received files only reload the list, so voice rows stay unread until played.
            refreshChatList();
        }
    }

    /**
     * Gets this order's session from the core service inside a runnable posted with mHandler, then
     * sends the pending talk if one is given.
     */
    public void attachChatSession(final TaxiTalk talk) {
        final CoreServiceManager manager = (CoreServiceManager) BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");

        // chatSession is assigned only when this runnable runs, so sends need the attach done
        // first.
        manager.post(mHandler, new Runnable() {
            @Override
            public void run() {
                chatSession = manager.getService().getChatSessionManager().getSession(orderId);
                // send the pending talk once the CoreService is available
                if (talk != null) {
                    chatSession.sendMessage(talk);
                }
            }
        });
    }

    /**
     * Removes the current session from the session manager; nothing happens when the service is
     * not there.
     */
    public void detachChatSession() {
        final CoreServiceManager manager = (CoreServiceManager) BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
        manager.post(mHandler, new Runnable() {
            @Override
            public void run() {
                CoreService service = manager.getService();
                if (service != null) {
                    service.getChatSessionManager().removeSession(chatSession);
                }
            }
        });
    }

    /**
     * Callback passed to ChatMsgAdapter; bindHead fills the list header from one talk.
     */
    public interface HeadBinder {
        void bindHead(TaxiTalk taxiTalk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarLeftButton:
                shouldBlockClick();
                break;
            case R.id.useful_exp:
                KDUTManager.sendEvent("TGq");
                // A new dialog view and adapter are built on each tap.
                View v = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.chat_useful_exp,
                        null);
                usefulExpList = (ListView) v.findViewById(R.id.useful_exp_list);
                usefulExpAdapter = new ArrayAdapter < String > (getAttachedActivity(),
                        R.layout.useful_exp_item);

                usefulExpList.setAdapter(usefulExpAdapter);

                if (usefulExpAdapter.isEmpty()) {
                    // Stock phrases are read from preferences once and kept in usefulExpressions;
                    // while the stored value is null, the next tap tries again.
                    if (usefulExpressions == null) {

                        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

                        FetchChatMsgsResponse uesfulExpMsg = preferenceManager.getKDPreferenceTaxi().getChatMsgs();
                        if (uesfulExpMsg != null) {
                            usefulExpressions = uesfulExpMsg.getResult();
                        }
                    }
                    if (usefulExpressions != null) {
                        for (String str : usefulExpressions) {
                            usefulExpAdapter.add(str);
                        }
                    }
                }
                // Uses the Dialog_Fullscreen2 style; its item listener dismisses it after one
                // phrase is sent.
                final Dialog dialog = new Dialog(getAttachedActivity(), R.style.Dialog_Fullscreen2);
                usefulExpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position,
                            long id) {
                        TextView tv = (TextView) view;

                        // A picked phrase becomes a type 1 talk with the same user, order, driver,
                        // source, status and read values as a recorded clip.
                        TaxiTalk talk = new TaxiTalk();
                        talk.setMsgType(1);
                        talk.setContent(tv.getText().toString());
                        talk.setUserId(userId);
                        talk.setOrderId(orderId);
                        talk.setDriverId(driverId);
                        talk.setMsgSource(4);
                        talk.setMsgStatus(1);
                        talk.setMsgRead(1);
                        long now = System.currentTimeMillis();
                        talk.setCreateTime(now);
                        talk.setLastUpdateTime(now);

                        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");

                        DaoSession daoSession = sqliteManager.getDaoSession();
                        daoSession.getTaxiTalkDao().insert(talk);
                        // Source 4 was set just above, so each picked phrase is sent.
                        if (talk.getMsgSource() == 4) {
                            resendTalk(talk);
                        }
                        dialog.dismiss();
                    }
                });
                // The window fills the screen width; its height is set from the item count.
                dialog.setContentView(v);

                WindowManager wm = (WindowManager) getAttachedActivity()
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;

                // Four or more phrases get a fixed 270 dp height; fewer wrap their content.
                int itemNum = usefulExpAdapter.getCount();
                if (itemNum >= 4) {
                    dialog.getWindow().setLayout(width, ChatFragment
                            .dpToPx(getAttachedActivity(), 270));
                } else {
                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }

                dialog.getWindow().setGravity(Gravity.BOTTOM);
                // Bottom gravity plus touch-outside cancel makes it a bottom sheet that a tap
                // outside closes.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            default:
                break;
        }
    }
}
