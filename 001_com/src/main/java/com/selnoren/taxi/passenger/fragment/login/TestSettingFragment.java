/*
 * Provides a screen for test-only settings. onViewCreated binds the views, sends clicks on the
 * three buttons to onClick, and fills the check boxes from the test-setting preference and
 * GlobalSwitch. onClick then runs one of three flows. The server button opens a dialog that writes
 * checked hosts and ports into URL's static fields and stores them as a ServerBean. The save
 * button writes the check boxes back and pops the fragment. The location button opens a dialog
 * that stores a TestSettingLocation, or null.
 */
package com.selnoren.taxi.passenger.fragment.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.account.test.ServerBean;
import com.selnoren.taxi.passenger.fragment.publishmain.OrderInfoFragment;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.capabilities.gaode.util.KDCommonAddresses;

/**
 * 测试参数设置页
 */
@SuppressLint("ValidFragment")
public class TestSettingFragment extends BaseSettingFragment implements OnClickListener {

	/**
	 * Opens the server dialog; onClick matches it and the other buttons by reference.
	 */
	Button bt;
	Button save;
	Button changeLocationButton;

	CheckBox toastCb;
	CheckBox logCa;
	CheckBox fileLogger;
	CheckBox gardeviaRb;
	CheckBox smoothMoveRb;
	RadioGroup checkPayRg;
	RadioButton payR1,payR2, payR3;
	
	
	/**
	 * Supplies the fragment stack that the title-bar back action and save pop. It is set through
	 * setPublishTransactionListener and used with no null check, so it must be set before either
	 * is clicked.
	 */
	PublishTransactionListener publishListener;

