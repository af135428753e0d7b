/*
 * Serves order records stored in a local SQLite database to other components through Android's
 * content-provider interface. Each request URI is first classified by the shared matcher as the
 * whole table, a single row identified by a numeric id, or a join view, and each CRUD method
 * switches on that code and rejects anything else. Inserted rows are completed by
 * withDefaultValues, and reads go through SQLiteQueryBuilder with a fixed column map. The helper
 * obtained in onCreate backs every other call, and writes notify the content resolver so cursors
 * watching a URI can reload.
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

public class RecordProvider extends ContentProvider {
	/**
	 * Set in onCreate; query, insert, update and delete all open their database through this
	 * helper.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Maps URIs under one authority to codes 1, 2 and 3; an unmatched URI yields NO_MATCH, which
	 * reaches the default branch and throws IllegalArgumentException in every method below.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.selnoren.taxi.passenger.Record", "records",
				1);// 多条
		// # matches only a numeric segment, so under code 2 path segment 1 is always digits, and
		// that is what gets spliced into WHERE text.
		uriMatcher.addURI("com.selnoren.taxi.passenger.Record", "records/#",
				2);// 一行
		// * accepts any one segment, whose value is never read; only query serves this code, while
		// insert, update and delete reject it.
		uriMatcher.addURI("com.selnoren.taxi.passenger.Record",
				"multiple/*", 3);// 多表

	}

	/**
	 * Identity map for codes 1 and 2: with a map set, a null projection selects every value in it,
	 * and a plain column name missing from the keys makes the builder throw
	 * IllegalArgumentException.
	 */
	private static HashMap<String, String> recordProjectionMap;
	/**
	 * Keys are table-qualified because _id, user_id, order_id and created appear in both tables,
	 * so join callers must request names such as records.order_id or order_pay.pay_channel.
	 */
	private static HashMap<String, String> joinProjectionMap;
	static {
		recordProjectionMap = new HashMap<String, String>();
		recordProjectionMap.put("_id", "_id");
		recordProjectionMap.put("type", "type");
		recordProjectionMap.put("order_type", "order_type");
		recordProjectionMap.put("order_id", "order_id");
		recordProjectionMap.put("user_id", "user_id");
		recordProjectionMap.put("target_uid", "target_uid");
		recordProjectionMap.put("name", "name");
		recordProjectionMap.put("level", "level");
		recordProjectionMap.put("lbr", "lbr");
		recordProjectionMap.put("mobile", "mobile");
		recordProjectionMap.put("car_no", "car_no");
		recordProjectionMap.put("from_loc", "from_loc");
		recordProjectionMap.put("to_loc", "to_loc");
		recordProjectionMap.put("lat", "lat");
		recordProjectionMap.put("lng", "lng");
		recordProjectionMap.put("car_polling", "car_polling");
		recordProjectionMap.put("tip", "tip");
		recordProjectionMap.put("evaluate", "evaluate");
		recordProjectionMap.put("newmsg_count", "newmsg_count");
		recordProjectionMap.put("created", "created");
		recordProjectionMap.put("updated", "updated");
		recordProjectionMap.put("stime", "stime");
		recordProjectionMap.put("totalaccept", "totalaccept");
		recordProjectionMap.put("goodcomment", "goodcomment");
		recordProjectionMap.put("prominfo", "prominfo");
		recordProjectionMap.put("discuss", "discuss");
		recordProjectionMap.put("hangUp", "hangUp");
		recordProjectionMap.put("enableCarpool", "enableCarpool");
		recordProjectionMap.put("dest_lat", "dest_lat");
		recordProjectionMap.put("dest_lng", "dest_lng");
		recordProjectionMap.put("city", "city");
		recordProjectionMap.put("rel_time", "rel_time");
		recordProjectionMap.put("snd_path", "snd_path");
		recordProjectionMap.put("snd_url", "snd_url");
		recordProjectionMap.put("country_code", "country_code");
		recordProjectionMap.put("promotion_id", "promotion_id");
		recordProjectionMap.put("advid", "advid");
		recordProjectionMap.put("advname", "advname");
		recordProjectionMap.put("showtip", "showtip");
		recordProjectionMap.put("cartype", "cartype");
		recordProjectionMap.put("isfree", "isfree");
		recordProjectionMap.put("alipay_flag", "alipay_flag");
		recordProjectionMap.put("queryinterval", "queryinterval");
		recordProjectionMap.put("driver_lat", "driver_lat");
		recordProjectionMap.put("driver_lng", "driver_lng");
		recordProjectionMap.put("protitle", "protitle");
		recordProjectionMap.put("proimgurl", "proimgurl");
		recordProjectionMap.put("prourl", "prourl");
		recordProjectionMap.put("paytext", "paytext");
		recordProjectionMap.put("sharebtntitle", "sharebtntitle");
		recordProjectionMap.put("sharewordsina", "sharewordsina");
		recordProjectionMap.put("sharewordtl", "sharewordtl");
		recordProjectionMap.put("shareiconurl", "shareiconurl");
		recordProjectionMap.put("shareurl", "shareurl");
		recordProjectionMap.put("shareimgurl", "shareimgurl");
		recordProjectionMap.put("paysuccessword", "paysuccessword");
		recordProjectionMap.put("pay_price", "pay_price");
	}
	static {
		// Only columns listed here can be selected through the join; record columns such as
		// snd_url or the share fields are not included.
		joinProjectionMap = new HashMap<String, String>();
		// records table
		joinProjectionMap.put("records._id", "records._id");
		joinProjectionMap.put("records.type", "records.type");
		joinProjectionMap.put("records.order_type", "records.order_type");
		joinProjectionMap.put("records.order_id", "records.order_id");
		joinProjectionMap.put("records.user_id", "records.user_id");
		joinProjectionMap.put("records.target_uid", "records.target_uid");
		joinProjectionMap.put("records.name", "records.name");
		joinProjectionMap.put("records.level", "records.level");
		joinProjectionMap.put("records.lbr", "records.lbr");
		joinProjectionMap.put("records.mobile", "records.mobile");
		joinProjectionMap.put("records.car_no", "records.car_no");
		joinProjectionMap.put("records.from_loc", "records.from_loc");
		joinProjectionMap.put("records.to_loc", "records.to_loc");
		joinProjectionMap.put("records.lat", "records.lat");
		joinProjectionMap.put("records.lng", "records.lng");
		joinProjectionMap.put("records.car_polling", "records.car_polling");
		joinProjectionMap.put("records.tip", "records.tip");
		joinProjectionMap.put("records.evaluate", "records.evaluate");
		joinProjectionMap.put("records.newmsg_count", "records.newmsg_count");
		joinProjectionMap.put("records.created", "records.created");
		joinProjectionMap.put("records.updated", "records.updated");
		joinProjectionMap.put("records.stime", "records.stime");
		joinProjectionMap.put("records.totalaccept", "records.totalaccept");
		joinProjectionMap.put("records.goodcomment", "records.goodcomment");
		joinProjectionMap.put("records.prominfo", "records.prominfo");
		joinProjectionMap.put("records.discuss", "records.discuss");
		joinProjectionMap.put("records.hangUp", "records.hangUp");
		joinProjectionMap.put("records.enableCarpool", "records.enableCarpool");
		joinProjectionMap.put("records.dest_lat", "records.dest_lat");
		joinProjectionMap.put("records.dest_lng", "records.dest_lng");
		joinProjectionMap.put("records.city", "records.city");
		joinProjectionMap.put("records.rel_time", "records.rel_time");
		joinProjectionMap.put("records.snd_path", "records.snd_path");
		joinProjectionMap.put("records.country_code", "records.country_code");
		joinProjectionMap.put("records.promotion_id", "records.promotion_id");
		joinProjectionMap.put("records.advid", "records.advid");
		joinProjectionMap.put("records.advname", "records.advname");
		joinProjectionMap.put("records.showtip", "records.showtip");
		joinProjectionMap.put("records.cartype", "records.cartype");
		joinProjectionMap.put("records.isfree", "records.isfree");
		joinProjectionMap.put("records.alipay_flag", "records.alipay_flag");
		joinProjectionMap.put("records.queryinterval", "records.queryinterval");
		joinProjectionMap.put("records.driver_lat", "records.driver_lat");
		joinProjectionMap.put("records.driver_lng", "records.driver_lng");
		// order_pay table
		joinProjectionMap.put("order_pay._id", "order_pay._id");
		joinProjectionMap.put("order_pay.user_id", "order_pay.user_id");
		joinProjectionMap.put("order_pay.order_id", "order_pay.order_id");
		joinProjectionMap.put("order_pay.pay_channel", "order_pay.pay_channel");
		joinProjectionMap.put("order_pay.created", "order_pay.created");
	}

	/**
	 * Returns a copy of values (empty when values is null), with a default added under each listed
	 * key the caller omitted; a key present with a null value counts as supplied. Example: {type:
	 * 2, name: "A"} keeps type 2 and name "A", gets the same current millisecond for created,
	 * updated and stime, country_code "86" and queryinterval 15000. The caller's object is left
	 * unchanged.
	 */
	public static ContentValues withDefaultValues(ContentValues values) {
		ContentValues ret;
		if (values != null) {
			ret = new ContentValues(values);
		} else {
			ret = new ContentValues();
		}
		// Read once, so the defaulted created, updated and stime timestamps are identical.
		Long now = System.currentTimeMillis();
		if (!ret.containsKey("created")) {
			ret.put("created", now);
		}
		if (!ret.containsKey("updated")) {
			ret.put("updated", now);
		}
		if (!ret.containsKey("type")) {
			ret.put("type", 1);
		}
		if (!ret.containsKey("order_type")) {
			ret.put("order_type", 0);
		}

		if (!ret.containsKey("order_id")) {
			ret.put("order_id", "");
		}

		if (!ret.containsKey("user_id")) {
			ret.put("user_id", "");
		}

		if (!ret.containsKey("target_uid")) {
			ret.put("target_uid", "");
		}

		if (!ret.containsKey("name")) {
			ret.put("name", "");
		}

		if (!ret.containsKey("level")) {
			ret.put("level", 0);
		}

		if (!ret.containsKey("lbr")) {
			ret.put("lbr", 0);
		}

		// Defaults to the number 0, whereas name and car_no default to the empty string.
		if (!ret.containsKey("mobile")) {
			ret.put("mobile", 0);
		}

		if (!ret.containsKey("car_no")) {
			ret.put("car_no", "");
		}

		if (!ret.containsKey("from_loc")) {
			ret.put("from_loc", "");
		}

		if (!ret.containsKey("to_loc")) {
			ret.put("to_loc", "");
		}

		if (!ret.containsKey("lat")) {
			ret.put("lat", 0);
		}

		if (!ret.containsKey("lng")) {
			ret.put("lng", 0);
		}

		if (!ret.containsKey("car_polling")) {
			ret.put("car_polling", 0);
		}

		if (!ret.containsKey("tip")) {
			ret.put("tip", 0);
		}

		if (!ret.containsKey("evaluate")) {
			ret.put("evaluate", 0);
		}

		if (!ret.containsKey("newmsg_count")) {
			ret.put("newmsg_count", 0);
		}

		if (!ret.containsKey("stime")) {
			ret.put("stime", now);
		}

		if (!ret.containsKey("totalaccept")) {
			ret.put("totalaccept", 0);
		}

		if (!ret.containsKey("goodcomment")) {
			ret.put("goodcomment", 0);
		}

		if (!ret.containsKey("prominfo")) {
			ret.put("prominfo", "");
		}

		if (!ret.containsKey("discuss")) {
			ret.put("discuss", "");
		}

		if (!ret.containsKey("hangUp")) {
			ret.put("hangUp", 0);
		}

		if (!ret.containsKey("enableCarpool")) {
			ret.put("enableCarpool", 0);
		}

		if (!ret.containsKey("dest_lat")) {
			ret.put("dest_lat", 0);
		}

		if (!ret.containsKey("dest_lng")) {
			ret.put("dest_lng", 0);
		}

		if (!ret.containsKey("city")) {
			ret.put("city", "");
		}

		if (!ret.containsKey("rel_time")) {
			ret.put("rel_time", 0);
		}

		if (!ret.containsKey("snd_path")) {
			ret.put("snd_path", "");
		}

		if (!ret.containsKey("country_code")) {
			ret.put("country_code", "86");
		}

		if (!ret.containsKey("promotion_id")) {
			ret.put("promotion_id", 0);
		}

		if (!ret.containsKey("cartype")) {
			ret.put("cartype", 0);
		}

		if (!ret.containsKey("isfree")) {
			ret.put("isfree", 0);
		}

		if (!ret.containsKey("alipay_flag")) {
			ret.put("alipay_flag", 0);
		}

		if (!ret.containsKey("queryinterval")) {
			ret.put("queryinterval", 15000);
		}

		if (!ret.containsKey("protitle")) {
			ret.put("protitle", "");
		}
		if (!ret.containsKey("proimgurl")) {
			ret.put("proimgurl", "");
		}
		if (!ret.containsKey("prourl")) {
			ret.put("prourl", "");
		}
		if (!ret.containsKey("paytext")) {
			ret.put("paytext", "");
		}
		if (!ret.containsKey("sharebtntitle")) {
			ret.put("sharebtntitle", "");
		}
		if (!ret.containsKey("sharewordsina")) {
			ret.put("sharewordsina", "");
		}
		if (!ret.containsKey("sharewordtl")) {
			ret.put("sharewordtl", "");
		}
		if (!ret.containsKey("shareiconurl")) {
			ret.put("shareiconurl", "");
		}
		if (!ret.containsKey("shareurl")) {
			ret.put("shareurl", "");
		}
		if (!ret.containsKey("shareimgurl")) {
			ret.put("shareimgurl", "");
		}
		if (!ret.containsKey("paysuccessword")) {
			ret.put("paysuccessword", "");
		}
		if (!ret.containsKey("pay_price")) {
			ret.put("pay_price", "");
		}
		// snd_url, advid, advname, showtip, driver_lat and driver_lng are in the record projection
		// map but get no default here, so they stay absent unless supplied.
		return ret;
	}

	/**
	 * Returns the row count reported by SQLite. Code 1 uses the caller's selection as is, so a
	 * null selection removes every row; code 2 ANDs the path id with it. The request URI is
	 * notified even when nothing was deleted.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LogUtil.log("delete: " + uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numRowsDeleted = 0;

		switch (uriMatcher.match(uri)) {
		case 1:
			numRowsDeleted = db.delete("records", selection,
					selectionArgs);
			break;
		case 2:
			// For records/# the segments are [records, id], so index 1 is the id.
			String id = uri.getPathSegments().get(1);
			// Example: records/7 with selection "type=?" becomes "_id=7 AND (type=?)"; the
			// parentheses stop an OR in the caller's clause from matching rows other than 7. An
			// empty selection leaves just "_id=7".
			selection = "_id"
					+ "="
					+ id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			numRowsDeleted = db.delete("records",
					selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return numRowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		LogUtil.log("getType: " + uri);
		String type = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			// Directory type for the table URI and item type for one row; the join URI gets null.
			type = "vnd.android.cursor.dir/vnd.taxi.record";
			break;
		case 2:
			type = "vnd.android.cursor.item/vnd.taxi.record";
			break;
		case 3:
			type = null;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		LogUtil.log("insert: " + uri);

		// Only the table URI is accepted. Because withDefaultValues always adds keys, the values
		// are never empty, and "_id" is just the null-column hint that insert requires.
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		values = withDefaultValues(values);
		long rowId;
		rowId = db.insert("records", "_id", values);
		// SQLiteDatabase.insert returns -1 on failure, so any non-positive id ends in
		// SQLException.
		if (rowId > 0) {
			// The returned and notified URI is built on OrderDbContract.OrderColumns.CONTENT_URI,
			// not on the URI passed in. Observers registered on the request URI are not notified
			// by this call.
			Uri insertOrderUri = ContentUris.withAppendedId(
					OrderDbContract.OrderColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(insertOrderUri,
					null);
			return insertOrderUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		dbHelper = DatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogUtil.log("query: " + uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("records");
			qb.setProjectionMap(recordProjectionMap);
			break;
		case 2:
			qb.setTables("records");
			qb.setProjectionMap(recordProjectionMap);
			// SQLiteQueryBuilder ANDs this chunk with the caller's selection, so records/7 with
			// selection "tip>0" returns row 7 only when its tip is above 0.
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case 3:
			// Records without a payment row still appear, with NULL order_pay columns, and a
			// record with several matching payment rows appears once per match.
			qb.setTables("records LEFT OUTER JOIN order_pay ON (records.order_id = order_pay.order_id)");
			qb.setProjectionMap(joinProjectionMap);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String orderBy;
		// Default order: ascending type, newest update first within a type; a type 1 row updated
		// at 200 comes before one updated at 100, and both come before any type 2 row.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "type ASC, updated DESC";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = qb.query(db, projection, selection, selectionArgs,
				null, null, orderBy);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Mirrors delete in how selections are built. Values are written as given, with no defaults
	 * and no automatic change to updated, so callers set that column themselves if it should be
	 * refreshed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		LogUtil.log("update: " + uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numRowsUpdated = 0;

		switch (uriMatcher.match(uri)) {
		case 1:
			numRowsUpdated = db.update("records", values,
					selection, selectionArgs);
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			selection = "_id"
					+ "="
					+ id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : "");
			numRowsUpdated = db.update("records", values,
					selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sent whether or not any row changed, so watching cursors may reload after an update that
		// matched nothing.
		getContext().getContentResolver().notifyChange(uri, null);
		return numRowsUpdated;
	}

}
