/*
 * Home title bar of the publish screen. It switches between a logged-in menu button and a login
 * button, toggles between the app title and a drag-map hint, and drives a "new" badge on the shake
 * button. While that badge is visible, a java.util.Timer fires every 3 seconds and posts a shake
 * animation of the button icon to the UI thread. The shaking flag keeps at most one schedule
 * active, and stopShaking discards the timer, task and animation so the next start builds fresh
 * ones. The view fields are set in onViewCreated, which must run before the other methods.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class PublishHomepageTitlebarFragment extends BaseTitlebarFragment {

    /**
     * Log tag used by the shake task.
     */
    final String tag = PublishHomepageTitlebarFragment.class.getSimpleName();
    private FrameLayout leftLayout;
    private ImageButton menuButton;
    private TextView loginButton;
    private ImageView menuNewIcon;
    private View shakeButton;
    private View shakeButtonIcon;
    private View shakeNewIcon;
    private LinearLayout appTitleLayout;
    private TextView dragMapText;

    private Timer shakeTimer;
    private TimerTask shakeTimerTask;
    private Animation shakeAnimation;
    /**
     * True from a successful startShaking until the next stopShaking.
     */
    boolean shaking = false;

    public PublishHomepageTitlebarFragment() {
        super();
    }

    public PublishHomepageTitlebarFragment(FragmentManager fm) {
        super(fm);
    }

    /**
     * After the no-argument constructor, assigns the inherited fragmentManager field directly; the
     * show and hide transactions read that field.
     */
    public static PublishHomepageTitlebarFragment newInstance(
            FragmentManager fragmentManager) {
        PublishHomepageTitlebarFragment homepageTitlebarFragment = new PublishHomepageTitlebarFragment();
        homepageTitlebarFragment.fragmentManager = fragmentManager;
        return homepageTitlebarFragment;
    }

    /**
     * Logged in: shows the menu and refreshes the shake button, which also starts or stops the
     * timer. Logged out: hides the menu, its badge and the shake button, and shows the login
     * button.
     */
    public void setLogin(boolean isLogin) {
        if (isLogin) {
            menuButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            updateShakeButton();
        } else {
            menuButton.setVisibility(View.GONE);
            menuNewIcon.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            shakeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The shake button appears only when the client config flag equals 1 and user info exists; the
     * badge follows a guide preference stored per user pid. With the flag off, shakeNewIcon keeps
     * its previous visibility, and the final updateShakeTimer call acts on that.
     */
    public void updateShakeButton() {
        if (App.getInstance().getClientConfigManager().getShakeEnable() == 1){
            boolean isNew = false;
            if (App.getInstance().getUserInfo() != null) {
                shakeButton.setVisibility(View.VISIBLE);
                isNew = KDPreferenceManager.getGuidePreference().isShakeNewEnable(App.getInstance().getUserInfo().getPid());
            } else {
                shakeButton.setVisibility(View.GONE);
            }

            if (isNew) {
                shakeNewIcon.setVisibility(View.VISIBLE);
            } else {
                shakeNewIcon.setVisibility(View.GONE);
            }
        } else {
            shakeButton.setVisibility(View.GONE);
        }
        updateShakeTimer();
    }

    public ImageButton getMenuButton() {
        return menuButton;
    }

    public TextView getLoginButton() {
        return loginButton;
    }

    public View getShakeButton() {
        return shakeButton;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_homepage_titlebar;
    }

    /**
     * Restores the title state and shows the left layout or the login button, depending on login
     * state; showDragMapHint reverses exactly these changes.
     */
    public void showAppTitle() {
        appTitleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the hint's space reserved, unlike GONE.
        dragMapText.setVisibility(View.INVISIBLE);

        if (App.getInstance().getLoginStateManager().isLoggedIn()) {
            leftLayout.setVisibility(View.VISIBLE);
        }else{
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    public void showDragMapHint() {
        appTitleLayout.setVisibility(View.INVISIBLE);
        dragMapText.setVisibility(View.VISIBLE);

        if (App.getInstance().getLoginStateManager().isLoggedIn()) {
            leftLayout.setVisibility(View.GONE);
        }else{
            loginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated() {
        leftLayout = findView(R.id.left_layout);
        appTitleLayout = findView(R.id.layout_app_title);
        dragMapText = findView(R.id.tv_dragmap);

        menuButton = findView(R.id.menu_button);
        loginButton = findView(R.id.login_btn);
        menuNewIcon = findView(R.id.menu_new_ic);

        shakeButton = findView(R.id.shakeBtn);
        shakeButtonIcon = findView(R.id.shakeBtnIc);
        shakeNewIcon = findView(R.id.shakeNewIc);
    }

    /**
     * The badge mirrors the menu button: it is shown only while the menu button is VISIBLE, so
     * after setLogin(false) it stays hidden.
     */
    public void updateMenuNewIcon() {
        if (menuButton.getVisibility() == View.VISIBLE) {
            menuNewIcon.setVisibility(View.VISIBLE);
        } else {
            menuNewIcon.setVisibility(View.GONE);
        }
    }

    public void hideMenuNewIcon() {
        menuNewIcon.setVisibility(View.GONE);
    }

    /**
     * The badge's visibility is the only switch for the timer, so call this after changing
     * shakeNewIcon.
     */
    public void updateShakeTimer() {
        if (shakeNewIcon.getVisibility() == View.VISIBLE) {
            startShaking();
        } else {
            stopShaking();
        }
    }

    /**
     * The shaking flag prevents scheduling the same TimerTask twice, which Timer rejects with
     * IllegalStateException; nothing starts while Utils.isAppInForeground is false. The first
     * shake comes after 1000 ms and then every 3000 ms: starting at t=0 gives shakes at 1 s, 4 s
     * and 7 s.
     */
    private void startShaking() {
        if (!shaking && Utils.isAppInForeground()) {
            shaking = true;
            if (shakeTimer == null) {
                shakeTimer = new Timer();
            }
            if (shakeTimerTask == null) {
                shakeTimerTask = new ShakeTimerTask();
            }
            shakeTimer.schedule(shakeTimerTask, 1000, 3000);
        }
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled for
     * startShaking to recreate; the cached animation is dropped as well.
     */
    public void stopShaking() {
        if (shaking) {
            shaking = false;
            if (shakeTimerTask != null) {
                shakeTimerTask.cancel();
                shakeTimerTask = null;
            }

            if (shakeTimer != null) {
                shakeTimer.cancel();
                shakeTimer = null;
            }

            if (shakeAnimation != null) {
                shakeAnimation = null;
            }
        }

    }

    /**
     * Run by shakeTimer on the timer's own thread, once per period.
     */
    class ShakeTimerTask extends TimerTask {
        private ShakeTimerTask() {
        }

        @Override
        public void run() {
            // the timer runs off the UI thread, so the animation is posted back to it
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    PLog.info(tag, "执行摇晃任务");
                    // Loads the animation on the first shake after each start, because stopShaking
                    // nulls it; later shakes reuse the same instance.
                    if (shakeAnimation == null
                            ) {
                        shakeAnimation = AnimationUtils.loadAnimation(
                                getActivityContext(), R.anim.kd_timeline_btn_shake);
                    }
                    shakeButtonIcon.startAnimation(shakeAnimation);
                }
            });
        }
    }
}
