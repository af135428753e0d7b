/*
 * Handles server pushes that arrive over the passenger TCP channel. The constructor registers this
 * object with the dispatcher for a set of command numbers, and onPrimitive parses each push's JSON
 * result into a typed object. That object then becomes an event, a database update or a command.
 * Chat and assist messages take a longer path: they are filtered by the stored order's state,
 * written as TaxiTalk rows, announced by event, broadcast and sound, and voice or image files are
 * downloaded into a cache folder. Shared objects such as the user session, database and downloader
 * are fetched from BridgeFactory by string key at each use.
 */
package com.mivalio.bridge.tcp.imps;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kuaidadi.android.commander.CommandReceiver;
import com.kuaidadi.android.commander.util.JSONUtils;
import com.mivalio.biz.domain.ChatMessage;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.taxi.evaluate.EvaluateManager;
import com.mivalio.biz.taxi.talk.ChatSession;
import com.mivalio.biz.taxi.talk.ChatSessionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.TaxiOrderManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.db.greengen.TaxiTalkDao;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.MsgflowPushResponseEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarFeeChangedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderAcceptedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderDriverArrivedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderEndServingEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialcarOrderServingEvent;
import com.mivalio.bridge.eventbus.taxi.CarPoolSuggestionEvent;
import com.mivalio.bridge.eventbus.taxi.ImportantNoticeEvent;
import com.mivalio.bridge.eventbus.taxi.MsgFlowPaySuccessEvent;
import com.mivalio.bridge.eventbus.taxi.PreLoadPkgPromotionEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderAcceptedEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderExpiredEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderViaOrderEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTalkEvent;
import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;
import com.mivalio.bridge.http.specialcar.response.DeductionsDoneResponse;
import com.mivalio.bridge.http.specialcar.response.ServiceDoneResponse;
import com.mivalio.bridge.http.specialcar.response.StartServiceResponse;
import com.mivalio.bridge.http.taxi.response.DriveConfirmEventResult;
import com.mivalio.bridge.http.taxi.response.DriverNearByInfo;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.http.taxi.response.VieResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.response.CarPoolSuggestionBean;
import com.mivalio.bridge.tcp.response.Primitive;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.URL;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.log.LogMessage;
import com.mivalio.ui.common.components.receiver.BroadcastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImpsChatSessionManager extends ChatSessionManager implements ServerTransactionListener {
    private final String tag = ImpsChatSessionManager.class.getSimpleName();
    private ServerTransactionDispatcher dispatcher;

    /**
     * The dispatcher keeps one listener per command, so registering any of these commands again
     * later replaces this manager for it. Registered commands with no case in onPrimitive, such as
     * 8802 and 9003, reach the default branch and are ignored; the dispatcher has already
     * acknowledged them by then.
     */
    public ImpsChatSessionManager(Context context, ServerTransactionDispatcher dispatcher) {
        // context is a field of ChatSessionManager and is set before this object is registered for
        // any command.
        this.context = context;
        this.dispatcher = dispatcher;
        this.dispatcher.registerListener(TcpRPC.CMD_TAXI_ORDER_ACCEPTED, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SENDMSG, this);
        this.dispatcher.registerListener(TcpRPC.CMD_ASSIST, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SQUAD_REMOVE, this);
        this.dispatcher.registerListener(TcpRPC.CMD_NEARBYTAXI, this);
        this.dispatcher.registerListener(TcpRPC.TCP_PUSH_THEME, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SPECIAL_CAR_ORDER_GET, this);
        this.dispatcher.registerListener(8802, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SPECIAL_CAR_DRIVER_ACCESS, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SPECIAL_CAR_ORDER_DRIVING, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SPECIAL_CAR_ORDER_COMPLETE, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SPECIAL_CAR_ORDER_DRIVER_FEE_ADJUST, this);
        this.dispatcher.registerListener(TcpRPC.CMD_SPECIAL_CAR_ORDER_PAYMENT_RESULT, this);
        this.dispatcher.registerListener(TcpRPC.CMD_PUSHTYPE, this);
        this.dispatcher.registerListener(TcpRPC.CMD_PUSHTYPE_2, this);
        this.dispatcher.registerListener(TcpRPC.CMD_PUSHTYPE_4, this);
        this.dispatcher.registerListener(9003, this);
        this.dispatcher.registerListener(TcpRPC.CMD_PRELOAD_PKG_PROMOTION, this);
        this.dispatcher.registerListener(TcpRPC.CMD_MSGFLOW_PAY_SUCCESS, this);
        this.dispatcher.registerListener(TcpRPC.CMD_EVENT_NOTICE_PUSH, this);
    }

    /**
     * Runs for each push whose command was registered in the constructor, after the dispatcher has
     * already sent its receipt. Each case reads primitive.getResult() as JSON. Several cases
     * return early when parsing yields null or the order id is empty, so such payloads are dropped
     * without any event.
     */
    @Override
    public void onPrimitive(Primitive primitive) {
        System.out.println("cmd:" + primitive.getCmd());
        switch (primitive.getCmd()) {
            //抢到单
            case TcpRPC.CMD_TAXI_ORDER_ACCEPTED:
                // The push is dropped when the JSON can't be parsed or carries no oid; otherwise
                // the accepted order info is wrapped in an event and handed to EventManager.
                OrderInfo info = JsonUtil.fromJson(primitive.getResult(), OrderInfo.class);
                if (info == null || TextUtils.isEmpty(info.getOid())) {
                    return;
                }
                TaxiOrderAcceptedEvent event = new TaxiOrderAcceptedEvent();
                event.setOrderInfo(info);
                EventManager.getDefault().register(event);
                return;
            //新消息到达
            case TcpRPC.CMD_ASSIST:
            case TcpRPC.CMD_SENDMSG:
                ChatMessage chatMessage = JsonUtil.fromJson(primitive.getResult(), ChatMessage.class);
                if (chatMessage == null) {
                    return;
                }
                // An assist push, or a chat message with an empty oid, is filed under the "assist"
                // conversation. That conversation skips the order state check and always plays the
                // notice sound.
                if (primitive.getCmd() == TcpRPC.CMD_ASSIST || TextUtils.isEmpty(chatMessage.getOid())) {
                    chatMessage.setOid("assist");
                }
                // A message is saved only when its stored order still allows chat (see
                // isOrderCanReiveMsg); otherwise it gets no row, no event and no sound.
                if (isOrderCanReiveMsg(chatMessage.getOid())) {
                    routeChatMessage(chatMessage);
                }
                return;
            //订单过期
            case TcpRPC.CMD_SQUAD_REMOVE:
                // Order-expiry pushes go straight to the greenrobot EventBus rather than
                // EventManager, so only subscribers registered on that bus receive them.
                info = JsonUtil.fromJson(primitive.getResult(), OrderInfo.class);
                if (info == null || TextUtils.isEmpty(info.getOid())) {
                    return;
                }
                TaxiOrderExpiredEvent taxiOrderExpiredEvent = new TaxiOrderExpiredEvent();
                taxiOrderExpiredEvent.setOrderInfo(info);
                EventBus.getDefault().post(taxiOrderExpiredEvent);
                return;
            case TcpRPC.CMD_NEARBYTAXI:
                DriverNearByInfo driverInfo = JsonUtil.fromJson(primitive.getResult(), DriverNearByInfo.class);
                if (driverInfo == null || TextUtils.isEmpty(driverInfo.getOid())) {
                    return;
                }
                // The parsed DriverNearByInfo object itself is posted as the event, with no
                // wrapper.
                EventBus.getDefault().post(driverInfo);
                return;
            case TcpRPC.TCP_PUSH_THEME:
                MsgflowPushResponse response = JsonUtil.fromJson(primitive.getResult(), MsgflowPushResponse.class);
                if (response == null)
                    return;
                // Only type 1 pushes are acted on; any other type is parsed and then ignored. One
                // second later, on the Timer's own thread, a fresh text-link response is built
                // holding only oid, text and link. Cancelling the timer inside run ends this
                // one-shot timer.
                if (response.getType() == 1) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MsgflowPushResponse pr = MsgflowPushResponse.createTextLinkType1(response.getOid(), response.getText(), response.getLink());
                            MsgflowPushResponseEvent event = new MsgflowPushResponseEvent(pr);
                            EventManager.getDefault().register(event);
                            timer.cancel();
                        }
                    }, 1000L);
                }
                return;
            case TcpRPC.CMD_SPECIAL_CAR_ORDER_GET:
                ClientOrderInfo clientOrderInfo = JsonUtil.fromJson(primitive.getResult(), ClientOrderInfo.class);
                // There is no null check here. If parsing fails, the accepted event is still sent,
                // carrying a null order.
                PLog.logMessage(LogMessage.New().put(0, primitive.getResult()).wrap());
                PLog.logDebug("com_selnoren_taxi_passenger", "收到商务车订单被抢的tcp推送");
                final SpecialcarOrderAcceptedEvent acceptedEvent = new SpecialcarOrderAcceptedEvent();
                acceptedEvent.setClientOrderInfo(clientOrderInfo);
                EventManager.getDefault().register(acceptedEvent);
                return;
            case TcpRPC.CMD_SPECIAL_CAR_DRIVER_ACCESS:
                ClientOrderInfo arrivedOrderInfo = JsonUtil.fromJson(primitive.getResult(), ClientOrderInfo.class);
                PLog.logDebug("com_selnoren_taxi_passenger", "收到商务车司机已到达的tcp推送");
                EventBus.getDefault().post(new SpecialcarOrderDriverArrivedEvent());
                return;
            case TcpRPC.CMD_SPECIAL_CAR_ORDER_DRIVING:
                StartServiceResponse startServiceResponse = JsonUtil.fromJson(primitive.getResult(), StartServiceResponse.class);
                PLog.logDebug("com_selnoren_taxi_passenger", "收到商务车开始服务的tcp推送");
                EventBus.getDefault().post(new SpecialcarOrderServingEvent());
                return;
            case TcpRPC.CMD_SPECIAL_CAR_ORDER_PAYMENT_RESULT:
                DeductionsDoneResponse doneResponse = JsonUtil.fromJson(primitive.getResult(), DeductionsDoneResponse.class);
                if (doneResponse != null) {
                    // The stored special-car order is looked up by the pushed oid. If no row
                    // exists, the state update is skipped.
                    SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                    SpecialCarOrderDao scoDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
                    SpecialCarOrder sco = scoDao.load(doneResponse.getOid());
                    // For a stored order, the order state becomes 3 when the pushed order_status
                    // is 3, and 8 for any other value.
                    if (sco != null && doneResponse.getOrder_status() == 3) {
                        sco.setOrderState(3);
                        scoDao.update(sco);
                    } else if (sco != null) {
                        sco.setOrderState(8);
                        scoDao.update(sco);
                    }
                }
                // The payment-done event is sent in every case, and it carries null when the
                // result could not be parsed.
                EventManager.getDefault().register(new SpecialCarOrderPaymentDoneEvent(doneResponse));
                return;
            case TcpRPC.CMD_SPECIAL_CAR_ORDER_COMPLETE:
                ServiceDoneResponse doneInfo = JsonUtil.fromJson(primitive.getResult(), ServiceDoneResponse.class);
                PLog.logDebug("com_selnoren_taxi_passenger", "收到商务车服务完成的tcp推送");
                EventBus.getDefault().post(new SpecialcarOrderEndServingEvent());
                return;
            case TcpRPC.CMD_SPECIAL_CAR_ORDER_DRIVER_FEE_ADJUST:
                EventManager.getDefault().register(new SpecialCarFeeChangedEvent());
                return;
            case TcpRPC.CMD_PUSHTYPE:
                CarPoolSuggestionBean carPoolSuggestionBean = JsonUtil.fromJson(primitive.getResult(), CarPoolSuggestionBean.class);
                // A carpool suggestion is forwarded only when its carpoolsuggest text is
                // non-empty.
                if (carPoolSuggestionBean == null || TextUtils.isEmpty(carPoolSuggestionBean.getCarpoolsuggest())) {
                    return;
                }
                CarPoolSuggestionEvent carPoolSuggestionEvent = new CarPoolSuggestionEvent();
                carPoolSuggestionEvent.setCarPoolSuggestionBean(carPoolSuggestionBean);
                EventManager.getDefault().register(carPoolSuggestionEvent);
                return;
            case TcpRPC.CMD_PUSHTYPE_4:
                // vieResponse goes into the event without a null check.
                VieResponse vieResponse = JsonUtil.fromJson(primitive.getResult(), VieResponse.class);
                TaxiOrderViaOrderEvent taxiOrderViaOrderEvent = new TaxiOrderViaOrderEvent();
                taxiOrderViaOrderEvent.setOrderInfo(vieResponse);
                EventManager.getDefault().register(taxiOrderViaOrderEvent);
                return;
            case TcpRPC.CMD_PUSHTYPE_2:
                DriveConfirmEventResult result = JsonUtil.fromJson(primitive.getResult(), DriveConfirmEventResult.class);
                if (result == null)
                    return;
                // Result type 0 starts risk control with 6 and type 1 with 7; any other type does
                // nothing.
                switch (result.getType()) {
                    case 0:
                        RiskControllerManager.getInstance().start(6);
                        break;
                    case 1:
                        RiskControllerManager.getInstance().start(7);
                        break;
                    default:
                        break;
                }
                return;
            case TcpRPC.CMD_PRELOAD_PKG_PROMOTION:
                PreLoadPkgPromotionEvent preLoadPkgPromotionEvent = new PreLoadPkgPromotionEvent();
                EventManager.getDefault().register(preLoadPkgPromotionEvent);
                return;

            case TcpRPC.CMD_EVENT_NOTICE_PUSH:
                // The result is read as JSON, and only its "data" string is passed to
                // CommandReceiver. An empty result, or a data value that comes back null, drops
                // the push.
                String msg = primitive.getResult();
                if(!TextUtils.isEmpty(msg)){
                    String data = JSONUtils.getString(msg, "data", null);
                    if(data!=null){
                        CommandReceiver.getInstance().handleCommand(data);
                    }
                }
                return;
            case TcpRPC.CMD_MSGFLOW_PAY_SUCCESS://支付完成
                PLog.logDebug("devuser", "TcpRPC.CMD_MSGFLOW_PAY_SUCCESS 收到支付完成的TCP推送");
                MsgFlowPaySuccessEvent paySuccessEvent = new MsgFlowPaySuccessEvent();
                EventManager.getDefault().register(paySuccessEvent);
                // This break leaves the switch just as return does in the other cases, since
                // nothing follows the switch.
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 is plain text. Every other type, unknown ones included, takes the file path.
     */
    private void routeChatMessage(ChatMessage message) {
        if (message.getType() == 1) {
            saveTextMessage(message);
        } else {
            saveFileMessage(message);
        }
    }

    /**
     * Inserts the message as an unread incoming TaxiTalk row with status 2, sends an event, and
     * then lets playNoticeSound decide on the sound. The user session must hold a user, because
     * its pid is read without a check.
     */
    private void saveTextMessage(ChatMessage chatMessage) {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        TaxiTalk taxiTalk = new TaxiTalk();
        taxiTalk.setUserId(userSession.getUser().getPid());
        taxiTalk.setOrderId(chatMessage.getOid());
        taxiTalk.setMsgSource(0);
        taxiTalk.setMsgType(chatMessage.getType());
        taxiTalk.setMsgRead(0);
        taxiTalk.setContent(chatMessage.getTxt());
        taxiTalk.setTitle(chatMessage.getTitle());
        // Only assist messages with a non-zero upt copy that value into the row's last-update
        // time; other rows leave it unset.
        if (!TextUtils.isEmpty(chatMessage.getOid()) && chatMessage.getOid().equals("assist") && chatMessage.getUpt() != 0) {
            taxiTalk.setLastUpdateTime(chatMessage.getUpt());
        }
        taxiTalk.setMsgStatus(2);
        SqliteManager db = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        db.getDaoSession().getTaxiTalkDao().insert(taxiTalk);
        // Assist messages raise an ImportantNoticeEvent, while order chats raise a TaxiTalkEvent
        // for RECEIVE_TEXT.
        if (!TextUtils.isEmpty(chatMessage.getOid()) && chatMessage.getOid().equals("assist")) {
            PLog.logDebug("devuser", "oid is ==" + chatMessage.getOid());
            EventManager.getDefault().register(new ImportantNoticeEvent());
        } else
            EventManager.getDefault().register(new TaxiTalkEvent<>(chatMessage, TaxiTalkEvent.Event.RECEIVE_TEXT));
        playNoticeSound(taxiTalk.getOrderId());
    }

    /**
     * Stores a voice (type 2) or image (type 3) message. The row's content is the remote file URL
     * and its status starts at 4; a download into the matching cache folder then lets the callback
     * change that status. Any other type still gets a row, but with no content, no download and a
     * null event kind.
     */
    private void saveFileMessage(final ChatMessage chatMessage) {

        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        int type = chatMessage.getType();

        final TaxiTalk taxiTalk = new TaxiTalk();
        taxiTalk.setUserId(userSession.getUser().getPid());
        taxiTalk.setOrderId(chatMessage.getOid());
        taxiTalk.setMsgSource(0);
        taxiTalk.setMsgType(type);

        taxiTalk.setMsgStatus(4);
        if (!TextUtils.isEmpty(chatMessage.getOid()) && chatMessage.getOid().equals("assist") && chatMessage.getUpt() != 0) {
            taxiTalk.setLastUpdateTime(chatMessage.getUpt());
        }

        // On success, the row found by the downloaded file path gets status 2. On failure, the row
        // found by the URL held in taxiTalk's content gets status 3. Progress is ignored.
        KDFileDownLoaderCallback callback = new KDFileDownLoaderCallback() {

            @Override
            public void onProgress(long total, long current, int percent) {

            }

            @Override
            public void onComplete(String filepath) {
                updateTalkStatus(filepath, 2);
            }

            @Override
            public void onFailed() {
                updateTalkStatus(taxiTalk.getContent(), 3);
            }

        };

        KDFileDownLoader downloader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
        TaxiTalkEvent.Event event = null;
        if (type == 2) {
            taxiTalk.setMsgRead(0);
            taxiTalk.setVoiceLen(chatMessage.getLength());

            // The URL is built from the URL.getFile() format template, filled with the sound id
            // and 3; the image branch passes the image id and 1 instead. The local copy is the
            // same id with an .amr suffix inside the voice cache folder.
            String mp3FileUrl = String.format(URL.getFile(), chatMessage.getSnd(), Integer.valueOf(3));
            event = TaxiTalkEvent.Event.RECEIVE_FILE;
            String mp3CacheFile = Utils.voiceCachePath + "/" + chatMessage.getSnd() + ".amr";

            taxiTalk.setContent(mp3FileUrl);
            // The download starts only when the cache path resolves inside the cache folder. An id
            // such as "../x" resolves to the folder's parent, so no file is fetched and the row
            // keeps status 4.
            if (isInsideFolder(Utils.voiceCachePath, mp3CacheFile)) {
                downloader.download(mp3FileUrl, mp3CacheFile, callback);
            }
        } else if (type == 3) {
            taxiTalk.setMsgRead(0);
            event = TaxiTalkEvent.Event.RECEIVE_FILE;
            String pngFileUrl = String.format(URL.getFile(), chatMessage.getImg(), Integer.valueOf(1));
            String pngCacheFile = Utils.imageCachePath + "/" + chatMessage.getImg() + ".png";

            taxiTalk.setContent(pngFileUrl);
            if (isInsideFolder(Utils.imageCachePath, pngCacheFile)) {
                downloader.download(pngFileUrl, pngCacheFile, callback);
            }
        }

        SqliteManager db = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        db.getDaoSession().getTaxiTalkDao().insert(taxiTalk);

        // This is the same split as for text messages: assist raises ImportantNoticeEvent, and
        // other messages raise a TaxiTalkEvent with the kind chosen above, which is null for
        // unknown types.
        if (!TextUtils.isEmpty(chatMessage.getOid()) && chatMessage.getOid().equals("assist")) {
            EventManager.getDefault().register(new ImportantNoticeEvent());
        } else {
            EventManager.getDefault().register(new TaxiTalkEvent<ChatMessage>(chatMessage, event));
        }
        playNoticeSound(taxiTalk.getOrderId());
    }

    /**
     * Resolves both paths canonically, so ".." steps are applied. The target must start with the
     * folder plus a separator and be longer than that prefix. Example: folder /cache/voice and
     * file /cache/voice/a.amr give prefix /cache/voice/ and true. /cache/voice2/a.amr fails
     * because the prefix ends in the separator, and the folder itself fails the length test. An
     * IOException gives false.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder + "/").getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queries TaxiTalk rows whose content column equals the given text, using a bound parameter.
     * It sets the new status and the current time on the first match only, and returns that row.
     * It returns null when nothing matches, and if several rows share the content, only one of
     * them changes.
     */
    private TaxiTalk updateTalkStatus(String content, int status) {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        TaxiTalkDao talkDao = sqliteManager.getDaoSession().getTaxiTalkDao();
        String whereCause = "where " + TaxiTalkDao.Properties.Content.columnName + " = ?";
        List<TaxiTalk> list = talkDao.queryRaw(whereCause, String.valueOf(content));
        TaxiTalk rst = null;
        if (list != null && !list.isEmpty()) {
            rst = list.get(0);
            rst.setMsgStatus(status);
            rst.setLastUpdateTime(System.currentTimeMillis());
            rst.update();
        }
        return rst;
    }


    /**
     * The unique new-notice broadcast is always sent. The sound plays only when a chat session
     * exists for the order, the stored order has a driver, or the id is assist.
     */
    private void playNoticeSound(String orderId) {
        Intent intent = new Intent("action_new_notice_receive");
        BroadcastUtil.sendUniqueBroadcast(intent);
        if (findSessionByParticipant(orderId) != null || isAccepted(orderId) || "assist".equals(orderId)) {
            MySoundPool.getInstance().playSound(3);
        }
    }

    /**
     * An order counts as accepted when it is stored locally and has a non-empty driver id; an
     * unknown order id gives false.
     */
    private boolean isAccepted(String orderId) {
        SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        TaxiOrder taxiOrder = manager.getDaoSession().getTaxiOrderDao().load(orderId);
        if (taxiOrder != null && !TextUtils.isEmpty(taxiOrder.getDriverId())) {
            return true;
        }
        return false;
    }

    /**
     * Scans the sessions list held by ChatSessionManager in order and returns the first session
     * whose participant equals the given id, or null.
     */
    private ChatSession findSessionByParticipant(String participant) {

        for (ChatSession session : sessions) {
            if (session.getParticipant().equals(participant)) {
                return session;
            }
        }

        return null;
    }

    /**
     * The assist id always passes. An order missing from the local database fails, and so does one
     * with an aboard time above 0 or one that is cancelled. Otherwise the comment type (0 when
     * there is no comment) and the bargain time are mapped by EvaluateManager.resolveState, and
     * that state decides.
     */
    private boolean isOrderCanReiveMsg(String oid) {
        if ("assist".equals(oid)) {
            return true;
        }
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        TaxiOrder taxiOrder = sqliteManager.getDaoSession().getTaxiOrderDao().load(oid);
        if (taxiOrder != null) {
            if ((taxiOrder.getAboardTime() != null && taxiOrder.getAboardTime() > 0) || TaxiOrderManager.isOrderCanceled(taxiOrder)) {
                return false;
            }
            int evaluateStatus = 0;
            if (taxiOrder.getTaxiOrderComment() != null) {
                evaluateStatus = taxiOrder.getTaxiOrderComment().getCommentType().intValue();
            }
            long barginTime = taxiOrder.getBarginTime();
            EvaluateManager.EvaluateState evaluateState = EvaluateManager.resolveState(evaluateStatus, barginTime);

            //目前只有未上车状态和等待打分状态能收到消息
            if (evaluateState == EvaluateManager.EvaluateState.STATE_NOT_ABOARD || (evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM)) {
                return true;
            }
        }
        return false;
    }
}
