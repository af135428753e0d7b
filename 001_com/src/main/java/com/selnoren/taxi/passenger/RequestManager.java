package com.selnoren.taxi.passenger;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivalio.bridge.http.base.ResponseBean;
import com.selnoren.taxi.passenger.activity.RequestCommand;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.domain.SavedDesPlace;
import com.selnoren.taxi.passenger.domain.UploadDes;
import com.selnoren.taxi.passenger.domain.UploadFrom;
import com.selnoren.taxi.passenger.http.BaseHttpRequest;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.response.AliPayLoginUrlResponse;
import com.selnoren.taxi.passenger.response.LotteryPrizeResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.response.HotPlaceResponse;
import com.selnoren.taxi.response.SimpleResponse;
import com.selnoren.taxi.passenger.response.UserInfoResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * 旧版界面发出的请求. 每个请求是一个命令号加参数(TaxiParameters), 经旧版的 http 层
 * (HttpUtils.postJson, 签名与公共参数)发到用户接口(URL.getJsApiUrl)或乘客接口(URL.getJsPUrl,
 * 带会话参数). 应答以命令号为 Message.what 送到 handler: 账户类请求送解析好的应答对象(失败时
 * obj 为 null), 其余请求与 HttpRequest 一样送应答的 JSON 文本.
 */
public class RequestManager extends BaseHttpRequest {

	private static RequestManager instance;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/** 发到乘客接口, 应答的 JSON 文本送到 handler */
	private void sendP(TaxiParameters params, Handler handler) {
		submit(URL.getJsPUrl(), params, App.getInstance().getUserSession().getAuthParams(), handler);
	}

	/** 发到用户接口, 应答的 JSON 文本送到 handler */
	private void sendA(TaxiParameters params, Handler handler) {
		request(URL.getJsApiUrl(), params, handler);
	}

	/** 发出请求, 把应答解析为 type 后送到 handler; 解析不了时 obj 为 null */
	private <T extends ResponseBean> void sendParsed(final String url, final TaxiParameters params,
			final String session, final Class<T> type, final Handler handler) {
		execute(new Runnable() {
			@Override
			public void run() {
				int cmd = params.getCommand();
				String result = HttpUtils.postJson(url, session, params, null);
				T bean = TextUtils.isEmpty(result) ? null : JsonUtil.fromJson(result, type);
				if (handler != null) {
					Message msg = handler.obtainMessage(cmd, bean);
					msg.sendToTarget();
				}
			}
		});
	}

	private void fillDevice(TaxiParameters params, String uuid, String cliver) {
		params.putParam("os", "android");
		params.putParam("osver", Build.VERSION.RELEASE);
		params.putParam("hw", Build.MODEL);
		params.putParam("uuid", uuid);
		params.putParam("cliver", cliver);
	}

	// ---- 账户 ----

	public void sendAuthCode(int command, int vtype, String countryCode, String mobile, String uuid,
			String cliver, String channel, Handler handler) {
		TaxiParameters params = new TaxiParameters(command);
		params.putParam("mob", mobile);
		params.putParam("ccode", countryCode);
		params.putParam("vtype", vtype);
		params.putParam("cmid", channel);
		fillDevice(params, uuid, cliver);
		Utils.fillCommonParams(params);
		sendParsed(URL.getJsApiUrl(), params, null, SimpleResponse.class, handler);
	}

	public void requestAuthCode(int command, String mobile, String uuid, String cliver, String token,
			Handler handler) {
		TaxiParameters params = new TaxiParameters(command);
		params.putParam("mob", mobile);
		params.putParam("token", token);
		fillDevice(params, uuid, cliver);
		sendParsed(URL.getJsApiUrl(), params, null, SimpleResponse.class, handler);
	}

	public void verifyAuthCode(int command, String mobile, String verify, String uuid, String cliver,
			String token, Handler handler) {
		TaxiParameters params = new TaxiParameters(command);
		params.putParam("mob", mobile);
		params.putParam("verify", verify);
		params.putParam("token", token);
		fillDevice(params, uuid, cliver);
		sendParsed(URL.getJsApiUrl(), params, null, SimpleResponse.class, handler);
	}

