/*
 * Shows a draggable floating text window of location debugging messages when
 * GlobalSwitch.locationDebugEnabled is set, and otherwise does nothing. getInstance keeps one
 * instance. When debugging is on, it also stores the context, creates a Handler, builds the
 * overlay, and registers GpsStateObserver for changes to the allowed location providers. Callers
 * report state changes or smoothing points, and showMessage writes them into the overlay with a
 * colored background. destroy undoes this setup, and the next getInstance builds it again.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.OrderInfoFragment;
import com.selnoren.taxi.passenger.response.SmoothMoveResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.DragTouchListener;
import unnamed.GpsStateObserver;
import unnamed.LocationClickListener;

public class LocationHelper {
	private final static String TAG = "dev_trace";
	private static LocationHelper instance = null;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private TextView textView;
	private LinearLayout layout;
	/**
	 * Every getInstance call made with debugging on overwrites this with the caller's context. The
	 * overlay views use whichever context is current when the instance is first created.
	 */
	private static Context context;
	private static LocationManager locationManager;
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static String lastText;
	private long lastLocationTime;
	private static Handler mHandler;
	private TimeoutRunnable timeoutRunnable = new TimeoutRunnable();
	private static ContentObserver settingsObserver;

	public static enum LocationState {
		STATE_DISABLE, STATE_ENABLE;
	}

	/**
	 * Shows the no-callback message on gray when run. Both state changes and destroy remove any
	 * pending run from mHandler.
	 */
	class TimeoutRunnable implements Runnable {

		private TimeoutRunnable() {

		}

		@Override
		public void run() {
			showMessage("没有回调", R.color.gray);
		}
	}

	// Accessors used by the touch/click listeners and the settings observer
	public static LinearLayout getLayout(LocationHelper helper) {
		return helper.layout;
	}

	public static WindowManager.LayoutParams getLayoutParams(LocationHelper helper) {
		return helper.layoutParams;
	}

	public static TextView getTextView(LocationHelper helper) {
		return helper.textView;
	}

	public static WindowManager getWindowManager(LocationHelper helper) {
		return helper.windowManager;
	}

	public static Context getContext() {
		return context;
	}

	public static LocationManager getLocationManager() {
		return locationManager;
	}

	private LocationHelper() {

	}

	public static LocationHelper getInstance(Context ctx) {
		// With debugging off, only a bare instance is kept, with no views, handler or observer,
		// and each public method returns early.
		if (!GlobalSwitch.locationDebugEnabled) {
			if (instance == null) {
				instance = new LocationHelper();
			}
			return instance;
		}

		context = ctx;
		// new Handler() binds to the calling thread's Looper, so the first call with debugging on
		// must come from a thread that has one.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		
		// initViews depends on the context set above and runs once per instance.
		if (instance == null) {
			instance = new LocationHelper();
			instance.initViews();
		}

		if (locationManager == null) {
			locationManager = (LocationManager) (ctx
					.getSystemService(Context.LOCATION_SERVICE));
		}

		if (settingsObserver == null) {
			// Registered only once. The observer is notified when
			// Settings.Secure.LOCATION_PROVIDERS_ALLOWED changes, and destroy unregisters it.
			settingsObserver = new GpsStateObserver(mHandler);
			context.getContentResolver()
					.registerContentObserver(
							Settings.Secure
									.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
							false, settingsObserver);
		}
		return instance;
	}

	private void initViews() {
		layoutParams = new WindowManager.LayoutParams();

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// TYPE_PHONE puts the window above applications, which requires the overlay permission.
		// FLAG_NOT_FOCUSABLE sends key input to the window underneath. With LEFT|TOP gravity, x
		// and y are offsets from the top-left corner.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layout = new LinearLayout(context);
		layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		// The layout is attached as an empty window first. updateViewLayout in showMessage later
		// resizes it to fit the text.
		windowManager.addView(layout, layoutParams);

		textView = new TextView(context);
		textView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(12);
		textView.setBackgroundColor(Color.GRAY);
		textView.setTextColor(Color.WHITE);

		layout.addView(textView);
		layout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		// The listeners receive this instance and reach layout, layoutParams and windowManager
		// through the static accessors.
		textView.setOnTouchListener(new DragTouchListener(this));
		textView.setOnClickListener(new LocationClickListener(this));
	}

	public void showSmoothPoints(ArrayList<SmoothMoveResponse.LocationData> vector) {
		if (!GlobalSwitch.locationDebugEnabled) {
			return;
		}
		int color = R.color.gray;
		StringBuilder sb = new StringBuilder("计算得出的需要平滑的点的信息为:\n");
		// The last point sets the background color: a tp equal to OrderInfoFragment.endSmoothType
		// gives blue, startSmoothType gives red, and 0 or any other value gives gray. The list
		// must not be empty, because get would throw on an empty list.
		SmoothMoveResponse.LocationData test = vector.get(vector.size() - 1);
		sb.append("需要平滑的点的个数为:" + vector.size() + "\n");
		if (test != null && test.getTp() != 0) {
			if (test.getTp() == OrderInfoFragment.endSmoothType) {
				color = R.color.window_blue;
			} else if (test.getTp() == OrderInfoFragment.startSmoothType) {
				color = R.color.red;
			}
		}
		for (SmoothMoveResponse.LocationData locationData : vector) {
			sb.append(locationData.toString());
		}
		showMessage(sb.toString(), color);
	}

	public void onLocationStateChanged(LocationState locationState, String msg) {
		if (!GlobalSwitch.locationDebugEnabled) {
			return;
		}
		String text = "未知状态";
		int color = R.color.gray;
		if (locationState == LocationState.STATE_DISABLE) {
			color = R.color.black;
			text = "LocationManagerProxy destoryed";
			mHandler.removeCallbacks(timeoutRunnable);
		} else if (locationState == LocationState.STATE_ENABLE) {
			mHandler.removeCallbacks(timeoutRunnable);
			color = R.color.yellow;
			text = "LocationManagerProxy requesting";
		}
		// msg is appended directly after the state text, with no separator.
		showMessage(text + msg, color);
	}

	public void destroy() {
		if (!GlobalSwitch.locationDebugEnabled) {
			instance = null;
			return;
		}

		// Pending timeout runs are removed before the handler is dropped. The overlay is removed
		// through instance before instance is cleared.
		if (mHandler != null) {
			mHandler.removeCallbacks(timeoutRunnable);
			mHandler = null;
		}
		if (instance != null) {
			instance.removeView();
			instance = null;
		}
		
		if(locationManager != null){
			locationManager = null;
		}
		
		if(settingsObserver != null){
			// Unregisters through the static context, which destroy leaves set.
			context.getContentResolver().unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		}
		
	}

	/**
	 * backgroundColor is a color resource id and is resolved here. textView is null on an instance
	 * created with debugging off, so the call then does nothing.
	 */
	private void showMessage(String text, int backgroundColor) {
		if (textView != null) {
			textView.setText(text);
			textView.setBackgroundColor(context.getResources().getColor(
					backgroundColor));
			windowManager.updateViewLayout(layout, layoutParams);
		}
	}

	private void removeView() {
		windowManager.removeView(layout);
	}
}
