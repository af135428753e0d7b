package com.mivalio.bridge.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivalio.bridge.App;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.TaobaoIntentService;
import com.taobao.agoo.TaobaoBaseIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.List;

import testsupport.AppRunner;

/** Agoo push: a message becomes a notification whose click opens the app; the taxi notices open PublishActivity. */
@RunWith(AppRunner.class)
public class AgooPushTest {

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // the Notifier keeps the context it was first made with: make it for this App
        Field instance = Notifier.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        notifications = shadowOf((NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushedMessageIsShownAndItsClickOpensTheApp() {
        String body = "{\"title\":\"Weekend offer\",\"text\":\"Half price rides\",\"exts\":{\"pd\":101,\"fc\":1,\"fm\":0}}";
        TaobaoBaseIntentService.deliverMessage(App.getApp(), "m-1", body);
        // the SDK's commands (the registration at start, then the message) reach the app's service in order
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class).create().get();
        for (Intent i; (i = shadowOf(App.getApp()).getNextStartedService()) != null; ) {
            if (TaobaoIntentService.class.getName().equals(i.getComponent().getClassName())) service.onHandleIntent(i);
        }

        List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Weekend offer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Activity proxy = Robolectric.buildActivity(AgooJumpProxy.class, click).setup().get();
        Intent opened = shadowOf(proxy).getNextStartedActivity();
        assertTrue(proxy.isFinishing());
        assertNotNull(opened);
        assertTrue(opened.getStringExtra("agoo_push_msg"), opened.getStringExtra("agoo_push_msg").contains("\"pd\":101"));
    }

    @Test
    public void taxiNoticesOpenThePublishScreen() {
        Notifier.getInstance(App.getApp()).showNotification(0); // needs a logged-in user: none here
        assertEquals(0, notifications.size());
        Notifier.getInstance(App.getApp()).showNotification(1);
        Intent click = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(3, click.getIntExtra("validateConstant", -1));
        for (int type : new int[]{2, 3}) {
            click.putExtra("validateConstant", type);
            Activity proxy = Robolectric.buildActivity(NotificationJumpProxy.class, click).setup().get();
            Intent opened = shadowOf(proxy).getNextStartedActivity();
            assertEquals(PublishActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(proxy.isFinishing());
        }
    }
}
