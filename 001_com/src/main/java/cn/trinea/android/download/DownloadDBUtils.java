/*
 * Wraps the downloads table in insert, delete, update and query calls keyed by _id, all going
 * through the shared DownloadDBHelper.
 */
package cn.trinea.android.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDBUtils {
    private DownloadDBHelper dbHelper;

    public DownloadDBUtils(Context context) {
        dbHelper = DownloadDBHelper.getInstance(context);
    }

    /**
     * Runs the insert in a transaction that commits only if no exception is thrown.
     * SQLiteDatabase.insert returns -1 when the row could not be inserted.
     */
    public long insert(ContentValues cv) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = -1;
        db.beginTransaction();
        try {
            rowId = db.insert(DownloadDBHelper.DOWNLOAD_TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Returns the number of rows deleted, which is 0 or 1 because _id is the primary key. The id
     * is bound as text to the ? placeholder.
     */
    public long delete(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(DownloadDBHelper.DOWNLOAD_TABLE_NAME, DownloadDBHelper.DownloadTaskColumn._ID + "=?",
            new String[] {id + ""});
    }

    /**
     * Synchronized on this DownloadDBUtils object only, so calls through a different instance are
     * not held back. Returns the count of rows changed.
     */
    public synchronized long update(long id, ContentValues cv) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rows = -1;
        db.beginTransaction();
        try {
            rows = db.update(DownloadDBHelper.DOWNLOAD_TABLE_NAME, cv, DownloadDBHelper.DownloadTaskColumn._ID + "=?",
                new String[] {id + ""});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return rows;
    }

    /**
     * The caller must close the returned cursor. It is empty when no row has this id.
     */
    public Cursor queryById(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.query(DownloadDBHelper.DOWNLOAD_TABLE_NAME, null, DownloadDBHelper.DownloadTaskColumn._ID + "=?",
            new String[] {id + ""}, null, null, null);
    }

    public Cursor queryAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.query(DownloadDBHelper.DOWNLOAD_TABLE_NAME, null, null, null, null, null, null);
    }
}
