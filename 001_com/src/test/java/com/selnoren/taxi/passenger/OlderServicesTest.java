package com.selnoren.taxi.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnoren.taxi.passenger.activity.LoadActivity;
import com.selnoren.taxi.passenger.db.PayContract;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.notification.NotificationJumpProxy;
import com.selnoren.taxi.passenger.receiver.BootCompletedReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.service.NotificationService;
import com.selnoren.taxi.passenger.service.imps.UpdateService;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.NotificationPreferncesUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import testsupport.AppRunner;
import testsupport.StandIn;

/** The older version's payment and favourites providers, its notice service with its receiver, and its update service. */
@RunWith(AppRunner.class)
public class OlderServicesTest {

    private static final long HOUR = 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A pay channel stored as the record and chat screens store it is what the chat screen reads back for the order. */
    @Test
    public void paymentProviderKeepsTheOrdersPayChannel() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("user_id", "190");
        values.put("order_id", "o-1");
        values.put("pay_channel", 1);
        Uri row = resolver.insert(PayContract.CONTENT_URI, values);

        try (Cursor c = resolver.query(PayContract.CONTENT_URI, new String[] {"_id", "user_id", "order_id", "pay_channel", "created"},
                "user_id=? and order_id=?", new String[] {"190", "o-1"}, "created ASC")) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(c.getColumnIndex("pay_channel")));
            assertTrue(c.getLong(c.getColumnIndex("created")) > 0);
            assertEquals(row.getLastPathSegment(), c.getString(c.getColumnIndex("_id")));
        }
        try (Cursor c = resolver.query(PayContract.CONTENT_URI, null, "user_id=? and order_id=?", new String[] {"190", "o-2"}, null)) {
            assertFalse(c.moveToFirst());
        }
    }

    private static AccountFavoriateAddress address(String main, String vice) {
        AccountFavoriateAddress a = new AccountFavoriateAddress();
        a.setCityName("北京市");
        a.setMainAddress(main);
        a.setViceAddress(vice);
        a.setAddressLatBD(39.9);
        a.setAddressLngBD(116.4);
        a.setAddressType(1);
        a.setWeight(1);
        a.setLastAccessTimeStamp(System.currentTimeMillis());
        return a;
    }

    /** A used address is kept once per user, city and type (a second use updates it), at most ten of them. */
    @Test
    public void favouritesProviderKeepsTheUsedAddresses() {
        AccountFavoriateAddressManager manager = AccountFavoriateAddressManager.getInstance();
        manager.addFavoriateAddress(app, "190", address("Station", "Gate A"));
        manager.addFavoriateAddress(app, "190", address("Station", "Gate B"));
        List<AccountFavoriateAddress> kept = manager.queryFavoriateAddressForOutset(app, "190", "北京市");
        assertEquals(1, kept.size());
        assertEquals("Gate B", kept.get(0).getViceAddress());
        assertEquals("190", kept.get(0).getUserId());

        for (int i = 0; i < 12; i++) {
            manager.addFavoriateAddress(app, "190", address("Place " + i, ""));
        }
        assertEquals(10, manager.queryFavoriateAddressForOutset(app, "190", "北京市").size());
        assertTrue(manager.queryFavoriateAddressForOutset(app, "191", "北京市").isEmpty());
    }

    /** Making room among one passenger's ten addresses takes his oldest, never another passenger's address of the same moment. */
    @Test
    public void favouritesOfAnotherPassengerStayWhenOneMakesRoom() {
        AccountFavoriateAddressManager manager = AccountFavoriateAddressManager.getInstance();
        AccountFavoriateAddress home = address("Home", "Gate C");
        manager.addFavoriateAddress(app, "191", home);
        for (int i = 0; i < 11; i++) {
            AccountFavoriateAddress a = address("Place " + i, "");
            a.setLastAccessTimeStamp(home.getLastAccessTimeStamp() + i);
            manager.addFavoriateAddress(app, "190", a);
        }
        List<AccountFavoriateAddress> kept = manager.queryFavoriateAddressForOutset(app, "191", "北京市");
        assertEquals(1, kept.size());
        assertEquals("Gate C", kept.get(0).getViceAddress());
        assertEquals(10, manager.queryFavoriateAddressForOutset(app, "190", "北京市").size());
    }

    /** The start of the given service, among the services that the app has started. */
    private Intent started(Class<?> service) {
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !service.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        return start;
    }

    /** The one alarm set to pull the notices (a pull in the small hours may set a notice alarm beside it). */
    private ShadowAlarmManager.ScheduledAlarm pullAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> pulls = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.selnoren.taxi.passenger.action.PULL_NOTIFICATION".equals(shadowOf(a.operation).getSavedIntent().getAction())) pulls.add(a);
        }
        assertEquals(1, pulls.size());
        return pulls.get(0);
    }

    /**
     * After boot with a passenger logged in, the notice service sets the pull alarm for that passenger
     * (soon when the last notice is from before today, else a day later); the service's receiver posts a
     * stored notice that it is told of, and when the pull alarm reaches it sets the next pull for tomorrow.
     */
    @Test
    public void noticeServiceSchedulesThePullAndItsReceiverPostsTheNotice() throws Exception {
        // the passenger's clock in the app's own time zone, which its server time (TimeUtils) counts from
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        StandIn.server();
        App.getInstance().getUserSession().saveLogin("190", 1, "token-190", "push-190");
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = started(NotificationService.class);
        NotificationPreferncesUtils.saveTime("190", System.currentTimeMillis() - 48 * HOUR);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = pullAlarm();
        assertTrue(alarm.getTriggerAtMs() >= now - 1000 && alarm.getTriggerAtMs() <= now + 5 * HOUR);
        Intent pull = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("190", pull.getStringExtra("passenger-id"));

        NotificationPreferncesUtils.saveTime("190", System.currentTimeMillis());
        service.startCommand(0, 2);
        alarm = pullAlarm();
        assertTrue(alarm.getTriggerAtMs() >= now + 24 * HOUR && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 29 * HOUR);

        NotificationPreferncesUtils.saveContent("190", "{\"code\":0,\"result\":{\"text\":\"A notice for you\",\"url\":\"\",\"showtime\":3600}}");
        app.sendBroadcast(new Intent("com.selnoren.taxi.passenger.action.NOTIFICATION_MSG").putExtra("passenger-id", "190"));
        StandIn.await(500, () -> false);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertNotNull(posted);
        assertEquals("A notice for you", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TimeUtils.getTodayStartMillis() + 3600 * 1000L, posted.when);
        // a tap goes through the jump proxy, which steps aside, to the older start screen
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals(LoadActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(NotificationJumpProxy.class, opens[0]).setup().get().isFinishing());

        alarm.operation.send();
        StandIn.await(500, () -> false);
        long next = pullAlarm().getTriggerAtMs();
        long tomorrow = TimeUtils.getTodayStartMillis() + 24 * HOUR;
        assertTrue(next >= tomorrow && next <= tomorrow + 5 * HOUR);
    }

    /** A notice whose link has a query of its own opens that link with the passenger's idx and token added to the query; one on another site gets neither. */
    @Test
    public void noticeLinkWithAQueryKeepsItsParameters() throws Exception {
        StandIn.server();
        App.getInstance().getUserSession().saveLogin("190", 1, "token-190", "push-190");
        // after boot the notice service runs with its receiver
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = started(NotificationService.class);
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        NotificationPreferncesUtils.saveContent("190", "{\"code\":0,\"result\":{\"text\":\"A notice for you\",\"url\":\"http://h5.taxi-app.example/notice?id=5\",\"showtime\":3600}}");
        app.sendBroadcast(new Intent("com.selnoren.taxi.passenger.action.NOTIFICATION_MSG").putExtra("passenger-id", "190"));
        StandIn.await(500, () -> false);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertNotNull(posted);
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        Uri page = Uri.parse(opens[opens.length - 1].getStringExtra("webview_httpurl"));
        assertEquals(page.toString(), "5", page.getQueryParameter("id"));
        assertEquals(page.toString(), "token-190", page.getQueryParameter("token"));
        // a link on another site opens as given, without the passenger's idx and token
        NotificationPreferncesUtils.saveContent("190", "{\"code\":0,\"result\":{\"text\":\"A notice for you\",\"url\":\"http://news.example/notice?id=5\",\"showtime\":3600}}");
        app.sendBroadcast(new Intent("com.selnoren.taxi.passenger.action.NOTIFICATION_MSG").putExtra("passenger-id", "190"));
        StandIn.await(500, () -> false);
        opens = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8).contentIntent).getSavedIntents();
        assertEquals("http://news.example/notice?id=5", opens[opens.length - 1].getStringExtra("webview_httpurl"));
    }

    /** A debug message that the older network code broadcasts reaches the App's own receiver, which shows it. */
    @Test
    public void appReceiverShowsTheDebugMessage() {
        App.getInstance().registerReceivers();
        BroadcastUtil.sendAppBroadcast(new Intent(AppBroadcastReceiver.ACTION_TOAST_DEBUG).putExtra(AppBroadcastReceiver.KEY_TOAST_VALUE, "Network error"));
        StandIn.await(500, () -> false);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    /** The update that the passenger accepts is downloaded as temp.apk and handed to the installer. */
    @Test
    public void updateServiceDownloadsAndInstallsThePackage() throws Exception {
        new UpdateManager(app, null).startUpdate(StandIn.base() + "/download/passenger.apk");
        Intent start = started(UpdateService.class);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1000));

        assertTrue(StandIn.await(15000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("temp.apk", apk.getName());
        assertTrue(apk.length() > 0);
        // its notice tells that the package is ready to install
        View notice = shadowOf(nm).getNotification(1000).contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.notify_kuaidi_app_install), ((TextView) notice.findViewById(R.id.tv_download)).getText().toString());
        assertEquals(100, ((ProgressBar) notice.findViewById(R.id.progBar_download)).getProgress());
    }

    /** With an SD card that has no kuaidi folder yet, the first update is downloaded there and handed to the installer. */
    @Test
    public void updateServiceDownloadsToTheSdCardTheFirstTime() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new UpdateManager(app, null).startUpdate(StandIn.base() + "/download/passenger.apk");
        Intent start = started(UpdateService.class);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

        assertTrue(StandIn.await(15000, () -> shadowOf(app).peekNextStartedActivity() != null));
        File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "kuaidi/temp.apk"), apk);
        assertTrue(apk.length() > 0);
    }

    /** A taxi config file downloaded for clipping tells its listener where it was saved. */
    @Test
    public void downloadAndClipTellsItsListener() {
        File[] saved = {null};
        ImageDownloader.downloadAndClip(StandIn.base() + "/download/passenger.apk", app.getCacheDir().getPath(),
                new ImageDownloader.OnImageDownloadListener() {
                    public void onImageDownloadOk(String imgUrl, File destImgFile) {
                        saved[0] = destImgFile;
                    }

                    public void onImageDownloadErr(String imgUrl) {
                    }
                }, 0);
        assertTrue(StandIn.await(15000, () -> saved[0] != null));
        assertEquals(new File(app.getCacheDir(), "passenger.apk"), saved[0]);
    }
}
