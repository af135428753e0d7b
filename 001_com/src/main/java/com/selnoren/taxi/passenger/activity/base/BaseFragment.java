/*
 * Fragment base that runs the shared helper in fragment mode. The helper is created without an
 * activity, receives it in onAttach, and gets the inflated root in onCreateView before initLayout
 * builds the title bar and registers the hide-dialog receiver. Subclasses supply the layout and
 * fill in their views in onViewCreated, and onDestroy releases the dialogs and the receiver.
 * hasSavedState tells a subclass whether the fragment is being recreated from state this class
 * saved.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

public abstract class BaseFragment extends Fragment implements BaseActivityListener,
        KDAlertDialogTransListener {

    /**
     * Marker written in onSaveInstanceState and checked in onCreate. Only its presence matters,
     * not its value.
     */
    public static final String SAVE_STATE_KEY = "KEY_BASE_SAVE";
    private BaseActivityHelper helper;
    private View rootView;
    protected boolean hasSavedState = false;

    public BaseFragment() {
        // The fragment is not attached yet, so getActivity() gives null here. The helper's
        // activity and progress dialog arrive later from onAttach.
        helper = new BaseActivityHelper(getActivity(), this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only for a bundle this class saved, as when the system recreates the fragment. A
        // first creation has a null bundle and yields false.
        hasSavedState = savedInstanceState != null
                && savedInstanceState.containsKey(BaseFragment.SAVE_STATE_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper records Gardevia pages only in activity mode, so these page calls have no
        // effect for a fragment.
        onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPagePause();
    }

    @Override
    public void onPageResume() {
        helper.onPageResume();// 统计页面
    }

    @Override
    public void onPagePause() {
        helper.onPagePause();// 统计页面
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so that the next onCreate can tell a recreated fragment from a fresh one.
        outState.putBoolean(SAVE_STATE_KEY, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent through the helper's activity-based inflater, which relies on
        // onAttach having run first.
        rootView = inflateView(getLayoutResId());
        // Must come before initLayout, because the title bar lookup searches under this root.
        helper.setRootView(rootView);
        helper.initLayout(savedInstanceState);// 初始化布局
        // The abstract no-argument hook runs before the optional bundle overload.
        onViewCreated();
        onViewCreated(savedInstanceState);
        PLog.info("example_taxi", "onCreateView " + getClass().getSimpleName());
        return rootView;
    }

    /**
     * 替代oncreateView的方法，保证oncreateView中初始化的资源在fragment中使用
     *
     * @param savedInstanceState
     */
    public void onViewCreated(Bundle savedInstanceState) {

    }

    public abstract void onViewCreated();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress and alert dialogs and unregisters the receiver. Fragment mode
        // never pushed onto ActivityStack, so nothing is popped.
        onActivityDestroy();// 清理
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each attach rebinds the helper and builds a new progress dialog for the host activity.
        helper.setActivity(activity);

    }

    public Activity getHostActivity() {
        return helper.getActivity();
    }

    @Override
    public void showProgressDialog(String msg) {
        helper.showProgressDialog(msg);

    }

    @Override
    public void setProgressDialogMsg(String msg) {
        helper.setProgressDialogMsg(msg);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelabel) {
        helper.showProgressDialog(msg, cancelabel);
    }

    @Override
    public void dismissProgressDialog() {
        helper.dismissProgressDialog();
    }

    @Override
    public boolean isProgressDialogShowing() {
        return helper.isProgressDialogShowing();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        helper.initLayout(savedInstanceState);
    }

    @Override
    public void onActivityDestroy() {
        helper.onActivityDestroy();
    }

    /**
     * Empty defaults. The handler from getHttpHandler delivers results here through the helper,
     * for subclasses to override.
     */
    @Override
    public void onHttpResponse(int transID, String content) {
    }

    @Override
    public void onHttpNetworkError(int transID) {
    }

    @Override
    public void onHttpTokenInvalid(int transID) {
    }

    @Override
    public void onHttpTsInvalid(int transID) {
    }

    @Override
    public Handler getHttpHandler() {
        return helper.getHttpHandler();
    }

    @Override
    public TitleBar createTitleBar() {
        // With a null title bar, the helper hides the layout's custom_title_bar container if it
        // has one.
        return null;
    }

    @Override
    public Context getActivityContext() {
        return helper.getActivityContext();
    }

    @Override
    public void showToast(String msg) {
        helper.showToast(msg);
    }

    @Override
    public void showSofyKeyboard(View et) {
        helper.showSofyKeyboard(et);
    }

    @Override
    public void hideSoftKeyboard() {
        helper.hideSoftKeyboard();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V findView(int id) {
        // Searches only under the inflated root, not the whole activity as the activity base
        // classes do.
        return (V) ViewUtils.findViewInRoot(rootView, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V inflateView(int layoutId) {
        return helper.inflateView(layoutId);
    }

    @Override
    public TitleBar getTitleBar() {
        return helper.getTitleBar();
    }

    @Override
    public boolean isDebouncedClick(View v, long interval) {
        return helper.isDebouncedClick(v, interval);
    }

    @Override
    public View getCustomTitleView() {
        // The helper reads this only in activity mode, so it has no effect for fragments.
        return null;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public AlertDialogUtils getAlertDialogUtils() {
        return helper.getAlertDialogUtils();
    }

    @Override
    public CancelableAlertDialogUtils getCancelableAlertDialogUtils() {
        return helper.getCancelableAlertDialogUtils();
    }

    @Override
    public NewAlertDialogUtils getNewAlertDialogUtils() {
        return helper.getNewAlertDialogUtils();
    }

}
