/*
 * Shows an invoice request page that hosts the invoice form as a child fragment and enables its
 * apply button only while the form reports complete info. The total fee from the arguments sets
 * both the amount the form starts with and the upper limit for the request. On apply, the amount
 * and contact are checked; an amount below the configured free threshold first needs confirmation
 * in a dialog, and then the info is submitted through DriveInvoiceManager. When a
 * DriveApplyInvoiceEvent reports success, the page returns RESULT_OK with the applied amount and
 * navigates back.
 */
package com.mivalio.ui.drive.fragments.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.wallet.DriveInvoiceManager;
import com.mivalio.bridge.eventbus.drive.DriveApplyInvoiceEvent;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceBaseInfoFragment;

@SuppressLint("ValidFragment")
public class DriveInvoiceFeeApplyFragment extends KDBasePublishFragment {

    /**
     * Taken from the "user_id" argument and passed with each submission.
     */
    private long userId;
    /**
     * Upper limit for the requested amount, converted by DriveUtils.fenToYuan from the "total_fee"
     * argument; it stays 0 without that argument.
     */
    private double totalFee;

    private ImageView backButton;
    private TextView feeAmountView;
    private Button applyButton;

    /**
     * Latest complete info from the child form; it is set before the apply button is first
     * enabled, and it is not cleared when the form later becomes incomplete.
     */
    private SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo invoiceInfo;
    /**
     * Set at the start of each validation attempt and returned as the "apply_fee" extra after a
     * successful submission.
     */
    private Double appliedFee;
    private int freeInvoiceAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("user_id")) {
                userId = arguments.getLong("user_id");
            }
            if (arguments.containsKey("total_fee")) {
                totalFee = DriveUtils.fenToYuan(arguments.getLong("total_fee", 0));
            }
        }
        freeInvoiceAmount = DriveGlobalConfig.getFreeInvoiceAmount();
        // Resize mode lets the form scroll above the keyboard while this page is shown; onDestroy
        // switches the window back to pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.drive_invoice_fee_apply_layout, container, false);
        initTitleBar(contentView);
        // Pops every entry on the child back stack before the form fragment is added.
        clearChildBackStack();
        initBaseInfoFragment(contentView);
        initApplyButton(contentView);
        KDUTManager.sendPageView("Drive_Car_Invoice_ID");
        return contentView;
    }

    private void applyInvoice() {
        DriveInvoiceManager.getInstance().submitInvoice(this, userId, invoiceInfo);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: an amount below 1, an amount
     * above totalFee, and then an empty contact or one that does not match Patterns.PHONE.
     */
    private void validateAndSubmit() {
        appliedFee = invoiceInfo.amount;
        if (invoiceInfo.amount < 1) {
            ToastUtils.showToast(getActivity(), R.string.drive_invoice_amount_less_one);
            return;
        }
        if (appliedFee > totalFee) {
            ToastUtils.showToast(getActivity(), R.string.drive_invoice_over_fee);
            return;
        }
        if (TextUtils.isEmpty(invoiceInfo.contact) || !Patterns.PHONE.matcher(invoiceInfo.contact).matches()) {
            ToastUtils.showToast(getActivity(), R.string.drive_mobile_error);
            return;
        }

        // For example, with freeInvoiceAmount 100 and a request of 30, the dialog appears and the
        // info is submitted only from onNegativeClick; the positive click does nothing here.
        if (appliedFee < freeInvoiceAmount) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            builder.setMessageWithGravity(getString(R.string.drive_should_pay_postage_fee, freeInvoiceAmount),
                    Gravity.CENTER);
            builder.setTitleRes(R.string.taxi_order_payment_alert_title);
            builder.setNegativeButtonRes(R.string.drive_invoice_less_threshold_positive);
            builder.setPositiveButtonRes(R.string.drive_invoice_less_threshold_negative);
            builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                @Override
                public void onPositiveClick(CustomAlertDialog alertDialog) {
                }

                @Override
                public void onNegativeClick(CustomAlertDialog alertDialog) {
                    applyInvoice();
                }
            });
            builder.show();
        } else {
            applyInvoice();
        }
    }

    private void initTitleBar(View contentView) {
        backButton = (ImageView) contentView.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("MEq");
                hideSoftInput();
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });
        TextView titleText = (TextView) contentView.findViewById(R.id.titlebarTV);
        titleText.setText(R.string.special_invoice_fee_apply_title);
    }

    private void initApplyButton(View contentView) {
        applyButton = (Button) contentView.findViewById(R.id.drive_invoice_apply);
        // Starts disabled and is toggled only by the child form's listener, so it can be pressed
        // only after invoiceInfo has been set.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateAndSubmit runs only when canHandleView(v, 1000) allows this click.
                if (canHandleView(v, 1000)) {
                    validateAndSubmit();
                    KDUTManager.sendEvent("doh");
                }
            }
        });
        final RelativeLayout scrollLayout = (RelativeLayout) contentView.findViewById(R.id.scroll_layout);
        final ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        // Runs once, removing itself on the first layout pass, and gives the inner layout the
        // scroll view's measured height.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = scrollView.getHeight();
                ViewGroup.LayoutParams params = scrollLayout.getLayoutParams();
                params.height = height;
                scrollLayout.setLayoutParams(params);
            }
        });
    }

    private void clearChildBackStack() {
        FragmentManager manager = getChildFragmentManager();
        int backStackCount = manager.getBackStackEntryCount();
        // The count is read once before the loop, so exactly that many pops are requested.
        for (int i = 0; i < backStackCount; i++) {
            manager.popBackStack();
        }
    }

    private void initBaseInfoFragment(View contentView) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // The same converted total fee is passed as both the current and the initial amount, so
        // the money field starts at the full fee.
        double initialAmount = DriveUtils.fenToYuan(arguments.getLong("total_fee", 0));
        DriveInvoiceBaseInfoFragment fragment = new DriveInvoiceBaseInfoFragment(initialAmount, initialAmount, false);
        fragment.setOnSpecialCarInvoiceBaseInfoChangeListener(new DriveInvoiceBaseInfoFragment.OnSpecialCarInvoiceBaseInfoChangeListener() {
            @Override
            public void onInfoChanged(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo, String areaCode) {
                // Stores the area code on the info object itself, so the submission carries it in
                // reserved3.
                baseInfo.reserved3 = areaCode;
                invoiceInfo = baseInfo;
                if (applyButton != null) {
                    applyButton.setEnabled(true);
                }
            }

            @Override
            public void onInfoIncomplete() {
                if (applyButton != null) {
                    applyButton.setEnabled(false);
                }
            }
        });
        // commitAllowingStateLoss lets the replace go through even if the state has already been
        // saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.invoice_base_info_holder, fragment)
                .commitAllowingStateLoss();
        feeAmountView = (TextView) contentView.findViewById(R.id.invoice_fee_amount);
        String fee = FeeUtils.formatFee(initialAmount);
        String format = String.format(getString(R.string.special_invoice_fee_amount_format), fee);
        SpannableString spannableString = new SpannableString(format);
        // Colors the first fee.length() characters of the formatted text.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#00C15C")),
                0,
                fee.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feeAmountView.setText(spannableString);
    }

    /**
     * Only a successful event has an effect here: it hides the keyboard, sets the result with the
     * applied amount and navigates back. A failed event changes nothing.
     */
    public void onEventMainThread(DriveApplyInvoiceEvent event) {
        if (event.isSuccess()) {
            showToast(getString(R.string.invoice_apply_success));
            hideSoftInput();
            Intent data = new Intent();
            data.putExtra("apply_fee", appliedFee);
            setResult(Activity.RESULT_OK, data);
            navigateBack();
        }
    }

}
