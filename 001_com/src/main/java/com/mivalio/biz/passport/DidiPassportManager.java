/*
 * Runs the SMS-based passport login steps through the HTTP bridge service and reports each outcome
 * as an event handed to EventManager. requestSmsMt and requestLoginSms are single requests whose
 * success events carry the server's reply. verifySms starts a chain: a successful code check calls
 * requestTicket, and a successful ticket exchange calls kdLogin, so each step runs only after the
 * previous reply had errno 0. The class keeps no fields and fetches the KDHttpManager from
 * BridgeFactory on every call. The four passport steps report non-zero errno, null replies and
 * transport errors as PassportLoginErrEvent, while kdLogin reports through AccountLoginEvent.
 */
package com.mivalio.biz.passport;

import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.AccountLoginEvent;
import com.mivalio.bridge.eventbus.passport.GetLoginSmsEvent;
import com.mivalio.bridge.eventbus.passport.PassportLoginErrEvent;
import com.mivalio.bridge.eventbus.passport.SmsEvent;
import com.mivalio.bridge.eventbus.passport.SmsMtEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.passport.request.DiDiPassportGetTTicketRequest;
import com.mivalio.bridge.http.passport.request.DiDiPassportSmsMtRequest;
import com.mivalio.bridge.http.passport.request.DiDiPassportSmsRequest;
import com.mivalio.bridge.http.passport.request.DidiPassportGetLoginSmsRequest;
import com.mivalio.bridge.http.passport.request.DidiPassportKDLoginRequest;
import com.mivalio.bridge.http.passport.response.DidiPassportGetLoginSmsResponse;
import com.mivalio.bridge.http.passport.response.DidiPassportGetTTicketResponse;
import com.mivalio.bridge.http.passport.response.DidiPassportSmsMtResponse;
import com.mivalio.bridge.http.passport.response.DidiPassportSmsResponse;
import com.mivalio.bridge.http.taxi.response.UserInfoResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;
import com.mivalio.bridge.util.passport.MarketChannelHelper;
import com.mivalio.bridge.util.passport.SUUIDHelper;

/**
 * Holds no state; each call builds its own request and anonymous listener, and results arrive only
 * through the listener callbacks, never as return values.
 */
public class DidiPassportManager {

