/*
 * Builds the info popup for a marker on the order info overlays, showing the distance between the
 * stored start and end points and, depending on two flags, a rough travel time or a nearby label.
 * A new view is inflated on every call from the overlays' map view context.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.map.overlay.KDOrderInfoFragmentOverlays;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

public class OrderInfoPopupAdapter implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {
	final KDOrderInfoFragmentOverlays overlays;
	private final KDLatLng startLatLng;
	private final KDLatLng endLatLng;
	/**
	 * With nearbyFlag false the popup always shows distance and duration; durationFlag is read
	 * only when nearbyFlag is true.
	 */
	private final boolean nearbyFlag;
	private final boolean durationFlag;
	
	public OrderInfoPopupAdapter(KDOrderInfoFragmentOverlays overlays, KDLatLng startLatLng, KDLatLng endLatLng, boolean showNearby, boolean showDuration) {
		this.overlays = overlays;
		this.startLatLng=startLatLng;
		this.endLatLng=endLatLng;
		nearbyFlag = showNearby;
		durationFlag = showDuration;
	}

	@Override
	public View getInfoView(Marker marker) {
		View v = LayoutInflater.from(overlays.mapView.getContext()).inflate(R.layout.popupview, null);
		TextView textView = (TextView)v.findViewById(R.id.popup_text);
		String describe = null;
		double distance = GpsUtils.distance(startLatLng, endLatLng);
		String distanceText = GpsUtils.distanceText(startLatLng, endLatLng);
		String durationText;
		// Duration assumes 20000 distance units per hour, or 333 per minute (about 20000 / 60).
		// The cast binds to distance, so both are integer divisions. Example: 45000 gives 2 hours,
		// 5000 gives 15 minutes, and anything under 333 gives 0 minutes.
		if (distance>=20000) {
			durationText=String.valueOf((int) distance/20000)+App.getInstance().getString(R.string.basechatactivity_hour);
		} else {
			durationText=String.valueOf((int) distance/333)+App.getInstance().getString(R.string.basechatactivity_minute);
		}
		
		if (!nearbyFlag) {
			describe = distanceText+"  "+durationText;
		} else {
			if (durationFlag) {
				describe = distanceText+"  "+durationText;
			} else {
				// Nearby without duration: the label is followed directly by the distance text,
				// with no separator.
				describe = App.getInstance().getString(R.string.basechatactivity_taxi_nearby)+distanceText;
			}
		}
		textView.setText(describe);
		return v;
	}
}
