/*
 * Provides the four fragment-transaction hooks shared by setting screens: adding on arrival from
 * the previous screen, hiding or removing when moving on, re-showing when returning from the next
 * screen, and removing on the way back. After each commit the hook calls the matching onStart…
 * notification, but FragmentTransaction.commit only schedules the change, so subclasses may be
 * told before the fragment is actually attached, shown or removed. The transactions read the
 * inherited fragmentManager field.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;

/**
 * Base for setting screens. Every transition below is posted on the handler with getSwitchDelayMillis().
 * A custom animation is applied only when its resource differs from activity_no_anim, and it is
 * paired with no-anim for the other side.
 */
@SuppressLint("ValidFragment")
public abstract class BaseSettingFragment extends BaseScreenFragment {
	
	/**
	 * Hands the manager to the base class, whose fragmentManager field every transaction below
	 * uses.
	 */
	public BaseSettingFragment(FragmentManager fragmentManager){
		super(fragmentManager);
	}

	public BaseSettingFragment(){
	}
	
	@Override
	public void onFragmentSwitchEnd() {
		getUiHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				FragmentTransaction fft = fragmentManager.beginTransaction();
				if (getAnimShowFromPreFragment() != R.anim.activity_no_anim) {
					fft.setCustomAnimations(getAnimShowFromPreFragment(), R.anim.activity_no_anim);
				}
				// Adds this fragment into the gloable_above_view container. This is the only hook
				// that attaches it, so each arrival from the previous screen needs a fresh add.
				fft.add(R.id.gloable_above_view, BaseSettingFragment.this);
				fft.commit();
				onStartShowFromPreFragment();
			}
		}, getSwitchDelayMillis());
	}

	@Override
	public void setAnimating(final boolean isAdd) {
		getUiHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				FragmentTransaction fft = fragmentManager.beginTransaction();
				if (getAnimHideGotoNextFragment() != R.anim.activity_no_anim) {
					fft.setCustomAnimations(R.anim.activity_no_anim, getAnimHideGotoNextFragment());
				}
				// isAdd true detaches the fragment entirely, while false keeps it attached but
				// hidden so showNextFragment can bring it back.
				if (isAdd) {
					fft.remove(BaseSettingFragment.this);
				} else {
					fft.hide(BaseSettingFragment.this);
				}
				fft.hide(BaseSettingFragment.this);
				fft.commit();

				onStartHideToShowNextFragment();
			}
		}, getSwitchDelayMillis());
	}

	@Override
	public void showNextFragment(final Bundle bundle) {
		getUiHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				FragmentTransaction fft = fragmentManager.beginTransaction();
				if (getAnimShowFromNextFragment() != R.anim.activity_no_anim) {
					fft.setCustomAnimations(getAnimShowFromNextFragment(), R.anim.activity_no_anim);
				}
				// show only undoes an earlier hide; it assumes the fragment is still attached,
				// which holds after setAnimating(false) but not after setAnimating(true).
				fft.show(BaseSettingFragment.this);
				fft.commit();
				onStartShowFromNextFragment(bundle);
			}
		}, getSwitchDelayMillis());
	}

	@Override
	public void showPreviousFragment(PublishFragmentsBackActionCallback back, Bundle bundle) {
		getUiHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				FragmentTransaction fft = fragmentManager.beginTransaction();
				if (getAnimHideGotoPreFragment() != R.anim.activity_no_anim) {
					fft.setCustomAnimations(R.anim.activity_no_anim, getAnimHideGotoPreFragment());
				}
				// Going back removes the fragment rather than hiding it, so a later visit goes
				// through onFragmentSwitchEnd again.
				fft.remove(BaseSettingFragment.this);
				fft.commit();
				onStartHideToShowPreFragment();
			}
		}, getSwitchDelayMillis());
	}
}
