/*
 * Carries a passenger payment: user and order ids, amount, channel fields, vid, payment type,
 * timestamp and the client's ClientEnvInfo. Every field is a reference type, so each stays null
 * until set, and callers must check for null before unboxing.
 */
package com.lordedor.dfcar.web.bean.request.kd;

public class PassengerPayRequest {
	private String uid;
	private String oid;
	private Double money;
	private Integer pchannel;
	private Integer chantype;
	private String vid;
	/**
	 * The setter keeps the reference it is given without copying, so later changes to that
	 * ClientEnvInfo show through this request.
	 */
	private ClientEnvInfo clientEnvInfo;
	
	private Integer paytype;

	private Long timestamp;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public Integer getPchannel() {
		return pchannel;
	}
	public void setPchannel(Integer pchannel) {
		this.pchannel = pchannel;
	}
	public Integer getChantype() {
		return chantype;
	}
	public void setChantype(Integer chantype) {
		this.chantype = chantype;
	}
	
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public ClientEnvInfo getClientEnvInfo() {
		return clientEnvInfo;
	}
	public void setClientEnvInfo(ClientEnvInfo clientEnvInfo) {
		this.clientEnvInfo = clientEnvInfo;
	}
	public Integer getPaytype() {
		return paytype;
	}
	public void setPaytype(Integer paytype) {
		this.paytype = paytype;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
}
