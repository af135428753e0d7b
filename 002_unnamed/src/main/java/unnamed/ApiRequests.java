package unnamed;

import android.net.Uri;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;

public class ApiRequests {

    public static String BASE_URL = "http://api.example/";

    public static void requestExtendConfig(GameLifecycleListener listener){

        String url = "http://10.10.9.98:8080/api/v2/c_extendConfig?source=plug&lng=116.599506&lat=40.085447&suuid=sdfsdfsdf1233&datatype=1";
        ExtendedConfigRequest req = new ExtendedConfigRequest();
        PluginInfo response = new PluginInfo();
        req.request(url, listener, response);

    }


    public static void sendLog(String log,ResponseHandler handler){

        try {
            RequestParams params = new RequestParams();
            params.setContentType("application/x-www-form-urlencoded");
            params.setEntity(new StringEntity(log, "UTF-8"));

            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(AppConstants.uploadUrl);
            builder.appendQueryParameter("app", "170");
            builder.appendQueryParameter("uid", UserStore.getInstance(GameSdkManager.getAppContext()).getUserUid());
            builder.appendQueryParameter("token", UserStore.getInstance(GameSdkManager.getAppContext()).getUserTicket());
            String url = builder.toString();
            // the full url carries the user's token, so only the path is logged
            LogUtil.debug("----->sendImmediatelylog url:" + AppConstants.uploadUrl);
            HttpClient client = new HttpClient();
            client.requestWithParams(HttpRequest.Method.POST, url, params, handler);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }


    public static void requestGameBizConfig(GameLifecycleListener listener) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("http://gamesdk.example/Config/entry");
        String version = AppVersion.getVersionName(GameSdkManager.getAppContext());
        builder.appendQueryParameter("version", version);
        builder.appendQueryParameter("platform", "2");
        builder.appendQueryParameter("channel","1");

        String url = builder.toString();
        LogUtil.debug("----->getGameBizConfig url:" + url);
        ConfigRequest req = new ConfigRequest();
        GameInfo response = new GameInfo();
        req.request(url, listener, response);
    }




}
