/*
 * Builds a payload from a list of items on a background thread and sends it from the main thread.
 * The list is serialised to JSON, encoded by the CTManager and passed through mixBytes. It is then
 * sent as a string with the user's pid, and replies go to the manager's handler.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.CTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PayloadUploadTask extends AsyncTask<Void, Void, byte[]> {

    final CTManager manager;
    private final List items;

    public PayloadUploadTask(CTManager manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    protected byte[] buildPayload(Void... voids) {
        String json = JsonUtil.toJson(this.items);
        byte[] jsonBuf = CTManager.encodeText(this.manager, json);
        return this.manager.mixBytes(jsonBuf);
    }

    protected void sendPayload(byte[] payload) {
        try {
            // The payload bytes are read back as UTF-8 text. If that charset is unavailable, the
            // error is only printed and nothing is sent.
            HttpRequest.getInstance().requestCallType(App.getInstance().getUserInfo().getPid(),
                    new String(payload, "UTF8"), CTManager.getHandler(manager));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected byte[] doInBackground(Void... args) {
        return buildPayload(args);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        sendPayload(result);
    }
}
