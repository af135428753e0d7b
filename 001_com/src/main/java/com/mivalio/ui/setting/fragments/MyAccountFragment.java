/*
 * Shows the signed-in passenger's account page: mobile number, nickname and membership level read
 * from the user session, plus entries that open other screens. onViewCreated binds the views and
 * registers this fragment as their click listener, then fills them from the session. onResumed
 * refreshes only the nickname and mobile, so edits made on the nickname screen appear on return.
 * onClick dispatches by comparing the clicked view against the stored fields: it opens web pages,
 * the nickname editor or the common-address screen, or asks for logout confirmation. A confirmed
 * logout cancels and clears the user's favourite-address data before ending the session and
 * launching the home page's logout action.
 */
package com.mivalio.ui.setting.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.Utils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SetNickNameFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

/**
 * 我的帐号主页面
 *
 */
@SuppressLint("ValidFragment")
public class MyAccountFragment extends KDBasePublishFragment implements View.OnClickListener {

    private Button logoutButton;
    private LinearLayout nickItem;
    private LinearLayout addressItem;
    private TextView mobileText;
    private TextView nickText;
    private ImageView levelIcon;
    private ImageView backButton;
    private RelativeLayout userInfoItem;
    private TextView levelText;
    private TextView titleText;
    /**
     * Both rows are clickable and open web pages; privilegeLevelText also carries the small grade
     * icon set by setUserLevel.
     */
    private TextView privilegeLevelText,upgradeProgressText;

    /**
     * The four level arrays are parallel, so one index serves them all: index i of levelNames
     * matches the big icon, the small icon and the title string at index i. A new level must be
     * added at the same position in every array.
     */
    public static final int gradeBigIcons[] = {R.drawable.meun_passenger_grade1_big,
            R.drawable.meun_passenger_grade2_big, R.drawable.meun_passenger_grade3_big, R.drawable.meun_passenger_grade4_big, R.drawable
            .meun_passenger_grade5_big};
    public static final int gradeSmallIcons[] = {R.drawable.meun_passenger_grade1_small,
            R.drawable.meun_passenger_grade1_small, R.drawable.meun_passenger_grade1_small, R.drawable.meun_passenger_grade4_small, R
            .drawable.meun_passenger_grade5_small};
    public static final int levelTitleIds[] = {R.string.publish_activity_menu_userlevel_normal,
                                                R.string.publish_activity_menu_userlevel_silver, R.string
                                                        .publish_activity_menu_userlevel_gold, R.string
                                                        .publish_activity_menu_userlevel_diamond, R.string.publish_activity_menu_userlevel_extreme};
    /**
     * Compared case-insensitively against the title from the passenger info in setUserLevel.
     */
    public static final String[] levelNames = {"普通用户", "白银用户", "黄金用户", "钻石用户", "至尊用户"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_myaccount, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Views must be bound before showUserInfo, which writes to titleText, levelIcon and the
        // other fields.
        initViews();
        showUserInfo();
    }

    /**
     * 初始化各种view
     *
     */
    private void initViews() {

        titleText = findViewInRoot(R.id.titlebarTV);
        backButton = findViewInRoot(R.id.titlebarLeftButton);
        levelText = findViewInRoot(R.id.mycount_level_text);
        levelIcon = findViewInRoot(R.id.mycount_level_left_coin);
        nickItem = findViewInRoot(R.id.item_my_nick);
        addressItem = findViewInRoot(R.id.item_common_address);
        addressItem.setOnClickListener(this);
        logoutButton = findViewInRoot(R.id.btn_logout);
        mobileText = findViewInRoot(R.id.tv_my_mob);
        nickText = findViewInRoot(R.id.tv_my_nick);
        userInfoItem = findViewInRoot(R.id.item_user_info);
        privilegeLevelText = (TextView) findViewInRoot(R.id.account_privilege_level);
        upgradeProgressText = (TextView) findViewInRoot(R.id.account_upgrade_progress);

        // Every clickable view routes to onClick, which tells them apart by reference.
        backButton.setOnClickListener(this);
        nickItem.setOnClickListener(this);
        userInfoItem.setOnClickListener(this);
        privilegeLevelText.setOnClickListener(this);
        upgradeProgressText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

    }

