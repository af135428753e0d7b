/*
 * Receives reverse geocoding events and writes their results into the manager's fields. The start
 * of a lookup clears the stored location address. Its end stores the new location and regeocode
 * address, and passes them on to the manager's own callback only while the manager's cache is
 * suspended.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationCallback;
import com.selnoren.taxi.passenger.manager.map.ReverseLocationManager;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

public class ReverseLocationForwarder implements ReverseLocationCallback {
	final ReverseLocationManager locationManager;
	
	public ReverseLocationForwarder(ReverseLocationManager locationManager) {
		this.locationManager = locationManager;
	}
	
	@Override
	public void onReverseTransEnd(boolean success, KDLocationAddress location, KDRegeocodeAddress address) {
		ReverseLocationManager.setLocationAddress(locationManager, location);
		ReverseLocationManager.setRegeocodeAddress(locationManager, address);
		
		if (ReverseLocationManager.isCacheSuspended(locationManager) && ReverseLocationManager.getCallback(locationManager) != null) {
			// The forwarded address comes from the manager's getRegeocodeAddressOf, read after the
			// fields are set above, not directly from the address argument.
			ReverseLocationManager.getCallback(locationManager).onReverseTransEnd(success, location, ReverseLocationManager.getRegeocodeAddressOf(locationManager));
		}
	}

	@Override
	public void onReverseLocationTransBegin() {
		// 逆向开始时, 清空数据
		ReverseLocationManager.setLocationAddress(locationManager, (KDLocationAddress)null);
	}
}
