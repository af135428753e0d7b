/*
 * Invoice home screen. It shows the remaining balance and opens three other screens: the fee-based
 * apply screen, the trip-list apply screen, and an invoice-records web page. The balance starts as
 * the "invoice_balance" argument, is kept in invoiceBalance and is passed to the child screens.
 * The fragment registers with EventManager while its view exists. On each SpecialCarInvoiceEvent,
 * it reloads the balance from shared preferences (written by the fee-apply screen) and redraws it.
 * Going back returns RESULT_OK with the current balance.
 */
package com.mivalio.ui.setting.fragments.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.SpecialCarInvoiceEvent;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.math.BigDecimal;

/**
 * 专车发票首页
 */
public class SpecialCarInvoiceFragment extends KDBasePublishFragment implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout feeApplyLayout, tripApplyLayout;
    private TextView balanceText;
    /**
     * Taken from the "user_id" argument and passed to both apply screens. It stays null if the
     * argument is absent.
     */
    private String userId;

    /**
     * Unrounded balance. It is set from the arguments in onCreate and replaced by the stored
     * preference value on each SpecialCarInvoiceEvent. Child screens and the back result receive
     * this value, not the rounded one shown on screen.
     */
    private double invoiceBalance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }

            if (bundle.containsKey("invoice_balance")) {
                invoiceBalance = bundle.getDouble("invoice_balance");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.special_car_invoice_frament_layout, container, false);
        initTitleBar(view);
        feeApplyLayout = (LinearLayout)view.findViewById(R.id.special_car_fee_apply_layout);
        feeApplyLayout.setOnClickListener(this);
        tripApplyLayout = (LinearLayout)view.findViewById(R.id.special_car_trip_apply_layout);
        tripApplyLayout.setOnClickListener(this);
        balanceText = (TextView)view.findViewById(R.id.specialcar_invoice_balance);
        balanceText.setText(null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            double invoiceBalance = bundle.getDouble("invoice_balance", 0);
            // Rounds half-up to two places for display only. For example, 12.346 becomes 12.35.
            // The local variable hides the field, which keeps its unrounded value.
            invoiceBalance = new BigDecimal(invoiceBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            showBalance(invoiceBalance);
        }

        // Paired with the unregister call in onDestroyView, so balance events are handled only
        // while a view exists.
        EventManager.register(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // All three click targets go through the same canHandleView(v, 1000) check before acting.
        if (canHandleView(v, 1000)) {
            if (v == feeApplyLayout) {
                KDUTManager.sendEvent("MEi");
                openFeeApply();
            } else if (v == tripApplyLayout) {
                KDUTManager.sendEvent("MEk");
                openTripList();
            }else if (v == backButton) {
                Intent intent = new Intent();
                // After a completed fee apply, this carries the balance re-read from preferences
                // rather than the original argument.
                intent.putExtra("invoice_balance", invoiceBalance);
                setResult(Activity.RESULT_OK, intent);
                navigateBack();
            }
        }
    }

    /**
     * Writes pAmount into the arguments under "invoice_balance", where a later onCreate or
     * onCreateView reads it. It returns immediately if the fragment is not added.
     */
    public void setSpecialCarInvoiceAmount(double pAmount){
        if(!isAdded()){
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putDouble("invoice_balance",pAmount);
            showBalance(0.00);
        }
    }

    /**
     * Fills the format string with the formatted balance and styles it by fixed character offsets.
     * The first six characters get 14sp and the first colour. Everything from offset 6 onward gets
     * the second colour. For a balance string "12.35" (5 characters), the 50sp span covers offsets
     * 6 to 11, which is the number plus one following character.
     */
    private void showBalance(double balance) {
        String balanceStr = CommonFormater.formatDouble(balance);
        String replace = getString(R.string.invoice_statement_balance_format);
        String format = String.format(replace, balanceStr);
        SpannableString spannableString = new SpannableString(format);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00C15C")), 6, format.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(50, true), 6, 6 + String.valueOf(balanceStr).length() + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), format.length() - 1, format.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        balanceText.setText(spannableString);
    }

    private void initTitleBar(View view) {
        backButton = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        backButton.setClickable(true);
        backButton.setOnClickListener(this);
        TextView titleBarTv = (TextView) view.findViewById(R.id.titlebarTV);
        titleBarTv.setText(R.string.account_special_car_invoice);

        FragmentActivity activity = getActivity();
        LinearLayout rightContainer = (LinearLayout)view.findViewById(R.id.titlebarRightContainerLayout);

        // The records label is built in code and added to the title bar's right container. A
        // click, limited by ViewUtils.canHandleView, opens the records URL in
        // SimpleWebViewFragment.
        final TextView recordsText = new TextView(activity);
        recordsText.setText(R.string.list_invoice_label);
        recordsText.setTextColor(getResources().getColor(
            R.color.special_car_invoice_records_color));
        recordsText.setClickable(true);
        recordsText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rightContainer.addView(recordsText);

        recordsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.canHandleView(recordsText, 1000L)) {
                    GardeviaUploader.onEvent("MLb");
                    FragmentIntent newIntent = SimpleWebViewFragment.openUrl(H5URLCreator.getSPCarInvoiceRecordURL());
                    startFragment(newIntent);
                }
            }
        });
    }

    private void openFeeApply() {
        FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceFeeApplyFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putDouble("total_fee", invoiceBalance);
        intent.setExtra(bundle);
        // Started with request code 1. The fee screen itself saves the new balance and posts the
        // event that refreshes this screen.
        startFragmentForRequest(intent, 1);
    }

    private void openTripList() {
        FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceTripListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        // The trip list gets the balance under a different key, "invoice_amount", and is started
        // without asking for a result.
        bundle.putDouble("invoice_amount", invoiceBalance);
        intent.setExtra(bundle);
        startFragment(intent);
    }

    public void onEventMainThread(SpecialCarInvoiceEvent event) {
        if (isAdded()) {
            // The field takes the stored value unrounded, and only the local copy is rounded for
            // display.
            invoiceBalance = getSpecialCarInvoiceBalance();
            double invoiceBalance = new BigDecimal(this.invoiceBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            showBalance(invoiceBalance);
        }
    }

    @Override
    public void onDestroyView() {
        EventManager.unregister(this);
        super.onDestroyView();
    }

    /**
     * Looks up the shared-preference bridge by name through BridgeFactory. This is the same store
     * the fee-apply screen writes after a successful apply.
     */
    private double getSpecialCarInvoiceBalance() {
        return ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getInvoiceBalance();
    }
}
