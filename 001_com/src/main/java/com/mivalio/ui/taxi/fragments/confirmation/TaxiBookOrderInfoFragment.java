/*
 * Collects and submits a scheduled taxi order: a start point, a destination and a pickup time,
 * plus the tip, car-pool count and remarks chosen in the bottom panel. onCreate copies the
 * arguments into fields, and onCreateView wires the rows and the panel. Address and remark screens
 * are opened with request codes, and their results come back through onResult, which updates the
 * fields and re-evaluates the confirm button. Submitting copies every field into
 * TaxiTextOrderDistributionManager and calls bookOrder. A successful distribution event clears the
 * per-order options and opens the waiting page. showTransferGuide and setAddressCheckable change
 * the layout only if they are called before onCreateView.
 */
package com.mivalio.ui.taxi.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.TaxiTextOrderDistributionManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.taxi.fragments.RemarkFragment;
import com.mivalio.ui.taxi.fragments.WaitForOrdeAcceptedFragment;
import com.mivalio.ui.taxi.fragments.common.TimePickerDialogFragment;
import com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationResetFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetResetFrament;
import com.mivalio.ui.taxi.widgets.common.AddPriceAndCarPoolingBottomPannel;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSupportPannel;

import java.util.concurrent.TimeUnit;

public class TaxiBookOrderInfoFragment extends KDConfirmInnerFragment implements WaitForOrderBottomSupportPannel.BottomPannelClickCallBack {

    private String userId;

    private String cityName;

    private RelativeLayout outsetLayout;

    private CheckBox outsetView;

    private RelativeLayout destinationLayout;

    private CheckBox destinationView;

    private TextView dateDescView;

    private TextView dateView;

    private TextView hourView;

    private TextView dateHintView;

    private Button confirmButton;

    private TextView transferGuideView;

    private AddPriceAndCarPoolingBottomPannel bottomPannel;

    private TaxiTextOrderDistributionManager orderManager;

    private FavoriateAddress outset;

    private FavoriateAddress destination;

    private FavoriateAddress locAddress;

    /**
     * Stays 0 until setTimeView accepts a time at or after now, and it is sent as the bargain time
     * on submit.
     */
    private long initialTime;//预约时间

    /**
     * Read only in bindBottomPannel, so it must be set before the view is created to have any
     * effect.
     */
    private boolean transferGuideShown;//是否显示转单引导

    //标记备注请求码
    private int remarkRequestCode = 4;
    //是否可以选择地址标志位
    private boolean addressCheckable = true;
    /**
     * When true, onEventMainThread ignores distribution events completely, including dismissing
     * the progress dialog.
     */
    private boolean changeOrder  =false;

    public static TaxiBookOrderInfoFragment newInstance(String userId, String cityName, FavoriateAddress outset,
                                                        FavoriateAddress destination,FavoriateAddress locAddress) {
        // Passes initialTime 0, which is earlier than now, so no "initial_time" argument is stored
        // and the time row starts on its hint.
        return newInstance(userId, cityName, outset, destination,locAddress,0L,4);
    }

    public static TaxiBookOrderInfoFragment newInstance(String userId, String cityName, FavoriateAddress outset,
                                                        FavoriateAddress destination, FavoriateAddress locAddress,
                                                        long initialTime,int remarkReq) {

        TaxiBookOrderInfoFragment fragment = new TaxiBookOrderInfoFragment();
        Bundle extra = new Bundle();
        extra.putString("city_name", cityName);
        extra.putString("user_id", userId);
        extra.putSerializable("outset", outset);
        extra.putSerializable("destination", destination);
        extra.putSerializable("loc_address", locAddress);
        // Only a present or future time is kept. A past value is dropped, so onCreate leaves
        // initialTime at 0.
        if(initialTime >= TimeUtils.getNowGmt8Millis()){
            extra.putLong("initial_time", initialTime);
        }
        // Stored as a boxed Integer, which the getInt call in onCreate reads back.
        extra.putSerializable("remark_req",remarkReq);
        fragment.setArguments(extra);
        return fragment;
    }

    public void showTransferGuide() {
        // Only raises the flag; the guide text view is made visible when the view is created.
        transferGuideShown = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One manager per fragment instance holds the tip, pool count and remarks as they are
        // chosen, until submit or resetOrderOptions.
        orderManager = new TaxiTextOrderDistributionManager();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
            if (args.containsKey("city_name")) {
                cityName = args.getString("city_name");
                orderManager.setTaxiOrderCityName(cityName);
            }
            if(args.containsKey("loc_address")){
                locAddress = (FavoriateAddress) args.getSerializable("loc_address");
            }
            if (args.containsKey("outset")) {
                outset = (FavoriateAddress) args.getSerializable("outset");
            }
            if (args.containsKey("destination")) {
                destination = (FavoriateAddress) args.getSerializable("destination");
            }
            if(args.containsKey("remark_req")){
                remarkRequestCode = args.getInt("remark_req");
            }
            if(args.containsKey("initial_time")){
                initialTime = args.getLong("initial_time");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taxi_book_order_info_confirm_layout, container, false);
        initOutsetViews(view);
        initDestinationViews(view);
        initConfirmButton(view);
        bindBottomPannel(view);
        // Time views are set up last because setTimeView calls updateConfirmButton, which needs
        // outsetView, destinationView and confirmButton to exist already.
        initTimeViews(view);
        // Runs after the click listeners are attached. A disabled row does not deliver its click,
        // so the pickers cannot be opened.
        disableAddressViews(view);
        return view;
    }

