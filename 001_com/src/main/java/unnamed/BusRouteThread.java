/*
 * Runs one bus-route query on its own thread. It calls search.a with the query and sends search.s
 * a message with what 10, the result as obj (null when an AMapException was thrown) and an
 * errorCode of 0 or the exception's code.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteSearch;

public class BusRouteThread extends Thread {

	final RouteSearch.BusRouteQuery query;
	final RouteSearch search;

	public BusRouteThread(RouteSearch routesearch, RouteSearch.BusRouteQuery busroutequery) {
		super();
		this.search = routesearch;
		this.query = busroutequery;

	}

	public void run() {
		Message msg = new Message();
		msg.what = 10;
		Bundle bundle = new Bundle();

		BusRouteResult result = null;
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
