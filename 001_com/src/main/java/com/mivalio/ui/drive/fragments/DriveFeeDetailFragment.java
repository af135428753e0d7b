/*
 * Shows the fee breakdown for one drive order in two event-driven steps. onStart asks
 * OrderInfoManager to refresh the order whose id came in the "extra_order_id" argument, and shows
 * a progress dialog. The OrderUpdateEvent handler keeps the order, formats its total and voucher
 * fees, marks it cancelled when cancelType is 1 to 3, and requests the pay detail over HTTP. The
 * DrivePayDetailResponse handler then fills the summary rows and shows either the itemized fee
 * list or, for a cancelled order, a single waiting-fee description. The order, the fee strings and
 * the cancelled flag are fields shared by these steps, so the response handler depends on the
 * order event having run first.
 */
package com.mivalio.ui.drive.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.DrivePayDetailRequest;
import com.mivalio.bridge.http.drive.response.DrivePayDetailResponse;
import com.mivalio.bridge.http.drive.response.PayOrderFeeItem;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.adapter.DriveFeeDetailAdapter;
import com.mivalio.ui.drive.widgets.adapter.DetailFeeItem;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.util.ArrayList;

public class DriveFeeDetailFragment extends KDBasePublishFragment implements View.OnClickListener {
    private static final String TAG                 = "DriveFeeDetailFragment";

    private LinearLayout rootView;
    private TextView leftButton;

    private RelativeLayout totalLayout;
    private RelativeLayout waitFeeLayout;
    private RelativeLayout voucherLayout;
    private RelativeLayout actualPayLayout;

    private TextView totalTitle;
    private TextView totalValue;
    private TextView waitFeeTitle;
    private TextView waitFeeValue;
    private TextView voucherTitle;
    private TextView voucherValue;
    private TextView actualPayTitle;
    private TextView actualPayValue;
    private TextView waitDescribe;
    private LinearLayout detailContainer;
    private LinearLayout feeListLayout;
    private DriveFeeDetailAdapter feeAdapter;
    private ListView feeListView;
    /**
     * Stays 0 when the arguments lack "extra_order_id". It is used both for the first refresh and
     * for asking again when an update arrives without an order.
     */
    private long orderId;
    private TextView feeRuleButton;
    /**
     * Read from shared preferences on the first fee-rule tap and reused after that. Coordinates
     * are added to the rule URL only when this is non-null.
     */
    private KDLatLng lastLatLng;

