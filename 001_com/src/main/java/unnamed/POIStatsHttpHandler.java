/*
 * HTTP handler for POI statistics requests whose two callbacks only delegate to KDHttpHandler, so
 * network errors and responses are handled exactly as the base class does.
 */
package unnamed;

import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.statistics.POIStatisticsManager;

public class POIStatsHttpHandler extends KDHttpHandler {
    final POIStatisticsManager manager;

    public POIStatsHttpHandler(final POIStatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHttpNetworkError(final int requestId) {
        super.onHttpNetworkError(requestId);
    }

    @Override
    public void onHttpResponse(final int requestId, final String response) {
        super.onHttpResponse(requestId, response);
    }
}
