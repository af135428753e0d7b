package com.selnoren.taxi.passenger.fragment.publishmain;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.callback.HomepagSpecialCarGuideDialigListener;
import com.selnoren.taxi.passenger.callback.PublishHomepageTaxiCountListener;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.ComplaintItemsResponseBean;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;
import com.mivalio.bridge.http.taxi.response.NearByTaxiInfo;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.partialpaid.ConfirmationPartialPaidCondition;
import com.selnoren.taxi.passenger.fragment.partialpaid.HomepagePartialPaidCondition;
import com.selnoren.taxi.passenger.fragment.partialpaid.SpecialcarPartialPaidFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.PublishHomepageTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderDestinationFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderOutsetFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderDestinationFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderOutsetFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarWaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.CheckVersionTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MenuTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SplashTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.AdManager;
import com.selnoren.taxi.passenger.manager.CityConfigManager;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.manager.OneKeyTaxiManager;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.SplashManager;
import com.selnoren.taxi.passenger.manager.account.LoginStateManager;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.location.DelayValidLocatePermissionUtil;
import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.manager.location.KDLocationTransactionListener;
import com.selnoren.taxi.passenger.manager.location.PublishHomepageLocationCallback;
import com.selnoren.taxi.passenger.manager.location.PublishHomepageLocationProxy;
import com.selnoren.taxi.passenger.manager.location.TCPLocationTransactionManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationManager;
import com.selnoren.taxi.passenger.manager.map.homepagelocateproxy.KDMapViewDragLocateProxy;
import com.selnoren.taxi.passenger.manager.map.homepagelocateproxy.MapLocateCallback;
import com.selnoren.taxi.passenger.manager.map.homepagelocateproxy.MapLocateFactory;
import com.selnoren.taxi.passenger.manager.map.overlay.KDPublishHomepageFragmentOverlays;
import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageDialogTransManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.manager.specialcar.CarServiceResponse;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarRequestListener;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.response.AdForVersionThreeResponseBean;
import com.selnoren.taxi.passenger.response.CheckOrderStateResponse;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.response.CityConfigResponse;
import com.selnoren.taxi.passenger.response.CityListResponse;
import com.selnoren.taxi.passenger.response.ClientConfigResponse;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.selnoren.taxi.passenger.response.OneClickCallTaxiResponse;
import com.selnoren.taxi.passenger.response.SplashConfigResponseBean;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse;
import com.selnoren.taxi.passenger.response.UserInfoResponse;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.AccountFavoriateAddressPluginManager;
import com.selnoren.taxi.passenger.utils.CompliantItemUtils;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.NewVersionUtil;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.HomepageLocatePointerAnimView;
import com.selnoren.taxi.passenger.view.PointTextView;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.OrderTypeTransferDragContainer;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.OrderTypeTransferView;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.capabilities.gaode.util.KDCommonAddresses;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.request.IsCanUseCarRequest;
import com.mivalio.bridge.http.specialcar.request.NearbyCarRequest;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.mivalio.bridge.http.specialcar.request.QueryGlobalConfigRequest;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;
import com.ut.device.AidCallback;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;
import com.selnoren.taxi.passenger.manager.publishorder.PublishTaxiOrderHanlder;
import android.content.Context;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientEntranceConfigResponse;
import com.lordedor.dfcar.web.bean.response.kd.DFHomeEntranceConfigResp;
import com.lordedor.dfcar.web.bean.response.kd.EntranceConfigResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderRelatedEntranceConfigResp;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;
import android.support.v4.app.Fragment;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;
import com.selnoren.taxi.passenger.response.UserInfoLevelResponce;
import android.graphics.BitmapFactory;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import java.io.File;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.adapter.ViewPagerAdapter;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.WrapContentHeightViewPager;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryGlobalConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceSpecialCar;
import com.mivalio.bridge.http.specialcar.response.QueryGlobalConfigResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientNearbyCarResponse;
import com.mivalio.bridge.http.specialcar.response.CarBean;
import com.mivalio.bridge.http.specialcar.response.NearbyCarResponse;
import android.content.ContentValues;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.taobao.agoo.IBindUser;

/**
 * Implements many manager and screen callback interfaces so that location, map-drag, login,
 * publish and picker components call straight back into this one instance. The order-type transfer
 * view's current type (1 or 2) decides zoom level, overlay mode and publish path throughout the
 * class.
 */
