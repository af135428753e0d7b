/*
 * Holds per-user login helpers. The constructor builds an order database manager and a user level
 * manager for the given uid, and a waiting-order callback can be attached later.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.biz.setting.UserLevelInfoManager;
import com.mivalio.biz.taxi.managers.OrderDataBaseManager;

public class LoginActionManager {

    private CheckWaitingOrderCallBack checkWaitingOrderCallBack;

    /**
     * Package-private so listeners in this package, such as the order-state check, can reach the
     * order database.
     */
    OrderDataBaseManager orderDataBaseManager;

    private String uid;

    private UserLevelInfoManager userLevelInfoManager;


    public LoginActionManager(String uid) {
        this.uid = uid;
        orderDataBaseManager = new OrderDataBaseManager();
        userLevelInfoManager = new UserLevelInfoManager(this.uid);
    }

    public void setCheckWaitingOrderCallBack(CheckWaitingOrderCallBack checkWaitingOrderCallBack) {
        this.checkWaitingOrderCallBack = checkWaitingOrderCallBack;
    }

    public interface CheckWaitingOrderCallBack {
    }

}
