/*
 * Runs the passenger sign-in screen. The user enters a phone number, requests an SMS code, and
 * logs in with the number plus the code, or signs in through an Alipay web page opened in
 * WebViewActivity. Each network call goes through RequestManager with this activity's handler,
 * which receives the reply by command id. The reply then leads to an error toast, to
 * PublishFromActivity after the account is saved to App, or to a slide from the login panel to the
 * nickname panel. Fields such as phoneNumber, countryCode and userId carry state between these
 * steps, so initCountry must have run before any send or login.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.callback.CityConfigListener;
import com.selnoren.taxi.passenger.response.AliPayLoginUrlResponse;
import com.selnoren.taxi.passenger.utils.ServerChooser;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.response.SimpleResponse;
import com.selnoren.taxi.passenger.response.UserInfoResponse;
import com.selnoren.taxi.util.DeviceUtil;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.PhoneValidator;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click and touch listener and picks the action by comparing the view it receives
 * with its fields. It also receives layout-size callbacks from the root ResizeLayout through
 * onLayoutChanged.
 */
public class OneClickLoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CityConfigListener{
	private Button backButton;
	private Button nextButton;
	private CheckBox agreeCheckBox;
	private TextView rightsText;
	TextView titleView;
	TextView noCodeText;
	private Button startVerifyButton;
	private EditText mobileInput;
	/**
	 * Dialling prefix without a plus sign, either "86" or "852" as set by initCountry. It is sent
	 * with each auth-code and login request and decides which phone-number check applies.
	 */
	String countryCode;

	TextView countryName;
	TextView countryCodeText;
	private View countryPanel;

	EditText authCodeInput;
	Button resendButton;
	/**
	 * Becomes false when an AuthCodeTimer is constructed, and true when the timer finishes or a
	 * login is attempted.
	 */
	private boolean countingDown = true;

	private AuthCodeTimer authCodeTimer;

	ResizeLayout rootLayout;
	ScrollView loginScroll;

	LinearLayout agreePanel;
	EditText nicknameInput;
	private EditText recommendedCodeInput;
	Button alipayButton;
	/**
	 * Read from the aliOpposoteLoginFlag extra in onCreate, and cleared when an Alipay login
	 * returns an account that has no phone.
	 */
	boolean aliPayLoginFlag;
	/**
	 * Set true only when an Alipay login returns an account with no mobile on file.
	 */
	boolean needBindPhone;
	private Button checkServerButton;
	private String loginToken;
	/**
	 * Alipay user id from WebViewActivity's result. It is passed to alipayLogin and later to
	 * loginWithAuthCode, where it stays null unless an Alipay round trip has filled it.
	 */
	private String userId;
	View loginView;
	View nicknameView;
	private String authCode;
	String nickname;
	String phoneNumber;
	/**
	 * Drives the resend button. The button is disabled as soon as a timer is constructed, and
	 * re-enabled with its original text when the time runs out.
	 */
	class AuthCodeTimer extends CountDownTimer {

		public AuthCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			resendButton.setEnabled(false);
			countingDown = false;
		}

