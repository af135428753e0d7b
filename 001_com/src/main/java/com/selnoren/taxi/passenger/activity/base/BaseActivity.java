/*
 * Base for plain activities. Dialog, toast, keyboard, view lookup, title bar, handler and
 * lifecycle work are forwarded to one BaseActivityHelper. onCreate builds the helper and only then
 * calls initLayout, so no delegating method may be used before super.onCreate has run. Resume,
 * pause and destroy pass through onPageResume, onPagePause and onActivityDestroy, which subclasses
 * can override while still reaching the helper through super.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

public abstract class BaseActivity extends Activity implements BaseActivityListener,KDAlertDialogTransListener {
	/**
	 * Null until onCreate; every delegating method dereferences it.
	 */
	private BaseActivityHelper helper ;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be built before initLayout, which is itself forwarded to the helper.
		helper = new BaseActivityHelper(this, this, true);
		initLayout(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Goes through the overridable onPageResume instead of calling the helper directly; a
		// subclass override that skips super therefore also skips the helper's resume work.
		onPageResume();
	}

	@Override
	public void onPause() {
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
		// The helper hears about destruction only after super.onDestroy has returned.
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
	public void dismissProgressDialog() {
		helper.dismissProgressDialog();
	}

	@Override
	public boolean isProgressDialogShowing() {
		return helper.isProgressDialogShowing();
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
	 * The HTTP callbacks do nothing here; a subclass that needs them overrides them.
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

	@Override
	public void onHttpTsInvalid(int requestCode) {

	}

	/**
	 * Subclasses post delayed work on this handler, as SinaWeiboShareActivity does for its 500 ms
	 * finish.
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


	/**
	 * Returns null without asking the helper; a subclass overrides it to supply its own view.
	 */
	@Override
	public View getCustomTitleView() {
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
