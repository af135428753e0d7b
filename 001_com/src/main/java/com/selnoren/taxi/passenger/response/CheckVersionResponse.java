/*
 * Response envelope for a version check. Its inner result gives a version string, a URL, a forced
 * flag and a description.
 */
package com.selnoren.taxi.passenger.response;

public class CheckVersionResponse extends ResponseBean {

	private VersionResult result;
	
	public VersionResult getResult() {
		return result;
	}

	public void setResult(VersionResult result) {
		this.result = result;
	}

	public class VersionResult{
		private String ver;
		private String url;
		/**
		 * This is a boxed Short, so it is null when not set. Unboxing it for a numeric comparison
		 * then throws NullPointerException.
		 */
		private Short forced;
		private String desc;
		public String getVer() {
			return ver;
		}
		public void setVer(String ver) {
			this.ver = ver;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public Short getForced() {
			return forced;
		}
		public void setForced(Short forced) {
			this.forced = forced;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		
	}

}
