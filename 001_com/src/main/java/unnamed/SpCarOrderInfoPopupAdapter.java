/*
 * Builds the info popup for a marker on the special car order overlays. Until the arrived flag is
 * set, it shows the distance between the stored start and end points plus a rough travel time.
 * Once the flag is set, a fixed driver-arrived text replaces both. A new view is inflated on each
 * call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.map.overlay.KDSPCarOrderInfoFragmentOverlays;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

public class SpCarOrderInfoPopupAdapter implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {
	final KDSPCarOrderInfoFragmentOverlays overlays;
	private final KDLatLng startLatLng;
	private final KDLatLng endLatLng;
	private final boolean arrivedFlag;
	
	public SpCarOrderInfoPopupAdapter(KDSPCarOrderInfoFragmentOverlays overlays, KDLatLng startLatLng, KDLatLng endLatLng, boolean arrivedFlag) {
		this.overlays = overlays;
		this.startLatLng=startLatLng;
		this.endLatLng=endLatLng;
		this.arrivedFlag = arrivedFlag;
	}

	@Override
	public View getInfoView(Marker marker) {
		View v = LayoutInflater.from(overlays.mapView.getContext()).inflate(R.layout.popupview, null);
		TextView textView = (TextView)v.findViewById(R.id.popup_text);
		String describe = null;
		double distance = GpsUtils.distance(startLatLng, endLatLng);
		String distanceText = GpsUtils.distanceText(startLatLng, endLatLng);
		String durationText;
		// The estimate uses integer steps: 20000 units per hour at or above 20000, otherwise 333
		// per minute. Example: 60000 gives 3 hours, and 10000 gives 30 minutes.
		if (distance>=20000) {
			durationText=String.valueOf((int) distance/20000)+App.getInstance().getString(R.string.basechatactivity_hour);
		} else {
			durationText=String.valueOf((int) distance/333)+App.getInstance().getString(R.string.basechatactivity_minute);
		}
		
		if (!arrivedFlag) {
			describe = distanceText+"  "+durationText;
		} else {
			// The distance and duration above are still computed on this path but are not shown.
			describe = App.getInstance().getString(R.string.recordlist_specialcar_driverarrived);
		}
		textView.setText(describe);
		return v;
	}
}
