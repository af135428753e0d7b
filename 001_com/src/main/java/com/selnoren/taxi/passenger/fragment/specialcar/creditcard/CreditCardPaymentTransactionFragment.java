/*
 * Runs the credit-card payment flow as a stack of child fragments in one container: payment
 * screen, bank choice, card details, then account verification. Each child reports back through a
 * listener interface this class implements, and the class reacts by pushing the next screen onto
 * the child back stack or popping the current one. The arguments bundle carries the user id, order
 * id, fee and binding flag, which PaymentVerificationTransaction and BindCardHandler read later.
 * Each instance creates one PaymentVerificationTransaction and hands that same object to every
 * account verification screen, so the payment user id saved after a code request is still there
 * when the code is submitted. The final result and any cancellation go to the hosting activity.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardAccountVerificationFragment.AccountInfo;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardAccountVerificationFragment.OnCreditCardAccountVerifyListener;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardBankChoiceFragment.OnBankChoosedListener;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.CreditCardInfo;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardInfoVerificationFragment.OnCreditCardInfoVerifyListener;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardPaymentFragment.OnCreditCardPaymentBindingListener;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.mivalio.bridge.http.specialcar.request.BankBean;

public class CreditCardPaymentTransactionFragment extends BaseScreenFragment implements OnCreditCardAccountVerifyListener,OnBankChoosedListener,OnCreditCardInfoVerifyListener,OnCreditCardPaymentBindingListener{

	/**
	 * Also used as the log tag by the transaction and both response handlers.
	 */
	static final String TAG = CreditCardPaymentTransactionFragment.class.getSimpleName();
	
	private final static String USER_ID_KEY = "user_id";
	
	private final static String ORDER_ID_KEY = "order_id";
	
	private final static String FEE_AMOUNT_KEY = "fee_amount";
	
	/**
	 * The same literal key is read directly by BindCardHandler and PaymentVerificationTransaction,
	 * so its spelling must stay identical in all three places.
	 */
	private final static String BINDING_AGREEMENT_KEY = "binding_aggrement";
	
	/**
	 * Despite its name, this tag marks the card details screen added in onBankChoosed; finding it
	 * shows the user has already passed the bank choice step once.
	 */
	private final static String BANK_CHOICE_KEY = "bank_choice_for_payment";
	
	OnCreditCardPaymentTransactionListener listener;
	
	private CreditCardVerificationTransaction verificationTransaction;
	
	/**
	 * Account details the user entered and then backed out of, so the next account verification
	 * screen is built with them. It is cleared when a bank change is rejected by setBank.
	 */
	private AccountInfo accountInfo;
	
	/**
	 * The framework uses this no-argument form when it recreates the fragment and restores the
	 * saved arguments itself, so only the transaction has to be rebuilt here.
	 */
	public CreditCardPaymentTransactionFragment(){
		verificationTransaction = new PaymentVerificationTransaction(this);
	}
	
	public CreditCardPaymentTransactionFragment(String userId,String orderId,double feeAmount){
		verificationTransaction = new PaymentVerificationTransaction(this);
		
		Bundle bundle = new Bundle();
		
		bundle.putString(USER_ID_KEY, userId);
		
		bundle.putString(ORDER_ID_KEY, orderId);
		
		bundle.putDouble(FEE_AMOUNT_KEY, feeAmount);
		
		// The binding flag starts as false and is only changed once the user picks a bank from the
		// payment screen.
		bundle.putBoolean(BINDING_AGREEMENT_KEY, false);
		
		setArguments(bundle);
	}
	

	@Override
	public int getLayoutResId() {
		return R.layout.simple_fragment_container;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if(activity instanceof OnCreditCardPaymentTransactionListener){
			this.listener = (OnCreditCardPaymentTransactionListener)activity;
		}
	}

	@Override
	public void onAccountVerified(boolean forFare) {
	}

	/**
	 * Pops the account screen and keeps what was entered, so that onCreditCardInfoVerified can
	 * pass it back in next time.
	 */
	@Override
	public void onAccountVerifyBack(AccountInfo accountInfo) {
		GardeviaUploader.sendEvent("BLf");
		
		FragmentManager fragmentManager = getChildFragmentManager();
		
		fragmentManager.popBackStack();
		
		this.accountInfo = accountInfo;
	}

	@Override
	public void onAccountVerifyCanceled(AccountInfo accountInfo) {
		if(listener != null){
			this.listener.onCreditCardPaymentCanceled();
		}
	}

	@Override
	public void onViewCreated(){
		if(getChildFragmentManager().getBackStackEntryCount() > 0){
			attachChildListeners(getChildFragmentManager());
			
			return;
		}
		
		Bundle bundle = getArguments();
		
		String orderId = bundle.getString(ORDER_ID_KEY);
		
		double feeAmount = bundle.getDouble(FEE_AMOUNT_KEY);
		
		CreditCardPaymentFragment paymentFragment = new CreditCardPaymentFragment(orderId,feeAmount);
		
		paymentFragment.setOnCreditCardPaymentBindingListener(this);
		
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		
		fragmentTransaction.add(R.id.root_view, paymentFragment);
		
		// Putting the first screen on the back stack is what makes the count greater than zero on
		// recreation. It is also the entry that onKeyBackPress never pops.
		fragmentTransaction.addToBackStack("");
		
		fragmentTransaction.commit();
	}
	
	/**
	 * getFragments can return null when there are no children. The account verification screen
	 * needs the shared transaction as well as its listener.
	 */
	private void attachChildListeners(FragmentManager fragmentManager){
		List<Fragment> fragments = fragmentManager.getFragments();
		
		if(fragments == null){
			return;
		}
		
		for(Fragment fragment : fragments){
			if(fragment instanceof CreditCardPaymentFragment){
				((CreditCardPaymentFragment)fragment).setOnCreditCardPaymentBindingListener(this);
			}else if(fragment instanceof CreditCardBankChoiceFragment){
				((CreditCardBankChoiceFragment)fragment).setOnBankChoosedListener(this);
			}else if(fragment instanceof CreditCardInfoVerificationFragment){
				((CreditCardInfoVerificationFragment)fragment).setOnCreditCardInfoVerifyListener(this);
			}else if(fragment instanceof CreditCardAccountVerificationFragment){
				((CreditCardAccountVerificationFragment)fragment).setOnCreditCardAccountVerifyListener(this);
				
				((CreditCardAccountVerificationFragment)fragment).setCreditCardVerificationTransaction(this.verificationTransaction);
			}
		}
	}

	
	
	@Override
	public void onBankChoosed(BankBean bank) {
		PLog.verbose(TAG, "onBankChoosed() method called!");
		
		FragmentManager fragmentManager = getChildFragmentManager();
		
		Fragment bankChoiceVerifyFragment = fragmentManager.findFragmentByTag(BANK_CHOICE_KEY);
		
		PLog.info(TAG, "cardInfoVerifyFragment = " + bankChoiceVerifyFragment);
		
		if(bankChoiceVerifyFragment == null){
			fragmentManager.popBackStack();
			
			String title = App.getInstance().getString(R.string.credit_card_payment_title);
			
			CreditCardInfoVerificationFragment cardInfoVerifyFragment = new CreditCardInfoVerificationFragment(bank,title);
			
			cardInfoVerifyFragment.setOnCreditCardInfoVerifyListener(this);
			
			fragmentManager.beginTransaction().add(R.id.root_view, cardInfoVerifyFragment,BANK_CHOICE_KEY).addToBackStack("").commit();
		}else{
			fragmentManager.popBackStack();
			
			if(bankChoiceVerifyFragment instanceof CreditCardInfoVerificationFragment){
				CreditCardInfoVerificationFragment cardInfoVerifyFragment = (CreditCardInfoVerificationFragment)bankChoiceVerifyFragment;
				
				if(!cardInfoVerifyFragment.setBank(bank)){
					this.accountInfo = null;
				}
			}
		}
	}

	@Override
	public void onBankChoiceCanceled() {
		FragmentManager fragmentManager = getChildFragmentManager();
		
		fragmentManager.popBackStack();
	}

	@Override
	public void onCreditCardPaymentBindingCanceled() {
		if(listener != null){
			listener.onCreditCardPaymentCanceled();
		}
	}

	@Override
	public void onCreditCardPaymentBindingChooseBank(boolean aggreeBinding) {
		PLog.verbose(TAG, "onCreditCardPaymentBindingChooseBank() method called!");
		PLog.info(TAG, "aggreeBinding = " + aggreeBinding);
		
		getArguments().putBoolean(BINDING_AGREEMENT_KEY, aggreeBinding);
		
		CreditCardBankChoiceFragment choiceFragment = new CreditCardBankChoiceFragment();
		
		choiceFragment.setOnBankChoosedListener(this);
		
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		
		fragmentTransaction.add(R.id.root_view, choiceFragment);
		
		fragmentTransaction.addToBackStack("");
		
		fragmentTransaction.commit();
	}

	@Override
	public void onCreditCardInfoVerifyCanceled() {
		FragmentManager fragmentManager = getChildFragmentManager();
		
		fragmentManager.popBackStack();
	}
	
	@Override
	public void onChangeBindedCreditCard() {
		
		CreditCardBankChoiceFragment choiceFragment = new CreditCardBankChoiceFragment();
		
		choiceFragment.setOnBankChoosedListener(this);
		
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		
		fragmentTransaction.add(R.id.root_view, choiceFragment);
		
		fragmentTransaction.addToBackStack("");
		
		fragmentTransaction.commit();
	}

	@Override
	public void onCreditCardInfoVerified(CreditCardInfo cardInfo,BankBean bankBean) {
		GardeviaUploader.sendEvent("BHg");
		
		String title = App.getInstance().getString(R.string.credit_card_payment_title);
		
		String btnBack = App.getInstance().getString(R.string.credit_card_payment);
		
		CreditCardAccountVerificationFragment accountVerifyFragment = null;
		
		if(accountInfo != null){
			accountVerifyFragment = new CreditCardAccountVerificationFragment(cardInfo, bankBean,accountInfo,title, btnBack, true);
		}else{
			accountVerifyFragment = new CreditCardAccountVerificationFragment(cardInfo, bankBean, title, btnBack, true);
		}
		
		accountVerifyFragment.setOnCreditCardAccountVerifyListener(this);
		
		accountVerifyFragment.setCreditCardVerificationTransaction(this.verificationTransaction);
		
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		
		fragmentTransaction.add(R.id.root_view, accountVerifyFragment);
		
		fragmentTransaction.addToBackStack("");
		
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyBackPress() {
		FragmentManager fragmentManager = getChildFragmentManager();
		
		if(fragmentManager.getBackStackEntryCount() > 1){
			fragmentManager.popBackStack();
			
			return true;
		}else{
			
			return false;
		}
	}

	
	/**
	 * Implemented by the hosting activity. BindCardHandler calls onCreditCardPayment with true and
	 * the fee once payment succeeds.
	 */
	public interface OnCreditCardPaymentTransactionListener{
		void onCreditCardPayment(boolean bindAggreed,double feeAmount);
		
		void onCreditCardPaymentCanceled();
	}

}
