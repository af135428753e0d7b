/*
 * Shows the settings menu: the session's nickname and masked phone number, a new-version badge,
 * and entries that open other screens through publishListener's fragments manager. onViewCreated
 * registers a preference listener that refreshes the nickname, binds the views, and then hides
 * menu entries according to the city config. Logout asks for confirmation first, then disables
 * every entry. In the core service's logout callback it clears the current user and pops two
 * fragments.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 * Constructor arguments on a fragment trigger an Android lint check, and this annotation turns it
 * off.
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends BaseSettingFragment implements View.OnClickListener {

    PublishTransactionListener transactionListener;
    private ImageView newVersionIcon;
    private TitleBar titleBar;

    /**
     * Runs on any key change in the preferences it is registered with. It refreshes the nickname
     * from the passenger name only when a session with a non-empty token and passenger info
     * exists. Unlike updateUserInfo, it does not fall back to the mobile number.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (App.getInstance().getUserSession() != null) {
                if (!TextUtils.isEmpty(App.getInstance().getUserSession().getToken())) {
                    UserInfo userInfo = App.getInstance().getUserInfo();
                    if (userInfo != null) {
                        PassengerUser passengerUser = userInfo.getPassengerInfo();
                        if (passengerUser != null) {
                            nickText.setText(passengerUser.getName());
                        }
                    }
                }
            }
        }
    };
    TextView nickText;
    private TextView accountText;

    public SettingFragment(FragmentManager fm) {
        super(fm);
    }

    /**
     * Sets the inherited publishListener, which the title bar, the menu clicks and logout all
     * navigate through. It must be set before the view is shown.
     */
    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }

    @Override
    public void onViewCreated() {
        // The listener is registered on the "default" preferences from the activity context.
        // onDestroy removes it through KDPreferenceManager's default preference.
        SharedPreferences preferences = getActivityContext().getSharedPreferences("default", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        bindViews();
        updateMenuVisibility();
    }

    /**
     * 根据城市配置信息更新菜单选项的可见性
     */
    private void updateMenuVisibility() {
        CityConfig config = App.getInstance().getCityConfigManager().getCityConfig();
        if (config != null) {
            // A zero activecode flag hides the activation code entry and its divider, and a
            // non-zero value leaves both as the layout declares them. The recommend entry, by
            // contrast, is set explicitly either way.
            if (config.getActivecode() == 0) {
                findView(R.id.activrcode_top_line).setVisibility(View.GONE);
                findView(R.id.setting_acvitivecode).setVisibility(View.GONE);
            }
            if (config.getRecapp() == 0) {
                findView(R.id.setting_apprecommend).setVisibility(View.GONE);
            } else {
                findView(R.id.setting_apprecommend).setVisibility(View.VISIBLE);
            }
        } else {
            findView(R.id.activrcode_top_line).setVisibility(View.GONE);
            findView(R.id.setting_acvitivecode).setVisibility(View.GONE);
            findView(R.id.setting_apprecommend).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    public TitleBar createTitleBar() {
        // The title bar's back action pops with keep-screen set to true and then reports event
        // MDa.
        titleBar = TitlebarFactory.createTitleBar(getHostActivity(), getString(R.string.setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishListener.getPublishFragmentsManager().popFragmentKeepScreen(true);
                GardeviaUploader.sendEvent("MDa");
            }
        });
        return titleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the preference listener so preference changes no longer reach nickText after the
        // fragment is destroyed.
        KDPreferenceManager.getDefaultPreference().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void bindViews() {
        newVersionIcon = findView(R.id.new_version);
        nickText = findView(R.id.tv_nick);
        accountText = findView(R.id.tv_account);

        findView(R.id.setting_akeytaxi).setOnClickListener(this);
        findView(R.id.setting_acvitivecode).setOnClickListener(this);
        findView(R.id.setting_update_user_name).setOnClickListener(this);
        findView(R.id.setting_apprecommend).setOnClickListener(this);
        findView(R.id.setting_aboutus).setOnClickListener(this);
        findView(R.id.loginout).setOnClickListener(this);
        findView(R.id.setting_account).setOnClickListener(this);

        // Both refreshes need the views looked up above, so they run last.
        updateNewVersionIcon();
        updateUserInfo();
    }

    private void updateUserInfo() {
        if (App.getInstance().getUserSession() != null && App.getInstance().getUserSession().getUserInfo() != null) {
            if (App.getInstance().getUserSession().getUserInfo().getPassengerInfo() != null) {
                PassengerUser passengerUser = App.getInstance().getUserSession().getUserInfo().getPassengerInfo();
                // Falls back to the mobile number when the passenger name is empty. If the
                // session, its user info or its passenger info is null, the nickname is left
                // unchanged.
                if (!TextUtils.isEmpty(passengerUser.getName())) {
                    nickText.setText(passengerUser.getName());
                } else {
                    nickText.setText(passengerUser.getMob());
                }
            }
        }
        // The phone and Taobao lines sit outside the null checks above. They require a session
        // from getUserSession and user info from getUserInfo to be present.
        accountText.setText(Utils.maskPhoneNumber(App.getInstance().getUserSession().getPhone()));
        // An empty Taobao account hides the arrow on the account entry, and nothing in this class
        // shows it again.
        if (TextUtils.isEmpty(App.getInstance().getUserInfo().getTaobaoAccount())) {
            findView(R.id.icon_account_arrow).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that isDebouncedClick rejects with a 1000 ms window are ignored before any
        // navigation.
        if (!isDebouncedClick(v, 1000))
            return;
        switch (v.getId()) {
            case R.id.setting_akeytaxi://一键约车设置
                publishListener.getPublishFragmentsManager().showOneKeyTaxiPreview();
                GardeviaUtil.recordPair("R", "a");
                GardeviaUploader.sendEvent("MDb");
                break;
            case R.id.setting_acvitivecode:
                publishListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.webview_activite_code), H5URLCreator.getActiveUrl());
                GardeviaUtil.recordPair("R", "b");
                GardeviaUploader.sendEvent("MDc");
                break;
            case R.id.setting_update_user_name://修改昵称
                publishListener.getPublishFragmentsManager().showUpdateUserName();
                GardeviaUtil.recordPair("R", "e");
                GardeviaUploader.sendEvent("MDd");
                break;
            case R.id.setting_apprecommend://应用推荐
                publishListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.webview_recomend_apps), H5URLCreator.getRecommendAppUrl());
                GardeviaUtil.recordPair("R", "c");
                GardeviaUploader.sendEvent("MDe");
                break;
            case R.id.setting_aboutus://关于我们
                publishListener.getPublishFragmentsManager().showAboutUs();
                GardeviaUtil.recordPair("R", "d");
                GardeviaUploader.sendEvent("MDf");
                break;
            case R.id.setting_account:
                publishListener.getPublishFragmentsManager().showMyAccountFragment();
                break;
            case R.id.loginout:
                // The analytics after this call fire when the dialog opens, whether or not the
                // user then confirms.
                getAlertDialogUtils().showConfirmDialog(getActivityContext(), R.string.accountactivity_exit_account, R.string.accountactivity_exit_confirm,
                        R.string.dialog_ensure, R.string.dialog_cancel, new AlertDialogUtils.OnconfirmOrcancelCallback() {
                            @Override
                            public void onConfirm() {
                                // All seven entries are disabled before logout, so no further
                                // navigation can start while it runs. Cancel leaves them enabled.
                                findView(R.id.setting_akeytaxi).setEnabled(false);
                                findView(R.id.setting_acvitivecode).setEnabled(false);
                                findView(R.id.setting_update_user_name).setEnabled(false);
                                findView(R.id.setting_apprecommend).setEnabled(false);
                                findView(R.id.setting_aboutus).setEnabled(false);
                                findView(R.id.loginout).setEnabled(false);
                                findView(R.id.setting_account).setEnabled(false);
                                logout();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                GardeviaUtil.recordPair("R", "f");
                GardeviaUploader.sendEvent("MDg");
                break;
        }
    }

    /**
     * 更新新版本图标
     */
    public void updateNewVersionIcon() {
        // The badge shows only when both an upgrade URL and an auto-upgrade value are stored. If
        // either is empty, the badge is hidden.
        String autoUpgrade = KDPreferenceManager.getUpgradePreference().getAutoUpgrade();
        if (!TextUtils.isEmpty(KDPreferenceManager.getUpgradePreference().getUpgradeUrl()) && !TextUtils.isEmpty(autoUpgrade)) {
            newVersionIcon.setVisibility(View.VISIBLE);
        } else {
            newVersionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Passes a runnable to the core service's logout. The runnable stamps the logout view's tag,
     * keyed by R.string.about_us, with the current time, clears the current user, and calls
     * popFragment twice on the publish fragments manager.
     */
    final void logout() {
        App.getInstance().getCoreServiceManager().logout(getHostActivity(), new Runnable() {
            @Override
            public void run() {
                findView(R.id.loginout).setTag(R.string.about_us, System.currentTimeMillis());
                App.getInstance().getLoginStateManager().setCurrentUser(null);
                publishListener.getPublishFragmentsManager().popFragment();
                publishListener.getPublishFragmentsManager().popFragment();
            }
        });
    }
}
