package com.selnoren.taxi.passenger.fragment.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.EvaluateDissatisfiedActivity;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * The fragment to show taxi information like
 * plate number, driver name and taxi corporation.
 */
public class TaxiInfoFragment extends Fragment implements View.OnClickListener,EvaluateManager.OnEvaluateSubmitListener {
    /*
    Key for taxi information bean, used largely for payment and evaluation
     */
    public static final String KEY_TAXI_INFO = "taxi_info";
    /*
    Key for order info to receive changes in evaluation
     */
    public static final String KEY_ORDER_INFO = "order_info";

    //request for poor evaluation activity
    public static final int REQUEST_CODE_EVALUATE = 34;

    //taxi number text view
    private TextView taxiNumberText;

    //driver name text view
    private TextView driverNameText;

    //good comment number text view
    private TextView goodCommentNumText;

    //Taxi corporation image view
    private ImageView corporationImage;

    //Button for passenger to submit dislike
    ImageButton poorEvaluateButton;

    //Button for passenger to submit like
    private ImageButton goodEvaluateButton;
    //evaluate manager, used for submitting evaluate and uploading location
    private EvaluateManager evaluateManager;
    //locate once proxy
    private LocateOnceProxy locateProxy;
    //user preference upload manager
    UserPreferenceUploadManager preferenceUploadManager;

    /**
     * Required empty constructor for framework
     */
    public TaxiInfoFragment() {
    }

