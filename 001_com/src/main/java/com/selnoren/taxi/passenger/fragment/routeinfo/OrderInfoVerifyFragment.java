/*
 * Lets a passenger confirm an order's start and destination and then publish it, in one of two
 * modes fixed by the constructor: type 1 (taxi, details carried as a TextOrderInfo in the
 * arguments) or type 2 (special car, details read from and written to the shared SendOrderRequest
 * held by SpecialCarCache). After onViewCreated pulls managers from the two listeners,
 * initLocation fills the address panel and moves the map. For type 2 it also prepares the request
 * and starts a product manager whose callback picks a product, applies a voucher and refreshes the
 * fare view. Picker, fare-type and publish results all return through listener callbacks that
 * update the same order data. setPublishTransactionListener and setMapViewTranctionListener must
 * be called before onViewCreated, which dereferences both.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.mivalio.bridge.user.PassengerUser;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.partialpaid.ConfirmationPartialPaidCondition;
import com.selnoren.taxi.passenger.fragment.partialpaid.SpecialcarPartialPaidFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.OrderInfoVerifyTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderDestinationFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderOutsetFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarTypeSelectionFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.CityConfigManager;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.manager.map.overlay.KDOrderInfoVerifyFragmentOverlays;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarProductManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;
import com.selnoren.taxi.passenger.view.OrderFromToAddrPanel;
import com.selnoren.taxi.passenger.view.SpecialCarfarePredictView;
import com.selnoren.taxi.passenger.view.helper.SpecialCarfarePredictViewHelper;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;

/**
 * 打车订单信息确认界面 Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class OrderInfoVerifyFragment extends BaseMapFragment implements OrderDestinationFragment.OnTaxiDestinationSelectedListener,
    OrderOutsetFragment.OnTaxiOutsetSelectedListener, View.OnClickListener, SpecialCarOrderDestinationFragment.OnSpecialCarDestinationChangeListener, SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener, SpecialCarTypeSelectionFragment.OnSpecialCarTypeEventListener,
    OrderFromToAddrPanel.OrderFromToAddrClickListener, SpecialCarfarePredictView.SpecialCarfarePredictViewClickListener, SpecialCarfarePredictViewHelper.OnSpecialCarfarePredictTransactionListener, PublishOrderManager.OnSpecialCarOrderPublishedListener, PublishOrderManager.OnTaxiOrderPublishedListener {

    /**
     * Flag read from the extras in onStartShowFromNextFragment: when it or FROM_TAXI_ROUTINTO_KEY
     * is true, the map is not recentred on return.
     */
    public static final String FROM_SP_ROUTINTO_KEY = "from_sp_roustinto";

    public static final String FROM_TAXI_ROUTINTO_KEY = "from_taxi_roustinto";
    public static final String BUTTON_PROTECT_KEY = "button_protect";
    public static final String UN_EXECUTE_ANIM_KEY = "un_execute_anim";
    private static final String ORDER_INFO_KEY = "key_order_info"; // 订单信息Key
    /**
     * Stored values are 1 for a taxi order and 2 for a special-car order; getOrderType reads 0
     * when no arguments exist, which matches no branch.
     */
    private static final String ORDER_TYPE_KEY = "key_order_type"; // 订单类型Key
    PublishTransactionListener publishListener; // 发布流程事务监听器
    private OrderFromToAddrPanel fromToAddrPanel;
    Button submitButton;
    SpecialCarProductManager productManager;
    KDOrderInfoVerifyFragmentOverlays overlays; // 地图覆盖物
    /**
     * Set by submitOrder and cleared 400 ms after a publish result arrives; while it is true,
     * onKeyBackPress swallows the back key without leaving.
     */
    boolean isSubmitting;
    private PublishOrderManager publishOrderManager;
    private SpecialCarfarePredictView farePredictView;
    /**
     * Last estimate delivered to onSpecialCarfarePredictTransactionEnd;
     * onStartShowFromNextFragment uses it to repaint the fare when this screen shows again.
     */
    private EstimateCarFeeResponse estimateResponse;
    private MapViewTranctionListener mapViewListener; // 地图View事务监听器
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    /**
     * Holds the isShowTip value from the last onSpecialcarTypeChanged and is handed back to the
     * type selection screen when it is opened again.
     */
    private boolean selectedFlag = false;

    /**
     * 实例化一个OrderInfoVerifyFragment(即 打车订单信息确认界面
     * 
     * @param fm 父类FragmentManager
     * @param orderInfo 订单信息 {@link TextOrderInfo}
     */
    public OrderInfoVerifyFragment(FragmentManager fm, TextOrderInfo orderInfo) {
        // Taxi mode: stores type 1 together with the order info, which the outset and destination
        // callbacks later update through getOrderInfoArgument.
        super(fm);
        Bundle arguments = new Bundle();
        arguments.putInt(ORDER_TYPE_KEY, 1);
        arguments.putSerializable(ORDER_INFO_KEY, orderInfo);
        setArguments(arguments);
    }

    /**
     * 专车订单构造方法
     * 
     * @param fm 父类FragmentManager
     */
    public OrderInfoVerifyFragment(FragmentManager fm) {
        // Special-car mode stores only type 2, so getOrderInfoArgument returns null and the order
        // data comes from SpecialCarCache instead.
        super(fm);
        Bundle arguments = new Bundle();
        arguments.putInt(ORDER_TYPE_KEY, 2);
        setArguments(arguments);
    }

    /**
     * Builds a new product manager from the cached request's start and end, replacing any earlier
     * one. It is called from fillFromCache and again after each outset or destination change, so
     * prices follow the current route. With no current city nothing is built and any previous
     * manager stays in place. The 300000L passed here is the same value prepareRequest writes as
     * the order time.
     */
    private void initProductManager() {
        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
        AddressBean start = request.getStartLoc();
        AddressBean end = request.getEndLoc();
        SpecialCarCityConfigManager configManager = SpecialCarCityConfigManager.getInstance();
        if (configManager.getCurrentCity() != null) {
            productManager = new SpecialCarProductManager(1, 300000L, configManager.getCurrentCity(), start, end);
            productManager.setListener(new SpecialCarProductManager.OnSpecialCarProductEventListener() {

                /**
                 * 清除优惠券 同时清除base里面的优惠金额字段
                 * 
                 */
                private void clearVoucher(SendOrderRequest request) {
                    // Releases the held coupon back to SpecialCarVoucherManager only when an id is
                    // set, then nulls both id and value in every case.
                    String cupon = request.getCuponId();
                    if (!TextUtils.isEmpty(cupon)) {
                        SpecialCarVoucherManager.getInstance().releaseVoucher(cupon);
                    }
                    request.setCuponId(null);
                    request.setCuponVal(null);
                }

                /**
                 * 使用最合适的优惠券 如果有优惠券就修改base 里面得优惠券金额 如果没有最合适优惠券就修改优惠券id 优惠券金额
                 * 
                 */
                private void applyVoucher(SendOrderRequest request, Product product) {
                    if (null == product || null == request) {
                        return;
                    }
                    // When the product does not support coupons, the request keeps the null id and
                    // value that clearVoucher left.
                    if (0 == product.getSurpportCupon()) {// 支持优惠券的模式
                        double amount = product.getPrice();
                        SpecialCarVoucherManager manager = SpecialCarVoucherManager.getInstance();
                        // The voucher is chosen against this product's price; with none found, id
                        // and value are set back to null.
                        VoucherListResponse.Voucher voucher = manager.findBestVoucher(amount);// 返回最合适的优惠券
                        if (voucher != null) {
                            manager.useVoucher(voucher.getVid());// 使用优惠券
                            request.setCuponId(voucher.getVid());
                            request.setCuponVal((double) voucher.getValue());
                        } else {
                            request.setCuponId(null);
                            request.setCuponVal(null);
                        }
                    }
                }

                @Override
                public void onSpecialcarProductChanged() {
                    // Order matters: the old coupon is released first, the product at index 0
                    // becomes the selection, and only then is a voucher applied and the price
                    // shown. Example: product 0 priced 30 with a best voucher worth 5 leaves the
                    // request holding that voucher id and 5.0, and refreshPrice shows price 30
                    // with amount 5.
                    SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
                    clearVoucher(request);
                    Product product = productManager.getProductAt(0);
                    if (product != null) {
                        request.setProductName(product.getName());
                        request.setProductId(product.getId());
                    } else {
                        request.setProductName(null);
                        request.setProductId(null);
                    }
                    applyVoucher(request, product);
                    refreshPrice(request);
                }
            });
            // The estimate result comes back through the listener above, which fills the request
            // and the fare view.
            productManager.requestEstimate();
        }
    }

    /**
     * Looks up the selected product by name in the current manager and the voucher by the
     * request's coupon id. The voucher amount is 0 when getVoucher finds none. An empty product
     * name or a name the manager does not know puts the fare view into its error state.
     */
    private void refreshPrice(SendOrderRequest request) {
        String productName = request.getProductName();
        if (!TextUtils.isEmpty(productName)) {
            Product p = productManager.findProductByName(productName);
            if (p != null) {
                SpecialCarVoucherManager manager = SpecialCarVoucherManager.getInstance();
                VoucherListResponse.Voucher voucher = manager.getVoucher(request.getCuponId());
                int amount = voucher != null ? voucher.getValue() : 0;
                double price = p.getPrice();
                farePredictView.endLoadWhenSuccess(price, amount, p);
            } else {
                farePredictView.endLoadWhenErr();
            }
        } else {
            farePredictView.endLoadWhenErr();
        }
    }

    public void setPublishTransactionListener(PublishTransactionListener listener) {
        publishListener = listener;
    }

    public void setMapViewTranctionListener(MapViewTranctionListener listener) {
        mapViewListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.order_verify_layout;
    }

    /**
     * Managers must be fetched before initViews and initLocation, and initViews must come before
     * initLocation, because the fill methods write to fromToAddrPanel and refreshPrice writes to
     * farePredictView.
     */
    @Override
    public void onViewCreated() {
        publishOrderManager = publishListener.getPublishOrderManager();
        overlays = mapViewListener.getOverlaysManager().getOrderInfoVerifyOverlays();
        overlays.initOverlays();
        initViews();
        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Submit is made unclickable on every resume and becomes clickable again 1000 ms later.
        submitButton.setClickable(false);
        getHttpHandler().postDelayed(new KDFragmentRunnable(this) {

            @Override
            public void execute() {
                submitButton.setClickable(true);
            }
        }, 1000);
    }

    /**
     * 打车订单信息
     * 
     * @return 静态打车订单信息
     */
    private TextOrderInfo getOrderInfoArgument() {
        // Returns null when the arguments are missing or hold no order info, which is always the
        // case for type 2.
        TextOrderInfo info = null;
        Bundle arguments = getArguments();
        if (null != arguments) {
            info = (TextOrderInfo) arguments.getSerializable(ORDER_INFO_KEY);
            if (null != info) {
                return info;
            }
        }
        return null;
    }

    /**
     * Falls back to 0 when no arguments exist, so the type 1 and type 2 switches all skip it.
     */
    private int getOrderType() {
        int orderType = 0;
        Bundle arguments = getArguments();
        if (null != arguments) {
            orderType = arguments.getInt(ORDER_TYPE_KEY);
        }
        return orderType;
    }

    private void initViews() {
        submitButton = findView(R.id.submit_order);
        submitButton.setOnClickListener(this);
        bottomLayout = findView(R.id.orderinfoverify_bottom_layout);
        topLayout = findView(R.id.orderinfoverify_top_layout);
        fromToAddrPanel = findView(R.id.orderFromToAddrPanel);
        fromToAddrPanel.setFromToAddrClickListener(this);
        farePredictView = findView(R.id.fare_predict_view);
        farePredictView.setSpecialCarfarePredictViewClickListener(this);
        // The titlebar's left button shares this onClick with submit; onDestroy removes the
        // listener again.
        publishListener.getPublishFragmentsManager().findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class)
            .getLeftButton().setOnClickListener(this);
        // Only type 1 hides the fare view; type 2 keeps it for the estimate shown by refreshPrice.
        switch (getOrderType()) {
        case 1:
            farePredictView.setVisibility(View.GONE);
            submitButton.setText(R.string.orderinfoverify_publish_taxi_submit);
            break;
        case 2:
            submitButton.setText(R.string.orderinfoverify_publish_spcar_submit);
            break;
        }
        moveMapToCenterAnimated(topLayout, bottomLayout, mapViewListener.getMapView());
    }

    /**
     * 填充起始地址
     */
    private KDLatLng fillFromArguments() {
        // Returns the taxi start coordinates, or null when there is no order info, in which case
        // moveMapTo does nothing.
        KDLatLng latLng = null;
        TextOrderInfo info = getOrderInfoArgument();
        if (null != info) {
            fromToAddrPanel.setFrom(info.getFrom());
            fromToAddrPanel.setTo(info.getTo());
            latLng = new KDLatLng(info.getLat(), info.getLng());
        }
        return latLng;
    }

    /**
     * Coordinates and panel text are set only when both start and end exist, but prepareRequest
     * and initProductManager run either way.
     */
    private KDLatLng fillFromCache() {
        KDLatLng latLng = null;
        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
        AddressBean start = request.getStartLoc();
        AddressBean to = request.getEndLoc();
        if (start != null && to != null) {
            fromToAddrPanel.setFrom(start.getAddr());
            fromToAddrPanel.setTo(to.getAddr());
            latLng = new KDLatLng(start.getLat(), start.getLng());
        }
        prepareRequest();
        initProductManager();
        return latLng;
    }

    /**
     * After a 500 ms delay the marker and camera move to the point; a null point posts nothing.
     */
    private void moveMapTo(final KDLatLng lng) {
        if (lng != null) {
            getHttpHandler().postDelayed(new KDFragmentRunnable(this) {

                @Override
                public void execute() {
                    overlays.updateMarker(lng);
                    moveMapCamera(lng);
                }

            }, 500);
        }
    }

    private void initLocation() {
        KDLatLng lng = null;
        int orderType = getOrderType();
        if (1 == orderType) {
            lng = fillFromArguments();
        } else {
            if (2 == orderType) {
                lng = fillFromCache();
            }
        }
        moveMapTo(lng);
    }

    /**
     * Writes the fixed order time and order type, then the device's current location only when a
     * non-empty address is known, otherwise clears it. The city id line needs
     * SpecialCarCityConfigManager to have a current city.
     */
    private void prepareRequest() {
        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
        request.setOrderTime(300000L);
        request.setOrderType(1);
        CurrentLocationFrom curAddress = App.getInstance().getLocationManager().getCurrentLocationFrom();
        if (curAddress != null && !TextUtils.isEmpty(curAddress.address)) {
            AddressBean curLoc = new AddressBean();
            curLoc.setAddr(curAddress.address);
            curLoc.setLat(curAddress.latLng.getLatitude());
            curLoc.setLng(curAddress.latLng.getLongitude());
            request.setCurLoc(curLoc);
        } else {
            request.setCurLoc(null);
        }
        request.setCityId(SpecialCarCityConfigManager.getInstance().getCurrentCity().getCityId());
    }

    /**
     * Type 1 uses the normal zoom and type 2 the fallback zoom; any other type keeps the normal
     * zoom. The camera move is given 400 as its duration.
     */
    private void moveMapCamera(KDLatLng lng) {
        if (lng != null) {
            float level = MapManager.getZoomLevel();
            switch (getOrderType()) {
            case 1:
                level = MapManager.getZoomLevel();
                break;
            case 2:
                level = MapManager.getFallbackZoomLevel();
                break;
            }
            moveCamera(mapViewListener.getMapView(), lng, level, 400);
        }
    }

    private void publishTaxiOrder() {
        // Only for a SndOrderInfo is the destination text from the panel set, paired with that
        // order's own latitude and longitude.
        if (publishOrderManager.getTaxiHandler().getOrCreateOrderInfo() instanceof SndOrderInfo) {
            publishOrderManager.getTaxiHandler().setDestination(fromToAddrPanel.getTo(), publishOrderManager.getTaxiHandler().getOrCreateOrderInfo().getLat(), publishOrderManager.getTaxiHandler().getOrCreateOrderInfo().getLng());
        }
        publishOrderManager.getTaxiHandler().setListener(OrderInfoVerifyFragment.this);//设置监听
        publishOrderManager.getTaxiHandler().publish();
        // The back button stays locked during publishing; onOrderPublishmentTransactionEnd unlocks
        // it only when the return code is non-zero.
        publishListener.getPublishFragmentsManager().findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class).getLeftButton()
            .setClickable(false);
    }

    /**
     * User details are filled into the cached request first, then submit is locked and this
     * fragment becomes the result listener before the guide runs. All three guide callbacks
     * re-enable the buttons; confirm and the no-dialog case send the order, while cancel sends
     * nothing.
     */
    private void publishSpecialCarOrder() {
        // 填充用户信息
        fillUserInfo();
        submitButton.setClickable(false);
        publishListener.getPublishOrderManager().getSpecialCarHandler().setListener(this);

        publishListener.getPublishOrderManager().getSpecialCarHandler().showFirstPublishGuide(this, new PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback() {

            /**
             * 用户点击确认发布时回调此方法
             */
            @Override
            public void onFirstPublishConfirm() {
                enableButtons();
                publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
            }

            /**
             * 用户点击取消发布时回调此方法
             */
            @Override
            public void onFirstPublishCancel() {
                enableButtons();
            }

            /**
             * 用户可以直接发布时回调此方法
             */
            @Override
            public void onNoNeedShowAlipayNoticeDialog() {
                enableButtons();
                publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
            }
        });
    }

    /**
     * Request user fields are set only when the session has a non-empty user id; passenger name
     * and mobile also need passenger info. getUserInfo must return non-null once a user id exists.
     */
    private void fillUserInfo() {
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null && !TextUtils.isEmpty(userSession.getUserId())) {
            SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
            request.setUid(userSession.getUserId());
            request.setUmob(userSession.getMobile());
            PassengerUser user = userSession.getUserInfo().getPassengerInfo();
            if (user != null) {
                request.setPname(user.getName());
                request.setPmob(userSession.getMobile());
            }
        }
    }

    public void submitOrder() {
        // The flag is raised before either publish path starts so that back presses are ignored
        // until the result arrives.
        markSubmitting();
        int orderType = getOrderType();
        if (orderType == 1) {
            publishTaxiOrder();
        } else if (orderType == 2) {
            publishSpecialCarOrder();
        }
    }

    @Override
    public void onClick(View v) {
        // Both submit and the titlebar left button go through isDebouncedClick with a 1000 ms
        // window.
        if (isDebouncedClick(v, 1000)) {
            if (submitButton == v) {
                //发布
                switch (getOrderType()) {
                case 1:
                    KDUTManager.trackEvent("TDd");
                    break;
                case 2:
                    KDUTManager.trackEvent("BDe");
                    break;
                }
                GardeviaUtil.recordPair("C", "c");
                GardeviaUploader.sendEventByType(getOrderType(), "TCd", "BSe");
                // Analytics for the submit are recorded before the order is dispatched by type.
                submitOrder();
            } else if (publishListener.getPublishFragmentsManager().findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class).getLeftButton() == v) {
                //左按钮
                GardeviaUtil.recordPair("C", "d");
                GardeviaUploader.sendEventByType(getOrderType(), "TCa", "BSa");
                switch (getOrderType()) {
                case 1:
                    KDUTManager.trackEvent("TDa");
                    break;
                case 2:
                    KDUTManager.trackEvent("BDa");
                    break;
                }
                // The back action is recorded with the same events as onKeyBackPress before
                // popping.
                backToPrevious();
            }
        }
    }

    @Override
    public void onStartHideToShowNextFragment() {
        super.onStartHideToShowNextFragment();
        // Only the marker is kept visible while the next fragment covers this one.
        overlays.showMarker();
    }

    @Override
    public void onStartHideToShowPreFragment() {
        super.onStartHideToShowPreFragment();
        // overlays may still be null if the view was never created, hence the check here but not
        // in onStartHideToShowNextFragment.
        if (overlays != null) {
            overlays.showOverlays();
        }
    }

    @Override
    public void onStartShowFromNextFragment(Bundle extraData) {
        // Without extras, or when the extras lack both route-info flags, the map is recentred at
        // once and the camera and marker follow 300 ms later.
        if (extraData != null) {
            if (!(extraData.getBoolean(FROM_SP_ROUTINTO_KEY, false) || extraData.getBoolean(FROM_TAXI_ROUTINTO_KEY, false))) {
                moveMapToCenter(topLayout, bottomLayout, mapViewListener.getMapView());
                getHttpHandler().postDelayed(new KDFragmentRunnable(this) {

                    @Override
                    public void execute() {
                        refreshMapCenter();
                    }

                }, 300);
            }
            // A resend prompt is shown only for the case where the evaluete_un_aboard flag is set,
            // evaluete_order_type is 0, and the fragment is still attached.
            if (extraData.getBoolean("evaluete_un_aboard", false) && extraData.getInt("evaluete_order_type", 0) == 0 && isAdded()) {
                //是否修改发送方式
                boolean changeFromSpcar = extraData.getBoolean("evaluete_un_aboard_changed_from_spcar", false);
                // When the send mode was not changed from special car, submit and the address
                // buttons are locked and a confirm dialog appears after 1000 ms. Confirm
                // republishes the taxi order with this fragment as listener; cancel leaves the
                // screen.
                if (!changeFromSpcar) {
                    submitButton.setClickable(false);
                    fromToAddrPanel.disableButtons();
                    getHttpHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A plain Runnable is used here, so isAdded is checked again before
                            // the dialog needs the activity context.
                            if (isAdded()) {
                                getAlertDialogUtils().showCancelableCommonDialog(getActivityContext(), getString(R.string.publishhomepage_resend_title), getString(R.string.publishhomepage_resend_message), getString(R.string.publishhomepage_resend_ok), getString(R.string.publishhomepage_resend_cancle), new AlertDialogUtils.OnconfirmOrcancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        publishListener.getPublishOrderManager().getTaxiHandler().setListener(OrderInfoVerifyFragment.this);
                                        publishListener.getPublishOrderManager().getTaxiHandler().publishOrder();
                                    }

                                    @Override
                                    public void onCancel() {
                                        backToPrevious();
                                    }
                                }, false);
                            }
                        }
                    }, 1000);
                }
            }
        } else {
            moveMapToCenter(topLayout, bottomLayout, mapViewListener.getMapView());
            getHttpHandler().postDelayed(new KDFragmentRunnable(this) {

                @Override
                public void execute() {
                    refreshMapCenter();
                }

            }, 300);
        }
        // The buttons are re-enabled whenever this screen returns, and the fare is then repainted
        // from the cached estimate.
        enableButtons();
        // Only the product whose name equals the selected one is repainted. The coupon value is
        // cast to int, so 5.0 shows as 5, and a null value shows as 0.
        if (estimateResponse != null && estimateResponse.getProducts() != null) {
            SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
            String productName = request.getProductName();
            for (Product p : estimateResponse.getProducts()) {
                double value = 0;
                if (request.getCuponVal() != null) {
                    value = request.getCuponVal();
                }
                if (p.getName().equals(productName)) {
                    farePredictView.endLoadWhenSuccess(p.getPrice(), (int) value, p);
                }
            }
        }

    }

    /**
     * The submit button is checked for null because this can run before initViews; the panel and
     * titlebar are used without a check.
     */
    final void enableButtons() {
        publishListener.getPublishFragmentsManager().findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class).getLeftButton().setClickable(true);
        if (submitButton != null) {
            submitButton.setClickable(true);
        }
        fromToAddrPanel.enableButtons();
    }

    /**
     * Picks the start point by order type: the argument coordinates for taxi, the cached start
     * location for special car. When the point is null the camera is left alone.
     */
    final void refreshMapCenter() {
        KDLatLng addr = null;
        switch (getOrderType()) {
        case 1:
            TextOrderInfo info = getOrderInfoArgument();
            if (null != info) {
                addr = new KDLatLng(info.getLat(), info.getLng());
            }
            break;
        case 2:
            AddressBean addrBean = SpecialCarCache.getInstance().getSendOrderRequest().getStartLoc();
            if (addrBean != null) {
                addr = new KDLatLng(addrBean.getLat(), addrBean.getLng());
            }
            break;
        }
        moveMapCamera(addr);
        overlays.updateMarker(addr);
    }

    @Override
    public void onOrderPublishmentTransactionBegin(BaseOrderInfo orderInfo) {
        // Shows the publishing progress dialog and locks submit until the result callback.
        showProgressDialog(this.getActivity().getString(R.string.publishtoactivity_publishing_order));
        submitButton.setClickable(false);
    }

    @Override
    public void onOrderPublishmentTransactionEnd(BaseOrderInfo orderInfo, WaitTaxiResponse result, final Uri uri, int returnCode) {
        dismissProgressDialog();
        submitButton.postDelayed(new KDFragmentRunnable(this) {

            @Override
            public void execute() {
                submitButton.setClickable(true);
            }
        }, 1000);
        if (returnCode == 0) {
            submitButton.setClickable(false);
            fromToAddrPanel.disableButtons();
            getHttpHandler().postDelayed(new KDFragmentRunnable(this) {

                @Override
                public void execute() {
                    publishListener.getPublishFragmentsManager().showWaitForOrderAcceptedFromVerify(uri);
                }
            }, 200);
        } else if (returnCode == 2006) {
            Context context = getActivityContext();
            getAlertDialogUtils().showAlertDialog(context, context.getString(R.string.chatwaitactivity_back), result.getMsg(), context.getString(android.R.string.ok), null);
        } else if (returnCode == 3021) {
            showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info1));
        } else if (returnCode == 3022) {
            showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info2));
        } else if (returnCode == 7061) {
            showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info3));
        } else if (returnCode == 7006) {
            getAlertDialogUtils().showAlertDialog(getHostActivity(), "", result.getMsg(), getString(R.string.Ensure), null);
            App.getInstance().getLoginStateManager().setLoggedIn(false);
        } else if (result == null) {
            showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info4));
        } else if (result != null) {
            Utils.showToast(getActivityContext(), result.getMsg(), R.string.sendorderhelper_appoint_info4);
        } else {
            showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info4));
        }
        // On success the back button stays locked because the flow moves on to the waiting screen.
        if (returnCode != 0) {
            publishListener.getPublishFragmentsManager().findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class)
                .getLeftButton().setClickable(true);
        }
        // isSubmitting is cleared 400 ms later for both success and failure.
        resetSubmitFlagDelayed();
    }

    private void markSubmitting() {
        isSubmitting = true;
    }

    private void resetSubmitFlagDelayed() {
        // Clears the submitting flag after 400 ms so a back press arriving with the result is
        // still ignored.
        getHttpHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isSubmitting = false;
            }
        }, 400);
    }

    @Override
    public boolean onKeyBackPress() {
        if (!isSubmitting) {
            switch (getOrderType()) {
            case 1:
                KDUTManager.trackEvent("TDa");
                break;
            case 2:
                KDUTManager.trackEvent("BDa");
                break;
            }
            backToPrevious();
        }
        return true;
    }

    final void backToPrevious() {
        // The pop carries execute_bottom_anim set to true to the screen that is shown next.
        Bundle bundle = new Bundle();
        bundle.putBoolean("execute_bottom_anim", true);
        publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Overlays are hidden and the shared titlebar button loses its listener so it no longer
        // calls into this fragment.
        overlays.hideOverlays();
        publishListener.getPublishFragmentsManager().findTitlebarFragment(OrderInfoVerifyTitlebarFragment.class)
            .getLeftButton()
            .setOnClickListener(null);
    }

    private void showTaxiOutsetPicker() {
        // Does nothing without taxi order info, so it is a no-op in special-car mode.
        TextOrderInfo orderInfo = getOrderInfoArgument();
        if (null != orderInfo) {
            publishListener.getPublishFragmentsManager().showOrderOutset(orderInfo.getCity(), orderInfo.getFrom(), (OrderOutsetFragment.OnTaxiOutsetSelectedListener) this);
        }
    }

    private void showSpecialCarOutsetPicker() {
        String cityName = App.getInstance().getCityConfigManager().getCityName();
        // Requires a start location in the cached request; its address is passed in as the current
        // value.
        AddressBean start = SpecialCarCache.getInstance().getSendOrderRequest().getStartLoc();
        String addr = start.getAddr();
        publishListener.getPublishFragmentsManager().showSpecialCarOrderOutset(1, cityName, addr, (SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener) this);
    }

    @Override
    public void onFromAddrClick() {
        GardeviaUtil.recordPair("C", "a");
        GardeviaUploader.sendEventByType(getOrderType(), "TCb", "BSb");
        switch (getOrderType()) {
        case 1:
            showTaxiOutsetPicker();
            KDUTManager.trackEvent("TDb");
            break;
        case 2:
            showSpecialCarOutsetPicker();
            KDUTManager.trackEvent("BDb");
            break;
        }
    }

    private void showTaxiDestinationPicker() {
        publishListener.getPublishFragmentsManager().showOrderDestination((OrderDestinationFragment.OnTaxiDestinationSelectedListener) OrderInfoVerifyFragment.this);
    }

    private void showSpecialCarDestinationPicker() {
        // Requires both a current city and an end location in the cached request.
        CityBean bean = SpecialCarCityConfigManager.getInstance().getCurrentCity();
        AddressBean end = SpecialCarCache.getInstance().getSendOrderRequest().getEndLoc();
        String addr = end.getAddr();
        publishListener.getPublishFragmentsManager().showSpecialCarOrderDestination(1, bean.getName(), addr, (SpecialCarOrderDestinationFragment.OnSpecialCarDestinationChangeListener) this);
    }

    @Override
    public void onToAddrClick() {
        GardeviaUtil.recordPair("C", "b");
        GardeviaUploader.sendEventByType(getOrderType(), "TCc", "BSc");
        switch (getOrderType()) {
        case 1:
            showTaxiDestinationPicker();
            KDUTManager.trackEvent("TDc");
            break;
        case 2:
            showSpecialCarDestinationPicker();
            KDUTManager.trackEvent("BDc");
            break;
        }
    }

    @Override
    public void onTaxiOutsetSelected(KDPoiType poiType, AccountFavoriateAddress outset) {
        TextOrderInfo orderInfo = getOrderInfoArgument();
        orderInfo.setFrom(outset.getMainAddress());
        orderInfo.setLat(outset.getAddressLatBD());
        orderInfo.setLng(outset.getAddressLngBD());
        orderInfo.setOrderOutset(outset);
        fromToAddrPanel.setFrom(outset.getMainAddress());
        moveMapToAddress(outset);
    }

    @Override
    public void onSpecialCarOutsetSelected(KDPoiType poiType, AccountFavoriateAddress outset) {
        // Copies the outset into a new AddressBean that replaces the request's start. The product
        // manager is rebuilt because initProductManager reads start and end from the request.
        AddressBean addressBean = new AddressBean();
        addressBean.setAddr(outset.getMainAddress());
        addressBean.setAddr2(outset.getViceAddress());
        addressBean.setLat(outset.getAddressLatBD());
        addressBean.setLng(outset.getAddressLngBD());
        addressBean.setDistrict(outset.getDistrict());
        SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(addressBean);
        fromToAddrPanel.setFrom(outset.getMainAddress());
        initProductManager();
        moveMapToAddress(outset);
    }

    private void moveMapToAddress(final AccountFavoriateAddress outset) {
        if (outset != null) {
            // The camera and marker move 400 ms later to the address's BD coordinates; a null
            // address posts nothing.
            getHttpHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    KDLatLng latLng = new KDLatLng(outset.getAddressLatBD(), outset.getAddressLngBD());
                    moveMapCamera(latLng);
                    overlays.updateMarker(latLng);
                }
            }, 400);
        }
    }

    @Override
    public void onTaxiDestinationSelected(KDPoiType poiType, AccountFavoriateAddress destination) {
        // For taxi only the destination text is stored; no coordinates are kept and the map does
        // not move.
        TextOrderInfo orderInfo = getOrderInfoArgument();
        orderInfo.setTo(destination.getMainAddress());
        fromToAddrPanel.setTo(orderInfo.getTo());
    }

    @Override
    public void onSpecialCarDestinationSelected(KDPoiType poiType, AccountFavoriateAddress destination) {
        // Replaces the request's end with a copy of the chosen destination and rebuilds the
        // product manager for the new route, without moving the map.
        AddressBean addressBean = new AddressBean();
        addressBean.setAddr(destination.getMainAddress());
        addressBean.setAddr2(destination.getViceAddress());
        addressBean.setLat(destination.getAddressLatBD());
        addressBean.setLng(destination.getAddressLngBD());
        addressBean.setDistrict(destination.getDistrict());
        SpecialCarCache.getInstance().getSendOrderRequest().setEndLoc(addressBean);
        fromToAddrPanel.setTo(destination.getMainAddress());
        initProductManager();
    }

    @Override
    public void onSpecialcarOrderPublishmentTransactionEnd(int code, String msg, boolean isEvalueteOrder) {
        // Code 0 opens the waiting screen and frees submit 1000 ms later. Code 11007 adds the
        // partial-paid fragment, code 7006 shows the server message and logs the user out, and any
        // other code shows msg as a toast. Submit is re-enabled at once on every failure.
        if (code == 0) {
            publishListener.getPublishFragmentsManager().showSpecialCarWaitForOrderAccepted();
            submitButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    submitButton.setClickable(true);
                }
            }, 1000);
        } else {
            boolean showToast = true;
            if (code == 11007) {
                //金额不足处理
                SpecialcarPartialPaidFragment partialPaidFragment = new SpecialcarPartialPaidFragment(App.getInstance().getUserSession().getUserId(), new ConfirmationPartialPaidCondition(), publishListener);
                getChildFragmentManager().beginTransaction().add(partialPaidFragment, "PartialPaidFragment").commit();
                showToast = false;
            } else if (code == 7006) {
                getAlertDialogUtils().showAlertDialog(getHostActivity(), "", msg, getString(R.string.Ensure), null);
                App.getInstance().getLoginStateManager().setLoggedIn(false);
                showToast = false;
            }
            if (showToast) {
                showToast(msg);
            }
            submitButton.setClickable(true);
        }
        resetSubmitFlagDelayed();
    }

    @Override
    public void onSpecialCarfarePredictTransactionBegin() {

    }

    @Override
    public void onSpecialCarfarePredictTransactionEnd(boolean isEvalueteOrder, final Product specialCarType, final VoucherListResponse.Voucher voucher, final EstimateCarFeeResponse result) {
        // Only the estimate is kept; product, voucher and flag arguments are not used here.
        estimateResponse = result;
    }

    @Override
    public void onSpecialCarfarePredictViewClick() {
        GardeviaUploader.sendEvent("BSd");
        KDUTManager.trackEvent("BDd");
        if (productManager != null) {
            SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
            Product standart = productManager.findProductByName(request.getProductName());
            CityConfigManager configManager = App.getInstance().getCityConfigManager();
            if (configManager == null || TextUtils.isEmpty(configManager.getCityName())) {
                return;
            }
            if (standart != null) {
                SpecialCarVoucherManager manager = SpecialCarVoucherManager.getInstance();
                VoucherListResponse.Voucher voucher = manager.getVoucher(request.getCuponId());
                String cityName = configManager.getCityName();
                publishListener.getPublishFragmentsManager().showSpecialCarTypeSelection(standart, voucher, cityName, selectedFlag, productManager, this);
            }
        }
    }

    @Override
    public void onSpecialcarTypeChanged(String productName, String voucherId, boolean isShowTip) {
        selectedFlag = isShowTip;
        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
        request.setProductName(productName);
        if (productManager != null) {
            Product product = productManager.findProductByName(productName);
            request.setProductId(product.getId());
            if (product.getSurpportCupon() == 0) {// 支持优惠券
                VoucherListResponse.Voucher voucher = SpecialCarVoucherManager.getInstance().getVoucher(voucherId);
                if (voucher != null) {// 选择的优惠券
                    request.setCuponVal((double) voucher.getValue());
                    request.setCuponId(voucherId);
                } else {
                    request.setCuponVal((double) -1);
                    request.setCuponId("-1");
                }
            } else {// 不支持
                request.setCuponVal(null);
                request.setCuponId(null);
            }
        }
        refreshPrice(request);
    }
}
