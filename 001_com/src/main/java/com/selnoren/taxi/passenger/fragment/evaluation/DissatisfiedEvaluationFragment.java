/*
 * Shows four collapsible evaluation options for a dissatisfied rating. Opening any option closes
 * the other three, then updateSubmitState maps the open option to commentType 17, 15, 18 or 21 and
 * sets the submit button. commentType comes from the constructor, is saved and restored across
 * recreation, and chooses which option opens at start. Option 21 also takes free text, which must
 * be 5 to 50 characters long. Submit, the complaint button and the back button report to the
 * attaching activity when it is an OnEvaluationChangeListener.
 */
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

public class DissatisfiedEvaluationFragment extends Fragment implements View.OnClickListener,
        EvaluationOptionItem.OnEvaluationOptionItemListener {

    private static final String COMMENT_TYPE_KEY = "comment_type";
    private static final int MIN_OTHERS_LENGTH = 5;
    private static final int MAX_OTHERS_LENGTH = 50;
    private EvaluationOptionItem poorServiceOption;
    private EvaluationOptionItem driverBehindhandOption;
    private EvaluationOptionItem carMeetFailureOption;
    EvaluationOptionItem complaintDriverOption;
    private int commentType;
    private ImageView leftButton;
    private Button complaintButton;
    Button submitButton;
    private EditText othersEditText;

    private OnEvaluationChangeListener listener;

    public DissatisfiedEvaluationFragment() {
    }

    /**
     * commentType is kept in a field rather than in arguments, so onSaveInstanceState and onCreate
     * carry it across recreation.
     */
    public DissatisfiedEvaluationFragment(int commentType) {
        super();
        this.commentType = commentType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnEvaluationChangeListener) {
            listener = (OnEvaluationChangeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the type saved by onSaveInstanceState; a fresh instance built by the
            // no-argument constructor starts at 0, which opens no option.
            commentType = savedInstanceState.getInt(COMMENT_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View optionsView = inflater.inflate(R.layout.driver_investigate_layout, container, false);
        initTitleBar(inflater, optionsView);
        initViews(optionsView);
        initResizeLayout(optionsView);
        return optionsView;
    }

    private void initViews(View optionsView) {
        // initOptionItems must run first, because openSelectedOption uses the option fields it
        // sets.
        initOptionItems(optionsView);
        openSelectedOption();
        initOthersEditText(optionsView);
    }

    private void initOptionItems(View optionsView) {
        submitButton = (Button) optionsView.findViewById(R.id.comment_button);
        submitButton.setOnClickListener(this);

        poorServiceOption = (EvaluationOptionItem) optionsView.findViewById(R.id.poor_service_option);
        poorServiceOption.setOnEvaluationOptionItemListener(this);
        driverBehindhandOption = (EvaluationOptionItem) optionsView.findViewById(R.id.driver_behindhand_option);
        driverBehindhandOption.setOnEvaluationOptionItemListener(this);
        carMeetFailureOption = (EvaluationOptionItem) optionsView.findViewById(R.id.car_meet_failure_option);
        carMeetFailureOption.setOnEvaluationOptionItemListener(this);
        complaintDriverOption = (EvaluationOptionItem) optionsView.findViewById(R.id.complaint_driver);
        complaintDriverOption.setOnEvaluationOptionItemListener(this);
    }

    /**
     * Opens the option that matches the starting commentType; any other value, such as 0 or -1,
     * opens nothing.
     */
    private void openSelectedOption() {
        switch (commentType) {
            case 15:
                carMeetFailureOption.openEvaluationOptionItem();
                break;
            case 17:
                poorServiceOption.openEvaluationOptionItem();
                break;
            case 18:
                driverBehindhandOption.openEvaluationOptionItem();
                break;
            case 21:
                // Option 21 is opened from the view's message queue, so it runs after initViews
                // has also set up othersEditText, which updateSubmitState reads for this option.
                complaintDriverOption.post(new Runnable() {
                    @Override
                    public void run() {
                        complaintDriverOption.openEvaluationOptionItem();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initResizeLayout(View optionsView) {
        ResizeLayout resizeLayout = (ResizeLayout) optionsView.findViewById(R.id.evaluate_resize_layout);
        final ScrollView scrollView = (ScrollView) optionsView.findViewById(R.id.evaluate_scroller);
        resizeLayout.setOnSizeChangedListener(new ResizeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // On every size change of the resize layout, smoothly scrolls to a y offset equal
                // to the scroll view's own height, which moves the content toward its bottom.
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }

        });
    }

    private void initOthersEditText(View optionsView) {
        othersEditText = (EditText) optionsView.findViewById(R.id.others_edit_text);
        othersEditText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is how many new characters still fit: the 50 limit minus the length left
                // after the replaced range is removed. For example, with 48 characters, nothing
                // selected and 5 pasted, keep = 2, so only the first 2 are inserted. At 50
                // characters keep is 0 and the input is dropped. Returning null accepts the source
                // unchanged.
                int keep = MAX_OTHERS_LENGTH - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    return "";
                }
                if (keep < end - start) {
                    return source.subSequence(start, start + keep);
                }
                return null;
            }
        } });
        othersEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables submit on any non-empty text, whichever option is open;
                // updateSubmitState sets the state again when an option opens or closes.
                if (TextUtils.isEmpty(s.toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitleBar(LayoutInflater inflater, View optionsView) {
        leftButton = (ImageView) optionsView.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);
        TextView titleView = (TextView) optionsView.findViewById(R.id.titlebarTV);
        titleView.setText(R.string.dissatisfied_activity_title);
        // Inflated without a parent and then added to the title bar's right container.
        complaintButton = (Button) inflater.inflate(R.layout.custom_right_btn, null);
        complaintButton.setText(R.string.complaint_right_button);
        complaintButton.setOnClickListener(this);
        LinearLayout rightContainer = (LinearLayout) optionsView.findViewById(R.id.titlebarRightContainerLayout);
        rightContainer.addView(complaintButton);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // These tracking events fire on every submit click, even when no listener is attached
            // or the text is rejected.
            KDUTManager.trackEvent("TJg");
            GardeviaUploader.onEvent("TKf");
            if (listener != null) {
                // For option 21, empty text sends nothing and shows no toast, 1 to 4 characters
                // show an underflow toast, and 5 or more are sent. Every other type is sent with
                // null text.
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
        } else if (v == complaintButton) {
            if (listener != null) {
                KDUTManager.trackEvent("TJf");
                GardeviaUploader.onEvent("TKe");
                // Resets commentType to -1 and unselects every option, so this fragment holds no
                // selection when the listener switches views.
                clearSelection();
                listener.onChangeToComplaintEvaluation();
            }
        } else if (v == leftButton) {
            KDUTManager.trackEvent("TJa");
            GardeviaUploader.onEvent("TKa");
            if (listener != null) {
                listener.onEvaluationBackAction();
            }
        }
    }

    @Override
    public void onEvaluationOptionItemOpened(EvaluationOptionItem item) {
        // Each branch closes the other three options, so the one just opened is the only one this
        // method leaves open.
        if (item == poorServiceOption) {
            KDUTManager.trackEvent("TJb");
            GardeviaUploader.onEvent("TKb");
            driverBehindhandOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            complaintDriverOption.closeEvaluationOptionItem();
        } else if (item == driverBehindhandOption) {
            KDUTManager.trackEvent("TJc");
            GardeviaUploader.onEvent("TKc");
            poorServiceOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
            complaintDriverOption.closeEvaluationOptionItem();
        } else if (item == carMeetFailureOption) {
            KDUTManager.trackEvent("TJd");
            GardeviaUploader.onEvent("TKd");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            complaintDriverOption.closeEvaluationOptionItem();
        } else if (item == complaintDriverOption) {
            KDUTManager.trackEvent("TJe");
            GardeviaUploader.onEvent("TKg");
            poorServiceOption.closeEvaluationOptionItem();
            driverBehindhandOption.closeEvaluationOptionItem();
            carMeetFailureOption.closeEvaluationOptionItem();
        }
        updateSubmitState();
    }

    @Override
    public void onEvaluationOptionItemClosed(EvaluationOptionItem item) {
        if (complaintDriverOption == item) {
            // Uses the attached activity, cast from listener, to reach the input method service
            // and hide the keyboard that othersEditText may have opened.
            InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) listener)
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(othersEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        updateSubmitState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore the selected type after recreation.
        outState.putInt(COMMENT_TYPE_KEY, commentType);
        super.onSaveInstanceState(outState);
    }

    private void updateSubmitState() {
        // Options are checked in a fixed order, and if several are open the first match wins: poor
        // service gives 17, car meet failure 15, driver behindhand 18, then complaint driver 21.
        if (poorServiceOption.isEvaluationOptionItemOpened()) {
            commentType = 17;
            submitButton.setEnabled(true);
        } else if (carMeetFailureOption.isEvaluationOptionItemOpened()) {
            commentType = 15;
            submitButton.setEnabled(true);
        } else if (driverBehindhandOption.isEvaluationOptionItemOpened()) {
            commentType = 18;
            submitButton.setEnabled(true);
        } else if (complaintDriverOption.isEvaluationOptionItemOpened()) {
            commentType = 21;
            String others = othersEditText.getText().toString();
            // For option 21, submit is enabled only when there is some text; the five-character
            // minimum is checked on click.
            submitButton.setEnabled(!TextUtils.isEmpty(others));
        } else {
            // With no option open, submit is disabled, but commentType keeps its last value.
            submitButton.setEnabled(false);
        }
    }

    private void clearSelection() {
        commentType = -1;
        poorServiceOption.unSelectEvaluationOptionItem();
        driverBehindhandOption.unSelectEvaluationOptionItem();
        complaintDriverOption.unSelectEvaluationOptionItem();
        carMeetFailureOption.unSelectEvaluationOptionItem();
    }

}
