/*
 * Base for the publish screen's title-bar fragments: it shows and hides the fragment with
 * support-library fragment transactions. Each transaction uses the subclass's getEnterAnim or
 * getExitAnim when that is non-zero, with the no-op animation on the other side. The delayed
 * variants post the same transaction after getAnimDelay() milliseconds. While an animated
 * transaction runs, the root view's direct children are disabled, and they are enabled again when
 * it ends. Subclasses supply the layout and look up their views in onViewCreated.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;

@SuppressLint("ValidFragment")
public abstract class BaseTitlebarFragment extends BasePublishFragment {

    public BaseTitlebarFragment() {
        super();
    }

    public BaseTitlebarFragment(FragmentManager fm) {
        super(fm);
    }

    /**
     * The cast is unconditional, so a host that is not a PublishActivity throws
     * ClassCastException; getActivity() gives null while the fragment is detached.
     */
    protected PublishActivity getPublishActivity() {
        return (PublishActivity) getActivity();
    }

    /**
     * Runs the show transaction after getAnimDelay() ms on a Handler bound to the calling thread's
     * looper. Unlike show(), it takes the fragment manager from the host activity at run time. It
     * skips the commit if that activity is null or finishing, so a delay that outlives the
     * activity does nothing.
     */
    @Override
    public void showDelayed() {
        new Handler().postDelayed(new KDFragmentRunnable(this) {

            @Override
            public void execute() {
                FragmentActivity activity = (FragmentActivity) getHostActivity();
                if (activity != null && !activity.isFinishing()) {
                    FragmentTransaction ft2 = activity.getSupportFragmentManager().beginTransaction();
                    // Zero means no enter animation; the exit side is activity_no_anim, so only
                    // the entering motion plays.
                    if (getEnterAnim() != 0) {
                        ft2.setCustomAnimations(getEnterAnim(), R.anim.activity_no_anim);
                    }
                    ft2.show(BaseTitlebarFragment.this);
                    ft2.commit();
                }
            }
        }, getAnimDelay());
    }

    /**
     * Hides through the fragmentManager field after getAnimDelay() ms, playing the subclass exit
     * animation when it is non-zero.
     */
    @Override
    public void hideDelayed(boolean playExitAnimation) {
        new Handler().postDelayed(new KDFragmentRunnable(this) {
            @Override
            public void execute() {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (getExitAnim() != 0) {
                    ft.setCustomAnimations(R.anim.activity_no_anim, getExitAnim());
                }
                ft.hide(BaseTitlebarFragment.this);
                ft.commit();
            }
        }, getAnimDelay());
    }

    /**
     * Immediate counterpart of showDelayed, committed through the fragmentManager field rather
     * than the host activity's manager.
     */
    @Override
    public void show(Bundle savedInstanceState) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (getEnterAnim() != 0) {
            ft.setCustomAnimations(getEnterAnim(), R.anim.activity_no_anim);
        }
        ft.show(BaseTitlebarFragment.this);
        ft.commit();
    }

    /**
     * Back handling for a title bar is an immediate hide with the exit animation: the same
     * transaction hideDelayed posts, without the delay.
     */
    @Override
    public void onBackAction(PublishFragmentsBackActionCallback callback, Bundle bundle) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (getExitAnim() != 0) {
            ft.setCustomAnimations(R.anim.activity_no_anim, getExitAnim());
        }
        ft.hide(BaseTitlebarFragment.this);
        ft.commit();
    }

    @Override
    public void onFragmentAnimationTransactionBegin() {
        // 动画开始时disable所有控件
        View contentView = getRootView();
        // setEnabled on a ViewGroup does not cascade, so only the root's direct children are
        // disabled and deeper views keep their state; a null or non-ViewGroup root is skipped.
        if (contentView != null && contentView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) contentView;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                child.setEnabled(false);
            }
        }
    }

    @Override
    public void onFragmentAnimationTransactionEnd() {
        // 动画结束时enable所有控件
        View contentView = getRootView();
        // Enables every direct child, including any that were already disabled before the
        // animation began.
        if (contentView != null && contentView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) contentView;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                child.setEnabled(true);
            }
        }
    }
}
