/*
 * Extends User with passenger data: credit, a ride count, a title, a referral-style mobile string
 * and one PayInfo. Its nested PayInfo is a non-static inner class, so each instance is tied to an
 * enclosing PassengerUser. Accessors read and assign their fields directly.
 */
package com.selnoren.taxi.domain;

public class PassengerUser extends User {
	private int credit;
	private PayInfo payinfo;
	private String recmob;
	private int taxicount;
	private String title;

	public int getCredit() {
		return credit;
	}

	public PayInfo getPayinfo() {
		return payinfo;
	}

	public String getRecmob() {
		return recmob;
	}

	public int getTaxicount() {
		return taxicount;
	}

	public String getTitle() {
		return title;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public void setPayinfo(PayInfo payinfo1) {
		payinfo = payinfo1;
	}

	public void setRecmob(String recmob) {
		this.recmob = recmob;
	}

	public void setTaxicount(int taxicount) {
		this.taxicount = taxicount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Non-static, so creating one needs an existing passenger, as in passenger.new PayInfo().
	 */
	public class PayInfo {

		private String paccount;
		private String pname;
		private int state;

		public String getPaccount() {
			return paccount;
		}

		public String getPname() {
			return pname;
		}

		public int getState() {
			return state;
		}

		public void setPaccount(String paccount) {
			this.paccount = paccount;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public void setState(int state) {
			this.state = state;
		}
	}

}
