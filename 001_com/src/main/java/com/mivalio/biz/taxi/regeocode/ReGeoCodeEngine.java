/*
 * Resolves one coordinate into a display address for a single request, and delivers at most one
 * outcome to a ReverseAddrCallback. start sends the point to one of two HTTP endpoints depending
 * on the service type. Any failed, empty or timed-out server reply falls back to a Gaode reverse
 * geocode through the shared KDMapSearchManager, with this engine registered as its listener.
 * Every result path ends in one of the callback* methods, which share the executed flag so that
 * only the first completion reaches the callback. release detaches the callback and listener; the
 * engine is not reused afterwards.
 */
package com.mivalio.biz.taxi.regeocode;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.biz.taxi.managers.IntelligentAddressManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.domain.KDReGeocodeAddress;
import com.mivalio.bridge.domain.KDReverseSplicerAddr;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.KDHttpManager.KDHttpListener;
import com.mivalio.bridge.http.drive.request.DriveReGeoCodeRequest;
import com.mivalio.bridge.http.drive.response.DriveReGeocodeResponse;
import com.mivalio.bridge.http.taxi.request.RecomAddrRequest;
import com.mivalio.bridge.http.taxi.response.ReGeocodeResponse.KDServerGeocodeAddress;
import com.mivalio.bridge.http.taxi.response.ReGeocodeResponse.KDServerPoiItem;
import com.mivalio.bridge.http.taxi.response.RecomAddrResponse;
import com.mivalio.bridge.http.taxi.response.RecomAddrResponse.Addr;
import com.mivalio.bridge.http.taxi.response.RecomAddrResponse.RecomAddrResult;
import com.mivalio.bridge.http.taxi.response.RecomAddrResponse.Recomaddr;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.GeocodeSearchBuilder;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager.OnKDGeocodeSearchListener;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class ReGeoCodeEngine implements OnKDGeocodeSearchListener {
    private static final String LOG_TAG = ReGeoCodeEngine.class.getSimpleName();

    /**
     * Set by the first callback* method that runs and never reset, so later results from fallbacks
     * or remembered addresses are dropped. It is set even when the callback is already null.
     */
    private boolean executed = false;

    private ReverseAddrCallback callback;
    private Handler handler;
    private CountDownTask timeoutTask;
    private KDMapSearchManager searchManager;
    /**
     * Derived from this instance's hash code and passed with every HTTP send, so the requests of
     * this engine share one tag.
     */
    private String requestTag;
    private ReGeoCodeAddressSplicer splicer;
    /**
     * Set only by CountDownTask; once true, a late reply from the recommend endpoint returns at
     * once because the Gaode fallback has already been started.
     */
    private boolean timedOut;
    /**
     * The point passed to start; it stays in the caller's coordinates and is converted to Gaode
     * only where a request or result needs it.
     */
    private KDLatLng latLng;

    /** 是否启用地址记忆功能 */
    private boolean intelligentEnabled;

    private static final String TAG = ReGeoCodeEngine.class.getSimpleName();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the engine must
     * be built on a thread with a Looper, and the timeout later runs on that thread.
     */
    ReGeoCodeEngine(KDMapSearchManager manager, ReverseAddrCallback callback, boolean intelligentEnabled) {
        searchManager = manager;
        this.callback = callback;
        splicer = ReGeoCodeAddressSplicer.newInstance();
        requestTag = String.valueOf(hashCode());
        this.intelligentEnabled = intelligentEnabled;
        handler = new Handler();
    }

    /**
     * A null point fails at once with an empty, unsuccessful result. Otherwise the callback is
     * first told to clear any earlier address, then the request is dispatched.
     */
    public void start(int serviceType, KDLatLng point) {
        if (point == null) {
            callbackEmpty();
            return;
        }
        this.latLng = point;
        if (callback != null) callback.onCleared();
        dispatch(serviceType);
    }

    /**
     * The fallback used by every failure path. It registers this engine before issuing the search,
     * so the result arrives in onRegeocodeSearched and then handleGaodeResult.
     */
    private void reverseGaode() {
        Log.i(LOG_TAG, "高德开始反查 -> time = " + System.currentTimeMillis());
        searchManager.registOnKDGeocodeSearchListener(this);
        searchManager.reverseGeoPoint(latLng, 1000f, "autonavi");
    }

    private void dispatch(int serviceType) {
        // service type 4 is the designated-driver service
        if (serviceType == 4) {
            requestDriveReGeocode();
        } else {
            requestRecommend(serviceType);
        }
    }

    /**
     * Sent as the third request argument: 0 when address memory is enabled, 1 otherwise.
     */
    private int getPos() {
        return intelligentEnabled ? 0 : 1;
    }

    /**
     * Maps 1, 2 and 3 to TAXI, VIP and FASTCAR; any other value, for example 0 or 5, gives
     * DEFAULT. Type 4 never reaches here because dispatch sends it to the drive endpoint.
     */
    private String serviceTypeName(int serviceType) {
        String ret = "DEFAULT";
        if (serviceType == 1) {
            ret = "TAXI";
        } else if (serviceType == 2) {
            ret = "VIP";
        } else if (serviceType == 3) {
            ret = "FASTCAR";
        }
        return ret;
    }

    /**
     * Sends both the original coordinates and their Gaode conversion, then starts a 30 000 ms
     * timeout that falls back to Gaode if no reply has come.
     */
    private void requestRecommend(int serviceType) {
        PLog.logInfo("com_selnoren_taxi_passenger", "快的推荐地址开始反查 -> time = " + System.currentTimeMillis());
        KDLatLng loc = latLng.toGaoDe();
        RecomAddrRequest request = new RecomAddrRequest(latLng.getLat(), latLng.getLng(), getPos(),
                loc.getLat(), loc.getLng(), serviceTypeName(serviceType));
        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(requestTag, request, new KDHttpListener<RecomAddrResponse>() {
            @Override
            public void onResult(RecomAddrResponse result) {
                PLog.logInfo("com_selnoren_taxi_passenger", "快的推荐地址反查结束 -> time = " + System.currentTimeMillis());

                // After a timeout the Gaode search is already running, so handling this reply too
                // would start a second result path.
                if (timedOut) return;

                // A reply, good or bad, stops the timeout so that CountDownTask cannot start a
                // second Gaode search later.
                if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
                Log.i(LOG_TAG, "快的推荐地址反查成功 -> time = " + System.currentTimeMillis());

                // A null reply, a non-zero code, a missing result or a missing addr each drop to
                // the Gaode fallback.
                if (result == null || result.getCode() != 0) {
                    reverseGaode();
                    return;
                }

                RecomAddrResult addrResult = result.getResult();
                if (addrResult == null) {
                    reverseGaode();
                    return;
                }

                Addr addr = addrResult.getAddr();
                if (addr == null) {
                    reverseGaode();
                    return;
                }

                // With memory enabled, a remembered address is delivered first and sets executed,
                // which turns the handleRecomResult delivery into a no-op. Without one,
                // handleRecomResult decides the result.
                if (intelligentEnabled) {
                    if (tryIntelligentAddress()) {
                        return;
                    }
                    handleRecomResult(addrResult);
                    return;
                }

                ArrayList<Recomaddr> nbaddrs = addrResult.getNbaddrs();
                ArrayList<Recomaddr> nbpois = addrResult.getNbpois();
                // The nearby lists are needed only on this path; when both are null or empty there
                // is nothing to show, so Gaode is used instead.
                if ((nbpois == null || nbpois.isEmpty()) && (nbaddrs == null || nbaddrs.isEmpty())) {
                    reverseGaode();
                    return;
                }

                List<KDPoiItem> nbpoiItems = toRecomPoiItems(nbpois, false);
                List<KDPoiItem> nbAddrItems = toRecomPoiItems(nbaddrs, true);

                KDReverseSplicerAddr kdReverseSplicerAddr = new KDReverseSplicerAddr();
                kdReverseSplicerAddr.setTitle(addr.getName());
                kdReverseSplicerAddr.setDetail(addr.getAddress());
                String city = addrResult.getCity();
                Log.i(LOG_TAG, "快的推荐地址结束反查成功的城市" + " -> " + "city = " + city);

                // The combined list puts nearby addresses before nearby POIs, and the address
                // items are also passed on separately as nbAddrs.
                List<KDPoiItem> pois = new ArrayList<>();
                if (nbAddrItems != null && !nbAddrItems.isEmpty()) pois.addAll(nbAddrItems);
                if (nbpoiItems != null && !nbpoiItems.isEmpty()) pois.addAll(nbpoiItems);

                // With a recommended address, the delivered coordinates and main text come from
                // the recommendation instead of the queried point.
                if (addrResult.getRecomaddr() != null) {
                    callbackResultWithRecom(false, kdReverseSplicerAddr, city, addrResult.getDistrict(),
                                            pois, nbAddrItems, addrResult.getRecomaddr());
                } else {
                    callbackResult(false, kdReverseSplicerAddr, city, addrResult.getDistrict(), pois, nbAddrItems);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (timedOut) return;

                if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
                Log.i(LOG_TAG, "快的推荐地址结束反查失败 -> time = " + System.currentTimeMillis());
                reverseGaode();
            }
        }, RecomAddrResponse.class);

        timeoutTask = new CountDownTask();
        // The delay is 30 000 ms, 30 seconds.
        handler.postDelayed(timeoutTask, 30000);
    }

    /**
     * The drive endpoint starts no timeout, and its replies do not check timedOut.
     */
    private void requestDriveReGeocode() {
        PLog.logDebug(TAG, "代驾开始反查 -> time = " + System.currentTimeMillis());
        DriveReGeoCodeRequest request = new DriveReGeoCodeRequest();

        //反查的经纬度需要转成高德经纬度
        KDLatLng geoPoint = KDGeoCoordinateSystemFacade.convertToGaode(latLng.getLat(), latLng.getLng());
        request.setLat(geoPoint.getLat());
        request.setLng(geoPoint.getLng());

        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(requestTag, request, new KDHttpListener<DriveReGeocodeResponse>() {

            @Override
            public void onResult(DriveReGeocodeResponse result) {
                // A missing reply or an empty POI list falls back to Gaode; the nearby POIs are
                // the one list this path delivers.
                if (result == null || result.getPois() == null || result.getPois().size() == 0) {
                    reverseGaode();
                    return;
                }
                KDServerGeocodeAddress address = new KDServerGeocodeAddress();
                address.setAddress(result.address);
                address.setName(result.name);
                address.setCity(result.city);
                List<KDServerPoiItem> poiItems = result.getPois();
                if (poiItems == null || poiItems.isEmpty()) {
                    //poi的反查结果不存在
                    reverseGaode();
                    return;
                }
                PLog.logDebug(TAG, "代驾结束反查 -> time = " + System.currentTimeMillis());
                if (address == null) {
                    return;
                }
                KDReverseSplicerAddr kdReverseSplicerAddr = new KDReverseSplicerAddr();
                kdReverseSplicerAddr.setTitle(address.getName());
                kdReverseSplicerAddr.setDetail(address.getAddress());
                List<KDPoiItem> serverPoiItems = toServerPoiItems(poiItems);
                callbackResult(false, kdReverseSplicerAddr, address.getCity(), address.getDistrict(), serverPoiItems, null);
            }

            @Override
            public void onError(int errorCode) {

                Log.i(LOG_TAG, "代驾结束反查失败" + " -> " + "time = " + System.currentTimeMillis());
                reverseGaode();
            }
        }, DriveReGeocodeResponse.class);
    }

    /**
     * Returns null for a null input and an empty list for an empty one. Each entry's Gaode
     * coordinates are converted back to the caller's system.
     */
    private List<KDPoiItem> toRecomPoiItems(List<Recomaddr> recomAddrs, boolean isAddr) {
        List<KDPoiItem> nbpois = null;
        if (recomAddrs != null) {
            nbpois = new ArrayList<>();
            for (Recomaddr recomaddr : recomAddrs) {
                KDPoiItem kdPoiItem = new KDPoiItem();
                kdPoiItem.setTitle(recomaddr.getName());
                kdPoiItem.setSnippet(recomaddr.getAddress());
                kdPoiItem.setRecommoned(isAddr);
                kdPoiItem.setDisplayname(recomaddr.getDisplayname());
                // Only entries from the nearby-address list are flagged as recommended and given
                // recomfaddrtype 2; POI entries keep the defaults.
                if (isAddr) kdPoiItem.setRecomfaddrtype(2);
                KDLatLng newPoint = KDGeoCoordinateSystemFacade.convertFromGaode(recomaddr.getLat(), recomaddr.getLng());
                kdPoiItem.setLatLonPoint(newPoint);
                nbpois.add(kdPoiItem);
            }
        }
        return nbpois;
    }

    /**
     * Same conversion as toRecomPoiItems, without recommendation flags or display names; a null
     * input gives null.
     */
    private List<KDPoiItem> toServerPoiItems(List<KDServerPoiItem> serverPoiItems) {
        List<KDPoiItem> serverPois = null;
        if (serverPoiItems != null) {
            serverPois = new ArrayList<>();
            for (KDServerPoiItem kdServerPoiItem : serverPoiItems) {
                KDPoiItem kdPoiItem = new KDPoiItem();
                kdPoiItem.setTitle(kdServerPoiItem.getName());
                kdPoiItem.setSnippet(kdServerPoiItem.getAddress());
                KDLatLng newPoint = KDGeoCoordinateSystemFacade.convertFromGaode(kdServerPoiItem.getLat(), kdServerPoiItem.getLng());
                kdPoiItem.setLatLonPoint(newPoint);
                serverPois.add(kdPoiItem);
            }
        }
        return serverPois;
    }

    /**
     * Clearing the callback makes every later callback* call silently skip delivery, and removing
     * the timeout stops a pending Gaode fallback.
     */
    public void release() {
        callback = null;
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
        searchManager.unRegistOnKDGeocodeSearchListener(this);
    }

    /**
     * True once any outcome, success or failure, has been claimed by this engine.
     */
    public boolean isExecuted() {
        return executed;
    }

    /**
     * Forward geocoding is never requested by this engine, so this listener method has nothing to
     * do.
     */
    @Override
    public void onGeocodeSearched(GeocodeSearchBuilder builder, KDGeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(GeocodeSearchBuilder builder, KDRegeocodeResult result, int errorCode) {
        PLog.logInfo("com_selnoren_taxi_passenger", "高德结束反查 -> time = " + System.currentTimeMillis());
        handleGaodeResult(result);
    }

    /**
     * Both a null result and an address the splicer cannot build end as an empty, unsuccessful
     * result.
     */
    private void handleGaodeResult(KDRegeocodeResult result) {
        if (result == null) {
            callbackEmpty();
            Log.i(LOG_TAG, "高德反查失败 -> time = " + System.currentTimeMillis());
            return;
        }
        KDRegeocodeAddress address = result.getRegeocodeAddress();

        // Falls back to the province when the city is empty.
        String city = cityOf(address);

        Log.i(LOG_TAG, "高德反查成功的城市" + " -> " + "city = " + city);
        KDReverseSplicerAddr kdReverseSplicerAddr = splicer.splice(address);
        if (kdReverseSplicerAddr == null) {
            callbackEmpty();
            Log.i(LOG_TAG, "高德反查失败 -> time = " + System.currentTimeMillis());
            return;
        }

        // A remembered address found here is delivered first and sets executed, so the Gaode
        // result built below is then dropped by the executed guard.
        if (!tryIntelligentAddress()) {
            List<KDPoiItem> pois = address.getPois();
            if (pois != null && !pois.isEmpty()) {
                KDPoiItem poi = pois.get(0);
                // When the first POI has the same title as the spliced address, it is removed so
                // the same place is not listed twice. For example, with title "East Plaza" and
                // POIs ["East Plaza", "North Gate"], only ["North Gate"] is delivered.
                if (!TextUtils.isEmpty(kdReverseSplicerAddr.getTitle())
                        && kdReverseSplicerAddr.getTitle().equals(poi.getTitle())) {
                    pois.remove(0);
                    address.setPois(pois);
                }
            }
            callbackResult(false, kdReverseSplicerAddr, city, address.getDistrict(), address.getPois(), null);
        }
        Log.i(LOG_TAG, "高德反查成功" + " -> " + "time = " + System.currentTimeMillis());
        // Unregistering stops later searches on the shared manager from being delivered to this
        // engine.
        searchManager.unRegistOnKDGeocodeSearchListener(this);
    }

    private String cityOf(KDRegeocodeAddress address) {
        String city = address.getCity();
        if (TextUtils.isEmpty(city)) city = address.getProvince();
        return city;
    }

    /**
     * Posted by requestRecommend and run on the handler's thread once 30 seconds have passed
     * without a reply.
     */
    private class CountDownTask implements Runnable {

        @Override
        public void run() {
            // Must be set before the Gaode search starts so that a late server reply sees it and
            // returns.
            timedOut = true;
            // Clearing the field makes the null checks in the reply handlers skip removal of a
            // task that has already run.
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;

            PLog.logInfo(LOG_TAG, "快的服务器反查超时！");
            reverseGaode();
        }
    }

    /**
     * 处理推荐地址的结果
     */
    private void handleRecomResult(RecomAddrResult result) {
        // The caller has already checked that addr is non-null. Without a recommendation, the
        // result depends on the nearby-address count: 0 or less gives a plain result, and 3, for
        // example, goes to callbackNbCount with 3. With a recommendation, only that recommended
        // address is delivered.
        Recomaddr recomaddr = result.getRecomaddr();
        if (recomaddr == null) {
            Addr addr = result.getAddr();
            KDReverseSplicerAddr kdReverseSplicerAddr = new KDReverseSplicerAddr();
            kdReverseSplicerAddr.setTitle(addr.getName());
            kdReverseSplicerAddr.setDetail(addr.getAddress());
            if (result.getNbaddrnum() <= 0) {
                callbackResult(false, kdReverseSplicerAddr,
                        result.getCity(), result.getDistrict(), null, null);
            } else {
                callbackNbCount(result.getCity(), result.getDistrict(), kdReverseSplicerAddr, result.getNbaddrnum());
            }
        } else {
            KDReverseSplicerAddr kdReverseSplicerAddr = new KDReverseSplicerAddr();
            kdReverseSplicerAddr.setTitle(recomaddr.getName());
            kdReverseSplicerAddr.setDetail(recomaddr.getAddress());
            callbackRecomOnly(result.getCity(), result.getDistrict(), kdReverseSplicerAddr, recomaddr);
        }
    }

    /**
     * Looks up the nearest remembered address for latLng only when memory is enabled. If one is
     * found, it is delivered as type 2 with no POI lists, and executed is set.
     */
    private boolean tryIntelligentAddress() {
        if (intelligentEnabled && latLng != null) {
            AccountFavoriateAddress intelligentAddr = IntelligentAddressManager.getInstance()
                                                                               .findNearestAddress(latLng);
            if (intelligentAddr != null) {
                KDReverseSplicerAddr addr = new KDReverseSplicerAddr();
                addr.setTitle(intelligentAddr.getMainAddress());
                addr.setDetail(intelligentAddr.getViceAddress());
                callbackResult(true, addr, intelligentAddr.getCityName(), intelligentAddr.getDistrict(), null, null);
            }
        }
        return false;
    }

    /**
     * Same as callbackResultWithRecom without a recommended address, so the queried point is used
     * as the coordinates.
     */
    private void callbackResult(boolean isIntelligentAddress, KDReverseSplicerAddr addr, String city,
                                String district, List<KDPoiItem> nbpois, List<KDPoiItem> nbaddrs) {
        callbackResultWithRecom(isIntelligentAddress, addr, city, district, nbpois, nbaddrs, null);
    }

    /**
     * Type is 2 for a remembered address and 1 otherwise. With a recommendation, its Gaode point
     * is converted back, its name and address become the main and second lines, and it is flagged
     * as recommended with recomfaddrtype 0. Without one, the queried point and the spliced title
     * and detail are used with recomfaddrtype 1.
     */
    private void callbackResultWithRecom(boolean isIntelligentAddress, KDReverseSplicerAddr addr,
                                         String city, String district, List<KDPoiItem> pois,
                                         List<KDPoiItem> nbAddrs, Recomaddr recomaddr) {
        // First completion wins: whichever of the callback* methods reaches this guard first
        // delivers, and all others do nothing.
        if (!executed) {
            executed = true;

            if (callback != null) {
                int type = 1;
                if (isIntelligentAddress) type = 2;

                FavoriateAddress addr1 = new FavoriateAddress();
                addr1.setCity(city);
                addr1.setDistrict(district);
                if (recomaddr != null) {
                    KDLatLng newPoint = KDGeoCoordinateSystemFacade.convertFromGaode(
                            recomaddr.getLat(), recomaddr.getLng());
                    addr1.setLat(newPoint.getLat());
                    addr1.setLng(newPoint.getLng());
                    addr1.setMainAddr(recomaddr.getName());
                    addr1.setVoiceAddr(recomaddr.getAddress());
                    addr1.setRecommond(true);
                    addr1.setRecomfaddrtype(0);
                } else {
                    addr1.setLat(latLng.getLat());
                    addr1.setLng(latLng.getLng());
                    addr1.setMainAddr(addr.getTitle());
                    addr1.setVoiceAddr(addr.getDetail());
                    addr1.setRecomfaddrtype(1);
                }
                KDReGeocodeAddress kdReGeocodeAddress = new KDReGeocodeAddress(type, addr1,
                        pois, nbAddrs);
                // The display name is carried only from a recommendation; other results leave it
                // unset.
                if (recomaddr != null) kdReGeocodeAddress.setDisplayname(recomaddr.getDisplayname());
                callback.onAddressResolved(true, kdReGeocodeAddress);
            }
        }
    }

    /**
     * Delivers just the recommended address as type 2 with no POI lists. recomaddr must be
     * non-null, which handleRecomResult guarantees.
     */
    private void callbackRecomOnly(String city, String district, KDReverseSplicerAddr addr,
                                   Recomaddr recomaddr) {
        if (!executed) {
            executed = true;

            if (callback != null) {
                int type = 2;
                FavoriateAddress addr1 = new FavoriateAddress();
                addr1.setCity(city);
                addr1.setDistrict(district);
                // Recommended coordinates arrive in Gaode and are converted back before delivery.
                KDLatLng newPoint = KDGeoCoordinateSystemFacade.convertFromGaode(recomaddr.getLat(), recomaddr.getLng());
                addr1.setLat(newPoint.getLat());
                addr1.setLng(newPoint.getLng());
                addr1.setMainAddr(addr.getTitle());
                addr1.setVoiceAddr(addr.getDetail());
                addr1.setRecommond(true);
                addr1.setRecomfaddrtype(1);
                KDReGeocodeAddress kdReGeocodeAddress = new KDReGeocodeAddress(type, addr1, null, null);
                callback.onAddressResolved(true, kdReGeocodeAddress);
            }
        }
    }

    /**
     * Delivers the queried point with the spliced text as type 1, with no lists. Only the number
     * of nearby recommended addresses is attached, so the caller can fetch them separately.
     */
    private void callbackNbCount(String city, String district,
                                 KDReverseSplicerAddr addr, int count) {
        if (!executed) {
            executed = true;

            if (callback != null) {
                int type = 1;
                FavoriateAddress addr1 = new FavoriateAddress();
                addr1.setCity(city);
                addr1.setDistrict(district);
                addr1.setLat(latLng.getLat());
                addr1.setLng(latLng.getLng());
                addr1.setMainAddr(addr.getTitle());
                addr1.setVoiceAddr(addr.getDetail());
                addr1.setRecommond(false);
                KDReGeocodeAddress kdReGeocodeAddress = new KDReGeocodeAddress(type, addr1, null, null);
                kdReGeocodeAddress.setNbRecommondCount(count);
                callback.onAddressResolved(true, kdReGeocodeAddress);
            }
        }
    }

    /**
     * Reports failure with a new, empty address object rather than null, so receivers always get
     * an address instance.
     */
    private void callbackEmpty() {
        if (!executed) {
            executed = true;

            if (callback != null) {
                KDReGeocodeAddress address = new KDReGeocodeAddress();
                callback.onAddressResolved(false, address);
            }
        }
    }
}
