/*
 * Shows the estimated fare for a drive order, with its fee breakdown and the deduction from a
 * chosen voucher, taken from the pre-price response passed in the fragment arguments under
 * "detail". onCreateView binds the views and fills the price area. It then loads vouchers, either
 * by replaying the DriveVoucherManager's cached list as a refresh event or by requesting the list
 * for the stored user's pid. resetPrePriceLayout redraws the deduction and the estimate from the
 * manager's current status and voucher. It runs after every voucher refresh and every picker
 * outcome. Leaving through the title button or through shouldBlockClick returns RESULT_OK to the
 * caller.
 */
package com.mivalio.ui.drive.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.payment.DriveVoucherManager;
import com.mivalio.biz.drive.payment.DriveVoucherStatus;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriveVoucherRefreshEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.DrivePrePriceResponse;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.payment.DriveVoucherPickFragment;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.util.ArrayList;

/**
 * 试算费用页
 */

public class DriveConfirmDetailFragment extends KDBasePublishFragment {

    private static final String logTag = DriveConfirmDetailFragment.class.getSimpleName();

    /**
     * Caches the last known location, which is read from preferences the first time the fee-rule
     * link is opened.
     */
    private KDLatLng lastLatLng;

    private TextView estimatePriceView;

    private LinearLayout originalPriceLayout;

    private LinearLayout deductionLayout;

    private TextView originalPriceView;

    private LinearLayout originalPriceDetailLayout;

    private TextView yuanLabelView;

    private TextView deductionPriceView;

    /**
     * The user pid from the preference user info, set in getVoucherData and passed to the voucher
     * picker. It stays 0 when no user is stored.
     */
    private long pid;

    /**
     * Read from the "detail" argument in onCreate; every price on this page comes from it.
     */
    private DrivePrePriceResponse prePriceResponse;

