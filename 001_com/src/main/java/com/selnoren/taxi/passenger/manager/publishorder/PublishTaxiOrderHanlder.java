/*
 * Builds and publishes a taxi order and collects POI search statistics around it. The order lives
 * in the orderInfo field: setLocation, setStartAddress and setStartCity change it in place, while
 * setDestination, setOrderInfo and setSndPath replace it with a TextOrderInfo or SndOrderInfo
 * copy. publishOrder refuses when a waiting order is already recorded; otherwise it picks an
 * immediate text, immediate voice or scheduled text request by subtype and timeliness, validates
 * it, and sends it with this handler as the callback. On success it notifies the listener, writes
 * a log entry and uploads POI statistics. HTTP failure callbacks store a result code that travels
 * with the next request, and the nested OrderAddressSaver stores and syncs favourite addresses for
 * one given order.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.response.CityConfigResponse;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.action.BoxAction;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.specialcar.dao.AccountFavoriateAddressDAO;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.POIBean;
import com.selnoren.taxi.passenger.domain.POIStatisticsBean;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.logs.FLog;
import com.mivalio.capabilities.log.LogMessage;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.statistics.POIStatisticsManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;

import java.util.List;

import unnamed.PublishOrderHttpHandler;
import unnamed.PublishTaxiOrderTask;

public class PublishTaxiOrderHanlder extends KDHttpHandler {

    /**
     * Start-time value written into stime for immediate orders by setDestination and
     * adjustPublishTime, instead of an absolute time; 300000 ms is five minutes.
     */
    public final static long TIMELY_STIME_MS = 300000;

    /**
     * Results of the validation methods; publishOrder turns each nonzero one into a toast and a
     * false return.
     */
    private final static int STATUS_OK = 0;
    private final static int STATUS_DESTINATION_EMPTY = 1;
    private final static int STATUS_FROM_EMPTY = 2;
    private final static int STATUS_SND_EMPTY = 3;
    private final static int STATUS_APPOINT_INCOMPLETE = 4;
    /**
     * Starts null and is replaced by a new object each time the order kind changes, so a reference
     * taken earlier keeps the old object.
     */
    private BaseOrderInfo orderInfo;
    private PublishOrderManager.OnTaxiOrderPublishedListener listener = null;
    private POIStatisticsManager poiStatistics = new POIStatisticsManager();

    private int statisticsIndex;

    // 发单时间
    private long publishStartTime;

    /**
     * Last failure code from an HTTP callback (-200, -3 or -300) or from setResultCode; every
     * createOrder call sends it, and this class changes it only in those places.
     */
    private int resultCode;

    /**
     * These static accessors let other classes reach the private orderInfo, listener and
     * resultCode; unlike getOrderInfo() this one never creates an order and can return null.
     */
    public static BaseOrderInfo getOrderInfo(PublishTaxiOrderHanlder hanlder) {
        return hanlder.orderInfo;
    }

    /** 当前要发的订单, 没有时先建一个 */
    public BaseOrderInfo getOrderInfo() {
        return getOrCreateOrderInfo();
    }

    /** 即 publishOrder */
    public boolean publish() {
        return publishOrder();
    }

    public static PublishOrderManager.OnTaxiOrderPublishedListener getListener(PublishTaxiOrderHanlder hanlder) {
        return hanlder.listener;
    }

    public static void setResultCode(PublishTaxiOrderHanlder hanlder, final int code) {
        hanlder.resultCode = code;
    }

    @Override
    public void onHttpResponse(int requestId, String httpResult) {
        // The reply is parsed here, and both the parsed object and the raw JSON go to a new
        // PublishTaxiOrderTask; the listener is not called in this method.
        WaitTaxiResponse waitTaxiResponse = JsonUtil.fromJson(httpResult, WaitTaxiResponse.class);
        new PublishTaxiOrderTask(this, waitTaxiResponse).execute(httpResult);
    }

    @Override
    public void onHttpNetworkError(int requestId) {
        // A network failure logs the server time under key 107 and the code -200 under key 108,
        // then passes -200 to the listener with null reply fields.
        this.resultCode = -200;
        LogMessage log = LogMessage.New();
        log.put(107, Long.valueOf(TimeUtils.currentServerTime()));
        log.put(108, Integer.valueOf(this.resultCode));
        log.wrap();
        FLog.write(log);
        if (listener != null) {
            listener.onOrderPublishmentTransactionEnd(orderInfo, null, null, -200);
        }
    }

    @Override
    public void onHttpTokenInvalid(int requestId) {
        // Same steps as the network-error case, with the code -3.
        this.resultCode = -3;
        LogMessage log = LogMessage.New();
        log.put(107, Long.valueOf(TimeUtils.currentServerTime()));
        log.put(108, Integer.valueOf(this.resultCode));
        log.wrap();
        FLog.write(log);
        if (listener != null) {
            listener.onOrderPublishmentTransactionEnd(orderInfo, null, null, -3);
        }
    }

    @Override
    public void onHttpTsInvalid(int requestId) {
        // Only records -300 for the next request; nothing is logged and the listener is not told.
        this.resultCode = -300;
    }

    public BaseOrderInfo getOrCreateOrderInfo() {
        BaseOrderInfo orderInfo;
        if (this.orderInfo == null) {
            this.orderInfo = new BaseOrderInfo(true);
            orderInfo = this.orderInfo;
        } else {
            orderInfo = this.orderInfo;
        }

        return orderInfo;
    }

    public boolean isOneKeyTextOrder() {
        // True only for an immediate TextOrderInfo flagged through setOneKeyDestination; a null
        // order or a voice order gives false.
        if (this.orderInfo != null && this.orderInfo.isTimely() && (this.orderInfo instanceof TextOrderInfo) && ((TextOrderInfo) this.orderInfo).isOneKeyTextOrder()) {
            return true;
        }
        return false;
    }

    public void setListener(PublishOrderManager.OnTaxiOrderPublishedListener listener) {
        this.listener = listener;
    }

    public void setDestination(String destination, double destlat, double destlng) {
        // Copies this.orderInfo directly, not through getOrCreateOrderInfo, into a new
        // TextOrderInfo and forces stime to TIMELY_STIME_MS, so setting a destination this way
        // always produces an immediate order.
        TextOrderInfo textOrderInfo = new TextOrderInfo(this.orderInfo);
        textOrderInfo.setTo(destination);
        textOrderInfo.setDestlat(destlat);
        textOrderInfo.setDestlng(destlng);
        textOrderInfo.setStime(TIMELY_STIME_MS);
        this.orderInfo = textOrderInfo;
    }

    public void setDestinationAddress(AccountFavoriateAddress address) {
        // Like setDestination, but the name and coordinates come from a favourite address that is
        // kept on the order, so the send methods can add its vice address and district.
        TextOrderInfo textOrderInfo = new TextOrderInfo(this.orderInfo);
        textOrderInfo.setTo(address.getMainAddress());
        textOrderInfo.setDestlat(address.getAddressLatBD());
        textOrderInfo.setDestlng(address.getAddressLngBD());
        textOrderInfo.setStime(TIMELY_STIME_MS);
        textOrderInfo.setOrderDestination(address);
        this.orderInfo = textOrderInfo;
    }

    public void setOneKeyDestination(String destination, double destlat, double destlng) {
        // The cast that follows holds because setDestination has just stored a TextOrderInfo.
        setDestination(destination, destlat, destlng);
        ((TextOrderInfo) orderInfo).setOneKeyTextOrder(true);
    }

    public void setOrderInfo(String from, double lat, double lng, String destination, double destlat, double destlng, long stime, String city) {
        // Replaces the order with a complete text order; stime is stored as given, so the caller
        // decides between immediate and scheduled.
        TextOrderInfo textOrderInfo = new TextOrderInfo(this.orderInfo);
        textOrderInfo.setFrom(from);
        textOrderInfo.setLat(lat);
        textOrderInfo.setLng(lng);
        textOrderInfo.setTo(destination);
        textOrderInfo.setDestlat(destlat);
        textOrderInfo.setDestlng(destlng);
        textOrderInfo.setStime(stime);
        textOrderInfo.setCity(city);
        this.orderInfo = textOrderInfo;
    }

    public void setSndPath(String sndpath) {
        // Turns the order into a voice order; any destination text set earlier is not sent,
        // because sendSndOrderRequest sends a fixed resource string instead.
        SndOrderInfo sndOrderInfo = new SndOrderInfo(this.orderInfo);
        sndOrderInfo.setSndpath(sndpath);
        this.orderInfo = sndOrderInfo;
    }

    public void adjustPublishTime() {
        // Immediate orders keep TIMELY_STIME_MS, and a scheduled order less than 20 minutes ahead
        // is converted as well. For example, stime 15 minutes ahead gives an offset of 900000 ms,
        // which is below 1200000 ms, so it becomes immediate; 25 minutes ahead (1500000 ms) stays
        // scheduled. In both cases the order is published again.
        if (orderInfo.isTimely()) {
            orderInfo.setStime(TIMELY_STIME_MS);
        } else {
            long offset = orderInfo.getStime() - System.currentTimeMillis();
            if (offset < 20 * 60 * 1000) { // 预约时间小于20分钟，直接设置为即时单
                orderInfo.setStime(TIMELY_STIME_MS);
            }
        }
        publishOrder();
    }

    public void markTransferOrder() {
        // Flags the current order as a transfer and republishes it; orderInfo must already exist
        // here.
        orderInfo.setTransferOrder(1);
        publishOrder();
    }

    /**
     * 根据当前成员变量的状态，开始发单过程。
     *
     * @return true 发单，false 无法进行发单。
     */
    public boolean publishOrder() {
        // Stays STATUS_APPOINT_INCOMPLETE when no branch below sends anything, which happens for a
        // scheduled voice order or an order of neither subtype.
        int result = STATUS_APPOINT_INCOMPLETE;
        // 当前存在未开启的网约车订单，则不继续叫车
        boolean status = DAOFactory.getRecordDao().findWaitingOrderUri() != null;

        // A waiting order already recorded in the database blocks publishing, with no toast and no
        // log entry.
        if (status) {
            return false;
        }

        LogMessage log = LogMessage.New();
        // Log keys: 101 is always 1, 102 is 0 for immediate and 1 for scheduled orders, 105 and
        // 106 hold origin and destination as "lat,lng", and 104 holds the start time on success.
        log.put(101, Integer.valueOf(1));

        if (orderInfo.isTimely()) {
            // 设置标识
            log.put(102, Integer.valueOf(0));
            log.put(105, orderInfo.getLat() + "," + orderInfo.getLng());

            // 调用请求
            if (orderInfo instanceof TextOrderInfo) {
                // The request is sent before the statistics lines below, and initWaypointAddress
                // runs even when validation failed.
                result = sendTextOrderRequest(this);

                TextOrderInfo textOrderInfo = (TextOrderInfo) orderInfo;
                poiStatistics.initWaypointAddress(textOrderInfo.getTo(), textOrderInfo.getDestlat(), textOrderInfo.getDestlng());
                log.put(106, textOrderInfo.getDestlat() + "," + textOrderInfo.getDestlng());
            } else if (orderInfo instanceof SndOrderInfo) {
                result = sendSndOrderRequest(this);
            }
        } else {
            // 设置标识
            log.put(102, Integer.valueOf(1));
            log.put(105, orderInfo.getLat() + "," + orderInfo.getLng());

            // 调用请求
            if (orderInfo instanceof TextOrderInfo) {
                result = sendScheduledTextOrderRequest(this);

                TextOrderInfo textOrderInfo = (TextOrderInfo) orderInfo;
                poiStatistics.initWaypointAddress(textOrderInfo.getTo(), textOrderInfo.getDestlat(), textOrderInfo.getDestlng());
                log.put(106, textOrderInfo.getDestlat() + "," + textOrderInfo.getDestlng());
            }
        }

        // The log is written only when the result is STATUS_OK; every other status returns false
        // right after its toast.
        switch (result) {
            case STATUS_OK:
                if (listener != null) {
                    listener.onOrderPublishmentTransactionBegin(orderInfo);
                }

                // This is set after createOrder has already been called, so each request carries
                // the start time of the previous successful attempt, or 0 on the first attempt.
                publishStartTime = TimeUtils.currentServerTime();
                log.put(104, Long.valueOf(publishStartTime));

                /*
                 * 起点和终点停靠统计请求
				 */
                poiStatistics.initOriginAddress(orderInfo.getFrom(), orderInfo.getLat(), orderInfo.getLng());
                // The origin, user key and upload happen only on success; the destination was
                // handed to the statistics earlier, in the branch above.
                poiStatistics.setKey(App.getInstance().getUserSession().getUserId());
                poiStatistics.upload();
                break;

            case STATUS_FROM_EMPTY:
                ToastUtils.showToastText(App.getInstance(), App.getInstance().getResources().getString(R.string.publish_order_from_null));
                return false;

            case STATUS_DESTINATION_EMPTY:
                ToastUtils.showToastText(App.getInstance(), App.getInstance().getResources().getString(R.string.publish_order_des_null));
                return false;

            case STATUS_SND_EMPTY:
                ToastUtils.showToastText(App.getInstance(), App.getInstance().getResources().getString(R.string.publish_order_snd_null));
                return false;

            case STATUS_APPOINT_INCOMPLETE:
                ToastUtils.showToastText(App.getInstance(), App.getInstance().getResources().getString(R.string.sendorderhelper_appoint_info4));
                return false;

            default:
                break;
        }

        FLog.write(log);

        return true;
    }

    /**
     * Validates the order, then sends request id 30001 with the order's origin and destination
     * plus the device's last known location, or 0.0, 0.0 when there is none. Spot names and
     * districts come from the attached favourite addresses and are empty strings without them.
     * Returns the validation status whether or not a request was sent.
     */
    public int sendTextOrderRequest(Handler handler) {
        int result;
        TextOrderInfo orderInfo = (TextOrderInfo) this.orderInfo;

        result = validateTextOrder(orderInfo);
        if (result == STATUS_OK) {
            double lat = 0.0;
            double lng = 0.0;

            AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }

            String outsetSoptName = "";
            String district = "";

            AccountFavoriateAddress orderOutset = orderInfo.getOrderOutset();
            if (orderOutset != null) {
                outsetSoptName = orderOutset.getViceAddress();
                district = orderOutset.getDistrict();
            }

            String destinationSpotName = "";
            String destinationDistrict = "";

            AccountFavoriateAddress orderDestination = orderInfo.getOrderDestination();

            if (orderDestination != null) {
                destinationSpotName = orderDestination.getViceAddress();
                destinationDistrict = orderDestination.getDistrict();
            }

            HttpRequest.getInstance().createOrder(30001,
                    orderInfo.getUserId(),
                    orderInfo.getFrom(),
                    orderInfo.getTo(),
                    orderInfo.getLat(),
                    orderInfo.getLng(),
                    0,
                    0,
                    orderInfo.getStime(),
                    orderInfo.getDestlat(),
                    orderInfo.getDestlng(),
                    null,
                    0,
                    orderInfo.getCity(),
                    lat,
                    lng,
                    outsetSoptName,
                    destinationSpotName,
                    publishStartTime,
                    resultCode,
                    BoxAction.getVersionToken(),
                    BoxAction.action(App.getInstance()),
                    BoxAction.getTimeMillis(),
                    district,
                    destinationDistrict,

                    handler);
        }

        return result;
    }

    public int sendSndOrderRequest(Handler handler) {
        int result;
        // Voice variant of the same request: the destination text is a fixed resource string, the
        // destination coordinates are 0.0, the recording path goes where text orders pass null,
        // and the destination spot and district are empty.
        SndOrderInfo orderInfo = (SndOrderInfo) this.orderInfo;

        result = validateSndOrder(orderInfo);
        if (result == STATUS_OK) {

            double lat = 0.0;
            double lng = 0.0;

            AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }

            String outsetSoptName = "";
            String district = "";

            AccountFavoriateAddress orderOutset = orderInfo.getOrderOutset();
            if (orderOutset != null) {
                outsetSoptName = orderOutset.getViceAddress();
                district = orderOutset.getDistrict();
            }

            HttpRequest.getInstance().createOrder(30001,
                    orderInfo.getUserId(),
                    orderInfo.getFrom(),
                    App.getInstance().getResources().getString(R.string.publishfromactivty_listen_voice),
                    orderInfo.getLat(),
                    orderInfo.getLng(),
                    0,
                    0,
                    orderInfo.getStime(),
                    0.0,
                    0.0,
                    orderInfo.getSndpath(),
                    0,
                    orderInfo.getCity(),
                    lat,
                    lng,
                    outsetSoptName,
                    "",
                    publishStartTime,
                    resultCode,
                    BoxAction.getVersionToken(),
                    BoxAction.action(App.getInstance()),
                    BoxAction.getTimeMillis(),
                    district,
                    "",
                    handler);
        }

        return result;
    }

    /**
     * Scheduled text orders use request id 30015 and send stime plus the local offset from GMT+8;
     * everything else matches sendTextOrderRequest.
     */
    public int sendScheduledTextOrderRequest(Handler handler) {
        int result;
        TextOrderInfo orderInfo = (TextOrderInfo) this.orderInfo;

        result = validateTextOrder(orderInfo);
        if (result == STATUS_OK) {
            double lat = 0.0;
            double lng = 0.0;

            AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }

            String outsetSoptName = "";
            String district = "";

            AccountFavoriateAddress orderOutset = orderInfo.getOrderOutset();
            if (orderOutset != null) {
                outsetSoptName = orderOutset.getViceAddress();
                district = orderOutset.getDistrict();
            }

            String destinationSpotName = "";
            String destinationDistrict = "";

            AccountFavoriateAddress orderDestination = orderInfo.getOrderDestination();

            if (orderDestination != null) {
                destinationSpotName = orderDestination.getViceAddress();
                destinationDistrict = orderDestination.getDistrict();
            }

            HttpRequest.getInstance().createOrder(30015,
                    orderInfo.getUserId(),
                    orderInfo.getFrom(),
                    orderInfo.getTo(),
                    orderInfo.getLat(),
                    orderInfo.getLng(),
                    0,
                    0,
                    orderInfo.getStime() + TimeUtils.getLocalOffsetFromGmt8(),
                    orderInfo.getDestlat(),
                    orderInfo.getDestlng(),
                    null,
                    0,
                    orderInfo.getCity(),
                    lat,
                    lng,
                    outsetSoptName,
                    destinationSpotName,
                    publishStartTime,
                    resultCode,
                    BoxAction.getVersionToken(),
                    BoxAction.action(App.getInstance()),
                    BoxAction.getTimeMillis(),
                    district,
                    destinationDistrict,
                    handler);
        }

        return result;
    }

    /**
     * The origin is checked first, so an order missing both ends reports STATUS_FROM_EMPTY. Names
     * need at least two characters and origin coordinates must be strictly positive, so a from of
     * "A" or a latitude of 0 fails. Destination coordinates are not checked, which lets
     * setPresetAddress use 0, 0.
     */
    private int validateTextOrder(TextOrderInfo textOrder) {
        if (TextUtils.isEmpty(textOrder.getFrom()) || textOrder.getFrom().length() < 2 || textOrder.getLat() <= 0 || textOrder.getLng() <= 0) {
            return STATUS_FROM_EMPTY;
        } else if (TextUtils.isEmpty(textOrder.getTo()) || textOrder.getTo().length() < 2) {
            return STATUS_DESTINATION_EMPTY;
        } else {
            return STATUS_OK;
        }
    }

    /**
     * Voice orders need a non-empty origin name of any length, positive origin coordinates and a
     * non-empty recording path.
     */
    private int validateSndOrder(SndOrderInfo sndOrder) {
        if (TextUtils.isEmpty(sndOrder.getFrom()) || sndOrder.getLat() <= 0 || sndOrder.getLng() <= 0) {
            return STATUS_FROM_EMPTY;
        } else if (TextUtils.isEmpty(sndOrder.getSndpath())) {
            return STATUS_SND_EMPTY;
        } else {
            return STATUS_OK;
        }
    }

    /**
     * Stores the search result as the statistics bean; type and outsetType are applied only when
     * type is not -1.
     */
    public void recordPoiSearch(final String key, List<POIBean> poiBeanList, final int index, final int type, final int outsetType) {
        /*
         * 统计 poi 搜索结果
		 */
        final POIStatisticsBean firstPoi = new POIStatisticsBean();
        firstPoi.setIndex(index);
        firstPoi.setKey(key);
        firstPoi.setArray(poiBeanList);

        poiStatistics.setStatisticsBean(firstPoi);

        // 统计查询类型
        if (type != -1) {
            poiStatistics.setOutsetType(outsetType);
            poiStatistics.setType(type);
        }
    }

    /**
     * Stores the suggestion result; a dstType of -1 leaves source and destination type unchanged.
     */
    public void recordPoiSuggest(final String key, List<POIBean> poiBeanList, final int index, final int dstType, final int source) {
        final POIStatisticsBean secondPoi = new POIStatisticsBean();
        secondPoi.setIndex(index);
        secondPoi.setKey(key);
        secondPoi.setArray(poiBeanList);

        poiStatistics.setResultBean(secondPoi);

        // 统计查询类型
        if (dstType != -1) {
            poiStatistics.setSource(source);
            poiStatistics.setDestinationType(dstType);
        }
    }

    public void setPoiFirstIndexes(final int type, final int outsetType) {
        poiStatistics.setType(type);
        poiStatistics.setOutsetType(outsetType);
    }

    public void setPoiSecondIndexes(final int dstType, final int source) {
        poiStatistics.setDestinationType(dstType);
        poiStatistics.setSource(source);
    }

    /**
     * statisticsIndex is only held here; clearPoiIndex resets the statistics with it and
     * pushPoiIndex writes it as the type.
     */
    public void setStatisticsIndex(final int index) {
        statisticsIndex = index;
    }

    public void clearPoiIndex() {
        poiStatistics.reset(statisticsIndex);
    }

    public void pushPoiIndex() {
        poiStatistics.setType(statisticsIndex);
    }

    /**
     * Reuses the stored destination entry or starts a new one and stores it back, so location and
     * name updates can arrive in either order.
     */
    public void updateAddressLocation(double latitude, double longitude) {
        POIStatisticsManager.AddressEntry destinationAddress = poiStatistics.getDestinationAddress();
        if (destinationAddress == null) {
            destinationAddress = new POIStatisticsManager.AddressEntry();
        }
        destinationAddress.setLat(latitude);
        destinationAddress.setLng(longitude);
        poiStatistics.setDestinationAddress(destinationAddress);
    }

    public void updateAddressName(String mainAddress) {
        POIStatisticsManager.AddressEntry destinationAddress = poiStatistics.getDestinationAddress();
        if (destinationAddress == null) {
            destinationAddress = new POIStatisticsManager.AddressEntry();
        }
        destinationAddress.setAddress(mainAddress);
        poiStatistics.setDestinationAddress(destinationAddress);
    }

    /**
     * Works on the order passed at construction, so a later replacement of a handler's orderInfo
     * is not seen here.
     */
    public static class OrderAddressSaver {

        private Context context;
        private BaseOrderInfo orderInfo;

        public OrderAddressSaver(Context context, BaseOrderInfo orderInfo) {
            this.context = context;
            this.orderInfo = orderInfo;
        }

        public void saveOutsetAddress() {
            AccountFavoriateAddress address = buildOutsetAddress();
            AccountFavoriateAddressManager.getInstance().addFavoriateAddress(context, orderInfo.getUserId(), address);
        }

        public void saveDestinationAddress() {
            // buildDestinationAddress can return null, and that null is passed on unchanged.
            AccountFavoriateAddress address = buildDestinationAddress();
            AccountFavoriateAddressManager.getInstance().addFavoriateAddress(context, orderInfo.getUserId(), address);
        }

        /**
         * 拉取并同步新的常用地址至本地
         */
        public void queryFavoriteAddresses() {
            // Does nothing unless both the user id and the city are non-empty. The suffix
            // character is appended to the city name when missing, the same way the build methods
            // name cities, and the locally stored common and frequent addresses for that city are
            // sent for sync with a handler on the main looper.
            String userId = orderInfo.getUserId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(orderInfo.getCity())) {

                StringBuilder cityName = new StringBuilder(orderInfo.getCity());

                if (!cityName.toString().endsWith("\u5e02")) {
                    cityName.append("\u5e02");
                }

                AccountFavoriateAddressDAO dao = DAOFactory.createAccountFavoriateAddressDao(context);
                List<AccountFavoriateAddress> outsetAddresses = dao.queryCommonByCity(userId, cityName.toString());
                List<AccountFavoriateAddress> targetAddresses = dao.queryFrequentByCity(userId, cityName.toString());

                HttpRequest.getInstance().syncFavoriteAddresses(outsetAddresses, targetAddresses, new PublishOrderHttpHandler(this, Looper.getMainLooper(), userId));
            }
        }

        /**
         * Origin addresses are type 1 with an empty vice address and weight 0; the order's city
         * must not be null, because StringBuilder(String) throws on null.
         */
        private AccountFavoriateAddress buildOutsetAddress() {
            AccountFavoriateAddress address = new AccountFavoriateAddress();

            address.setMainAddress(orderInfo.getFrom());
            address.setViceAddress("");
            address.setAddressLatBD(orderInfo.getLat());
            address.setAddressLngBD(orderInfo.getLng());

            StringBuilder cityName = new StringBuilder(orderInfo.getCity());

            if (!cityName.toString().endsWith("\u5e02")) {
                cityName.append("\u5e02");
            }

            address.setCityName(cityName.toString());
            address.setAddressType(1);
            address.setWeight(0);
            address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
            address.setUserId(orderInfo.getUserId());

            return address;
        }

        /**
         * Prefers the favourite address attached to a text order; otherwise builds a type 2
         * address from the destination text, copying coordinates only when both are positive.
         * Returns null for a voice order or when there is no destination text, and any non-null
         * result gets a fresh access time.
         */
        private AccountFavoriateAddress buildDestinationAddress() {
            AccountFavoriateAddress address = null;

            if (orderInfo instanceof TextOrderInfo) {
                TextOrderInfo textOrderInfo = (TextOrderInfo) orderInfo;
                address = textOrderInfo.getOrderDestination();

                if (address == null) {
                    if (!TextUtils.isEmpty(textOrderInfo.getTo())) {
                        address = new AccountFavoriateAddress();
                        address.setMainAddress(textOrderInfo.getTo());
                        if (textOrderInfo.getDestlat() > 0 && textOrderInfo.getDestlng() > 0) {
                            address.setAddressLatBD(textOrderInfo.getDestlat());
                            address.setAddressLngBD(textOrderInfo.getDestlng());
                        }

                        StringBuilder cityName = new StringBuilder(orderInfo.getCity());

                        if (!cityName.toString().endsWith("\u5e02")) {
                            cityName.append("\u5e02");
                        }

                        address.setCityName(cityName.toString());
                        address.setAddressType(2);
                        address.setWeight(0);
                        // Unlike the origin address, the user id here comes from the session
                        // rather than from the order.
                        address.setUserId(App.getInstance().getUserSession().getUserId());
                    }
                }
                if (address != null) {
                    address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
                }
            }

            return address;
        }

        public void saveIntelligentAddress() {
            String address = orderInfo.getFrom();
            double latitude = orderInfo.getLat();
            double longitude = orderInfo.getLng();
            IntelligentAddressHelper.saveIntelligentAddress(context, "", address, latitude, longitude, 0);
        }

    }


    // ---- 旧版首页、等待界面用的名字 ----

    /** 当前定位, 作为订单的出发坐标 */
    public void setLocation(double lat, double lng) {
        // Both coordinates land on the same object, because getOrCreateOrderInfo returns the
        // existing order after the first call.
        getOrCreateOrderInfo().setLat(lat);
        getOrCreateOrderInfo().setLng(lng);
    }

    public void setStartAddress(String address) {
        getOrCreateOrderInfo().setFrom(address);
    }

    /** 出发地所在城市(城市编码); type 为统计用的出发地来源 */
    public void setStartCity(String cityCode, int type) {
        // The city code goes to the order, while type is recorded only in the POI statistics as
        // the outset type.
        getOrCreateOrderInfo().setCity(cityCode);
        poiStatistics.setOutsetType(type);
    }

    public void setSelection(int type, int outsetType) {
        setPoiFirstIndexes(type, outsetType);
    }

    /** 取出发城市的配置, 存进城市配置并选出当前城市的那一份 */
    public void loadCityConfig(String city) {
        // The reply is handled on the main thread. A non-string or empty message, a null parse
        // result or a nonzero code is ignored, and only code 0 stores the response and selects the
        // matching city config.
        RequestManager.getInstance().requestCityConfig(App.getInstance().getUserSession().getToken(), city,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        String result = msg.obj instanceof String ? (String) msg.obj : null;
                        CityConfigResponse response = TextUtils.isEmpty(result) ? null
                                : JsonUtil.fromJson(result, CityConfigResponse.class);
                        if (response != null && response.getCode() == 0) {
                            App.getInstance().getCityConfigManager().setCityConfigResponse(response);
                            App.getInstance().getCityConfigManager().selectMatchingCityConfig();
                        }
                    }
                });
    }

    /** 只有文字的目的地(常用地址) */
    public void setPresetAddress(String address) {
        // Coordinates 0, 0 pass validateTextOrder, which does not check destination coordinates,
        // and buildDestinationAddress then saves this address without coordinates.
        setDestination(address, 0, 0);
    }
}
