/*
 * Runs a stack of child screens in root_view that pay an order's fee by credit card: first the
 * payment screen, then bank choice, card info verification and account verification. The
 * constructor supplies the user id, order id and fee, and onSaveInstanceState and onCreate carry
 * them across re-creation. Each child reports back through one of the listener interfaces this
 * fragment implements, and each callback pushes, pops or updates a child. The shared
 * verificationTransaction sends a bind-apply request and keeps the paymentUserId it returns, so
 * applyForBinding has to succeed before submitRefund. On success the host activity receives the
 * fee through onCreditCardReplenishBill.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardAccountVerificationFragment.AccountInfo;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.CreditCardInfo;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientApplyVerifyCodeResponse;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.request.RefundCreditCardBindApplyRequest;
import com.lordedor.dfcar.web.bean.request.kd.RefundCreditCardRequest;
import com.lordedor.dfcar.web.bean.response.kd.ApplyVerifyCode;

public class CreditCardReplenishBillTransactionFragment extends BaseScreenFragment implements CreditCardAccountVerificationFragment.OnCreditCardAccountVerifyListener,
		CreditCardBankChoiceFragment.OnBankChoosedListener, CreditCardInfoVerificationFragment.OnCreditCardInfoVerifyListener, CreditCardPaymentFragment.OnCreditCardPaymentBindingListener {

	/**
	 * Tag under which the card info verification fragment is added, so onBankChoosed can tell
	 * whether to create that screen or update the one already there.
	 */
	private static final String bankChoiceKey = "bank_choice_for_payment";
	private static final String userIdKey = "user_id";
	private static final String orderIdKey = "order_id";
	private static final String feeAmountKey = "fee_amount";

	private static final String logTag = CreditCardReplenishBillTransactionFragment.class.getSimpleName();

	/**
	 * Filled in by the three-argument constructor or restored in onCreate. All three values are
	 * sent in the requests below.
	 */
	String userId;
	String orderId;
	double feeAmount;

	@Override
	public int getLayoutResId() {
		return R.layout.simple_fragment_container;
	}

	/**
	 * Set only when the host activity implements the interface. When it is null, cancel and
	 * success results are dropped.
	 */
	OnCreditCardReplenishBillTransactionListener listener;

	/**
	 * Used when the system re-creates the fragment; the fields then come from the saved bundle in
	 * onCreate.
	 */
	public CreditCardReplenishBillTransactionFragment() {}

	public CreditCardReplenishBillTransactionFragment(String userId, String orderId, double feeAmount) {
		this.userId = userId;
		this.orderId = orderId;
		this.feeAmount = feeAmount;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnCreditCardReplenishBillTransactionListener) {
			listener = (OnCreditCardReplenishBillTransactionListener) activity;
		}
	}

	/**
	 * One instance is handed to every account verification child, restored ones included, so both
	 * steps share the paymentUserId field below. That value is not written to the saved bundle.
	 */
	private CreditCardVerificationTransaction verificationTransaction = new CreditCardVerificationTransaction() {

		// Stays 0 until a bind apply succeeds; submitRefund sends whatever value is here.
		long paymentUserId = 0L;

		@Override
		public void applyForBinding(AccountInfo accountInfo, CreditCardInfo creditCardInfo, final Runnable callback) {
			final RefundCreditCardBindApplyRequest request = new RefundCreditCardBindApplyRequest();
			// Account fields are set only when accountInfo is given; a null leaves them unset on
			// the request. The id type and safe flag are fixed values.
			if (null != accountInfo) {
				request.setAccount_name(accountInfo.accountName);
				request.setUmob(accountInfo.mobileNo);
				request.setId_number(accountInfo.idNumber);
				request.setId_type(Byte.valueOf("1"));
				request.setSafe(1);
			}

			if (null != creditCardInfo) {
				request.setBcode(creditCardInfo.bankCode);
				request.setBname(creditCardInfo.bankName);
				request.setCard_cvv(creditCardInfo.cvv);
				request.setCard_expiry_date(creditCardInfo.deadline);
				request.setCard_number(creditCardInfo.cardNo);
			}

			// These come from the fragment fields and are set even when both info arguments are
			// null.
			request.setUid(userId);
			request.setOid(orderId);
			request.setAmount(feeAmount);

			SpecialCarServiceFactory.getInstance().getCreditCardService().applyRefundBindKey(new TaxiHandler(getActivity()) {
				@Override
				public void handleResponse(int startId, int result, String message, Object obj) {
					// The callback runs only when result is 0 and both the response and its result
					// are non-null. -300 shows a toast, and any other code does nothing. In both
					// of those cases the callback never runs.
					if (result == 0 && obj != null) {
						ClientApplyVerifyCodeResponse response = (ClientApplyVerifyCodeResponse) obj;
						if (null != response) {
							ApplyVerifyCode apply = response.getResult();
							if (null != apply) {
								// kept for the verification code submission that follows
								paymentUserId = apply.getPaymentUserId();
								if (null != callback)
									callback.run();
							}
						}
					} else if (result == -300) {
						showToast(getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
					}
				}

			}, request);
		}

		@Override
		public void submitRefund(AccountInfo accountInfo, CreditCardInfo creditCardInfo, String verificationCode, final Runnable callback) {
			// The account and card arguments are not used here. The request carries only the user
			// id, the code and the paymentUserId from the earlier apply.
			RefundCreditCardRequest request = new RefundCreditCardRequest();
			request.setUid(userId);
			request.setVcode(verificationCode);
			request.setPaymentuser_id(paymentUserId);

			SpecialCarServiceFactory.getInstance().getCreditCardService().refundCreditCard(new TaxiHandler(getActivity()) {
				@Override
				public void handleResponse(int startId, int result, String message, Object obj) {
					// Only success reaches the listener, as true with feeAmount. Failures never
					// report false: -300 shows a toast and other codes are ignored.
					if (result == 0) {
						if (null != listener) {
							listener.onCreditCardReplenishBill(true, feeAmount);
						}
					} else if (result == -300) {
						showToast(getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
					}
				}
			}, request);
		}

	};

	@Override
	public void onViewCreated() {
		// The payment fragment is the first screen in the container.
		// Restored children are kept, and get back the listeners that a new instance holds.
		if (null != getChildFragmentManager().findFragmentById(R.id.root_view)) {
			// Children restored by the system carry no listeners. Each known type is re-wired to
			// this fragment, and other types are skipped. The return keeps a second payment screen
			// from being added over the restored stack.
			for (Fragment fragment : getChildFragmentManager().getFragments()) {
				if (fragment instanceof CreditCardPaymentFragment)
					((CreditCardPaymentFragment) fragment).setOnCreditCardPaymentBindingListener(this);
				else if (fragment instanceof CreditCardBankChoiceFragment)
					((CreditCardBankChoiceFragment) fragment).setOnBankChoosedListener(this);
				else if (fragment instanceof CreditCardInfoVerificationFragment)
					((CreditCardInfoVerificationFragment) fragment).setOnCreditCardInfoVerifyListener(this);
				else if (fragment instanceof CreditCardAccountVerificationFragment) {
					((CreditCardAccountVerificationFragment) fragment).setOnCreditCardAccountVerifyListener(this);
					((CreditCardAccountVerificationFragment) fragment).setCreditCardVerificationTransaction(verificationTransaction);
				}
			}
			return;
		}
		// First start: the payment screen is added without addToBackStack, so later back-stack
		// pops never remove it.
		CreditCardPaymentFragment paymentFragment = new CreditCardPaymentFragment(orderId, feeAmount);
		paymentFragment.setOnCreditCardPaymentBindingListener(this);
		getChildFragmentManager().beginTransaction().add(R.id.root_view, paymentFragment).commit();
	}

	@Override
	public void onCreditCardPaymentBindingCanceled() {
		// Pops the top child back-stack entry, if there is one, before telling the host the whole
		// flow was cancelled.
		getChildFragmentManager().popBackStack();
		if (null != listener)
			listener.onCreditCardReplenishBillCancel();
	}

	@Override
	public void onCreditCardPaymentBindingChooseBank(boolean hasBinded) {
		// hasBinded is not used. The chooser goes on the back stack so that onBankChoiceCanceled's
		// pop removes it.
		CreditCardBankChoiceFragment bankChoiceFragment = new CreditCardBankChoiceFragment();
		bankChoiceFragment.setOnBankChoosedListener(this);
		getChildFragmentManager().beginTransaction().add(R.id.root_view, bankChoiceFragment).addToBackStack("").commit();
	}

	@Override
	public void onBankChoosed(BankBean bank) {
		FragmentManager manager = getChildFragmentManager();
		// On the first choice no tagged fragment exists: the chooser is popped and a new info
		// screen is pushed under bankChoiceKey. On a later choice, reached through
		// onChangeBindedCreditCard from that screen, only the chooser is popped and the existing
		// screen gets the new bank.
		Fragment cardInfoVerifyFragment = manager.findFragmentByTag(bankChoiceKey);
		PLog.info(logTag, "cardInfoVerifyFragment = " + cardInfoVerifyFragment);
		if (null == cardInfoVerifyFragment) {
			manager.popBackStack();
			String title = App.getInstance().getString(R.string.credit_card_payment_title);
			CreditCardInfoVerificationFragment fragment = new CreditCardInfoVerificationFragment(bank, title);
			fragment.setOnCreditCardInfoVerifyListener(this);
			manager.beginTransaction().add(R.id.root_view, fragment, bankChoiceKey).addToBackStack("").commit();
		} else {
			manager.popBackStack();
			if (cardInfoVerifyFragment instanceof CreditCardInfoVerificationFragment) {
				CreditCardInfoVerificationFragment fragment = (CreditCardInfoVerificationFragment) cardInfoVerifyFragment;
				fragment.setBank(bank);
			}
		}
	}

	@Override
	public void onBankChoiceCanceled() {
		getChildFragmentManager().popBackStack();
	}

	@Override
	public void onCreditCardInfoVerifyCanceled() {
		getChildFragmentManager().popBackStack();
	}

	@Override
	public void onChangeBindedCreditCard() {
		// Same push as onCreditCardPaymentBindingChooseBank, started from the info verification
		// screen to change the bank.
		CreditCardBankChoiceFragment bankChoiceFragment = new CreditCardBankChoiceFragment();
		bankChoiceFragment.setOnBankChoosedListener(this);
		getChildFragmentManager().beginTransaction().add(R.id.root_view, bankChoiceFragment).addToBackStack("").commit();
	}

	@Override
	public void onCreditCardInfoVerified(CreditCardInfo creditCardInfo, BankBean bank) {
		GardeviaUploader.sendEvent("BHg");

		String title = App.getInstance().getString(R.string.credit_card_payment_title);
		String btnText = App.getInstance().getString(R.string.credit_card_payment);

		// Added without addToBackStack, so it is not part of the stack that the pops in this class
		// unwind.
		CreditCardAccountVerificationFragment accountVerifyFragment = new CreditCardAccountVerificationFragment(creditCardInfo, bank, title, btnText, false);
		accountVerifyFragment.setOnCreditCardAccountVerifyListener(this);
		// Passes in the shared transaction so this screen's apply and submit steps use this
		// fragment's user id, order id and fee.
		accountVerifyFragment.setCreditCardVerificationTransaction(verificationTransaction);

		getChildFragmentManager().beginTransaction().add(R.id.root_view, accountVerifyFragment).commit();
	}

	@Override
	public void onAccountVerified(boolean verifySuccess) {
	}

	@Override
	public void onAccountVerifyBack(AccountInfo accountInfo) {
		// Going back from account verification ends the whole flow with a cancel; it does not
		// return to the card info screen.
		if (null != listener)
			listener.onCreditCardReplenishBillCancel();
	}

	@Override
	public void onAccountVerifyCanceled(AccountInfo accountInfo) {
	}

	public interface OnCreditCardReplenishBillTransactionListener {

		public void onCreditCardReplenishBillCancel();

		public void onCreditCardReplenishBill(boolean isSuccess, double feeAmount);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on re-creation. The keys match those written in onSaveInstanceState.
		if (null != savedInstanceState) {
			userId = savedInstanceState.getString(userIdKey);
			orderId = savedInstanceState.getString(orderIdKey);
			feeAmount = savedInstanceState.getDouble(feeAmountKey);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(userIdKey, userId);
		outState.putString(orderIdKey, orderId);
		outState.putDouble(feeAmountKey, feeAmount);
		super.onSaveInstanceState(outState);
	}

}
