/*
 * Shows a finished special-car order's driver, rating and fee breakdown, and lets the passenger
 * rate the driver, pay what is owed through Alipay or a credit card, dispute the fee and open the
 * invoice screens. Screen state comes from loadOrderFee: its response is saved to the database and
 * merged into the order by updateOrderFromResponse, and then handleOrderStatus picks the bottom
 * layout and rebuilds the fee list from the order status and the stored card bind status. Payment
 * results arrive through listener callbacks, onActivityResult, onNewIntent or a registered
 * broadcast receiver, and each ends by reloading the fee or by calling updateOrderAfterPayment.
 * The order, selectedVoucher and the paying flag are shared by all these paths. The inner sync
 * manager runs the external card-binding check, sync and replenishment as a chain of server calls
 * and dialogs.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.normelor.platform.image.ImageProcess;
import com.normelor.platform.share.business.gift.GiftManager;
import com.normelor.platform.share.facade.KDShareProxy;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.SpecialCarEvaluateDissatisfiedActivity;
import com.selnoren.taxi.passenger.activity.specialcar.invoice.SpecialCarInvoiceActivity;
import com.selnoren.taxi.passenger.activity.specialcar.invoice.SpecialCarInvoiceApplyActivity;
import com.selnoren.taxi.passenger.adapter.SpecialCarOrderTopLevelAdapter;
import com.selnoren.taxi.passenger.alipay.minimalismpay.SpecialCarOrderAlipayMinilismPayment;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.CreditCardService;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientOrderFeeResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceSpecialCar;
import com.selnoren.taxi.passenger.view.ShareChannelsView;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalView;
import com.selnoren.taxi.passenger.view.specialcar.PaymentChannelView;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardBindingStatusRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardSyncRequest;
import com.lordedor.dfcar.web.bean.request.kd.DriverCommentRequest;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.mivalio.bridge.http.specialcar.request.ReplenishBillRequest;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, gift dialog events, share channel support, fee-row
 * clicks, Alipay results and share-channel taps. All those callbacks therefore land on this one
 * instance and work on the same fields.
 */
public class SpecialCarPaymentActivity extends BaseFragmentActivity implements View.OnClickListener, GiftManager.OnGiftDialogEventListener, KDShareProxy.KDShareSupportedChannelsCallback, SpecialCarOrderTopLevelAdapter.OnSpecialCarOrderFeeItemClickListener, SpecialCarOrderAlipayMinilismPayment.OnSpecialCarMinilismPaymentListener, ShareChannelsView.OnShareChannelsCallback {

    static final String TAG = SpecialCarPaymentActivity.class.getSimpleName();

    /**
     * Request codes given to startActivityForResult and told apart in onActivityResult; each value
     * must stay distinct from the others.
     */
    private static final int REQUEST_CODE_POOR_EVALUATE = 10;

    private static final int REQUEST_CODE_DISAGREEMENT = 11;

    private static final int REQUEST_CODE_VOUCHER_SELECTION = 12;

    private static final int REQUEST_CODE_CREDIT_CARD_PAYMENT = 13;

    private static final int REQUEST_CODE_BIND_CREDIT_CARD = 14;

    /**
     * Used both as the launch intent extra and as the saved-state key for the order id.
     */
    public static final String EXTRA_ORDER_ID = "specialcar_order_id";

    /**
     * Saved-state key under which selectedVoucher is stored and restored.
     */
    public static final String EXTRA_VOUCHER_INFO = "voucher_info";

    public static final String ACTION_PAYMENT_SPECIALCAR_ORDER = "com.selnoren.taxi.passenger.action.PAYMENT_SPECIALCAR_ORDER";

    public static final String ACTION_REVIEW_HISTORY_SPECIALCAR_ORDER = "com.selnoren.taxi.passenger.action.REVIEW_HISTROY_SPECIALCAR_ORDER";

    /**
     * This action and the two that follow are compared case-insensitively in onNewIntent, each
     * triggering a reload or a layout change there.
     */
    public static final String ACTION_CREDITCARD_PAYMENT_DONE = "com.selnoren.taxi.passenger.action.CREDITCARD_PAYMENT_DONE";

    public static final String ACTION_ORDER_REPLENISH_DONE = "com.selnoren.taxi.passenger.ACTION_ORDER_REPLENISH_DONE";

    public static final String ACTION_CREDIT_CARD_BIND_DONE = "com.selnoren.taxi.passenger.ACTION_CREDIT_CARD_BIND_DONE";

    /**
     * Current order. updateOrderFromResponse replaces this object with a fresh database copy, so a
     * reference held across a fee update points at the old copy.
     */
    SpecialCarOrder order;

    /**
     * Id from the launch intent or saved state. Database reloads are keyed on it, while server
     * requests use order.getOid().
     */
    String orderId;

    /**
     * Set when the passenger declines the card sync dialog. From then on payByCreditCard skips the
     * remote binding query and opens the card payment screen for the rest of this activity's life.
     */
    boolean creditCardSyncDeclined;

    /**
     * Voucher shown in the coupon row and passed to voucher selection. It is rebuilt from every
     * successful fee response and restored from saved state, and addActualFeeItems dereferences
     * it, so it must be set before a fee list is built.
     */
    VoucherListResponse.Voucher selectedVoucher;

    private LinearLayout paymentLayout;

    private LinearLayout bindCreditCardLayout;

    private LinearLayout bindedLayout;

    private Button paymentButton;

    private FrameLayout fullCounterLayout;

    private Button fullCounterButton;

    private ImageButton goodEvaluateButton;

    /**
     * Its tag holds a Boolean click-in-progress flag that onPoorEvaluate uses to drop repeated
     * taps.
     */
    ImageButton poorEvaluateButton;

    private LinearVerticalView feeListView;

    private ImageView sealView;

    private PaymentChannelView paymentChannelView;

    /**
     * Recreated by every fee list build. The dispute branch of onActivityResult reads its items,
     * so it is null until a fee list has been shown once.
     */
    SpecialCarOrderTopLevelAdapter feeAdapter;

    /**
     * Looked up again on every loadOrderFee call; it is shown when a fee request fails, and
     * tapping it retries the load.
     */
    LinearLayout reloadLayout;

    private LinearLayout doubtLayout;

    /**
     * Registered in initOrderState and unregistered in onDestroy; the two calls must stay paired.
     */
    private OrderPaymentReceiver orderPaymentReceiver;

    /**
     * Server time taken when the screen is created. It is passed to every Alipay payment call.
     */
    private long startTime;

    /**
     * Alipay helper created in initOrderState; it reports back through the onMinilismPayment
     * callbacks on this activity.
     */
    private SpecialCarOrderAlipayMinilismPayment alipayPayment;

    private ShareChannelsView shareChannelsView;

    // gift dialog manager
    GiftManager giftManager;

    /**
     * Resolved once, from the application instance, when the activity object is constructed;
     * formatFeeValue substitutes amount text into it.
     */
    private final String feeValueFormat = App.getInstance().getString(R.string.specialcar_order_fee_item_value_v_3_4);

    /**
     * True from the start of an Alipay payment until its success, failure or mismatch callback, or
     * a card payment result with an amount, clears it. While true, the broadcast receiver ignores
     * fee broadcasts.
     */
    private boolean paying;

    @Override
    public int getLayoutResId() {
        return R.layout.specialcar_payment_layout;
    }

    @Override
    public TitleBar createTitleBar() {
        // The left button leaves the screen the same way the hardware back key does. The right
        // (invoice) button starts the invoice flow through queryUserInfo.
        return TitlebarFactory.createTitleBarWithTextButtonPair(this, getString(R.string.specialcar_order_review_title), getString(R.string.specialcar_order_review_invoice), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KDUTManager.trackEvent("BIa");
                GardeviaUploader.sendEvent("BPa");
                backToHomepage();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status 8 here only picks which analytics event is sent;
                // confirmReplenishBillPlaceholder makes the real status decision after the account
                // query returns.
                byte orderStatus = order.getOrderStatus();
                PLog.info(TAG, "orderStatus = " + orderStatus);

                KDUTManager.trackEvent("BIk");
                if (orderStatus == 8) {
                    GardeviaUploader.sendEvent("BPo");
                } else {
                    GardeviaUploader.sendEvent("BPb");
                }
                queryUserInfo();
            }
        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);

        // Runs first because every later step reads order and the passenger id it binds.
        initOrderState(savedInstanceState);

        //初始化司机信息布局
        initInfoLayout();

        //初始化用户评价Layout
        initEvaluationLayout();

        //初始化订单费用布局
        loadOrderFee(true, new Runnable() {

            // Runs only after the first fee load succeeds, so giftManager stays null until then.
            // That is why every later use of giftManager checks for null.
            @Override
            public void run() {
                // 3. 【分享有礼】弹出
                giftManager = new GiftManager(2, order.getPassengerId(), orderId, SpecialCarPaymentActivity.this, SpecialCarPaymentActivity.this);

                // The activity registers for gift dialog events and for supported-channel results;
                // the two onKDShareSupportedChannels methods below then update shareChannelsView.
                giftManager.setDialogEventListener((GiftManager.OnGiftDialogEventListener) SpecialCarPaymentActivity.this);
                giftManager.setChannelsCallback((KDShareProxy.KDShareSupportedChannelsCallback) SpecialCarPaymentActivity.this);
                giftManager.requestSpcarShareDisplay();
            }
        });

        //初始化Bottom布局
        initBottomLayout();

        // Done in initLayout because the share callbacks and onShareChannelsClickShare dereference
        // shareChannelsView.
        initShareChannelsView();

