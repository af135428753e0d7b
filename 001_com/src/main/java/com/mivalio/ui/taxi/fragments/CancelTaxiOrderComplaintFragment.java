/*
 * Collects a free-text complaint about the driver and submits it through
 * EvaluateManager.submitUnAboardEvaluation, using a reason code chosen from the action of the
 * FragmentIntent that opened the screen. onCreate reads the user, order and driver ids from the
 * arguments, and onViewCreated then wires the editor, the confirm button and the title bar. When a
 * TaxiEvaluationResultEvent arrives, a dialog is shown, and its button hands the success flag back
 * to the caller before leaving.
 */
package com.mivalio.ui.taxi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.evaluate.EvaluateManager;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

/**
 * 打车取消订单或未上车差评的投诉界面
 */
public class CancelTaxiOrderComplaintFragment extends KDBasePublishFragment {

    private EditText editText;

    private ImageView leftButton;

    private Button confirmButton;

    private TextView wordCountView;

    /**
     * Each id stays null if its argument key is missing, and is then passed as null to
     * EvaluateManager.
     */
    private String orderId;
    private String action;
    private String userId;
    private String driverId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getString("order_id");
            }
            if (bundle.containsKey("driver_id")) {
                driverId = bundle.getString("driver_id");
            }
        }
        // The action is read here but only used on confirm, to pick between reason codes 19 and 3.
        FragmentIntent intent = getFragmentIntent();
        if (null != intent) {
            action = intent.getAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.complaint_evaluation_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEditText must run before initConfirmButton, because initConfirmButton reads editText
        // at once.
        initEditText();
        initConfirmButton();
        initTitleBar();
    }

    public void initTitleBar() {
        TextView titlebarTV = (TextView) findViewById(R.id.titlebarTV);
        titlebarTV.setText(R.string.complaint_evaluation_title);

        leftButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                navigateBack();
            }
        });
    }

    public void initConfirmButton() {
        confirmButton = (Button) findViewById(R.id.complaint_confirm_button);
        // The button starts enabled only when the editor already holds text; the text watcher
        // keeps this state current afterwards.
        confirmButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                String content = editText.getText().toString();
                // The button is enabled for any non-empty text, but a request is sent only for 10
                // or more characters. For example, 7 characters only show the underflow toast.
                // With the 50-character filter, accepted lengths are 10 to 50.
                if (null != content && content.length() >= 10) {
                    EvaluateManager evaluateManager = new EvaluateManager(orderId, driverId, userId);
                    // The ABOARD_COMPLAINT action sends code 19. Any other action sends code 3,
                    // including a null action and the CANCEL_ORDER_COMPLAINT action set by
                    // CancelTaxiOrderReasonFragment.
                    if ("com.selnoren.taxi.passenger.action.ABOARD_COMPLAINT".equals(action)) {
                        KDUTManager.sendEvent("TKi");
                        evaluateManager.submitUnAboardEvaluation(19, content);
                    } else {
                        KDUTManager.sendEvent("TGp");
                        evaluateManager.submitUnAboardEvaluation(3, content);
                    }
                } else {
                    showToast(getAttachedActivity().getString(R.string.evaluation_complaint_underflow_alert));
                }
            }
        });
    }

    public void initEditText() {

        wordCountView = (TextView) findViewById(R.id.complaint_last_words);
        // The counter starts at the same 50 that LengthFilter uses as its cap, so it reads as
        // characters left.
        wordCountView.setText(String.valueOf(50));
        editText = (EditText) findViewById(R.id.complaint_edit_text);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling only tracks non-emptiness; the 10-character minimum is enforced in the
                // confirm click handler instead.
                confirmButton.setEnabled(!TextUtils.isEmpty(s.toString()));
                int count = s.toString().length();
                if (count > 50) {
                    String content = s.toString().substring(0, 50);
                    wordCountView.setText(content);
                } else {
                    // Shows the characters left, for example 12 typed characters gives 38.
                    wordCountView.setText(String.valueOf(50 - count));
                }
            }
        });

    }

    /**
     * This runs for success and failure alike, because the result is not checked before the dialog
     * is built.
     */
    public void onEventMainThread(final EvaluateManager.TaxiEvaluationResultEvent event) {
        // 弹出司机确认提示框
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.taxi_complaint_driver_alert_title);
        builder.setMessageRes(R.string.taxi_complaint_driver_alert_msg);
        // Only a negative button is configured, so onNegativeClick is the path that returns a
        // result to the caller.
        builder.setNegativeButtonRes(R.string.taxi_complaint_driver_alert_confirm);
        builder.setDialogClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                // Do nothing
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                Intent retData = new Intent();
                // The boolean is returned under "evaluation_result" with RESULT_OK.
                // CancelTaxiOrderReasonFragment.onResult checks only the result code, so it closes
                // whether this flag is true or false.
                retData.putExtra("evaluation_result", event.isSuccess());
                setResult(Activity.RESULT_OK, retData);
                navigateBack();
            }
        });
        builder.create().show();
    }

    @Override
    public FragmentTransitionAnimations getBackAnimations() {
        return FragmentTransitionAnimations.create(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
    }
}
