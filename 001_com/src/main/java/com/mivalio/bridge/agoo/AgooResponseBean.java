/*
 * Plain holder for a decoded push: three int fields plus a nested ret object with an order id, a
 * link and a flag. AgooPushManager switches on pd and reads the ret fields to choose which page to
 * open.
 */
package com.mivalio.bridge.agoo;

/**
 * Agoo推送过来的Bean
         压缩数据
		|fc	|	  int		|	  服务端压缩推出次数，算上合并后的事件数	|
		|pd	|	  int		|	  合并后的pd	|
		|fm	|	  int		|	  压缩条目的到达时间，服务端计算，以第一条到达时间计算	|
		|ret	|   {...}		|	  业务数据，见具体业务定义	|
 */

public class AgooResponseBean {
	private int pd;
	private int fc;
	private int fm;
	
	/**
	 * May be null; AgooPushManager checks for null before it reads oid, pl or osl.
	 */
	private AgooRetBean ret;
	
	public static class AgooRetBean {
		/**
		 * "ret": {
				"pl": webview链接
				"oid": 订单id
				"osl": 0标示不追加用户信息，1标示追加用户信息
			}
		 */
		private String oid;
		private String pl;
		/**
		 * Only the value 1 changes behaviour in AgooPushManager: the user must be logged in, and
		 * parameters are appended to pl.
		 */
		private int osl;
		
		public String getOid() {
			return oid;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public String getPl() {
			return pl;
		}
		public void setPl(String pl) {
			this.pl = pl;
		}
		public int getOsl() {
			return osl;
		}
		public void setOsl(int osl) {
			this.osl = osl;
		}
	}
	
	
	public int getFm() {
		return fm;
	}
	
	
	public void setFm(int fm) {
		this.fm = fm;
	}
	
	
	public int getFc() {
		return fc;
	}
	
	
	public void setFc(int fc) {
		this.fc = fc;
	}
	
	
	public int getPd() {
		return pd;
	}
	
	
	public void setPd(int pd) {
		this.pd = pd;
	}
	
	
	public AgooRetBean getRet() {
		return ret;
	}
	
	
	public void setRet(AgooRetBean ret) {
		this.ret = ret;
	}
}
