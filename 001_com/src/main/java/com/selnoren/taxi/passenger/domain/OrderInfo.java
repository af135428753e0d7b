/*
 * Plain bean for one order record bound from JSON. It carries strings such as oid, did, name, mob,
 * carno and company, int values such as level, integrity, price, acpn and goodn, a pair of
 * coordinates and two polling intervals. Every numeric field is a primitive, so an unset value
 * reads as 0 rather than null. The queryinterval and smoothinterval getters turn 0 or a negative
 * value into defaults of 15 and 6. The payment options arrive under the JSON key pay as a list of
 * DriverUser.Pay.
 */
package com.selnoren.taxi.passenger.domain;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderInfo {


    private String company ;

    private String countrycode ; //司机国家码
	private String oid;

	private String did ;

	private String name;

	private String mob ;

	private String carno;

	private int level;

	private int integrity ;

	/**
	 * Held as an int, whereas EvaluationOrderInfoBean keeps its price as a float.
	 */
	private int price;

    private int advid;

    private String advname;

    private String showtip;

    private int carpool;

    private int dpchannel;

    private int acpn ;

    private int goodn ;

    private String proinfo ;

    /**
     * Filled from the JSON key pay rather than payList, and null until set, so check it before
     * iterating.
     */
    @JsonProperty("pay")
    private List<DriverUser.Pay> payList;

    /**
     * Read through getQueryinterval, which never hands out the raw 0 or a negative value.
     */
    private int queryinterval ;

    private int smoothinterval ;

    /**
     * Stored as doubles that default to 0.0 when not set.
     */
    private double lng;

    private double lat;

    /**
     * A plain int whose getter applies no default, unlike the two interval fields.
     */
    private int expire  ;

    private int pd ;

    private  int cartype;

    private  int isfree ;

    private int addscore;


    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }


    public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

    public int getCarpool() {
        return carpool;
    }

    public void setCarpool(int carpool) {
        this.carpool = carpool;
    }

    public int getDpchannel() {
        return dpchannel;
    }

    public void setDpchannel(int dpchannel) {
        this.dpchannel = dpchannel;
    }

    public int getAcpn() {
        return acpn;
    }

    public void setAcpn(int acpn) {
        this.acpn = acpn;
    }

    public int getGoodn() {
        return goodn;
    }

    public void setGoodn(int goodn) {
        this.goodn = goodn;
    }

    public String getProinfo() {
        return proinfo;
    }

    public void setProinfo(String proinfo) {
        this.proinfo = proinfo;
    }

    public List<DriverUser.Pay> getPayList() {
        return payList;
    }

    public void setPayList(List<DriverUser.Pay> payList) {
        this.payList = payList;
    }


    public int getAdvid() {
        return advid;
    }

    public void setAdvid(int advid) {
        this.advid = advid;
    }

    public String getAdvname() {
        return advname;
    }

    public void setAdvname(String advname) {
        this.advname = advname;
    }

    public String getShowtip() {
        return showtip;
    }

    public void setShowtip(String showtip) {
        this.showtip = showtip;
    }

    public int getPd() {
        return pd;
    }

    public void setPd(int pd) {
        this.pd = pd;
    }

    public int getCartype() {
        return cartype;
    }

    public void setCartype(int cartype) {
        this.cartype = cartype;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }



    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }


    /**
     * Returns 15 for 0 or any negative value, and the stored value otherwise. For example, 0 gives
     * 15, -1 gives 15 and 30 gives 30. Unlike the Integer version in HistoryOrderInfo, there is no
     * null case because this field is a primitive.
     */
    public int getQueryinterval() {
        if(this.queryinterval <= 0) {
            return 15;  //默认15秒
        }
        return queryinterval;
    }

    public void setQueryinterval(int queryinterval) {
        this.queryinterval = queryinterval;
    }

    /**
     * Same pattern with a default of 6: 0 or any negative value gives 6, while 4 gives 4.
     */
    public int getSmoothinterval() {
        if(this.smoothinterval <= 0) {
            return 6;   //默认6秒
        }
        return this.smoothinterval;
    }

    public void setSmoothinterval(int smoothinterval) {
        this.smoothinterval = smoothinterval;
    }


    public int getAddscore() {
        return addscore;
    }

    public void setAddscore(int addscore) {
        this.addscore = addscore;
    }
}
