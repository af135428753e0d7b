/*
 * Carries a passenger payment for an order: user and order ids, an amount, two integer channel
 * fields, a vid string, a pay type and a timestamp. Its KDHttpAnnotation sets cache = true, unlike
 * the fee estimate request, which sets it to false. No field carries JsonProperty or DfProperty.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * 乘客端支付接口
 *
 */
@KDHttpAnnotation(priority = 76833,transaction = KDHttpTransaction.SPECIAL_CAR,urlType=KDUrlType.PASSENGER,cache = true)
public class PassengerPayRequest {
    private String uid;
    private String oid;
    /**
     * money is a Double, so the amount is a floating value; like every field here it is boxed and
     * stays null until set.
     */
    private Double money;
    private Integer pchannel;
    private Integer chantype;
    private String vid;
    private Integer paytype;
    /**
     * timestamp is a Long whose unit this class does not fix.
     */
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
