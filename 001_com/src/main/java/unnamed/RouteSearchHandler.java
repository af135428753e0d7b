/*
 * Dispatches route-search messages by their what code. Code 10 is set by BusRouteThread, 11 by
 * DriveRouteThread and 12 by WalkRouteThread. Each result is cast to the matching result type and
 * passed with its errorCode to a on RouteSearch.a(search).
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

public class RouteSearchHandler extends Handler {

	final RouteSearch search;

	public RouteSearchHandler(RouteSearch routesearch) {
		this.search = routesearch;
	}

	public void handleMessage(Message message) {
		// When this returns null, every message is dropped; messages with other what values are
		// ignored as well.
		if (RouteSearch.a(search) == null)
			return;
		if (message.what == 10) {
			Bundle bundle = message.getData();
			if (bundle != null) {
				// getInt returns 0 when the key is absent, which is the same value as the success
				// code.
				int errorcode = bundle.getInt("errorCode");
				// obj is null when the search threw, so the call receives a null result together
				// with a non-zero code.
				RouteSearch.a(search).a((BusRouteResult) message.obj, errorcode);
			}
		} else if (message.what == 11) {
			Bundle bundle = message.getData();
			if (bundle != null) {
				int errorcode = bundle.getInt("errorCode");
				RouteSearch.a(search).a((DriveRouteResult) message.obj, errorcode);
			}
		} else if (message.what == 12) {
			Bundle bundle = message.getData();
			if (bundle != null) {
				int errorcode = bundle.getInt("errorCode");
				RouteSearch.a(search).a((WalkRouteResult) message.obj, errorcode);
			}
		}
	}

}
