/*
 * Shows the fare-payment panel for one finished order: a price field, an optional voucher picker
 * and a pay button that hands the charge to AlipayMinilismPayManager. The order travels in the
 * fragment arguments under ORDER_INFO_KEY. The price, voucher and pay-manager methods read it from
 * there. The selected voucher lives in the app-wide VoucherManager, so the text watcher, voucher
 * chooser, payment checks and result callback all read and change the same selection. A pay click
 * runs isInvalidPrice, checkMaxPrice, checkVoucherPrice and startPay in that order. The manager
 * then reports back through onAlipayMinilismPayTransactionOK or
 * onAlipayMinilismPaymentVerifyError, and the result goes on to OnAlipayPaymentListener.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.alipay.minimalismpay.AlipayMinilismPayCallback;
import com.selnoren.taxi.passenger.alipay.minimalismpay.AlipayMinilismPayManager;
import com.selnoren.taxi.passenger.alipay.minimalismpay.AlipayMinilismPayParamsListener;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.AlipayRedPaperResponseBean;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.ClientConfigManager;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.ValidUtil;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.VoucherManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 * The lint warning is suppressed because the class has a constructor with arguments. Only the
 * order is kept in the arguments Bundle. The two listeners live in plain fields, so an instance
 * built through the empty constructor gets a dialog listener only from onAttach, and
 * paymentListener stays null; callers check it for that reason.
 */
@SuppressLint("ValidFragment")
public class AlipayPaymentChargeFragment extends Fragment implements View.OnClickListener, AlipayMinilismPayCallback, AlipayMinilismPayParamsListener, VoucherChooserFragment.OnVoucherChooserListener {

    /**
     * Bundle key for the EvaluationOrderInfoBean parcelable; every read of the order goes through
     * getArguments() with this key.
     */
    private static final String ORDER_INFO_KEY = "order_info";

    private LinearLayout payOnlineButton;
    EditText priceEdit;
    ImageButton resetButton;

    private TextView alipayTip;
    private TextView alipayNotice;
    private ImageView alipayLogo;

    /**
     * Bound only by initVoucherView, and left null when the voucher list is already loaded but
     * empty, so every use outside that path checks for null or visibility first.
     */
    private RelativeLayout voucherLayout;
    TextView voucherText;
    ImageView voucherImage;
    /**
     * Assigned only in the branch of initVoucherView that starts a voucher request, since the
     * spinner is shown only while that request runs.
     */
    ProgressBar voucherProgress;

    /**
     * Created in onCreate with this fragment as both the result callback and the source of driver,
     * order and passenger ids.
     */
    private AlipayMinilismPayManager payManager;
    /**
     * Set in onAttach and used as the Context for the payment DAO, dialogs, toasts and the
     * keyboard service.
     */
    Activity activity;
    private VoucherChooserFragment voucherChooser;

    OnAlipayPaymentListener paymentListener;
    /**
     * Supplies the AlertDialogUtils used by every confirmation dialog here; replaced in onAttach
     * when the host activity itself implements the interface.
     */
    private KDAlertDialogTransListener dialogListener;

    //UserPreferenceUploadManager传给服务端的参数
    UserPreferenceUploadManager preferenceUploadManager;
    /**
     * Created lazily on the first pay click and reused for later clicks.
     */
    private LocateOnceProxy locateProxy;

    /**
     * Stores the order in the arguments so that onCreate, onCreateView and the id getters can read
     * it back; the two listeners are kept only in fields.
     */
    public AlipayPaymentChargeFragment(EvaluationOrderInfoBean order, OnAlipayPaymentListener listener, KDAlertDialogTransListener dialogListener) {
        this.paymentListener = listener;
        this.dialogListener = dialogListener;
        Bundle args = new Bundle();
        args.putParcelable(ORDER_INFO_KEY, order);
        setArguments(args);
    }

    public AlipayPaymentChargeFragment() {
        super();
    }

