/*
 * Response whose result carries one mob string. ModifyAccountInfo is static, so it can be built
 * without an outer instance.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief 也是修改帐号信息返回
 */
public class ModifyAccountInfoResponse extends ResponseBean {
	
	private ModifyAccountInfo result;
	
	public ModifyAccountInfo getResult() {
		return result;
	}

	public void setResult(ModifyAccountInfo result) {
		this.result = result;
	}

	public static class ModifyAccountInfo {
		
		private String mob;

		public String getMob() {
			return mob;
		}

		public void setMob(String mob) {
			this.mob = mob;
		}
		
	}
}
