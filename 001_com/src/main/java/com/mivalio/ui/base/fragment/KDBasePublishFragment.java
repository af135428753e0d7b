/*
 * Base fragment for screens hosted in a KDBasePublishActivity, which keeps a stack of these
 * fragments through a FragmentStackManager and passes intents, request codes and results between
 * them much as activities do. startFragment and startFragmentForRequest either create and push a
 * new fragment or bring an existing one of the same class back, depending on bits in the intent's
 * flag. popFragment removes this fragment, shows the one below, delivers any result stored by
 * setResult and calls onResumed on it. onPaused and onResumed keep mForeground and event
 * registration in step. Annotated fields are written to and read from the Bundle by a
 * KDSavedInstanceStateManager created in onCreate.
 */
package com.mivalio.ui.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.KDBaseFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.PublishFragmentLifeCycleCallback;
import com.mivalio.ui.taxi.widgets.common.InterceptTouchView;

/**
 * The class-level annotation makes KDSavedInstanceStateManager look at this class's declared
 * fields; a subclass needs its own class-level annotation for its annotated fields to be saved,
 * since the manager checks each class in the hierarchy separately.
 */
@KDSavedInstanceState
public class KDBasePublishFragment extends KDBaseFragment implements FragmentAnimations, PublishFragmentLifeCycleCallback {
    private static final String TAG = KDBasePublishFragment.class.getName();

    /**
     * Saved through Bundle.putParcelable, so the value must be Parcelable; it is read by
     * getFragmentIntent, getBackAnimations and popFragment.
     */
    @KDSavedInstanceState(type = KDSavedInstanceState.KDSavedInstanceStateType.PARCELABLE)
    FragmentIntent mFragmentIntent;
    /**
     * This fragment's entry on the stack; popFragment looks it up with indexOfMark and does
     * nothing while it is not found.
     */
    @KDSavedInstanceState(type = KDSavedInstanceState.KDSavedInstanceStateType.PARCELABLE)
    FragmentMark mFragmentMark;

    //set by child fragment
    private boolean hasResult = false;
    private int resultCode;
    private Intent resultIntent;

    /**
     * True between onResumed and onPaused, and saved so the flag survives recreation; it starts
     * true because a new fragment is on top until it starts another.
     */
    @KDSavedInstanceState(type = KDSavedInstanceState.KDSavedInstanceStateType.BOOLEAN)
    boolean mForeground = true;
    /**
     * Set by popFragment after a successful removal so a second pop does nothing; unlike
     * mForeground it is not saved.
     */
    boolean finished = false;

    /**
     * Uptime at onCreate, read by isClickBlocked; zero until onCreate has run.
     */
    private long createdTimeMillis;
    private KDSavedInstanceStateManager savedStateManager;

    /**
     * When restored as true, popIfHidden hides this fragment again.
     */
    @KDSavedInstanceState(type = KDSavedInstanceState.KDSavedInstanceStateType.BOOLEAN)
    boolean mStateHide = false;