    /**
     * Sends the SmsMt request for phoneNum together with device and app identity fields; the
     * verify code from a successful reply is passed on in SmsMtEvent.
     */
    public void requestSmsMt(String phoneNum) {

        DiDiPassportSmsMtRequest request = new DiDiPassportSmsMtRequest();
        request.setCell(phoneNum);
        request.setRole(1);
        request.setSmstype(0);
        request.setDatatype(1);
        request.setSuuid(SUUIDHelper.getDiDiSUUID());
        request.setImei(Utils.getImei(App.getApp()));
        request.setAppversion(Version.getVersionName(App.getApp()));
        request.setModel(Utils.getModel());
        request.setChannel(MarketChannelHelper.getChannelID());
        // The version code is sent as its decimal string form.
        request.setVcode(String.valueOf(Version.getVersionCode(App.getApp())));

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.HTTP");

        // Asynchronous: the method returns at once and the listener below is the only place the
        // outcome is reported.
        httpManager.send("", request,
                new KDHttpManager.KDHttpListener<DidiPassportSmsMtResponse>() {

                    @Override
                    public void onResult(DidiPassportSmsMtResponse response) {
                        if (response != null) {
                            int errno = response.getErrno();
                            // errno 0 is success, and the code taken from the reply is the value
                            // that subscribers receive on SmsMtEvent.
                            if (errno == 0) {
                                SmsMtEvent evt = new SmsMtEvent();
                                evt.setVerifyCode(response.getCode());
                                EventManager.getDefault().register(evt);
                            } else {
                                PassportLoginErrEvent err = new PassportLoginErrEvent();
                                err.setErrno(errno);
                                err.setError(response.getError());
                                EventManager.getDefault().register(err);
                            }
                        } else {
                            PassportLoginErrEvent err = new PassportLoginErrEvent();
                            err.setErrno(-200);
                            err.setError(null);
                            EventManager.getDefault().register(err);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        PassportLoginErrEvent err = new PassportLoginErrEvent();
                        err.setErrno(-200);
                        err.setError(null);
                        EventManager.getDefault().register(err);
                    }
                }, DidiPassportSmsMtResponse.class);
    }

    /**
     * Checks the SMS code for phoneNum; on success it raises SmsEvent and goes straight on to
     * requestTicket with the ticket from the reply, so a correct code alone drives the rest of the
     * login.
     */
    public void verifySms(final String sms, final String phoneNum) {
        // 校验短信验证码
        DiDiPassportSmsRequest request = new DiDiPassportSmsRequest();
        request.setCell(phoneNum);
        request.setRole(1);
        request.setCode(sms);
        // No ticket is sent at this step; the ticket is what a successful reply supplies for the
        // next step.
        request.setTicket(null);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request,
                new KDHttpManager.KDHttpListener<DidiPassportSmsResponse>() {

                    @Override
                    public void onResult(DidiPassportSmsResponse response) {
                        if (response != null) {
                            int errno = response.getErrno();
                            if (errno == 0) {
                                // SmsEvent is raised before the ticket exchange starts, so
                                // subscribers see the code accepted even if a later step fails.
                                SmsEvent evt = new SmsEvent();
                                EventManager.getDefault().register(evt);
                                // 自动登录
                                requestTicket(phoneNum, response.getTicket());
                            } else {
                                PassportLoginErrEvent err = new PassportLoginErrEvent();
                                err.setErrno(errno);
                                err.setError(response.getError());
                                EventManager.getDefault().register(err);
                            }
                        } else {
                            PassportLoginErrEvent err = new PassportLoginErrEvent();
                            err.setErrno(-200);
                            err.setError(null);
                            EventManager.getDefault().register(err);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        PassportLoginErrEvent err = new PassportLoginErrEvent();
                        err.setErrno(-200);
                        err.setError(null);
                        EventManager.getDefault().register(err);
                    }
                }, DidiPassportSmsResponse.class);
    }

    /**
     * Second step, reached only from verifySms: exchanges the ticket for a tticket and passes
     * both, with the phone number, to kdLogin.
     */
    private void requestTicket(final String phoneNum, final String ticket) {
        // 根据票据获取 tticket，再登录
        DiDiPassportGetTTicketRequest request = new DiDiPassportGetTTicketRequest();
        request.setTicket(ticket);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request,
                new KDHttpManager.KDHttpListener<DidiPassportGetTTicketResponse>() {

                    @Override
                    public void onResult(DidiPassportGetTTicketResponse response) {
                        if (response != null) {
                            int errno = response.getErrno();
                            if (errno == 0) {
                                // kdLogin needs both the original ticket and the new tticket,
                                // which is why ticket is kept as a final parameter for this
                                // listener.
                                final String tticket = response.getTticket();
                                kdLogin(phoneNum, ticket, tticket);
                            } else {
                                PassportLoginErrEvent err = new PassportLoginErrEvent();
                                err.setErrno(errno);
                                err.setError(response.getError());
                                EventManager.getDefault().register(err);
                            }
                        } else {
                            PassportLoginErrEvent err = new PassportLoginErrEvent();
                            err.setErrno(-200);
                            err.setError(null);
                            EventManager.getDefault().register(err);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        PassportLoginErrEvent err = new PassportLoginErrEvent();
                        err.setErrno(-200);
                        err.setError(null);
                        EventManager.getDefault().register(err);
                    }
                }, DidiPassportGetTTicketResponse.class);
    }

    /**
     * Requests a login SMS for phoneNum; unlike verifySms it continues no chain, and on success
     * the whole reply goes to subscribers inside GetLoginSmsEvent.
     */
    public void requestLoginSms(String phoneNum) {

        DidiPassportGetLoginSmsRequest request = new DidiPassportGetLoginSmsRequest();
        request.setPhone(phoneNum);
        request.setRole(1);
        request.setSource(10010);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.HTTP");

        httpManager.send("", request,
                new KDHttpManager.KDHttpListener<DidiPassportGetLoginSmsResponse>() {

                    @Override
                    public void onResult(DidiPassportGetLoginSmsResponse response) {
                        if (response != null) {
                            int errno = response.getErrno();
                            if (errno == 0) {
                                GetLoginSmsEvent evt = new GetLoginSmsEvent();
                                evt.setResponse(response);
                                EventManager.getDefault().register(evt);
                            } else {
                                PassportLoginErrEvent err = new PassportLoginErrEvent();
                                err.setErrno(errno);
                                err.setError(response.getError());
                                EventManager.getDefault().register(err);
                            }
                        } else {
                            PassportLoginErrEvent err = new PassportLoginErrEvent();
                            err.setErrno(-200);
                            err.setError(null);
                            EventManager.getDefault().register(err);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        PassportLoginErrEvent err = new PassportLoginErrEvent();
                        err.setErrno(-200);
                        err.setError(null);
                        EventManager.getDefault().register(err);
                    }
                }, DidiPassportGetLoginSmsResponse.class);
    }

    /**
     * Final step of the chain, logging in with ticket, tticket and phone number; success is judged
     * by getCode() here rather than getErrno() as in the other steps.
     */
    private void kdLogin(final String phoneNum, final String ticket,
                         final String tticket) {
        DidiPassportKDLoginRequest request = new DidiPassportKDLoginRequest();
        request.setTicket(ticket);
        request.setTticket(tticket);
        request.setMob(phoneNum);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request,
                new KDHttpManager.KDHttpListener<UserInfoResponse>() {
                    @Override
                    public void onResult(UserInfoResponse response) {
                        // Only a non-null reply with code 0 stores the user in the UserSession
                        // bridge service and then calls DriveAccountManager.retryLogin.
                        if (response != null && response.getCode() == 0) {
                            UserSession userSession = (UserSession) BridgeFactory
                                    .get("com.selnoren.taxi.passenger.USER_SESSION");
                            userSession.setUser(response.getUserInfo());
                            DriveAccountManager.getInstance().retryLogin();
                        }
                        // AccountLoginEvent is raised for every reply, successful, failed or null,
                        // so subscribers must inspect the wrapped response themselves.
                        EventManager.getDefault().register(
                                new AccountLoginEvent(response));
                    }

                    @Override
                    public void onError(int errorCode) {
                        EventManager.getDefault().register(
                                new AccountLoginEvent(null)
                                        .setErrorCode(errorCode));
                    }
                }, UserInfoResponse.class);
    }
}