	public void loginWithAuthCode(String mobile, String verify, String cliver, String channel, String uuid,
			String userId, Handler handler) {
		TaxiParameters params = new TaxiParameters(RequestCommand.CMD_USER_LOGIN_WITH_VERIFY_CODE);
		params.putParam("mob", mobile);
		params.putParam("verify", verify);
		params.putParam("cmid", channel);
		if (!TextUtils.isEmpty(userId)) {
			params.putParam("pid", userId);
		}
		fillDevice(params, uuid, cliver);
		Utils.fillImeiImsi(params);
		Utils.fillCommonParams(params);
		sendParsed(URL.getJsApiUrl(), params, null, UserInfoResponse.class, handler);
	}

	/** 手机号加密码登录 */
	public void loginWithPassword(int type, String mobile, String password, String uuid, String cliver,
			String clientId, Handler handler) {
		TaxiParameters params = new TaxiParameters(RequestCommand.CMD_USER_LOGIN);
		params.putParam("mob", mobile);
		params.putParam("pwd", password);
		params.putParam("type", type);
		params.putParam("tbtoken", clientId);
		fillDevice(params, uuid, cliver);
		Utils.fillImeiImsi(params);
		Utils.fillCommonParams(params);
		sendParsed(URL.getJsApiUrl(), params, null, UserInfoResponse.class, handler);
	}

	/** 支付宝授权后的登录 */
	public void alipayLogin(String userId, String loginToken, Handler handler) {
		TaxiParameters params = new TaxiParameters(RequestCommand.CMD_USER_LOGIN);
		params.putParam("aliuid", userId);
		params.putParam("token", loginToken);
		Utils.fillCommonParams(params);
		sendParsed(URL.getJsApiUrl(), params, null, UserInfoResponse.class, handler);
	}

	/** 支付宝钱包里打开时的登录, 即 HttpRequest 的绑定支付宝账户 */
	public void alipayLogin(String appId, String version, String alipayClientVersion, String alipayUserId,
			String authCode, String uuid, String cliver, Handler handler) {
		HttpRequest.getInstance().bindAliAccount(appId, version, alipayClientVersion, alipayUserId, authCode, uuid, cliver,
				handler);
	}

	public void requestAlipayLoginUrl(Handler handler) {
		TaxiParameters params = new TaxiParameters(RequestCommand.CMD_SEND_ALIPAY_LOGIN);
		Utils.fillCommonParams(params);
		sendParsed(URL.getJsApiUrl(), params, null, AliPayLoginUrlResponse.class, handler);
	}

	public void setNickname(String accountId, String nickname, String recommendedCode, Handler handler) {
		TaxiParameters params = new TaxiParameters(RequestCommand.CMD_ACCOUNT_MANAGER_NICKNAME_SETTING);
		params.putParam("pid", accountId);
		params.putParam("name", nickname);
		params.putParam("reccode", recommendedCode);
		sendParsed(URL.getJsPUrl(), params, App.getInstance().getUserSession().getAuthParams(), UserInfoResponse.class, handler);
	}

	public void updateNickname(String userId, String nickname, String recommendedCode, Handler handler) {
		HttpRequest.getInstance().updateProfile(userId, nickname, recommendedCode, handler);
	}

	public void updatePassword(String accountId, String oldPassword, String newPassword, Handler handler) {
		TaxiParameters params = new TaxiParameters(RequestCommand.CMD_ACCOUNT_UPDATE_PASSWORD);
		params.putParam("pid", accountId);
		params.putParam("pwd", oldPassword);
		params.putParam("npwd", newPassword);
		sendParsed(URL.getJsPUrl(), params, App.getInstance().getUserSession().getAuthParams(), SimpleResponse.class, handler);
	}

	public void requestUserInfo(Handler handler) {
		HttpRequest.getInstance().requestUserInfo(App.getInstance().getUserSession().getUserId(), handler);
	}

	public void requestUserLevel(Handler handler, String pid) {
		TaxiParameters params = new TaxiParameters(10202);
		params.putParam("pid", pid);
		sendP(params, handler);
	}

	// ---- 版本与配置 ----

	public void checkVersion(String token, String uuid, String cliver, String channel, Handler handler) {
		TaxiParameters params = new TaxiParameters(10007);
		params.putParam("token", token);
		params.putParam("cmid", channel);
		fillDevice(params, uuid, cliver);
		sendA(params, handler);
	}

