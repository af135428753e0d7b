/*
 * Runs the passenger account flows: SMS verification code, login, mobile change and profile save.
 * Each flow is one request sent through the bridge HTTP manager under the shared requestTag, and
 * its result is reported as an event-bus event. setRequestTag should come before the request
 * methods, because cancelRequests broadcasts only the tag current at that moment; requests sent
 * before any tag is set carry null. A successful login stores the response in userInfo, sets the
 * session user and calls DriveAccountManager's retryLogin. A confirmed mobile change updates the
 * session user's mobile. The single instance is created on the first getInstance call.
 */
package com.mivalio.biz.taxi.account;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.AccountLoginEvent;
import com.mivalio.bridge.eventbus.account.AccountModificationEvent;
import com.mivalio.bridge.eventbus.account.SetProfileEvent;
import com.mivalio.bridge.eventbus.account.VerificationEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.account.request.AccountLoginRequest;
import com.mivalio.bridge.http.account.request.AccountModifyMobileRequest;
import com.mivalio.bridge.http.account.request.AccountSetProfileRequest;
import com.mivalio.bridge.http.account.request.AccountVerificationRequest;
import com.mivalio.bridge.http.account.response.AccountModificationInfoResponse;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.response.UserInfoResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;

/**
 * 登录，短信等业务处理.
 */
public final class AccountLoginManager implements IBusinessManagerLifyCycle {
    private static final String logTag = AccountLoginManager.class.getSimpleName();
    /**
     * Attached to every request this class sends; it stays null until setRequestTag is called.
     */
    private String requestTag;

    private static AccountLoginManager instance;

    /**
     * Last successful login response; only the code-0 login branch writes it.
     */
    private UserInfoResponse userInfo;

    public static AccountLoginManager getInstance() {
        if (instance == null) {
            instance = new AccountLoginManager();
        }
        return instance;
    }

    /**
     * Does nothing; the context is ignored.
     */
    public void onCreate(Context context) {

    }

    /**
     * The context is unused; the new tag replaces the old one and applies only to requests sent
     * afterwards.
     */
    public void setRequestTag(Context context, String tag) {
        this.requestTag = tag;
    }

    public void cancelRequests(Context context) {
        // Builds the cancel event from the tag current at call time, so requests sent under an
        // earlier tag are not named by it.
        EventManager.getDefault().register(new HttpCancelEvent(requestTag));
    }

    /**
     * 查询验证码
     */
    public void queryVerificationCode(final String mcc, final String mobile, final int verificationType) {
        // Inputs are logged before they are checked, so rejected calls still appear in the log.
        PLog.logInfo(logTag, "queryVerificationCode(" + mcc + "," + mobile + "," + verificationType +
                ")!");
        // Empty input returns without any request or VerificationEvent, so listeners get nothing
        // back.
        if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mobile)) {
            return;
        }
        AccountVerificationRequest request = new AccountVerificationRequest();
        // 区号#手机号
        String number = String.format("%s#%s", mcc, mobile);
        request.setMobileWithMCC(number);
        request.setTransactionType(1);
        request.setVerificationType(verificationType);

        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(requestTag, request, new KDHttpManager.KDHttpListener<ResponseBean>() {

            @Override
            public void onResult(ResponseBean response) {
                PLog.logInfo(logTag, "VerificationRequest success!");
                // Posts the response with its verification type whatever its code, so listeners
                // must check the code themselves.
                EventManager.getDefault().register(new VerificationEvent(response, verificationType));
            }

            @Override
            public void onError(int code) {
                PLog.logDebug(logTag, "errorCode is:" + code);
                // On error the event has a null response and neither the verification type nor the
                // error code.
                EventManager.getDefault().register(new VerificationEvent(null));
            }
        }, ResponseBean.class);
    }

    /**
     * 登录：发送短信之后，填入验证码，提交登录
     */
    public void login(final String mcc, final String mobile, final String verificationCode) {
        // Any empty field ends the call silently, with no AccountLoginEvent.
        if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(verificationCode)) {
            return;
        }
        AccountLoginRequest request = new AccountLoginRequest();
        // 区号#手机号
        request.setMobileWithRegonCode(String.format("%s#%s", mcc, mobile));
        request.setVerificationCode(verificationCode);

        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(requestTag, request, new KDHttpManager.KDHttpListener<UserInfoResponse>() {

            @Override
            public void onResult(UserInfoResponse response) {
                // Only code 0 changes state: the response is stored, the session user is set, and
                // the drive login is retried, in that order.
                if (response.getCode() == 0) {
                    userInfo = response;
                    UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                    userSession.setUser(userInfo.getUserInfo());
                    PLog.logDebug(logTag, "UserInfoResponse:" + response);
                    DriveAccountManager.getInstance().retryLogin();
                } else {
                    PLog.logInfo(logTag, "response code:" + response.getCode());
                }
                // Posted for both success and non-zero codes, after any session update.
                EventManager.getDefault().register(new AccountLoginEvent(response));
            }

            @Override
            public void onError(int code) {
                // Errors post a null response with the error code attached.
                EventManager.getDefault().register(new AccountLoginEvent(null).setErrorCode(code));
            }
        }, UserInfoResponse.class);
    }

    /**
     * 修改手机号
     */
    public void modifyMobile(final String mcc, final String mobile, final String dynamicCode) {
        // Any empty field ends the call silently, with no AccountModificationEvent.
        if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(dynamicCode)) {
            return;
        }
        AccountModifyMobileRequest request = new AccountModifyMobileRequest();
        // 区号#手机号
        request.setMobileWithMCC(String.format("%s#%s", mcc, mobile));
        request.setDynamicCode(dynamicCode);

        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(this.requestTag, request,
                new KDHttpManager.KDHttpListener<AccountModificationInfoResponse>() {

                    @Override
                    public void onResult(AccountModificationInfoResponse response) {
                        // The session mobile is changed only when the server echoes the number
                        // back. For mcc +86 and mobile 123, the request carries +86#123, while the
                        // reply's mob must equal 86#123 because the plus sign is stripped before
                        // comparing.
                        if (response.getCode() == 0 && response.getResult() != null
                                && String.format("%s#%s", mcc.replace("+", ""), mobile)
                                .equals(response.getResult().getMob())) {
                            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                            // Only the bare mobile is stored on the session user; the mcc is not
                            // kept.
                            userSession.getUser().getPassengerInfo().setMob(mobile);
                        }
                        // The event is posted whether or not the echoed number matched.
                        EventManager.getDefault()
                                .register(new AccountModificationEvent().setResp(response));
                    }

                    @Override
                    public void onError(int code) {
                        // Errors are only logged; no AccountModificationEvent is posted, unlike
                        // the other flows.
                        PLog.logDebug(logTag, "errorCode is:" + code);
                    }
                }, AccountModificationInfoResponse.class);
    }

    /**
     * 修改，保存个人信息
     */
    public void setProfile(final String pid, final String name, final String reccode) {
        // No checks on input: null or empty values go into the request as given.
        AccountSetProfileRequest request = new AccountSetProfileRequest();
        request.setPid(pid);
        request.setName(name);
        request.setReccode(reccode);
        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(this.requestTag, request, new KDHttpManager.KDHttpListener<ResponseBean>() {

            @Override
            public void onResult(ResponseBean response) {
                EventManager.getDefault().register(new SetProfileEvent().setBean(response));
            }

            @Override
            public void onError(int code) {
                EventManager.getDefault().register(new SetProfileEvent().setErrorCode(code));
            }
        }, ResponseBean.class);
    }

}
