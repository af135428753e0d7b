/*
 * Opens the SQLite database gcacme.db and manages six tables: it creates them in onCreate and, on
 * an upgrade, drops and recreates them, which discards their rows. It also holds the table and
 * column names of download_items, which DownloadDao creates itself. execSqlSafely runs a statement
 * and logs an SQLException instead of throwing it.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDbHelper extends SQLiteOpenHelper {

  // download表字段名
  /** id **/
  public static final String ItemId = "id";

  public static final String AppId = "app_id";

  public static final String Title = "title";
  public static final String Content = "content";
  public static final String IconUrl = "icon_url";
  public static final String DownState = "down_state";
  public static final String DownloadUrl = "download_url";
  public static final String FileName = "file_name";
  public static final String FileSavePath = "file_save_path";
  public static final String FileLength = "file_length";
  public static final String AutoResume = "auto_resume";
  public static final String AutoRename = "auto_rename";
  public static final String BeginTime = "begin_time";
  public static final String EndTime = "end_title";
  public static final String CurSize = "cur_size";

  /** 下载表名 **/
  public static final String DownloadItems = "download_items";

  // 数据库名字和版本
  private static final String DBNAME = "gcacme.db";
  // 升级时会删除并重建所有表
  private static final int VERSION = 24;

  private static GameDbHelper instance = null;

  public GameDbHelper(Context context) {
    super(context, DBNAME, null, VERSION);
  }

  /**
   * IF EXISTS makes dropping an absent table a no-op rather than an error.
   */
  private String dropTableSql(String tableName) {
    return "DROP TABLE IF EXISTS " + tableName;
  }

  private void dropAllTables(SQLiteDatabase db) {

    // Lists the same six tables that createAllTables builds. A table added there must also be
    // dropped here, or upgrades keep its old schema, because every create uses IF NOT EXISTS.
    execSqlSafely(db, dropTableSql("contact_invite"));
    execSqlSafely(db, dropTableSql("suggestion"));
    execSqlSafely(db, dropTableSql("car_hot_city"));
    execSqlSafely(db, dropTableSql("taxi_hot_city"));
    execSqlSafely(db, dropTableSql("city_index"));
    execSqlSafely(db, dropTableSql("city"));

  }

  /**
   * 执行sql语句，出现异常也不会崩溃
   */
  public static void execSqlSafely(SQLiteDatabase db, String sql) {
    // Only android.database.SQLException is caught; any other runtime exception still propagates.
    try {
      db.execSQL(sql);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  private void createAllTables(SQLiteDatabase db) {

    // 邀请联系人
    db.execSQL("create table if not exists contact_invite("
        + "_id integer primary key autoincrement," + "name text,"
        + "phone text not null,invite integer default 0" + ");");
    // 建议
    db.execSQL("create table if not exists suggestion("
        + "_id integer primary key autoincrement,"
        + "loc_name text not null,loc_addr text,"
        + "loc_district text,loc_city text  null,"
        + "loc_lng text default '0',loc_lat text default '0',loc_type int default 0"
        + ");");

    db.execSQL("create table if not exists car_hot_city("
        + "_id integer primary key autoincrement,city_id int default 0,"
        + "group_name text,city_name text,tags text" + ");");

    // 打车
    db.execSQL("create table if not exists taxi_hot_city("
        + "_id integer primary key autoincrement,city_id int default 0,"
        + "group_name text,city_name text,tags text" + ");");

    // 城市索引
    db.execSQL("create table if not exists city_index("
        + "_id integer primary key autoincrement,"
        + "city_id int default 0,group_name text,city_name text,tags text,open_taxi "
        + " int default 0,open_Car  int default 0" + ");");

    // 城市信息
    db.execSQL("create table if not exists city("
        + "_id integer primary key autoincrement,"
        + "city_id int default 0,group_name text,city_name text,"
        + "taxi_tip_title text,taxi_tip_price text,wait_time text,"
        + "car_tip_title text,car_tip_price text,call_type int,text_call_tip text,city_lng text,city_lat text,limits int,"
        + "open_taxi  int default 1,open_Car  int default 0,close_Input int default 0,"
        + "carpool_trip_isopen int default 0,carpool_trip_type int default 1,"
        + "close_remark int default 0);");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createAllTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // Drops run before creates so that each table is rebuilt with the current schema.
    // download_items is in neither list, so it keeps its rows.
    dropAllTables(db);
    createAllTables(db);

  }

}