	public void checkNewVersion(int command, String sessionId, String uuid, String cliver, String channel,
			String pid, Handler handler) {
		TaxiParameters params = new TaxiParameters(command);
		params.putParam("token", sessionId);
		params.putParam("cmid", channel);
		params.putParam("pid", pid);
		fillDevice(params, uuid, cliver);
		sendA(params, handler);
	}

	public void requestVersionInfo(String pid, String uuid, String cliver, String channel, Handler handler) {
		checkNewVersion(10007, null, uuid, cliver, channel, pid, handler);
	}

	public void requestCityConfig(String token, String city, Handler handler) {
		TaxiParameters params = new TaxiParameters(50110);
		params.putParam("token", token);
		params.putParam("city", city);
		params.putParam("pid", App.getInstance().getUserSession().getUserId());
		Utils.fillBasicParams(params);
		sendA(params, handler);
	}

	public void requestHomeAds(Handler handler) {
		HttpRequest.getInstance().requestAdConfig(handler);
	}

	public void requestOrderAcceptAds(String city, double lat, double lng, Handler handler) {
		TaxiParameters params = new TaxiParameters(50306);
		params.putParam("city", city);
		params.putParam("lat", lat);
		params.putParam("lng", lng);
		params.putParam("pid", App.getInstance().getUserSession().getUserId());
		sendP(params, handler);
	}

	// ---- 地址 ----

	public void requestFromToHistory(Handler handler) {
		HttpRequest.getInstance().requestRideHistory(handler, App.getInstance().getUserSession().getUserId());
	}

	public void uploadFromTo(List<UploadFrom> fromList, List<UploadDes> desList, Handler handler) {
		TaxiParameters params = new TaxiParameters(50312);
		params.putParam("pid", App.getInstance().getUserSession().getUserId());
		params.putParam("fromarray", fromList);
		params.putParam("toarray", desList);
		sendP(params, handler);
	}

	public void syncCommonAddresses(List<OneClickTaxiBean> home, List<OneClickTaxiBean> work,
			List<OneClickTaxiBean> common, Handler handler) {
		HttpRequest.getInstance().syncOneClickTaxi(home, work, common, handler);
	}

	public void uploadOneClickAddresses(List<OneClickTaxiBean> home, List<OneClickTaxiBean> work,
			List<OneClickTaxiBean> common, Handler handler) {
		HttpRequest.getInstance().syncOneClickTaxi(home, work, common, handler);
	}

	/** 城市的热门地点; handler 收到 LinkedList&lt;SavedDesPlace&gt; */
	public void loadCityPlaces(final String city, final Handler handler) {
		execute(new Runnable() {
			@Override
			public void run() {
				TaxiParameters params = new TaxiParameters(10010);
				params.putParam("city", city);
				String result = HttpUtils.postJson(URL.getJsApiUrl(), null, params, null);
				HotPlaceResponse response = JsonUtil.fromJson(result, HotPlaceResponse.class);
				LinkedList<SavedDesPlace> places = new LinkedList<SavedDesPlace>();
				if (response != null && response.getCode() == 0 && response.getResult() != null) {
					for (String name : response.getResult()) {
						SavedDesPlace place = new SavedDesPlace();
						place.setPlace(name);
						places.add(place);
					}
				}
				if (handler != null) {
					handler.obtainMessage(10010, places).sendToTarget();
				}
			}
		});
	}

