/*
 * Collects a passenger's dissatisfied rating for a special car order and sends it to the order
 * service. The five option items act as a single choice: opening one closes the other four, and
 * updateSubmitButton copies the open item's tag (1 to 5) into evaluationResult and turns the
 * submit button on or off. The fifth option also needs typed text, which is checked for being
 * non-empty while typing and for 3 to 50 characters on submit. On submit the stored order is
 * loaded by orderId and a DriverCommentRequest is sent through taxiHandler. A successful
 * ResponseBean reply saves the result on the order, returns RESULT_OK and closes the screen, while
 * an end-of-service broadcast closes it for as long as the receiver is registered.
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

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.evaluation.EvaluationOptionItem;
import com.lordedor.dfcar.web.bean.request.kd.DriverCommentRequest;

/**
 * The activity listens to its own submit button, to the layout's size changes and to all five
 * option items, so each callback compares its source against the fields to tell them apart.
 */
public class SpecialCarEvaluateDissatisfiedActivity extends BaseFragmentActivity implements View.OnClickListener, ResizeLayout.OnSizeChangedListener, EvaluationOptionItem.OnEvaluationOptionItemListener {

    /**
     * 输入不满意原因最小字符数
     */
    private static final int MIN_REASON_LENGTH = 3;

    /**
     * 输入不满意原因最大字符数
     */
    private static final int MAX_REASON_LENGTH = 50;

    /**
     * 不满意原因1 服务态度差
     */
    private EvaluationOptionItem poorServiceOption = null;

    /**
     * 不满意原因2 司机迟到
     */
    private EvaluationOptionItem driverBehindhandOption = null;

    /**
     * 不满意原因3 司机不识路
     */
    private EvaluationOptionItem driverNotKnowRoadOption = null;

    /**
     * 不满意原因4 车辆故障
     */
    private EvaluationOptionItem carMeetFailureOption = null;

    /**
     * 不满意原因5 其他原因
     */
    private EvaluationOptionItem otherReasonsOption = null;

    /**
     * 输入不满意具体理由的EditText
     */
    EditText disagreementEditText;

    /**
     * 提交按钮
     */
    Button submitButton;

    /**
     * 用户选择的不满意原因
     */
    int evaluationResult;

    /**
     * Scrolled to its bottom when the layout resizes after the first layout pass and when the
     * other reasons option opens.
     */
    ScrollView scrollView;

    /**
     * Receives the submit reply. It is created at the start of onCreate, before any request can be
     * sent.
     */
    private TaxiHandler taxiHandler;

    /**
     * Order id from the launching intent's orderID extra. Each submit uses it to load the order
     * from the local store.
     */
    private String orderId;

    /**
     * Loaded in onClick just before the request is sent, and read again in handleResponse, which
     * sets its comment and writes it back.
     */
    SpecialCarOrder order;

