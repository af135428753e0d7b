package com.selnoren.taxi.passenger.fragment.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.normelor.platform.share.business.gift.ExchangeVoucherManager;
import com.normelor.platform.share.business.gift.GiftManager;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.activity.payandevaluate.PaymentActivity;
import com.selnoren.taxi.passenger.adapter.OrderAcceptAdAdapter;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.AdOrderAcceptResponse;
import com.selnoren.taxi.passenger.response.AlipayPaymentStatusResponse;
import com.selnoren.taxi.passenger.response.PromotionInfoResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAlipay;
import com.selnoren.taxi.passenger.response.ShareInfoAlipayResponse;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.PromotionManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.VoucherManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.view.ad.AdFeedbackHelper;
import com.selnoren.taxi.passenger.view.ad.AdSwitcher;
import com.selnoren.taxi.passenger.view.ad.AlipayShareAdInfo;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;
import com.selnoren.taxi.passenger.view.alipay.AlipayScrollerView;
import com.selnoren.taxi.passenger.view.alipay.PaymentDoneView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class AlipayPaymentFragment extends BaseNestedFragment implements View.OnClickListener, GiftManager.OnGiftDialogEventListener,
        PaymentActivity.OnBackActionListener, OrderAcceptAdAdapter.ViewBinder, AlipayPaymentChargeFragment.OnAlipayPaymentListener,
        OrderPaymentResultFragment.OnGiftSharingListener, AdSwitcher.AdListener {

    private static final String TAG = AlipayPaymentFragment.class.getSimpleName();

    private static final String ORDER_INFO_KEY = "taxi_order_info";

    /**
     * Set by the payment activity when the cash payment screen takes this fragment's place.
     */
    public boolean replaced;

    private GiftManager giftManager;

    private Button skipPaymentButton;

    private ImageView backButton;

    private AdSwitcher adSwitcher;

    AlipayScrollerView scrollerView;

    private OrderPaymentResultFragment paymentResultFragment;

    AlipayPaymentChargeFragment chargeFragment;

    private SharingForPaymentFragment sharingFragment;

    private ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel> paymentDrawerModels;

    private KDAlertDialogTransListener alertDialogListener;

    /**
     * 本次订单的所有费用（包括抵用费用）
     */
    private double totalPaidFee = -1;

    /**
     * Request ids are matched to the response type each branch parses. Every response arrives on
     * the main looper, so the handler can touch views and the shared managers directly.
     */
    private KDHttpHandler orderHandler = new KDHttpHandler(Looper.getMainLooper()) {
        @Override
        public void onHttpResponse(int requestId, String response) {
            // Responses that arrive after the fragment is detached are dropped whole. The shared
            // promotion and voucher managers are then not updated either.
            if (!isAdded()) {// 如果Fragment不在Activity中了，就不做主界面的更改
                return;
            }

            if (50318 == requestId) {
                AdOrderAcceptResponse result = JsonUtil.fromJson(response, AdOrderAcceptResponse.class);
                showAdList(result);
            } else if (requestId == 50327) {
                ShareInfoAlipayResponse sharinginfoRs = JsonUtil.fromJson(response, ShareInfoAlipayResponse.class);

                PromotionManager promotionManager = App.getInstance().getPromotionManager();

                // Any failed, empty or non-zero response clears both share infos. Neither one
                // keeps a value from an earlier response.
                if (sharinginfoRs == null || sharinginfoRs.getCode() != 0 || sharinginfoRs.getResult() == null) {
                    promotionManager.setAlipayShareInfo((ShareInfoAlipay) null);
                    promotionManager.setAlipayShareInfoAlt((ShareInfoAlipay) null);
                } else {
                    ShareInfoAlipayResponse.ShareInfosAlipay infos = sharinginfoRs.getResult();
                    promotionManager.setAlipayShareInfo(infos.getSharetimeline());
                    promotionManager.setAlipayShareInfoAlt(infos.getSharesina());
                }
            } else if (requestId == 50322) {
                PromotionInfoResponse promotionInfoResponse = JsonUtil.fromJson(response, PromotionInfoResponse.class);
                if (promotionInfoResponse != null && promotionInfoResponse.getCode() == 0) {
                    App.getInstance().getPromotionManager().setPromotionInfo(promotionInfoResponse.getResult());
                }
            } else if (requestId == 50339) {
                VoucherListResponse response1 = JsonUtil.fromJson(response, VoucherListResponse.class);
                VoucherManager voucherManager = App.getInstance().getVoucherManager();
                if (response1 != null) {
                    // Only code 0 counts as a successful load. The result and its list are read
                    // without a null check in that case.
                    if (response1.getCode() == 0) {
                        voucherManager.setLoadSuccess(true);
                        voucherManager.setVoucherList(response1.getResult().getList());
                    } else {
                        voucherManager.setLoadSuccess(false);
                    }
                } else {
                    voucherManager.setLoadSuccess(false);
                }
            }
        }

    };

    /**
     * Only status 1 (paid) changes anything. Other statuses and unparsable replies leave the
     * charge screen as it is.
     */
    private KDHttpHandler alipayStatusHandler = new KDHttpHandler(Looper.getMainLooper()) {

        @Override
        public void onHttpResponse(int requestCode, String json) {
            super.onHttpResponse(requestCode, json);
            if (!TextUtils.isEmpty(json)) {
                AlipayPaymentStatusResponse alipayPaymentStatusResponse = JsonUtil.fromJson(json, AlipayPaymentStatusResponse.class);
                if (alipayPaymentStatusResponse != null && alipayPaymentStatusResponse.getAlipayStatus() != null) {
                    AlipayPaymentStatusResponse.AlipayPaymentStatus alipayPaymentStatus = alipayPaymentStatusResponse.getAlipayStatus();
                    if (alipayPaymentStatus.getStatus() == 1) { // 已支付

                        // 更新价格，展示总价格
                        handlePaymentStatus(alipayPaymentStatus);

                    }
                }

            }
        }

    };

    ExchangeVoucherManager exchangeVoucherManager;

    private TaxiInfoFragment taxiInfoFragment;

    public AlipayPaymentFragment() {

    }

    /**
     * The order bean lives in the arguments, so later reads of the order always go through
     * getArguments(). The listener and the upload manager are set only here. They stay null when
     * the empty constructor is used, which is why requestLocationReport checks the upload manager
     * for null.
     */
    public AlipayPaymentFragment(EvaluationOrderInfoBean evaluationOrderInfoBean, KDAlertDialogTransListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ORDER_INFO_KEY, evaluationOrderInfoBean);
        setArguments(bundle);
        this.alertDialogListener = listener;
        userPreferenceUploadManager = new UserPreferenceUploadManager();
        userPreferenceUploadManager.setPassengerId(evaluationOrderInfoBean.getPassengerId());
        userPreferenceUploadManager.setOrderId(evaluationOrderInfoBean.getOrderId());
        userPreferenceUploadManager.setDriverId(evaluationOrderInfoBean.getDriverId());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // markOrderPaid casts the activity to OnPaymentChangeListener, so attaching to any other
        // activity fails at once.
        if (!(this.activity instanceof OnPaymentChangeListener)) {
            throw new IllegalArgumentException("The activity must implement OnPaymentChangeListener!");
        }

        // A listener from the activity replaces the one given to the constructor.
        if (activity instanceof KDAlertDialogTransListener) {
            alertDialogListener = (KDAlertDialogTransListener) activity;
        }

        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        String userId = evaluationOrderInfoBean.getPassengerId();
        String orderId = evaluationOrderInfoBean.getOrderId();

        // The exchange voucher manager must exist before the gift manager. The gift manager's
        // unpermitted-sharing callback calls it.
        initExchangeVoucherManager(userId, orderId);

        initGiftManager(userId, orderId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // taxiInfoFragment is created in onCreateView, so results are forwarded only once the view
        // has been built.
        taxiInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackAction() {
        if (chargeFragment != null && chargeFragment.isAdded()) {
            GardeviaUploader.trackEvent("TJa");
        } else {
            GardeviaUploader.trackEvent("TMa");
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        // Holds at most the two timeline entries from buildTimelineModels plus the payment
        // summary, which addPaymentSummaryModel puts first.
        paymentDrawerModels = new ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel>(3);
        paymentDrawerModels.ensureCapacity(3);
        buildTimelineModels((EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY));
        requestOrderExtras();
        requestPaymentInfo();
    }

    private void requestPaymentInfo() {
        // 获取可用的乘客优惠活动
        HttpRequest.getInstance().fetchAvailablePromotions(App.getInstance().getUserSession().getUserId(), null, orderHandler);
    }

    /**
     * 乘客额外请求订单相关的参数信息，例如分享显示信息等
     */
    private void requestOrderExtras() {
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);

        String orderId = evaluationOrderInfoBean.getOrderId();
        String passengerId = evaluationOrderInfoBean.getPassengerId();

        // 获取推广分享信息
        RecordDAO recordDAO = new RecordDAO();

        HashMap<String, String> orderInfo = recordDAO.queryOrderColumns(new String[] {"promotion_id"}, evaluationOrderInfoBean.getOrderId());

        // Share info is fetched only when the stored promotion_id parses to 0. A non-numeric
        // stored value makes parseInt throw NumberFormatException.
        if (orderInfo != null && orderInfo.get("promotion_id") != null && Integer.parseInt(orderInfo.get("promotion_id")) == 0) {
            HttpRequest.getInstance().requestOrderShare(passengerId, orderId, orderHandler);
        }

        // 获取红包列表
        HttpRequest.getInstance().requestVoucherList(passengerId, orderHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup fragmentRootView = (ViewGroup) inflater.inflate(R.layout.alipay_payment_layout, container, false);

        scrollerView = (AlipayScrollerView) fragmentRootView.findViewById(R.id.scroller_view);

        final EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);

        initTitleBar(fragmentRootView);

        initAdView(fragmentRootView);

        initTaxiInfoFragment(evaluationOrderInfoBean);

        initChargeFragment(fragmentRootView);

        // Any touch on the root tells the charge fragment and slides the top layout back in over
        // 300 ms. It returns false so the touch still reaches other views.
        fragmentRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chargeFragment != null) {
                    chargeFragment.hideKeyboard();
                }
                if (scrollerView != null) {
                    scrollerView.startScrollInTopLayout(300);
                }
                return false;
            }

        });

        return fragmentRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getGiftManager() returns null to any late callback.
        giftManager = null;
        System.gc();
    }

    @Override
    public void onStart() {
        super.onStart();

        // adSwitcher is assigned in onCreateView, which runs before onStart.
        adSwitcher.reStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        adSwitcher.stopScroll();
    }

    private void reportPaymentChannel() {
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        if (evaluationOrderInfoBean != null) {
            if (evaluationOrderInfoBean.isPayedInAlipay() || evaluationOrderInfoBean.isPayInCash()) { // 已线上支付或现金支付
                KDUTManager.trackEvent("TIa");
            } else { // 未支付
                KDUTManager.trackEvent("THa");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (backButton == view) {
            // 点击后退埋点
            reportPaymentChannel();
            hideKeyboard();
            ((PaymentActivity) activity).goBack();
        } else if (skipPaymentButton == view) {
            // Repeated taps within 1000 ms are ignored.
            if (!ViewUtils.isClickAllowed(skipPaymentButton, 1000)) {
                return;
            }
            // 点击跳过支付埋点
            KDUTManager.trackEvent("THb");
            hideKeyboard();

            final Bundle arguments = getArguments();
            final EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) arguments.getParcelable(ORDER_INFO_KEY);
            // Within 5 minutes (300000 ms) of boarding, the order is marked paid in cash straight
            // away. Later than that, the user must confirm in a dialog first.
            if (TimeUtils.isWithin(5 * 60 * 1000, evaluationOrderInfoBean.getOrderAboardTimeInMillis())) {// 上车5分钟内
                // 跳过支付
                markOrderPaid(arguments, evaluationOrderInfoBean);
            } else {
                // 提示现金支付
                String dialogTitle = activity.getString(R.string.cash_payment_alert_title);
                String dialogContent = activity.getString(R.string.cash_payment_alert);
                String confirmString = activity.getString(android.R.string.ok);
                String cancelString = activity.getString(android.R.string.cancel);

                alertDialogListener.getAlertDialogUtils().showCommonDialog(activity, dialogTitle, dialogContent, confirmString,
                        cancelString, new AlertDialogUtils.OnconfirmOrcancelCallback() {
                            // Kept per dialog callback, so the 1000 ms guard applies only to
                            // repeated confirms in the same dialog.
                            private long lastConfirmTime = 0;

                            @Override
                            public void onConfirm() {
                                long currentClickTime = TimeUtils.currentTimeMillis();
                                if (currentClickTime - lastConfirmTime < 1000) { //1秒内不能多次点击
                                    return;
                                }
                                lastConfirmTime = currentClickTime;
                                markOrderPaid(arguments, evaluationOrderInfoBean);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            // The location report and the offboard notice are sent as soon as skip is tapped. They
            // do not wait for the dialog to be confirmed or cancelled.
            requestLocationReport(evaluationOrderInfoBean);
            // 点击跳过支付埋点
            GardeviaUploader.trackEvent("TJb");
        }
    }

    @Override
    public GiftManager getGiftManager() {
        return giftManager;
    }

    /**
     * 标记订单为现金支付，并通知Activity支付状态发生变化
     */
    private void markOrderPaid(final Bundle args, final EvaluationOrderInfoBean evaluationOrderInfoBean) {
        // The order is marked paid in cash both in the database and on the bean. The bean is then
        // put back so later reads of the arguments see the cash flag.
        DAOFactory.from(activity).markPaidInCash(evaluationOrderInfoBean.getOrderId());
        evaluationOrderInfoBean.markPayInCash();
        args.putParcelable(ORDER_INFO_KEY, evaluationOrderInfoBean);
        if (activity != null) {
            ((OnPaymentChangeListener) activity).onPaymentChanged(true);
        }
    }

    @Override
    public void onClickShare() {
        KDUTManager.trackEvent("THh");
        // An open sharing sheet is closed before a new one is shown, so at most one is displayed
        // at a time.
        if (sharingFragment != null && sharingFragment.isVisible()) {
            sharingFragment.hideWithAnimation();
            sharingFragment = null;
        }
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        sharingFragment = new SharingForPaymentFragment(true, evaluationOrderInfoBean.getOrderId());
        sharingFragment.show(getChildFragmentManager(), "SharingFragmentBeforePayment");
    }

    @Override
    public void onAdClick(BaseAdInfo info) {
        if (info != null) {
            String jumpHttp = info.getAdvurl();
            if (!TextUtils.isEmpty(jumpHttp)) {
                // The link count is recorded only for ads with a non-empty URL, and the URL goes
                // through H5URLCreator before it is opened.
                jumpHttp = H5URLCreator.appendParamsIfOwnSite(jumpHttp);
                AlipayShareAdInfo adInfo = new AlipayShareAdInfo();
                adInfo.setAdvid(info.getAdvid());
                AdFeedbackHelper.plusLinkCount(adInfo);
                WebViewActivity.start(activity, getString(R.string.basechatactivity_expand), jumpHttp);
            }
        }
    }

    @Override
    public void onAdShow(BaseAdInfo info) {
        if (info != null) {
            AlipayShareAdInfo adInfo = new AlipayShareAdInfo();
            adInfo.setAdvid(info.getAdvid());
            AdFeedbackHelper.plusShowCount(adInfo);
            // The show time added is the ad's own interval.
            AdFeedbackHelper.plusShowTime(adInfo, info.getInterval());
        }
    }

    @Override
    public void onAlipayPaymentBegin() {
    }

    @Override
    public void onAlipayPaymentEnd(boolean isNormal, int voucherPrice, double needPayMoney, double meterFeePrice) {
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        // On a normal end, the prices reported by the charge fragment are used as they are.
        // Otherwise the server is asked for the payment status, and alipayStatusHandler finishes
        // the flow.
        if (isNormal) { // 充值正常进行
            // 更新订单价格
            evaluationOrderInfoBean.setVoucherPrice(voucherPrice);
            // The meter fee is narrowed to float because the bean stores price as a float.
            evaluationOrderInfoBean.setPrice((float) meterFeePrice);
            evaluationOrderInfoBean.markPayedInAlipay();

            showPaymentResult(evaluationOrderInfoBean, voucherPrice, needPayMoney, meterFeePrice);
        } else { // 充值出现异常，查询支付状态

            HttpRequest.getInstance().queryAlipayPaymentStatus(evaluationOrderInfoBean.getPassengerId(), evaluationOrderInfoBean.getOrderId(),
                    alipayStatusHandler);
        }

        // Runs on both paths, so the top layout always slides back in.
        scrollerView.startScrollInTopLayout(300);
    }

    @Override
    public void onAlipayAction() {
        scrollerView.startScrollOutTopLayout(300);
    }

    /**
     * 本地标记订单支付完成，进行支付后的界面更新以及礼物等加载
     * 注意，本函数也会在支付状态查询的回调中被调用。
     */
    private void showPaymentResult(EvaluationOrderInfoBean evaluationOrderInfoBean, int voucherPrice, double needPayMoney,
                                   double meterFeePrice) {
        // Set before the isAdded check, so canShowDialog sees the paid fee even when the views are
        // not updated.
        totalPaidFee = meterFeePrice;
        if (isAdded()) {

            // 添加支付金额摘要
            addPaymentSummaryModel(voucherPrice, meterFeePrice);

            // 展示详细信息
            paymentResultFragment = new OrderPaymentResultFragment(evaluationOrderInfoBean, paymentDrawerModels);
            paymentResultFragment.setOnGiftSharingListener(this);

            // Replaces the charge fragment in the same container with the result view.
            getChildFragmentManager().beginTransaction().replace(R.id.payment_bottom, paymentResultFragment).commit();

            // 礼物绑定
            giftManager.setSharingListener(paymentResultFragment);
            giftManager.tryShowWelfare();
        }

        // These two are hidden even when the fragment is not added.
        skipPaymentButton.setVisibility(View.GONE);
        adSwitcher.setVisibility(View.GONE);
    }

    /**
     * There are three cases. With no voucher, the fee is shown as plain online payment. A voucher
     * of at least the fee counts as full cover: voucher 15 on fee 12 shows 12. A smaller voucher
     * shows the rest to pay: voucher 5 on fee 12.5 leaves 7.5. The summary goes in at index 0,
     * ahead of the timeline entries.
     */
    private void addPaymentSummaryModel(double voucherPrice, double meterFeePrice) {
        final PaymentDoneView.PaymentDrawer.TextDrawerModel paymentSummaryModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();
        if (voucherPrice > 0) {
            if (voucherPrice >= meterFeePrice) {
                paymentSummaryModel.mainText = String.format(getString(R.string.voucher_payment_full_counter_main),
                        CommonFormater.formatDouble(meterFeePrice));
                paymentSummaryModel.viceText = getString(R.string.voucher_payment_full_counter_vice);
            } else { // 部分抵扣
                double needPayMoney = CommonFormater.subtract2(meterFeePrice, voucherPrice);

                paymentSummaryModel.viceText = String.format(getString(R.string.voucher_payment_part_counter_vice),
                        CommonFormater.formatDouble(voucherPrice));
                paymentSummaryModel.mainText = String.format(getString(R.string.voucher_payment_part_counter_main),
                        CommonFormater.formatDouble(meterFeePrice), CommonFormater.formatDouble(needPayMoney));
            }
        } else {
            paymentSummaryModel.viceText = getString(R.string.evaluate_activity_pay_online_vice);
            paymentSummaryModel.valueText = CommonFormater.formatDouble(meterFeePrice);
            paymentSummaryModel.mainText = getString(R.string.evaluate_activity_pay_online_main);
        }
        paymentDrawerModels.add(0, paymentSummaryModel);
    }

    /**
     * 上报位置信息到服务器
     */
    private void requestLocationReport(final EvaluationOrderInfoBean evaluationOrderInfoBean) {
        // 上报乘客位置
        if (locateOnceProxy == null) {
            locateOnceProxy = new LocateOnceProxy();
        }
        locateOnceProxy.locate(new LocateOnceProxy.LocateOnceCallback() {

            @Override
            public void onLocateOnceCallback(double latitude, double longitude) {
                if (userPreferenceUploadManager != null) {
                    userPreferenceUploadManager.uploadLocation(latitude, longitude, TimeUtils.currentTimeMillis());
                }
            }
        });

        // 告知服务器乘客下车
        if (evaluationOrderInfoBean != null) {
            HttpRequest.getInstance().notifyPassengerOffboard(evaluationOrderInfoBean.getPassengerId(), evaluationOrderInfoBean.getOrderId(),
                    evaluationOrderInfoBean.getDriverId(), null);
        }
    }

    /**
     * Always adds exactly two entries, serving time first and accept time second. With no accept
     * time, both entries show the history texts instead of durations.
     */
    private void buildTimelineModels(EvaluationOrderInfoBean evaluationOrderInfoBean) {
        long acceptTime = evaluationOrderInfoBean.getOrderAcceptedTimeInMillis();
        long aboardTime = evaluationOrderInfoBean.getOrderAboardTimeInMillis();
        long taxiNearbyTime = evaluationOrderInfoBean.getTaxiNearByTimeInMillis();

        // 记载服务时间
        PaymentDoneView.PaymentDrawer.TextDrawerModel servingTimeDrawerModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();
        // 抢单时间
        PaymentDoneView.PaymentDrawer.TextDrawerModel accpetTimeDrawerModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();

        if (acceptTime == 0) {// 无接单时间
            servingTimeDrawerModel.viceText = "";
            servingTimeDrawerModel.mainText = getString(R.string.evaluate_activity_aboard_histroy_text);
            accpetTimeDrawerModel.viceText = "";
            accpetTimeDrawerModel.mainText = getString(R.string.evaluate_activity_accept_histroy_text);
            paymentDrawerModels.add(servingTimeDrawerModel);
            paymentDrawerModels.add(accpetTimeDrawerModel);
        } else {// 已接单
            // The wait to acceptance is in seconds and is capped at the order's expire duration.
            // For example, submit at 1000000 ms and accept at 1045000 ms gives 45. With an expire
            // duration of 30 it shows 30.
            long acceptTimeLength = (acceptTime - evaluationOrderInfoBean.getOrderSubmitTimeInMillis()) / 1000;
            acceptTimeLength = acceptTimeLength >= evaluationOrderInfoBean.getExpireDuration() ? evaluationOrderInfoBean
                    .getExpireDuration() : acceptTimeLength;
            accpetTimeDrawerModel.viceText = String.valueOf(acceptTimeLength);
            accpetTimeDrawerModel.mainText = getString(R.string.evaluate_activity_accept_text);

            // Stays at Long.MIN_VALUE when the gap is over 20 minutes (1200000 ms), which leaves
            // the serving entry blank.
            long aboardTimeLength = Long.MIN_VALUE;
            if (aboardTime <= 0) { // 未标记上车
                long reaiTimelLength = taxiNearbyTime - acceptTime;
                if (reaiTimelLength <= 1000 * 60 * 20) {
                    // Adding one minute before dividing shows at least one minute. For example,
                    // 90000 ms gives 2 and 0 ms gives 1. A negative gap, as when taxiNearbyTime is
                    // 0, gives 0 or less and so a blank entry.
                    aboardTimeLength = (reaiTimelLength + 60 * 1000) / (1000 * 60);
                }
            } else { // 已标记上车
                long reaiTimelLength = aboardTime - acceptTime;
                if (reaiTimelLength <= 1000 * 60 * 20) {
                    // Here minutes are floored and then raised to at least 1. 90000 ms gives 1,
                    // and so does a boarding time before acceptance.
                    aboardTimeLength = reaiTimelLength / (1000 * 60);
                    aboardTimeLength = aboardTimeLength <= 0 ? 1 : aboardTimeLength; // 不满一分钟，统一按1分钟算
                }
            }
            if (aboardTimeLength > 0) {
                servingTimeDrawerModel.viceText = String.valueOf(aboardTimeLength);
                servingTimeDrawerModel.mainText = getString(R.string.evaluate_activity_aboard_text);
            } else {
                servingTimeDrawerModel.viceText = "";
                servingTimeDrawerModel.mainText = "";
            }
            // Order type 1 always shows a blank serving entry, whatever was computed above.
            if (evaluationOrderInfoBean.getOrderType() == 1) {
                servingTimeDrawerModel.viceText = "";
                servingTimeDrawerModel.mainText = "";
            }
            paymentDrawerModels.add(servingTimeDrawerModel);
            paymentDrawerModels.add(accpetTimeDrawerModel);
        }
    }

    private void initGiftManager(String userId, String orderId) {
        giftManager = new GiftManager(1, userId, orderId, activity, alertDialogListener);
        giftManager.setDialogEventListener(this);
        giftManager.setSharingListener(new GiftManager.OnGiftSharingPerformListener() {

            @Override
            public void onGiftSharinggPerformUnPermit() {
                exchangeVoucherManager.showDistributeDialog();
            }
        });
        // Display rules are requested as soon as the manager is built, before the payment outcome
        // is known.
        giftManager.requestTaxiShareDisplay(); // 获取礼物显示规则参数
    }

    private void initExchangeVoucherManager(String userId, String orderId) {
        exchangeVoucherManager = new ExchangeVoucherManager(userId, orderId, activity, alertDialogListener);
        exchangeVoucherManager.requestVoucher(); // 获取抵用券情况
    }

    private void initTaxiInfoFragment(EvaluationOrderInfoBean evaluationOrderInfoBean) {
        TaxiInfoFragment.TaxiInfoBean bean = new TaxiInfoFragment.TaxiInfoBean();
        bean.taxiNumber = evaluationOrderInfoBean.getTaxiNumber();
        bean.driverName = evaluationOrderInfoBean.getDriverName();
        bean.orderId = evaluationOrderInfoBean.getOrderId();
        bean.deadlineTime = evaluationOrderInfoBean.getCallTime();
        bean.driverId = evaluationOrderInfoBean.getDriverId();
        bean.goodCommentCount = evaluationOrderInfoBean.getGoodCommentNum();
        bean.userId = evaluationOrderInfoBean.getPassengerId();
        bean.evaluationType = evaluationOrderInfoBean.getmEvaluationType();
        bean.serviceType = 1;
        Fragment existingTaxiInfo = getChildFragmentManager().findFragmentById(R.id.alipay_payment_taxi_info_layout);
        if (existingTaxiInfo instanceof TaxiInfoFragment) {
            taxiInfoFragment = (TaxiInfoFragment) existingTaxiInfo;
            return;
        }
        taxiInfoFragment = new TaxiInfoFragment(bean, evaluationOrderInfoBean);
        getChildFragmentManager().beginTransaction().add(R.id.alipay_payment_taxi_info_layout, taxiInfoFragment).commit();
    }

    private void initAdView(ViewGroup fragmentRootView) {
        adSwitcher = (AdSwitcher) fragmentRootView.findViewById(R.id.ad_view);
        adSwitcher.setVisibility(View.VISIBLE);

        // Ads are requested only when a last location is known. Without one, the switcher keeps no
        // adapter.
        AMapLocation currentLocation = App.getInstance().getLocationManager().getLastLocation();
        if (currentLocation != null) {
            HttpRequest.getInstance().fetchAlipayAds(App.getInstance().getCityId(), currentLocation.getLatitude(),
                    currentLocation.getLongitude(), orderHandler);
        }
    }

    private void initChargeFragment(ViewGroup fragmentRootView) {
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        Fragment existingBottom = getChildFragmentManager().findFragmentById(R.id.payment_bottom);
        if (existingBottom != null) {
            if (existingBottom instanceof AlipayPaymentChargeFragment) {
                chargeFragment = (AlipayPaymentChargeFragment) existingBottom;
            }
            return;
        }
        chargeFragment = new AlipayPaymentChargeFragment(evaluationOrderInfoBean, this, alertDialogListener);
        getChildFragmentManager().beginTransaction().add(R.id.payment_bottom, chargeFragment).commit();
    }

    private void initTitleBar(ViewGroup fragmentRootView) {
        backButton = (ImageView) fragmentRootView.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);
        ((TextView) fragmentRootView.findViewById(R.id.titlebarTV)).setText(R.string.evaluate_activity_title);
        LinearLayout titlebarRightLayout = (LinearLayout) fragmentRootView.findViewById(R.id.titlebarRightContainerLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        skipPaymentButton = (Button) LayoutInflater.from(activity).inflate(R.layout.custom_right_btn, null);
        skipPaymentButton.setText(R.string.evaluate_activity_skip_payment);
        skipPaymentButton.setOnClickListener(this);
        titlebarRightLayout.addView(skipPaymentButton, layoutParams);
    }

    private void showAdList(AdOrderAcceptResponse result) {
        List<OrderAcceptAdInfo> advinfo = null;
        if (result != null && result.getResult() != null && result.getResult().getAdvinfo() != null) {
            advinfo = result.getResult().getAdvinfo();
        } else { // 若为null，构建一个空的列表，因为要加入本地支付数据
            advinfo = new ArrayList<OrderAcceptAdInfo>();
        }

        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        OrderAcceptAdInfo info = new OrderAcceptAdInfo();
        // The entry built from the order's proinfo gets the fixed id -100 and a 5 interval, and is
        // placed first in the rotation.
        info.setAdvid(-100);
        info.setDesc(evaluationOrderInfoBean.getProinfo());
        info.setInterval(5);
        advinfo.add(0, info);

        OrderAcceptAdAdapter adAdapter = new OrderAcceptAdAdapter();
        adAdapter.setViewBinder(this);
        adAdapter.setAds(advinfo);

        adSwitcher.setAdListener(this);
        adSwitcher.setAdapter(adAdapter);
        adSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                return LayoutInflater.from(activity).inflate(R.layout.ad_item_orderaccept, null);
            }

        });
        adSwitcher.startScroll();
    }

    @Override
    public boolean canShowDialog() {
        PLog.debug(TAG, "permitGiftDialogDisplay() method called!");
        PLog.info(TAG, "mTotalPaidFee= " + totalPaidFee);
        // Gift dialogs are allowed when the paid fee is at least 4, or while it is still -1 and
        // unknown. A fee of 3.5 blocks them.
        return (totalPaidFee >= 4 || totalPaidFee == -1); //付费金额不小于4或者付费金额未知
    }

    @Override
    public void onDialogEvent(int type, String buttonContent, String link) {
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        evaluationOrderInfoBean.setPayResultShareButtonText(buttonContent);
        // The share button text and link are persisted per order as well as set on the bean.
        DAOFactory.getDefault().updateShareButtonInfo(evaluationOrderInfoBean.getOrderId(), type, buttonContent, link);
    }

    /**
     * 支付完成回调
     */
    private void handlePaymentStatus(AlipayPaymentStatusResponse.AlipayPaymentStatus alipayStatus) {
        // The total is the money paid plus the voucher. For example, 8.5 paid with a 5 voucher
        // gives 13.5. The money is passed on as the amount to pay and the total as the meter fee.
        double money = alipayStatus.getMoney();
        int voucherAmount = alipayStatus.getVoucherAmount();
        double price = money + voucherAmount;
        // 保存支付金额
        DAOFactory.from(activity).updatePaymentAmount(alipayStatus.getOrderId(), alipayStatus.getMoney(), alipayStatus.getVoucherAmount());

        // The selected voucher is cleared, and the voucher with the returned vid is then recorded
        // as used.
        App.getInstance().getVoucherManager().clearSelectedVoucher();

        // 更新订单价格
        EvaluationOrderInfoBean evaluationOrderInfoBean = (EvaluationOrderInfoBean) getArguments().getParcelable(ORDER_INFO_KEY);
        evaluationOrderInfoBean.setVoucherPrice(voucherAmount);
        evaluationOrderInfoBean.setPrice((float) (price));
        evaluationOrderInfoBean.markPayedInAlipay();

        // 记录已使用的券
        App.getInstance().getVoucherManager().markVoucherUsed(alipayStatus.getVid());

        showPaymentResult(evaluationOrderInfoBean, voucherAmount, money, price);
    }
}
