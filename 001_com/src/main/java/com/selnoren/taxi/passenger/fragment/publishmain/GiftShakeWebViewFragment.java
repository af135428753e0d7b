/*
 * Runs a shake-for-gift web page: device shakes, and calls to the page's own KDShake.shake, both
 * become a call to the page function M_Shake.shaking with location, user idx and token.
 * Accelerometer readings go through the listener's speed check, and script calls are posted to the
 * UI thread. Both paths meet in notifyShaking, whose shared lastShakeTime allows at most one
 * report per 3 seconds. Share results are passed back to the page through M_Share.call_shared. The
 * sensor listener is registered in onResume and removed in onPause, using the manager fetched in
 * onViewCreated.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentManager;
import android.webkit.JavascriptInterface;

import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.domain.KDShareStatus;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.fragment.setting.SimpleWebViewFragment;
import com.selnoren.taxi.passenger.h5.H5URLCreator;

public class GiftShakeWebViewFragment extends SimpleWebViewFragment {

	public GiftShakeWebViewFragment(FragmentManager fragmentManager, String title, String url) {
		// The url goes through H5URLCreator.appendParams before the parent receives it.
		super(fragmentManager, title, H5URLCreator.appendParams(url));

	}

	@Override
	public void onViewCreated() {
		super.onViewCreated();
		// registerSensor and unregisterSensor use this manager, so onViewCreated has to run before
		// the first onResume.
		sensorManager = (SensorManager) getActivityContext().getSystemService(Context.SENSOR_SERVICE);
		// Page script reaches ShakeJavaScripteInterface under the name KDShake.
		webView.addJavascriptInterface(new ShakeJavaScripteInterface(), "KDShake");
		webViewLayout.setInterceptDoubleClick(true);
	}

	class ShakeJavaScripteInterface {
		@JavascriptInterface
		public void setShakeEnabled(boolean enable) {
		}

		@JavascriptInterface
		public void shake() {
			// WebView calls JavascriptInterface methods on a background thread, so the work is
			// posted to the UI thread, where loadUrl and lastShakeTime are used.
			getUiHandler().post(new Runnable() {
				@Override
				public void run() {
					notifyShaking();
				}
			});
		}
	}

	private SensorManager sensorManager;
	/**
	 * This throttle is shared by sensor shakes and script shakes alike.
	 */
	private final long shakeIntervalMs = 3000;
	private long lastShakeTime;

	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		private long lastUpdateTime;
		private static final int MIN_INTERVAL_MS = 70;
		private static final int SHAKE_THRESHOLD = 2500;
		private float lastX;
		private float lastY;
		private float lastZ;


		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			//values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			switch (sensorType) {
				case Sensor.TYPE_ACCELEROMETER:
					long currentUpdateTime = System.currentTimeMillis();
					// On the first reading lastUpdateTime is 0, so the interval is huge, the speed
					// is near zero, and the reading only seeds lastX/Y/Z.
					long timeInterval = currentUpdateTime - lastUpdateTime;
					// Readings closer than 70 ms are dropped without touching lastX/Y/Z, so the
					// next delta spans the whole gap.
					if (timeInterval < MIN_INTERVAL_MS) {
						return;
					}
					lastUpdateTime = currentUpdateTime;
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];

					float deltaX = x - lastX;
					float deltaY = y - lastY;
					float deltaZ = z - lastZ;

					lastX = x;
					lastY = y;
					lastZ = z;
					// This is the change in acceleration per millisecond, times 10000; for
					// example, a change of magnitude 20 over 70 ms gives about 2857, which counts
					// as a shake, while the same change over 100 ms gives 2000 and does not.
					double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
					if (speed >= SHAKE_THRESHOLD) {
						notifyShaking();
					}
					break;
				default:
					break;

			}
		}
	};

	final void notifyShaking() {
		long currentTime = System.currentTimeMillis();
		// The check is strict and passes on the first call because lastShakeTime starts at 0; the
		// time is stored before the user check, so a shake with no user info still starts the 3 s
		// wait.
		if (currentTime - lastShakeTime > shakeIntervalMs) {
			lastShakeTime = currentTime;
			double lat;
			double lng;
			if (App.getInstance().getLocationManager().getLastLocation() != null) {
				lat = App.getInstance().getLocationManager().getLastLocation().getLatitude();
				lng = App.getInstance().getLocationManager().getLastLocation().getLongitude();
			} else {
				// With no last location, the parent's default coordinates are sent instead.
				lat = defaultLatitude;
				lng = defaultLongitude;
			}
			String token;
			int idx;
			// Without user info, nothing is sent to the page.
			if (App.getInstance().getUserInfo() != null) {
				idx = App.getInstance().getUserInfo().getIdx();
				token = App.getInstance().getUserInfo().getToken();
				if (webView != null) {
					webView.loadUrl("javascript:M_Shake.shaking(" + lat + "," + lng + "," + idx + ",'" + token + "')");
				}
			}
		}
	}

	@Override
	protected int getPageType() {
		return 6;
	}

	@Override
	public void onShakeShareCallBack(KDShareResult result, boolean isAutoShare, String queryId) {
		handleShareResult(result, isAutoShare, queryId);
	}

	private void handleShareResult(KDShareResult result, boolean isAutoShare, String queryId) {
		// A null result, or a null webView, sends nothing to the page.
		if (result != null) {
			int channelType = getShareResultCode(result);
			int statusCode = getShareStatusCode(result);
			if (webView != null) {
				// escape the id so it stays inside the JavaScript string literal
				String safeQueryId = queryId == null ? "" : queryId.replace("\\", "\\\\").replace("'", "\\'");
				// Backslashes are doubled before quotes are escaped, so the backslash added for a
				// quote is not doubled again; for example, a'b becomes a\'b.
				String url = "javascript:M_Share.call_shared(" + channelType + "," + statusCode + "," + "'" + safeQueryId + "'" + ")";
				webView.loadUrl(url);
			}
		}
	}

	private int getShareStatusCode(KDShareResult result) {
		// SUCCESS maps to 0, and any other status maps to 1.
		return (result.status == KDShareStatus.SUCCESS) ? 0 : 1;
	}

	private int getShareResultCode(KDShareResult result) {
		// Channel 4 maps to 1, channels 2 and 3 keep their numbers, and any other channel gives 0.
		int resultCode = 0;
		switch (result.channel) {
			case 2:
				resultCode = 2;
				break;
			case 3:
				resultCode = 3;
				break;
			case 4:
				resultCode = 1;
				break;
			default:
				break;
		}
		return resultCode;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered at SENSOR_DELAY_GAME on each resume and removed on each pause, so no readings
		// arrive while the fragment is paused.
		registerSensor();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterSensor();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void registerSensor() {
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterSensor() {
		sensorManager.unregisterListener(sensorListener);
	}
}
