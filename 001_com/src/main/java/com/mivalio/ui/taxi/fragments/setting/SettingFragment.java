package com.mivalio.ui.taxi.fragments.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.MyAccountFragment;
import com.mivalio.ui.setting.fragments.OneKeyTaxiPreviewFragment;
import com.mivalio.ui.setting.fragments.aboutUs.FeedBackFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SetNickNameFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

/**
 * Settings menu: travel records, wallet, one-key taxi, activation code, nickname, app
 * recommendations, important notice, feedback, account and logout. Also shows the nickname and the phone of the signed-in user.
 */
public class SettingFragment extends KDBasePublishFragment implements View.OnClickListener {

    private TextView nickText;
    private TextView accountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = findViewById(R.id.titlebarTV);
        title.setText(R.string.setting);
        findViewById(R.id.titlebarLeftButton).setOnClickListener(this);
        nickText = findViewById(R.id.tv_nick);
        accountText = findViewById(R.id.tv_account);

        findViewById(R.id.setting_record_history).setOnClickListener(this);
        findViewById(R.id.setting_wallet).setOnClickListener(this);
        findViewById(R.id.setting_akeytaxi).setOnClickListener(this);
        findViewById(R.id.setting_acvitivecode).setOnClickListener(this);
        findViewById(R.id.setting_update_user_name).setOnClickListener(this);
        findViewById(R.id.setting_apprecommend).setOnClickListener(this);
        findViewById(R.id.setting_important_notice).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_account).setOnClickListener(this);
        findViewById(R.id.loginout).setOnClickListener(this);
        updateUserInfo();
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> resumeFromFragment) {
        super.onResumed(resumeFromFragment);
        updateUserInfo();
    }

    /**
     * An empty name falls back to the mobile number.
     */
    private void updateUserInfo() {
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo user = session.getUser();
        if (user != null && user.getPassengerInfo() != null) {
            String name = user.getPassengerInfo().getName();
            nickText.setText(!TextUtils.isEmpty(name) ? name : session.getMob());
        }
        accountText.setText(session.getMob());
    }

    @Override
    public void onClick(View v) {
        if (!canHandleView(v, 1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.titlebarLeftButton:
                navigateBack();
                break;
            case R.id.setting_record_history:
                openIfLoggedIn(new FragmentIntent(TravelRecordsTabFragment.class));
                break;
            case R.id.setting_wallet:
                openIfLoggedIn(new FragmentIntent(KDWalletFragment.class));
                break;
            case R.id.setting_akeytaxi:
                open(new FragmentIntent(OneKeyTaxiPreviewFragment.class));
                break;
            case R.id.setting_acvitivecode:
                open(SimpleWebViewFragment.openUrl(H5URLCreator.getActiveCodeURL()));
                break;
            case R.id.setting_update_user_name:
                open(new FragmentIntent(SetNickNameFragment.class));
                break;
            case R.id.setting_apprecommend:
                open(SimpleWebViewFragment.openUrl(H5URLCreator.getRecommendAppURL()));
                break;
            case R.id.setting_important_notice:
                open(new FragmentIntent(ImportantNoticeFragment.class));
                break;
            case R.id.setting_feedback:
                open(new FragmentIntent(FeedBackFragment.class));
                break;
            case R.id.setting_account:
                open(new FragmentIntent(MyAccountFragment.class));
                break;
            case R.id.loginout:
                confirmLogout();
                break;
        }
    }

    private void open(FragmentIntent intent) {
        intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
        startFragment(intent);
    }

    /** As a push opens the records or the wallet: only for a logged-in passenger, over this page. */
    private void openIfLoggedIn(FragmentIntent intent) {
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (session.isLogin()) {
            intent.addFlag(33554432);
            open(intent);
        }
    }

    private void confirmLogout() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.accountactivity_exit_account);
        builder.setMessageRes(R.string.accountactivity_exit_confirm);
        builder.setPositiveButtonRes(R.string.dialog_ensure);
        builder.setNegativeButtonRes(R.string.dialog_cancel);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                session.logout();
                navigateBack();
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
            }
        });
        builder.show();
    }
}
