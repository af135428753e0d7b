/*
 * Response bean whose result is an EvaluateTagsBean: five separate string lists, star1 to star5,
 * each set and read on its own.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.ArrayList;

public class TaxiEvaluateResponseBean extends ResponseBean {

	private EvaluateTagsBean result;

	public EvaluateTagsBean getResult() {
		return result;
	}

	public void setResult(EvaluateTagsBean result) {
		this.result = result;
	}

	public static class EvaluateTagsBean {
		/**
		 * Each list is null until its setter runs, independent of the other four, so callers must
		 * check each one; the getters return the stored list, not a copy.
		 */
		private ArrayList<String> star1;
		private ArrayList<String> star2;
		private ArrayList<String> star3;
		private ArrayList<String> star4;
		private ArrayList<String> star5;

		public ArrayList<String> getStar1() {
			return star1;
		}

		public void setStar1(ArrayList<String> star1) {
			this.star1 = star1;
		}

		public ArrayList<String> getStar2() {
			return star2;
		}

		public void setStar2(ArrayList<String> star2) {
			this.star2 = star2;
		}

		public ArrayList<String> getStar3() {
			return star3;
		}

		public void setStar3(ArrayList<String> star3) {
			this.star3 = star3;
		}

		public ArrayList<String> getStar4() {
			return star4;
		}

		public void setStar4(ArrayList<String> star4) {
			this.star4 = star4;
		}

		public ArrayList<String> getStar5() {
			return star5;
		}

		public void setStar5(ArrayList<String> star5) {
			this.star5 = star5;
		}

	}

}