    private void disableAddressViews(View view) {
        if(!addressCheckable){
            view.findViewById(R.id.time_layout).setEnabled(false);
            // INVISIBLE rather than GONE keeps the arrows' space, so the row layout does not
            // shift.
            view.findViewById(R.id.time_more).setVisibility(View.INVISIBLE);

            view.findViewById(R.id.outset_layout).setEnabled(false);
            view.findViewById(R.id.outset_more).setVisibility(View.INVISIBLE);

            view.findViewById(R.id.destination_layout).setEnabled(false);
            view.findViewById(R.id.destination_more).setVisibility(View.INVISIBLE);
        }
    }

    public void onEventMainThread(TaxiTextOrderDistributionEvent event) {
        //改签订单时不在此处理
        if(!isChangeOrder()){
            // The dialog shown by submitOrder is dismissed for both failure and success; only
            // success navigates.
            dismissProgressDialog();
            if (event != null && event.isSuccess()) {
                // Clears the tip, pool count and remarks first, so a later order from this screen
                // does not reuse them.
                resetOrderOptions();
                FragmentIntent fragmentIntent = new FragmentIntent(WaitForOrdeAcceptedFragment.class);
                Bundle extra = new Bundle();
                extra.putString("order_id", event.getOrderId());
                extra.putSerializable("destination", destination);
                extra.putSerializable("outset", outset);
                extra.putSerializable("cur_loc",locAddress);

                fragmentIntent.setExtra(extra);
                fragmentIntent.addFlag(100663296);
                startFragment(fragmentIntent);
            }
        }
    }

