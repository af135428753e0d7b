/*
 * Applies the same delegation as BaseActivity, but on top of ActivityGroup. One
 * BaseActivityHelper, created in onCreate before initLayout, serves the dialog, toast, keyboard,
 * view, title bar and handler calls. Lifecycle events pass through onPageResume, onPagePause and
 * onActivityDestroy so subclasses can hook them. Here onResume and onPause keep protected access,
 * and the HTTP callbacks are empty hooks.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

public abstract class BaseActivityGroup extends ActivityGroup implements BaseActivityListener,KDAlertDialogTransListener{
	/**
	 * Null until onCreate; every delegating method dereferences it, so none may be called before
	 * super.onCreate.
	 */
	private BaseActivityHelper helper ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initLayout, because initLayout is forwarded to the helper.
		helper = new BaseActivityHelper(this, this, true);
		initLayout(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume; an override of onPageResume that skips super also skips the
		// helper.
		onPageResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPagePause();
	}

	@Override
	public void onPageResume() {
		helper.onPageResume();
	}

	@Override
	public void onPagePause() {
		helper.onPagePause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the helper only after super.onDestroy has finished.
		onActivityDestroy();
	}


	@Override
	public void showProgressDialog(String msg) {
		helper.showProgressDialog(msg);
	}

	@Override
	public void showProgressDialog(String msg, boolean cancelTouchoutside) {
		helper.showProgressDialog(msg,cancelTouchoutside);
	}


	@Override
	public boolean isProgressDialogShowing() {
		return helper.isProgressDialogShowing();
	}

	@Override
	public void dismissProgressDialog() {
		helper.dismissProgressDialog();
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		helper.initLayout(savedInstanceState);
	}

	@Override
	public void onActivityDestroy() {
		helper.onActivityDestroy();
	}

	@Override
	public Context getActivityContext() {
		return helper.getActivityContext();
	}

	@Override
	public void showToast(String msg) {
		helper.showToast(msg);
	}

	@Override
	public void showSofyKeyboard(View editView) {
		helper.showSofyKeyboard(editView);
	}

	@Override
	public void hideSoftKeyboard() {
		helper.hideSoftKeyboard();
	}

	@Override
	public <V extends View> V findView(int id) {
		return helper.findView(id);
	}


	/**
	 * Empty hooks for subclasses that handle HTTP results.
	 */
	@Override
	public void onHttpResponse(int resultCode, String topActName) {

	}

	@Override
	public void onHttpNetworkError(int requestCode) {

	}

	@Override
	public void onHttpTokenInvalid(int requestCode) {

	}

	/**
	 * Returns the helper's handler, so delayed posts from subclasses share it.
	 */
	@Override
	public Handler getHttpHandler() {
		return helper.getHttpHandler();
	}


	@Override
	public <V extends View> V inflateView(int layoutResId) {
		return helper.inflateView(layoutResId);
	}

	@Override
	public TitleBar getTitleBar() {
		return helper.getTitleBar();
	}

	@Override
	public void setProgressDialogMsg(String msg) {
		helper.setProgressDialogMsg(msg);
	}

	@Override
	public boolean isDebouncedClick(View view,long minInterval) {
		return helper.isDebouncedClick(view,minInterval);
	}


	@Override
	public View getCustomTitleView() {
		// Returns null without asking the helper; a subclass overrides it to supply its own view.
		return null;
	}


	@Override
	public AlertDialogUtils getAlertDialogUtils() {
		return helper.getAlertDialogUtils();
	}

	@Override
	public CancelableAlertDialogUtils getCancelableAlertDialogUtils() {
		return helper.getCancelableAlertDialogUtils();
	}

	@Override
	public NewAlertDialogUtils getNewAlertDialogUtils() {
		return helper.getNewAlertDialogUtils();
	}
}
