/*
 * Runs one walk-route query on its own thread. It calls search.a with the query and sends search.s
 * a message with what 12, the result as obj (null when an AMapException was thrown) and an
 * errorCode of 0 or the exception's code.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

public class WalkRouteThread extends Thread {

	final RouteSearch.WalkRouteQuery query;
	final RouteSearch search;

	public WalkRouteThread(RouteSearch routesearch, RouteSearch.WalkRouteQuery walkroutequery) {
		super();
		this.search = routesearch;
		this.query = walkroutequery;

	}

	public void run() {
		Message msg = new Message();
		msg.what = 12;
		Bundle bundle = new Bundle();

		WalkRouteResult result = null;
		try {
			result = search.a(query);
			bundle.putInt("errorCode", 0);
		} catch (AMapException e) {
			bundle.putInt("errorCode", e.getErrorCode());
		} finally {
			msg.obj = result;
			msg.setData(bundle);
			search.s.sendMessage(msg);
		}
	}

}