    /**
     * Runs before onCreate, so activity is ready when payManager is built there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof KDAlertDialogTransListener) {
            dialogListener = (KDAlertDialogTransListener) activity;
        }
    }

    /**
     * The order's passenger, order and driver ids are given to the preference uploader here so
     * that requestLocation later needs only the coordinates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payManager = new AlipayMinilismPayManager(activity, this, this);

        EvaluationOrderInfoBean order = getArguments().getParcelable(ORDER_INFO_KEY);
        preferenceUploadManager = new UserPreferenceUploadManager();
        preferenceUploadManager.setUserId(order.getPassengerId());
        preferenceUploadManager.setPhoneNumber(order.getOrderId());
        preferenceUploadManager.setkDriverId(order.getDriverId());
    }

    /**
     * Views are bound before the voucher view and the request at the end, because the HTTP
     * responses write into those views.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pay_panel_layout,
                container, false);
        EvaluationOrderInfoBean order = getArguments().getParcelable(ORDER_INFO_KEY);

        initAlipayViews(root);
        initPriceInput(order.getTips(), root);
        initVoucherView(root);
        // The response comes back through httpHandler and is routed by command id, not by which
        // method sent the request.
        requestVoucherListSilently();
        return root;
    }

    /**
     * Clicks count only when ViewUtils.isClickAllowed accepts the view with the value 1000L;
     * otherwise all three buttons ignore the tap.
     */
    @Override
    public void onClick(View v) {
        if (ViewUtils.isClickAllowed(v, 1000L)) {
            if (v == payOnlineButton) {
                KDUTManager.trackEvent("THg");
                // The location request runs before and apart from the payment checks, so a
                // drop-off point is uploaded even when submitPayment stops at a dialog.
                requestLocation();
                submitPayment(priceEdit.getText().toString());
            } else if (v == resetButton) {
                // Clearing the text fires the text watcher's empty branch, which hides this button
                // and resets the voucher.
                priceEdit.setText(null);
            } else if (v == voucherLayout) {
                showVoucherChooser();
            }
        }
    }

