/*
 * Runs one drive-route query on its own thread. It calls search.a with the query and sends
 * search.s a message with what 11, the result as obj (null when an AMapException was thrown) and
 * an errorCode of 0 or the exception's code.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;

public class DriveRouteThread extends Thread {

	final RouteSearch.DriveRouteQuery query;
	final RouteSearch search;

	public DriveRouteThread(RouteSearch routesearch, RouteSearch.DriveRouteQuery driveroutequery) {
		super();
		this.search = routesearch;
		this.query = driveroutequery;

	}

	public void run() {
		Message msg = new Message();
		msg.what = 11;
		Bundle bundle = new Bundle();

		DriveRouteResult result = null;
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
