/*
 * Runs the phone-number sign-in screen, which also serves to verify the current number or change
 * it, depending on the "enter_type" argument (2 means change the number, 1 means verify it,
 * anything else means plain login). The user picks a region (+86 or +852), enters a number and
 * asks for a code. getVerifyCode sends that request through either passportManager or
 * accountLoginManager and registers an SMS content observer. Replies come back as events to the
 * onEventMainThread handlers, which fill in the code and start a 60-second resend countdown.
 * submitLogin then sends a login, passport verification or number-change request, and the matching
 * event handler navigates back or shows the error. The fields mobileNumber, countryCode,
 * countryIsChina, mobileValid and mobileChanged are shared by the text watchers, the countdown and
 * refreshClearButtons, and together they decide which buttons and links are visible or enabled.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.passport.DidiPassportManager;
import com.mivalio.biz.taxi.account.AccountLoginManager;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.AccountLoginEvent;
import com.mivalio.bridge.eventbus.account.AccountModificationEvent;
import com.mivalio.bridge.eventbus.account.VerificationEvent;
import com.mivalio.bridge.eventbus.passport.GetLoginSmsEvent;
import com.mivalio.bridge.eventbus.passport.ObserveSmsDownStreamEvent;
import com.mivalio.bridge.eventbus.passport.ObserveSmsUpStreamSendOKEvent;
import com.mivalio.bridge.eventbus.passport.ObserveSmsUpStreamStartSendEvent;
import com.mivalio.bridge.eventbus.passport.PassportLoginErrEvent;
import com.mivalio.bridge.eventbus.passport.SmsEvent;
import com.mivalio.bridge.eventbus.passport.SmsMtEvent;
import com.mivalio.bridge.eventbus.passport.SmsPollingEvent;
import com.mivalio.bridge.http.account.response.AccountModificationInfoResponse;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.passport.response.DidiPassportGetLoginSmsResponse;
import com.mivalio.bridge.http.taxi.response.UserInfoResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.SmsContent;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.ValidUtil;
import com.mivalio.bridge.util.passport.SmsUpStreamStatePolling;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.TitleBar;
import com.mivalio.ui.common.widgets.TitlebarFactory;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for every button itself through onClick. Passport-flow events are handled by a
 * separate inner receiver object, which is registered for exactly as long as the fragment exists
 * (onCreate to onDestroy).
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends KDBasePublishFragment implements View.OnClickListener
{
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its handlers can run
     * while the view is absent.
     */
    private PassportEventReceiver passportEventReceiver;//passport相关事件处理类
    private TextView countryNameView;//国别名文字内容textview
    private TextView countryCodeView;//国别码文字内容textview
    private EditText mobileInput;//手机号码输入框
    private TextView resendCodeView;//重发验证码textview
    private EditText verifyCodeInput;//验证码输入框
    private TextView verifyPhoneTipView;//验证手机号提示信息
    private View countryPanel;//国籍选择面板
    private CustomAlertDialog countryDialog;//国别选择对话框
    private Button nextButton;//下一步按钮
    /**
     * Number of the last code request or submission. mobileWatcher compares the input against it
     * to tell whether the user edited the number after asking for a code. While it is null or
     * empty, mobileChanged stays false.
     */
    private String mobileNumber;//手机号
    private String verifyCode;//验证吗
    /**
     * Holds the region code with its leading plus sign, "+86" or "+852". Requests strip the plus,
     * so "+852" is sent as "852".
     */
    private String countryCode;//国别码（+86:中国内陆；+852：香港）
    private TextView notReceiveCodeView;//未收到验证码文字textview
    private ImageView clearCodeView;//手机验证码清空图标
    private ImageView clearPhoneView;//手机号码清空图标
    private ReSendCount resendCounter;//重发验证码倒计时
    private TextView knowToUseView;//阅读服务使用协议文字textview
    private SmsContent smsContent;//短信变化监听器
    /**
     * One of three flags that refreshClearButtons checks before showing the "not received" link.
     * That link appears only for the +86 region.
     */
    private boolean countryIsChina = false;//国别是否为中国内陆
    /**
     * Set to false whenever a ReSendCount is built. It becomes true once 10 seconds of the
     * 60-second countdown have passed, which lets the "not received" link appear.
     */
    private boolean mobileValid = false;//验证码发送后是否已过10秒
    /**
     * True when the input no longer matches mobileNumber. It hides the "not received" link and
     * lets onTick re-enable resending before the countdown ends.
     */
    private boolean mobileChanged = false;//手机号码是否改变
    private final int retryLimit = 10;
    /**
     * Written by the Timer thread and read on the main thread, hence volatile. While false,
     * tapping "not received" shows the 30-second wait dialog instead of requesting a voice code.
     */
    private volatile boolean voiceCodeAllowed = true;//是否允许语音验证
    /**
     * Decremented once per second by the voice TimerTask. It starts at 30 and is reset to 30 when
     * the lockout ends.
     */
    private volatile int voiceCountdown = 30;//语音变验证码控制倒计时
    /**
     * Non-null only while the 30-second voice-code lockout runs. The TimerTask clears it at the
     * end and onDestroy cancels it.
     */
    private volatile Timer voiceTimer;//语音变验证码控制计时器
    /**
     * Assigned by createTitleBar and later used in onViewCreated to tag the left button.
     */
    TitleBar titleBar;//标题栏

    /**
     * Looked up and shown only when GlobalSwitch.testMode is on; otherwise it stays null.
     */
    private Button testSettingButton;//测试用按钮，平时时不显示
    private Button taobaoLoginButton;//淘宝登录按钮
    /**
     * Read from the "enter_type" argument and 0 when no arguments are given. 2 selects number
     * change, 1 shows the original-number tip, and 0 titles the page as login.
     */
    private int enterType;//触发注册登录界面的类型
    private View verifyPhoneLine;//验证手机号码分隔线
    private View lineMargin;//用于控制上下布局显示

    /**
     * Created when an upstream SMS has been sent. Polling ends on SmsEvent or when submitLogin
     * rejects the input, and while it polls, passport error toasts are suppressed.
     */
    private SmsUpStreamStatePolling smsPolling;//上行短信状态轮询

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The manager is set in the constructor, which runs before attachment, so it already
        // exists here.
        accountLoginManager.onCreate(activity);
    }

    public LoginFragment()
    {
        // Uses a shared manager instance and labels this fragment's requests with the class's
        // simple name.
        accountLoginManager = AccountLoginManager.getInstance();
        accountLoginManager.setRequestTag(App.getApp(), getClass().getSimpleName());
        // A fresh passport manager per fragment instance. Its results arrive as the events handled
        // by PassportEventReceiver.
        passportManager = new DidiPassportManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // getInt returns 0 if the key is absent, which selects the plain login mode.
            enterType = bundle.getInt("enter_type");
        }
        passportEventReceiver = new PassportEventReceiver();
        // Registered in onCreate rather than onViewCreated, so passport events are still received
        // if the view is recreated. The matching unregister is in onDestroy.
        EventManager.register(passportEventReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so layout parameters on the root of fragment_login that
        // depend on a parent are not applied by this call.
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Order matters below. notReceiveCodeView must be found before initCountrySelector sets
        // its visibility. mobileInput is only looked up inside initCountrySelector, so the
        // watchers can only be added after that call.
        initTitleBar();
        //未收到验证码
        notReceiveCodeView = (TextView) findViewInRoot(R.id.not_revceive_auth_code);
        notReceiveCodeView.setOnClickListener(this);
        notReceiveCodeView.setVisibility(View.GONE);

        initCountrySelector();

        resendCodeView = (TextView) findViewInRoot(R.id.resend_verify_code);
        resendCodeView.setText(R.string.oneclickloginactivity_getting_auth_code);
        resendCodeView.setOnClickListener(this);

        verifyCodeInput = (EditText) findViewInRoot(R.id.regist_v1_verify);
        nextButton = (Button) findViewInRoot(R.id.regist_v1_next);
        verifyPhoneTipView = (TextView) findViewInRoot(R.id.verify_phone_tip);
        verifyPhoneLine = findViewInRoot(R.id.verify_phone_line);
        lineMargin = findViewInRoot(R.id.line_margin);
        // Both phone watchers are attached before the number is prefilled, so the setText below
        // already updates the clear icon, resendCodeView and the submit button.
        mobileInput.addTextChangedListener(mobileWatcher);
        verifyCodeInput.addTextChangedListener(verifyCodeWatcher);
        mobileInput.addTextChangedListener(verifyButtonWatcher);
        // Opens the keyboard on the phone field, the first input the user has to fill.
        showSoftInput(mobileInput);
        knowToUseView = (TextView) findViewInRoot(R.id.regist_v1_knowtouse);
        knowToUseView.setOnClickListener(this);
        clearCodeView = (ImageView) findViewInRoot(R.id.clear);
        clearPhoneView = (ImageView) findViewInRoot(R.id.clear_phone);
        clearCodeView.setVisibility(View.GONE);
        clearCodeView.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        // The session holds the stored account number, which is used to prefill the phone field.
        UserSession user = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        //常规登录，或者账号验证
        String account = user.getMob();
        // Number change starts with an empty field so the user types the new number. Verify mode
        // (1) keeps the stored number and shows the original-number tip and divider. Other modes
        // hide both and show the margin view instead.
        if (enterType == 2)
        {
            account = null;
            //修改手机号码，不需要显示“原账号”提示文字
            verifyPhoneTipView.setVisibility(View.GONE);
            //相应的也不需要显示分隔线
            verifyPhoneLine.setVisibility(View.GONE);
            lineMargin.setVisibility(View.VISIBLE);

        }
        else if (enterType == 1)
        {
            verifyPhoneTipView.setVisibility(View.VISIBLE);
            verifyPhoneLine.setVisibility(View.VISIBLE);
            lineMargin.setVisibility(View.GONE);
        }
        else
        {
            //非修改手机号时，不需要显示“原账号”提示文字
            verifyPhoneTipView.setVisibility(View.GONE);
            //相应的也不需要显示分隔线
            verifyPhoneLine.setVisibility(View.GONE);
            lineMargin.setVisibility(View.VISIBLE);
        }

        // With a prefilled number, a code can be requested at once, and the cursor is moved to the
        // end of the text so editing continues after the last digit.
        if (!TextUtils.isEmpty(account))
        {
            mobileInput.setText(account);
            resendCodeView.setEnabled(true);
            resendCodeView.setTextColor(getAttachedActivity().getResources().getColorStateList(R.color.login_verifycode_btn));
            CharSequence text = mobileInput.getText();
            if (text instanceof Spannable)
            {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        else
        {
            // With no number, requesting a code is disabled and shown in the waiting colour until
            // verifyButtonWatcher sees input.
            resendCodeView.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_wait_for));
            resendCodeView.setEnabled(false);
        }

        if (GlobalSwitch.testMode)
        {
            // Only looked up in test mode; testSettingButton stays null otherwise.
            testSettingButton = (Button) findViewInRoot(R.id.test_setting);
            testSettingButton.setVisibility(View.VISIBLE);
            testSettingButton.setOnClickListener(this);
        }
        taobaoLoginButton = (Button) findViewInRoot(R.id.btn_taobao_login);
        taobaoLoginButton.setOnClickListener(this);
        titleBar.getTitlebarLeftButton().setTag(R.string.about_us, System.currentTimeMillis());
        // Number change hides the third-party login button and the licence text and relabels the
        // next button as a confirm action.
        if (enterType == 2)
        {
            //修改手机号码，隐藏掉淘宝登录按钮
            taobaoLoginButton.setVisibility(View.GONE);
            //修改手机号码，不显示阅读服务使用协议文字
            knowToUseView.setVisibility(View.GONE);
            nextButton.setText(R.string.modify_account_ensure);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view)
    {
        // Each click first goes through canHandleView with a 2000 argument. When it returns false,
        // the click is dropped before any tracking or action.
        if (!canHandleView(view, 2000))
            return;
        final int id = view.getId();

        switch (id)
        {
            // Reachable only when refreshSubmitButton has attached this listener, which requires
            // both the phone and the code inputs to be non-empty.
            case R.id.regist_v1_next:
                if (enterType == 2)
                {
                    KDUTManager.sendEvent("MBg");
                }
                else
                {
                    KDUTManager.sendEvent("LAe");
                }
                // logEvent picks the change-mode event name when enterType is 2. The tracker call
                // above makes the same mode choice on its own.
                logEvent("LAd", "MNd");
                hideSoftInput();
                submitLogin();
                break;
            case R.id.titlebarLeftButton:
                logEvent("LAa", "MNa");
                if (enterType == 2)
                {
                    KDUTManager.sendEvent("MBf");
                }
                else
                {
                    KDUTManager.sendEvent("LAa");
                }
                hideSoftInput();
                // Hides the keyboard first so it does not stay open over the previous screen.
                navigateBack();
                break;
            case R.id.resend_verify_code:
                logEvent("LAc", "MNc");
                // In passport mode, getVerifyCode requests the code through passportManager;
                // otherwise it goes through accountLoginManager. Either way the resend countdown
                // starts only after the success event arrives.
                getVerifyCode();
                if (enterType != 2)
                {
                    KDUTManager.sendEvent("LAc");
                }
                break;
            case R.id.regist_v1_knowtouse:
                if (enterType != 2)
                {
                    KDUTManager.sendEvent("LAf");
                }
                GardeviaUploader.onEvent("LAf");
                hideSoftInput();
                // Opens the service licence page inside the app's web-view fragment.
                startFragment(SimpleWebViewFragment.openUrl(H5URLCreator.getAppLicence()));
                break;
            case R.id.clear:
                // Clearing the code also fires verifyCodeWatcher. The explicit calls below then
                // leave the clear icon, the "not received" link and the submit button matching an
                // empty code.
                verifyCodeInput.setText("");
                clearCodeView.setVisibility(View.GONE);
                refreshClearButtons();
                refreshSubmitButton();
                break;
            case R.id.clear_phone:
                // The mobile watchers react to the empty text: they hide the clear icon, disable
                // resending and disable the submit button.
                mobileInput.setText("");
                break;
            case R.id.test_setting:
                startFragment(new FragmentIntent(TestSettingFragment.class));
                break;
            case R.id.not_revceive_auth_code:
                GardeviaUploader.onEvent("LAe");
                // Requests a voice code, or in passport mode a user-sent SMS, for the number in
                // the field.
                getVoiceVerifyCode();
                if (enterType != 2)
                {
                    KDUTManager.sendEvent("LAd");
                }
                break;
            default:
                break;
        }
    }

    private void initCountrySelector()
    {
        // Also looks up mobileInput here, so this method must run before any watcher is attached
        // to that field.
        countryPanel = findViewInRoot(R.id.panel_country);
        countryNameView = (TextView) findViewInRoot(R.id.textview_country);
        countryCodeView = (TextView) findViewInRoot(R.id.textview_country_code);
        mobileInput = (EditText) findViewInRoot(R.id.edittext_mobile_number);
        String country = getAttachedActivity().getResources().getConfiguration().locale.getCountry();
        // The default region follows the device locale: HK, MO and TW choose +852 and entry 1 of
        // the countries array, and all others choose +86 and entry 0.
        if ("HK".equals(country) || "MO".equals(country) || "TW".equals(country))
        {
            countryCode = "+852";
            countryCodeView.setText(countryCode);
            String[] countriesArray = getAttachedActivity().getResources().getStringArray(R.array.countries);
            countryNameView.setText(countriesArray[1]);
            notReceiveCodeView.setVisibility(View.GONE);
            countryIsChina = false;
        }
        else
        {
            countryCode = "+86";
            countryCodeView.setText(countryCode);
            String[] countriesArray = getAttachedActivity().getResources().getStringArray(R.array.countries);
            countryNameView.setText(countriesArray[0]);
            notReceiveCodeView.setVisibility(View.GONE);
            countryIsChina = true;
        }
        UserSession user = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String account = user.getMob();
        // A stored account that fails the mainland check overrides the locale. For example, a
        // device with a CN locale but a stored 8-digit number starts on +852.
        if (!TextUtils.isEmpty(account) && !ValidUtil.isValidMainlandMobile(account, false))
        {
            countryCode = "+852";
            countryCodeView.setText(countryCode);
            String[] countriesArray = getAttachedActivity().getResources().getStringArray(R.array.countries);
            countryNameView.setText(countriesArray[1]);
            notReceiveCodeView.setVisibility(View.GONE);
            countryIsChina = false;
        }
        // Every tap builds a new dialog and stores it in countryDialog, so the option buttons in
        // its custom view can dismiss it.
        countryPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (enterType != 2)
                {
                    KDUTManager.sendEvent("LAb");
                }
                logEvent("LAb", "MNb");
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                        getAttachedActivity(),
                        LoginFragment.this);
                builder.setTitleRes(R.string.title_dialog_choose_area);
                final View view = createCountryCodeView();
                builder.setCustomView(view);
                countryDialog = builder.show();
            }
        });
    }

    private View createCountryCodeView()
    {
        // The content view is built before builder.show() assigns countryDialog. That field is set
        // by the time a button can be tapped.
        LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
        View content = inflater.inflate(R.layout.login_ccode_layout, null);
        final Button chinaButton = (Button) content.findViewById(R.id.button_china);
        final Button hongKongButton = (Button) content.findViewById(R.id.button_hongkong);
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both options dismiss the dialog and update countryCode and the two labels.
                // Region names here come from single string resources, not from the countries
                // array.
                if (v == chinaButton)
                {
                    countryDialog.dismiss();
                    countryCode = "+86";
                    countryNameView.setText(R.string.mobile_code_china);
                    countryCodeView.setText("+86");
                }
                else if (v == hongKongButton)
                {
                    countryDialog.dismiss();
                    countryCode = "+852";
                    countryNameView.setText(R.string.mobile_code_honghong);
                    countryCodeView.setText("+852");
                }
                // Picking +86 re-runs refreshClearButtons, so the link only returns if a code is
                // pending and the number is unchanged. Any other region hides the link
                // immediately.
                if (countryCode == "+86")
                {
                    countryIsChina = true;
                    refreshClearButtons();
                }
                else
                {
                    notReceiveCodeView.setVisibility(View.GONE);
                    countryIsChina = false;
                }
            }
        };
        chinaButton.setOnClickListener(listener);
        hongKongButton.setOnClickListener(listener);

        return content;
    }

    /**
     * 注册短信变化监听器
     *
     * @param optType 操作类型
     */
    private void registerSmsObserver(int optType)
    {
        if (!GlobalSwitch.smsObserverDisabled)
        {
            Activity activity = getAttachedActivity();
            unregisterSmsObserver();
            // The option types used in this class are 1 for an account-manager code request, 2 for
            // a passport SMS request and 3 for an SMS the user sends from the SMS app.
            smsContent = new SmsContent(optType);
            activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
        }
    }

    /**
     * 解注册短信变化监听器
     */
    private void unregisterSmsObserver()
    {
        // The null check makes repeated calls harmless. Clearing the field lets the next
        // registration start fresh.
        if (smsContent != null)
        {
            getAttachedActivity().getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
    }

    private void getVerifyCode()
    {


        // Checks run in order: empty number, then region-specific validity, then unwanted
        // prefixes. Each failure shows a toast and sends nothing.
        String mobile = mobileInput.getText().toString();
        // a.当手机号为空时，服务消息提示：请输入手机号码。
        if (TextUtils.isEmpty(mobile))
        {
            showToast(getString(R.string.oneclickloginactivity_input_phone_number)); // 请输入手机号码
            return;
        }

        // 网络请求--验证码从服务返回

        // 发送重新获取验证码请求
        if ("+86".equals(countryCode))
        {
            if (!ValidUtil.isValidMainlandMobile(mobile, false))
            {
                showToast(getString(R.string.oneclickloginactivity_input_valid_11phone_number)); // 请输入有效的手机号码
                return;
            }
        }
        else if (!ValidUtil.isValidHongKongMobile(mobile, false))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_number_illegal); // 请输入有效的手机号码
            return;
        }
        // 手机号码以“0”或“+86”开头时，提示无需输入
        if (mobile.startsWith("0"))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.one_click_login_no_need_0);
        }
        else if (mobile.startsWith("+86"))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.one_click_login_no_need_86);
        }
        else
        {
            // Records the number the code is being sent to and clears mobileChanged, so later
            // edits are compared with this value.
            mobileNumber = mobile;
            mobileChanged = false;
            showProgressDialog(getAttachedActivity().getString(R.string.credit_code_getting));
            // The observer is registered before the request goes out, so an incoming code SMS
            // cannot arrive before observation starts.
            if (isPassportEnable())
            {
                /* Start Sms Observer && request sms mt */
                registerSmsObserver(2);
                passportManager.requestSmsMt(mobileNumber);
            }
            else
            {
                registerSmsObserver(1);
                // Falls back to "86" when countryCode is empty. Type 0 marks a text-message code,
                // which is the only type whose success VerificationEvent turns into
                // onVerifyCodeSent.
                accountLoginManager.queryVerificationCode(TextUtils.isEmpty(countryCode) ? "86" : countryCode.replace("+", ""), mobileNumber, 0);
            }
        }

    }

    private void handleLoginResult(UserInfoResponse response)
    {
        // Reports the successful login together with the passenger id from the response.
        GardeviaUploader.onEventWithValue("LoginOK", response.getUserInfo().getPid());
        // A passenger without a name is sent to set a nickname, passing this fragment's request
        // code as that page's enter_type, and this page closes without setting a result. Otherwise
        // RESULT_OK is returned to the caller.
        if (TextUtils.isEmpty(response.getUserInfo().getPassengerInfo().getName()))
        {
            FragmentIntent intent = new FragmentIntent(SetNickNameFragment.class);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
            Bundle args = new Bundle();
            args.putInt("enter_type", getFragmentIntent().getRequestCode());
            intent.setExtra(args);
            startFragment(intent);
            navigateBack();
        }
        else
        {
            setResult(Activity.RESULT_OK, new Intent());
            navigateBack();
        }
    }

    private void startResendCountdown()
    {
        // Cancelling first keeps a single counter running. The ReSendCount constructor disables
        // resending and resets mobileValid.
        cancelResendCountdown();
        // 60 000 ms in total with one tick per 1000 ms, so roughly 60 updates of the seconds
        // shown.
        resendCounter = new ReSendCount(60 * 1000, 1000);
        resendCounter.start();
    }

    private void cancelResendCountdown()
    {
        if (resendCounter != null)
        {
            resendCounter.cancel();
            resendCounter = null;
        }
    }

    /**
     * 提交登录信息
     *
     * @return 是否已提交
     */
    private boolean submitLogin()
    {
        // 发起登录请求
        mobileNumber = mobileInput.getText().toString();
        // mobileNumber was just overwritten from the input, so the later success check in the
        // number-change handler compares against this submitted number. Validation repeats the
        // rules of getVerifyCode, except for the prefix checks.
        if (TextUtils.isEmpty(mobileNumber))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_phone_number); // 请输入手机号码
            return false;
        }
        //国别为中国内陆时的校验
        if ("+86".equals(countryCode))
        {
            if (!ValidUtil.isValidMainlandMobile(mobileNumber, false))
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_valid_11phone_number); // 请输入真实的手机号码
                return false;
            }
        }
        else if (!ValidUtil.isValidHongKongMobile(mobileNumber, false))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_number_illegal); // 请输入真实的手机号码
            return false;
        }
        verifyCode = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.forgetpasswordactivity_input_auth_codes); // 请输入验证码
            return false;
        }
        // Returns false, showing only a toast, when validation fails. The SmsPollingEvent handler
        // relies on that return value to stop polling.
        showProgressDialog(getAttachedActivity().getString(R.string.oneclickloginactivity_login_wait));//登录中···
        // Number change always uses accountLoginManager, even when passport mode is on. Otherwise
        // passport mode verifies the SMS and the rest use a plain login, whose reply arrives as
        // AccountLoginEvent.
        if (enterType == 2)
        {
            accountLoginManager.modifyMobile(countryCode.replace("+", ""), mobileNumber, verifyCode);
        }
        else if (isPassportEnable())
        {
            passportManager.verifySms(verifyCode, mobileNumber); // 发送登陆请求
        }
        else
        {
            accountLoginManager.login(countryCode.replace("+", ""), mobileNumber, verifyCode); // 发送登陆请求
        }
        hideSoftInput();
        return true;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops every source of callbacks that could otherwise touch this fragment: the resend
        // countdown, the voice lockout timer, the SMS observer, pending requests and the passport
        // event receiver.
        cancelResendCountdown();

        if (voiceTimer != null)
        {
            voiceTimer.cancel();
            voiceTimer = null;
        }

        unregisterSmsObserver();
        if (accountLoginManager != null)
        {
            accountLoginManager.cancelRequests(App.getApp());
        }
        EventManager.unregister(passportEventReceiver);
    }

    /**
     * 检查是否可提交验证，更换提交按钮颜色。
     */
    private void refreshSubmitButton()
    {
        String strPhone = mobileInput.getText().toString();

        // An empty phone or code detaches the click listener rather than disabling the button, so
        // taps on the greyed button do nothing. The drawable shows which state applies.
        if (TextUtils.isEmpty(strPhone) || strPhone.length() <= 0 || TextUtils.isEmpty(verifyCodeInput.getText()))
        {
            nextButton.setOnClickListener(null);
            nextButton.setBackgroundResource(R.drawable.btn_book_confirm_cannot);
        }
        else
        {
            nextButton.setOnClickListener(this);
            nextButton.setBackgroundResource(R.drawable.btn_book_confirm_can);
        }
    }

    /**
     * 语音验证码
     */
    private void getVoiceVerifyCode()
    {

        // Overwrites mobileNumber without resetting mobileChanged. Validation matches
        // getVerifyCode, apart from the prefix checks.
        mobileNumber = mobileInput.getText().toString();
        // a.当手机号为空时，服务消息提示：请输入手机号码。
        if (TextUtils.isEmpty(mobileNumber))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_phone_number); // 请输入手机号码
            return;
        }
        // 网络请求--验证码从服务返回
        // 发送重新获取验证码请求
        if ("+86".equals(countryCode))
        {
            if (!ValidUtil.isValidMainlandMobile(mobileNumber, false))
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_valid_11phone_number); // 请输入有效的手机号码
                return;
            }
        }
        else if (!ValidUtil.isValidHongKongMobile(mobileNumber, false))
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_number_illegal); // 请输入有效的手机号码
            return;
        }
        // In passport mode, the reply is a GetLoginSmsEvent, whose handler opens the SMS app so
        // the user sends the code message.
        if(isPassportEnable())
        {
            showProgressDialog("");
            passportManager.requestLoginSms(mobileNumber);
        }
        else
        {
            // The link that leads here is only made visible by refreshClearButtons while
            // countryIsChina holds. The voice request always passes region "86" and type 1.
            if (voiceCodeAllowed)
            {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),this);
                builder.setTitleRes(R.string.not_receive_auth_code_tittle);
                builder.setMessageRes(R.string.not_receive_auth_code_message);
                builder.setNegativeButtonRes(R.string.dialog_ensure);
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener()
                {

                    @Override
                    public void onPositiveClick(CustomAlertDialog dialog)
                    {
                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog dialog)
                    {
                        PLog.logDebug("com_selnoren_taxi_passenger", "请求语音验证码");
                        // 请求语音验证码

                        if (voiceTimer == null)
                        {
                            voiceTimer = new Timer();
                            TimerTask task = new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    // Trace from 30: each run lowers the count and keeps
                                    // voiceCodeAllowed false. The run at about 30 s takes it from
                                    // 0 to -1, and the run at about 31 s hits the else branch,
                                    // restoring 30 and re-allowing voice codes.
                                    if (voiceCountdown >= 0)
                                    {
                                        --voiceCountdown;
                                        voiceCodeAllowed = false;
                                    }
                                    else
                                    {
                                        voiceCountdown = 30;
                                        voiceCodeAllowed = true;
                                        cancel();
                                        // The field is cleared before the cancel, so a confirm
                                        // tapped right after can start a new timer. The local copy
                                        // is cancelled as well as the task.
                                        Timer timer = voiceTimer;
                                        voiceTimer = null;
                                        if (timer != null)
                                        {
                                            timer.cancel();
                                        }
                                    }
                                }
                            };
                            // No initial delay, so the first run immediately sets voiceCodeAllowed
                            // to false, then repeats every 1000 ms.
                            voiceTimer.schedule(task, 0, 1000);
                        }

                        showProgressDialog(getAttachedActivity().getString(R.string.forgetpasswordactivity_getting_auth_codes));
                        accountLoginManager.queryVerificationCode("86",mobileNumber,1);
                    }
                });
                builder.show();
            }
            else
            {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),this);
                builder.setTitleRes(R.string.not_receive_auth_code_tittle_30);
                builder.setMessageRes(R.string.not_receive_auth_code_message_30);
                builder.setPositiveButtonRes(R.string.dialog_ensure);
                builder.show();
            }
        }
    }

    private void refreshClearButtons()
    {
        // The "not received" link is shown only when all three hold: +86 region, at least 10
        // seconds since the code was sent, and an unchanged number. It is shown only while the
        // code input is empty; once a code is typed, the clear icon replaces it.
        if (countryIsChina && mobileValid && !mobileChanged)
        {
            CharSequence cs = verifyCodeInput.getText();
            if (TextUtils.isEmpty(cs))
            {
                notReceiveCodeView.setVisibility(View.VISIBLE);
                clearCodeView.setVisibility(View.GONE);
            }
            else
            {
                notReceiveCodeView.setVisibility(View.GONE);
                clearCodeView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            notReceiveCodeView.setVisibility(View.GONE);
            clearCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Its constructor touches views and resources through getAttachedActivity, so it must be
     * created while the fragment is attached.
     */
    class ReSendCount extends CountDownTimer
    {
        long totalMillis;

        public ReSendCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            resendCodeView.setEnabled(false);
            resendCodeView.setTextColor(getAttachedActivity().getResources().getColor(R.color.wait_for_order_accepted_wait_for));
            notReceiveCodeView.setVisibility(View.GONE);
            // Kept so onTick can compute elapsed time as totalMillis - millisUntilFinished.
            totalMillis = millisInFuture;
            mobileValid = false;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Once the fragment is detached, the counter cancels itself, because the updates below
            // need the attached activity and string resources.
            if (!isAdded())
            {
                cancelResendCountdown();
                return;
            }
            // For a 60 000 ms countdown, a tick with 49 990 ms left gives 10 010 ms elapsed, which
            // is at least 10 000. mobileValid flips once and the link may appear.
            if (!mobileValid && totalMillis - millisUntilFinished >= 1000 * 10)
            {
                mobileValid = true;
                refreshClearButtons();
            }
            // After the number is edited, resending is re-enabled while the counter keeps ticking.
            // Otherwise the seconds left are shown, e.g. 45 999 / 1000 = 45.
            if (mobileChanged)
            {
                resendCodeView.setEnabled(true);
                resendCodeView.setText(R.string.oneclickloginactivity_getting_auth_code);
                resendCodeView.setTextColor(getAttachedActivity().getResources().getColorStateList(R.color.login_verifycode_btn));
            }
            else
            {
                resendCodeView.setEnabled(false);
                resendCodeView.setTextColor(getAttachedActivity().getResources().getColor(R.color.wait_for_order_accepted_wait_for));
                resendCodeView.setText(millisUntilFinished / 1000 + getString(R.string.oneclickloginactivity_getting_v_3_5));
            }
        }

        @Override
        public void onFinish()
        {
            // The countdown ends by enabling resending with a different label from the one used
            // before the first request.
            resendCodeView.setEnabled(true);
            resendCodeView.setText(R.string.oneclickloginactivity_getting_auth_code_v_3_5);
            resendCodeView.setTextColor(getAttachedActivity().getResources().getColorStateList(R.color.login_verifycode_btn));
        }

    }

    private TextWatcher mobileWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Before any code request mobileNumber is empty, so the else branch always runs.
            // Example: a code was sent to 13800000000 and the last digit is deleted, so
            // mobileChanged becomes true and the link hides. Typing the digit back clears the flag
            // and re-runs refreshClearButtons.
            if (!TextUtils.isEmpty(mobileNumber) && !mobileNumber.equals(s.toString()))
            {
                mobileChanged = true;
                notReceiveCodeView.setVisibility(View.GONE);
            }
            else
            {
                mobileChanged = false;
                refreshClearButtons();
            }
            refreshSubmitButton();
        }
    };
    private TextWatcher verifyButtonWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            PLog.logDebug("morning", "afterTextChanged is called");
            // Any edit to a non-empty number enables resending, even mid-countdown. The next
            // onTick, at most about a second later, disables it again unless mobileChanged is
            // true.
            if (TextUtils.isEmpty(s))
            {
                clearPhoneView.setVisibility(View.GONE);
                resendCodeView.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_wait_for));
                resendCodeView.setEnabled(false);
            }
            else
            {
                clearPhoneView.setVisibility(View.VISIBLE);
                resendCodeView.setTextColor(getAttachedActivity().getResources().getColorStateList(R.color.login_verifycode_btn));
                resendCodeView.setEnabled(true);
            }
        }

    };
    private TextWatcher verifyCodeWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // A typed code hides the link and shows the clear icon. An empty code lets
            // refreshClearButtons decide whether the link should return.
            if (!TextUtils.isEmpty(s))
            {
                notReceiveCodeView.setVisibility(View.GONE);
                clearCodeView.setVisibility(View.VISIBLE);
            }
            else
            {
                refreshClearButtons();
            }
            refreshSubmitButton();
        }
    };


    public TitleBar createTitleBar()
    {
        // Mode 2 is titled as account change, mode 0 as login, and every other value (including 1)
        // as phone verification.
        String titleBarString = enterType == 2 ? getString(R.string.modify_account) :enterType == 0 ? getString(R.string.login) : getString(R.string.verify_phone);
        final TitleBar titleBar = TitlebarFactory.createTitlebar(getAttachedActivity(), titleBarString, this);
        // Also stores the bar in the titleBar field, which onViewCreated reads afterwards.
        return this.titleBar = titleBar;
    }

    protected void initTitleBar()
    {
        // Does nothing when the layout has no custom title container.
        RelativeLayout customTitleBar = (RelativeLayout) findViewInRoot(com.mivalio.capabilities.R.id.custom_title_bar);
        if (customTitleBar != null)
        {
            TitleBar titleBar = createTitleBar();
            if (titleBar != null)
            {
                // A title bar with its own view replaces the container's contents. Otherwise the
                // bar is bound to the left button and title text already in the layout, and any
                // right-hand view is appended to the layout's right container.
                if (titleBar.getTitlebarView() != null)
                {
                    customTitleBar.removeAllViews();
                    customTitleBar.addView(titleBar.getTitlebarView());
                }
                else
                {
                    ImageView titleBarLeftButton = (ImageView) findViewInRoot(R.id.titlebarLeftButton);
                    TextView titleBarTextView = (TextView) findViewInRoot(R.id.titlebarTV);
                    LinearLayout RightContainerLayout = (LinearLayout) findViewInRoot(R.id.titlebarRightContainerLayout);
                    titleBar.setTitlebarLeftButton(titleBarLeftButton);
                    titleBar.setTitlebarTextView(titleBarTextView);
                    if (titleBar.getTitlebarRightView() != null)
                    {
                        RightContainerLayout.addView(titleBar.getTitlebarRightView());
                    }
                }
            }
            else
            {
                customTitleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean shouldBlockClick()
    {
        // Always navigates back and reports true.
        this.navigateBack();
        return true;
    }

    private void logEvent(String eventName, String modifyEventName)
    {
        // Number-change mode reports the second name and other modes report the first, e.g.
        // logEvent("LAd", "MNd").
        if (enterType == 2)
        {
            GardeviaUploader.onEvent(modifyEventName);
        }
        else
        {
            GardeviaUploader.onEvent(eventName);
        }
    }

    /**
     * 获取验证码结果回调
     */
    public void onEventMainThread(VerificationEvent result)
    {
        // The progress dialog is closed first for every outcome, including a null response.
        dismissProgressDialog();
        ResponseBean resp = result.getResp();
        if (resp != null)
        {
            //发送成功
            if (resp.getCode() == 0)
            {
                // Only type 0 (text message) success fills the code and starts the countdown,
                // passing the server message as prefill text. A type 1 (voice) success only closes
                // the dialog.
                if (result.getType() == 0)
                {
                    onVerifyCodeSent(resp.getMsg(), true);
                }
            }
            //手机号不合法
            else if (resp.getCode() == 1001)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_number_illegal);
            }
            //网关请求超过上限，请稍后重试
            else if (resp.getCode() == 5012)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_access_timeout);
            }
            else if (resp.getCode() == 1002)
            {
                // Code 1002 gets a dialog instead of a toast, using the already-registered
                // message.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),this);
                builder.setTitleRes( R.string.chatwaitactivity_back);
                builder.setMessageRes(R.string.oneclickloginactivity_has_registed_alert_dialog);
                builder.setNegativeButtonRes(R.string.voucher_promotion_share_upload_callback_btn);
                builder.show();
            }
            //发送失败
            else
            {
                // Any other code shows the server message, falling back to the generic
                // send-failure text.
                Utils.showMessageOrDefault(getAttachedActivity(), resp.getMsg(), R.string.oneclickloginactivity_failed_send_auth_code);
            }
        }
        else
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_failed_send_auth_code);
        }
    }

    private void onVerifyCodeSent(String verifyCode, boolean showToast)
    {
        // Moves focus to the code input so the user can type the code right away.
        verifyCodeInput.requestFocus();

        if (showToast)
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_sended_auth_code);

        // A non-empty code is prefilled. That setText fires verifyCodeWatcher, which shows the
        // clear icon and may enable submission.
        if (!TextUtils.isEmpty(verifyCode))
        {
            verifyCodeInput.setText(verifyCode);
        }

        resendCodeView.setEnabled(false);
        // Restarting the countdown also resets mobileValid, so the link stays hidden for the next
        // 10 seconds.
        startResendCountdown();
    }

    /**
     * 登录结果回调
     */
    public void onEventMainThread(AccountLoginEvent result)
    {
        // Closes the progress dialog for every outcome, then dispatches on the response code.
        final UserInfoResponse bean = result.getBean();
        dismissProgressDialog();

        if (bean != null)
        {
            //请求登录成功
            if (bean.getCode() == 0)
            {
                // On success, favourite addresses for the returned passenger id are checked before
                // handleLoginResult decides where to go next.
                String userNumber = bean.getUserInfo().getPid();
                FavoriateAddressManager.getInstance().checkAccountFavoriateAddress(userNumber);
                handleLoginResult(bean);
            }
            //帐号不合法
            else if (bean.getCode() == 1001)
            {
                // For an invalid-account error (1001), the message depends on the chosen region:
                // mainland 11-digit wording for +86, the 8-digit variant for others.
                if ("+86".equals(countryCode))
                {
                    ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_11numbers); // 请输入真实的11位手机号码
                }
                else
                {
                    ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_valid_8phone_number); // 请输入有效的手机号码
                }
            }
            //验证码错误或过期
            else if (bean.getCode() == 1004 || bean.getCode() == 1003)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_wrong_auth_code);
            }
            else if (bean.getCode() == 1008) // 1008
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.loginactivity_frozen_user);
            }
            else if (bean.getCode() == 7006)
            {
                // 7006 shows the server's own message in a dialog with a single confirm button.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),this);
                builder.setMessage(bean.getMsg());
                builder.setNegativeButtonRes(R.string.Ensure);
                builder.show();
            }
            //其他错误
            else
            {
                Utils.showMessageOrDefault(getAttachedActivity(), bean.getMsg(), R.string.loginactivity_login_failed);
            }
        }
        else
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.loginactivity_login_failed);
        }
    }

    /**
     * 修改账号结果回调
     */
    public void onEventMainThread(AccountModificationEvent result)
    {
        // Closes the progress dialog for every outcome, then dispatches on the response code.
        dismissProgressDialog();
        AccountModificationInfoResponse bean = result.getResp();
        if (bean != null)
        {
            //修改账号请求成功
            if (bean.getCode() == 0)
            {
                //修改成功
                if (bean.getResult() != null)
                {
                    // Success needs the server's mob to equal "<code without plus>#<number>". For
                    // example, "+852" and "91234567" must match "852#91234567", otherwise the
                    // change is treated as failed.
                    String newMobile = countryCode.replace("+", "") + "#" + mobileNumber;
                    if (newMobile.equals(bean.getResult().getMob()))
                    {
                        //设置结果并且返回
                        setResult(Activity.RESULT_OK, null);
                        navigateBack();
                    }
                    //修改失败
                    else
                    {
                        ToastUtils.showToast(getAttachedActivity(), R.string.loginactivity_modify_account_failed);
                    }
                }
                else
                {
                    ToastUtils.showToast(getAttachedActivity(), R.string.loginactivity_modify_account_failed);
                }
            }
            //帐号不合法
            else if (bean.getCode() == 1001)
            {
                if ("+86".equals(countryCode))
                {
                    ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_11numbers); // 请输入真实的11位手机号码
                }
                else
                {
                    ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_input_valid_8phone_number); // 请输入有效的手机号码
                }
            }
            //验证码错误或过期
            else if (bean.getCode() == 1004 || bean.getCode() == 1003)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_wrong_auth_code);
            }
            //用户状态冻结
            else if (bean.getCode() == 1008) // 1008
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.loginactivity_frozen_user);
            }
            else if (bean.getCode() == 1002)//该手机号已注册乘客，点击返回重新输入。
            {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),this);
                builder.setTitleRes( R.string.chatwaitactivity_back);
                builder.setMessageRes( R.string.oneclickloginactivity_has_registed_alert_dialog);
                builder.setNegativeButtonRes(R.string.voucher_promotion_share_upload_callback_btn);
                builder.show();
            }
            //原帐号不存在
            else if (bean.getCode() == 7081)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_psg_not_existed);
            }
            //参数错误
            else if (bean.getCode() == 4001)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_invalid_args);
            }
            //每天只允许修改一次手机号码，如有误，请联系客服
            else if (bean.getCode() == 7488)
            {
                // 7488, 7490 and 7491 use dialogs with a positive button. 7491 shows the server's
                // message instead of a fixed resource.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.chatwaitactivity_back);
                builder.setMessageRes(R.string.oneclickloginactivity_more_than_one_time);
                builder.setPositiveButtonRes(R.string.voucher_promotion_share_upload_callback_btn);
                builder.show();
            }
            //手机号码修改失败，请再试试
            else if (bean.getCode() == 7489)
            {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_modify_failure);
            }
            //该车辆已注册
            else if (bean.getCode() == 7490)
            {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.chatwaitactivity_back);
                builder.setMessageRes(R.string.oneclickloginactivity_df_car_has_registed_alert_dialog);
                builder.setPositiveButtonRes(R.string.voucher_promotion_share_upload_callback_btn);
                builder.show();
            }
            //该车辆信息已变更，请联系客服
            else if (bean.getCode() == 7491)
            {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setTitleRes(R.string.chatwaitactivity_back);
                builder.setMessage(bean.getMsg());
                builder.setPositiveButtonRes(R.string.voucher_promotion_share_upload_callback_btn);
                builder.show();
            }

            //其他错误
            else
            {
                // Unlisted codes show the server message or the generic change-failed text.
                Utils.showMessageOrDefault(getAttachedActivity(), bean.getMsg(), R.string.loginactivity_modify_account_failed);
            }
        }
        else
        {
            ToastUtils.showToast(getAttachedActivity(), R.string.loginactivity_modify_account_failed);
        }
    }

    /**
     * 修改账号过程中的toast服务消息
     */
    public void onEventMainThread(String str)
    {
        // Closes any progress dialog and shows the posted text as a toast.
        dismissProgressDialog();
        showToast(str);
    }

    @Override
    public FragmentTransitionAnimations getBackAnimations()
    {
        return FragmentTransitionAnimations.create(0, R.anim.fragment_custom_right_out);
    }

    /**
     * Has no initializer, so the value assigned in the constructor is kept.
     */
    private AccountLoginManager accountLoginManager;

    /**
     * An inner class, so its handlers read and change the fragment's state directly. The instance
     * registered in onCreate receives the passport-flow events.
     */
    public class PassportEventReceiver
    {
        public void onEventMainThread(SmsMtEvent event)
        {
            // Reply to passportManager.requestSmsMt. The code is prefilled if present, with a
            // "sent" toast and a new countdown.
            dismissProgressDialog();
            String verifyCode = event.getVerifyCode();
            onVerifyCodeSent(verifyCode, true);
        }

        public void onEventMainThread(GetLoginSmsEvent event)
        {
            dismissProgressDialog();
            DidiPassportGetLoginSmsResponse response = event.getResponse();
            // The response carries a code to prefill (no toast), the number to text and the
            // message body.
            String smsContent = response.getCode();
            onVerifyCodeSent(smsContent, false);
            String targetNumber = response.getTarget_number();

            try
            {
                /* Start Sms Observer && open sms app */
                registerSmsObserver(3);
                // Opens a composer addressed to the target number with the body prefilled in the
                // standard sms_body extra.
                Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse("smsto:" + targetNumber));
                intent.putExtra( "sms_body", response.getContent() );
                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If no app can handle the intent or anything else throws, the observer is removed
                // again and a send-failure toast is shown.
                unregisterSmsObserver();
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_failed_send_auth_code);
            }
        }

        public void onEventMainThread(SmsEvent event)
        {
            // A received SMS event ends any running upstream polling, and the field is cleared.
            if (smsPolling != null && smsPolling.isPolling())
            {
                smsPolling.stop();
                smsPolling = null;
            }
        }

        public void onEventMainThread(PassportLoginErrEvent event)
        {
            // While polling runs, passport errors are ignored so the progress dialog stays open.
            // Otherwise the dialog closes and a non-empty error is shown.
            if (smsPolling == null || !smsPolling.isPolling())
            {
                dismissProgressDialog();

                String errorMsg = event.getError();
                if( !TextUtils.isEmpty(errorMsg) )
                {
                    showToast(errorMsg);
                }
            }
        }

        public void onEventMainThread(ObserveSmsDownStreamEvent event)
        {
            String smsContent = event.getSms();
            // A code read from an incoming SMS is prefilled without a toast, and the resend
            // countdown restarts.
            onVerifyCodeSent(smsContent, false);
        }

        public void onEventMainThread(ObserveSmsUpStreamStartSendEvent event)
        {
            // Shows a text-less progress dialog while the upstream SMS is being sent.
            showProgressDialog("");
        }

        public void onEventMainThread(ObserveSmsUpStreamSendOKEvent event)
        {
            // After the upstream SMS is confirmed sent, observing the inbox is no longer needed,
            // and polling the server for its state begins.
            unregisterSmsObserver();
            smsPolling = new SmsUpStreamStatePolling();
            smsPolling.start();
        }

        public void onEventMainThread(SmsPollingEvent event)
        {
            // A non-timeout poll result triggers submitLogin with the current inputs. If
            // validation rejects them, the dialog closes and polling stops.
            if (!event.isTimeout())
            {
                if (!submitLogin())
                {
                    dismissProgressDialog();
                    smsPolling.stop();
                }
            }
            else
            {
                // On timeout, the dialog closes and a send-failure alert with a confirm button is
                // shown.
                dismissProgressDialog();
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), LoginFragment.this);
                builder.setMessageRes(R.string.oneclickloginactivity_failed_send_auth_code);
                builder.setPositiveButtonRes(R.string.dialog_ensure);
                builder.show();
            }
        }
    }

    /**
     * Created in the constructor. Used only when isPassportEnable returns true, except that number
     * change always uses accountLoginManager.
     */
    private DidiPassportManager passportManager;

    private boolean isPassportEnable()
    {
        // The passport flow is chosen only for the +86 region with GlobalSwitch.passportEnabled
        // set. Every other case uses accountLoginManager for codes and login.
        return countryCode == "+86" && GlobalSwitch.passportEnabled;
    }
}
