package com.selnoren.taxi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.util.ToastUtil;

/**
 * 旧版的账户状态: 当前登录用户(UserSession), 前台是否有界面, 是否正在下载新版安装包.
 */
public class AccountManager {

    /** 应答广播的 action */
    public static final String ACTION_RESPONSE = "com.selnoren.taxi.ACTION_RESPONSE";

    public static boolean fileLogEnabled = false;
    /** 调试: 定位结果加随机抖动 */
    public static boolean debugJitter = false;

    private static AccountManager instance;

    private boolean active;
    private boolean downloading;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** 本应用的标识(包名); 广播的 "AppCode" 是它的 hashCode */
    public static String getAppCode() {
        return App.getInstance().getPackageName();
    }

    public static String getAppKey() {
        return getAppCode();
    }

    public UserSession getCurrentUser() {
        return App.getInstance().getUserSession();
    }

    public Account getAccount() {
        return new Account(getCurrentUser());
    }

    public void onActivityResume(Activity activity) {
        active = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDownloadingApk() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /** 登录账户: 账户 id 即用户 id */
    public static class Account {
        private final UserSession session;

        Account(UserSession session) {
            this.session = session;
        }

        public String getAccountId() {
            return session.getUserId();
        }

        public String getPassword() {
            return session.getPassword();
        }
    }

    /**
     * Acts only on broadcasts whose "AppCode" extra equals the hash of the current app code and whose
     * action is the response action: the "Response" text is shown as a toast. A missing extra reads as 0.
     */
    static class ResponseToastReceiver extends BroadcastReceiver {
        final AccountManager accountManager;

        ResponseToastReceiver(AccountManager accountManager) {
            this.accountManager = accountManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("AppCode", 0) == AccountManager.getAppCode().hashCode() && intent.getAction().equals(AccountManager.ACTION_RESPONSE)) {
                String response = intent.getStringExtra("Response");
                ToastUtil.show(context, response);
            }
        }
    }
}