    private Order order;
    /**
     * Set when the order's cancelType is 1 to 3, and never cleared here. It chooses between the
     * cancelled layout and the itemized layout in both bindOrderFee and the response handler.
     */
    private boolean cancelled;
    private String voucherFee;
    private String totalFee;
    /**
     * Both cancel fields come from the last type 2 fee item seen and are kept across responses. A
     * response without such an item therefore reuses the earlier values in the cancel description.
     */
    private String cancelDetail;
    private String cancelFeeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("extra_order_id")) {
                orderId = bundle.getLong("extra_order_id", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.drive_fee_detail_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the load by triggering the OrderUpdateEvent. The dialog shown next is dismissed
        // when the order event comes without an order, or when the pay-detail result or a drive
        // error arrives.
        OrderInfoManager.getInstance().notifyOrderUpdate(orderId);
        showProgressDialog(getString(R.string.drive_loading_currenttip));
    }

    public void onEventMainThread(OrderUpdateEvent event) {
        this.order = event.order;
        PLog.logDebug(TAG, "OrderUpdateEvent mOrder: " + order);
        if (order != null) {
            PLog.logDebug(TAG, "OrderUpdateEvent mOrder.payState: " + order.payState);
            totalFee = FeeUtils.formatFee(order.totalFee);
            voucherFee = FeeUtils.formatFee(order.voucherAmount);
            PLog.logDebug(TAG, "OrderUpdateEvent mOrder.cancelType: " + order.cancelType);
            // Only cancel types 1, 2 and 3 count as cancelled; any other value leaves the flag as
            // it was.
            if(order.cancelType >= 1 && order.cancelType <= 3) {
                cancelled = true;
            }

            // This is reached only with a non-null order, which requestPayDetail needs for its
            // order id and passenger id.
            requestPayDetail(order);
        } else {
            // No order yet, so the dialog is dropped and OrderInfoManager is asked to refresh the
            // same id again.
            dismissProgressDialog();
            OrderInfoManager.getInstance().notifyOrderUpdate(orderId);
        }
    }

    /**
     * Looks up the views once after inflation. The summary rows share one row layout, so each
     * title and value is found inside its own RelativeLayout by the same ids.
     */
    private void initView() {

        PLog.logDebug(TAG, "initView");
        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.fee_detail_title_bar);

        leftButton = (TextView) titleBar.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        leftButton.setText(null);

        TextView titleBarTV = (TextView) titleBar.findViewById(R.id.titlebarTV);
        titleBarTV.setText(R.string.drive_payment_fee_details);

        detailContainer = (LinearLayout) rootView.findViewById(R.id.drive_fee_detail_linearLayout);
        waitFeeLayout = (RelativeLayout) rootView.findViewById(R.id.wait_fee_layout);
        waitFeeTitle = (TextView) waitFeeLayout.findViewById(R.id.title_name);
        waitFeeValue = (TextView) waitFeeLayout.findViewById(R.id.value_view);

        voucherLayout = (RelativeLayout) rootView.findViewById(R.id.fee_detail_voucher_money);
        voucherTitle = (TextView) voucherLayout.findViewById(R.id.title_name);
        voucherValue = (TextView) voucherLayout.findViewById(R.id.value_view);


        actualPayLayout = (RelativeLayout) rootView.findViewById(R.id.fee_actual_pay);
        actualPayTitle = (TextView) actualPayLayout.findViewById(R.id.title_name);
        actualPayValue = (TextView) actualPayLayout.findViewById(R.id.value_view);


        totalLayout = (RelativeLayout) rootView.findViewById(R.id.fee_total_layout);
        totalTitle = (TextView) rootView.findViewById(R.id.fee_view);
        totalValue = (TextView) rootView.findViewById(R.id.fee_total_num);

        feeListLayout = (LinearLayout) rootView.findViewById(R.id.fee_detail_layout);
        feeListView = (ListView) rootView.findViewById(R.id.fee_detail_list);
        feeAdapter = new DriveFeeDetailAdapter(getActivity());
        feeListView.setAdapter(feeAdapter);

        feeRuleButton = (TextView) rootView.findViewById(R.id.drive_fee_rule);
        feeRuleButton.setOnClickListener(this);

        waitDescribe = (TextView) rootView.findViewById(R.id.fee_detail_wait_describe);
    }

    /**
     * Fills the summary rows from the fields set by the order event, so totalFee and voucherFee
     * must already be formatted. Does nothing for a null order.
     */
    private void bindOrderFee(Order order) {
        PLog.logDebug(TAG, "isCancelOrder :"+ cancelled);
        if (order != null) {

            detailContainer.setVisibility(View.VISIBLE);
            PLog.logDebug(TAG, "feeDetailLayout is visiable:" + detailContainer.getVisibility());

            if(cancelled) {
                //已经取消订单了
                waitFeeLayout.setVisibility(View.VISIBLE);
                waitFeeTitle.setText(R.string.drive_wait_fee);
                // The currency label is appended, but the bold and black spans cover only the
                // number. For totalFee "35.00" the spans run over characters 0 to 5, and the unit
                // keeps the default style.
                String feeStr = totalFee + getString(R.string.label_tips_monetary_unit);

                //设置字体样式
                StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);//字体样式

                SpannableStringBuilder style = new SpannableStringBuilder();
                SpannableString spannableString = new SpannableString(feeStr);
                spannableString.setSpan(boldStyle, 0, totalFee.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, totalFee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                style.append(spannableString);
                waitFeeValue.setText(style);
                // A cancelled order shows the wait-fee row and a text description in place of the
                // itemized list.
                feeListLayout.setVisibility(View.GONE);
                waitDescribe.setVisibility(View.VISIBLE);
            } else {

                totalLayout.setVisibility(View.VISIBLE);
                totalTitle.setText(R.string.drive_fee_detail_fee);
                totalValue.setText("" + totalFee);

                waitDescribe.setVisibility(View.GONE);
                feeListLayout.setVisibility(View.VISIBLE);
            }

            // The voucher row appears for any non-negative voucher, zero included, and never for a
            // cancelled order. voucherFee must parse as a number at this point.
            if (Double.valueOf(voucherFee) >= 0 && !cancelled) {
                voucherLayout.setVisibility(View.VISIBLE);
                voucherTitle.setText(R.string.drive_voucher_deduction_label);
                String feeStr = voucherFee + getString(R.string.label_tips_monetary_unit);

                //设置字体样式
                StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);//字体样式

                SpannableStringBuilder style = new SpannableStringBuilder();
                SpannableString spannableString = new SpannableString(feeStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, voucherFee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                spannableString.setSpan(boldStyle, 0, voucherFee.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.append(spannableString);
                voucherValue.setText(style);
            }
        }
    }

    /**
     * Fills the rest of the screen once the pay detail arrives. It binds the summary rows from the
     * stored order and builds the fee list with a mileage row first. Then it either hands the list
     * to the adapter or, for a cancelled order, writes the cancel description. Last, it shows the
     * amount actually paid.
     */
    public void onEventMainThread(DrivePayDetailResponse response) {
        dismissProgressDialog();
        bindOrderFee(order);
        ArrayList<PayOrderFeeItem> items = (ArrayList<PayOrderFeeItem>) response.getFeeItems();
        ArrayList<DetailFeeItem> detailFeeItems = new ArrayList<DetailFeeItem>();

        DetailFeeItem mileageItem = new DetailFeeItem();
        mileageItem.name = getString(R.string.drive_fee_detail_mileage);
        // The mileage arrives as a string and is parsed as an int before DriveUtils formats it as
        // a distance. This row is added whatever its value.
        mileageItem.amount = DriveUtils.formatDistance(getActivity(), Integer.valueOf(response.getMileage()));
        detailFeeItems.add(mileageItem);

        PLog.logDebug(TAG,"DrivePayDetailResponse fees SIZE: "+items.size());
        for (PayOrderFeeItem item : items) {
            DetailFeeItem detailFeeItem = new DetailFeeItem();
            // The detail and money of the type 2 item feed the cancel description.
            if (item.type == 2) {
                cancelDetail = item.detail;
                cancelFeeText = FeeUtils.formatFee(item.money);
            }

            if (!TextUtils.isEmpty(item.detail)) {
                detailFeeItem.name = item.label  + item.detail;
            } else {
                detailFeeItem.name = item.label;
            }

            detailFeeItem.amount = FeeUtils.formatFee(item.money) + getString(R.string.label_tips_monetary_unit);
            // Items with a zero or negative amount are dropped, except type 6, which is kept
            // whatever its amount.
            if (item.money > 0) {
                detailFeeItems.add(detailFeeItem);//费用大于0再显示
            } else if (item.type == 6) {
                detailFeeItems.add(detailFeeItem);//type为6时即使为0也需要显示
            }

            PLog.logDebug(TAG, "label:" + item.label + " money:" + item.money);
        }

        // The list built above reaches the adapter only for an order that is not cancelled; a
        // cancelled order uses just the type 2 values.
        if (!cancelled) {
            feeAdapter.setData(detailFeeItems);
            feeAdapter.notifyDataSetChanged();
        } else {
            if (!TextUtils.isEmpty(cancelDetail)) {
                // Strips wrapping brackets, half-width or full-width. If any opening bracket
                // appears, the first character is dropped; if any closing bracket appears, the
                // last one is. So "(30 min)" becomes "30 min".
                if (cancelDetail.contains("(") || cancelDetail.contains("（")) {
                    cancelDetail = cancelDetail.substring(1, cancelDetail.length());
                }
                if (cancelDetail.contains(")") || cancelDetail.contains("）")) {
                    cancelDetail = cancelDetail.substring(0, cancelDetail.length() - 1);
                }
            }

            // The description format takes the detail first and the formatted fee second. Both
            // stay null if no type 2 item has arrived.
            waitDescribe.setText(getString(R.string.drive_fee_cancel_describe, cancelDetail, cancelFeeText));
        }



        actualPayLayout.setVisibility(View.VISIBLE);
        actualPayTitle.setText(getString(R.string.drive_fee_detail_paid_fee));
        // The paid amount uses the yuan string as its unit, and again only the number part is bold
        // and black.
        String feeStr = FeeUtils.formatFee(response.getPaiedFee());
        String fee = feeStr + getString(R.string.yuan);

        //设置字体样式
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);//字体样式

        SpannableStringBuilder style = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(fee);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, feeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        spannableString.setSpan(boldStyle, 0, feeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.append(spannableString);
        actualPayValue.setText(style);

    }


    /**
     * Sends the pay-detail request through the HTTP bridge, keyed by the order and passenger ids
     * and tagged with TAG. On a result the dialog is dismissed, and a non-null response goes to
     * EventManager instead of being bound here. The DrivePayDetailResponse overload of
     * onEventMainThread is the method that renders it. A drive error dismisses the dialog and
     * shows a load-failure toast.
     */
    private void requestPayDetail(final Order order) {
        DrivePayDetailRequest request = new DrivePayDetailRequest();//Drive的订单号
        request.oid = order.orderId;
        request.pid = order.passengerId;
        KDHttpManager httpManager = (KDHttpManager)BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        PLog.logDebug(TAG, "DrivePayDetailRequest:" + request.toString());
        httpManager.send(TAG, request, new KDHttpManager.KDDriveHttpListener<DrivePayDetailResponse>() {
            @Override
            public void onResult(DrivePayDetailResponse response) {
                DriveFeeDetailFragment.this.dismissProgressDialog();
                if (response != null) {
                    EventManager.getDefault().register(response);
                }
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onDriveError(DriveError driveError) {
                DriveFeeDetailFragment.this.dismissProgressDialog();
                ToastUtils.showToast(DriveFeeDetailFragment.this.getAttachedActivity(), R.string.label_load_webpage_failure);
            }
        }, DrivePayDetailResponse.class);
    }

    /**
     * Sends the same "dua" event and navigates back, as the title bar's left button does. It
     * returns true so the caller treats the click as handled.
     */
    @Override
    public boolean shouldBlockClick() {
        KDUTManager.sendEvent("dua");
        navigateBack();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (leftButton == view) {
            KDUTManager.sendEvent("dua");
            navigateBack();
        } else if (feeRuleButton == view) {
            // Taps are gated by ViewUtils.isClickAllowed with 1000; a rejected tap does nothing at
            // all.
            if(ViewUtils.isClickAllowed(view, 1000)) {
                // The location is looked up once and cached. With it, the rule URL gets both
                // coordinates as query parameters, for example base +
                // "?daijia_lat=30.2&daijia_lng=120.1". Without it, the bare rule URL opens.
                if (lastLatLng == null) {
                    KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    lastLatLng = preferenceManager.getKDPreferenceDefault().getLastLatLng();
                }
                if(lastLatLng != null) {
                    String url = H5URLCreator.getDriveFeeRuleURL()+"?daijia_lat="+lastLatLng.getLat()+"&daijia_lng="+lastLatLng.getLng();
                    startFragment(SimpleWebViewFragment.openUrl(url));
                }else{
                    startFragment(SimpleWebViewFragment.openUrl(H5URLCreator.getDriveFeeRuleURL()));
                }
            }
        }
    }
}
