package com.selnoren.taxi.passenger.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.service.CoreService;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;

@RunWith(AppRunner.class)
public class OlderChatTest {

    @Test
    public void waitScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Passenger.login("13800000191");
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        ContentValues cv = new ContentValues();
        cv.put("user_id", App.getInstance().getUserInfo().getUserId());
        cv.put("order_id", "9001");
        cv.put("from_loc", "A");
        cv.put("to_loc", "B");
        cv.put("lat", 39.9);
        cv.put("lng", 116.4);
        cv.put("tip", 5);
        cv.put("created", System.currentTimeMillis());
        cv.put("stime", System.currentTimeMillis() + 600000);
        app.getContentResolver().insert(OrderDbContract.OrderColumns.CONTENT_URI, cv);
        Intent intent = new Intent(app, ChatWaitActivity.class);
        intent.putExtra("penb", 1);
        intent.putExtra("addMoney", 2);
        intent.putExtra("oid", "9001");
        intent.putExtra("pd", 10);
        intent.putExtra("relTime", System.currentTimeMillis());
        ChatWaitActivity a = Robolectric.buildActivity(ChatWaitActivity.class, intent).setup().get();
        Screens.idle(1000);
    }

    @Test
    public void chatScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Passenger.login("13800000192");
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        ContentValues cv = new ContentValues();
        cv.put("user_id", App.getInstance().getUserInfo().getUserId());
        cv.put("order_id", "9002");
        cv.put("car_no", "A12345");
        cv.put("lat", 39.9);
        cv.put("lng", 116.4);
        android.net.Uri uri = app.getContentResolver().insert(OrderDbContract.OrderColumns.CONTENT_URI, cv);
        Intent intent = new Intent("com.selnoren.taxi.passenger.action.Chat", uri);
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Screens.idle(1000);
    }
}
