/*
 * Base class for managing chat sessions: it keeps one ChatSession per participant and updates the
 * delivery status of sent messages. getSession and removeSession are synchronized on the manager,
 * and getSession tells the registered listeners about each session it creates. The handler
 * receives send responses, finds the stored TaxiTalk by the response id, and writes back status 2
 * for success or 3 for any failure. On success it also plays sound 2.
 */
package com.mivalio.biz.taxi.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.http.taxi.response.SmsSendResponse;
import com.mivalio.bridge.util.ToastUtils;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ChatSessionManager {
    protected Context context;


    /**
     * Expects msg.obj to be an SmsSendResponse whose id is the row id of the stored TaxiTalk. Code
     * 0 marks it sent (status 2); code 3015 also shows the chat-closed toast; -200 and all other
     * codes set status 3.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SmsSendResponse sendResponse = (SmsSendResponse) msg.obj;
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            TaxiTalk talk = sqliteManager.getDaoSession().getTaxiTalkDao().loadByRowId(sendResponse.getId());


            if (sendResponse != null) {
                int status = 3;
                if (sendResponse.getCode() == 0) {
                    MySoundPool.getInstance().playSound(2);
                    status = 2;
                } else if (sendResponse.getCode() == -200) {
                    status = 3;
                } else if (sendResponse.getCode() == 3015) {
                    status = 3;
                    ToastUtils.showToast(context, R.string.chatsessionmanager_close_chat);
                } else {
                    status = 3;
                }
                talk.setMsgStatus(status);
                sqliteManager.getDaoSession().getTaxiTalkDao().update(talk);
            }
        }
    };


    private CopyOnWriteArrayList<ChatSessionListener> listeners = new CopyOnWriteArrayList<ChatSessionListener>();

    protected Vector<ChatSession> sessions = new Vector<ChatSession>();

    protected ChatSessionManager() {
    }

    /**
     * Linear search by participant; a miss creates a session, notifies every listener, and only
     * then adds it to the list, so listeners see the session before getSession returns it.
     */
    public synchronized ChatSession getSession(String participant) {
        for (ChatSession session : sessions) {
            if (session.getParticipant().equals(participant)) {
                return session;
            }
        }


        ChatSession chatSession = new ChatSession(participant, this);
        for (ChatSessionListener listener : listeners) {
            listener.onSessionCreated(chatSession);
        }
        sessions.add(chatSession);
        return chatSession;
    }

    public synchronized void removeSession(ChatSession session) {
        sessions.remove(session);
    }


}
