/*
 * Two-step contract a verification screen calls: applyForBinding first, then submitRefund with a
 * verification code; each step takes a callback Runnable.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardAccountVerificationFragment.AccountInfo;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.CreditCardInfo;

public interface CreditCardVerificationTransaction {

	void applyForBinding(AccountInfo accountInfo, CreditCardInfo creditCardInfo, Runnable callback);

	void submitRefund(AccountInfo accountInfo, CreditCardInfo creditCardInfo, String verificationCode, Runnable callback);
}
