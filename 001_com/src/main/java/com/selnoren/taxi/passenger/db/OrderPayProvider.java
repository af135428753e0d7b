/*
 * Makes the order_pay table, which links a user id and an order id to a pay channel and a creation
 * time, reachable through a content provider under the Pay authority. A static matcher separates
 * the whole-table path from a single-row path that ends in a numeric id. Each operation runs on
 * the database from the helper obtained in onCreate, then notifies the content resolver so
 * watching cursors reload. New rows are completed by fillDefaults before insertion. Query results
 * are sorted by created ascending unless the caller passes its own order.
 */
package com.selnoren.taxi.passenger.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.selnoren.taxi.util.LogUtil;

import java.util.HashMap;

public class OrderPayProvider extends ContentProvider
{
  /**
   * Match codes: 1 for "pay", 2 for "pay/<number>", -1 for anything else, which every method
   * rejects.
   */
  private static final UriMatcher uriMatcher;
  /**
   * Maps each selectable column to itself for the query builder.
   */
  private static HashMap<String, String> projectionMap;
  private DatabaseHelper dbHelper;

  static
  {
    uriMatcher = new UriMatcher(-1);

    uriMatcher.addURI("com.selnoren.taxi.passenger.Pay", "pay", 1);
    uriMatcher.addURI("com.selnoren.taxi.passenger.Pay", "pay/#", 2);

    projectionMap = new HashMap();
    projectionMap.put("_id", "_id");
    projectionMap.put("user_id", "user_id");
    projectionMap.put("order_id", "order_id");
    projectionMap.put("pay_channel", "pay_channel");
    projectionMap.put("created", "created");
  }

  /**
   * Copies the given values, or starts empty when null, then supplies empty user and order ids,
   * pay channel 0 and the current millisecond time for any key not present. Keys already present
   * are never overwritten.
   */
  public static ContentValues fillDefaults(ContentValues values)
  {
    ContentValues result = values != null ? new ContentValues(values) : new ContentValues();
    Long now = Long.valueOf(System.currentTimeMillis());
    if (!result.containsKey("user_id"))
      result.put("user_id", "");
    if (!result.containsKey("order_id"))
      result.put("order_id", "");
    if (!result.containsKey("pay_channel"))
      result.put("pay_channel", Integer.valueOf(0));
    if (!result.containsKey("created"))
      result.put("created", now);
    return result;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    LogUtil.debug("delete: " + uri);
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    int count;
    switch (uriMatcher.match(uri))
    {
    case 1:
      count = db.delete("order_pay", selection, selectionArgs);
      break;
    case 2:
    {
      // The path is ["pay", id], so index 1 holds the row id.
      String id = uri.getPathSegments().get(1);
      // For "pay/12" and selection "user_id=?" this builds "_id=12 AND (user_id=?)", keeping the
      // caller's condition grouped; without a selection it is just "_id=12".
      String where = new StringBuilder("_id=").append(id).append(!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "").toString();
      count = db.delete("order_pay", where, selectionArgs);
      break;
    }
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    // Notification is sent whether or not any row was removed.
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  @Override
  public String getType(Uri uri)
  {
    LogUtil.debug("getType: " + uri);
    String type;
    switch (uriMatcher.match(uri))
    {
    case 1:
      type = "vnd.android.cursor.dir/vnd.taxi.pay";
      break;
    case 2:
      type = "vnd.android.cursor.item/vnd.taxi.pay";
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    LogUtil.debug("insert: " + uri);
    // Inserts are allowed only on the table path.
    if (uriMatcher.match(uri) != 1)
      throw new IllegalArgumentException("Unknown URI " + uri);
    long rowId = this.dbHelper.getWritableDatabase().insert("order_pay", "_id", fillDefaults(values));
    // A non-positive row id means the insert did not happen, reported as SQLException.
    if (rowId <= 0L)
      throw new SQLException("Failed to insert row into " + uri);
    // The returned and notified uri is PayContract.CONTENT_URI with the new row id appended.
    Uri newUri = ContentUris.withAppendedId(PayContract.CONTENT_URI, rowId);
    getContext().getContentResolver().notifyChange(newUri, null);
    return newUri;
  }

  @Override
  public boolean onCreate()
  {
    this.dbHelper = DatabaseHelper.getInstance(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    LogUtil.debug("query: " + uri);
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables("order_pay");
    switch (uriMatcher.match(uri))
    {
    case 1:
      builder.setProjectionMap(projectionMap);
      break;
    case 2:
      builder.setProjectionMap(projectionMap);
      // Restricts a single-row query to that id before the caller's selection is applied.
      builder.appendWhere("_id=" + uri.getPathSegments().get(1));
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    // Default sort is by creation time, oldest first.
    String orderBy = "created ASC";
    if (!TextUtils.isEmpty(sortOrder))
      orderBy = sortOrder;
    Cursor cursor = builder.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    LogUtil.debug("update: " + uri);
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    int count;
    switch (uriMatcher.match(uri))
    {
    case 1:
      count = db.update("order_pay", values, selection, selectionArgs);
      break;
    case 2:
    {
      String id = uri.getPathSegments().get(1);
      String where = new StringBuilder("_id=").append(id).append(!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "").toString();
      // Updates with the values as passed; defaults are not filled in here.
      count = db.update("order_pay", values, where, selectionArgs);
      break;
    }
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    // Watchers of the uri are notified after each update, even when it changed no rows.
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }
}
