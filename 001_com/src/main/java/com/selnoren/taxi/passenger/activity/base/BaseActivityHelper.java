/*
 * Holds the page plumbing that the base activities and BaseFragment hand off to, and calls back
 * into their BaseActivityListener for the layout, the title bar and HTTP results. The owner must
 * call initLayout once its views exist. That step builds the title bar and registers a receiver
 * that dismisses the tracked alert dialog, and onActivityDestroy undoes both at teardown. A
 * handler on the main looper, built on first use, turns HTTP result messages into the listener's
 * callbacks and also schedules the delayed soft-keyboard request. Alert dialogs built by the
 * dialog utilities report back through onAlertDialogDisplay, so only the last one shown is held
 * for dismissal.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.ActivityStack;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogDisplayTransCallback;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.ProgressDialogUtil;

/**
 * Shared implementation behind the base activities and BaseFragment. When isActivityMode is true
 * it owns the activity window: it sets the content view, tracks the activity in ActivityStack,
 * records Gardevia page sessions and creates the progress dialog at construction. When false, it
 * finds views under rootView and gets its activity later through setActivity.
 */
public class BaseActivityHelper implements BaseActivityListener, KDAlertDialogDisplayTransCallback,
        KDAlertDialogTransListener {
    /**
     * Package-private. In fragment mode it stays null until setActivity runs, and the dialog and
     * receiver methods check for that.
     */
    Activity activity;
    private BaseActivityListener listener;
    private boolean isActivityMode;
    /**
     * Created on the first getHttpHandler call and reused afterwards.
     */
    private KDHttpHandler httpHandler;
    private View rootView;
    private LayoutInflater layoutInflater;
    private TitleBar titleBar;
    private ProgressDialogUtil progressDialogUtil;
    private AlertDialogUtils alertDialogUtils;
    private CancelableAlertDialogUtils cancelableAlertDialogUtils;
    private NewAlertDialogUtils newAlertDialogUtils;
    /**
     * The last alert dialog reported through onAlertDialogDisplay. It is not cleared after
     * dismissal.
     */
    private Dialog dialog;

    /**
     * Lets any part of the app close the tracked alert dialog by broadcasting the hide-dialog
     * action. It is registered in initLayout and unregistered in onActivityDestroy.
     */
    private BaseBroadcastReceiver hideDialogReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onValidReceive(Context context, Intent intent) {
            if ("com.selnoren.taxi.passenger.ACTION_HIDE_DIALOG".equals(intent.getAction())) {
                dismissDialog();
            }
        }
    };

    public BaseActivityHelper(Activity activity, BaseActivityListener listener,
            boolean isActivityMode) {
        this.activity = activity;
        this.listener = listener;
        this.isActivityMode = isActivityMode;
        // Only activity mode has a usable activity at construction. Fragment mode creates the
        // progress dialog in setActivity instead.
        if (isActivityMode) {
            progressDialogUtil = new ProgressDialogUtil(activity);
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Each call builds a new progress dialog helper bound to the given activity and replaces
        // any earlier one.
        progressDialogUtil = new ProgressDialogUtil(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelabel) {
        // Skipped when there is no activity yet or it is finishing, so callers need no lifecycle
        // checks of their own.
        if (progressDialogUtil != null && activity != null && !activity.isFinishing()) {
            progressDialogUtil.show(msg, cancelabel);
        }
    }

    @Override
    public void setProgressDialogMsg(String msg) {
        if (progressDialogUtil != null && activity != null && !activity.isFinishing()) {
            progressDialogUtil.updateMessage(msg);
        }
    }

    @Override
    public boolean isProgressDialogShowing() {
        // Returns false, not the dialog's real state, once the activity is absent or finishing.
        if (progressDialogUtil != null && activity != null && !activity.isFinishing()) {
            return progressDialogUtil.isShowing();
        }
        return false;
    }

    @Override
    public void dismissProgressDialog() {
        // Unlike show and update, this does not check isFinishing, so onActivityDestroy can still
        // close the dialog while the activity is finishing.
        if (progressDialogUtil != null && activity != null) {
            progressDialogUtil.dismiss();
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        if (isActivityMode) {
            // Must run before setContentView, because the window rejects feature requests once
            // content has been added.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A nonzero layout id wins. The custom view becomes the content only when the id is 0,
            // and with neither the content view is left unset.
            if (listener.getLayoutResId() != 0) {
                activity.setContentView(listener.getLayoutResId());
            } else if (listener.getCustomTitleView() != null) {
                activity.setContentView(listener.getCustomTitleView());
            }
            // Paired with popActivity in onActivityDestroy.
            ActivityStack.pushActivity(activity);
        }
        // In fragment mode the caller must set rootView first, because the title bar is looked up
        // under it.
        initTitleBar();
        // Uses the activity, so in fragment mode setActivity must have run first. Without an
        // activity no receiver is registered.
        registerHideDialogReceiver();
    }

    @Override
    public void onActivityDestroy() {
        // Teardown order is progress dialog, then stack entry, then tracked alert dialog, then
        // receiver.
        dismissProgressDialog();
        if (isActivityMode) {
            ActivityStack.popActivity(activity);
        }
        dismissDialog();
        unregisterHideDialogReceiver();
    }

    private void registerHideDialogReceiver() {
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selnoren.taxi.passenger.ACTION_HIDE_DIALOG");
            BroadcastUtil.registerReceiver(activity, hideDialogReceiver, filter);
        }
    }

    private void unregisterHideDialogReceiver() {
        if (activity != null) {
            try {
                BroadcastUtil.unregisterReceiver(activity, hideDialogReceiver);
            } catch (Exception e) {
                // Any failure is printed and swallowed so the destroy sequence still completes.
                e.printStackTrace();
            }
        }
    }

    @Override
    public Handler getHttpHandler() {
        // Built on the main looper, so all four callbacks and anything posted to this handler run
        // on the UI thread. The three failure callbacks dismiss the progress dialog before
        // forwarding; a success does not, so the listener decides when to close it.
        return httpHandler == null ? (httpHandler = new KDHttpHandler(Looper.getMainLooper()) {

            @Override
            public void onHttpResponse(int transID, String content) {
                BaseActivityHelper.this.onHttpResponse(transID, content);
            }

            @Override
            public void onHttpTokenInvalid(int transID) {
                dismissProgressDialog();
                BaseActivityHelper.this.onHttpTokenInvalid(transID);
            }

            @Override
            public void onHttpNetworkError(int transID) {
                dismissProgressDialog();
                BaseActivityHelper.this.onHttpNetworkError(transID);
            }

            @Override
            public void onHttpTsInvalid(int transID) {
                dismissProgressDialog();
                BaseActivityHelper.this.onHttpTsInvalid(transID);
            }
        }) : httpHandler;
    }

    @Override
    public void onHttpResponse(int transID, String content) {
        // Each of these forwarders passes the result straight to the listener. In the shown base
        // classes those are empty defaults that subclasses override.
        listener.onHttpResponse(transID, content);
    }

    @Override
    public void onHttpNetworkError(int transID) {
        listener.onHttpNetworkError(transID);
    }

    @Override
    public void onHttpTokenInvalid(int transID) {
        listener.onHttpTokenInvalid(transID);
    }

    @Override
    public void onHttpTsInvalid(int transID) {
        listener.onHttpTsInvalid(transID);
    }

    protected void initTitleBar() {
        // Both branches run the same steps and differ only in where views are searched: the whole
        // activity here, or only under rootView in fragment mode.
        if (isActivityMode) {
            RelativeLayout title_bar_container = findView(R.id.custom_title_bar);
            // A layout without the custom_title_bar container skips title setup, and getTitleBar
            // then keeps returning null.
            if (title_bar_container != null) {
                titleBar = createTitleBar();
                if (titleBar != null) {
                    // A custom view replaces everything in the container, so the default left
                    // button, title and right container are not bound.
                    if (titleBar.getCustomView() != null) {
                        title_bar_container.removeAllViews();
                        title_bar_container.addView(titleBar.getCustomView());
                    } else {
                        ImageView titleBarLeftButton = findView(R.id.titlebarLeftButton);
                        TextView titleBarTv = findView(R.id.titlebarTV);
                        LinearLayout titleBarRightContainerLayout = findView(R.id.titlebarRightContainerLayout);

                        titleBar.setRightIcon(titleBarLeftButton);
                        titleBar.setTitleView(titleBarTv);

                        // The right view is appended to the existing right container, so the
                        // layout is expected to have one whenever getRightView is non-null.
                        if (titleBar.getRightView() != null) {
                            titleBarRightContainerLayout.addView(titleBar.getRightView());
                        }
                    }
                } else {
                    // A null title bar from the listener hides the container rather than leaving
                    // an empty bar on screen.
                    title_bar_container.setVisibility(View.GONE);
                }
            }
        } else {
            RelativeLayout title_bar_container = (RelativeLayout) ViewUtils.findViewInRoot(rootView,
                    R.id.custom_title_bar);
            if (title_bar_container != null) {
                titleBar = createTitleBar();
                if (titleBar != null) {
                    if (titleBar.getCustomView() != null) {
                        title_bar_container.removeAllViews();
                        title_bar_container.addView(titleBar.getCustomView());
                    } else {
                        ImageView titleBarLeftButton = (ImageView) ViewUtils.findViewInRoot(rootView,
                                R.id.titlebarLeftButton);
                        TextView titleBarTv = (TextView) ViewUtils.findViewInRoot(rootView, R.id.titlebarTV);
                        LinearLayout titleBarRightContainerLayout = (LinearLayout) ViewUtils.findViewInRoot(
                                rootView, R.id.titlebarRightContainerLayout);

                        titleBar.setRightIcon(titleBarLeftButton);
                        titleBar.setTitleView(titleBarTv);

                        if (titleBar.getRightView() != null) {
                            titleBarRightContainerLayout.addView(titleBar.getRightView());
                        }
                    }
                } else {
                    title_bar_container.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public Context getActivityContext() {
        return activity;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToastText(activity, msg);
    }

    @Override
    public int getLayoutResId() {
        return listener.getLayoutResId();
    }

    @Override
    public View getCustomTitleView() {
        return listener.getCustomTitleView();
    }

    @Override
    public void showSofyKeyboard(final View et) {
        // Runs 500 ms later on the main-looper HTTP handler. Focusability is set first because
        // requestFocus has no effect on a view that cannot take focus.
        getHttpHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
            }
        }, 500);

    }

    @Override
    public void hideSoftKeyboard() {
        View currentFocusView = activity.getCurrentFocus();
        // There is nothing to hide when no view has focus. HIDE_NOT_ALWAYS leaves open a keyboard
        // that was shown with the forced flag.
        if (currentFocusView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public TitleBar createTitleBar() {
        return listener.createTitleBar();
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V findView(int id) {
        // Because of the unchecked cast, a wrong view type shows up as a ClassCastException at the
        // caller's assignment, not here.
        return (V) ViewUtils.findViewInActivity(activity, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V inflateView(int layoutId) {
        if (layoutInflater == null) {
            // Created once from the activity, so in fragment mode setActivity must have run first.
            layoutInflater = LayoutInflater.from(activity);
        }
        // With a null parent, the inflated root's layout_ attributes are not applied until it is
        // added to a parent.
        return (V) layoutInflater.inflate(layoutId, null);
    }

    @Override
    public boolean isDebouncedClick(View v, long interval) {
        return ViewUtils.isDebouncedClick(v, interval);
    }

    @Override
    public void onPageResume() {
        // Fragment mode records nothing, so only activities appear as Gardevia pages.
        if (isActivityMode) {
            GardeviaUploader.resumeSession(activity);
            GardeviaUploader.pageAppear(activity);
        }
    }

    @Override
    public void onPagePause() {
        if (isActivityMode) {
            GardeviaUploader.pauseSession(activity);
            GardeviaUploader.pageDisappear(activity);
        }
    }

    @Override
    public AlertDialogUtils getAlertDialogUtils() {
        if (alertDialogUtils == null) {
            // Each utility gets this helper as its listener and is created at most once per
            // helper.
            alertDialogUtils = new AlertDialogUtils(this);
        }
        return alertDialogUtils;
    }

    @Override
    public CancelableAlertDialogUtils getCancelableAlertDialogUtils() {
        if (cancelableAlertDialogUtils == null) {
            cancelableAlertDialogUtils = new CancelableAlertDialogUtils(this);
        }
        return cancelableAlertDialogUtils;
    }

    @Override
    public NewAlertDialogUtils getNewAlertDialogUtils() {
        if (newAlertDialogUtils == null) {
            newAlertDialogUtils = new NewAlertDialogUtils(this);
        }
        return newAlertDialogUtils;
    }

    @Override
    public void onAlertDialogDisplay(Dialog dialog) {
        // Closing the previous dialog first means at most one alert dialog is tracked open through
        // this helper.
        this.dismissDialog();
        this.dialog = dialog;
    }

    final void dismissDialog() {
        if (dialog != null) {
            try {
                // Any dismiss failure is printed and ignored, so callers such as the destroy path
                // and the receiver carry on.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
