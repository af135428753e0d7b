package com.selnoren.taxi.passenger.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;

/**
 * A guide laid over a screen's root view, shown once per guide number: showGuide adds it (and
 * remembers that it was shown), a tap takes it away. The listener hears STATE_SHOWN and then
 * STATE_CLOSED.
 */
public class GuideOverlay {

	public static final int STATE_SHOWN = 1;
	public static final int STATE_CLOSED = 3;

	private final Activity activity;
	private final ViewGroup root;
	private StateListener stateListener;

	public GuideOverlay(Activity activity, ViewGroup root) {
		this.activity = activity;
		this.root = root;
	}

	public void setStateListener(StateListener listener) {
		this.stateListener = listener;
	}

	/**
	 * Shows guide number guideId unless it was shown before; true when it is now showing.
	 */
	public boolean showGuide(int guideId) {
		SharedPreferences prefs = activity.getSharedPreferences("guide", Activity.MODE_PRIVATE);
		String key = "guide_" + guideId;
		if (root == null || prefs.getBoolean(key, false)) {
			return false;
		}
		prefs.edit().putBoolean(key, true).commit();
		final ImageView guideView = new ImageView(activity);
		guideView.setImageResource(R.drawable.application_guide_arrow);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(guideView);
				if (stateListener != null) {
					stateListener.onStateChanged(STATE_CLOSED);
				}
			}
		});
		root.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (stateListener != null) {
			stateListener.onStateChanged(STATE_SHOWN);
		}
		return true;
	}

	public interface StateListener {
		void onStateChanged(int state);
	}
}
