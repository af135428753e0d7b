/*
 * Keeps the signed-in user. A UserInfo is cached in memory and mirrored to the default preference
 * store, and the account mobile is kept in the taxi preference store. getUser loads lazily from
 * preferences, and setUser writes both stores, both under one lock; onInit calls getUser so the
 * cache is filled at startup. logout clears several preference stores but keeps a few special-car
 * settings. It stops order polling, the TCP service and location transactions, drops the cached
 * user and posts a logout event carrying the previous pid. Collaborators, and this session itself,
 * are fetched from BridgeFactory by string key.
 */
package com.mivalio.bridge.user;

import android.content.Context;

import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.biz.drive.managers.DriveInsteadManager;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.riskmanagement.TCPLocationTransactionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.AccountLogoutEvent;
import com.mivalio.bridge.http.specialcar.response.OrderRelatedEntranceConfigResp;
import com.mivalio.bridge.tcp.CoreServiceManager;

public class UserSession implements BridgeLifeCycleListener {

    /**
     * Null means not yet loaded or logged out. getUser and setUser access it under lock; isLogin
     * reads it directly, so isLogin reports false until getUser has loaded a stored value.
     */
    private UserInfo user = null;
    private Object lock = new Object();

    // get mobile
    public String getMob() {
        // Reads the taxi store, not the cached UserInfo. logout does not clear the taxi store, so
        // this still returns the last account's mobile after logout.
        return getPreferenceManager().getKDPreferenceTaxi().getAccount();
    }

    public UserInfo getUser() {
        synchronized (lock) {
            // If preferences hold no user, user stays null and every later call reads preferences
            // again until a user is found.
            if (user == null) {
                user = getPreferenceManager().getKDPreferenceDefault().getUserInfo();
            }
            return user;
        }
    }

    public void setUser(UserInfo user) {
        synchronized (lock) {
            this.user = user;
            // Persists the user and copies its passenger mobile into the taxi store. Passing null
            // clears the stored user but leaves the taxi account in place.
            if (this.user != null) {
                getPreferenceManager().getKDPreferenceDefault().setUserInfo(user);
                getPreferenceManager().getKDPreferenceTaxi().setAccount(user.getPassengerInfo().getMob());
            } else {
                getPreferenceManager().getKDPreferenceDefault().setUserInfo(null);
            }
        }
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * 退出用户登陆
     */
    public void logout() {

        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // 清理preference

        // 重置user
        preferenceManager.getKDPreferenceDefault().clear();
        preferenceManager.getKDPreferenceNew().clear();
        preferenceManager.getKDPreferenceDrive().clear();

        // The special-car store is not simply cleared: its entrance configs and enable flags are
        // carried across logout by restoreSpecialCarPreferences.
        KDPreferenceSpecialCar kdpsc = preferenceManager.getKDPereferenceSpecialCar();
        restoreSpecialCarPreferences(kdpsc);

        // 退出时停止订单状态轮询
        OrderStateManager.getInstance().stopPollingOrderState();

        // 清除代驾订单
        DriveInsteadManager.getInstance().clearInstance();

        // 关闭tcp
        CoreServiceManager csm = (CoreServiceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.CORE_SERVICE");
        // The TCP service is looked up fresh from BridgeFactory, then stopped and unbound before
        // the cached user is dropped.
        csm.stopAndUnbind();

        TCPLocationTransactionManager.getInstence().stop();

        // pid is captured before user is nulled so the event can carry it as reason; if no user
        // was cached, reason stays null.
        String pidReason = null;

        if (user != null) {
            pidReason = user.getPid();
            user = null;
        }

        AccountLogoutEvent e = new AccountLogoutEvent();
        e.reason = pidReason;
        EventManager.getDefault().register(e);

        DriveAccountManager.getInstance().clearInstance();
    }

    /**
     * 恢复预约相关配置
     */
    private void restoreSpecialCarPreferences(KDPreferenceSpecialCar kdpsc) {
        // Values are read first, then the store is cleared, then they are written back; reading
        // after clear would lose them.
        OrderRelatedEntranceConfigResp timelyOrderConfig = kdpsc.getTimelyOrderConfig();
        OrderRelatedEntranceConfigResp bookOrderConfig = kdpsc.getBookOrderConfig();
        boolean isSpecialcarEnable = kdpsc.isSpecialcarEnable();
        boolean isFastCarEnable = kdpsc.isFastCarEnable();
        boolean isFastCarTipEnable = kdpsc.isSpecialcarEnable();
        kdpsc.clear();
        kdpsc.setTimelyOrderConfig(timelyOrderConfig);
        kdpsc.setBookOrderConfig(bookOrderConfig);
        kdpsc.setSpecialcarEnable(isSpecialcarEnable);
        kdpsc.setFastCarEnable(isFastCarEnable);
// 初始化为上次看的是否开启了专车的状态
        kdpsc.setFastCarTipEnable(isFastCarTipEnable);
    }

    private KDPreferenceManager getPreferenceManager() {
        return (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
    }


    @Override
    public void onInit(Context app) {
        // 确保最新读一次
        getUser();

    }


    @Override
    public void onDestroy() {
        // Drops only the in-memory copy; stored preferences remain, so the next getUser reloads
        // the same user.
        user = null;
    }

    /**
     * 是否是香港乘客
     *
     * @return true：是；false：否
     */
    public boolean isHongkongPassenger() {
        // Reads the session registered in BridgeFactory rather than this instance. For example, a
        // country code of "852" gives true and "86" gives false. A logged-out session gives false
        // without calling getUser, because && stops at isLogin.
        UserSession bizContext = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        return bizContext.isLogin() && "852".equals(bizContext.getUser().getPassengerInfo().getCountryCode());
    }
}
