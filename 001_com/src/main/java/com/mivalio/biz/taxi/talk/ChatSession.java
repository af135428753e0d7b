/*
 * Represents a chat with one participant, created and looked up by ChatSessionManager by
 * participant string. sendMessage turns a stored TaxiTalk into an HTTP request, a text request for
 * type 1 or a voice upload for type 2, and does nothing for other types. On success the response
 * is stamped with the talk's id and published through EventManager as a text or voice send event.
 * Failures are only logged.
 */
package com.mivalio.biz.taxi.talk;

import com.mivalio.biz.domain.ChatMessage;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.TaxiTalkEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.TextMsgSendRequest;
import com.mivalio.bridge.http.taxi.request.VoiceMsgSendRequest;
import com.mivalio.bridge.http.taxi.response.SmsSendResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.engine.MessageListener;
import com.mivalio.bridge.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatSession {
    protected static final String tag = ChatSession.class.getName();

    /**
     * The value ChatSessionManager.getSession compares with equals to find an existing session.
     */
    private String participant;


    private ChatSessionManager manager;

    private CopyOnWriteArrayList<MessageListener> listeners;

    private Vector<ChatMessage> messages = new Vector<ChatMessage>();

    ChatSession(String participant, ChatSessionManager manager) {
        this.participant = participant;
        this.manager = manager;
        listeners = new CopyOnWriteArrayList<MessageListener>();
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public List<ChatMessage> getHistoryMessages() {
        return null;
    }

    public void sendMessage(final TaxiTalk talk) {


        if (talk.getMsgType() == 1) {

            TextMsgSendRequest request = new TextMsgSendRequest();
            request.setDid(talk.getDriverId());
            request.setOid(talk.getOrderId());
            request.setPid(talk.getUserId());
            request.setTxt(talk.getContent());
            request.setType(talk.getMsgType());
            KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            http.send(getClass().getName(), request, new KDHttpManager.KDHttpListener<SmsSendResponse>() {
                @Override
                public void onResult(SmsSendResponse result) {
                    // Copies the local talk id onto the response so whoever handles the event can
                    // find the matching stored TaxiTalk.
                    result.setId(talk.getId());
                    EventManager.getDefault().register(new TaxiTalkEvent<SmsSendResponse>(result, TaxiTalkEvent.Event.SEND_TEXT_RESPONSE));

                }

                @Override
                public void onError(int errorCode) {
                    PLog.logDebug(tag, "errorCode:" + errorCode);
                }
            }, SmsSendResponse.class);
        } else if (talk.getMsgType() == 2) {
            VoiceMsgSendRequest request = new VoiceMsgSendRequest();
            // Falls back to the driver id of the attached TaxiDriver when the talk has none of its
            // own.
            if (talk.getDriverId() != null) {
                request.setDid(talk.getDriverId());
            } else {
                request.setDid(talk.getTaxiDriver().getDriverId());
            }
            request.setOid(talk.getOrderId());
            request.setPid(talk.getUserId());
            // For voice messages the content holds a local file path; it is sent as the file name,
            // and the file bytes are read into the request body.
            request.setFileName(talk.getContent());
            request.setType(talk.getMsgType());
            request.setLength(talk.getVoiceLen());
            request.setData(Utils.readFile(new File(talk.getContent())));


            KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            http.send(getClass().getName(), request, new KDHttpManager.KDHttpListener<SmsSendResponse>() {
                @Override
                public void onResult(SmsSendResponse result) {
                    result.setId(talk.getId());
                    EventManager.getDefault().register(new TaxiTalkEvent<SmsSendResponse>(result, TaxiTalkEvent.Event.SEND_VOICE_RESPONSE));

                }

                @Override
                public void onError(int errorCode) {
                    PLog.logDebug(tag, "errorCode:" + errorCode);
                }
            }, SmsSendResponse.class);

        }

    }


}