    private KDBasePublishActivity parentActivity;
    private FragmentDisplayTransactionListener displayTransactionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.logInfo("kd_fragment", "onCreate -> " + getClass().getSimpleName());
        // uptimeMillis does not follow wall-clock changes, so the 600 ms window in isClickBlocked
        // cannot be moved by a clock adjustment.
        createdTimeMillis = SystemClock.uptimeMillis();
        // The manager must exist before restoreSavedState and onSaveInstanceState use it, so it is
        // created here.
        savedStateManager = new KDSavedInstanceStateManager();
        // Restoring after super.onCreate overwrites annotated fields with saved values before any
        // view is built; a first creation has a null Bundle and keeps the field initializers.
        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState);
        }
    }

    /**
     * Only called from onCreate when a saved Bundle exists; subclasses can override it to act
     * around the restore.
     */
    protected void restoreSavedState(Bundle savedInstanceState) {
        savedStateManager.restoreState(this, savedInstanceState);
    }

    /**
     * Hides this fragment with no animation when the restored mStateHide flag is set;
     * parentActivity must already be set by onAttach.
     */
    void popIfHidden() {
        if (mStateHide) {
            FragmentStackManager stackManager = getFragmentStackManager();
            stackManager.hideFragment(this, null, false);
        }
    }

    protected FragmentStackManager getFragmentStackManager() {
        // Delegates to the host activity, so this must be called after onAttach has stored
        // parentActivity.
        return parentActivity.getFragmentStackManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes every annotated, non-null field of this class and of its annotated superclasses
        // to outState.
        savedStateManager.saveState(this, outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host fails fast with IllegalStateException, because the stack methods call
        // into that activity type.
        if (!(activity instanceof KDBasePublishActivity)) {
            throw new IllegalStateException("Parent Activity should be a subclass of KDBasePublishActivity !");
        }
        this.parentActivity = (KDBasePublishActivity) activity;
        // The display listener is optional; when the activity does not implement it, transitions
        // skip the callback.
        if (activity instanceof FragmentDisplayTransactionListener) {
            displayTransactionListener = (FragmentDisplayTransactionListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wraps the root's content in an InterceptTouchView: the first child is moved into it with
        // match-parent layout params and the wrapper becomes the root's only child. Other children
        // of the root are removed and not re-added, and a root that is not a ViewGroup is left as
        // it is.
        if (view instanceof ViewGroup) {
            InterceptTouchView interceptTouchView = new InterceptTouchView(getAttachedActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ViewGroup viewGroup = (ViewGroup) view;
            View oldView = viewGroup.getChildAt(0); //根view应该只有一个child view, 所以只取第一个就可以了
            viewGroup.removeAllViews();

            // An empty root yields an empty wrapper.
            if (oldView != null)
                interceptTouchView.addView(oldView, layoutParams);
            viewGroup.addView(interceptTouchView);
        }
    }

    /*
        **************************** fragment stack methods *************************************
    */

    /**
     * 在Fragment可见的时候更新Intent，类似Activity中的 Intent<br>
     * <br>
     * - 需要实现本方法才能使Fragment的复用机制生效
     *
     * @param fragmentIntent
     */
    public void onIntentUpdate(FragmentIntent fragmentIntent) {

    }

    /**
     * 判断Fragment是否处于前台
     *
     * @return boolean
     */
    public boolean isFragmentForeground() {
        // Foreground only while flagged so, still added to its activity and not yet popped.
        return mForeground && isAdded() && !isFinishing();
    }


    /**
     * 启动新的Fragment
     *
     * @param fragmentIntent
     */
    public void startFragment(FragmentIntent fragmentIntent) {
        //-100: no request code
        startFragmentForRequest(fragmentIntent, -100);
    }

    /**
     * 为结果启动新的Fragment
     *
     * @param fragmentIntent
     */
    public void startFragmentForRequest(FragmentIntent fragmentIntent, int requestCode) {
        // A null intent and an intent without a destination class both throw
        // IllegalArgumentException before the stack is touched.
        if (fragmentIntent == null) {
            throw new IllegalArgumentException("-KDFragmentIntent can't be null!-");
        }
        Class destinationFragment = fragmentIntent.getDestinationFragment();
        if (destinationFragment == null) {
            throw new IllegalArgumentException("-You must apply DestinationFragment or Action for FragmentIntent!-");
        }
        PLog.logDebug(TAG, "start fragment: " + destinationFragment.getName());
        // Flag bits are tested in order: 0x1000000 takes the reuse path; otherwise 0x8000000, or a
        // class not yet on the stack, creates a new instance. With neither bit and the class
        // already on the stack nothing happens, e.g. flag 0 and an already pushed destination
        // returns with no change.
        final int flags = fragmentIntent.getFlag();
        //判断是否需要复用Fragment (0x1000000: reuse, 0x8000000: always create a new one)
        if ((flags & 0x1000000) == 0x1000000) {
            reuseExistingFragment(fragmentIntent, requestCode, destinationFragment);
        } else if ((flags & 0x8000000) != 0 || !getFragmentStackManager().containsFragmentClass(destinationFragment)) {
            createAndStartFragment(fragmentIntent, requestCode, destinationFragment);
        }
    }

    /**
     * 复用已存在的Fragment
     *
     * @param fragmentIntent
     * @param requestCode
     * @param destinationFragment
     */
    private void reuseExistingFragment(FragmentIntent fragmentIntent, int requestCode, Class<? extends KDBasePublishFragment> destinationFragment) {
        // A class that was never pushed falls back to creating a new instance; otherwise the
        // fragment registered under the stored mark is brought back.
        FragmentStackManager stackManager = getFragmentStackManager();
        FragmentMark existingFragmentMark = stackManager.findMark(destinationFragment);
        if (existingFragmentMark == null) {
            createAndStartFragment(fragmentIntent, requestCode, destinationFragment);
        } else {
            // The mark string is the FragmentManager tag of the existing fragment.
            Fragment existingFragment = parentActivity.getSupportFragmentManager().findFragmentByTag(existingFragmentMark.getMark());
            // When this fragment is itself the target the stack is left alone and only
            // onIntentUpdate runs. Otherwise the order is: pop the fragments between, remove this
            // one, show the target, then resume it with this class as the source; bit 0x4000000
            // turns off the animation of both the removal and the show.
            if (this != existingFragment) {
                //prepare stack
                stackManager.popFragmentsBetween((KDBasePublishFragment) existingFragment, this);

                //remove this fragment (0x4000000 disables the animation)
                stackManager.removeFragment(this, fragmentIntent.getTransitionAnimations(), (fragmentIntent.getFlag() & 0x4000000) == 0);

                //restore the exist fragment
                stackManager.showFragment((KDBasePublishFragment) existingFragment, fragmentIntent.getTransitionAnimations(), (fragmentIntent.getFlag() & 0x4000000) == 0 ? true : false);
                ((KDBasePublishFragment) existingFragment).onResumed(getClass());

                //call back transaction listener
                if (displayTransactionListener != null) {
                    displayTransactionListener.onDisplayTransaction(destinationFragment);
                }
            }
            ((KDBasePublishFragment) existingFragment).onIntentUpdate(fragmentIntent);
        }
    }

    /**
     * 创建并启动新的Fragment
     *
     * @param fragmentIntent
     * @param requestCode
     * @param destinationFragment
     */
    private void createAndStartFragment(FragmentIntent fragmentIntent, int requestCode, Class<? extends KDBasePublishFragment> destinationFragment) {
        Object destinationFragmentObj;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is rethrown as
            // UnsupportedOperationException without the original cause.
            destinationFragmentObj = destinationFragment.newInstance();
        } catch (Exception e) {
            throw new UnsupportedOperationException("-DestinationFragment can't be initialized!-");
        }
        if (!(destinationFragmentObj instanceof KDBasePublishFragment)) {
            throw new IllegalArgumentException("-destinationFragmentObj is not instanceof KDBasePublishFragment!-");
        }
        KDBasePublishFragment kdDestinationFragment = (KDBasePublishFragment) destinationFragmentObj;
        // -100 is the no-request value used by startFragment; any other code, negative ones
        // included, marks the intent as expecting a result, which popFragment checks before
        // calling onResult.
        if (requestCode != -100) {
            fragmentIntent.setResultFlag(true);
            fragmentIntent.setRequestCode(requestCode);
        }

        //get FragmentStackManager
        FragmentStackManager stackManager = getFragmentStackManager();
        // The new fragment is pushed first, then this one is hidden only if bit 0x2000000 is set,
        // animated unless bit 0x4000000 is set; without the hide bit this fragment stays in place
        // under the new one.
        stackManager.pushFragment(kdDestinationFragment, fragmentIntent);

        //0x2000000: hide the current fragment
        boolean hideFrom = (fragmentIntent.getFlag() & 0x2000000) == 0x2000000;
        if (hideFrom)
            stackManager.hideFragment(this, fragmentIntent.getTransitionAnimations(), (fragmentIntent.getFlag() & 0x4000000) == 0 ? true : false);

        // Paused in every case, so this fragment leaves the foreground and stops receiving events
        // until onResumed.
        onPaused(destinationFragment);

        //call back transaction listener
        if (displayTransactionListener != null) {
            displayTransactionListener.onDisplayTransaction(destinationFragment);
        }
    }

    /**
     * 获取当前FragmentIntent
     *
     * @return
     */
    protected FragmentIntent getFragmentIntent() {
        return mFragmentIntent;
    }

    /*
    ********************************** hierarchy methods ****************************************
    */
    /**
     * 设置目标Fragment的返回结果
     *
     * @param resultCode
     * @param resultIntent
     */
    public void setResult(int resultCode, Intent resultIntent) {
        // Only stores the result; nothing is delivered until popFragment shows the fragment
        // behind, and a later call replaces earlier values.
        hasResult = true;
        this.resultCode = resultCode;
        this.resultIntent = resultIntent;
    }

    /**
     * 关闭当前Fragment (相当于「下一级」的Back)
     * <p>
     * 默认为无Fragment转场动画
     */
    public void finishFragment() {
        // Hides rather than removes, with no animation, so the stack entry stays and finished is
        // not set, unlike popFragment.
        FragmentStackManager stackManager = getFragmentStackManager();
        stackManager.hideFragment(this, null, false);
    }

    /**
     * 返回至上一级Fragment (相当于上一级的Back)<br>
     * - 即删除掉当前Fragment]<br>
     * <br>
     * - 默认有转场动画
     */
    /**
     * Finds a view in this fragment's own root view, as findViewInRoot does.
     */
    public <V extends View> V findViewById(int id) {
        return findViewInRoot(id);
    }

    /**
     * Pops with the back animations of this fragment's intent and shows the one behind;
     * mFragmentIntent must be set, since getBackAnimations reads it.
     */
    public void navigateBack() {
        FragmentTransitionAnimations backAnimations = getBackAnimations();
        popFragment(backAnimations, true);
    }

    /**
     * 带转场效果地返回至上一级Fragment (相当于上一级的Back)<br>
     * - 即删除掉当前Fragment<br>
     * <br>
     * - 默认有转场动画
     *
     * @param transitionAnimations
     */
    public void navigateBackWithAnimations(FragmentTransitionAnimations transitionAnimations) {
        popFragment(transitionAnimations, true);
    }

    /**
     * 带转场效果和是否显现上一级Fragment地返回至上一级Fragment (相当于上一级的Back)<br>
     * - 即删除掉当前Fragment<br>
     * <br>
     * - 默认有转场动画
     *
     * @param showPreviousFragment 是否显示上一级Fragment
     */
    public void navigateBackWithFlag(boolean showPreviousFragment) {
        FragmentTransitionAnimations backAnimations = getBackAnimations();
        popFragment(backAnimations, showPreviousFragment);
    }

    /**
     * 删除当前Fragment<br>
     * <br>
     * - 该方法与 {@link #finishFragment()} 的差别在于 finishFragment 中Fragment to Fragment的栈信息没有移除<br>
     *
     * @param transitionAnimations
     * @param isShowFragmentBehindEnable 删除后是否显示上一级
     */
    public void popFragment(FragmentTransitionAnimations transitionAnimations, boolean isShowFragmentBehindEnable) {
        // Guarded by finished so calls after a successful pop do nothing.
        if (!finished) {
            FragmentStackManager stackManager = getFragmentStackManager();

            //Force pop the specified mark
            int index = stackManager.indexOfMark(mFragmentMark);
            // A mark not found (index -1) leaves the fragment untouched and finished false, so a
            // later call can try again.
            if (index >= 0) {
                KDBasePublishFragment innerFragmentBehind = null;
                // The fragment behind is read before removal, while index still points at this
                // fragment; at index 0 there is none, e.g. popping the only fragment removes it
                // and shows nothing.
                if (index > 0)
                    innerFragmentBehind = stackManager.getFragmentAt(index - 1);
                stackManager.removeFragment(this, transitionAnimations, true);
                if (isShowFragmentBehindEnable && innerFragmentBehind != null) {
                    stackManager.showFragment(innerFragmentBehind, transitionAnimations, true);
                    // A result reaches the fragment behind only if setResult was called and the
                    // intent was started with a request code; e.g. startFragmentForRequest(intent,
                    // 7), then setResult(1, data) and a pop, calls onResult(7, 1, data).
                    if (hasResult) {
                        if (mFragmentIntent.getResultFlag()) {
                            innerFragmentBehind.onResult(mFragmentIntent.getRequestCode(), resultCode, resultIntent);
                        }
                    }

                    // onResumed runs after onResult, so the fragment behind sees the result before
                    // it registers for events again.
                    innerFragmentBehind.onResumed(getClass());

                    if (displayTransactionListener != null) {
                        displayTransactionListener.onDisplayTransaction(innerFragmentBehind.getClass());
                    }
                }
                // Set even when no fragment behind was shown.
                finished = true;
            }
        }
    }

    /**
     * 判断当前Fragment是否关闭
     *
     * @return
     */
    public boolean isFinishing() {
        return finished;
    }

    /**
     * 获取返回的转场动画
     *
     * @return
     */
    public FragmentTransitionAnimations getBackAnimations() {
        return mFragmentIntent.getTransitionAnimationsDestBack();
    }

    /**
     * 当前页面有返回结果 (需要先 setResult)<br>
     * <br>
     * - 可以在这里面作一些操作
     *
     * @param requestCode
     * @param intentCode
     * @param destIntent
     */
    public void onResult(int requestCode, int intentCode, Intent destIntent) {

    }

    /**
     * Fragment Paused 回调
     *
     * @param pauseToFragment
     */
    public void onPaused(Class<? extends KDBasePublishFragment> pauseToFragment) {
        // Paired with onResumed; an override that skips super leaves mForeground and event
        // registration unchanged.
        mForeground = false;
        EventManager.unregister(this);
    }

    /**
     * Fragment Resumed 回调<br>
     * <br>
     * - 可以在这里面重新注册event
     *
     * @param resumeFromFragment
     */
    public void onResumed(Class<? extends KDBasePublishFragment> resumeFromFragment) {
        mForeground = true;
        EventManager.register(this);
    }

    /**
     * 是否应该 block Fragment's base view 的所有点击事件
     *
     * @return
     */
    public boolean shouldBlockClick() {
        // Consulted by isClickBlocked once its startup window has passed; false lets clicks
        // through.
        return false;
    }

    /**
     * 从创建Fragment开始的时间内取消点击事件（600毫秒）
     *
     * @return
     */
    @Deprecated
    public boolean isClickBlocked() {
        // e.g. created at uptime 10,000 ms, a check at 10,450 gives 450 < 600 and blocks; at
        // 10,700 the answer comes from shouldBlockClick. A zero creation time, before onCreate,
        // always blocks.
        long duration = SystemClock.uptimeMillis();
        if (createdTimeMillis == 0)
            return true;
        return duration - createdTimeMillis < 600 ? true : shouldBlockClick();
    }

    /**
     * 添加一个子Fragment
     *
     * @param rootView
     * @param fragment
     */
    public void addChildFragment(int rootView, Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commitAllowingStateLoss lets the add run even after state has been saved, at the cost
        // that the change can be lost if the activity is recreated.
        transaction.add(rootView, fragment).commitAllowingStateLoss();
    }


    /**
     * 移除子Fragment
     *
     * @param fragment
     */
    public void removeChildFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Uses the same state-loss commit as addChildFragment.
        transaction.remove(fragment).commitAllowingStateLoss();
    }

    public KDMapView getMapView() {
        // Casts the attached activity to PublishActivity, so in any other KDBasePublishActivity
        // this throws ClassCastException.
        PublishActivity activity = (PublishActivity) getAttachedActivity();
        return activity.getMapView();
    }
}
