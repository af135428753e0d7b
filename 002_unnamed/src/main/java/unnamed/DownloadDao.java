/*
 * Stores download records in the download_items table of the database opened by GameDbHelper, and
 * maps each row to and from a DownloadItem. The table's CREATE statement runs through
 * execSqlSafely when the DAO is built and again before every operation, so the table exists even
 * though the helper's own create and upgrade paths never build it. One writable SQLiteDatabase is
 * opened in the constructor, and every method shares it until close.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.didi.sdk.game.download.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中心-下载数据库类
 */
public class DownloadDao extends GameDbHelper {

  /**
   * Placeholders 1 to 16 take the table name and then the fifteen column names in order. That
   * order fixes the column positions that cursorToItem reads by index, so a new column must be
   * appended here and read at the matching index.
   */
  public static final String createTableSql = String.format(
      "CREATE TABLE IF NOT EXISTS %1$s ("
          + "%2$s integer primary key autoincrement," // itemId
          + "%3$s TEXT NOT NULL," // appId
          + "%4$s TEXT NULL," // title
          + "%5$s TEXT NULL," // content
          + "%6$s TEXT NULL," // iconUrl
          + "%7$s INTEGER DEFAULT 0," // downloadState
          + "%8$s TEXT NOT NULL," // downloadUrl
          + "%9$s TEXT NULL," // fileName
          + "%10$s TEXT NULL," // fileSavePath
          + "%11$s INTEGER DEFAULT 0," // fileLength
          + "%12$s INTEGER DEFAULT 1," // autoResume
          + "%13$s INTEGER DEFAULT 0," // autoRename
          + "%14$s TEXT NULL," // beginTime
          + "%15$s TEXT NULL," // endTime
          + "%16$s INTEGER DEFAULT 0" // curSize
          + ")", GameDbHelper.DownloadItems, GameDbHelper.ItemId,
      GameDbHelper.AppId, GameDbHelper.Title, GameDbHelper.Content,
      GameDbHelper.IconUrl, GameDbHelper.DownState, GameDbHelper.DownloadUrl,
      GameDbHelper.FileName, GameDbHelper.FileSavePath, GameDbHelper.FileLength,
      GameDbHelper.AutoResume, GameDbHelper.AutoRename, GameDbHelper.BeginTime,
      GameDbHelper.EndTime, GameDbHelper.CurSize);

  private SQLiteDatabase database;

  public DownloadDao(Context context) {
    super(context);
    if (database == null) {
      // getWritableDatabase opens or creates the database file, running the helper's onCreate or
      // onUpgrade first when needed.
      database = this.getWritableDatabase();
    }
    execSqlSafely(database, createTableSql);
  }

