/*
 * Drives the screen where a passenger arranges a special car booking: choosing city, time, pickup
 * and drop-off, showing a fare estimate and sending the order. The shared SendOrderRequest held in
 * SpecialCarCache is created in the constructor and then filled step by step by the pick
 * callbacks, the product estimate listener and fillUserInfo, so the handlers write into that one
 * object rather than keeping their own copy. City data arrives either at construction or later
 * through onSpecialCarCityListChanged, and refreshCityState then enables or disables the pickers
 * before updateConfirmButton decides whether the order can be confirmed. Once time, start and end
 * are all set, a fresh SpecialCarProductManager requests an estimate whose first product becomes
 * the default. Confirming hands the request to the special car handler, whose result comes back
 * through onSpecialcarOrderPublishmentTransactionEnd.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.mivalio.bridge.user.PassengerUser;
import com.selnoren.taxi.passenger.fragment.partialpaid.ConfirmationPartialPaidCondition;
import com.selnoren.taxi.passenger.fragment.partialpaid.SpecialcarPartialPaidFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarArrangementTitileBarFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderArrangementFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderCityFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarHotPlaceManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarProductManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;

import java.util.List;

@SuppressLint("ValidFragment")
public class SpecialCarOrderArrangementFragment extends OrderArrangementFragment
        implements SpecialCarOrderDestinationFragment.OnSpecialCarDestinationChangeListener
        , SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener
        , SpecialCarTypeSelectionFragment.OnSpecialCarTypeEventListener, SpecialCarCityConfigManager.OnSpecialCarCityListChangedListener,
        PublishOrderManager.OnSpecialCarOrderPublishedListener, SpecialCarHotPlaceManager.OnHotPlaceChangeListener {

    /**
     * 50 minutes in milliseconds (50 × 60 × 1000 = 3,000,000); applyOrderTime refuses any order
     * time closer to now than this.
     */
    private static final long ORDER_TIME_THRESHOLD = 50 * 60 * 1000;
    /**
     * Argument key for the entrance type written by setEntranceType and read when going back and
     * when restoring addresses; values 2 and 3 are the only ones with special handling.
     */
    private static final String ENTRANCE_TYPE_KEY = "entrance_type";

    /**
     * Arrangement types passed to the constructors. Only TYPE_CURRENT_LOCATION pre-fills the start
     * from the device location, and only TYPE_CUSTOM_ROUTE opens the outset and destination
     * pickers.
     */
    public static final int TYPE_CURRENT_LOCATION = 1;
    public static final int TYPE_CUSTOM_ROUTE = 2;
    public static final int TYPE_RESERVATION = 3;

    private int arrangementType;
    /**
     * Null until the city config manager has cities; while null, refreshCityState keeps the
     * pickers disabled and the city picker won't open.
     */
    private List<CityBean> cityList;
    private CityBean cityBean;
    /**
     * Set only by applyOrderTime after it accepts a time, and passed to each new product manager
     * for the estimate.
     */
    private long orderTime;
    /**
     * Only used when the entrance type is 3, where restoreAddresses applies it as the order time.
     */
    private long presetTime;
    /**
     * Never null after construction. These same objects are handed to the request as start and end
     * locations, so later edits to their fields also change what the request carries.
     */
    private AddressBean startAddress;
    private AddressBean endAddress;

    /**
     * Remembered from the type selection screen and passed back to it the next time it opens.
     */
    private boolean cuponEnabled = false;

    PublishTransactionListener publishTransactionListener;
    SpecialCarHotPlaceManager hotPlaceManager;
    /**
     * Null until the first estimate; replaced by each initProductManager call and read by the fare
     * and type selection handlers.
     */
    SpecialCarProductManager productManager;

    public SpecialCarOrderArrangementFragment(FragmentManager fragmentManager, int type) {
        this(fragmentManager, type, null, null);
    }

    /**
     * Missing addresses become empty beans so later code can call their setters without null
     * checks. For TYPE_CURRENT_LOCATION with no start supplied, the start is filled from the last
     * known location.
     */
    public SpecialCarOrderArrangementFragment(FragmentManager fragmentManager, int type, AddressBean startAddress, AddressBean endAddress) {
        super(fragmentManager);
        this.arrangementType = type;
        if (startAddress != null) {
            this.startAddress = startAddress;
        } else {
            this.startAddress = new AddressBean();
        }

        if (endAddress != null) {
            this.endAddress = endAddress;
        } else {
            this.endAddress = new AddressBean();
        }

        if (this.arrangementType == TYPE_CURRENT_LOCATION) {
            CurrentLocationFrom currentLocationFrom = App.getInstance().getLocationManager().getCurrentLocationFrom();
            // Tests the parameter, not the field, so a start supplied by the caller is never
            // overwritten by the current location.
            if (startAddress == null && currentLocationFrom != null) {
                this.startAddress.setAddr(currentLocationFrom.address);
                this.startAddress.setLat(currentLocationFrom.latLng.getLatitude());
                this.startAddress.setLng(currentLocationFrom.latLng.getLongitude());
            }
        }

        // city
        SpecialCarCityConfigManager cityConfigManager = SpecialCarCityConfigManager.getInstance();
        // If cities aren't cached yet, this fragment registers for the load result and cityList
        // stays null until onSpecialCarCityListChanged runs.
        if (!cityConfigManager.hasCities()) {
            cityConfigManager.setListener(this);
            cityConfigManager.loadCities(App.getInstance().getApplicationContext());
        } else {
            this.cityList = cityConfigManager.getCities();
        }
        this.cityBean = cityConfigManager.getCurrentCity();

        Bundle args = new Bundle();
        args.putInt("picker_mode", 2);
        timePickerDialog.setArguments(args);

        // Registering here makes hot place results call onHotPlaceChanged; onCityPickItemClicked
        // registers again after a city change.
        hotPlaceManager = SpecialCarCache.getInstance().getHotPlaceManager();
        hotPlaceManager.setListener(this);

        // Each construction replaces the shared request in the cache with a new one, so fields
        // left from an earlier arrangement screen are dropped before initCurrentRequest fills the
        // order type, current location and city id.
        SendOrderRequest sendOrderRequest = new SendOrderRequest();
        SpecialCarCache.getInstance().setSendOrderRequest(sendOrderRequest);
        initCurrentRequest();
    }

    /**
     * Builds a new manager from the current city, time and addresses each time it is called,
     * replacing the previous one, and requests an estimate. Its listener treats the product at
     * index 0 as the default: it records that product in the request, picks a voucher by the
     * product's price and shows price and voucher value, or shows the error state if there is no
     * product.
     */
    private void initProductManager() {
        productManager = new SpecialCarProductManager(2, orderTime, cityBean, startAddress, endAddress);
        productManager.setListener(new SpecialCarProductManager.OnSpecialCarProductEventListener() {
            @Override
            public void onSpecialcarProductChanged() {
                double faePrice = 0;
                int cuponPrice = 0;
                SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
                Product defaultProduct = productManager.getProductAt(0);
                if (defaultProduct != null) {
                    sendOrderRequest.setProductName(defaultProduct.getName());
                    sendOrderRequest.setProductId(defaultProduct.getId());
                    faePrice = defaultProduct.getPrice();
                    VoucherListResponse.Voucher voucher = SpecialCarVoucherManager.getInstance().findVoucherForPrice(faePrice);
                    // With no matching voucher the coupon fields are cleared, so a voucher chosen
                    // for an earlier estimate doesn't carry over.
                    if (voucher != null) {
                        cuponPrice = voucher.getValue();
                        sendOrderRequest.setCuponId(voucher.getVid());
                        sendOrderRequest.setCuponVal((double)voucher.getValue());
                    }else {
                        sendOrderRequest.setCuponId(null);
                        sendOrderRequest.setCuponVal(null);
                    }
                    farePredictView.endLoadWhenSuccess(defaultProduct.getPrice(), cuponPrice, defaultProduct);
                }else {
                    farePredictView.endLoadWhenErr();
                }
            }
        });
        productManager.requestEstimate();
    }

    /**
     * Records the order type and device location in the request. When there is no location or its
     * address text is empty, the current location is set to null rather than left from before.
     */
    private void initCurrentRequest() {
        SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
        sendOrderRequest.setOrderType(2);
        CurrentLocationFrom  currentLocationFrom = App.getInstance().getLocationManager().getCurrentLocationFrom();
        if (currentLocationFrom != null && !TextUtils.isEmpty(currentLocationFrom.address)) {
            AddressBean addressBean = new AddressBean();
            addressBean.setAddr(currentLocationFrom.address);
            addressBean.setLat(currentLocationFrom.latLng.getLatitude());
            addressBean.setLng(currentLocationFrom.latLng.getLongitude());
            sendOrderRequest.setCurLoc(addressBean);
        }else {
            sendOrderRequest.setCurLoc(null);
        }
        sendOrderRequest.setCityId(cityBean.getCityId());
    }

    /**
     * Runs the four-argument constructor first, which sets up the request with the city manager's
     * current city, then replaces the city and keeps presetTime for restoreAddresses.
     */
    public SpecialCarOrderArrangementFragment(FragmentManager fragmentManager, int type, long presetTime, CityBean cityBean, AddressBean startAddress, AddressBean endAddress) {
        this(fragmentManager, type, startAddress, endAddress);
        this.cityBean = cityBean;
        this.presetTime = presetTime;
    }

    /**
     * Stores the entrance type in the arguments, creating the bundle if needed. Once the fragment
     * is added the call does nothing, so it has to be made before the fragment is shown.
     */
    public void setEntranceType(int type) {
        if (!isAdded()) {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putInt(ENTRANCE_TYPE_KEY, type);
        }
    }

    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }


    /**
     * Switching city clears both addresses on the panel and in the beans, setting coordinates to
     * 0.0, since points picked in the old city no longer apply. Where these beans were already
     * passed to the request, its start and end are cleared with them.
     */
    public void setCurrentCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
        SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
        sendOrderRequest.setCityId(this.cityBean.getCityId());
        if (cityText != null) {
            cityText.setText(cityBean.getName());
            cityText.setTag(cityBean);
        }

        if (startAddress == null) {
            startAddress = new AddressBean();
        }
        fromToAddrPanel.setFrom(null);
        startAddress.setAddr(null);
        startAddress.setLat(0.0);
        startAddress.setLng(0.0);

        if (endAddress == null) {
            endAddress = new AddressBean();
        }
        fromToAddrPanel.setTo(null);
        endAddress.setAddr(null);
        endAddress.setLat(0.0);
        endAddress.setLng(0.0);
    }

    /**
     * The button is clickable only when time, start and end text are all non-empty. Each call that
     * passes this test starts a fresh estimate through initProductManager, so every pick that ends
     * here triggers a new request.
     */
    @Override
    protected void updateConfirmButton() {
        CharSequence time = timeText.getText();
        String start = fromToAddrPanel.getFrom();
        String end = fromToAddrPanel.getTo();
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            confirmButton.setOnClickListener(null);
            confirmButton.setEnabled(false);
            farePredictView.setVisibility(View.GONE);

        } else {
            confirmButton.setOnClickListener(this);
            farePredictView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);

            initProductManager();

        }
    }

    /**
     * A city with an empty name hides the hint but leaves the city text unchanged.
     */
    private void updateCityView() {
        if (cityBean != null) {
            if (TextUtils.isEmpty(cityBean.getName())) {
                cityHintText.setVisibility(View.INVISIBLE);
            } else {
                cityText.setText(cityBean.getName());
                cityText.setTag(cityBean);
            }

        } else {
            cityHintText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The back button's tag holds the uptime of the last accepted click, starting at 0, and
     * ViewUtils.isClickIntervalElapsed checks it against a one-second interval so quick repeated
     * taps are ignored.
     */
    private void initTitleBar() {
        final PublishFragmentsManager fragmentsManager = publishListener.getPublishFragmentsManager();

        SpecialCarArrangementTitileBarFragment fragment = fragmentsManager.findTitlebarFragment(SpecialCarArrangementTitileBarFragment.class);
        fragment.getBackButton().setTag(0L);
        fragment.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isClickIntervalElapsed(v, 1000L)) {
                    v.setTag(SystemClock.uptimeMillis());
                    Bundle args = getArguments();
                    // Without arguments the back tap does nothing. Entrance types 2 and 3 clear
                    // the whole fragment stack; any other value, including 0 when the key was
                    // never set, pops one fragment.
                    if (args != null) {

                    	KDUTManager.trackEvent("BCa");

                        Bundle selectLocationData = new Bundle();
                        int entranceType = args.getInt(ENTRANCE_TYPE_KEY);
                        if (entranceType == 2 ||
                                entranceType == 3) {

                            fragmentsManager.clearStacksWithBundle(selectLocationData);
                        } else {
                            fragmentsManager.popFragmentWithBundle(selectLocationData);
                        }

                        GardeviaUploader.sendEvent("BCa");

                    }
                }
            }
        });
    }

    /**
     * Shows addresses handed to the constructor and copies them into the request. The start needs
     * only non-empty text, while the end also needs latitude and longitude above zero; for example
     * an end reset to 0.0 by setCurrentCityBean is not restored.
     */
    private void restoreAddresses() {
        String startAddressStr = startAddress.getAddr();
        if (!TextUtils.isEmpty(startAddressStr)) {
            fromToAddrPanel.setFrom(startAddressStr);
            SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(startAddress);
        }

        String endAddressStr = endAddress.getAddr();
        if (!TextUtils.isEmpty(endAddressStr) && (endAddress.getLat() > 0 && endAddress.getLng() > 0)) {
            fromToAddrPanel.setTo(endAddressStr);
            SpecialCarCache.getInstance().getSendOrderRequest().setEndLoc(endAddress);
        }

        // Expects the arguments to exist, as setEntranceType creates them when called before the
        // fragment is added.
        Bundle args = getArguments();
        int entranceType = args.getInt(ENTRANCE_TYPE_KEY);
        if (entranceType == 3) {
            applyOrderTime(presetTime);
        }

        timePickerDialog.setType(1);
    }

    /**
     * Order matters: the title bar and city view are set up before addresses are restored, and
     * refreshCityState runs last so its final updateConfirmButton sees the restored time and
     * addresses.
     */
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        initTitleBar();
        updateCityView();

        restoreAddresses();
        refreshCityState();
    }

    private void enableOrderButtons() {
        timePickItem.setEnabled(true);
        fromToAddrPanel.enableButtons();
        cityHintText.setVisibility(View.INVISIBLE);
        timeRightProminent.setVisibility(View.VISIBLE);
    }

    private void disableOrderButtons() {
        cityHintText.setVisibility(View.VISIBLE);
        timePickItem.setEnabled(false);
        fromToAddrPanel.disableButtons();
        timeRightProminent.setVisibility(View.INVISIBLE);
    }

    /**
     * With no city list or city the pickers are disabled and the hint hidden; with an unsupported
     * city the hint explains why and the pickers are disabled; otherwise they are enabled.
     * updateConfirmButton runs in every case.
     */
    final void refreshCityState() {
        if (cityList == null || cityBean == null) {
            cityHintText.setVisibility(View.INVISIBLE);
            timePickItem.setEnabled(false);
            fromToAddrPanel.disableButtons();

        } else {
            if (SpecialCarCityConfigManager.getInstance().isSupportedCity(cityBean)) {
                enableOrderButtons();

            } else {
                cityHintText.setText(R.string.specialcar_arrangement_city_unsupported);
                disableOrderButtons();
            }
        }

        updateConfirmButton();
    }

    @Override
    protected String formatTime(long time) {
        return TimeUtils.formatOrderTime(time);
    }

    /**
     * Without a session or user id the request is left without user details. The passenger mobile
     * is filled with the account mobile, not a separate passenger number.
     */
    private void fillUserInfo() {

        UserSession userSession = App.getInstance().getUserSession();
        if(userSession == null || TextUtils.isEmpty(userSession.getUserId())) {
            return;
        }

        SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
        sendOrderRequest.setUid(userSession.getUserId());
        sendOrderRequest.setUmob(userSession.getMobile());
        PassengerUser passengerUser = userSession.getUserInfo().getPassengerInfo();
        if(passengerUser != null) {
            sendOrderRequest.setPname(passengerUser.getName());
            sendOrderRequest.setPmob(userSession.getMobile());
        }

    }

    /**
     * Tracking events are sent on every tap, but the order flow runs only when Utils.isRapidRepeat
     * reports no rapid repeat. This fragment is set as the handler's listener before sending, so
     * the result arrives in onSpecialcarOrderPublishmentTransactionEnd.
     */
    @Override
    protected void onConfirmButtonClicked(View view) {
        KDUTManager.trackEvent("BCs");
        GardeviaUploader.sendEvent("BCi");

        if (!Utils.isRapidRepeat()) {
            fillUserInfo();
            publishListener.getPublishOrderManager().getSpecialCarHandler().setListener(this);
            // sendOrder runs either after the guide is confirmed or straight away when no notice
            // needs showing; cancelling sends nothing.
            publishListener.getPublishOrderManager().getSpecialCarHandler().showFirstPublishGuide(this, new PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback(){
                @Override
                public void onFirstPublishConfirm() {
                    publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
                }

                @Override
                public void onFirstPublishCancel() {
                }

                @Override
                public void onNoNeedShowAlipayNoticeDialog() {
                    publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
                }
            });
        }
    }

    @Override
    protected void onTimePickItemClicked(View view) {
        KDUTManager.trackEvent("BCb");
    }

    /**
     * Applies the time chosen in the picker, then re-checks the confirm button, which also re-runs
     * the estimate when all fields are set.
     */
    @Override
    public void onPickFinished() {
        long orderTime = timePickerDialog.getCurrentTime();
        applyOrderTime(orderTime);
        updateConfirmButton();
    }

    /**
     * Times less than ORDER_TIME_THRESHOLD ahead of now are refused: the time text is cleared,
     * which makes the next updateConfirmButton disable confirming, and a notice is shown. For
     * example a time 30 minutes ahead gives 1,800,000 ms, below 3,000,000, so it is refused, while
     * one 60 minutes ahead is shown, stored in orderTime and written to the request.
     */
    private void applyOrderTime(long newTime) {
        if (newTime - System.currentTimeMillis() < ORDER_TIME_THRESHOLD) {
            timeText.setText("");
            showToast(getString(R.string.book_special_car_notice_order));
        } else {
            if (newTime > 0) {
                timeText.setText(TimeUtils.formatOrderTime(newTime));
                orderTime = newTime;
                SpecialCarCache.getInstance().getSendOrderRequest().setOrderTime(newTime);
            }
            timeLeftProminent.setImageResource(R.drawable.reservation_icon_time_press);
        }
    }

    /**
     * The city list opens only once cities and a current city are known. After a pick, the hot
     * place listener is registered again, the city is applied through setCurrentCityBean, which
     * clears both addresses, and the state is refreshed; names findCityByName can't match are
     * ignored. refreshCityState also runs right after, whether or not the list was opened.
     */
    @Override
    protected void onCityPickItemClicked(View view) {
        if (cityList != null && cityBean != null) {
        	
        	KDUTManager.trackEvent("BCc");

            GardeviaUploader.sendEvent("BCb");
            CityBean defaultCity = SpecialCarCityConfigManager.getInstance().getCurrentCity();
            publishListener.getPublishFragmentsManager().showOrderCity(cityList, defaultCity, new OrderCityFragment.OnOrderCityChangeListener() {
                @Override
                public void onOrderCityChanged(String cityName) {
                    hotPlaceManager.setListener(SpecialCarOrderArrangementFragment.this);

                    CityBean selectedCity = SpecialCarCityConfigManager.getInstance().findCityByName(cityName);
                    if (selectedCity != null) {
                        setCurrentCityBean(selectedCity);
                        updateConfirmButton();
                        refreshCityState();
                    }
                }
            });
        }
        refreshCityState();
    }

    /**
     * Only TYPE_CUSTOM_ROUTE opens the outset picker, passing the current start text and this
     * fragment as the listener; the other types only send the tracking events.
     */
    @Override
    protected void onOutsetPickItemClicked(View view) {

    	KDUTManager.trackEvent("BCg");

        GardeviaUploader.sendEvent("BCc");

        String cityName = cityText.getText().toString();
        switch (arrangementType) {
            case TYPE_CURRENT_LOCATION:
                break;
            case TYPE_CUSTOM_ROUTE:
                String start = fromToAddrPanel.getFrom();
                publishListener.getPublishFragmentsManager().showSpecialCarOrderOutset(arrangementType, cityName, start, this);
                break;
            case TYPE_RESERVATION:
                break;
        }
    }

    /**
     * Only TYPE_CUSTOM_ROUTE opens the destination picker with the current end text; the other
     * types only send the tracking events.
     */
    @Override
    protected void onDestinationPickItemClicked(View view) {

    	KDUTManager.trackEvent("BCm");

        GardeviaUploader.sendEvent("BCd");

        String cityName = cityText.getText().toString();
        switch (arrangementType) {
            case TYPE_CURRENT_LOCATION:
                break;
            case TYPE_CUSTOM_ROUTE:
                String end = fromToAddrPanel.getTo();
                publishListener.getPublishFragmentsManager().showSpecialCarOrderDestination(arrangementType, cityName, end, this);
                break;
            case TYPE_RESERVATION:
                break;
        }
    }

    /**
     * Copies the picked place into endAddress, taking coordinates from getAddressLatBD and
     * getAddressLngBD, sets it as the request's end location and re-checks the confirm button,
     * which starts a new estimate when time and start are also set.
     */
    @Override
    public void onSpecialCarDestinationSelected(KDPoiType poiType, AccountFavoriateAddress accountPoiInfo) {
        fromToAddrPanel.setTo(accountPoiInfo.getMainAddress());

        endAddress.setAddr(accountPoiInfo.getMainAddress());
        endAddress.setAddr2(accountPoiInfo.getViceAddress());
        endAddress.setLat(accountPoiInfo.getAddressLatBD());
        endAddress.setLng(accountPoiInfo.getAddressLngBD());
        endAddress.setDistrict(accountPoiInfo.getDistrict());

        SpecialCarCache.getInstance().getSendOrderRequest().setEndLoc(endAddress);
        updateConfirmButton();
    }

    /**
     * Same steps as the destination callback, applied to startAddress and the request's start
     * location.
     */
    @Override
    public void onSpecialCarOutsetSelected(KDPoiType poiType, AccountFavoriateAddress accountPoiInfo) {
        fromToAddrPanel.setFrom(accountPoiInfo.getMainAddress());

        startAddress.setAddr(accountPoiInfo.getMainAddress());
        startAddress.setAddr2(accountPoiInfo.getViceAddress());
        startAddress.setLat(accountPoiInfo.getAddressLatBD());
        startAddress.setLng(accountPoiInfo.getAddressLngBD());
        startAddress.setDistrict(accountPoiInfo.getDistrict());

        SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(startAddress);
        updateConfirmButton();
    }

    /**
     * Called after loadCities finishes when no cities were cached at construction. The city is
     * taken from the manager's current city, replacing whatever city the constructor was given,
     * and the request's city id follows it.
     */
    @Override
    public void onSpecialCarCityListChanged(List<CityBean> newCityList) {
        this.cityList = newCityList;
        cityBean = SpecialCarCityConfigManager.getInstance().getCurrentCity();
        SpecialCarCache.getInstance().getSendOrderRequest().setCityId(cityBean.getCityId());

        updateCityView();

        refreshCityState();
    }

    /**
     * Dismisses the progress dialog for every result but acts only when the result's city equals
     * the shown city name, since two strings that each start with the other are equal. An
     * unsupported city or a null list sets the unsupported hint text.
     */
    @Override
    public void onHotPlaceChanged(String city, List<HotPlaceResult> hotPlaceList) {
        dismissProgressDialog();
        String currentCityName = cityText.getText().toString();
        if (city.startsWith(currentCityName) && currentCityName.startsWith(city)) {
            if (!SpecialCarCityConfigManager.getInstance().isSupportedCity(cityBean) || hotPlaceList == null) {
                cityHintText.setText(R.string.specialcar_arrangement_city_unsupported);
            }
        }
    }

    /**
     * When the returning fragment reports a verified credit card, the time is cleared and
     * confirming disabled so a time must be picked again. Then, if products are loaded, the fare
     * view is redrawn from the product and voucher ids already stored in the request.
     */
    @Override
    public void onStartShowFromNextFragment(Bundle args) {
        if (args != null) {
            String cedit_card = args.getString("CreditCard");
            if("verified".equals(cedit_card)) {
                timeText.setText("");
                confirmButton.setEnabled(false);
            }
        }

        if(productManager != null){
            List<Product> products = productManager.getProducts();
            if(products != null && !products.isEmpty()){
                SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();

                String cuponId = sendOrderRequest.getCuponId();
                int  cuponPrice = 0;
                VoucherListResponse.Voucher voucher = SpecialCarVoucherManager.getInstance().findVoucherById(cuponId);
                if(voucher != null){
                    cuponPrice = voucher.getValue();
                }
                if(sendOrderRequest.getProductId() != null){
                    Product product = productManager.findProductById(sendOrderRequest.getProductId());
                    if(product != null){
                        farePredictView.endLoadWhenSuccess(product.getPrice(),cuponPrice,product);
                    }
                }


            }
        }
    }

    /**
     * An errno of 0 means success and resets the wait-for-acceptance screen. Error 11007 adds the
     * partial paid fragment, 7006 shows the message in a dialog and marks the user logged out, and
     * only other errors show the message as a toast.
     */
    @Override
    public void onSpecialcarOrderPublishmentTransactionEnd(int errno, String msg, boolean outsideFragment) {
        if (errno == 0) {
            publishListener.getPublishFragmentsManager().resetSpecialCarWaitForOrderAccepted();

        } else {
            boolean show = true;
            if (errno == 11007) {
                // an earlier order still has an outstanding payment
                SpecialcarPartialPaidFragment fragment = new SpecialcarPartialPaidFragment(App.getInstance().getUserSession().getUserId(),
                        new ConfirmationPartialPaidCondition(), publishListener);
                getChildFragmentManager()
                        .beginTransaction()
                        .add(fragment, "PartialPaidFragment")
                        .commit();
                show = false;

            } else if(errno == 7006){
                // session no longer valid: show the message and reset the login state
                getAlertDialogUtils().showAlertDialog(getHostActivity(), "", msg, getString(R.string.Ensure), null);
                App.getInstance().getLoginStateManager().setLoggedIn(false);
                show = false;
            }

            if (show) {
                showToast(msg);
            }
        }
    }

    /**
     * Opens the type selection with the product and voucher currently in the request. Returns
     * quietly when the request, its product id or a matching product is missing; the voucher is
     * looked up only for a non-empty coupon id, and the city name falls back to an empty string.
     */
    @Override
    protected void onFarePredictClicked() {
        KDUTManager.trackEvent("BCr");

        GardeviaUploader.sendEvent("BCf");

        SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
        if(sendOrderRequest == null){
            return;
        }
        Integer productId = sendOrderRequest.getProductId();
        if(productId == null){
            return;
        }
        Product product = productManager.findProductById(productId);
        if(product == null){
            return;
        }
        VoucherListResponse.Voucher voucher = null;
        String cuponId = sendOrderRequest.getCuponId();
        if(!TextUtils.isEmpty(cuponId)){
            voucher = SpecialCarVoucherManager.getInstance().findVoucherById(cuponId);
        }
        publishListener.getPublishFragmentsManager().showSpecialCarTypeSelection(product,voucher,cityBean ==null?"":cityBean.getName(),cuponEnabled,productManager,this);
    }

    /**
     * Records the product picked on the type selection screen. When the product's getSurpportCupon
     * value is 0 the chosen voucher is applied, or the coupon fields get -1 when no voucher
     * matches the id; any other value clears them. An unknown product name clears the product and
     * coupon fields and shows the fare error state.
     */
    @Override
    public void onSpecialcarTypeChanged(String productName, String cuponId, boolean cuponEnabled) {
        this.cuponEnabled = cuponEnabled;

        SendOrderRequest sendOrderRequest = SpecialCarCache.getInstance().getSendOrderRequest();
        Product product = productManager.findProductByName(productName);
        if(product != null){
            sendOrderRequest.setProductId(product.getId());
            sendOrderRequest.setProductName(productName);
            int cuponPrice = 0;
            if(product.getSurpportCupon() == 0){
                VoucherListResponse.Voucher voucher = SpecialCarVoucherManager.getInstance().findVoucherById(cuponId);
                if (voucher != null) {
                    cuponPrice = voucher.getValue();
                    sendOrderRequest.setCuponId(cuponId);
                    sendOrderRequest.setCuponVal((double)voucher.getValue());
                }else {
                    sendOrderRequest.setCuponId("-1");
                    sendOrderRequest.setCuponVal(-1.0);
                }
            }else {
                sendOrderRequest.setCuponId(null);
                sendOrderRequest.setCuponVal(null);
            }
            farePredictView.endLoadWhenSuccess(product.getPrice(), cuponPrice, product);
        }else {

            sendOrderRequest.setProductId(null);
            sendOrderRequest.setProductName(null);
            sendOrderRequest.setCuponId(null);
            sendOrderRequest.setCuponVal(null);
            farePredictView.endLoadWhenErr();
        }
    }
}
