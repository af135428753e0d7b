/*
 * Manages the local SQLite file passenger.db at schema version 20 through one shared instance from
 * getInstance, and exposes the table names as public constants. onCreate builds seven tables from
 * their current definitions. onUpgrade chooses a run of migration steps from the stored version, 3
 * to 19, and every branch runs the tail of one fixed, ordered chain. Any other old version, like a
 * downgrade, ends in dropAllTables, which drops every table and calls onCreate again.
 */
package com.selnoren.taxi.passenger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoren.taxi.passenger.App;

/**
 * 本地数据库管理器
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Order rows with order, driver, share and payment fields; most migration steps below add
	 * columns to this table.
	 */
	public static final String TABLE_RECORDS = "records";

	/**
	 * 聊天消息记录表
	 */
	public static final String TABLE_CHAT_SMS = "chat_sms";

	/**
	 * 订单支付表
	 */
	public static final String TABLE_ORDER_PAY = "order_pay";
	
	/**
	 * 专车订单表
	 */
	public static final String TABLE_SPECIALCAR_ORDER = "specialcar_order";
	
	/**
	 * 专车发票表
	 */
	public static final String TABLE_SPECIALCAR_INVOICE = "specialcar_invoice";
	
	/**
	 * 常用地址表
	 */
	public static final String TABLE_FAVORIATE_ADDRESS = "favoriate_address";
	
	/**
	 * 交通枢纽
	 */
	public static final String TABLE_SPECIALCAR_TRAFFIC_HUBS = "specialcar_traffic_hubs";
	
	public static final String TABLE_TAXI_ORDER_PAYMENT = "taxi_order_payment";
	
	
	/**
	 * Set once by getInstance and then reused for the life of the process.
	 */
	private static DatabaseHelper instance;

	private static final String DATABASE_NAME = "passenger.db";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: no file runs onCreate, a
	 * lower version runs onUpgrade, and a higher one runs onDowngrade. Raising it needs a new
	 * onUpgrade branch, the new step at the end of every existing branch, and the matching columns
	 * in the create methods.
	 */
	private static final int DATABASE_VERSION = 20;
	
	/**
	 * The null CursorFactory makes queries return the default cursor type.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME , null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads cannot each build a helper. The application context keeps
	 * no Activity alive for the whole process, and any context passed after the first call is
	 * ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Runs only when the database file has no schema yet. Every create method uses a plain CREATE
	 * TABLE, so running this while any of these tables still exists throws; dropAllTables drops
	 * them all first for that reason.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createRecordsTable(db);
		createOrderPayTable(db);
		createChatSmsTable(db);
		createSpecialcarOrderTable(db);
		createSpecialcarInvoiceTable(db);
		createFavoriateAddressTable(db);
		createSpecialcarTrafficHubsTable(db);
	}
	
	/***
	 * 新增专车订单表。
	 * @param db
	 */
	private void createSpecialcarOrderTable(SQLiteDatabase db){
		// Also reached during upgrades through upgradeSpecialcarOrderTable. This definition
		// already holds order_transfer, city_id, actual_fee, driver_color and voice_url, which the
		// version-gated ALTERs add only to tables that existed before the upgrade.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" CREATE TABLE ").append(TABLE_SPECIALCAR_ORDER);
		buffer.append(" (");
		// An INTEGER PRIMARY KEY column is SQLite's rowid, so an insert without _id gets the next
		// rowid.
		buffer.append("_id").append(" INTEGER PRIMARY KEY,");
		// An insert or update that leaves oid null fails with a constraint error.
		buffer.append("oid").append(" TEXT NOT NULL,");
		buffer.append("expire_time").append(" INTEGER,");
		buffer.append("send_drivers").append(" INTEGER,");
		buffer.append("outset").append(" TEXT,");
		buffer.append("fromlng").append(" DOUBLE,");
		buffer.append("fromlat").append(" DOUBLE,");
		buffer.append("destination").append(" TEXT,");
		buffer.append("tolng").append(" DOUBLE,");
		buffer.append("tolat").append(" DOUBLE,");
		buffer.append("vouche_id").append(" TEXT,");
		buffer.append("vouche_value").append(" DOUBLE,");
		buffer.append("pid").append(" TEXT,");
		buffer.append("user_mob").append(" TEXT,");
		buffer.append("user_name").append(" TEXT,");
		buffer.append("send_order_time").append(" TEXT,");
		buffer.append("car_use_time").append(" TEXT,");
		buffer.append("rab_time").append(" TEXT,");
		buffer.append("inservice_time").append(" TEXT,");
		buffer.append("cur_time").append(" TEXT,");
		buffer.append("order_finish_time").append(" TEXT,");
		buffer.append("pay_finish_time").append(" TEXT,");
		buffer.append("change_driver").append(" INTEGER,");
		buffer.append("order_status").append(" INTEGER,");
		buffer.append("order_type").append(" INTEGER,");
		buffer.append("carpro_id").append(" INTEGER,");
		buffer.append("carpro_desc").append(" TEXT,");
		buffer.append("did").append(" TEXT,");
		buffer.append("dname").append(" TEXT,");
		buffer.append("dmob").append(" TEXT,");
		buffer.append("dcode").append(" TEXT,");
		buffer.append("dlevel").append(" DOUBLE,");
		buffer.append("interval").append(" INTEGER,");
		buffer.append("specialcar_order_type").append(" INTEGER,");
		buffer.append("davatar").append(" TEXT,");
		buffer.append("car_no").append(" TEXT,");
		buffer.append("car_type").append(" TEXT,");
		buffer.append("fee_detail").append(" TEXT,");
		buffer.append("total_distance").append(" INTEGER,");
		buffer.append("total_time").append(" INTEGER,");
		buffer.append("total_fee").append(" DOUBLE,");
		buffer.append("fee_payed").append(" DOUBLE,");
		buffer.append("need_fee").append(" DOUBLE,");
		buffer.append("comment").append(" INTEGER,");
		buffer.append("comment_desc").append(" INTEGER,");
		buffer.append("order_transfer").append(" INTEGER,");
		buffer.append("city_id").append(" INTEGER,");
		buffer.append("actual_fee").append(" DOUBLE,");
		buffer.append("driver_color").append(" TEXT,");
		// Last column, so it has no trailing comma; a new column needs a comma added here.
		buffer.append("voice_url").append(" TEXT");
		buffer.append(");");
		db.execSQL(buffer.toString());
	}
	
	/***
	 * 新增专车发票表。
	 * @param db
	 */
	private void createSpecialcarInvoiceTable(SQLiteDatabase db){
		StringBuffer buffer = new StringBuffer();
		buffer.append(" CREATE TABLE ").append(TABLE_SPECIALCAR_INVOICE);
		buffer.append(" (");
		buffer.append("_id").append(" INTEGER PRIMARY KEY,");
		// A second row with the same invoice_id fails on insert unless the insert picks a conflict
		// strategy such as replace.
		buffer.append("invoice_id").append(" INTEGER UNIQUE NOT NULL,");
		buffer.append("uid").append(" TEXT NOT NULL,");
		buffer.append("invoice_title").append(" TEXT,");
		buffer.append("invoice_content").append(" TEXT,");
		buffer.append("invoice_amount").append(" DOUBLE,");
		buffer.append("invoice_apply_time").append(" TEXT,");
		buffer.append("addressee_postcode").append(" TEXT,");
		buffer.append("addressee").append(" TEXT,");
		buffer.append("addressee_addr").append(" TEXT,");
		buffer.append("addressee_phone").append(" TEXT,");
		buffer.append("invoice_state").append(" INTEGER");
		buffer.append(" );");
		db.execSQL(buffer.toString());
	}
	
	/**
	 * The upgrade path drops and rebuilds this table through recreateFavoriateAddressTable instead
	 * of altering it, so a new column added here needs no ALTER step. Saved rows do not survive
	 * that step.
	 */
	private void createFavoriateAddressTable(SQLiteDatabase db){
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE ").append(TABLE_FAVORIATE_ADDRESS);
		buffer.append(" (");
		buffer.append("_id").append(" INTEGER PRIMARY KEY,");
		buffer.append("user_id").append(" TEXT NOT NULL,");
		buffer.append("main_addr").append(" TEXT NOT NULL,");
		buffer.append("vice_addr").append(" TEXT,");
		buffer.append("lat").append(" DOUBLE,");
		buffer.append("lng").append(" DOUBLE,");
		buffer.append("weight").append(" INTEGER,");
		buffer.append("last_update_time").append(" INTEGER,");
		buffer.append("addr_type").append(" INTEGER,");
		// user_id, main_addr and city_name are all NOT NULL, so an insert missing any of them is
		// rejected.
		buffer.append("city_name").append(" TEXT NOT NULL");
		buffer.append(" );");
		db.execSQL(buffer.toString());
	}
	
	/**
	 * Also run by upgradeTrafficHubsTable for stored versions 3 to 14.
	 */
	private void createSpecialcarTrafficHubsTable(SQLiteDatabase db){
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE ").append(TABLE_SPECIALCAR_TRAFFIC_HUBS);
		buffer.append(" ( ");
		buffer.append("_id").append(" INTEGER PRIMARY KEY,");
		buffer.append("city_id").append(" INTEGER,");
		buffer.append("city_name").append(" TEXT,");
		buffer.append("city_pinyin").append(" TEXT,");
		buffer.append("traffic_hub_name").append(" TEXT,");
		buffer.append("traffic_hub_pinyin").append(" TEXT,");
		buffer.append("traffic_hub_type").append(" INTEGER,");
		buffer.append("traffic_hub_lat").append(" DOUBLE,");
		buffer.append("traffic_hub_lng").append(" DOUBLE");
		buffer.append(" );");
		db.execSQL(buffer.toString());
	}
	
	/**
	 * Must list every column that the migration steps add to this table, so that a fresh install
	 * and an upgraded one share the same column names. SQLite keywords are case-insensitive, so
	 * the lowercase SQL here means the same as the uppercase used elsewhere.
	 */
	private void createRecordsTable(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("create table ");
		buffer.append(TABLE_RECORDS);
		buffer.append(" (");
		buffer.append("_id").append(" integer primary key,");
		// Rows inserted without a type get 1.
		buffer.append("type").append(" integer default 1,");
		buffer.append("order_id").append(" text,");
		buffer.append("user_id").append(" text,");
		buffer.append("target_uid").append(" text default '' ,");
		buffer.append("name").append(" text default '' ,");
		buffer.append("level").append(" integer,");
		buffer.append("lbr").append(" integer,");
		buffer.append("mobile").append(" integer,");
		buffer.append("car_no").append(" text,");
		buffer.append("from_loc").append(" text,");
		buffer.append("to_loc").append(" text,");
		buffer.append("lat").append(" double,");
		buffer.append("lng").append(" double,");
		buffer.append("car_polling").append(" integer,");
		buffer.append("tip").append(" integer,");
		buffer.append("order_type").append(" integer,");
		buffer.append("evaluate").append(" integer,");
		buffer.append("newmsg_count").append(" integer,");
		buffer.append("created").append(" integer,");
		buffer.append("updated").append(" integer,");
		buffer.append("stime").append(" integer,");
		buffer.append("totalaccept").append(" integer,");
		buffer.append("goodcomment").append(" integer,");
		buffer.append("discuss").append(" text,");
		buffer.append("prominfo").append(" text,");
		buffer.append("hangUp").append(" text,");
		buffer.append("enableCarpool").append(" integer,");
		buffer.append("dest_lat").append(" double,"); // 目的地纬度
		buffer.append("dest_lng").append(" double,"); // 目的地经度
		buffer.append("city").append(" text,"); // 城市
		buffer.append("rel_time").append(" integer,");
		buffer.append("snd_url").append(" text,");
		buffer.append("snd_path").append(" text,");
		buffer.append("pay_price").append(" text,"); // 支付价格
		buffer.append("voucher_price").append(" text,"); //代金券优惠价格
		// Same default as addRecordsOrderDeleteColumns, so rows on fresh and upgraded databases
		// both read 0 when the value was never set.
		buffer.append("order_delete").append(" integer default 0,");
		buffer.append("order_transfer").append(" integer,");
		buffer.append("charge_pay_type").append(" integer,");				//支付类型
		buffer.append("company").append(" text,");						//公司
		buffer.append("country_code").append(" text,");					//国家码
		buffer.append("driver_lat").append(" double,");					//司机纬度
		buffer.append("driver_lng").append(" double,");					//司机经度
		buffer.append("promotion_id").append(" integer,");					//活动ID
		buffer.append("advid").append(" integer,");						//推广Id
		buffer.append("advname").append(" text,");						//推广名称
		buffer.append("showtip").append(" text,");						//提示文字
		buffer.append("cartype").append(" integer,");						//车型
		buffer.append("isfree").append(" integer,");						//是否免费
		buffer.append("alipay_flag").append(" integer,");					//支付宝支付标志
		buffer.append("queryinterval").append(" integer,");				//查询间隔
		buffer.append("sharebtntitle").append(" text,");
		buffer.append("sharewordsina").append(" text,");
		buffer.append("sharewordtl").append(" text,");
		buffer.append("shareiconurl").append(" text,");
		buffer.append("shareurl").append(" text,");
		buffer.append("shareimgurl").append(" text,");
		buffer.append("paysuccessword").append(" text,");
		buffer.append("protitle").append(" text,");
		buffer.append("prourl").append(" text,");
		buffer.append("proimgurl").append(" text,");
		buffer.append("paytext").append(" text,");
		buffer.append("accepted_time").append(" integer,");					//接单时间
		buffer.append("aboard_time").append(" integer,");					//上车时间
		buffer.append("near_by_time").append(" integer,");
		buffer.append("order_expire_duration").append(" integer,");		//订单失效时长
		buffer.append("order_polling_time").append(" integer,");			//订单状态轮询间隔
		buffer.append("reserve_banner_flag").append(" integer,");
		buffer.append("abord_banner_flag").append(" integer,");
		buffer.append("payresult_share_btn_text").append(" text,");
		// Default 0 matches addPaymentSharingColumns, so unset rows read alike on fresh and
		// upgraded databases.
		buffer.append("pay_result_sharing_type").append(" integer default 0,");
		buffer.append("payment_timeline_sharing").append(" text default ''");
		buffer.append(");");
		db.execSQL(buffer.toString());
	}

	/**
	 * Also created inside ensureOrderPayTable, but only on the upgrade from version 3.
	 */
	private void createOrderPayTable(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("create table ");
		buffer.append(TABLE_ORDER_PAY);
		buffer.append(" ( ");
		buffer.append("_id").append(" integer primary key,");
		buffer.append("user_id").append(" text,");
		buffer.append("order_id").append(" text,");
		buffer.append("pay_channel").append(" integer,");
		buffer.append("created").append(" integer");
		buffer.append(");");
		db.execSQL(buffer.toString());
	}

	/**
	 * No upgrade step alters this table, so a column added here reaches only databases built by
	 * onCreate, whether fresh or rebuilt.
	 */
	private void createChatSmsTable(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("create table ");
		buffer.append(TABLE_CHAT_SMS);
		buffer.append(" ( ");
		buffer.append("_id").append(" integer primary key,");
		buffer.append("user_id").append(" text,");
		buffer.append("order_id").append(" text,");
		buffer.append("source").append(" integer,");
		buffer.append("type").append(" integer,");
		buffer.append("content").append(" text,"); // 聊天消息内容
		buffer.append("orig_image").append(" text,");
		buffer.append("voice_len").append(" double,"); // 语音时长
		buffer.append("lat").append(" double,"); // 地理位置纬度
		buffer.append("lng").append(" double,"); // 地理位置经度
		buffer.append("mark_read").append(" integer,");
		buffer.append("status").append(" integer,");
		buffer.append("created").append(" integer");
		buffer.append(");");
		db.execSQL(buffer.toString());
	}

	/**
	 * SQLiteOpenHelper runs this inside one transaction and stores newVersion only if it returns
	 * normally. An exception thrown from any unwrapped step therefore undoes the whole upgrade,
	 * and the old version stays in the file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A stored version above the current one resets every table and skips all column steps.
		if (oldVersion > newVersion) {
			//清空数据库
			dropAllTables(db);
			return ;
		}
		// 按旧版本号依次补齐之后各版本的表结构变更
		if (3 == oldVersion) {
			// Only the version-3 branch creates order_pay; every later branch expects it to exist
			// already.
			ensureOrderPayTable(db);
			addRecordsColumnsBatchOne(db);
			addRecordsColumnsBatchTwo(db);
			addRecordsDestinationColumns(db);
			addRecordsCountryCodeColumn(db);
			addRecordsPromotionIdColumn(db);
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (4 == oldVersion) {
			addRecordsColumnsBatchOne(db);
			addRecordsColumnsBatchTwo(db);
			addRecordsDestinationColumns(db);
			addRecordsCountryCodeColumn(db);
			addRecordsPromotionIdColumn(db);
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (5 == oldVersion) {
			addRecordsColumnsBatchTwo(db);
			addRecordsDestinationColumns(db);
			addRecordsCountryCodeColumn(db);
			addRecordsPromotionIdColumn(db);
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (6 == oldVersion){
			addRecordsDestinationColumns(db);
			addRecordsCountryCodeColumn(db);
			addRecordsPromotionIdColumn(db);
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (7 == oldVersion){
			addRecordsCountryCodeColumn(db);
			addRecordsPromotionIdColumn(db);
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (8 == oldVersion){
			addRecordsPromotionIdColumn(db);
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (9 == oldVersion){
			addRecordsAdvColumns(db);
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (10 == oldVersion){
			addRecordsShareColumns(db);
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (11 == oldVersion){
			addRecordsCompanyColumns(db);
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (12 == oldVersion){
			addRecordsVoucherPriceColumn(db);
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (13 == oldVersion){
			upgradeSpecialcarOrderTable(db);
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (14 == oldVersion){
			upgradeTrafficHubsTable(db);
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if (15 == oldVersion){
			addRecordsOrderDeleteColumns(db);
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if ( 16 == oldVersion ) {
			addOrderTransferColumn(db, oldVersion);
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if ( 17 == oldVersion ) {
			recreateFavoriateAddressTable(db);
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if ( 18== oldVersion ) {
			addPaymentSharingColumns(db);
			addSpecialcarOrderColumns(db, oldVersion);
		} else if ( 19== oldVersion ) {
			// At 19 only driver_color and voice_url are added; the check oldVersion >= 14 passes.
			addSpecialcarOrderColumns(db, oldVersion);
		} else {
			//无法预知的版本号，清空数据库。
			dropAllTables(db);
		}
	}
	
	/**
	 * The base SQLiteOpenHelper throws on a downgrade. Here the database is wiped and rebuilt with
	 * the current schema instead, and data written by the newer schema is lost.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		if(oldVersion > newVersion){
			dropAllTables(db);
		}
	}

	/**
	 * 在事务中创建订单支付表
	 * 
	 * @param db
	 */
	private void ensureOrderPayTable(SQLiteDatabase db) {
		// Opens a nested transaction inside the one that wraps onUpgrade. If creation throws, the
		// exception is printed rather than rethrown, so the steps after it still run.
		db.beginTransaction();

		try {
			createOrderPayTable(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * All three ALTERs share one try. If the first one throws, the other two are skipped, but the
	 * exception is printed and the upgrade continues with the next step.
	 */
	private void addRecordsColumnsBatchOne(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD totalaccept INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD goodcomment INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD prominfo TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same handling as the first batch. Note that hangUp is added here as INTEGER, while
	 * createRecordsTable declares it text.
	 */
	private void addRecordsColumnsBatchTwo(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD discuss TEXT");
			db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD hangUp INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD enableCarpool INTEGER");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Before the new columns are added, deletes rows with an empty car_no, order_type 1, an stime
	 * later than the current epoch milliseconds, a name other than the literal shown, hangUp 1,
	 * and the current session's user id.
	 */
	private void addRecordsDestinationColumns(SQLiteDatabase db) {
		try {
			db.delete(TABLE_RECORDS, "car_no is '' and order_type = ? and stime > ? and name <> ? and hangUp = ? and user_id = ?",
					new String[] { String.valueOf(1),
							String.valueOf(System.currentTimeMillis()),
							"PUSH_EXPIRED",
							String.valueOf(1),
							App.getInstance().getUserSession().getUserId() });
		} catch (Exception e) {
			// Any exception from the delete, including one raised while reading the session user
			// id, is printed. The ALTERs below still run, and those are not guarded.
			e.printStackTrace();
		}
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD dest_lat DOUBLE");
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD dest_lng DOUBLE");
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD city TEXT");
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD rel_time INTEGER");
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD snd_path TEXT");
	}
	
	/**
	 * Unwrapped, like the single-purpose steps after it: if the column already exists, the
	 * SQLException leaves onUpgrade and the whole upgrade rolls back.
	 */
	private void addRecordsCountryCodeColumn(SQLiteDatabase db){
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD country_code TEXT");
	}
	
	private void addRecordsPromotionIdColumn(SQLiteDatabase db){
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD promotion_id INTEGER");
	}
	
	/**
	 * Nine columns in sequence. A failure partway through still discards the earlier ones, because
	 * the whole upgrade shares one transaction.
	 */
	private void addRecordsAdvColumns(SQLiteDatabase db){
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD advid INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD advname TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD showtip TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD cartype INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD isfree INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD alipay_flag INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD queryinterval INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD driver_lat DOUBLE");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD driver_lng DOUBLE");
	}
	
	/**
	 * Besides the share texts and URLs, this step also adds pay_price.
	 */
	private void addRecordsShareColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD sharebtntitle TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD sharewordsina TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD sharewordtl TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD shareiconurl TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD shareurl TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD shareimgurl TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD paysuccessword TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD pay_price TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD protitle TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD proimgurl TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD prourl TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD paytext TEXT");
	}
	
	/**
	 * Adds the company and payment-type columns together with the order timing fields, such as
	 * accepted, aboard, expiry and polling.
	 */
	private void addRecordsCompanyColumns(SQLiteDatabase db){
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD company TEXT");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD charge_pay_type INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD accepted_time INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD aboard_time INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD near_by_time INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD order_expire_duration INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD reserve_banner_flag INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD abord_banner_flag INTEGER");
		
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD order_polling_time INTEGER");
	}
	
	private void addRecordsVoucherPriceColumn(SQLiteDatabase db){
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD voucher_price TEXT");
	}
	
	/**
	 * Adds no columns; the order and invoice tables are created from their current definitions. A
	 * plain CREATE TABLE throws if specialcar_order already exists.
	 */
	private void upgradeSpecialcarOrderTable(SQLiteDatabase db){
		createSpecialcarOrderTable(db);
		createSpecialcarInvoiceTable(db);
	}
	
	private void upgradeTrafficHubsTable(SQLiteDatabase db){
		createSpecialcarTrafficHubsTable(db);
	}
	
	/**
	 * SQLite fills a column added with a default into existing rows, so old rows read order_delete
	 * 0 and snd_url as the same default.
	 */
	private void addRecordsOrderDeleteColumns(SQLiteDatabase db){
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD order_delete INTEGER default 0");
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD snd_url TEXT default '' ");
	}
	
	/**
	 * order_transfer goes on the records table in every case. With oldVersion >= 14 the
	 * specialcar_order table existed before this upgrade, so three columns are added to it by
	 * ALTER. Below 14, the same branch has just created that table with those columns. Example:
	 * with 16, four ALTERs run; with 9, only the records ALTER runs.
	 */
	private void addOrderTransferColumn(SQLiteDatabase db, int oldVersion) {
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD order_transfer INTEGER default 0");
		
		if(oldVersion >= 14){
			db.execSQL("ALTER TABLE " + TABLE_SPECIALCAR_ORDER + " ADD order_transfer INTEGER default 0");
			
			db.execSQL("ALTER TABLE " + TABLE_SPECIALCAR_ORDER + " ADD city_id INTEGER");
			
			db.execSQL("ALTER TABLE " + TABLE_SPECIALCAR_ORDER + " ADD actual_fee DOUBLE");
		}
	}
	
	private void recreateFavoriateAddressTable(SQLiteDatabase db) {
		// IF EXISTS lets this run whether or not the table is present; every saved row is
		// discarded.
		db.execSQL("drop table if exists " + TABLE_FAVORIATE_ADDRESS);
		createFavoriateAddressTable(db);
		// This column belongs to the records table, not the address table, but it is added in this
		// step, so moving the call would change which versions receive it.
		db.execSQL("ALTER TABLE " + TABLE_RECORDS + " ADD payresult_share_btn_text TEXT default '' ");
	}
	
	/**
	 * Existing rows get sharing type 0, and the timeline text gets the column default.
	 */
	private void addPaymentSharingColumns(SQLiteDatabase db) {
		db.execSQL("alter table " + TABLE_RECORDS + " add pay_result_sharing_type integer default 0");
		db.execSQL("alter table " + TABLE_RECORDS + " add payment_timeline_sharing text default ''");
	}
	
	private void addSpecialcarOrderColumns(SQLiteDatabase db, int oldVersion) {
		// Uses the same >= 14 gate as addOrderTransferColumn, because below 14
		// createSpecialcarOrderTable has already included both columns in this run.
		if(oldVersion >= 14) {
			db.execSQL("ALTER TABLE " + TABLE_SPECIALCAR_ORDER + " ADD driver_color TEXT default '' ");
			db.execSQL("ALTER TABLE " + TABLE_SPECIALCAR_ORDER + " ADD voice_url TEXT default '' ");
		}
	}
	
	/**
	 * IF EXISTS keeps a missing table from throwing. The onCreate call at the end rebuilds all
	 * seven tables, empty.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_SMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_PAY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIALCAR_ORDER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIALCAR_INVOICE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORIATE_ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIALCAR_TRAFFIC_HUBS);
		onCreate(db);
	}

}
