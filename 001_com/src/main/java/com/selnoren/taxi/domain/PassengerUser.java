package com.selnoren.taxi.domain;

/**
 * Passenger side of User. Every field's JSON key follows its accessor name, for example "payinfo"
 * and "taxicount".
 */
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

	public void setCredit(int i) {
		credit = i;
	}

	public void setPayinfo(PayInfo payinfo1) {
		payinfo = payinfo1;
	}

	public void setRecmob(String s) {
		recmob = s;
	}

	public void setTaxicount(int i) {
		taxicount = i;
	}

	public void setTitle(String s) {
		title = s;
	}

	/**
	 * PayInfo is a non-static inner class, so each instance can only be created with an enclosing
	 * PassengerUser.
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

		public void setPaccount(String s) {
			paccount = s;
		}

		public void setPname(String s) {
			pname = s;
		}

		public void setState(int i) {
			state = i;
		}
	}

}
