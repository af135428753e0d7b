/*
 * Processes the server's reply to the verification-code request made by applyForBinding. On code 0
 * with a non-null result, it stores the payment user id on the shared transaction, which
 * submitRefund requires, and then runs the caller's callback. Code -300 shows a fixed failure
 * string, and other codes show the server message, only while the fragment is added.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.content.Context;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientApplyVerifyCodeResponse;
import com.lordedor.dfcar.web.bean.response.kd.ApplyVerifyCode;

class VerifyCodeHandler extends TaxiHandler {
	final PaymentVerificationTransaction transaction;
	
	private final Runnable callback;

	VerifyCodeHandler(PaymentVerificationTransaction transaction, Context context,Runnable callback) {
		super(context);
		
		this.transaction = transaction;
		
		this.callback = callback;
	}

	@Override
	public void handleResponse(int requestId, int code, String msg, Object data) {
		PLog.verbose(CreditCardPaymentTransactionFragment.TAG, "code = " + code + ", message = " + msg);
		
		if(code == 0){	//请求验证码成功
			// For code 0 the data is cast to this response type. A null response or result skips
			// both the id update and the callback.
			ClientApplyVerifyCodeResponse response = (ClientApplyVerifyCodeResponse)data;
			
			if(response != null){
				ApplyVerifyCode verifyCode = response.getResult();
				
				if(verifyCode != null){
					transaction.paymentUserId = verifyCode.getPaymentUserId();
					
					if(callback != null){
						callback.run();
					}
				}
			}
		}else if(code == -300){
			if(transaction.fragment.isAdded()){
				transaction.fragment.showToast(transaction.fragment.getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
			}
		}else{
			if(transaction.fragment.isAdded()){
				transaction.fragment.showToast(msg);
			}
		}
	}

}