    /**
     * The price string comes from the pay manager and is parsed as a double; for example "30" with
     * a 5 voucher gives the listener discount 5, alipayPrice 25.0 and totalPrice 30.0.
     */
    @Override
    public void onAlipayMinilismPayTransactionOK(boolean isSuccess, String price) {
        double priceValue = Double.parseDouble(price);
        if (voucherLayout != null) {
            // Undoes the setClickable(false) in startPay, so the voucher can be changed again
            // after any result.
            voucherLayout.setClickable(true);
        }
        int discount = 0;
        // On failure discount stays 0, so the listener is told the whole price went through Alipay
        // and no payment is saved.
        if (isSuccess) {
            final VoucherListResponse.Voucher voucher = App.getInstance()
                    .getVoucherManager().getSelectedVoucher();
            discount = (null == voucher ? 0 : voucher.getValue());
            // A separate copy is needed because discount is reassigned above and the anonymous
            // task can only capture a final value.
            final int fDiscount = discount;
            EvaluationOrderInfoBean order = getArguments().getParcelable(
                    ORDER_INFO_KEY);
            // Removing the used voucher and saving the payment happen off the main thread. The
            // saved amount, keyed by order id, is what checkMaxPrice later reads back with
            // getPaidAmount.
            AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    if (voucher != null) {
                        App.getInstance().getVoucherManager().removeSelectedVoucher();
                    }
                    DAOFactory.createPaymentDao(activity).savePayment(params[0], priceValue, fDiscount);
                    return null;
                }
            };
            task.execute(order.getOrderId());
        }
        if (paymentListener != null) {
            // The Alipay share never goes below zero: price 4 with a voucher worth 5 gives 0.0,
            // while price 30 with 5 gives subtract2(30, 5).
            double alipayPrice = discount < priceValue ? CommonFormater.subtract2(priceValue, discount) : 0.0;
            paymentListener.onAlipayPaymentEnd(isSuccess, discount,
                    alipayPrice, priceValue);
        }
    }

    /**
     * A verify error only re-enables the voucher picker; no result is sent to paymentListener.
     */
    @Override
    public void onAlipayMinilismPaymentVerifyError() {
        if (voucherLayout != null)
            voucherLayout.setClickable(true);
    }

    /**
     * All four views must be found before updateTipText, which writes into alipayTip.
     */
    private void initAlipayViews(ViewGroup root) {
        payOnlineButton = (LinearLayout) root.findViewById(R.id.pay_online_button);
        payOnlineButton.setOnClickListener(this);
        alipayLogo = (ImageView) root.findViewById(R.id.alipay_logo);
        alipayNotice = (TextView) root.findViewById(R.id.alipay_notice);
        alipayTip = (TextView) root.findViewById(R.id.alipay_tip);
        updateTipText();
    }

    /**
     * 更新支付宝红包文案显示
     */
    private void updateTipText() {
        // The configured button description wins; the red-packet text is used only when there is
        // no description and the stored config reports more than zero envelopes. Neither branch
        // hides the tip, so once shown it stays visible.
        String payBtnDesc = App.getInstance().getClientConfigManager().getPayBtnDesc();
        if (!TextUtils.isEmpty(payBtnDesc)) {
            alipayTip.setText(payBtnDesc);
            alipayTip.setVisibility(View.VISIBLE);
        } else if (KDPreferenceManager.getNewPreference().getRedPaperConfig() != null &&
                KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult() != null &&
                KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult().getRedEnvelopeNum() > 0) {
            alipayTip.setText(R.string.account_alipay_red_paper_alipay_button);
            alipayTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the reset button and price field, sets the hint from the order's tips, and installs
     * the touch, length and voucher-sync behaviour of the field.
     */
    private void initPriceInput(int orderTips, ViewGroup root) {
        resetButton = (ImageButton) root.findViewById(R.id.pay_online_reset);
        resetButton.setOnClickListener(this);
        priceEdit = (EditText) root.findViewById(R.id.pay_online_edittext);
        // Before API 11 the text is left-aligned with a fixed 100-pixel left padding; from
        // Honeycomb on it is simply centred. refreshPriceHint repeats the same choice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            priceEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            priceEdit.setPadding(100, 0, 0, 0);
        } else {
            priceEdit.setGravity(Gravity.CENTER);
        }
        // A tip of zero or less picks the plain hint; a positive tip is formatted into the
        // with-tips hint string.
        int tips = orderTips;
        if (tips <= 0) {
            String hint = getString(R.string.pay_view_input_notice_without_fee);
            priceEdit.setHint(hint);
            priceEdit.setHintTextColor(getResources().getColor(
                    R.color.text_gray));
        } else {
            String hint = String
                    .format(getString(R.string.pay_view_input_notice_with_tips), tips);
            priceEdit.setHint(hint);
            priceEdit.setHintTextColor(getResources().getColor(
                    R.color.text_gray));
        }

        // Returning false lets the EditText still handle the touch itself; the hint is cleared and
        // the host is told on each touch.
        priceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                priceEdit.requestFocus();
                // The hint is blanked on touch; refreshPriceHint is what restores it.
                priceEdit.setHint("");
                if (paymentListener != null) {
                    paymentListener.onAlipayAction();
                }
                return false;
            }
        });

        // Limits typed input to four integer digits and one decimal digit. Returning null keeps
        // the typed text, and returning an empty string drops it.
        priceEdit.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An empty source is a deletion, which is always allowed.
                if ("".equals(source.toString())) {
                    return null;
                }
                String dValue = dest.toString();
                // Java's split drops trailing empty strings, so "12." splits to one part and takes
                // the no-decimals branch below, while "12.3" gives two parts.
                if (dValue.contains(".")) {
                    String[] spl = dValue.split("\\.");
                    if (spl.length > 1) {
                        // With a decimal digit present, a total length of 6 already holds four
                        // integer digits, so typing before the dot is refused; "1234.5" blocks a
                        // fifth integer digit.
                        if (dstart <= dValue.indexOf(".")) {
                            if (dValue.length() >= 6) {
                                return "";
                            }
                            return null;
                        } else {
                            // num is the count of digits already after the dot. For "12.3" and one
                            // typed character, num is 1 and subSequence(start, end - 1) is empty,
                            // so a second decimal digit is refused.
                            int size = spl[1].length() + 1;
                            int num = size - 1;
                            if (num > 0) {
                                return source.subSequence(start, end - num);
                            } else {
                                return null;
                            }
                        }
                    } else {
                        // For a trailing dot such as "1234." the length limit is 5. Input after
                        // the dot is accepted, which allows the first decimal digit.
                        if (dstart <= dValue.indexOf(".")) {
                            if (dValue.length() >= 5) {
                                return "";
                            }
                            return null;
                        } else {
                            return null;
                        }
                    }
                } else {
                    // Without a dot, four digits is the cap; "1234" refuses "5" but accepts "." so
                    // a decimal can still follow.
                    if (dValue.length() >= 4 && !source.toString().equals(".")) {
                        return "";
                    } else {
                        return null;
                    }
                }
            }
        }});

        // Keeps the voucher display in step with the typed price, after the input filter has
        // accepted each change.
        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PLog.debug("com_selnoren_taxi", "textwatcher is called");
                // The reset button is shown exactly when the field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    resetButton.setVisibility(View.GONE);
                    // 输入价格为空，重置优惠券状态
                    resetVoucher();
                } else {
                    resetButton.setVisibility(View.VISIBLE);
                    String priceString = priceEdit.getText().toString();
                    // Partial input the number check rejects leaves the voucher display as it was.
                    if (!ValidUtil.isNumber(priceString)) {
                        return;
                    } else {
                        float price = Float.parseFloat(priceString);
                        // A zero price, such as "0" or "0.0", is treated like empty input and
                        // clears the voucher.
                        if (price == 0) {
                            resetVoucher();
                        } else {
                            VoucherListResponse.Voucher voucher = App.getInstance()
                                    .getVoucherManager().getSelectedVoucher();
                            if (voucher != null) {
                                // A selected voucher is kept only when its condition is 0; any
                                // other condition value clears the selection once the price
                                // changes.
                                if (voucher.getCondition() != 0) {
                                    resetVoucher();
                                } else {
                                    applyVoucher();
                                }
                                GardeviaUtil.recordPair("J", "n");
                            } else {
                                resetVoucher();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Three cases: list loaded with vouchers shows the picker, list loaded but empty leaves the
     * picker unbound and hidden, and list not yet loaded shows the picker with a spinner and
     * requests it.
     */
    private void initVoucherView(ViewGroup root) {
        VoucherManager vManager = App.getInstance().getVoucherManager();
        // The loaded flag is kept in the shared VoucherManager, so a list fetched earlier is
        // reused without another request.
        if (vManager.isVoucherListLoaded()) {
            if (vManager.hasVouchers()) {
                voucherLayout = (RelativeLayout) root
                        .findViewById(R.id.choose_voucher);
                voucherText = (TextView) root
                        .findViewById(R.id.choose_voucher_tv);
                voucherImage = (ImageView) root
                        .findViewById(R.id.choose_voucher_im);
                voucherLayout.setOnClickListener(this);
                voucherLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Only this branch binds the progress bar, which requestVoucherList and
            // onVoucherListLoaded then show and hide.
            voucherLayout = (RelativeLayout) root
                    .findViewById(R.id.choose_voucher);
            voucherText = (TextView) root
                    .findViewById(R.id.choose_voucher_tv);
            voucherImage = (ImageView) root
                    .findViewById(R.id.choose_voucher_im);
            voucherProgress = (ProgressBar) root
                    .findViewById(R.id.choose_voucher_progress_bar);
            voucherLayout.setOnClickListener(this);
            voucherLayout.setVisibility(View.VISIBLE);
            requestVoucherList();
        }
    }

    /**
     * Does nothing when the picker is absent or hidden; otherwise clears the shared selection with
     * index -1 and restores the plain Alipay notice and logo.
     */
    final void resetVoucher() {
        if (voucherLayout != null
                && voucherLayout.getVisibility() == View.VISIBLE) {
            VoucherManager vManager = App.getInstance().getVoucherManager();
            if (vManager.getSelectedVoucher() != null) {
                GardeviaUtil.recordPair("J", "n");
            }
            // Clearing the shared index means a later getSelectedVoucher anywhere returns no
            // voucher until the chooser sets one again.
            vManager.setSelectedIndex(-1);
            if (vManager.hasVouchers()) {
                voucherText.setText(R.string.choose_voucher);
                voucherText.setTextColor(getResources().getColor(
                        R.color.about_us_copyright));
            }
            alipayLogo.setVisibility(View.VISIBLE);
            alipayNotice.setText(R.string.evaluate_activity_pay);
        }
    }

    /**
     * Needs a selected voucher in VoucherManager and a parseable price in the field; both are read
     * here without checks.
     */
    final void applyVoucher() {
        VoucherListResponse.Voucher voucher = App.getInstance().getVoucherManager().getSelectedVoucher();
        alipayLogo.setVisibility(View.GONE);
        voucherText.setText(voucher.getTitle());
        voucherText.setTextColor(getResources().getColor(
                R.color.background_gray_black));
        int discount = voucher.getValue();
        double price = Double.parseDouble(priceEdit.getText().toString());
        // A voucher worth as much as the price or more means nothing is left to pay. With discount
        // 10 and price 8.5 the notice is no_need_to_pay, or the protected label when the config's
        // payPenny is 1.
        if (discount >= price) {
            ClientConfigManager cfgManager = App.getInstance().getClientConfigManager();
            int txtVal = R.string.no_need_to_pay;
            if (cfgManager != null) {
                if (cfgManager.getPayPenny() == 1) {
                    txtVal = R.string.taxi_voucher_protected_label;
                }
            }
            alipayNotice.setText(txtVal);
        } else {
            // Otherwise the remainder is shown; price 25.3 with discount 10 shows subtract2(25.3,
            // 10) through formatDouble.
            double remain = CommonFormater.subtract2(price, discount);
            alipayNotice.setText(String.format(
                    getString(R.string.remain_pay_money),
                    CommonFormater.formatDouble(remain)));
        }
    }

    /**
     * Hides the spinner and then handles three outcomes: code 0 stores the list and marks it
     * loaded, and a non-zero code or an unparsed response marks it unloaded and shows the retry
     * text.
     */
    private void onVoucherListLoaded(VoucherListResponse response) {
        voucherProgress.setVisibility(View.GONE);
        voucherImage.setVisibility(View.VISIBLE);
        VoucherManager voucherManager = App.getInstance().getVoucherManager();
        if (response != null) {
            if (response.getCode() == 0) {
                // An empty or missing list still counts as loaded, so no further request is made,
                // but the picker is made unclickable.
                voucherManager.setVoucherListLoaded(true);
                VoucherListResponse.VoucherInfo voucherInfo = response.getResult();
                voucherManager.setVouchers(null == voucherInfo ? null : voucherInfo.getList());
                if (null == voucherInfo ||
                        null == voucherInfo.getList() ||
                        voucherInfo.getList().size() == 0) {
                    voucherText.setText(R.string.choose_voucher_no_vouchers);
                    // The picker becomes unclickable only here, in the no-vouchers case;
                    // startPay's setClickable(false) is undone by the payment callbacks.
                    voucherLayout.setClickable(false);
                    voucherImage.setEnabled(false);
                } else {
                    voucherText.setText(R.string.choose_voucher);
                }
            } else {
                // The retry text set here is the exact string showVoucherChooser compares against
                // to send a new request instead of opening the chooser.
                voucherManager.setVoucherListLoaded(false);
                voucherText.setText(R.string.choose_voucher_re_get__voucher);
                ToastUtils.showToastText(activity,
                        getString(R.string.choose_voucher_network_error));
            }
        } else {
            // 获取优惠券出现错误　用户需要手动重新获取
            voucherManager.setVoucherListLoaded(false);
            voucherText.setText(R.string.choose_voucher_re_get__voucher);
            ToastUtils.showToastText(activity,
                    getString(R.string.choose_voucher_network_error));
        }
    }

    /**
     * Each check returns true when it has shown a dialog and taken over the flow; only when none
     * does is checkVoucherPrice called directly.
     */
    public void submitPayment(String price) {
        // Empty, zero or unparseable prices stop here, so the parseDouble calls below only see
        // numeric text.
        if (!isInvalidPrice(price)) {
            int discount = 0;
            VoucherListResponse.Voucher voucher = App.getInstance().getVoucherManager().getSelectedVoucher();
            if (voucher != null) {
                discount = voucher.getValue();
            }
            // For prices of 300 and more, checkMaxPrice takes over; its confirm button then calls
            // checkVoucherPrice.
            if (!checkMaxPrice(price, discount)) {
                checkVoucherPrice(discount, Double.parseDouble(price));
            }
        }

        // Sent on every submit, whether or not payment goes ahead.
        GardeviaUploader.sendEvent("TJg");
    }

    /**
     * Locks the voucher picker so the selection cannot change during the charge, then passes the
     * voucher id and value, or null and 0 when no voucher is selected.
     */
    final void startPay(String price) {
        if (voucherLayout != null) {
            // The unlock happens in onAlipayMinilismPayTransactionOK or
            // onAlipayMinilismPaymentVerifyError.
            voucherLayout.setClickable(false);
        }
        hideKeyboard();

        String voucherId = null;
        int discount = 0;
        final VoucherListResponse.Voucher voucher = App.getInstance().getVoucherManager().getSelectedVoucher();
        if (voucher != null) {
            voucherId = voucher.getVid();
            discount = voucher.getValue();
        }
        // The result comes back asynchronously through this fragment's AlipayMinilismPayCallback
        // methods.
        payManager.pay(price, voucherId, discount);
    }

    /**
     * Needs the spinner, image and text bound by the request branch of initVoucherView; with no
     * session nothing is shown or sent.
     */
    private void requestVoucherList() {
        UserSession session = App.getInstance().getUserSession();
        if (session != null) {
            voucherProgress.setVisibility(View.VISIBLE);
            voucherImage.setVisibility(View.GONE);
            voucherText.setText(R.string.choose_voucher_getting_voucher);
            HttpRequest.getInstance().requestOrderShare(session.getUserId(),
                    null, httpHandler);
        }
    }

    /**
     * Sends its request without touching any view; httpHandler routes the answer by command id.
     */
    private void requestVoucherListSilently() {
        UserSession session = App.getInstance().getUserSession();
        if (session != null) {
            HttpRequest.getInstance().requestPassengerInsurance(
                    session.getUserId(), httpHandler);
        }
    }

    /**
     * Does nothing once the user has typed anything other than spaces; only a blank field is
     * cleared, unfocused and given a fresh hint from the order's tips.
     */
    public void refreshPriceHint(EvaluationOrderInfoBean order) {
        hideKeyboard();
        if (priceEdit == null
                || !TextUtils.isEmpty(priceEdit.getText().toString().trim()
                .replace(" ", ""))) {
            return;
        }
        priceEdit.setText(null);
        priceEdit.clearFocus();
        int tips = order.getTips();
        if (tips <= 0) {
            String hint = getString(R.string.pay_view_input_notice_without_fee);
            priceEdit.setHint(hint);
            priceEdit.setHintTextColor(getResources().getColor(
                    R.color.text_gray));
        } else {
            String hint = String.format(
                    getString(R.string.pay_view_input_notice_with_fee), tips);
            priceEdit.setHint(hint);
            priceEdit.setHintTextColor(getResources().getColor(
                    R.color.text_gray));
        }
        // Version 11 is Honeycomb, matching the SDK check in initPriceInput.
        if (Version.getSdkVersion() < 11) {
            priceEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            priceEdit.setPadding(100, 0, 0, 0);
        } else {
            priceEdit.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Called by VoucherChooserFragment; a choice applies the shared selection, and declining shows
     * the top-item text that later switches the chooser to mode 0.
     */
    @Override
    public void onVoucherChoosed(boolean choosed) {
        if (choosed) {
            applyVoucher();
            priceEdit.clearFocus();
        } else {
            // Focus is cleared in both branches so the field stops showing the cursor after the
            // chooser closes.
            priceEdit.clearFocus();
            if (voucherLayout.getVisibility() == View.VISIBLE) {
                alipayLogo.setVisibility(View.VISIBLE);
                voucherText
                        .setText(R.string.choose_voucher_top_item_2);
                voucherText.setTextColor(getResources().getColor(
                        R.color.background_gray_black));
                alipayNotice.setText(R.string.evaluate_activity_pay);
                GardeviaUtil.recordPair("J", "m");
            }
        }
    }

    /**
     * Field initialiser, so the handler exists before onCreateView sends any request. isAdded()
     * guards each callback because getString and the views need an attached fragment.
     */
    final private KDHttpHandler httpHandler = new KDHttpHandler(Looper.getMainLooper()) {

        @Override
        public void onHttpNetworkError(int commandId) {
            super.onHttpNetworkError(commandId);
            // A network error is handled only for command 50339; it leaves the picker in the same
            // retry state as a failed response in onVoucherListLoaded.
            if (isAdded()) {
                if (50339 == commandId) {
                    voucherProgress.setVisibility(View.GONE);
                    voucherImage.setVisibility(View.VISIBLE);
                    VoucherManager voucherManager = App.getInstance()
                            .getVoucherManager();
                    voucherManager.setVoucherListLoaded(false);
                    voucherText.setText(R.string.choose_voucher_re_get__voucher);
                    ToastUtils.showToastText(activity,
                            getString(R.string.choose_voucher_network_error));
                }
            }
        }

        @Override
        public void onHttpTokenInvalid(int commandId) {
        }

        @Override
        public void onHttpResponse(int commandId, String result) {
            // Responses are parsed per command: 50339 as a VoucherListResponse, 71204 as an
            // AlipayRedPaperResponseBean; other ids are ignored.
            if (isAdded()) {
                if (50339 == commandId) {
                    PLog.debug("com_selnoren_taxi",
                            "evaluate activity voucher return");
                    onVoucherListLoaded(JsonUtil.fromJson(result,
                            VoucherListResponse.class));
                } else if (71204 == commandId) {
                    onRedPaperResponse(JsonUtil.fromJson(result, AlipayRedPaperResponseBean.class));
                }
            }
        }

    };

    // ========================= 输入支付金额检查
    private boolean isInvalidPrice(String price) {
        // Returns true, meaning a dialog was shown and payment must stop, for empty text, a value
        // equal to 0, or text Float cannot parse. For example "0.00" and "abc" both show the
        // forgot-price dialog.
        boolean showDialog = false;
        boolean noPrice;
        try {
            noPrice = TextUtils.isEmpty(price) || 0.f == Float.parseFloat(price);
        } catch (NumberFormatException e) {
            noPrice = true;
        }
        if (noPrice) {
            showDialog = true;
            String content = getString(R.string.alipay_before_forget_input_price);
            dialogListener.getAlertDialogUtils().showSingleButtonDialog(
                    activity,
                    getString(R.string.dialog_title_new_version),
                    content,
                    getString(R.string.alipay_before_forget_input_price_ensure),
                    null);
        }
        return showDialog;
    }

    // ======================== 检查最大可支付的金额
    private boolean checkMaxPrice(final String price, final int discount) {
        // Returns false for prices below 300, so the caller goes on to checkVoucherPrice. From 300
        // up it returns true, and the confirm dialog, shown only when a paid amount is stored for
        // this order, is what carries on to checkVoucherPrice.
        boolean canPay = false;
        final double parseDouble = Double.parseDouble(price);
        if (parseDouble >= 300.0) {
            EvaluationOrderInfoBean order = getArguments()
                    .getParcelable(ORDER_INFO_KEY);
            String total = DAOFactory.createPaymentDao(activity).getPaidAmount(order.getOrderId());

            if (total != null) {
                String cancel = getString(R.string.Cancel);
                String ensure = getString(R.string.Ensure);
                String title = getString(R.string.accountactivity_confirm);
                String content = String.format(getString(R.string.alipay_max_price_notice), price, total);
                dialogListener.getAlertDialogUtils().showCommonDialog(activity, title, content, ensure, cancel, new AlertDialogUtils.OnconfirmOrcancelCallback() {

                    @Override
                    public void onConfirm() {
                        checkVoucherPrice(discount, parseDouble);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            canPay = true;
        }
        return canPay;
    }

    /**
     * A voucher worth more than the payment asks for confirmation first. Discount 10 on payment 8
     * shows the dialog, while 10 on 10 pays at once. Either path passes formatDouble(payment) as
     * the price to startPay.
     */
    private boolean checkVoucherPrice(int discount, final double payment) {
        boolean needToConfirm = false;
        if (discount > payment) {
            String title = activity.getString(R.string.accountactivity_confirm);
            String format = activity.getString(R.string.payment_activity_voucher_confirmation);
            String content = String.format(format,
                    discount, CommonFormater.formatDouble(payment));
            dialogListener.getAlertDialogUtils().showCommonDialog(
                    activity,
                    title,
                    content,
                    getString(R.string.Ensure),
                    getString(R.string.Cancel),
                    new AlertDialogUtils.OnconfirmOrcancelCallback() {

                        @Override
                        public void onConfirm() {
                            startPay(CommonFormater.formatDouble(payment));
                        }

                        @Override
                        public void onCancel() {
                        }

                    });
            needToConfirm = true;
        } else {
            startPay(CommonFormater.formatDouble(payment));
        }
        return needToConfirm;
    }

    /**
     * The drop-off point is uploaded with the server time when the one-shot fix arrives, and only
     * if onCreate has built the uploader.
     */
    private void requestLocation() {
        if (locateProxy == null) {
            locateProxy = new LocateOnceProxy();
        }
        locateProxy.locate(new LocateOnceProxy.LocateOnceCallback() {
            @Override
            public void onLocateOnceCallback(double lat, double lng) {
                if (preferenceUploadManager != null) {
                    preferenceUploadManager.uploadDropoffPoint(lat, lng, TimeUtils.currentServerTime());
                }
            }
        });
    }

    /**
     * Works only from the activity's focused view; with nothing focused the keyboard is left
     * alone.
     */
    protected void hideKeyboard() {
        View focusedView = this.activity.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Either retries the voucher request or opens the chooser. The choice rests on the picker's
     * current text, so the string resources set elsewhere act as its state.
     */
    private void showVoucherChooser() {
        hideKeyboard();
        // This text is set only after a failed voucher load, so matching it means there is no list
        // to choose from yet.
        if (activity.getString(R.string.choose_voucher_re_get__voucher).equals(
                voucherText.getText())) {
            requestVoucherList();
        } else {
            VoucherChooserFragment.VoucherChooserBean voucherChooserBean = new VoucherChooserFragment.VoucherChooserBean();
            voucherChooserBean.price = priceEdit.getText().toString();
            // The top-item text appears only after the user declined a voucher in
            // onVoucherChoosed; that gives mode 0, and every other state gives mode 1.
            if (getString(R.string.choose_voucher_top_item_2).equals(
                    voucherText.getText())) {
                voucherChooserBean.mode = 0;
            } else
                voucherChooserBean.mode = 1;
            voucherChooser = new VoucherChooserFragment(voucherChooserBean,
                    this);
            // The chooser is shown only while the fragment is attached, since
            // getChildFragmentManager needs a host.
            if (isAdded())
                voucherChooser.showChooser(getChildFragmentManager(),
                        "VoucherChooserFragment");
            // Which of the two tracking events is sent depends on whether a price had been typed
            // before opening the chooser.
            if (!TextUtils.isEmpty(voucherChooserBean.price)) {
                KDUTManager.trackEvent("THf");
            } else {
                KDUTManager.trackEvent("THe");
            }
        }
    }

    /**
     * Driver, order and passenger ids for the pay manager all come from the order saved in the
     * arguments.
     */
    @Override
    public String getAlipayMinilismPayDid() {
        EvaluationOrderInfoBean order = getArguments().getParcelable(ORDER_INFO_KEY);
        return order.getDriverId();
    }

    @Override
    public String getAlipayMinilismPayOid() {
        EvaluationOrderInfoBean order = getArguments().getParcelable(ORDER_INFO_KEY);
        return order.getOrderId();
    }

    @Override
    public String getAlipayMinilismPayPid() {
        EvaluationOrderInfoBean order = getArguments().getParcelable(ORDER_INFO_KEY);
        return order.getPassengerId();
    }


    /**
     * 解析红包格式化数据
     */
    private void onRedPaperResponse(AlipayRedPaperResponseBean response) {
        // Stores the red-packet config only for a logged-in session and a code-0 response, then
        // reruns updateTipText so the stored envelope count can show the tip.
        if (isAdded()) {
            UserSession session = App.getInstance().getUserSession();
            if (session.isLoggedIn()) {
                if (response != null && response.getCode() == 0) {
                    KDPreferenceManager.getNewPreference().setRedPaperConfig(response);
                    updateTipText();
                }
            }
        }
    }

    // 定义回调
    interface OnAlipayPaymentListener {

        //支付开始回调
        public abstract void onAlipayPaymentBegin();

        //点击支付宝替换输入框光标回调
        public abstract void onAlipayAction();

        //支付结束回调
        public abstract void onAlipayPaymentEnd(boolean success, int discount,
                                                double alipayPrice, double totalPrice);
    }
}