        //顺手刷新一下代金券
        refreshVouchers();
    }

    private void refreshVouchers() {

        // Refreshes the shared voucher list that addActualFeeItems later reads to choose between
        // the empty-voucher and idle-voucher texts.
        SpecialCarVoucherManager.getInstance().refreshVouchers();
    }

    private void initShareChannelsView() {

        shareChannelsView = findView(R.id.share_channels_view);
        shareChannelsView.setOnClickShareCallback(this);
    }

    private void initOrderState(Bundle savedInstanceState) {
        PLog.debug(TAG, "<<--------  initSpecialCarStateManager()  -------->> start");

        // Recorded on each creation, including recreation from saved state, so Alipay calls get
        // the time this instance started.
        startTime = TimeUtils.currentServerTime();

        // A fresh launch reads the id from the intent; a recreated activity reads the id and the
        // chosen voucher from the bundle. In both cases the order itself is re-read from the
        // database rather than restored from the bundle.
        if (savedInstanceState == null) {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

            order = DAOFactory.createSpecialCarOrderDao(getApplicationContext()).queryOrder(orderId);
            PLog.debug(TAG, "special car order id = " + orderId);
        } else {
            Context applicationContext = getApplicationContext();
            orderId = savedInstanceState.getString(EXTRA_ORDER_ID);
            order = DAOFactory.createSpecialCarOrderDao(applicationContext).queryOrder(orderId);
            selectedVoucher = savedInstanceState.getParcelable(EXTRA_VOUCHER_INFO);
        }

        orderPaymentReceiver = new OrderPaymentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selnoren.taxi.passenger.action.SPECIALCAR_DEDUCTION");
        filter.addAction("com.selnoren.taxi.passenger.action.SPECIALCAR_FEE_CHANGED");
        // Only senders holding the given permission string can reach the receiver. Both actions
        // lead to a fee reload unless a payment is in progress.
        registerReceiver(orderPaymentReceiver, filter, "com.selnoren.taix.passenger.RECEIVER", null);

        alipayPayment = new SpecialCarOrderAlipayMinilismPayment(this);
        alipayPayment.setOnSpecialCarOrderMinilismPaymentListener(this);

        // Must follow the order load because it writes the session user id onto the order.
        bindPassengerSession();
        PLog.debug(TAG, "<<-------- initSpecialCarStateManager()  -------->> end");
    }

    /**
     * 将当前登陆用户ID绑定到订单对象上，未登录时关闭页面
     */
    private void bindPassengerSession() {
        UserSession session = App.getInstance().getUserSession();
        // A session with an empty user id counts as logged out: the order gets an empty passenger
        // id and finish() is requested.
        if (session != null && !TextUtils.isEmpty(session.getUserId())) {
            order.setPassengerId(session.getUserId());
        } else {
            order.setPassengerId("");
            finish();
        }
    }

    private void initInfoLayout() {
        PLog.debug(TAG, "<<--------  initSpecialCarInfoLayout()  -------->> start");

        //取出订单中的数据
        //车牌
        TextView specialcarNo = findView(R.id.specialcar_no);
        specialcarNo.setText(order.getCarNo());
        //车型
        TextView specialcarType = findView(R.id.specialcar_type);
        specialcarType.setText(order.getCarDesc());
        //车颜色
        StringBuilder colorBuilder = new StringBuilder();
        // Builds text such as "(red)". It is only applied when the colour is non-empty, so an
        // empty colour never shows as "()".
        colorBuilder.append("(").append(order.getCar_color()).append(")");
        TextView specialcarColor = findView(R.id.specialcar_color);
        if (!TextUtils.isEmpty(order.getCar_color())) {
            specialcarColor.setText(colorBuilder.toString());
        }
        //司机姓名
        TextView specialcarName = findView(R.id.specialcar_driver_name);
        specialcarName.setText(order.getDname());

        //司机星级
        RatingBar level = findView(R.id.driver_level_bar);
        TextView levelValue = findView(R.id.rb_driver_level_extend);
        double dstard = order.getDstard();
        // Progress counts half steps: a whole rating is doubled, so 4.0 gives 8. Any fractional
        // part adds exactly one half step, so 4.2 and 4.5 both give 9.
        int progress = dstard == (int) dstard ? (int) dstard * 2 : ((int) dstard) * 2 + 1;
        level.setProgress(progress);
        // The label shows the raw double as Java prints it, for example "4.5" or "4.0".
        levelValue.setText(dstard + "");

        //加载司机头像
        int sizeLarge = getResources().getDimensionPixelSize(R.dimen.specialcar_driver_head_icon);
        Bitmap defaultDrawable = BitmapFactory.decodeResource(this.getResources(), R.drawable.b_icon_driver);

        ImageView driverPortrait = findView(R.id.specialcar_product_image);
        // Loads the driver photo URL into the portrait view at sizeLarge pixels in both
        // dimensions, handing the decoded default bitmap to the loader as well.
        ImageDownloaderFactory.create(this.getApplicationContext()).loadImage(order.getDphoto(), driverPortrait, new ImageProcess(20, sizeLarge, sizeLarge), defaultDrawable, sizeLarge, sizeLarge);
        PLog.debug(TAG, "driver avatar url = " + order.getDphoto());

        PLog.debug(TAG, "<<-------- initSpecialCarInfoLayout()  -------->> end");
    }

    private void initEvaluationLayout() {
        PLog.debug(TAG, "<<--------  initOrderEvaluationLayout()  -------->> start");

        goodEvaluateButton = findView(R.id.good_evaluate_button);
        goodEvaluateButton.setOnClickListener(this);
        poorEvaluateButton = findView(R.id.poor_evaluate_button);
        poorEvaluateButton.setOnClickListener(this);
        // The tag starts as false because onPoorEvaluate casts it to Boolean on the first tap; a
        // null tag would fail that unboxing.
        poorEvaluateButton.setTag(false);

        //察看用户评价类型
        byte evaluationType = order.getComment();

        // Comment 0 marks a good rating and locks the good button. Values 1 to 5 mark a poor
        // rating, but the poor button stays clickable. Any other value leaves both buttons as laid
        // out.
        switch (evaluationType) {
            case 0:// 好评
                goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_press);
                goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
                goodEvaluateButton.setClickable(false);

                break;
            case 1: // 差评
            case 2:
            case 3:
            case 4:
            case 5:
                poorEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_press);
                poorEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);

                break;
            default:
                break;
        }
        PLog.debug(TAG, "evaluationType = " + evaluationType);
        PLog.debug(TAG, "<<--------  initOrderEvaluationLayout()  -------->> end");
    }

    private void initBottomLayout() {
        PLog.verbose(TAG, "initSpecialCarOrderBottomLayout() method called!");

        paymentLayout = findView(R.id.specialcar_payment_layout);
        bindedLayout = findView(R.id.specialcar_binded_layout);

        bindCreditCardLayout = findView(R.id.specialcar_bind_creditcard);
        bindCreditCardLayout.setOnClickListener(this);

        fullCounterLayout = findView(R.id.specialcar_full_counter_layout);
        fullCounterButton = findView(R.id.full_counter_button);
        fullCounterButton.setOnClickListener(this);

        // 最底部-绑卡福利提示
        TextView bindBenefitText = findView(R.id.specialcar_bind_benefit);
        // The benefit text and icon start empty and hidden. They are shown only when the
        // special-car preferences hold a non-empty card tip.
        bindBenefitText.setText("");
        ImageView bindCreditCardImage = findView(R.id.binding_creditcard_icon);
        bindCreditCardImage.setVisibility(View.GONE);

        KDPreferenceSpecialCar specialCarPreference = KDPreferenceManager.getSpecialCarPreference();
        PLog.info(TAG, "KDPerferenceSpecialCar instance = " + specialCarPreference);
        PLog.info(TAG, "credit card bind benefits = " + (specialCarPreference != null ? specialCarPreference.getCardTip() : ""));
        if (specialCarPreference != null && !TextUtils.isEmpty(specialCarPreference.getCardTip())) {
            bindBenefitText.setText(specialCarPreference.getCardTip());
            bindCreditCardImage.setVisibility(View.VISIBLE);
        }

        paymentButton = findView(R.id.payment_button);
        paymentButton.setOnClickListener(this);

        paymentChannelView = findView(R.id.payment_channel_view);

        // 0-第一个费用列表
        feeListView = findView(R.id.specialcar_order_fee_listview);

        // 封章
        sealView = findView(R.id.specialcar_seal_view);

        // 已绑定
        KdCreditCardBean creditCard = KDPreferenceManager.getSpecialCarPreference().getCreditCardBind();
        PLog.info(TAG, "KdCreditCardBean = " + creditCard);
        PLog.info(TAG, "Credit Card number = " + (creditCard != null ? creditCard.getCardNumber() : ""));
        // Only the last four characters of a bound card number are shown: "6222000012345678" gives
        // "5678".
        if (creditCard != null && !TextUtils.isEmpty(creditCard.getCardNumber())) {
            String creditCardNumTmpl = getString(R.string.specialcar_order_credit_card_num_v3_4);
            TextView creditCardNumText = findView(R.id.binded_creditcard_num);
            String cardNumber = creditCard.getCardNumber();
            cardNumber = cardNumber.substring(cardNumber.length() - 4);
            creditCardNumText.setText(String.format(creditCardNumTmpl, cardNumber));
        }
    }

    /**
     * Both the bottom layout and the fee list depend on the order status when this is called.
     * Callers that change the status, such as updateOrderAfterPayment, set it before calling here.
     */
    private void handleOrderStatus(OrderFeeResponse response) {
        // 1. 更新双栏布局的状态
        PLog.info(TAG, "handleOrderStatusAction() method called!");

        byte orderStatus = order.getOrderStatus();
        PLog.info(TAG, "orderStatus = " + orderStatus);

        if (orderStatus == 8) {
            // 已完成-已支付
            showPaidLayout(response);
        } else {
            // 已完成-未支付
            showUnpaidLayout(response);
        }

        // 2. 展示单栏费用列表
        showFeeListByStatus(response);
    }

    private void payByChannel() {
        int checkedChannel = paymentChannelView.getChannelChecked();
        // Channel 1 pays through Alipay via payOrderBill and channel 2 goes to the credit-card
        // paths; any other value does nothing.
        if (checkedChannel == 1) {
            payOrderBill();
        } else if (checkedChannel == 2) {
            payByCreditCard();
        }
    }

    private void handleVoucherSyncResult(Intent data) {

        // Called after voucher selection returns. The sync-success dialog appears only when the
        // stored bind status is 1, and either way the fee is reloaded with a progress dialog so
        // selectedVoucher and the coupon row follow the server.
        KDPreferenceSpecialCar car = KDPreferenceManager.getSpecialCarPreference();

        if (car.getCreditCardBindStatus() == 1) {
            getAlertDialogUtils().showSingleButtonDialog(this, getString(R.string.specialcar_dialog_title), getString(R.string.specialcar_voucher_sync_success), getString(R.string.specialcar_voucher_dialog_button), null);
        }
        loadOrderFee(true, null);
    }

    @Override
    public void onClick(View v) {
        if (v == goodEvaluateButton) {
            onGoodEvaluate();
        } else if (v == poorEvaluateButton) {
            onPoorEvaluate();
        } else if(v == paymentButton) {
            // isDebouncedClick gates the tap with a 1000 ms window, and a rejected tap returns
            // before any tracking or payment starts.
            if (!isDebouncedClick(v, 1000)) {
                return;
            }
            KDUTManager.trackEvent("BIj");
            GardeviaUploader.sendEvent("BPn");

            payByChannel();
        } else if (v == bindCreditCardLayout) {
            KDUTManager.trackEvent("BIl");

            GardeviaUploader.sendEvent("BPp");
            bindCreditCard();
        } else if (v == doubtLayout) {
            openDisagreement();
        } else if(v == fullCounterButton) {
            // The full-counter button always pays through Alipay, whichever payment channel is
            // selected.
            payOrderBill();
        } else if(v == reloadLayout) {
            loadOrderFee(true, null);
        }

    }

    @Override
    public void onShareChannelsClickShare(int channelId) {

        // giftManager is null until the first fee load succeeds, so share taps made before then
        // are ignored.
        if (giftManager != null) {
            giftManager.performShare(channelId);
        }
    }

    @Override
    public void onShareChannelsClickCancel() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initOrderState.
        unregisterReceiver(orderPaymentReceiver);

        // Writes the session user id onto order again; with no logged-in user it sets an empty id
        // and calls finish().
        bindPassengerSession();
    }

    @Override
    public boolean canShowDialog() {
        PLog.verbose(TAG, "permitGiftDialogDisplay() method called!");

        // Allows the gift dialog only when the order total is at least 4: a total of 3.99 returns
        // false and 4.00 returns true.
        double orderTotalFee = order.getTotalFee();

        PLog.info(TAG, "mSpecialCarOrder.getTotalFee() = " + orderTotalFee);

        // 若支付费用小于4块钱不弹出分享有礼
        if (orderTotalFee >= 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 监听分享对话框事件
     */
    @Override
    public void onDialogEvent(int type, String msg, String msg2) {

    }

    private void onGoodEvaluate() {

        KDUTManager.trackEvent("BIc");
        GardeviaUploader.sendEvent("BPc");

        // The buttons and order.comment change before the request is sent. A failed request only
        // shows the server message; the UI and the order are not reverted.
        goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_press);
        goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
        goodEvaluateButton.setClickable(false);

        poorEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_nor);
        poorEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_unselect);
        order.setComment((byte) 0);

        //提交评论数据
        DriverCommentRequest request = new DriverCommentRequest();
        request.setOid(order.getOid());
        request.setUid(order.getPassengerId());
        request.setReason("");
        request.setResult((byte) 0);

        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().submitDriverComment(new TaxiHandler(this) {

            @Override
            public void handleResponse(int tag, int resultCode, String msg, Object result) {
                // Only responses with tag 76810 are handled. On result code 0 the order, now
                // holding comment 0, is written to the database.
                if (76810 == tag) {
                    if (0 == resultCode) {
                        //更新数据库
                        DAOFactory.createSpecialCarOrderDao(getApplicationContext()).updateOrder(order);

                        showToast(getString(R.string.specialcar_order_evaluate_sucessfull));
                    } else {
                        showToast(msg);
                    }
                }
            }
        }, request);
    }

    private void onPoorEvaluate() {
        KDUTManager.trackEvent("BId");
        GardeviaUploader.sendEvent("BPd");

        final int CLICKDURATION = 1 * 1000;

        // A reset is posted on every tap, including ignored ones. Taps at 0 s and 0.5 s open the
        // dissatisfied screen once, and the reset posted by the first tap clears the flag at 1 s.
        poorEvaluateButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                poorEvaluateButton.setTag(false);
            }
        }, CLICKDURATION);

        boolean buttonIsClicked = (Boolean) poorEvaluateButton.getTag();
        if (buttonIsClicked) {
            //已经触发了点击事件，则采取忽略的做法
            return;
        }

        poorEvaluateButton.setTag(true);

        // RESULT_OK from the dissatisfied screen is handled in onActivityResult, which switches
        // both buttons to the poor state.
        Intent intent = new Intent(this, SpecialCarEvaluateDissatisfiedActivity.class);
        intent.putExtra("orderID", order.getOid());
        startActivityForResult(intent, REQUEST_CODE_POOR_EVALUATE);
    }

    private void bindCreditCard() {
        // Starts the bind screen through an implicit action with "binding_back" set to true. A
        // RESULT_OK only hides the bind prompt, as ACTION_CREDIT_CARD_BIND_DONE does in
        // onNewIntent.
        Intent intent = new Intent("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD");
        intent.putExtra("binding_back", true);
        startActivityForResult(intent, REQUEST_CODE_BIND_CREDIT_CARD);
    }

    private void payOrderBill() {
        // Nothing happens while the order has no stored fee response.
        OrderFeeResponse orderFeeDao = order.getFeeItemsForPaid();
        if (orderFeeDao != null) {
            // paying stays true until an onMinilismPayment callback clears it, so fee broadcasts
            // that arrive during the payment are ignored.
            paying = true;
            // 使用已有未支付费用进行支付
            double notPayFee = orderFeeDao.getNotPayFee();
            double actualFee = orderFeeDao.getActualFee();
            String orderId = order.getOid();
            String orderUid = order.getPassengerId();

            // The voucher sent with the payment comes from the order's own coupon id and value,
            // with the value truncated by intValue(): 5.8 becomes 5.
            VoucherListResponse.Voucher voucherInfo = new VoucherListResponse.Voucher();
            voucherInfo.setValue(order.getCuponVal().intValue());
            voucherInfo.setVid(order.getCuponId());

            byte orderStatus = order.getOrderStatus();
            PLog.info(TAG, "orderStatus = " + orderStatus);

            // Status 8 sends only the unpaid remainder as a replenishment, while any other status
            // pays the full actual fee. With an actual fee of 30 and 10 still unpaid, a status 8
            // order sends "10.0" and others send "30.0".
            if (orderStatus == 8) { // 已完成-已支付
                alipayPayment.payOrderReplenishBillInAlipayMinilismPayment(voucherInfo, String.valueOf(notPayFee), orderId, orderUid, null, startTime);
            } else { // 未支付
                alipayPayment.payOrderBillInAlipayMinilismPayment(voucherInfo, String.valueOf(actualFee), orderId, orderUid, null, startTime);
            }
        }
    }

    final void backToHomepage() {
        // Broadcasts the back-to-homepage event before finishing, then replaces the exit animation
        // so the screen slides out to the right.
        App.getInstance().getBroadcastReceiver().sendSpecialCarOrderAcceptBroad("SPECIAL_CAR_PUSH_BACK_TO_HOMEPAGE_FROM_PAYMENT_ACTIVITY");
        finish();
        overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so leaving always goes through backToHomepage and its broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHomepage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKDShareSupportedChannelsCallback(boolean isSupportQQ, boolean isSupportQzone, boolean isSupportSMS, boolean isSupportWXPyq) {
        shareChannelsView.updateSupportedChannels(isSupportQQ, isSupportQzone, isSupportSMS, isSupportWXPyq);
    }

    @Override
    public void onKDShareSupportedChannelsShow(boolean isSupported) {

        // The share channel view is shown only when sharing is supported; nothing here hides it
        // again.
        if (isSupported) {
            shareChannelsView.show();
        }
    }

    final void payByCreditCard() {

        PLog.verbose(TAG, "performCreditCardPaymentAction() method called!");

        OrderFeeResponse feeDao = order.getFeeItemsForPaid();
        if (feeDao != null) {
            double actualFee = feeDao.getActualFee();

            byte orderStatus = order.getOrderStatus();
            PLog.info(TAG, "orderStatus= " + orderStatus);

            // Same amount rule as payOrderBill: the unpaid remainder for status 8, otherwise the
            // actual fee.
            double amount = orderStatus == 8 ? feeDao.getNotPayFee() : feeDao.getActualFee();

            int bindStatus = KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();
            PLog.info(TAG, "bindStatus = " + bindStatus);
            // With bind status 1, the value applySyncResult stores after a sync, the stored card
            // is charged through confirmReplenishBill after the passenger confirms.
            if (bindStatus == 1) {
                confirmReplenishBill(amount);
            } else {
                // A status 8 order with no local binding first asks the server whether a card is
                // bound externally, unless the passenger already declined syncing it. Every other
                // case opens the card payment screen directly.
                if (orderStatus == 8 && !creditCardSyncDeclined) {
                    String passengerId = order.getPassengerId();
                    String passengerMobile = App.getInstance().getUserSession().getMobile();
                    String orderId = order.getOid();

                    // A new manager is built per attempt and carries the amount into every later
                    // step of the chain.
                    DHFCreditCardStatusSyncManager syncManager = new DHFCreditCardStatusSyncManager(passengerId, passengerMobile, orderId, amount);

                    syncManager.queryBindingStatus(SpecialCarPaymentActivity.this);
                } else {
                    payByUnbindedCreditCard(amount);
                }
            }

        }
    }

    private void payByUnbindedCreditCard(double amount) {
        PLog.verbose(TAG, "performCreditCardUnBindedPayment() method called!");
        PLog.info(TAG, "orderId = " + order.getOid());
        PLog.info(TAG, "fee amount = " + amount);

        // The card payment screen is opened through an implicit action with the order id and
        // amount. Its RESULT_OK with a "money" extra is applied in onActivityResult.
        Intent intent = new Intent("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD");
        intent.putExtra("order_id", order.getOid());
        intent.putExtra("order_amount", amount);

        startActivityForResult(intent, REQUEST_CODE_CREDIT_CARD_PAYMENT);
    }

    private void confirmReplenishBill(final double amount) {
        KdCreditCardBean creditCard = KDPreferenceManager.getSpecialCarPreference().getCreditCardBind();
        // Without a stored card number no dialog appears and nothing is charged.
        if (creditCard != null && !TextUtils.isEmpty(creditCard.getCardNumber())) {
            String cardNumber = creditCard.getCardNumber();
            cardNumber = cardNumber.substring(cardNumber.length() - 4);
            // The dialog text gets the last four card characters and the amount formatted by
            // CommonFormater.formatDouble.
            String content = String.format(getString(R.string.specialcar_order_replenish_bill_content),
                    cardNumber, CommonFormater.formatDouble(amount));
            getAlertDialogUtils().showCommonDialog(this, getString(R.string.specialcar_order_replenish_bill_title),
                    content, getString(R.string.specialcar_order_replenish_bill_confirm),
                    getString(R.string.specialcar_order_replenish_bill_cancel), new AlertDialogUtils.OnconfirmOrcancelCallback() {
                        @Override
                        public void onConfirm() {
                            // The handler and request are built only on confirmation, so
                            // cancelling sends nothing to the server.
                            TaxiHandler handler = new TaxiHandler(SpecialCarPaymentActivity.this) {

                                private void showReplenishSuccess() {
                                    final Runnable callback = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (giftManager != null) {
                                                giftManager.tryShowWelfare();
                                            }
                                        }
                                    };
                                    getAlertDialogUtils().showSingleButtonDialogByRes(SpecialCarPaymentActivity.this,
                                            R.string.specialcar_order_replenish_bill_title, R.string.specialcar_order_replenish_bill_success,
                                            R.string.specialcar_order_replenish_bill_sucdess_confirm,
                                            new AlertDialogUtils.OnconfirmCallback() {
                                                // After the success dialog is confirmed, the fee is
                                                // reloaded without a progress dialog. The welfare
                                                // dialog is tried only once that reload succeeds.
                                                @Override
                                                public void onConfirm() {
                                                    // 重新拉取订单费用
                                                    loadOrderFee(false, callback);
                                                }
                                            });
                                }

                                private void showReplenishFailure() {
                                    getAlertDialogUtils().showSingleButtonDialogByRes(SpecialCarPaymentActivity.this,
                                            R.string.specialcar_order_replenish_bill_failure_title,
                                            R.string.specialcar_order_replenish_bill_failure_content,
                                            R.string.specialcar_order_replenish_bill_faliure_confirm, null);
                                }

                                @Override
                                public void handleResponse(int tag, int resultCode, String msg, Object result) {
                                    // Any non-zero result code shows the fixed failure dialog; the
                                    // server message is not displayed.
                                    if (resultCode == 0) {
                                        showReplenishSuccess();
                                    } else {
                                        showReplenishFailure();
                                    }
                                }
                            };
                            ReplenishBillRequest request = new ReplenishBillRequest();
                            request.setUid(order.getPassengerId());
                            request.setOid(order.getOid());
                            request.setAmount(amount);

                            SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().replenishBill(handler, request);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    private void openDisagreement() {
        KDUTManager.trackEvent("BIf");
        GardeviaUploader.sendEvent("BPf");

        long orderTime = TimeUtils.parseToLong(order.getOrderTime());
        boolean isOlderThanHalfDay = TimeUtils.isOlderThanHalfDay(orderTime);

        // A dispute can only be opened while TimeUtils.isOlderThanHalfDay is false for the order
        // time. Older orders get an over-time dialog instead.
        if (!isOlderThanHalfDay) {
            Intent intent = new Intent(SpecialCarPaymentActivity.this, SpecialCarOrderDisagreementActivity.class);
            intent.putExtra("order_id", order.getOid());

            startActivityForResult(intent, REQUEST_CODE_DISAGREEMENT);
        } else {
            getAlertDialogUtils().showSingleButtonDialogByRes(SpecialCarPaymentActivity.this, R.string.specialcar_order_doubt_over_time_title, R.string.specialcar_order_doubt_submit_failure_content, R.string.specialcar_order_doubt_submit_failure_confirm,
                    null);
        }
    }

    private void showUnpaidLayout(OrderFeeResponse response) {

        PLog.verbose(TAG, "performSpecialCarOrderUnpaidAction() method called!");
        // 0-根据绑定状态进行展示
        int bindStatus = KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();
        PLog.info(TAG, "bindStatus = " + bindStatus);
        // With bind status 1 only the bound-card layout is visible, and it shows the last four
        // card characters again.
        if (bindStatus == 1) {
            bindCreditCardLayout.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            fullCounterLayout.setVisibility(View.GONE);
            bindedLayout.setVisibility(View.VISIBLE);

            KdCreditCardBean creditCard = KDPreferenceManager.getSpecialCarPreference().getCreditCardBind();
            PLog.info(TAG, "KdCreditCardBean = " + creditCard);
            PLog.info(TAG, "Credit Card number = " + (creditCard != null ? creditCard.getCardNumber() : ""));
            if (creditCard != null && !TextUtils.isEmpty(creditCard.getCardNumber())) {
                String creditCardNumTmpl = getString(R.string.specialcar_order_credit_card_num_v3_4);
                TextView creditCardNumText = findView(R.id.binded_creditcard_num);
                String cardNumber = creditCard.getCardNumber();
                cardNumber = cardNumber.substring(cardNumber.length() - 4);
                creditCardNumText.setText(String.format(creditCardNumTmpl, cardNumber));
            }
        } else {
            double totalFee = response.getTotoalFee();
            double cuponFee = response.getCuponFee();

            PLog.info(TAG, "cuponFee = " + cuponFee);
            PLog.info(TAG, "totalFee = " + totalFee);

            // When the coupon covers the whole total, only the full-counter layout is shown; total
            // 30 with a coupon of 30 or 35 lands here. A coupon of 10 on the same total shows the
            // payment layout with its channel choice.
            if (cuponFee >= totalFee) {
                bindCreditCardLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                bindedLayout.setVisibility(View.GONE);
                fullCounterLayout.setVisibility(View.VISIBLE);
            } else {
                bindCreditCardLayout.setVisibility(View.GONE);

                bindedLayout.setVisibility(View.GONE);
                fullCounterLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPaidLayout(OrderFeeResponse response) {

        PLog.verbose(TAG, "performSpecialCarOrderPaidAction() method called!");
        Double actualFee = response.getActualFee();
        Double paiedFee = response.getPaiedFee();
        // When either amount is null, nothing changes except the full-counter layout being hidden
        // below.
        if (actualFee != null && paiedFee != null) {

            double rawActualFee = actualFee == null ? 0.0f : actualFee;
            double rawPaidFee = paiedFee;
            PLog.info(TAG, "rawActualFee = " + rawActualFee);
            PLog.info(TAG, "rawPaidFee = " + rawPaidFee);
            // A paid fee at least equal to the actual fee counts as settled: the seal shows, and
            // the bind prompt appears only when no card is bound. Paid 25 of an actual 30 hides
            // the seal and shows the payment layout instead.
            if (rawPaidFee >= rawActualFee) {
                int bindStatus = KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();
                PLog.info(TAG, "Credit card bind status = " + bindStatus);
                if (bindStatus == 1) {
                    bindCreditCardLayout.setVisibility(View.GONE);
                    paymentLayout.setVisibility(View.GONE);
                    bindedLayout.setVisibility(View.GONE);
                } else {
                    bindCreditCardLayout.setVisibility(View.VISIBLE);
                    paymentLayout.setVisibility(View.GONE);
                    bindedLayout.setVisibility(View.GONE);
                }
                // 已支付 && 支付费用大于等于实际费用-展示封章
                sealView.setVisibility(View.VISIBLE);
            } else {
                // 已支付但未支付完成-显示支付布局
                sealView.setVisibility(View.GONE);
                showBottomPaymentOnly();
            }
        }
        // The full-counter layout belongs to the unpaid flow in showUnpaidLayout, so it is hidden
        // here whatever the amounts are.
        fullCounterLayout.setVisibility(View.GONE);
    }

    private void showBottomPaymentOnly() {
        // 只显示Bottom-paymentLayout
        bindCreditCardLayout.setVisibility(View.GONE);
        // The full-counter layout is left to the caller; showPaidLayout hides it right after this
        // returns.
        bindedLayout.setVisibility(View.GONE);

        // 未完成全部支付-显示支付布局
        paymentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.info(TAG, "<<-------- onActivityResult()  -------->> start");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_POOR_EVALUATE) {
            PLog.info(TAG, "Request poor evalution for special car order! The result is " + resultCode);
            if (resultCode == RESULT_OK) {
                // After a poor rating is submitted, the good button becomes clickable again so the
                // passenger can switch back to a good rating.
                goodEvaluateButton.setClickable(true);
                poorEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_press);
                poorEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
                goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_nor);
                goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_unselect);
            }
        } else if (requestCode == REQUEST_CODE_DISAGREEMENT) {
            PLog.info(TAG, "Request disagreement for special car order! The result code is " + resultCode);
            if (resultCode == RESULT_OK) {
                // feeAdapter must already exist here; it holds whichever fee list was built last.
                final List<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> items = feeAdapter.getItems();
                if (items != null && !items.isEmpty()) {
                    // 标记【支付费用】项-1-异议费用子项
                    updateOrderFromResponse(order.getFeeItemsForPaid());
                    PLog.info(TAG, "special car order status = " + order.getOrderStatus());
                    // The order was just refreshed from its stored fee response, so the first
                    // row's flags are recomputed from the current status: status 7 makes it
                    // expandable and status 8 enables the dispute link.
                    SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem notpayItem = items.get(0);
                    notpayItem.expandable = order.getOrderStatus() == 7;
                    notpayItem.doubtEnabled = order.getOrderStatus() == 8;

                    this.feeListView.setAdapter(feeAdapter);

                    // slideDownFeeDetail is posted to the list's message queue so it runs after
                    // the adapter set just above has been handled.
                    this.feeListView.post(new Runnable() {
                        @Override
                        public void run() {
                            feeAdapter.slideDownFeeDetail();
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_CODE_VOUCHER_SELECTION) {
            if (resultCode == RESULT_OK) {
                handleVoucherSyncResult(data);
            }
        } else if (requestCode == REQUEST_CODE_CREDIT_CARD_PAYMENT) {
            // A successful card payment without a "money" extra only shows the toast. With it, the
            // returned amount is added to the paid fee and paying is cleared.
            if (resultCode == RESULT_OK) {
                showToast(getString(R.string.specialcar_payment_success));
                if (data.hasExtra("money")) {
                    double bill = data.getDoubleExtra("money", 0.0f);
                    PLog.info(TAG, "paymentSuccessMoney = " + bill);

                    if (giftManager != null) {
                        giftManager.tryShowWelfare();
                    }

                    updateOrderAfterPayment(bill);
                    paying = false;
                }
            }
        } else if (requestCode == REQUEST_CODE_BIND_CREDIT_CARD) {
            if (resultCode == RESULT_OK) {
                // Only the bind prompt is hidden. The fee and layout are not reloaded after
                // binding.
                bindCreditCardLayout.setVisibility(View.GONE);
            }
        }
        PLog.debug(TAG, "<<-------- onActivityResult()  -------->> end");
    }

    @Override
    public void onCuponItemClicked(View item) {
        KDUTManager.trackEvent("BIg");
        GardeviaUploader.sendEvent("BPk");

        OrderFeeResponse feeDao = order.getFeeItemsForPaid();
        if (feeDao != null) {
            // Support value 0 allows coupons. For a status 8 order the tap does nothing; otherwise
            // voucher selection opens with the current voucher id, which needs selectedVoucher to
            // be set.
            if (feeDao.getSupportCoupon() == 0) {
                // 1-正常启动
                byte orderStatus = order.getOrderStatus();
                if (orderStatus != 8) {
                    Intent intent = new Intent(SpecialCarPaymentActivity.this, SpecialCarVoucherSelectionActivity.class);
                    intent.putExtra("user_id", order.getPassengerId());
                    intent.putExtra("order_id", order.getOid());
                    intent.putExtra("voucher_id", selectedVoucher.getVid());

                    startActivityForResult(intent, REQUEST_CODE_VOUCHER_SELECTION);
                }
            } else {
                // 2-弹出不可用对话框
                getAlertDialogUtils().showSingleButtonDialogByRes(SpecialCarPaymentActivity.this, R.string.special_car_payment_coupon_unsupported_alert_title, R.string.special_car_payment_coupon_unsupported_alert_msg, R.string.special_car_payment_coupon_unsupported_alert_button, null);
            }
        }
    }

    @Override
    public void onDoubtOrderFeeLayoutClicked(View item) {
        KDUTManager.trackEvent("BIf");
        GardeviaUploader.sendEvent("BPj");

        // Opens the dispute screen from the fee list without the order-age check that
        // openDisagreement applies.
        Intent intent = new Intent(SpecialCarPaymentActivity.this, SpecialCarOrderDisagreementActivity.class);
        intent.putExtra("order_id", order.getOid());

        startActivityForResult(intent, REQUEST_CODE_DISAGREEMENT);
    }

    private void updateOrderAfterPayment(double paymentSuccessMoney) {//更新支付后订单的状态
        // 【处理本地数据】订单已支付，支付金额累计
        order.setOrderStatus((byte) 8);

        OrderFeeResponse feeDao = order.getFeeItemsForPaid();
        if (feeDao != null) {
            // The paid amount is accumulated with CommonFormater.add2, so 20 already paid plus
            // 15.5 gives 35.5; the unpaid remainder is then cleared.
            feeDao.setPaiedFee(CommonFormater.add2(feeDao.getPaiedFee(), paymentSuccessMoney));
            feeDao.setNotPayFee(0.0);

            // 【处理UI状态】显示-最后一个定格的费用列表（未支付->已支付）
            handleOrderStatus(feeDao);

            // 从数据库重新取出订单并更新费用
            updateOrderFromResponse(feeDao);
            // Set again because updateOrderFromResponse has just replaced order with a database
            // copy, which carries whatever status is stored there.
            order.setOrderStatus((byte) 8);

            // 【处理本地支付成功】写入数据库
            saveOrder();
        }
    }

    private void saveOrder() {
        // Stores the order as a history record; the cast requires the run-time order object to be
        // a HistoryOrderBean.
        DAOFactory.createSpecialCarOrderDao(getApplicationContext()).insertHistoryOrder((HistoryOrderBean) order);
    }

    @Override
    public void onMinilismPaymentSuccess(String orderId, double paymentSuccessMoney) {
        PLog.info(TAG, "onMinilismPaymentSuccess(orderId" + orderId + ", moneyAmount) = " + paymentSuccessMoney);
        // Same finishing steps as a card payment result: toast, the welfare dialog when
        // giftManager exists, then the local paid update.
        showToast(getString(R.string.specialcar_payment_success));

        if (giftManager != null) {
            giftManager.tryShowWelfare();
        }

        updateOrderAfterPayment(paymentSuccessMoney);
        paying = false;
    }

    @Override
    public void onMinilismPaymentFailure(String orderId, double paymentSuccessMoney, String detailMsg) {
        PLog.info(TAG, "onMinilismPaymentFailure( orderId = " + orderId + ", moneyAmount = " + paymentSuccessMoney + ", errorMsg = " + detailMsg + ")");
        // The order and layout stay unchanged. The detail message is shown only while the activity
        // is not finishing and the message is non-empty.
        paying = false;
        if (!this.isFinishing()) {
            if(!TextUtils.isEmpty(detailMsg)) {
                showToast(detailMsg);
            }
        }
    }

    @Override
    public void onMinilismPaymentMoneyDismatch(String orderId, String errorMsg) {
        paying = false;
        // The amount did not match, so the fee is reloaded without a progress dialog to show the
        // current amount.
        loadOrderFee(false, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PLog.verbose(TAG, "onNewIntent() method called!");
        super.onNewIntent(intent);

        String action = intent.getAction();
        PLog.info(TAG, "action = " + action);
        if (ACTION_CREDITCARD_PAYMENT_DONE.equalsIgnoreCase(action)) { // 信用卡支付反馈
            showToast(getString(R.string.specialcar_payment_success));
            // Without a "money" extra only the toast shows. With it, the fee is reloaded and the
            // welfare dialog is tried after a successful reload; the amount itself is only logged.
            if (intent.hasExtra("money")) {
                double paymentSuccessMoney = intent.getDoubleExtra("money", 0.0f);
                PLog.info(TAG, "paymentSuccessMoney = " + paymentSuccessMoney);

                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        if (giftManager != null) {
                            giftManager.tryShowWelfare();
                        }
                    }
                };
                loadOrderFee(false, callback);
            }
        } else if (ACTION_ORDER_REPLENISH_DONE.equalsIgnoreCase(action)) { // 补缴完成反馈
            loadOrderFee(false, null);
        } else if (ACTION_CREDIT_CARD_BIND_DONE.equalsIgnoreCase(action)) { // 信用卡绑定反馈
            // The bind prompt is hidden without reloading the fee, the same as a RESULT_OK from
            // the bind screen.
            bindCreditCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the id and voucher are saved; initOrderState re-reads the order from the database
        // on recreation.
        outState.putParcelable(EXTRA_VOUCHER_INFO, selectedVoucher);
        outState.putString(EXTRA_ORDER_ID, orderId);
        super.onSaveInstanceState(outState);
    }

    private void loadOrderFee(boolean showProgress, final Runnable callback) {
        // Looked up on each call so reloadLayout is set before any response can show it or onClick
        // can compare against it.
        reloadLayout = findView(R.id.reload_layout);
        reloadLayout.setOnClickListener(this);

        // 1. 发送网络请求
        TaxiHandler handler = new TaxiHandler(this) {
            @Override
            public void handleResponse(int tag, int resultCode, String msg, Object result) {
                // Responses that arrive while the activity is finishing are dropped.
                if (SpecialCarPaymentActivity.this.isFinishing()) {
                    return;
                }
                // A result code 0 whose result is not a ClientOrderFeeResponse changes nothing,
                // not even the reload layout.
                if (resultCode == 0) {
                    if (result instanceof ClientOrderFeeResponse) {
                        // 2.1. 存入数据库
                        ClientOrderFeeResponse response = (ClientOrderFeeResponse) result;
                        OrderFeeResponse feeResponse = response.getResult();
                        if (feeResponse != null) {
                            // 请求成功，隐藏重新加载
                            reloadLayout.setVisibility(View.GONE);

                            // The fee is saved before updateOrderFromResponse re-reads the order
                            // from the database.
                            DAOFactory.createSpecialCarOrderDao(getApplicationContext()).saveOrderFee(order.getOid(), feeResponse);

                            updateOrderFromResponse(feeResponse);
                            // Rebuilt from the response so the coupon row shows what the server
                            // applied, and done before handleOrderStatus because addActualFeeItems
                            // reads it. The value is truncated to an int: 5.8 becomes 5.
                            selectedVoucher = new VoucherListResponse.Voucher();
                            selectedVoucher.setVid(feeResponse.getCuponId());
                            selectedVoucher.setValue(feeResponse.getCuponFee().intValue());

                            // 3. 处理展示
                            handleOrderStatus(feeResponse);

                            // The callback runs only on this success path, after the layout has
                            // been rebuilt.
                            if (callback != null) {
                                callback.run();
                            }
                        } else {
                            // 请求失败，显示重新加载
                            reloadLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // 请求失败，显示重新加载
                    reloadLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        OrderFeeRequest request = new OrderFeeRequest();
        request.setOid(order.getOid());
        request.setUid(order.getPassengerId());
        // Initial loads and retries show a progress dialog; reloads after payments and mismatches
        // pass false.
        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().queryOrderFee(handler, request, showProgress);
    }

    /**
     * Carries one card payment attempt through the remote binding query, an optional sync, the
     * replenishment and the result dialogs. Each step is a server call or dialog whose callback
     * starts the next one. Dead ends fall back to payByUnbindedCreditCard, payByCreditCard or a
     * dialog, and the steps read and write the outer activity's fields.
     */
    class DHFCreditCardStatusSyncManager {

        private String passengerId;

        private String passengerMobile;

        private String orderId;

        double amount;

        public DHFCreditCardStatusSyncManager(String passengerId, String passengerMobile, String orderId, double amount) {
            this.passengerId = passengerId;
            this.passengerMobile = passengerMobile;
            this.orderId = orderId;
            this.amount = amount;
        }

        public void queryBindingStatus(final Activity activity) {
            CreditCardService creditCardService = SpecialCarServiceFactory.getInstance().getCreditCardService();

            DHFCreditCardBindingStatusRequest request = new DHFCreditCardBindingStatusRequest();
            request.setUserId(passengerId);
            request.setUserMobile(passengerMobile);

            creditCardService.queryDhfBindingStatus(new TaxiHandler(activity) {
                @Override
                public void handleResponse(int tag, int resultCode, String msg, Object result) {

                    hideProgressDialog();
                    // Any failure, a finishing activity, a wrong result type or a binding status
                    // other than 1 falls through to the card payment screen with the same amount.
                    // Only a bound status leads to the sync confirmation.
                    if (resultCode == 0 && !activity.isFinishing() && result != null && result instanceof DHFCreditCardBindigStatusResponse) {
                        DHFCreditCardBindigStatusResponse response = (DHFCreditCardBindigStatusResponse) result;
                        DHFCreditCardBindigStatusResponse.CreditCardBindingStatus bindingStatusBean = response.getBindingStatusBean();
                        if (bindingStatusBean != null && bindingStatusBean.getBindingStatus() == 1) {
                            showBindingConfirm(activity, bindingStatusBean.getCardNumber());
                            return;
                        }
                    }
                    payByUnbindedCreditCard(amount);
                }
            }, request);
        }

        private void showBindingConfirm(final Activity activity, String cardNumber) {

            String title = activity.getString(R.string.dhf_credit_card_status_sync_for_payment_title);
            // Only the last four characters of the remote card number appear in the dialog.
            String content = String.format(activity.getString(R.string.dhf_credit_card_status_sync_for_payment_content),
                    cardNumber.substring(cardNumber.length() - 4));
            String positive = activity.getString(R.string.dhf_credit_card_status_sync_for_payment_positive);
            String negative = activity.getString(R.string.dhf_credit_card_status_sync_for_payment_negative);

            getAlertDialogUtils().showCommonDialog(activity, title, content, positive, negative, new AlertDialogUtils.OnconfirmOrcancelCallback() {

                @Override
                public void onConfirm() {
                    KDUTManager.trackEvent("BMl");
                    syncCreditCard(activity);
                }

                @Override
                public void onCancel() {
                    KDUTManager.trackEvent("BMm");
                    // Declining is stored on the activity, so later card payments in this screen
                    // skip the binding query.
                    creditCardSyncDeclined = true;
                    payByUnbindedCreditCard(amount);
                }
            });
        }

        final void syncCreditCard(final Activity activity) {

            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.dhf_credit_card_status_syncing));
            dialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user; only the response handler dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // 网络请求同步到服务器-DHF
            CreditCardService creditCardService = SpecialCarServiceFactory.getInstance().getCreditCardService();
            DHFCreditCardSyncRequest request = new DHFCreditCardSyncRequest();
            request.setUserId(passengerId);
            request.setUserMobile(passengerMobile);
            TaxiHandler handler = new TaxiHandler(activity) {
                @Override
                public void handleResponse(int tag, int resultCode, String msg, Object result) {

                    // The dialog is dismissed before any branch, so every response, failures
                    // included, ends the wait.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // A successful response with a null sync result goes no further: no dialog
                    // appears and nothing is charged.
                    if (resultCode == 0 && result != null && result instanceof DHFCreditCardSyncResultResponse) {
                        DHFCreditCardSyncResultResponse response = (DHFCreditCardSyncResultResponse) result;

                        DHFCreditCardSyncResultResponse.CreditCardSyncResult syncResult = response.getSyncResult();
                        if (syncResult != null) {
                            applySyncResult(activity, syncResult);
                        }
                    } else {
                        showSyncError(activity);
                    }
                }
            };
            creditCardService.syncDhfCreditCard(handler, request);
        }

        final void showSyncError(final Activity activity) {

            getAlertDialogUtils().showCommonDialogByRes(activity, R.string.dhf_credit_card_status_sync_error_title, R.string.dhf_credit_card_status_sync_error_content, R.string.dhf_credit_card_status_sync_error_positive, R.string.dhf_credit_card_status_sync_error_negative, new AlertDialogUtils.OnconfirmOrcancelCallback() {

                @Override
                public void onConfirm() {

                    // Retry repeats the sync with a new progress dialog.
                    syncCreditCard(activity);
                }

                @Override
                public void onCancel() {

                    // Cancel restarts payByCreditCard. creditCardSyncDeclined is still false and
                    // the bind status is unchanged, so a status 8 order goes through the binding
                    // query again.
                    payByCreditCard();
                }
            });
        }

        private void applySyncResult(final Activity activity, DHFCreditCardSyncResultResponse.CreditCardSyncResult syncResult) {

            // The synced card is cached with status 1, and the stored bind status is set to 1
            // before charging, so later calls to payByCreditCard take the confirmReplenishBill
            // branch.
            KdCreditCardBean kdCreditCard = new KdCreditCardBean();
            kdCreditCard.setStatus((byte) 1);
            kdCreditCard.setBname(syncResult.getBankName());
            kdCreditCard.setCardNumber(syncResult.getCardNumber());

            SpecialCarCache.getInstance().setKdCreditCard(kdCreditCard);

            KDPreferenceManager.getSpecialCarPreference().setCreditCardBindStatus(1);

            // 网络请求补缴费用
            TaxiHandler handler = new TaxiHandler(activity) {
                @Override
                public void handleResponse(int tag, int resultCode, String msg, Object result) {

                    if (resultCode == 0) {
                        showPaymentSuccess(activity);
                    } else {
                        showPaymentFailure(activity, msg);
                    }
                }
            };
            // Charges the amount captured when this manager was created, not a freshly loaded fee.
            ReplenishBillRequest request = new ReplenishBillRequest();
            request.setUid(passengerId);
            request.setOid(orderId);
            request.setAmount(amount);

            SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().replenishBill(handler, request);
        }

        final void showPaymentSuccess(Activity activity) {

            getAlertDialogUtils().showSingleButtonDialogByRes(activity, R.string.dhf_credit_card_payment_success_title, R.string.dhf_credit_card_payment_success_content, R.string.dhf_credit_card_payment_success_confirm, new AlertDialogUtils.OnconfirmCallback() {

                @Override
                public void onConfirm() {
                    // The local paid update, which adds amount to the paid fee, runs only when the
                    // passenger confirms the success dialog.
                    updateOrderAfterPayment(amount);

                    if (giftManager != null) {
                        giftManager.tryShowWelfare();
                    }
                }
            });
        }

        final void showPaymentFailure(Activity activity, String msg) {

            // The server message is used when present; the default failure text is used only when
            // it is empty.
            String content = TextUtils.isEmpty(msg) ? App.getInstance().getString(R.string.dhf_credit_card_payment_failure_content) : msg;
            String title = App.getInstance().getString(R.string.dhf_credit_card_payment_failure_title);
            String confirm = App.getInstance().getString(R.string.dhf_credit_card_payment_failure_confirm);

            getAlertDialogUtils().showSingleButtonDialog(activity, title, content, confirm, new AlertDialogUtils.OnconfirmCallback() {

                @Override
                public void onConfirm() {

                    // Confirming redraws the layout and fee list from the order's stored fee
                    // response; no reload is requested.
                    OrderFeeResponse feeItemsForPaid = order.getFeeItemsForPaid();
                    if (feeItemsForPaid != null) {
                        handleOrderStatus(feeItemsForPaid);
                    }
                }
            });
        }
    }

    final void queryUserInfo() {

        // Fetches account info with a loading text. It stores the special-car flag, invoice
        // balance and card binding, then routes the invoice button through
        // confirmReplenishBillPlaceholder.
        QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
        request.setUid(order.getPassengerId());
        request.setUmob(order.getPmob());

        SpecialCarServiceFactory.getInstance().getCreditCardService().queryDfUserInfo(new TaxiHandler(getActivityContext()) {
            @Override
            public void handleResponse(int tag, int resultCode, String msg, Object result) {

                // Only tag 76814 with result code 0 is handled. Any other response ends the
                // invoice flow with no message.
                if (tag == 76814 && resultCode == 0) {
                    KDPreferenceManager.getSpecialCarPreference().setIfAccountRequested(true);

                    QueryDfUserInfoResponse info = ((ClientQueryDfUserInfoResponse) result).getResult();
                    if (info != null) {
                        KDPreferenceManager.getSpecialCarPreference().setIfSpecialCarUsed(info.getDfcarUsed());
                        KDPreferenceManager.getSpecialCarPreference().setUserInvoiceBalance(info.getBillBalance());

                        KdCreditCardBean creditCardInfo = info.getCardInfo();
                        // When card info is missing, the stored bind status and cached card stay
                        // as they were.
                        if (creditCardInfo != null) {
                            KDPreferenceManager.getSpecialCarPreference().setCreditCardBindStatus(creditCardInfo.getStatus());
                            SpecialCarCache.getInstance().setKdCreditCard(creditCardInfo);
                        }

                        confirmReplenishBillPlaceholder();
                    }
                }
            }
        }, request,  getString(R.string.my_account_get_account_info));
    }

    final void confirmReplenishBillPlaceholder() {
        // Routes the invoice button. A non-status-8 order gets a confirmation dialog. For status
        // 8, an unpaid remainder or an added fee opens the invoice screen, and a coupon covering
        // the total asks first. Otherwise the paid fee is compared with the cached value.
        OrderFeeResponse feeItemsForPaid = order.getFeeItemsForPaid();
        PLog.info(TAG, "feeResponse = " + feeItemsForPaid);
        if (feeItemsForPaid != null) {
            byte orderStatus = order.getOrderStatus();
            PLog.info(TAG, "orderStatus = " + orderStatus);
            if (orderStatus == 8) {
                double notPayFee = feeItemsForPaid.getNotPayFee();
                if (notPayFee > 0.0f) {
                    openInvoice();
                } else {
                    // consider pure added fee.
                    if (feeItemsForPaid.getAddedCarFee() > 0.0f) {
                        openInvoice();
                    } else {
                        // compare cuponFee and totalFee.
                        if (Math.abs(feeItemsForPaid.getCuponFee()) >= Math.abs(feeItemsForPaid.getTotoalFee())) {
                            showConfirmDialog(R.string.specialcar_voucher_dialog_title, R.string.special_car_order_used_to_offset, R.string.Ensure, R.string.Cancel);
                        } else {
                            // compare paid fee with the invoice balance.
                            double preSavedValue = SpecialCarCache.getInstance().getSavedDoubleValue();
                            // Paid 40 against a cached value of 25 opens the invoice screen, while
                            // paid 20 goes to the apply screen.
                            if (feeItemsForPaid.getPaiedFee() > preSavedValue) {
                                openInvoice();
                            } else {
                                applyInvoice();
                            }
                        }
                    }
                }
            } else {
                showConfirmDialog(R.string.specialcar_voucher_dialog_title, R.string.special_car_order_successfully_failed_payment, R.string.Ensure, R.string.Cancel);
            }
        }
    }

    private void showConfirmDialog(int titleRes, int contentRes, int confirmRes, int cancelRes) {

        // Confirming either dialog leads to openInvoice; cancelling does nothing.
        getAlertDialogUtils().showCommonDialogByRes(getActivityContext(), titleRes, contentRes, confirmRes, cancelRes, new AlertDialogUtils.OnconfirmOrcancelCallback() {
            @Override
            public void onConfirm() {

                openInvoice();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    final void openInvoice() {

        Intent intent = new Intent(SpecialCarPaymentActivity.this, SpecialCarInvoiceActivity.class);
        intent.putExtra("user_id", order.getPassengerId());
        // The cached saved value is passed as the invoice balance.
        intent.putExtra("invoice_balance", SpecialCarCache.getInstance().getSavedDoubleValue());
        startActivity(intent);
    }

    private void applyInvoice() {

        // The cached value is sent as the total invoice fee and the order's paid fee as this
        // trip's amount.
        double balance = SpecialCarCache.getInstance().getSavedDoubleValue();
        Intent intent = new Intent(SpecialCarPaymentActivity.this, SpecialCarInvoiceApplyActivity.class);
        intent.setAction("com.selnoren.taxi.passenger.action.TRIP_INVOICE_APPLY");
        intent.putExtra("total_invoice_fee", balance);
        intent.putExtra("trip_invoice_id", order.getOid());
        intent.putExtra("trip_invoice_amount", order.getPaiedFee());
        startActivity(intent);
    }

    private void showFeeListByStatus(OrderFeeResponse feeResponse) {
        byte orderStatus = order.getOrderStatus();
        // Status 8 lists are split again by whether the paid fee covers the actual fee. Any other
        // status gets the short unpaid list.
        if (orderStatus == 8) {
            showFeeListOnStatus(feeResponse);
        } else {
            showUnpaidFeeList(feeResponse);
        }
    }

    final void updateOrderFromResponse(OrderFeeResponse feeResponse) {
        // 1. 保留当前乘客ID
        String passengerId = order.getPassengerId();

        // 2. 取出订单并更新数据
        order = DAOFactory.createSpecialCarOrderDao(getApplicationContext()).queryOrder(orderId);
        order.setTotalFee(feeResponse.getTotoalFee());
        order.setPaiedFee(feeResponse.getPaiedFee());
        order.setTimeSpan(feeResponse.getFeeTimeUsage());
        order.setDistance(feeResponse.getFeeDistance());
        order.setOrderFeeResponse(feeResponse);

        // 3. 恢复乘客ID
        order.setPassengerId(passengerId);
    }

    private void showUnpaidFeeList(OrderFeeResponse response) {//处理未支付支付状态的列表数据
        // Builds only the fee, coupon and amount-to-pay rows. unpaidFee true highlights the
        // amount, and isEnableDoubt false keeps the coupon row even when no voucher applies.
        List<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> items = new ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem>(3);

        // 1.1.1-需要支付的费用
        addActualFeeItems(response, items, true, false);

        // 2.将【费用明细】相关的模型数据放入到列表中
        feeAdapter = new SpecialCarOrderTopLevelAdapter(this, items);

        feeListView.setAdapter(feeAdapter);

        feeAdapter.setOnFeeItemClickListener(this);
    }

    private void showFeeListOnStatus(OrderFeeResponse response) {    //根据支付状态处理列表数据
        double actualFee = response.getActualFee();
        // A paid fee at least equal to the actual fee builds the settled list: paid 30 of 30 is
        // settled, while paid 20 of 30 adds paid and unpaid rows.
        if (response.getPaiedFee() >= actualFee) {
            // 已完成
            buildPaidFeeList(response);
        } else {
            // 未完成
            buildUnpaidFeeList(response);
        }
    }

    private void buildPaidFeeList(OrderFeeResponse response) {
        List<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> items = new ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem>();

        // 1.费用
        addActualFeeItems(response, items, false, true);

        // 2.实付费用
        SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem item = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
        item.title = getString(R.string.specialcar_order_paid_fee);
        String string = String.valueOf(CommonFormater.formatDouble(response.getPaiedFee()));
        item.amount = formatFeeValue(string);
        item.amountColor = getResources().getColor(R.color.black_text);
        items.add(item);

        // 3.补缴费用
        double addedFee = response.getAddedCarFee();
        if (addedFee > 0) {
            SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem replenishItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
            replenishItem.title = getString(R.string.specialcar_order_addtional_fee_title);
            String stringValue = String.valueOf(CommonFormater.formatDouble(addedFee));
            replenishItem.amount = formatFeeValue(stringValue);
            replenishItem.amountColor = getResources().getColor(R.color.black_text);
            // The added fee goes right after the fee row, at index 1.
            items.add(1, replenishItem);
        }

        // 并增加-减免费用
        double cutoffFee = response.getReducedCarFee();
        if (cutoffFee != 0) {
            SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem factoringItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
            factoringItem.title = getString(R.string.specialcar_order_reduced_fee_title);
            String stringValue = String.valueOf(CommonFormater.formatDouble(Math.abs(cutoffFee)));
            factoringItem.amount = formatFeeValue(stringValue);
            factoringItem.amountColor = getResources().getColor(R.color.black_text);
            // The reduced fee goes after the added fee when there is one, otherwise right after
            // the fee row, and is shown as a positive number through Math.abs. With every extra
            // present the list reads fee, added, reduced, coupon if kept, amount to pay, paid,
            // refund.
            if (addedFee > 0) {
                items.add(2, factoringItem);
            } else {
                items.add(1, factoringItem);
            }
        }

        // 并增加-退款费用
        Double returnedFee = response.getReturnedFee();
        // Refunds are appended last and only when positive.
        if (returnedFee != null && returnedFee > 0) {
            SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem refundFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
            refundFeeItem.title = getString(R.string.specialcar_order_refund_fee_title);
            refundFeeItem.amount = formatFeeValue(CommonFormater.formatDouble(returnedFee));
            refundFeeItem.amountColor = getResources().getColor(R.color.black_text);
            items.add(refundFeeItem);
        }

        // 3.将【费用明细】相关的模型数据放入到列表中
        feeAdapter = new SpecialCarOrderTopLevelAdapter(this, items);

        feeListView.setAdapter(feeAdapter);

        feeAdapter.setOnFeeItemClickListener(this);
    }

    private void buildUnpaidFeeList(OrderFeeResponse response) {
        List<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> items = new ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem>();

        // 1.费用
        addActualFeeItems(response, items, false, true);

        // 2.已支付费用；3.未支付费用
        SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem preItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
        preItem.title = getString(R.string.specialcar_order_paid_fee);
        String preItemString = String.valueOf(CommonFormater.formatDouble(response.getPaiedFee()));
        preItem.amount = formatFeeValue(preItemString);
        preItem.amountColor = getResources().getColor(R.color.black_text);
        // Rows start as fee, optional coupon, amount to pay, paid, unpaid; the optional rows below
        // are inserted among them.
        items.add(preItem);

        SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem aftItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
        aftItem.title = getString(R.string.specialcar_order_unpaid_fee);
        String aftItemString = String.valueOf(CommonFormater.formatDouble(response.getNotPayFee()));
        aftItem.amount = formatFeeValue(aftItemString);
        // The unpaid amount uses the highlight colour, while the paid row stays black.
        aftItem.amountColor = getResources().getColor(R.color.specialcar_fee_value_light_color);
        items.add(aftItem);

        // 补缴费用
        if (response.getAddedCarFee() != null) {
            double addedFee = response.getAddedCarFee();
            if (addedFee > 0) {
                SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem replenishItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
                replenishItem.title = getString(R.string.specialcar_order_addtional_fee_title);
                String stringValue = String.valueOf(CommonFormater.formatDouble(addedFee));
                replenishItem.amount = formatFeeValue(stringValue);
                replenishItem.amountColor = getResources().getColor(R.color.black_text);
                items.add(1, replenishItem);
            }
        }

        // 并增加-减免费用
        if (response.getReducedCarFee() != null) {
            double cutoffFee = response.getReducedCarFee();
            if (cutoffFee != 0) {
                SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem factoringItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
                factoringItem.title = getString(R.string.specialcar_order_reduced_fee_title);
                String stringValue = String.valueOf(CommonFormater.formatDouble(Math.abs(cutoffFee)));
                factoringItem.amount = formatFeeValue(stringValue);
                factoringItem.amountColor = getResources().getColor(R.color.black_text);
                if (response.getAddedCarFee() != null && response.getAddedCarFee() > 0) {
                    items.add(2, factoringItem);
                } else {
                    items.add(1, factoringItem);
                }
            }
        }

        // 并增加-退款费用
        Double returnedFee = response.getReturnedFee();
        if (returnedFee != null && returnedFee > 0) {
            SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem refundFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
            refundFeeItem.title = getString(R.string.specialcar_order_refund_fee_title);
            refundFeeItem.amount = formatFeeValue(CommonFormater.formatDouble(returnedFee));
            refundFeeItem.amountColor = getResources().getColor(R.color.black_text);
            items.add(refundFeeItem);
        }

        // 2.将【费用明细】相关的模型数据放入到列表中
        feeAdapter = new SpecialCarOrderTopLevelAdapter(this, items);

        feeListView.setAdapter(feeAdapter);

        feeAdapter.setOnFeeItemClickListener(this);
    }

    private String formatFeeValue(String string) {
        // Callers pass already formatted number text, which is substituted into the fee format
        // resource.
        return String.format(feeValueFormat, string);
    }

    private void addActualFeeItems(OrderFeeResponse response, List<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> items, boolean unpaidFee,    //处理整个集合的数据
                                   boolean isEnableDoubt) {

        // 0.费用
        SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem paidFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
        paidFeeItem.title = getString(R.string.specialcar_order_actual_fee_v3_4);
        paidFeeItem.amount = formatFeeValue(String.valueOf(CommonFormater.formatDouble(response.getTotoalFee())));
        paidFeeItem.amountColor = getResources().getColor(R.color.black_text);
        paidFeeItem.feeDetails = parseFeedItems(response.getFeedItems());
        paidFeeItem.detailContent = "";
        paidFeeItem.detailTitle = "";

        // Status 7 makes the fee row expandable and status 8 enables its dispute link. The dispute
        // branch of onActivityResult recomputes these two flags.
        paidFeeItem.expandable = order.getOrderStatus() == 7;

        paidFeeItem.doubtEnabled = order.getOrderStatus() == 8;

        // 行驶时长
        if (order.getTimeSpan() != null) {
            // The time span is rounded up to whole units, so 12.3 becomes 13.
            Integer travelTime = (int) Math.ceil(order.getTimeSpan());
            if (travelTime != null) {
                String timeSpanFormat = getString(R.string.specialcar_order_review_duration_format_v_3_4);
                paidFeeItem.detailContent = String.format(timeSpanFormat, travelTime);
            }
        }

        // 行驶距离
        Double distance = order.getDistance();
        if (distance != null) {
            String distanceFormat = getString(R.string.specialcar_order_review_distance_format_v_3_4);
            // The distance is printed with String.valueOf, so 8.0 shows as "8.0".
            paidFeeItem.detailTitle = String.format(distanceFormat, String.valueOf(distance));
        }
        items.add(paidFeeItem);

        // 1.优惠券
        SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem couponItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
        couponItem.title = getString(R.string.specialcar_order_coupon_title);
        // A selected voucher with a positive value shows that value. Otherwise the text says
        // whether any vouchers exist, and the row is dropped when isEnableDoubt is true;
        // unsupported coupons get fixed text and are dropped the same way.
        if (response.getSupportCoupon() == 0) {
            if (selectedVoucher.getValue() > 0) {
                String counpon = String.valueOf(CommonFormater.formatDouble(selectedVoucher.getValue()));
                couponItem.amount = formatFeeValue(counpon);
            } else {
                List<VoucherListResponse.Voucher> vouchers = SpecialCarVoucherManager.getInstance().getVouchers();
                if (vouchers == null || vouchers.isEmpty()) {
                    couponItem.amount = getString(R.string.special_car_cupon_empty);
                } else {
                    couponItem.amount = getString(R.string.special_car_cupon_idle);
                }

                if (isEnableDoubt) {
                    couponItem = null;
                }
            }
        } else {
            couponItem.amount = getString(R.string.special_car_coupon_unsupported);
            if (isEnableDoubt) {
                couponItem = null;
            }
        }
        if (couponItem != null) {
            couponItem.amountColor = getResources().getColor(R.color.black_text);
            // The coupon row is expandable unless the status is 8.
            couponItem.expandable = order.getOrderStatus() != 8;
            items.add(couponItem);
        }

        // 2.应支付费用
        SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem notpayItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
        notpayItem.title = getString(R.string.specialcar_order_need_paid_v3_4);
        notpayItem.amount = formatFeeValue(String.valueOf(CommonFormater.formatDouble(response.getActualFee())));
        // unpaidFee selects the highlight colour for the amount to pay; otherwise it is black like
        // the other rows.
        if (unpaidFee) {
            notpayItem.amountColor = getResources().getColor(R.color.specialcar_fee_value_light_color);
        } else {
            notpayItem.amountColor = getResources().getColor(R.color.black_text);
        }
        items.add(notpayItem);
    }

    private List<KeyValuebean> parseFeedItems(List<String> feedItems) {
        List<KeyValuebean> keyValues = new ArrayList<KeyValuebean>();
        if (feedItems != null) {
            // Each item holds a name and an amount text joined by "#/#"; the key is everything
            // before the first separator.
            for (String each : feedItems) {
                // 名称与金额以"#/#"分隔
                int index = each.indexOf("#/#");

                // 抽取后面的字符串
                String extractData = each.substring(index + "#/#".length());

                // 去掉金额之后的尾部文字
                String[] splitData = extractData.split("[0-9]+(//.[0-9]+){0,1}");
                // The amount text is split on digit runs, and when it ends with the last piece,
                // that piece is cut off. "Base#/#12yuan" splits "12yuan" into "" and "yuan",
                // giving key "Base" and value "12". When the split yields no pieces, the whole
                // text is kept.
                String value = extractData;
                if (splitData.length > 0 && extractData.endsWith(splitData[splitData.length - 1])) {
                    String splitIndexItem = splitData[splitData.length - 1];
                    int lastLength = extractData.lastIndexOf(splitIndexItem);
                    value = extractData.substring(0, lastLength);
                }

                KeyValuebean bean = new KeyValuebean();
                bean.setKey(each.substring(0, index));
                bean.setValue(value);

                keyValues.add(bean);
            }
        }

        return keyValues;
    }

    /**
     * Handles the deduction and fee-changed broadcasts registered in initOrderState. While an
     * Alipay payment runs it does nothing; otherwise it refreshes the order from the stored fee
     * and reloads the fee with a progress dialog.
     */
    class OrderPaymentReceiver extends BroadcastReceiver {//广播接受器

        @Override
        public void onReceive(Context context, Intent intent) {

            PLog.info(TAG, "OrderPaymentReceiver-->onReceive() method called!");
            // 取出最新的费用状态
            if (!paying) {
                // 取回数据模型
                OrderFeeResponse feeItems = order.getFeeItemsForPaid();
                // With no stored fee response the order is not refreshed, but the reload below
                // still runs.
                if (feeItems != null) {
                    updateOrderFromResponse(feeItems);
                }
                PLog.info(TAG, "special car order status = " + order.getOrderStatus());

                loadOrderFee(true, null);
            }
        }
    }
}
