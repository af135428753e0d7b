/*
 * Shows the details of one special-car order over a map view. onCreate puts the wait-for-driver
 * title bar fragment in the title container and forwards creation to the map, and the pause,
 * resume and destroy callbacks forward to the map as well. onPostCreate reads the oid extra and
 * finishes at once when it is missing or empty; otherwise it puts a SpecialCarOrderInfoFragment in
 * the root view, with this activity set as both its map listener and its order-info listener.
 * Through those listener methods the fragment reaches the map, its overlay manager and the title
 * bar, and several of its requests close the activity.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForDriverParentTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarOrderInfoFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarOrerInfoTransactionListener;
import com.selnoren.taxi.passenger.manager.map.overlay.OverlaysManager;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class SpecialCarOrderInfoActivity extends BaseFragmentActivity implements MapViewTranctionListener, SpecialCarOrerInfoTransactionListener {

	private OverlaysManager overlaysManager;
	private SpecialCarWaitForDriverParentTitleBarFragment waitForDriverTitleBarFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitForDriverTitleBarFragment = new SpecialCarWaitForDriverParentTitleBarFragment(getSupportFragmentManager(), false);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.titlebar_fragments_layout, waitForDriverTitleBarFragment);
		transaction.commit();

		// The map view's lifecycle is driven by hand here and in the callbacks below; each call
		// finds the view by id in the layout.
		getMapView().onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

		getMapView().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		getMapView().onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getMapView().onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String orderId = null;
		// Without an order id there is nothing to show, so the activity closes before any order
		// fragment is added.
		if (getIntent() != null) orderId = getIntent().getStringExtra("oid");
		if (TextUtils.isEmpty(orderId)) {
			finish();
			return;
		}
		SpecialCarOrderInfoFragment fragment = new SpecialCarOrderInfoFragment(orderId);
		fragment.setSpecialCarOrerInfoTransactionListener(this);
		fragment.setMapViewTranctionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_view, fragment).commit();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_specialcar_orderinfo;
	}

	@Override
	public TitleBar createTitleBar() {
		// No base title bar is built; the title fragment added in onCreate fills the title
		// container instead.
		return null;
	}

	@Override
	public KDMapView getMapView() {

		// Looked up by id on every call rather than kept in a field.
		return (KDMapView)findViewById(R.id.map_view);
	}

	@Override
	public OverlaysManager getOverlaysManager() {
		// Created on the first request, bound to the map view found at that time, and reused
		// afterwards.
		if (overlaysManager == null) {
			overlaysManager = new OverlaysManager(getMapView());
		}
		return overlaysManager;
	}

	@Override
	public void specialCarOrerInfoTransactionShowGuideView(View view) {

	}

	@Override
	public void specialCarOrerInfoTransactionHideGuideView(View view) {

	}

	public void onOrderInfoFinished(Bundle args) {
		finish();
	}

	public void onBackRequested() {
		finish();
	}

	public SpecialCarWaitForDriverParentTitleBarFragment getWaitForDriverTitleBarFragment() {
		return waitForDriverTitleBarFragment;
	}

	/**
	 * Returns the same fragment instance as getWaitForDriverTitleBarFragment.
	 */
	@Override
	public SpecialCarWaitForDriverParentTitleBarFragment getSpecialCarTitleBar() {
		return waitForDriverTitleBarFragment;
	}

	@Override
	public void restoreSpecialCarOrderInfo(Bundle bundle) {
	}

	@Override
	public void clearSpecialCarOrderInfo() {
		finish();
	}
}
