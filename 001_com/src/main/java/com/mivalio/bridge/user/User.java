/*
 * Base serializable profile record. It holds identity and name, country code and mob, level and
 * experience counters, integrity, ptype, company, dno, and an enterprise block with name, address,
 * city and two coordinates. PassengerUser extends it with passenger fields. Jackson binds
 * countryCode from the JSON key "countrycode" through the annotation, because the default name
 * taken from the getter would be "countryCode". toString reports only a subset of the fields.
 */
package com.mivalio.bridge.user;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class User implements Serializable {

    /**
     * Fixed so that serialized users, including PassengerUser subclasses, stay readable across
     * compatible class changes; changing it breaks earlier serialized copies.
     */
    private static final long serialVersionUID = 1883886542713623986L;
    //用户ID
    private String id;
    //用户昵称
    private String name;
    //用户的电话国际区号
    @JsonProperty("countrycode")
    private String countryCode;
    //用户手机号
    private String mob;
    //用户等级
    private int level;
    //达到下一等级所需要的经验
    private int nextexp;
    //用户资料完整度
    private int integrity;
    //用户当前经验
    private int exp;
    //用户类型
    private int ptype;
    /**
     * company and dno are free strings that nothing in this class reads or checks.
     */
    private String company;
    private String dno;

    //企业类型信息
    private String enterpname;
    private String enterpaddress;
    private String enterpcity;
    /**
     * enterplat and enterplng are primitive doubles that default to 0.0 when absent from the
     * input, so a stored zero cannot be told apart from a missing value.
     */
    private double enterplat;
    private double enterplng;

    public String getEnterpname() {
        return enterpname;
    }

    public void setEnterpname(String enterpname) {
        this.enterpname = enterpname;
    }

    public String getEnterpaddress() {
        return enterpaddress;
    }

    public void setEnterpaddress(String enterpaddress) {
        this.enterpaddress = enterpaddress;
    }

    public String getEnterpcity() {
        return enterpcity;
    }

    public void setEnterpcity(String enterpcity) {
        this.enterpcity = enterpcity;
    }

    public double getEnterplat() {
        return enterplat;
    }

    public void setEnterplat(double enterplat) {
        this.enterplat = enterplat;
    }

    public double getEnterplng() {
        return enterplng;
    }

    public void setEnterplng(double enterplng) {
        this.enterplng = enterplng;
    }

    /**
     * Static, so Jackson does not treat it as a bean property and it adds no key to serialized
     * JSON.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the raw string as received; UserSession.isHongkongPassenger compares this value on
     * the passenger info against "852".
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNextexp() {
        return nextexp;
    }

    public void setNextexp(int nextexp) {
        this.nextexp = nextexp;
    }

    /**
     * level, nextexp, integrity and exp are plain ints whose relations, such as exp staying below
     * nextexp, are not enforced here.
     */
    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDno() {
        return dno;
    }

    public void setDno(String dno) {
        this.dno = dno;
    }

    @Override
    public String toString() {
        // Only mob, name and integrity appear, so two users that differ in other fields print
        // alike; null fields print as the text null.
        return "mobile=" + mob + " name=" + name + " integrity=" + integrity
                + "]";
    }
}