@SuppressLint("ValidFragment")
public class PublishHomepageFragment extends BaseMapFragment implements View.OnClickListener,
        HomepagSpecialCarGuideDialigListener, PublishHomepageTaxiCountListener,
        SpecialcarPartialPaidFragment.SpecialcarPartialPaidDialogShowCallback,
        OrderDestinationFragment.OnTaxiDestinationSelectedListener, OrderOutsetFragment.OnTaxiOutsetSelectedListener,
        SpecialCarOrderDestinationFragment.OnSpecialCarDestinationChangeListener,
        SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener, SplashTransactionListener,
        HomepageMenuNewFlagsManager.HomepageLeftTopButtonNewCallback, LoginStateManager.LoginCallback,
        LoginStateManager.LogoutCallback, DelayValidLocatePermissionUtil.DelayValidLocatePermissionCallback,
        KDLocationTransactionListener, PublishHomepageLocationCallback, KDMapViewDragLocateProxy.DragMapCallback,
        MapLocateCallback, PublishOrderManager.OnSpecialCarOrderPublishedListener,
        PublishOrderManager.OnTaxiOrderPublishedListener, NewVersionUtil.CheckNewVersionResponseCallback,
        OrderTypeTransferDragContainer.OnOrderTypeTransferCallback {

    /**
     * Tag under which showPartialPaidDialog adds the homepage partial-paid child fragment; the
     * confirmation variant added after a failed special-car publish uses its own literal tag
     * instead.
     */
    private static final String PARTIAL_PAID_FRAGMENT_TAG = "partial_paid_fragment";
    /**
     * When true in the bundle handed to onStartShowFromNextFragment, the bottom layout replays its
     * slide-up animation.
     */
    public static final String EXECUTE_BOTTOM_ANIM_KEY = "execute_bottom_anim";
    /**
     * When true, onStartShowFromNextFragment skips its delayed refreshLocation, so the camera
     * stays where the returning screen left it; OnconfirmOrcancelCallback21 sets the same key
     * through its literal string value.
     */
    public static final String UN_LOCATE_FROM_NEXT_KEY = "un_locate_from_next";
    public static final String MAPZOOM_LEVEL_INIT_OFFSET_KEY = "key_mapzoom_level_init_offset";
    /**
     * KDFragmentRunnable20 reads this key by its literal value; true skips requestUserAccountInfo
     * while the ride-history request still goes out.
     */
    public static final String UN_REFRESH_VOUCHER_KEY = "key_un_refresh_voucher";
    static final String TAG = PublishHomepageFragment.class.getSimpleName();

    /**
     * Non-null only while a homepage partial-paid child fragment is attached; openSlidingMenu and
     * onStartHideToShowNextFragment remove it and clear the reference so it is never committed for
     * removal twice.
     */
    private SpecialcarPartialPaidFragment partialPaidFragment;
    /**
     * Created once in onViewCreated and handed to each homepage partial-paid fragment; show() and
     * hide() are called around login, menu opening and screen transitions.
     */
    private HomepagePartialPaidCondition partialPaidCondition;
    private DelayValidLocatePermissionUtil delayValidLocatePermissionUtil;
    /**
     * Once set by onDelayValidLocatePermissionCallback, the location transaction hooks stop
     * starting and stopping the delay timer, so the permission dialog is considered at most once
     * per instance.
     */
    private boolean locatePermissionChecked;
    /**
     * Set by checkNewVersion and cleared only when onCityResolved sees a different city, so each
     * city gets one version check.
     */
    private boolean versionChecked;
    OrderTypeTransferView orderTypeTransferView;
    /**
     * Makes the nearby special-car query go out once per instance whether it is first triggered by
     * a location fix or by the entrance-config reply in TaxiHandler10; logout does not reset it.
     */
    boolean specialCarNearbyRequested;
    /**
     * Limits showPartialPaidDialog to one attempt; reset on logout so the next login can show it
     * again.
     */
    private boolean partialPaidShown;
    /**
     * Makes requestGlobalConfig send at most once per login, and only once a location fix exists;
     * reset in onLogoutSucceed.
     */
    private boolean globalConfigRequested;
    KDPublishHomepageFragmentOverlays overlays;
    KDMapView mapView;
    // 是否选取起点
    boolean addressSelected;
    /**
     * Nearby taxis received before the splash is hidden; onSplashViewHide draws them. A later
     * reply arriving before that point replaces the list.
     */
    private ArrayList<NearByTaxiInfo> nearByTaxis;
    PublishHomepageDialogTransManager dialogTransManager;
    PublishHomepageTitlebarFragment titlebarFragment;
    MenuTransactionListener menuListener;
    PublishTransactionListener publishListener;
    private CheckVersionTranctionListener checkVersionListener;
    private MapViewTranctionListener mapViewListener;
    View bottomLayout;
    private ImageView backToCenterButton;
    View startPlaceLayout;
    PointTextView startPlaceText;
    private ImageButton onekeyPublishButton;
    private Button publishTimelyButton;
    private Button publishReserveButton;
    /**
     * Created in onViewCreated before handleLoginState, because requestGlobalConfig and
     * refreshCityAndLogin read its last fix during login handling.
     */
    PublishHomepageLocationProxy locationProxy;
    /**
     * Created after handleLoginState in onViewCreated; refreshLocation, the one-key and timely
     * publish checks and the cache handler all read it, so it must exist before any click or
     * location callback arrives.
     */
    private ReverseLocationManager reverseLocationManager;
    /**
     * Makes refreshCityAndLogin report the position pair only once per instance; logout does not
     * reset it.
     */
    private boolean locationReported;
    /**
     * Set once by onSplashViewHide; until then nearby taxis are buffered, the location report
     * waits and the partial-paid dialog is not shown.
     */
    private boolean splashHidden;
    KDMapViewDragLocateProxy dragLocateProxy;
    /**
     * While true, the first refreshCityAndLoginState that has a fix, a login and a city name sends
     * requestCityDriversOf and clears it; logout sets it back to true.
     */
    private boolean initialRequestPending = true;
    /**
     * Id of a local order record whose server state is being checked; AsyncTask5 sets it for an
     * expired waiting order, and clearPendingOrder deletes the matching record and nulls it. An
     * empty or null value makes the waiting-order checks report nothing pending.
     */
    String pendingOrderId = null;

    /**
     * Handler for REAL_TIME_CALLBACK requests, the one that drives the visible start place. Begin
     * shows the loading text; a successful result shows the address, stores it as the taxi order's
     * start and resolves the city; a failure clears the start and offers the back-to-center
     * button. onGetReverseCache and ReverseLocationCallback3 replay results through it.
     */
    ReverseLocationCallback realTimeCallbackHandler = new ReverseLocationCallback() {
        @Override
        public void onReverseLocationTransBegin() {
            resetStartPlace();
        }

        @Override
        public void onReverseTransEnd(boolean succeeded, KDLocationAddress locationAddress, KDRegeocodeAddress detailAddress) {
            if (succeeded && locationAddress != null) {
                String address = locationAddress.getAddress();
                // Polling is stopped before the text is set; resetStartPlace restarts it whenever
                // the start becomes unknown again.
                startPlaceText.stopPolling();
                startPlaceText.setText(address);
                // The taxi order's from field is what publishTimelyOrder and the type-1 branch of
                // publishOnekeyOrder test for emptiness, so this write is what lets those buttons
                // proceed.
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setFrom(address);
                // The geocoded city can change the selected city config, trigger a version check
                // and request city info; see onCityResolved.
                onCityResolved(locationAddress.getCity());
            } else {
                showBackToCenterButton();
                resetStartPlace();
            }
            // Runs on both branches so the drag notice is always scheduled to hide once a result
            // arrives.
            dragLocateProxy.delayHideNotice();
        }

        public void onReverseTransEndSimply(boolean succeeded, String address) {
            if (succeeded) {
                // Clearing addressSelected lets later large location changes move the camera
                // again.
                addressSelected = false;
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setFrom(address);
            } else {
                resetStartPlace();
            }
        }

        // A failed or timed-out request also clears addressSelected and puts the start back into
        // the loading state.
        public void onReverseFailed(boolean timeout) {
            addressSelected = false;
            resetStartPlace();
        }
    };

    /**
     * Handler for REAL_TIME_LOCATION requests; it only records the session's current city and
     * address and never touches the start-place view or the order.
     */
    private ReverseLocationCallback locationHandler = new ReverseLocationCallback() {
        @Override
        public void onReverseLocationTransBegin() {
        }

        @Override
        public void onReverseTransEnd(boolean succeeded, KDLocationAddress locationAddress, KDRegeocodeAddress detailAddress) {
            if (succeeded && locationAddress != null) {
                String city = locationAddress.getCity();
                // An empty city is ignored so that a partial result does not wipe a city already
                // known to the session, while the address is still overwritten.
                if (!TextUtils.isEmpty(city)) {
                    App.getInstance().getUserSession().setCurCity(city);
                }
                App.getInstance().getUserSession().setCurAddress(locationAddress.getAddress());
            }
        }

        public void onReverseTransEndSimply(boolean succeeded, String address) {
        }

        public void onReverseFailed(boolean timeout) {
        }
    };

    /**
     * Handler for CACHE requests. A successful cached address is shown as the start; on failure it
     * suspends the cache and asks again at the last GPS fix as a real-time request, whose result
     * then goes to realTimeCallbackHandler.
     */
    private ReverseLocationCallback cacheHandler = new ReverseLocationCallback() {
        @Override
        public void onReverseLocationTransBegin() {
        }

        @Override
        public void onReverseTransEnd(boolean succeeded, KDLocationAddress locationAddress, KDRegeocodeAddress detailAddress) {
            if (succeeded && locationAddress != null) {
                addressSelected = false;
                String address = locationAddress.getAddress();
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setFrom(address);
                startPlaceText.stopPolling();
                startPlaceText.setText(address);
            } else {
                resetStartPlace();
                // The cache is suspended before the retry is issued; the retry uses the last GPS
                // fix, not the point that was asked about.
                reverseLocationManager.suspendCache();
                requestReverseLocation(locationProxy.getLastLatLng(), ReverseLocationManager.ReverseTypes.REAL_TIME_CALLBACK);
            }
        }

        public void onReverseTransEndSimply(boolean succeeded, String address) {
        }

        public void onReverseFailed(boolean timeout) {
            resetStartPlace();
            reverseLocationManager.suspendCache();
            requestReverseLocation(locationProxy.getLastLatLng(), ReverseLocationManager.ReverseTypes.REAL_TIME_CALLBACK);
        }
    };

    /**
     * Stores the given manager on the new instance. The four listener setters below must then be
     * called before onViewCreated, which dereferences the publish, menu, version and map-view
     * listeners without null checks.
     */
    public static PublishHomepageFragment newInstance(FragmentManager fragmentManager) {
        PublishHomepageFragment fragment = new PublishHomepageFragment();
        fragment.fragmentManager = fragmentManager;
        return fragment;
    }

    /**
     * The publish listener gives access to the order manager (taxi and special-car handlers) and
     * to the fragments manager used for every navigation in this class.
     */
    public void setPublishTransactionListener(PublishTransactionListener listener) {
        this.publishListener = listener;
    }

    public void setMenuTransactionListener(MenuTransactionListener listener) {
        this.menuListener = listener;
    }

    public void setCheckVersionTranctionListener(CheckVersionTranctionListener listener) {
        this.checkVersionListener = listener;
    }

    public void setMapViewTranctionListener(MapViewTranctionListener listener) {
        this.mapViewListener = listener;
    }

    /**
     * Sends the position through uploadLocation on this fragment's HTTP handler; any reply comes
     * back through onHttpResponse.
     */
    private void requestNearbyTaxis(double lat, double lng) {
        HttpRequest.getInstance().uploadLocation(lat, lng, getHttpHandler());
    }

    /**
     * Builds a nearby-car query for the coordinates and sends it through the special-car service.
     * Both callers guard it with specialCarNearbyRequested, so it goes out once per instance.
     */
    final void requestNearbySpecialCars(double lat, double lng) {
        NearbyCarRequest request = new NearbyCarRequest();
        request.setNum(0);
        request.setLat(lat);
        request.setLng(lng);
        SpecialCarServiceFactory.getInstance().getSpecialCarService()
                .queryNearbyCars(new SpecialCarRequestListener(App.getInstance().getApplicationContext()) {
                    @Override
                    protected void handleResponse(int code, CarServiceResponse response, String errMsg) {
                    }
                }, request);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_homepage;
    }

    /**
     * Undoes what onViewCreated set up: overlays, the location proxy, the drag proxy and the
     * login, logout and location-transaction registrations. It relies on onViewCreated having run,
     * since none of these fields are null-checked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        overlays.hideOverlays();
        locationProxy.stop();
        dragLocateProxy.detach();
        App.getInstance().getLoginStateManager().removeLoginCallback((LoginStateManager.LoginCallback) this);
        App.getInstance().getLoginStateManager().removeLogoutCallback((LoginStateManager.LogoutCallback) this);
        App.getInstance().getLocationManager().removeTransactionListener(this);
    }

    /**
     * Order matters here. The dialog manager and overlays exist before anything that may show a
     * dialog; the location proxy is created before handleLoginState, which reads its last fix;
     * initTitlebar and initBottomLayout run before handleLoginState because it calls the title bar
     * and the transfer view. The reverse-location manager is created only after login handling,
     * and the location proxy is started last, once every field its callbacks touch is set.
     */
    @Override
    public void onViewCreated() {
        HttpRequest.getInstance().requestAdConfig(getHttpHandler());
        dialogTransManager = new PublishHomepageDialogTransManager(getHostActivity(), this);
        overlays = mapViewListener.getOverlaysManager().getPublishHomepageOverlays();
        overlays.initOverlays();
        partialPaidCondition = new HomepagePartialPaidCondition();
        partialPaidCondition.show();
        App.getInstance().getLocationManager().addTransactionListener(this);
        // Created before startLocation because the transaction listener registered just above
        // calls its start() from onKDLocationTransactionStart.
        delayValidLocatePermissionUtil = new DelayValidLocatePermissionUtil(this);
        App.getInstance().getLocationManager().startLocation();
        locationProxy = new PublishHomepageLocationProxy(this);
        App.getInstance().getLoginStateManager().addLoginCallback((LoginStateManager.LoginCallback) this);
        App.getInstance().getLoginStateManager().addLogoutCallback((LoginStateManager.LogoutCallback) this);
        menuListener.getPublishHomepageMenu().setHomepageLeftTopButtonNewCallback(this);
        initTitlebar();
        initMapView();
        initBottomLayout();
        promptPassengerName();
        // Login type 4 is the only one for which handleLoginState also sends the device and
        // version update.
        handleLoginState(App.getInstance().getUserSession().isLoggedIn(), 4);
        reverseLocationManager = new ReverseLocationManager(getHostActivity());
        // In cached mode 5 the splash-hidden path runs right away instead of waiting for the
        // splash callback; onSplashViewHide returns early if it is called again later.
        if (App.getInstance().getCachedMode() == 5) {
            onSplashViewHide();
        }
        locationProxy.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing suppresses the dialog manager's transitions; nothing shown here clears the flag
        // again on resume.
        setDialogTransIgnoreFlag(true);
    }

    /**
     * Two-stage check: this task only tests whether pendingOrderId is non-empty, and only then
     * does checkWaitingOrderRecord look in the record DAO. The callback always runs on the main
     * thread from onPostExecute, with false when there is no id.
     */
    private void startCheckWaitingOrder(final CheckWaitingOrderCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return !TextUtils.isEmpty(pendingOrderId);
            }

            @Override
            protected void onPostExecute(Boolean hasPendingId) {
                if (hasPendingId) {
                    checkWaitingOrderRecord(callback);
                } else {
                    callback.onCheckCallback(false);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Reports true only when the record DAO still holds a record for pendingOrderId; the lookup
     * runs on a worker thread.
     */
    private void checkWaitingOrderRecord(final CheckWaitingOrderCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return DAOFactory.getRecordDao().getRecordById(pendingOrderId) != null;
            }

            @Override
            protected void onPostExecute(Boolean pending) {
                callback.onCheckCallback(pending);
            }
        }.execute(new Void[0]);
    }

    /**
     * loginOrNot true runs the full signed-in setup: profile and config requests,
     * favourite-address loading, menu refresh, core-service binding, push binding, the
     * waiting-order check and the partial-paid or recentering step. It assumes App.getUserInfo()
     * is non-null whenever the session is logged in. false only clears the dialog guide views,
     * marks the title bar logged out and lets the activity handle a pending intent.
     */
    private void handleLoginState(boolean loginOrNot, int loginType) {
        if (loginOrNot) {
            UserInfo userInfo = App.getInstance().getUserInfo();
            requestUserProfile();
            requestCityAndConfig();
            String pid = userInfo.getPid();
            AccountFavoriateAddressPluginManager favoriteAddressPluginManager = App.getInstance().getFavoriteAddressPluginManager();
            favoriteAddressPluginManager.addPlugin(pid);
            favoriteAddressPluginManager.fetchAddresses(pid);
            this.menuListener.getPublishHomepageMenu().refreshUserInfo(userInfo);
            this.menuListener.getPublishHomepageMenu().refreshAllNewFlags();
            App.getInstance().getCoreServiceManager().startAndBind();
            // The passenger id is stored on the taxi order early, so later taxi publishes already
            // carry it.
            publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setUserId(userInfo.getPid());
            titlebarFragment.setLogin(true);
            HttpRequest.getInstance().requestOneClickConfig(getHttpHandler());
            requestPaymentInfo();
            requestCouponInfo();
            initUtdid();
            // The push-service bind result is not acted on; both callbacks are empty.
            TaobaoRegister.bindUser(getHostActivity(), userInfo.getPid(), new ICallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                }
            });
            AccountFavoriateAddressManager.getInstance().checkFavoriateAddress(getHostActivity(), userInfo.getPid());
            requestUserAccountInfo();
            // Starts the pending-order check; see checkOrderWaiting.
            checkOrderWaiting();
            if (4 == loginType) {
                requestUserInfoWithVersion(userInfo.getPid());
            }
            // Reports the position once, when the splash is already hidden and a fix exists;
            // otherwise onSplashViewHide or a later fix does it.
            refreshCityAndLogin();
            partialPaidCondition.show();
            fillUserInfoToOrderRequest();
            // With partial payment enabled the transfer view is shown and the global config
            // requested; its layout listener later recenters the map. Without it the map is
            // recentered right away with the bottom area as laid out.
            if (KDPreferenceManager.getGlobalPreference().isPartialPaidEnabled()) {
                orderTypeTransferView.setVisibility(View.VISIBLE);
                requestGlobalConfig(userInfo.getPid());
            } else {
                moveMapToCenterAnimated(startPlaceLayout, bottomLayout, mapView);
            }
            // The TCP location transaction runs only while logged in; onLogoutSucceed stops it.
            TCPLocationTransactionManager.getInstance().start();
        } else {
            // Signed-out path: a null view and a zero guide amount clear what the dialog manager
            // would otherwise offer.
            dialogTransManager.setReplenishView(null, null);
            dialogTransManager.setGuideInfo(0, null);
            titlebarFragment.setLogin(false);
            notifyActivityLogout();
        }
    }

    /**
     * The host activity is cast to PublishActivity and may be null once the fragment is detached,
     * in which case nothing happens. CheckWaitingOrderCallback9 calls this too, after its order
     * checks.
     */
    final void notifyActivityLogout() {
        PublishActivity activity = (PublishActivity) getHostActivity();
        if (activity != null) {
            activity.handlePendingIntent();
        }
    }

    /**
     * Requests the device id asynchronously only on GINGERBREAD or newer; the callback given here
     * ignores the result, while AidCallback8 shows a variant that stores it as the app token.
     */
    private void initUtdid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            UTDevice.getAidAsync("YOUR_UT_APP_NAME", "YOUR_UT_APP_TOKEN", App.getInstance(), new AidCallback() {
                @Override
                public void onAidEventChanged(int eventId, String aid) {
                }
            });
        }
    }

    /**
     * A state request is sent only when a record exists and pendingOrderId is still non-empty when
     * the callback runs; replies of type 50309 go to handleCheckOrderStateResponse, and network,
     * token or timestamp errors of that type clear the pending id.
     */
    private void checkOrderWaiting() {
        startCheckWaitingOrder(new CheckWaitingOrderCallback() {
            @Override
            public void onCheckCallback(boolean pending) {
                if (pending && !TextUtils.isEmpty(pendingOrderId)) {
                    HttpRequest.getInstance().checkOrderState(pendingOrderId, getHttpHandler());
                }
            }
        });
    }

    /**
     * Copies the signed-in passenger's name, mobile (used for both umob and pmob) and id into the
     * shared special-car SendOrderRequest. With no user info it changes nothing, and it expects
     * getPassengerInfo() to be non-null otherwise.
     */
    private void fillUserInfoToOrderRequest() {
        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            request.setPname(userInfo.getPassengerInfo().getName());
            String mobile = userInfo.getPassengerInfo().getMob();
            request.setUmob(mobile);
            request.setPmob(mobile);
            request.setUid(userInfo.getPid());
        }
    }

    private void requestUserInfoWithVersion(String userId) {
        HttpRequest.getInstance().updateDeviceInfo(userId, Version.getVersionName(), Version.getBuildVersion(), getHttpHandler());
    }

    /**
     * Sends a can-use-car check for the user at the given coordinates; refreshCityAndLoginState
     * calls it once per login through initialRequestPending.
     */
    private void requestCityDriversOf(String userId, double lat, double lng) {
        IsCanUseCarRequest request = new IsCanUseCarRequest();
        request.setUid(userId);
        request.setLat(lat);
        request.setLng(lng);
        SpecialCarServiceFactory.getInstance().getSpecialCarService().checkCanUseCar(new SpecialCarRequestListener(getActivityContext()) {
            @Override
            protected void handleResponse(int code, CarServiceResponse response, String errMsg) {
            }
        }, request);
    }

    /**
     * Registers a one-shot global layout listener: it removes itself on the first pass and then
     * recenters the map, so the recentering uses the transfer view's laid-out size. Callers invoke
     * it right after making the transfer view visible.
     */
    final void observeTransferViewLayout() {
        orderTypeTransferView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                orderTypeTransferView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveMapToCenter(startPlaceLayout, bottomLayout, mapView);
            }
        });
    }

    /**
     * Requires the session user to be non-null; reads the pid without a check.
     */
    final void queryDfUserInfo() {
        QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
        request.setUid(App.getInstance().getUserSession().getUser().getPid());
        SpecialCarServiceFactory.getInstance().getCreditCardService().queryDfUserInfo(new SpecialCarRequestListener(getHostActivity()) {
            @Override
            protected void handleResponse(int code, CarServiceResponse response, String errMsg) {
            }
        }, request, null);
    }

    final void requestUserAccountInfo() {
        HttpRequest.getInstance().requestUserInfoForAccount(App.getInstance().getUserInfo().getPid(), null, getHttpHandler());
    }

    /**
     * Opens the nickname screen when the user is logged in and the stored passenger name is empty;
     * it runs during setup and again after a bundle marks tb_oauth_close.
     */
    private void promptPassengerName() {
        if (App.getInstance().getUserSession() != null && App.getInstance().getUserSession().isLoggedIn() &&
                TextUtils.isEmpty(App.getInstance().getUserInfo().getPassengerInfo().getName())) {
            publishListener.getPublishFragmentsManager().showSetNickNameFragment(0);
        }
    }

    /**
     * Despite its name it sends a ride-history request for the session user, and does nothing when
     * there is no user.
     */
    final void requestUserProfile() {
        UserInfo userInfo = App.getInstance().getUserSession().getUser();
        if (userInfo != null) {
            HttpRequest.getInstance().requestRideHistory(getHttpHandler(), userInfo.getPid());
        }
    }

    /**
     * Requests app config and pickup coupons over HTTP and asks the special-car city manager to
     * load its city list.
     */
    private void requestCityAndConfig() {
        HttpRequest.getInstance().requestAppConfig(getHttpHandler());
        HttpRequest.getInstance().requestPickupCoupon(getHttpHandler());
        SpecialCarCityConfigManager.getInstance().loadCities(getActivityContext());
    }

    /**
     * Only marks GPS as checked on the dialog manager; called once from onSplashViewHide.
     */
    private void dismissDialogTransition() {
        dialogTransManager.markGpsChecked();
    }

    private void requestPaymentInfo() {
        HttpRequest.getInstance().requestPickupHint(App.getInstance().getUserSession().getUser().getPid(), getHttpHandler());
    }

    private void requestCouponInfo() {
        HttpRequest.getInstance().requestRideNotice(App.getInstance().getUserSession().getUser().getPid(), getHttpHandler());
    }

    /**
     * The title bar is a separate fragment found through the fragments manager; its menu, login
     * and shake buttons are routed to onClick, which tells them apart by identity.
     */
    private void initTitlebar() {
        titlebarFragment = publishListener.getPublishFragmentsManager().findTitlebarFragment(PublishHomepageTitlebarFragment.class);
        titlebarFragment.getMenuButton().setOnClickListener(this);
        titlebarFragment.getLoginButton().setOnClickListener(this);
        titlebarFragment.getShakeButton().setOnClickListener(this);
    }

    /**
     * The first camera move is posted 200 ms later, so it runs after onViewCreated has finished
     * and orderTypeTransferView, which moveCameraTo reads, is already set. Overlays start in mode
     * 1, and the drag proxy is wired to the pointer view with this fragment as both drag and
     * taxi-count callback.
     */
    private void initMapView() {
        mapView = mapViewListener.getMapView();
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveCameraTo(getLocationOrDefault(), true, 0L);
            }
        }, 200L);
        overlays.switchMode(1);
        backToCenterButton = findView(R.id.back_2_mapcenter_btn);
        backToCenterButton.setOnClickListener(this);
        dragLocateProxy = MapLocateFactory.create(mapView,
                (HomepageLocatePointerAnimView) findView(R.id.homepageLocatePointerView), this);
        dragLocateProxy.setDragMapCallback((KDMapViewDragLocateProxy.DragMapCallback) this);
        dragLocateProxy.setTaxiCountListener((PublishHomepageTaxiCountListener) this);
    }

    /**
     * The animated flag only chooses the zoom handed to moveCamera. true uses the order type's
     * zoom: type 1 gets MapManager.getZoomLevel(), every other type the fallback level. false
     * keeps the current camera zoom, so moveToLocation(point, false, ...) pans without zooming.
     */
    private void moveCameraTo(KDLatLng latLng, boolean animated, long delay) {
        float zoom;
        if (animated) {
            switch (orderTypeTransferView.getCurrentOrderType()) {
                case 1:
                    zoom = MapManager.getZoomLevel();
                    break;
                default:
                    zoom = MapManager.getFallbackZoomLevel();
                    break;
            }
        } else {
            zoom = mapView.getKDMapController().getCameraPosition().getZoomLevel();
        }
        super.moveCamera(mapView, latLng, zoom, delay);
    }

    /**
     * Wires the bottom bar's buttons and the start-place row to onClick and starts the start text
     * polling; polling is stopped whenever a real address is written and restarted by
     * resetStartPlace.
     */
    private void initBottomLayout() {
        bottomLayout = findView(R.id.bottom_layout);
        startPlaceText = findView(R.id.startPlaceTV);
        onekeyPublishButton = findView(R.id.onkeyPublishBtn);
        publishTimelyButton = findView(R.id.publishTimelyBtn);
        publishReserveButton = findView(R.id.publishReserveBtn);
        startPlaceLayout = findView(R.id.startPlaceLayout);

        onekeyPublishButton.setOnClickListener(this);
        publishTimelyButton.setOnClickListener(this);
        publishReserveButton.setOnClickListener(this);
        startPlaceLayout.setOnClickListener(this);
        findView(R.id.bottom_layout).setOnClickListener(this);
        startPlaceText.startPolling();

        // The transfer view reports order-type switches to onOrderTypeTransfer; its first layout
        // triggers one recentering through observeTransferViewLayout.
        orderTypeTransferView = findView(R.id.orderTypeTransferContainer);
        orderTypeTransferView.setOnOrderTypeTransferCallback(this);
        observeTransferViewLayout();
    }

    /**
     * Dispatches each reply by request type code to the matching handler after parsing it into the
     * response bean; unknown types are ignored. Type 50316 is the only one passed on as raw JSON,
     * because queryWaitingOrderState only needs to know it is non-empty.
     */
    @Override
    public void onHttpResponse(int type, String json) {
        switch (type) {
            case 10031:
                handleCityConfigResponse(JsonUtil.fromJson(json, CityConfigResponse.class));
                break;
            case 20001:
                handleUserInfoResponse(JsonUtil.fromJson(json, UserInfoResponse.class));
                break;
            case 50110:
                handleClientConfigResponse(JsonUtil.fromJson(json, ClientConfigResponse.class));
                break;
            case 50306:
                handleNearByTaxiResponse(JsonUtil.fromJson(json, NearByTaxiResponse.class));
                break;
            case 50309:
                handleCheckOrderStateResponse(JsonUtil.fromJson(json, CheckOrderStateResponse.class));
                break;
            case 50315:
                handleOneKeyTaxiResponse(JsonUtil.fromJson(json, OneClickCallTaxiResponse.class));
                break;
            case 50316:
                queryWaitingOrderState(json);
                break;
            case 50331:
                handleAdResponse(JsonUtil.fromJson(json, AdForVersionThreeResponseBean.class));
                break;
            case 50332:
                handleComplaintItemsResponse(JsonUtil.fromJson(json, ComplaintItemsResponseBean.class));
                break;
            case 50333:
                handleCityListResponse(JsonUtil.fromJson(json, CityListResponse.class));
                break;
            case 50337:
                handleSplashConfigResponse(JsonUtil.fromJson(json, SplashConfigResponseBean.class));
                break;
            case 50339:
                handleVoucherListResponse(JsonUtil.fromJson(json, VoucherListResponse.class));
                break;
            case 60050:
                handleHotTagsResponse(JsonUtil.fromJson(json, HotTagsResponseBean.class));
                break;
            case 60055:
                handleTaxiGlobalConfigResponse(JsonUtil.fromJson(json, TaxiGlobalConfigResponse.class));
                break;
            default:
                break;
        }
    }

    /**
     * A zero code stores the returned user in the session and logs the login event; any other code
     * forces a logout as if signed in elsewhere. A null response is ignored.
     */
    private void handleUserInfoResponse(UserInfoResponse response) {
        if (response != null) {
            if (response.getCode() == 0) {
                UserInfo userInfo = response.getUserInfo();
                if (userInfo != null) {
                    App.getInstance().getUserSession().setUserInfo(userInfo);
                    GardeviaUploader.sendEventWithLabel("LoginOK", userInfo.getPid());
                }
            } else {
                App.getInstance().getLoginStateManager().logoutOnOtherLogin(false);
            }
        }
    }

    /**
     * Vouchers are flagged as present only for code 0 with a non-null result, which is also the
     * only case that updates SpecialCarVoucherManager. For any non-null response the usable count
     * is then pushed to the dialog manager, so after a failure code it reflects whatever that
     * manager held before.
     */
    private void handleVoucherListResponse(VoucherListResponse response) {
        if (response != null) {
            if (response.getCode() == 0) {
                VoucherListResponse.VoucherInfo result = response.getResult();
                if (result != null) {
                    App.getInstance().getVoucherManager().setHasVouchers(true);
                    App.getInstance().getVoucherManager().setVouchers(result.getList());
                    SpecialCarVoucherManager.getInstance().setVoucherResponse(response);
                } else {
                    App.getInstance().getVoucherManager().setHasVouchers(false);
                }
            } else {
                App.getInstance().getVoucherManager().setHasVouchers(false);
            }
            int voucherCount = SpecialCarVoucherManager.getInstance().getUsableCount();
            dialogTransManager.setCurrentCount(voucherCount);
        } else {
            App.getInstance().getVoucherManager().setHasVouchers(false);
        }
    }

    /**
     * Network errors get per-type fallbacks: vouchers are marked absent, the pending order is
     * cleared, or the taxi global config is reset through the null branch of its handler.
     */
    @Override
    public void onHttpNetworkError(int type) {
        super.onHttpNetworkError(type);
        if (type == 50339) {
            App.getInstance().getVoucherManager().setHasVouchers(false);
        } else if (type == 50309) {
            clearPendingOrder();
        } else if (type == 60055) {
            handleTaxiGlobalConfigResponse((TaxiGlobalConfigResponse) null);
        }
    }

    /**
     * A token failure on the order-state check clears the pending order, so it is not checked
     * again with a token that was rejected.
     */
    @Override
    public void onHttpTokenInvalid(int type) {
        super.onHttpTokenInvalid(type);
        if (type == 50309) {
            clearPendingOrder();
        }
    }

    @Override
    public void onHttpTsInvalid(int type) {
        super.onHttpTsInvalid(type);
        if (type == 50309) {
            clearPendingOrder();
        }
    }

    /**
     * Deletes the local record before nulling the id; does nothing when the id is already empty,
     * so repeated calls are harmless.
     */
    private void clearPendingOrder() {
        if (!TextUtils.isEmpty(pendingOrderId)) {
            DAOFactory.getRecordDao().deleteRecord(pendingOrderId);
            pendingOrderId = null;
        }
    }

    /**
     * With an order in the reply, a task re-reads the reply code and clears the pending order only
     * when the code is non-zero; code 0 keeps both the id and the record. A null response or a
     * missing order clears it right away.
     */
    private void handleCheckOrderStateResponse(final CheckOrderStateResponse response) {
        if (response != null) {
            final OrderInfo orderInfo = response.getResult();
            if (orderInfo != null) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return response.getCode() == 0;
                    }

                    @Override
                    protected void onPostExecute(Boolean ongoing) {
                        if (!ongoing) {
                            clearPendingOrder();
                        }
                    }
                }.execute(new Void[0]);
                return;
            }
        }
        clearPendingOrder();
    }

    /**
     * Asks for the pending order's state only while the fragment is added and logged in, the reply
     * JSON is non-empty and a pending id exists; isAdded is checked again after the task because
     * the fragment may have detached meanwhile.
     */
    private void queryWaitingOrderState(final String json) {
        if (isAdded() && App.getInstance().getUserSession().isLoggedIn()) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return !TextUtils.isEmpty(json) && !TextUtils.isEmpty(pendingOrderId);
                }

                @Override
                protected void onPostExecute(Boolean check) {
                    if (check && isAdded()) {
                        HttpRequest.getInstance().checkOrderState(pendingOrderId, getHttpHandler());
                    }
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Caches the one-click config even when the reply is null, then lets an open one-key screen
     * refresh its addresses if it is on the screen stack.
     */
    private void handleOneKeyTaxiResponse(OneClickCallTaxiResponse response) {
        OneKeyTaxiManager.cacheOneClickConfig(response);
        BaseScreenFragment page = publishListener.getPublishFragmentsManager().getScreenStack().findBySimpleName(OnekeyPublishFragment.class);
        if (page != null) {
            ((OnekeyPublishFragment) page).refreshAddresses();
        }
    }

    /**
     * The matching city config is selected only once a city name is known; until then
     * onCityResolved does the selection.
     */
    private void handleCityConfigResponse(CityConfigResponse response) {
        App.getInstance().getCityConfigManager().setCityConfigResponse(response);
        if (!TextUtils.isEmpty(App.getInstance().getCityConfigManager().getCityName())) {
            App.getInstance().getCityConfigManager().selectMatchingCityConfig();
        }
    }

    private void handleSplashConfigResponse(SplashConfigResponseBean responseBean) {
        if (responseBean != null && responseBean.getCode() == 0) {
            SplashManager.saveSplashConfig(responseBean.getResult());
        }
    }

    /**
     * Any failure, including the network-error path that passes null, clears the stored taxi
     * global config rather than keeping stale values.
     */
    private void handleTaxiGlobalConfigResponse(TaxiGlobalConfigResponse response) {
        if (response != null && response.getCode() == 0) {
            App.getInstance().getTaxiGlobalConfigManager().setConfig(response.getResult());
        } else {
            App.getInstance().getTaxiGlobalConfigManager().setConfig((TaxiGlobalConfigResponse.TaxiGlobalConfigResult) null);
        }
    }

    /**
     * For code 0 it assumes getResult() is non-null.
     */
    private void handleCityListResponse(CityListResponse responseBean) {
        if (responseBean != null && responseBean.getCode() == 0) {
            KDPreferenceManager.getTaxiPreference().setCityList(responseBean.getResult().getCityinfo());
        }
    }

    /**
     * Only the first ad in the list is used. Position 1 is cached and shown at once only when its
     * type is 0; position 2 is shown with a dismiss callback that records an event pair; other
     * positions are ignored. Replies that arrive after the fragment detached are dropped.
     */
    private void handleAdResponse(AdForVersionThreeResponseBean responseBean) {
        if (!isAdded()) {
            return;
        }
        if (responseBean != null && responseBean.getCode() == 0) {
            if (responseBean.getResult() != null && responseBean.getResult().getAdvinfo() != null) {
                List<AdForVersionThreeInfo> infoList = responseBean.getResult().getAdvinfo();
                if (infoList != null && infoList.size() > 0) {
                    final AdForVersionThreeInfo info = infoList.get(0);
                    int pos = info.getPos();
                    if (1 == pos) {
                        App.getInstance().getAdManager().cacheAd(info);
                        if (info.getType() == 0) {
                            App.getInstance().getAdManager().showAd(info);
                        }
                    } else if (2 == pos) {
                        App.getInstance().getAdManager().showAdWithCallback(info, new AdManager.AdDialogDismissCallback() {
                            @Override
                            public void onAdDismiss(boolean cancel) {
                                GardeviaUtil.recordPair("A", "e");
                            }
                        });
                    }
                }
            }
        }
    }

    private void handleComplaintItemsResponse(ComplaintItemsResponseBean responseBean) {
        if (responseBean != null && responseBean.getCode() == 0) {
            CompliantItemUtils.setComplaintItems(responseBean.getResult().getItems());
        }
    }

    private void handleHotTagsResponse(HotTagsResponseBean responseBean) {
        if (responseBean != null && responseBean.getCode() == 0) {
            CompliantItemUtils.setHotTags(responseBean.getResult().getItems());
        }
    }

    /**
     * The shake button is refreshed only after a successful save, since its state depends on the
     * client config now marked loaded.
     */
    private void handleClientConfigResponse(ClientConfigResponse responseBean) {
        if (responseBean != null && responseBean.getCode() == 0) {
            if (responseBean.getResult() != null) {
                App.getInstance().getClientConfigManager().saveConfig(responseBean.getResult());
                App.getInstance().getClientConfigManager().setLoaded(true);
                titlebarFragment.updateShakeButton();
            }
        }
    }

    /**
     * Before the splash hides, the taxis are kept in nearByTaxis for onSplashViewHide; afterwards
     * they are drawn at once. Replies after detachment or with a non-zero code are ignored.
     */
    private void handleNearByTaxiResponse(NearByTaxiResponse response) {
        if (!isAdded()) {
            return;
        }
        if (response != null && response.getCode() == 0) {
            if (splashHidden) {
                showNearByTaxis(response.getResult().getDripos());
            } else {
                nearByTaxis = response.getResult().getDripos();
            }
        }
    }

    /**
     * Converts taxi records to map points on a worker thread and draws them only if the fragment
     * is still added; a null list draws an empty set.
     */
    private void showNearByTaxis(final List<NearByTaxiInfo> infoList) {
        new AsyncTask<Void, Void, List<KDLatLng>>() {
            @Override
            protected List<KDLatLng> doInBackground(Void... params) {
                List<KDLatLng> points = new ArrayList<KDLatLng>();
                if (infoList != null) {
                    for (NearByTaxiInfo taxiInfo : infoList) {
                        points.add(new KDLatLng(taxiInfo.getLat(), taxiInfo.getLng()));
                    }
                }
                return points;
            }

            @Override
            protected void onPostExecute(List<KDLatLng> points) {
                if (isAdded()) {
                    overlays.drawNearbyTaxis(points);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Fallback chain for the camera target: the last live fix, then the saved position, then the
     * BEIJING constant, so it never returns null.
     */
    final KDLatLng getLocationOrDefault() {
        KDLatLng latLng = locationProxy.getLastLatLng();
        if (latLng == null) {
            latLng = locationProxy.getSavedLatLng();
            if (latLng == null) {
                latLng = KDCommonAddresses.BEIJING;
            }
        }
        return latLng;
    }

    /**
     * Applies the order type's zoom without animation; types other than 1 and 2 leave the zoom as
     * it is.
     */
    private void refreshMapForOrderType() {
        if (isAdded()) {
            switch (orderTypeTransferView.getCurrentOrderType()) {
                case 1:
                    MapManager.applyZoom(mapView, false);
                    break;
                case 2:
                    MapManager.applyFallbackZoom(mapView, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rapid repeat taps are dropped before any branch runs. Views are matched by identity, and
     * each tracked button logs its event before acting.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isRapidRepeat()) {
            return;
        }
        if (v == titlebarFragment.getLoginButton()) {
            KDUTManager.trackEvent("HAa");
            setDialogTransIgnoreFlag(true);
            publishListener.getPublishFragmentsManager().showLoginFragment(0);
        } else if (v == startPlaceLayout) {
            KDUTManager.trackEvent("HAc");
            selectStartPlace();
        } else if (v == onekeyPublishButton) {
            KDUTManager.trackEvent("HAh");
            publishOnekeyOrder();
        } else if (v == publishTimelyButton) {
            KDUTManager.trackEvent("HAi");
            publishTimelyOrder();
        } else if (v == publishReserveButton) {
            KDUTManager.trackEvent("HAj");
            publishReserveOrder();
        } else if (v == titlebarFragment.getMenuButton()) {
            openSlidingMenu();
        } else if (v == backToCenterButton) {
            onBackToCenterClick();
        } else if (v == titlebarFragment.getShakeButton()) {
            KDUTManager.trackEvent("HAm");
            openH5Page();
        }
    }

    /**
     * Clears the shake "new" flag for the signed-in user before refreshing the button, so the
     * badge goes away as the page opens; with no user the flag is left alone.
     */
    public void openH5Page() {
        if (App.getInstance().getUserInfo() != null) {
            KDPreferenceManager.getGuidePreference().setShakeNewEnable(false, App.getInstance().getUserInfo().getPid());
        }
        titlebarFragment.updateShakeButton();
        publishListener.getPublishFragmentsManager().showGiftShakeWebView("", H5URLCreator.getShakeVoucherUrl());
    }

    /**
     * Null-guarded because dialogTransManager exists only after onViewCreated; true stops the
     * dialog manager from showing its transitions.
     */
    public void setDialogTransIgnoreFlag(boolean value) {
        if (dialogTransManager != null) {
            dialogTransManager.setSuppressed(value);
        }
    }

    /**
     * Two-phase return to the GPS position: first the camera moves and the drag state is reset
     * while the activity's touch views are hidden; 400 ms later a second refresh moves again with
     * the order-type zoom and the touch views come back. Without a host activity only the first
     * phase runs.
     */
    private void onBackToCenterClick() {
        KDUTManager.trackEvent("HAe");
        GardeviaUtil.recordPair("A", "f");
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAc", "BAc");
        refreshLocation(false, false, true);
        final PublishActivity activity = (PublishActivity) getHostActivity();
        if (activity != null) {
            activity.setTouchViewsVisible(false, false, false);
            getHttpHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLocation(false, true, false);
                    activity.setTouchViewsVisible(true, true, true);
                }
            }, 400L);
        }
    }

    /**
     * Opening the menu also refreshes ride history and the menu's new flags, and removes the
     * partial-paid fragment so it does not stay over the menu.
     */
    private void openSlidingMenu() {
        setDialogTransIgnoreFlag(true);
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAa", "BAa");
        requestUserProfile();
        this.menuListener.getSlidingMenu().showMenu();
        HomepageMenuNewFlagsManager.fetchAllNewFlags(this.menuListener.getPublishHomepageMenu());
        partialPaidCondition.hide();
        if (partialPaidFragment != null) {
            getChildFragmentManager().beginTransaction().remove(partialPaidFragment).commit();
            partialPaidFragment = null;
        }
    }

    /**
     * Login and a valid start location are checked first; the number passed to requireLogin is
     * forwarded to the login screen. Type 1 then needs a non-empty taxi start, type 2 a start
     * location and a supported city (an unsupported city shows a toast and stops even with a valid
     * start). Only then is the delayed homepage shown for the current type; otherwise the toast
     * says whether the network is down, geocoding is still running or no position was found.
     * Dialog suppression is set before validation and stays set on failure.
     */
    private void publishOnekeyOrder() {
        GardeviaUtil.recordPair("A", "c");
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAe", "BAe");
        if (!requireLogin(3)) {
            return;
        }
        if (!isStartLocationValid()) {
            return;
        }

        setDialogTransIgnoreFlag(true);

        boolean addressValid = false;
        switch (orderTypeTransferView.getCurrentOrderType()) {
            case 1:
                addressValid = !TextUtils.isEmpty(publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().getFrom());
                break;
            case 2:
                SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
                addressValid = request.getStartLoc() != null;
                if (!SpecialCarCityConfigManager.getInstance().isCurrentCitySupported()) {
                    showToast(getHostActivity().getString(R.string.publishhomepage_onekeypublish_unsupport_city));
                    return;
                }
                break;
            default:
                break;
        }

        if (addressValid) {
            publishListener.getPublishFragmentsManager().showHomepageDelayed(orderTypeTransferView.getCurrentOrderType());
        } else {
            if (Utils.isNetworkAvailable(getActivityContext())) {
                if (!this.reverseLocationManager.isCallbackDone()) {
                    ToastUtils.showToast(getActivityContext(), R.string.publishfromactivty_locating);
                } else {
                    ToastUtils.showToast(getActivityContext(), R.string.alert_edit_voice_order_widthout_pos);
                }
            } else {
                ToastUtils.showToast(getActivityContext(), R.string.alert_network_unable);
            }
        }
    }

    /**
     * Type 1 marks the taxi order as not timely and opens the booking screen; type 2 opens the
     * special-car arrangement with argument 2.
     */
    private void publishReserveOrder() {
        GardeviaUtil.recordPair("A", "b");
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAg", "BAg");
        if (!requireLogin(2)) {
            return;
        }
        if (!isStartLocationValid()) {
            return;
        }
        setDialogTransIgnoreFlag(true);
        switch (orderTypeTransferView.getCurrentOrderType()) {
            case 1:
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setTimely(false);
                publishListener.getPublishFragmentsManager().showBookFragment();
                break;
            case 2:
                publishListener.getPublishFragmentsManager().showSpecialCarOrderArrangement(2);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens without a GPS fix. Type 1 opens the taxi outset picker with the order's city
     * and current start; type 2 uses the city config's name and the special-car start address, or
     * an empty string when none is set. Both pickers report back through
     * fillStartPlaceFromAddress.
     */
    private void selectStartPlace() {
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAd", "BAd");
        if (locationProxy.getLastLatLng() == null) {
            return;
        }
        setDialogTransIgnoreFlag(true);
        switch (orderTypeTransferView.getCurrentOrderType()) {
            case 1:
                BaseOrderInfo oderInfo = publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo();
                oderInfo.setTimely(true);
                publishListener.getPublishFragmentsManager().showOrderOutset(oderInfo.getCity(),
                        oderInfo.getFrom(), (OrderOutsetFragment.OnTaxiOutsetSelectedListener) this);
                break;
            case 2:
                String city = App.getInstance().getCityConfigManager().getCityName();
                String address = "";
                SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
                if (request != null) {
                    AddressBean startAddress = request.getStartLoc();
                    if (startAddress != null) {
                        address = startAddress.getAddr();
                    }
                }
                publishListener.getPublishFragmentsManager().showSpecialCarOrderOutsetForCurrent(city,
                        address, (SpecialCarOrderOutsetFragment.OnSpecialCarOutsetSelectedListener) this);
                break;
            default:
                break;
        }
    }

    /**
     * The empty-start check reads the taxi order's from field for both order types, since
     * reverse-geocode results write it regardless of type. Type 1 marks the order timely, sets its
     * stime and opens destination selection; type 2 opens special-car destination selection only
     * when the current city is supported.
     */
    private void publishTimelyOrder() {
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAf", "BAf");
        if (!requireLogin(1)) {
            return;
        }
        if (!isStartLocationValid()) {
            return;
        }

        BaseOrderInfo orderInfo = publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo();
        if (TextUtils.isEmpty(orderInfo.getFrom())) {
            if (Utils.isNetworkAvailable(getActivityContext())) {
                if (!this.reverseLocationManager.isCallbackDone()) {
                    ToastUtils.showToast(getActivityContext(), R.string.publishfromactivty_locating);
                } else {
                    ToastUtils.showToast(getActivityContext(), R.string.alert_edit_voice_order_widthout_pos);
                }
            } else {
                ToastUtils.showToast(getActivityContext(), R.string.alert_network_unable);
            }
            return;
        }
        setDialogTransIgnoreFlag(true);
        switch (orderTypeTransferView.getCurrentOrderType()) {
            case 1:
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setTimely(true);
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setStime(300000L);
                publishListener.getPublishFragmentsManager().showOrderDestinationFromHome(this);
                break;
            case 2:
                if (!SpecialCarCityConfigManager.getInstance().isCurrentCitySupported()) {
                    showToast(getHostActivity().getString(R.string.publishhomepage_onekeypublish_unsupport_city));
                } else {
                    publishListener.getPublishFragmentsManager().showSpecialCarOrderDestination(1, SpecialCarCityConfigManager.getInstance().getCurrentCity().getName(),
                            "", (SpecialCarOrderDestinationFragment.OnSpecialCarDestinationChangeListener) this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the reverse-location manager has a last request point and the proxy has a
     * fix. With checkDistance the camera moves only if the fix is at least 100 away from that
     * point: 60 skips, 150 moves. reverseLocation is passed as moveToLocation's smooth flag, which
     * selects the order-type zoom, and abandonDrag makes the drag proxy prepare for a fresh
     * locate.
     */
    public void refreshLocation(boolean checkDistance, boolean reverseLocation, boolean abandonDrag) {
        KDLatLng lastRequestPoint = reverseLocationManager.getRequestLatLng();
        KDLatLng latestLocation = locationProxy.getLastLatLng();
        if (lastRequestPoint != null && latestLocation != null) {
            if (!checkDistance || !(GpsUtils.distance(lastRequestPoint, latestLocation) < 100.0)) {
                locationProxy.setLastNotifiedLatLng(latestLocation);
                this.dragLocateProxy.hideStartButtonIfShown();
                hideBackToCenterButton();
                moveToLocation(latestLocation, reverseLocation, abandonDrag);
            }
        }
    }

    /**
     * Opens the login screen at the given position and returns false when logged out, so callers
     * can return right away.
     */
    private boolean requireLogin(int fragmentPosition) {
        if (!App.getInstance().getUserSession().isLoggedIn()) {
            publishListener.getPublishFragmentsManager().showLoginFragment(fragmentPosition);
            return false;
        }
        return true;
    }

    /**
     * Fails either with no GPS fix or when the start text contains the no-location message; in
     * both cases one toast with that message is shown.
     */
    private boolean isStartLocationValid() {
        boolean test = true;
        if (locationProxy.getLastLatLng() == null) {
            test = false;
        }

        String toastMessage = startPlaceText.getText().toString();
        if (!TextUtils.isEmpty(toastMessage) && toastMessage.contains(getString(R.string.publish_homepage_no_location))) {
            test = false;
        }

        if (!test) {
            showToast(getString(R.string.publish_homepage_no_location));
        }
        return test;
    }

    /**
     * Refreshes the menu with the new user before handleLoginState. A login of type 0 while the
     * transfer view is already visible re-observes its layout so the map is recentered for it.
     */
    @Override
    public void onLoginSucceed(int loginType) {
        UserInfo userInfo = App.getInstance().getUserSession().getUser();
        this.menuListener.getPublishHomepageMenu().refreshUserName(userInfo.getPassengerInfo().getName());
        this.menuListener.getPublishHomepageMenu().refreshPageData();
        handleLoginState(true, loginType);
        refreshCityAndLoginState();
        if (orderTypeTransferView.getVisibility() == View.VISIBLE && loginType == 0) {
            observeTransferViewLayout();
        }
    }

    /**
     * The UI part must run on the main thread, so it runs inline there and is posted otherwise.
     * Afterwards it resets city and client config, and clears globalConfigRequested,
     * partialPaidShown and initialRequestPending so the next login requests them again; the TCP
     * location transaction stops.
     */
    @Override
    public void onLogoutSucceed() {
        refreshLocation(false, true, true);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            titlebarFragment.setLogin(false);
            orderTypeTransferView.setCurrentOrderType(1);
            menuListener.getSlidingMenu().showContent();
            orderTypeTransferView.setVisibility(View.GONE);
            moveMapToCenterAnimated(startPlaceLayout, bottomLayout, mapView);
        } else {
            getHttpHandler().post(new Runnable() {
                @Override
                public void run() {
                    titlebarFragment.setLogin(false);
                    orderTypeTransferView.setCurrentOrderType(1);
                    menuListener.getSlidingMenu().showContent();
                    orderTypeTransferView.setVisibility(View.GONE);
                    moveMapToCenterAnimated(startPlaceLayout, bottomLayout, mapView);
                }
            });
        }
        App.getInstance().getCityConfigManager().reset();
        App.getInstance().getClientConfigManager().markNotLoaded();
        globalConfigRequested = false;
        partialPaidShown = false;
        initialRequestPending = true;
        TCPLocationTransactionManager.getInstance().stop();
    }

    /**
     * Each start while logged in refreshes ride history and account info.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (App.getInstance().getUserSession().isLoggedIn()) {
            requestUserProfile();
            requestUserAccountInfo();
        }
    }

    /**
     * The fix is read before refreshLocation and then sent as an explicit real-time
     * reverse-geocode request, so the start place is refreshed even when refreshLocation skips its
     * move.
     */
    public void reverseLocateCurrent() {
        if (locationProxy != null) {
            KDLatLng lastLatLng = locationProxy.getLastLatLng();
            refreshLocation(false, true, false);
            requestReverseLocation(lastLatLng, ReverseLocationManager.ReverseTypes.REAL_TIME_CALLBACK);
        }
    }

    /**
     * Called when this screen comes back on top; it restarts what onStartHideToShowNextFragment
     * stopped. The delayed refresh 500 ms later is skipped when the bundle sets
     * UN_LOCATE_FROM_NEXT_KEY. The special-car request's coupon is cleared each time, so a coupon
     * picked on another screen is not carried into the next order.
     */
    @Override
    public void onStartShowFromNextFragment(final Bundle bundle) {
        if (isAdded()) {
            if (!menuListener.getSlidingMenu().isShown()) {
                KDUTManager.clearSubSources();
            }
            locationProxy.start();
            dragLocateProxy.attach();
            overlays.switchMode(orderTypeTransferView.getCurrentOrderType());
            getHttpHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && (bundle == null || !bundle.getBoolean(UN_LOCATE_FROM_NEXT_KEY))) {
                        refreshLocation(false, true, true);
                    }
                }
            }, 500L);

            SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
            request.setCuponId(null);
            request.setCuponVal(0.0);
            if (bundle != null) {
                // Returning from either route-info screen keeps the map where it is; any other
                // bundle recenters it.
                if (!bundle.getBoolean("from_sp_roustinto") && !bundle.getBoolean("from_taxi_roustinto")) {
                    moveMapToCenter(startPlaceLayout, bottomLayout, mapView);
                }

                // Evaluation without boarding and a one-key publish are exclusive; the first takes
                // precedence.
                if (bundle.getBoolean("evaluete_un_aboard")) {
                    handleEvaluateUnAboard(bundle.getBoolean("one_key_taxi"), bundle.getBoolean("evaluete_un_aboard_changed_from_spcar"));
                } else if (bundle.getBoolean("one_key_publish")) {
                    handleOneKeyPublishBundle(bundle);
                }

                if (bundle.getBoolean(EXECUTE_BOTTOM_ANIM_KEY)) {
                    startBottomAnim();
                }
                // Returning from that flow repeats the nickname prompt, zoom and location refresh.
                if (bundle.getBoolean("tb_oauth_close")) {
                    promptPassengerName();
                    refreshMapForOrderType();
                    refreshLocation(false, true, true);
                }
            } else {
                moveMapToCenter(startPlaceLayout, bottomLayout, mapView);
            }

            // The buttons disabled when another screen was shown are enabled again.
            setButtonsClickable(true);
            // With a bundle from anywhere but the special-car route screen, the special-car start
            // is reset to the location manager's current position; a null bundle leaves the start
            // untouched.
            if (bundle != null && !bundle.getBoolean("from_sp_roustinto")) {
                CurrentLocationFrom currentLocationFrom = App.getInstance().getLocationManager().getCurrentLocationFrom();
                if (currentLocationFrom != null) {
                    AddressBean addressBean = new AddressBean();
                    addressBean.setAddr(currentLocationFrom.address);
                    addressBean.setLat(currentLocationFrom.latLng.getLatitude());
                    addressBean.setLng(currentLocationFrom.latLng.getLongitude());
                    SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(addressBean);
                }
            }
            // Marks the cached special-car order unconfirmed; only a successful special-car
            // publish sets it true again.
            SpecialCarCache.getInstance().setConfirmed(false);
        }
    }

    private void setButtonsClickable(boolean clickable) {
        publishTimelyButton.setClickable(clickable);
        onekeyPublishButton.setClickable(clickable);
        publishReserveButton.setClickable(clickable);
    }

    /**
     * One-key taxi: shows the delayed homepage for type 1 and, unless the user switched to special
     * car, asks about resending. Otherwise it only refills the taxi start from the start text.
     */
    private void handleEvaluateUnAboard(boolean forOneKeyTaxi, boolean toSpecialCar) {
        if (forOneKeyTaxi) {
            publishListener.getPublishFragmentsManager().showHomepageDelayed(1);
            if (!toSpecialCar) {
                // The dialog dismisses itself on either button.
                getAlertDialogUtils().showConfirmDialog(getActivityContext(), R.string.publishhomepage_resend_title,
                        R.string.publishhomepage_resend_message,
                        R.string.publishhomepage_resend_ok,
                        R.string.publishhomepage_resend_cancle,
                        (AlertDialogUtils.OnconfirmOrcancelCallback) null);
            }
        } else {
            fillOrderStartPlace();
        }
    }

    /**
     * Publishes the destination carried in the bundle; missing coordinates default to 0.0 and a
     * missing name to null, as Bundle getters do. Type 1 sends through the taxi handler and
     * re-enables the buttons only if publishOrder returns false; otherwise
     * onOrderPublishmentTransactionEnd decides. Type 2 fills the SendOrderRequest and publishes
     * through the special-car handler with a runnable that re-enables the buttons.
     */
    private void handleOneKeyPublishBundle(Bundle bundle) {
        String des = bundle.getString("des");
        double destLat = bundle.getDouble("lat");
        double destlng = bundle.getDouble("lng");

        switch (orderTypeTransferView.getCurrentOrderType()) {
            case 1:
                publishListener.getPublishOrderManager().getTaxiHandler().setListener(this);
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setTimely(true);
                publishListener.getPublishOrderManager().getTaxiHandler().setDestination(des, destLat, destlng);
                if (!publishListener.getPublishOrderManager().getTaxiHandler().publishOrder()) {
                    setButtonsClickable(true);
                }
                break;
            case 2:
                fillUserInfoToOrderRequest();
                SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
                AddressBean addressBean = new AddressBean();
                addressBean.setAddr(des);
                addressBean.setLat(destLat);
                addressBean.setLng(destlng);
                request.setEndLoc(addressBean);
                request.setCityId(SpecialCarCityConfigManager.getInstance().getCurrentCity().getCityId());
                CurrentLocationFrom from = App.getInstance().getLocationManager().getCurrentLocationFrom();
                // The current location is attached only when it has a non-empty address; otherwise
                // it is explicitly cleared so an older one is not sent.
                if (from != null && !TextUtils.isEmpty(from.address)) {
                    AddressBean addressBean1 = new AddressBean();
                    addressBean1.setAddr(from.address);
                    addressBean1.setLat(from.latLng.getLatitude());
                    addressBean1.setLng(from.latLng.getLongitude());
                    request.setCurLoc(addressBean1);
                } else {
                    request.setCurLoc(null);
                }
                request.setOrderTime(300000L);
                request.setOrderType(1);
                publishListener.getPublishOrderManager().getSpecialCarHandler().setListener(this);
                publishListener.getPublishOrderManager().getSpecialCarHandler().publish(this, new Runnable() {
                    @Override
                    public void run() {
                        setButtonsClickable(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of onStartShowFromNextFragment: location and drag tracking stop, buttons are disabled
     * and the partial-paid fragment is removed while another screen is on top.
     */
    @Override
    public void onStartHideToShowNextFragment() {
        setDialogTransIgnoreFlag(true);
        locationProxy.stop();
        dragLocateProxy.detach();
        overlays.showOverlays();
        setButtonsClickable(false);
        partialPaidCondition.hide();
        if (partialPaidFragment != null) {
            getChildFragmentManager().beginTransaction().remove(partialPaidFragment).commit();
            partialPaidFragment = null;
        }
    }

    // Slides the bottom layout up from below its own height
    private void startBottomAnim() {
        // Relative-to-self offsets move the layout from one full height below its place (Y factor
        // 1.0) to its normal place (0.0); a 200 px tall layout starts 200 px lower and rises over
        // 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(300L);
        bottomLayout.startAnimation(animation);
    }

    /**
     * A null location is ignored. Each request type has its own handler; a type outside the three
     * gets a null callback.
     */
    private void requestReverseLocation(KDLatLng location, ReverseLocationManager.ReverseTypes type) {
        if (location != null) {
            ReverseLocationCallback callback = null;
            if (ReverseLocationManager.ReverseTypes.REAL_TIME_CALLBACK == type) {
                callback = realTimeCallbackHandler;
            } else if (ReverseLocationManager.ReverseTypes.REAL_TIME_LOCATION == type) {
                callback = locationHandler;
            } else if (ReverseLocationManager.ReverseTypes.CACHE == type) {
                callback = cacheHandler;
            }
            reverseLocationManager.reverseLocate(location, callback, type);
        }
    }

    /**
     * Clears the taxi start so the publish checks see no address, and shows the loading text with
     * polling restarted.
     */
    final void resetStartPlace() {
        publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setFrom("");
        startPlaceText.setText(R.string.publish_homepage_fragment_loading_startplace);
        startPlaceText.stopPolling();
        startPlaceText.startPolling();
    }

    /**
     * Copies the start text into the taxi order only when it is a real address: text containing
     * the loading message or equal to the no-location message gives an empty start. The city comes
     * from the city config, while the destination (for text orders) and the outset are always
     * cleared.
     */
    final void fillOrderStartPlace() {
        BaseOrderInfo baseOrderInfo = publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo();
        baseOrderInfo.setCity(App.getInstance().getCityConfigManager().getCityName());
        String from = startPlaceText.getText().toString();
        if (!TextUtils.isEmpty(from) && !from.contains(getActivityContext().getString(R.string.publish_homepage_fragment_loading_startplace))) {
            if (!getActivityContext().getString(R.string.publish_homepage_no_location).equals(from)) {
                baseOrderInfo.setFrom(from);
            } else {
                baseOrderInfo.setFrom("");
            }
        } else {
            baseOrderInfo.setFrom("");
        }
        if (baseOrderInfo instanceof TextOrderInfo) {
            ((TextOrderInfo) baseOrderInfo).setTo("");
        }
        baseOrderInfo.setOrderOutset(null);
    }

    @Override
    public void onHomepageLeftTopButtonNewCallback(boolean flag) {
        if (flag) {
            titlebarFragment.updateMenuNewIcon();
        } else {
            titlebarFragment.hideMenuNewIcon();
        }
    }

    /**
     * Ignored while a wait-for-accept screen of either kind is on top of the map stack. Type 1
     * opens destination selection, type 2 booking and type 3 the delayed one-key homepage for
     * taxis; any type still needs a valid start location, but login is not checked here.
     */
    public void publishOrderOfType(int type) {
        BaseMapFragment currentFragment = publishListener.getPublishFragmentsManager().getMapStack().peek();
        if (currentFragment != null && (currentFragment instanceof WaitForOrdeAcceptedFragment || currentFragment
                instanceof SpecialCarWaitForOrdeAcceptedFragment)) {
            return;
        }
        if (!isStartLocationValid()) {
            return;
        }
        switch (type) {
            case 1:
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setTimely(true);
                publishListener.getPublishFragmentsManager().showOrderDestinationFromHome(this);
                break;
            case 2:
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setTimely(false);
                publishListener.getPublishFragmentsManager().showBookFragment();
                break;
            case 3:
                publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setTimely(true);
                publishListener.getPublishFragmentsManager().showHomepageDelayed(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderPublishmentTransactionBegin(BaseOrderInfo info) {
        showProgressDialog(getActivityContext().getString(R.string.publishtoactivity_publishing_order));
    }

    /**
     * Result 0 opens the wait screen and keeps the buttons disabled; every other result re-enables
     * them. 2006 shows the server message, 3021, 3022 and 7061 show fixed toasts, 7006 alerts and
     * logs out, and any other code shows the response message or a fallback string.
     */
    @Override
    public void onOrderPublishmentTransactionEnd(BaseOrderInfo orderInfo, WaitTaxiResponse response, Uri data, int resultCode) {
        dismissProgressDialog();
        boolean clickable;
        switch (resultCode) {
            case 0:
                publishListener.getPublishFragmentsManager().showWaitForOrderAcceptedWithUri(data, false, false);
                clickable = false;
                break;
            case 2006:
                getAlertDialogUtils().showAlertDialog(getActivityContext(), getActivityContext().getString(R.string.chatwaitactivity_back), response.getMsg(),
                        getActivityContext().getString(android.R.string.ok), null);
                clickable = true;
                break;
            case 3021:
                ToastUtils.showToast(getActivity(), R.string.sendorderhelper_appoint_info1);
                clickable = true;
                break;
            case 3022:
                ToastUtils.showToast(getActivity(), R.string.sendorderhelper_appoint_info2);
                clickable = true;
                break;
            case 7061:
                ToastUtils.showToast(getActivity(), R.string.sendorderhelper_appoint_info3);
                clickable = true;
                break;
            case 7006:
                getAlertDialogUtils().showAlertDialog(getHostActivity(), "", response.getMsg(), getString(R.string.Ensure), null);
                App.getInstance().getLoginStateManager().logoutOnOtherLogin(false);
                clickable = true;
                break;
            default:
                if (response != null) {
                    Utils.showToast(getActivityContext(), response.getMsg(), R.string.sendorderhelper_appoint_info4);
                } else {
                    showToast(getActivityContext().getString(R.string.sendorderhelper_appoint_info4));
                }
                clickable = true;
                break;
        }
        setButtonsClickable(clickable);
    }

    /**
     * A null point is ignored. resetDrag lets the drag proxy prepare a fresh locate; the camera
     * move starts after 400 ms, and smooth selects the order-type zoom.
     */
    private void moveToLocation(KDLatLng point, boolean smooth, boolean resetDrag) {
        if (point != null) {
            if (resetDrag) {
                this.dragLocateProxy.prepareReLocate();
            }
            moveCameraTo(point, smooth, 400L);
        }
    }

    /**
     * The drag proxy asks for either a cached result or a real-time lookup at the new map center;
     * a null center is ignored.
     */
    @Override
    public void onReLocate(KDLatLng center, boolean fromCache) {
        if (center != null) {
            requestReverseLocation(center, fromCache ? ReverseLocationManager.ReverseTypes.CACHE
                    : ReverseLocationManager.ReverseTypes.REAL_TIME_CALLBACK);
        }
    }

    /**
     * Reads the last result the reverse-location manager holds and replays it through the
     * real-time handler: valid addresses as success, invalid ones as failure with the
     * back-to-center button. With no stored address the cache is suspended and the start reset.
     */
    @Override
    public void onGetReverseCache() {
        KDUTManager.trackEvent("HAd");
        GardeviaUploader.sendEventByType(orderTypeTransferView.getCurrentOrderType(), "TAi", "BAi");
        KDLocationAddress locationAddress = reverseLocationManager.getLocationAddress();
        KDRegeocodeAddress regeocodeAddress = reverseLocationManager.getRegeocodeAddress();

        if (locationAddress != null) {
            if (locationAddress.isValid()) {
                realTimeCallbackHandler.onReverseTransEnd(true, locationAddress, regeocodeAddress);
            } else {
                realTimeCallbackHandler.onReverseTransEnd(false, locationAddress, null);
                showBackToCenterButton();
            }
        } else {
            reverseLocationManager.suspendCache();
            resetStartPlace();
        }
    }

    /**
     * Reports the position once, after the splash has hidden, using the last fix and the session
     * user; two reports are sent with kinds 2 and 1. Missing fix or user leaves locationReported
     * false so a later call can try again.
     */
    private void refreshCityAndLogin() {
        if (locationProxy != null) {
            locationProxy.getLastLatLng();
        }
        App.getInstance().getUserSession().getUser();
        if (!locationReported && splashHidden) {
            KDLatLng request = locationProxy.getLastLatLng();
            if (request != null) {
                UserInfo userInfo = App.getInstance().getUserSession().getUser();
                if (userInfo != null) {
                    locationReported = true;
                    HttpRequest.getInstance().reportLocationPosition(2, request.getLatitude(), request.getLongitude(),
                            userInfo.getPid(), getHttpHandler());
                    HttpRequest.getInstance().reportLocationPosition(1, request.getLatitude(), request.getLongitude(),
                            userInfo.getPid(), getHttpHandler());
                }
            }
        }
    }

    /**
     * Runs once per instance. It reports the position, initializes the drag proxy, refreshes map
     * data and draws any taxis buffered while the splash was showing; 800 ms later a network toast
     * is shown when a network is available.
     */
    @Override
    public void onSplashViewHide() {
        if (!isAdded() || splashHidden) {
            return;
        }
        splashHidden = true;
        refreshCityAndLogin();
        dismissDialogTransition();
        dragLocateProxy.init();
        dragLocateProxy.delayHideNotice();

        postMapRefresh();

        if (nearByTaxis != null) {
            showNearByTaxis(nearByTaxis);
        }

        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && Utils.isNetworkAvailable(getActivityContext())) {
                    showNetworkToast();
                }
            }
        }, 800L);
    }

    /**
     * Shows nothing unless the global switch allows it; network type 0 shows the mobile-network
     * text and 1 the Wi-Fi text, others nothing.
     */
    final void showNetworkToast() {
        if (GlobalSwitch.networkToastEnabled) {
            switch (Utils.getNetworkType()) {
                case 0:
                    Toast.makeText(App.getInstance(), "已连接至移动网络", 3000).show();
                    break;
                case 1:
                    Toast.makeText(App.getInstance(), "已连接至WI-FI网络", 3000).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted to run after the current message, and skipped if the fragment detached in between.
     */
    public void postMapRefresh() {
        getHttpHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    overlays.refreshMapData();
                    dragLocateProxy.prepareReLocate();
                }
            }
        });
    }

    /**
     * While dragging, the title bar shows the drag hint and the back-to-center button is hidden.
     */
    @Override
    public void onDragMapStart() {
        titlebarFragment.showDragMapHint();
        hideBackToCenterButton();
    }

    /**
     * Only a drag that actually moved the map offers the back-to-center button.
     */
    @Override
    public void onDragMapFinish(boolean moved) {
        titlebarFragment.showAppTitle();
        if (moved) {
            showBackToCenterButton();
        }
    }

    final void showBackToCenterButton() {
        backToCenterButton.setVisibility(View.VISIBLE);
    }

    final void hideBackToCenterButton() {
        backToCenterButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false without doing anything when the fragment is not added or not in the
     * foreground. The taxi handler gets the raw fix, while map updates use the proxy's last fix;
     * status 20 or above updates the my-location marker, and for an unrequested fix it also offers
     * back-to-center. A requested fix recenters the map, asks for nearby taxis and their count and
     * geocodes the start; every fix also updates the session's city through a REAL_TIME_LOCATION
     * lookup.
     */
    @Override
    public boolean onReceiveLocation(AMapLocation location, boolean locateByRequest, int status) {
        boolean locationOk = false;
        if (isAdded() && getForeground()) {
            if (status >= 20) {
                if (!locateByRequest) {
                    showBackToCenterButton();
                }
                overlays.updateMyLocation(locationProxy.getLastLatLng());
            }
            publishListener.getPublishOrderManager().getTaxiHandler().setLocation(location.getLatitude(), location.getLongitude());
            refreshCityAndLoginState();
            refreshCityAndLogin();
            if (!specialCarNearbyRequested && SpecialCarCache.getInstance().isEnabled()) {
                specialCarNearbyRequested = true;
                requestNearbySpecialCars(locationProxy.getLastLatLng().getLatitude(), locationProxy.getLastLatLng().getLongitude());
            }
            if (locateByRequest) {
                moveToLocation(locationProxy.getLastLatLng(), false, false);
                requestNearbyTaxis(locationProxy.getLastLatLng().getLatitude(), locationProxy.getLastLatLng().getLongitude());
                HttpRequest.getInstance().requestNearbyTaxiCount(locationProxy.getLastLatLng().getLatitude(),
                        locationProxy.getLastLatLng().getLongitude(), getHttpHandler());
                requestReverseLocation(locationProxy.getLastLatLng(), ReverseLocationManager.ReverseTypes.REAL_TIME_CALLBACK);
            }
            requestReverseLocation(locationProxy.getLastLatLng(), ReverseLocationManager.ReverseTypes.REAL_TIME_LOCATION);
            locationOk = true;
        }
        return locationOk;
    }

    /**
     * A large move recenters the camera without changing zoom, unless the user picked a start
     * place or is dragging the map.
     */
    @Override
    public void onLocationChangedOver200Meters() {
        if (!addressSelected && !dragLocateProxy.isDragging()) {
            refreshLocation(false, false, true);
        }
    }

    /**
     * Needs a fix, a login and a known city. The first such call sends the can-use-car check;
     * after the splash has hidden, each call tries the partial-paid dialog, which itself guards
     * against repeats.
     */
    private void refreshCityAndLoginState() {
        AMapLocation location = locationProxy.getLastLocation();
        String city = App.getInstance().getCityConfigManager().getCityName();
        if (location != null && App.getInstance().getUserSession().isLoggedIn() && !TextUtils.isEmpty(city)) {
            if (initialRequestPending) {
                initialRequestPending = false;
                requestCityDriversOf(App.getInstance().getUserSession().getUserId(), location.getLatitude(), location.getLongitude());
            }
            if (splashHidden) {
                showPartialPaidDialog();
            }
        }
    }

    /**
     * Runs once until logout. With partial payment enabled it adds the homepage child fragment and
     * listens for its view; otherwise it clears the dialog manager's replenish view.
     */
    private void showPartialPaidDialog() {
        if (!partialPaidShown) {
            if (KDPreferenceManager.getGlobalPreference().isPartialPaidEnabled()) {
                partialPaidShown = true;
                partialPaidFragment = new SpecialcarPartialPaidFragment(App.getInstance().getUserSession().getUserId(),
                        partialPaidCondition, publishListener, true);
                partialPaidFragment.setSpecialcarPartialPaidDialogShowCallback(this);
                getChildFragmentManager().beginTransaction().add(partialPaidFragment, PARTIAL_PAID_FRAGMENT_TAG).commit();
            } else {
                dialogTransManager.setReplenishView(null, null);
            }
        }
    }

    /**
     * Empty names are ignored. Example: with no current city, "A" sets the city in all three
     * holders, selects the matching config and checks zoom. Going from "A" to "B" updates the
     * names and config, then marks the client config not loaded and clears versionChecked, so a
     * version check and a city-info request follow for a logged-in user. The same city again
     * changes nothing besides a pending version check.
     */
    private void onCityResolved(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            CityConfigManager configManager = App.getInstance().getCityConfigManager();
            String currentCity = configManager.getCityName();
            boolean empty = TextUtils.isEmpty(currentCity);
            boolean changed = !empty && !currentCity.equals(cityName);
            if (empty || changed) {
                configManager.setCityName(cityName);
                SpecialCarCityConfigManager.getInstance().setCurrentCityName(cityName);
                if (empty) {
                    SpecialCarCache.getInstance().getCityHolder().setCityName(cityName);
                }
                configManager.selectMatchingCityConfig();
                if (empty) {
                    checkInitialZoom();
                }
            }
            if (changed) {
                App.getInstance().getClientConfigManager().setLoaded(false);
                versionChecked = false;
            }
            if (!versionChecked) {
                checkNewVersion(App.getInstance().getUserSession().isLoggedIn() ? App.getInstance().getUserInfo().getPid() : "", cityName);
            }
            if (!TextUtils.isEmpty(configManager.getCityName()) && App.getInstance().getUserSession().isLoggedIn()
                    && !App.getInstance().getClientConfigManager().isLoaded()) {
                HttpRequest.getInstance().requestCityInfo(App.getInstance().getUserSession().getUser().getPid(),
                        configManager.getCityName(), getHttpHandler());
            }
        }
    }

    /**
     * Compares the camera zoom with the exact target float for the current order type; on any
     * mismatch the camera moves to the last fix 200 ms later with that zoom.
     */
    private void checkInitialZoom() {
        if (mapView.getKDMapController().getCameraPosition().getZoomLevel()
                != (orderTypeTransferView.getCurrentOrderType() == 1 ? MapManager.getZoomLevel() : MapManager.getFallbackZoomLevel())) {
            getHttpHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToLocation(locationProxy.getLastLatLng(), true, false);
                }
            }, 200L);
        }
    }

    /**
     * versionChecked is set before the request, so a second city callback during the request does
     * not start another check; the reply arrives in onCheckNewVersionResponse.
     */
    private void checkNewVersion(String userId, String cityName) {
        versionChecked = true;
        checkVersionListener.getNewVersionUtil().checkNewVersion(userId, cityName, this);
    }

    /**
     * Runs at most once, and only while this screen is current; the GPS permission alert appears
     * only when no fix has arrived by then.
     */
    @Override
    public void onDelayValidLocatePermissionCallback() {
        if (publishListener.getPublishFragmentsManager().getCurrentFragment() instanceof PublishHomepageFragment && !locatePermissionChecked) {
            locatePermissionChecked = true;
            if (locationProxy.getLastLocation() == null) {
                getAlertDialogUtils().showAlertDialog(getHostActivity(), R.string.valid_gps_permission_dialog_title,
                        R.string.valid_gps_permission_dialog_value, R.string.Ensure, null);
            }
        }
    }

    /**
     * The delay timer runs only between location transaction start and stop, and only until the
     * check has happened.
     */
    @Override
    public void onKDLocationTransactionStart() {
        if (!locatePermissionChecked) {
            delayValidLocatePermissionUtil.start();
        }
    }

    @Override
    public void onKDLocationTransactionStop() {
        if (!locatePermissionChecked) {
            delayValidLocatePermissionUtil.stop();
        }
    }

    @Override
    public void onSpecialCarOutsetSelected(KDPoiType poiType, AccountFavoriateAddress accountFavoriateAddress) {
        fillStartPlaceFromAddress(accountFavoriateAddress);
    }

    @Override
    public void onTaxiOutsetSelected(KDPoiType poiSearchResultType, AccountFavoriateAddress accountFavoriateAddress) {
        fillStartPlaceFromAddress(accountFavoriateAddress);
    }

    /**
     * A picked start place wins over GPS: addressSelected is set, pending reverse lookups are
     * cancelled so they cannot overwrite it, and the address goes into both the taxi order
     * (including its outset) and the special-car start. The camera follows 400 ms later with the
     * order-type zoom.
     */
    private void fillStartPlaceFromAddress(final AccountFavoriateAddress addressItem) {
        addressSelected = true;
        showBackToCenterButton();
        startPlaceText.stopPolling();
        startPlaceText.setText(addressItem.getMainAddress());
        dragLocateProxy.hideStartButtonIfShown();
        reverseLocationManager.cancelAll();

        BaseOrderInfo orderInfo = publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo();
        orderInfo.setFrom(addressItem.getMainAddress());
        orderInfo.setLat(addressItem.getAddressLatBD());
        orderInfo.setLng(addressItem.getAddressLngBD());
        orderInfo.setOrderOutset(addressItem);

        AddressBean addressBean = new AddressBean();
        addressBean.setAddr(addressItem.getMainAddress());
        addressBean.setAddr2(addressItem.getViceAddress());
        addressBean.setLat(addressItem.getAddressLatBD());
        addressBean.setLng(addressItem.getAddressLngBD());
        addressBean.setDistrict(addressItem.getDistrict());
        SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(addressBean);

        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveToLocation(new KDLatLng(addressItem.getAddressLatBD(), addressItem.getAddressLngBD()), true, false);
            }
        }, 400L);
    }

    /**
     * The chosen destination is not read here; the verify screen gets the taxi order cast to
     * TextOrderInfo, so that order must be a TextOrderInfo.
     */
    @Override
    public void onTaxiDestinationSelected(KDPoiType poiType, AccountFavoriateAddress accountFavoriateAddress) {
        publishListener.getPublishFragmentsManager().showOrderInfoVerify((TextOrderInfo) publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo());
    }

    /**
     * Writes the chosen address as the special-car end location, then opens the verify screen with
     * a null taxi order for the special-car path.
     */
    @Override
    public void onSpecialCarDestinationSelected(KDPoiType poiType, AccountFavoriateAddress accountFavoriateAddress) {
        AddressBean addressBean = new AddressBean();
        addressBean.setAddr(accountFavoriateAddress.getMainAddress());
        addressBean.setAddr2(accountFavoriateAddress.getViceAddress());
        addressBean.setLat(accountFavoriateAddress.getAddressLatBD());
        addressBean.setLng(accountFavoriateAddress.getAddressLngBD());
        addressBean.setDistrict(accountFavoriateAddress.getDistrict());
        SpecialCarCache.getInstance().getSendOrderRequest().setEndLoc(addressBean);
        publishListener.getPublishFragmentsManager().showOrderInfoVerify((TextOrderInfo) null);
    }

    /**
     * Result 0 marks the cached order confirmed, opens the special-car wait screen and leaves the
     * buttons disabled. 11007 adds a confirmation partial-paid fragment, 7006 alerts and logs out,
     * and other codes toast the message; all non-zero codes re-enable the buttons.
     */
    @Override
    public void onSpecialcarOrderPublishmentTransactionEnd(int resultCode, String message, boolean closeRightButton) {
        boolean buttonClickable;
        if (resultCode == 0) {
            SpecialCarCache.getInstance().setConfirmed(true);
            publishListener.getPublishFragmentsManager().showSpecialCarWaitForOrderAccepted();
            buttonClickable = false;
        } else {
            if (resultCode == 11007) {
                SpecialcarPartialPaidFragment fragment = new SpecialcarPartialPaidFragment(App.getInstance().getUserSession().getUserId(),
                        new ConfirmationPartialPaidCondition(), publishListener);
                getChildFragmentManager().beginTransaction().add(fragment, "PartialPaidFragment").commit();
            } else if (resultCode == 7006) {
                getAlertDialogUtils().showAlertDialog(getHostActivity(), "", message, getString(R.string.Ensure), null);
                App.getInstance().getLoginStateManager().logoutOnOtherLogin(false);
            } else {
                showToast(message);
            }
            buttonClickable = true;
        }
        setButtonsClickable(buttonClickable);
    }

    /**
     * Overlays switch first, then the pending-order check for type 2 runs, then the zoom animates
     * to the type's level and the analytics source changes; types other than 1 and 2 only get the
     * first two steps.
     */
    @Override
    public void onOrderTypeTransfer(int orderType) {
        overlays.switchMode(orderType);
        checkOrderTypeTransfer(orderType);
        switch (orderType) {
            case 1:
                GardeviaUploader.sendEvent("BAb");
                MapManager.applyZoom(mapView, true);
                KDUTManager.setMainSource("Source2");
                KDUTManager.trackEvent("Taxi");
                break;
            case 2:
                GardeviaUploader.sendEvent("TAb");
                MapManager.applyFallbackZoom(mapView, true);
                KDUTManager.setMainSource("Source3");
                KDUTManager.trackEvent("Business");
                break;
            default:
                break;
        }
    }

    /**
     * Only switches the transfer view to type 2 when it is not already there.
     */
    @Override
    public void onHomepageOrderTypeTransfer(int targetType) {
        if (orderTypeTransferView.getCurrentOrderType() != 2) {
            orderTypeTransferView.setCurrentOrderType(2);
        }
    }

    @Override
    public void onSpecialCarIntroduceClick() {
        WebViewActivity.start(getHostActivity(), "", H5URLCreator.getDfcarIntroUrl());
    }

    /**
     * Runs only for type 2. A background check looks for a pending record: if found, the dialog
     * manager shows the "already requested" layout; otherwise, after the splash, the partial-paid
     * dialog is tried.
     */
    @SuppressLint("InflateParams")
    private void checkOrderTypeTransfer(int currentType) {
        if (2 == currentType) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return !TextUtils.isEmpty(pendingOrderId)
                            && DAOFactory.getRecordDao().getRecordById(pendingOrderId) != null;
                }

                @Override
                protected void onPostExecute(Boolean pending) {
                    if (isAdded()) {
                        if (pending) {
                            View occupyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.publish_homepage_special_car_requested, null);
                            dialogTransManager.setReplenishView(occupyView, publishListener);
                        } else if (splashHidden) {
                            showPartialPaidDialog();
                        }
                    }
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Skipped when already requested or when there is no fix yet, in which case a later call can
     * still send it. The stored global-config flag is cleared before the query goes out.
     */
    final void requestGlobalConfig(String userId) {
        if (!globalConfigRequested) {
            AMapLocation location = locationProxy.getLastLocation();
            if (location != null) {
                globalConfigRequested = true;
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                QueryGlobalConfigRequest request = new QueryGlobalConfigRequest();
                request.setUid(userId);
                request.setLat(lat);
                request.setLng(lng);
                KDPreferenceManager.getGlobalPreference().clearGlobalConfigFlag();
                SpecialCarServiceFactory.getInstance().getSpecialCarService().queryGlobalConfig(new SpecialCarRequestListener(getActivityContext()) {
                    @Override
                    protected void handleResponse(int code, CarServiceResponse response, String errMsg) {
                    }
                }, request);
            }
        }
    }

    /**
     * Forwards the partial-paid view to the dialog manager with this fragment's publish listener,
     * not the one passed in.
     */
    @Override
    public void onSpecialcarPartialPaidDialogShow(View view, PublishTransactionListener listener) {
        dialogTransManager.setReplenishView(view, publishListener);
    }

    @Override
    public void onCheckNewVersionResponse(CheckVersionResponse checkVersionResponse) {
        dialogTransManager.onVersionChecked(checkVersionResponse);
    }

    /**
     * The count shown by the drag proxy follows the order type: home cars for type 1, business
     * cars otherwise.
     */
    @Override
    public int getTaxiCount() {
        return orderTypeTransferView.getCurrentOrderType() == 1 ? overlays.getHomeCarCount()
                : overlays.getBusinessCarCount();
    }

    public int getCurrentOrderType() {
        return orderTypeTransferView.getCurrentOrderType();
    }

    /**
     * The shake timer runs between resume and stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        titlebarFragment.updateShakeTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        titlebarFragment.stopShaking();
    }

    /**
     * Result of a waiting-order check, delivered on the main thread by the checking tasks.
     */
    interface CheckWaitingOrderCallback {
        void onCheckCallback(boolean pending);
    }

    /**
     * Guide counters read off the main thread by AsyncTask27: how many times the guide was shown
     * and when it was last shown.
     */
    static class SpCarGuideParams {
        int guideType;
        long guideTime;
    }

    /**
     * Fuller reverse-geocode handler than realTimeCallbackHandler: on success it also stores
     * coordinates and city on the taxi order, the start on the special-car request and the start
     * address and city code on the taxi handler. On failure it shows the error text, zeroes the
     * taxi start and clears the special-car start.
     */
    static class ReverseLocationCallback1 implements ReverseLocationCallback {
        final PublishHomepageFragment fragment;

        ReverseLocationCallback1(final PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        @Override // com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback
        public void onReverseLocationTransBegin() {
            this.fragment.resetStartPlace();
        }

        @Override // com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback
        public void onReverseTransEnd(boolean location, KDLocationAddress address, KDRegeocodeAddress regeocodeAddress) {
            this.fragment.startPlaceText.stopPolling();
            // location is the success flag; address is assumed non-null when it is true.
            if (location) {
                App.getInstance().getLocationManager().setRegeocodeAddress(regeocodeAddress);
                this.fragment.addressSelected = false;
                final String city = address.getCity();
                this.fragment.onCityResolved(city);
                this.fragment.startPlaceText.setText(address.getAddress());
                final KDLatLng latLng = new KDLatLng(address.getLatitude(), address.getLongitude());
                this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setFrom(address.getAddress());
                this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setLat(latLng.getLatitude());
                this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setLng(latLng.getLongitude());
                if (!TextUtils.isEmpty(city)) {
                    this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setCity(city);
                }

                //////////////////////////////////////  专车 ////////////////////////////////////////////////
                AddressBean startLoc = new AddressBean();
                startLoc.setAddr(address.getAddress());
                startLoc.setLat(latLng.getLatitude());
                startLoc.setLng(latLng.getLongitude());
                SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(startLoc);

                PublishTaxiOrderHanlder taxiOrderHandler = this.fragment.publishListener.getPublishOrderManager().getTaxiHandler();
                taxiOrderHandler.setStartAddress(address.getAddress());
                // The city code is passed to the taxi handler together with the selection reset
                // and a city-config load, so its config matches the new start.
                taxiOrderHandler.setStartCity(address.getCityCode(), 1);
                taxiOrderHandler.setSelection(-1, 1);
                taxiOrderHandler.loadCityConfig(address.getCityCode());
            } else {
                this.fragment.startPlaceText.setText(R.string.publish_homepage_fragment_startplace_return_err);
                this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setFrom("");
                this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setLat(0.0);
                this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().setLng(0.0);

                SpecialCarCache.getInstance().getSendOrderRequest().setStartLoc(null);

                this.fragment.showBackToCenterButton();
            }
        }
    }

    /**
     * Updates the location manager's current position whenever an address comes back, regardless
     * of the success flag.
     */
    static class ReverseLocationCallback2 implements ReverseLocationCallback {
        final PublishHomepageFragment fragment;

        ReverseLocationCallback2(final PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReverseLocationTransBegin() {

        }

        @Override
        public void onReverseTransEnd(boolean location, KDLocationAddress address, KDRegeocodeAddress regeocodeAddress) {
            if (address != null) {
                KDLatLng latLng = new KDLatLng(address.getLatitude(), address.getLongitude());
                App.getInstance().getLocationManager().updateCurrentLocation(address.getAddress(), latLng);
            }
        }
    }

    /**
     * Forwards results straight to realTimeCallbackHandler.
     */
    static class ReverseLocationCallback3 implements ReverseLocationCallback {
        final PublishHomepageFragment fragment;

        ReverseLocationCallback3(PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        public void onReverseLocationTransBegin() {
        }

        public void onReverseTransEnd(boolean success, KDLocationAddress address, KDRegeocodeAddress aMapAddress) {
            fragment.realTimeCallbackHandler.onReverseTransEnd(success, address, aMapAddress);
        }
    }

    /**
     * Turns the nearby-car reply into map points and shows them as business cars; large icons only
     * when order type 2 is current and special car is enabled. Each car is expected to have
     * non-null coordinates.
     */
    static class TaxiHandler4 extends TaxiHandler {
        final PublishHomepageFragment fragment;

        TaxiHandler4(PublishHomepageFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        public void handleResponse(int taskId, int code, String msg, Object data) {
            ClientNearbyCarResponse response = (ClientNearbyCarResponse) data;
            if (response != null) {
                NearbyCarResponse nearbyCarResponse = response.getResult();
                if (nearbyCarResponse != null) {
                    List positions = new ArrayList();
                    for (int i = 0; i < nearbyCarResponse.getCars().size(); i++) {
                        CarBean car = (CarBean) nearbyCarResponse.getCars().get(i);
                        KDLatLng latLng = new KDLatLng(car.getLat().doubleValue(), car.getLng().doubleValue());
                        positions.add(latLng);
                    }
                    boolean showLargeIcon = false;
                    if ((fragment.orderTypeTransferView.getCurrentOrderType() == 2) && (SpecialCarCache.getInstance().isEnabled())) {
                        showLargeIcon = true;
                    }
                    fragment.overlays.showBusinessCars(positions, showLargeIcon);
                    fragment.overlays.refresh();
                }
            }
        }
    }

    /**
     * Looks for a local waiting taxi order. If it has not expired, the remaining seconds are
     * written back and its URI returned so the wait screen opens. Example: a 300 s timeout created
     * 120 s ago gives passed 120, so 180 is stored. Created 400 s ago it has expired: its id
     * becomes pendingOrderId and its details are requested from the server instead.
     */
    static class AsyncTask5 extends AsyncTask<Void, Void, Uri> {
        final PublishHomepageFragment fragment;
        private final PublishHomepageFragment.CheckWaitingOrderCallback callback;

        AsyncTask5(PublishHomepageFragment fragment, PublishHomepageFragment.CheckWaitingOrderCallback callback) {
            this.fragment = fragment;
            this.callback = callback;
        }

        protected Uri doInBackground(Void[] params) {
            PLog.debug("morning", "publishhomepagefragment checkTaxiWaitingOrder is called");
            Uri waitingOrderUri = DAOFactory.getRecordDao().findWaitingOrderUri();
            if (waitingOrderUri != null) {
                PLog.debug("morning", "publishhomepagefragment checkTaxiWaitingOrder is called uri not null");
                ContentValues values = DAOFactory.getRecordDao().queryOrderValuesByUri(waitingOrderUri);
                if (values != null) {
                    String orderId = values.getAsString("order_id");
                    int timeout = values.getAsInteger("order_expire_duration").intValue();
                    long published = values.getAsLong("created").longValue();
                    PLog.debug("morning", "expire time is ===" + TimeUtils.formatServerTime(published) + "current time is ===" + TimeUtils.formatServerTime(System.currentTimeMillis()));
                    if (System.currentTimeMillis() - published < timeout * 1000L) {
                        int passed = (int) ((System.currentTimeMillis() - published) / 1000L);
                        DAOFactory.getRecordDao().updateExpireDuration(orderId, timeout - passed);
                        return waitingOrderUri;
                    }
                    this.fragment.pendingOrderId = orderId;
                    HttpRequest.getInstance().queryOrderDetail(orderId, App.getInstance().getUserSession().getPassengerId(), this.fragment.getHttpHandler());
                }
            }
            return null;
        }

        /**
         * The menu is closed first so the wait screen is not hidden behind it; the callback then
         * learns whether an order was found.
         */
        protected void onPostExecute(Uri result) {
            if (result != null) {
                if (this.fragment.menuListener.getSlidingMenu().isMenuOpen()) {
                    this.fragment.menuListener.getSlidingMenu().showContent();
                }
                this.fragment.publishListener.getPublishFragmentsManager().showWaitForOrderAcceptedWithUri(result, false, true);
                if (this.callback != null)
                    this.callback.onCheckCallback(true);
            } else {
                if (this.callback != null)
                    this.callback.onCheckCallback(false);
            }
        }
    }

    /**
     * Same check for a saved special-car order. An expired one is deleted; otherwise its remaining
     * timeout is stored, for example 300 s with 50 s passed leaves 250. onPostExecute rebuilds the
     * shared SendOrderRequest from the saved order and opens the special-car wait screen.
     */
    static class AsyncTask6 extends AsyncTask<Void, Void, SpecialCarOrder> {
        final PublishHomepageFragment fragment;
        private final PublishHomepageFragment.CheckWaitingOrderCallback callback;

        AsyncTask6(PublishHomepageFragment fragment, PublishHomepageFragment.CheckWaitingOrderCallback callback) {
            this.fragment = fragment;
            this.callback = callback;
        }

        protected SpecialCarOrder doInBackground(Void[] params) {
            SpecialCarOrder specialCarOrder = DAOFactory.createSpecialCarOrderDao(this.fragment.getActivityContext()).getCurrentOrder();
            if (specialCarOrder != null) {
                int timeout = specialCarOrder.getTimeout();
                long published = TimeUtils.parseToLong(specialCarOrder.getPublishTime());
                if (System.currentTimeMillis() - published >= timeout * 1000L) {
                    DAOFactory.createSpecialCarOrderDao(this.fragment.getActivityContext()).deleteOrderById(specialCarOrder.getOid());
                    specialCarOrder = null;
                } else {
                    int passed = (int) ((System.currentTimeMillis() - published) / 1000L);
                    specialCarOrder.setTimeout(timeout - passed);
                    DAOFactory.createSpecialCarOrderDao(this.fragment.getActivityContext()).updateTimeout(specialCarOrder.getOid(), timeout - passed);
                }
            }
            return specialCarOrder;
        }

        protected void onPostExecute(SpecialCarOrder specialCarOrder) {
            if (specialCarOrder != null) {
                if (this.fragment.menuListener.getSlidingMenu().isMenuOpen()) {
                    this.fragment.menuListener.getSlidingMenu().showContent();
                }
                SpecialCarCache.getInstance().setOrder(specialCarOrder);
                SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
                request.setCityId(specialCarOrder.getCityID());
                request.setCuponId(specialCarOrder.getCuponId());
                request.setCuponVal(specialCarOrder.getCuponVal());
                request.setEndLoc(specialCarOrder.getEndLoc());
                request.setOrderTime(TimeUtils.parseToLong(specialCarOrder.getOrderTime()));
                request.setOrderType((int) specialCarOrder.getOrderType().byteValue());
                request.setPmob(specialCarOrder.getPmob());
                request.setPname(specialCarOrder.getPname());
                request.setStartLoc(specialCarOrder.getStartLoc());
                request.setUid(specialCarOrder.getPassengerId());
                request.setUmob(specialCarOrder.getPmob());
                this.fragment.publishListener.getPublishFragmentsManager().showSpecialCarWaitForOrderFromSession();
                if (this.callback != null)
                    this.callback.onCheckCallback(true);
            } else {
                if (this.callback != null)
                    this.callback.onCheckCallback(false);
            }
        }
    }

    /**
     * Logs the push bind outcome for the given user.
     */
    static class IBindUser7 implements IBindUser {
        final PublishHomepageFragment fragment;
        private final UserInfo userInfo;

        IBindUser7(PublishHomepageFragment fragment, UserInfo userInfo) {
            this.fragment = fragment;
            this.userInfo = userInfo;
        }

        public void onSuccess() {
            PLog.debug("morning", "bindUser onSuccess" + this.userInfo.getPid());
        }

        public void onFailure(String code, String info) {
            PLog.debug("morning", "bindUser onFailure" + code + "==" + info);
        }
    }

    /**
     * Only event 1001 stores the delivered id as the app token; other events are ignored.
     */
    static class AidCallback8 implements AidCallback {
        final PublishHomepageFragment fragment;

        AidCallback8(PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        public void onAidEventChanged(int eventType, String info) {
            if (eventType == 1001) {
                PLog.debug("morning", "ut aid is ===" + info);
                App.getInstance().setToken(info);
            }
        }
    }

    /**
     * The parent reference is not kept; a found waiting order switches the app state to 3.
     */
    static class CheckWaitingOrderCallback8_1
      implements PublishHomepageFragment.CheckWaitingOrderCallback
    {
      CheckWaitingOrderCallback8_1(AidCallback8 parent) {}

      @Override
      public void onCheckCallback(boolean hasWaittingOrder)
      {
        if (hasWaittingOrder) {
          App.getInstance().setAppState(3);
        }
      }
    }

    /**
     * Chains the two checks: a taxi order found first suppresses dialogs, sets cached mode 1 and
     * notifies the activity; otherwise the special-car check runs and the activity is notified
     * whichever way it ends.
     */
    static class CheckWaitingOrderCallback9 implements PublishHomepageFragment.CheckWaitingOrderCallback {
        final PublishHomepageFragment fragment;

        CheckWaitingOrderCallback9(PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        public void onCheckCallback(boolean success) {
            if (success) {
                this.fragment.setDialogTransIgnoreFlag(true);
                App.getInstance().setCachedMode(1);
                this.fragment.notifyActivityLogout();
            } else {
                // no waiting order found here, check the other kind before continuing
                new AsyncTask6(this.fragment, new PublishHomepageFragment.CheckWaitingOrderCallback() {
                    public void onCheckCallback(boolean success) {
                        if (success) {
                            fragment.setDialogTransIgnoreFlag(true);
                            App.getInstance().setCachedMode(1);
                        }
                        fragment.notifyActivityLogout();
                    }
                }).execute();
            }
        }
    }

    /**
     * Handles the entrance-config reply. Failure, flag -1, detachment or missing data all clear
     * the voucher guide. A home_ctl of true shows the transfer view, recenters it, requests global
     * config and card info and, once, nearby special cars. The entrance settings are then cached
     * and saved to preferences, and a positive voucher amount sets the guide with this fragment as
     * listener.
     */
    static class TaxiHandler10 extends TaxiHandler {
        final PublishHomepageFragment fragment;

        TaxiHandler10(final PublishHomepageFragment fragment, final Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void handleResponse(int  flag, int code, String method, Object response) {
            if (flag == -1) {
                this.fragment.dialogTransManager.setGuideInfo(0, null);
            } else if (code == 0) {
                if (!this.fragment.isAdded()) {
                    this.fragment.dialogTransManager.setGuideInfo(0, null);
                    return;
                }
                final UserInfo info = App.getInstance().getUserInfo();
                if (info != null) {
                    if (code == 0) {
                        final EntranceConfigResponse entranceConfigResponse = ((ClientEntranceConfigResponse) response).getResult();
                        if (entranceConfigResponse != null) {
                            boolean specialCarHomeShowing = entranceConfigResponse.getHome_ctl();
                            if (specialCarHomeShowing) {
                                this.fragment.orderTypeTransferView.setVisibility(View.VISIBLE);
                                this.fragment.observeTransferViewLayout();
                                this.fragment.requestGlobalConfig(info.getPid());
                                this.fragment.queryDfUserInfo();

                                if (!this.fragment.specialCarNearbyRequested) {
                                    this.fragment.specialCarNearbyRequested = true;
                                    this.fragment.requestNearbySpecialCars(this.fragment.locationProxy.getLastLatLng().getLatitude(), this.fragment.locationProxy.getLastLatLng().getLongitude());
                                }

                            }

                            OrderRelatedEntranceConfigResp rOrderInfo = entranceConfigResponse.getRorder_ctl();
                            OrderRelatedEntranceConfigResp sOrderInfo = entranceConfigResponse.getAorder_ctl();
                            List<DFHomeEntranceConfigResp> homeEntranceConfigs = entranceConfigResponse.getDfHomeEntranceConfigResp();

                            SpecialCarCache.getInstance().setEnabled(specialCarHomeShowing);
                            SpecialCarCache.getInstance().setRelatedEntranceConfig(rOrderInfo);
                            SpecialCarCache.getInstance().setOrderEntranceConfig(sOrderInfo);
                            SpecialCarCache.getInstance().saveHomeEntranceConfigs(homeEntranceConfigs);

                            KDPreferenceManager.getSpecialCarPreference().setSpecialCarEnable(specialCarHomeShowing);
                            KDPreferenceManager.getSpecialCarPreference().setRedirectTime(entranceConfigResponse.getRedirect_time());

                            int voucherAmount = entranceConfigResponse.getVoucher_guide_money();

                            if (voucherAmount > 0) {
                                this.fragment.dialogTransManager.setGuideInfo(voucherAmount, this.fragment);
                            } else {
                                this.fragment.dialogTransManager.setGuideInfo(0, null);
                            }
                        } else {
                            this.fragment.dialogTransManager.setGuideInfo(0, null);
                        }
                    }
                } else {
                    this.fragment.dialogTransManager.setGuideInfo(0, null);
                }
            } else {
                this.fragment.dialogTransManager.setGuideInfo(0, null);
            }
        }
    }

    /**
     * Like observeTransferViewLayout, but after the one-shot recentering it also refreshes the
     * location with the order-type zoom.
     */
    static class OnGlobalLayoutListener11 implements ViewTreeObserver.OnGlobalLayoutListener {
        final PublishHomepageFragment fragment;

        OnGlobalLayoutListener11(final PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout() {
            fragment.orderTypeTransferView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            this.fragment.moveMapToCenter(this.fragment.startPlaceLayout, this.fragment.bottomLayout, this.fragment.mapView);
            this.fragment.refreshLocation(false, true, false);
        }
    }

    /**
     * Stores the credit card from the user-info reply, only for task 76814 with status 0 and a
     * non-null card.
     */
    static class TaxiHandler12 extends TaxiHandler {
        final PublishHomepageFragment fragment;

        TaxiHandler12(final PublishHomepageFragment fragment, final Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void handleResponse(int code, int status, String method, Object response) {
            if (code == 76814 && status == 0) {
                ClientQueryDfUserInfoResponse queryDfUserInfoResp = (ClientQueryDfUserInfoResponse) response;
                if (queryDfUserInfoResp != null) {
                    QueryDfUserInfoResponse result = queryDfUserInfoResp.getResult();
                    if (result != null) {
                        KdCreditCardBean kdCardInfo = result.getCardInfo();
                        if (kdCardInfo != null) {
                            SpecialCarCache.getInstance().setKdCreditCard(kdCardInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the camera to the best-known position with the order-type zoom, as the delayed start
     * move in initMapView does.
     */
    static class KDFragmentRunnable13 extends KDFragmentRunnable {
        final PublishHomepageFragment fragment;

        KDFragmentRunnable13(final PublishHomepageFragment fragment, final Fragment hostFragment) {
            super(hostFragment);
            this.fragment = fragment;
        }

        @Override
        public void execute() {
            fragment.moveCameraTo(fragment.getLocationOrDefault(), true, 0L);
        }
    }

    /**
     * Code 3 saves the order locally unless a record with that id already exists; any other code
     * deletes it.
     */
    static class AsyncTask14 extends AsyncTask {
        final PublishHomepageFragment fragment;

        AsyncTask14(final PublishHomepageFragment fragment, final CheckOrderStateResponse response, final OrderInfo orderInfo) {
            this.fragment = fragment;
            this.response = response;
            this.orderInfo = orderInfo;
        }

        @Override
        protected Object doInBackground(final Object[] array) {
            return runInBackground((Void[]) array);
        }

        protected Void runInBackground(final Void... array) {
            if (this.response.getCode() == 3) {
                if (!DAOFactory.getRecordDao().hasTargetOrder(this.orderInfo.getOid())) {
                    DAOFactory.getRecordDao().saveOrderInfo(this.orderInfo, fragment.getActivityContext());
                }
            } else {
                DAOFactory.getRecordDao().deleteOrder(this.orderInfo.getOid());
            }
            return null;
        }

        private final CheckOrderStateResponse response;
        private final OrderInfo orderInfo;
    }

    /**
     * Parses the user-level reply off the main thread and copies type, credit, title, voucher and
     * coupon into the signed-in user. The credit-changed flag is set when the credit timestamp
     * differs from the stored one, for example 100 then 120, or when nothing was stored before.
     * The reply and title are then saved, and the menu refreshes on the main thread only for a
     * parsed result.
     */
    static class AsyncTask15 extends AsyncTask {
        final PublishHomepageFragment fragment;

        AsyncTask15(final PublishHomepageFragment fragment, final String json) {
            this.fragment = fragment;
            this.json = json;
        }

        @Override
        protected Object doInBackground(final Object[] array) {
            return runInBackground((Void[]) array);
        }

        @Override
        protected void onPostExecute(final Object userInfoLevelResponce) {
            this.onPostExecute((UserInfoLevelResponce) userInfoLevelResponce);
        }

        protected UserInfoLevelResponce runInBackground(final Void... array) {
            final UserInfoLevelResponce infoLevelResponce = JsonUtil.fromJson(this.json, UserInfoLevelResponce.class);
            if (infoLevelResponce == null || infoLevelResponce.getResult() == null) {
                return null;
            }
            final UserInfoLevelResponce lastUserLevelInfoResponse = KDPreferenceManager.getUserPreferences().getUserLevelResponse();
            UserInfoLevelResponce.Result oldResult = null;
            if (lastUserLevelInfoResponse != null){
                oldResult = lastUserLevelInfoResponse.getResult();
            }
            final UserInfo info = App.getInstance().getUserInfo();
            if (info != null) {
                info.getPassengerInfo().setPtype(infoLevelResponce.getResult().getPtype());
                info.getPassengerInfo().setCredit(infoLevelResponce.getResult().getCredit());
                info.getPassengerInfo().setTitle(infoLevelResponce.getResult().getTitle());
                info.getPassengerInfo().setVoucher(infoLevelResponce.getResult().getVoucher());
                info.getPassengerInfo().setCoupon(infoLevelResponce.getResult().getCoupon());
                App.getInstance().setUserInfo(info);
            }
            if (oldResult != null) {
                if (infoLevelResponce.getResult().getCreditts() != oldResult.getCreditts()) {
                    KDPreferenceManager.getUserPreferences().setCreditChanged(true);
                }
            } else {
                KDPreferenceManager.getUserPreferences().setCreditChanged(true);
            }

            KDPreferenceManager.getUserPreferences().setUserLevelResponse(infoLevelResponce);
            KDPreferenceManager.getUserPreferences().setLevelTitle(infoLevelResponce.getResult().getTitle(), infoLevelResponce.getResult().getLevelts());
            return infoLevelResponce;
        }

        protected void onPostExecute(final UserInfoLevelResponce userInfoLevelResponce) {
            if (userInfoLevelResponce != null) {
                fragment.menuListener.getPublishHomepageMenu().refreshUserInfo(App.getInstance().getUserInfo());
                fragment.menuListener.getPublishHomepageMenu().refreshUserLevelInfo(userInfoLevelResponce);
                fragment.menuListener.getPublishHomepageMenu().refreshAllNewFlags();
            }
        }

        private final String json;
    }

    /**
     * A downloaded image becomes the menu ad bitmap and the ad is stored as the menu ad; a failed
     * download clears the menu ad.
     */
    static class OnImageDownloadListener16 implements ImageDownloader.OnImageDownloadListener {
        private final AdForVersionThreeInfo adInfo;
        final PublishHomepageFragment fragment;

        OnImageDownloadListener16(final PublishHomepageFragment owner, final AdForVersionThreeInfo val) {
            this.fragment = owner;
            this.adInfo = val;
        }

        @Override
        public void onImageDownloadOk(final String s, final File file) {
            fragment.menuListener.getPublishHomepageMenu().setMenuAdBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            App.getInstance().getAdManager().setMenuAd(this.adInfo);
        }

        @Override
        public void onImageDownloadErr(final String s) {
            App.getInstance().getAdManager().setMenuAd(null);
        }
    }

    /**
     * Converts taxi records to points and shows them as home cars; the flag is true only for order
     * type 1 after the splash has hidden. An empty list draws nothing, and the input list is
     * expected to be non-null.
     */
    static class AsyncTask17 extends AsyncTask {
        final PublishHomepageFragment fragment;

        AsyncTask17(final PublishHomepageFragment fragment, final List nearbyTaxis) {
            this.fragment = fragment;
            this.nearbyTaxis = nearbyTaxis;
        }

        @Override
        public Object doInBackground(final Object[] array) {
            return runInBackground((Void[]) array);
        }

        @Override
        public void onPostExecute(final Object o) {
            this.onPostExecute((List<KDLatLng>) o);
        }

        public List<KDLatLng> runInBackground(final Void... array) {
            final List<KDLatLng> list = new ArrayList<>();
            for (int i = 0; i < nearbyTaxis.size(); ++i) {
                final NearByTaxiInfo nearbyTaxiInfo = (NearByTaxiInfo) nearbyTaxis.get(i);
                list.add(new KDLatLng(nearbyTaxiInfo.getLat(), nearbyTaxiInfo.getLng()));
            }
            return list;
        }

        public void onPostExecute(final List<KDLatLng> list) {
            if (list != null && !list.isEmpty()) {
                final boolean twk = fragment.orderTypeTransferView.getCurrentOrderType() == 1 && fragment.splashHidden;
                fragment.overlays.showHomeCars(list, twk);
                fragment.overlays.refresh();
            }
        }

        private final List nearbyTaxis;
    }

    /**
     * Restores the activity's touch views, as the second phase of onBackToCenterClick does.
     */
    static class KDFragmentRunnable18 extends KDFragmentRunnable {
        private final PublishActivity activity;
        final PublishHomepageFragment fragment;

        KDFragmentRunnable18(final PublishHomepageFragment fragment, final Fragment hostFragment, final PublishActivity activity) {
            super(hostFragment);
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public void execute() {
            activity.setTouchViewsVisible(true, true, true);
        }
    }

    /**
     * The logout UI reset: signed-out title bar, order type 1, menu closed, transfer view gone and
     * the map recentered without it.
     */
    static class Runnable19 implements Runnable {
        final PublishHomepageFragment fragment;

        Runnable19(final PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.titlebarFragment.setLogin(false);
            fragment.orderTypeTransferView.setCurrentOrderType(1);
            fragment.menuListener.getSlidingMenu().showContent();
            fragment.orderTypeTransferView.setVisibility(View.GONE);
            fragment.moveMapToCenterAnimated(fragment.startPlaceLayout, fragment.bottomLayout, fragment.mapView);
        }
    }

    /**
     * Logged-in users get ride history and, unless key_un_refresh_voucher is set, account info.
     * Unless un_locate_from_next is set, the start is refilled from the view and geocoded again.
     */
    static class KDFragmentRunnable20 extends KDFragmentRunnable {
        private final Bundle bundle;
        final PublishHomepageFragment fragment;

        KDFragmentRunnable20(final PublishHomepageFragment fragment, final Fragment hostFragment, final Bundle bundle) {
            super(hostFragment);
            this.fragment = fragment;
            this.bundle = bundle;
        }

        @Override
        public void execute() {
            if (App.getInstance().getUserSession().isLoggedIn()) {
                fragment.requestUserProfile();
                if (this.bundle == null || !this.bundle.getBoolean("key_un_refresh_voucher")) {
                    fragment.requestUserAccountInfo();
                }
            }
            if ((this.bundle == null || !this.bundle.getBoolean("un_locate_from_next"))) {
                fragment.fillOrderStartPlace();
                fragment.reverseLocateCurrent();
            }
        }
    }

    /**
     * Confirm republishes the taxi order with this fragment as listener and returns with
     * un_locate_from_next so the homepage does not relocate. Cancel refills the start, refreshes
     * the location and returns without a bundle.
     */
    static class OnconfirmOrcancelCallback21 implements AlertDialogUtils.OnconfirmOrcancelCallback {
        final PublishHomepageFragment fragment;

        OnconfirmOrcancelCallback21(final PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onConfirm() {
            this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().setListener(this.fragment);
            this.fragment.publishListener.getPublishOrderManager().getTaxiHandler().publishOrder();

            final Bundle bundle = new Bundle();
            bundle.putBoolean("un_locate_from_next", true);
            this.fragment.publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
        }

        @Override
        public void onCancel() {
            this.fragment.fillOrderStartPlace();
            this.fragment.refreshLocation(false, true, true);
            this.fragment.publishListener.getPublishFragmentsManager().popFragmentWithBundle(null);
        }
    }

    /**
     * Every outcome re-enables the buttons; confirming, or not needing the notice dialog, sends
     * the special-car order.
     */
    static class OnFirstPublishConfirmCallback22 implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback {
        final PublishHomepageFragment fragment;

        OnFirstPublishConfirmCallback22(final PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFirstPublishConfirm() {
            this.fragment.setButtonsClickable(true);
            this.fragment.publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
        }

        @Override
        public void onFirstPublishCancel() {
            this.fragment.setButtonsClickable(true);
        }

        @Override
        public void onNoNeedShowAlipayNoticeDialog() {
            this.fragment.setButtonsClickable(true);
            this.fragment.publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
        }
    }

    /**
     * Shows the network toast; the splash path posts the same check directly.
     */
    static class KDFragmentRunnable23 extends KDFragmentRunnable {
        final PublishHomepageFragment fragment;

        KDFragmentRunnable23(final PublishHomepageFragment fragment, final Fragment hostFragment) {
            super(hostFragment);
            this.fragment = fragment;
        }

        @Override
        public void execute() {
            fragment.showNetworkToast();
        }
    }

    /**
     * Recenters with the order-type zoom, hides back-to-center and resets the drag proxy, only
     * once the splash has hidden and while added.
     */
    static class KDFragmentRunnable24 extends KDFragmentRunnable {
        final PublishHomepageFragment fragment;

        KDFragmentRunnable24(final PublishHomepageFragment fragment, final Fragment hostFragment) {
            super(hostFragment);
            this.fragment = fragment;
        }

        @Override
        public void execute() {
            if (fragment.isAdded() && fragment.splashHidden) {
                fragment.moveCameraTo(fragment.getLocationOrDefault(), true, 0L);
                fragment.hideBackToCenterButton();
                fragment.dragLocateProxy.prepareReLocate();
            }
        }
    }

    static class KDFragmentRunnable25 extends KDFragmentRunnable {
        final PublishHomepageFragment fragment;

        KDFragmentRunnable25(final PublishHomepageFragment fragment, final Fragment hostFragment) {
            super(hostFragment);
            this.fragment = fragment;
        }

        @Override
        public void execute() {
            fragment.moveCameraTo(fragment.getLocationOrDefault(), true, 0L);
        }
    }

    /**
     * Moves to the favourite address without changing the zoom.
     */
    static class KDFragmentRunnable26 extends KDFragmentRunnable {
        private final AccountFavoriateAddress address;
        final PublishHomepageFragment fragment;

        KDFragmentRunnable26(final PublishHomepageFragment fragment, final Fragment hostFragment, final AccountFavoriateAddress address) {
            super(hostFragment);
            this.fragment = fragment;
            this.address = address;
        }

        @Override
        public void execute() {
            final KDLatLng kdLatLng = new KDLatLng(this.address.getAddressLatBD(), this.address.getAddressLngBD());
            this.fragment.moveToLocation(kdLatLng, false, false);
        }
    }

    /**
     * Reads the guide counters off the main thread. The four-page guide shows only while the count
     * is below 2, not again on the day it was last shown, and only if the homepage is current;
     * each showing raises the count. Count 0 shows and stores 1, a later day shows again and
     * stores 2, after which it never shows.
     */
    static class AsyncTask27 extends AsyncTask<Void, Void, PublishHomepageFragment.SpCarGuideParams> {
        final PublishHomepageFragment fragment;

        AsyncTask27(PublishHomepageFragment fragment) {
            this.fragment = fragment;
        }

        protected PublishHomepageFragment.SpCarGuideParams doInBackground(Void[] params) {
            int type = KDPreferenceManager.getGuidePreference().getSpecialCarShownCount();
            long lastShowGuideTime = KDPreferenceManager.getGuidePreference().getSpecialCarShownLastTime();
            PublishHomepageFragment.SpCarGuideParams spCarGuideParams = new PublishHomepageFragment.SpCarGuideParams();
            spCarGuideParams.guideType = type;
            spCarGuideParams.guideTime = lastShowGuideTime;
            return spCarGuideParams;
        }

        protected void onPostExecute(PublishHomepageFragment.SpCarGuideParams result) {
            int type = result.guideType;
            long lastShowGuideTime = result.guideTime;
            if ((this.fragment.isAdded()) && (type < 2) && (!TimeUtils.isToday(lastShowGuideTime)) && ((this.fragment.publishListener.getPublishFragmentsManager().getCurrentFragment() instanceof PublishHomepageFragment))) {
                View contentView = LayoutInflater.from(this.fragment.getActivityContext()).inflate(R.layout.viewpager_ad_dialog, null);
                LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivityContext());
                List viewList = new ArrayList(3);
                View view = inflater.inflate(R.layout.ad_guide1, null);
                viewList.add(view);
                view = inflater.inflate(R.layout.ad_guide2, null);
                viewList.add(view);
                view = inflater.inflate(R.layout.ad_guide3, null);
                viewList.add(view);
                view = inflater.inflate(R.layout.ad_guide4, null);
                viewList.add(view);
                WrapContentHeightViewPager viewPager = (WrapContentHeightViewPager) contentView.findViewById(R.id.viewpager);
                viewPager.setAdapter(new ViewPagerAdapter(viewList));
                this.fragment.getCancelableAlertDialogUtils().showCancelableContentDialog(this.fragment.getActivityContext(), contentView, false);
                KDPreferenceManager.getGuidePreference().setSpecialCarShownCount(type + 1);
                KDPreferenceManager.getGuidePreference().setSpecialCarShownLastTime(TimeUtils.currentServerTime());
            }
        }
    }

    /**
     * Saves the special-car global config into preferences for code 0; the driver-position
     * interval is written only when present, and the other tips and the partial-paid threshold are
     * always overwritten.
     */
    static class TaxiHandler28 extends TaxiHandler {
        final PublishHomepageFragment fragment;

        TaxiHandler28(PublishHomepageFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        public void handleResponse(int taskId, int code, String msg, Object data) {
            if ((code == 0) && ((data instanceof ClientQueryGlobalConfigResponse))) {
                QueryGlobalConfigResponse globalConfig = ((ClientQueryGlobalConfigResponse) data).getResult();
                if (globalConfig != null) {
                    KDPreferenceSpecialCar preference = KDPreferenceManager.getSpecialCarPreference();
                    if (globalConfig.getDposInterval() != null) {
                        preference.setDriverPositionInterval(globalConfig.getDposInterval().intValue());
                    }
                    preference.setOrderTip(globalConfig.getOrderTip());
                    preference.setCardTip(globalConfig.getCardTip());
                    preference.setOrderWaitTip(globalConfig.getOrderWaitTip());
                    preference.setROrderCancelTip(globalConfig.getrOrderCacelTip());
                    preference.setPartialPaidAmountThreshold(globalConfig.getAccountTipLimit());
                }
            }
        }
    }
}
