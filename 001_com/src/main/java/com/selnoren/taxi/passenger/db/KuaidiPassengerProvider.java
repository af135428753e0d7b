/*
 * Exposes the passenger app's SQLite tables as a content provider, with each table reachable by a
 * list URI and an item URI ending in a numeric row id. Writes go through the insert, update and
 * delete hooks, which resolve the table with getTableName, narrow item URIs to one row with
 * buildSelection, and record each changed URI in a shared synchronized set. notifyChanges later
 * drains that set and notifies every pending URI once. query handles id lookups, a
 * records/order_pay join, raw SQL reads, and raw SQL writes passed as a selection string with the
 * affected table name in the sort-order argument.
 */
package com.selnoren.taxi.passenger.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.db.uri.TaxiURIField;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class KuaidiPassengerProvider extends SQLiteContentProvider
{
    //执行sql语句操作映射码：使用此码则可以执行insert/update/delete操作
    private static final int executeSqlCode = 1;
    /**
     * Code for a read-only raw SQL statement passed as the selection and run with rawQuery.
     */
    private static final int querySqlCode = 2;

    private static final int specialcarOrderCode = 3;
    private static final int specialcarOrderIdCode = 4;

    private static final int specialcarInvoiceCode = 5;
    private static final int specialcarInvoiceIdCode = 6;

    private static final int favoriateAddressCode = 7;
    private static final int favoriateAddressIdCode = 8;

    private static final int trafficHubsCode = 9;
    private static final int trafficHubsIdCode = 10;

    public static final int recordsCode = 11;
    public static final int recordIdCode = 12;

    public static final int orderPayCode = 13;
    public static final int orderPayIdCode = 14;

    public static final int chatSmsCode = 15;
    public static final int chatSmsIdCode = 16;

    public static final int taxiOrderPaymentCode = 17;
    public static final int taxiOrderPaymentIdCode = 18;

    public static final int codeNineteen = 19;

    /**
     * Shared by every instance; codes are registered once in the static block and read by query,
     * getTableName and buildSelection.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * URIs touched by successful writes, held until notifyChanges clears them; being a set,
     * repeated writes to one URI produce a single notification.
     */
    private Set<Uri> changedUris;

    static{
        // The '#' patterns match a numeric final segment, so "specialcar_order/7" maps to the item
        // code and path segment 1 holds "7".
        uriMatcher.addURI("com.selnoren.taxi.passenger", "executeSql", executeSqlCode);
        uriMatcher.addURI("com.selnoren.taxi.passenger", "querySql", querySqlCode);

        uriMatcher.addURI("com.selnoren.taxi.passenger", "specialcar_order", specialcarOrderCode);
        uriMatcher.addURI("com.selnoren.taxi.passenger", "specialcar_order/#", specialcarOrderIdCode);

        uriMatcher.addURI("com.selnoren.taxi.passenger", "specialcar_invoice", specialcarInvoiceCode);
        uriMatcher.addURI("com.selnoren.taxi.passenger", "specialcar_invoice/#", specialcarInvoiceIdCode);

        uriMatcher.addURI("com.selnoren.taxi.passenger", "favoriate_address", favoriateAddressCode);
        uriMatcher.addURI("com.selnoren.taxi.passenger", "favoriate_address/#", favoriateAddressIdCode);

        uriMatcher.addURI("com.selnoren.taxi.passenger", "specialcar_traffic_hubs", trafficHubsCode);
        uriMatcher.addURI("com.selnoren.taxi.passenger", "specialcar_traffic_hubs/#", trafficHubsIdCode);

        //打车数据库的
        uriMatcher.addURI("com.selnoren.taxi.passenger", "records", recordsCode);
    	uriMatcher.addURI("com.selnoren.taxi.passenger", "records/#", recordIdCode);

    	uriMatcher.addURI("com.selnoren.taxi.passenger", "order_pay", orderPayCode);
    	uriMatcher.addURI("com.selnoren.taxi.passenger", "order_pay/#", orderPayIdCode);

    	uriMatcher.addURI("com.selnoren.taxi.passenger", "chat_sms", chatSmsCode);
    	uriMatcher.addURI("com.selnoren.taxi.passenger", "chat_sms/#", chatSmsIdCode);

    	// Only a list form exists here; it has no table in getTableName and is served solely by
    	// the join in query.
    	uriMatcher.addURI("com.selnoren.taxi.passenger", "taxi_order_payment", taxiOrderPaymentCode);
    }

    @Override
    public boolean onCreate()
    {
        // Created before super.onCreate so the set already exists if the base class writes or
        // notifies during its own setup.
        changedUris = Collections.synchronizedSet(new HashSet<Uri>());
        return super.onCreate();
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context)
    {
        return DatabaseHelper.getInstance(context);
    }

    @Override
    protected Uri insert(Uri url, ContentValues initialValues, SQLiteDatabase db)
    {
        // SQLiteDatabase.insert returns -1 on failure, in which case null is returned and nothing
        // is recorded; on success the new id is appended, e.g. row 5 gives
        // ".../specialcar_order/5".
        long rowId = db.insert(getTableName(url), null, initialValues);
        if(rowId > 0){
            addChangedUri(url);
        }
        return rowId < 0 ? null : ContentUris.withAppendedId(url, rowId);
    }

    @Override
    protected int update(Uri url, ContentValues values, String where, String[] whereArgs, SQLiteDatabase db)
    {
        // The value is the count of affected rows, not a row id; only a count above zero marks the
        // URI as changed.
        int rowId = db.update(getTableName(url), values, buildSelection(url, where), whereArgs);
        if(rowId > 0){
            addChangedUri(url);
        }
        return rowId;
    }

    @Override
    protected int delete(Uri url, String where, String[] whereArgs, SQLiteDatabase db)
    {
        // An item URI restricts the delete to its _id, so deleting ".../chat_sms/3" with a null
        // where removes just row 3.
        int rowId = db.delete(getTableName(url), buildSelection(url, where), whereArgs);
        if(rowId > 0){
            addChangedUri(url);
        }
        return rowId;
    }

    @Override
    protected void notifyChanges()
    {
        ContentResolver resolver = getContext().getContentResolver();
        Uri[] uris;
        // Copies and clears under the set's own lock so concurrent writers cannot add a URI
        // between the copy and the clear and have it lost.
        synchronized(changedUris){
            uris = changedUris.toArray(new Uri[changedUris.size()]);
            changedUris.clear();
        }
        // Notifications are sent after the lock is released, so observer work triggered by
        // notifyChange never holds up writers.
        for(Uri uri : uris){
            resolver.notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri url, String[] projection, String whereClause, String[] whereArgs, String sortOrder)
    {
        Cursor cursor = null;
        String tableName = getTableName(url);
        int uriCode = uriMatcher.match(url);

        SQLiteOpenHelper dbHelper = getDatabaseHelper(getContext());
        // A writable handle is opened even for reads because the executeSql branch below needs to
        // write.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch(uriCode){
	        case specialcarOrderIdCode:
	        case specialcarInvoiceIdCode:
	        case favoriateAddressIdCode:
	        case trafficHubsIdCode:
	        case recordIdCode:
	        case orderPayIdCode:
	        case chatSmsIdCode:
	        case codeNineteen:{
	            SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
	            sqlBuilder.setTables(tableName);
	            String id = url.getPathSegments().get(1);
	            // SQLiteQueryBuilder ANDs this id condition with whereClause, so the caller's
	            // filter narrows the row further rather than replacing it.
	            sqlBuilder.appendWhere("_id=" + id);
	            
	            cursor = sqlBuilder.query(db, projection, whereClause, whereArgs, null, null, sortOrder);
	            break;
	        }
	        case taxiOrderPaymentCode:{
	        	StringBuffer str = new StringBuffer();
	        	// Builds "records LEFT OUTER JOIN order_pay ON
	        	// (records.order_id=order_pay.order_id)", keeping every record even without a
	        	// matching payment row.
	        	str.append("records").append(" LEFT OUTER JOIN ").append("order_pay").append(" ON (")
	        		.append("records").append(".").append("order_id")
	        		.append("=")
	        		.append("order_pay").append(".").append("order_id");
	        	SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
	            sqlBuilder.setTables(str.append(")").toString());
	            cursor = sqlBuilder.query(db, projection, whereClause, whereArgs, null, null, sortOrder);
	        	break;
	        }
            case querySqlCode:{
                // whereClause here is a complete SELECT statement; projection and sortOrder are
                // ignored.
                cursor = db.rawQuery(whereClause, whereArgs);
                break;
            }
            case executeSqlCode:{
                // sortOrder carries the name of the table whose URI gets notified
                String rowId = sortOrder;
                String sql = whereClause;
                // An unknown or null table name gives no URI, so the statement still runs but only
                // previously pending URIs are notified.
                Uri changedUri = uriForTable(rowId);
                if(changedUri != null){
                    addChangedUri(changedUri);
                }
                // The URI is queued before execution; if execSQL throws, it stays pending until
                // the next notifyChanges call.
                db.execSQL(sql, whereArgs);
                // This branch leaves the cursor null, so the caller gets null and no notification
                // URI is set.
                notifyChanges();
                break;
            }
            default:{
                SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
                sqlBuilder.setTables(tableName);
                // List URIs land here with the caller's selection used unchanged.
                cursor = sqlBuilder.query(db, projection, whereClause, whereArgs, null, null, sortOrder, null);
                break;
            }
        }
        if(cursor != null){
            // Registers the cursor for change notifications on the requested URI, which
            // notifyChanges later fires.
            cursor.setNotificationUri(getContext().getContentResolver(), url);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * 根据Uri获取对应的表名
     */
    private String getTableName(Uri uri)
    {
        // Unmatched URIs, including taxi_order_payment, leave this null.
        String tableName = null;
        if(uri != null){
            switch(uriMatcher.match(uri)){
                case specialcarOrderCode:
                case specialcarOrderIdCode:{
                    tableName = "specialcar_order";
                    break;
                }
                case specialcarInvoiceCode:
                case specialcarInvoiceIdCode:{
                    tableName = "specialcar_invoice";
                    break;
                }
                case favoriateAddressCode:
                case favoriateAddressIdCode:{
                    tableName = "favoriate_address";
                    break;
                }
                case trafficHubsCode:
                case trafficHubsIdCode:{
                    tableName = "specialcar_traffic_hubs";
                    break;
                }

                case recordsCode:
                case recordIdCode:{
                	tableName = "records";
                	break;
                }
				case orderPayCode:
				case orderPayIdCode:{
					tableName = "order_pay";
					break;
				}
				case chatSmsCode:
				case chatSmsIdCode:{
					tableName = "chat_sms";
					break;
				}
            }
        }
        return tableName;
    }

    private String buildSelection(Uri uri, String selection)
    {
        // Example: "specialcar_order/7" with selection "status=1" yields "_id=7 AND ( status=1 )";
        // with an empty selection it yields "_id=7".
        StringBuffer sb = new StringBuffer();
        if(uri != null){
            switch(uriMatcher.match(uri)){
                case specialcarOrderIdCode:
                case specialcarInvoiceIdCode:
                case favoriateAddressIdCode:
                case trafficHubsIdCode:
                case recordIdCode:
                case orderPayIdCode:
                case chatSmsIdCode:
                case codeNineteen:{
                    String id = uri.getPathSegments().get(1);
                    sb.append("_id").append("=").append(id);
                    if(!TextUtils.isEmpty(selection)){
                        sb.append(" AND ( ").append(selection).append(" )");
                    }
                    break;
                }
            }
        }
        // List URIs build nothing here, so the caller's selection is returned as is, null
        // included.
        if(TextUtils.isEmpty(sb.toString())){
            return selection;
        }
        else{
            return sb.toString();
        }
    }

    /**
     * Inverse of getTableName for the list URIs, used by executeSql to learn which URI its raw
     * statement affects.
     */
    private Uri uriForTable(String tableName)
    {
        Uri newUri = null;
        if("specialcar_order".equals(tableName)){
            newUri = TaxiURIField.SPECIALCAR_ORDER_URI;
        }
        else if("specialcar_invoice".equals(tableName)){
            newUri = TaxiURIField.SPECIALCAR_INVOICE_URI;
        }
        else if("favoriate_address".equals(tableName)){
            newUri = TaxiURIField.FAVORIATE_ADDRESS_URI;
        }
        else if("specialcar_traffic_hubs".equals(tableName)){
            newUri = TaxiURIField.SPECIALCAR_TRAFFIC_HUBS_URI;
        }

        else if("records".equals(tableName)){
        	newUri = TaxiURIField.RECORDS_URI;
        }
        else if("order_pay".equals(tableName)){
        	newUri = TaxiURIField.ORDER_PAY_URI;
        }
        else if("chat_sms".equals(tableName)){
        	newUri = TaxiURIField.CHAT_SMS_URI;
        }
        return newUri;
    }

    private void addChangedUri(Uri url)
    {
        // The set is synchronized, so writers on different threads can call this without extra
        // locking.
        changedUris.add(url);
    }
}
