/*
 * Builds the confirmation screen for a special-car order whose destination is a recorded voice
 * clip. It shows the fixed pickup address and lets the user play or stop the recording, pick a car
 * type and voucher, and add a remark before publishing the order. Arguments from newInstance are
 * read in onCreate, views are bound in onCreateView, and onViewCreated starts the fee estimate.
 * Outcomes arrive through three onEventMainThread handlers (estimate, submission, partial payment)
 * and through onResult for the voucher, remark and credit-card screens. The product and voucher
 * fields hold the current selection: the estimate sets them, voucher selection replaces them, and
 * publishing and the waiting screen read them.
 */
package com.mivalio.ui.special.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.SpecialcarParticalPayViewLogicManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.SpecialCarOrderPublishManager;
import com.mivalio.biz.special.managers.SpecialCarProductManager;
import com.mivalio.biz.taxi.homepage.SpecialCarPartialPayManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarPartialPayEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarProductEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarSubmitionEvent;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientSendOrderResponse;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.special.fragments.SpecialCarRemarkFragment;
import com.mivalio.ui.special.fragments.SpecialCarWaitForOrdeAcceptedFragment;

import java.util.concurrent.TimeUnit;

/**
 * 录音发快车订单确认发单页面
 */
public class SpecialCarAudioOrderInfoFragment extends KDConfirmInnerFragment {
    /**
     * Request code for the remark screen. It defaults to 4 and can be replaced by the "remark_req"
     * argument. onResult tests it after code 3, so if it is also 3, the voucher branch handles
     * that result.
     */
    private int remarkRequestCode = 4;
    /**
     * Read from the "is_waiting" argument. When true, the partial-pay handler unregisters this
     * fragment from the event bus.
     */
    private boolean isWaiting = false;

    private Button confirmButton;
    private RelativeLayout voucherLayout;
    private ImageView voucherMoreIcon;
    private TextView carTypeText;
    private TextView feeEstimateText;
    private TextView voucherText;
    private TextView estimateFailureText;
    private TextView transferGuideText;
    /**
     * Set by showTransferGuide and read only in initRemarkView, so it has an effect only when set
     * before onCreateView runs.
     */
    private boolean transferGuide;
    private TextView remarkView;
    private TextView estimatingText;
    private ProgressBar estimateProgressBar;
    private ImageView startImage;
    private ImageView stopImage;
    /**
     * Default submit handler, attached to the confirm button in initConfirmButton. It submits only
     * when canHandleView accepts this view with 500.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (canHandleView(v, 500)) {
                submitOrder();
            }
        }
    };
    // 出发地址
    private FavoriateAddress outsetAddress;
    // 语音目的地的录音地址
    private String sendPath;
    /**
     * Passed to the publish manager in onCreate and forwarded unchanged to the waiting screen.
     */
    private FavoriateAddress currentLocation;

    private String userId;
    private String taxiOrderId;
    private String cityName;
    private SpecialCarOrderPublishManager orderPublishManager;
    private SpecialCarProductManager productManager;

    /**
     * Currently selected car type. It is null until an estimate succeeds or a voucher result
     * returns, and submitOrder tolerates null when checking the currency.
     */
    private Product product;
    /**
     * Currently selected voucher, or null. updateEstimate treats null as a value of 0.
     */
    private TaxiVoucherListResponse.Voucher voucher;
    private String userRemark;

    /**
     * Remark ids returned by the remark screen. A value of 0 or below, together with an empty
     * userRemark, counts as no remark.
     */
    private long remarkIds;

    private SpecialCarPartialPayManager partialPayManager;
    private SpecialcarParticalPayViewLogicManager payViewLogicManager;

