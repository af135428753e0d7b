/*
 * Screen for booking a reserved taxi ride. The user picks a time, a city, an outset and a
 * destination. The confirm button becomes active only when the time, from and to texts are all
 * filled. City and address choices come back through listener callbacks from the route-info
 * fragments that the publish fragments manager opens. On confirm, the stored addresses,
 * coordinates, time and city go to the taxi order handler, which publishes the order. The handler
 * then reports begin and end back here, and the result code decides between navigation, a toast or
 * a dialog.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.mivalio.ui.taxi.fragments.common.TimePickerDialogFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.BookTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderCityFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderDestinationFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderOutsetForReservedFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishTaxiOrderHanlder;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.view.OrderFromToAddrPanel;

@SuppressLint("ValidFragment")
public class BookFragment extends BaseMapCoverFragment implements View.OnClickListener, TimePickerDialogFragment
        .OnTimePickListener, OrderCityFragment.OnOrderCityChangeListener, OrderDestinationFragment
        .OnTaxiDestinationSelectedListener, OrderOutsetForReservedFragment.OnOutsetForSameCityEventListener,
        PublishOrderManager.OnTaxiOrderPublishedListener, OrderFromToAddrPanel.OrderFromToAddrClickListener {
    /**
     * Epoch milliseconds of the picked time. It stays 0 until onPickFinished accepts a pick that
     * is not earlier than now.
     */
    private long orderTime;
    private TextView timeText;
    private OrderFromToAddrPanel addrPanel;
    Button confirmButton;
    private TextView cityText;
    private ImageView timeCoinIcon;
    private TimePickerDialogFragment timePicker;
    public static final int MAX_COUNT = 20;
    PublishTransactionListener transactionListener;
    /**
     * Holds the city name after appendCitySuffix has been applied, so onOrderCityChanged compares
     * suffixed name with suffixed name.
     */
    private String city;
    /**
     * The outset text and BD coordinates copied from the chosen address. Confirm sends these
     * fields, not the panel's text.
     */
    private String fromAddress;
    private double fromLat;
    private double fromLng;
    private String toAddress;
    private double toLat;
    private double toLng;
    /**
     * Full address objects kept alongside the flat fields and attached to the order info on
     * confirm. destinationAddress is also handed back when the destination picker is reopened.
     */
    private AccountFavoriateAddress outsetAddress;
    private AccountFavoriateAddress destinationAddress;

    public BookFragment() {
    }

    public BookFragment(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must be called before the view is created: initViews and onViewCreated read
     * publishListener.
     */
    public void setPublishTransactionListener(PublishTransactionListener listener) {
        // Stored in the inherited publishListener field. Every lookup of the fragments manager and
        // the order manager in this class goes through that field.
        publishListener = listener;


    }

    /**
     * Called from onViewCreated. Binds the click handlers, caches the views, creates the time
     * picker and seeds the city from the configured city name.
     */
    private void initViews() {

        final View bookTimeView = findView(R.id.book_time);
        bookTimeView.setOnClickListener(this);

        final View bookCityView = findView(R.id.book_city);
        bookCityView.setOnClickListener(this);

        timeText = findView(R.id.book_time_text);
        addrPanel = findView(R.id.orderFromToAddrPanel);
        addrPanel.setFromToAddrClickListener(this);
        confirmButton = findView(R.id.book_confirm);
        cityText = findView(R.id.book_city_text);

        timeCoinIcon = findView(R.id.book_time_left_coin);

        timePicker = TimePickerDialogFragment.newInstance();
        timePicker.setOnTimePickListener(this);

        city = OrderCityFragment.appendCitySuffix(App.getInstance().getCityConfigManager().getCityName(), getActivityContext());
        cityText.setText(city);

        // Requires the BookTitleBarFragment to be registered already. Its left button then reaches
        // onClick as titlebarLeftButton.
        publishListener.getPublishFragmentsManager().findTitlebarFragment(BookTitleBarFragment.class).getLeftButton().setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Every action is gated by isDebouncedClick with a window of 1000. When it returns false,
        // the click does nothing.
        if (isDebouncedClick(v, 1000)) {
            switch (v.getId()) {

                case R.id.titlebarLeftButton: {
                    // Tracking and the pop run only when the base class does not consume back.
                    if (!super.onKeyBackPress()) {
                        KDUTManager.trackEvent("TCa");
                        GardeviaUploader.sendEvent("TDa");
                        publishListener.getPublishFragmentsManager().popFragment();
                    }
                    break;
                }
                case R.id.book_time: {
                    // Keeps the dialog from being shown a second time while it is already visible.
                    if (!timePicker.isVisible()) {
                        KDUTManager.trackEvent("TCb");
                        timePicker.show(getChildFragmentManager(), "dialog");
                    }
                    break;
                }
                case R.id.book_city: {
                    KDUTManager.trackEvent("TCc");
                    publishListener.getPublishFragmentsManager().showOrderCityWithCurrent((OrderCityFragment.OnOrderCityChangeListener) this);
                    GardeviaUtil.recordPair("D", "c");
                    GardeviaUploader.sendEvent("TDb");
                    break;
                }
                case R.id.book_confirm: {
                    KDUTManager.trackEvent("TCu");
                    GardeviaUploader.sendEvent("TDe");
                    // Times less than 1,200,000 ms (20 minutes) ahead take this branch. For
                    // example, a time 15 minutes from now falls here.
                    if (orderTime < System.currentTimeMillis() + 1000 * 60 * 20) {

                        // Inside the near-time branch, TimeUtils.isTwentyMinutesApart decides
                        // between publishing with a replacement time and rejecting the pick.
                        if (TimeUtils.isTwentyMinutesApart(orderTime, System.currentTimeMillis())) {


                            PublishTaxiOrderHanlder hanlder = publishListener.getPublishOrderManager().getTaxiHandler();
                            // The order goes out with a new time of now + 1,200,000 + 10,000 ms,
                            // which is 1,210,000 ms ahead, instead of the picked orderTime.
                            long target = 1000 * 60 * 20 + System.currentTimeMillis() + 10 * 1000;
                            hanlder.setOrderInfo(fromAddress, fromLat, fromLng, toAddress, toLat, toLng, target, city);
                            BaseOrderInfo orderInfo = hanlder.getOrCreateOrderInfo();
                            TextOrderInfo textOrderInfo = (TextOrderInfo) orderInfo;
                            textOrderInfo.setOrderOutset(outsetAddress);
                            textOrderInfo.setOrderDestination(destinationAddress);
                            if (orderInfo instanceof TextOrderInfo) {
                                textOrderInfo.setOrderOutset(outsetAddress);
                            }
                            publishListener.getPublishOrderManager().getTaxiHandler().publishOrder();
                        } else {//预定小于20分钟,时间置为空
                            // Clearing the time text makes refreshConfirmButton disable confirm
                            // until a new time is picked.
                            timeCoinIcon.setImageResource(R.drawable.reservation_icon_time_nor);
                            timeText.setText("");
                            refreshConfirmButton();
                            showToast(getString(R.string.book_notice_reserved_order));
                        }
                    } else {
                        // Times at least 20 minutes ahead are published unchanged, using the
                        // picked orderTime.
                        PublishTaxiOrderHanlder hanlder = publishListener.getPublishOrderManager().getTaxiHandler();
                        hanlder.setOrderInfo(fromAddress, fromLat, fromLng, toAddress, toLat, toLng, orderTime, city);
                        BaseOrderInfo orderInfo = hanlder.getOrCreateOrderInfo();
                        TextOrderInfo textOrderInfo = (TextOrderInfo) orderInfo;
                        textOrderInfo.setOrderOutset(outsetAddress);
                        textOrderInfo.setOrderDestination(destinationAddress);
                        hanlder.publishOrder();

                    }
                    GardeviaUtil.recordPair("D", "d");
                    break;
                }
            }
        }
    }

    private void refreshConfirmButton() {
        // TextUtils.isEmpty treats null and empty text the same way, so any one of the three being
        // missing keeps the button disabled.
        if (!TextUtils.isEmpty(timeText.getText()) && !TextUtils.isEmpty(addrPanel.getFrom()) && !TextUtils.isEmpty(addrPanel.getTo())) {
            // The button is enabled by attaching this click listener and disabled by removing it,
            // together with a background swap.
            confirmButton.setOnClickListener(this);
            confirmButton.setBackgroundResource(R.drawable.btn_book_confirm_can);
        } else {
            confirmButton.setOnClickListener(null);
            confirmButton.setBackgroundResource(R.drawable.btn_book_confirm_cannot);
        }
    }

    @Override
    public void onTimePicked(long millis) {
    }

    private String buildTimeText() {
        StringBuffer stringBuffer = new StringBuffer();
        // Adds a today or tomorrow label in front of the time. Later dates show only the hour and
        // minute.
        if (TimeUtils.isToday(orderTime)) {
            stringBuffer.append(getString(R.string.recordlistadatper_today));
        } else if (TimeUtils.isTomorrow(orderTime)) {
            stringBuffer.append(getString(R.string.recordlistadatper_tomorrow));
        }
        stringBuffer.append(TimeUtils.formatHourMinute(orderTime));
        return stringBuffer.toString();
    }

    @Override
    public void onPickFinished() {
        long selectedTime = timePicker.getCurrentTime();

        long current = System.currentTimeMillis();
        // A time earlier than now is ignored and orderTime and the text keep their old values. The
        // button state is still refreshed.
        if (selectedTime >= current) {
            orderTime = timePicker.getCurrentTime();
            timeText.setText(buildTimeText());

            timeCoinIcon.setImageResource(R.drawable.reservation_icon_time_press);
        }
        refreshConfirmButton();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_book;
    }

    @Override
    public void onViewCreated() {
        initViews();
        // Registering as the handler's listener routes the publish begin and end callbacks here.
        // onDestroy resets it to null.
        publishListener.getPublishOrderManager().getTaxiHandler().setListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the handler no longer points at this fragment.
        publishListener.getPublishOrderManager().getTaxiHandler().setListener((PublishOrderManager.OnTaxiOrderPublishedListener) null);
    }


    @Override
    public void onOrderPublishmentTransactionBegin(BaseOrderInfo orderInfo) {
        showProgressDialog(getString(R.string.book_now_booking));
    }

    @Override
    public void onOrderPublishmentTransactionEnd(BaseOrderInfo orderInfo, WaitTaxiResponse txt, final Uri
            orderListItem, int code) {
        // The progress dialog from the begin callback is dismissed first, whatever the code turns
        // out to be.
        dismissProgressDialog();
        switch (code) {
            // Code 0 is success. Confirm is made unclickable for 2000 ms, and 200 ms later the
            // waiting screen opens with the returned order uri.
            case 0: {
                confirmButton.setClickable(false);
                confirmButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setClickable(true);
                    }
                }, 2000);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        publishListener.getPublishFragmentsManager().showWaitForOrderAcceptedWithUri(orderListItem, false, false);
                    }
                }, 200);
                break;
            }

            case 3021: {
                showToast(getString(R.string.book_sendorderhelper_appoint_info1));
                break;
            }
            case 3022: {
                showToast(getString(R.string.book_sendorderhelper_appoint_info2));
                break;
            }

            case 7006: {
                // Code 7006 shows the server message in a dialog and then marks the user as logged
                // out.
                getAlertDialogUtils().showAlertDialog(this.getHostActivity(), "", txt.getMsg(), this.getString(R.string.Ensure), null);
                App.getInstance().getLoginStateManager().setLoggedIn(false);
                break;
            }

            case 2006: {
                showToast(getString(R.string.book_account_borbiden));
                break;
            }

            default: {

                // Other codes show the response message, with sendorderhelper_appoint_info4 passed
                // as the fallback resource. When no response came back, that string is shown
                // alone.
                if (txt != null) {
                    Utils.showToast(getActivityContext(), txt.getMsg(), R.string.sendorderhelper_appoint_info4);
                } else {
                    showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info4));
                }
            }
        }
    }


    @Override
    public void onOrderCityChanged(String city) {
        String suffixedCity = OrderCityFragment.appendCitySuffix(city, getActivityContext());
        // Only a real change resets state. It clears both address texts and the destination object
        // but keeps the coordinates and outsetAddress. Picking the same city changes nothing.
        if (this.city == null || !this.city.equals(suffixedCity)) {
            this.city = suffixedCity;
            cityText.setText(this.city);
            fromAddress = "";
            addrPanel.setFrom(fromAddress);
            toAddress = "";
            addrPanel.setTo(toAddress);
            this.destinationAddress = null;
            refreshConfirmButton();
        }
    }

    @Override
    public boolean onKeyBackPress() {
        // Back is always reported as handled. When the base class does not consume it, this screen
        // is popped.
        if (!super.onKeyBackPress()) {
            publishListener.getPublishFragmentsManager().popFragment();
        }
        return true;
    }


    @Override
    public void onTaxiDestinationSelected(KDPoiType type, AccountFavoriateAddress address) {
        // The destination takes the address's BD coordinates, which confirm later sends as toLat
        // and toLng.
        toAddress = address.getMainAddress();
        toLat = address.getAddressLatBD();
        toLng = address.getAddressLngBD();
        destinationAddress = address;
        addrPanel.setTo(toAddress);
        refreshConfirmButton();
    }

    @Override
    public void onFromAddrClick() {
        KDUTManager.trackEvent("TCf");
        // Passes the displayed, suffixed city and the configured GPS city name to the outset
        // picker.
        String city = this.cityText.getText().toString();
        String gpsCity = App.getInstance().getCityConfigManager().getCityName();

        AccountFavoriateAddress addressLocation = null;
        // A prefilled address is built from the stored outset only when the panel already shows
        // one. Otherwise null is passed.
        if (!TextUtils.isEmpty(this.addrPanel.getFrom())) {
            addressLocation = new AccountFavoriateAddress();
            addressLocation.setMainAddress(fromAddress);
            addressLocation.setAddressLatBD(fromLat);
            addressLocation.setAddressLngBD(fromLng);
        }
        publishListener.getPublishFragmentsManager().showOrderOutsetForReserved(city, gpsCity, addressLocation, this);
        GardeviaUtil.recordPair("D", "a");
        GardeviaUploader.sendEvent("TDc");
    }

    @Override
    public void onToAddrClick() {
        KDUTManager.trackEvent("TCn");
        // Hands back the previously chosen destination, which is null if none was picked yet or
        // after a city change.
        publishListener.getPublishFragmentsManager().showOrderDestinationForReserved(city, destinationAddress, this);
        GardeviaUtil.recordPair("D", "b");
        GardeviaUploader.sendEvent("TDd");
    }

    @Override
    public void onOutsetForSameCityBackAction() {

    }

    @Override
    public void onOutsetForSameCitySelected(AccountFavoriateAddress address) {
        // Does for the outset what onTaxiDestinationSelected does for the destination, filling the
        // from condition that refreshConfirmButton checks.
        fromAddress = address.getMainAddress();
        fromLat = address.getAddressLatBD();
        fromLng = address.getAddressLngBD();
        outsetAddress = address;
        addrPanel.setFrom(fromAddress);
        refreshConfirmButton();
    }

}
