/*
 * Response whose result, a SmoothMoveInfo, carries an id sid and a list ls of LocationData points.
 * Each point has a server timestamp lt, la and ln doubles, and a tp type code. Both nested classes
 * are static, so they can be built without a response instance. LocationData.toString formats lt
 * through TimeUtils and labels tp by comparing it with OrderInfoFragment's startSmoothType and
 * endSmoothType.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.fragment.publishmain.OrderInfoFragment;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.ArrayList;

public class SmoothMoveResponse extends ResponseBean{

	private SmoothMoveInfo result;

	public SmoothMoveInfo getResult() {
		return result;
	}

	public void setResult(SmoothMoveInfo result) {
		this.result = result;
	}
	
	public static class SmoothMoveInfo {
		
		private int sid; //	平滑计算ID
		
		private ArrayList<LocationData> ls; //坐标点

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		public ArrayList<LocationData> getLs() {
			return ls;
		}

		public void setLs(ArrayList<LocationData> ls) {
			this.ls = ls;
		}
	}
	
	public static class LocationData {
		private long lt;  //时间戳，表示服务器的时间
		private double la;

		private double ln;
		private int tp; //1:Lbs, 2:Gps
		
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


		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// No separator is added between parts: la 39.9 and ln 116.4 give
			// "司机位置lat为:39.9司机位置lnt为:116.4" before the time text.
			builder.append("司机位置lat为:" + la);
			builder.append("司机位置lnt为:" + ln);
			builder.append("当前点返回的时间为:" + TimeUtils.formatServerTime(lt));
		    // A tp equal to startSmoothType prints LBS and one equal to endSmoothType prints GPS.
		    // Any other value, including an unset 0 unless a constant equals it, falls to the
		    // untyped branch.
		    if (tp == OrderInfoFragment.startSmoothType) {
		    	builder.append("当前点的类型为: LBS");
			} else if (tp == OrderInfoFragment.endSmoothType) {
				builder.append("当前点的类型为: GPS\n");
			} else {
				builder.append("当前点的类型为: 无类型点\n");
			}
		    return builder.toString();
		}
	}
	
}
