/*
 * Runs the screen where a passenger cancels a special-car order by picking one of five preset
 * reasons or opening a free-text complaint option, then submitting. The option callbacks keep at
 * most one option open and write the shared reason and reasonCode fields, which both request
 * builders read later. Submitting sends a trial cancel request (tryCancel true); cancelHandler
 * reads the reply, and if it carries a positive fee, a confirmation dialog sends a second request
 * with tryCancel false. On success the screen drops the order's voucher, returns RESULT_OK and
 * finishes. A push receiver closes the screen early when the driver arrives or service starts.
 */
package com.selnoren.taxi.passenger.activity.payandevaluate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarOrderService;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.specialcar.ClientForceCancelOrderResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.evaluation.EvaluationOptionItem;
import com.lordedor.dfcar.web.bean.request.kd.CancelOrderAcceptedRequest;
import com.lordedor.dfcar.web.bean.response.kd.CancelOrderAcceptedResponse;

/**
 * Acts as the click listener for the submit button and as the open/close listener for all six
 * option items, so its callbacks tell the sender apart by reference comparison.
 */
public class SpecialCarCancelOrderActivity extends BaseFragmentActivity implements View.OnClickListener, EvaluationOptionItem.OnEvaluationOptionItemListener {
    private TextView tipsView;
    private EvaluationOptionItem reasonItem1;
    private EvaluationOptionItem reasonItem2;
    private EvaluationOptionItem reasonItem3;
    private EvaluationOptionItem reasonItem4;
    private EvaluationOptionItem reasonItem5;
    private EvaluationOptionItem complaintItem;
    /**
     * Enabled only while a preset reason is open, or while the complaint option is open and the
     * text box is non-empty.
     */
    Button submitButton;
    EditText disagreementEditText;
    private TaxiHandler cancelHandler;
    /**
     * Read from the "orderID" extra and sent as the order id in both the trial and the confirmed
     * cancel request.
     */
    String orderId;
    /**
     * Defaults to 2 when the extra is missing; 2 and 1 each pick a different tips text, and any
     * other value leaves the tips view as the layout sets it.
     */
    private int orderType;
    /**
     * When non-empty, this voucher is removed from SpecialCarVoucherManager after each successful
     * cancel path.
     */
    String voucherId;
    private BroadcastReceiver pushReceiver;
    PhoneCallUtils phoneCallUtils;
    /**
     * Inclusive bounds on the free-text reason, checked only when the complaint option is open at
     * submit time.
     */
    private static final int MIN_REASON_LENGTH = 3;
    private static final int MAX_REASON_LENGTH = 50;
    String reason; //取消原因(自定义原因时为空)
    /**
     * Preset items map to codes 1, 6, 7, 8 and 3, and the complaint option to 4; it stays 0 until
     * an option is first opened and is not reset when an option closes.
     */
    int reasonCode; //取消原因id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response handler and push receiver are set up before any view lookup, so a push that
        // arrives while the layout is being wired can still close the screen.
        initCancelHandler();
        registerPushReceiver();
        orderId = getIntent().getStringExtra("orderID");
        orderType = getIntent().getIntExtra("orderType", 2);
        voucherId = getIntent().getStringExtra("voucherID");
        reasonItem1 = findView(R.id.cancel_order_reason_1);
        reasonItem1.setOnEvaluationOptionItemListener(this);
        reasonItem2 = findView(R.id.cancel_order_reason_2);
        reasonItem2.setOnEvaluationOptionItemListener(this);
        reasonItem3 = findView(R.id.cancel_order_reason_3);
        reasonItem3.setOnEvaluationOptionItemListener(this);
        reasonItem4 = findView(R.id.cancel_order_reason_4);
        reasonItem4.setOnEvaluationOptionItemListener(this);
        reasonItem5 = findView(R.id.cancel_order_reason_5);
        reasonItem5.setOnEvaluationOptionItemListener(this);
        complaintItem = findView(R.id.complaint_driver);
        disagreementEditText = findView(R.id.specialcar_disagreement_edittext);
        // submitButton is assigned further down, but this watcher only runs on later text edits,
        // by which point the field is set.
        disagreementEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a preset reason open the button stays enabled whatever is typed; only the
                // complaint option ties it to the text.
                if (complaintItem.isEvaluationOptionItemOpened()) {
                    submitButton.setEnabled(!TextUtils.isEmpty(disagreementEditText.getText()));
                }
            }
        });
        complaintItem.setOnEvaluationOptionItemListener(this);
        submitButton = findView(R.id.comment_button);
        // Starts disabled because no option is open yet; updateSubmitButton changes it on each
        // open or close.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        tipsView = findView(R.id.tips);
        if (orderType == 2) {
            tipsView.setText(KDPreferenceManager.getSpecialCarPreference().getOrdinaryCancelTips());
        } else if (orderType == 1) {
            tipsView.setText(KDPreferenceManager.getSpecialCarPreference().getFullCancelTips());
        }
        // scrollView is declared further down but must be set here, before the size listener below
        // can fire and scroll it.
        scrollView = findView(R.id.evaluate_scroller);
        final ResizeLayout layout = (ResizeLayout) findViewById(R.id.specialcar_cancel_order_layout);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing this listener at once makes it run a single time, so the size listener
                // is attached only after the layout has its first size.
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layout.setOnSizeChangedListener(new ResizeLayout.OnSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int w, int h, int oldw, int oldh) {
                        // A shrink gives a negative value, e.g. a height going from 1200 to 700
                        // gives -500, and growing back gives +500; the option callbacks treat
                        // negative as "keyboard showing".
                        keyboardHeight = h - oldh;
                        PLog.warn("morning", "height is ===" + keyboardHeight);
                        // Scrolls down by the view's own height so the lower part of the form,
                        // where the text box sits, comes into view after a resize.
                        scrollView.smoothScrollTo(0, scrollView.getHeight());
                    }
                });
            }
        });
    }

    ScrollView scrollView;
    int keyboardHeight;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in registerPushReceiver during onCreate, so the
        // receiver does not outlive the activity.
        unregisterReceiver(pushReceiver);
    }

    /**
     * Listens for the two driver-progress pushes; on either one the screen closes without setting
     * a result, so the caller gets RESULT_CANCELED.
     */
    private void registerPushReceiver() {
        pushReceiver = new BaseBroadcastReceiver() {
            @Override
            public void onValidReceive(Context context, Intent intent) {
                if ("SPECIAL_CAR_PUSH_DRIVER_ARRIVED".equals(intent.getAction())
                        || "SPECIAL_CAR_PUSH_START_SERVICE".equals(intent.getAction())) {
                    PLog.warn("morning", "-----end------在取消打车界面收到司机已到达或者服务中的tcp的推送");
                    // The keyboard is hidden before finish so it does not stay on screen over the
                    // next activity.
                    hideSoftKeyboard();
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SPECIAL_CAR_PUSH_DRIVER_ARRIVED");
        intentFilter.addAction("SPECIAL_CAR_PUSH_START_SERVICE");
        BroadcastUtil.registerReceiver(getActivityContext(), pushReceiver, intentFilter);
    }

    private void initCancelHandler() {
        // Handles only the reply to the trial request sent from onClick; the confirmed request
        // made from the fee dialog uses its own inline handler.
        cancelHandler = new TaxiHandler(getActivityContext()) {
            @Override
            public void handleResponse(int sessionId, int statusCode, String msg, Object obj) {
                switch (sessionId) {
                    case 76806: // 强制取消订单的回应
                        // Replies of any other type are ignored, including the progress-dialog
                        // hide.
                        if (obj instanceof ClientForceCancelOrderResponse) {
                            hideProgressDialog();
                            PLog.warn("com_selnoren_taxi", "obj instanceof ClientForceCancelOrderResponse");
                            ClientForceCancelOrderResponse response = (ClientForceCancelOrderResponse) obj;
                            // A non-zero code means the trial cancel failed and only the retry
                            // toast is shown; the screen stays open so the user can submit again.
                            if (response.getCode() == 0) {
                                CancelOrderAcceptedResponse res = response.getResult();
                                // A missing result or missing fee is handled like a free cancel
                                // and goes to the success branch below.
                                if (res != null && res.getFee() != null) {
                                    // A positive fee, e.g. 5, is formatted into the dialog text
                                    // and the order is cancelled only if the user confirms; a fee
                                    // of 0 or less finishes right away as a success.
                                    if (res.getFee() > 0) {
                                        PLog.warn("com_selnoren_taxi", "get fee");
                                        getAlertDialogUtils().showCancelableCommonDialog(SpecialCarCancelOrderActivity.this, getActivityContext().getString(R.string.waitfordriver_activity_expire_tittle),
                                                String.format(getActivityContext().getString(R.string.cancel_order_will_cost), res.getFee()),
                                                getActivityContext().getString(R.string.Ensure), getActivityContext().getString(R.string.Cancel), new AlertDialogUtils.OnconfirmOrcancelCallback() {
                                                    @Override
                                                    public void onCancel() {
                                                    }

                                                    @Override
                                                    public void onConfirm() {
                                                        // Rebuilds the request with the same reason rule as
                                                        // onClick, reading reason and the text box at
                                                        // confirm time rather than reusing the trial
                                                        // request.
                                                        SpecialCarOrderService service = SpecialCarServiceFactory.getInstance().getSpecialCarOrderService();
                                                        CancelOrderAcceptedRequest cancelRequest = new CancelOrderAcceptedRequest();
                                                        cancelRequest.setOid(orderId);
                                                        cancelRequest.setUid(App.getInstance().getUserInfo().getPid());
                                                        // false turns the trial into the actual cancel, the
                                                        // step that follows the user's acceptance of the
                                                        // fee.
                                                        cancelRequest.setTryCancel(false);
                                                        if (!TextUtils.isEmpty(reason)) {
                                                            cancelRequest.setReason(reason);
                                                        } else {
                                                            cancelRequest.setReason(disagreementEditText.getText().toString());
                                                        }
                                                        cancelRequest.setReasonCode(reasonCode);
                                                        // This handler judges success by status alone and
                                                        // does not look at the reply object.
                                                        service.forceCancelOrder(new TaxiHandler(getActivityContext()) {
                                                            @Override
                                                            public void handleResponse(int protcolId, int status, String errorDesc, Object obj) {
                                                                hideProgressDialog();
                                                                if (status == 0) {
                                                                    showToast(getString(R.string.cancel_order_success));
                                                                    if (!TextUtils.isEmpty(voucherId)) {
                                                                        SpecialCarVoucherManager.getInstance().removeVoucher(voucherId);
                                                                    }
                                                                    // Every success path sets RESULT_OK before finishing
                                                                    // so the caller can tell the order was cancelled.
                                                                    setResult(Activity.RESULT_OK);
                                                                    finish();
                                                                    // The custom slide animation must be set right after
                                                                    // finish to replace the default exit transition.
                                                                    overridePendingTransition(R.anim.fragment_custom_left_in,
                                                                            R.anim.fragment_custom_right_out);
                                                                } else {
                                                                    showToast(getString(R.string.chatwaitactivity_retry_cancel_taxi));
                                                                }
                                                            }
                                                        }, cancelRequest);
                                                    }
                                                }, false);
                                    } else {
                                        showToast(getString(R.string.cancel_order_success));
                                        if (!TextUtils.isEmpty(voucherId)) {
                                            SpecialCarVoucherManager.getInstance().removeVoucher(voucherId);
                                        }
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        overridePendingTransition(R.anim.fragment_custom_left_in,
                                                R.anim.fragment_custom_right_out);
                                    }
                                } else {
                                    showToast(getString(R.string.cancel_order_success));
                                    if (!TextUtils.isEmpty(voucherId)) {
                                        SpecialCarVoucherManager.getInstance().removeVoucher(voucherId);
                                    }
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    overridePendingTransition(R.anim.fragment_custom_left_in,
                                            R.anim.fragment_custom_right_out);
                                }
                            } else {
                                showToast(getString(R.string.chatwaitactivity_retry_cancel_taxi));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.driver_special_car_cancel_order_layout;
    }

    @Override
    public TitleBar createTitleBar() {
        // The left text button leaves without cancelling; the right one places a phone call.
        return TitlebarFactory.createTitleBarWithTextButtonPair(this,
                getString(R.string.waitfordriver_activity_cancel_order),
                getString(R.string.display_order_canceled_kefu),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDUTManager.trackEvent("BGc");
                        GardeviaUploader.sendEvent("BLa");
                        // RESULT_CANCELED tells the caller the order was left as it was.
                        setResult(Activity.RESULT_CANCELED);
                        hideSoftKeyboard();
                        finish();
                        overridePendingTransition(R.anim.fragment_custom_left_in,
                                R.anim.fragment_custom_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KDUTManager.trackEvent("BGd");
                        GardeviaUploader.sendEvent("BLb");
                        // PhoneCallUtils is created on first use and then reused for later taps.
                        if (phoneCallUtils == null) {
                            phoneCallUtils = new PhoneCallUtils(SpecialCarCancelOrderActivity.this);
                        }
                        String cc = App.getInstance().getUserInfo().getPassengerInfo().getCountryCode();
                        // The same country code is passed for both country arguments.
                        phoneCallUtils.placeCall("4000000000", System.currentTimeMillis(), cc, cc);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Acts only on the submit button, and skips the tap when Utils.isRapidRepeat reports a
        // repeat, so a double tap does not send two trial requests.
        if (v == submitButton && !Utils.isRapidRepeat()) {
            GardeviaUploader.sendEvent("BLg");
            KDUTManager.trackEvent("BGi");
            boolean isOK = true;
            // Preset reasons skip length checks; only the complaint text must be 3 to 50
            // characters, and on failure isReasonValid has already shown a toast and nothing is
            // sent.
            if (complaintItem.isEvaluationOptionItemOpened()) {
                isOK = isReasonValid(disagreementEditText.getText().toString());
            }
            if (isOK) {
                SpecialCarOrderService service = SpecialCarServiceFactory.getInstance().getSpecialCarOrderService();
                CancelOrderAcceptedRequest request = new CancelOrderAcceptedRequest();
                request.setOid(orderId);
                request.setUid(App.getInstance().getUserInfo().getPid());
                // true marks a trial request; cancelHandler decides from its reply whether a fee
                // confirmation and second request are needed.
                request.setTryCancel(true);
                // reason is set for presets and null for the complaint option, so the complaint
                // path sends the typed text instead.
                if (!TextUtils.isEmpty(reason)) {
                    request.setReason(reason);
                } else {
                    request.setReason(disagreementEditText.getText().toString());
                }
                request.setReasonCode(reasonCode);
                service.forceCancelOrder(cancelHandler, request);
            }
        }
    }

    @Override
    public void onEvaluationOptionItemOpened(EvaluationOptionItem item) {
        // Cleared first so an item that matches no branch leaves reason null and the typed text is
        // used.
        reason = null;
        if (item == reasonItem1) {
            GardeviaUploader.sendEvent("BLc");
            KDUTManager.trackEvent("BGk");
            reasonItem2.closeEvaluationOptionItem();
            reasonItem3.closeEvaluationOptionItem();
            reasonItem4.closeEvaluationOptionItem();
            reasonItem5.closeEvaluationOptionItem();
            complaintItem.closeEvaluationOptionItem();
            reason = getString(R.string.cancel_order_reason_1);
            reasonCode = 1;
        } else if (item == reasonItem2) {
            GardeviaUploader.sendEvent("BLd");
            KDUTManager.trackEvent("BGg");
            reasonItem1.closeEvaluationOptionItem();
            reasonItem3.closeEvaluationOptionItem();
            reasonItem4.closeEvaluationOptionItem();
            reasonItem5.closeEvaluationOptionItem();
            complaintItem.closeEvaluationOptionItem();
            reason = getString(R.string.cancel_order_reason_2);
            reasonCode = 6;
        } else if (item == reasonItem3) {
            GardeviaUploader.sendEvent("BLe");
            KDUTManager.trackEvent("BGl");
            reasonItem1.closeEvaluationOptionItem();
            reasonItem2.closeEvaluationOptionItem();
            reasonItem4.closeEvaluationOptionItem();
            reasonItem5.closeEvaluationOptionItem();
            complaintItem.closeEvaluationOptionItem();
            reason = getString(R.string.cancel_order_reason_3);
            reasonCode = 7;
        } else if (item == reasonItem4) {
            GardeviaUploader.sendEvent("BLe");
            KDUTManager.trackEvent("BGm");
            reasonItem1.closeEvaluationOptionItem();
            reasonItem2.closeEvaluationOptionItem();
            reasonItem3.closeEvaluationOptionItem();
            reasonItem5.closeEvaluationOptionItem();
            complaintItem.closeEvaluationOptionItem();
            reason = getString(R.string.cancel_order_reason_4);
            reasonCode = 8;
        } else if (item == reasonItem5) {
            GardeviaUploader.sendEvent("BLe");
            KDUTManager.trackEvent("BGn");
            reasonItem1.closeEvaluationOptionItem();
            reasonItem2.closeEvaluationOptionItem();
            reasonItem3.closeEvaluationOptionItem();
            reasonItem4.closeEvaluationOptionItem();
            complaintItem.closeEvaluationOptionItem();
            reason = getString(R.string.cancel_order_reason_5);
            reasonCode = 3;
        } else if (item == complaintItem) {
            // Shows the keyboard unless the last resize was a shrink, i.e. unless it already
            // appears to be showing; 0, the start value, counts as not showing.
            if (keyboardHeight >= 0) {
                showSofyKeyboard(disagreementEditText);
            }
            GardeviaUploader.sendEvent("BLf");
            KDUTManager.trackEvent("BGh");
            reasonItem1.closeEvaluationOptionItem();
            reasonItem2.closeEvaluationOptionItem();
            reasonItem3.closeEvaluationOptionItem();
            reasonItem4.closeEvaluationOptionItem();
            reasonItem5.closeEvaluationOptionItem();
            // Null makes both request builders send the complaint text box contents as the reason.
            reason = null;
            reasonCode = 4;
        }
        updateSubmitButton();
    }

    @Override
    public void onEvaluationOptionItemClosed(EvaluationOptionItem item) {
        if (item == complaintItem) {
            if (keyboardHeight < 0) {
                hideSoftKeyboard();
            }
        }
        updateSubmitButton();
    }

    /**
     * Derives the button state from which option is open, since only one can be open at a time
     * through the callbacks above.
     */
    private void updateSubmitButton() {
        if (reasonItem1.isEvaluationOptionItemOpened()) {
            submitButton.setEnabled(true);
        } else if (reasonItem2.isEvaluationOptionItemOpened()) {
            submitButton.setEnabled(true);
        } else if (reasonItem3.isEvaluationOptionItemOpened()) {
            submitButton.setEnabled(true);
        } else if (reasonItem4.isEvaluationOptionItemOpened()) {
            submitButton.setEnabled(true);
        } else if (reasonItem5.isEvaluationOptionItemOpened()) {
            submitButton.setEnabled(true);
        } else if (complaintItem.isEvaluationOptionItemOpened()) {
            // Only emptiness is checked here; the 3-to-50 length limit is enforced later by
            // isReasonValid on submit.
            submitButton.setEnabled(!TextUtils.isEmpty(disagreementEditText.getText()));
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Returns true only for lengths 3 to 50 inclusive and shows a toast on failure; the parameter
     * shadows the reason field.
     */
    private boolean isReasonValid(String reason) {
        boolean isOK = false;
        if (!TextUtils.isEmpty(reason)) {
            int reasonLength = reason.length();
            // For example, "ab" has length 2 and fails with the too-short toast, while a
            // 51-character text fails with the too-long toast.
            isOK = reasonLength >= MIN_REASON_LENGTH && reasonLength <= MAX_REASON_LENGTH;
            if (reasonLength < MIN_REASON_LENGTH) {
                showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
            }

            if (reasonLength > MAX_REASON_LENGTH) {
                showToast(getString(R.string.specialcar_cancel_order_reason_alert_more_50));
            }
        } else {
            // Empty input gets the same too-short message as a text of one or two characters.
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
        }

        return isOK;
    }
}
