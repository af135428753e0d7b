package com.selnoren.taxi.passenger.response;

import com.mivalio.bridge.http.taxi.response.NearByTaxiInfo;

import java.util.ArrayList;

/**
 * @brief 请求附近空车的周边信息返回
 */
public class NearByTaxiResponse extends ResponseBean{
	
	/**
	 * "result": {
	 * 	"dripn": 1,
	 * 	"dripos": [{
	 * 			"la": 29.55,
	 * 			"ln": 106.55
	 * 	}]
	 * }
	 * 
	 */
	
	private NearByMainInfo result;

	public NearByMainInfo getResult() {
		return result;
	}

	public void setResult(NearByMainInfo result) {
		this.result = result;
	}
	
	/**
	 * Field names match the keys in the JSON sample above.
	 */
	public class NearByMainInfo {
		
		private ArrayList<NearByTaxiInfo> dripos;
		
		/**
		 * A separate count. Nothing here keeps it equal to the size of dripos, which may also be
		 * null.
		 */
		private int dripn;

		public ArrayList<NearByTaxiInfo> getDripos() {
			return dripos;
		}

		public void setDripos(ArrayList<NearByTaxiInfo> dripos) {
			this.dripos = dripos;
		}

		public int getDripn() {
			return dripn;
		}

		public void setDripn(int dripn) {
			this.dripn = dripn;
		}
		
	}
	
}
