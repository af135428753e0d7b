/*
 * Base for table DAOs that build their content URI from a subclass's table name and run insert,
 * delete, update, query and batch calls through the resolver taken from the Context at
 * construction. Static helpers convert between Date values and the one text pattern yyyy-MM-dd
 * HH:mm:ss shared by every subclass. The date helpers are synchronized on the class because they
 * share one SimpleDateFormat, which is not thread-safe.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class KuaidiPassengerDAO {
    private ContentResolver resolver;
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected abstract String getTableName();

    /**
     * Only the resolver is kept, not the context itself.
     */
    public KuaidiPassengerDAO(Context context) {
        resolver = context.getContentResolver();
    }

    public final int delete(String where, String[] selectArgs) {
        return resolver.delete(getUri(), where, selectArgs);
    }

    public final Uri insert(ContentValues values) {
        return resolver.insert(getUri(), values);
    }

    public final int bulkInsert(ContentValues[] inserts) {
        return resolver.bulkInsert(getUri(), inserts);
    }

    /**
     * Sends the operations to the provider by its authority name rather than by this DAO's table
     * URI, so one batch may touch any table of that provider.
     */
    protected final ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        return resolver.applyBatch("com.selnoren.taxi.passenger", operations);
    }

    public final int update(ContentValues values, String where,
                            String[] selectionArgs) {
        return resolver.update(getUri(), values, where, selectionArgs);
    }

    /**
     * Passes raw SQL in the selection slot of QUERY_SQL_URI with no projection or sort order; the
     * caller owns the returned cursor and must close it.
     */
    public final Cursor queryWithSelection(String sql, String[] selectionArgs) {
        return resolver.query(TaxiURIField.QUERY_SQL_URI, null, sql, selectionArgs,
                null);
    }

    public final Cursor query(String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        return resolver.query(getUri(), projection, selection, selectionArgs,
                sortOrder);
    }

    /**
     * Sends the SQL to EXECUTE_SQL_URI through query and returns nothing to the caller.
     */
    protected final void queryFiltered(String sql, String[] selectionArgs,
                                       String sortOrder) {
        resolver.query(TaxiURIField.EXECUTE_SQL_URI, null, sql, selectionArgs,
                sortOrder);
    }

    /**
     * Rebuilt on each call; for PaymentDAO, the table name records is appended after the authority
     * and a slash.
     */
    protected final Uri getUri() {
        return Uri.parse("content://com.selnoren.taxi.passenger/" + getTableName());
    }

    /**
     * Returns null when the column holds null or holds text that does not fit the pattern; the
     * parse error is swallowed.
     */
    protected static synchronized Date getDate(Cursor cursor, String column) {
        Date date = null;
        try {
            String dateStr = cursor.getString(cursor.getColumnIndex(column));
            if (dateStr != null)
                date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Starts from the current server time and keeps it when the string is null, empty or
     * unparseable.
     */
    protected static synchronized Date parseDateOrNow(String dateStr) {
        Date date = new Date(TimeUtils.currentServerTime());
        try {
            if (!TextUtils.isEmpty(dateStr))
                date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    protected static synchronized String formatDate(Date date) {
        return date == null ? null : dateFormat.format(date);
    }


    protected static synchronized String formatTime(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
