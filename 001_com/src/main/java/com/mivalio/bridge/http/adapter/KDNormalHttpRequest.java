/*
 * Turns a request object into a JSON body for a Volley request by reading its declared fields
 * through reflection, then adding shared client parameters chosen by the KDHttpAnnotation on the
 * body's class. getBody calls buildRequestParams, which gathers field values into one map and
 * passes it to addCommonParams to merge in device, environment, locale, security and identity
 * values. The map is then shaped by the annotation's transaction: wrapped under "cmd" and
 * "request" for TAXI, or left flat for SPECIAL_CAR. The helpers read device data through the base
 * class's context and through services looked up from BridgeFactory.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.error.KDRequestFieldEmptyError;
import com.mivalio.bridge.http.specialcar.request.ClientEnvInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.security.PSecurityManager;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 通用http请求
 * @param <T>
 */
public class KDNormalHttpRequest<T> extends KDBaseHttpRequest<T>{
	
	/**
	 * One map shared by every instance and filled once when the class loads; getHeaders hands out
	 * this same instance, so changing it changes the headers of every request.
	 */
	private static Map<String, String> defaultHeaders = new HashMap<String, String>();
	
	//默认的http请求头
	static{
		defaultHeaders.put("Cache-Control", "no-cache");
		defaultHeaders.put("Content-Type", "application/json");
		defaultHeaders.put("Accept", "*/*");
	}
	
	public KDNormalHttpRequest(int method, Object body, String url,
			Context context, Class<T> respClass,
			Response.ErrorListener listener, Response.Listener<T> responseListener) {
		super(method, body, url, context, respClass, listener, responseListener);
	}
	

