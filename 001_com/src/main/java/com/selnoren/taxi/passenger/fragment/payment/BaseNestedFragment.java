/*
 * Adds deferred self-removal to a support-library fragment: setting removeOnExit or addOnExit
 * before an exit transition makes the fragment remove or detach itself once that exit ends.
 * onCreateAnimation calls onExit at once when there is no animation, or from the animation's end
 * listener otherwise. onExit clears the flag it acted on, so each setting fires once. The attached
 * activity is kept for hideKeyboard.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;

/**
 * Nested fragment
 */
public class BaseNestedFragment extends Fragment {

	/**
	 * When both flags are set, remove wins and addOnExit stays set.
	 */
	public boolean removeOnExit = false;
	/**
	 * Makes onExit detach the fragment, not add it.
	 */
	public boolean addOnExit = false;

	protected Activity activity;
	protected LocateOnceProxy locateOnceProxy;
	protected UserPreferenceUploadManager userPreferenceUploadManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// A zero resource id means no animation, so an exit is handled immediately instead of at
		// animation end.
		if (nextAnim == 0) {
			if (!enter) {
				onExit();
			}

			return null;
		}

		Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		assert anim != null;

		if (!enter) {
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					onExit();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

		return anim;
	}

	final void onExit() {
		if (removeOnExit || addOnExit) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			if (removeOnExit) {
				transaction.remove(this);

				removeOnExit = false;
			} else if (addOnExit) {
				transaction.detach(this);

				addOnExit = false;
			}

			// commitAllowingStateLoss lets this run even after the activity has saved its state,
			// at the cost of the change possibly not surviving a restore.
			transaction.commitAllowingStateLoss();
		}
	}

	/** Hide keyboard */
	protected void hideKeyboard() {
		// Returns without action when no view in the activity has focus, since there is no window
		// token to hide from.
		View v = activity.getCurrentFocus();
		if (v == null) {
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