    /**
     * 展示userinfo
     *
     */
    private void showUserInfo() {
        titleText.setText(R.string.myaccount_title_v_3_5);
        // The session is fetched from BridgeFactory by its string key and cast. With a null user,
        // everything except the title keeps its layout defaults.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        if (userInfo != null) {
            PassengerUser passUser = userInfo.getPassengerInfo();
            // A ptype of 4 takes the VIP icon and text and skips setUserLevel, so in this case the
            // privilege row gets no small grade icon.
            if (passUser.getPtype() == 4) {
                levelIcon.setImageResource(R.drawable.meun_passenger_vip_big);
                levelText.setText(R.string.vip);
            } else {
                setUserLevel(passUser.getTitle());
            }

            mobileText.setText(Utils.formatMobile(passUser.getMob()));
            nickText.setText(passUser.getName());
        }
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> fromFragment) {
        super.onResumed(fromFragment);
        // Refreshes only the nickname and mobile, not the level, so a name changed in
        // SetNickNameFragment shows once this page resumes.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        if (userInfo != null) {
            PassengerUser passUser = userInfo.getPassengerInfo();
            String name = passUser.getName();
            nickText.setText(name);

            mobileText.setText(Utils.formatMobile(passUser.getMob()));
        }
    }

    /**
     * Matches the title against levelNames and applies the entries at the same index from the
     * parallel arrays; for example, a title equal to levelNames[2] sets gradeBigIcons[2],
     * levelTitleIds[2] and gradeSmallIcons[2]. An empty or null title falls back to index 0. A
     * non-empty title that matches no name leaves the views unchanged.
     */
    public void setUserLevel(String title) {
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < levelNames.length; i++) {
                if (title.equalsIgnoreCase(levelNames[i])) {
                    levelIcon.setImageResource(gradeBigIcons[i]);
                    levelText.setText(levelTitleIds[i]);
                    //特权等级icon
                    privilegeLevelText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(gradeSmallIcons[i]), null, null, null);
                    // Stops at the first match; the names are distinct, so at most one index
                    // applies.
                    break;
                }
            }
        } else {
            levelIcon.setImageResource(gradeBigIcons[0]);
            levelText.setText(levelTitleIds[0]);
            //特权等级icon
            privilegeLevelText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(gradeSmallIcons[0]), null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // canHandleView, given 1000L, decides whether this click proceeds; when it refuses, no
        // branch below runs.
        if (!canHandleView(view, 1000L)) {
            return;
        }

        if(view==privilegeLevelText){
            // Both web entries open SimpleWebViewFragment with a URL from H5URLCreator and an
            // empty second argument, sliding in from the right.
            FragmentIntent intent = SimpleWebViewFragment.openWithHelp(H5URLCreator.getLevelPrivilege(),"");
            intent.addFlag(33554432);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim
                    .fragment_custom_left_out));
            startFragment(intent);
        }else if(view==upgradeProgressText){
            FragmentIntent intent = SimpleWebViewFragment.openWithHelp(H5URLCreator.getUserLevelURL(),"");
            intent.addFlag(33554432);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in,R.anim
                    .fragment_custom_left_out));
            startFragment(intent);
        }else if (view == userInfoItem) {
            // The user-info row is clickable but does nothing beyond passing the canHandleView
            // check.
            return;
        } else if (view == nickItem) {
            FragmentIntent intent = new FragmentIntent(SetNickNameFragment.class);
            intent.addFlag(33554432);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim
                    .fragment_custom_left_out));
            startFragment(intent);
            // Reports the click through both GardeviaUploader and KDUTManager after the navigation
            // has been started.
            GardeviaUploader.onEvent("MCi");
            KDUTManager.sendEvent("MBh");

        } else if (view == addressItem) {
            // The common-address entry opens OneKeyTaxiPreviewFragment, the home and company
            // address screen in this package.
            FragmentIntent intent = new FragmentIntent(OneKeyTaxiPreviewFragment.class);
            intent.addFlag(33554432);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim
                    .fragment_custom_left_out));
            startFragment(intent);
            GardeviaUploader.onEvent("MCj");
            GardeviaUploader.onEvent("MDb");
            KDUTManager.sendEvent("MBk");
        } else if (view == logoutButton) {
            // The dialog's show and dismiss callbacks are empty; logout runs only from the click
            // listener set below.
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), new
                    CustomAlertDialogDisplayTransListener() {
                @Override
                public void onShow(CustomAlertDialog customAlertDialog) {

                }

                @Override
                public void onDismiss(CustomAlertDialog customAlertDialog) {
                }
            });
            builder.setTitle(getString(R.string.accountactivity_exit_account));
            builder.setMessageRes(R.string.accountactivity_exit_confirm);
            // The positive button carries the cancel label and its handler is empty. The negative
            // button carries the confirm label and its handler performs the logout.
            builder.setPositiveButtonRes(R.string.dialog_cancel);
            builder.setNegativeButtonRes(R.string.dialog_ensure);
            builder.setCancelable(false);
            builder.setShowExitButton(false);
            builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                @Override
                public void onPositiveClick(CustomAlertDialog dialogInterface) {

                }

                @Override
                public void onNegativeClick(CustomAlertDialog dialogInterface) {
                    {


                        // Entries are disabled first, so no further navigation starts from this
                        // page while logout proceeds.
                        privilegeLevelText.setEnabled(false);
                        upgradeProgressText.setEnabled(false);
                        userInfoItem.setEnabled(false);
                        nickItem.setEnabled(false);
                        addressItem.setEnabled(false);
                        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                        // The pid is read from the session before logout() is called. Pending
                        // favourite-address work for it is cancelled in the manager, and also
                        // through the event bus for requests tagged pid + "OneKeyAddress"; for
                        // example, pid 123 posts the tag 123OneKeyAddress.
                        if (userSession.getUser() != null) {
                            String pid = userSession.getUser().getPid();
                            FavoriateAddressManager.getInstance().cancelRequest(pid);
                            // 取消该用户尚未完成的常用地址请求
                            EventManager.getDefault().post(new HttpCancelEvent(pid + "OneKeyAddress"));
                        }
                        // Runs even when no user was present. The session is then ended, and only
                        // afterwards is the home page's logout action launched with a fade
                        // animation.
                        FavoriateAddressManager.getInstance().clearAll();
                        userSession.logout();
                        FragmentIntent launchLogoutIntent = new FragmentIntent("com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_LOGOUT");
                        launchLogoutIntent.addFlag(16777216);
                        launchLogoutIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim
                                        .fragment_alpha_in,
                                R.anim.fragment_alpha_out));
                        startFragment(launchLogoutIntent);
                    }
                }
            });
            builder.show();
            // Recorded when the dialog opens, not when logout is confirmed.
            GardeviaUploader.onEvent("MCl");
            KDUTManager.sendEvent("MBm");

        } else if (view == backButton) {
            GardeviaUploader.onEvent("MCa");
            KDUTManager.sendEvent("MBa");
           // Back reports the click first, then leaves the page.
           navigateBack();
        }
    }

    @Override
    public FragmentTransitionAnimations getBackAnimations() {
        // 0 is passed as the enter animation, so only this page's fade-out is animated.
        return FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out);
    }

}
