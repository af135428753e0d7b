/*
 * Builds the passenger app's calls to its server. Most methods create a TaxiParameters tagged with
 * a numeric command, put named fields on it, and hand it to the inherited submit or request
 * together with a Handler for the reply. Calls made for a signed-in user mostly go to
 * URL.getJsPUrl() with getSessionKey(). Device, login and lookup calls mostly go to
 * URL.getJsApiUrl(), either through submit with a null key or through request. Shared context is
 * read at call time from the App singleton (session and user info), from Build and Version, and
 * from Utils, which fills device and common fields. A voice order instead uploads a sound file on
 * a worker thread that posts to the Handler itself, and several later methods only forward to
 * earlier ones, sometimes with their arguments reordered.
 */
package com.selnoren.taxi.passenger.http;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.domain.POIStatisticsBean;
import com.selnoren.taxi.passenger.statistics.POIStatisticsManager;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.view.ad.AdFeedbackInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CoordinateUrlMessageTask;

/**
 * One object serves every caller. The methods below keep no state of their own between calls, so
 * requests can be built in any order.
 */
public class HttpRequest extends BaseHttpRequest {

    /**
     * Assigned only by getInstance, on its first call, and then kept. Nothing else in the class
     * writes it.
     */
    private static HttpRequest instance;

    /**
     * The first call creates the instance. Every later call returns that same object, so all
     * screens share one request builder.
     */
    public static HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    /**
     * The session is read again on every call. The key therefore reflects the session at the
     * moment a request is built, not when this object was created. It is the key argument that
     * every keyed submit below receives.
     */
    public String getSessionKey() {
        return App.getInstance().getUserSession().getAuthParams();
    }

