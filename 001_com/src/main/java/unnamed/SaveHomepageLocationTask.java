/*
 * Writes a homepage location to the default preferences on an AsyncTask background thread, so the
 * store does not run on the main thread; the task reports no progress and no result.
 */
package unnamed;

import android.os.AsyncTask;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.manager.location.PublishHomepageLocationProxy;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class SaveHomepageLocationTask extends AsyncTask<Void, Void, Void> {
	final PublishHomepageLocationProxy locationProxy;
	private final AMapLocation location;
	
	public SaveHomepageLocationTask(PublishHomepageLocationProxy locationProxy, AMapLocation location) {
		this.locationProxy = locationProxy;
		this.location = location;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 将首页的定位信息持久化到本地中去
		KDPreferenceManager.getDefaultPreference().saveStartLocation(location);
		return null;
	}
}
