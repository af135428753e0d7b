/*
 * Receives share outcomes in three forms: a bare result, one with shake state and a rule text, and
 * one with a ShareBonus.
 */
package com.normelor.platform.share.api;

import com.normelor.platform.share.domain.KDShareResult;
import com.selnoren.taxi.passenger.response.ShareBonus;

public interface KDShareCallback {
	
	public void onShareCallback(KDShareResult result);
	
	public void onShakeShareCallBack(KDShareResult result,boolean isShakeOn,String shareRuleDesp);
	
	public void onShareStepUploadCallback(KDShareResult result,ShareBonus shareBonus);
}