	/**
	 * Builds the parameter map and encodes it as UTF-8 JSON. If reflection or encoding throws, the
	 * exception is only printed and the method returns null.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        try {
        	//构建http请求时，默认为我们的json格式
        	Map<String, Object> data = this.buildRequestParams();
        	// When the body class has no KDHttpAnnotation, or is TAXI with a request code of zero
        	// or less, buildRequestParams returns an empty map. That empty map is still serialized
        	// here.
        	if(data != null){
        		String json = JsonUtil.toJson(data);
        		PLog.logDebug("com_selnoren_taxi_passenger", "http请求->jsonBody = " + json);
	            body = json.getBytes("UTF-8");
        	}
        } catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return body;
    }
	
	/**
	 * 构建出请求头
	 * @return
	 * @throws AuthFailureError
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the shared static map itself, with no per-request headers added.
		return defaultHeaders;
	}
	
	/**
	 * 构建请求的参数 --> 将请求的实体转化为json格式的参数
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 */
	private Map<String, Object> buildRequestParams() throws IllegalAccessException, IllegalArgumentException{
		
		//参数
		Map<String, Object> params = new HashMap<String, Object>();
		
		//公共参数
		Map<String, Object> commonParams = new HashMap<String, Object>();
		
		//http请求实体为空
		if(originBody == null) return params;
		
		//http请求实体类class
		Class<?> clazz = originBody.getClass();
		
		//http请求实体类属性字段
		Field[] fields = clazz.getDeclaredFields();
		
		// getDeclaredFields lists only the body class's own fields; static and synthetic ones are
		// skipped, and fields of superclasses are not sent.
		if(fields != null && fields.length > 0){
			// Fields are taken in the order getDeclaredFields reports them. A key that appears
			// twice, for example through two equal JsonProperty values, keeps the value of the
			// later field.
			for (int i = 0; i < fields.length; i++) {
			    if (Modifier.isStatic(fields[i].getModifiers()) || fields[i].isSynthetic()) continue;
			    fields[i].setAccessible(true);
			    
			    //默认取和field一样的名字
			    String key = fields[i].getName();
			    
			    // A JsonProperty value replaces the Java field name as the JSON key, e.g. a field
			    // passengerId annotated "pid" is sent as "pid".
			    if (fields[i].isAnnotationPresent(JsonProperty.class)) {
					Annotation annotation = fields[i].getAnnotation(JsonProperty.class);
					JsonProperty propertyAnnotation = (JsonProperty) annotation;
					key = propertyAnnotation.value();
				}
				
				Class<?> type = fields[i].getType();
				
				Field field = fields[i]; 

				// Only true primitive types reach this branch, and each is read with its matching
				// typed getter. Boxed types such as Integer are handled by the generic branch
				// below.
				if(type.isPrimitive()){
					//如果是基本类型，需要支持到基本类型的取值
					if(type == int.class || type == Integer.class){
						commonParams.put(key, field.getInt(originBody));
					}else if(type == float.class || type == Float.class){
						commonParams.put(key, field.getFloat(originBody));
					}else if(type == double.class || type == Double.class){
						commonParams.put(key, field.getDouble(originBody));
					}else if(type == long.class || type == Long.class){
						commonParams.put(key, field.getLong(originBody));
					}else if(type == byte.class || type == Byte.class){
						commonParams.put(key, field.getByte(originBody));
					}else if(type == char.class || type == Character.class){
						commonParams.put(key, field.getChar(originBody));
					}else if(type == short.class || type == Short.class){
						commonParams.put(key, field.getShort(originBody));
					}else if(type == boolean.class || type == Boolean.class){
						commonParams.put(key, field.getBoolean(originBody));
					}
				}else if(type == String.class){
					//如果是string类型，需要先判断是否为null，否则会出空指针异常
					Object object = field.get(originBody);
					// A null String field is left out of the map rather than sent as null.
					if(object != null){
						commonParams.put(key, object.toString());
					}else{
						//如果是空，仅创建字段为空的错误对象，不放入参数
						if(this.getErrorListener() != null){
							new KDRequestFieldEmptyError(String.valueOf(getRequestCode()), getOriginUrl(), key, clazz.getName());
						}
					}
				}else{
					//非基本类型，非String类型，取不为null的放入
					Object object = field.get(originBody);
					// Non-null objects are stored as they are and serialized later by JsonUtil.
					// Null objects are omitted.
					if(object != null){
						commonParams.put(key, object);
					}
				}
			}
		}
		
		//增加公共参数
		this.addCommonParams(commonParams);
		
		//判断给到程序的实体类是否包含了该注解
		if(this.originBody.getClass().isAnnotationPresent(KDHttpAnnotation.class)){
			//得到注解实例
			KDHttpAnnotation httpAnnotation = (KDHttpAnnotation) this.originBody.getClass().getAnnotation(KDHttpAnnotation.class);
			//得到事务
			KDHttpTransaction transaction = httpAnnotation.transaction();
			// Example: the body has count=3 and name="a", the transaction is TAXI and the request
			// code is 1001. The result is {"cmd":1001,"request":{"count":3,"name":"a",...common
			// params}}. With a request code of zero or less, params stays empty.
			if(transaction.ordinal() == KDHttpTransaction.TAXI.ordinal()){
				int cmd = this.getRequestCode();
				if(cmd > 0){
					//增加cmd及其对应的参数
					params.put("cmd", cmd);
					params.put("request", commonParams);
				}
				
			}else if(transaction.ordinal() == KDHttpTransaction.SPECIAL_CAR.ordinal()){
				//增加的公共参数位于参数的最外层
				params = commonParams;
			}
		}
		
		// A transaction other than TAXI or SPECIAL_CAR reaches this point with params still empty,
		// so the field values are dropped.
		return params;
	}
	
	/**
	 * 增加公共参数
	 * @param params
	 */
	private void addCommonParams(Map<String, Object> params){
		
		//为空判断
		if(this.originBody == null || this.originBody.getClass().isAnnotationPresent(KDHttpAnnotation.class) == false) return;
		
		//得到注解实例
		KDHttpAnnotation httpAnnotation = (KDHttpAnnotation) this.originBody.getClass().getAnnotation(KDHttpAnnotation.class);
		if(httpAnnotation == null) return;
		
		//定位基本事务
		KDHttpTransaction transaction = httpAnnotation.transaction();
		
		//根据注解设置公共参数
		
		//设备参数
		if(httpAnnotation.cache()){
			// With the cache flag set, TAXI gets flat device keys that mostly keep any value the
			// body already supplied, while SPECIAL_CAR gets a single nested "clientEnvInfo"
			// object.
			if(transaction.ordinal() == KDHttpTransaction.TAXI.ordinal()){
				this.addDeviceParams(params);
			}else if(transaction.ordinal() == KDHttpTransaction.SPECIAL_CAR.ordinal()){
				this.addClientEnvInfo(params);
			}
		}
		
		//区号及本地语言参数
		if(transaction.ordinal() == KDHttpTransaction.SPECIAL_CAR.ordinal()){
			// Country code and locale are added only for SPECIAL_CAR. Each is skipped if the body
			// already has that key.
			this.addCountryCode(params);
			this.addLocale(params);
		}
		
		//安全参数
		if(httpAnnotation.gzip()){
			// With the gzip flag set, the security values "ai", "ad" and "ts" are written
			// last-wins, replacing any body field with the same key.
			this.addSecurityParams(params);
		}
		
		//添加app参数
		if(httpAnnotation.post()){
			// Runs after the device parameters. addAppInfo puts os, osver, hw, cliver, bver, uuid,
			// cmid and source without checking, so it overwrites both body fields and values set
			// earlier.
			this.addAppInfo(params);
		}
		
		//添加deviceID
		if(httpAnnotation.encrypt()){
			// With the encrypt flag set, addDeviceIds then overwrites "imei" and "imsi"
			// unconditionally.
			this.addDeviceIds(params);
		}
	}
	
	
	/**
	 * 增加区号参数
	 * @param params
	 */
	private void addCountryCode(Map<String, Object> params){
		// An existing "country_code", for example one taken from a body field, is kept.
		if(params == null || params.containsKey("country_code")) return;
		
		UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		// The country code is added only for a logged-in session. Otherwise the key is absent.
		if(session.isLogin()){
			params.put("country_code", session.getUser().getPassengerInfo().getCountryCode());
		}
	}
	
