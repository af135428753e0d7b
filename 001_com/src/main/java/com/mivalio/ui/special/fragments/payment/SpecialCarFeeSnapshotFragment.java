/*
 * Shows the fee summary for one order, either in a layout with coupon and amount-due lines or in a
 * simpler one with only the total. onCreate reads the order and user ids and loads the stored
 * order. onStart requests fresh fee details on every start. onEventMainThread receives a
 * SpecialCarOrderFeeDetailsEvent, picks which of the two layouts is visible and fills it. The
 * credit-card binding status in shared preferences affects both the layout choice and the amount
 * shown, and it also controls a tappable underlined tip that asks the user to bind a card. Taps on
 * the fee area or the tip produce small marker events handed to the default EventManager.
 */
package com.mivalio.ui.special.fragments.payment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.managers.SpecialCarOrderFeeDetailsManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderFeeDetailsEvent;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpecialCarFeeSnapshotFragment extends KDConfirmInnerFragment {
    private String orderId;
    private String userId;
    /**
     * The stored order, read later for its state when a card is bound; it is loaded once in
     * onCreate and only when arguments exist.
     */
    private SpecialCarOrder order;

    private View noCouponLayout;
    private View couponLayout;
    private TextView creditCardBindView;

    public static SpecialCarFeeSnapshotFragment newInstance(String orderId, String userId) {
        SpecialCarFeeSnapshotFragment fragment = new SpecialCarFeeSnapshotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("order_id")) {
                orderId = args.getString("order_id");
            }
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }

            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            order = sqliteManager.getDaoSession()
                    .getSpecialCarOrderDao().load(orderId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.special_car_fee_details_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both layouts are kept so that each fee event can switch between them; exactly one is
        // visible after a successful event.
        noCouponLayout = (RelativeLayout) view.findViewById(R.id.fee_details_without_cupon);
        couponLayout = (RelativeLayout) view.findViewById(R.id.fee_details_with_cupon);

        // Must run after the views are found, because refreshCreditCardTip writes straight into
        // creditCardBindView.
        initCreditCardView(view);
    }

    /**
     * A coupon fee of zero or less shows the simple layout only when no card is bound. A coupon
     * fee that is null or positive always shows the coupon layout. A failed fetch hides both. The
     * card tip is refreshed in every case, so it follows any change in binding status.
     */
    public void onEventMainThread(SpecialCarOrderFeeDetailsEvent evt) {
        if (evt.isSuccess()) {
            OrderFeeResponse orderFeeDetails = evt.getOrderFeeDetails();
            Double prizeBalance = orderFeeDetails.getCuponFee();
            if (prizeBalance != null && prizeBalance <= 0) {
                if (isCreditCardBinded()) {
                    couponLayout.setVisibility(View.VISIBLE);
                    noCouponLayout.setVisibility(View.GONE);
                    bindCouponFee(couponLayout, orderFeeDetails);
                } else {
                    noCouponLayout.setVisibility(View.VISIBLE);
                    couponLayout.setVisibility(View.GONE);
                    bindNoCouponFee(noCouponLayout, orderFeeDetails);
                }
            } else {
                couponLayout.setVisibility(View.VISIBLE);
                noCouponLayout.setVisibility(View.GONE);
                bindCouponFee(couponLayout, orderFeeDetails);
            }
        } else {
            noCouponLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
        }
        refreshCreditCardTip();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new manager is made on each start; the class's simple name is passed along as a tag
        // with the request.
        SpecialCarOrderFeeDetailsManager mgr = new SpecialCarOrderFeeDetailsManager(orderId, userId);
        mgr.fetchOrderFee(this.getClass().getSimpleName());
    }

    private boolean isCreditCardBinded() {
        // Only a stored status of exactly 1 counts as bound; any other value is treated as
        // unbound.
        return ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getCreditCardStatus() == 1;
    }

    /**
     * Fills the simple layout: tapping anywhere on it hands a SpecialcarLaunchFeeDetailsEvent to
     * the default EventManager, and only the total line is set.
     */
    private void bindNoCouponFee(View rootView, OrderFeeResponse details) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getDefault().register(new SpecialcarLaunchFeeDetailsEvent());
            }
        });
        TextView totalFeeTextView = (TextView) rootView.findViewById(R.id.total_fee);
        setTotalFeeText(totalFeeTextView, details);
    }

    private void bindCouponFee(View rootView, OrderFeeResponse details) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getDefault().register(new SpecialcarLaunchFeeDetailsEvent());
            }
        });
        TextView totalFeeView = (TextView) rootView.findViewById(R.id.total_fee);
        setTotalFeeText(totalFeeView, details);
        Double cuponFeeDouble = details.getCuponFee();
        Double actualFeeDouble = details.getActualFee();
        Double paiedFeeDouble = details.getPaiedFee();

        ImageView cuponIconView = (ImageView) rootView.findViewById(R.id.cupon_icon);
        TextView cuponView = (TextView) rootView.findViewById(R.id.cupon_view);
        // The coupon line appears only for a positive coupon fee, otherwise its icon and text are
        // hidden. If nothing is left to pay, the absolute total fee is shown in place of the
        // coupon: with a total of 30, a coupon of 50 and an actual fee of 0, the line shows 30.
        if (cuponFeeDouble != null && cuponFeeDouble > 0) {
            String prompt = getString(R.string.special_car_payment_cupon_format);
            String cupon = CommonFormater.formatDouble(cuponFeeDouble);
            String cuponPrompt = String.format(prompt, cupon);
            if ( actualFeeDouble <= 0 ) {
                Double totalFeeDouble = details.getTotoalFee();
                totalFeeDouble = Math.abs(totalFeeDouble);
                cupon = CommonFormater.formatDouble(totalFeeDouble);
                cuponPrompt = String.format(prompt, cupon);
            }
            cuponView.setText(cuponPrompt);
        } else {
            cuponIconView.setVisibility(View.GONE);
            cuponView.setVisibility(View.GONE);
        }
        TextView actualFeeView = (TextView) rootView.findViewById(R.id.actual_fee);
        // With no bound card, or with a bound card and order state 8, the paid fee is shown in the
        // actual-fee format. Any other state with a bound card shows the remaining actual fee in
        // the need-to-pay format, unboxed through GreenUtil.
        if (!isCreditCardBinded()) {
            String prompt = getString(R.string.special_car_payment_actual_fee_format);
            actualFeeView.setText(String.format(prompt, CommonFormater.formatDouble(paiedFeeDouble)));
        } else {
            if ( order.getOrderState() == 8) {
                String prompt = getString(R.string.special_car_payment_actual_fee_format);
                actualFeeView.setText(String.format(prompt, CommonFormater.formatDouble(paiedFeeDouble)));
            } else {
                String prompt = getString(R.string.special_car_payment_need_paid_fee_format);
                actualFeeView.setText(String.format(prompt,
                        CommonFormater.formatDouble(GreenUtil.unboxDouble(actualFeeDouble))));
            }
        }
    }

    private void setTotalFeeText(TextView totalFeeView, OrderFeeResponse details) {
        // Example: a total of 30, an added fee of 5 and a reduced fee of 2.5 give 32.5. This is
        // formatted as "32.50", parsed back to 32.5 and then passed through CommonFormater.
        double totalFee = details.getTotoalFee() + details.getAddedCarFee() - details.getReducedCarFee();
        // US symbols force a dot as the decimal separator, so Double.parseDouble can read the
        // rounded text whatever the device locale.
        DecimalFormat fnum = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String total = CommonFormater.formatDouble(Double.parseDouble(fnum.format(totalFee)));
        String prompt = String.format(getString(R.string.special_car_total_fee_format), total);
        Resources resources = getResources();
        int smallSize = resources.getDimensionPixelSize(R.dimen.special_car_total_fee_small_font);
        int largeSize = resources.getDimensionPixelSize(R.dimen.special_car_total_fee_large_font);
        SpannableString ss = new SpannableString(prompt);
        // The text before the amount, the amount and the text after it get small, large and small
        // sizes; each boundary is found with indexOf, which locates the first place the amount
        // text appears in the prompt.
        ss.setSpan(new AbsoluteSizeSpan(smallSize),
                0,
                prompt.indexOf(total),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        ss.setSpan(new AbsoluteSizeSpan(largeSize),
                prompt.indexOf(total),
                prompt.indexOf(total) + total.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        ss.setSpan(
                new AbsoluteSizeSpan(smallSize),
                prompt.indexOf(total) + total.length(),
                prompt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        totalFeeView.setText(ss);
    }

    private void initCreditCardView(View rootView) {
        creditCardBindView = (TextView) rootView.findViewById(R.id.bind_credit_card);
        refreshCreditCardTip();
    }

    /**
     * Public so that it can be called again when the binding may have changed. When unbound,
     * tapping the tip sends a tracking event and hands a SpecialCarLaunchCreditCardBindEvent to
     * the default EventManager. The tip text comes from preferences, is underlined across its
     * whole length and is shown only when non-empty; when a card is bound the tip is hidden.
     */
    public void refreshCreditCardTip() {
        if (!isCreditCardBinded()) {
            creditCardBindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KDUTManager.sendEvent("BOd");
                    EventManager.getDefault().register(new SpecialCarLaunchCreditCardBindEvent());
                }
            });
            String cardTip = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                    .getKDPereferenceSpecialCar().getCardTip();
            if (!TextUtils.isEmpty(cardTip)) {
                SpannableString ss =new SpannableString(cardTip);
                UnderlineSpan us = new UnderlineSpan();
                ss.setSpan(us, 0, cardTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                creditCardBindView.setText(ss);
                creditCardBindView.setVisibility(View.VISIBLE);
            } else {
                creditCardBindView.setVisibility(View.GONE);
            }
        } else {
            creditCardBindView.setVisibility(View.GONE);
        }
    }

    /**
     * Marker types with no fields; only their class carries meaning for whoever receives them.
     */
    static class SpecialcarLaunchFeeDetailsEvent {}
    static class SpecialCarLaunchCreditCardBindEvent {}
    static class SpecialCarCreditCardStatusEvent {}
}