    /**
     * Packs every argument into a Bundle under fixed keys. onCreate reads the same keys back, so
     * renaming a key on one side breaks the other.
     */
    public static SpecialCarAudioOrderInfoFragment newInstance(String userId,
                                                               String cityName,
                                                               FavoriateAddress fromAddress,
                                                               String sendPath,
                                                               FavoriateAddress curLoc,
                                                               int requestCode,
                                                               boolean isWaiting,
                                                               String taxiOrderId) {
        SpecialCarAudioOrderInfoFragment fragment = new SpecialCarAudioOrderInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putSerializable("outset", fromAddress);
        bundle.putSerializable("tosendpath", sendPath);
        bundle.putSerializable("cur_loc", curLoc);
        bundle.putSerializable("remark_req", requestCode);
        bundle.putBoolean("is_waiting", isWaiting);
        bundle.putString("taxi_order_id", taxiOrderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before the view is created. Only initRemarkView reads the flag, and it
     * decides whether the transfer guide text is shown.
     */
    public void showTransferGuide() {
        this.transferGuide = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each argument is read only if its key is present, so a missing key leaves the field at
        // its initial value, for example remarkRequestCode stays 4.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("city_name")) {
                cityName = bundle.getString("city_name");
            }
            if (bundle.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) bundle.getSerializable("outset");
            }

            if (bundle.containsKey("tosendpath")) {
                sendPath = bundle.getString("tosendpath");
            }
            if (bundle.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) bundle.getSerializable("cur_loc");
            }

            if (bundle.containsKey("remark_req")) {
                remarkRequestCode = bundle.getInt("remark_req");
            }

            if (bundle.containsKey("is_waiting")) {
                isWaiting = bundle.getBoolean("is_waiting");
            }

            if (bundle.containsKey("taxi_order_id")) {
                taxiOrderId = bundle.getString("taxi_order_id");
            }

