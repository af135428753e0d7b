package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mivalio.bridge.http.specialcar.request.CancelOrderRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForOrderAcceptedTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.manager.map.overlay.KDSPCarWaitForOrderAcceptFragmentOverlays;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;

/**
 * Special-car counterpart of WaitForOrdeAcceptedFragment: the map screen shown while a published
 * special-car order waits for a driver. It marks the order's start on the map, and the titlebar's
 * right button cancels the order and returns to the homepage. Once a driver accepts, the fragments
 * manager replaces this screen with the order info screen (showSpecialCarOrderInfo).
 */
@SuppressLint("ValidFragment")
public class SpecialCarWaitForOrdeAcceptedFragment extends BaseMapFragment implements View.OnClickListener {

	private MapViewTranctionListener mapViewListener;
	private KDSPCarWaitForOrderAcceptFragmentOverlays overlays;

	public SpecialCarWaitForOrdeAcceptedFragment() {
	}

	public SpecialCarWaitForOrdeAcceptedFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	/**
	 * Opened in place of the taxi wait screen after a transfer. The screen looks the same either
	 * way; the order it waits for is the cached one.
	 */
	public SpecialCarWaitForOrdeAcceptedFragment(FragmentManager fragmentManager, boolean showPendingOrder, boolean addChildState) {
		super(fragmentManager);
	}

	public void setMapViewTranctionListener(MapViewTranctionListener mapViewListener) {
		this.mapViewListener = mapViewListener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_special_car_wait_for_order_accepted;
	}

	@Override
	public void onViewCreated() {
		overlays = mapViewListener.getOverlaysManager().getSpCarWaitForOrderAcceptOverlays();
		overlays.initOverlays();
		AddressBean start = SpecialCarCache.getInstance().getSendOrderRequest().getStartLoc();
		if (start != null) {
			overlays.updateStart(new KDLatLng(start.getLat(), start.getLng()));
		}
		overlays.showOverlays();
		publishListener.getPublishFragmentsManager().findTitlebarFragment(SpecialCarWaitForOrderAcceptedTitlebarFragment.class)
				.getRightButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		CancelOrderRequest request = new CancelOrderRequest();
		request.setUid(App.getInstance().getUserInfo().getPid());
		request.setOid(SpecialCarCache.getInstance().getOrder().getOid());
		SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().cancelOrder(new TaxiHandler(getActivityContext()) {
			@Override
			public void handleResponse(int cmd, int status, String msg, Object responseBean) {
				hideProgressDialog();
				if (status == 0) {
					SpecialCarCache.getInstance().setOrder(null);
					publishListener.getPublishFragmentsManager().clearAllExceptHomepage();
				} else {
					showToast(msg);
				}
			}
		}, request, R.string.chatwaitactivity_canceling_taxi);
	}

	@Override
	public void onStartHideToShowNextFragment() {
		overlays.hideOverlays();
	}

	@Override
	public void onStartHideToShowPreFragment() {
		overlays.hideOverlays();
	}
}