    private void bindBottomPannel(View root) {
        bottomPannel = (AddPriceAndCarPoolingBottomPannel) root.findViewById(R.id.bottom_pannel);
        // The panel reports choices back through this fragment's onAddPriceSelected,
        // onCarPoolingSelected and onRemarkClicked.
        bottomPannel.showAllPannels(true,this);
        if (transferGuideShown) {
            transferGuideView = (TextView) root.findViewById(R.id.tranfer_guide_textview);
            transferGuideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for outset, 2 for destination, 3 for a city change, and
        // remarkRequestCode for remarks. Any result other than RESULT_OK is ignored.
        // remarkRequestCode is tested last, so a value of 1, 2 or 3 would be routed to the earlier
        // branch.
        super.onResult(requestCode, resultCode, data);
        if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){
                onDestinationPicked(data);
            }
        }else if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                onOutsetPicked(data);
            }
        }else if(requestCode == 3){
            if(resultCode == Activity.RESULT_OK){
                onCityChanged(data);
            }
        }else if(requestCode == remarkRequestCode){//备注的请求码
            if(resultCode == Activity.RESULT_OK){
                applyRemark(data);
            }
        }
    }

    public void applyRemark(Intent data) {
        if(data != null){
            String serverRemark = data.getStringExtra("key_remark");
            String inputRemark = data.getStringExtra("key_input");
            // The panel shows a remark as set when either the server remark or the typed text is
            // non-empty. Both values are then stored in the manager as they are, even when null.
            if(TextUtils.isEmpty(serverRemark) && TextUtils.isEmpty(inputRemark)) {
                bottomPannel.clearRemark();
            }else{
                bottomPannel.setRemarkSuccess();
            }

            orderManager.setTaxiOrderRemark(serverRemark);
            orderManager.setTaxiOrderCustomRemark(inputRemark);
        }
    }

    /**
     * Only the per-order extras are cleared. The addresses and the pickup time keep their values.
     */
    public void resetOrderOptions(){
        bottomPannel.clearRemark();
        bottomPannel.clearAddPrice();
        orderManager.setTaxiOrderTips(0);
        bottomPannel.clearCarPooling();
        orderManager.setTaxiOrderPoolCount(0);
        orderManager.setTaxiOrderRemark("");
        orderManager.setTaxiOrderCustomRemark("");
    }

    private void initTimeViews(View root){
        RelativeLayout dateLayout = (RelativeLayout) root.findViewById(R.id.time_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        dateDescView = (TextView) root.findViewById(R.id.date_des_view);
        dateView = (TextView) root.findViewById(R.id.date_view);
        hourView = (TextView) root.findViewById(R.id.hour_view);
        dateHintView = (TextView) root.findViewById(R.id.date_hint_view);
        // The hint stays visible until setTimeView accepts a time. setTimeView(0) returns without
        // changes, so the hint remains.
        dateHintView.setVisibility(View.VISIBLE);

        setTimeView(initialTime);
    }

    private void initOutsetViews(View root) {
        outsetLayout = (RelativeLayout) root.findViewById(R.id.outset_layout);
        outsetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cityName as it is at click time, so a city change made through
                // onCityChanged applies here.
                openOutsetSearch(cityName);
            }
        });
        outsetView = (CheckBox) root.findViewById(R.id.outset_view);
        if(outset != null){
            outsetView.setChecked(true);
            outsetView.setText(outset.getMainAddr());
        }
    }

    private void initDestinationViews(View root) {
        destinationView = (CheckBox) root.findViewById(R.id.destination_view);
        destinationLayout = (RelativeLayout) root.findViewById(R.id.destination_layout);
        destinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed destination is offered as the search word only when one was chosen. An
                // unchecked view holds the hint text instead.
                String wordHint = "";
                if(destinationView.isChecked()){
                    wordHint = destinationView.getText().toString();
                }
                openDestinationSearch(wordHint);
            }
        });
        if(destination != null){
            destinationView.setChecked(true);
            destinationView.setText(destination.getMainAddr());
        }
    }

    public void setOnSubmitButtonListener(View.OnClickListener submitListener) {
        // The confirm button gets the listener in initConfirmButton, so a listener set after
        // onCreateView never reaches the button.
        this.submitListener = submitListener;
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //两次点击过滤
            if(canHandleView(v,500)) {
                KDUTManager.sendEvent("TCu");
                submitOrder();
            }
        }
    };

    public void submitOrder() {

        //预约时间小于当前时间一个小时,出来提示
        if(addressCheckable && (initialTime - TimeUtils.getNowGmt8Millis()) < TimeUnit.HOURS.toMillis(1)){
            showToast(getString(R.string.taxi_book_order_time_invalid));
        }else{
            // The progress dialog is closed in onEventMainThread. Every field is copied into the
            // manager here, including the city, which onCityChanged does not push.
            showProgressDialog(getString(R.string.taxi_book_order_confirmation_progress));
            orderManager.setTaxiOrderOutset(outset);
            orderManager.setTaxiOrderDestination(destination);
            orderManager.setUserId(userId);
            orderManager.setTaxiOrderCityName(cityName);
            orderManager.setTaxiOrderBargainTime(initialTime);
            orderManager.bookOrder(getClass().getSimpleName());
        }
    }

    private void initConfirmButton(View root) {
        confirmButton = (Button) root.findViewById(R.id.confirm_button);
        // The button starts disabled, and only updateConfirmButton enables it, once both addresses
        // and a time are set.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(submitListener);
    }

    private void showTimePicker() {
        final TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance();
        dialog.setType(1);
        Bundle args = new Bundle();
        args.putInt("picker_mode", 2);
        dialog.setArguments(args);
        dialog.setOnTimePickListener(new TimePickerDialogFragment.OnTimePickListener() {
            @Override
            public void onTimePicked(long timeMillis) {
            }

            @Override
            public void onPickFinished() {
                long time = dialog.getCurrentTime();
                // A chosen time earlier than now is ignored by setTimeView, so the previous time
                // and label stay.
                setTimeView(time);
            }
        });
        dialog.show(getChildFragmentManager(), "TimePickFragment");
    }

    private void setTimeView(long timeMillis) {
        // Times before now return without changes, which leaves initialTime, the labels and the
        // confirm button as they were.
        if(timeMillis >= TimeUtils.getNowGmt8Millis()){
            initialTime = timeMillis;
            dateDescView.setVisibility(View.VISIBLE);
            // Example: a time later today gets the today label, one on the next day gets the
            // tomorrow label, and anything further out gets the after-tomorrow label.
            if (DateUtils.isToday(timeMillis)) {
                dateDescView.setText(R.string.special_car_time_tody);
            } else if (TimeUtils.isTomorrow(timeMillis)) {
                dateDescView.setText(R.string.special_car_time_tomorrow);
            } else {
                dateDescView.setText(R.string.special_car_time_after_tomorrow);
            }
            String hour = TimeUtils.formatHourMinute(timeMillis);
            hourView.setText(hour);
            hourView.setVisibility(View.VISIBLE);
            String date = DateUtils.formatDateTime(getAttachedActivity(), timeMillis, DateUtils.FORMAT_SHOW_DATE);//日期
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
            dateHintView.setVisibility(View.GONE);
            updateConfirmButton();
        }
    }

    private void openDestinationSearch(String wordHint) {
        FragmentIntent fragmentIntent = new FragmentIntent(TaxiOrderDestinationResetFragment.class);
        Bundle extra = new Bundle();
        extra.putString("user_id", userId);
        extra.putString("city_name", cityName);
        extra.putString("search_word",wordHint);
        extra.putBoolean("book_order",true);
        fragmentIntent.setExtra(extra);
        // The result comes back to onResult with code 2 and is handled by onDestinationPicked.
        startFragmentForRequest(fragmentIntent, 2);
    }

    private void openOutsetSearch(String cityName) {
        FragmentIntent fragmentIntent = new FragmentIntent(TaxiOrderOutsetResetFrament.class);
        Bundle extra = new Bundle();
        extra.putString("city_name", cityName);
        // The current outset object, which may be null, is passed under "search_word" instead of a
        // string.
        extra.putSerializable("search_word",outset);
        extra.putString("user_id",userId);
        if(locAddress != null){
            extra.putSerializable("loc_address",locAddress);
        }
        fragmentIntent.setExtra(extra);
        // The result comes back to onResult with code 1 and is handled by onOutsetPicked.
        startFragmentForRequest(fragmentIntent, 1);
    }

    private void onDestinationPicked(Intent data){
        // The destination screen returns its address under "back_address", while the outset screen
        // uses "choosed_address".
        if(data.hasExtra("back_address")){
            destination = (FavoriateAddress) data.getSerializableExtra("back_address");
            if(destination != null) {
                destinationView.setChecked(true);
                destinationView.setText(destination.getMainAddr());
                updateConfirmButton();
            }
        }
    }

    private void onOutsetPicked(Intent data){
        if(data.hasExtra("choosed_address")){
            outset = (FavoriateAddress) data.getSerializableExtra("choosed_address");
            if(outset != null) {
                outsetView.setChecked(true);
                outsetView.setText(outset.getMainAddr());
                updateConfirmButton();
            }
        }
    }

    private void onCityChanged(Intent data){
        String cityNameTemp = data.getStringExtra("city_name");
        // Both names must be non-null. Two names count as the same city when either contains the
        // other, for example "Beijing" and "Beijing City", and in that case nothing changes.
        if (!cityName.contains(cityNameTemp) && !cityNameTemp.contains(cityName)) {
            cityName = cityNameTemp;
            // A new city clears both addresses and their checked state, so updateConfirmButton
            // disables the button until both are picked again.
            outset = null;
            outsetView.setChecked(false);
            outsetView.setText(R.string.taxi_book_order_outset_hint);
            destination = null;
            destinationView.setChecked(false);
            destinationView.setText(R.string.taxi_book_order_destination_hint);
            updateConfirmButton();
        }
    }

    private void updateConfirmButton() {
        String hour = hourView.getText().toString();
        // The time part is tested through hourView's text, which only setTimeView fills, so an
        // empty hour means no time has been accepted yet.
        if (outsetView.isChecked() && destinationView.isChecked() && !TextUtils.isEmpty(hour)) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onAddPriceSelected(int addPrice) {
        // Kept in the manager until submitOrder uses it or resetOrderOptions sets it back to 0.
        orderManager.setTaxiOrderTips(addPrice);
    }

    @Override
    public void onCarPoolingSelected(int carPooling) {
        orderManager.setTaxiOrderPoolCount(carPooling);
    }

    @Override
    public void onRemarkClicked() {
        // Both other panels are closed before the remark screen opens. The stored remarks are
        // passed along so that screen can show the current values.
        bottomPannel.setAddPricePannelClosed();
        bottomPannel.setCarPoolingPannelClosed();
        FragmentIntent fragmentIntent = new FragmentIntent(RemarkFragment.class);
        Bundle extra = new Bundle();
        extra.putBoolean("order_status", true);
        extra.putString("serverRemark", orderManager.getTaxiOrderRemark());
        extra.putString("inputRemark", orderManager.getTaxiOrderCustomRemark());
        fragmentIntent.setExtra(extra);
        startFragmentForRequest(fragmentIntent,remarkRequestCode);
        // The analytics event is sent only when no remark has been marked as set yet.
        if(!bottomPannel.isRemarkSuccess()) {
            KDUTManager.sendEvent("TDm");
        }
    }

    /********
     * for changeOrder
     *******/

    public void setAddressCheckable(boolean addressCheckable) {
        // disableAddressViews reads this flag in onCreateView, so it must be set before the view
        // is built. submitOrder reads it at submit time and skips the one-hour check when it is
        // false.
        this.addressCheckable = addressCheckable;
    }

    public boolean isChangeOrder() {
        return changeOrder;
    }

    public void setChangeOrder(boolean changeOrder) {
        // Can be toggled at any time. onEventMainThread checks the flag on each event.
        this.changeOrder = changeOrder;
    }
}
