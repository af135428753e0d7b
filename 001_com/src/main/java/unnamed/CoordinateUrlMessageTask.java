/*
 * Fetches location data for a latitude and longitude pair with an HTTP GET. It delivers the raw
 * response string to a Handler as a message with what 12 and arg1 0, and the handler's looper
 * thread receives it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.URL;

public class CoordinateUrlMessageTask implements Runnable {
    final HttpRequest request;

    public CoordinateUrlMessageTask(HttpRequest httprequest, double lat, double lng, Handler handler) {
        request = httprequest;
        this.lat = lat;
        this.lng = lng;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Each coordinate becomes text through StringBuilder.append(double), which uses the
        // Double.toString form; for example 31.2 becomes "31.2".
        String response = HttpUtils.get(URL.getLocationUrl((new StringBuilder()).append(lat).toString(), (new StringBuilder()).append(lng).toString()));
        Message message = handler.obtainMessage(12);
        message.arg1 = 0;
        message.obj = response;
        // Sends the message to the handler it was obtained from.
        message.sendToTarget();
    }

    private final double lat;
    private final double lng;
    private final Handler handler;
}
