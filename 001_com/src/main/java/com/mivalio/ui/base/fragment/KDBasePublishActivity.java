/*
 * Base activity hosting a stack of KDBasePublishFragments inside one container. onCreate rebuilds
 * the stack from the saved bundle; if that stack is empty, it instantiates the subclass's entrance
 * fragment and pushes it. Every setContentView variant wraps the content in a FrameLayout with the
 * fragment container layered above it, and FragmentStackManager adds fragments into that
 * container. A back press goes to the top fragment's navigateBack, except when one fragment
 * remains, when default key handling applies.
 */
package com.mivalio.ui.base.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.KDBaseFragmentActivity;

public abstract class KDBasePublishActivity extends KDBaseFragmentActivity implements FragmentDisplayTransactionListener {

    private FragmentStackManager fragmentStackManager;
    private InnerBackEventManager backEventManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backEventManager = new InnerBackEventManager();
        // The manager must exist before the push or restore below, both of which use it.
        fragmentStackManager = new FragmentStackManager(this, FragmentStack.fromBundle(savedInstanceState));

        if (fragmentStackManager.isFragmentStackEmpty()) {
            // The push transaction executes after onCreate returns, by which time the
            // setContentView call below has created the container it targets.
            pushEntranceFragment();
        } else {
            // 如果是由系统回复，则将所有隐藏过的Fragment关掉
            restoreFragments();
        }

        // An empty FrameLayout is a ViewGroup, so it is wrapped and the fragment container gets
        // created even when a subclass sets no content.
        setContentView(new FrameLayout(this));
    }

    private void restoreFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentStack fragmentStack = fragmentStackManager.getFragmentStack();
        for (FragmentMark mark : fragmentStack) {
            KDBasePublishFragment publishFragment = (KDBasePublishFragment) fragmentManager.findFragmentByTag(mark.getMark());
            // Every restored mark is expected to have its fragment in the restored
            // FragmentManager; a missing one would throw here.
            publishFragment.popIfHidden();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapWithRootLayout(view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapWithRootLayout(view), params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the XML root's layout_ attributes; the wrapper then
        // gives it MATCH_PARENT.
        super.setContentView(wrapWithRootLayout(LayoutInflater.from(this).inflate(layoutResID, null)));
    }

    /**
     * 把内容布局放到一个FrameLayout内，此FrameLayout布局管理Fragment的presenter
     * 
     * @param view
     *            内容View
     * @return
     */
    private View wrapWithRootLayout(View view) {

        // A view that is not a ViewGroup is returned unwrapped, so no container with
        // base_activity_root_id exists for that content.
        if (view instanceof ViewGroup) {
            FrameLayout rootView = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            rootView.addView(view, params);

            FrameLayout fragmentsContainer = new FrameLayout(this);
            fragmentsContainer.setId(R.id.base_activity_root_id);

            // Added after the content, so fragments draw above it. Both children share the same
            // MATCH_PARENT params.
            rootView.addView(fragmentsContainer, params);
            view = rootView;
        }
        return view;
    }

    private void pushEntranceFragment() {
        Class<? extends KDBasePublishFragment> entranceFragmentClass = getEntranceFragmentClass();

        if (entranceFragmentClass == null) {
            throw new IllegalArgumentException("You must specify an entrance Fragment !");
        }
        Object fragmentObj;
        try {
            // Requires an accessible no-arg constructor; any failure becomes
            // UnsupportedOperationException.
            fragmentObj = entranceFragmentClass.newInstance();
        } catch (Exception e) {
            throw new UnsupportedOperationException("-EntranceFragment can't be initialized!-");
        }

        if (!(fragmentObj instanceof KDBasePublishFragment)) {
            throw new IllegalStateException("-EntranceFragment is not instanceof KDBasePublishFragment!-");
        }
        KDBasePublishFragment entranceFragment = (KDBasePublishFragment) fragmentObj;
        fragmentStackManager.pushFragment(entranceFragment, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the same bundle that onCreate later passes to FragmentStack.fromBundle.
        fragmentStackManager.saveState(outState);
    }

    public FragmentStackManager getFragmentStackManager() {
        return fragmentStackManager;
    }

    /**
     * 子类须重载此方法以配置跟布局的Fragment
     * 
     * @return entrance Fragment的类名
     */
    protected abstract Class<? extends KDBasePublishFragment> getEntranceFragmentClass();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A nonzero repeat count means the key is being held down, and those repeats are not
        // routed to fragments.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && handleBackPressed()) {
            // consumed
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean handleBackPressed() {
        // 若通过Fragment不能处理，退到后台
        return backEventManager.isBackPressedTwice() ||
                backEventManager.handleBackInFragment();
    }

    private class InnerBackEventManager {
        private long lastBackTime;

        private boolean isBackPressedTwice() {
            boolean isTwiceClicked = false;

            // With exactly one fragment nothing is recorded, so every press falls through to
            // handleBackInFragment.
            if (fragmentStackManager.getFragmentStackSize() != 1) {
                long now = SystemClock.elapsedRealtime();
                // 距上次记录的返回键不足400ms时视为连击，且不更新记录时间
                if (lastBackTime == 0 || (now - lastBackTime) >= 400L) {
                    lastBackTime = now;
                } else {
                    isTwiceClicked = true;
                }
            }
            return isTwiceClicked;
        }

        private boolean handleBackInFragment() {
            boolean handled = false;

            if (fragmentStackManager.getFragmentStackSize() >= 1) {
                KDBasePublishFragment fragmentInTheTop;
                FragmentMark topMark = fragmentStackManager.getTopMark();
                fragmentInTheTop = (KDBasePublishFragment) getSupportFragmentManager().findFragmentByTag(topMark.getMark());

                // A top fragment that is not yet attached, or that blocks clicks, still consumes
                // the press.
                if (fragmentInTheTop == null || fragmentInTheTop.isClickBlocked()) {
                    handled = true;
                } else {
                    if (fragmentStackManager.getFragmentStackSize() != 1) {
                        fragmentInTheTop.navigateBack();
                        handled = true;
                    } else {
                        // With only the entrance fragment left, false hands the key to the
                        // activity's default handling.
                        handled = false;
                    }
                }
            }

            return handled;
        }
    }

    /**
     * Empty default, so display events have no effect unless a subclass overrides this.
     */
    @Override
    public void onDisplayTransaction(Class<? extends KDBasePublishFragment> fragmentClazz) {

    }
}
