package com.selnoren.taxi.passenger.fragment.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ToastUtils;

/**
 * Screen for a free-text complaint. Clicks only act when the host activity implements
 * OnEvaluationChangeListener; otherwise listener stays null and confirm and back do nothing.
 */
public class ComplaintEvaluationFragment extends Fragment implements
        TextWatcher, View.OnClickListener {

    private static final int MIN_COMPLAINT_LENGTH = 10;
    private static final int MAX_COMPLAINT_LENGTH = 50;
    private static final String COMPLAINT_CODE_KEY = "complaint_code";
    private OnEvaluationChangeListener listener;
    private EditText complaintEditText;
    private Button confirmButton;
    private ImageView backButton;

    public ComplaintEvaluationFragment() {
    }

    /**
     * The code goes into the arguments Bundle so it survives recreation through the no-arg
     * constructor. Without it, onClick falls back to code 3.
     */
    public ComplaintEvaluationFragment(int complaintCode) {
        Bundle args = new Bundle();
        args.putInt(COMPLAINT_CODE_KEY, complaintCode);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnEvaluationChangeListener) {
            this.listener = (OnEvaluationChangeListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complaint_evaluation_layout,
                container, false);
        complaintEditText = (EditText) view
                .findViewById(R.id.complaint_edit_text);
        complaintEditText.addTextChangedListener(this);
        // set input max length
        complaintEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMPLAINT_LENGTH)});
        confirmButton = (Button) view
                .findViewById(R.id.complaint_confirm_button);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled on an empty field. afterTextChanged keeps it in step with later
        // edits.
        confirmButton.setEnabled(!TextUtils.isEmpty(complaintEditText.getText().toString()));

        // add titlebar
        TextView titleView = (TextView) view.findViewById(R.id.titlebarTV);
        titleView.setText(R.string.complaint_evaluation_title);

        backButton = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {

                String editContent = complaintEditText.getText().toString();
                //check min input length,is not null,就可以直接提交了
                if (editContent == null || editContent.length() < MIN_COMPLAINT_LENGTH) {
                    // This cast holds because listener is only ever assigned from the activity in
                    // onAttach.
                    ToastUtils.showToast((Activity) listener, R.string.evaluation_complaint_underflow_alert);
                } else {
                    int complaintCode = getArguments().getInt(COMPLAINT_CODE_KEY, 3);
                    listener.onEvaluationChanged(complaintCode, editContent);
                    // Only codes 3 and 19 send analytics. Any other code is submitted with no
                    // event.
                    if (complaintCode == 3) {
                        GardeviaUploader.sendEvent("TIf");
                    } else if (complaintCode == 19) {
                        GardeviaUploader.sendEvent("TKf");
                        KDUTManager.trackEvent("TKi");
                    }
                }
            }
        } else if (v == backButton) {
            // With no listener, back is ignored entirely, and its tracking event is skipped too.
            if (listener != null) {
                KDUTManager.trackEvent("TKh");
                listener.onEvaluationBackAction();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        confirmButton.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
