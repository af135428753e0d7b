/*
 * Drives the phone-number sign-in screen and, when built with SOURCE_MODIFY_ACCOUNT, the screen
 * that changes the account's phone number. The user picks +86 or +852, enters a number, asks for
 * an SMS code through requestAuthCode and submits through submitLogin. Both send requests with the
 * UI handler, and onHttpResponse handles the replies by switching on the API id. A 60-second
 * ReSendCount timer, three text watchers and the canResend, resendHintShown and inMainland flags
 * decide whether the resend link, the clear icons, the not-received link and the next button are
 * active, and on success the account or new number is written into App state before the fragment
 * pops itself with a result bundle.
 */
package com.selnoren.taxi.passenger.fragment.login;

import android.content.DialogInterface;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.action.BoxAction;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.ModifyAccountInfoResponse;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.response.UserInfoResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.SmsContent;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ValidUtil;
import com.ut.mini.UTAnalytics;

import java.util.Timer;

/**
 * Views are looked up in onViewCreated and stay null before it, so the watchers, the countdown and
 * the response handler all assume the view already exists.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends BaseSettingFragment implements OnClickListener {

	// 登录来源
	public static final int SOURCE_DEFAULT = 0;
	/**
	 * Login source codes given to the constructor; handleLoginSuccess passes the value to the
	 * nickname screen or to setLoginSource, and treats SOURCE_DEFAULT differently when popping.
	 */
	public static final int SOURCE_MAIN = 1;
	public static final int SOURCE_ORDER = 2;
	public static final int SOURCE_SETTING = 3;
	public static final int SOURCE_SPLASH = 4;
	public static final int SOURCE_MODIFY_ACCOUNT = 5;

	public static final int FLAG_NONE = 0;
	public static final int FLAG_FIRST = 1;
	public static final int FLAG_ACTIVE = 1;
	public static final int FLAG_THIRD = 3;
	/**
	 * Bundle key set to true in the result bundle after a successful number change, see
	 * navigateAfterModify.
	 */
	public static final String MODIFY_ACCOUNT_KEY = "modify_account";

	private static final String TAG = LoginFragment.class.getSimpleName();

	private PublishTransactionListener transactionListener;

	private TextView rightsTextView; //用户协议

	EditText mobileNumberEdit; //手机号

	private EditText verifyCodeEdit; //验证码
	private Button nextButton; //继续
	Timer timer;
	private Button testSettingButton; //测试APP

	private Button taobaoLoginButton; //淘宝登录

	private CheckBox agreeCheckBox; //同意
	TextView resendCodeView; //重新获取验证码
	private ReSendCount resendCounter;
	private SmsContent smsContent;

	TextView notReceiveCodeView; //收不到验证码

	ImageView clearImage; //清除验证码
	ImageView clearPhoneImage; //清除手机号

	/**
	 * True while +86 is selected; the not-received link can only appear in that case.
	 */
	boolean inMainland = false;
	/**
	 * Set once 10 seconds of a countdown have passed; each new ReSendCount resets it to false.
	 */
	private boolean resendHintShown = false;
	/**
	 * Lets the resend link come back during a countdown; mobileFormWatcher sets it on each phone
	 * edit and requestAuthCode clears it when a code request starts.
	 */
	boolean canResend = false;

	// member variables
	TitleBar titleBar;

	private final int retryLimit = 10;

	// ui variables
	private View countryPanel;

	TextView countryNameView;

	TextView countryCodeView;

	/**
	 * True until the long help dialog is confirmed once; later taps show the short variant.
	 */
	boolean showLongHelpDialog = true;
	// data variables
	String countryCode; // +86, +852
	/**
	 * Compared with 10 in mobileFormWatcher; nothing in this class changes it from 30, and the
	 * countdown itself is fixed at 60 seconds.
	 */
	int resendSeconds = 30;
	/**
	 * Overwritten by requestAuthCode, submitLogin and showNotReceiveCodeDialog; the reply handlers
	 * read whichever value was stored last.
	 */
	String phoneNumber; //要登录的手机号

	/**
	 * When true, the next code-request reply is dropped after the progress dialog closes, and the
	 * flag resets so only one reply is skipped.
	 */
	boolean ignoreNextResponse = false;
	private int sourceType;
	//是否为 修改帐号
	boolean modifyAccountMode;

	/**
	 * Only SOURCE_MODIFY_ACCOUNT turns on modifyAccountMode, which hides the third-party login,
	 * agreement and terms views and sends submit to the modify-account request instead of login.
	 */
	public LoginFragment(FragmentManager fragmentManager, int sourceType) {
		super(fragmentManager);
		this.sourceType = sourceType;
		if (sourceType == SOURCE_MODIFY_ACCOUNT) {
			modifyAccountMode = true;
		}
	}

	/**
	 * Stores the listener in publishListener, the field that every navigation call in this class
	 * goes through.
	 */
	public void setPublishTransactionListener(PublishTransactionListener listener) {
		this.publishListener = listener;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_login;
	}

	/**
	 * Order matters here: notReceiveCodeView must exist before initCountryPanel sets its
	 * visibility, and initCountryPanel is what finds mobileNumberEdit, so the watchers can only be
	 * attached after it. verifyCodeEdit and nextButton are also found before any watcher is added,
	 * because setting the stored number below fires the watchers, which call
	 * updateNextButtonState.
	 */
	@Override
	public void onViewCreated() {
		// view initializations
		notReceiveCodeView = findView(R.id.not_revceive_auth_code);
		notReceiveCodeView.setOnClickListener(this);
		notReceiveCodeView.setVisibility(View.GONE);

		// 初始化国家信息
		initCountryPanel();

		resendCodeView = findView(R.id.resend_verify_code);
		resendCodeView.setText(R.string.oneclickloginactivity_getting_auth_code);
		resendCodeView.setOnClickListener(this);

		verifyCodeEdit = findView(R.id.regist_v1_verify);
		nextButton = findView(R.id.regist_v1_next);
		agreeCheckBox = findView(R.id.regist_v1_agree);

		mobileNumberEdit.addTextChangedListener(mobileWatcher);
		verifyCodeEdit.addTextChangedListener(codeWatcher);

		mobileNumberEdit.addTextChangedListener(mobileFormWatcher);

		rightsTextView = findView(R.id.regist_v1_knowtouse);
		rightsTextView.setOnClickListener(this);

		clearImage = findView(R.id.clear);
		clearPhoneImage = findView(R.id.clear_phone);

		clearImage.setVisibility(View.GONE);
		clearImage.setOnClickListener(this);
		clearPhoneImage.setOnClickListener(this);

		String phone = App.getInstance().getUserPrefs().getMobile();
		if (modifyAccountMode) {
			//如果是更换手机号那么就是清空手机号码，要不后台对比，不能接收验证码
			phone = null;
		}
		// With a stored number the resend link starts enabled; setText also runs
		// mobileFormWatcher, which sets canResend to true because no countdown exists yet.
		if (!TextUtils.isEmpty(phone)) {
			mobileNumberEdit.setText(phone);
			resendCodeView.setEnabled(true);
			resendCodeView.setTextColor(getHostActivity().getResources().getColorStateList(R.color.login_verifycode_btn));

			// 设置Selections
			CharSequence text = mobileNumberEdit.getText();
			// Moves the cursor to the end of the prefilled number; skipped when the text is not
			// Spannable.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

		} else {
			// With no number the resend link starts greyed out and disabled.
			resendCodeView.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_wait_for));
			resendCodeView.setEnabled(false);

		}

		if (GlobalSwitch.showTestSetting) {
			testSettingButton = findView(R.id.test_setting);
			testSettingButton.setVisibility(View.VISIBLE);
			testSettingButton.setOnClickListener(this);
		}
		// 淘宝登录
		taobaoLoginButton = findView(R.id.btn_taobao_login);
		taobaoLoginButton.setOnClickListener(this);

		// Requires titleBar to be set already, and that field is assigned only in getTitleBar. The
		// tag stores the current time under the about_us key.
		titleBar.getRightIcon().setTag(R.string.about_us, System.currentTimeMillis());
		if (modifyAccountMode) {
			//界面调整
			taobaoLoginButton.setVisibility(View.GONE);
			agreeCheckBox.setVisibility(View.GONE);
			rightsTextView.setVisibility(View.GONE);
			nextButton.setText(R.string.modify_account_ensure);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Clicks rejected by isDebouncedClick, called with 2000, are ignored. Tracking names come in
	 * login and modify-mode pairs, and trackEvent sends the second name of a pair in modify mode.
	 */
	@Override
	public void onClick(View v) {
		if (!isDebouncedClick(v, 2000)) {
			return;
		}
		switch (v.getId()) {
		// Reached only after updateNextButtonState has attached this listener, which happens when
		// both the phone and code fields are non-empty.
		case R.id.regist_v1_next:
			if (modifyAccountMode) {
				KDUTManager.trackEvent("MBg");
			} else {
				KDUTManager.trackEvent("LAe");
			}
			// 手机登录监控
			trackEvent("LAd","MNd");
			hideSoftKeyboard(); // 隐藏输入法
			submitLogin();
			break;
		// 重新获取验证码
		case R.id.resend_verify_code:
			// 获取验证码监控
			trackEvent("LAc","MNc");
			// The SMS observer is registered after requestAuthCode returns, whether or not that
			// call passed validation and sent a request.
			requestAuthCode();
			registerSmsObserver();
			if (!modifyAccountMode) {
				KDUTManager.trackEvent("LAc");
			}
			break;
		case R.id.not_revceive_auth_code:
			GardeviaUploader.sendEvent("LAe");
			showNotReceiveCodeDialog();
			if (!modifyAccountMode) {
				KDUTManager.trackEvent("LAd");
			}
			break;
		// Clearing the code also runs codeWatcher; the explicit calls after it recompute the
		// not-received link and the next button.
		case R.id.clear:
			verifyCodeEdit.setText("");
			clearImage.setVisibility(View.GONE);
			updateNotReceiveVisibility();
			updateNextButtonState();
			break;
		case R.id.clear_phone:
			mobileNumberEdit.setText("");
			break;
		// 用户服务协议
		case R.id.regist_v1_knowtouse:
			if (!modifyAccountMode) {
				KDUTManager.trackEvent("LAf");
			}
			GardeviaUploader.sendEvent("LAf");

			hideSoftKeyboard();
			publishListener.getPublishFragmentsManager().showWebView(
					getHostActivity().getString(R.string.oneclickloginactivity_app_rights),
					H5URLCreator.getPolicyUrl());
			break;
		case R.id.btn_taobao_login:
			if (!modifyAccountMode) {
				KDUTManager.trackEvent("LAg");
			}
			GardeviaUploader.sendEvent("LAg");
			//跳转到淘宝登录
			publishListener.getPublishFragmentsManager().showTaobaoOAuth(2, 1);
			break;
		case R.id.test_setting:
			publishListener.getPublishFragmentsManager().showTestSetting();
			break;
		default:
			break;
		}
	}

	/**
	 * The default country comes from the locale: HK, MO and TW get +852 and the second country
	 * name, and any other country gets +86 and the first. For example, a TW locale starts on +852
	 * with inMainland false. The chooser below keeps the same index-to-code mapping.
	 */
	private void initCountryPanel() {
		countryPanel = findView(R.id.panel_country);
		countryNameView = findView(R.id.textview_country);
		countryCodeView = findView(R.id.textview_country_code);
		mobileNumberEdit = findView(R.id.edittext_mobile_number);

		// 获取当前语言和国家地区代码
		String country = getHostActivity().getResources().getConfiguration().locale.getCountry();

		// 判断国家地区代码，如果是中国大陆地区
		if (!"HK".equals(country) && !"MO".equals(country) && !"TW".equals(country)) {
			countryCode = "+86";
			countryCodeView.setText(countryCode);
			countryNameView.setText(getHostActivity().getResources().getStringArray(R.array.countries)[0]);
			notReceiveCodeView.setVisibility(View.GONE);
			inMainland = true;
		}
		// 不是中国大陆地区
		else {
			countryCode = "+852";
			countryCodeView.setText(countryCode);
			countryNameView.setText(getHostActivity().getResources().getStringArray(R.array.countries)[1]);
			notReceiveCodeView.setVisibility(View.GONE);
			inMainland = false;
		}

		countryPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is R.array.countries: mainland China (+86) first, then Hong Kong (+852).
				final String[] countries = getHostActivity().getResources().getStringArray(R.array.countries);
				getAlertDialogUtils().showListDialog(getActivityContext(), getString(R.string.title_dialog_choose_area), countries,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the code, the name and inMainland change here; canResend
								// and the not-received link are not recomputed until the next
								// phone edit or countdown tick.
								countryCode = which == 0 ? "+86" : "+852";
								countryCodeView.setText(countryCode);
								countryNameView.setText(countries[which]);
								inMainland = which == 0;
							}
						});
			}
		});
	}

	// 注册短信监听器
	private void registerSmsObserver() { // 验证码
		if (!GlobalSwitch.disableSmsObserver) {
			unregisterSmsObserver();
			Activity mContext = getActivity();
			smsContent = new SmsContent(getUiHandler(), mContext, verifyCodeEdit);
			mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
		}
	}

	// 反注册短信监听器
	private void unregisterSmsObserver() {
		// Called before each new registration and in onDestroy; does nothing if no observer was
		// ever created.
		if (smsContent != null) {
			getActivityContext().getContentResolver().unregisterContentObserver(smsContent);
		}
	}

	// 请求发送验证码
	private void requestAuthCode() {

		// Checks run in this order: empty, format for the selected code through ValidUtil, then a
		// leading 0 or a +86 prefix. The first failure shows a toast and nothing is sent.
		String phoneNum = mobileNumberEdit.getText().toString();
		// check valid
		// 验证手机号格式，并且显示提示
		if (TextUtils.isEmpty(phoneNum)) {
			showToast(getString(R.string.oneclickloginactivity_input_phone_number));
			return;
		}
		if ("+86".equals(countryCode)) {
			if (!ValidUtil.isValidMainlandMobile(phoneNum, false)) {
				showToast(getString(R.string.oneclickloginactivity_input_valid_11phone_number));
				return;
			}
		} else {
			if (!ValidUtil.isValidOtherMobile(phoneNum, false)) {
				ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_number_illegal);
				return;
			}
		}
		if (phoneNum.startsWith("0")) {
			ToastUtils.showToast(getActivityContext(), R.string.one_click_login_no_need_0);
			return;
		} else if (phoneNum.startsWith("+86")) {
			ToastUtils.showToast(getActivityContext(), R.string.one_click_login_no_need_86);
			return;
		}

		// update UI
		phoneNumber = phoneNum;
		// The number is kept for the reply handlers, and canResend is cleared so the countdown
		// that follows a successful reply shows seconds instead of the resend label.
		canResend = false;
		showProgressDialog(getHostActivity().getString(R.string.forgetpasswordactivity_getting_auth_codes));

		// request auth code，更换帐号时使用 3
		int procedure_st = 1;
		if (modifyAccountMode) {
			procedure_st = 3;
		}
		// The country code is sent without its plus sign, so +852 becomes 852; the 10020 case in
		// onHttpResponse handles the reply.
		HttpRequest.getInstance().sendAuthCode(10020, procedure_st, 0, countryCode.replace("+", ""),
				phoneNumber, Utils.getDeviceUuid(getActivityContext()), Version.getVersionName(), Version.getBuildVersion(),
				getUiHandler());

	}

	/**
	 * Each branch closes the progress dialog first, then parses the JSON into its response type,
	 * and a null parse gets a generic failure toast. Code 0 means success in all three branches;
	 * other codes map to specific toasts or dialogs, and unknown codes show the server message
	 * through Utils.showToast with a fallback string.
	 */
	@Override
	public void onHttpResponse(int apiId, String result) {
		switch (apiId) {
		// 发送验证码
		case 10020:
			dismissProgressDialog();
			if (ignoreNextResponse) {
				ignoreNextResponse = false;
				break;
			}
			// 请求返回结果，进行分析处理
			ResponseBean responseBean = JsonUtil.fromJson(result, ResponseBean.class);

			if (responseBean != null) {
				// 验证码请求发送成功
				if (responseBean.getCode() == 0) {
					// On success the code field takes focus. A non-null msg is written into it,
					// which fires codeWatcher and may enable the next button, and then the
					// 60-second countdown starts.
					verifyCodeEdit.requestFocus();
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_sended_auth_code);
					if (responseBean.getMsg() != null) {
						verifyCodeEdit.setText(responseBean.getMsg());
					}
					resendCodeView.setEnabled(false);
					startResendCountdown();// 开始进行计时

				} else if (responseBean.getCode() == 1001) {
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_number_illegal);
				} else if (responseBean.getCode() == 5012) {
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_access_timeout);
				} else if (responseBean.getCode() == 1002) {
					getAlertDialogUtils().showAlertDialog(getActivityContext(), R.string.chatwaitactivity_back,
							R.string.oneclickloginactivity_has_registed_alert_dialog,
							R.string.voucher_promotion_share_upload_callback_btn, null);
				} else {
					Utils.showToast(getActivityContext(), responseBean.getMsg(),
							R.string.oneclickloginactivity_failed_send_auth_code);
				}
			} else {
				ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_failed_send_auth_code);
			}

			break;
		case 71202:
			dismissProgressDialog();
			ModifyAccountInfoResponse modifyResult = JsonUtil.fromJson(result, ModifyAccountInfoResponse.class);
			if (modifyResult != null) {
				// 修改成功
				if (modifyResult.getCode() == 0) {
					// Counts as success only when the returned mob equals the submitted form: the
					// country digits, a hash and the number, such as 852# followed by the digits.
					// A mismatch is reported as a failed change.
					if (modifyResult.getResult() != null && (countryCode.replace("+", "") + "#" + phoneNumber)
							.equals(modifyResult.getResult().getMob())) {
						//更新本地保存的手机号码
						App.getInstance().getUserPrefs().setMobile(phoneNumber);
						//更新内存中User的手机号码
						App.getInstance().getUserInfo().getPassengerInfo().setMob(phoneNumber);
						// The same user object, changed in place, is passed back to setUserInfo.
						App.getInstance().setUserInfo(App.getInstance().getUserInfo());
						navigateAfterModify(phoneNumber);
					} else {
						ToastUtils.showToast(getActivityContext(), R.string.loginactivity_modify_account_failed);
					}
				} else if (modifyResult.getCode() == 1001) { // 手机号有误
					if ("+86".equals(countryCode)) {// 国内11位手机号
						ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_11numbers);
					} else {// 不是中国地区
						ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_valid_8phone_number);
					}
				} else if (modifyResult.getCode() == 1004 || modifyResult.getCode() == 1003) { // 验证码错误
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_wrong_auth_code);
				} else if (modifyResult.getCode() == 1008) {// 账号冻结
					ToastUtils.showToast(getActivityContext(), R.string.loginactivity_frozen_user);
				}

				else if (modifyResult.getCode() == 1002) {
					getAlertDialogUtils().showAlertDialog(getActivityContext(), R.string.chatwaitactivity_back,
							R.string.oneclickloginactivity_has_registed_alert_dialog,
							R.string.voucher_promotion_share_upload_callback_btn, null);
				} else if (modifyResult.getCode() == 7081) {
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_psg_not_existed);
				} else if (modifyResult.getCode() == 4001) {
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_invalid_args);
				} else if (modifyResult.getCode() == 7488) {
					getAlertDialogUtils().showAlertDialog(getActivityContext(), R.string.chatwaitactivity_back,
							R.string.oneclickloginactivity_more_than_one_time,
							R.string.voucher_promotion_share_upload_callback_btn, null);
				} else if (modifyResult.getCode() == 7489) {
					ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_modify_failure);
				} else if (modifyResult.getCode() == 7490) {
					getAlertDialogUtils().showAlertDialog(getActivityContext(), R.string.chatwaitactivity_back,
							R.string.oneclickloginactivity_df_car_has_registed_alert_dialog,
							R.string.voucher_promotion_share_upload_callback_btn, null);
				} else if (modifyResult.getCode() == 7491) {
					getAlertDialogUtils().showAlertDialog(getActivityContext(), getString(R.string.chatwaitactivity_back),
							modifyResult.getMsg(), getString(R.string.voucher_promotion_share_upload_callback_btn),
							null);
				} else {
					Utils.showToast(getActivityContext(), modifyResult.getMsg(), R.string.loginactivity_modify_account_failed);
				}
			} else {
				ToastUtils.showToast(getActivityContext(), R.string.loginactivity_modify_account_failed);
			}

			break;
		// 登录注册
		case 10022:
			dismissProgressDialog();
			UserInfoResponse userInfoResponse = JsonUtil.fromJson(result, UserInfoResponse.class);

			if (userInfoResponse != null) {
				// 登录成功
				if (userInfoResponse.getCode() == 0) {
					// The session is reset before handleLoginSuccess writes the new account into
					// it.
					App.getInstance().getUserSession().reset();

					handleLoginSuccess(userInfoResponse);

				}
				// 登录失败
				else {
					// Every login failure code re-enables taobaoLoginButton, which submitLogin
					// disabled.
					setTaobaoLoginEnabled(true);
					if (userInfoResponse.getCode() == 1001) { // 手机号有误
						if ("+86".equals(countryCode)) {// 国内11位手机号
							ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_11numbers);
						} else {// 不是中国地区
							ToastUtils.showToast(getActivityContext(),
									R.string.oneclickloginactivity_input_valid_8phone_number);
						}
					} else if (userInfoResponse.getCode() == 1004 || userInfoResponse.getCode() == 1003) { // 验证码错误
						ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_wrong_auth_code);
					} else if (userInfoResponse.getCode() == 1008) {
						// 提示冻结用户
						ToastUtils.showToast(getActivityContext(), R.string.loginactivity_frozen_user);
					} else if (userInfoResponse.getCode() == 7006) {
						// 显示服务端返回的提示
						getAlertDialogUtils().showAlertDialog(getHostActivity(), "", userInfoResponse.getMsg(),
								getString(R.string.Ensure), null);
						// Code 7006 shows the server text in a dialog and marks the session as
						// logged out.
						App.getInstance().getUserSession().setLoggedIn(false);

					} else {
						Utils.showToast(getActivityContext(), userInfoResponse.getMsg(), R.string.loginactivity_login_failed);
					}
				}
			} else {
				ToastUtils.showToast(getActivityContext(), R.string.loginactivity_login_failed);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Only a login network failure is handled, by re-enabling taobaoLoginButton; other ids fall
	 * through.
	 */
	@Override
	public void onHttpNetworkError(int apiId) {
		switch (apiId) {

		case 10022:
			setTaobaoLoginEnabled(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the account in the session and the user info in App before reading them back, so the
	 * nickname check uses the info just stored. If a nickname is required and empty, the nickname
	 * screen opens with the source and this fragment is not popped here. Otherwise the source is
	 * saved, the fragment pops with un_locate_from_next true for any source except SOURCE_DEFAULT,
	 * and the homepage is told the source.
	 */
	private void handleLoginSuccess(UserInfoResponse userInfoResponse) {
		GardeviaUploader.sendEventWithLabel("LoginOK", userInfoResponse.getUserInfo().getPid()); // 发送登录成功事件
		UTAnalytics.getInstance().updateUserAccount(phoneNumber, userInfoResponse.getUserInfo().getPid());

		// 登录来源
		int source = sourceType;

		//记录账户信息
		App.getInstance().getUserSession().saveAccount(userInfoResponse.getUserInfo().getPid(),
				userInfoResponse.getUserInfo().getIdx(), userInfoResponse.getUserInfo().getToken(), phoneNumber);
		//记录用户数据
		App.getInstance().setUserInfo(userInfoResponse.getUserInfo());

		App.getInstance().getUserPrefs().setLastLoginInfo(null);
		//检查帐户信息
		if (App.getInstance().getUserPrefs().isNicknameRequired()
				&& TextUtils.isEmpty(App.getInstance().getUserInfo().getPassengerInfo().getName())) {
			//需要填写昵称且昵称为空
			publishListener.getPublishFragmentsManager().showSetNickNameOverLogin(source);
		} else {
			App.getInstance().getUserSession().setLoginSource(source);
			if (source == SOURCE_DEFAULT) {
				this.navigateNext(false);
			} else {
				this.navigateNext(true);
			}
			publishListener.getPublishFragmentsManager().updateHomepage(source);
		}
	}

	/**
	 * Pops this fragment with un_locate_from_next set to the argument. Login success passes true
	 * except for SOURCE_DEFAULT, and back navigation passes false.
	 */
	private void navigateNext(boolean not_for_back) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("un_locate_from_next", not_for_back);
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
	}

	/**
	 * Pops with MODIFY_ACCOUNT_KEY set to true; the phone argument is not put in the bundle.
	 */
	private void navigateAfterModify(String phone) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(MODIFY_ACCOUNT_KEY, true);
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
	}

	/**
	 * Cancels any running timer first so a single countdown drives the resend link: 60 seconds,
	 * ticking once a second. Constructing ReSendCount already greys the link and resets the hint
	 * flag.
	 */
	private void startResendCountdown() {
		cancelResendCountdown();
		resendCounter = new ReSendCount(60 * 1000, 1000);
		resendCounter.start();
	}

	/**
	 * Nulls the field after cancelling; mobileFormWatcher treats null as no countdown running and
	 * then allows resend.
	 */
	private void cancelResendCountdown() {
		if (resendCounter != null) {
			resendCounter.cancel();
			resendCounter = null;
		}
	}

	// submit when click next
	private void submitLogin() {
		// 检查勾选通过
		if (agreeCheckBox.getVisibility() == View.VISIBLE && !agreeCheckBox.isChecked()) {
			// The agreement check applies only while the box is visible, so modify mode, which
			// hides the box, skips it.
			String checktTip = getHostActivity().getString(R.string.oneclickloginactivity_agree_rights);
			showToast(checktTip);
			return;
		}

		// 检查规定手机号位数
		phoneNumber = mobileNumberEdit.getText().toString();
		// Runs the same empty and format checks as requestAuthCode, without the leading 0 and +86
		// prefix checks.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_phone_number);
			return;
		}
		if ("+86".equals(countryCode)) {
			if (!ValidUtil.isValidMainlandMobile(phoneNumber, false)) {
				ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_valid_11phone_number);
				return;
			}
		} else if (!ValidUtil.isValidOtherMobile(phoneNumber, false)) {
			ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_number_illegal);
			return;
		}
		// 检查验证码不为空
		authCode = verifyCodeEdit.getText().toString();
		if (TextUtils.isEmpty(authCode)) {
			ToastUtils.showToast(getActivityContext(), R.string.forgetpasswordactivity_input_auth_codes);
			return;
		}

		// 请求登录或更换帐号
		showProgressDialog(getHostActivity().getString(R.string.oneclickloginactivity_login_wait));
		// taobaoLoginButton stays disabled while the request is pending; login failure replies and
		// login network errors turn it back on.
		setTaobaoLoginEnabled(false);
		// Both requests send the account as the country digits, a hash and the number, such as 86#
		// followed by the digits. Login also sends the version, device id and BoxAction values.
		if (modifyAccountMode) {
			//更换帐号请求
			HttpRequest.getInstance().modifyAccount(countryCode.replace("+", "") + "#" + phoneNumber, authCode,
					getUiHandler());
		} else {
			HttpRequest.getInstance().login(countryCode.replace("+", "") + "#" + phoneNumber, authCode,
					Version.getVersionName(), Version.getBuildVersion(), Utils.getDeviceUuid(getActivityContext()), null,
					BoxAction.getBoxType(), BoxAction.action(App.getInstance()), BoxAction.getBoxChannel(),
					getUiHandler());

		}
		hideSoftKeyboard(); // 提交后即隐藏输入法
	}

	/**
	 * Filled from the code field by submitLogin just before the request goes out.
	 */
	private String authCode;

	/**
	 * Stops the countdown, the timer field if it is set, and the SMS observer, so none of them
	 * keep running after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelResendCountdown();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unregisterSmsObserver();
	}

	/**
	 * The button is switched by attaching or removing this fragment as its click listener and by
	 * swapping the background, not by setEnabled. It needs both a non-empty phone and a non-empty
	 * code.
	 */
	final void updateNextButtonState() {
		String phone = mobileNumberEdit.getText().toString();
		if (TextUtils.isEmpty(phone) || phone.length() <= 0 || TextUtils.isEmpty(verifyCodeEdit.getText())) {
			nextButton.setOnClickListener(null);
			nextButton.setBackgroundResource(R.drawable.btn_book_confirm_cannot);

		} else {
			nextButton.setOnClickListener(this);
			nextButton.setBackgroundResource(R.drawable.btn_book_confirm_can);
		}
	}

	/**
	 * 显示不能接受验证码的dialog
	 */
	private void showNotReceiveCodeDialog() {
		// check valid
		phoneNumber = mobileNumberEdit.getText().toString();
		// Runs the same phone checks as submitLogin and stores the number before any help dialog
		// opens.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_phone_number);
			return;
		}
		if ("+86".equals(countryCode)) {
			if (!ValidUtil.isValidMainlandMobile(phoneNumber, false)) {
				ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_input_valid_11phone_number);
				return;
			}
		} else {
			if (!ValidUtil.isValidOtherMobile(phoneNumber, false)) {
				ToastUtils.showToast(getActivityContext(), R.string.oneclickloginactivity_number_illegal);
				return;
			}
		}

		// Only the confirm callback clears the flag, so the long text keeps showing until it is
		// confirmed once; after that the short variant is used.
		if (showLongHelpDialog) {
			getAlertDialogUtils().showAlertDialog(getActivityContext(), R.string.not_receive_auth_code_tittle,
					R.string.not_receive_auth_code_message, R.string.dialog_ensure, new AlertDialogUtils.OnconfirmCallback() {

						@Override
						public void onConfirm() {
							showLongHelpDialog = false;
						}
					});
		} else {
			getAlertDialogUtils().showAlertDialog(getActivityContext(), R.string.not_receive_auth_code_tittle_30,
					R.string.not_receive_auth_code_message_30, R.string.dialog_ensure, null);
		}
	}

	/**
	 * Countdown that drives the resend link's label and, after 10 seconds, the not-received hint;
	 * it reads and writes the fragment's views and flags directly.
	 */
	class ReSendCount extends CountDownTimer {
		long totalMillis;

		/**
		 * Building the timer already disables and greys the resend link, hides the not-received
		 * link and resets resendHintShown, all before start is called.
		 */
		public ReSendCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			resendCodeView.setEnabled(false);
			resendCodeView.setTextColor(getActivityContext().getResources().getColor(R.color.wait_for_order_accepted_wait_for));
			notReceiveCodeView.setVisibility(View.GONE);
			totalMillis = millisInFuture;
			resendHintShown = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Stops the timer once the fragment is no longer added, so ticks do not touch detached
			// views.
			if (!isAdded()) {
				cancelResendCountdown();
				return;
			}

			// The hint fires once, when elapsed time first reaches 10 seconds. With 60000 ms in
			// total, a tick at 49000 remaining gives 11000 elapsed.
			if (!resendHintShown && totalMillis - millisUntilFinished >= 10 * 1000) {
				resendHintShown = true;
				updateNotReceiveVisibility();
			}

			// A true canResend, set by phone edits, brings the resend link back during the
			// countdown. Otherwise the label shows whole seconds left, so 45500 ms shows 45
			// followed by the suffix string.
			if (canResend) {
				resendCodeView.setEnabled(true);
				resendCodeView.setText(R.string.oneclickloginactivity_getting_auth_code);
				resendCodeView.setTextColor(getHostActivity().getResources().getColorStateList(R.color.login_verifycode_btn));
			} else {
				resendCodeView.setEnabled(false);
				resendCodeView.setTextColor(getActivityContext().getResources().getColor(R.color.wait_for_order_accepted_wait_for));
				resendCodeView.setText(((int) (millisUntilFinished / 1000))
						+ getString(R.string.oneclickloginactivity_getting_v_3_5));
			}
		}

		/**
		 * At the end the link is enabled again with a label resource different from the initial
		 * one, and resendHintShown stays true.
		 */
		@Override
		public void onFinish() {
			resendCodeView.setEnabled(true);
			resendCodeView.setText(R.string.oneclickloginactivity_getting_auth_code_v_3_5);
			resendCodeView.setTextColor(getHostActivity().getResources().getColorStateList(R.color.login_verifycode_btn));
		}
	}

	/**
	 * The not-received link appears only for +86, after the 10-second hint and while resend is
	 * blocked, and only when the code field is empty; a typed code shows the clear icon instead.
	 * In every other case both are hidden.
	 */
	final void updateNotReceiveVisibility() {
		if (inMainland && resendHintShown && !canResend) {
			if (TextUtils.isEmpty(verifyCodeEdit.getText())) {
				notReceiveCodeView.setVisibility(View.VISIBLE);
				clearImage.setVisibility(View.GONE);
			} else {
				notReceiveCodeView.setVisibility(View.GONE);
				clearImage.setVisibility(View.VISIBLE);
			}
		} else {
			notReceiveCodeView.setVisibility(View.GONE);
			clearImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the bar in titleBar, which onViewCreated reads. The back icon calls onKeyBackPress
	 * first and navigates only if that returns false.
	 */
	@Override
	public TitleBar getTitleBar() {
		String title = modifyAccountMode ? getString(R.string.modify_account) : getString(R.string.login);
		titleBar = TitlebarFactory.createTitleBar(getHostActivity(), title, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!onKeyBackPress()) {
					navigateNext(false);
				}

			}
		});

		return titleBar;
	}

	/**
	 * If the base class consumes the key, nothing more happens. Otherwise the fragment pops with
	 * un_locate_from_next false, and true is returned in both cases.
	 */
	@Override
	public boolean onKeyBackPress() {
		if (super.onKeyBackPress()) {
			return true;
		}
		boolean no_boolean = false;
		navigateNext(no_boolean);
		return true;
	}

	private void setTaobaoLoginEnabled(boolean flag) {

		taobaoLoginButton.setEnabled(flag);
	}

	/*************************************私有方法***************************************/
	//事件
	private void trackEvent(String ln1, String ln2) {
		// Sends ln2 in modify mode and ln1 otherwise.
		if (modifyAccountMode) {
			GardeviaUploader
					.sendEvent(ln2);
		} else {
			GardeviaUploader
					.sendEvent(ln1);
		}
	}

	/***********************************内部类*******************************************/
	@SuppressLint("HandlerLeak")
	private Handler softKeyHandler = new Handler() {
		// Any message on this handler, whatever its content, recomputes the not-received link.
		@Override
		public void handleMessage(Message msg) {
			updateNotReceiveVisibility();
		}
	};

	//布局状态
	private TextWatcher mobileWatcher = new TextWatcher() {
		// Phone edits re-evaluate the next button; mobileFormWatcher does the same after its own
		// updates.
		public void afterTextChanged(Editable s) {
			updateNextButtonState();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	//布局状态
	private TextWatcher codeWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateNextButtonState();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// An empty code hides the clear icon and lets updateNotReceiveVisibility decide on the
		// link; a non-empty code shows the clear icon and hides the link. The length check below
		// sets the clear icon to the same result.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s.toString())) {
				clearImage.setVisibility(View.GONE);
				updateNotReceiveVisibility();
			} else {
				clearImage.setVisibility(View.VISIBLE);
				notReceiveCodeView.setVisibility(View.GONE);
			}

			if (s.length() <= 0) {
				clearImage.setVisibility(View.GONE);
			} else {
				clearImage.setVisibility(View.VISIBLE);
			}
		}
	};

	//布局事件
	private TextWatcher mobileFormWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Recomputes canResend on every edit. With no countdown it is true; during a countdown it
		// is true only for +86 with resendSeconds above 10. With the value 30, editing a +86
		// number mid-countdown brings the resend link back at the next tick, while +852 keeps it
		// blocked.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (resendCounter != null) {
				if (resendSeconds > 10 && "+86".equals(countryCode)) {
					canResend = true;
				} else {
					canResend = false;
				}
			} else {
				canResend = true;
			}
			if (TextUtils.isEmpty(s.toString())) {
				clearPhoneImage.setVisibility(View.GONE);

			} else {
				clearPhoneImage.setVisibility(View.VISIBLE);
			}

			if ("+86".equals(countryCode)) {
				String numText = s.toString();
				// 验证手机号
				if (numText.matches("[\\d]{3} [\\d]{4} [\\d_]{4}")) { // 如果已达到正确的格式
					if (resendCounter != null) {
						if (resendSeconds > 10 && "+86".equals(countryCode)) {
							canResend = true;
						} else {
							canResend = false;
						}
					} else {
						canResend = true;
					}
				} else {

					if (resendCounter != null) {
						if (resendSeconds > 10 && "+86".equals(countryCode)) {
							canResend = true;
						} else {
							canResend = false;
						}
					} else {
						canResend = true;
					}
				}
			}

			updateNextButtonState();
		}
	};

}