    /**
     * Constructor to build taxi info fragment
     *
     * @param taxiInfo
     */
    public TaxiInfoFragment(TaxiInfoBean taxiInfo, EvaluationOrderInfoBean orderInfo) {
        // Both beans go into the arguments so they survive recreation. The rest of the class reads
        // them from there and writes changes back.
        Bundle args = new Bundle();
        args.putParcelable(KEY_TAXI_INFO, taxiInfo);
        args.putParcelable(KEY_ORDER_INFO, orderInfo);
        setArguments(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the poor-evaluation screen started with
        // REQUEST_CODE_EVALUATE changes state. The good button becomes clickable again so the
        // rating can be switched back to good.
        if (requestCode == REQUEST_CODE_EVALUATE&&resultCode==Activity.RESULT_OK){
            //dislike submission successful
            poorEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_press);
            poorEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
            goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_nor);
            goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_unselect);
            goodEvaluateButton.setClickable(true);
            //extract extra parameters from intent
            Bundle args=getArguments();
            TaxiInfoBean taxiInfo=args.getParcelable(KEY_TAXI_INFO);
            // -100 marks a missing evaluation type. A missing good count keeps the current one.
            int evaluationType=data.getIntExtra("poor_evaluation_type",-100);
            taxiInfo.goodCommentCount=data.getIntExtra("good_comment_count",taxiInfo.goodCommentCount);
            taxiInfo.evaluationType=evaluationType;
            goodCommentNumText.setText(String.format(getString(R.string.evaluate_activity_good_comment), taxiInfo.goodCommentCount));
            // Written back so later reads of the arguments, and a recreated fragment, see the new
            // count and type.
            args.putParcelable(KEY_TAXI_INFO,taxiInfo);
            //Put new good comment number and evaluate type
            EvaluationOrderInfoBean orderInfo=args.getParcelable(KEY_ORDER_INFO);
            if (orderInfo != null){
                orderInfo.setGoodCommentNum(taxiInfo.goodCommentCount);
                orderInfo.setmEvaluationType(evaluationType);
                args.putParcelable(KEY_ORDER_INFO,orderInfo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The managers are created only when taxi info is present. Later callers check them for
        // null.
        TaxiInfoBean taxiInfo=args.getParcelable(KEY_TAXI_INFO);
        //Create evaluate manager before evaluate button is clicked
        if(taxiInfo!=null){
            evaluateManager = new EvaluateManager(App.getInstance().getApplicationContext());
            evaluateManager.setToken(taxiInfo.userId);
            evaluateManager.setUserId(taxiInfo.driverId);
            evaluateManager.setOrderId(taxiInfo.orderId);
            evaluateManager.setSubmitListener(this);
            //create user preferencing upload manager
            preferenceUploadManager = new UserPreferenceUploadManager();
            preferenceUploadManager.setUserId(taxiInfo.userId);
            preferenceUploadManager.setPhoneNumber(taxiInfo.orderId);
            preferenceUploadManager.setToken(taxiInfo.driverId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.taxi_info_layout, container, false);
        //retrieve taxi info bean
        Bundle args = getArguments();
        TaxiInfoBean taxiInfo=args.getParcelable(KEY_TAXI_INFO);
        //bind taxi info
        bindTaxiInfo(rootView, taxiInfo);
        //bind evaluate buttons
        bindEvaluateButtons(rootView, taxiInfo);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == goodEvaluateButton) {
            //submit evaluate
            submitGoodEvaluation();
        }
        else if(v==poorEvaluateButton){
            //open poor evaluation activity
            openPoorEvaluation();
        }
    }

    @Override
    public void onEvaluateSubmitBegin() {
        //if locate proxy is not yet initialized, initialize it
        if (locateProxy == null) {
            // Created on the first submission and reused for every later one.
            locateProxy = new LocateOnceProxy();
        }
        //start a single location
        locateProxy.locate(new LocateOnceProxy.LocateOnceCallback() {
            @Override
            public void onLocateOnceCallback(double latitude, double longitude) {
                //upload user location's preference
                if (preferenceUploadManager != null) {
                    // The point is uploaded with server time, not device time.
                    preferenceUploadManager.uploadSearchPoint(latitude, longitude, TimeUtils.currentServerTime());
                }
            }
        });
    }


    @Override
    public void onEvaluateSubmitEnd(int resultCode,int extraCode,String errorString) {
        // The result may arrive after detach, and getString and the toast need an attached
        // fragment. 0 is success, 3011 is the over-12-hours code, and any other code shows the
        // generic failure.
        if (isAdded()) {
        /*
        If submit is successful, show successful submission
        If not, analyse status code and provide client feedback
        3011 means submission failed because it has been 12 hours
         */
            String toastMsg=null;
            if(resultCode == 0){
                toastMsg= getString(R.string.discussactivty_comment_success);
            }
            else if (resultCode==3011){
                toastMsg=getString(R.string.chatactivity_over_12);
            }
            //TODO more error information here(full?)
            else{
                toastMsg=getString(R.string.chatactivity_comment_failed);
            }
            if(!TextUtils.isEmpty(toastMsg)){
                Toast.makeText(getActivity(), toastMsg,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bind taxi info to corresponding view elements
     *
     * @param rootView     rootview to retrieve corresponding elements
     * @param taxiInfoBean taxi information
     */
    private void bindTaxiInfo(ViewGroup rootView, TaxiInfoBean taxiInfoBean) {
        //Set taxi number (mask the 2 characters before the last 2 with **) if plate number is valid
        if (taxiInfoBean != null && !TextUtils.isEmpty(taxiInfoBean.taxiNumber)) {
            String taxiNumber;
            // Masking example: "AB12345" (7 chars) keeps "AB1", adds "**" and keeps "45", giving
            // "AB1**45". "A1234" gives "A**34". Plates of 4 or fewer characters are shown whole.
            int endIndex = taxiInfoBean.taxiNumber.length();
            //If the length of plate number is greater than 4 then mask it with *
            if (endIndex > 4) {
                //Last 2 characters are kept, the 2 before them are masked
                taxiNumber = (taxiInfoBean.taxiNumber.substring(0, endIndex - 4) + "**" +
                        taxiInfoBean.taxiNumber.substring(endIndex - 2, endIndex));
            } else {
                //no need to mask
                taxiNumber = taxiInfoBean.taxiNumber;
            }
            taxiNumberText = (TextView) rootView.findViewById(R.id.taxi_number_text);
            taxiNumberText.setText(taxiNumber);
        }
        //Show driver name
        driverNameText = (TextView) rootView.findViewById(R.id.driver_name);
        driverNameText.setText(taxiInfoBean.driverName);

        //TODO Show taxi corporation (temporarily not defined)
        //retrieve image view
        corporationImage = (ImageView) rootView.findViewById(R.id.taxi_corporation_text);
        //get corporation logo in global config
        Bitmap corporationLogo = App.getInstance().getTaxiGlobalConfigManager().getDPhoto();
        // The config logo replaces the layout's image only when present. Otherwise the layout's
        // own image stays.
        if (corporationLogo != null) {
            //if corporation logo exists then show this one
            PLog.debug("morning", "用的是 后台配置的司机头像");
            corporationImage.setImageBitmap(corporationLogo);
        }

        //Show good comment number
        goodCommentNumText = (TextView) rootView.findViewById(R.id.good_order_num_text);
        String text = String.format(getString(R.string.order_destination_fragment_good_comment), taxiInfoBean.goodCommentCount);
        goodCommentNumText.setText(text);
    }

    /**
     * Bind evaluate buttons to corresponding actions
     *
     * @param rootView     root view to retrieve corresponding elements
     * @param taxiInfoBean taxi info
     */
    private void bindEvaluateButtons(ViewGroup rootView, TaxiInfoBean taxiInfoBean) {
        //retrieve buttons
        poorEvaluateButton = (ImageButton) rootView.findViewById(R.id.poor_evaluate_button);
        poorEvaluateButton.setOnClickListener(this);
        // The false tag is the click lock that openPoorEvaluation casts to Boolean, so it must be
        // set before any click.
        poorEvaluateButton.setTag(false);
        goodEvaluateButton = (ImageButton) rootView.findViewById(R.id.good_evaluate_button);
        goodEvaluateButton.setOnClickListener(this);
        //set button's visual description according to rating
        //good evaluation types
        if (taxiInfoBean.evaluationType == 1 || 10001 == taxiInfoBean.evaluationType || 1 == taxiInfoBean.evaluationType) {
            // Types 1 and 10001 count as good: the good button shows pressed and stops taking
            // clicks.
            goodEvaluateButton.setClickable(false);
            goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_press);
            goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
        }
        // Types 2, 15, 17, 18 and 19 show the poor button pressed. It stays clickable, so the poor
        // screen can still be opened.
        switch (taxiInfoBean.evaluationType) {
            //poor evaluation types
            case 2:
            case 15:
            case 17:
            case 18:
            case 19:
                poorEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_press);
                poorEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
            default:
                break;
        }
    }

    /**
     * Buttons and count change at once, before the server result reaches onEvaluateSubmitEnd, and
     * nothing here rolls them back on failure. TMc is sent even when the 12-hour check rejects the
     * rating.
     */
    private void submitGoodEvaluation() {
        Bundle args=getArguments();
        TaxiInfoBean taxiInfoBean=args.getParcelable(KEY_TAXI_INFO);
        //reject evaluate if it is 12 hours after current order
        if (TimeUtils.isOlderThanHalfDay(taxiInfoBean.deadlineTime)) {
            Toast.makeText(getActivity(), R.string.chatactivity_over_12, Toast.LENGTH_SHORT).show();
        } else {
            if (evaluateManager != null) {
                evaluateManager.submitGoodEvaluate();
            }
            //Change button's visuals according to rating
            goodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_press);
            goodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
            //Increase good comment count
            //TODO check if this is successful
            taxiInfoBean.goodCommentCount++;
            // The count rises locally by one, for example 41 becomes 42, and is written back to
            // both beans.
            goodCommentNumText.setText(String.format(getString(R.string.evaluate_activity_good_comment), taxiInfoBean.goodCommentCount));
            goodEvaluateButton.setClickable(false);
            poorEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_nor);
            poorEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_unselect);
            //put info to bundle for future use
            args.putParcelable(KEY_TAXI_INFO,taxiInfoBean);
            //put new evaluation type and good comment count in bundle
            EvaluationOrderInfoBean orderInfo=args.getParcelable(KEY_ORDER_INFO);
            //Update order info
            if (orderInfo != null) {
                // 1 is the good type, matching the check in bindEvaluateButtons.
                orderInfo.setmEvaluationType(1);
                orderInfo.setGoodCommentNum(taxiInfoBean.goodCommentCount);
                args.putParcelable(KEY_ORDER_INFO,orderInfo);
            }
            // serviceType 1 logs one event, and every other value logs the other.
            if (1==taxiInfoBean.serviceType) {
                KDUTManager.trackEvent("THc");
            }
            else {
                KDUTManager.trackEvent("TIb");
            }
        }
        //统计评价按钮
        GardeviaUploader.sendEvent("TMc");
    }

