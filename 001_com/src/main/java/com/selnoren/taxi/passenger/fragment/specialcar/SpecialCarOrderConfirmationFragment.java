package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapCoverFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarOrderConfirmationTitleBarFragment;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;

/**
 * Last step of a special-car order after the car type: shows the start, the destination and the
 * chosen car type of the cached order request, and publishes it. A published order moves on to
 * the special-car wait screen; a failure is shown as a toast and the screen stays. The titlebar's
 * back button returns to the car type screen.
 */
@SuppressLint("ValidFragment")
public class SpecialCarOrderConfirmationFragment extends BaseMapCoverFragment implements View.OnClickListener,
		PublishOrderManager.OnSpecialCarOrderPublishedListener {

	public SpecialCarOrderConfirmationFragment() {
	}

	public SpecialCarOrderConfirmationFragment(FragmentManager fragmentManager, int type) {
		super(fragmentManager);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_special_car_order_confirmation;
	}

	@Override
	public void onViewCreated() {
		SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
		((TextView) findView(R.id.confirmation_start)).setText(getString(R.string.special_car_order_confirmation_start, addressOf(request.getStartLoc())));
		((TextView) findView(R.id.confirmation_end)).setText(getString(R.string.special_car_order_confirmation_end, addressOf(request.getEndLoc())));
		((TextView) findView(R.id.confirmation_product)).setText(getString(R.string.special_car_order_confirmation_product, request.getProductName()));
		findView(R.id.confirmation_submit).setOnClickListener(this);
		publishListener.getPublishFragmentsManager().findTitlebarFragment(SpecialCarOrderConfirmationTitleBarFragment.class).getBackButton()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						publishListener.getPublishFragmentsManager().popFragment();
					}
				});
	}

	private static String addressOf(AddressBean address) {
		return address != null ? address.getAddr() : "";
	}

	@Override
	public void onClick(View v) {
		publishListener.getPublishOrderManager().getSpecialCarHandler().setListener(this);
		publishListener.getPublishOrderManager().getSpecialCarHandler().sendOrder();
	}

	@Override
	public void onSpecialcarOrderPublishmentTransactionEnd(int requestType, String info, boolean success) {
		if (requestType == 0) {
			SpecialCarCache.getInstance().setConfirmed(true);
			publishListener.getPublishFragmentsManager().showSpecialCarWaitForOrderAccepted();
		} else {
			showToast(info);
		}
	}
}
