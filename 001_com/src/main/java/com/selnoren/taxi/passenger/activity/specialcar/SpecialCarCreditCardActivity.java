/*
 * Runs one credit-card flow, chosen by the launching intent's action: bind a card, unbind it, pay
 * an order, or pay an outstanding bill. Each flow is a fragment in a single container, and this
 * activity is the listener for each fragment's outcome. Without a user session it finishes at
 * once. A successful bind either returns RESULT_OK (when EXTRA_BINDING_BACK is true) or moves to
 * the unbinding screen. A successful unbind moves to a binding screen that cannot be cancelled.
 * Payment and bill outcomes are returned with setResult. The back key goes to the top fragment
 * first.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardBindingTransactionFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardPaymentTransactionFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardReplenishBillTransactionFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.creditcard.CreditCardUnBindingFragment;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

/**
 * 信用卡activity
 */
public class SpecialCarCreditCardActivity extends BaseFragmentActivity implements
        CreditCardBindingTransactionFragment.OnCreditCardBindingListener,
        CreditCardPaymentTransactionFragment.OnCreditCardPaymentTransactionListener,
        CreditCardReplenishBillTransactionFragment.OnCreditCardReplenishBillTransactionListener,
        CreditCardUnBindingFragment.OnCreditCardUnBindedListener
{

    /**
     * These actions select the flow in initLayout. Any other action, or none, leaves the container
     * empty.
     */
    public static final String BIND_CREDIT_CARD_ACTION = "com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD";
    public static final String UNBIND_CREDIT_CARD_ACTION = "com.selnoren.taxi.passenger.action.UNBIND_CREDIT_CARD";
    public static final String PAYMENT_CREDIT_CARD_ACTION = "com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD";
    public static final String REPLENISH_BILL_ACTION = "com.selnoren.taxi.passenger.action.REPLENISH_BILL";

    /**
     * These extras are read only for the payment and bill actions.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_ORDER_AMOUNT = "order_amount";
    /**綁定成功後是否直接返回結果並關閉頁面。
     */
    public static final String EXTRA_BINDING_BACK = "binding_back";

    @Override
    public int getLayoutResId() {
        return R.layout.simple_fragment_container;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        UserSession session = App.getInstance().getUserSession();
        // Every flow needs the session's user id, so without a session the screen closes.
        if (session == null) {
            finishWithTransition();
            return;
        }

        // On recreation the fragment manager restores the shown fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        if(intent == null){return;}

        String action=intent.getAction();

        if (BIND_CREDIT_CARD_ACTION.equals(action)) {
            showBindingFragment(true);
        } else if (UNBIND_CREDIT_CARD_ACTION.equals(action)) {
            showUnbindingFragment();
        } else if (PAYMENT_CREDIT_CARD_ACTION.equals(action)) {

            String orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            // A missing amount becomes 0.
            double orderAmount = intent.getDoubleExtra(EXTRA_ORDER_AMOUNT, 0);
            showPaymentFragment(session.getUserId(), orderId, orderAmount);
        } else if (REPLENISH_BILL_ACTION.equals(action)) {
            String orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            showReplenishBillFragment(session.getUserId(), orderId);
        }
    }

    /**
     * cancelable is true when the bind flow comes from the intent, and false when it follows a
     * successful unbind.
     */
    private void showBindingFragment(boolean cancelable) {
        CreditCardBindingTransactionFragment fragment = new CreditCardBindingTransactionFragment(cancelable);
        // replace removes whatever fragment currently sits in root_view, so the bind and unbind
        // screens swap in place.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_view, fragment)
                .commit();
    }

    private void showUnbindingFragment() {
        // The session is checked again because this method is also reached from
        // onCreditCardBinded, after the session may have ended.
        UserSession session = App.getInstance().getUserSession();
        if (session == null) {
            finishWithTransition();
            return;
        }
        CreditCardUnBindingFragment fragment = new CreditCardUnBindingFragment(session.getUserId());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_view, fragment)
                .commit();
    }

    private void showPaymentFragment(String mPassengerId,String mOrderId, double mOrderAmount) {
        CreditCardPaymentTransactionFragment fragment = new CreditCardPaymentTransactionFragment(mPassengerId, mOrderId, mOrderAmount);
        // The payment and bill flows add their fragment instead of replacing, since they start on
        // an empty container.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root_view, fragment)
                .commit();
    }

    private void showReplenishBillFragment(String mPassengerId,String mOrderId) {
        // The bill fragment is created with an amount of 0.
        CreditCardReplenishBillTransactionFragment fragment = new CreditCardReplenishBillTransactionFragment(mPassengerId, mOrderId, 0);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root_view, fragment)
                .commit();
    }

    @Override
    public void onCreditCardBinded() {
        // The back stack is only touched while the activity is still alive.
        if (!isFinishing()) {
            getSupportFragmentManager().popBackStack();
        }

        hideSoftKeyboard();
        Intent intent = getIntent();
        // The screen returns right away only when the extra is present and set to true. Otherwise
        // the user sees the unbinding screen for the newly bound card.
        if(intent!=null && intent.hasExtra(EXTRA_BINDING_BACK) && intent.getBooleanExtra(EXTRA_BINDING_BACK,false)){
            setResult(RESULT_OK);
            finishWithTransition();
        }else {
            showUnbindingFragment();
        }

    }

    @Override
    public void onCreditCardBindCanceled() {
        // The binding, payment and unbinding cancellations all send this same event key.
        GardeviaUploader.sendEvent("BHa");

        hideSoftKeyboard();
        finishWithTransition();
    }
    /**
     * 取消信用卡线上支付
     */
    @Override
    public void onCreditCardPaymentCanceled() {
        GardeviaUploader.sendEvent("BHa");
        hideSoftKeyboard();
        finishWithTransition();
    }

    @Override
    public void onCreditCardPayment(boolean success, double payAmount) {
        if (success) {
            Intent intent = new Intent();
            // On success, the paid amount goes back to the caller under "money". On failure, the
            // result is RESULT_CANCELED with no data.
            intent.putExtra("money", payAmount);
            setResult(RESULT_OK, intent);
            finishWithTransition();
        } else {
            setResult(RESULT_CANCELED);
            finishWithTransition();
        }

    }

    @Override
    public void onCreditCardUnBinded(boolean success) {

        // A failed unbind, or one that arrives while finishing, leaves the current screen as it
        // is.
        if(!success ||(isFinishing())){
            return;
        }

        getSupportFragmentManager().popBackStack();
        // After unbinding, the user is sent to bind a new card without the option to cancel.
        showBindingFragment(false);
    }

    @Override
    public void onCreditCardUnBindedCanceled() {
        GardeviaUploader.sendEvent("BHa");
        hideSoftKeyboard();
        finishWithTransition();
    }

    @Override
    public void onCreditCardReplenishBillCancel() {
        // 补缴账单取消
        hideSoftKeyboard();
        finishWithTransition();
    }

    @Override
    public void onCreditCardReplenishBill(boolean success, double amount) {
        // 当前暂时不考虑补缴的金额
        if(success){
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }

        finishWithTransition();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the method always returns true, so the system never runs its own back
        // handling.
        boolean handle = false;
        switch (keyCode){

            case KeyEvent.KEYCODE_BACK:
                // If the top fragment does not consume back, the whole activity closes with the
                // custom animation.
                if(!handleBackPress()){
                    finishWithTransition();
                }
                handle = true;
                break;

            default:{
                handle = super.onKeyDown(keyCode, event);
            }
        }

        return handle;
    }

    /**
     * Returns true only when the fragment in root_view is a BaseScreenFragment and its own back
     * handler reports that it handled the press.
     */
    private boolean handleBackPress() {
        // 判断当前显示的Fragment是什么
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.root_view);
        // instanceof is already false for null, so the null test does not change the result.
        if(topFragment != null && topFragment instanceof BaseScreenFragment){
            BaseScreenFragment screenFragment = (BaseScreenFragment) topFragment;
            return screenFragment.onKeyBackPress();
        }

        return false;
    }




    private void finishWithTransition() {
        finish();
        // The exit animation is set right after finish so that it applies to this activity's close
        // transition.
        overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
    }


}
