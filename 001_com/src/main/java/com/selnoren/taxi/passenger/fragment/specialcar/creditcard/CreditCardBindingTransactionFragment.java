package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindApplyRequest;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindRequest;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardAccountVerificationFragment.AccountInfo;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.CreditCardInfo;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;

/**
 * Runs the credit-card binding flow as child screens in one container, the way the payment and
 * replenish transactions do: the binding statement, the bank choice, the card info and the account
 * verification. The account screen first applies for a binding key (a verify code is sent), then
 * binds the card with the code. The outcome goes to the host activity's listener. A binding that
 * is not cancelable ignores the back key on its first screen; its title back still cancels.
 */
public class CreditCardBindingTransactionFragment extends BaseScreenFragment implements
		CreditCardBindingFragment.OnCreditCardStatementListener, CreditCardBankChoiceFragment.OnBankChoosedListener,
		CreditCardInfoVerificationFragment.OnCreditCardInfoVerifyListener,
		CreditCardAccountVerificationFragment.OnCreditCardAccountVerifyListener {

	/**
	 * Told once the card is bound (or found already bound), or when the user leaves the flow.
	 */
	public interface OnCreditCardBindingListener {
		void onCreditCardBinded();

		void onCreditCardBindCanceled();
	}

	private static final String CANCELABLE_KEY = "cancelable";
	/**
	 * Tag of the card info screen, so a later bank choice can find and reuse it.
	 */
	private static final String BANK_CHOICE_KEY = "bank_choice_for_binding";

	/**
	 * Stays null when the host activity does not implement the interface; results are then dropped.
	 */
	OnCreditCardBindingListener listener;

	/**
	 * Account details kept after a back press on the account screen, so the next account screen
	 * opens prefilled.
	 */
	private AccountInfo accountInfo;

	private final CreditCardVerificationTransaction verificationTransaction = new CreditCardVerificationTransaction() {

		@Override
		public void applyForBinding(AccountInfo accountInfo, CreditCardInfo cardInfo, final Runnable callback) {
			CreditCardBindApplyRequest request = new CreditCardBindApplyRequest();
			request.setUid(App.getInstance().getUserSession().getUserId());
			request.setUmob(accountInfo.mobileNo);
			request.setAccount_name(accountInfo.accountName);
			request.setId_number(accountInfo.idNumber);
			request.setSafe(1);
			request.setBcode(cardInfo.bankCode);
			request.setBname(cardInfo.bankName);
			request.setCard_cvv(cardInfo.cvv);
			request.setCard_expiry_date(cardInfo.deadline);
			request.setCard_number(cardInfo.cardNo);
			SpecialCarServiceFactory.getInstance().getCreditCardService().applyBindKey(new TaxiHandler(getActivity()) {
				@Override
				public void handleResponse(int cmd, int result, String message, Object response) {
					hideProgressDialog();
					if (result == 0) {
						if (callback != null) {
							callback.run();
						}
					} else {
						showToast(getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
					}
				}
			}, request);
		}

		@Override
		public void submitRefund(AccountInfo accountInfo, CreditCardInfo cardInfo, String verificationCode, final Runnable callback) {
			CreditCardBindRequest request = new CreditCardBindRequest();
			request.setUid(App.getInstance().getUserSession().getUserId());
			request.setUmob(accountInfo.mobileNo);
			request.setVcode(verificationCode);
			request.setAccount_name(accountInfo.accountName);
			request.setId_number(accountInfo.idNumber);
			request.setSafe(1);
			request.setBcode(cardInfo.bankCode);
			request.setBname(cardInfo.bankName);
			request.setCard_cvv(cardInfo.cvv);
			request.setCard_expiry_date(cardInfo.deadline);
			request.setCard_number(cardInfo.cardNo);
			SpecialCarServiceFactory.getInstance().getCreditCardService().bindCard(new TaxiHandler(getActivity()) {
				@Override
				public void handleResponse(int cmd, int result, String message, Object response) {
					hideProgressDialog();
					if (result == 0) {
						showToast(getString(R.string.credit_card_binding_success));
						if (callback != null) {
							callback.run();
						}
						if (listener != null) {
							listener.onCreditCardBinded();
						}
					} else {
						showToast(getString(R.string.credit_card_binding_failure));
					}
				}
			}, request);
		}
	};

	public CreditCardBindingTransactionFragment() {
	}

	public CreditCardBindingTransactionFragment(boolean cancelable) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(CANCELABLE_KEY, cancelable);
		setArguments(bundle);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.simple_fragment_container;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnCreditCardBindingListener) {
			listener = (OnCreditCardBindingListener) activity;
		}
	}

	/**
	 * The binding statement is the first child entry, and onKeyBackPress never goes below it.
	 */
	@Override
	public void onViewCreated() {
		CreditCardBindingFragment bindingFragment = new CreditCardBindingFragment(true);
		bindingFragment.setBankChoiceClickListener(this);
		getChildFragmentManager().beginTransaction().add(R.id.root_view, bindingFragment).addToBackStack("").commit();
	}

	@Override
	public void onBankChoiceClicked() {
		showBankChoice();
	}

	@Override
	public void onCreditCardStatementBackAction() {
		if (listener != null) {
			listener.onCreditCardBindCanceled();
		}
	}

	@Override
	public void onCreditCardSyncSuccess() {
		if (listener != null) {
			listener.onCreditCardBinded();
		}
	}

	/**
	 * If no card info screen is tagged yet, opens one for the chosen bank. Otherwise hands the
	 * bank to the existing one; when setBank returns false, the kept account details are dropped.
	 */
	@Override
	public void onBankChoosed(BankBean bank) {
		FragmentManager fragmentManager = getChildFragmentManager();
		Fragment cardInfoFragment = fragmentManager.findFragmentByTag(BANK_CHOICE_KEY);
		fragmentManager.popBackStack();
		if (cardInfoFragment == null) {
			CreditCardInfoVerificationFragment cardInfoVerifyFragment = new CreditCardInfoVerificationFragment(bank,
					getString(R.string.credit_card_binding_title));
			cardInfoVerifyFragment.setOnCreditCardInfoVerifyListener(this);
			fragmentManager.beginTransaction().add(R.id.root_view, cardInfoVerifyFragment, BANK_CHOICE_KEY).addToBackStack("").commit();
		} else if (cardInfoFragment instanceof CreditCardInfoVerificationFragment) {
			if (!((CreditCardInfoVerificationFragment) cardInfoFragment).setBank(bank)) {
				this.accountInfo = null;
			}
		}
	}

	@Override
	public void onBankChoiceCanceled() {
		getChildFragmentManager().popBackStack();
	}

	@Override
	public void onChangeBindedCreditCard() {
		showBankChoice();
	}

	@Override
	public void onCreditCardInfoVerifyCanceled() {
		getChildFragmentManager().popBackStack();
	}

	@Override
	public void onCreditCardInfoVerified(CreditCardInfo cardInfo, BankBean bankBean) {
		String title = getString(R.string.credit_card_binding_title);
		String buttonText = getString(R.string.creditcard_bind);
		CreditCardAccountVerificationFragment accountVerifyFragment;
		if (accountInfo != null) {
			accountVerifyFragment = new CreditCardAccountVerificationFragment(cardInfo, bankBean, accountInfo, title, buttonText, true);
		} else {
			accountVerifyFragment = new CreditCardAccountVerificationFragment(cardInfo, bankBean, title, buttonText, true);
		}
		accountVerifyFragment.setOnCreditCardAccountVerifyListener(this);
		accountVerifyFragment.setCreditCardVerificationTransaction(verificationTransaction);
		getChildFragmentManager().beginTransaction().add(R.id.root_view, accountVerifyFragment).addToBackStack("").commit();
	}

	@Override
	public void onAccountVerified(boolean firstInput) {
	}

	@Override
	public void onAccountVerifyCanceled(AccountInfo accountInfo) {
		if (listener != null) {
			listener.onCreditCardBindCanceled();
		}
	}

	/**
	 * Keeps the entered account details, so the next account screen opens with them.
	 */
	@Override
	public void onAccountVerifyBack(AccountInfo accountInfo) {
		getChildFragmentManager().popBackStack();
		this.accountInfo = accountInfo;
	}

	/**
	 * Steps back through the flow while more than one child entry exists. On the first screen a
	 * cancelable binding lets the host handle back; one that is not cancelable keeps it.
	 */
	@Override
	public boolean onKeyBackPress() {
		FragmentManager fragmentManager = getChildFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStack();
			return true;
		}
		return !getArguments().getBoolean(CANCELABLE_KEY, true);
	}

	private void showBankChoice() {
		CreditCardBankChoiceFragment choiceFragment = new CreditCardBankChoiceFragment();
		choiceFragment.setOnBankChoosedListener(this);
		getChildFragmentManager().beginTransaction().add(R.id.root_view, choiceFragment).addToBackStack("").commit();
	}
}
