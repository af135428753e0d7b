/*
 * Builds a multipart/form-data body from the fields a request object declares, plus client
 * parameters chosen by a KDHttpAnnotation on that object's class. getBody calls buildFormBody,
 * which gathers name/value pairs through collectFields and writes one part per pair. It then calls
 * the writeExtraContent hook, which subclasses use for file content, and appends the closing
 * boundary. The boundary literal in getBodyContentType, buildFormBody, getFormTerminateMark and
 * the subclass header must stay identical. Headers come from one static map shared by every
 * instance.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.specialcar.request.ClientEnvInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.security.PSecurityManager;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;

public class KDHttpFormRequest<T> extends KDBaseHttpRequest<T> {

	/**
	 * Static and mutable: every request returns this same map from getHeaders, so an entry added
	 * here affects all form requests.
	 */
	private static HashMap<String, String> headers = new HashMap<String, String>();

	static {
		headers.put("connection", "keep-alive");
		headers.put("Accept", "*/*");
	}

	public KDHttpFormRequest(int requestCode, Object object, String url, Context context,
			Class<T> responseType, Response.ErrorListener errorListener, Response.Listener<T> volleyListener) {
		super(requestCode, object, url, context, responseType, errorListener, volleyListener);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=-----------------------------114975832116442893661388290519";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			// Fields go first; formLength records where they end so the check below can tell
			// whether writeExtraContent appended anything.
			String requestBody = buildFormBody();
			PLog.logDebug("com_example_taxi_passenger", "http请求->requestBody = " + requestBody);
			
			if(!TextUtils.isEmpty(requestBody)){
				outputStream.write(requestBody.getBytes("UTF-8"));
			}
			//写入文件内容
			int formLength = outputStream.size();
			writeExtraContent(outputStream);
			//写入结束标志
			String endMark = getFormTerminateMark();
			// If no extra content was written and the fields already end in CRLF, the mark's
			// leading CRLF is dropped so no blank line is added. A body ending in the value text
			// and CRLF is then followed directly by '--', the boundary, '--' and CRLF.
			if(outputStream.size() == formLength && requestBody.endsWith("\r\n")){
				endMark = endMark.substring(2);
			}
			System.out.println("endmark:" + endMark);
			outputStream.write(endMark.getBytes("UTF-8"));
			outputStream.flush();
			return outputStream.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when encoding or writing fails; the stack trace has been printed and no body is
		// returned.
		return null;
	}

	/**
	 * Writes extra content after the form fields; does nothing by default.
	 * @param outputStream
	 */
	protected void writeExtraContent(ByteArrayOutputStream outputStream) {
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	/**
	 * build end mark end of every form., like '--' + BOUNDARY + '--'
	 * @return
	 */
	private String getFormTerminateMark() {
		StringBuilder terminateMark = new StringBuilder();
		// The leading CRLF ends the last part's content; getBody drops it when the last form part
		// already ends with one. The "--" after the boundary marks the end
		// of the whole multipart body.
		terminateMark.append("\r\n");
		terminateMark.append("--");
		terminateMark.append("-----------------------------114975832116442893661388290519");
		terminateMark.append("--");
		terminateMark.append("\r\n");
		return terminateMark.toString();
	}
	
	/**
	 * Writes the pairs in HashMap iteration order, not in field declaration order. For example, a
	 * field userName holding "tom" yields the boundary line, 'Content-Disposition: form-data;
	 * name="userName"', a blank line, then 'tom' and CRLF.
	 */
	protected String buildFormBody() {
		StringBuilder requestBody = new StringBuilder();
		if (this.originBody != null) {
			Map<String, Object> jsonBody = new HashMap<String, Object>();

			try {
				// If reading a field throws, the catch below is reached before any part is
				// written, so an empty string is returned.
				collectFields(jsonBody);
				Set<String> keySet = jsonBody.keySet();
				if (keySet != null && !keySet.isEmpty()) {
					Iterator<String> it = keySet.iterator();
					int i = 0;
					while (it.hasNext()) {
						String key = it.next();
						Object value = jsonBody.get(key);
						if(value instanceof String){
							requestBody.append("--");
							requestBody.append("-----------------------------114975832116442893661388290519");
							requestBody.append("\r\n");
							requestBody.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
							requestBody.append("\r\n");
							requestBody.append(value.toString());
						}else{
							requestBody.append("--");
							requestBody.append("-----------------------------114975832116442893661388290519");
							requestBody.append("\r\n");
							requestBody.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
							requestBody.append("\r\n");
							if(value instanceof Integer)
								requestBody.append(((Integer) value).intValue());
							else if(value instanceof Short)
								requestBody.append(((Short) value).shortValue());
							else if(value instanceof Long)
								requestBody.append(((Long) value).longValue());
							else if(value instanceof Float)
								requestBody.append(((Float) value).floatValue());
							else if(value instanceof Double)
								requestBody.append(((Double) value).doubleValue());
						} 
						// Inside the loop i stays within 0 to size-1, so this CRLF follows every
						// part, including the last; getBody and the file subclass rely on that
						// trailing CRLF.
						if(i <= keySet.size() - 1){
							requestBody.append("\r\n");
						}
						i++;
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return requestBody.toString();
	}

	@SuppressWarnings("rawtypes")
	private void collectFields(Map<String, Object> jsonBody)
			throws IllegalAccessException, IllegalArgumentException {
		if (this.originBody != null) {
			Class clazz = this.originBody.getClass();
			if (clazz != null) {
				Field[] fields = clazz.getDeclaredFields();
				if (fields != null && fields.length > 0) {
					for (Field field : fields) {
						// Private fields are read too; setAccessible lifts the access check for
						// each one.
						field.setAccessible(true);
						String fieldName = field.getName();
						if (field.isAnnotationPresent(JsonProperty.class)) {
							JsonProperty jsonProperty = field
									.getAnnotation(JsonProperty.class);
							fieldName = jsonProperty.value();
						}
						Class type = field.getType();
						if (type == String.class) {
							Object value = field.get(this.originBody);
							if (value != null && value instanceof String) {
								// A String field named 'file' after renaming is sent only as its
								// last path element, so '/sdcard/a.jpg' becomes 'a.jpg'; null
								// strings are skipped.
								if("file".equals(fieldName)){
									String fileName = new File(value.toString()).getName();
									jsonBody.put(fieldName, fileName);
								}else{
									jsonBody.put(fieldName, value.toString());
								}
							}
						} else if (type.isPrimitive() || type == Integer.class || type == Float.class
								|| type == Double.class || type == Long.class || type == Short.class) {
							// Boxed numbers are put as they are and skipped when null; primitives
							// are read with the matching typed getter and boxed. boolean, char and
							// byte fields pass isPrimitive but match no branch, so they are not
							// sent.
							if(!type.isPrimitive()){
								Object value = field.get(this.originBody);
								if(value != null){
									jsonBody.put(fieldName, value);
								}
							}else if(type == int.class || type == Integer.class){
								jsonBody.put(fieldName, field.getInt(this.originBody));
							}else if(type == float.class || type == Float.class){
								jsonBody.put(fieldName, field.getFloat(this.originBody));
							}else if(type == double.class || type == Double.class){
								jsonBody.put(fieldName, field.getDouble(this.originBody));
							}else if(type == long.class || type == Long.class){
								jsonBody.put(fieldName, field.getLong(this.originBody));
							}else if(type == short.class || type == Short.class){
								jsonBody.put(fieldName, field.getShort(this.originBody));
							}
						}
					}
				}
				// Runs after the fields, so its puts replace same-named field values, except where
				// addTaxiParams checks containsKey first.
				addAnnotatedParams(jsonBody);
				int requestCode = getRequestCode();
				if(requestCode > 0){
					jsonBody.put("cmd", requestCode);
				}
			}
		}
	}

	/**
	 * Each KDHttpAnnotation flag selects a group. cache with transaction TAXI or SPECIAL_CAR adds
	 * that group; gzip adds ai, ad and ts; post adds common client fields; encrypt adds imei and
	 * imsi. Groups run in this order, so a later group overwrites keys set by an earlier one; for
	 * example, post's os and uuid replace the taxi values.
	 */
	@SuppressWarnings("rawtypes")
	private void addAnnotatedParams(Map<String, Object> jsonBody) {
		if(this.originBody != null){
			Class clazz = this.originBody.getClass();
			Annotation annotations[] = clazz.getAnnotations();
			if(annotations != null && annotations.length > 0){
				for(int i = 0; i < annotations.length; i ++){
					Annotation annotation = annotations[i];
					if(annotation.annotationType() == KDHttpAnnotation.class){
						KDHttpAnnotation anno = (KDHttpAnnotation) annotation;
						if(anno.cache()){
							KDHttpTransaction transaction = anno.transaction();
							if(transaction.ordinal() == KDHttpTransaction.TAXI.ordinal()){
								addTaxiParams(jsonBody);
							}else if(transaction.ordinal() == KDHttpTransaction.SPECIAL_CAR.ordinal()){
								addSpecialCarParams(jsonBody);
							}
						}
						if(anno.gzip()){
							addSecurityParams(jsonBody);
						}
						if(anno.post()){
							addCommonParams(jsonBody);
						}
						if(anno.encrypt()){
							addDeviceIds(jsonBody);
						}
					}
				}
			}
		}
	}

	/**
	 * Most keys are added only when absent, so a request field with the same name wins. cliver,
	 * bver, imsi, imei and source are put without that check and replace any field value.
	 */
	private void addTaxiParams(Map<String, Object> jsonBody){
		if(!jsonBody.containsKey("uuid")){
			jsonBody.put("uuid", Utils.getUuid(this.context));
		}
		if(!jsonBody.containsKey("os")){
			jsonBody.put("os", "android");
		}
		if(!jsonBody.containsKey("osver")){
			jsonBody.put("osver", Build.VERSION.RELEASE);
		}
		if(!jsonBody.containsKey("hw")){
			jsonBody.put("hw", Build.MODEL);
		}
		if(!TextUtils.isEmpty("cliver")){
			jsonBody.put("cliver", Version.getClientVersion(this.context));
		}
		if(!TextUtils.isEmpty("bver")){
			jsonBody.put("bver", Version.getBuildVersion(this.context));
		}
		if(!TextUtils.isEmpty("imsi")){
			jsonBody.put("imsi", Utils.getImsi(this.context));
		}
		if(!TextUtils.isEmpty("imei")){
			jsonBody.put("imei", Utils.getImei(this.context));
        }
		if(!TextUtils.isEmpty("source")){
			jsonBody.put("source", "exampleapp");
		}
		if(!jsonBody.containsKey("src")){
			jsonBody.put("src", "exampleapp");
		}
		if(!jsonBody.containsKey("cmid")){
			jsonBody.put("cmid", String.valueOf(Version.getCmid(this.context)));
		}
		if(!jsonBody.containsKey("simcard")){
			jsonBody.put("simcard", String.valueOf(Utils.isSimCardExist(this.context) ? 1 : 0));
		}
		if(!jsonBody.containsKey("simmob")){
			jsonBody.put("simmob", Utils.getSimMobile(this.context));
		}
		if(!jsonBody.containsKey("ap_ssid")){
			jsonBody.put("ap_ssid", Utils.getApSsid(this.context));
		}
		if(!jsonBody.containsKey("ap_mac")){
			jsonBody.put("ap_mac", Utils.getApMac(this.context));
		}
		if(!jsonBody.containsKey("cellid")){
			jsonBody.put("cellid", Utils.getCellId(this.context));
		}
		if(!jsonBody.containsKey("lac")){
			jsonBody.put("lac", Utils.getLac(this.context));
		}
		if(!jsonBody.containsKey("mac")){
			jsonBody.put("mac", Utils.getMac(this.context));
		}
        if(!jsonBody.containsKey("utdid")){
            // Both identifiers come from the object registered under this key in BridgeFactory,
            // cast to KDUTManager.
            jsonBody.put("utdid", ((KDUTManager) BridgeFactory.get("com.selnoren.taxi.passenger.UT_MANAGER")).getUTDID());
        }
        if(!jsonBody.containsKey("utaid")){
            jsonBody.put("utaid", ((KDUTManager) BridgeFactory.get("com.selnoren.taxi.passenger.UT_MANAGER")).getUTAID());
        }
        if(!jsonBody.containsKey("bj")){
            jsonBody.put("bj", String.valueOf(Utils.isRoot() ? 1 : 0));
        }
	}
	
	/**
	 * Collects device and client values into one ClientEnvInfo, sent as a single JSON string under
	 * 'clientEnvInfo' rather than as separate parts; values not gathered here are set to empty
	 * strings.
	 */
	private void addSpecialCarParams(Map<String, Object> jsonBody) {
		ClientEnvInfo specialCar = new ClientEnvInfo();
		specialCar.setAp_mac(Utils.getApMac(this.context));
		specialCar.setAp_ssid(Utils.getApSsid(this.context));
		specialCar.setApple("");
		specialCar.setBver(Version.getBuildVersion(this.context));
		specialCar.setCellid(Utils.getCellId(this.context));
		specialCar.setCliver(Version.getClientVersion(this.context));
		specialCar.setCmid(String.valueOf(Version.getCmid(this.context)));
		specialCar.setHw(Build.MODEL);
		specialCar.setIdfa("");
		specialCar.setImei(Utils.getImei(this.context));
		specialCar.setImsi(Utils.getImsi(this.context));
		specialCar.setIp("");
		specialCar.setLac(Utils.getLac(this.context));
		specialCar.setMac(Utils.getMac(this.context));
		specialCar.setOs("android");
		specialCar.setOsver(Build.VERSION.RELEASE);
		specialCar.setSimcard(String.valueOf(Utils.isSimCardExist(this.context) ? 1 : 0));
		specialCar.setSimmob(Utils.getSimMobile(this.context));
        specialCar.setSrc("exampleapp");
		specialCar.setSrcIp("");
		specialCar.setTag("");
		specialCar.setUmob("");
		specialCar.setUuid(Utils.getUuid(this.context));
        specialCar.setBj(Utils.isRoot() ? 1 : 0);
		// The passenger id is set only when a session and its user both exist; otherwise it is
		// left unset.
		UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		if(session != null){
			UserInfo userInfo = session.getUser();
			if(userInfo != null){
				specialCar.setPassengerId(userInfo.getPid());
			}
		}
		jsonBody.put("clientEnvInfo", JsonUtil.toJson(specialCar));
	}
	
	private void addSecurityParams(Map<String, Object> jsonBody){
		// Values come from the security manager registered in BridgeFactory; plan id and timestamp
		// are sent as strings, and these keys overwrite same-named fields.
		PSecurityManager securityManager = (PSecurityManager) BridgeFactory.get("com.selnoren.taxi.passenger.SECURITY");
		jsonBody.put("ai", String.valueOf(securityManager.getPlanID()));
		jsonBody.put("ad", securityManager.getAction());
		jsonBody.put("ts", String.valueOf(securityManager.getTs()));
	}
	
	/**
	 * Puts without containsKey checks, so these values replace same-named fields from the request
	 * object.
	 */
	private void addCommonParams(Map<String, Object> jsonBody){
		jsonBody.put("os", "android");
		jsonBody.put("osver", Build.VERSION.RELEASE);
		jsonBody.put("hw", Build.MODEL);
		jsonBody.put("cliver", Version.getClientVersion(this.context));
		jsonBody.put("bver", Version.getBuildVersion(this.context));
		jsonBody.put("uuid", Utils.getUuid(this.context));
		jsonBody.put("cmid", String.valueOf(Version.getCmid(this.context)));
		jsonBody.put("source", "exampleapp");
	}
	
	private void addDeviceIds(Map<String, Object> jsonBody){
		jsonBody.put("imei", Utils.getImei(this.context));
		jsonBody.put("imsi", Utils.getImsi(this.context));
	}
}