	/**
	 * 增加本地语言
	 * @param params
	 */
	private void addLocale(Map<String, Object> params){
		if(params == null || params.containsKey("locale")) return;
		
		// The locale comes from H5URLCreator's local configuration.
		params.put("locale", H5URLCreator.LocalConfiguration.getLocale());
	}

	/**
	 * 增加设备信息
	 * @param params
	 */
	private void addDeviceParams(Map<String, Object> params) {
		// Each key guarded by containsKey is filled only when the body or an earlier step has not
		// already set it.
		if (!params.containsKey("uuid"))
			// 设备id
			params.put("uuid", Utils.getUuid(context));

		if (!params.containsKey("os"))
			// 安卓系统
			params.put("os", "android");

		if (!params.containsKey("osver"))
			// 系统版本
			params.put("osver", Build.VERSION.RELEASE);

		if (!params.containsKey("hw"))
			// 手机型号
			params.put("hw", Build.MODEL);

		// 客户端版本号
		if (!TextUtils.isEmpty("cliver")) {
			// The tests on this and the next three blocks check a non-empty literal, not the map.
			// As a result "cliver", "bver", "imsi", "imei" and "source" are always put, replacing
			// any existing value.
			String client_version = Version.getClientVersion(context);
			params.put("cliver", client_version);
		}

		// 壳版本
		if (!TextUtils.isEmpty("bver")) {
			String shell_version = Version.getShellVersion(context);
			params.put("bver", shell_version);
		}

		// IMSI
		if (!TextUtils.isEmpty("imsi")) {
			String imsi = Utils.getImsi(context);
			params.put("imsi", imsi);
		}

		// IMEI
		if (!TextUtils.isEmpty("imei")) {
			String imei = Utils.getImei(context);
			params.put("imei", imei);
		}

		// source
		if (!TextUtils.isEmpty("source")) {
			params.put("source", "kuaidadi");
		}
		
		// src
		if (!params.containsKey("src")) {
			params.put("src", "kuaidadi");
		}

		// cmid
		if (!params.containsKey("cmid")) {
			params.put("cmid", String.valueOf(Version.getCmid(context)));
		}

		// simcard
		if (!params.containsKey("simcard")) {
			params.put("simcard", String.valueOf(Utils.isSimCardExist(context) ? 1 : 0));
		}

		// simmob
		if (!params.containsKey("simmob")) {
			params.put("simmob", Utils.getSimMobile(context));
		}

		// ssid
		if (!params.containsKey("ap_ssid")) {
			params.put("ap_ssid", Utils.getApSsid(context));
		}

		// apmac
		if (!params.containsKey("ap_mac")) {
			params.put("ap_mac", Utils.getApMac(context));
		}

		// cellid
		if (!params.containsKey("cellid")) {
			params.put("cellid", Utils.getCellId(context));
		}

		// lac
		if (!params.containsKey("lac")) {
			params.put("lac", Utils.getLac(context));
		}

		// mac
		if (!params.containsKey("mac")) {
			params.put("mac", Utils.getMacAddress(context));
		}
		
		//utdid
		if(!params.containsKey("utdid")){
			// Both the utdid and utaid values come from the UT manager registered in
			// BridgeFactory, which is looked up anew for each key.
			params.put("utdid", ((KDUTManager) BridgeFactory.get("com.selnoren.taxi.passenger.UT_MANAGER")).getUTDID());
		}
		
		//utaid
		if(!params.containsKey("utaid")){
			params.put("utaid", ((KDUTManager) BridgeFactory.get("com.selnoren.taxi.passenger.UT_MANAGER")).getUTAID());
		}

		// bj
		if (!params.containsKey("bj")) {
			// Root state is sent as the string "1" or "0".
			String bj = Utils.isRoot() ? "1" : "0";
			params.put("bj", bj);
		}

	}
	
