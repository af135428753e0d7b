/*
 * Processes the server's reply to the payment request that carries the user's verification code,
 * which PaymentVerificationTransaction.submitRefund sends. On code 0 it reads the binding
 * agreement flag from the host fragment's arguments and stores it as the bind status preference.
 * If the user agreed, it also records the card, with its number masked, in both SpecialCarCache
 * and the special-car preferences. It then reports the fee to the fragment's listener. Code -300
 * shows a fixed failure string, and any other code shows the server message, in both cases only
 * while the fragment is added.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.content.Context;
import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.CreditCardInfo;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceSpecialCar;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;

class BindCardHandler extends TaxiHandler {
	final PaymentVerificationTransaction transaction;
	
	private final CreditCardInfo cardInfo;
	
	private final double feeAmount;
	
	BindCardHandler(PaymentVerificationTransaction transaction, Context context,CreditCardInfo cardInfo,double feeAmount) {
		super(context);
		
		this.transaction = transaction;

		this.cardInfo = cardInfo;
		
		this.feeAmount = feeAmount;
	}
	
	/**
	 * Keeps the first six characters only when the number is longer than ten, keeps up to the last
	 * four, and replaces everything between with '*'. For example, a 16-character number keeps
	 * indexes 0–5 and 12–15 and masks 6 characters, a 10-character number keeps only its last 4
	 * and masks 6, and a 3-character number is returned unchanged. A null input returns null.
	 */
	private static String maskCardNumber(String cardNo){
		if(cardNo == null){
			return null;
		}
		
		int length = cardNo.length();
		
		int head = length > 10 ? 6 : 0;
		
		int tail = Math.min(4, length);
		
		StringBuilder masked = new StringBuilder(length);
		
		for(int i = 0; i < length; i++){
			if(i < head || i >= length - tail){
				masked.append(cardNo.charAt(i));
			}else{
				masked.append('*');
			}
		}
		
		return masked.toString();
	}
	
	private void saveBindingFlag(boolean bindingFlag){
		KDPreferenceManager.getSpecialCarPreference().setCreditCardBindStatus(bindingFlag?1:0);
	}
	
	
	/**
	 * Writes the same status, bank name, masked number and logo to two places: a new bean kept in
	 * SpecialCarCache, and the bean returned by the preferences, which is then persisted with
	 * saveCardBindResponse. The full card number is never stored, only its masked form. The status
	 * written here also replaces the bind status that saveBindingFlag just set; it is the same
	 * value, 1, when called from handleResponse.
	 */
	private void saveCreditCard(int status,CreditCardInfo cardInfo){
		KdCreditCardBean kdCreditCard = new KdCreditCardBean();
		
		kdCreditCard.setStatus((byte)status);
		
		kdCreditCard.setBname(cardInfo.bankName);
		
		String maskedCardNumber = maskCardNumber(cardInfo.cardNo);
		
		kdCreditCard.setCardNumber(maskedCardNumber);
		
		kdCreditCard.setBlogo(cardInfo.bankLogo);
		
		SpecialCarCache.getInstance().setKdCreditCard(kdCreditCard);
		
		KDPreferenceSpecialCar creditCardPreference = KDPreferenceManager.getSpecialCarPreference();
		
		creditCardPreference.setCreditCardBindStatus(status);

		KdCreditCardBean creditCardBind = creditCardPreference.getCreditCardBind();
		
		creditCardBind.setStatus((byte)status);
		
		creditCardBind.setCardNumber(maskedCardNumber);
		
		creditCardBind.setBname(cardInfo.bankName);
		
		creditCardBind.setBlogo(cardInfo.bankLogo);
		
		creditCardPreference.saveCardBindResponse(creditCardBind);
	}

	@Override
	public void handleResponse(int requestId, int code, String msg, Object data) {
		if(code == 0){	//信用卡支付成功
			
			// The binding flag is written into these arguments by the transaction fragment when
			// the user moves on to choose a bank.
			Bundle bundle = transaction.fragment.getArguments();
			
			if(bundle != null){
				boolean bindingFlag = bundle.getBoolean("binding_aggrement");
				
				saveBindingFlag(bindingFlag);
				
				if(bindingFlag){
					saveCreditCard(1,cardInfo);
				}
				
			}
			
			// Success is reported even when the arguments bundle is missing. The listener is null
			// when the hosting activity does not implement the listener interface.
			if(transaction.fragment.listener != null){
				transaction.fragment.listener.onCreditCardPayment(true, this.feeAmount);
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
