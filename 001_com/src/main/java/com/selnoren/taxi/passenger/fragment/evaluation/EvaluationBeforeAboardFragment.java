/*
 * Shows three evaluation options for an order, and the host activity learns the passenger's
 * choice, a back action or a switch to complaint mode through OnEvaluationChangeListener. Order
 * details arrive as a Parcelable bean stored in the fragment arguments. onCreate reads the bean to
 * build a call tracker, and startPhoneCall reads it again to call the driver. Opening one option
 * closes the other two and enables the confirm button, and closing the last open one disables it.
 * Clicks and option openings also send event codes to two analytics helpers.
 */
package com.selnoren.taxi.passenger.fragment.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.PhoneCallTracker;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.view.evaluation.EvaluationOptionItem;

public class EvaluationBeforeAboardFragment extends Fragment implements View.OnClickListener, EvaluationOptionItem.OnEvaluationOptionItemListener {

    /**
     * Key for the bean in the arguments Bundle; the constructor writes under it and every reader
     * looks it up, so all uses must stay the same.
     */
    private static final String EVALUATION_INFO_KEY = "evaluation_info";

    private EvaluationOptionItem negotiationOption;
    private EvaluationOptionItem behindhandOption;
    private EvaluationOptionItem mistakeOption;
    private Button confirmButton;
    private View contactButton;
    /**
     * Set only when the attaching activity implements the interface; while it is null, back,
     * complaint, submit and phone-call actions do nothing.
     */
    private OnEvaluationChangeListener listener;

    private ImageView backButton;
    private Button rightButton;
    /**
     * Built in onCreate only when the arguments hold a bean; startPhoneCall uses it after placing
     * a call.
     */
    private PhoneCallTracker phoneCallTracker;

    /**
     * The framework recreates fragments through the public no-argument constructor, and the
     * arguments Bundle is restored along with them.
     */
    public EvaluationBeforeAboardFragment() {
    }

    /**
     * The bean goes into the arguments rather than a field, so it is written and read through the
     * Parcelable methods below whenever the Bundle is saved and restored.
     */
    public EvaluationBeforeAboardFragment(EvaluationBeforeAboardBean bean) {
        Bundle arg = new Bundle();
        arg.putParcelable(EVALUATION_INFO_KEY, bean);
        setArguments(arg);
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
        // getArguments() is read directly here, so the fragment expects to have been built with
        // the bean constructor.
        EvaluationBeforeAboardBean bean =
                getArguments().getParcelable(EVALUATION_INFO_KEY);
        if (bean != null) {
            phoneCallTracker = new PhoneCallTracker(bean.passengerPhone, bean.orderNo);
        }
    }

