/*
 * Performs the two network steps behind account verification. applyForBinding encrypts the card
 * and identity fields with an RSA public key and sends the request together with order data from
 * the fragment's arguments; on success, VerifyCodeHandler saves the returned payment user id here.
 * submitRefund then sends the code the user entered along with that id, and BindCardHandler
 * handles the reply. submitRefund only sends anything after applyForBinding has succeeded, because
 * until then paymentUserId is 0.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.os.Bundle;
import android.widget.Toast;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardAccountVerificationFragment.AccountInfo;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.CreditCardInfo;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.utils.RSASignature;
import com.lordedor.dfcar.web.bean.request.kd.CreditCardPaymentVerifyCodeRequest;
import com.mivalio.bridge.http.specialcar.request.RefundCreditCardBindApplyRequest;

class PaymentVerificationTransaction implements CreditCardVerificationTransaction {
	
	/**
	 * The public key used to encrypt every sensitive field in applyForBinding.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB";
	
	final CreditCardPaymentTransactionFragment fragment;
	
	/**
	 * Holds 0 until VerifyCodeHandler stores the id returned by a successful code request;
	 * submitRefund requires it to be positive.
	 */
	long paymentUserId;
	
	PaymentVerificationTransaction(CreditCardPaymentTransactionFragment fragment){
		this.fragment = fragment;
		
		this.paymentUserId = 0;
	}

	/**
	 * 发起验证码申请。
	 */
	@Override
	public void applyForBinding(AccountInfo accountInfo,CreditCardInfo cardInfo,Runnable callback) {
		PLog.verbose(CreditCardPaymentTransactionFragment.TAG, "requestVerification() method called!");
		
		RefundCreditCardBindApplyRequest request = new RefundCreditCardBindApplyRequest();
		
		// If encryption or request building throws, nothing is sent, the callback is never run,
		// and a failure toast appears only if the fragment still has an activity.
		try{
			String cardNumber = RSASignature.encrypt(cardInfo.cardNo, PUBLIC_KEY);
			
			String cardCvv = RSASignature.encrypt(cardInfo.cvv, PUBLIC_KEY);
			
			String cardExpiryDate = RSASignature.encrypt(cardInfo.deadline, PUBLIC_KEY);
			
			String bankName = RSASignature.encrypt(cardInfo.bankName, PUBLIC_KEY);
			
			String bankCode = RSASignature.encrypt(cardInfo.bankCode, PUBLIC_KEY);
			
			String accountName = RSASignature.encrypt(accountInfo.accountName, PUBLIC_KEY);
			
			String idNumber = RSASignature.encrypt(accountInfo.idNumber, PUBLIC_KEY);
			
			request.setAccount_name(accountName);
			request.setUmob(accountInfo.mobileNo);
			request.setId_number(idNumber);
			request.setId_type(Byte.valueOf("1"));
			request.setSafe(1);
			request.setBcode(bankCode);
			request.setBname(bankName);
			request.setCard_cvv(cardCvv);
			request.setCard_expiry_date(cardExpiryDate);
			request.setCard_number(cardNumber);
			
			Bundle bundle = fragment.getArguments();
			
			// If the arguments are missing, the request goes out without a user id, order id or
			// amount.
			if(bundle != null){
				request.setUid(bundle.getString("user_id"));
				request.setOid(bundle.getString("order_id"));
				request.setAmount(bundle.getDouble("fee_amount"));
			}
			
			// The callback is passed to the handler, which runs it only when the reply carries a
			// result.
			SpecialCarServiceFactory.getInstance().getCreditCardService().applyRefundBindKeyAlt(new VerifyCodeHandler(this, fragment.getActivity(),callback), request);
		}catch(Exception e){
			PLog.verbose(CreditCardPaymentTransactionFragment.TAG, "requestVerification() failed: " + e);
			if(fragment.getActivity() != null){
				Toast.makeText(fragment.getActivity(), R.string.forgetpasswordactivity_failed_get_auth_codes, Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	@Override
	public void submitRefund(AccountInfo accountInfo,CreditCardInfo cardInfo,String verifyCode,Runnable callback) {
		GardeviaUploader.sendEvent("BLe");
		
		Bundle bundle = fragment.getArguments();
		
		// Without arguments or a stored payment user id, this returns without sending anything or
		// notifying the user.
		if(bundle != null && this.paymentUserId > 0){
			CreditCardPaymentVerifyCodeRequest request = new CreditCardPaymentVerifyCodeRequest();
			
			request.setUid(bundle.getString("user_id"));
			
			request.setVcode(verifyCode);
			
			request.setPaymentuser_id(paymentUserId);
			
			// Sends 1 or 0 depending on the flag set in onCreditCardPaymentBindingChooseBank.
			request.setBind_flag(bundle.getBoolean("binding_aggrement")?1:0);
			
			request.setOid(bundle.getString("order_id"));
			
			double feeAmount = bundle.getDouble("fee_amount");
			
			// The unencrypted card info goes to BindCardHandler only so that it can cache a masked
			// copy on success.
			SpecialCarServiceFactory.getInstance().getCreditCardService().payWithVerifyCode(new BindCardHandler(this, fragment.getActivity(),cardInfo,feeAmount), request);
		}
	}

	

}