    /**
     * The tag is a click lock: the first click sets it and launches the screen. Every call posts a
     * reset after 1000 ms, so the lock lasts at most 1 s after the click that set it. TMd is sent
     * on every call, even locked or rejected ones.
     */
    private void openPoorEvaluation() {
        TaxiInfoBean taxiInfoBean=getArguments().getParcelable(KEY_TAXI_INFO);
        //reject poor evaluation if it is 12 hours after order completion
        if (TimeUtils.isOlderThanHalfDay(taxiInfoBean.deadlineTime)) {
            Toast.makeText(getActivity(), R.string.chatactivity_over_12, Toast.LENGTH_SHORT).show();
        } else {
            //set post delayed to anti-clogging click event
            poorEvaluateButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    poorEvaluateButton.setTag(false);
                }
            }, 1000);
            if (!(Boolean) poorEvaluateButton.getTag()) {
                //jump to dissatisfied evaluation activity, and carry over driver and order id
                poorEvaluateButton.setTag(true);
                Intent intent = new Intent(getActivity(), EvaluateDissatisfiedActivity.class);
                intent.putExtra("orderID", taxiInfoBean.orderId);
                intent.putExtra("driverID", taxiInfoBean.driverId);
                startActivityForResult(intent, REQUEST_CODE_EVALUATE);
                if (1==taxiInfoBean.serviceType) {
                    KDUTManager.trackEvent("THd");
                }
                else {
                    KDUTManager.trackEvent("TIc");
                }
            }
        }
        //统计中评按钮
        GardeviaUploader.sendEvent("TMd");
    }

    /**
     * Bean class for taxi information
     */
    public static class TaxiInfoBean implements Parcelable {
        // license plate number
        public String taxiNumber;
        //order number
        public String orderNumber;
        //driver name
        public String driverName;
        //order's unique id
        public String orderId;
        //request user id
        public String userId;
        //driver's unique id
        public String driverId;
        //evaluation type
        public int evaluationType;
        //number of good comment
        public int goodCommentCount;
        //deadline for this ride
        public long deadlineTime;
        //service type
        public byte serviceType;


        /**
         * 0 because the bean holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match readBean exactly. A new field has to go at the same
            // position in both, or every later field reads wrong.
            dest.writeString(taxiNumber);
            dest.writeString(orderNumber);
            dest.writeString(driverName);
            dest.writeString(orderId);
            dest.writeString(userId);
            dest.writeString(driverId);
            dest.writeInt(evaluationType);
            dest.writeInt(goodCommentCount);
            dest.writeLong(deadlineTime);
            dest.writeByte(serviceType);
        }

        public static final Creator<TaxiInfoBean> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return readBean(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newBeanArray(size);
            }

            public TaxiInfoBean readBean(Parcel source) {
                TaxiInfoBean object = new TaxiInfoBean();
                object.taxiNumber = source.readString();
                object.orderNumber = source.readString();
                object.driverName = source.readString();
                object.orderId = source.readString();
                object.userId = source.readString();
                object.driverId = source.readString();
                object.evaluationType = source.readInt();
                object.goodCommentCount = source.readInt();
                object.deadlineTime = source.readLong();
                object.serviceType=source.readByte();
                return object;
            }

            public TaxiInfoBean[] newBeanArray(int size) {
                return new TaxiInfoBean[size];
            }
        };

    }
}
