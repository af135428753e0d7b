package com.mivalio.bridge.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mivalio.bridge.App;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.passport.ObserveSmsDownStreamEvent;
import com.mivalio.bridge.eventbus.passport.ObserveSmsUpStreamSendOKEvent;
import com.mivalio.bridge.eventbus.passport.ObserveSmsUpStreamStartSendEvent;
import com.mivalio.capabilities.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS provider and posts an event when the newest matching message contains keyword.
 */
public class SmsContent extends ContentObserver {

    private ContentResolver resolver;

    private final String keyword;

    private int queryType;

    // keyword 为短信正文中需包含的标识
	public SmsContent(int type) {
        // Binding to the main looper makes onChange run on the main thread, whichever thread
        // registers the observer.
        super(new Handler(Looper.getMainLooper()));

        // Types 2 and 3 share the fixed keyword. Type 1 and any unknown type use the app name.
        switch (type) {
            case 1:
                keyword = App.getApp().getResources().getString(R.string.app_name);
                break;
            case 2:
            case 3:
                keyword = "ExampleTaxi";
                break;
            default:
                keyword = App.getApp().getResources().getString(R.string.app_name);
                break;
        }

        resolver = App.getApp().getContentResolver();
        this.queryType = type;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Cursor cursor = null;
        // Only types 1, 2 and 3 query anything. Other types ignore changes.
        switch (queryType) {
            case 1:
            case 2:
                try {
                    // Only unread inbox messages count. "limit 1" rides in the sort string, so
                    // only the newest row comes back.
                    cursor = resolver.query(Uri.parse("content://sms/inbox"),
                            new String[]{"_id", "address", "body", "read"}, "read=?",
                            new String[]{"0"}, "date desc limit 1");

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            String body = cursor.getString(cursor
                                    .getColumnIndex("body"));

                            // Every non-digit is removed, so all the digits in the body are
                            // joined. For example, "code 4821, valid 5 min" yields "48215".
                            Pattern p = Pattern.compile("[^0-9]");

                            Matcher m = p.matcher(body.toString());
                            if (body.contains(keyword)) {
                                String smsCode = m.replaceAll("").trim().toString();
                                ObserveSmsDownStreamEvent observeSmsDownStreamEvent = new ObserveSmsDownStreamEvent();
                                observeSmsDownStreamEvent.setSms(smsCode);
                                EventManager.getDefault().register(observeSmsDownStreamEvent);
                            }

                        }
                    }
                } catch (Exception e) {
                    // A failed query or a null body is swallowed here, so that change is skipped.
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                break;
            // Checks the sent box first, then the outbox. Each match posts its own event.
            case 3:

                try {
                    cursor = resolver.query(Uri.parse("content://sms/sent"),
                            new String[]{"_id", "body"}, null,
                            null, "date desc limit 1");

                    if (cursor != null && cursor.moveToFirst()) {
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        if (body.contains(keyword)) {
                            ObserveSmsUpStreamStartSendEvent observeSmsUpStreamEvent = new ObserveSmsUpStreamStartSendEvent();
                            EventManager.getDefault().register(observeSmsUpStreamEvent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // The cursor was closed above before this reuse. This block has no catch, so its
                // exceptions leave onChange.
                try {
                    cursor = resolver.query(Uri.parse("content://sms/outbox"),
                            new String[]{"_id", "body"}, null,
                            null, "date desc limit 1");
                    if (cursor != null && cursor.moveToFirst()) {
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        if (body.contains(keyword)) {
                            ObserveSmsUpStreamSendOKEvent observeSmsUpStreamSendOKEvent = new ObserveSmsUpStreamSendOKEvent();
                            EventManager.getDefault().register(observeSmsUpStreamSendOKEvent);
                        }
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                break;
        }
    }
}
