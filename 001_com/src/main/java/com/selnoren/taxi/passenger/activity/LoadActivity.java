/*
 * Shows SplashFragment, may ask for location consent, then starts PublishActivity.
 * startMainActivity kicks off database setup in the background and registers receivers and
 * registerAgoo. It picks the intent action and extras from the launch mode that
 * KDProgrameEntranceManager resolves. It then posts the splash dismissal at 400 ms and the launch
 * at 500 ms. onStop cancels the pending launch and onRestart posts it again, so the hand-off waits
 * while the screen is stopped.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.fragment.common.SplashFragment;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.scheme.KDProgrameEntranceManager;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class LoadActivity extends BaseFragmentActivity {

	/**
	 * Created in startMainActivity, so it is still null while the location dialog is open; the
	 * null checks in onStop and onRestart cover that case.
	 */
	private Handler handler;
	/**
	 * Kept in a field so onStop can remove it and onRestart can post it again.
	 */
	private Runnable launchTask;

	/**
	 * Holds the values of the five extras alipay_user_id, auth_code, app_id, version and
	 * alipay_client_version; any of them may be null.
	 */
	public static class AlipayOppositeLoginData implements Parcelable {
		private String alipayUserId;
		private String authCode;
		private String appId;
		private String version;
		private String alipayClientVersion;

		public static final Parcelable.Creator<AlipayOppositeLoginData> CREATOR = new Parcelable.Creator<AlipayOppositeLoginData>() {

			@Override
			public AlipayOppositeLoginData createFromParcel(Parcel source) {
				return new AlipayOppositeLoginData(source);
			}

			@Override
			public AlipayOppositeLoginData[] newArray(int size) {
				return new AlipayOppositeLoginData[size];
			}
		};

		/**
		 * A null intent leaves every field null, so hasData() returns false.
		 */
		public AlipayOppositeLoginData(Intent callIntent) {
			if (callIntent != null) {
				alipayUserId = callIntent.getStringExtra("alipay_user_id");
				authCode = callIntent.getStringExtra("auth_code");
				appId = callIntent.getStringExtra("app_id");
				version = callIntent.getStringExtra("version");
				alipayClientVersion = callIntent.getStringExtra("alipay_client_version");
			}
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them; changing one order without
		 * the other shifts values between fields.
		 */
		public AlipayOppositeLoginData(Parcel srcParcel) {
			if (srcParcel != null) {
				alipayUserId = srcParcel.readString();
				authCode = srcParcel.readString();
				appId = srcParcel.readString();
				version = srcParcel.readString();
				alipayClientVersion = srcParcel.readString();
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(alipayUserId);
			dest.writeString(authCode);
			dest.writeString(appId);
			dest.writeString(version);
			dest.writeString(alipayClientVersion);
		}

		/**
		 * True when at least one of the five strings is non-empty; for example, only auth_code set
		 * still gives true.
		 */
		public boolean hasData() {
			return !TextUtils.isEmpty(alipayUserId) || !TextUtils.isEmpty(authCode) || !TextUtils.isEmpty(appId)
					|| !TextUtils.isEmpty(version) || !TextUtils.isEmpty(alipayClientVersion);
		}

		public String getAlipayUserId() {
			return alipayUserId;
		}

		public void setAlipayUserId(String alipayUserId) {
			this.alipayUserId = alipayUserId;
		}

		public String getAuthCode() {
			return authCode;
		}

		public void setAuthCode(String authCode) {
			this.authCode = authCode;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getAlipayClientVersion() {
			return alipayClientVersion;
		}

		public void setAlipayClientVersion(String alipayClientVersion) {
			this.alipayClientVersion = alipayClientVersion;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashFragment.show(this, R.id.root);

		// startMainActivity runs here only when no dialog was shown; otherwise one of the dialog's
		// buttons starts it.
		if (!showLocationPermissionDialog()) {
			startMainActivity();
		}
	}

	/**
	 * Returns true only when GlobalSwitch.locationNoticeEnabled and the prompt preference are both set. Only
	 * confirming clears the preference, so declining shows the prompt again on the next launch.
	 */
	private boolean showLocationPermissionDialog() {
		boolean showPrompt = false;
		if (GlobalSwitch.locationNoticeEnabled) {
			if (KDPreferenceManager.getTestSettingPreference().getFirstTimeNoticeLocationEnable()) {
				// Either button ends in startMainActivity; the answer is stored through
				// setLocationAllowed on the global var.
				getAlertDialogUtils().showCancelableCommonDialog(this,
						"", "为方便您打车，小快快需要获取您的位置信息", "允许", "不允许",
						new AlertDialogUtils.OnconfirmOrcancelCallback() {
							@Override
							public void onConfirm() {
								KDPreferenceManager.getTestSettingPreference().setFirstTimeNoticeLocationEnable(false);
								App.getInstance().getGlobalVar().setLocationAllowed(true);
								startMainActivity();
							}

							@Override
							public void onCancel() {
								App.getInstance().getGlobalVar().setLocationAllowed(false);
								startMainActivity();
							}
						}, false);
				showPrompt = true;
			}
		}
		return showPrompt;
	}

	final void startMainActivity() {
		// Only starts the database task; the launch below does not wait for it to finish.
		initDatabase();
		App.getInstance().registerReceivers();
		App.getInstance().registerAgoo();

		final Intent intent = new Intent(this, PublishActivity.class);
		intent.setAction("com.selnoren.taxi.passenger.ACTION_FROM_LOADACTIVITY");

		Intent newIntent = getIntent();
		KDProgrameEntranceManager entranceManager = new KDProgrameEntranceManager(newIntent);
		int openMode = entranceManager.resolveEntranceType();
		App.getInstance().setCachedMode(openMode);
		// mode 1 is the normal launch; other modes may carry push data
		if (1 != openMode) {
			String entraceData = entranceManager.getEntranceData();
			if (!TextUtils.isEmpty(entraceData)) {//推送
				// Push data replaces the load action with the push action and is attached as
				// agoo_push_msg.
				intent.setAction("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY");
				intent.putExtra("agoo_push_msg", entraceData);
			}
		}
		switch (openMode) {
			case 5:
				App.getInstance().setCachedMode(5);
				// Passes the pid of the logged-in user, or an empty string when the session is not
				// logged in.
				HttpRequest.getInstance().requestMijianActivity((App.getInstance().getUserSession().isLoggedIn()) ? App.getInstance().getUserSession().getUser().getPid() : "");
				break;
			default:
				break;
		}

		handler = new Handler();
		// The splash is dismissed at 400 ms, about 100 ms before the launch task posted below at
		// 500 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PublishActivity.getSplashManager().dismiss();
			}
		}, 400);

		launchTask = new Runnable() {

			@Override
			public void run() {
				// Skipped once the activity is finishing, so a run of this task after finish()
				// cannot start PublishActivity a second time.
				if (!isFinishing()) {
					startActivity(intent);
					finish();
				}
			}
		};
		handler.postDelayed(launchTask, 500);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing the pending launch keeps PublishActivity from opening while this screen is
		// stopped.
		if (handler != null && launchTask != null) {
			handler.removeCallbacks(launchTask);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (handler != null && launchTask != null) {
			// Restarts the full 500 ms wait rather than the time that was left.
			handler.postDelayed(launchTask, 500);
		}
	}

	private void initDatabase() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				DAOFactory.getRecordDao().initialize();
				return null;
			}
		}.execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is consumed, so keys cannot leave the splash screen.
		return true;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.load;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}
}
