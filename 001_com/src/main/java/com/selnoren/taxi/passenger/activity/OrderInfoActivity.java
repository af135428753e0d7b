/*
 * Shows one order, named by the oid extra, with a WaitForDriverTitleBarFragment and an
 * OrderInfoFragment over a KDMapView. onCreate reuses fragments found by tag or adds new ones. The
 * activity's lifecycle calls are forwarded to the map view. As the transaction listener, it
 * reloads the order on show and reset callbacks and finishes on hide, clear, back, finish, exit
 * and close. openEvaluate starts the evaluation screen, and a result of 1 either finishes or
 * reloads.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.EvaluateUnAboardActivity;
import com.selnoren.taxi.passenger.fragment.publishmain.OrderInfoFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForDriverTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.OrderInfoTransactionListener;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.overlay.OverlaysManager;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class OrderInfoActivity extends BaseFragmentActivity implements MapViewTranctionListener, OrderInfoTransactionListener {
	/**
	 * Checked in onActivityResult: when this activity was started with this action, a finished
	 * evaluation closes the screen instead of reloading the order.
	 */
	public static final String ACTION_BANNER_SHORTCUT = "com.selnoren.taxi.passenger.action.BANNER_SHORTCUT";
	private static final String TAG_TITLE_BAR = "tag_title_bar";
	private static final String TAG_ORDER_INFO_FRAGMENT = "tag_orderinfofragment";

	private OrderInfoFragment orderInfoFragment;
	private WaitForDriverTitleBarFragment titleBarFragment;
	private OverlaysManager overlaysManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Looking up by tag first reuses a fragment the fragment manager restored, so a recreated
		// activity does not stack a second title bar.
		titleBarFragment = (WaitForDriverTitleBarFragment) getSupportFragmentManager().findFragmentByTag(TAG_TITLE_BAR);
		if (titleBarFragment == null) {
			titleBarFragment = new WaitForDriverTitleBarFragment(getSupportFragmentManager());
			ft.replace(R.id.titlebar_fragments_layout, titleBarFragment, TAG_TITLE_BAR);
		}

		final String oid = (getIntent() != null) ? getIntent().getStringExtra("oid") : null;
		if (TextUtils.isEmpty(oid)) {
			// With no oid the transaction is never committed, so no fragment is added. The map
			// view still gets onCreate to match the onResume, onPause and onDestroy calls
			// forwarded to it.
			finish();
			getMapView().onCreate(savedInstanceState);
			return;
		}
		orderInfoFragment = (OrderInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_ORDER_INFO_FRAGMENT);
		if (orderInfoFragment == null) {
			// A fragment found by tag is reused as it is, without being handed this intent's oid.
			orderInfoFragment = new OrderInfoFragment(getSupportFragmentManager(), oid, true);
			ft.replace(R.id.root_view, orderInfoFragment, TAG_ORDER_INFO_FRAGMENT);
		}

		ft.commit();

		getMapView().onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		getMapView().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		getMapView().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getMapView().onDestroy();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_specialcar_orderinfo;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public KDMapView getMapView() {
		// Looked up on each call rather than cached.
		return (KDMapView) findViewById(R.id.map_view);
	}

	@Override
	public OverlaysManager getOverlaysManager() {
		// Created on first request around the map view; later calls return the same instance.
		if (overlaysManager == null) {
			overlaysManager = new OverlaysManager(getMapView());
		}
		return overlaysManager;
	}

	@Override
	public WaitForDriverTitleBarFragment getWaitForDriverTitleBar() {
		return titleBarFragment;
	}

	@Override
	public void showWaitForDriver() {
		// This callback and the two below ignore their input and use orderInfoFragment, which
		// onCreate sets only when an oid was present.
		orderInfoFragment.reloadOrder();
	}

	@Override
	public void resetOrderInfo(Bundle bundle) {
		orderInfoFragment.reloadOrder();
	}

	@Override
	public void showOrderInfo(String status) {
		orderInfoFragment.reloadOrder();
	}

	@Override
	public void hideOrderInfo() {
		finish();
	}

	@Override
	public void clearOrderInfo() {
		finish();
	}

	public void onBackRequested(Bundle bundle) {
		finish();
	}

	public void onFinishRequested() {
		finish();
	}

	public void onExitRequested() {
		finish();
	}

	public void onCloseRequested() {
		finish();
	}

	public void openEvaluate(String orderId) {
		// Sends the event before opening the evaluation screen; request code 2 is what
		// onActivityResult matches.
		GardeviaUploader.sendEvent("THa");
		Intent intent = new Intent(this, EvaluateUnAboardActivity.class);
		intent.putExtra("order_id", orderId);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1 for request 2 acts; any other result leaves the screen as it is.
		if (resultCode == 1 && requestCode == 2) {
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equalsIgnoreCase(ACTION_BANNER_SHORTCUT)) {
				finish();
			} else {
				orderInfoFragment.reloadOrder();
			}
		}
	}
}
