/*
 * Hands out DAOs. The four that need no Context are created lazily once and then shared, while
 * those that take a Context are built new on every call. The getters are static synchronized, so
 * two threads racing on first use still get a single instance. The trailing aliases forward to
 * these getters, so they return the same shared RecordDAO or a fresh PaymentDAO.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.Context;

import com.selnoren.taxi.passenger.db.specialcar.dao.AccountFavoriateAddressDAO;
import com.selnoren.taxi.passenger.db.specialcar.dao.SpecialCarCityTrafficHubsAdapter;
import com.selnoren.taxi.passenger.db.specialcar.dao.SpecialCarOrderDAO;

public class DAOFactory {
    private static RecordDAO recordDao = null;

    private static ChatSmsDAO chatSmsDao = null;

    private static OrderPayDAO orderPayDao = null;

    private static NoticesDAO noticesDao = null;

    public synchronized static RecordDAO getRecordDao() {
        if (recordDao == null) {
            recordDao = new RecordDAO();
        }
        return recordDao;
    }

    public synchronized static ChatSmsDAO getChatSmsDao() {
        if (chatSmsDao == null) {
            chatSmsDao = new ChatSmsDAO();
        }
        return chatSmsDao;
    }

    public synchronized static OrderPayDAO getOrderPayDao() {
        if (orderPayDao == null) {
            orderPayDao = new OrderPayDAO();
        }
        return orderPayDao;
    }

    public synchronized static NoticesDAO getNoticesDao() {
        if (noticesDao == null) {
            noticesDao = new NoticesDAO();
        }
        return noticesDao;
    }

    /**
     * Returns a new PaymentDAO each time, and that object keeps the resolver of the context passed
     * here.
     */
    public synchronized static PaymentDAO createPaymentDao(Context context) {
        return new PaymentDAO(context);
    }

    /**
     * Like the payment DAO, the special-car, traffic-hub and favorite-address DAOs are not cached;
     * each call constructs a new object.
     */
    public synchronized static SpecialCarOrderDAO createSpecialCarOrderDao(Context context) {
        return new SpecialCarOrderDAO(context);
    }

    /** The same as createSpecialCarOrderDao, under the name some older screens use. */
    public static SpecialCarOrderDAO getSpecialCarOrderDAO(Context context) {
        return createSpecialCarOrderDao(context);
    }

    public synchronized static SpecialCarCityTrafficHubsAdapter createSpecialCarCityTrafficHubsAdapter(Context context) {
        return new SpecialCarCityTrafficHubsAdapter(context);
    }

    public synchronized static AccountFavoriateAddressDAO createAccountFavoriateAddressDao(Context context) {
        return new AccountFavoriateAddressDAO(context);
    }

    // ---- 旧版界面用的名字 ----

    /** 出租车订单记录 */
    public static RecordDAO getOrderDAO() {
        return getRecordDao();
    }

    /**
     * getOrderDAO, getDefault and getInstance all return the same lazily created RecordDAO as
     * getRecordDao.
     */
    public static RecordDAO getDefault() {
        return getRecordDao();
    }

    public static RecordDAO getInstance() {
        return getRecordDao();
    }

    /** 订单的支付记录 */
    public static PaymentDAO from(Context context) {
        return createPaymentDao(context);
    }
}
