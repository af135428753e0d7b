package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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

    /** Logs the mobile in at the stand-in (its code asked, then given back), as another device does; returns the user. */
    public static JSONObject signIn(String mob) throws Exception {
        taxiCall(10020, new JSONObject().put("mob", mob));
        return taxiCall(10022, new JSONObject().put("mob", mob).put("verify", StandIn.server().lastCode(mob))).getJSONObject("result");
    }

    /** Logs the mobile in at the stand-in and sets the user into the app's UserSession. */
    public static UserInfo login(String mob) throws Exception {
        UserInfo user = JsonUtil.fromJson(signIn(mob).toString(), UserInfo.class);
        ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).setUser(user);
        return user;
    }

    /**
     * Creates CoreService (which connects to the stand-in's push server as the session's user) and
     * binds it through CoreServiceManager.post, as the chat screens reach it; destroy it at the end.
     */
    public static ServiceController<CoreService> bindCoreService() {
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        shadowOf(App.getApp()).setComponentNameAndServiceForBindService(
                new ComponentName("com.selnoren.taxi.passenger", CoreService.class.getName()), service.get().onBind(null));
        CoreServiceManager manager = BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
        boolean[] bound = {false};
        manager.post(new Handler(Looper.getMainLooper()), () -> bound[0] = true);
        if (!StandIn.await(5000, () -> bound[0])) throw new AssertionError("CoreService not bound");
        return service;
    }
}
