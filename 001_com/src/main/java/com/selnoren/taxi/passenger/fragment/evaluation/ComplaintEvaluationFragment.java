/*
 * Lets the user type a complaint comment and passes it, with a complaint code, to the attaching
 * activity when that activity is an OnEvaluationChangeListener. The confirm button is enabled
 * whenever the text is non-empty, but a submit only goes through at ten or more characters;
 * shorter text shows an underflow toast. The back button reports onEvaluationBackAction. Without a
 * listener, both buttons do nothing.
 */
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

public class ComplaintEvaluationFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private static final int MIN_COMMENT_LENGTH = 10;
    private static final int MAX_COMMENT_LENGTH = 50;
    private static final String COMPLAINT_CODE_KEY = "complaint_code";
    private EditText commentEditText;
    private ImageView leftButton;
    private Button confirmButton;

    private OnEvaluationChangeListener listener;

    public ComplaintEvaluationFragment() {
    }

    /**
     * Stores the code in the arguments bundle, so it is still there when the framework recreates
     * the fragment through the no-argument constructor.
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
            listener = (OnEvaluationChangeListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View evaluationView = inflater.inflate(R.layout.complaint_evaluation_layout, container, false);
        commentEditText = (EditText) evaluationView.findViewById(R.id.complaint_edit_text);
        commentEditText.addTextChangedListener(this);
        // The filter caps input at 50 characters, so an accepted comment is 10 to 50 characters
        // long.
        commentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_COMMENT_LENGTH) });
        confirmButton = (Button) evaluationView.findViewById(R.id.complaint_confirm_button);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(!TextUtils.isEmpty(commentEditText.getText().toString()));
        TextView titleTextView = (TextView) evaluationView.findViewById(R.id.titlebarTV);
        titleTextView.setText(R.string.complaint_evaluation_title);
        leftButton = (ImageView) evaluationView.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        return evaluationView;
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView == confirmButton) {
            if (listener != null) {
                String text = commentEditText.getText().toString();
                if (text != null && text.length() >= MIN_COMMENT_LENGTH) {
                    // Falls back to code 3 when no arguments were set or the key is missing, as
                    // happens with the no-argument constructor.
                    int complaintCode = getArguments() != null ? getArguments().getInt(COMPLAINT_CODE_KEY, 3) : 3;
                    listener.onEvaluationChanged(complaintCode, text);
                    // Only codes 3 and 19 send tracking events; any other code is passed to the
                    // listener without one.
                    if (complaintCode == 3) {
                        GardeviaUploader.onEvent("TIf");
                    } else if (complaintCode == 19) {
                        GardeviaUploader.onEvent("TKf");
                        KDUTManager.trackEvent("TKi");
                    }
                } else {
                    // The cast holds because listener is only ever set from the Activity passed to
                    // onAttach.
                    ToastUtils.showToast((Activity) listener, R.string.evaluation_complaint_underflow_alert);
                }
            }
        } else if (clickedView == leftButton) {
            if (listener != null) {
                KDUTManager.trackEvent("TKh");
                listener.onEvaluationBackAction();
            }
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
        // Keeps the enabled state in step with the text; the minimum length is checked only on
        // click.
        confirmButton.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

}
