/*
 * Posts a TaxiParameters request to a URL with a tag and the current user's country code. It then
 * hands the raw response, the handler and the parameters to BaseHttpRequest.dispatch for the
 * request it was built with.
 */
package unnamed;

import android.os.Handler;

import com.selnoren.taxi.passenger.App;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.http.BaseHttpRequest;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.TaxiParameters;

public class HttpRequestTask implements Runnable {
    final BaseHttpRequest request;

    public HttpRequestTask(BaseHttpRequest basehttprequest, String url, String tag, TaxiParameters taxiparameters, Handler handler) {
        request = basehttprequest;
        this.url = url;
        this.tag = tag;
        parameters = taxiparameters;
        this.handler = handler;
    }

    @Override
    public void run() {
        UserInfo userinfo = App.getInstance().getUserSession().getUserInfo();
        // The country code is empty when the session has no user info. When user info exists,
        // getPassengerInfo must not return null, or this line throws NullPointerException.
        String countryCode = userinfo != null ? userinfo.getPassengerInfo().getCountryCode() : "";
        String response = HttpUtils.post(url, tag, parameters, countryCode);
        // The parameters are passed on as well as the response, so dispatch can see which request
        // the response belongs to.
        BaseHttpRequest.dispatch(request, response, handler, parameters);
    }

    private final String url;
    private final String tag;
    private final TaxiParameters parameters;
    private final Handler handler;
}
