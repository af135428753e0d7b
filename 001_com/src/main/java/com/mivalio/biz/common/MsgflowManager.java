/*
 * Keeps a per-order feed of push messages, keyed by oid, and releases queued pushes into it at a
 * steady pace. An incoming push first moves to the main thread. Repeated images are filtered out
 * there, and the push then waits in a worker-thread queue owned by that oid's MsgflowInfos. The
 * worker hands one item back to the main handler about every 3 seconds. The main handler inserts
 * it into pushList, rebuilds the top-one and top-two views and posts an event. The same per-oid
 * entry also holds an H5 link with a refresh flag, and the network methods turn fetched ads into
 * posted events.
 */
package com.mivalio.biz.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.MsgflowEvent;
import com.mivalio.bridge.eventbus.drive.DriveMessageFlowEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.commercial.request.FetchCommercialConfigRequest;
import com.mivalio.bridge.http.commercial.response.FetchCommercialConfigResponse;
import com.mivalio.bridge.http.drive.request.DriveAdvMessageFlowRequest;
import com.mivalio.bridge.http.drive.response.AdvertBO;
import com.mivalio.bridge.http.drive.response.DriveAdvMessageFlowResponse;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.URL;
import com.mivalio.bridge.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgflowManager {

    private String simpleName = MsgflowManager.class.getSimpleName();

    /**
     * Computed once when the class loads, from the push config host and port; it is the prefix of
     * the recommend-ad link built in requestRecommendAd.
     */
    public static final String baseUrl = "http://" + URL.getPushConfig().getHost() + ":" + URL.getPushConfig().getPort();
    private static MsgflowManager instance;

    /**
     * All changes to the per-oid lists made by messages 1, 2 and 3 run on the main thread through
     * this handler.
     */
    private MsgReceiveHandler receiveHandler = new MsgReceiveHandler(Looper.getMainLooper());
    /**
     * Entries are created on demand; after a clear the key maps to null, which getOrCreateInfos
     * treats as missing and replaces with a fresh MsgflowInfos.
     */
    private Map<String, MsgflowInfos> infosByOid = new HashMap<>();

    private MsgflowManager() {
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static MsgflowManager getInstance() {
        if (instance == null) {
            instance = new MsgflowManager();
        }
        return instance;
    }

    /**
     * Only hands the push to the main thread; filtering and queuing happen in handlePush when
     * message 3 is handled.
     */
    public synchronized void postPush(MsgflowPushResponse push) {
        // 3: 交给 handlePush 处理
        receiveHandler.obtainMessage(3, push).sendToTarget();
    }

    /**
     * Type-0 pushes whose imgurl matches an item already in pushList are dropped; only pushList is
     * compared, not items still waiting in the worker queue.
     */
    public synchronized void handlePush(MsgflowPushResponse push) {
        if (push != null) {
            final MsgflowInfos infos = getOrCreateInfos(push.getOid());
            if (infos != null) {
                // 类型 0 的图片已存在则不再入队
                if (push.getType() == 0 && infos.pushList != null) {
                    for (MsgflowPushResponse response : infos.pushList) {
                        if (response != null && !TextUtils.isEmpty(response.getImgurl()) && response.getImgurl().equals(push.getImgurl()))
                            return;
                    }
                }
                // The push is not shown yet; the worker thread releases it later through message
                // 1.
                infos.loopHandler.enqueue(push);
            }
        }
    }

    /**
     * Asynchronous: the entry is cleared only when the main thread handles message 2, so reads
     * right after this call still see the old data.
     */
    public void clearInfos(String oid) {
        // 2: 清除页面信息流
        receiveHandler.obtainMessage(2, oid).sendToTarget();
    }

    /**
     * Never returns null; creating an entry starts a new HandlerThread, so even the read-only
     * getters below start a thread for an oid not seen before.
     */
    private MsgflowInfos getOrCreateInfos(String oid) {
        MsgflowInfos infos = infosByOid.get(oid);
        if (infos == null) {
            infos = new MsgflowInfos();
            infosByOid.put(oid, infos);
        }
        return infos;
    }

    /**
     * Returns the live list, which the main thread mutates as items are released.
     */
    public ArrayList<MsgflowPushResponse> getPushList(String oid) {
        final MsgflowInfos infos = getOrCreateInfos(oid);
        return infos != null ? infos.pushList : null;
    }

    /**
     * topList holds pushList's first item and topTwoList up to its first two; both are null until
     * the first item arrives and are replaced by new list objects on every insertion.
     */
    public List<MsgflowPushResponse> getTopList(String oid) {
        final MsgflowInfos infos = getOrCreateInfos(oid);
        return infos != null ? infos.topList : null;
    }

    public List<MsgflowPushResponse> getTopTwoList(String oid) {
        final MsgflowInfos infos = getOrCreateInfos(oid);
        return infos != null ? infos.topTwoList : null;
    }

    /**
     * Checks only items already shown in pushList, using List.contains and so the equals of the
     * push type.
     */
    public boolean containsPush(MsgflowPushResponse push, String oid) {
        List list = getPushList(oid);
        return list != null && list.contains(push);
    }

    public void setH5Url(String oid, String url) {
        // The token value is masked before logging, e.g. "?token=abc&x=1" is logged as
        // "?token=***&x=1".
        PLog.logInfo("com_selnoren_taxi_passenger", "信息流发现h5 ---> " + (url != null ? url.replaceAll("token=[^&]*", "token=***") : null));
        MsgflowInfos infos = getOrCreateInfos(oid);
        if (infos != null) {
            infos.h5Url = url;
            // Storing a new link also raises the refresh flag; callers lower it with
            // setRefreshCommercial.
            infos.refreshCommercial = true;
        }
    }

    public String getH5Url(String oid) {
        final MsgflowInfos info = getOrCreateInfos(oid);
        return info != null ? info.h5Url : "";
    }

    public boolean isRefreshCommercial(String oid) {
        final MsgflowInfos infos = getOrCreateInfos(oid);
        return infos != null ? infos.refreshCommercial : false;
    }

    public void setRefreshCommercial(String oid, boolean refresh) {
        final MsgflowInfos infos = getOrCreateInfos(oid);
        if (infos != null) {
            infos.refreshCommercial = refresh;
        }
    }

    /**
     * @param uid       用户uid
     * @param orderId   订单id
     * @param cityName  城市
     * @param fr        场景
     * @param infosName oid
     */
    public void requestRecommendAd(String uid, String orderId, String cityName, int fr, String infosName) {
        StringBuilder sb = new StringBuilder(baseUrl);
        UserSession session = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        // The order is read from the local database; if no row matches orderId, nothing is built
        // and the stored link stays as it was.
        TaxiOrder taxiOrder = sqliteManager.getDaoSession().getTaxiOrderDao().load(orderId);
        if (taxiOrder != null) {
            String token = session.getUser().getToken();
            // Each text value goes through urlEncode, e.g. city "New York" becomes "New+York"; a
            // null value stays null and is written as the text "null" by concatenation.
            sb.append("/ad/recommend?uid=" + urlEncode(uid));
            sb.append("&token=" + urlEncode(token));
            sb.append("&orderId=" + urlEncode(orderId));
            sb.append("&cityName=" + urlEncode(cityName));
            sb.append("&fr=" + fr);
            // type is 1 when the order has a non-empty toSendPath, otherwise 2.
            if (!TextUtils.isEmpty(taxiOrder.getToSendPath())){
                sb.append("&type=" + 1);
            } else {
                sb.append("&type=" + 2);
            }

            CommercialPOI startPOI = new CommercialPOI();
            startPOI.setName(taxiOrder.getFromLoc());
            startPOI.setLat(taxiOrder.getFromLat());
            startPOI.setLng(taxiOrder.getFromLng());
            // The points are turned into JSON and then URL-encoded, so braces, quotes and commas
            // stay inside one query value.
            sb.append("&startPoi=" + urlEncode(JsonUtil.toJson(startPOI)));
            CommercialPOI endPOI = new CommercialPOI();
            endPOI.setName(taxiOrder.getToLoc());
            endPOI.setLat(taxiOrder.getToLat());
            endPOI.setLng(taxiOrder.getToLng());
            sb.append("&endPoi=" + urlEncode(JsonUtil.toJson(endPOI)));
            // 日志中隐藏 token
            String loggedUrl = sb.toString().replaceAll("token=[^&]*", "token=***");
            PLog.logDebug(simpleName, "url build:" + loggedUrl);
            PLog.logDebug("msgflow_type","type is =="+loggedUrl);
            // The full, unmasked URL is stored as this oid's link; setH5Url logs a masked copy and
            // raises the refresh flag.
            setH5Url(infosName, sb.toString());
        }
    }

    /**
     * Null or empty input is returned unchanged, and an encoding failure yields an empty string.
     */
    private String urlEncode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                content = "";
            }
        }
        return content;
    }

    /**
     * 自己封装的通用POI类
     */
    public static class CommercialPOI {
        private String name; //地点名称
        private Double lng; //地点经度
        private Double lat; //地点纬度

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }
    }

    //请求商业化配置
    public void fetchCommercialConfig(String uid, String city) {
        FetchCommercialConfigRequest commercialConfigRequest = new FetchCommercialConfigRequest();
        commercialConfigRequest.setUid(uid);
        commercialConfigRequest.setCity(city);
        KDHttpManager httpClient = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpClient.send(simpleName,
                commercialConfigRequest,
                new KDHttpManager.KDHttpListener<FetchCommercialConfigResponse>() {
                    @Override
                    public void onResult(FetchCommercialConfigResponse response) {
                        // The response is forwarded unchanged inside a COMMERCIAL_SERVER_CONFIG
                        // event; nothing is stored here.
                        EventManager.getDefault().post(new MsgflowEvent(MsgflowEvent.MsgType.COMMERCIAL_SERVER_CONFIG, response));
                    }

                    // Errors are ignored, so subscribers get no event when the request fails.
                    @Override
                    public void onError(int code) {

                    }
                },
                FetchCommercialConfigResponse.class);
    }


    /**
     * 拉取代驾的网络信息
     */
    public void fetchDriveAdvMessages(final DriveAdvMessageFlowRequest request, final int process) {
        KDHttpManager httpClient = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpClient.send(simpleName,
                request,
                new KDHttpManager.KDHttpListener<DriveAdvMessageFlowResponse>() {
                    @Override
                    public void onResult(final DriveAdvMessageFlowResponse response) {
                      // A missing or empty advert list ends the handling with only a log line.
                      if (response.adverts == null || response.adverts.size() == 0) {
                          PLog.logDebug(simpleName, "当前没有信息流");
                          return;
                      }
                      for (int i = 0; i < response.adverts.size(); i++) {
                          AdvertBO advert = response.adverts.get(i);
                          // Only adverts whose advertLocal equals process are used; process 1 is
                          // tagged DriverComingFragment, 2 DrivingFragment, and any other value
                          // keeps the default pd.
                          if (advert.advertLocal == process) {
                              //如果是1 说明是图片 这个需要下载
                              if (advert.advertType == 1) {
                                  // The order id becomes the oid through concatenation with an
                                  // empty string.
                                  MsgflowPushResponse driverMsg = MsgflowPushResponse.createImageLinkType5("" + request.orderId, advert.ossUrl, advert.h5Url);
                                  if (process == 1) {
                                      driverMsg.setPd("DriverComingFragment");
                                  } else if (process == 2) {
                                      driverMsg.setPd("DrivingFragment");
                                  }
                                  // Image adverts without an ossUrl are skipped entirely.
                                  if (!TextUtils.isEmpty(advert.ossUrl)) {
                                      if (!containsPush(driverMsg, driverMsg.getOid())) {
                                          downloadAndPost(driverMsg, advert);
                                      }
                                  }
                              } else if (advert.advertType == 2) {
                                  // Text adverts need no download and are posted at once; neither
                                  // path calls postPush itself, both only post a
                                  // DriveMessageFlowEvent.
                                  MsgflowPushResponse driverMsg = MsgflowPushResponse.createTextLinkType4("" + request.orderId, advert.bannerContent, advert.h5Url);

                                  if (process == 1) {
                                      driverMsg.setPd("DriverComingFragment");
                                  } else if (process == 2) {
                                      driverMsg.setPd("DrivingFragment");
                                  }
                                  if (!containsPush(driverMsg, driverMsg.getOid())) {
                                      DriveMessageFlowEvent driveMsgFlowEvent = new DriveMessageFlowEvent(driverMsg);
                                      EventManager.getDefault().post(driveMsgFlowEvent);
                                  }
                              }
                          }
                      }
                    }

                    @Override
                    public void onError(int code) {
                        // Errors are ignored; no event is posted.
                        ;
                    }
                },
                DriveAdvMessageFlowResponse.class);
    }


    //图片的要下载才能展示
    private void downloadAndPost(final MsgflowPushResponse response, AdvertBO advert) {
        KDFileDownLoader fileDownLoader = BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
        String filename = Utils.toFileName(advert.ossUrl);
        LocalStorageManager storageManager = BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
        // The file name comes from ossUrl through Utils.toFileName, so the same URL always maps to
        // the same path under the operation root.
        String savePath = storageManager.getOperationRootPath() + storageManager.getFileSeparator() + filename;
        fileDownLoader.download(advert.ossUrl, savePath, new KDFileDownLoaderCallback() {
            @Override
            public void onProgress(long totalSize, long downloadedSize, int percentage) {

            }

            @Override
            public void onComplete(String path) {
                //下载完成后再判断是否已存在
                if (!containsPush(response, response.getOid())) {
                    // Only the original response is posted; the downloaded path is not attached to
                    // the event.
                    DriveMessageFlowEvent driveMsgFlowEvent = new DriveMessageFlowEvent(response);
                    EventManager.getDefault().post(driveMsgFlowEvent);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 清除不属于当前页面的消息信息流
     */
    public void clearIfPageMismatch(String oid, String currenPage) {
        // This call creates an entry for an oid not seen before.
        MsgflowInfos infos = getOrCreateInfos(oid);
        if (currenPage != null && infos != null && infos.pushList != null) {
            for (int i = 0; i < infos.pushList.size(); i++) {
                MsgflowPushResponse msgflowPush = infos.pushList.get(i);
                // Any item whose pd differs from the page, including a null pd, triggers a clear
                // of the whole oid. Because clearInfos only posts a message, the loop keeps
                // reading the intact list and may post several clears. With pd values [A, B, B]
                // and page A it posts two; the second finds null in the map and does nothing.
                if (!currenPage.equals(msgflowPush.getPd())) {
                    clearInfos(oid);
                }
            }
        }
    }

    /**
     * Per-oid state; each instance owns a running HandlerThread started in its constructor.
     */
    public class MsgflowInfos {
        /**
         * Ordered newest first, except that the latest type-0 item is kept at the head.
         */
        public ArrayList<MsgflowPushResponse> pushList = new ArrayList<>();
        public List<MsgflowPushResponse> topList;//头条信息流
        public List<MsgflowPushResponse> topTwoList;//前2条信息流
        public String h5Url;//包含一个拼装了的h5的url
        public boolean refreshCommercial;//是否刷新商业化
        private ScheduleHandler loopHandler = new ScheduleHandler("loopHandler");

        /**
         * start must come first: getLooper returns null for a thread that is not alive, and
         * otherwise blocks until its looper exists.
         */
        public MsgflowInfos() {
            loopHandler.start();
            loopHandler.initHandler();
        }

        /**
         * Lists are emptied in place before being dropped, so a caller still holding one from a
         * getter sees it empty; the thread is quit, so this object cannot queue again.
         */
        void clear() {
            if (pushList != null) {
                pushList.clear();
                pushList = null;
            }
            if (topList != null) {
                topList.clear();
                topList = null;
            }
            if (topTwoList != null) {
                topTwoList.clear();
                topTwoList = null;
            }
            loopHandler.clearQueue();
            loopHandler.quit();
        }
    }

    /**
     * Worker thread that paces queued pushes into the main handler.
     */
    private class ScheduleHandler extends HandlerThread {
        /**
         * Set only under the queue lock; it starts false, so pushes that arrive before the first
         * tick wait for the initial 2-second tick.
         */
        private boolean idle = false;
        private Handler handler;
        /**
         * Shared by enqueue on the caller's thread and the dequeue on this worker, hence every
         * access holds its lock.
         */
        private ArrayList<MsgflowPushResponse> queue = new ArrayList<>();

        public ScheduleHandler(String name) {
            super(name);
        }

        private void initHandler() {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 1: 循环, 2: 出队
                    switch (msg.what) {
                        case 1:
                            // Each tick schedules the next one 3000 ms ahead before dequeuing. For
                            // example, three items queued at t=0 while idle are released at about
                            // 0, 3 and 6 s. At about 9 s the queue is empty and the loop stops.
                            handler.sendEmptyMessageDelayed(1, 3000);
                            handler.sendEmptyMessage(2);
                            break;
                        case 2:
                            synchronized (queue) {
                                if (!queue.isEmpty()) {
                                    MsgflowPushResponse push = queue.remove(0);
                                    // Insertion into pushList happens on the main thread when it
                                    // handles message 1.
                                    receiveHandler.obtainMessage(1, push).sendToTarget();
                                    idle = false;
                                } else {
                                    idle = true;
                                    // Stops the loop so an empty queue does not keep ticking;
                                    // enqueue restarts it.
                                    handler.removeMessages(1);
                                }
                            }
                            break;
                    }
                }
            };
            // The first tick comes 2 seconds after the handler is set up.
            handler.sendEmptyMessageDelayed(1, 2000);
        }

        public void enqueue(MsgflowPushResponse msg) {
            synchronized (queue) {
                queue.add(msg);
                // When the loop has stopped, any stray tick is removed and one runs at once, so
                // the new item is released without waiting 3 seconds.
                if (idle) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
            }
        }

        public void clearQueue() {
            synchronized (queue) {
                if (queue != null && !queue.isEmpty()) {
                    queue.clear();
                }
            }
        }
    }

    /**
     * Main-thread handler for three message kinds, so list changes and event posts happen on one
     * thread.
     */
    private class MsgReceiveHandler extends Handler {
        public MsgReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 1: 加入信息流, 2: 清除页面, 3: 处理推送
            switch (msg.what) {
                case 1:
                    MsgflowPushResponse response = (MsgflowPushResponse) msg.obj;
                    MsgflowInfos infos = getOrCreateInfos(response.getOid());
                    // The first item, or the first one after the list was emptied or nulled,
                    // starts a fresh list.
                    if (infos.pushList == null || infos.pushList.isEmpty()) {
                        infos.pushList = new ArrayList<>();
                        infos.pushList.add(response);
                    } else {
                        // Example: with [A(type 0), B(type 3)], a type-4 C goes to index 1, giving
                        // [A, C, B], and the top two are [A, C]. A later type-0 D then gives [D,
                        // A, C, B].
                        if (response.getType() == 0) {
                            infos.pushList.add(0, response);
                        } else {
                            if (infos.pushList.get(0).getType() == 0) {
                                infos.pushList.add(1, response);
                            } else {
                                infos.pushList.add(0, response);
                            }
                        }
                    }
                    infos.topList = new ArrayList<>(1);
                    infos.topList.add(infos.pushList.get(0));
                    if (infos.pushList.size() > 1) {
                        infos.topTwoList = new ArrayList<>(2);
                        infos.topTwoList.add(infos.pushList.get(0));
                        infos.topTwoList.add(infos.pushList.get(1));
                    } else {
                        infos.topTwoList = new ArrayList<>(2);
                        infos.topTwoList.add(infos.pushList.get(0));
                    }
                    // The event carries no payload; subscribers read the lists through the
                    // getters.
                    EventManager.getDefault().post(new MsgflowEvent(MsgflowEvent.MsgType.LOCAL_SERVER));
                    break;
                case 2:
                    String oid = (String) msg.obj;
                    // Uses get rather than getOrCreateInfos, so clearing an unknown or
                    // already-cleared oid starts no thread and posts no event.
                    MsgflowInfos infos1 = infosByOid.get(oid);
                    if (infos1 != null) {
                        infos1.clear();
                        // The key is kept with a null value; getOrCreateInfos treats that as
                        // missing.
                        infosByOid.put(oid, null);
                        EventManager.getDefault().post(new MsgflowEvent(MsgflowEvent.MsgType.CLEAR_PAGE));
                    }
                    break;
                case 3:
                    MsgflowPushResponse push = (MsgflowPushResponse) msg.obj;
                    // Runs on the main thread; handlePush also locks the manager while it runs.
                    handlePush(push);
                    break;
            }
        }
    }
}
