package com.mivalio.bridge.tcp.imps;

import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.response.Primitive;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.tcp.Channel;
import com.mivalio.capabilities.tcp.ChannelException;
import com.mivalio.capabilities.tcp.ConnectionManager;
import com.mivalio.capabilities.tcp.MessageReceiver;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;

import org.json.JSONException;

public class ServerTransactionDispatcher implements ServerTransactionListener, MessageReceiver {

    private HashMap<Integer, ServerTransactionListener> listeners;
    private StringBuilder buffer;
    private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    private byte[] leftover = new byte[0];

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispatch(Object object) {

        String stream = (String) object;
        parseFrames(stream);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object read(Channel channel) throws ChannelException {

        return readFromChannel(channel);
    }

    public ServerTransactionDispatcher() {

        listeners = new HashMap<Integer, ServerTransactionListener>();
        buffer = new StringBuilder();

        registerListener(TcpRPC.CMD_TAXI_HEART_JUMP, this);
        registerListener(TcpRPC.CMD_REGISTER, this);
    }

    public void registerListener(int cmd, ServerTransactionListener listener) {

        synchronized (listeners) {
            if (listener == null) {
                listeners.remove(cmd);
                return;
            }

            if (listeners.containsKey(cmd)) {
                listeners.remove(cmd);
            }
            listeners.put(cmd, listener);
        }
    }

    /**
     * 监听到系统级的请求
     */
    @Override
    public void onPrimitive(Primitive primitive) {

        if (primitive.getCmd() == TcpRPC.CMD_TAXI_HEART_JUMP) {
            if (primitive.getCode() == 1) {
                ConnectionManager.getInstance().disconnect("taxi");
            }
        } else if (primitive.getCmd() == TcpRPC.CMD_REGISTER) {
            // 注册请求以命令号1发送
            TcpSendData tcpSendData = new TcpSendData(1);
            UserSession userSession = (UserSession) BridgeFactory
                    .get("com.selnoren.taxi.passenger.USER_SESSION");
            tcpSendData.addParam("pid", userSession.getUser().getPid());
            tcpSendData.addParam("idx", userSession.getUser().getIdx());
            tcpSendData.addParam("tkn", userSession.getUser().getToken());
            String data = tcpSendData.toFrame();
            ConnectionManager.getInstance()
                    .getMessageSender("taxi").sendMessage(data);
        }
    }


    public void dispatchPrimitive(Primitive primitive) {

        ServerTransactionListener listener = listeners.get(primitive.getCmd());
        if (listener != null) {

            if (primitive.getIdx() != 0) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("cmd", TcpRPC.CMD_CON);
                params.put("idx", primitive.getIdx());
                String tcpidx = JsonUtil.toJson(params) + "\u0007";
                ConnectionManager.getInstance()
                        .getMessageSender("taxi").sendMessage(tcpidx);
            }
            listener.onPrimitive(primitive);
        }
    }

    public String readFromChannel(Channel channel) throws ChannelException {
        byte[] buffer = new byte[10240];
        int readDataPackets = channel.read(buffer);
        if (readDataPackets > 0) {
            ByteBuffer in = ByteBuffer.allocate(leftover.length + readDataPackets);
            in.put(leftover).put(buffer, 0, readDataPackets);
            in.flip();
            CharBuffer out = CharBuffer.allocate((int) (in.remaining() * decoder.maxCharsPerByte()) + 1);
            decoder.decode(in, out, false);
            leftover = new byte[in.remaining()];
            in.get(leftover);
            out.flip();
            return out.toString();
        }
        return null;
    }

    public void parseFrames(String stream) {

        if (TextUtils.isEmpty(stream)) {
            return;
        }
        String[] frames = stream.split(String.valueOf('\u0007'));
        for (int i = 0; i < frames.length; i++) {
            try {
                parsePrimitive(frames[i]);
            } catch (JSONException e) {
                buffer.append(frames[i]);
                try {
                    parsePrimitive(buffer.toString());
                } catch (JSONException e1) {
                    if (i < frames.length - 1 || stream.endsWith(String.valueOf('\u0007'))) {
                        buffer.delete(0, buffer.length());
                    }
                }
            }

        }

    }

    private void parsePrimitive(String str) throws JSONException {

        PLog.logDebug("com_selnoren_taxi_passenger", "tcp接收-: " + str);
        Primitive primitive = new Primitive(str);
        buffer.delete(0, buffer.length());
        dispatchPrimitive(primitive);
    }
}
