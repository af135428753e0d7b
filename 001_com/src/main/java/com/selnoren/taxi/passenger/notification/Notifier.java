/*
 * Posts and cancels the passenger app's status-bar notifications from one shared instance that
 * keeps the first Context it is given. The contact, taxiing and order-expired notices all use id
 * 0, so each replaces the one before it and cancelNotification removes whichever is showing.
 * Message notices use id 6 for SMS and 7 for assist, each with an unread counter built into its
 * text; the load and web notices share id 8, and push notices take rising ids from 10. A tap
 * reaches NotificationJumpProxy with a "validateConstant" extra that names the source, or opens an
 * activity directly. applyAlert adds sound and vibration only for codes 5 and 6, and at most once
 * per MIN_INTERVAL_MS.
 */
package com.selnoren.taxi.passenger.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.LoadActivity;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.mivalio.bridge.agoo.AgooNotificationBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;

/**
 * Notification 工具类。
 */
public class Notifier {
    /**
     * notification id 的枚举，便于维护
     */
    public static final int TYPE_CONTACT_DRIVER = 0;
    public static final int TYPE_CONTACT_CAR = 1;

    /**
     * Request code for both message PendingIntents. The assist intent targets
     * NotificationJumpProxy and the SMS intent targets PublishActivity, so the two do not collide.
     */
    public static final int REQUEST_CODE = 1003;

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    private NotificationManager notificationManager;

    /**
     * Both notification id and PendingIntent request code for the next push notice. It starts at
     * 10, above the fixed ids 0 to 8, and rises after each post so that pushes stack instead of
     * replacing each other.
     */
    private int agooNotifyId = 10;

    private Context context;

    /**
     * Unread totals shown in the message notification text. They grow by one per incoming message
     * and go back to zero when the matching notification is cleared.
     */
    private UnreadCounter smsCounter;
    private UnreadCounter assistCounter;

    private static Notifier instance = null;

