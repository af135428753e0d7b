/*
 * Holds a user level result and defines value equality over it, so two responses compare equal
 * when their results match field by field. The outer equals defers to the inner one, which
 * compares the title and the five numeric fields but not the voucher or coupon.
 */
package com.selnoren.taxi.passenger.response;

import com.mivalio.bridge.http.taxi.response.UserInfoLevelResponse;
import com.mivalio.bridge.http.base.ResponseBean;

public class UserInfoLevelResponce extends ResponseBean {

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public class Result {

		private String title;
		private int credit;
		private long creditts;
		private long levelts;
		private int taxicount;
		private int ptype; 
		private UserInfoLevelResponse.VoucherCount voucher;
		private UserInfoLevelResponse.Coupon coupon;

		public UserInfoLevelResponse.VoucherCount getVoucher() {
			return voucher;
		}

		public UserInfoLevelResponse.Coupon getCoupon() {
			return coupon;
		}

		public int getCredit() {
			return credit;
		}

		public long getCreditts() {
			return creditts;
		}

		public long getLevelts() {
			return levelts;
		}

		public int getPtype() {
			return ptype;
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

		public void setCreditts(long creditts) {
			this.creditts = creditts;
		}

		public void setLevelts(long levelts) {
			this.levelts = levelts;
		}

		public void setPtype(int ptype) {
			this.ptype = ptype;
		}

		public void setTaxicount(int taxicount) {
			this.taxicount = taxicount;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * The title is compared null-safely, so two null titles count as equal while a null title
		 * against a value does not. A null or non-Result argument returns false through the
		 * instanceof check.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Result)) {
				return false;
			}
			Result result = (Result) obj;

			if ((title == null ? result.title == null : title.equals(result.title)) && credit == result.credit
					&& creditts == result.creditts && levelts == result.levelts
					&& taxicount == result.taxicount && ptype == result.ptype) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Only the results are compared, and a null result matches only another null. For example, two
	 * responses that both have no result are equal whatever else the base class holds.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserInfoLevelResponce)) {
			return false;
		}
		UserInfoLevelResponce response = (UserInfoLevelResponce) obj;
		Result result = response.getResult();
		Result myResult = getResult();
		return myResult == null ? result == null : myResult.equals(result);
	}

}
