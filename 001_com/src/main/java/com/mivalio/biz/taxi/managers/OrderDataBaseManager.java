/*
 * Writes driver-acceptance results from the server into the local greenDAO database and reports
 * the outcome through a listener. For a taxi order it fills the stored order's driver fields,
 * stores a driver row and updates the payment row. For a special-car order it copies the driver
 * details into the stored order. A single lazily created instance is registered with the bridge
 * lifecycle keeper, and onDestroy drops it so the next getInstance builds and registers a fresh
 * one. The accept and delete methods first check that the database is open and silently return if
 * it is not.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivalio.biz.managers.SpecialCarWaitForOrderAcceptedManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.log.PLog;

public class OrderDataBaseManager implements BridgeLifeCycleListener {
    private static OrderDataBaseManager instance;

    /**
     * Not synchronized: two threads racing the first call could each build and register an
     * instance.
     */
    public static OrderDataBaseManager getInstance() {
        if (instance == null) {
            instance = new OrderDataBaseManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }


    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onDestroy() {
        // Clearing the field lets the next getInstance call create a new manager and register it
        // again with the lifecycle keeper.
        instance = null;
    }

    /**
     * Looks up the shared SqliteManager that BridgeFactory keeps under the database key and casts
     * it, so every DAO here works on that one session.
     */
    private DaoSession getDaoSession() {
        Object projectBridgeFactory = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        SqliteManager sqliteManager = (SqliteManager) projectBridgeFactory;
        return  sqliteManager.getDaoSession();
    }

    /**
     * A closed or missing database returns before the listener is touched, so the caller gets no
     * callback at all in that case. A null order or empty oid, and an oid with no local row, both
     * report false.
     */
    public void acceptTaxiOrder(OrderInfo orderinfo, WaitForOrderAcceptedManager.OnTaxiWaitForOrderAcceptedListener listener) {
        SQLiteDatabase sqLiteDatabase = getDataBase();
        if(sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return;
        }
        if(orderinfo == null || TextUtils.isEmpty(orderinfo.getOid())){
            if(listener!=null){
                listener.onAcceptedResult(false);
            }
            return;
        }
        TaxiOrder order = getDaoSession().getTaxiOrderDao().load(orderinfo.getOid());
        if(order == null){
            if(listener!=null){
                listener.onAcceptedResult(false);
            }
            return;
        }if(!TextUtils.isEmpty(order.getDriverId())){
            //没有司机抢单再进行插入
            if(listener!=null){
                listener.onAcceptedResult(true);
            }
            return;

        }

        // The order is updated before the driver row is written, so the order can point at a
        // driver id whose row is inserted just after.
        order.setDriverId(orderinfo.getDid());
        order.setDriverRabbedLat(orderinfo.getLat());
        order.setDriverRabbedLng(orderinfo.getLng());
        order.setDisablerecommend(orderinfo.getDisablerecommend());
        getDaoSession().getTaxiOrderDao().update(order);


        TaxiDriver  taxiDriver = new TaxiDriver();
        taxiDriver.setDriverCarNo(orderinfo.getCarno());
        taxiDriver.setDriverCompany(orderinfo.getCompany());
        taxiDriver.setDriverId(orderinfo.getDid());
        taxiDriver.setDriverMobile(orderinfo.getMob());
        taxiDriver.setDriverName(orderinfo.getName());
        taxiDriver.setDriverMobRegionCode(orderinfo.getCountrycode());
        taxiDriver.setDriverLevel(orderinfo.getStar());
        // insertOrReplace returns the row id. It is kept to decide the result reported at the end,
        // so a positive id such as 7 reports true.
        long dhandler = getDaoSession().getTaxiDriverDao().insertOrReplace(taxiDriver);

        // Loads the existing payment row by order id and writes it back with insertOrReplace. The
        // row is expected to exist already, because its fields are set directly on the loaded
        // object.
        TaxiOrderPayment orderPayment = getDaoSession().getTaxiOrderPaymentDao().load(orderinfo.getOid());
        orderPayment.setOrderId(orderinfo.getOid());
        orderPayment.setPayChannel(orderinfo.getDpchannel());
        //disablepay和PayEnable两个字段的定义完全反了
        orderPayment.setPayEnable((orderinfo.getDisablepay()!= null && orderinfo.getDisablepay()!=0)?0:1);//与服务器定义反了
        getDaoSession().getTaxiOrderPaymentDao().insertOrReplace(orderPayment);
        PLog.logDebug("morning", "performOrderAccepted is ===" + orderinfo.getDid());


        if(listener != null){
            if(dhandler > 0){
                listener.onAcceptedResult(true);
            } else {
                listener.onAcceptedResult(false);
            }
        }
    }


    /**
     * Uses the same guards as the taxi path, but the listener is onWaitResult, and no separate
     * driver or payment rows are written. All driver details live on the special-car order itself.
     */
    public void acceptSpecialCarOrder(ClientOrderInfo orderinfo, SpecialCarWaitForOrderAcceptedManager.OnSpCarWaitForOrderAcceptedListener listener) {
        SQLiteDatabase sqLiteDatabase = getDataBase();
        if(sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return;
        }
        if(orderinfo == null || TextUtils.isEmpty(orderinfo.getOid())){
            if(listener!=null){
                listener.onWaitResult(false);
            }
            return;
        }

        SpecialCarOrder order = getDaoSession().getSpecialCarOrderDao().load(orderinfo.getOid());
        if(order == null){
            PLog.logError("morning", "数据库查出来的ORDER为空");
            if(listener!=null){
                listener.onWaitResult(false);
            }
            return;
        }
        // A non-empty driver name is what marks the order as already taken, so the first accepted
        // driver's details are never overwritten.
        if(!TextUtils.isEmpty(order.getDriverName())){
            //没有司机抢单再进行插入
            PLog.logDebug("morning", "插入数据库的时候有人抢单了");
            if(listener!=null){
                listener.onWaitResult(true);
            }
            return;
        }
        order.setAvatarUrl(orderinfo.getDphoto());
        order.setCarNo(orderinfo.getCno());
        order.setDriveLevel(orderinfo.getDstard());
        PLog.logDebug("morning", "orderinfo.getDstard() is ===" + orderinfo.getDstard());
        order.setDriverColor(orderinfo.getCar_color());
        order.setDriveInterval(orderinfo.getInterval());
        order.setDriverMob(orderinfo.getDmob());
        order.setDriverMobMcc(orderinfo.getDmob_code());
        order.setDriverName(orderinfo.getDname());
        order.setOrderState(4);
        order.setCarDesc(orderinfo.getCdesc());
        getDaoSession().getSpecialCarOrderDao().update(order);

        PLog.logDebug("morning", "performOrderAccepted is ===" + orderinfo.getDname());
        if (listener != null) {
            listener.onWaitResult(true);
        }
    }

    public void deleteTaxiOrder(String oid){
        SQLiteDatabase sqLiteDatabase = getDataBase();
        if(sqLiteDatabase == null || !sqLiteDatabase.isOpen())
            return;

        getDaoSession().getTaxiOrderDao().deleteByKey(oid);
    }

    public void deleteSpecialCarOrder(String oid){
        SQLiteDatabase sqLiteDatabase = getDataBase();
        if(sqLiteDatabase == null || !sqLiteDatabase.isOpen())
            return;

        getDaoSession().getSpecialCarOrderDao().deleteByKey(oid);
    }

    /**
     * Unlike the other writers, this does not check that the database is open. An unknown order id
     * is simply ignored.
     */
    public void markRecommendDisabled(String orderId) {
        TaxiOrder taxiOrder = getDaoSession().getTaxiOrderDao().load(orderId);
        if(taxiOrder != null) {
            taxiOrder.setDisablerecommend(1);
            getDaoSession().getTaxiOrderDao().update(taxiOrder);
        }
    }

    /**
     * Returns null when there is no DAO session. The accept and delete methods treat that the same
     * as a closed database.
     */
    private SQLiteDatabase getDataBase() {
        if(getDaoSession() == null){
            return null;
        }
        return getDaoSession().getDatabase();
    }

}
