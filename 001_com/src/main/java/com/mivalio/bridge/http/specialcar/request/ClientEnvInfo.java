/*
 * Collects client device and network details, mostly strings plus the int bj, as a MessageSend,
 * which makes it Serializable and requires getTag. A private static ObjectMapper is configured
 * once, when the class loads, to ignore unknown JSON properties on input and to leave null values
 * out of output. Each other field is read and written through a plain getter and setter pair.
 */
package com.mivalio.bridge.http.specialcar.request;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class ClientEnvInfo implements MessageSend{

	/**
	 * Fixed serial version, so serialized instances stay compatible as long as this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1592159853441293762L;
	/**
	 * One mapper shared by every instance; the static block below configures it before any
	 * instance can exist.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper();
	static {
		// Unknown keys in incoming JSON are skipped instead of raising an error.
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Fields left null are omitted from output, so any unset string field is dropped rather
		// than written as null.
		objectMapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}
	private String uuid;
    private String os;//操作系统
    private String osver;//操作系统版本
    private String hw;//手机硬件信息
    private String cliver;//客户端版本号
    private String bver;
    private String imsi;
    private String imei;
    private String apple;
    private String idfa;//广告标识(苹果)
    private String src;
    private String cmid;
    private String simcard;
    private String simmob;
    private String ap_ssid;
    private String ap_mac;
    private String cellid;
    private String lac;
    private String mac;
    private String ip;
    private String umob;
    private String passengerId;

    /**
     * bj is a primitive int, so unlike the string fields it is never null and defaults to 0; the
     * non-null rule never drops it.
     */
    private int bj;
    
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


    public void setSrcIp(String srcIp){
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
	 * tag sits after the other fields and backs getTag, the one method MessageSend requires; it
	 * starts as null.
	 */
	private String tag;
	@Override
	public String getTag() {
		return this.tag;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
}