	/**
	 * 增加客户端环境信息
	 * @param params
	 */
	private void addClientEnvInfo(Map<String, Object> params) {
		
		// The same device values as the TAXI path, gathered into one object, with no checks
		// against keys already in the map.
		ClientEnvInfo clientEnvInfo = new ClientEnvInfo();
		clientEnvInfo.setAp_mac(Utils.getApMac(context));
		clientEnvInfo.setAp_ssid(Utils.getApSsid(context));
		// The fields apple, idfa, ip, srcIp, tag and umob are always sent as empty strings.
		clientEnvInfo.setApple("");
		clientEnvInfo.setBver(Version.getShellVersion(context));
		clientEnvInfo.setCellid(Utils.getCellId(context));
		clientEnvInfo.setCliver(Version.getClientVersion(context));
		clientEnvInfo.setCmid(String.valueOf(Version.getCmid(context)));
		clientEnvInfo.setHw(Build.MODEL);
		clientEnvInfo.setIdfa("");
		clientEnvInfo.setImei(Utils.getImei(context));
		clientEnvInfo.setImsi(Utils.getImsi(context));
		clientEnvInfo.setIp("");
		clientEnvInfo.setLac(Utils.getLac(context));
		clientEnvInfo.setMac(Utils.getMacAddress(context));
		clientEnvInfo.setOs("android");
		clientEnvInfo.setOsver(Build.VERSION.RELEASE);
		clientEnvInfo.setSimcard(String.valueOf(Utils.isSimCardExist(context) ? 1 : 0));
		clientEnvInfo.setSimmob(Utils.getSimMobile(context));
		clientEnvInfo.setSrc("kuaidadi");
		clientEnvInfo.setSrcIp("");
		clientEnvInfo.setTag("");
		clientEnvInfo.setUmob("");
		clientEnvInfo.setUuid(Utils.getUuid(context));		
		// Here bj is an int, whereas the TAXI path sends the string "1" or "0".
		clientEnvInfo.setBj(Utils.isRoot() ? 1 : 0);
		
		// The passenger id is set only when both the session and its user are non-null. Otherwise
		// it keeps whatever default ClientEnvInfo has.
		UserSession us = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		if(us != null){
			UserInfo userInfo = us.getUser();
			if(userInfo != null){
				clientEnvInfo.setPassengerId(userInfo.getPid());
			}
		}
		
		// Replaces any body field named "clientEnvInfo".
		params.put("clientEnvInfo", clientEnvInfo);
	}
	
	
	/**
	 * 添加安全相关请求参数
	 * @param params
	 */
	private void addSecurityParams(Map<String, Object> params){
		//安全参数
		PSecurityManager securityMgr = (PSecurityManager) BridgeFactory.get("com.selnoren.taxi.passenger.SECURITY");
		// Plan id and timestamp are sent as strings, and the action value as returned by the
		// security manager.
		params.put("ai", String.valueOf(securityMgr.getPlanID()));
		params.put("ad", securityMgr.getAction());
		params.put("ts", String.valueOf(securityMgr.getTs()));
	}
	
	/**
	 * 增加app信息
	 * @param params
	 */
	private void addAppInfo(Map<String, Object> params){
		// 安卓系统
		params.put("os", "android");
		// 系统版本
		params.put("osver", Build.VERSION.RELEASE);
		// 手机型号
		params.put("hw", Build.MODEL);
		// 客户端版本号
		params.put("cliver", Version.getClientVersion(context));
		// 壳版本
		params.put("bver", Version.getShellVersion(context));
		//设备id
		params.put("uuid", Utils.getUuid(context));
		// cmid
		params.put("cmid", String.valueOf(Version.getCmid(context)));
		// source
		params.put("source", "kuaidadi");
	}
	
	/**
	 * 增加设备标识
	 * @param params
	 */
	private void addDeviceIds(Map<String, Object> params){
		// IMEI
		params.put("imei", Utils.getImei(context));
		// IMSI
		params.put("imsi", Utils.getImsi(context));
	}
}
