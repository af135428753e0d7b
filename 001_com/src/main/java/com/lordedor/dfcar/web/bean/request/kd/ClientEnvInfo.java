/*
 * Collects client device and network details, plus passenger, mobile and tag values, as a
 * serializable MessageSend bean. Values arrive through setters or through parseMapParam, which
 * copies map entries into fields whose names match the keys exactly. toLogString writes the bean
 * as JSON through one shared, statically configured Jackson mapper.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import java.lang.reflect.Field;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class ClientEnvInfo implements MessageSend {
	private static final long serialVersionUID = 1592159853441293762L;

	/**
	 * Shared by every instance, set up once in the static block and only used for writing in
	 * toLogString.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// Unknown properties are ignored when reading and null properties are left out when
		// writing, so unset strings never reach the log text while the primitive bj always does.
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		MAPPER.getSerializationConfig().setSerializationInclusion(
				JsonSerialize.Inclusion.NON_NULL);
	}

	private int bj;
	// ip
	private String ip;
	// 唯一标识
	private String uuid;
	// 操作系统
	private String os;
	// 操作系统版本
	private String osver;
	// 手机型号
	private String hw;
	// 客户端版本
	private String cliver;
	// 产品版本
	private String bver;
	// 国际移动用户识别码（IMSI：International Mobile Subscriber Identification
	// Number）是区别移动用户的标志，存储在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成
	private String imsi;
	// IMEI(International Mobile Equipment Identity) 是国际移动设备身份码的缩写
	private String imei;
	// 应用商店
	private String apple;
	// 广告标识符
	private String idfa;
	// 其他版本
	private String src;
	// iphone标识
	private String cmid;
	// SIM卡序列号
	private String simcard;
	// 手机号
	private String simmob;
	// 连接wifi（接入点）名称
	private String ap_ssid;
	// wifi MAC（物理）地址
	private String ap_mac;
	// 手机基站8位id
	private String cellid;
	// 移动信号区域
	private String lac;
	// MAC（物理）地址
	private String mac;

	// 乘客ID
	private String passengerId;

	// 下单人手机号
	private String umob;

	// 标签
	private String tag;

	public int getBj() {
		return bj;
	}

	public void setBj(int bj) {
		this.bj = bj;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUmob() {
		return umob;
	}

	public void setUmob(String umob) {
		this.umob = umob;
	}

	public String getPassengerId() {
		return passengerId;
	}

	public void setPassengerId(String passengerId) {
		this.passengerId = passengerId;
	}

	// 源IP不保存
	public void setSrcIp(String srcIp) {
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsver() {
		return osver;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public String getHw() {
		return hw;
	}

	public void setHw(String hw) {
		this.hw = hw;
	}

	public String getCliver() {
		return cliver;
	}

	public void setCliver(String cliver) {
		this.cliver = cliver;
	}

	public String getBver() {
		return bver;
	}

	public void setBver(String bver) {
		this.bver = bver;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getApple() {
		return apple;
	}

	public void setApple(String apple) {
		this.apple = apple;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getCmid() {
		return cmid;
	}

	public void setCmid(String cmid) {
		this.cmid = cmid;
	}

	public String getSimcard() {
		return simcard;
	}

	public void setSimcard(String simcard) {
		this.simcard = simcard;
	}

	public String getSimmob() {
		return simmob;
	}

	public void setSimmob(String simmob) {
		this.simmob = simmob;
	}

	public String getAp_ssid() {
		return ap_ssid;
	}

	public void setAp_ssid(String ap_ssid) {
		this.ap_ssid = ap_ssid;
	}

	public String getAp_mac() {
		return ap_mac;
	}

	public void setAp_mac(String ap_mac) {
		this.ap_mac = ap_mac;
	}

	public String getCellid() {
		return cellid;
	}

	public void setCellid(String cellid) {
		this.cellid = cellid;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Matches every declared field against a map key of the same name, such as ap_ssid or cliver,
	 * and ignores keys with no field, such as srcIp. A value of the wrong type, a null for bj, or
	 * a key naming a static final field makes field.set throw; the exception is swallowed and that
	 * field keeps its default. For example, {os: "android", bj: "1"} sets os and leaves bj at 0. A
	 * null map throws inside the try for each field, so an empty bean is returned.
	 */
	public static ClientEnvInfo parseMapParam(Map<String, Object> mapParam) {
		ClientEnvInfo clientEnvInfo = new ClientEnvInfo();
		Class<ClientEnvInfo> clientEnvInfoClass = ClientEnvInfo.class;
		Field fields[] = clientEnvInfoClass.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				if (mapParam.containsKey(field.getName())) {
					// The value is stored as it is, so bj accepts only a number that unwraps to
					// int, such as Integer 1.
					field.set(clientEnvInfo, mapParam.get(field.getName()));
				}
			} catch (Exception e) {

			}
		}
		return clientEnvInfo;
	}

	/**
	 * Serializes through the getters, so an unset instance gives {"bj":0}, and srcIp, which has
	 * only a setter, never appears. Any failure returns the empty string instead of throwing.
	 */
	public String toLogString() {
		String result = "";
		try {
			result = MAPPER.writeValueAsString(this);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Satisfies MessageSend and returns what setTag or parseMapParam stored, or null if neither
	 * did.
	 */
	@Override
	public String getTag() {
		return this.tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

}
