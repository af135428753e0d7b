/*
 * Watches the SMS store. On each change it copies the digits of the newest unread inbox message
 * into an input field, but only when the message body contains the app's name. Registering the
 * observer with a content resolver is up to the caller; each change simply reruns the query.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.selnoren.taxi.passenger.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {
	public static final String SMS_INBOX_URI = "content://sms/inbox";
	private EditText editText;
	private ContentResolver contentResolver;
	private final String appName;

	/**
	 * @param handler
	 * @param activttyContext  Activity
	 * @param editText 填入验证码的输入框
	 */
	public SmsContent(final Handler handler,
			Activity activttyContext, EditText editText) {
		super(handler);
		this.editText = editText;
		// The app name is read once here, and it is the only test of whether a message belongs to
		// this app.
		appName = activttyContext.getString(R.string.app_name);
		this.contentResolver = activttyContext.getContentResolver(); 
	}
	
	//当短信发生变化的时候就会调用此方法
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		// Any failure, such as a SecurityException when SMS read permission is missing, is
		// swallowed and leaves the field unchanged.
		try {
			// Putting limit 1 after date desc in the sort clause returns just the newest unread
			// message.
			cursor = contentResolver.query(Uri.parse(SMS_INBOX_URI),
					new String[] { "_id", "address", "body", "read" }, 
					"read=?", new String[]{"0"}, "date desc limit 1");
			if (cursor != null && cursor.moveToFirst()) {
				String smsbody = cursor.getString(cursor.getColumnIndex("body"));
				Pattern p = Pattern.compile("[^0-9]"); 
	            Matcher m = p.matcher(smsbody.toString()); 
				if(smsbody.contains(appName)) {
					// Every non-digit is removed, so digits elsewhere in the body join the code.
					// For example, a body with code 4821 and a note of 5 minutes gives 48215.
					String sms = m.replaceAll("").trim().toString();
					// ContentObserver delivers onChange through the Handler passed to the
					// constructor, and setText must run on the UI thread, so that Handler should
					// belong to the main looper.
					editText.setText(sms);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (Exception e) {
			}
		}
	}

}
