package com.mivalio.ui.special.fragments.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.managers.SpecialCarBillDoubtManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarBillDoubtEvent;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.special.widgets.DisagreementOptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户针对专车订单费用提出异议：选择时间、里程、金额或其它(其它需填写原因)，提交后订单进入有疑义状态。
 * Arguments: order_id, user_id. The result is RESULT_OK after a successful submit, RESULT_CANCELED
 * on back.
 */
public class SpecialCarDisagreementFragment extends KDBasePublishFragment implements TextWatcher, View.OnClickListener,
        DisagreementOptionItem.OnDisagreementOptionItemListener {

    /**
     * 允许用户输入的最短文本长度。
     */
    private static final int MIN_REASON_LENGTH = 3;

    /**
     * 允许用户输入的最长文本长度。
     */
    private static final int MAX_REASON_LENGTH = 50;

    private String orderId;

    private String userId;

    private Button submitButton;

    private EditText disagreementEditText;

    private ScrollView scrollView;

    private DisagreementOptionItem timeItem;

    private DisagreementOptionItem distanceItem;

    private DisagreementOptionItem feeItem;

    private DisagreementOptionItem othersItem;

    /**
     * 那些异议选项被选中了。Keys 1 to 4 are also the type values sent to the server.
     */
    private SparseBooleanArray selectedItems;

    private SpecialCarBillDoubtManager doubtManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("order_id");
            userId = args.getString("user_id");
        }
        doubtManager = new SpecialCarBillDoubtManager(userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specialcar_disagreement_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.titlebarLeftButton).setOnClickListener(this);
        findViewById(R.id.titlebarRightTextView).setOnClickListener(this);

        scrollView = findViewById(R.id.disagreement_scrollview);

        timeItem = findViewById(R.id.time_disagreement_item);
        timeItem.setTopItemText(R.string.specialcar_disagreement_time);
        timeItem.setDisagreementOptionItemListener(this);
        timeItem.setTag(1);

        distanceItem = findViewById(R.id.distance_disagreement_item);
        distanceItem.setTopItemText(R.string.specialcar_disagreement_distance);
        distanceItem.setDisagreementOptionItemListener(this);
        distanceItem.setTag(2);

        feeItem = findViewById(R.id.fee_disagreement_item);
        feeItem.setTopItemText(R.string.specialcar_disagreement_fee);
        feeItem.setDisagreementOptionItemListener(this);
        feeItem.setTag(3);

        othersItem = findViewById(R.id.others_disagreement_item);
        othersItem.setTopItemText(R.string.specialcar_disagreement_others);
        othersItem.setDisagreementOptionItemListener(this);
        othersItem.setTag(4);

        disagreementEditText = findViewById(R.id.specialcar_disagreement_edittext);
        disagreementEditText.addTextChangedListener(this);

        submitButton = findViewById(R.id.submit_disagreement_button);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);

        selectedItems = new SparseBooleanArray();
        selectedItems.put(1, false);
        selectedItems.put(2, false);
        selectedItems.put(3, false);
        selectedItems.put(4, false);
    }

    /**
     * Submit is enabled by any of the first three options alone, while "Others" also needs
     * non-empty text; length is checked only on submit.
     */
    private void updateSubmitState() {
        if (timeItem.isDisagreementOptionItemSelected() || distanceItem.isDisagreementOptionItemSelected()
                || feeItem.isDisagreementOptionItemSelected()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(othersItem.isDisagreementOptionItemSelected()
                    && !TextUtils.isEmpty(disagreementEditText.getText().toString()));
        }
    }

    private void finishWithResult(boolean success) {
        hideSoftInput();
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        navigateBack();
    }

    @Override
    public void onOptionChanged(DisagreementOptionItem item, boolean selected) {
        if (item == othersItem) {
            if (selected) {
                disagreementEditText.requestFocus();
                showSoftInput(disagreementEditText);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollView.getHeight());
                    }
                });
            } else {
                hideSoftInput();
            }
        }
        selectedItems.put((Integer) item.getTag(), selected);
        updateSubmitState();

        if (item == timeItem) {
            KDUTManager.sendEvent("BLc");
        } else if (item == distanceItem) {
            KDUTManager.sendEvent("BLd");
        } else if (item == feeItem) {
            KDUTManager.sendEvent("BLe");
        } else if (item == othersItem) {
            KDUTManager.sendEvent("BLf");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * 校验用户输入的异议原因是否有效：太短或超长时提示用户并返回false。
     */
    private boolean validateReason(CharSequence reason) {
        int reasonLength = reason.length();
        if (reasonLength < MIN_REASON_LENGTH) {
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
        } else if (reasonLength > MAX_REASON_LENGTH) {
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_more_50));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebarLeftButton) {
            KDUTManager.sendEvent("BLa");
            finishWithResult(false);
        } else if (v.getId() == R.id.titlebarRightTextView) {
            KDUTManager.sendEvent("BLb");
            PhoneCallUtils.callPhone(getAttachedActivity(), getString(R.string.specialcar_order_customer_service_phone));
        } else if (v == submitButton) {
            KDUTManager.sendEvent("BLg");
            // The edit text is read and validated only when "Others" (key 4) is selected.
            CharSequence description = "";
            if (selectedItems.get(4)) {
                description = disagreementEditText.getText();
                if (!validateReason(description)) {
                    return;
                }
            }
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            // SparseBooleanArray iterates keys in ascending order, so selecting fee and time
            // sends types [1, 3].
            List<Integer> selectedTypes = new ArrayList<Integer>();
            for (int index = 0; index < selectedItems.size(); ++index) {
                if (selectedItems.valueAt(index)) {
                    selectedTypes.add(selectedItems.keyAt(index));
                }
            }
            showProgressDialog(getString(R.string.default_load_text));
            doubtManager.submitBillDoubt(orderId, description.toString(), selectedTypes.toArray(new Integer[selectedTypes.size()]));
        }
    }

    public void onEventMainThread(SpecialCarBillDoubtEvent event) {
        dismissProgressDialog();
        if (!isAdded()) {
            return;
        }
        if (event.isSuccess()) {
            showToast(getString(R.string.specialcar_order_doubt_submit_success));
            finishWithResult(true);
        } else if (!TextUtils.isEmpty(event.getErrMsg())) {
            showToast(event.getErrMsg());
        }
    }
}
