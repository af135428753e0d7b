package com.mivalio.bridge.http.taxi.response;

/**
 * One taxi order of the passenger's history list: the order, its driver, its payment and its
 * rating, as the records screen stores them.
 */
public class HistoryOrderInfo {
    private String oid;
    private String did;
    private String city;
    private Integer ordertype;
    private String from;
    private double fromlat;
    private double fromlng;
    private String to;
    private Double tolat;
    private Double tolng;
    private String ordersndurl;
    private Long ordergentime;
    private Long orderbargintime;
    private Long orderaccepttime;
    private Long pickuptime;
    private Integer recomaddr;
    private Integer disablerecommend;
    private Integer expiredtime;
    private Integer querystatusinterval;
    private String dname;
    private String dmobile;
    private String dregioncode;
    private String dcarno;
    private String dcompany;
    private double dstar;
    private Integer price;
    private Integer canpay;
    private Integer payedchannel;
    private Long payedtime;
    private double payedvalue;
    private double coupouvalue;
    private Integer evaluate;
    private String evaluatedesc;
    private double ostar;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(Integer ordertype) {
        this.ordertype = ordertype;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public double getFromlat() {
        return fromlat;
    }

    public void setFromlat(double fromlat) {
        this.fromlat = fromlat;
    }

    public double getFromlng() {
        return fromlng;
    }

    public void setFromlng(double fromlng) {
        this.fromlng = fromlng;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Double getTolat() {
        return tolat;
    }

    public void setTolat(Double tolat) {
        this.tolat = tolat;
    }

    public Double getTolng() {
        return tolng;
    }

    public void setTolng(Double tolng) {
        this.tolng = tolng;
    }

    public String getOrdersndurl() {
        return ordersndurl;
    }

    public void setOrdersndurl(String ordersndurl) {
        this.ordersndurl = ordersndurl;
    }

    public Long getOrdergentime() {
        return ordergentime;
    }

    public void setOrdergentime(Long ordergentime) {
        this.ordergentime = ordergentime;
    }

    public Long getOrderbargintime() {
        return orderbargintime;
    }

    public void setOrderbargintime(Long orderbargintime) {
        this.orderbargintime = orderbargintime;
    }

    public Long getOrderaccepttime() {
        return orderaccepttime;
    }

    public void setOrderaccepttime(Long orderaccepttime) {
        this.orderaccepttime = orderaccepttime;
    }

    public Long getPickuptime() {
        return pickuptime;
    }

    public void setPickuptime(Long pickuptime) {
        this.pickuptime = pickuptime;
    }

    public Integer getRecomaddr() {
        return recomaddr;
    }

    public void setRecomaddr(Integer recomaddr) {
        this.recomaddr = recomaddr;
    }

    public Integer getDisablerecommend() {
        return disablerecommend;
    }

    public void setDisablerecommend(Integer disablerecommend) {
        this.disablerecommend = disablerecommend;
    }

    public Integer getExpiredtime() {
        return expiredtime;
    }

    public void setExpiredtime(Integer expiredtime) {
        this.expiredtime = expiredtime;
    }

    public Integer getQuerystatusinterval() {
        return querystatusinterval;
    }

    public void setQuerystatusinterval(Integer querystatusinterval) {
        this.querystatusinterval = querystatusinterval;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDmobile() {
        return dmobile;
    }

    public void setDmobile(String dmobile) {
        this.dmobile = dmobile;
    }

    public String getDregioncode() {
        return dregioncode;
    }

    public void setDregioncode(String dregioncode) {
        this.dregioncode = dregioncode;
    }

    public String getDcarno() {
        return dcarno;
    }

    public void setDcarno(String dcarno) {
        this.dcarno = dcarno;
    }

    public String getDcompany() {
        return dcompany;
    }

    public void setDcompany(String dcompany) {
        this.dcompany = dcompany;
    }

    public double getDstar() {
        return dstar;
    }

    public void setDstar(double dstar) {
        this.dstar = dstar;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getCanpay() {
        return canpay;
    }

    public void setCanpay(Integer canpay) {
        this.canpay = canpay;
    }

    public Integer getPayedchannel() {
        return payedchannel;
    }

    public void setPayedchannel(Integer payedchannel) {
        this.payedchannel = payedchannel;
    }

    public Long getPayedtime() {
        return payedtime;
    }

    public void setPayedtime(Long payedtime) {
        this.payedtime = payedtime;
    }

    public double getPayedvalue() {
        return payedvalue;
    }

    public void setPayedvalue(double payedvalue) {
        this.payedvalue = payedvalue;
    }

    public double getCoupouvalue() {
        return coupouvalue;
    }

    public void setCoupouvalue(double coupouvalue) {
        this.coupouvalue = coupouvalue;
    }

    public Integer getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Integer evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluatedesc() {
        return evaluatedesc;
    }

    public void setEvaluatedesc(String evaluatedesc) {
        this.evaluatedesc = evaluatedesc;
    }

    public double getOstar() {
        return ostar;
    }

    public void setOstar(double ostar) {
        this.ostar = ostar;
    }
}