    /**
     * City lookup sent without a session key. It carries only pid, city and the basic fields that
     * Utils.fillBasicParams adds.
     */
    public void requestCityInfo(String pid, String city, Handler handler) {
        TaxiParameters params = new TaxiParameters(50110);
        params.putParam("pid", pid);
        params.putParam("city", city);

        Utils.fillBasicParams(params);

        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * Returns the channel id as text, which most device and login calls send as cmid.
     * registerDevice and bindAliAccount put their own cmid value instead.
     */
    protected String getCmid() {
        StringBuilder sb = new StringBuilder();
        sb.append(Version.getChannelId());
        return sb.toString();
    }

    /**
     * Phone-and-code sign-up under command 10022, sent through request with no session key
     * argument. Device fields come from Build and the IMEI/IMSI fields from Utils.fillImeiImsi.
     * aliuid is added only when it is non-empty, so a null or empty value sends no aliuid key at
     * all. login forwards here unchanged.
     */
    public void register(String mobile, String verify, String cliver, String bver, String uuid, String aliuid, int ai, String ad, long ts, Handler handler) {
        TaxiParameters params = new TaxiParameters(10022);
        params.putParam("mob", mobile);
        params.putParam("verify", verify);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        params.putParam("source", "kuaidadi");
        params.putParam("ai", ai);
        params.putParam("ad", ad);
        params.putParam("ts", ts);
        Utils.fillImeiImsi(params);
        if (!TextUtils.isEmpty(aliuid)) {
            params.putParam("aliuid", aliuid);
        }
        Utils.fillBasicParams(params);
        Utils.fillCommonParams(params);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * pid carries the city code and is left out when that code is null or empty. lat and lng are
     * always put, and the call goes out with no session key.
     */
    public void requestNearbyCars(String cityCode, double lat, double lng, Handler handler) {
        TaxiParameters params = new TaxiParameters(50302);
        if (!TextUtils.isEmpty(cityCode)) {
            params.putParam("pid", cityCode);
        }
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * Here pid is the signed-in user's id, not a city code, and it is omitted when the session
     * holds no id. The order id and the position are always sent, on the keyed URL.
     */
    public void reportOrderLocation(String orderId, double lat, double lng, Handler handler) {
        TaxiParameters params = new TaxiParameters(50303);
        String userId = App.getInstance().getUserSession().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.putParam("pid", userId);
        }
        params.putParam("oid", orderId);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    public void submitPrice(String pid, String oid, int price, Handler handler) {
        TaxiParameters params = new TaxiParameters(50330);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("price", price);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * succ carries the caller's result code unchanged. pid is the session user id, read at call
     * time with no emptiness check.
     */
    public void reportDispatchResult(String orderId, String driverId, int code, Handler handler) {
        TaxiParameters params = new TaxiParameters(50304);
        params.putParam("pid", App.getInstance().getUserSession().getUserId());
        params.putParam("oid", orderId);
        params.putParam("did", driverId);
        params.putParam("succ", code);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    public void uploadLocation(double lat, double lng, Handler handler) {
        TaxiParameters params = new TaxiParameters(50306);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * The cityCode value goes out under the key pid, alongside the session key.
     */
    public void requestOrderStatus(String cityCode, Handler handler) {
        TaxiParameters params = new TaxiParameters(50307);
        params.putParam("pid", cityCode);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Device refresh under command 20001 with the session key. The uuid argument becomes pid,
     * while the uuid field is recomputed from Utils.getDeviceUuid, so the two values can differ.
     */
    public void updateDeviceInfo(String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(20001);
        params.putParam("pid", uuid);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        // 设备唯一UUID
        params.putParam("uuid", Utils.getDeviceUuid(App.getInstance()));
        params.putParam("cmid", getCmid());
        Utils.fillBasicParams(params);
        Utils.fillImeiImsi(params);
        Utils.fillCommonParams(params);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * The old password is optional. When it is null or empty the pwd key is left out and only pid
     * and npwd go; for example, ("u", "", "x") sends pid u and npwd x.
     */
    public void changePassword(String uid, String oldpwd, String newpwd, Handler handler) {
        TaxiParameters params = new TaxiParameters(20003);
        params.putParam("pid", uid);
        if (!TextUtils.isEmpty(oldpwd)) {
            params.putParam("pwd", oldpwd);
        }
        params.putParam("npwd", newpwd);

        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Places an order under a command chosen by the caller. fdistrict, tdistrict, fromdetail and
     * todetail are sent only when non-empty. Destination and current coordinates are sent only
     * when both of their values exceed 1, after scaling. With no soundPath the order goes through
     * the keyed submit. Otherwise type 2 and length 10 are added and the fields travel as a Bundle
     * to publishSndOrder, which uploads the sound file on its own thread.
     */
    public void createOrder(int command, String uid, String from, String to, double flat, double flng, int price, int carpool, long stime,
            double tlat, double tlng, String soundPath, int ecp, String city, double curlat, double curlng, String fromdetail, String todetail,
            long last_ts, int last_code, int ai, String ad, long ts, String fdistrict, String tdistrict, Handler handler) {
        // The command comes from the caller, so one builder serves every order command that shares
        // this field layout.
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("last_ts", last_ts);
        params.putParam("last_code", last_code);
        params.putParam("pid", uid);
        params.putParam("from", from);
        params.putParam("flat", flat);
        params.putParam("flng", flng);
        params.putParam("to", to);
        params.putParam("price", price);
        params.putParam("carpool", carpool);
        params.putParam("ecp", ecp);
        params.putParam("source", "3");
        params.putParam("stime", stime);
        params.putParam("city", city);

        if (!TextUtils.isEmpty(fdistrict)) {
            params.putParam("fdistrict", fdistrict);
        }
        if (!TextUtils.isEmpty(tdistrict)) {
            params.putParam("tdistrict", tdistrict);
        }
        if (!TextUtils.isEmpty(fromdetail)) {
            params.putParam("fromdetail", fromdetail);
        }
        if (!TextUtils.isEmpty(todetail)) {
            params.putParam("todetail", todetail);
        }
        // coordinates given in micro-degrees are scaled down to degrees
        if (tlat > 1 && tlng > 1) {
            // Only values whose integer part after dividing by one million is above zero get
            // scaled. For example, tlng 116397128 gives (int)116.397128 = 116, so it becomes
            // 116.397128, while 116.397 gives (int)0.000116 = 0 and is kept. Each axis is checked
            // on its own.
            if ((int) (tlng / 1E06) > 0) {
                tlng = tlng / 1000000;
            }
            if ((int) (tlat / 1E06) > 0) {
                tlat = tlat / 1000000;
            }
            // tlat and tlng are put only inside this branch. A destination with either value at 1
            // or below, zero and negative values included, therefore sends neither key.
            params.putParam("tlat", tlat);
            params.putParam("tlng", tlng);
        }

        // Same scaling for the current position. For example, curlat 39908000 becomes 39.908,
        // while curlat 39.908 is kept as it is.
        if (curlat > 1 && curlng > 1) {
            if ((int) (curlat / 1E06) > 0) {
                curlat = curlat / 1000000;
            }
            if ((int) (curlng / 1E06) > 0) {
                curlng = curlng / 1000000;
            }
            params.putParam("curlng", curlng);
            params.putParam("curlat", curlat);
        }
        params.putParam("ai", ai);
        params.putParam("ad", ad);
        params.putParam("ts", ts);
        // Common fields are added before the branch, so both the submit path and the uploaded
        // Bundle carry them.
        Utils.fillCommonParams(params);
        // A null or empty soundPath means a plain order. Any other value is used as a path to a
        // file that the worker thread reads.
        if (TextUtils.isEmpty(soundPath)) {
            submit(URL.getJsPUrl(), params, getSessionKey(), handler);
        } else {
            // type and length are set only for a voice order, and they become part of the Bundle
            // uploaded beside the file.
            params.putParam("type", 2);
            params.putParam("length", 10);
            // On this path no session key argument is passed, unlike the submit call above. The
            // fields are handed over as a Bundle and the command separately.
            publishSndOrder(command, params.toBundle(), soundPath, handler);
        }

    }

    /**
     * Cancels an order under command 30002. The first argument goes out as pid and the order id as
     * oid.
     */
    public void cancelOrder(String cityCode, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(30002);
        params.putParam("pid", cityCode);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Profile update under 20002. name and reccode are put as given, with no emptiness check.
     */
    public void updateProfile(String uid, String name, String reccode, Handler handler) {
        TaxiParameters params = new TaxiParameters(20002);
        params.putParam("pid", uid);
        params.putParam("name", name);
        params.putParam("reccode", reccode);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Binds a mobile number to the user id under 30012, on the keyed URL.
     */
    public void bindMobile(String uid, String mob, Handler handler) {
        TaxiParameters params = new TaxiParameters(30012);
        params.putParam("pid", uid);
        params.putParam("mob", mob);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Command 30014 with pid and oid. notifyPassengerOffboard uses the same command and also adds
     * did.
     */
    public void confirmOrder(String pid, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(30014);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * The command comes from the caller. desc is put as given, with no emptiness check, unlike the
     * optional fields elsewhere in this class.
     */
    public void submitEvaluation(int command, String did, String pid, String oid, int eval, Handler handler, String desc) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("did", did);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("eval", eval);
        params.putParam("desc", desc);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    public void reportDriverIssue(String pid, String did, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(30010);
        params.putParam("did", did);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Fire-and-forget track point. The method takes no Handler and passes null to submit.
     */
    public void uploadTrackPoint(String pid, String oid, String did, double lat, double lng, long timestamp, int type) {
        TaxiParameters params = new TaxiParameters(50005);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("did", did);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        params.putParam("timestamp", timestamp);
        params.putParam("type", type);
        submit(URL.getJsPUrl(), params, getSessionKey(), null);
    }

    /**
     * money is sent as the caller's string. pchannel is fixed at 1 and chantype comes from the
     * caller, whereas payByChannel fixes chantype at 2 and sends money as a double.
     */
    public void payOrder(String pid, String did, String orderId, String money, String clientVersion, String bver, int chantype, String vid,
            Handler handler) {
        TaxiParameters params = new TaxiParameters(50300);
        params.putParam("did", did);
        params.putParam("pid", pid);
        params.putParam("oid", orderId);
        params.putParam("pchannel", 1);
        params.putParam("money", money);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", clientVersion);
        params.putParam("bver", bver);
        params.putParam("chantype", chantype);
        params.putParam("vid", vid);
        Utils.fillCommonParams(params);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Uses uid rather than pid as the user key. paytype comes from the caller, and pchannel and
     * chantype are fixed at 1 and 2.
     */
    public void payByChannel(String uid, String oid, double money, String vid, int paytype, Handler handler) {
        TaxiParameters params = new TaxiParameters(76833);
        params.putParam("uid", uid);
        params.putParam("oid", oid);
        params.putParam("money", money);
        params.putParam("pchannel", 1);
        params.putParam("chantype", 2);
        params.putParam("vid", vid);
        params.putParam("paytype", paytype);
        Utils.fillCommonParams(params);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * pres carries the caller's text under command 76834, on the keyed URL.
     */
    public void submitReceipt(String uid, String oid, String pres, Handler handler) {
        TaxiParameters params = new TaxiParameters(76834);
        params.putParam("uid", uid);
        params.putParam("oid", oid);
        params.putParam("pres", pres);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Order detail under 50309. checkOrderState reuses this method and passes the session user id
     * as cityCode.
     */
    public void queryOrderDetail(String orderId, String cityCode, Handler handler) {
        TaxiParameters params = new TaxiParameters(50309);
        params.putParam("oid", orderId);
        params.putParam("pid", cityCode);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * The method has no Handler parameter. The reason goes as pres together with the model,
     * versions and common fields, and submit receives null for the reply.
     */
    public void reportOrderComplaint(String cityCode, String did, String oid, String reason, String cliver, String bver) {
        TaxiParameters params = new TaxiParameters(50301);
        params.putParam("did", did);
        params.putParam("pid", cityCode);
        params.putParam("oid", oid);
        params.putParam("pres", reason);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        Utils.fillCommonParams(params);
        submit(URL.getJsPUrl(), params, getSessionKey(), null);
    }

    /**
     * Returns at once. The upload and every Handler message happen on a new thread, and the
     * Handler delivers those messages on its own looper.
     */
    public void publishSndOrder(int command, Bundle bundle, String soundPath, Handler handler) {
        new PublishSndOrderThread(command, bundle, soundPath, handler).start();
    }

    /**
     * One-shot worker for a voice order. It reads the sound file, uploads it as a form with the
     * order fields, and reports to the Handler with what set to the command.
     */
    public class PublishSndOrderThread extends Thread {
        /**
         * Order fields built by createOrder. run adds cmd to them before the upload.
         */
        Bundle bundle;
        String soundPath;
        /**
         * Used without a null check in run, so a voice order needs a non-null Handler.
         */
        Handler handler;
        int cmd;

        public PublishSndOrderThread(int cmd, Bundle bundle, String soundPath, Handler handler) {
            this.bundle = bundle;
            this.soundPath = soundPath;
            this.handler = handler;
            this.cmd = cmd;
        }

        @Override
        public void run() {
            // soundPath must name a readable file. Its bytes and its file name both go into the
            // upload.
            File soundFile = new File(soundPath);
            byte[] array = Utils.readFileBytes(soundFile);
            // The command is written into the Bundle, so the form carries it in addition to the
            // cmd argument of the upload call.
            bundle.putInt("cmd", cmd);
            // Blocking network call, run here off the caller's thread. Its response text, which
            // may be empty, decides which message is sent.
            String response = HttpUtils.uploadFile(URL.getFormUrl(), bundle, "file", soundFile.getName(), "application/x-www-form-urlencoded",
                    array, cmd);
            // An empty response, or any non-zero code from Utils.handleJsonCode, sends what=cmd,
            // arg1=1, arg2=-1 with no payload. Utils.handleJsonCode is given the Handler as well
            // as the response.
            if (TextUtils.isEmpty(response) || Utils.handleJsonCode(response, handler) != 0) {
                handler.obtainMessage(cmd, 1, -1).sendToTarget();
            } else {
                switch (Utils.handleJsonCode(response, handler)) {
                // A code of 0 delivers the raw response string as msg.obj with what=cmd, so the
                // receiver parses it itself.
                case 0:
                    Message msg = handler.obtainMessage();
                    msg.what = cmd;
                    msg.obj = response;
                    msg.sendToTarget();
                    break;
                case 1:
                    handler.obtainMessage(cmd, 1, -1).sendToTarget();
                    break;
                case 2:
                    handler.obtainMessage(cmd, 2, -1).sendToTarget();
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Fire-and-forget report of the pickup position under 50310. null goes to submit in place of a
     * Handler.
     */
    public void reportPickupLocation(String cityCode, String oid, String did, double lat, double lng) {
        TaxiParameters params = new TaxiParameters(50310);
        params.putParam("pid", cityCode);
        params.putParam("oid", oid);
        params.putParam("did", did);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsPUrl(), params, getSessionKey(), null);
    }

    /**
     * Account binding sent through request. appvein goes out as ver and authCode as authcode, and
     * cmid is a fixed literal rather than the value of getCmid.
     */
    public void bindAliAccount(String appid, String appvein, String aliver, String aliuid, String authCode, String uuid,
            String clientver, Handler handler) {
        TaxiParameters params = new TaxiParameters(10044);
        params.putParam("appid", appid);
        params.putParam("ver", appvein);
        params.putParam("aliver", aliver);
        params.putParam("aliuid", aliuid);
        params.putParam("authcode", authCode);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("uuid", uuid);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", clientver);
        params.putParam("source", "kuaidadi");
        params.putParam("cmid", "kuaidadi");
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * App configuration needs only the command and the basic fields, with no session key.
     */
    public void requestAppConfig(Handler handler) {
        TaxiParameters params = new TaxiParameters(10031);
        Utils.fillBasicParams(params);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    public void requestRideHistory(Handler handler, String pid) {
        TaxiParameters params = new TaxiParameters(50316);
        params.putParam("pid", pid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Does nothing when the session is null. Both lists are copied into new ArrayLists, which stay
     * empty when an argument is null or empty, and are sent as fromarray and toarray with append
     * 1. city comes from the first company address if there is one, else from the first home
     * address, else it is empty. For example, home [A in X] with company [B in Y] sends Y.
     */
    public void syncFavoriteAddresses(List<AccountFavoriateAddress> homeAddress, List<AccountFavoriateAddress> companyAddress, Handler handler) {
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null) {
            String cityName = "";
            ArrayList<AccountFavoriateAddress> homes = new ArrayList<AccountFavoriateAddress>();
            if (homeAddress != null && !homeAddress.isEmpty()) {
                homes.addAll(homeAddress);
                cityName = homeAddress.get(0).getCityName();
            }

            ArrayList<AccountFavoriateAddress> company = new ArrayList<AccountFavoriateAddress>();
            if (companyAddress != null && !companyAddress.isEmpty()) {
                company.addAll(companyAddress);
                // Runs after the home block, so a company city replaces a home city.
                cityName = companyAddress.get(0).getCityName();
            }

            TaxiParameters params = new TaxiParameters(50312);
            params.putParam("pid", userSession.getUserId());
            params.putParam("append", 1);
            params.putParam("fromarray", homes);
            params.putParam("toarray", company);
            params.putParam("city", cityName);
            submit(URL.getJsPUrl(), params, getSessionKey(), handler);
        }
    }

    /**
     * 查询该用户常用地址
     * 
     * @param handler
     */
    public void requestFavoriteList(Handler handler) {
        TaxiParameters params = new TaxiParameters(50313);
        // pid is the session user id, read at call time.
        params.putParam("pid", App.getInstance().getUserSession().getUserId());
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * The three lists are passed as they are, with no null or empty check, under homecfg,
     * workarray and freqarray. pid comes from the session.
     */
    public void syncOneClickTaxi(List<OneClickTaxiBean> homeCfg, List<OneClickTaxiBean> workArray, List<OneClickTaxiBean> freqArray, Handler handler) {
        TaxiParameters params = new TaxiParameters(50314);
        params.putParam("pid", App.getInstance().getUserSession().getUserId());
        params.putParam("homecfg", homeCfg);
        params.putParam("workarray", workArray);
        params.putParam("freqarray", freqArray);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * request one click taxi config from server
     * 
     * @param handler
     */
    public void requestOneClickConfig(Handler handler) {
        TaxiParameters params = new TaxiParameters(50315);
        // pid is read from the session, the same way requestFavoriteList reads it.
        params.putParam("pid", App.getInstance().getUserSession().getUserId());
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * pid is read from the session's user info and mob from App's user info, both with no null
     * checks. tmobs is the caller's mobs string as given. The full request is logged as JSON at
     * debug level before it is sent.
     */
    public void inviteContacts(Handler handler, String mobs, String sharecontent) {
        String pid = App.getInstance().getUserSession().getUserInfo().getPid();
        String mob = App.getInstance().getUserInfo().getPassengerInfo().getMob();
        TaxiParameters params = new TaxiParameters(50320);
        params.putParam("pid", pid);// uid
        params.putParam("mob", mob);// mobile
        params.putParam("tmobs", mobs);
        params.putParam("sharecontent", sharecontent);
        PLog.debug("com_selnoren_taxi", "上传邀请联系人接口：" + Utils.toCmdRequestJson(params));
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * City driver lookup under 50317 by position, with no session key.
     */
    public void requestCityDrivers(String city, double lat, double lng, Handler handler) {
        TaxiParameters params = new TaxiParameters(50317);
        params.putParam("city", city);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * Same field layout as requestCityDrivers but under 50318. fetchAlipayAds forwards here.
     */
    public void requestCityTaxiInfo(String cityCode, double lat, double lng, Handler handler) {
        TaxiParameters params = new TaxiParameters(50318);
        params.putParam("city", cityCode);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * Returns without sending anything when App has no user info, because pid is taken from it.
     * identity comes from Utils.getDeviceId and the feedback list goes as advreply.
     */
    public void submitAdFeedback(List<AdFeedbackInfo> feedback, Handler handler) {
        if (App.getInstance().getUserInfo() == null) {
            return;
        }
        TaxiParameters params = new TaxiParameters(50319);
        params.putParam("pid", App.getInstance().getUserInfo().getPid());// uid
        params.putParam("plat", "Android");
        params.putParam("identity", Utils.getDeviceId());
        params.putParam("advreply", feedback);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * Device report under 10034 with no session key. Version and channel come from Version and
     * getCmid rather than from arguments.
     */
    public void reportDeviceInfo(Handler handler) {
        TaxiParameters params = new TaxiParameters(10034);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("uuid", Utils.getDeviceUuid(App.getInstance()));
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", Version.getVersionName());
        params.putParam("cmid", getCmid());
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * Token login through submit with no key. uuid, cliver and cmid are computed here rather than
     * taken as arguments.
     */
    public void loginWithToken(String userid, String token, Handler handler) {
        TaxiParameters params = new TaxiParameters(10033);
        params.putParam("userid", userid);
        params.putParam("token", token);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("uuid", Utils.getDeviceUuid(App.getInstance()));
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", Version.getVersionName());
        params.putParam("cmid", getCmid());
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * 请求订单的取消原因列表
     * 
     * @param oid
     * @param pid
     * @param handler
     */
    public void requestOrderCancelReason(String oid, String pid, Handler handler) {
        // fetchAvailablePromotions calls this with its own arguments reordered into (oid, pid).
        TaxiParameters params = new TaxiParameters(50322);
        params.putParam("oid", oid);
        params.putParam("pid", pid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    public void requestCallType(String pid, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(50321);
        // The oid argument goes out under the key ct.
        params.putParam("ct", oid);
        params.putParam("pid", pid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Log tag used by uploadPoiStatistics, set to the simple name of this class.
     */
    private static final String TAG2 = HttpRequest.class.getSimpleName();

    /**
     * 上传POI统计
     * 
     * @param poiManager
     */
    public void uploadPoiStatistics(POIStatisticsManager poiManager, Handler handler) {
        // The destination entry fills curlat, curlng and faddr_default, and the origin entry fills
        // faddr, flat and flng. fsrc and tsrc carry the two type codes. The origin entry is read
        // with no null check, so it must be present whenever a destination entry is.
        PLog.verbose(TAG2, "uploadPOIStatistics() method called!");
        TaxiParameters params = new TaxiParameters(70101);
        params.putParam("pid", poiManager.getKey());
        POIStatisticsManager.AddressEntry desEntry = poiManager.getDestinationAddress();
        // Every field, every log line and the submit sit inside this check. A null destination
        // therefore ends the call without sending anything.
        if (desEntry != null) {
            params.putParam("curlat", desEntry.getLat());
            params.putParam("curlng", desEntry.getLng());
            params.putParam("faddr_default", desEntry.getAddress());
            PLog.info(TAG2, "curlat = " + desEntry.getLat());
            PLog.info(TAG2, "curlng = " + desEntry.getLng());
            PLog.info(TAG2, "faddr_default = " + desEntry.getAddress());
            POIStatisticsManager.AddressEntry startEntry = poiManager.getOriginAddress();
            params.putParam("faddr", startEntry.getAddress());
            params.putParam("flat", startEntry.getLat());
            params.putParam("flng", startEntry.getLng());
            params.putParam("fsrc", poiManager.getType());
            PLog.info(TAG2, "faddr = " + startEntry.getAddress());
            PLog.info(TAG2, "flat = " + startEntry.getLat());
            PLog.info(TAG2, "flng = " + startEntry.getLng());
            PLog.info(TAG2, "fsrc = " + startEntry.getLng());
            PLog.info(TAG2, "outsetType = " + poiManager.getType());
            // Type 3 adds the statistics bean as fpois and the outset type as fpois_src. Any other
            // type sends only fsrc for this side.
            if (poiManager.getType() == 3) {
                POIStatisticsBean startStatisticsBean = poiManager.getStatisticsBean();
                params.putParam("fpois", startStatisticsBean);
                params.putParam("fpois_src", poiManager.getOutsetType());// outsetType
                PLog.info(TAG2, "fpois = " + startStatisticsBean);
                PLog.info(TAG2, "fpois_src = " + poiManager.getOutsetType());// outsetType
            }

            // The waypoint is optional, and only its address is sent, as taddr.
            POIStatisticsManager.AddressEntry waypointEntry = poiManager.getWaypointAddress();
            if (waypointEntry != null) {
                params.putParam("taddr", waypointEntry.getAddress());
                PLog.info(TAG2, "taddr = " + waypointEntry.getAddress());
            }
            params.putParam("tsrc", poiManager.getDestinationType());
            PLog.info(TAG2, "tsrc = " + poiManager.getDestinationType());
            POIStatisticsBean resultBean = poiManager.getResultBean();
            PLog.info(TAG2, "getDestinationType = " + poiManager.getDestinationType());
            // Same rule on the other side: destination type 3 adds resultBean as tpois and
            // getSource() as tpois_src, while tsrc is sent for any type.
            if (poiManager.getDestinationType() == 3) {
                params.putParam("tpois", resultBean);
                params.putParam("tpois_src", poiManager.getSource());
                PLog.info(TAG2, "tpois = " + resultBean);
                PLog.info(TAG2, "tpois_src = " + poiManager.getSource());
            }
            submit(URL.getJsPUrl(), params, getSessionKey(), handler);
        }
    }

    /**
     * The type argument is sent as proid.
     */
    public void requestOrderProduct(String oid, int type, String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(50323);
        params.putParam("oid", oid);
        params.putParam("proid", type);
        params.putParam("pid", pid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Runs CoordinateUrlMessageTask on a new thread, with this instance and the handler, so the
     * call returns at once. No parameters are built here.
     */
    public void requestNearbyAddress(double nearByLat, double nearByLng, Handler handler) {
        Thread parseNearByCurrentPOIThread = new Thread(new CoordinateUrlMessageTask(this, nearByLat, nearByLng, handler));
        parseNearByCurrentPOIThread.start();
    }

    /**
     * 请求订单的内容
     * 
     * @param oid 订单号
     */
    public void requestOrderSummary(String oid, Handler handler) {
        // The oid argument is sent under the key pid.
        TaxiParameters params = new TaxiParameters(50327);
        params.putParam("pid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Binds the account given as paccount and pname to pid, under 60021.
     */
    public void bindAccount(String pid, String pname, String paccount, Handler handler) {
        TaxiParameters params = new TaxiParameters(60021);
        params.putParam("pid", pid);
        params.putParam("paccount", paccount);
        params.putParam("pname", pname);

        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Wallet lookup under 60023. requestPickupHint forwards here.
     */
    public void requestWalletInfo(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(60023);
        params.putParam("pid", pid);

        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Balance lookup under 60022 with only pid, on the keyed URL.
     */
    public void requestAccountBalance(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(60022);
        params.putParam("pid", pid);

        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * 10201 goes to the keyed URL. Every other 10xxx command in this class goes to the JsApi or
     * client-info URL instead.
     */
    public void requestUserInfo(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(10201);
        params.putParam("pid", pid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Position update under 60024, on the keyed URL.
     */
    public void updateUserLocation(String pid, double lat, double lng, Handler handler) {
        TaxiParameters params = new TaxiParameters(60024);
        params.putParam("pid", pid);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * 密码登陆
     * 
     * @param command 命令字
     * @param mobile
     * @param pwd
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param handler
     */
    public void loginByPassword(int command, String mobile, String pwd, String uuid, String cliver, String bver, Handler handler) {
        // The command comes from the caller. The call is sent through request with the device
        // fields and getCmid, and with no session key.
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        params.putParam("pwd", pwd);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        params.putParam("source", "kuaidadi");
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 注册推送设备
     * 
     */
    public void registerDevice(int command, String uuid, int channelId, String imei, String imsi, String app, String cliver, String tbtoken, Handler handler) {

        // cmid is the channelId argument, not getCmid. imei, imsi and tbtoken come from arguments
        // rather than from Utils.fillImeiImsi.
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("app", app);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("uuid", uuid);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("cmid", channelId);

        params.putParam("imei", imei);
        params.putParam("imsi", imsi);
        params.putParam("tbtoken", tbtoken);
        Utils.fillCommonParams(params);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * 注册时获取验证码
     * 
     * @param command
     * @param mobile
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param handler
     */
    public void requestSmsCode(int command, String mobile, String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        // type 1 marks a sign-up code. The login and reset variants send 2 and the voice variant
        // sends 3.
        params.putParam("type", 1);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);

        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);

        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());

        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 登陆时获取验证码
     * 
     * @param command 命令字
     * @param mobile
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param handler
     */
    public void requestSmsCodeForLogin(int command, String mobile, String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        // Identical to requestSmsCode except that type is 2.
        params.putParam("type", 2);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);

        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);

        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());

        request(URL.getJsApiUrl(), params, handler);
    }

    public void requestVoiceCode(int command, String mobile, String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        // type 3 marks a voice code. Unlike the two SMS variants, this one also adds the common
        // fields.
        params.putParam("type", 3);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);

        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        Utils.fillCommonParams(params);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 手机号登陆
     * 
     * @param command
     * @param ctype 登陆类型
     * @param vtype 验证码的类型
     * @param mobile
     * @param uid
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param handler
     */
    public void loginByMobile(int command, int ctype, int vtype, String mobile, String uid, String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        // The account is mobile and uid joined by '#', so "a" and "b" give "a#b".
        params.putParam("mob", mobile + "#" + uid);
        params.putParam("type", ctype);
        params.putParam("vtype", vtype);
        params.putParam("os", "android");
        // App's user info is read only when ctype is 3, because of short-circuit evaluation. pid
        // is then added only if it is non-empty.
        if (ctype == 3 && !TextUtils.isEmpty(App.getInstance().getUserInfo().getPid())) {
            params.putParam("pid", App.getInstance().getUserInfo().getPid());
        }
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        request(URL.getJsApiUrl(), params, handler);

    }

    /**
     * 修改密码
     * 
     * @param command
     * @param mobile
     * @param verify 验证码或密码
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param pwd 要修改的密码
     * @param type 密码类型
     * @param handler
     */
    public void resetPassword(int command, String mobile, String verify, String uuid, String cliver, String bver, String pwd, int type,
            Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        params.putParam("verify", verify);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);

        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);

        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        // type is converted to text, so 1 goes out as "1". The other methods here send type as a
        // number.
        params.putParam("type", type + "");
        params.putParam("pwd", pwd);
        params.putParam("source", "kuaidadi");
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 验证手机或者验证码
     * 
     * @param command
     * @param mobile
     * @param verify
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param handler
     */
    public void verifyMobile(int command, String mobile, String verify, String uuid, String cliver, String bver, Handler handler) {
        // Checks a mobile number and code through request, with the same device fields as the code
        // requests and no type.
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        params.putParam("verify", verify);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);

        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);

        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 忘记密码时获取验证码
     * 
     * @param command
     * @param mobile 手机号
     * @param uuid
     * @param cliver
     * @param bver 打包版本
     * @param handler 回调接口
     */
    public void requestSmsCodeForReset(int command, String mobile, String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("mob", mobile);
        // Same type 2 as requestSmsCodeForLogin, built separately.
        params.putParam("type", 2);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);

        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * Startup report under a command chosen by the caller, sent through request.
     */
    public void reportDeviceStartup(int command, String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        params.putParam("source", "kuaidadi");
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * pid is optional and left out when null or empty. IMEI/IMSI and the common fields are added
     * as well.
     */
    public void requestCityConfig(int command, String city, String uuid, String cliver, String bver, String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(command);
        params.putParam("city", city);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        params.putParam("bver", bver);
        params.putParam("source", "kuaidadi");
        Utils.fillImeiImsi(params);
        if (!TextUtils.isEmpty(pid)) {
            params.putParam("pid", pid);
        }
        Utils.fillCommonParams(params);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * Command 10011 through request, with did, pid, oid and aid put as given.
     */
    public void reportOrderAid(String did, String aid, String pid, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(10011);
        params.putParam("did", did);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("aid", aid);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * The only call in this class that uses URL.getClientInfoUrl().
     */
    public void reportClientInfo(String uuid, String cliver, String bver, Handler handler) {
        TaxiParameters params = new TaxiParameters(10012);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        params.putParam("cliver", cliver);
        params.putParam("bver", bver);
        params.putParam("uuid", uuid);
        params.putParam("cmid", getCmid());
        request(URL.getClientInfoUrl(), params, handler);
    }

    /**
     * Command 10010 with only city. requestCityList forwards here.
     */
    public void requestCityData(String city, Handler handler) {
        TaxiParameters params = new TaxiParameters(10010);
        params.putParam("city", city);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * The city's hot places (command 10010, the same request as requestCityData); the handler
     * gets the reply with what 10010.
     */
    public void requestCityList(String city, Handler handler) {
        requestCityData(city, handler);
    }

    /**
     * Status lookup under 50332 through request, with only pid.
     */
    public void requestUserStatus(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(50332);
        params.putParam("pid", pid);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * Account status under 60050 through request, with only pid.
     */
    public void requestAccountStatus(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(60050);
        params.putParam("pid", pid);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * Also reached through requestPassengerInsurance. Adds the common fields to pid.
     */
    public void requestVerifyResult(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(71204);
        params.putParam("pid", pid);
        Utils.fillCommonParams(params);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * callPage is sent as callpage through request, without a session key.
     */
    public void reportCallPage(String pid, String oid, int callPage, Handler handler) {
        TaxiParameters params = new TaxiParameters(50336);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("callpage", callPage);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * Fills its own device fields from Build, Version and Utils instead of taking them as
     * arguments. pos, lat, lng and pid are put as given.
     */
    public void reportLocationPosition(int pos, double lat, double lng, String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(50331);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        // 客户端版本
        params.putParam("cliver", Version.getVersionName());
        params.putParam("bver", Version.getBuildVersion());
        params.putParam("uuid", Utils.getDeviceUuid(App.getInstance()));
        params.putParam("cmid", getCmid());
        params.putParam("pos", pos);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        params.putParam("pid", pid);
        Utils.fillImeiImsi(params);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 请求附近车辆数，排队人数
     * 
     * @param lat
     * @param lng
     * @param handler
     */
    public void requestNearbyTaxiCount(double lat, double lng, Handler handler) {
        // Same device fields as reportLocationPosition but with no pid or pos, sent under 50337.
        TaxiParameters params = new TaxiParameters(50337);
        params.putParam("os", "android");
        params.putParam("osver", Build.VERSION.RELEASE);
        params.putParam("hw", Build.MODEL);
        // 客户端版本
        params.putParam("cliver", Version.getVersionName());
        params.putParam("bver", Version.getBuildVersion());
        params.putParam("uuid", Utils.getDeviceUuid(App.getInstance()));
        params.putParam("cmid", getCmid());
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * Sends no fields beyond the command.
     */
    public void requestAdConfig(Handler handler) {
        TaxiParameters params = new TaxiParameters(60055);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 提交用户评论
     * 
     * @param pid
     * @param title
     * @param comment
     * @param handler
     */
    public void postComment(String pid, String title, String comment, Handler handler) {
        TaxiParameters params = new TaxiParameters(50334);
        params.putParam("pid", pid);
        params.putParam("title", title);
        params.putParam("comment", comment);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    public void requestOrderDriverInfo(String pid, String oid, String did, Handler handler) {
        TaxiParameters params = new TaxiParameters(50338);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("did", did);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * request limited free offer
     * 
     * @param handler
     */
    public void requestPickupCoupon(Handler handler) {
        // Only the command is sent, with no session key.
        int cmd = 50333;
        TaxiParameters params = new TaxiParameters(cmd);
        submit(URL.getJsApiUrl(), params, null, handler);
    }

    /**
     * request share information
     * 
     * @param pid
     * @param oid
     * @param handler
     */
    public void requestOrderShare(String pid, String oid, Handler handler) {
        // Uses the same command, 50339, as requestVoucherList, and adds oid.
        TaxiParameters params = new TaxiParameters(50339);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * 代金券列表, 应答的 cmd 为 50339
     */
    public void requestVoucherList(String pid, Handler handler) {
        // requestRideNotice forwards here.
        TaxiParameters params = new TaxiParameters(50339);
        params.putParam("pid", pid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Vehicle lookup under 50439 by pid, oid and vid.
     */
    public void requestVehicleInfo(String pid, String oid, String vid, Handler handler) {
        TaxiParameters params = new TaxiParameters(50439);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("vid", vid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * The reamrk argument goes out as remark, and carpoolNum as carpoolnum.
     */
    public void reportCarpoolRemark(String pid, String oid, String reamrk, int carpoolNum, Handler handler) {
        TaxiParameters params = new TaxiParameters(60051);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("remark", reamrk);
        params.putParam("carpoolnum", carpoolNum);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Sent through request with a null Handler and no session key. pid is added only when
     * non-empty, after the common fields.
     */
    public void requestMijianActivity(String pid) {
        TaxiParameters params = new TaxiParameters(60054);
        params.putParam("from", "mijian");
        Utils.fillCommonParams(params);
        if (!TextUtils.isEmpty(pid)) {
            params.putParam("pid", pid);
        }
        request(URL.getJsApiUrl(), params, null);
    }

    /**
     * The command comes from the caller, so one pid/oid layout serves several order queries.
     */
    public void requestOrderDetailByType(int cmd, String pid, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * type and eventposition go out as stype and spos. param is sent only when it is non-empty.
     */
    public void reportStayPoint(int cmd, String pid, double lat, double lng, int type, int eventposition, String param, Handler handler) {
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        params.putParam("stype", type);
        params.putParam("spos", eventposition);
        if (!TextUtils.isEmpty(param)) {
            params.putParam("param", param);
        }
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Caller-chosen command with pid and proid as an int.
     */
    public void requestProductByCmd(int cmd, String pid, int proid, Handler handler) {
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        params.putParam("proid", proid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * soid is optional and omitted when it is null or empty.
     */
    public void requestBySourceOrder(int cmd, String pid, String soid, Handler handler) {
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        if (!TextUtils.isEmpty(soid)) {
            params.putParam("soid", soid);
        }
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * sid is sent as the caller's int under a caller-chosen command.
     */
    public void reportOrderSid(int cmd, String pid, String oid, int sid, Handler handler) {
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("sid", sid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * switcher is sent as the caller's int with pid, did and oid.
     */
    public void updateOrderSwitcher(int cmd, String pid, String did, String oid, int switcher, Handler handler) {
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        params.putParam("did", did);
        params.putParam("oid", oid);
        params.putParam("switcher", switcher);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * 上报搜索统计数据
     * 
     * @param pid
     * @param schannel
     * @param sstep
     * @param spos
     * @param handler
     */
    public void reportPoiSearch(String pid, int schannel, int sstep, int spos, Handler handler) {
        // Search statistics under 70100 with the common fields, on the keyed URL.
        TaxiParameters params = new TaxiParameters(70100);
        params.putParam("pid", pid);
        params.putParam("schannel", schannel);
        params.putParam("sstep", sstep);
        params.putParam("spos", spos);
        Utils.fillCommonParams(params);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * Same stype/spos/param layout as reportStayPoint, fixed at command 70102.
     */
    public void reportPoiClick(String pid, double lat, double lng, int stype, int spos, String param, Handler handler) {
        TaxiParameters params = new TaxiParameters(70102);
        params.putParam("pid", pid);
        params.putParam("lat", lat);
        params.putParam("lng", lng);
        params.putParam("stype", stype);
        params.putParam("spos", spos);
        if (!TextUtils.isEmpty(param)) {
            params.putParam("param", param);
        }
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }
    /**
     * Command 71202 through request on the JsApi URL, with pid from App's user info and the common
     * fields. modifyAccount sends the same command keyed, with the session user id instead.
     */
    public void requestVerifyCode(String mobile, String verify, Handler handler) {
        TaxiParameters params = new TaxiParameters(71202);
        params.putParam("mob", mobile);
        params.putParam("verify", verify);
        params.putParam("pid", App.getInstance().getUserInfo().getPid());
        Utils.fillCommonParams(params);
        request(URL.getJsApiUrl(), params, handler);
    }
    /**
     * Verify status under 71203 through request, with no session key.
     */
    public void requestVerifyStatus(String pid, String oid, Handler handler) {
        TaxiParameters params = new TaxiParameters(71203);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        request(URL.getJsApiUrl(), params, handler);
    }

    /**
     * 上传是否开启匿名操作
     *
     * @param pid
     * @param oid
     * @param anonymous
     * @param eventposition
     * @param type
     * @param handler
     */
    public void reportOrderAnonymity(String pid, String oid, int anonymous, int eventposition, int type, Handler handler) {
        TaxiParameters params = new TaxiParameters(50329);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        // The argument anonymous is sent under the key anonymou.
        params.putParam("anonymou", anonymous);
        // eventposition and type go out as spos and stype.
        params.putParam("spos", eventposition);
        params.putParam("stype", type);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * 拉取给该用户的通知(文字、链接、展示时间), 应答为 PullNotificationBean
     */
    public void pullNotification(String pid, Handler handler) {
        TaxiParameters params = new TaxiParameters(50326);
        params.putParam("pid", pid);
        // The common fields are added before the keyed submit.
        Utils.fillCommonParams(params);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /**
     * 查询订单状态(50309, 应答为 CheckOrderStateResponse), 以当前用户的 id 作 pid
     */
    public void checkOrderState(String oid, Handler handler) {
        queryOrderDetail(oid, App.getInstance().getUserSession().getUserId(), handler);
    }

    /**
     * 乘客的红包/保障信息(71204, 应答为 AlipayRedPaperResponseBean)
     */
    public void requestPassengerInsurance(String pid, Handler handler) {
        requestVerifyResult(pid, handler);
    }

    /**
     * 拉取订单记录: 本地最新一单(oid)之后的记录, 命令号由调用方给出
     */
    public void requestOrderRecords(int cmd, String pid, String oid, Handler handler) {
        // Same pid/oid layout as requestOrderDetailByType.
        TaxiParameters params = new TaxiParameters(cmd);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    // ---- 旧版支付、首页、登录界面用的名字 ----

    /** 乘客可用的优惠活动(50322, 应答为 PromotionInfoResponse) */
    public void fetchAvailablePromotions(String pid, String oid, Handler handler) {
        // The arguments are reordered: (pid, oid) here become (oid, pid) for
        // requestOrderCancelReason, so command 50322 receives the same fields.
        requestOrderCancelReason(oid, pid, handler);
    }

    /** 支付页的广告(50318, 应答为 AdOrderAcceptResponse) */
    public void fetchAlipayAds(String city, double lat, double lng, Handler handler) {
        // Forwards unchanged to requestCityTaxiInfo, so the request is sent under 50318 with no
        // session key.
        requestCityTaxiInfo(city, lat, lng, handler);
    }

    /** 查询订单的支付宝支付状态(应答为 AlipayPaymentStatusResponse) */
    public void queryAlipayPaymentStatus(String pid, String oid, Handler handler) {
        // Command 50328 with pid and oid, on the keyed URL.
        TaxiParameters params = new TaxiParameters(50328);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /** 告知服务器乘客已下车(付款后) */
    public void notifyPassengerOffboard(String pid, String oid, String did, Handler handler) {
        // Same command as confirmOrder, 30014, with did added.
        TaxiParameters params = new TaxiParameters(30014);
        params.putParam("pid", pid);
        params.putParam("oid", oid);
        params.putParam("did", did);
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /** 删除订单记录 */
    public void deleteOrder(String uid, String targetUid, String oid, Handler handler) {
        // No parameters are built here; the whole call is handed to RequestManager's
        // deleteOrderRecord.
        RequestManager.getInstance().deleteOrderRecord(uid, targetUid, oid, handler);
    }

    /** 账户页的用户信息(20001, 应答为 UserInfoResponse) */
    public void requestUserInfoForAccount(String pid, String token, Handler handler) {
        // Shares command 20001 with updateDeviceInfo but sends only pid and token. token is
        // skipped only when it is null, so an empty string is still put.
        TaxiParameters params = new TaxiParameters(20001);
        params.putParam("pid", pid);
        if (token != null) {
            params.putParam("token", token);
        }
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /** 乘客的支付信息(钱包) */
    public void requestPickupHint(String pid, Handler handler) {
        // Forwards to requestWalletInfo, command 60023.
        requestWalletInfo(pid, handler);
    }

    /** 乘客的代金券(50339, 应答为 VoucherListResponse) */
    public void requestRideNotice(String pid, Handler handler) {
        // Forwards to requestVoucherList, command 50339.
        requestVoucherList(pid, handler);
    }

    /** 发验证码: 账户为国家码与手机号以 '#' 相连 */
    public void sendAuthCode(int command, int ctype, int vtype, String countryCode, String mobile, String uuid,
            String cliver, String bver, Handler handler) {
        // countryCode is passed where loginByMobile expects mobile, and mobile where it expects
        // uid. For example, "86" and "12345" give the account "86#12345".
        loginByMobile(command, ctype, vtype, countryCode, mobile, uuid, cliver, bver, handler);
    }

    /** 更换帐号(71202, 应答为 ModifyAccountInfoResponse) */
    public void modifyAccount(String account, String verify, Handler handler) {
        // Keyed version of 71202 on the JsP URL. pid is the session user id and no common fields
        // are added.
        TaxiParameters params = new TaxiParameters(71202);
        params.putParam("mob", account);
        params.putParam("verify", verify);
        params.putParam("pid", App.getInstance().getUserSession().getUserId());
        submit(URL.getJsPUrl(), params, getSessionKey(), handler);
    }

    /** 手机号与验证码登录(10022) */
    public void login(String mobile, String verify, String cliver, String bver, String uuid, String aliuid, int ai,
            String ad, long ts, Handler handler) {
        // Passes every argument to register unchanged, so login and sign-up send the same 10022
        // request.
        register(mobile, verify, cliver, bver, uuid, aliuid, ai, ad, ts, handler);
    }
}
