/*
 * Base screen for booking a car ahead of time. onViewCreated looks up the layout's time, city,
 * route, fare and confirm views. Clicks on them reach the abstract hooks that subclasses
 * implement, either through the final onClick or through the address-panel and fare-view
 * callbacks. Each instance owns a time-picker dialog that reports back through onTimePicked and
 * onPickFinished, which are empty here for subclasses to override. The confirm button starts
 * disabled, and subclasses call updateConfirmButton after changing the time or addresses.
 * onViewCreated must run before onClick or updateConfirmButton, because both use the views it
 * looks up.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.fragments.common.TimePickerDialogFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapCoverFragment;
import com.selnoren.taxi.passenger.view.OrderFromToAddrPanel;
import com.selnoren.taxi.passenger.view.SpecialCarfarePredictView;

/**
 * 预约叫车 Fragment
 */
public abstract class OrderArrangementFragment extends BaseMapCoverFragment implements View.OnClickListener, TimePickerDialogFragment.OnTimePickListener,
        OrderFromToAddrPanel.OrderFromToAddrClickListener, SpecialCarfarePredictView.SpecialCarfarePredictViewClickListener {

    protected Button confirmButton;
    protected TextView timeText;
    protected TextView cityText;
    protected TextView cityHintText;
    protected TextView specialCarStatementText;
    protected OrderFromToAddrPanel fromToAddrPanel;

    protected ImageView timeRightProminent;
    protected ImageView timeLeftProminent;

    protected LinearLayout timePickItem;
    protected LinearLayout cityPickItem;
    public SpecialCarfarePredictView farePredictView;
    /**
     * Each fragment instance gets its own dialog, created at field initialization so the instance
     * initializer below can register the listener.
     */
    protected TimePickerDialogFragment timePickerDialog = TimePickerDialogFragment.newInstance();

    {
        // Instance initializers run for every constructor, so whichever constructor is used, the
        // dialog reports its picks to this fragment.
        timePickerDialog.setOnTimePickListener(this);
    }

    public OrderArrangementFragment() {
        super();
    }

    public OrderArrangementFragment(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.order_arrangement_layout;
    }

    @Override
    public void onViewCreated() {

        farePredictView = findView(R.id.fare_predict_view);
        farePredictView.setSpecialCarfarePredictViewClickListener(this);

        timeText = findView(R.id.time_text);
        timePickItem = findView(R.id.time_pick_item);
        timePickItem.setOnClickListener(this);

        cityText = findView(R.id.city_text);
        cityHintText = findView(R.id.city_hint_text);
        cityPickItem = findView(R.id.city_pick_item);
        cityPickItem.setOnClickListener(this);

        fromToAddrPanel = findView(R.id.orderFromToAddrPanel);
        fromToAddrPanel.setFromToAddrClickListener(this);

        confirmButton = findView(R.id.order_confirm_button);
        confirmButton.setOnClickListener(this);
        // The button stays disabled until updateConfirmButton finds a time and both addresses.
        confirmButton.setEnabled(false);

        specialCarStatementText = findView(R.id.specialcar_order_statement);
        timeRightProminent = findView(R.id.time_right_prominent);
        timeLeftProminent = findView(R.id.time_left_prominent);
    }

    /**
     * Because this method is final, subclasses receive these clicks only through the abstract
     * hooks. Views are matched by identity against the fields set in onViewCreated.
     */
    @Override
    public final void onClick(View v) {
        if (v == cityPickItem) {
            onCityPickItemClicked(cityPickItem);
        } else if (v == timePickItem) {
            // The isAdded guard keeps a second tap from showing the same dialog instance twice.
            // executePendingTransactions commits the show at once, so isAdded already reports true
            // for a tap that follows right after.
            if (!timePickerDialog.isAdded()) {
                timePickerDialog.show(getChildFragmentManager(), "dialog");
                getChildFragmentManager().executePendingTransactions();
            }
            // The hook runs on every tap, including when the dialog was already showing.
            onTimePickItemClicked(timePickItem);
        } else if (v == confirmButton) {
            onConfirmButtonClicked(confirmButton);
        }
    }

    @Override
    public void onSpecialCarfarePredictViewClick(){
        onFarePredictClicked();
    }

    @Override
    public void onPickFinished() {

    }

    @Override
    public void onTimePicked(long timeMills) {

    }

    /**
     * Confirm is enabled only when the time text, origin and destination are all non-empty.
     * Otherwise the click listener is also removed, so the button cannot reach
     * onConfirmButtonClicked.
     */
    protected void updateConfirmButton() {

        if (TextUtils.isEmpty(timeText.getText())
                || TextUtils.isEmpty(fromToAddrPanel.getFrom())
                || TextUtils.isEmpty(fromToAddrPanel.getTo())) {
            confirmButton.setOnClickListener(null);
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setOnClickListener(this);
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onFromAddrClick() {
        // The address panel supplies no view, so these hooks receive null, unlike the pick items,
        // which pass themselves.
        onOutsetPickItemClicked(null);
    }

    @Override
    public void onToAddrClick() {
        onDestinationPickItemClicked(null);
    }

    /**
     * 格式化时间的文本显示方式
     */
    protected abstract String formatTime(long time);

    /**
     * 时间选择点击
     */
    protected abstract void onTimePickItemClicked(View view);

    /**
     * 城市选择点击
     */
    protected abstract void onCityPickItemClicked(View view);

    /**
     * 出发位置选择点击
     */
    protected abstract void onOutsetPickItemClicked(View view);

    /**
     * 目的地选择点击
     */
    protected abstract void onDestinationPickItemClicked(View view);

    /**
     * 价格预测点击
     */
    protected abstract void onFarePredictClicked();

    /**
     * 确认按钮点击
     */
    protected abstract void onConfirmButtonClicked(View view);
}
