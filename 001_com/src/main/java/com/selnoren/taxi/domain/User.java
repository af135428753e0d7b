/*
 * Base profile shared by DriverUser and PassengerUser: identity, mobile number, company and
 * enterprise location, plus level and experience counters. Every field has a direct getter and
 * setter. It implements Serializable, so subclasses inherit serializability, and toString
 * summarises only the mobile, name and integrity fields.
 */
package com.selnoren.taxi.domain;

import java.io.Serializable;

public class User implements Serializable {
	private String company;
	private String countrycode;
	private String dno;
	private String enterpaddress;
	private String enterpcity;
	private double enterplat;
	private double enterplng;
	private String enterpname;
	/**
	 * DriverUser overrides the exp, level and nextexp accessors, so for driver instances these
	 * three fields are not reached through them and stay 0.
	 */
	private int exp;
	private String id;
	private int integrity;
	private int level;
	private String mob;
	private String name;
	private int nextexp;
	private int ptype;

	/**
	 * Java serialization ignores this method. Without a static final serialVersionUID field, the
	 * runtime computes the stream id from the class structure.
	 */
	public static long getSerialversionuid() {
		return 1883886542713623986L;
	}

	public User() {
	}

	public String getCompany() {
		return company;
	}

	public String getCountrycode() {
		return countrycode;
	}

	public String getDno() {
		return dno;
	}

	public String getEnterpaddress() {
		return enterpaddress;
	}

	public String getEnterpcity() {
		return enterpcity;
	}

	public double getEnterplat() {
		return enterplat;
	}

	public double getEnterplng() {
		return enterplng;
	}

	public String getEnterpname() {
		return enterpname;
	}

	public int getExp() {
		return exp;
	}

	public String getId() {
		return id;
	}

	public int getIntegrity() {
		return integrity;
	}

	public int getLevel() {
		return level;
	}

	public String getMob() {
		return mob;
	}

	public String getName() {
		return name;
	}

	public int getNextexp() {
		return nextexp;
	}

	public int getPtype() {
		return ptype;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public void setEnterpaddress(String enterpaddress) {
		this.enterpaddress = enterpaddress;
	}

	public void setEnterpcity(String enterpcity) {
		this.enterpcity = enterpcity;
	}

	public void setEnterplat(double enterplat) {
		this.enterplat = enterplat;
	}

	public void setEnterplng(double enterplng) {
		this.enterplng = enterplng;
	}

	public void setEnterpname(String enterpname) {
		this.enterpname = enterpname;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNextexp(int nextexp) {
		this.nextexp = nextexp;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	/**
	 * Emits a trailing "]" with no opening bracket, e.g. mob "123", name "A", integrity 5 gives
	 * "mobile=123 name=A integrity=5]"; null strings print as null.
	 */
	public String toString() {
		String s = (new StringBuilder()).append("mobile=").append(mob)
				.append(" name=").append(name).append(" integrity=")
				.append(integrity).append("]").toString();
		return s;
	}
}
