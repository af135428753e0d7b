/*
 * Hosts the invoice application flow for special-car trips in one container, swapping fragments as
 * the user moves between screens and keeping the invoice balance in sync. The start screen,
 * SpecialCarInvoiceFragment, leads either to a fee-based application or to a trip list followed by
 * a trip application. Each forward step replaces root_view and is pushed on the back stack. The
 * fragments report back through the listener methods here, which pop the stack on cancel or
 * completion. After an application the new balance is written to SpecialCarCache and
 * invoiceBalance, then read back into the start screen by refreshInvoiceAmount.
 */
package com.selnoren.taxi.passenger.activity.specialcar.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceFeeApplyFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceTripApplyFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.invoice.SpecialCarInvoiceTripListFragment;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

import java.util.List;

/**
* 发票申请主页面
*/
public class SpecialCarInvoiceActivity extends
               BaseFragmentActivity
               implements
               SpecialCarInvoiceFeeApplyFragment.OnSpecialCarInvoiceFeeApplyListener,
               SpecialCarInvoiceFragment.OnSpecialCarInvoiceApplyListener,
               SpecialCarInvoiceTripApplyFragment.OnSpecialCarInvoiceTripApplyLietener,
               SpecialCarInvoiceTripListFragment.OnSpecialCarInvoiceTripsLsitener {

       /**
        * 用户 id
        */
       public static final String EXTRA_USER_ID = "user_id";
       /**
        * 发票的余额
        */
       public static final String EXTRA_INVOICE_BALANCE = "invoice_balance";

       /**
        * 保存状态时使用的键
        */
       public static final String STATE_USER_ID = EXTRA_USER_ID;
       /**
        * Equal to the intent key strings, so the intent and the saved-state bundle use the same
        * names.
        */
       public static final String STATE_INVOICE_BALANCE = EXTRA_INVOICE_BALANCE;

       /**
        * Back-stack entry names for the three screens pushed over the start screen. The start
        * screen itself is added without a back-stack entry, so popping returns to it rather than
        * removing it.
        */
       private static final String FEE_APPLY_TAG =
                       "special_car_invoice_fee_apply";
       private static final String TRIP_LIST_TAG =
                       "special_car_invoice_trip_list";
       private static final String TRIP_APPLY_TAG =
                       "special_car_invoice_trip_apply";

       private String userId;
       /**
        * Balance shown on screen and passed to every fragment. It stays 0 when neither the intent
        * nor the saved state carries it.
        */
       private double invoiceBalance;

       @Override
       public void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               setContentView(R.layout
                       .simple_fragment_container);
               // On restore only the fields are read back. The fragment manager re-creates the
               // fragments, so none is added here.
               if (savedInstanceState != null) {
                       if (savedInstanceState.containsKey(STATE_USER_ID)) {
                               userId = savedInstanceState
                                               .getString(STATE_USER_ID);
                       }
                       if (savedInstanceState.containsKey
                               (STATE_INVOICE_BALANCE)) {
                               invoiceBalance = savedInstanceState
                                               .getDouble
                                                       (STATE_INVOICE_BALANCE,
                                                        0);
                       }
               } else {
                       Intent intent = getIntent();
                       if (intent != null) {
                               if (intent.hasExtra(EXTRA_USER_ID)) {
                                       userId = intent
                                                       .getStringExtra
                                                               (EXTRA_USER_ID);
                               }
                               if (intent
                                               .hasExtra(EXTRA_INVOICE_BALANCE)) {
                                       invoiceBalance = intent
                                                       .getDoubleExtra
                                                               (EXTRA_INVOICE_BALANCE,
                                                                0);
                               }
                       }

                       // On a fresh start with no user id, nothing is shown and the activity
                       // closes. Otherwise the start screen is added as the base of the stack.
                       if (TextUtils.isEmpty(userId)) {
                               finish();
                       } else {
                               showInvoiceFragment();
                       }
               }
       }

       @Override
       protected void onSaveInstanceState(Bundle outState) {
               // Both fields are saved so a re-created activity keeps the same user and balance
               // without needing the intent.
               outState.putString(STATE_USER_ID, userId);
               outState.putDouble(STATE_INVOICE_BALANCE, invoiceBalance);

               super.onSaveInstanceState(outState);
       }

       @Override
       public void onSpecialCarInvoiceFeeChannelChecked() {
               // The isFinishing checks in the listener methods keep fragment transactions from
               // starting while the activity is closing.
               if (!isFinishing()) {
                       showFeeApplyFragment(invoiceBalance);
               }
       }

       @Override
       public void onSpecialCarInvoiceTripChannelChecked() {
               if (!isFinishing()) {
                       showTripListFragment(invoiceBalance);
               }
       }

       @Override
       public void onSpecialCarInvoiceApplyCancel() {
               if (!isFinishing()) {
                       // Cancelling from the start screen pops the stack, which does nothing when
                       // the stack is empty, and then closes the whole activity.
                       popBackStack();
                       exitWithAnimation();
               }
       }

       @Override
       public void onSpecialCarInvoiceFeeApplied(double amount, int count) {
               // 更新发票余额
               SpecialCarCache cache = SpecialCarCache.getInstance();
               // Fee applications subtract the applied amount from the balance. For example, a
               // balance of 500 and an amount of 120 store 380. The field is then read back from
               // the cache so both hold the same value.
               cache.setSavedDoubleValue(invoiceBalance - amount);
               invoiceBalance = cache.getSavedDoubleValue();
               if (!isFinishing()) {
                       // One pop goes from the fee screen back to the start screen. The refresh is
                       // posted rather than called directly because popBackStack only queues the
                       // pop, so an immediate lookup of root_view could still find the fee
                       // fragment.
                       popBackStack();

                       getHttpHandler().post(new Runnable() {
                               @Override
                               public void run() {
                                       refreshInvoiceAmount();
                               }
                       });
               }
       }

       @Override
       public void onSpecialCarInvoiceFeeApplyCancel() {
               if (!isFinishing()) {
                       popBackStack();
               }
       }

       @Override
       public void onSpecialCarInvoiceTripCanceled() {
               if (!isFinishing()) {
                       popBackStack();
               }
       }

       @Override
       public void onSpecialCarInvoiceTripSelected(
                       List<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> tripItems) {
               if (!isFinishing()) {
                       showTripApplyFragment(invoiceBalance, tripItems);
               }
       }

       @Override
       public void onSpecialCarInvoiceTripApplied(final double amount, int count) {
               // 更新发票余额
               final SpecialCarCache cache = SpecialCarCache.getInstance();
               // Unlike the fee path, the trip path stores amount itself as the new balance
               // instead of subtracting it.
               cache.setSavedDoubleValue(amount);
               invoiceBalance = amount;
               if (!isFinishing()) {
                       // Two pops are needed because both the trip list and the trip apply screens
                       // were pushed. This returns to the start screen before the posted refresh
                       // runs.
                       popBackStack();
                       popBackStack();

                       getHttpHandler().post(new Runnable() {
                               @Override
                               public void run() {
                                       refreshInvoiceAmount();
                               }
                       });
               }
       }

       @Override
       public void onSpecialCarInvoiceTripApplyCancel() {
               if (!isFinishing()) {
                       popBackStack();
               }
       }

       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
               // The back key is consumed and closes the whole activity with the exit animation,
               // whatever is on the fragment back stack. Other keys get the default handling.
               boolean flag = true;
               int keyDown = event.getKeyCode();
               if (keyDown == KeyEvent.KEYCODE_BACK) {
                       exitWithAnimation();
               } else {
                       flag = super.onKeyDown(keyCode, event);
               }

               return flag;
       }

       @Override
       public int getLayoutResId() {
               // 布局已在 onCreate 中设置
               return 0;
       }

       @Override
       public TitleBar createTitleBar() {
               return null;
       }

       private void showInvoiceFragment() {
               // Added rather than replaced, and kept off the back stack, so it stays the bottom
               // screen that every pop returns to.
               SpecialCarInvoiceFragment fragment = new SpecialCarInvoiceFragment(invoiceBalance);
               getSupportFragmentManager().beginTransaction()
                               .add(R.id.root_view, fragment)
                               .commit();
       }

       private void showFeeApplyFragment(double amount) {
               SpecialCarInvoiceFeeApplyFragment fragment = new SpecialCarInvoiceFeeApplyFragment
                               (userId, invoiceBalance);
               FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
               // Going forward, the new screen enters from the right and the old one leaves to the
               // left. The last two animations play when the entry is popped.
               transaction.setCustomAnimations(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out, R
                               .anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
               transaction.replace(R.id.root_view, fragment);
               // This named entry is removed by popBackStack when the fee screen reports applied
               // or cancelled.
               transaction.addToBackStack(FEE_APPLY_TAG);
               transaction.commit();
       }

       private void showTripListFragment(double amount) {
               SpecialCarInvoiceTripListFragment fragment = new SpecialCarInvoiceTripListFragment
                               (userId, invoiceBalance);
               FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
               transaction.setCustomAnimations(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out, R
                               .anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
               transaction.replace(R.id.root_view, fragment);
               // Pushed so that after a trip application, two pops lead back to the start screen.
               transaction.addToBackStack(TRIP_LIST_TAG);
               transaction.commit();
       }

       private void showTripApplyFragment(double amount,
                       List<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> tripItems) {
               // The selected trips go into the apply screen along with the user id and balance,
               // and this screen is pushed on top of the trip list.
               SpecialCarInvoiceTripApplyFragment fragment = new
                               SpecialCarInvoiceTripApplyFragment(userId,
                                                                  invoiceBalance,
                                                                  tripItems);

               getSupportFragmentManager().beginTransaction()
                               .setCustomAnimations(R.anim
                                                       .fragment_custom_right_in,
                                  R.anim
                                                       .fragment_custom_left_out,
                                  R.anim
                                                       .fragment_custom_left_in,
                                  R.anim
                                                       .fragment_custom_right_out)
                               .replace(R.id.root_view, fragment)
                               .addToBackStack(TRIP_APPLY_TAG)
                               .commit();
       }

       private void popBackStack() {
               getSupportFragmentManager().popBackStack();
       }

       private void exitWithAnimation() {
               // The activity finishes first, then the transition is overridden so it slides out
               // with the same animation used when a fragment is popped.
               finish();
               overridePendingTransition(R.anim.fragment_custom_left_in,
                                         R.anim
                                                       .fragment_custom_right_out);
       }

       final void refreshInvoiceAmount() {
               // Only the start screen shows the balance, so the update is skipped when another
               // fragment is current. The value comes from SpecialCarCache, which the apply
               // callbacks wrote just before.
               Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_view);
               if (fragment != null && fragment instanceof
                               SpecialCarInvoiceFragment) {
                       double savedAmount = SpecialCarCache.getInstance()
                                       .getSavedDoubleValue();
                       ((SpecialCarInvoiceFragment) fragment)
                                       .setSpecialCarInvoiceAmount
                                               (savedAmount);
               }
       }
}
