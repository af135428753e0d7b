/*
 * Lets the user request an invoice against their remaining invoice balance, with "total_fee" and
 * "user_id" read from the fragment arguments. A child SpecialCarInvoiceBaseInfoFragment collects
 * the invoice details and reports them through a listener, which stores them in baseInfo and turns
 * the apply button on or off. A click checks that the amount lies between 50 and total_fee, then
 * submits through SpecialCarInvoiceApplyManager. The result comes back as an event. On success the
 * applied amount is subtracted from total_fee, the result is saved as the stored invoice balance,
 * a SpecialCarInvoiceEvent is posted and the screen navigates back.
 */
package com.mivalio.ui.setting.fragments.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.setting.managers.SpecialCarInvoiceApplyManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.SpecialCarInvoiceEvent;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class SpecialCarInvoiceFeeApplyFragment extends KDBasePublishFragment {

    private ImageView backButton;
    private TextView feeAmountText;
    private Button applyButton;

    /**
     * Latest details reported by the child fragment's onInfoChanged. This stays null until the
     * first report, and the apply click does nothing while it is null.
     */
    private SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.special_car_invoice_fee_apply_layout, container, false);
        initTitleBar(view);
        // Pops each entry that is on the child back stack before a fresh base-info child replaces
        // the holder. The count is read once, so entries added during the loop are not popped.
        clearChildBackStack();
        initBaseInfo(view);
        initApplyButton(view);
        return view;
    }

    /**
     * Handles the outcome of applyInvoice on the main thread. On failure, the server's message is
     * shown if one was sent, otherwise a generic failure string.
     */
    public void onEventMainThread(SpecialCarInvoiceApplyManager.SpecialCarInvoiceApplyEvent event) {
        if (event.success) {
            showToast(getString(R.string.invoice_apply_success));
            hideSoftInput();
            Bundle bundle = getArguments();
            double total_fee = 0;
            if (bundle != null) {
                total_fee = bundle.getDouble("total_fee", 0);
            }
            // The new balance is worked out from the argument, not from preferences. For example,
            // a total_fee of 300 and an amount of 120 give 180. This value is stored and then
            // re-read by SpecialCarInvoiceFragment when it gets the posted event.
            total_fee = CommonFormater.subtract2(total_fee, baseInfo.amount);
            ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                    .getKDPereferenceSpecialCar().setInvoiceBalance(total_fee);
            EventManager.getDefault().post(new SpecialCarInvoiceEvent());
            navigateBack();
        } else {
            if (!TextUtils.isEmpty(event.message)) {
                showToast(event.message);
            } else {
                showToast(getString(R.string.invoice_apply_failure));
            }
        }
    }

    /**
     * When the arguments or user_id are missing, nothing is sent and no message is shown, so the
     * button stays enabled with no feedback.
     */
    private void submitApply() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String userId = bundle.getString("user_id");
            if (!TextUtils.isEmpty(userId)) {
                new SpecialCarInvoiceApplyManager().applyInvoice(bundle.getString("user_id"), baseInfo);
            }
        }
    }

    private void initTitleBar(View view) {
        backButton = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("MEq");
                hideSoftInput();
                // A back press reports RESULT_CANCELED with no data, unlike a successful apply,
                // which leaves without setting a result.
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });
        TextView titleBarTv = (TextView) view.findViewById(R.id.titlebarTV);
        titleBarTv.setText(R.string.special_invoice_fee_apply_title);
    }

    private void initApplyButton(View view) {
        applyButton = (Button) view.findViewById(R.id.specialcar_invoice_apply);
        // Starts disabled and is enabled only once the child reports complete details through
        // onInfoChanged.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canHandleView(v, 1000) && baseInfo != null) {
                    Bundle bundle = getArguments();
                    double total_fee = 0;
                    if (bundle != null) {
                        total_fee = bundle.getDouble("total_fee", 0);
                    }
                    // The amount must lie within [50, total_fee], and the upper bound is checked
                    // first. With total_fee 300: 320 shows the too-much toast, 30 shows the
                    // too-little toast, and 120 is submitted. With total_fee 40, an amount of 45
                    // shows the too-much toast.
                    if (baseInfo.amount > total_fee) {
                        ToastUtils.showToast(getAttachedActivity(), R.string.special_car_invoice_toomore);
                        return;
                    }
                    if (baseInfo.amount < 50) {
                        ToastUtils.showToast(getAttachedActivity(), R.string.special_car_invoice_tooless);
                        return;
                    }
                    KDUTManager.sendEvent("MEj");
                    submitApply();
                }
            }
        });

        final RelativeLayout scrollLayout = (RelativeLayout) view.findViewById(R.id.scroll_layout);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // Runs once after the first layout pass and sets scroll_layout's height to the scroll
        // view's measured height. The listener removes itself first, so changing the layout params
        // here does not trigger it again.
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
        FragmentManager fm = getChildFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }
    }

    private void initBaseInfo(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            double total_fee = bundle.getDouble("total_fee", 0);
            // total_fee is passed as both of the first two constructor arguments.
            Fragment fragment = new SpecialCarInvoiceBaseInfoFragment(total_fee, total_fee, false);
            SpecialCarInvoiceBaseInfoFragment baseInfoFragment = (SpecialCarInvoiceBaseInfoFragment)fragment;
            baseInfoFragment.setOnSpecialCarInvoiceBaseInfoChangeListener(new SpecialCarInvoiceBaseInfoFragment.OnSpecialCarInvoiceBaseInfoChangeListener() {
                @Override
                public void onInfoIncomplete() {
                    if (null != applyButton)
                        applyButton.setEnabled(false);
                }

                @Override
                public void onInfoChanged(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info) {
                    baseInfo = info;
                    if (null != applyButton)
                        applyButton.setEnabled(true);
                }
            });
            // commitAllowingStateLoss does not throw when the state is already saved, but in that
            // case the replace may be lost if the fragment is restored.
            getChildFragmentManager().beginTransaction().replace(R.id.invoice_base_info_holder, fragment)
                    .commitAllowingStateLoss();
            feeAmountText = (TextView) view.findViewById(R.id.invoice_fee_amount);

            // The amount is rounded to two places before formatting, so the header shows the same
            // value used in the checks, only rounded.
            feeAmountText.setText(CommonFormater.formatDouble(CommonFormater.round2(total_fee)));
        }
    }
}
