/*
 * Shows a fixed text in a marker popup on the special car order overlays. Each time the overlay
 * asks, it inflates a new popup view from the map view's context, so every marker gets the same
 * text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.map.overlay.KDSPCarOrderInfoFragmentOverlays;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

public class SpCarTextPopupAdapter implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {
	final KDSPCarOrderInfoFragmentOverlays overlays;
	private final String text;
	
	public SpCarTextPopupAdapter(KDSPCarOrderInfoFragmentOverlays overlays, String text) {
		this.overlays = overlays;
		this.text = text;
	}

	@Override
	public View getInfoView(Marker marker) {
		View v = LayoutInflater.from(overlays.mapView.getContext()).inflate(R.layout.popupview, null);
		TextView textView = (TextView)v.findViewById(R.id.popup_text);
		textView.setText(text);
		return v;
	}
}
