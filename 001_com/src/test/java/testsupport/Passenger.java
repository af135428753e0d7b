package testsupport;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A passenger of the stand-in server: logged in there by SMS code and put into the app's session. */
public final class Passenger {

    private Passenger() {
    }

    /** Posts a taxi call ({"cmd":N,"request":{...}}) to the stand-in and returns its reply. */
    public static JSONObject taxiCall(int cmd, JSONObject request) throws Exception {
        return new JSONObject(fetch("/taxi/p/js.do", new JSONObject().put("cmd", cmd).put("request", request).toString()));
    }

    /** GETs (body null) or POSTs a path of the stand-in and returns the reply's text. */
    public static String fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.base() + path).openConnection(Proxy.NO_PROXY);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    /** Logs the mobile in at the stand-in and sets the user into the app's UserSession. */
    public static UserInfo login(String mob) throws Exception {
        taxiCall(10020, new JSONObject().put("mob", mob));
        JSONObject reply = taxiCall(10022, new JSONObject().put("mob", mob).put("verify", StandIn.server().lastCode(mob)));
        UserInfo user = JsonUtil.fromJson(reply.getJSONObject("result").toString(), UserInfo.class);
        ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).setUser(user);
        return user;
    }
}
