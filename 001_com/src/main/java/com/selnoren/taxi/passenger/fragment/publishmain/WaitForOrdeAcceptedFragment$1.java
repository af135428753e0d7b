package com.selnoren.taxi.passenger.fragment.publishmain;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

/**
 * Click handler for the remark popup on the map. Setting remarkShowing before opening the editor
 * keeps the countdown tick from raising the transfer dialog while the editor is open.
 */
class WaitForOrdeAcceptedFragment$1 implements KDMapPopupOverlay.KDMapPopupOverlayClickListener {
	final WaitForOrdeAcceptedFragment fragment;

	WaitForOrdeAcceptedFragment$1(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment) {
		fragment = paramWaitForOrdeAcceptedFragment;
	}

	@Override
	public void onKDMapPopupOverlayClick(Marker marker) {
		GardeviaUploader.sendEvent("TGc");
		KDUTManager.trackEvent("TEe");
		// Only open the remark editor when the transfer dialog is not on screen
		if (fragment.isAdded() && (fragment.transferDialog == null || !fragment.transferDialog.isShowing())) {
			fragment.remarkShowing = true;
			fragment.publishListener.getNavigator().openRemarkEditor(fragment.orderId, fragment.remarkData);
		}
	}
}
