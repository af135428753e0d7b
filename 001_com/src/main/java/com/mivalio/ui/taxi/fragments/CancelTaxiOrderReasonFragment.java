/*
 * Lets the passenger pick one of four expandable cancellation reasons (consensus, trip changed,
 * too far, other with free text) and submits the choice as a code and text through
 * EvaluateManager.submitUnAboardEvaluation. The same screen can also call the driver or open
 * CancelTaxiOrderComplaintFragment. onCreate builds EvaluateManager and PhoneCallTracker from the
 * serialized TaxiEvaluateDependentParams. The option callbacks and the text watcher keep the
 * commit button's enabled state in line with the selection. submitReason shows a progress dialog
 * that onEventMainThread dismisses. A successful submission, or a RESULT_OK from the complaint
 * screen, sets RESULT_OK here and navigates back.
 */
package com.mivalio.ui.taxi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.riskmanagement.TCPLocationTransactionManager;
import com.mivalio.biz.taxi.evaluate.EvaluateManager;
import com.mivalio.biz.taxi.evaluate.PhoneCallTracker;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateDependentParams;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.bridge.util.StringUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.evaluate.EvaluationOptionItem;
import com.mivalio.ui.common.widgets.evaluate.OnEvaluationOptionItemListener;

public class CancelTaxiOrderReasonFragment extends KDBasePublishFragment implements View.OnClickListener,
        OnEvaluationOptionItemListener {

    private EvaluationOptionItem tooFarOption;
    private EvaluationOptionItem consensusOption;
    private EvaluationOptionItem tripChangedOption;
    private EvaluationOptionItem otherOption;

    private Button commitButton;

    private ImageView leftButton;

    private TextView complaintButton;

    private ImageView phoneCallButton;

    private EditText otherReasonEdit;

    /**
     * True only while the "other" option is the selected one; while it is true, committing also
     * needs at least 5 characters of typed reason.
     */
    private boolean otherSelected;

    private PhoneCallTracker phoneCallTracker;

    private EvaluateManager evaluateManager;

    private TaxiEvaluateDependentParams dependentParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // The params are read under the key "depentdent_params" and supply the ids, the driver
            // phone data and the complaint screen arguments.
            dependentParams = (TaxiEvaluateDependentParams) bundle
                    .getSerializable("depentdent_params");
            evaluateManager = new EvaluateManager(dependentParams.getOrderID(), dependentParams.getDriverID(), dependentParams.getPassengerID());
            phoneCallTracker = new PhoneCallTracker(dependentParams.getPassengerID(), dependentParams.getOrderID());
        } else {
            // Without arguments the screen leaves at once, and every field set in the branch above
            // stays null.
            navigateBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_failure_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        consensusOption = (EvaluationOptionItem) findViewById(R.id.option_consensus);
        tripChangedOption = (EvaluationOptionItem) findViewById(R.id.option_trip_changed);
        tooFarOption = (EvaluationOptionItem) findViewById(R.id.option_too_far);
        otherOption = (EvaluationOptionItem) findViewById(R.id.option_other);
        consensusOption.setOnEvaluationOptionItemListener(this);
        tripChangedOption.setOnEvaluationOptionItemListener(this);
        tooFarOption.setOnEvaluationOptionItemListener(this);
        otherOption.setOnEvaluationOptionItemListener(this);
        commitButton = (Button) findViewById(R.id.comment_button);
        commitButton.setOnClickListener(this);

        TextView titlebarTV = (TextView) findViewById(R.id.titlebarTV);
        titlebarTV.setText(R.string.waitfordriver_activity_cancel_route);

        leftButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        complaintButton = (TextView) findViewById(R.id.titlebarRightTextView);
        complaintButton.setText(R.string.cancel_taxi_order_complaint_driver);
        complaintButton.setOnClickListener(this);

        otherReasonEdit = (EditText) findViewById(R.id.cancel_taxi_order_other_reason_et);
        otherReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit whatever option is open. For example, typing 5
                // characters with no option selected enables commit, and submitReason then sends
                // code 0.
                if (s != null) {
                    if (s.length() >= 5) {
                        commitButton.setEnabled(true);
                    } else {
                        commitButton.setEnabled(false);
                    }
                } else {
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
            }
        });

        phoneCallButton = (ImageView) findViewById(R.id.btn_phone_call);
        phoneCallButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the fields set in onViewCreated.
        if (v == commitButton) {
            // 统计点击提交
            GardeviaUploader.onEvent("TIf");
            KDUTManager.sendEvent("TGf");
            // 提交原因
            submitReason();
        } else if (v == leftButton) {
            GardeviaUploader.onEvent("TIa");
            KDUTManager.sendEvent("TGb");
            navigateBack();
        } else if (phoneCallButton == v) {
            GardeviaUploader.onEvent("TIc");
            callDriver();
        } else if (complaintButton == v) {
            GardeviaUploader.onEvent("TIe");
            KDUTManager.sendEvent("TGg");
            // The complaint screen gets the CANCEL_ORDER_COMPLAINT action, so it submits with code
            // 3. Request code 1 is matched in onResult.
            FragmentIntent intent = new FragmentIntent(CancelTaxiOrderComplaintFragment.class);
            intent.setAction("com.selnoren.taxi.passenger.action.CANCEL_ORDER_COMPLAINT");
            Bundle bundle = new Bundle();
            bundle.putString("user_id", dependentParams.getPassengerID());
            bundle.putString("order_id", dependentParams.getOrderID());
            bundle.putString("driver_id", dependentParams.getDriverID());
            intent.setExtra(bundle);
            startFragmentForRequest(intent, 1);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 returning RESULT_OK closes this screen. The "evaluation_result" extra in
        // data is not read, and any other outcome leaves the screen open.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, null);
            navigateBack();
        }
    }

    @Override
    public FragmentTransitionAnimations getBackAnimations() {
        // The back transition has no enter animation (0) and uses the custom right-out exit.
        return FragmentTransitionAnimations.create(0, R.anim.fragment_custom_right_out);
    }

    @Override
    public void onOptionSelected(EvaluationOptionItem item) {
        if (item == consensusOption) {
            tripChangedOption.collapse();
            tooFarOption.collapse();
            otherOption.collapse();
            otherSelected = false;
        } else if (item == tripChangedOption) {
            consensusOption.collapse();
            tooFarOption.collapse();
            otherSelected = false;
            otherOption.collapse();
        } else if (item == tooFarOption) {
            consensusOption.collapse();
            tripChangedOption.collapse();
            otherOption.collapse();
            otherSelected = false;
        } else if (item == otherOption) {
            consensusOption.collapse();
            tripChangedOption.collapse();
            tooFarOption.collapse();
            otherSelected = true;
        }
        if (!otherSelected) {
            commitButton.setEnabled(true);
        } else {
            String otherReason = otherReasonEdit.getText().toString();
            if (null != otherReason && otherReason.length() >= 5) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
        hideSoftInput();
    }

    @Override
    public void onOptionDeselected(EvaluationOptionItem item) {
        // Commit is disabled only when all four options are closed, since deselecting one item may
        // leave another open.
        if (!consensusOption.isEvaluationOptionItemOpened() && !tripChangedOption.isEvaluationOptionItemOpened() && !tooFarOption.isEvaluationOptionItemOpened()
                && !otherOption.isEvaluationOptionItemOpened()) {
            commitButton.setEnabled(false);
            otherSelected = false;
        }
        hideSoftInput();
    }

    /**
     * Dialing needs both the passenger's country code from the session and the driver's country
     * code; the call is recorded through phoneCallTracker.
     */
    private void callDriver() {
        String countryCode = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPassengerInfo().getCountryCode();
        PhoneCallUtils.callPhoneByMcc(getAttachedActivity(), countryCode, dependentParams.getDriverContryCode(), dependentParams.getDriverMob());
        phoneCallTracker.trackPhoneCall(0);
    }

    private void submitReason() {
        // The defaults matter here: the "other" branch keeps code 5 with the typed text, and the
        // no-selection branch sends code 0 with consensusOption's text.
        int reasonType = 5;
        String reason = StringUtils.asString(consensusOption.getText());

        // The options are checked in a fixed order, and the first opened one decides the code:
        // consensus 6, trip changed 22, too far 23.
        if (consensusOption.isEvaluationOptionItemOpened()) {
            reasonType = 6;
            reason = getResources().getString(R.string.cancel_taxi_order_default_reason_consensus);
        } else if (tripChangedOption.isEvaluationOptionItemOpened()) {
            reasonType = 22;
            reason = getResources().getString(R.string.cancel_taxi_order_default_reason_trip_changed);
        } else if (tooFarOption.isEvaluationOptionItemOpened()) {
            reasonType = 23;
            reason = getResources().getString(R.string.cancel_taxi_order_default_reason_too_far);
        } else if (otherOption.isEvaluationOptionItemOpened()) {
            reason = otherReasonEdit.getText().toString();
            // The 5-character minimum is checked again here. On failure the method returns before
            // any request or progress dialog.
            if (TextUtils.isEmpty(reason) || reason.length() < 5) {
                showToast(getString(R.string.evaluation_others_underflow_alert));
                return;
            }
        } else {
            reasonType = 0;
        }

        evaluateManager.submitUnAboardEvaluation(reasonType, reason);

        // The progress dialog is shown after the request starts and stays up until
        // onEventMainThread dismisses it.
        showProgressDialog(getString(R.string.assistactivity_commiting_wait));
    }

    /**
     * The progress dialog is dismissed first so that it closes on both success and failure.
     */
    public void onEventMainThread(EvaluateManager.TaxiEvaluationResultEvent event) {
        dismissProgressDialog();
        if (event.isSuccess()) {
            showToast(getString(R.string.cancel_order_success));
            // The risk and location managers are updated before setResult and navigateBack, only
            // on success.
            RiskControllerManager.getInstance().start(5); //发送风控消息
            TCPLocationTransactionManager.getInstence().stop(); //取消上报位置信息
            setResult(Activity.RESULT_OK, null);
            navigateBack();
        } else {
            int errCode = event.getErrCode();
            // Error codes 3011 and 5012 get their own messages and every other code gets the
            // generic failure text. On any failure the screen stays open so the passenger can
            // submit again.
            if (errCode == 3011) {
                showToast(getString(R.string.chatactivity_over_12));
            } else if (errCode == 5012) {
                showToast(getString(R.string.evaluate_unaboard_activity_too_frequence));
            } else {
                showToast(getString(R.string.chatactivity_comment_failed));
            }
        }
    }

}
