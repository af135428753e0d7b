/*
 * Builds the marker popup for the wait-for-accept overlays, choosing between two layouts by the
 * success flag and filling either layout with the stored text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.map.overlay.KDWaitForOrderAcceptFragmentOverlays;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

public class WaitForOrderAcceptPopupAdapter implements KDMapPopupOverlay.KDMapPopupOverlayAdapter {
	final KDWaitForOrderAcceptFragmentOverlays overlays;
	private final boolean showSuccess;
	private final String text;
	
	public WaitForOrderAcceptPopupAdapter(KDWaitForOrderAcceptFragmentOverlays overlays, boolean showSuccess, String text) {
		this.overlays = overlays;
		this.showSuccess=showSuccess;
		this.text = text;
	}

	@Override
	public View getInfoView(Marker marker) {
		View v;
		// Both layouts must contain a view with id popup_text, since the lookup result is used
		// without a null check.
		if (!showSuccess) {
			v = LayoutInflater.from(overlays.mapView.getContext()).inflate(R.layout.addprice_popupview, null);
		} else {
			v = LayoutInflater.from(overlays.mapView.getContext()).inflate(R.layout.older_addprice_popupview_remark_success, null);
		}
		TextView textView = (TextView)v.findViewById(R.id.popup_text);
		textView.setText(text);
		return v;
	}
}
