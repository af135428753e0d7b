package com.selnoren.taxi.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.db.SmsContract;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.view.helper.SendOrderHelper;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;
import testsupport.StandIn;

/** The older chat screens, opened as the older code opens them. */
@RunWith(AppRunner.class)
public class OlderChatTest {

    /** A passenger logged in, as the older login keeps him too, with the older core service answering its binding. */
    private static Application login(String mob) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = Passenger.login(mob);
        App.getInstance().saveAccount(user.getPid(), user.getIdx(), user.getToken(), mob);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        return app;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Screens.idle(500);
        return screen;
    }

    /** An order from Gate A to Station B in Beijing, for SendOrderHelper to send. */
    private static Bundle order() {
        Bundle order = new Bundle();
        order.putString("from", "Gate A");
        order.putString("to", "Station B");
        order.putDouble("lat", 39.9);
        order.putDouble("lng", 116.4);
        order.putString("city", "Beijing");
        return order;
    }

    /** An order sent opens the waiting screen; adding to the price there raises it at the server, in the record and on screen. */
    @Test
    public void waitingScreenAddsToThePrice() throws Exception {
        Application app = login("13800000191");
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle order = order();
        order.putInt("tip", 5);
        order.putLong("lasttime", System.currentTimeMillis());
        SendOrderHelper.getInstance(publish).sendOrder(order);
        assertTrue(StandIn.await(10000, () -> shadowOf(publish).peekNextStartedActivityForResult() != null));
        ChatWaitActivity wait = open(shadowOf(publish).getNextStartedActivityForResult().intent, ChatWaitActivity.class);
        assertEquals(app.getString(R.string.chatwaitactivity_wait_driver), ((TextView) wait.findViewById(R.id.title)).getText().toString());
        TextView price = wait.findViewById(R.id.added_price);
        assertEquals("5", price.getText().toString());

        Screens.tap(wait.findViewById(R.id.chat_wait_addprice));
        assertTrue(StandIn.await(10000, () -> "10".equals(price.getText().toString())));
        try (Cursor c = app.getContentResolver().query(OrderDbContract.OrderColumns.CONTENT_URI, null, "order_id=?", new String[]{wait.getOid()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(10, c.getInt(c.getColumnIndex("tip")));
        }
    }

    /** A booked order sent a while after its time was picked is kept in the record for the time it was sent for. */
    @Test
    public void bookedOrderIsRecordedForTheTimeSent() throws Exception {
        Application app = login("13800000194");
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle order = order();
        order.putLong("reltime", 2 * 3600 * 1000L);
        // the time was picked half an hour before the order was sent
        order.putLong("lasttime", System.currentTimeMillis() - 30 * 60 * 1000L);
        SendOrderHelper.getInstance(publish).sendOrder(order);
        assertTrue(StandIn.await(10000, () -> shadowOf(publish).peekNextStartedActivityForResult() != null));
        try (Cursor c = app.getContentResolver().query(OrderDbContract.OrderColumns.CONTENT_URI, null, "user_id=? and order_type=1",
                new String[]{App.getInstance().getUserInfo().getUserId()}, null)) {
            assertTrue(c.moveToFirst());
            Object sent = StandIn.order(c.getString(c.getColumnIndex("order_id"))).request.get("stime");
            assertEquals(String.valueOf(sent), String.valueOf(c.getLong(c.getColumnIndex("stime"))));
        }
    }

    /** The waiting screen, opened when no order waits, closes itself instead of crashing. */
    @Test
    public void waitingScreenWithoutAnOrderCloses() throws Exception {
        Application app = login("13800000193");
        // as on a device, a screen that finishes in onCreate goes straight to onDestroy
        ActivityController<ChatWaitActivity> wait = Robolectric.buildActivity(ChatWaitActivity.class,
                new Intent(app, ChatWaitActivity.class)).create();
        assertTrue(wait.get().isFinishing());
        wait.destroy();
    }

    /** A driver's accept opens the chat with him; a text sent there is stored, shown and sent. */
    @Test
    public void chatScreenSendsAText() throws Exception {
        Application app = login("13800000192");
        // the waiting order's record, as SendOrderHelper writes it
        ContentValues record = new ContentValues();
        String user = App.getInstance().getUserInfo().getUserId();
        record.put("user_id", user);
        record.put("order_id", "77001");
        record.put("from_loc", "Gate A");
        record.put("lat", 39.9);
        record.put("lng", 116.4);
        app.getContentResolver().insert(OrderDbContract.OrderColumns.CONTENT_URI, record);
        OrderInfo accepted = new OrderInfo();
        accepted.setOid("77001");
        accepted.setDid("501");
        accepted.setName("Driver Wang");
        accepted.setCarno("JA-1234");
        accepted.setMob("13900000001");
        App.getInstance().getOrderDao().updateWaitOrder(accepted);
        ChatActivity chat = open(shadowOf(app).getNextStartedActivity(), ChatActivity.class);
        assertEquals("JA-1234", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        Screens.tap(chat.findViewById(R.id.btn_text));
        ((EditText) chat.findViewById(R.id.chat_text_input)).setText("I am at gate A");
        Screens.tap(chat.findViewById(R.id.chat_text_send));
        String[] args = {user, "77001", "I am at gate A"};
        assertTrue(StandIn.await(10000, () -> {
            try (Cursor c = app.getContentResolver().query(SmsContract.CONTENT_URI, null, "user_id=? and order_id=? and content=? and status=2", args, null)) {
                return c.getCount() == 1;
            }
        }));
        ListView list = chat.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
    }
}
