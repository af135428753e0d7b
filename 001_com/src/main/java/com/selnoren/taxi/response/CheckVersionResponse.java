/*
 * Response bean for a version check, holding a nested VersionResult with a version string,
 * download URL, a Short forced flag and a description, all behind plain getters and setters.
 */
package com.selnoren.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class CheckVersionResponse extends ResponseBean{
	
	private VersionResult result;
	
	public VersionResult getResult() {
		return result;
	}
	public void setResult(VersionResult result) {
		this.result = result;
	}

	/**
	 * VersionResult is a non-static inner class, so creating one needs an enclosing
	 * CheckVersionResponse instance.
	 */
	public class VersionResult{
		private String ver;
		private String url;
		private Short forced;
		private String desc;
		public String getDesc() {
			return desc;
		}
		public Short getForced() {
			return forced;
		}
		public String getUrl() {
			return url;
		}
		public String getVer() {
			return ver;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void setForced(Short forced) {
			this.forced = forced;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setVer(String ver) {
			this.ver = ver;
		}
		
	}
}