		@Override
		public void onFinish() {
			resendButton.setEnabled(true);
			resendButton.setText(R.string.oneclickloginactivity_getting_auth_code);
			countingDown = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Appends the remaining whole seconds, truncated, to the prefix text; for example,
			// 45300 ms left gives 45.
			resendButton.setText(getString(R.string.oneclickloginactivity_getting)+(int) (millisUntilFinished / 1000));
		}
	}

	/**
	 * Cancels any running timer first, so two countdowns never write to the same button. 60000 ms
	 * in 1000 ms steps gives about one label update per second for a minute.
	 */
	final void startAuthCountdown() {
		cancelAuthCountdown();
		authCodeTimer = new AuthCodeTimer(60000, 1000);
		authCodeTimer.start();
	}

	/**
	 * Turns the server's Alipay sign-in parameters into a gateway URL and opens it in
	 * WebViewActivity with request code 2; the page's answer comes back in onActivityResult. A
	 * null response, a non-zero code, missing parameters and an encoding failure all end in the
	 * same retry toast.
	 */
	private void handleAlipayResponse(AliPayLoginUrlResponse response) {
		if (response == null || response.getCode() != 0 || response.getResult() == null) {
			ToastUtil.show(this, R.string.oneclickloginactivity_login_failed_retry);
			return;
		}
		try {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.oneclickloginactivity_alipay_login));
			intent.putExtra("url", buildAlipayUrl(response.getResult()));
			intent.putExtra("fromAlipayLogin", true);
			startActivityForResult(intent, 2);
		} catch (UnsupportedEncodingException e) {
			ToastUtil.show(this, R.string.oneclickloginactivity_login_failed_retry);
			e.printStackTrace();
		}
	}

	//处理登陆的response
	private void handleLoginResponse(UserInfoResponse userInfoResponse) {
		// A null response shows nothing. Code 0 with status 0 is a completed login, status 4 or
		// code 1008 means a frozen account, and every other combination gets the generic failure
		// toast.
		if (userInfoResponse != null) {
			if (userInfoResponse.getCode() == 0) {// 登陆成功
				if (userInfoResponse.getUserInfo() != null) {
					if (userInfoResponse.getUserInfo().getStatus() == 0) {
						ToastUtil.show(this,R.string.oneclickloginactivity_auth_success);
						// An account with no mobile on file cannot finish here. The title switches
						// to phone binding and the screen stays open so a number can be entered,
						// keeping the server-side name in nickname.
						if (TextUtils.isEmpty(userInfoResponse.getUserInfo().getPassengerInfo().getMob())) {// 支付宝登录，但是绑定变化
							showCancelableDialog(getString(R.string.chatwaitactivity_back), getString(R.string.oneclickloginactivity_alipay_not_bind_user), null, true, null);
							titleView.setText(R.string.oneclickloginactivity_bind_phone);
                            needBindPhone = true;
                            aliPayLoginFlag = false;
							nickname = userInfoResponse.getUserInfo()
									.getPassengerInfo().getName();
						} else {// 登录成功
							ToastUtil.show(this,R.string.oneclickloginactivity_login_success);
							// Saves the mobile from the server record rather than phoneNumber,
							// which nothing on the Alipay path has filled.
							saveLoginInfo(userInfoResponse);
							App.getInstance().onLoginFinished();
							Intent intent = new Intent(this,PublishFromActivity.class);
							intent.putExtra("upload_position", true);
							startActivity(intent);
							finish();
						}
					} else if (userInfoResponse.getUserInfo().getStatus() == 4) {// 冻结账号
						ToastUtil.show(this, R.string.oneclickloginactivity_frozen_account);
					} else {// 无状态
						ToastUtil.show(this, R.string.loginactivity_login_failed);
					}
				} else {
					ToastUtil.show(this, R.string.oneclickloginactivity_return_no_user_info);
				}
			} else if (userInfoResponse.getCode() == 1008) {// 账号已冻结
				ToastUtil.show(this, R.string.oneclickloginactivity_frozen_account);

			} else {
				ToastUtil.show(this, R.string.loginactivity_login_failed);

			}
		}
	}

	/**
	 * Receives every RequestManager reply, keyed by the command id in msg.what, with the response
	 * in msg.obj; a null obj means no usable response arrived. Each branch first dismisses the
	 * progress dialog that was shown when its request started.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RequestCommand.CMD_SEND_MOBILE_AUTH_CODE: {// 获取验证码

				dismissProgressDialog();
				SimpleResponse simpleResponse = (SimpleResponse) msg.obj;
				if (simpleResponse == null) {// 请求失败
					ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_timeout_and_recheck_please_net_connect);
				} else {
					if (simpleResponse.getCode() != 0) {// 请求失败
						// Shows the server's own message followed by its code in square brackets.
						ToastUtil.showText(OneClickLoginActivity.this, simpleResponse.getMsg() + "[" + simpleResponse.getCode() + "]");
					} else {// 请求成功
						ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_auth_succ_send);
						// On a successful send, reveals the agreement panel, starts the 60-second
						// resend lockout, and moves focus to the code field with the keyboard
						// forced visible.
						agreePanel.setVisibility(View.VISIBLE);

						startAuthCountdown();

						authCodeInput.requestFocus();
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
				break;
			}

			case RequestCommand.CMD_USER_REGISTRATION: {// 用户注册
				dismissProgressDialog();
				SimpleResponse simpleResponse = (SimpleResponse) msg.obj;
				if (simpleResponse == null) {// 请求失败
					ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_timeout_and_recheck_please_net_connect);
				} else {
					if (simpleResponse.getCode() == 0) {// 用户注册成功
						ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_register_success_and_auto_login);
						// Only a UserInfoResponse carries the account data needed to save the
						// login and show the nickname panel; any other successful SimpleResponse
						// shows just the toast.
						if (simpleResponse instanceof UserInfoResponse) {
							onRegistrationSuccess((UserInfoResponse) simpleResponse);
						}
					} else {// 注册失败
						ToastUtil.showText(OneClickLoginActivity.this, simpleResponse.getMsg() + "[" + simpleResponse.getCode() + "]");
					}
				}
				break;
			}

			case RequestCommand.CMD_USER_LOGIN: {// 用户登陆
				dismissProgressDialog();
				handleLoginResponse((UserInfoResponse) msg.obj);
				break;
			}

			case RequestCommand.CMD_SEND_ALIPAY_LOGIN: {// 返回支付宝登录的链接
				dismissProgressDialog();
				handleAlipayResponse((AliPayLoginUrlResponse) msg.obj);
				break;
			}
			case RequestCommand.CMD_ACCOUNT_MANAGER_NICKNAME_SETTING: {// 提交昵称
				dismissProgressDialog();
				SimpleResponse result = (SimpleResponse) msg.obj;
				if (result != null) {
					if (result.getCode() == 0) {
				        // Casts the nickname reply to UserInfoResponse and saves the account
				        // again, with the typed phoneNumber, before opening the main screen.
				        onLoginSuccess((UserInfoResponse)result);
						ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_register_success_and_auto_login);
						Intent intent = new Intent(OneClickLoginActivity.this,PublishFromActivity.class);
						intent.putExtra("upload_position", true);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.showText(OneClickLoginActivity.this, result.getMsg() + "[" + result.getCode() + "]");
					}
				} else {
					ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_timeout_and_recheck_input);
				}
				break;
			}
			case RequestCommand.CMD_USER_LOGIN_WITH_VERIFY_CODE: {
				dismissProgressDialog();
				UserInfoResponse result = (UserInfoResponse) msg.obj;
				if (result != null) {
					if (result.getCode() == 0) {
						// Status 0 is an existing account. Statuses 2 and 3 are treated as a new
						// number that still needs a nickname, which also saves the account. Status
						// 4 is a frozen account.
						if (result.getUserInfo().getStatus() == 0) {
							onLoginSuccess(result);
							ToastUtil.show(OneClickLoginActivity.this,R.string.oneclickloginactivity_login_success_and_auto_login);
							Intent intent = new Intent(OneClickLoginActivity.this, PublishFromActivity.class);
							intent.putExtra("upload_position", true);
							startActivity(intent);
							finish();
						} else if (result.getUserInfo().getStatus() == 2 || result.getUserInfo().getStatus() == 3) {
							// 新手机号，提示更新昵称
							onRegistrationSuccess(result);
						} else if (result.getUserInfo().getStatus() == 4) {
							ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_frozen_account);
						} else {
							ToastUtil.show(OneClickLoginActivity.this, R.string.loginactivity_login_failed);
						}
					} else if (result.getCode() == 1008) {
						ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_frozen_account);
					} else {
						ToastUtil.show(OneClickLoginActivity.this, R.string.loginactivity_login_failed);
					}
				} else {
					ToastUtil.show(OneClickLoginActivity.this, R.string.oneclickloginactivity_timeout_and_recheck_input);
				}
				break;
			}

			}
		};
	};
	
	/**
	 * Does nothing when no timer is held, and drops the reference so the next start builds a fresh
	 * timer.
	 */
	private void cancelAuthCountdown() {
		if (authCodeTimer != null) {
			authCodeTimer.cancel();
			authCodeTimer = null;
		}
	}

	/**
	 * Persists pid, idx, token and the server-side mobile through App, stores the full user info,
	 * and clears the session password.
	 */
	private void saveLoginInfo(UserInfoResponse userInfoResponse) {
		App.getInstance().saveAccount(userInfoResponse.getUserInfo().getPid(),
				userInfoResponse.getUserInfo().getIdx(),
				userInfoResponse.getUserInfo().getToken(),
				userInfoResponse.getUserInfo().getPassengerInfo().getMob());
		App.getInstance().setUserInfo(userInfoResponse.getUserInfo());
		App.getInstance().getUserSession().setPassword(null);
	}

	/**
	 * Slides the login panel out to the left while the nickname panel slides in from the right.
	 * The login panel is hidden, and the nickname panel made visible, only when the out animation
	 * ends. The nickname field gets focus and the keyboard when the in animation ends.
	 */
	private void showNicknamePanel() {
		Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startVerifyButton.setVisibility(View.VISIBLE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				nicknameInput.requestFocus();
			}
		});

		nicknameView.startAnimation(inAnim);

		Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		outAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loginView.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				nicknameView.setVisibility(View.VISIBLE);
			}
		});

		loginView.startAnimation(outAnim);
	}

	/**
	 * Like saveLoginInfo, but records the number typed on this screen instead of the server's, and
	 * logs a LoginOK event through Gardevia.
	 */
	final void onLoginSuccess(UserInfoResponse userInfoResponse) {
		Gardevia.onEvent("LoginOK");
		App.getInstance().saveAccount(userInfoResponse.getUserInfo().getPid(),
				userInfoResponse.getUserInfo().getIdx(),
				userInfoResponse.getUserInfo().getToken(), phoneNumber);
		App.getInstance().setUserInfo(userInfoResponse.getUserInfo());
		App.getInstance().getUserSession().setPassword(null);
	}

	/**
	 * Used for the FILL_NAME action: goes straight to the nickname panel without saving any
	 * account. Back is hidden, and once loginView is gone handleBack does nothing.
	 */
	private void showNicknameInput() {
		titleView.setText(R.string.oneclickloginactivity_input_nickname);
		backButton.setVisibility(View.GONE);
		agreePanel.setVisibility(View.GONE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showNicknamePanel();
	}

	// no account, then register
	final void onRegistrationSuccess(UserInfoResponse userInfoResponse) {
		// Saves the new account, moves to the nickname panel, and stops the resend countdown.
		Gardevia.onEvent("Registration", true);
		titleView.setText(R.string.oneclickloginactivity_input_nickname);
		backButton.setVisibility(View.GONE);
		agreePanel.setVisibility(View.GONE);

		onLoginSuccess(userInfoResponse);
		showNicknamePanel();

		cancelAuthCountdown();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Remembers the last touched field so the layout callbacks know which view to keep above
		// the keyboard.
		touchedView = v;

		if (v == recommendedCodeInput) {

			// For the recommended-code field, the window switches to resize mode for the keyboard,
			// and after a 200 ms delay the scroll view jumps to its bottom.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			loginScroll.postDelayed(new Runnable() {
				public void run() {
					loginScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);
		}
		// Returning false leaves the touch to the view itself, so focus and cursor placement still
		// happen.
		return false;
	}

	View touchedView;

	/**
	 * On every global layout of the root, compares its bottom with originalHeight. If they are
	 * equal, the form scrolls back to the top. Otherwise, if the touched field's bottom plus a 60
	 * px margin passes the root's bottom, it scrolls down by the overlap. Example: root bottom 800
	 * and field bottom 780 give 780 + 60 = 840 > 800, so it scrolls by 780 - 800 + 60 = 40.
	 */
	private void setupKeyboardListener() {
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				final int bottom = rootLayout.getBottom();
				if (originalHeight == bottom) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loginScroll.smoothScrollTo(-1000, 0);
						}
					});

				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (touchedView != null) {
								if (bottom < touchedView.getBottom() + 60) {
									loginScroll.smoothScrollTo(0, loginScroll.getScrollY() + touchedView.getBottom() - bottom + 60);
								}
							}
						}
					});
				}
			}
		});
	}

	 private void initCountry(){
		 // Must run after initPhoneViews, which finds noCodeText, used below. It also finds
		 // mobileInput, which every send and login step reads.
		 countryPanel = findViewById(R.id.panel_country);
		 countryName = (TextView) findViewById(R.id.textview_country);
		 countryCodeText = (TextView) findViewById(R.id.textview_country_code);
		 mobileInput = (EditText) findViewById(R.id.edittext_mobile_number);
		 String mobileNum = App.getInstance().getUserSession().getMobile();
		 if(!TextUtils.isEmpty(mobileNum)){
			 mobileInput.setText(mobileNum);
			 Editable etext = mobileInput.getText();
			 if(etext instanceof Spannable){
				 Spannable spanText = (Spannable)etext;
				 // Puts the cursor after the prefilled number.
				 Selection.setSelection(spanText, etext.length());
			 }
		 }
			Locale locale = getResources().getConfiguration().locale;
			String country = locale.getCountry();
			
			// Hong Kong, Macau and Taiwan locales default to prefix 852 and the second entry of
			// the countries array, with the no-code hint hidden. Every other locale gets 86 and
			// the first entry, with the hint shown.
			if("HK".equals(country) || "MO".equals(country) ||"TW".equals(country)){
				countryCode = "852";
                countryCodeText.setText(countryCode);
                countryName.setText(getResources().getStringArray(R.array.countries)[1]);
                noCodeText.setVisibility(View.GONE);
			}else{
				countryCode = "86";
                countryCodeText.setText(countryCode);
                countryName.setText(getResources().getStringArray(R.array.countries)[0]);
                noCodeText.setVisibility(View.VISIBLE);
			}
             countryPanel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
	 }
	/**
	 * Leaves only from the login panel; on the nickname panel it does nothing. The 200 ms delay
	 * lets the keyboard close before finish.
	 */
	private void handleBack(){
		if (loginView.getVisibility() == View.VISIBLE) {
			hideSoftInput();
			hideKeyboard();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 200);
		}
	}
	
	/**
	 * Finds the phone-step widgets and routes their clicks to onClick. The agreement panel starts
	 * hidden until a code has been sent.
	 */
	private void initPhoneViews(){
		nextButton = (Button) findViewById(R.id.regist_v1_next);
		agreeCheckBox = (CheckBox) findViewById(R.id.regist_v1_agree);
		rightsText = (TextView) findViewById(R.id.regist_v1_knowtouse);
		noCodeText = (TextView) findViewById(R.id.not_revceive_auth_code);

		agreePanel = (LinearLayout) findViewById(R.id.regist_v1_agree_pannel);
		agreePanel.setVisibility(View.GONE);
		authCodeInput = (EditText) findViewById(R.id.regist_v1_verify);
		resendButton = (Button) findViewById(R.id.resend_verify_code);
		resendButton.setText(R.string.oneclickloginactivity_getting_auth_code);

		nextButton.setText(R.string.label_login_confirm);
		nextButton.setOnClickListener(this);
		rightsText.setOnClickListener(this);
		noCodeText.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		alipayButton = (Button) findViewById(R.id.button_alipay);
		alipayButton.setOnClickListener(this);
	}
	private void initNicknameViews(){
		nicknameInput = (EditText) findViewById(R.id.regist_v3_truename);
		nicknameInput.setOnTouchListener(this);
		startVerifyButton = (Button) findViewById(R.id.regist_v3_startverify);
		startVerifyButton.setOnClickListener(this);
	}
	@Override
	public void onClick(final View v) {
		if (v == nextButton) {
			// Disables the button for one second, so a quick second tap cannot start a second
			// login request. The same pattern guards the Alipay and no-code buttons below.
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 1000);
			loginWithAuthCode();
		} 
		else if (v == startVerifyButton) {
			submitNickname();
		} else if (v == rightsText) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.oneclickloginactivity_app_rights));
			// The page address carries the region code from App.LocalConfiguration as its locale
			// parameter.
			intent.putExtra("url", "http://www.taxi-app.example/yszc.htm?locale=" + App.LocalConfiguration.getRegionCode(getResources()));
			LogUtil.debug("http://www.taxi-app.example/yszc.htm?locale=" + App.LocalConfiguration.getRegionCode(getResources()));
			startActivity(intent);
		} else if (v == backButton) {
			handleBack();
		} else if (v == resendButton) {
			sendAuthCode();
		} else if (v == alipayButton){
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 1000);
			showProgressDialog(getString(R.string.oneclickloginactivity_login_wait));
			// The URL parameters come back to the handler under CMD_SEND_ALIPAY_LOGIN.
			RequestManager.getInstance().requestAlipayLoginUrl(handler);
		}else if(v==checkServerButton){
			ServerChooser.showServerChooser(this);
		}else if (v == noCodeText) {
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 1000);
			showNotReceiveHint();
		}
	}

	/**
	 * Builds the gateway query in a fixed order. Only the signature is URL-encoded; the other
	 * values are appended as the server returned them, and the charset is always utf-8. An
	 * unsupported encoding throws, and handleAlipayResponse turns that into a toast.
	 */
	private String buildAlipayUrl(AliPayLoginUrlResponse.AliPayLoginUrlParams params)
			throws UnsupportedEncodingException {
		StringBuilder loginUrl = new StringBuilder(
				"https://mapi.alipay.com/gateway.do?");
		loginUrl.append("sign_type").append("=").append(params.getSigntype())
				.append("&").append("service").append("=")
				.append(params.getService()).append("&").append("partner")
				.append("=").append(params.getPartnerid()).append("&")
				.append("return_url").append("=").append(params.getReturnurl())
				.append("&").append("return_url_failed").append("=")
				.append(params.getReturnfurl()).append("&")
				.append("_input_charset").append("=").append("utf-8")
				.append("&").append("sign").append("=")
				.append(URLEncoder.encode(params.getSign(), "utf-8"));

		return loginUrl.toString();
	}

	/**
	 * Validates the typed number, using the mainland check only for prefix 86, then asks the
	 * server to send a code; the result comes back as CMD_SEND_MOBILE_AUTH_CODE. The number is
	 * kept in phoneNumber, which onLoginSuccess later saves.
	 */
	private void sendAuthCode() {
		phoneNumber = mobileInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {// 检查输入手机号是否为空
			ToastUtil.show(this, R.string.oneclickloginactivity_input_phone_number);
			return;
		}
		// 检查电话号码格式
		if ("86".equals(countryCode)) {
			if (!PhoneValidator.isValidMainlandPhone(phoneNumber, false)) {
				ToastUtil.show(this, R.string.oneclickloginactivity_input_valid_11phone_number);
				return;
			}
		} else if (!PhoneValidator.isValidPhone(phoneNumber, false)) {
			ToastUtil.show(this, R.string.oneclickloginactivity_number_illegal);
			return;
		}
		showProgressDialog(getString(R.string.forgetpasswordactivity_getting_auth_codes));
		RequestManager.getInstance().sendAuthCode(10020, 0,
				countryCode, phoneNumber, DeviceUtil.getDeviceId(this),
				getString(R.string.app_version_name),
				App.getInstance().getChannel(), handler);
	}

    /**
     * Lockout state for the code-not-received dialog. resendAllowed is false after a resend until
     * the Timer resets it, and resendSeconds sets the lockout length.
     */
    boolean resendAllowed = true;
    int resendSeconds = 30;
	/**
	 * Repeats sendAuthCode's number checks, then offers a resend in a dialog. Confirming sends a
	 * code and starts a Timer that lifts the lockout after resendSeconds * 1000 + 500 ms, which is
	 * 30500 ms with the default 30. While locked, the dialog only tells the user to wait.
	 */
	private void showNotReceiveHint() {
		final String replyCodeHint = getString(R.string.not_receive_auth_code_message);
        final String getPayTopHint = getString(R.string.not_receive_auth_code_message_30 );
		phoneNumber = mobileInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {// 检查输入手机号是否为空
			ToastUtil.show(this, R.string.oneclickloginactivity_input_phone_number);
			return;
		}
		// 检查电话号码格式
		if ("86".equals(countryCode)) {
			if (!PhoneValidator.isValidMainlandPhone(phoneNumber, false)) {
				ToastUtil.show(this, R.string.oneclickloginactivity_input_valid_11phone_number);
				return;
			}
		} else if (!PhoneValidator.isValidPhone(phoneNumber, false)) {
			ToastUtil.show(this, R.string.oneclickloginactivity_number_illegal);
			return;
		}

        if (resendAllowed){
            showCancelableDialog(getString(R.string.not_receive_auth_code_tittle), replyCodeHint, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // waitingForResult blocks a second confirm before the Timer fires. Any earlier
                    // Timer is cancelled so only one reset is pending.
                    if(!waitingForResult){
                        waitingForResult = true;
                        sendAuthCode();
                        resendAllowed = false;
                        if (timer != null){
                            timer.cancel();
                            timer = null;
                        }

                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the java.util.Timer's own background thread, not the
                                // main thread.
                                waitingForResult = false;
                                resendAllowed = true;
                                resendSeconds = 30;
                            }
                        },resendSeconds*1000 + 500);
                    }else{
                        ToastUtil.show(OneClickLoginActivity.this,R.string.please_wait_30_second);
                    }
                }
            }, true, null);
        }else{
            showCancelableDialog(getString(R.string.not_receive_auth_code_tittle_30), getPayTopHint, null, true, null);
        }
	}
	boolean waitingForResult = false;

	Timer timer;
    /**
     * 登陆
     */
	private void loginWithAuthCode() {
    //只有在勾选后，才进行注册和登录
		if (!agreeCheckBox.isChecked()) {
			ToastUtil.show(this, R.string.oneclickloginactivity_agree_rights);
			return;
		}
		countingDown = true;
		// After the agreement check, the number and then a non-empty code are checked in turn; the
		// first failure shows its toast and stops.
		phoneNumber = mobileInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {// 检查输入手机号是否为空
			ToastUtil.show(this, R.string.oneclickloginactivity_input_phone_number);
			return;
		}
		// 检查电话号码格式
		if ("86".equals(countryCode)) {
			if (!PhoneValidator.isValidMainlandPhone(phoneNumber, false)) {
				ToastUtil.show(this, R.string.oneclickloginactivity_input_valid_11phone_number);
				return;
			}
		} else if (!PhoneValidator.isValidPhone(phoneNumber, false)) {
			ToastUtil.show(this, R.string.oneclickloginactivity_number_illegal);
			return;
		}
		authCode = authCodeInput.getText().toString();
		if (TextUtils.isEmpty(authCode)) {// 检查验证码是否为空
			ToastUtil.show(this, R.string.forgetpasswordactivity_input_auth_codes);
			return;
		}
		// The account is sent as prefix, then '#', then the number. userId is null unless an
		// Alipay result set it, and the reply comes back as CMD_USER_LOGIN_WITH_VERIFY_CODE.
		showProgressDialog(getString(R.string.oneclickloginactivity_login_wait));
		// 调用此命令会立即进行登录
		RequestManager.getInstance().loginWithAuthCode(countryCode + "#" + phoneNumber, authCode,
				getString(R.string.app_version_name),
				App.getInstance().getChannel(), DeviceUtil.getDeviceId(this), userId,
				handler);
		hideKeyboard();
	}


	/**
	 * Trims the nickname and requires 2 to 16 characters after trimming; for example, "  a "
	 * becomes "a" and is rejected. The recommended code is sent as typed, even if empty. The
	 * request uses AccountManager's account id, and the reply arrives as
	 * CMD_ACCOUNT_MANAGER_NICKNAME_SETTING.
	 */
	private void submitNickname() {
		nickname = nicknameInput.getText().toString().trim();
		if (TextUtils.isEmpty(nickname.trim())) {// 检查是否输入昵称
			ToastUtil.show(this, R.string.oneclickloginactivity_nickname_not_input);
			return;
		}
		if (nickname.length() < 2 || nickname.length() > 16) {
			ToastUtil.show(this, R.string.oneclickloginactivity_input_2to16_chars);
			return;
		}
		String accountId = AccountManager.getInstance().getAccount().getAccountId();
		// 推荐码
		String recommendedCode = recommendedCodeInput.getText().toString();
		showProgressDialog(getString(R.string.assistactivity_commiting_wait));
		RequestManager.getInstance().setNickname(accountId, nickname, recommendedCode, handler);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window of whichever view currently has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Height of the login scroll view at its first non-zero layout, taken as the keyboard-closed
	 * height; zero until then.
	 */
	int originalHeight;

	@Override
	public void onLayoutChanged(int l, int t, int r, final int b) {
		// Applies the same scrolling rules as setupKeyboardListener, but is driven by the
		// ResizeLayout callback and compares its t value with originalHeight. The t value is also
		// kept in keyboardHeight.
		keyboardHeight = t;
		if (originalHeight == t) {// 键盘被弹回
			LogUtil.info("软键盘被弹回");
			
			handler.post(new Runnable() {

				@Override
				public void run() {
					loginScroll.smoothScrollTo(-1000, 0);
				}
			});
		} else {// 键盘弹起
			LogUtil.info("软键盘被弹起");
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (touchedView != null) {
						if (b < touchedView.getBottom() + 60) {
							loginScroll.smoothScrollTo(0, loginScroll.getScrollY() + touchedView.getBottom() - b + 60);
						}
					}
				}
			});
		}
	}

	int keyboardHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_key_login);

		Intent intent = getIntent();
		// A non-empty msg extra is shown in a dialog whose confirm button or cancel closes the
		// screen.
		String msg = intent.getStringExtra("msg");
		aliPayLoginFlag = intent.getBooleanExtra("aliOpposoteLoginFlag",false);
		if(!TextUtils.isEmpty(msg)){
			showCancelableDialog(getString(R.string.chatwaitactivity_back), msg, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			
		}
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.title_left_btn1);
		
		// initPhoneViews must run before initCountry, and both must run before the FILL_NAME check
		// below, which uses countryPanel and the nickname views.
		initPhoneViews();
		initNicknameViews();

		titleView.setText(R.string.oneclickloginactivity_one_click_login);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		loginView = findViewById(R.id.login_view);
		loginView.setVisibility(View.VISIBLE);
		nicknameView = findViewById(R.id.nickname_view);
		nicknameView.setVisibility(View.GONE);

		recommendedCodeInput = (EditText) findViewById(R.id.edittext_recommended_code);
		recommendedCodeInput.setOnTouchListener(this);

		initCountry();

		rootLayout = (ResizeLayout) findViewById(R.id.root_panel);
		rootLayout.setCallback(this);

		loginScroll = (ScrollView) findViewById(R.id.scrollview_login);
		loginScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Captures the height once. A zero height is skipped, so a later layout can supply
				// the value.
				if (originalHeight == 0) {
					originalHeight = loginScroll.getHeight();
				}
			}
		});
		setupKeyboardListener();
		
		// The FILL_NAME action opens directly on the nickname step; otherwise the phone field
		// takes focus.
		if(END_USER
				.equalsIgnoreCase(getIntent().getAction())) {
			countryPanel.requestFocus();
			showNicknameInput();
		}else{
			mobileInput.requestFocus();
		}
		checkServerButton = (Button) findViewById(R.id.checkServer);
		checkServerButton.setOnClickListener(this);
		// The server chooser button is shown only when GlobalSwitch.DEBUG is set.
		if(GlobalSwitch.DEBUG)
        	checkServerButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 closes this screen on RESULT_OK. Request 2 is the Alipay web page: only
		// result code 1 is read, and its success flag decides between logging in with the returned
		// token and user id, or showing a retry toast.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				boolean success = data.getBooleanExtra("success", false);
				if (success) {
					loginToken = data.getStringExtra("login_token");
					userId = data.getStringExtra("user_id");

					showProgressDialog(getString(R.string.forgetpasswordactivity_authing));
					RequestManager.getInstance().alipayLogin(userId, loginToken,handler);
				} else {
					ToastUtil.show(this, R.string.oneclickloginactivity_login_failed_retry);
				
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both the resend countdown and the code-not-received Timer, so neither fires after
		// the activity is gone.
		super.onDestroy();
		cancelAuthCountdown();
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Intent action that opens the screen directly on the nickname step.
	 */
	private final static String END_USER = "com.selnoren.taxi.passenger.action.FILL_NAME";
}