	public void gaodeReverseGeocode(final double lat, final double lng, final Handler handler) {
		execute(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtils.get(URL.getLocationUrl(String.valueOf(lat), String.valueOf(lng)));
				if (handler != null) {
					handler.obtainMessage(50319, result).sendToTarget();
				}
			}
		});
	}

	public void uploadPosition(String token, String userId, double lat, double lng) {
		TaxiParameters params = new TaxiParameters(50331);
		params.putParam("token", token);
		params.putParam("pid", userId);
		params.putParam("lat", lat);
		params.putParam("lng", lng);
		sendP(params, null);
	}

	public void reportCommentPosition(String passengerId, String orderId, String driverId, double lat,
			double lng) {
		TaxiParameters params = new TaxiParameters(50305);
		params.putParam("pid", passengerId);
		params.putParam("oid", orderId);
		params.putParam("did", driverId);
		params.putParam("lat", lat);
		params.putParam("lng", lng);
		sendP(params, null);
	}

	// ---- 订单 ----

	public void sendOrder(int command, String uid, String from, String to, double lat, double lng, int tip,
			int carPooling, long stime, double tlat, double tlng, String soundPath, int ecp, String city,
			Handler handler) {
		HttpRequest.getInstance().createOrder(command, uid, from, to, lat, lng, tip, carPooling, stime, tlat, tlng, soundPath,
				ecp, city, 0, 0, null, null, 0, 0, 0, null, 0, null, null, handler);
	}

	public void cancelOrder(String uid, String oid, Handler handler) {
		HttpRequest.getInstance().cancelOrder(uid, oid, handler);
	}

	public void deleteOrderRecord(String uid, String targetUid, String oid, Handler handler) {
		TaxiParameters params = new TaxiParameters(30008);
		params.putParam("pid", uid);
		params.putParam("did", targetUid);
		params.putParam("oid", oid);
		sendP(params, handler);
	}

	public void queryOrderState(String oid, String uid, Handler handler) {
		TaxiParameters params = new TaxiParameters(30004);
		params.putParam("pid", uid);
		params.putParam("oid", oid);
		sendP(params, handler);
	}

	/** 停止查询订单状态 */
	public void cancelPolling(String uid, Handler handler) {
		TaxiParameters params = new TaxiParameters(30005);
		params.putParam("pid", uid);
		sendP(params, handler);
	}

	public void addPrice(String uid, String oid, int price, Handler handler) {
		HttpRequest.getInstance().submitPrice(uid, oid, price, handler);
	}

	public void queryNearByTaxi(String pid, double lat, double lng, Handler handler) {
		HttpRequest.getInstance().requestNearbyCars(pid, lat, lng, handler);
	}

	public void evaluateOrder(int command, String did, String pid, String oid, int eval, Handler handler,
			String desc) {
		HttpRequest.getInstance().submitEvaluation(command, did, pid, oid, eval, handler, desc);
	}

	public void requestAlipayTransactionInfo(String sessionId, String did, String oid, String money,
			String cliver, String cityId) {
		requestAlipayTransactionInfo(sessionId, did, oid, money, cliver, cityId, 0, null);
	}

	public void requestAlipayTransactionInfo(String sessionId, String did, String oid, String money,
			String cliver, String cityId, int channelType, Handler handler) {
		TaxiParameters params = new TaxiParameters(50300);
		params.putParam("did", did);
		params.putParam("pid", App.getInstance().getUserSession().getUserId());
		params.putParam("oid", oid);
		params.putParam("pchannel", 1);
		params.putParam("money", money);
		params.putParam("hw", Build.MODEL);
		params.putParam("cliver", cliver);
		params.putParam("city", cityId);
		params.putParam("chantype", channelType);
		Utils.fillCommonParams(params);
		submit(URL.getJsPUrl(), params, sessionId, handler);
	}

	// ---- 活动 ----

	public void requestPromotion(String oid, String pid, Handler handler) {
		HttpRequest.getInstance().requestOrderShare(pid, oid, handler);
	}

	public void requestLottery(String oid, int proid, String pid, Handler handler) {
		TaxiParameters params = new TaxiParameters(50340);
		params.putParam("oid", oid);
		params.putParam("proid", proid);
		params.putParam("pid", pid);
		sendParsed(URL.getJsPUrl(), params, App.getInstance().getUserSession().getAuthParams(), LotteryPrizeResponse.class, handler);
	}

	// ---- 旧版首页用的名字 ----

	/** 城市的热门地点(10010) */
	public void requestCityPlaces(String city, double lat, double lng, Handler handler) {
		loadCityPlaces(city, handler);
	}

	/** 附近的出租车(50302) */
	public void requestNearbyTaxis(String pid, double lat, double lng, Handler handler) {
		queryNearByTaxi(pid, lat, lng, handler);
	}

	/** 坐标的地址(50319) */
	public void requestLocationInfo(double lat, double lng, Handler handler) {
		gaodeReverseGeocode(lat, lng, handler);
	}
}