    private ImageView voucherIconView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without the "detail" key, prePriceResponse stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("detail")) {
                prePriceResponse = (DrivePrePriceResponse) bundle.getSerializable("detail");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.drive_voucher, container, false);
        initTitleBar(ll);
        // initViews must run before setupPriceViews, which writes to the view fields that
        // initViews assigns. Prices are drawn first from the current voucher state and redrawn
        // once voucher data arrives.
        initViews(ll);
        setupPriceViews();
        getVoucherData();

        KDUTManager.trackPage("Drive_Estimate_Fare");
        return ll;
    }

    /**
     * When the cached voucher list has entries, it is wrapped in a successful
     * DriveVoucherRefreshEvent and handled at once on the calling thread. A request is made only
     * when there is no cached list and a user is stored. The pid field is updated whenever a user
     * is stored, whichever branch ran.
     */
    private void getVoucherData() {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive.DdUser user = preferenceManager.getKDPreferenceDrive().getUserInfo();
        ArrayList<DriveVoucherListResponse.VoucherDO> voucherList = DriveVoucherManager.getInstance().getVoucherList();
        if (voucherList != null && !voucherList.isEmpty()) {
            DriveVoucherRefreshEvent event = new DriveVoucherRefreshEvent();
            DriveVoucherListResponse response = new DriveVoucherListResponse();
            response.setVouchers(voucherList);
            event.setVouchersResp(response);
            event.setSucceed(true);
            onEventMainThread(event);
        } else if (user != null) {
            DriveVoucherManager.getInstance().requestVoucherList(user.getPid(), getAttachedActivity());
        }
        if (user != null) {
            pid = user.getPid();
        }
    }

    private void initTitleBar(View v) {
        TextView leftButton = (TextView) v.findViewById(R.id.titlebarLeftButton);
        leftButton.setText("");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
                KDUTManager.trackEvent("dea");
            }
        });
        TextView centerTextView = (TextView) v.findViewById(R.id.titlebarTV);
        centerTextView.setText(R.string.drive_voucher_title);

        TextView rightTextView = (TextView) v.findViewById(R.id.titlebarRightTV);
        rightTextView.setText(R.string.drive_voucher_title_righttext);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ViewUtils.isClickAllowed rejects for the 1000 ms window are dropped,
                // so the web page is not opened twice.
                if (!ViewUtils.isClickAllowed(view, 1000L)) {
                    return;
                }
                // The location is read from preferences only once and then kept in lastLatLng for
                // later clicks.
                if (lastLatLng == null) {
                    KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    lastLatLng = preferenceManager.getKDPreferenceDefault().getLastLatLng();
                }
                FragmentIntent feeRuleIntent;
                if (lastLatLng != null) {
                    // Appends the location as query parameters. For example, lat 30.5 and lng
                    // 120.1 give the fee-rule URL followed by "?daijia_lat=30.5&daijia_lng=120.1".
                    // Without a location, the bare URL is opened.
                    feeRuleIntent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriveFeeRuleURL() + "?daijia_lat=" + lastLatLng.getLat() + "&daijia_lng=" + lastLatLng.getLng());

                } else {
                    feeRuleIntent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriveFeeRuleURL());
                }
                startFragment(feeRuleIntent);
                KDUTManager.trackEvent("dec");

            }
        });
    }

    private void initViews(View v) {
        estimatePriceView = (TextView) v.findViewById(R.id.drive_voucher_estimate_price);
        originalPriceLayout = (LinearLayout) v.findViewById(R.id.drive_voucher_original_price_layout);
        deductionLayout = (LinearLayout) v.findViewById(R.id.drive_voucher_deduction_layout);
        originalPriceView = (TextView) v.findViewById(R.id.drive_voucher_original_price);
        originalPriceDetailLayout = (LinearLayout) v.findViewById(R.id.drive_voucher_original_price_detail_layout);
        deductionPriceView = (TextView) v.findViewById(R.id.drive_voucher_deduction_price);
        yuanLabelView = (TextView) v.findViewById(R.id.drive_voucher_yuan_label);
        voucherIconView = (ImageView) v.findViewById(R.id.drive_voucher_icon);
    }

    private void setupPriceViews() {

        resetPrePriceLayout();
        fillFeeDetails();
    }

    /**
     * Shows the total as the original price, then adds one inflated row per fee item to the detail
     * layout. The detail text is hidden for items whose detail is empty. With a null or empty item
     * array, only the total is shown, and the detail layout is made visible in both cases.
     */
    private void fillFeeDetails() {
        originalPriceView.setText(FeeUtils.formatFee(prePriceResponse.getTotalMoney()));
        DrivePrePriceResponse.DrivePrePriceItem[] items = prePriceResponse.getFeeItems();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                View feeDetailItem = LayoutInflater.from(getActivity()).inflate(R.layout.drive_voucher_item, null);
                TextView itemName = (TextView) feeDetailItem.findViewById(R.id.drive_voucher_item_name);
                TextView feeDetailTextView = (TextView) feeDetailItem.findViewById(R.id.drive_voucher_item_price);
                itemName.setText("" + items[i].getLabel());
                if (TextUtils.isEmpty(items[i].getDetail())) {
                    feeDetailTextView.setVisibility(View.GONE);
                } else {
                    feeDetailTextView.setVisibility(View.VISIBLE);
                    feeDetailTextView.setText("" + items[i].getDetail());
                }
                originalPriceDetailLayout.addView(feeDetailItem);
            }
        }
        originalPriceDetailLayout.setVisibility(View.VISIBLE);
        // Tapping the deduction area shows a toast when the service does not support vouchers. It
        // opens the picker when the manager holds at least one voucher, and otherwise does
        // nothing.
        deductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DriveVoucherStatus.UNAVAILABLE == DriveVoucherManager.getInstance().getDriveVoucherStatus()) { // 服务不支持代金券
                    ToastUtils.showToast(getAttachedActivity(), R.string.drive_voucher_status_unable_toast);
                } else {
                    if (DriveVoucherManager.getInstance().getVoucherList() != null && !DriveVoucherManager.getInstance().getVoucherList().isEmpty()) {
                        // Both picker outcomes are handled by redrawing: resetPrePriceLayout reads
                        // the current voucher back from the manager.
                        DriveVoucherManager.getInstance().showVoucherPicker(getChildFragmentManager(), pid, new DriveVoucherPickFragment.OnDriveVoucherChoosedListener() {
                            @Override
                            public void onNoVoucherChosen() {
                                resetPrePriceLayout();
                            }

                            @Override
                            public void onVoucherChosen(DriveVoucherListResponse.VoucherDO chosenVoucher) {
                                resetPrePriceLayout();
                            }
                        });
                        KDUTManager.trackEvent("deb");
                    }
                }
            }
        });
    }

    /**
     * 代金券状态改变
     */
    public void onEventMainThread(DriveVoucherRefreshEvent voucherRefreshEvent) {
        // Redraws first, so the price area reflects the new status even when an error arrives with
        // the event. A non-null DriveError is then shown as a toast with its message.
        resetPrePriceLayout();
        DriveError error = voucherRefreshEvent.getDriveError();
        if (error != null) {
            ToastUtils.showToast(getAttachedActivity(), "" + error.getMsg());
        }
    }

    /**
     * Chooses the price display from the manager's voucher status. Each branch sets the deduction
     * text, its color and the estimated price, and toggles the voucher icon and clickability. Any
     * exception, such as one from a null prePriceResponse, is logged under logTag instead of
     * propagating.
     */
    private void resetPrePriceLayout() {
        try {
            double originalPrice = prePriceResponse.getTotalMoney(); // 原价

            ArrayList<DriveVoucherListResponse.VoucherDO> voucherDOs = DriveVoucherManager.getInstance().getVoucherList();

            DriveVoucherListResponse.VoucherDO chooseVoucher = DriveVoucherManager.getInstance().getCurrentVoucher();

            switch (DriveVoucherManager.getInstance().getDriveVoucherStatus()) {
                // Vouchers exist but none is applied, so the estimate is the full original price.
                case NOTUSED:
                    yuanLabelView.setVisibility(View.INVISIBLE);
                    deductionPriceView.setText(R.string.drive_voucher_status_notuse_detail);
                    estimatePriceView.setText(FeeUtils.formatFee(originalPrice));
                    voucherIconView.setVisibility(View.VISIBLE); // 显示可点击图标
                    deductionPriceView.setClickable(false);
                    break;
                case NOMAL:
                    // A discount is shown only when the list is non-empty and a voucher is
                    // selected. Otherwise the display falls back to the same look as the empty
                    // state.
                    if (voucherDOs != null && voucherDOs.size() != 0 && chooseVoucher != null) {
                        double voucherValue = chooseVoucher.getMoney(); // 代金券面额
                        // The estimate is clamped at 0 and the shown deduction is capped at the
                        // original price. For example, an original price of 30 with a 50 voucher
                        // shows a deduction of 30 and an estimate of 0. An original price of 80
                        // with a 20 voucher shows 20 and 60.
                        double estimatePrice = originalPrice - voucherValue; // 预估价
                        if (estimatePrice < 0) {
                            estimatePrice = 0;
                        }
                        if (voucherValue > originalPrice) { // 抵扣价不能大于原价
                            voucherValue = originalPrice;
                        }
                        deductionPriceView.setText(FeeUtils.formatFee(voucherValue));
                        deductionPriceView.setTextColor(getResources().getColor(R.color.font_color_dark_black));
                        estimatePriceView.setText(FeeUtils.formatFee(estimatePrice));
                        yuanLabelView.setVisibility(View.VISIBLE);
                        voucherIconView.setVisibility(View.VISIBLE); // 显示可点击图标
                        deductionLayout.setClickable(true);
                    } else {
                        yuanLabelView.setVisibility(View.INVISIBLE);
                        deductionPriceView.setText(R.string.drive_voucher_status_empty);
                        deductionPriceView.setTextColor(getResources().getColor(R.color.font_color_light_grey));
                        estimatePriceView.setText(FeeUtils.formatFee(originalPrice));
                        voucherIconView.setVisibility(View.GONE); // 隐藏可点击图标
                        deductionLayout.setClickable(false);
                    }
                    deductionPriceView.setClickable(false);
                    break;
                case FAIL:
                    yuanLabelView.setVisibility(View.INVISIBLE);
                    deductionPriceView.setText(R.string.drive_voucher_status_fail_detail);
                    deductionPriceView.setTextColor(getResources().getColor(R.color.font_color_light_grey));
                    // In the failed state, the deduction text becomes a retry control. Tapping it
                    // shows the loading text and reruns getVoucherData, which either replays a
                    // cached list or requests the list again.
                    deductionPriceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deductionPriceView.setText(R.string.drive_cupon_loading);
                            getVoucherData();
                        }
                    });
                    estimatePriceView.setText(FeeUtils.formatFee(originalPrice));
                    voucherIconView.setVisibility(View.GONE); // 隐藏可点击图标
                    deductionLayout.setClickable(false);
                    break;
                case EMPTY:
                    yuanLabelView.setVisibility(View.INVISIBLE);
                    deductionPriceView.setText(R.string.drive_voucher_status_empty_detail);
                    deductionPriceView.setTextColor(getResources().getColor(R.color.font_color_light_grey));
                    estimatePriceView.setText(FeeUtils.formatFee(originalPrice));
                    voucherIconView.setVisibility(View.GONE); // 隐藏可点击图标
                    deductionLayout.setClickable(false);
                    deductionPriceView.setClickable(false);
                    break;
                // The service does not accept vouchers here, so the estimate stays at the original
                // price.
                case UNAVAILABLE:
                    deductionPriceView.setText(R.string.drive_voucher_status_unable);
                    deductionPriceView.setTextColor(getResources().getColor(R.color.font_color_light_grey));
                    estimatePriceView.setText(FeeUtils.formatFee(originalPrice));
                    voucherIconView.setVisibility(View.GONE); // 隐藏可点击图标
                    deductionPriceView.setClickable(false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            PLog.e(logTag, "resetPrePriceLayout e--> " + e.getMessage());
        }
    }

    @Override
    public boolean shouldBlockClick() {
        exitPage();
        return true;
    }

    /**
     * Sets RESULT_OK with an empty Intent before navigating back, so the caller receives a result
     * that carries no extras.
     */
    private void exitPage() {
        setResult(Activity.RESULT_OK, new Intent());
        navigateBack();

    }
}