            // The publish manager is built only when arguments exist. Without them, submitting,
            // the remark click, and onOrderSubmitted all dereference a null manager.
            orderPublishManager = new SpecialCarOrderPublishManager(cityName, userId, currentLocation);
        }

        partialPayManager = new SpecialCarPartialPayManager("");
        payViewLogicManager = new SpecialcarParticalPayViewLogicManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound in a fixed order. initConfirmButton must run after any
        // setOnSubmitButtonClick call, and initRemarkView reads transferGuide.
        View view = inflater.inflate(R.layout.special_car_timely_order_info_comfirm_layout, container, false);
        initOutsetView(view);
        initConfirmButton(view);// 底部确认按钮
        initDestinationView(view);// 底部语音文件播放按钮
        initVoucherView(view);// 优惠券选择
        initRemarkView(view);// 底部备注
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The estimate starts here, after every view field exists, because the product event
        // handler writes to those views.
        initProductManager();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Code 3 is the one openVoucherSelection uses. Code 100 is the one the credit-card binding
        // dialog uses, and a successful binding retries the submission at once.
        if (requestCode == 3) {// 选车型优惠券事件返回
            if (resultCode == Activity.RESULT_OK) {
                handleVoucherResult(data);
            }
        } else if (requestCode == remarkRequestCode) {// 特车备注返回
            if (resultCode == Activity.RESULT_OK) {
                handleRemarkResult(data);
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                submitOrder();
            }
        }
    }

    /**
     * Replaces the submit listener field. The button receives it only if this runs before
     * onCreateView, because initConfirmButton reads the field once.
     */
    public void setOnSubmitButtonClick(View.OnClickListener clickListener) {
        PLog.debug("morning", "setOnSubmitButtonClick");
        submitClickListener = clickListener;
    }

    public void submitOrder() {
        // A city name with no configured city id blocks submission with a toast, and nothing is
        // published.
        if (getCityId(cityName) == null) {
            showToast(getString(R.string.special_car_city_id_empty));
        } else {
            // Stops any playing voice clip before the order is published.
            AudioPlayer.stop();
            final KDPreferenceSpecialCar preferences = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPereferenceSpecialCar();
            final UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // A product currency code of 1 counts as the third reason to skip the first-use
            // payment dialog, next to the stored flag and the session check.
            boolean isHKCurrency = product == null ? false : product.getCurrency() == 1;
            // With none of the three conditions true, the payment alert is shown first. Only its
            // positive button publishes, and the negative button does nothing, so the order stays
            // unsent.
            if (preferences.getIfSpecialCarUsed() || session.isHongkongPassenger() || isHKCurrency) {
                // The progress dialog is dismissed by the SpecialCarSubmitionEvent handler.
                showProgressDialog(getString(R.string.special_car_publishing_order));
                orderPublishManager.publishVoiceOrder(outsetAddress, taxiOrderId, voucher, product);
            } else {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.special_car_payment_alert_title);
                builder.setMessageRes(R.string.special_car_payment_alert_msg);
                builder.setNegativeButtonRes(R.string.special_car_payment_alert_negative);
                builder.setPositiveButtonRes(R.string.special_car_payment_alert_positive);
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onNegativeClick(CustomAlertDialog alertDialog) {

                    }

                    @Override
                    public void onPositiveClick(CustomAlertDialog alertDialog) {
                        // The flag is stored before publishing, so later submissions skip this
                        // dialog even if this one fails.
                        preferences.setIfSpecialCarUsed(true);
                        showProgressDialog(getString(R.string.special_car_publishing_order));
                        orderPublishManager.publishVoiceOrder(outsetAddress, taxiOrderId, voucher, product);
                    }
                });
                builder.create().show();
            }
        }
    }

    private void initConfirmButton(View view) {
        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        // Attaches whichever listener the field holds at this moment.
        confirmButton.setOnClickListener(submitClickListener);
    }

    private void initOutsetView(View view) {
        // The pickup row is disabled and its arrow is hidden, so the pickup passed in cannot be
        // changed on this screen. The checkbox is checked only when an address exists.
        view.findViewById(R.id.outset_layout).setEnabled(false);
        CheckBox outsetCheckBox = (CheckBox) view.findViewById(R.id.outset_view);
        view.findViewById(R.id.outset_more_begin).setVisibility(View.INVISIBLE);
        if (outsetAddress != null) {
            outsetCheckBox.setText(outsetAddress.getMainAddr());
            outsetCheckBox.setChecked(true);
        }
    }

    /**
     * 底部目的地和语音控制
     */
    private void initDestinationView(View view) {
        // The text destination checkbox is hidden and the voice control is shown in its place.
        view.findViewById(R.id.destination_layout).setEnabled(false);
        view.findViewById(R.id.destination_more).setVisibility(View.INVISIBLE);
        CheckBox destCheckBox = (CheckBox) view.findViewById(R.id.destination_view);
        destCheckBox.setVisibility(View.GONE);

        startImage = (ImageView) view.findViewById(R.id.start);
        stopImage = (ImageView) view.findViewById(R.id.stop);
        View audioView = view.findViewById(R.id.destination_voice);
        audioView.setVisibility(View.VISIBLE);
        // 音频文件播放结束之后,需要重置播放按钮的状态
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle logic: if sendPath is not the clip playing now, the listener is
                // registered, the icons are swapped to stop, and playback begins. Otherwise
                // playback stops and the start icon returns.
                boolean playing = AudioPlayer.isPlayingUrl(sendPath);
                if (!playing) {
                    // The listener is registered again on every play, so onCompletion and onStop
                    // reset the icons for this clip.
                    AudioPlayer.setAudioPlayerListener(audioPlayerListener);
                    startImage.setVisibility(View.GONE);
                    stopImage.setVisibility(View.VISIBLE);
                    AudioPlayer.play(sendPath);
                } else {
                    startImage.setVisibility(View.VISIBLE);
                    stopImage.setVisibility(View.GONE);
                    AudioPlayer.stop();
                }
            }
        });
    }

    /**
     * 优惠券选择模块
     */
    private void initVoucherView(View view) {
        voucherLayout = (RelativeLayout) view.findViewById(R.id.special_car_voucher_layout);
        voucherMoreIcon = (ImageView) view.findViewById(R.id.cupon_more);

        voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoucherSelection();
            }
        });
        // Voucher selection stays disabled until updateEstimate enables it, because
        // openVoucherSelection needs productManager's product list.
        voucherLayout.setEnabled(false);

        carTypeText = (TextView) view.findViewById(R.id.special_car_type);
        feeEstimateText = (TextView) view.findViewById(R.id.special_car_fee_estimate);
        voucherText = (TextView) view.findViewById(R.id.special_car_voucher);

        estimateFailureText = (TextView) view.findViewById(R.id.special_car_estimate_failure);
        estimateProgressBar = (ProgressBar) view.findViewById(R.id.special_car_estimate_progressbar);
        estimatingText = (TextView) view.findViewById(R.id.special_car_estimating);
    }

    /**
     * 底部备注模块
     */
    private void initRemarkView(View view) {
        remarkView = (TextView) view.findViewById(R.id.remark_view);
        // Sends the manager's current server and user remark to the remark screen so it can reopen
        // with them. The result returns to onResult under remarkRequestCode.
        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentIntent intent = new FragmentIntent(SpecialCarRemarkFragment.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("order_status", true);
                bundle.putString("serverRemark", orderPublishManager.getServerRemark());
                bundle.putString("inputRemark", orderPublishManager.getUserRemark());
                intent.setExtra(bundle);
                startFragmentForRequest(intent, remarkRequestCode);
            }
        });
        // The guide view is looked up and shown only when the flag is set. Otherwise
        // transferGuideText stays null.
        if (transferGuide) {
            transferGuideText = (TextView) view.findViewById(R.id.tranfer_guide_textview);
            transferGuideText.setVisibility(View.VISIBLE);
        }
    }

    private void openVoucherSelection() {
        // Passes the full product list and the current product and voucher. The chosen pair comes
        // back under "back_product" and "back_voucher" with request code 3.
        FragmentIntent intent = new FragmentIntent(SpecialCarTypeSelectionFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putParcelable("product", product);
        bundle.putParcelableArrayList("product_list", productManager.getAllProduct());
        bundle.putParcelable("voucher", voucher);
        intent.setExtra(bundle);
        startFragmentForRequest(intent, 3);
    }

    /**
     * 处理优惠券信息
     */
    private void handleVoucherResult(Intent data) {
        // Both selections are replaced by the result. A null voucher counts as 0, so with price 30
        // and no voucher, updateEstimate receives 30 and 0.
        voucher = data.getParcelableExtra("back_voucher");
        product = data.getParcelableExtra("back_product");
        double voucherValue = voucher != null ? voucher.getValue() : 0;
        updateEstimate(product.getPrice(), voucherValue, product);
    }

    private void handleRemarkResult(Intent data) {
        // The remark data is copied into the publish manager so the next publish carries it. The
        // styling below depends on whether any remark is present.
        remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked);
        userRemark = data.getStringExtra("userRemark");
        remarkIds = data.getLongExtra("remarkIds", 0);
        orderPublishManager.setRemarkIds(remarkIds);
        orderPublishManager.setServerRemark(data.getStringExtra("serverRemark"));
        orderPublishManager.setUserRemark(userRemark);
        // Highlighted when the user typed text or picked at least one remark id. For example, text
        // "" with ids 0 uses the normal style, while text "" with ids 3 uses the selected style.
        if (!(TextUtils.isEmpty(userRemark) && remarkIds <= 0)) {
            remarkView.setBackgroundResource(R.drawable.spcar_wait_for_order_botton_single_view_sel);
            remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked);
            remarkView.setTextColor(getResources().getColor(R.color.special_voucher_item_choosed));
        } else {
            remarkView.setBackgroundResource(R.drawable.wait_for_order_botton_single_view_nomal);
            remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked_title);
            remarkView.setTextColor(getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
        }
    }

    /**
     * 重置备注文案
     */
    private void resetRemark() {
        // Clears the remark held by the publish manager and restores the label to the untouched
        // state. onOrderSubmitted calls this before leaving the screen.
        orderPublishManager.setRemarkIds(0);
        orderPublishManager.setServerRemark("");
        orderPublishManager.setUserRemark("");
        remarkView.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked_title);
        remarkView.setTextColor(getResources().getColor(R.color.wait_for_order_bottom_single_view_enable_color));
    }

    /**
     * 初始化特车产品折扣信息
     */
    private void initProductManager() {
        // Placeholder destination at latitude 0 and longitude 0 with an empty address, because the
        // real destination is only the voice clip.
        FavoriateAddress destAdress = new FavoriateAddress();
        destAdress.setLat(0.0);
        destAdress.setLng(0.0);
        destAdress.setMainAddr("");
        // The second argument is five minutes in milliseconds, 300000. The city id may be null
        // here when the name has no match.
        productManager = new SpecialCarProductManager(1, TimeUnit.MINUTES.toMillis(5), getCityId(cityName),
                toAddressBean(outsetAddress), toAddressBean(destAdress));
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // The estimate result arrives as a SpecialCarProductEvent.
        productManager.estimateFee(userId, session.getMob());
    }

    public void onEventMainThread(SpecialCarProductEvent event) {
        // The loading indicators are hidden on every outcome before success or failure is drawn.
        estimateProgressBar.setVisibility(View.GONE);
        estimatingText.setVisibility(View.GONE);
        if (event.isSuccess()) {
            // The first product is selected by default, together with its default voucher if it
            // has one. A missing product is treated as an estimate failure.
            product = productManager.getProduct(0);// 默认选择第一个产品
            if (product != null) {
                // The price is unboxed through GreenUtil before it is passed to updateEstimate.
                double price = GreenUtil.unboxDouble(product.getPrice());
                double voucherValue = 0;
                voucher = product.getVoucherByVid(product.getDefaultVID());
                if (voucher != null) {
                    voucherValue = voucher.getValue();
                }
                updateEstimate(price, voucherValue, product);
            } else {
                showEstimateFailure(false);
            }
        } else {
            showEstimateFailure(false);
        }
    }

    /**
     * 预估费用成功后展示
     *
     * @param realFee      车费
     * @param voucherPrice 优惠券金额
     * @param product      车型
     */
    private void updateEstimate(double realFee, double voucherPrice, Product product) {
        // Any estimate result, including a fee of 0 or below, enables submitting and voucher
        // selection.
        confirmButton.setEnabled(true);
        voucherLayout.setEnabled(true);
        if (product != null) {
            carTypeText.setText(product.getName());
            carTypeText.setVisibility(View.VISIBLE);
        }
        estimateFailureText.setVisibility(View.GONE);
        voucherMoreIcon.setVisibility(View.VISIBLE);
        feeEstimateText.setVisibility(View.VISIBLE);
        // A fee of 0 or below shows the estimate-failure text in gray and hides the voucher line,
        // even though a product is set.
        if (realFee <= 0) {
            feeEstimateText.setText(R.string.special_car_estimate_failure);
            feeEstimateText.setVisibility(View.VISIBLE);
            voucherText.setText(null);
            voucherText.setVisibility(View.GONE);
            feeEstimateText.setTextColor(getResources().getColor(R.color.text_light_gray));
        } else {
            // The payable fee is CommonFormater.subtract2 of the fee and the voucher value,
            // formatted into the fee template. The voucher line appears only for a voucher value
            // above 0.
            double payFee = CommonFormater.subtract2(realFee, voucherPrice);
            String formatedFee = String.format(getString(R.string.special_car_fee_estimate_format),
                    CommonFormater.formatDouble(payFee));
            feeEstimateText.setVisibility(View.VISIBLE);
            feeEstimateText.setText(formatedFee);
            feeEstimateText.setTextColor(getResources().getColor(R.color.special_car_timely_order_confirm_green));
            if (voucherPrice > 0) {
                String vouchertText = String.format(getString(R.string.special_car_voucher_count_part_format),
                        CommonFormater.formatDouble(voucherPrice));
                voucherText.setText(vouchertText);
                voucherText.setVisibility(View.VISIBLE);
            } else {
                voucherText.setText(null);
                voucherText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 发单结果
     */
    public void onEventMainThread(SpecialCarSubmitionEvent event) {
        // Dismisses the dialog shown by submitOrder, or the one shown after a credit-card retry.
        dismissProgressDialog();
        if (event.isSuccess()) {
            String orderId = event.getOrderId();
            onOrderSubmitted(orderId);
        } else {
            ClientSendOrderResponse response = event.getResponse();
            if (response != null) {
                // Response code 11007 starts a partial-payment request. A new progress dialog
                // stays up until the SpecialCarPartialPayEvent handler dismisses it.
                if (response.getCode() == 11007) {
                    showProgressDialog("");
                    partialPayManager.requestPartialPayOrder(userId);
                } else if (response.getCode() == 11200 || response.getCode() == 11201) {
                    showBindCreditCardDialog(event);
                } else {
                    String errorMessage = response.getMsg();
                    showToast(TextUtils.isEmpty(errorMessage) ? getString(R.string.special_car_publish_order_failure)
                            : errorMessage);
                }
            } else {
                // A failure with no response object shows only the generic failure text.
                showToast(getString(R.string.special_car_publish_order_failure));
            }
        }
    }

    /**
     * 提示绑定信用卡
     */
    private void showBindCreditCardDialog(SpecialCarSubmitionEvent event) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.creditcard_bind);
        builder.setNegativeButtonRes(R.string.publish_bind_creditcard_cancel);
        builder.setPositiveButtonRes(R.string.publish_bind_creditcard_ensure);
        // The dialog cannot be dismissed by cancelling. The user must pick a button, and the
        // message is the error text taken from the event.
        builder.setCancelable(false);
        builder.setMessage(event.getErrMsg());
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

            @Override
            public void onNegativeClick(CustomAlertDialog alertDialog) {
            }

            @Override
            public void onPositiveClick(CustomAlertDialog alertDialog) {
                FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBindingFragment.class);
                fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ORDER_BINDING_CREDIT_CARD");
                Bundle bundle = new Bundle();
                bundle.putBoolean("enable_sync", true);
                fragmentIntent.setExtra(bundle);
                // Request code 100 makes onResult call submitOrder again once binding returns
                // RESULT_OK.
                startFragmentForRequest(fragmentIntent, 100);
            }
        });
        builder.create().show();
    }

    /**
     * 去补款
     */
    public void onEventMainThread(SpecialCarPartialPayEvent event) {
        // When the "is_waiting" argument was true, this fragment unregisters from the default
        // EventManager, so later bus events no longer reach any of its handlers.
        if (isWaiting) {
            EventManager.getDefault().unregister(this);
        }
        dismissProgressDialog();
        GetPartialResponse.GetPartialPayOrderResponse partialPayOrderResponse = event.getPartialPayOrderResponse();
        // The replenish-bill dialog is shown only when the event carries a partial-pay order. The
        // progress dialog is closed in either case.
        if (partialPayOrderResponse != null) {
            payViewLogicManager.showReplenishBillDialog(partialPayOrderResponse, null, null);
        }
    }

    /**
     * 预估失败或没有数据时展示
     */
    private void showEstimateFailure(boolean initial) {
        feeEstimateText.setVisibility(View.INVISIBLE);
        voucherText.setVisibility(View.INVISIBLE);

        // Submitting stays possible without an estimate, but voucher selection is disabled because
        // no product is set.
        confirmButton.setEnabled(true);
        voucherLayout.setEnabled(false);
        estimateFailureText.setVisibility(View.VISIBLE);
        carTypeText.setVisibility(View.GONE);
        voucherMoreIcon.setVisibility(View.INVISIBLE);
    }

    public void onOrderSubmitted(String orderId) {
        // The remark is cleared before navigating away, so it does not carry into another order
        // published through the same manager.
        resetRemark();
        FragmentIntent intent = new FragmentIntent(SpecialCarWaitForOrdeAcceptedFragment.class);
        intent.addFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        // There is no text destination. The waiting screen receives the voice clip path under
        // "send_path" instead.
        bundle.putSerializable("destination", null);
        bundle.putSerializable("city_name", cityName);
        bundle.putParcelable("product", product);
        bundle.putParcelable("voucher", voucher);
        bundle.putString("user_id", userId);
        bundle.putString("send_path", sendPath);
        bundle.putSerializable("outset", outsetAddress);
        bundle.putSerializable("cur_loc", currentLocation);
        bundle.putString("taxi_order_id", taxiOrderId);
        intent.setExtra(bundle);
        // CLEAR_TOP is combined with FORWARD_RESULT when the waiting screen is started, so results
        // are forwarded past this screen.
        intent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startFragment(intent);
    }

    /**
     * Looks the city up by name in the city config. It returns null when there is no match, and
     * submitOrder treats null as a blocking error.
     */
    static Integer getCityId(String cityName) {
        CityBean cityBean = SpecialCarCityConfigManager.getInstance().findCityByName(cityName);
        return cityBean != null ? cityBean.getCityId() : null;
    }

    /**
     * A null address gives a null bean. Otherwise the main address, voice address, district and
     * coordinates are copied, with the voice address going into addr2.
     */
    static AddressBean toAddressBean(FavoriateAddress favaddress) {
        AddressBean address = null;
        if (favaddress != null) {
            address = new AddressBean();
            address.setAddr(favaddress.getMainAddr());
            address.setAddr2(favaddress.getVoiceAddr());
            address.setDistrict(favaddress.getDistrict());
            address.setLat(favaddress.getLat());
            address.setLng(favaddress.getLng());
        }
        return address;
    }

    /**
     * Playback callbacks restore the play icon whenever the clip finishes or is stopped. onStart
     * changes nothing because the click handler has already swapped the icons.
     */
    private AudioPlayer.AudioPlayerListener audioPlayerListener = new AudioPlayer.AudioPlayerListener() {
        @Override
        public void onStart(String uri) {

        }

        @Override
        public void onCompletion() {
            startImage.setVisibility(View.VISIBLE);
            stopImage.setVisibility(View.GONE);
        }

        @Override
        public void onStop(String uri) {
            startImage.setVisibility(View.VISIBLE);
            stopImage.setVisibility(View.GONE);
        }
    };
}