    /**
     * Reads the bean from the arguments on each call, the same source that onCreate and
     * startPhoneCall use.
     */
    public EvaluationBeforeAboardBean getEvaluationBean() {
        return getArguments().getParcelable(EVALUATION_INFO_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.older_order_failure_layout, container, false);

        contactButton = view.findViewById(R.id.button_contact);
        contactButton.setOnClickListener(this);

        negotiationOption = (EvaluationOptionItem) view.findViewById(R.id.option_negotiation);
        negotiationOption.setOnEvaluationOptionItemListener(this);

        behindhandOption = (EvaluationOptionItem) view.findViewById(R.id.option_behindhand);
        behindhandOption.setOnEvaluationOptionItemListener(this);

        mistakeOption = (EvaluationOptionItem) view.findViewById(R.id.option_mistake);
        mistakeOption.setOnEvaluationOptionItemListener(this);

        confirmButton = (Button) view.findViewById(R.id.comment_button);
        confirmButton.setOnClickListener(this);

        // add titlebar
        TextView titleView = (TextView) view.findViewById(R.id.titlebarTV);
        titleView.setText(R.string.evaluation_before_aboard_title);

        backButton = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);
        // Inflated with no parent, so the root attributes of that layout are not applied, and
        // addView gives the button the container's default layout params.
        rightButton = (Button) inflater.inflate(
                R.layout.custom_right_btn, null);
        rightButton.setText(R.string.complaint_right_button);
        rightButton.setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.titlebarRightContainerLayout))
                .addView(rightButton);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, and each branch sends its own
        // event codes before it acts.
        if (v == confirmButton) {
            GardeviaUploader.sendEvent("TIf");
            KDUTManager.trackEvent("TGf");
            submitSelectedOption();
        } else if (v == backButton) {
            GardeviaUploader.sendEvent("TIa");
            KDUTManager.trackEvent("TGb");
            if (listener != null) {
                listener.onEvaluationBackAction();
            }
        } else if (contactButton == v) {
            GardeviaUploader.sendEvent("TIc");
            startPhoneCall();
        }else if(rightButton == v){
            GardeviaUploader.sendEvent("TIe");
            KDUTManager.trackEvent("TGg");
            if(listener != null){
                listener.onChangeToComplaintEvaluation();
            }
        }
    }

    @Override
    public void onEvaluationOptionItemOpened(EvaluationOptionItem item) {
        // Opening one option closes the other two, so at most one stays open, and
        // submitSelectedOption depends on that to pick a single code.
        if (negotiationOption == item) {
            GardeviaUploader.sendEvent("TIb");
            KDUTManager.trackEvent("TGc");
            behindhandOption.closeEvaluationOptionItem();
            mistakeOption.closeEvaluationOptionItem();
        }else if(behindhandOption == item){
            negotiationOption.closeEvaluationOptionItem();
            mistakeOption.closeEvaluationOptionItem();
            GardeviaUploader.sendEvent("TIg");
            KDUTManager.trackEvent("TGd");
        }else if(mistakeOption == item){
            GardeviaUploader.sendEvent("TId");
            KDUTManager.trackEvent("TGe");
            behindhandOption.closeEvaluationOptionItem();
            negotiationOption.closeEvaluationOptionItem();
        }
        // Any opening enables confirm, whichever item it was.
        confirmButton.setEnabled(true);
    }

    @Override
    public void onEvaluationOptionItemClosed(EvaluationOptionItem item) {
        // Confirm is disabled only after all three options are closed, so closing one while
        // another is still open leaves it enabled.
        if(!negotiationOption.isEvaluationOptionItemOpened()
                && !behindhandOption.isEvaluationOptionItemOpened()
                && !mistakeOption.isEvaluationOptionItemOpened()){
            confirmButton.setEnabled(false);
        }
    }

    private void startPhoneCall() {
        // The listener is cast to an Activity to show toasts and place the call, so when the host
        // is not an Activity the contact button does nothing.
        if (listener != null && listener instanceof Activity) {
            EvaluationBeforeAboardBean bean = getArguments().getParcelable(EVALUATION_INFO_KEY);
            Activity currActivity = (Activity) listener;
            // Elapsed milliseconds since the order, measured against server time rather than the
            // device clock.
            long diff = TimeUtils.currentServerTime() - bean.orderTime;
            // calls are only allowed within 12 hours of the order
            if (diff >= 12 * 60 * 60 * 1000) {
                ToastUtils.showToast(currActivity, R.string.evaluate_unaboard_activity_phone_call_timeout);
            } else {
                // Passes the logged-in passenger's country code to PhoneCallUtils along with the
                // bean's call reference, order time and driver phone.
                String userCountryCode = App.getInstance().getUserInfo()
                        .getPassengerInfo().getCountryCode();
                PhoneCallUtils phoneCallUtils = new PhoneCallUtils(currActivity);
                phoneCallUtils.placeCall(bean.callReference, bean.orderTime, bean.driverPhone, userCountryCode);
                // The call is recorded only after placeCall has been issued, and the argument 0 is
                // passed unchanged.
                phoneCallTracker.requestPhoneCall(0);
            }
        }
    }

    private void submitSelectedOption() {


        // Options are checked in the order negotiation, behindhand, mistake, and the first open
        // one sets the code. If none is open the value stays 0, for example when all three are
        // closed.
        int selectedOption = 0;
        if (negotiationOption.isEvaluationOptionItemOpened()) {
            selectedOption = 6;
        } else if (behindhandOption.isEvaluationOptionItemOpened()) {
            selectedOption = 20;
        } else if (mistakeOption.isEvaluationOptionItemOpened()) {
            selectedOption = 16;
        }
        if (listener != null) {
            // This fragment never sends free text, so others is always null.
            listener.onEvaluationChanged(selectedOption, null);
        }
    }

    /**
     * Carries the order data through the arguments Bundle. Parcel reads values by position, so
     * writeToParcel and readFromParcel must handle the eight fields in the same order and with the
     * same types.
     */
    public static class EvaluationBeforeAboardBean implements Parcelable {


        public String orderNo;
        public String driverName;
        public String passengerPhone;
        public String driverPhone;
        public String callReference;
        public long orderTime;
        public int orderState;
        public int orderType;

        /**
         * Android finds this public static field, which must be named CREATOR, when it rebuilds
         * the bean from a Parcel.
         */
        public static final Creator<EvaluationBeforeAboardBean> CREATOR = new Creator<EvaluationBeforeAboardBean>() {
            @Override
            public EvaluationBeforeAboardBean createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public EvaluationBeforeAboardBean[] newArray(int size) {
                return createArray(size);
            }
        };

        private static EvaluationBeforeAboardBean readFromParcel(Parcel source) {
            EvaluationBeforeAboardBean bean = new EvaluationBeforeAboardBean();
            bean.orderNo = source.readString();
            bean.driverName = source.readString();
            bean.passengerPhone = source.readString();
            bean.driverPhone = source.readString();
            bean.callReference = source.readString();
            bean.orderTime = source.readLong();
            bean.orderState = source.readInt();
            bean.orderType = source.readInt();
            return bean;
        }

        private static EvaluationBeforeAboardBean[] createArray(int size) {
            return new EvaluationBeforeAboardBean[size];
        }


        @Override
        public int describeContents() {
            // Returns 0 because the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderNo);
            dest.writeString(driverName);
            dest.writeString(passengerPhone);
            dest.writeString(driverPhone);
            dest.writeString(callReference);
            dest.writeLong(orderTime);
            dest.writeInt(orderState);
            dest.writeInt(orderType);
        }
    }

}
