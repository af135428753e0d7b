/*
 * A passenger enters the taxi fare, picks a voucher and an online payment channel, and pays or
 * records the ride as paid in cash. onCreate reads the order and user ids, starts the voucher load
 * and registers a buffering result observer. onCreateView loads the order and driver from the
 * local database, and onViewCreated builds the views only when that load succeeded. The fee text,
 * the selected voucherId and the chosen channel together decide the pay button label. Pressing pay
 * runs confirmPayment, then submitPayment, and the outcome comes back as a
 * TaxiOrderPaymentResultEvent, either handled live or replayed from the observer in onStart.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.biz.managers.payment.PaymentConfigManager;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.riskmanagement.UserPreferenceUploadManager;
import com.mivalio.biz.taxi.managers.ClientConfigManager;
import com.mivalio.biz.taxi.managers.TaxiAlipayPaymentAlogrithm;
import com.mivalio.biz.taxi.managers.TaxiCuponManager;
import com.mivalio.biz.taxi.managers.TaxiOrderOnlinePaymentManager;
import com.mivalio.biz.taxi.managers.TaxiPaymentChannelManager;
import com.mivalio.biz.taxi.managers.TaxiWeiXinPaymentAlogrithm;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceTaxi;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.db.greengen.TaxiOrderPaymentDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.VoucherRefreshEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderPaymentResultEvent;
import com.mivalio.bridge.eventbus.taxi.payment.PaymentConfigEvent;
import com.mivalio.bridge.eventbus.taxi.payment.TaxiOrderSignInfoEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.common.widgets.KuaidiPaymentChannelView;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class TaxiOrderPaymentFragment extends KDBasePublishFragment implements
    View.OnClickListener {

  private EditText feeEditText;
  private RelativeLayout cuponItemLayout;
  private TextView cuponStatusView;
  private ProgressBar cuponLoadingBar;
  private ImageView cuponMoreImage;
  private Button paymentButton;
  private KuaidiPaymentChannelView paymentChannelView;

  private TextView rightTitleView;
  private TextView titleView;
  private TextView leftButtonView;
  /**
   * Three states drive the voucher row: null means not loaded or failed, empty means the user has
   * none, and non-empty lists the choices. Only VoucherRefreshEvent assigns it.
   */
  private ArrayList<TaxiVoucherListResponse.Voucher> vouchers;
  /**
   * Set only by the channel change listener and used only for the pay button label; submitPayment
   * reads the checked channel from the view instead.
   */
  private KuadiPaymentChannelItem.PaymentChannelEntry selectedPaymentChannel;

  /**
   * Stays registered from onCreate to onDestroy, independent of the view, and holds the latest
   * payment result until it is consumed.
   */
  private OnlinePaymentObserver onlinePaymentObserver;

  private String orderId;
  private String userId;
  /**
   * Id of the voucher applied to this payment, or null for none. updateVoucherView and the voucher
   * pick event both overwrite it, so a later voucher refresh replaces a manual choice with the
   * best voucher.
   */
  private String voucherId;
  private TaxiOrder taxiOrder;
  private TaxiDriver taxiDriver;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey("user_id")) {
        userId = bundle.getString("user_id");
      }
      if (bundle.containsKey("order_id")) {
        orderId = bundle.getString("order_id");
      }
      // Without an order id nothing can be paid, so the fragment leaves before loading vouchers or
      // registering the observer, which then stays null.
      if (TextUtils.isEmpty(orderId)) {
        navigateBack();
      } else {
        TaxiCuponManager.getInstance().loadCupons();
        onlinePaymentObserver = new OnlinePaymentObserver();
        EventManager.register(onlinePaymentObserver);
      }
    } else {
      navigateBack();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventManager.unregister(onlinePaymentObserver);
  }

  @Override public void onStart() {
    super.onStart();
    // Replays a result that arrived while the fragment was stopped. The live result handler also
    // clears the buffer, so one result is never handled twice.
    TaxiOrderPaymentResultEvent result =
        onlinePaymentObserver != null ? onlinePaymentObserver.consumeResult() : null;
    if (result != null) {
      onEventMainThread(result);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.taxi_payment_layout, container, false);
    // Runs before onViewCreated, so taxiOrder is either set or a navigateBack has been requested
    // by the time the views are built.
    loadOrder(orderId);
    return rootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (taxiOrder != null) {
      initTitleBar(view);
      initFeeInput(view);
      initCuponViews(view);
      initPaymentViews(view);
      // The stored payment row, if any, only supplies the tip shown in the fee hint.
      TaxiOrderPayment taxiOrderPayment = getTaxiOrderPaymentDao().load(orderId);
      if (taxiOrderPayment != null) {
        showFeeHint(taxiOrderPayment);
      }
    }
  }

  public void onEventMainThread(TaxiOrderSignInfoEvent event) {
    // Only a failed sign request that carries sign info shows its message; a failure without sign
    // info is silent here.
    if (!event.isSuccess() && event.getSignInfo() != null) {
      showToast(event.getSignInfo().getMsg());
    }
  }

  public void onEventMainThread(VoucherRefreshEvent event) {
    vouchers = event.getVouchers();
    // On failure the row stays tappable, and the failure text set below is what the row's click
    // handler checks to start a reload.
    if (!event.isSuccess()) {
      cuponItemLayout.setEnabled(true);
      cuponMoreImage.setVisibility(View.INVISIBLE);
      cuponStatusView.setText(R.string.taxi_payment_voucher_failure);
      cuponStatusView.setTextColor(getResources().getColor(R.color.text_light_gray));
    } else {
      // On success the row is tappable only when at least one voucher exists.
      cuponItemLayout.setEnabled((vouchers != null && !vouchers.isEmpty()));
      cuponMoreImage.setVisibility(View.VISIBLE);
    }
    refreshVoucherState();
  }

  public void onEventMainThread(TaxiVoucherPickFragment.TaxiVoucherChoosedEvent event) {
    // Releases the previously chosen voucher before the new one is marked used, so at most one
    // voucher stays marked by this screen.
    TaxiCuponManager.getInstance().markVoucherUnused(event.voucherId);
    if (event.isReset) {
      voucherId = null;
      updatePayButtonText((TaxiVoucherListResponse.Voucher) null);
      updateVoucherView((TaxiVoucherListResponse.Voucher) null);
    } else {
      voucherId = event.voucher.getVid();
      TaxiCuponManager.getInstance().markVoucherUsed(event.voucher.getVid());
      updatePayButtonText(event.voucher);
      updateVoucherView(event.voucher);
    }
  }

  /**
   * Handles a payment result delivered while the fragment is active.
   */
  public void onEventMainThread(TaxiOrderPaymentResultEvent event) {
    dismissProgressDialog();
    if (onlinePaymentObserver != null) {
      // Clears the observer's copy of the same event so onStart does not replay it.
      onlinePaymentObserver.consumeResult();
    }
    if (event.isSuccess()) {
      jumpToOrderInfo();
    } else {
      if (TextUtils.isEmpty(event.getErrMsg())) {
        showToast(getString(R.string.taxi_payment_failure));
      } else {
        showToast(event.getErrMsg());
      }
      // A failed payment releases the voucher so it can be picked again.
      TaxiCuponManager.getInstance().markVoucherUnused(voucherId);
    }
  }

  /**
   * Opens the order info screen with the gift dialog check enabled, then leaves this screen.
   */
  private void jumpToOrderInfo() {
    hideSoftInput();
    FragmentIntent intent =
        new FragmentIntent(TaxiOrderInfoFragment.class);
    Bundle bundle = new Bundle();
    bundle.putString("user_id", userId);
    bundle.putString("order_id", orderId);
    if (taxiDriver != null) {
      bundle.putString("driver_id", taxiDriver.getDriverId());
    }
    bundle.putBoolean("check_show_gift_dialog", true);
    intent.setExtra(bundle);
    startFragment(intent);
    navigateBackWithFlag(false);
  }

  public void onEventMainThread(KuaidiOnlinePaymentManager.UnlockTaxiCuponEvent event) {
    // State 0 shows the voucher unlock progress dialog; any other state dismisses it.
    if (event.getState() == 0) {
      showProgressDialog(getString(R.string.alipay_unlock_voucher));
    } else {
      dismissProgressDialog();
    }
  }

  /**
   * Arrives after initPaymentViews asked PaymentConfigManager for configuration because no
   * channels were available yet; it rebuilds the channel list for the order's city.
   */
  public void onEventMainThread(PaymentConfigEvent event) {
    String city = taxiOrder.getCity();
    TaxiPaymentChannelManager channelManager =
        new TaxiPaymentChannelManager(getAttachedActivity(), city);
    List<KuadiPaymentChannelItem.PaymentChannelEntry> entries =
        channelManager.getKuaidiPaymentChannels();
    paymentChannelView.setKuadiPaymentChannelView(entries);
    //展开更多支付入口逻辑
    if (entries.size() >= 2 && !TextUtils.isEmpty(entries.get(1).activityText)) {
      paymentChannelView.expandMoreChannels();
    }
  }

  /**
   * A one-slot buffer: a newer result overwrites an older unconsumed one, and consumeResult
   * returns it once and then clears it.
   */
  public static class OnlinePaymentObserver {

    private TaxiOrderPaymentResultEvent result;

    public OnlinePaymentObserver() {
    }

    public void onEventMainThread(TaxiOrderPaymentResultEvent event) {
      this.result = event;
    }

    public TaxiOrderPaymentResultEvent consumeResult() {
      TaxiOrderPaymentResultEvent event = result;
      result = null;
      return event;
    }
  }

  private void initFeeInput(View rootView) {
    feeEditText = (EditText) rootView.findViewById(R.id.fee_edittext);
    feeEditText.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Any non-empty text enables the button, even if it does not parse; for example "." fails to
      // parse, gives fee 0, shows the idle label and leaves confirmPayment to reject it with a
      // toast.
      @Override public void afterTextChanged(Editable s) {
        String feeString = s.toString();
        if (!TextUtils.isEmpty(feeString)) {
          double fee = 0;
          try {
            fee = Double.parseDouble(feeString);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
          if (fee > 0) {
            // With a positive fee the label reflects the selected voucher's deduction.
            TaxiVoucherListResponse.Voucher voucher = getTaxiOrderVoucher();
            updatePayButtonText(voucher);
          } else {
            paymentButton.setText(R.string.taxi_total_fee_idle);
          }
          paymentButton.setEnabled(true);
        } else {
          paymentButton.setEnabled(false);
          paymentButton.setText(R.string.taxi_total_fee_idle);
        }
      }
    });
    // Limits input to at most four integer digits and one decimal digit.
    feeEditText.setFilters(new InputFilter[] { new TotalFeeInputFilter() });
    showSoftInput(feeEditText);
  }

  /**
   * Returns the selected voucher only when the typed fee is positive and voucherId matches a
   * loaded voucher; otherwise null, so the label shows the full fee.
   */
  private TaxiVoucherListResponse.Voucher getTaxiOrderVoucher() {
    double fee = 0.0;
    try {
      if (!TextUtils.isEmpty(feeEditText.getText().toString())) {
        fee = Double.parseDouble(feeEditText.getText().toString());
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    TaxiVoucherListResponse.Voucher meetVoucher = null;
    if (fee > 0.00) {
      if (vouchers != null && !vouchers.isEmpty()) {
        for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
          // A null voucherId never matches, because equals on a non-null id returns false.
          if (voucher.getVid().equals(voucherId)) {
            meetVoucher = voucher;
            break;
          }
        }
      }
    }
    return meetVoucher;
  }

  private void initTitleBar(View rootView) {
    //标题
    titleView = (TextView) rootView.findViewById(R.id.titlebarTV);
    titleView.setText(R.string.taxi_payment_title);

    //左上角返回按钮
    leftButtonView = (TextView) rootView.findViewById(R.id.titlebarLeftButton);
    leftButtonView.setVisibility(View.VISIBLE);
    leftButtonView.setText(null);
    leftButtonView.setOnClickListener(this);

    //右上角现金支付按钮
    rightTitleView = (TextView) rootView.findViewById(R.id.titlebarRightTV);
    rightTitleView.setText(R.string.taxi_order_payment_cash);
    rightTitleView.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    if (view == rightTitleView) {
      KDUTManager.sendEvent("THb");
      KDPreferenceTaxi taxiPref =
          ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
              .getKDPreferenceTaxi();
      // The first-time flag is recorded before the dialog appears, so later taps skip the warning
      // even if this one was cancelled.
      if (taxiPref.isFirstAlertCashPay(userId)) {
        taxiPref.setFirstAlertCashPay(userId);
        CustomAlertDialog.Builder builder =
            new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.taxi_cash_payment_alert_title);
        builder.setMessageRes(R.string.taxi_cash_payment_alert_msg);
        // The resource names are swapped relative to the buttons: the positive button only closes
        // the dialog, and the negative button goes on to pay by cash.
        builder.setPositiveButtonRes(R.string.taxi_cash_payment_alert_negative);
        builder.setNegativeButtonRes(R.string.taxi_cash_payment_alert_positive);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
          @Override public void onPositiveClick(CustomAlertDialog dialog) {
          }

          @Override public void onNegativeClick(CustomAlertDialog dialog) {
            payByCash();
          }
        });
        builder.create().show();
      } else {
        payByCash();
      }
    } else if (view == leftButtonView) {
      hideSoftInput();
      navigateBack();
    }
  }

  private void showFeeHint(TaxiOrderPayment taxiOrderPayment) {
    String feeString;
    Integer tipsFee = taxiOrderPayment.getTip();
    // A null or zero tip falls back to the plain hint; a positive tip is formatted into the hint
    // text.
    if (tipsFee != null && tipsFee > 0) {
      feeString = String.format(getString(R.string.pay_view_input_notice_with_tips), tipsFee);
      feeEditText.setHint(feeString);
      feeEditText.setHintTextColor(getResources().getColor(R.color.text_gray));
    } else {
      feeString = getString(R.string.pay_view_input_notice_without_fee);
      feeEditText.setHint(feeString);
      feeEditText.setHintTextColor(getResources().getColor(R.color.text_gray));
    }
  }

  private void initCuponViews(View rootView) {
    cuponLoadingBar = (ProgressBar) rootView.findViewById(R.id.cupon_loading_bar);
    cuponMoreImage = (ImageView) rootView.findViewById(R.id.cupon_more);
    cuponStatusView = (TextView) rootView.findViewById(R.id.cupon_status_view);
    cuponItemLayout = (RelativeLayout) rootView.findViewById(R.id.cupon_item_layout);
    cuponItemLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Taps closer together than 800 ms are ignored.
        if (ViewUtils.isValidClick(view, 800L)) {
          // The failure state is detected by comparing the displayed text with the failure string,
          // so changing either text breaks the retry path.
          if (cuponStatusView.getText().toString().equals(getString(R.string.taxi_payment_voucher_failure))) {
            cuponLoadingBar.setVisibility(View.VISIBLE);
            cuponMoreImage.setVisibility(View.INVISIBLE);
            TaxiCuponManager.getInstance().loadCupons();
          } else {
            hideSoftInput();
            if (vouchers != null && !vouchers.isEmpty()) {
              new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                  // The fragment may have been detached during the 100 ms delay, so the picker is
                  // shown only while it is still added.
                  if (isAdded()) {
                    double total = getFeeValue();
                    // Passes the current fee so the picker receives the amount the voucher will be
                    // applied to.
                    TaxiVoucherPickFragment.newInstance(userId, voucherId, vouchers, total)
                        .show(getChildFragmentManager(), "VoucherDialogFragment");
                  }
                }
              }, 100);
            }
          }
        }
      }
    });
    // Until a VoucherRefreshEvent sets vouchers, this shows the failure text, which also lets a
    // tap trigger a reload.
    refreshVoucherState();
  }

  /**
   * Same navigation as jumpToOrderInfo; the cash path uses this one.
   */
  private void goToOrderInfoPage() {
    FragmentIntent intent =
        new FragmentIntent(TaxiOrderInfoFragment.class);
    Bundle bundle = new Bundle();
    bundle.putString("order_id", orderId);
    bundle.putString("user_id", userId);
    if (taxiDriver != null) {
      bundle.putString("driver_id", taxiDriver.getDriverId());
    }
    bundle.putBoolean("check_show_gift_dialog", true);
    intent.setExtra(bundle);
    startFragment(intent);
    hideSoftInput();
    navigateBackWithFlag(false);
  }

  private void payByCash() {
    RiskControllerManager.getInstance().start(2);
    KDLocationManager locationManager =
        (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
    AMapLocation location = locationManager.getLastAMapLocation();
    if (location != null && taxiDriver != null) {
      UserPreferenceUploadManager preferenceUploadManager =
          new UserPreferenceUploadManager(userId, orderId,
              taxiDriver.getDriverId());
      // The location preference is uploaded only when both a last known location and a driver
      // exist; the online path uploads a different preference type.
      preferenceUploadManager.uploadPreferenceType4(location.getLatitude(), location.getLongitude());
    }
    // Cash payment stores amounts of zero through a manager built without a payment algorithm,
    // then leaves for the order info screen.
    TaxiOrderOnlinePaymentManager paymentManager = new TaxiOrderOnlinePaymentManager(null);
    paymentManager.savePaymentAmounts(taxiOrder, 0.0, 0.0);
    goToOrderInfoPage();
  }

  private void refreshVoucherState() {
    cuponLoadingBar.setVisibility(View.GONE);
    // Non-empty vouchers preselect the best one, which also sets voucherId and the button label
    // through updateVoucherView.
    if (vouchers != null && !vouchers.isEmpty()) {
      TaxiVoucherListResponse.Voucher voucher = pickBestVoucher(vouchers);
      updateVoucherView(voucher);
    } else if (vouchers != null && vouchers.isEmpty()) {
      cuponStatusView.setText(R.string.taxi_voucher_empty);
      cuponStatusView.setTextColor(getResources().getColor(R.color.text_light_gray));
      cuponMoreImage.setVisibility(View.INVISIBLE);
    } else {
      cuponStatusView.setText(R.string.taxi_payment_voucher_failure);
      cuponStatusView.setTextColor(getResources().getColor(R.color.text_light_gray));
      cuponMoreImage.setVisibility(View.INVISIBLE);
    }
  }

  private void initPaymentViews(View rootView) {
    paymentButton = (Button) rootView.findViewById(R.id.payment_button);
    // Stays disabled until the fee field holds text.
    paymentButton.setEnabled(false);
    paymentButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Presses closer together than 900 ms are ignored.
        if (canHandleView(view, 900L)) {
          TaxiVoucherListResponse.Voucher selectedVoucher = null;
          if (vouchers != null && !vouchers.isEmpty()) {
            for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
              if (voucher.getVid().equals(voucherId)) {
                selectedVoucher = voucher;
                break;
              }
            }
          }
          // Credit is the selected voucher's value, or 0 when none matches voucherId.
          double credit = selectedVoucher == null ? 0 : selectedVoucher.getValue();
          final double fee = getFeeValue();
          confirmPayment(fee, credit);
        }
      }
    });
    String city = taxiOrder.getCity();
    paymentChannelView = (KuaidiPaymentChannelView) rootView.findViewById(R.id.payment_channel_view);
    TaxiPaymentChannelManager channelManager =
        new TaxiPaymentChannelManager(getAttachedActivity(), city);
    paymentChannelView.setOnPaymentChannelChangeListener(
        new KuaidiPaymentChannelView.OnPaymentChannelChangeListener() {
          @Override
          public void onPaymentChannelChanged(
              KuadiPaymentChannelItem.PaymentChannelEntry selectedChannel) {
            // Records the channel so updatePayButtonText can pick the WeChat-specific label for a
            // fully offset fare.
            selectedPaymentChannel = selectedChannel;
            // 1: Alipay, 2: WeChat
            if (selectedChannel.channelCode == 1) {
              KDUTManager.sendEvent("THq");
            } else if (selectedChannel.channelCode == 2) {
              KDUTManager.sendEvent("THr");
            }
            TaxiVoucherListResponse.Voucher voucher = getTaxiOrderVoucher();
            updatePayButtonText(voucher);
          }
        });
    List<KuadiPaymentChannelItem.PaymentChannelEntry> entries =
        channelManager.getKuaidiPaymentChannels();
    // Channels already available are shown at once; otherwise a config request is made, and the
    // PaymentConfigEvent handler fills the view later.
    if (entries != null && !entries.isEmpty()) {
      paymentChannelView.setKuadiPaymentChannelView(entries);
      //展开更多支付入口逻辑
      if (entries.size() >= 2 && !TextUtils.isEmpty(entries.get(1).activityText)) {
        paymentChannelView.expandMoreChannels();
      }
    } else {
      PaymentConfigManager manager = new PaymentConfigManager();
      manager.loadPaymentConfig(TaxiOrderPaymentFragment.class.getSimpleName(), city);
    }
  }

  private TaxiOrderPaymentDao getTaxiOrderPaymentDao() {
    SqliteManager sql = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
    return sql.getDaoSession().getTaxiOrderPaymentDao();
  }

  private void loadOrder(String orderId) {
    if (!TextUtils.isEmpty(orderId)) {
      SqliteManager sql = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
      TaxiOrderDao taxiOrderDao = sql.getDaoSession().getTaxiOrderDao();
      if (taxiOrderDao != null) {
        // Loads by the orderId field, which carries the same value as the parameter passed from
        // onCreateView.
        taxiOrder = taxiOrderDao.load(this.orderId);
        if (taxiOrder != null) {
          // The driver comes from the order's relation and may be null; every later use of
          // taxiDriver checks for that.
          taxiDriver = taxiOrder.getTaxiDriver();
        } else {
          navigateBack();
        }
      } else {
        navigateBack();
      }
    }
  }

  /**
   * Checks run in order and only the first match applies: a non-positive fee is rejected, a fee of
   * 300 or more asks for confirmation, a voucher worth more than the fee asks for confirmation,
   * and anything else submits at once. For example, a fee of 350 with a voucher of 400 shows only
   * the large-fee dialog.
   */
  private void confirmPayment(final double fee, final double credit) {
    if (fee <= 0) {
      showToast(getString(R.string.taxi_payment_total_fee_empty));
    } else if (fee >= 300) {
      // The default receiver text is used unless the driver has a non-empty name.
      String driverName = getString(R.string.taxi_payment_total_fee_over_threshold_receiver);
      if (taxiDriver != null && !TextUtils.isEmpty(taxiDriver.getDriverName())) {
        driverName = taxiDriver.getDriverName();
      }
      String alert = String.format(getString(R.string.taxi_payment_total_fee_over_threshold_alert),
          fee, driverName);
      CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
      builder.setMessage(alert);
      builder.setTitleRes(R.string.taxi_order_payment_alert_title);
      builder.setPositiveButtonRes(R.string.taxi_payment_total_fee_over_threshold_positive);
      builder.setNegativeButtonRes(R.string.taxi_payment_total_fee_over_threshold_negative);
      builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
        @Override public void onPositiveClick(CustomAlertDialog dialog) {
          // In this dialog the positive button submits; in the voucher dialog below, the negative
          // button submits.
          submitPayment(fee, credit, voucherId);
        }

        @Override public void onNegativeClick(CustomAlertDialog dialog) {
        }
      });
      builder.show();
    } else if (credit > fee) {
      String alert = String.format(getString(R.string.taxi_payment_voucher_over_threshold_alert),
          CommonFormater.formatDouble(credit), CommonFormater.formatDouble(fee));
      CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
      builder.setMessage(alert);
      builder.setTitleRes(R.string.taxi_order_payment_alert_title);
      builder.setPositiveButtonRes(R.string.taxi_payment_voucher_over_threshold_negative);
      builder.setNegativeButtonRes(R.string.taxi_payment_voucher_over_threshold_positive);
      builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
        @Override public void onPositiveClick(CustomAlertDialog dialog) {
        }

        @Override public void onNegativeClick(CustomAlertDialog dialog) {
          submitPayment(fee, credit, voucherId);
        }
      });
      builder.show();
    } else {
      submitPayment(fee, credit, voucherId);
    }
  }

  //----------------------------------
  // tool methods
  //----------------------------------

  private void updatePayButtonText(TaxiVoucherListResponse.Voucher voucher) {
    // Fee 25 with a voucher of 10 shows the actual fee 15 from subtract2. Fee 8 with a voucher of
    // 10 counts as fully offset, and its label depends on the pay-penny flag and, when that flag
    // is 1, on whether WeChat is the recorded channel. A fee of 0 shows the idle label.
    double total = getFeeValue();
    double creditDouble = voucher != null ? voucher.getValue() : 0d;
    if (creditDouble >= total) {
      if (total <= 0) {
        paymentButton.setText(R.string.taxi_total_fee_idle);
      } else {
        if (ClientConfigManager.getInstance().getPayPennyFlag() != 1) {
          paymentButton.setText(R.string.taxi_fully_offset_payment);
        } else if (selectedPaymentChannel != null && selectedPaymentChannel.channelCode == 2) {
          paymentButton.setText(R.string.taxi_fully_offset_width_tail_weixin);
        } else {
          paymentButton.setText(R.string.taxi_fully_offset_with_tail);
        }
      }
    } else {
      String value = String.format(getString(R.string.taxi_actual_fee_format),
          CommonFormater.formatDouble(CommonFormater.subtract2(total, creditDouble)));
      paymentButton.setText(value);
    }
  }

  /**
   * Also writes voucherId as a side effect, so showing a voucher selects it and showing none
   * clears the selection.
   */
  private void updateVoucherView(TaxiVoucherListResponse.Voucher bestVoucher) {
    if (bestVoucher != null) {
      voucherId = bestVoucher.getVid();
      String value = String.format(getString(R.string.taxi_voucher_format),
          CommonFormater.formatDouble(bestVoucher.getValue()));
      cuponStatusView.setText(value);
      cuponStatusView.setTextColor(getResources().getColor(R.color.text_black));
    } else {
      voucherId = null;
      cuponStatusView.setText(R.string.taxi_voucher_reset);
      cuponStatusView.setTextColor(getResources().getColor(R.color.text_light_gray));
    }
    updatePayButtonText(bestVoucher);
  }

  /**
   * Returns 0 for empty or unparseable text, so callers treat invalid input as no fee.
   */
  private double getFeeValue() {
    double fee = 0;
    String _fee = feeEditText.getText().toString();
    if (!TextUtils.isEmpty(_fee)) {
      try {
        fee = Double.parseDouble(_fee);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return fee;
  }

  /**
   * Prefers the highest value and, among equal values, the earliest deadline. Ties go to later
   * entries because of >= and <=. For example, with (value 5, deadline 100), (10, 200), (10, 50),
   * the max becomes the third voucher and the earliest also becomes the third, and since the
   * values match the earliest is returned.
   */
  private TaxiVoucherListResponse.Voucher pickBestVoucher(
      List<TaxiVoucherListResponse.Voucher> vouchers) {
    if (vouchers == null || vouchers.isEmpty()) {
      return null;
    }
    if (vouchers.size() == 1) {
      return vouchers.get(0);
    }
    TaxiVoucherListResponse.Voucher maxVoucher = vouchers.get(0);
    TaxiVoucherListResponse.Voucher immediatelyVoucher = vouchers.get(0);
    for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
      int value = voucher.getValue();
      long date = voucher.getDeadline();
      if (value >= maxVoucher.getValue()) {
        maxVoucher = voucher;
      }
      if (date <= immediatelyVoucher.getDeadline()) {
        immediatelyVoucher = voucher;
      }
    }
    // Only values are compared, so when the earliest-expiring voucher is worth as much as the
    // maximum, it is chosen over the maximum.
    if (maxVoucher.getValue() == immediatelyVoucher.getValue()) {
      return immediatelyVoucher;
    }
    return maxVoucher;
  }

  /**
   * Returns true when the chosen voucher's condition exceeds the fee; for example, a condition of
   * 20 on a fee of 15 blocks the payment. With no voucher the condition stays 0, which never
   * exceeds a positive fee.
   */
  private boolean checkVoucherCondition(double total, String voucherId) {
    int condition = 0;
    if (!TextUtils.isEmpty(voucherId)) {
      for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
        if (voucherId.equalsIgnoreCase(voucher.getVid())) {
          condition = voucher.getCondition();
          break;
        }
      }
    }
    return condition > total;
  }

  private void submitPayment(final double fee, final double credit, final String voucherId) {
    if (checkVoucherCondition(fee, voucherId)) {
      showToast(getString(R.string.taxi_payment_voucher_dismatch_condition));
      return;
    }
    // Reads the view's checked channel rather than selectedPaymentChannel; with nothing checked
    // the payment silently does nothing.
    KuadiPaymentChannelItem.PaymentChannelEntry selectedChannel =
        paymentChannelView.getCheckedPaymentChannel();
    if (selectedChannel == null) {
      return;
    }
    KuaidiOnlinePaymentManager.KuaidiOnlinePaymentInfo onlinePaymentInfo = null;
    KuaidiOnlinePaymentManager.OnlinePaymentAlogrithm
        <PaymentSignInfoResponse> paymentAlogrithm = null;
    // 1: Alipay, 2: WeChat
    if (selectedChannel.channelCode == 1) {
      onlinePaymentInfo =
          TaxiOrderOnlinePaymentManager.createPaymentInfo(userId,
              taxiDriver != null ? taxiDriver.getDriverId() : null,
              voucherId, orderId, fee, credit);
      paymentAlogrithm = new TaxiAlipayPaymentAlogrithm(getAttachedActivity());
    } else if (selectedChannel.channelCode == 2) {
      onlinePaymentInfo =
          TaxiOrderOnlinePaymentManager.createAltPaymentInfo(userId,
              taxiDriver != null ? taxiDriver.getDriverId() : null,
              voucherId, orderId, fee, credit);
      paymentAlogrithm = new TaxiWeiXinPaymentAlogrithm(getAttachedActivity());
    }
    // The progress dialog stays up until the result handler dismisses it.
    showProgressDialog("");
    TaxiOrderOnlinePaymentManager paymentManager =
        new TaxiOrderOnlinePaymentManager(paymentAlogrithm);
    paymentManager.startPayment(onlinePaymentInfo);
    RiskControllerManager.getInstance().start(2);
    KDLocationManager locationManager =
        (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
    AMapLocation location = locationManager.getLastAMapLocation();
    if (location != null && taxiDriver != null) {
      UserPreferenceUploadManager preferenceUploadManager =
          new UserPreferenceUploadManager(userId, orderId,
              taxiDriver.getDriverId());
      preferenceUploadManager.uploadPreferenceType2(location.getLatitude(), location.getLongitude());
    }
  }

  private static class TotalFeeInputFilter implements InputFilter {

    /**
     * Returning null accepts the typed text and returning "" rejects it; deletions arrive with
     * empty source and are always accepted.
     */
    @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
        int dstart, int dend) {
      String s = source.toString();
      if ("".equals(s.toString())) {
        return null;
      }
      String string = dest.toString();
      if (string.contains(".")) {
        String[] split = string.split("\\.");
        if (split.length > 1) {
          // 截掉多余的小数位数
          if (dstart > string.indexOf(".")) {
            int i = split[1].length() + 1;
            int dotValuei = i - 1;
            if (dotValuei > 0) {
              return source.subSequence(start, end - dotValuei);
            }
          } else if (string.length() >= 6) {
            // 整数位数已达上限
            return "";
          }
        } else if (dstart <= string.indexOf(".")) {
          // 整数位数已达上限
          if (string.length() >= 5) {
            return "";
          }
        }
      } else if (string.length() >= 4 && !s.toString().equals(".")) {
        return "";
      }
      return null;
    }
  }
}
