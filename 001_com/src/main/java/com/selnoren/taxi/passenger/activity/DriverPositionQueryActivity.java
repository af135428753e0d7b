/*
 * Shows a map centred on the point given by the "lat" and "lng" extras and, when the "time" extra
 * is under 30 minutes old by the server clock, polls every 5 seconds for the driver's position and
 * draws a taxi marker there. onCreate builds the map and starts a Timer whose PollTask sends a
 * request carrying the "oid" extra and the activity's handler. DriverPositionHandler parses each
 * reply and either calls updateDriverPosition or stops the polling. The pollTimer field is shared
 * by the handler and onDestroy, and either may cancel it and set it to null. Map points are
 * integer microdegrees (degrees times 1E6).
 */
package com.selnoren.taxi.passenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnoren.taxi.activity.BaseMapActivity;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.view.MapLocationOverlay;
import com.selnoren.taxi.passenger.view.TaxiLocationOverlay;
import com.selnoren.taxi.util.DateUtils;
import com.selnoren.taxi.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DriverPositionQueryActivity extends BaseMapActivity implements View.OnClickListener {

    private MapView mapView;
    private TaxiLocationOverlay taxiOverlay;

    Handler handler = new DriverPositionHandler(this);

    Timer pollTimer;

    private GeoPoint targetPoint;

    /**
     * The first fix creates the taxi overlay and zooms once; later fixes only move the marker.
     * Because the map is centred on the target, a span of twice the offset reaches the driver on
     * either side. Example: target latitude 31000000 and driver 31010000 differ by 10000, so the
     * latitude span is 20000 (0.02 degrees).
     */
    private void updateDriverPosition(GeoPoint driverPoint) {
        if (taxiOverlay == null) {
            taxiOverlay = new TaxiLocationOverlay(driverPoint, mapView);
            mapView.getOverlays().add(taxiOverlay);
            if (targetPoint != null) {
                mapView.getController().zoomToSpan(Math.abs(targetPoint.getLatitudeE6() - driverPoint.getLatitudeE6()) * 2, Math.abs(targetPoint.getLongitudeE6() - driverPoint.getLongitudeE6()) * 2);
            }
        } else {
            taxiOverlay.setGeoPoint(driverPoint);
        }
        // Forces a redraw so the new or moved overlay appears.
        mapView.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0. Missing coordinates put the target at 0,0, and a missing
        // time makes the age check below fail, so no polling starts.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        long ltime = getIntent().getLongExtra("time", 0);
        setContentView(R.layout.map_review);
        Button titleBackBtn = (Button) findViewById(R.id.title_left_btn1);
        titleBackBtn.setText(R.string.back);
        titleBackBtn.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.driverpositionqueryactivity_position);
        titleBackBtn.setOnClickListener(this);
        mapView = (MapView)findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        // Estimates the server clock from the local clock plus the stored offset. 30 * 60 * 1000 =
        // 1800000 ms. Example: a time 10 minutes old gives 600000, so the first poll runs at once
        // and then every 5000 ms.
        long serverTime = System.currentTimeMillis() + DateUtils.getServerTimeOffset();
        if (serverTime - ltime < 30 * 60 * 1000) {
            pollTimer = new Timer();
            pollTimer.schedule(new PollTask(this), 0, 5000);
        } else {
            ToastUtil.showToast(this, R.string.query_loc_error);
        }
        // Degrees become truncated microdegrees, e.g. 121.4737 becomes 121473700.
        targetPoint = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
        MapLocationOverlay targetOverlay = new MapLocationOverlay(targetPoint, mapView);
        mapView.getOverlays().add(targetOverlay);
        mapView.getController().setCenter(targetPoint);
    }
    
    @Override
    protected void onDestroy() {
        // Stops further requests once the screen is gone. The timer may already be null if a reply
        // ended the polling.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for the driver's position of the order named by the "oid" extra; the answer (30014)
     * comes to handler.
     */
    static class PollTask extends TimerTask {
        private final DriverPositionQueryActivity activity;

        PollTask(DriverPositionQueryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread and reads the order id from the intent on
            // every tick.
            HttpRequest.getInstance().confirmOrder(App.getInstance().getUserSession().getUserId(),
                    activity.getIntent().getStringExtra("oid"), activity.handler);
        }
    }

    /**
     * Moves the taxi marker to each position answered; an order that is over or unknown
     * (3014, 3001) stops the polling.
     */
    static class DriverPositionHandler extends KDHttpHandler {
        private final DriverPositionQueryActivity activity;

        DriverPositionHandler(DriverPositionQueryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResponse(int transID, String content) {
            // Ignores other transaction ids and any reply that arrives while the activity is
            // finishing.
            if (transID != 30014 || activity.isFinishing()) {
                return;
            }
            DriverLocResponse response = JsonUtil.fromJson(content, DriverLocResponse.class);
            // A reply that cannot be parsed is skipped, and polling carries on.
            if (response == null) {
                return;
            }
            if (response.getCode() == 0) {
                // The result's degrees are converted to microdegrees, as in onCreate.
                activity.updateDriverPosition(new GeoPoint((int) (response.getResult().getLat() * 1E6),
                        (int) (response.getResult().getLng() * 1E6)));
            } else if (response.getCode() == 3014 || response.getCode() == 3001) {
                // The timer may already be cancelled by onDestroy or an earlier reply. Codes other
                // than 0, 3014 and 3001 change nothing, so polling continues.
                if (activity.pollTimer != null) {
                    activity.pollTimer.cancel();
                    activity.pollTimer = null;
                }
            }
        }
    }
}
