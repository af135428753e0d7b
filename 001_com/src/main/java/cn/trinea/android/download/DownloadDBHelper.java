/*
 * Creates and opens the download.db SQLite database, which holds one downloads table with one row
 * per download task. All callers share a single helper instance through getInstance. The two
 * nested classes give column names for writes and fixed cursor positions for reads. Those
 * positions follow the column order in the CREATE TABLE statement, so they hold only for queries
 * that select every column.
 */
package cn.trinea.android.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * 下载任务数据库Helper
 */
public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String    TAG                      = "DownloadDBHelper";

    private static final String    DATABASE_NAME            = "download.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, not
     * onCreate.
     */
    private static final int       DATABASE_VERSION         = 2;
    /** Downloads 的数据库表名 */
    public static final String     DOWNLOAD_TABLE_NAME      = "downloads";
    private static DownloadDBHelper instance                = null;

    /**
     * Columns are listed in the order DownloadTaskColumnIndex relies on: _id at 0, uri at 1,
     * through time_use at 12. Moving or inserting a column here shifts every index.
     */
    private static String createTableSql =
        "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_TABLE_NAME + " (" + "_id INTEGER primary key autoincrement ,"
            + "uri TEXT ," + "_data TEXT ," + "status INTEGER ," + "notificationclass TEXT ,"
            + "total_bytes INTEGER ," + "current_bytes INTEGER ," + "title TEXT ," + "description TEXT ,"
            + "errorMsg TEXT ," + "md5 TEXT ," + "speed INTEGER ," + "time_use INTEGER " + ")";

    /*
     * Download下载任务 数据库表 字段名
     */
    public static final class DownloadTaskColumn implements BaseColumns {
        /** 下载地址 */
        public static final String URL = "uri";
        /** 文件地址 */
        public static final String _DATA = "_data";
        /** 状态 */
        public static final String STATUS = "status";
        /** 通知栏类 */
        public static final String NOTIFICATION_CLASS = "notificationclass";
        /** 下载总大小 */
        public static final String TOTAL_BYTES = "total_bytes";
        /** 当前下载大小 */
        public static final String CURRENT_BYTES = "current_bytes";
        /** 文件名 */
        public static final String TITLE = "title";
        /** 描述 */
        public static final String DESCRIPTION = "description";
        /** 下载错误信息 */
        public static final String ERROR_MSG = "errorMsg";
        /** md5 */
        public static final String MD5 = "md5";
        /** 下载速度 */
        public static final String SPEED = "speed";
        /** 下载耗时 */
        public static final String TIME_USE = "time_use";
    }

    /**
     * Cursor positions for a query with a null projection. Example: status is the fourth column in
     * createTableSql, so STATUS is 3 and c.getInt(3) reads it.
     */
    public static final class DownloadTaskColumnIndex {
        /** 下载地址 */
        public static final int URL             = 1;
        /** 文件地址 */
        public static final int _DATA           = 2;
        /** 状态 */
        public static final int STATUS          = 3;
        /** 通知栏 */
        public static final int NOTIFICATION    = 4;
        /** 下载总大小 */
        public static final int TOTALBYTES      = 5;
        /** 当前下载大小 */
        public static final int CURRENTBYTES    = 6;
        /** 文件名 */
        public static final int TITLE           = 7;
        /** 描述 */
        public static final int DESCRIPTION     = 8;
        /** 下载错误信息 */
        public static final int ERRORMSG        = 9;
        /** md5 */
        public static final int MD5             = 10;
        /** 下载速度 */
        public static final int SPEED           = 11;
        /** 下载耗时 */
        public static final int TIME_USE        = 12;

    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper on the first call and checks again under the class lock, so two concurrent
     * first calls make only one instance. The Context from that first call is kept, and later ones
     * are ignored.
     */
    public static DownloadDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDBHelper.class) {
                if (instance == null) {
                    instance = new DownloadDBHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; IF NOT EXISTS makes a repeated run
        // harmless.
        Log.d(TAG, "onCreate");

        db.execSQL(createTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so existing tables keep their columns when the version rises.
        Log.d(TAG, "onUpgrade");
    }

}
