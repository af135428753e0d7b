package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.biz.domain.OrderInfoData;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.widgets.adapter.ChatMsgAdapter;
import com.mivalio.ui.taxi.widgets.common.OrderInfoFragmentDriverInfoPannel;
import com.selnoren.taxi.passenger.R;

import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Passenger;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** The order in progress: the driver's panel, calling him, text and voice chat with him, the location upload. */
@RunWith(AppRunner.class)
public class OrderInProgressTest {

    /** The device in the app's time zone (GMT+8), on whose clock the app keeps order times. */
    @Rule
    public final ExternalResource appTimeZone = new ExternalResource() {
        private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

        @Override
        protected void before() {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
        }

        @Override
        protected void after() {
            java.util.TimeZone.setDefault(zone);
        }
    };

    @Test
    public void driverPanelCallsTheDriverAndChatSendsPhrase() throws Exception {
        UserInfo user = Passenger.login("13800000201");
        PublishActivity activity = Rides.publish().get();
        String oid = Rides.order(user);
        String driver = Rides.dao().getTaxiDriverDao().load(Rides.dao().getTaxiOrderDao().load(oid).getDriverId()).getDriverName();
        KDBasePublishFragment order = Rides.openOrder(activity, oid);
        assertEquals(OrderInfoFragment.class, order.getClass());
        TextView name = order.getView().findViewById(R.id.left_layout_driver_name);
        Screens.seen(name);
        assertEquals(driver, name.getText().toString());

        // a message-flow push (TCP 8019) about the order: its row shows the time and the text, no other part
        Passenger.fetch("/stub/push?oid=" + oid + "&cmd=8019&txt=Your+driver+is+at+the+gate", null);
        ListView flow = order.getView().findViewById(R.id.msgflow_listview);
        assertTrue(StandIn.await(10000, () -> flow.getCount() > 0));
        Screens.read(flow, R.id.text_h5_textview, "Your driver is at the gate");
        Screens.read(flow, R.id.time_textview, "\\d\\d:\\d\\d");
        for (int part : new int[] {R.id.text_button_textview, R.id.text_button_button, R.id.icon_text_h5_textview}) {
            assertFalse(flow.getChildAt(0).findViewById(part).isShown());
        }

        Screens.tap(order.getView().findViewById(R.id.right_layout_driver_contact_phone));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(call.getData().toString(), call.getData().toString().startsWith("tel:")
                && call.getData().toString().endsWith(Rides.dao().getTaxiDriverDao().load(Rides.dao().getTaxiOrderDao().load(oid).getDriverId()).getDriverMobile()));

        Screens.tap(order.getView().findViewById(R.id.right_layout_driver_contact_msg_icon));
        StandIn.await(3000, () -> Screens.top(activity) instanceof ChatFragment && Screens.top(activity).getView() != null);
        KDBasePublishFragment chat = Screens.top(activity);
        assertEquals(ChatFragment.class, chat.getClass());
        // the city's phrases come from the server; picking one sends it to the driver, who answers
        StandIn.await(3000, () -> false);
        Screens.tap(chat.getView().findViewById(R.id.useful_exp));
        Dialog phrases = ShadowDialog.getLatestDialog();
        ListView list = phrases.findViewById(R.id.useful_exp_list);
        assertTrue(list.getCount() > 0);
        String phrase = String.valueOf(list.getAdapter().getItem(0));
        Screens.tapRow(list, 0);
        assertTrue(StandIn.await(8000, () -> {
            for (TaxiTalk talk : Rides.dao().getTaxiTalkDao().loadAll()) {
                if (("Received: " + phrase).equals(talk.getContent())) return true;
            }
            return false;
        }));
        // the chat's back leads to the order
        Screens.tap(chat.getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) == order));
    }

    /** A driver panel that showed a special-car driver and then shows a taxi driver calls the taxi driver. */
    @Test
    public void driverPanelCallsTheDriverItShowsLast() throws Exception {
        Passenger.login("13800000209");
        PublishActivity activity = Rides.publish().get();
        OrderInfoFragmentDriverInfoPannel panel = new OrderInfoFragmentDriverInfoPannel(activity);
        SpecialCarOrder special = new SpecialCarOrder("sc-209");
        special.setDriverMob("13911110209");
        panel.showSpecialCarOrder(special, null);
        OrderInfo taxi = new OrderInfo();
        taxi.setMob("13922220209");
        OrderInfoData data = new OrderInfoData();
        data.setOrderInfo(taxi);
        panel.showOrderInfo(data, false, false, null);
        panel.findViewById(R.id.right_layout_driver_contact_phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(call.getData().toString(), call.getData().toString().endsWith("13922220209"));
    }

    /** Holding the chat's record button and letting go sends the clip to the server as a voice message. */
    @Test
    public void chatSendsVoiceMessage() throws Exception {
        UserInfo user = Passenger.login("13800000202");
        PublishActivity activity = Rides.publish().get();
        String oid = Rides.order(user);
        Screens.tap(Rides.openOrder(activity, oid).getView().findViewById(R.id.right_layout_driver_contact_msg_icon));
        StandIn.await(3000, () -> Screens.top(activity) instanceof ChatFragment && Screens.top(activity).getView() != null);
        View record = Screens.top(activity).getView().findViewById(R.id.btn_record);
        Screens.seen(record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(StandIn.await(8000, () -> {
            for (TaxiTalk talk : Rides.dao().getTaxiTalkDao().loadAll()) {
                if (talk.getMsgType() == 2 && talk.getMsgStatus() == 2) return true;
            }
            return false;
        }));
        assertTrue(StandIn.state(), StandIn.state().matches("(?s).*voice message \\d+ s, \\d+ bytes, to .*"));
    }

    /** A clip playing with the phone at the ear goes to the earpiece; leaving the chat then gives the sound back to the speaker. */
    @Test
    public void leavingTheChatAtTheEarRestoresTheSpeaker() throws Exception {
        // the device's proximity sensor, near below 5 cm
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        UserInfo user = Passenger.login("13800000204");
        ActivityController<PublishActivity> controller = Rides.publish();
        PublishActivity activity = controller.get();
        String oid = Rides.order(user);
        Screens.tap(Rides.openOrder(activity, oid).getView().findViewById(R.id.right_layout_driver_contact_msg_icon));
        StandIn.await(3000, () -> Screens.top(activity) instanceof ChatFragment && Screens.top(activity).getView() != null);
        View record = Screens.top(activity).getView().findViewById(R.id.btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        TaxiTalk[] voice = new TaxiTalk[1];
        assertTrue(StandIn.await(8000, () -> {
            for (TaxiTalk talk : Rides.dao().getTaxiTalkDao().loadAll()) {
                if (talk.getMsgType() == 2 && talk.getMsgStatus() == 2) voice[0] = talk;
            }
            return voice[0] != null;
        }));
        // the clip, as the device's player reads it from its storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice[0].getContent()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ListView list = Screens.top(activity).getView().findViewById(R.id.chat_list);
        Screens.idle(500);
        for (int k = 0; k < list.getChildCount(); k++) {
            Object row = list.getChildAt(k).getTag();
            if (row instanceof ChatMsgAdapter.ChatViewHolder && ((ChatMsgAdapter.ChatViewHolder) row).getTaxiTalk().getMsgType() == 2) {
                Screens.tapRow(list, list.getFirstVisiblePosition() + k);
                break;
            }
        }
        assertTrue("clip plays", AudioPlayer.isAudioPoolRunning());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        // the passenger leaves the app with the phone still at the ear
        controller.pause().stop();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    /** While an order is taken and the passenger not aboard, the app sends its position over TCP. */
    @Test
    public void orderInProgressUploadsLocation() throws Exception {
        UserInfo user = Passenger.login("13800000203");
        PublishActivity activity = Rides.publish().get();
        assertEquals(OrderInfoFragment.class, Rides.openOrder(activity, Rides.order(user)).getClass());
        assertTrue(StandIn.await(25000, () -> {
            for (String frame : StandIn.server().received("/tcp/taxi")) {
                if (frame.contains("\"cmd\":2") && frame.contains("\"lat\":")
                        && frame.contains("\"idx\":" + user.getIdx())) return true;
            }
            return false;
        }));
    }

    /** A tap on the pick-up marker while the recommended pick-up places show leaves the order screen as it was. */
    @Test
    public void tapOnPickupMarkerBesideRecommendedPlacesPicksNothing() throws Exception {
        UserInfo user = Passenger.login("13800000204");
        PublishActivity activity = Rides.publish().get();
        String oid = Rides.order(user);
        KDBasePublishFragment order = Rides.openOrder(activity, oid);
        // the places come from the reverse geocode of the passenger's position; the camera settles on the pick-up point
        StandIn.await(3000, () -> false);
        // the map's centre, where the camera put the pick-up marker's point (the map runs no click of its own)
        Screens.touched(order.getMapView());
        assertTrue(Screens.top(activity) == order && order.isResumed());
        assertEquals("Station", Rides.dao().getTaxiOrderDao().load(oid).getFromLoc());
    }

    /** A chat whose first message is from an earlier month shows that message's month and day above it. */
    @Test
    public void chatHeaderShowsTheDateOfAnOlderMessage() throws Exception {
        UserInfo user = Passenger.login("13800000772");
        PublishActivity activity = Rides.publish().get();
        String oid = Rides.order(user);
        long created = System.currentTimeMillis() - 40L * 24 * 3600 * 1000;
        TaxiTalk talk = new TaxiTalk();
        talk.setMsgType(1);
        talk.setContent("Hello");
        talk.setUserId(user.getPid());
        talk.setOrderId(oid);
        talk.setMsgSource(4);
        talk.setMsgStatus(2);
        talk.setMsgRead(1);
        talk.setCreateTime(created);
        talk.setLastUpdateTime(created);
        Rides.dao().getTaxiTalkDao().insert(talk);
        Screens.tap(Rides.openOrder(activity, oid).getView().findViewById(R.id.right_layout_driver_contact_msg_icon));
        StandIn.await(3000, () -> Screens.top(activity) instanceof ChatFragment && Screens.top(activity).getView() != null);
        java.time.ZonedDateTime date = java.time.Instant.ofEpochMilli(created).atZone(java.time.ZoneOffset.ofHours(8));
        TextView day = Screens.top(activity).getView().findViewById(R.id.head_day);
        Screens.seen(day);
        assertEquals(date.getMonthValue() + "/" + date.getDayOfMonth(), day.getText().toString());
    }
}