    /**
     * Kept so onDestroy can unregister the same instance that registerEndServiceReceiver created.
     */
    private BroadcastReceiver endServiceReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTaxiHandler();
        registerEndServiceReceiver();
        this.orderId = getIntent().getStringExtra("orderID");
        poorServiceOption = findView(R.id.poor_service_option);
        poorServiceOption.setOnEvaluationOptionItemListener(this);
        // Tags are the result codes sent with the request. updateSubmitButton reads the open
        // item's tag into evaluationResult, so each option needs its own distinct Integer tag.
        poorServiceOption.setTag(1);
        driverBehindhandOption = findView(R.id.driver_behindhand_option);
        driverBehindhandOption.setOnEvaluationOptionItemListener(this);
        driverBehindhandOption.setTag(2);
        driverNotKnowRoadOption = findView(R.id.driver_not_know_road_option);
        driverNotKnowRoadOption.setOnEvaluationOptionItemListener(this);
        driverNotKnowRoadOption.setTag(3);
        carMeetFailureOption = findView(R.id.car_meet_failure_option);
        carMeetFailureOption.setOnEvaluationOptionItemListener(this);
        carMeetFailureOption.setTag(4);
        otherReasonsOption = findView(R.id.other_reasons);
        disagreementEditText = findView(R.id.specialcar_disagreement_edittext);
        // The watcher reads submitButton, which is only assigned below. This works because
        // afterTextChanged fires on later edits, not when the listener is added.
        disagreementEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks emptiness only, and only while "other reasons" is open. The 3 to 50
                // character bounds are enforced at submit time by isReasonValid.
                if (otherReasonsOption.isEvaluationOptionItemOpened()) {
                    submitButton.setEnabled(!TextUtils.isEmpty(disagreementEditText.getText()));
                }
            }
        });
        otherReasonsOption.setOnEvaluationOptionItemListener(this);
        otherReasonsOption.setTag(5);
        submitButton = findView(R.id.comment_button);
        // Starts disabled. Only updateSubmitButton and the text watcher turn it on, and only once
        // an option is open.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        scrollView = findView(R.id.specialcar_evaluation_scrollview);

        final ResizeLayout layout = (ResizeLayout) findViewById(R.id.specialcar_evaluation_layout);
        // Attaches the size listener only after the first layout pass and then removes itself so
        // it runs once. As a result, only size changes after that pass reach onSizeChanged.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layout.setOnSizeChangedListener(SpecialCarEvaluateDissatisfiedActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivityContext().unregisterReceiver(endServiceReceiver);
    }

    private void registerEndServiceReceiver() {
        this.endServiceReceiver = new BaseBroadcastReceiver() {

            @Override
            public void onValidReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // When the driver ends the service, this screen closes without submitting and
                // without calling setResult.
                if ("SPECIAL_CAR_PUSH_END_SERVICE".equals(action)) {
                    PLog.debug("morning", "-----end------在不满意界面收到通知司机已完成服务");
                    hideSoftKeyboard();
                    finish();
                }
            }
        };
        IntentFilter endServiceFilter = new IntentFilter();
        endServiceFilter.addAction("SPECIAL_CAR_PUSH_END_SERVICE");
        BroadcastUtil.registerReceiver(getActivityContext(), this.endServiceReceiver, endServiceFilter);
    }

    private void initTaxiHandler() {
        taxiHandler = new TaxiHandler(getActivityContext()) {
            @Override
            public void handleResponse(int requestId, int iReturnCode, String message, Object response) {
                // Only a zero return code counts as success. Any other code shows the server's
                // message as a toast, whatever the request id.
                if (iReturnCode == 0) {
                    if (requestId == 76810) {
                        // The comment is set on the in-memory order before the type check. It is
                        // written to the local store only when the response is a ResponseBean.
                        order.setComment((byte) evaluationResult);
                        if (response instanceof ResponseBean) {
                            showToast(getString(R.string.specialcar_order_evaluate_sucessfull));
                            DAOFactory.createSpecialCarOrderDao(getApplicationContext()).updateOrder(order);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    showToast(message);
                }
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.driver_special_car_bad_evaluate_layout;
    }

    @Override
    public TitleBar createTitleBar() {
        // The back action records tracking events, hides the keyboard and closes with
        // RESULT_CANCELED, so the caller can tell backing out apart from a submitted rating.
        TitleBar titleBar = TitlebarFactory.createTitleBar(this, getString(R.string.dissatisfied_activity_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.trackEvent("BKa");
                GardeviaUploader.sendEvent("BOa");
                hideSoftKeyboard();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            KDUTManager.trackEvent("BKg");
            GardeviaUploader.sendEvent("BOg");
            hideSoftKeyboard();
            // isValid stays true for the four fixed options, so the text box content is checked
            // only when other reasons is open.
            boolean isValid = true;
            if (otherReasonsOption.isEvaluationOptionItemOpened()) {
                String reason = disagreementEditText.getText().toString();
                isValid = isReasonValid(reason);
            }

            if (isValid) {
                // The order is read again from the local store on every submit and kept in the
                // field so handleResponse can update it.
                order = DAOFactory.createSpecialCarOrderDao(getApplicationContext()).getOrder(orderId);
                DriverCommentRequest request = new DriverCommentRequest();
                request.setOid(order.getOid());
                request.setUid(App.getInstance().getUserInfo().getPid());
                // Whatever text is in the box is trimmed and sent as the reason, whichever option
                // is open.
                if (disagreementEditText.getText() != null) {
                    request.setReason(disagreementEditText.getText().toString().trim());
                }
                // evaluationResult holds the tag of the open option as set by updateSubmitButton.
                // It is a value from 1 to 5, which fits in a byte.
                request.setResult((byte) evaluationResult);
                SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().submitDriverComment(taxiHandler, request);
            }
        }
    }

    private boolean isReasonValid(String reason) {
        boolean result = false;
        // An empty string shows the same too-short message as a short one.
        if(TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
        } else {
            int length = reason.length();
            // Length counts the UTF-16 chars of the untrimmed text. Example: "ok" has length 2, so
            // the result is false and the less-than-3 toast shows. 51 characters give false with
            // the more-than-50 toast, and 3 to 50 characters return true with no toast.
            result = length >= MIN_REASON_LENGTH && length <= MAX_REASON_LENGTH;

            if (length < MIN_REASON_LENGTH) {
                showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
            }

            if (length > MAX_REASON_LENGTH) {
                showToast(getString(R.string.specialcar_cancel_order_reason_alert_more_50));
            }
        }

        return result;
    }

    @Override
    public void onEvaluationOptionItemOpened(EvaluationOptionItem item) {
        // Makes the five items behave as a single choice: the opened item sends its own tracking
        // events and closes the other four.
        if (item == poorServiceOption) {
            KDUTManager.trackEvent("BKb");
            GardeviaUploader.sendEvent("BOb");
            driverBehindhandOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            otherReasonsOption.closeEvaluationOptionItem();
            driverNotKnowRoadOption.closeEvaluationOptionItem();
        } else if (item == driverBehindhandOption) {
            KDUTManager.trackEvent("BKc");
            GardeviaUploader.sendEvent("BOc");
            poorServiceOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            otherReasonsOption.closeEvaluationOptionItem();
            driverNotKnowRoadOption.closeEvaluationOptionItem();
        } else if (item == carMeetFailureOption) {
            KDUTManager.trackEvent("BKe");
            GardeviaUploader.sendEvent("BOe");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            otherReasonsOption.closeEvaluationOptionItem();
            driverNotKnowRoadOption.closeEvaluationOptionItem();
        } else if (item == driverNotKnowRoadOption) {
            KDUTManager.trackEvent("BKd");
            GardeviaUploader.sendEvent("BOd");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            otherReasonsOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
        } else if (item == otherReasonsOption) {
            // Only this option raises the keyboard on the text box, because it is the one whose
            // text is checked on submit.
            showSofyKeyboard(disagreementEditText);
            KDUTManager.trackEvent("BKf");
            GardeviaUploader.sendEvent("BOf");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            driverNotKnowRoadOption.closeEvaluationOptionItem();
        }
        // Called after the others are closed, so updateSubmitButton sees only the newly opened
        // item as open.
        updateSubmitButton();
    }

    @Override
    public void onEvaluationOptionItemClosed(EvaluationOptionItem item) {
        // Closing the other reasons option drops the keyboard it raised. Every close recomputes
        // the button, so closing the last open item disables submit.
        if (item == otherReasonsOption) {
            hideSoftKeyboard();
        }
        updateSubmitButton();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Scrolls to the bottom on each resize. Passing the view height as the target is clamped
        // by the ScrollView to its largest scroll offset.
        scrollView.smoothScrollTo(0, scrollView.getHeight());
    }

    /**
     * Checks the items in a fixed order and the first open one wins. Example: after
     * driverBehindhandOption opens, its tag 2 goes into evaluationResult and submit is enabled.
     * When no item is open, submit is disabled but evaluationResult keeps its last value.
     */
    private void updateSubmitButton() {
        if (poorServiceOption.isEvaluationOptionItemOpened()) {
            evaluationResult = (Integer) poorServiceOption.getTag();
            submitButton.setEnabled(true);
        } else if (carMeetFailureOption.isEvaluationOptionItemOpened()) {
            evaluationResult = (Integer) carMeetFailureOption.getTag();
            submitButton.setEnabled(true);
        } else if (driverBehindhandOption.isEvaluationOptionItemOpened()) {
            evaluationResult = (Integer) driverBehindhandOption.getTag();
            submitButton.setEnabled(true);
        } else if (driverNotKnowRoadOption.isEvaluationOptionItemOpened()) {
            evaluationResult = (Integer) driverNotKnowRoadOption.getTag();
            submitButton.setEnabled(true);
        } else if (otherReasonsOption.isEvaluationOptionItemOpened()) {
            evaluationResult = (Integer) otherReasonsOption.getTag();
            // For other reasons the button also needs the text box to be non-empty, which matches
            // the rule the text watcher applies while typing.
            submitButton.setEnabled(!TextUtils.isEmpty(disagreementEditText.getText()));
            // The scroll is posted with a 200 ms delay rather than run at once, so it happens
            // after this callback and the option change have finished.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollView.getHeight());
                }
            }, 200);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
