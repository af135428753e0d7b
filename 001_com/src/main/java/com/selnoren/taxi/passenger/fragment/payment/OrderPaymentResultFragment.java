/*
 * Shows the payment result panel, which has three parts: the drawn payment text models, an
 * encouragement line worked out from the order's timestamps, and a share button whose click
 * depends on the order's sharing type. Order info and text models travel in the arguments bundle,
 * so onCreate reads them back after system recreation too, and works out sharing eligibility once.
 * The parent supplies an OnGiftSharingListener whose GiftManager takes the button clicks. When the
 * manager reports supported channels and asks to show them, the ShareChannelsView is updated and
 * shown, and a channel click goes back to the manager's performShare.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.share.business.gift.GiftManager;
import com.normelor.platform.share.facade.KDShareProxy;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.ShareChannelsView;
import com.selnoren.taxi.passenger.view.alipay.PaymentDoneView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果界面.
 *
 */
public class OrderPaymentResultFragment extends BaseFragment
        implements View.OnClickListener,
        KDShareProxy.KDShareSupportedChannelsCallback,
        ShareChannelsView.OnShareChannelsCallback,
        GiftManager.OnGiftSharingPerformListener {
    /**
     * Log tag for the PLog calls below.
     */
    private static final String tag = OrderPaymentResultFragment.class.getSimpleName();

    // 用来存储Bundle中的订单信息的 key
    private static final String orderInfoKey = "order_info";
    // 用来存储Bundle中评价支付界面支付结果展示的 key
    private static final String textModelKey = "text_model";

    // 订单信息
    private EvaluationOrderInfoBean orderInfo;
    // 历史支付红包
    private Button shareHistoryPayButton;
    // 历史支付文本
    private TextView shareHistoryPayText;
    // 用来计算用户左右反馈界面的 textModel 展示
    private ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel> textModels;
    // PaymentDoneView 领域
    private PaymentDoneView payNoticeView;
    // 支付反馈分享界面
    private SharingForPaymentFragment sharingFragment;
    // 是否支持口碑分享
    private boolean sharingEnabled;
    // 礼物分享监听
    private OnGiftSharingListener giftSharingListener;
    // 分享渠道
    private ShareChannelsView shareChannelsView;

    /**
     * 初始化界面所需要的相关数据
     *
     * @param orderInfo  订单数据
     * @param textModels 绘制文本列表
     */
    public OrderPaymentResultFragment(EvaluationOrderInfoBean orderInfo, List<PaymentDoneView.PaymentDrawer.TextDrawerModel> textModels) {
        this.orderInfo = orderInfo;
        // Copies the given list into a new ArrayList so it can be stored as a parcelable list; a
        // null list makes addAll throw a NullPointerException.
        this.textModels = new ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel>(3);
        this.textModels.ensureCapacity(3);
        this.textModels.addAll(textModels);

        Bundle args = new Bundle();
        args.putParcelable(orderInfoKey, this.orderInfo);
        args.putParcelableArrayList(textModelKey, this.textModels);

        // The arguments, not the fields, are what onCreate reads, so they must be set here before
        // the fragment is attached.
        setArguments(args);
    }

    /**
     * 默认初始化，用来支持系统重建
     */
    public OrderPaymentResultFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Re-reading from the arguments makes an instance rebuilt through the empty constructor
        // get the same data as the original.
        orderInfo = bundle.getParcelable(orderInfoKey);
        textModels = bundle.getParcelableArrayList(textModelKey);

        // Evaluated once per creation; later changes to the order's button text or to the current
        // time do not change it.
        sharingEnabled = isShareEligible();
    }

    @Override
    public void onViewCreated() {
        shareHistoryPayButton = findView(R.id.share_histroy_pay);
        shareHistoryPayButton.setOnClickListener(this);
        // 支付有礼，显示界面
        if (orderInfo.getPaymentResultSharingType() == 1) {
            // 显示礼物盒子
            String buttonData = orderInfo.getPayResultShareButtonText();
            // An empty or null text keeps the label the layout gives the button.
            if (!TextUtils.isEmpty(buttonData)) {
                shareHistoryPayButton.setText(buttonData);
            }
        } else { // 口碑分享有礼
            // When not eligible the button keeps its layout label but stays clickable, and onClick
            // then opens the SharingForPaymentFragment dialog.
            if (sharingEnabled) {
                String shareButtonTitle = orderInfo.getPayResultShareButtonText();
                if (!TextUtils.isEmpty(shareButtonTitle)) {
                    shareHistoryPayButton.setText(shareButtonTitle);
                }
            }
        }

        long acceptOrderTimestamp = orderInfo.getOrderAcceptedTimeInMillis();
        long aboardTimestamp = orderInfo.getOrderAboardTimeInMillis();
        long orderSubmitTimestamp = orderInfo.getOrderSubmitTimeInMillis();
        long nearbyTimestamp = orderInfo.getTaxiNearByTimeInMillis();
        // 默认文字
        String histroyText = getString(R.string.evaluate_activity_excitation_exp4);

        // 秒数
        long spanOfSencondsWhenAccept = TimeUtils.millisToSeconds(acceptOrderTimestamp - orderSubmitTimestamp);
        // 分钟
        long spanOfMinutesWhenArrive;
        // 检测是否使用接驾时间，否则使用靠近时间
        if (aboardTimestamp <= 0) {  // 优先使用靠近时间
            // No aboard time, so the nearby time is used and the minutes are rounded up by adding
            // one minute before the integer division. For example, a span of 90,000 ms gives
            // (90000+60000)/60000 = 2. A span of exactly 20 minutes gives 21, and a nearby
            // timestamp of 0 gives a negative value.
            long nearbySpan = nearbyTimestamp - acceptOrderTimestamp;
            // 超过20分钟
            if (nearbySpan > 20 * 60 * 1000) {
                // Zero matches neither the 1–5 minute test nor the over-5 test below, so the
                // default text is used.
                spanOfMinutesWhenArrive = 0;
            } else {    // 不大于20分钟之内
                spanOfMinutesWhenArrive = (nearbySpan + 60 * 1000) / (60 * 1000);
            }
        } else {  // 其次使用接驾时间
            long aboardSpan = aboardTimestamp - acceptOrderTimestamp;
            if (aboardSpan > 20 * 60 * 1000) {
                spanOfMinutesWhenArrive = 0;
            } else {
                // Truncated to whole minutes with a floor of 1: 150,000 ms gives 2, and 30,000 ms
                // gives 0, which becomes 1.
                spanOfMinutesWhenArrive = aboardSpan / (60 * 1000);
                if (spanOfMinutesWhenArrive <= 0) {  // 按1分钟计算
                    spanOfMinutesWhenArrive = 1;
                }
            }
        }

        // An accept span over 45 s uses exp3 only when arrival took 1–5 minutes. An accept span of
        // 1–45 s uses exp2 (seconds) when arrival took over 5 minutes, or exp1 (seconds and
        // minutes) for 1–5 minutes. Every other case, including a span of zero or less, keeps
        // exp4. Example: accepted in 30 s and arrived in 3 min gives exp1 with 30 and 3.
        if (spanOfSencondsWhenAccept > 45) {

            if ((spanOfMinutesWhenArrive > 0) && (spanOfMinutesWhenArrive <= 5)) {
                histroyText = String.format(this.getString(R.string.evaluate_activity_excitation_exp3),
                        spanOfMinutesWhenArrive);
            }

        } else if (spanOfSencondsWhenAccept > 0) {

            if (spanOfMinutesWhenArrive > 5) { // 五分钟以上才到达
                histroyText = String.format(this.getString(R.string.evaluate_activity_excitation_exp2),
                        spanOfSencondsWhenAccept);

            } else if (spanOfMinutesWhenArrive > 0) { // 五分钟之内到达
                histroyText = String.format(this.getString(R.string.evaluate_activity_excitation_exp1),
                        spanOfSencondsWhenAccept,
                        spanOfMinutesWhenArrive);

            }

        }

        shareHistoryPayText = findView(R.id.share_histroy_pay_text);
        shareHistoryPayText.setText(histroyText);


        payNoticeView = findView(R.id.pay_notice_view);
        // The drawer is built with the view's context and draws the text models in list order.
        PaymentDoneView.PaymentDrawer paymentDrawer = new PaymentDoneView.PaymentDrawer(payNoticeView.getContext());
        paymentDrawer.setHorizontalTextDrawers(textModels);

        payNoticeView.setPaymentDrawer(paymentDrawer);

        shareChannelsView = findView(R.id.share_channels_view);
        // Channel clicks and cancels from this view come back to onShareChannelsClickShare and
        // onShareChannelsClickCancel.
        shareChannelsView.setOnClickShareCallback(this);
    }

    /**
     * 根据返回的数据和支付时间判断是否具备分享条件。
     *
     * @return true具备分享，否则false不具备分享
     */
    private boolean isShareEligible() {
        // All four conditions must hold: non-empty button text, a non-zero pay time, payTime +
        // 259,200,000 (72 hours in milliseconds) later than server time, and a price of at least
        // 4.0. For example, a 3.5 order paid an hour ago is not eligible.
        long payTime = orderInfo.getPayTimestamp();
        long nowTime = TimeUtils.currentServerTime();
        // 支付小于3天并且有按钮显示，不小于4元订单，显示分享入口
        return !TextUtils.isEmpty(orderInfo.getPayResultShareButtonText()) &&
                payTime != 0 &&
                (payTime + 259200000L) > nowTime &&
                4.0 <= orderInfo.getPrice();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pay_histroy_panel_layout;
    }

    @Override
    public void onClick(View v) {
        if (shareHistoryPayButton == v) {
            // Type 1 passes the payment timeline to the gift manager. Other types either request
            // share configuration (when eligible) or open the sharing dialog. A missing listener
            // or manager makes the gift paths do nothing.
            if (orderInfo.getPaymentResultSharingType() == 1) {
                if (giftSharingListener != null) {
                    GiftManager giftManager = giftSharingListener.getGiftManager();
                    if (giftManager != null) {
                        giftManager.onWelfareDataReady(orderInfo.getPaymentTimeline());
                    }
                }
            } else {
                if (sharingEnabled) {
                    GardeviaUploader.sendEvent("TMj");

                    if (giftSharingListener != null) {
                        GiftManager giftManager = giftSharingListener.getGiftManager();
                        if (giftManager != null) {
                            // The callback is registered before the request so that the channel
                            // answers reach onKDShareSupportedChannelsCallback and
                            // onKDShareSupportedChannelsShow here.
                            giftManager.setChannelsCallback(this);
                            giftManager.requestShareConfiguration();
                        }
                    }
                } else {
                    KDUTManager.trackEvent("TIt");
                    GardeviaUploader.sendEvent("TMe");

                    // The dialog is created on every such click but shown only while this fragment
                    // is added, because it uses the child fragment manager.
                    sharingFragment = new SharingForPaymentFragment(false, orderInfo.getOrderId());
                    if (isAdded()) {
                        sharingFragment.show(getChildFragmentManager(), "SharingFragmentAfterPayment");
                    }
                }
            }
        }
    }

    @Override
    public void onShareChannelsClickShare(int shareChannel) {
        PLog.verbose(tag, "onClickShare() method called!");
        PLog.info(tag, "shareChannel = " + shareChannel);
        if (giftSharingListener != null) {
            GiftManager giftManager = giftSharingListener.getGiftManager();
            if (giftManager != null) {
                // The chosen channel goes straight to the manager, which performs the share.
                giftManager.performShare(shareChannel);
            }
        }
    }

    /**
     * Told by the gift manager when the welfare dialog may not show after payment. The result
     * screen offers nothing further then: its share button stays as it is.
     */
    @Override
    public void onGiftSharinggPerformUnPermit() {
    }

    /**
     * 取消分享
     */
    @Override
    public void onShareChannelsClickCancel() {
    }

    @Override
    public void onKDShareSupportedChannelsCallback(boolean supportWXFriend, boolean supportWXFriends, boolean supportTencent, boolean supportSina) {
        PLog.verbose(tag, "onKDShareSupportedChannelsCallback() method called!");
        // Uses the view found in onViewCreated, so this callback expects the view to exist
        // already.
        shareChannelsView.updateSupportedChannels(supportWXFriend, supportWXFriends, supportTencent, supportSina);
    }

    @Override
    public void onKDShareSupportedChannelsShow(boolean show) {
        PLog.verbose(tag, "onKDShareSupportedChannelsShow() method called!");
        PLog.info(tag, "show = " + show);
        // 显示分享渠道
        if (show) {
            // A false value leaves the channel view as it is.
            shareChannelsView.show();
        }
    }

    /**
     * 设置礼品分享监听，使本界面获得礼物管理器
     */
    public void setOnGiftSharingListener(OnGiftSharingListener listener) {
        // The listener is not in the arguments bundle, so a recreated instance starts with null
        // until the parent calls this again.
        giftSharingListener = listener;
    }

    /**
     * 礼品分享监听
     */
    public interface OnGiftSharingListener {
        /**
         * A null return makes every gift and share click on the result panel do nothing.
         */
        GiftManager getGiftManager();
    }
}