  /**
   * 查询数据库所有的DownloadItem
   * 
   * @return downloadItemList
   */
  public List queryAll() {
    execSqlSafely(database, createTableSql);
    List itemList = new ArrayList(); // 缓存item列表的List对象
    // SELECT * returns columns in table-definition order, which cursorToItem depends on. An empty
    // table yields an empty list.
    Cursor cursor = database.rawQuery("SELECT * FROM download_items", null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        DownloadItem item = this.cursorToItem(cursor);

        itemList.add(item);
      }
    }
    cursor.close();
    return itemList;
  }

  /**
   * 插入新DownloadItem，并将生成的id写回item
   */
  public void insertItem(DownloadItem item) {
    execSqlSafely(database, createTableSql);
    ContentValues contentValues = new ContentValues();
    contentValues.put(GameDbHelper.AppId, item.appId);
    contentValues.put(GameDbHelper.Title, item.title);
    contentValues.put(GameDbHelper.Content, item.content);
    contentValues.put(GameDbHelper.IconUrl, item.iconUrl);
    contentValues.put(GameDbHelper.DownState, item.state);
    contentValues.put(GameDbHelper.DownloadUrl, item.downloadUrl);
    contentValues.put(GameDbHelper.FileName, item.fileName);
    contentValues.put(GameDbHelper.FileSavePath, item.fileSavePath);
    contentValues.put(GameDbHelper.FileLength, item.fileLength);
    contentValues.put(GameDbHelper.AutoResume, item.autoResume);
    contentValues.put(GameDbHelper.AutoRename, item.autoRename);
    contentValues.put(GameDbHelper.BeginTime, item.beginTime);
    contentValues.put(GameDbHelper.EndTime, item.endTime);
    contentValues.put(GameDbHelper.CurSize, item.curSize);

    // insert returns the new row id, or -1 when the row could not be inserted, and that value is
    // written into item.itemId either way. itemId is not put into the values, so the autoincrement
    // column assigns it.
    long id = database
        .insert(GameDbHelper.DownloadItems, null, contentValues);
    item.itemId = id;
  }

  /**
   * 修改DownloadItem
   * 
   * @param newItem
   *          需要修改的DownloadItem对象，将以其itemId作为修改条件
   */
  public int updateItem(DownloadItem newItem) {
    SdkLog.debug("----->update item=====" + newItem);
    execSqlSafely(database, createTableSql);
    database.beginTransaction();
    ContentValues contentValues = new ContentValues();
    contentValues.put(GameDbHelper.AppId, newItem.appId);
    contentValues.put(GameDbHelper.Title, newItem.title);
    contentValues.put(GameDbHelper.Content, newItem.content);
    contentValues.put(GameDbHelper.IconUrl, newItem.iconUrl);
    contentValues.put(GameDbHelper.DownState, newItem.state);
    contentValues.put(GameDbHelper.DownloadUrl, newItem.downloadUrl);
    contentValues.put(GameDbHelper.FileName, newItem.fileName);
    contentValues.put(GameDbHelper.FileSavePath, newItem.fileSavePath);
    contentValues.put(GameDbHelper.FileLength, newItem.fileLength);
    contentValues.put(GameDbHelper.AutoResume, newItem.autoResume);
    contentValues.put(GameDbHelper.AutoRename, newItem.autoRename);
    contentValues.put(GameDbHelper.BeginTime, newItem.beginTime);
    contentValues.put(GameDbHelper.EndTime, newItem.endTime);
    contentValues.put(GameDbHelper.CurSize, newItem.curSize);

    // The return value is the number of rows changed, not an id. It is 1 when a row with this
    // itemId exists and 0 otherwise, and in the 0 case nothing is inserted.
    int id = database.update(GameDbHelper.DownloadItems, contentValues,
        ItemId + "=" + newItem.itemId, null);
    database.setTransactionSuccessful();
    database.endTransaction();
    return id;
  }

  /**
   * 删除指定DownloadItem
   * 
   * @param itemId
   *          需要删除的DownloadItem的itemId，作为删除条件
   */
  public int deleteItem(long itemId) {
    execSqlSafely(database, createTableSql);
    // Returns the number of rows deleted, which is 0 when no row has this id.
    return database.delete(GameDbHelper.DownloadItems, ItemId + "=" + itemId,
        null);

  }

  @Override
  public void close() {
    // After close the shared handle is null, so this instance must not be used for further
    // queries.
    database.close();
    database = null;
  }

  /**
   * 将游标指向的数据封装为DownloadItem对象并返回。
   * 
   * @return 游标指向的数据封装成的DownloadItem对象或null(当cursor游标为null时)。
   */
  private DownloadItem cursorToItem(Cursor cursor) {
    execSqlSafely(database, createTableSql);

    if (cursor == null) {
      return null;
    }

    DownloadItem item = new DownloadItem();
    // Indexes follow the CREATE order: 0 is the id, 5 the download state, 9 the file length, 10
    // and 11 the two boolean flags, and 14 the current size. The flags go in through ContentValues
    // as 1 or 0 and come back as true for any nonzero short.
    item.itemId = cursor.getLong(0);
    item.appId = cursor.getString(1);
    item.title = cursor.getString(2);
    item.content = cursor.getString(3);
    item.iconUrl = cursor.getString(4);
    item.state = cursor.getInt(5);
    item.downloadUrl = cursor.getString(6);
    item.fileName = cursor.getString(7);
    item.fileSavePath = cursor.getString(8);
    item.fileLength = cursor.getLong(9);
    item.autoResume = cursor.getShort(10) != 0;
    item.autoRename = cursor.getShort(11) != 0;
    item.beginTime = cursor.getString(12);
    item.endTime = cursor.getString(13);
    item.curSize = cursor.getLong(14);
    return item;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
  }

}
