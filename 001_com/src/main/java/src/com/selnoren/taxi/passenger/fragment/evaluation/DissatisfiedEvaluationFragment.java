package com.selnoren.taxi.passenger.fragment.evaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.evaluation.EvaluationOptionItem;

/**
 * Four expandable options, of which at most one stays open; the open one decides commentType.
 * Confirm is enabled only while an option is open, and for code 21 only if the text field also has
 * text.
 */
public class DissatisfiedEvaluationFragment extends Fragment implements
        View.OnClickListener, EvaluationOptionItem.OnEvaluationOptionItemListener {

    private static final String COMMENT_TYPE_KEY = "comment_type";
    private static final int MIN_OTHERS_LENGTH = 5;
    private static final int MAX_OTHERS_LENGTH = 50;
    private OnEvaluationChangeListener listener;
    private EvaluationOptionItem poorServiceOption;
    private EvaluationOptionItem driverBehindhandOption;
    private EvaluationOptionItem carMeetFailureOption;
    EvaluationOptionItem complaintDriverOption;
    private EditText othersEditText;
    private ImageView leftButton;
    private Button rightButton;
    Button confirmButton;
    /**
     * Comes from the constructor, not the arguments, so onSaveInstanceState and onCreate carry it
     * across recreation. Recreated without saved state, it stays 0, and no option opens.
     */
    private int commentType;

    public DissatisfiedEvaluationFragment() {

    }

    public DissatisfiedEvaluationFragment(int commentType) {
        this.commentType = commentType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnEvaluationChangeListener) {
            this.listener = (OnEvaluationChangeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            commentType = savedInstanceState.getInt(COMMENT_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_investigate_layout, container, false);
        // add titlebar
        setupTitleBar(inflater, view);

        setupViews(view);

        setupResizeLayout(view);
        return view;
    }

    private void setupViews(View view) {
        bindOptionItems(view);
        // bindOptionItems must run first because openSelectedOption uses the option fields it
        // assigns.
        openSelectedOption();
        setupOthersInput(view);
    }

    private void bindOptionItems(View view) {
        confirmButton = (Button) view.findViewById(R.id.comment_button);
        confirmButton.setOnClickListener(this);
        poorServiceOption = (EvaluationOptionItem) view.findViewById(R.id.poor_service_option);
        poorServiceOption.setOnEvaluationOptionItemListener(this);
        driverBehindhandOption = (EvaluationOptionItem) view.findViewById(R.id.driver_behindhand_option);
        driverBehindhandOption.setOnEvaluationOptionItemListener(this);
        carMeetFailureOption = (EvaluationOptionItem) view.findViewById(R.id.car_meet_failure_option);
        carMeetFailureOption.setOnEvaluationOptionItemListener(this);
        complaintDriverOption = (EvaluationOptionItem) view.findViewById(R.id.complaint_driver);
        complaintDriverOption.setOnEvaluationOptionItemListener(this);
    }

    private void openSelectedOption() {
        switch (commentType) {
            case 17:
                poorServiceOption.openEvaluationOptionItem();
                break;
            case 18:
                driverBehindhandOption.openEvaluationOptionItem();
                break;
            case 15:
                carMeetFailureOption.openEvaluationOptionItem();
                break;
            case 21:
                // Posted so it runs after setupViews has finished. updateConfirmButton reads
                // othersEditText when this item is open, and that field is only assigned in
                // setupOthersInput.
                complaintDriverOption.post(new Runnable() {
                    @Override
                    public void run() {
                        complaintDriverOption.openEvaluationOptionItem();
                    }
                });
                break;
        }
    }

    private void setupResizeLayout(View view) {
        ResizeLayout resizeLayout = (ResizeLayout) view.findViewById(R.id.evaluate_resize_layout);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.evaluate_scroller);
        resizeLayout.setOnSizeChangedListener(new ResizeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // When the layout resizes, for example when the soft keyboard shows, this scrolls
                // toward the bottom. smoothScrollTo clamps the target to the scrollable range, so
                // passing the view height lands at the end.
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        });

    }

    private void setupOthersInput(View view) {
        othersEditText = (EditText) view.findViewById(R.id.others_edit_text);
        othersEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the existing length is checked. Once the field holds 50 or more characters
                // all input is dropped. Text inserted below that is not trimmed.
                if (dest.length() >= MAX_OTHERS_LENGTH) {
                    return "";
                }
                return null;
            }
        }});
        othersEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reflects only whether the field is empty. updateConfirmButton recomputes the
                // state whenever an option opens or closes.
                if (TextUtils.isEmpty(s.toString())) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupTitleBar(LayoutInflater inflater, View view) {
        leftButton = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        TextView titleView = ((TextView) view.findViewById(R.id.titlebarTV));
        titleView.setText(R.string.dissatisfied_activity_title);
        rightButton = (Button) inflater.inflate(
                R.layout.custom_right_btn, null);
        rightButton.setText(R.string.complaint_right_button);
        rightButton.setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.titlebarRightContainerLayout))
                .addView(rightButton);
    }

    @Override
    public void onClick(View v) {
        // Both events are sent on every confirm tap, even when nothing is submitted below.
        if (v == confirmButton) {
            KDUTManager.trackEvent("TJg");
            GardeviaUploader.sendEvent("TKf");
            if (listener != null) {
                // For code 21, empty text submits nothing and shows nothing. 1 to 4 characters
                // shows a toast, and 5 or more are submitted with the text. Every other type is
                // submitted with null.
                if (commentType == 21) {
                    String others = othersEditText.getText().toString();
                    if (!TextUtils.isEmpty(others)) {
                        if (others.length() < MIN_OTHERS_LENGTH) {
                            ToastUtils.showToast((Activity) listener, R.string.evaluation_others_underflow_alert);
                        } else {
                            listener.onEvaluationChanged(commentType, others);
                        }
                    }
                } else {
                    listener.onEvaluationChanged(commentType, null);
                }
            }
        } else if (v == rightButton) {
            if (listener != null) {
                KDUTManager.trackEvent("TJf");
                GardeviaUploader.sendEvent("TKe");
                // Resets commentType to -1 and deselects all options before handing over to the
                // complaint screen.
                clearSelection();
                listener.onChangeToComplaintEvaluation();
            }
        } else if (v == leftButton) {
            KDUTManager.trackEvent("TJa");
            GardeviaUploader.sendEvent("TKa");
            if (listener != null) {
                listener.onEvaluationBackAction();
            }
        }
    }

    /**
     * Keeps a single option open by closing the other three, then derives commentType and the
     * confirm state.
     */
    @Override
    public void onEvaluationOptionItemOpened(EvaluationOptionItem item) {
        if (item == poorServiceOption) {
            KDUTManager.trackEvent("TJb");
            GardeviaUploader.sendEvent("TKb");
            driverBehindhandOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            complaintDriverOption.closeEvaluationOptionItem();
        } else if (item == driverBehindhandOption) {
            KDUTManager.trackEvent("TJc");
            GardeviaUploader.sendEvent("TKc");
            poorServiceOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            complaintDriverOption.closeEvaluationOptionItem();
        } else if (item == carMeetFailureOption) {
            KDUTManager.trackEvent("TJd");
            GardeviaUploader.sendEvent("TKd");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            complaintDriverOption.closeEvaluationOptionItem();
        } else if (item == complaintDriverOption) {
            KDUTManager.trackEvent("TJe");
            GardeviaUploader.sendEvent("TKg");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
        }
        updateConfirmButton();
    }

    @Override
    public void onEvaluationOptionItemClosed(EvaluationOptionItem item) {
        if (complaintDriverOption == item) {
            // The cast relies on listener being the host activity. The keyboard is hidden only
            // when the item for code 21 closes.
            InputMethodManager manager = (InputMethodManager) ((Activity) listener).getSystemService(Context.INPUT_METHOD_SERVICE);
            //关闭软键盘
            manager.hideSoftInputFromWindow(othersEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        updateConfirmButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Needed because commentType is not kept in the arguments.
        outState.putInt(COMMENT_TYPE_KEY, commentType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Checked in the order 17, 15, 18, 21; the first open item wins. When none is open,
     * commentType keeps its previous value and only the button is disabled.
     */
    private void updateConfirmButton() {
        if (poorServiceOption.isEvaluationOptionItemOpened()) {
            commentType = 17;
            confirmButton.setEnabled(true);
        } else if (carMeetFailureOption.isEvaluationOptionItemOpened()) {
            commentType = 15;
            confirmButton.setEnabled(true);
        } else if (driverBehindhandOption.isEvaluationOptionItemOpened()) {
            commentType = 18;
            confirmButton.setEnabled(true);
        } else if (complaintDriverOption.isEvaluationOptionItemOpened()) {
            commentType = 21;
            String others = othersEditText.getText().toString();
            confirmButton.setEnabled(!TextUtils.isEmpty(others));
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * -1 matches no case in openSelectedOption and no branch in updateConfirmButton.
     */
    private void clearSelection() {
        commentType = -1;
        poorServiceOption.unSelectEvaluationOptionItem();
        driverBehindhandOption.unSelectEvaluationOptionItem();
        complaintDriverOption.unSelectEvaluationOptionItem();
        carMeetFailureOption.unSelectEvaluationOptionItem();
    }

}
