/*
 * Shows the screen a passenger sees after a trip paid in cash. The order id and type are read from
 * the fragment arguments in onCreate, the layout is inflated in onCreateView, and onViewCreated
 * then wires the title bar, driver info view and fee row before drawing the fee. The order type
 * read in onCreate drives two later choices: whether the remark block is hidden, and which fee
 * template and highlight offset setFee uses. onCreate therefore has to run before the view is
 * built. The left title button goes back to the home page and the right title text opens the
 * complaint screen.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.evaluation.DriveComplaintFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

/**
 * 平付完成付现的界面
 *
 */
public class PayFinishedWithCashFragment extends KDBasePublishFragment
        implements View.OnClickListener {
    /**
     * Stays 0 when the arguments carry no order id.
     */
    private long orderId;
    private int orderType;

    private RelativeLayout rootView;
    private ImageView titleLeftButton;
    private TextView titleRightText;
    private SimpleDriverInfoView driverInfoView;
    private RelativeLayout cashFeeInfoLayout;
    private TextView cashFeeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("extra_order_id")) {
                orderId = bundle.getLong("extra_order_id", 0L);
            }
            // When the key is absent, orderType keeps its field default of 0, so the non-type-1
            // branches below are taken.
            if (bundle.containsKey("extra_order_type")) {
                orderType = bundle.getInt("extra_order_type", 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(
                R.layout.drive_pay_finish_with_cash_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        showDefaultFee();
    }

    private void initViews() {
        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.driver_cancel_title_bar);
        titleLeftButton = (ImageView) titleBar.findViewById(R.id.titlebarLeftButton);
        titleLeftButton.setOnClickListener(this);
        TextView title = (TextView) titleBar.findViewById(R.id.titlebarTV);
        title.setText(R.string.drive_pay_finish);
        titleRightText = (TextView) titleBar.findViewById(R.id.titlebarRightTV);
        titleRightText.setText(R.string.drive_remark_complain);
        titleRightText.setTextColor(getResources().getColor(R.color.black_text));
        titleRightText.setOnClickListener(this);

        driverInfoView = (SimpleDriverInfoView) rootView.findViewById(R.id.cancel_driver_info_view);
        driverInfoView.setFragment(this);
        cashFeeInfoLayout = (RelativeLayout) rootView.findViewById(R.id.pay_cash_fee_info);
        cashFeeInfoLayout.setOnClickListener(this);
        cashFeeText = (TextView) rootView.findViewById(R.id.pay_cash_fee_tv);
        // Only type-1 orders hide the remark block; every other type, including the default 0,
        // keeps it visible.
        if (orderType == 1) {
            LinearLayout remark = (LinearLayout) rootView.findViewById(R.id.pay_cash_remark);
            remark.setVisibility(View.GONE);
        }
    }

    private void showDefaultFee(){
        // String.valueOf turns 25.0 into "25.0", which is the text setFee enlarges.
        double fee = 25.0;
        String money = String.valueOf(fee);
        setFee(money);
    }

    private void setFee(String fee) {
        int length = 0;
        String strFee;
        // The offset is where the fee argument must begin inside the formatted template: 4
        // characters in for the type-1 wait-fee text, 3 for the plain fee text.
        if (orderType == 1) {
            length = 4;
            strFee = this.getString(R.string.drive_pay_cash_wait_fee, fee);
        } else {
            length = 3;
            strFee = this.getString(R.string.drive_pay_fee, fee);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString SHSpanStrlevel = new SpannableString(strFee);
        // Only the fee digits get the 100 px size. For example, with type 1 and fee "25.0" the
        // span covers indexes 4 to 8; a template whose prefix has a different length would enlarge
        // the wrong characters.
        SHSpanStrlevel.setSpan(new AbsoluteSizeSpan(100), length, fee.length() + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(SHSpanStrlevel);
        cashFeeText.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the views captured in initViews, so initViews must have
        // run before any click arrives.
        if (titleLeftButton == v) {
            FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
            intent.addFlag(50331648);
            startFragment(intent);
        } else if (titleRightText == v) {
            startFragment(new FragmentIntent(DriveComplaintFragment.class));
        } else if (cashFeeInfoLayout == v) {
        }
    }

}
