/*
 * Builds the pay-and-evaluate screen for a finished order: a title bar, a child TaxiInfoFragment
 * made from the order, and a child OrderPaymentResultFragment fed with text models prepared here.
 * onAttach stores the activity, and the dialog listener if the activity implements it, before
 * onCreate builds the GiftManager from them, so attach must come before create. The fragment acts
 * as the result fragment's gift-sharing listener by handing out that manager. As the manager's
 * dialog event listener, it writes the dialog's detail text back to the order and its stored
 * record. Activity results are forwarded to the taxi info child.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.platform.share.business.gift.GiftManager;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.PaymentActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.view.alipay.PaymentDoneView;

import java.util.ArrayList;

/**
 * 评价支付界面.
 *
 */
public class OrderPaymentReviewFragment extends Fragment
        implements View.OnClickListener,
        GiftManager.OnGiftDialogEventListener,
        PaymentActivity.OnBackActionListener,
        OrderPaymentResultFragment.OnGiftSharingListener {
    // 用来存储Bundle中的订单信息的 key
    private static final String orderInfoKey = "order_info";

    // 订单信息
    private EvaluationOrderInfoBean orderInfo;
    /**
     * Kept so that activity results can be forwarded to it.
     */
    private TaxiInfoFragment taxiInfoFragment;

    /**
     * Set in onAttach; used to build the GiftManager and to call goBack.
     */
    private Activity activity;

    /**
     * Set by the constructor, but replaced in onAttach when the activity implements the interface;
     * after recreation that is the only way it gets set.
     */
    private KDAlertDialogTransListener dialogListener;
    private OrderPaymentResultFragment resultFragment;

    // 标题栏左键
    private ImageView leftButton;
    // 支付礼品引导
    private GiftManager giftManager;

    /**
     * 用来启动该模块的所需的所有参数
     *
     * @param orderInfo 订单信息
     * @param listener  AlertDialog的监听
     */
    public OrderPaymentReviewFragment(EvaluationOrderInfoBean orderInfo, KDAlertDialogTransListener listener) {
        // Only the order info goes into the arguments; the listener stays in the field.
        dialogListener = listener;
        this.orderInfo = orderInfo;

        Bundle args = new Bundle();
        args.putParcelable(orderInfoKey, this.orderInfo);
        setArguments(args);
    }

    /**
     * 用来系统重建的默认参数
     */
    public OrderPaymentReviewFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (taxiInfoFragment != null) {
            // Passes results delivered to this fragment on to the taxi info child.
            taxiInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        // The activity's listener takes precedence over the one given to the constructor.
        if (this.activity instanceof KDAlertDialogTransListener) {
            dialogListener = (KDAlertDialogTransListener) this.activity;
        }
    }

    @Override
    public boolean onBackAction() {
        GardeviaUploader.sendEvent("TMa");
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = getArguments().getParcelable(orderInfoKey);
        // Depends on activity and dialogListener already set by onAttach and on orderInfo read
        // just above.
        giftManager = new GiftManager(1, orderInfo.getPassengerId(), orderInfo.getOrderId(), activity, dialogListener);
        giftManager.setDialogEventListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindTaxiInfo and setupPaymentResult both rely on orderInfo from onCreate and add
        // children through the child fragment manager.
        ViewGroup current = (ViewGroup) inflater.inflate(R.layout.payment_review_layout, container, false);

        // 绑定标题栏
        bindTitleBar(current);
        // 绑定出租车信息
        bindTaxiInfo();
        // 绑定支付反馈数据
        setupPaymentResult();

        return current;
    }

    /**
     * 绑定出租车信息
     */
    private void bindTaxiInfo() {
        // Copies the order fields the taxi info child needs, with serviceType fixed at 2.
        TaxiInfoFragment.TaxiInfoBean taxiInfo = new TaxiInfoFragment.TaxiInfoBean();
        taxiInfo.taxiNumber = orderInfo.getTaxiNumber();
        taxiInfo.driverName = orderInfo.getDriverName();
        taxiInfo.orderId = orderInfo.getOrderId();
        taxiInfo.deadlineTime = orderInfo.getCallTime();
        taxiInfo.driverId = orderInfo.getDriverId();
        taxiInfo.goodCommentCount = orderInfo.getGoodCommentNum();
        taxiInfo.userId = orderInfo.getPassengerId();
        taxiInfo.evaluationType = orderInfo.getmEvaluationType();
        taxiInfo.serviceType = 2;

        // Reuses a child the framework has already restored, so recreation or a repeated
        // onCreateView does not add a second TaxiInfoFragment.
        Fragment existingTaxiInfo = getChildFragmentManager().findFragmentById(R.id.taxi_info_layout);
        if (existingTaxiInfo instanceof TaxiInfoFragment) {
            taxiInfoFragment = (TaxiInfoFragment) existingTaxiInfo;
        } else {
            taxiInfoFragment = new TaxiInfoFragment(taxiInfo, orderInfo);
            getChildFragmentManager().beginTransaction().add(R.id.taxi_info_layout, taxiInfoFragment).commit();
        }
    }

    /**
     * 显示支付反馈和口碑分享信息
     */
    private void setupPaymentResult() {
        // 支付信息
        PaymentDoneView.PaymentDrawer.TextDrawerModel textModel;
        // Ends up holding three models in order: payment, aboard, accept.
        ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel> textModels = new ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel>();
        textModels.ensureCapacity(3);
        textModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();

        // 电子账户付款
        if (orderInfo.isPayedInAlipay()) {
            // A positive voucher covering the price uses the full-payment texts. Otherwise the
            // partial texts are used: for price 20 and voucher 5, the vice text shows 5 and the
            // main text shows 20 and the subtract2 result.
            float redEnvelopPrice = orderInfo.getVoucherPrice();
            float orderPrice = orderInfo.getPrice();
            if (redEnvelopPrice > 0.0f) {
                if (redEnvelopPrice >= orderPrice) { // 红包完全够，全额支付成功
                    textModel.mainText = String.format(this.getString(R.string.voucher_payment_full_counter_main),
                            CommonFormater.formatFloat(orderPrice));
                    textModel.viceText = getString(R.string.voucher_payment_full_counter_vice);

                } else { // 红包不够，部分金额支付成功
                    // Going through String.valueOf gives the float's short decimal form; widening
                    // 0.1f directly would give 0.10000000149011612.
                    double spanPrice = CommonFormater.subtract2(Double.valueOf(String.valueOf(orderPrice)).doubleValue(),
                            Double.valueOf(String.valueOf(redEnvelopPrice)).doubleValue());
                    textModel.viceText = String.format(getString(R.string.voucher_payment_part_counter_vice),
                            CommonFormater.formatFloat(redEnvelopPrice));
                    textModel.mainText = String.format(this.getString(R.string.voucher_payment_part_counter_main),
                            CommonFormater.formatFloat(orderPrice),
                            CommonFormater.formatDouble(spanPrice));
                }

            } else { // 普通支付模式
                textModel.viceText = this.getString(R.string.evaluate_activity_pay_online_vice);
                textModel.valueText = CommonFormater.formatFloat(orderPrice);
                textModel.mainText = this.getString(R.string.evaluate_activity_pay_online_main);
            }

            // The list is still empty here, so inserting at index 0 is the same as appending.
            textModels.add(0, textModel);

        } else if (orderInfo.isPayInCash()) {   // 现金付款
            // Cash and every other payment state produce the same texts.
            textModel.mainText = "";
            textModel.viceText = this.getString(R.string.evaluate_activity_pay_in_cash_success);

            textModels.add(textModel);
        } else {
            textModel.mainText = "";
            textModel.viceText = this.getString(R.string.evaluate_activity_pay_in_cash_success);

            textModels.add(textModel);
        }

        fillTextModels(textModels);

        // 加入口碑分享信息
        Fragment existingResult = getChildFragmentManager().findFragmentById(R.id.order_review_layout);
        // The listener is set again on a reused child because it is not restored with it.
        if (existingResult instanceof OrderPaymentResultFragment) {
            resultFragment = (OrderPaymentResultFragment) existingResult;
            resultFragment.setOnGiftSharingListener(this);
        } else {
            // The new child keeps its own copy of the list in its arguments, so later changes to
            // this list do not reach it.
            resultFragment = new OrderPaymentResultFragment(orderInfo, textModels);
            resultFragment.setOnGiftSharingListener(this);
            getChildFragmentManager().beginTransaction().add(R.id.order_review_layout, resultFragment).commit();
        }
    }

    /**
     * 绑定标题栏
     */
    private void bindTitleBar(ViewGroup current) {
        leftButton = (ImageView) current.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        TextView title = (TextView) current.findViewById(R.id.titlebarTV);
        title.setText(R.string.evaluate_activity_title);
    }

    /**
     * 填充支付的文本数据{如等待时间等}
     */
    private void fillTextModels(ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel> textModels) {
        long acceptOrderTimestamp = orderInfo.getOrderAcceptedTimeInMillis();
        long aboardTimestamp = orderInfo.getOrderAboardTimeInMillis();
        long nearbyTimestamp = orderInfo.getTaxiNearByTimeInMillis();

        PaymentDoneView.PaymentDrawer.TextDrawerModel aboardModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();
        PaymentDoneView.PaymentDrawer.TextDrawerModel acceptModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();

        // 是否听单
        if (acceptOrderTimestamp == 0) {  // 没有接单，不显示
            // With no accept time, both models get their placeholder texts and no numbers.
            aboardModel.viceText = "";
            aboardModel.mainText = this.getString(R.string.evaluate_activity_aboard_histroy_text);
            acceptModel.viceText = "";
            acceptModel.mainText = this.getString(R.string.evaluate_activity_accept_histroy_text);
            textModels.add(aboardModel);
            textModels.add(acceptModel);
        } else {
            // 秒钟
            long acceptTimespan = (acceptOrderTimestamp - orderInfo.getOrderSubmitTimeInMillis()) / 1000;

            long timeToArrived;

            // 检测是否使用接驾时间
            if (aboardTimestamp <= 0) {  // 优先使用靠近时间
                // Same arrival rules as the result panel, but a span over 20 minutes gives
                // Long.MIN_VALUE, which fails the test below and blanks the aboard text. A nearby
                // span of 90,000 ms gives 2.
                long nearbySpan = nearbyTimestamp - acceptOrderTimestamp;
                // 超过20分钟
                if (nearbySpan > 20 * 60 * 1000) {
                    timeToArrived = Long.MIN_VALUE;
                } else {    // 不大于20分钟之内
                    timeToArrived = (nearbySpan + 60 * 1000) / (60 * 1000);
                }
            } else {  // 其次使用接驾时间
                long aboardSpan = aboardTimestamp - acceptOrderTimestamp;
                if (aboardSpan > 20 * 60 * 1000) {
                    timeToArrived = Long.MIN_VALUE;
                } else {
                    timeToArrived = aboardSpan / (60 * 1000);
                    if (timeToArrived <= 0) {  // 按1分钟计算
                        timeToArrived = 1;
                    }
                }
            }

            // Zero or negative results, such as from a nearby timestamp of 0, also blank the
            // aboard text.
            if (timeToArrived > 0) {
                aboardModel.viceText = String.valueOf(timeToArrived);
                aboardModel.mainText = this.getString(R.string.evaluate_activity_aboard_text);
            } else {
                aboardModel.viceText = "";
                aboardModel.mainText = "";
            }

            // For order type 1 the aboard text is blanked whatever the arrival time.
            if (orderInfo.getOrderType() == 1) {
                aboardModel.viceText = "";
                aboardModel.mainText = "";

            }

            // Acceptance seconds (whole milliseconds divided by 1000) are capped at the expire
            // duration: 150 s with a duration of 120 shows "120".
            acceptModel.viceText = String.valueOf(acceptTimespan >= orderInfo.getExpireDuration() ? orderInfo.getExpireDuration() : acceptTimespan);
            acceptModel.mainText = this.getString(R.string.evaluate_activity_accept_text);

            // Appended after the payment model, giving the order payment, aboard, accept.
            textModels.add(aboardModel);
            textModels.add(acceptModel);

        }


    }

    @Override
    public void onClick(View v) {
        // Only the title-bar button is handled, and goBack runs only when the host is a
        // PaymentActivity.
        if (leftButton == v) {
            KDUTManager.trackEvent("TIa");
            if (activity instanceof PaymentActivity) {
                ((PaymentActivity) activity).goBack();
            }
        }
    }

    @Override
    public GiftManager getGiftManager() {
        return giftManager;
    }

    @Override
    public boolean canShowDialog() {
        // Always allows the gift manager to show its dialog.
        return true;
    }

    @Override
    public void onDialogEvent(int eventType, String detailInfo, String titleInfo) {
        // Stores the detail text as the share button text on this fragment's order and in the
        // stored record for the order.
        orderInfo.setPayResultShareButtonText(detailInfo);
        DAOFactory.getRecordDao().updatePayResultSharing(orderInfo.getOrderId(), 0, detailInfo, titleInfo);
    }
}