    private Notifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        smsCounter = new UnreadCounter();
        assistCounter = new UnreadCounter();
    }

    /**
     * Only the first call's ctx is used; later calls return the same object and ignore their
     * argument. Since the constructor is private, instance is always this object, so the inner
     * synchronized(instance) blocks take the same monitor as the synchronized methods.
     */
    public synchronized static Notifier getInstance(Context ctx) {
        if (instance == null) {
            instance = new Notifier(ctx);
        }

        return instance;
    }

    /**
     * 联系司机的系统通知
     */
    public synchronized void showContactNotification(int type) {
        // Only the driver branch checks login. Any type other than 0 or 1 posts nothing.
        if (type == TYPE_CONTACT_DRIVER) {
            synchronized (instance) {
                if (!isLoggedIn()) {
                    return;
                }
                NotificationBuilder builder = new NotificationBuilder(context);
                builder.setContentTitle(App.getInstance().getString(R.string.notifier_contact_driver_taxi_tittle_v_3_6));
                builder.setContentText(App.getInstance().getString(R.string.notifier_contact_driver_taxi_content_v_3_6));
                builder.setSmallIcon(R.drawable.icon);
                // validateConstant 2 marks the driver notice and 3 the car notice.
                // NotificationJumpProxy receives it as an intent extra.
                builder.setContentIntent(createJumpIntent(PendingIntent.FLAG_ONE_SHOT, 2, null));
                // Ongoing and not auto-cancelled, so the notice stays until cancelNotification or
                // cancelAllNotifications removes id 0.
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                builder.setWhen(System.currentTimeMillis());

                // With code 0, applyAlert never sets sound or vibration, because it acts only on 5
                // or 6.
                applyAlert(0, builder);

                Notification notification = builder.build();
                int id = 0;
                notificationManager.notify(id, notification);
            }
        } else if (type == TYPE_CONTACT_CAR) {
            NotificationBuilder builder = new NotificationBuilder(context);
            builder.setContentTitle(App.getInstance().getString(R.string.notifier_contact_driver_sp_tittle_car_v_3_6));
            builder.setContentText(App.getInstance().getString(R.string.notifier_contact_driver_sp_content_car_v_3_6));
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentIntent(createJumpIntent(PendingIntent.FLAG_ONE_SHOT, 3, null));
            builder.setOngoing(true);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());

            applyAlert(0, builder);

            Notification notification = builder.build();
            int id = 0;
            notificationManager.notify(id, notification);
        }
    }

    /**
     * 排班运营的系统通知
     */
    public synchronized void showTaxiingNotification(boolean fromBootCompleted) {
        // validateConstant 1 marks the taxiing notice. The boot flag travels in a Bundle that
        // createJumpIntent merges into the intent extras.
        synchronized (instance) {
            if (!isLoggedIn()) {
                return;
            }
            NotificationBuilder builder = new NotificationBuilder(context);
            builder.setContentTitle(App.getInstance().getString(R.string.app_name));
            builder.setContentText(App.getInstance().getString(R.string.notifier_taxiing));
            builder.setSmallIcon(R.drawable.off_work);
            Bundle b = new Bundle();
            b.putBoolean("fromBootCompleted", fromBootCompleted);
            builder.setContentIntent(createJumpIntent(PendingIntent.FLAG_ONE_SHOT, 1, b));
            builder.setOngoing(true);
            builder.setWhen(System.currentTimeMillis());

            applyAlert(0, builder);

            Notification notification = builder.build();
            int id = 0;
            notificationManager.notify(id, notification);
        }
    }

    /**
     * No login check here. Id 8 is shared with showWebNotification, so the newer of the two
     * replaces the older.
     */
    public synchronized void showLoadNotification(String title, long when) {
        synchronized (instance){

            Resources res = App.getInstance().getResources();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance());
            builder.setContentTitle(res.getString(R.string.app_name));
            builder.setContentText(title);
            builder.setSmallIcon(R.drawable.icon);
            builder.setPriority(Notification.PRIORITY_HIGH);// 高优先级
            builder.setWhen(when);
            builder.setAutoCancel(true);

            // The back stack is the proxy's declared parents, then NotificationJumpProxy, then
            // LoadActivity on top. A tap therefore shows LoadActivity with the proxy beneath it.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
            stackBuilder.addParentStack(NotificationJumpProxy.class);
            stackBuilder.addNextIntent(new Intent(context, NotificationJumpProxy.class));
            Intent downIntent = new Intent(context, LoadActivity.class);
            stackBuilder.addNextIntent(downIntent);

            // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent that already
            // exists, instead of keeping the stale ones.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                    8, builder.build());
        }
    }

    public synchronized void showWebNotification(String url, long when, String content) {
        synchronized (instance){

            // This local shadows the field and uses the application context for the builder and
            // the strings.
            Context context = App.getInstance().getApplicationContext();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.icon);
            builder.setPriority(Notification.PRIORITY_HIGH);// 高优先级
            builder.setWhen(when);
            builder.setAutoCancel(true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
            stackBuilder.addParentStack(WebViewActivity.class);
            Intent downIntent = new Intent();
            downIntent.setComponent(new ComponentName(context, WebViewActivity.class));
            // These extras tell WebViewActivity the page title, the URL to load and that it should
            // start in a new task.
            downIntent.putExtra("webview_title", "Taxigo通知");
            downIntent.putExtra("webview_httpurl", url);
            downIntent.putExtra("webview_newtask", true);
            stackBuilder.addNextIntent(downIntent);


            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                    8, builder.build());
        }
    }

    /**
     * validateConstant 4 marks an expired order. The notice uses id 0 like the contact and taxiing
     * notices and is dismissed on tap.
     */
    public synchronized void showOrderExpiredNotification() {
        synchronized (instance) {
            if (!isLoggedIn()) {
                // 如果本地存储的用户信息为空
                return;
            }
            NotificationBuilder builder = new NotificationBuilder(context);
            builder.setContentTitle(App.getInstance().getString(R.string.app_name));
            builder.setContentText(App.getInstance().getString(R.string.order_expired));
            builder.setSmallIcon(R.drawable.drop_line);
            builder.setContentIntent(createJumpIntent(PendingIntent.FLAG_ONE_SHOT, 4, null));
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());

            applyAlert(0, builder);

            Notification notification = builder.build();
            int id = 0;
            notificationManager.notify(id, notification);
        }
    }

    public synchronized void cancelNotification() {
        synchronized (instance) {
            notificationManager.cancel(0);
        }
    }

    /**
     * Removes the message, web, load and push notices as well, but leaves smsCounter and
     * assistCounter untouched.
     */
    public synchronized void cancelAllNotifications() {
        synchronized (instance) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 消息通知，"assist" 为重要通知，其余为短信通知
     *
     * @param address 消息来源
     */
    public synchronized void showMessageNotification(String address) {
        // Locks notificationManager as well as this, so it shares a monitor with
        // clearMessageNotifications.
        synchronized (notificationManager) {
            int id;
            if (!isLoggedIn()) {
                return;
            }
            NotificationBuilder builder = new NotificationBuilder(context);
            builder.setContentTitle(App.getInstance().getString(R.string.app_name));
            // address must be non-null; a null address throws NullPointerException here before
            // anything is posted.
            if (address.equals("assist")) {
                // The counter is raised before its value is formatted into the text. For example,
                // the third assist message since the last clear shows 3.
                assistCounter.increment();
                builder.setContentText(context.getString(R.string.waitfordriver_activity_important_notice_for_notification,
                        assistCounter.getCount()));
                id = 7;
                builder.setSmallIcon(R.drawable.icon);
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());

                // Code 6 turns on the alert, which is still skipped when muted or within 1000 ms
                // of the last one.
                applyAlert(6, builder);
                Intent intent = new Intent(context.getApplicationContext(), NotificationJumpProxy.class);
                intent.putExtra("validateConstant", 6);
                // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for the same intent, so
                // the tap always carries validateConstant 6.
                builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), REQUEST_CODE, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT));

                notificationManager.notify(id, builder.build());

                // Returning here keeps the assist message from also raising the SMS counter and
                // posting under id 6.
                return;
            }

            smsCounter.increment();
            builder.setContentText(context.getString(R.string.sms_from, smsCounter.getCount()));
            // Id 6 is not auto-cancelled; it stays until clearMessageNotifications(true) cancels
            // it.
            id = 6;
            builder.setSmallIcon(R.drawable.icon);
            builder.setAutoCancel(false);
            builder.setWhen(System.currentTimeMillis());

            applyAlert(6, builder);
            addPublishIntent(address, builder);

            Notification notification = builder.build();
            notificationManager.notify(id, notification);
        }
    }

    private void addPublishIntent(String address, NotificationBuilder builder) {
        // With flags 0, an existing PendingIntent with the same request code and intent is reused
        // as it is.
        if (!address.equals("assist")) {
            Intent intent = new Intent(context.getApplicationContext(), PublishActivity.class);
            intent.setAction("show_recordlist_from_notify");
            builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), REQUEST_CODE, intent, 0));
        }
    }

    /**
     * 根据通知列表中删除的个数减少 unreadCount
     *
     * @param deleteCount
     * @return 删除操作之后的 unreadCount
     */
    public int consumeUnreadCount(int deleteCount) {
        // When logged out, returns -1 and leaves the counter unchanged. Otherwise the count drops
        // and is clamped at zero; for example, 3 unread with deleteCount 5 gives 0.
        synchronized (instance) {
            if (!isLoggedIn()) {
                return -1;
            }
            smsCounter.decrease(deleteCount);
            return smsCounter.getCount();
        }
    }

    /**
     * 清除消息类的通知并重置未读数
     *
     * @param send 为 true 时取消 id 6 的通知，否则取消 id 5 的通知
     */
    public synchronized void clearMessageNotifications(boolean send) {
        synchronized (notificationManager) {
            if (send) {
                notificationManager.cancel(6);
            } else {
                notificationManager.cancel(5);
            }

            // The SMS counter resets on both branches; the assist counter is left as it is.
            smsCounter.reset();
        }
    }

    /**
     * Resets the assist count and removes id 7, so the next assist message reads 1 again.
     */
    public synchronized void clearAssistNotification() {
        assistCounter.reset();
        notificationManager.cancel(7);
    }

    /**
     * 对消息类通知加上震动和提示音，非静音且距上次提醒超过最小间隔时生效
     *
     * @param builder
     */
    private void applyAlert(int validateCode, NotificationBuilder builder) {
        // elapsedRealtime counts from boot and ignores wall-clock changes. lastVibrateTime starts
        // at 0 and moves only when an alert is applied; for example, after an alert at 5000 ms, a
        // call at 5800 is skipped and one at 6100 applies.
        if (SystemClock.elapsedRealtime() - lastVibrateTime > VibrationConfig.MIN_INTERVAL_MS) {
            // Mute is read from the "default" preferences file and counts as off when the key is
            // missing.
            SharedPreferences pref = context.getSharedPreferences("default", Context.MODE_PRIVATE);
            boolean isMute = pref.getBoolean("isMute", false);
            if (!isMute &&
                    (validateCode == 6 || validateCode == 5)) {
                String resPrefix = "android.resource://";
                int resId = R.raw.zhendong;
                String notificationSelectTone = resPrefix + context.getPackageName() + "/" + resId;
                builder.setVibrate(VibrationConfig.VIBRATE_PATTERN);
                builder.setSound(Uri.parse(notificationSelectTone));
                lastVibrateTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Login state means only that App has a non-null user info object.
     */
    private boolean isLoggedIn() {
        return App.getInstance().getUserInfo() != null;
    }

    private PendingIntent createJumpIntent(int flag, int validateConstant, Bundle b) {
        Intent i = new Intent(context, NotificationJumpProxy.class);
        i.putExtra("validateConstant", validateConstant);
        if (null != b) {
            i.putExtras(b);
        }
        // Every jump intent uses request code 0 and the same component, so they resolve to one
        // PendingIntent. FLAG_UPDATE_CURRENT overwrites its extras with the latest
        // validateConstant, and FLAG_ONE_SHOT lets it fire once.
        return PendingIntent.getActivity(context, 0, i, flag | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createAgooPendingIntent(int flag, String body, String id, int index) {
        PLog.debug("morning", "getAgooPendingIntent is called");
        Intent i = new Intent(context, AgooJumpProxy.class);
        i.putExtra("body", body);
        i.putExtra("id", id);
        // The request code is the push notice's own id, so each push keeps a separate
        // PendingIntent with its own body and id extras.
        return PendingIntent.getActivity(context, index, i, flag);
    }

    static final class VibrationConfig {
        // 延迟 0ms，之后震动 250ms、停 250ms、震动 250ms
        static final long[] VIBRATE_PATTERN = {0, 250, 250, 250};

        // 两次提醒之间的最小间隔
        static final long MIN_INTERVAL_MS = 1000L;

        private VibrationConfig() {
        }
    }

    /**
     * Uptime in milliseconds of the last applied alert. It is written only by applyAlert.
     */
    long lastVibrateTime;

    /**
     * Has no locking of its own. Every shown access runs while the Notifier monitor is held.
     */
    class UnreadCounter {
        private int count;

        public UnreadCounter() {
            count = 0;
        }

        public void increment() {
            count++;
        }

        /**
         * A negative deleteCount raises the count; a result below zero is clamped to 0.
         */
        public void decrease(int deleteCount) {
            count -= deleteCount;
            if (count < 0) {
                count = 0;
            }
        }

        public void reset() {
            count = 0;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * 显示agoo通知
     *
     * @param body
     * @param id
     */
    public synchronized void showAgooNotification(String body, String id) {
        // No login check. The JSON body supplies the title and text, while the raw body and id are
        // handed unchanged to AgooJumpProxy. Each call uses the current agooNotifyId and then
        // advances it.
        synchronized (instance) {
            PLog.debug("morning", "showAgooNotification is called"+agooNotifyId);

            AgooNotificationBean bean = JsonUtil.fromJson(body, AgooNotificationBean.class);
            NotificationBuilder builder = new NotificationBuilder(context);
            builder.setContentTitle(bean.getTitle());
            builder.setContentText(bean.getText());
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentIntent(createAgooPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT, body, id, agooNotifyId));
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());

            applyAlert(0, builder);

            Notification notification = builder.build();
            notificationManager.notify(agooNotifyId, notification);
            agooNotifyId++;
        }
    }
}
