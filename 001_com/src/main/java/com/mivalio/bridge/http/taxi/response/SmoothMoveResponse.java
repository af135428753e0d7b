/*
 * Response bean whose result is a SmoothMoveInfo: an int sid and a list of LocationData points.
 * Each point has two doubles, an int type code and a long time. LocationData renders itself as
 * text by formatting the time through TimeUtils and naming its type from the location-type
 * constants of OrderInfoFragment.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;

import java.util.ArrayList;

public class SmoothMoveResponse extends ResponseBean {

	public SmoothMoveInfo getResult() {
		return result;
	}

	public void setResult(SmoothMoveInfo result) {
		this.result = result;
	}

	private SmoothMoveInfo result;

	public static class SmoothMoveInfo {
		private ArrayList<LocationData> ls;
		private int sid;

		public ArrayList<LocationData> getLs() {
			return ls;
		}

		public void setLs(ArrayList<LocationData> ls) {
			this.ls = ls;
		}

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

	}

	public static class LocationData {
		private double la;
		private double ln;
		private int tp;
		private long lt;

		public double getLa() {
			return la;
		}

		public void setLa(double la) {
			this.la = la;
		}

		public double getLn() {
			return ln;
		}

		public void setLn(double ln) {
			this.ln = ln;
		}

		public int getTp() {
			return tp;
		}

		public void setTp(int tp) {
			this.tp = tp;
		}

		public long getLt() {
			return lt;
		}

		public void setLt(long lt) {
			this.lt = lt;
		}

		/**
		 * Appends la, ln and the formatted lt, then picks the type line: a tp equal to
		 * LOCATION_TYPE_PICKUP gives the LBS text, LOCATION_TYPE_TRACK gives GPS, and any other
		 * value gives the no-type text.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("司机位置lat为:" + la);
			sb.append("司机位置lnt为:" + ln);
			sb.append("当前点返回的时间为:" + TimeUtils.formatLocalDateTime(lt));
			if (tp == OrderInfoFragment.LOCATION_TYPE_PICKUP) {
				sb.append("当前点的类型为: LBS");
			} else if (tp == OrderInfoFragment.LOCATION_TYPE_TRACK) {
				sb.append("当前点的类型为: GPS\n");
			} else {
				sb.append("当前点的类型为: 无类型点\n");
			}
			return sb.toString();
		}

	}
}
