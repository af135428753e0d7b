/*
 * Sends one chat message to the form URL on the thread that runs it and reports the outcome to the
 * chat manager's handler. Type 1 posts the arguments as form fields; any other type uploads the
 * bytes of the named file with the same arguments. Each forwarded response carries the message's
 * URI.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.response.SmsSendResponse;
import com.selnoren.taxi.passenger.service.engine.ChatSession;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;

/**
 * 发送消息
 */
public class SendMessageRunnable implements Runnable {

    final ChatSession session;
    private final Bundle args;
    private final Uri uri;

    public SendMessageRunnable(ChatSession session, Bundle args, Uri uri) {

        this.session = session;
        this.args = args;
        this.uri = uri;
    }

    @Override
    public void run() {

        String ret;
        // The "type" argument must be a numeric string, otherwise parsing it fails here. The value
        // 1 selects the plain form post.
        if (Integer.valueOf(args.getString("type")).intValue() == 1) {//文本消息

            ret = HttpUtils.postForm(URL.getFormUrl(), args);
        } else {

            File file = new File(args.getString("fileName"));
            // The whole file is read into memory before the upload, and 30008 is passed through to
            // the upload call unchanged.
            byte[] bs = Utils.readFileBytes(file);
            ret = HttpUtils.uploadFile(URL.getFormUrl(), args, "file", file.getName(), "application/x-www-form-urlencoded", bs, 30008);
        }
        PLog.debug("com_selnoren_taxi", "sendMessageAsync的ret：" + ret);
        // A null or empty reply sends nothing to the handler.
        if (!TextUtils.isEmpty(ret)) {
            // The code is taken from the reply with the manager's handler supplied. Only code 0,
            // and the -200 case below, are forwarded as messages from here.
            int code = Utils.handleJsonCode(ret, ChatSession.getManager(session).handler);
            if (code == 0) {
                android.os.Message msg = ChatSession.getManager(session).handler.obtainMessage();
                SmsSendResponse response = JsonUtil.fromJson(ret, SmsSendResponse.class);
                response.setUri(uri);
                msg.obj = response;
                msg.sendToTarget();
            } else {
                android.os.Message msg = ChatSession.getManager(session).handler.obtainMessage();
                SmsSendResponse response = JsonUtil.fromJson(ret, SmsSendResponse.class);
                // On a non-zero code, only a parsed response whose code is -200 is forwarded.
                // Every other failure produces no message from this method.
                if (response != null && response.getCode() == -200) {
                    response.setUri(uri);
                    msg.obj = response;
                    msg.sendToTarget();
                }
            }
        }
    }
}
