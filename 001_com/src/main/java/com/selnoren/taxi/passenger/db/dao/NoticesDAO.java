/*
 * Reads, counts, marks as read and deletes important notices, which are rows of the chat-message
 * provider table filtered to the current user's pid. queryNotices and getUnreadNoticesNumber share
 * the same visibility filter, and both return empty results when no user or pid is set. The notice
 * ids that queryNotices takes from the _id column are what markAsRead and deleteNotice later match
 * on.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.PassengerImportantNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要通知的存储DAO
 */
public class NoticesDAO extends BaseDAO {
    private static final String TAG = "NoticesDAO";

    /**
     * Issues one update per notice, each limited to the current pid and that notice's _id, so an
     * empty list changes nothing.
     */
    public void markAsRead(List<PassengerImportantNotice> noticeInfos) {
        PLog.debug(TAG, "---Into---updateNotice-");
        ContentValues values = new ContentValues();
        values.put("mark_read", 1);
        for (PassengerImportantNotice noticeInfo : noticeInfos) {
            getAppContentResolver().update(uri, values,
                    "user_id=? and _id=?",
                    new String[]{App.getInstance().getUserInfo().getPid(), noticeInfo.getNoticeID()});
        }
        PLog.debug(TAG, "---Out----updateNotice-");
    }

    /**
     * Removes the row only when both the pid and the _id match, so another user's row with the
     * same id is left alone.
     */
    public void deleteNotice(PassengerImportantNotice noticeInfo) {
        getAppContentResolver().delete(uri,
                "user_id=? and _id=?",
                new String[]{App.getInstance().getUserInfo().getPid(), noticeInfo.getNoticeID()});
    }

    /**
     * Rows come back newest first through sortOrder, and each one is mapped into a notice with its
     * message, creation time, read flag, pid and id.
     */
    public List<PassengerImportantNotice> queryNotices() {
        PLog.debug(TAG, "---Into---queryNotices-");
        List<PassengerImportantNotice> noticeInfo = new ArrayList<PassengerImportantNotice>();
        if (App.getInstance().getUserInfo() == null || TextUtils.isEmpty(App.getInstance().getUserInfo().getPid()))
            return noticeInfo;

        Cursor cursor = getAppContentResolver().query(uri, projection,
                selectVisible,
                new String[]{App.getInstance().getUserInfo().getPid(), helpText, assistOrderId}, sortOrder);
        // The finally block closes the cursor even if reading a column throws.
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PassengerImportantNotice notice = new PassengerImportantNotice();
                    notice.setMsg(cursor.getString(cursor
                            .getColumnIndex("content")));
                    notice.setCtime(cursor.getLong(cursor
                            .getColumnIndex("created")));
                    notice.setIsRead(cursor.getInt(cursor
                            .getColumnIndex("mark_read")));
                    notice.setPid(cursor.getString(cursor
                            .getColumnIndex("user_id")));
                    notice.setNoticeID(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    noticeInfo.add(notice);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        PLog.debug(TAG, "---Out----queryNotices-");
        return noticeInfo;
    }

    /**
     * Counts rows that match the visible filter and have mark_read equal to 0; an empty cursor
     * fails moveToFirst and leaves the count at 0.
     */
    public int getUnreadNoticesNumber() {
        PLog.debug(TAG, "---Into---getUnreadNoticesNumber-");

        if (App.getInstance().getUserInfo() == null || TextUtils.isEmpty(App.getInstance().getUserInfo().getPid()))
            return 0;

        int unreadCount = 0;
        Cursor c = getAppContentResolver().query(uri,
                new String[]{"_id"},
                selectUnreadVisible,
                new String[]{App.getInstance().getUserInfo().getPid(), "0", helpText, assistOrderId}, null);

        try {
            if (c != null) {
                if (c.moveToFirst())
                    unreadCount = c.getCount();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        PLog.debug("com_selnoren_taxi", "---Out---getUnreadNoticesNumber" + unreadCount);
        return unreadCount;
    }

    public static final String unreadCount = "unread_count";

    /**
     * Visible notices are those whose order_id equals this value.
     */
    public static final String assistOrderId = "assist";

    public static final Uri uri = TaxiURIField.CHAT_SMS_URI;

    /**
     * Looked up from resources once, when the class initializes, so App must already exist at that
     * point; rows whose content equals this text are excluded.
     */
    public static final String helpText = App.getInstance().getApplicationContext().getResources().getString(R.string.app_sth_help);

    public static final String sortOrder = "created desc";

    /**
     * Arguments bind in order as pid, excluded text and order id; a row qualifies if it has status
     * 2 and source 0, or if it has type 9.
     */
    public static final String selectVisible = "user_id=? and content<>? and order_id=? and ((status=2 and source=0) or type=9)";

    /**
     * The same as selectVisible, with mark_read bound as the second argument.
     */
    public static final String selectUnreadVisible = "user_id=? and mark_read=? and content<>? and order_id=? and ((status=2 and source=0) or type=9)";

    /**
     * Logs each notice's message and read flag at debug level.
     */
    public static void printNotices(List<PassengerImportantNotice> noticeInfos) {
        PLog.debug("com_selnoren_taxi", "---Into---printLog=");
        for (PassengerImportantNotice noticeInfo : noticeInfos) {
            PLog.debug("com_selnoren_taxi", "---notice id is ====" + noticeInfo.getMsg()
                    + "and notice isread is ====" + noticeInfo.getIsRead() + "/n");
        }
        PLog.debug("com_selnoren_taxi", "---Out----printLog-");
    }

    @Override
    protected Uri getUri() {
        return TaxiURIField.CHAT_SMS_URI;
    }

    private final static String[] projection = { "_id", "user_id", "order_id", "content", "created", "mark_read", "type" };

}