	public void setPublishTransactionListener(PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	/**
	 * Passes the FragmentManager on to BaseSettingFragment; this non-default constructor is why
	 * the ValidFragment lint check is suppressed.
	 */
	public TestSettingFragment(FragmentManager fgManager) {
		super(fgManager);
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.older_fragment_test_setting;
	}

	@Override
	public void onViewCreated() {
		// Only the three buttons get this fragment as click listener; the check boxes are read
		// back only when save is clicked.
		bt = findView(R.id.serverChooseButton);
		bt.setOnClickListener(this);
		toastCb = findView(R.id.toastRadio);
		logCa = findView(R.id.logCatRadio);
		fileLogger = findView(R.id.fileLoggerRadio);
		gardeviaRb = findView(R.id.gardeviaRadio);
		smoothMoveRb = findView(R.id.smoothMoveRadio);
		save = findView(R.id.save);
		changeLocationButton = findView(R.id.changeLocation);
		changeLocationButton.setOnClickListener(this);
		save.setOnClickListener(this);

		checkPayRg = findView(R.id.checkPayConfig);
		checkPayRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				default:
					break;
				}
			}
		});
		// Runs after every check box has been found, because loadPreferences dereferences each of
		// them.
		loadPreferences();
	}

	private void loadPreferences() {
		toastCb.setChecked(KDPreferenceManager.getTestSettingPreference().getToast());
		logCa.setChecked(KDPreferenceManager.getTestSettingPreference().getLogCat());
		fileLogger.setChecked(KDPreferenceManager.getTestSettingPreference().getFileLog());
		gardeviaRb.setChecked(KDPreferenceManager.getTestSettingPreference().getGardevia());
		// Smooth move is shown from the in-memory GlobalSwitch flag, not from the preference like
		// the other four boxes.
		smoothMoveRb.setChecked(GlobalSwitch.smoothMoveEnabled);
	}
	
	@Override
	public TitleBar createTitleBar() {
		return TitlebarFactory.createTitleBar(
				getHostActivity(),
				"测试参数设置",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaves without writing anything, so check-box changes that were not
						// saved are dropped.
						publishListener.getPublishFragmentsManager().popFragment();
					}
				});
	}

	private void showServerDialog(final Context context) {
		// Outside the test environment the dialog never opens and only a toast is shown.
		if (!GlobalSwitch.testEnvironment) {
			showToast("线网不能改服务器");
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle("修改内网地址");
		final View view = LayoutInflater.from(context).inflate(R.layout.server_chooser, null);
		ad.setView(view);
		final EditText httpIpEt = (EditText) view.findViewById(R.id.httpIpET);
		final EditText httpPortEt = (EditText) view.findViewById(R.id.httpPortET);
		final EditText tcpIpEt = (EditText) view.findViewById(R.id.tcpIpET);
		final EditText tcpPortEt = (EditText) view.findViewById(R.id.tcpPortET);
		final EditText spIpEt = (EditText) view.findViewById(R.id.spIpET);
		final EditText spPortEt = (EditText) view.findViewById(R.id.spPortET);
		final EditText smoothTimeEt = (EditText)view.findViewById(R.id.smoothTime);
		
		// Fields are prefilled from the saved ServerBean if there is one, otherwise from the
		// current URL values.
		ServerBean serverBean = KDPreferenceManager.getTestSettingPreference().getServer();
		if (serverBean != null) {
			httpIpEt.setText(serverBean.getIp());
			httpPortEt.setText(serverBean.getHttpPort());
			tcpPortEt.setText(serverBean.getTcpPort());
			tcpIpEt.setText(serverBean.getTcpIp());
			spIpEt.setText(serverBean.getSpIp());
			spPortEt.setText(serverBean.getSpPort());
		} else {
			httpIpEt.setText(URL.DEV_HOST);
			// The ports are ints in URL, so concatenating with an empty string turns them into
			// text for the fields.
			httpPortEt.setText(""+URL.devPort);
			tcpIpEt.setText(URL.DEV_HOST_B);
			tcpPortEt.setText(""+URL.devPortB);
			spIpEt.setText(URL.stagingHost);
			spPortEt.setText(URL.stagingPort + "");
		}
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String httpIp = httpIpEt.getText().toString();
				final String httpPort = httpPortEt.getText().toString();
				final String tcpIp = tcpIpEt.getText().toString();
				final String tcpPort = tcpPortEt.getText().toString();
				final String spIp = spIpEt.getText().toString();
				final String spPort = spPortEt.getText().toString();
				// All six fields must be non-empty and the three ports digits only. For example,
				// "8080" passes, while "80a" or an empty port fails, and then nothing is changed.
				if (!TextUtils.isEmpty(httpIp) &&
						!TextUtils.isEmpty(httpPort) &&
						!TextUtils.isEmpty(tcpPort) &&
						!TextUtils.isEmpty(tcpIp) &&
						!TextUtils.isEmpty(spIp) &&
						!TextUtils.isEmpty(spPort)
						&& TextUtils.isDigitsOnly(httpPort)
						&& TextUtils.isDigitsOnly(tcpPort)
						&& TextUtils.isDigitsOnly(spPort)) {
					
				    // The static URL fields are all assigned before initConnectConfigs runs, so
				    // that call sees the new hosts and ports together.
				    URL.DEV_HOST= httpIp;
				    URL.devPort= Integer.parseInt(httpPort);
					
				    URL.DEV_HOST_B = tcpIp;
				    URL.devPortB=Integer.parseInt(tcpPort);
				    
				    URL.stagingHost = spIp;
				    URL.stagingPort=Integer.parseInt(spPort);
				    
					URL.initConnectConfigs();
					// The same values are kept as strings in a ServerBean, so the next time the
					// dialog opens it is prefilled with them.
					ServerBean serverBean = new ServerBean();
					serverBean.setIp(httpIp);
					serverBean.setHttpPort(httpPort);
					serverBean.setTcpPort(tcpPort);
					serverBean.setTcpIp(tcpIp);
					serverBean.setSpIp(spIp);
					serverBean.setSpPort(spPort);
					KDPreferenceManager.getTestSettingPreference().setServer(serverBean);
					// Read only after the server values have been applied and stored, so a bad
					// smooth time shows a toast but does not undo them.
					String smoothTimeStr = smoothTimeEt.getText().toString();
					// The smooth time is optional. When it is left empty or is not a whole number,
					// OrderInfoFragment.smoothCompareTime keeps its previous value.
					if(!TextUtils.isEmpty(smoothTimeStr)){
						try {
							OrderInfoFragment.smoothCompareTime = Integer.parseInt(smoothTimeStr);
						} catch (NumberFormatException e) {
							showToast("请输入正确格式!");
						}
					}
				} else {
					// Shown when any check fails; URL and the stored server stay as they were.
					ToastUtils.showToastText(context, context.getString(R.string.confirm));
				}
			}
		});
		ad.create();
		ad.show();
	}
	
	@Override
	public void onClick(View v) {
		if (v == bt) {
			showServerDialog(getActivityContext());
		} else if (v == save) {
			// The progress dialog is shown and dismissed within this same call, around the
			// preference writes.
			showProgressDialog("正在保存...");
			KDPreferenceManager.getTestSettingPreference().setToast(toastCb.isChecked());
			KDPreferenceManager.getTestSettingPreference().setLogCat(logCa.isChecked());
			KDPreferenceManager.getTestSettingPreference().setFileLog(fileLogger.isChecked());
			KDPreferenceManager.getTestSettingPreference().setGardevia(gardeviaRb.isChecked());
			// Smooth move goes only to the in-memory GlobalSwitch flag, not through the
			// test-setting preference.
			GlobalSwitch.smoothMoveEnabled = smoothMoveRb.isChecked();
			// Called after the four setters, so it runs on the values just written.
			KDPreferenceManager.getTestSettingPreference().applySettings();
			dismissProgressDialog();
			// Popping closes the screen the same way as the title-bar back action, but only after
			// the writes above.
			publishListener.getPublishFragmentsManager().popFragment();
		} else if(v == changeLocationButton){
			LayoutInflater layoutInflater = LayoutInflater.from(getActivityContext());
			final View dialogView = layoutInflater.inflate(R.layout.change_location, null);
			
			final EditText latEdit = (EditText)dialogView.findViewById(R.id.et_lat);
			final EditText lngEdit = (EditText)dialogView.findViewById(R.id.et_lng);
			final EditText cityEdit = (EditText)dialogView.findViewById(R.id.et_city);
			
			// The dialog is built before the preset buttons are wired, so each of their listeners
			// can dismiss it.
			final Dialog dialog = getCancelableAlertDialogUtils().showCancelableOneButtonDialog(getActivityContext(), dialogView, R.string.Ensure, true, new AlertDialogUtils.OnconfirmOrcancelCallback() {
				
				@Override
				public void onConfirm() {
					String lat = latEdit.getText().toString();
					String lng = lngEdit.getText().toString();
					String city = cityEdit.getText().toString();
					// All three fields are required; if any is empty, a toast is shown and nothing
					// is stored.
					if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(city)){
						showToast("请输入完整！");
						return;
					}
					// Both coordinates must parse as doubles, for example "31.2" and "121.5"; if
					// either fails to parse, nothing is stored. The city text is stored as typed.
					try {
						double latDouble = Double.parseDouble(lat);
						double lngDouble = Double.parseDouble(lng);
						TestSettingLocation location = new TestSettingLocation(city, latDouble, lngDouble);
						KDPreferenceManager.getTestSettingPreference().setLocation(location);
					} catch (Exception e) {
						showToast("请输入正确格式!");
						return;
					}
				}
				
				@Override
				public void onCancel() {
				}
			});
			
			Button currentBtn = (Button)dialogView.findViewById(R.id.btn_current);
			Button beijingBtn = (Button)dialogView.findViewById(R.id.btn_beijing);
			Button shanghaiBtn = (Button)dialogView.findViewById(R.id.btn_shanghai);
			Button guangzhouBtn = (Button)dialogView.findViewById(R.id.btn_guangzhou);
			
			// Stores null in place of a location, clearing any chosen one, then closes the dialog.
			currentBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					KDPreferenceManager.getTestSettingPreference().setLocation(null);
					dialog.dismiss();
				}
			});
			
			beijingBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each preset stores a fixed city name with coordinates from KDCommonAddresses
					// and closes the dialog without going through onConfirm.
					TestSettingLocation location = new TestSettingLocation("北京市", KDCommonAddresses.BEIJING.getLat(), KDCommonAddresses.BEIJING.getLng());
					KDPreferenceManager.getTestSettingPreference().setLocation(location);
					dialog.dismiss();
				}
			});
			
			shanghaiBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TestSettingLocation location = new TestSettingLocation("上海市", KDCommonAddresses.SHANGHAI.getLat(), KDCommonAddresses.SHANGHAI.getLng());
					KDPreferenceManager.getTestSettingPreference().setLocation(location);
					dialog.dismiss();
				}
			});
			
			guangzhouBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TestSettingLocation location = new TestSettingLocation("广州市", KDCommonAddresses.GUANGZHOU.getLat(), KDCommonAddresses.GUANGZHOU.getLng());
					KDPreferenceManager.getTestSettingPreference().setLocation(location);
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Holds a city name and its coordinates for the test-setting preference. The no-argument
	 * constructor and the setters let it be built empty and filled one field at a time.
	 */
	public static class TestSettingLocation{
		private String city;
		private double lat;
		private double lng;
		
		public TestSettingLocation() {
			
		}
		
		public TestSettingLocation(String city, double lat, double lng) {
			this.city = city;
			this.lat = lat;
			this.lng = lng;
		}
		
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
		
		@Override
		public String toString() {
			// For example, new TestSettingLocation("A", 1.5, 2.0) gives "city = A lat=1.5
			// lng=2.0".
			return "city = " + city + " lat=" + lat + " lng=" +lng;
		}
	}
}
