/*
 * Online-payment summary screen. It takes total fee, actual fee and voucher value from its
 * arguments and chooses between a with-coupon and a without-coupon layout by voucher value. The
 * total fee is always shown, with the number in a large font and the surrounding text in a small
 * font. The coupon line and actual fee are filled only when a voucher applies.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.CommonFormater;

public class TaxiOrderPaymentOnlineFragment extends Fragment{

    /**
     * Amounts default to 0.0 when their argument is missing.
     */
    private double totalFee;
    private double actualFee;
    private double voucherValue;

    public static TaxiOrderPaymentOnlineFragment newInstance(double totalFee, double actualFee, double voucherValue) {
        TaxiOrderPaymentOnlineFragment fragment = new TaxiOrderPaymentOnlineFragment();
        Bundle arguments = new Bundle();
        arguments.putDouble("total_fee", totalFee);
        arguments.putDouble("actual_fee", actualFee);
        arguments.putDouble("voucher_value", voucherValue);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("actual_fee")) {
                totalFee = arguments.getDouble("total_fee");
            }
            if (arguments.containsKey("actual_fee")) {
                actualFee = arguments.getDouble("actual_fee");
            }
            if (arguments.containsKey("voucher_value")) {
                voucherValue = arguments.getDouble("voucher_value");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.taxi_order_payment_done_layout, container, false);
        LinearLayout cuponContainerLayout = (LinearLayout) rootView.findViewById(R.id.online_payment_layout_with_cupon);
        FrameLayout withoutCuponContainerLayout = (FrameLayout) rootView.findViewById(R.id.online_payment_layout_without_cupon);

        // A zero or negative voucher shows the plain layout, and setCouponText is skipped, so the
        // coupon views are never filled.
        if (voucherValue <= 0) {
            cuponContainerLayout.setVisibility(View.GONE);
            withoutCuponContainerLayout.setVisibility(View.VISIBLE);
        } else {
            withoutCuponContainerLayout.setVisibility(View.GONE);
            cuponContainerLayout.setVisibility(View.VISIBLE);
            setCouponText(rootView);
        }

        // This runs for both layouts.
        setTotalFeeText(rootView);

        return rootView;
    }

    private void setTotalFeeText(View rootView) {
        Resources resources = getResources();
        // The same formatted string is inserted into the text and then searched for, so the spans
        // match what is shown.
        String fee = CommonFormater.formatDouble(totalFee);
        String text = String.format(getString(R.string.taxi_order_payment_done_online_total_fee), fee);
        SpannableString spannableString = new SpannableString(text);
        // indexOf returns the first match. For example, with a 14-character text where the fee
        // starts at index 3 and is 5 long, small covers 0–3, large 3–8 and small 8–14.
        int feeOffsetStart = text.indexOf(fee);
        AbsoluteSizeSpan smallFontSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.taxi_total_fee_small_font));
        spannableString.setSpan(smallFontSpan, 0, feeOffsetStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan largeFontSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.taxi_total_fee_large_font));
        spannableString.setSpan(largeFontSpan, feeOffsetStart, feeOffsetStart + fee.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.taxi_total_fee_small_font)), feeOffsetStart + fee.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView fess_total = (TextView) rootView.findViewById(R.id.total_fee_view);
        fess_total.setText(spannableString);
    }

    private void setCouponText(View rootView) {
        String selnorenBaoStr = getString(R.string.taxi_order_payment_done_online_cupon);
        String cuponStr = null;
        // Any actual fee up to 0.01 counts as fully covered, so the coupon line shows the total
        // fee instead of the voucher value. For example, total 30, voucher 35, actual 0 shows 30.
        if (actualFee <= 0.01) {
            //空值，全钱抵扣
            cuponStr = String.format(selnorenBaoStr, CommonFormater.formatDouble(totalFee));
        } else {
            cuponStr = String.format(selnorenBaoStr, CommonFormater.formatDouble(voucherValue));
        }

        TextView cuponTV = (TextView) rootView.findViewById(R.id.cupon_view);
        cuponTV.setText(cuponStr);

        // The actual fee is shown as plain text without size spans.
        String actualFeeText = String.format(getString(R.string.taxi_order_payment_done_online_actual_fee), CommonFormater.formatDouble(actualFee));
        TextView actualFeeTV = (TextView) rootView.findViewById(R.id.actual_fee_view);
        actualFeeTV.setText(actualFeeText);
    }
}
