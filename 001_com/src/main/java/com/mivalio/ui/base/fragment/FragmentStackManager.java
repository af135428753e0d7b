/*
 * Keeps the FragmentStack in step with the activity's support FragmentManager. Each pushed
 * fragment is added with its mark string as the tag, so every stack entry can be turned back into
 * a fragment with findFragmentByTag. Show, hide and remove each commit their own transaction
 * allowing state loss and then update flags on the fragment. The pop helpers walk the stack from
 * bottom to top, removing fragments and marks in a single pass. The stack object is shared with
 * the activity, which saves it.
 */
package com.mivalio.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

import java.util.Iterator;

/**
 * Fragment栈管理器，提供此Fragment栈的push、show、hide、pop操作
 */
public class FragmentStackManager {

    private KDBasePublishActivity activity;
    /**
     * The FrameLayout that KDBasePublishActivity.wrapWithRootLayout creates with this id. Every
     * fragment is added into it.
     */
    private int containerId = R.id.base_activity_root_id;
    private FragmentStack fragmentStack;

    FragmentStackManager(KDBasePublishActivity activity, FragmentStack fragmentStack) {
        this.activity = activity;
        this.fragmentStack = fragmentStack;
    }

    FragmentStack getFragmentStack() {
        return fragmentStack;
    }

    public boolean isFragmentStackEmpty() {
        return fragmentStack.isEmpty();
    }

    public int getFragmentStackSize() {
        return fragmentStack.size();
    }

    /**
     * peek throws EmptyStackException on an empty stack, whereas getTopFragment checks for that
     * first.
     */
    public FragmentMark getTopMark() {
        return fragmentStack.peek();
    }

    public FragmentMark getTopFragmentMark() {
        return getTopMark();
    }

    public FragmentMark findMark(Class<? extends KDBasePublishFragment> clazz) {
        return fragmentStack.findMarkByClass(clazz);
    }

    public int indexOfMark(FragmentMark mark) {
        return fragmentStack.indexOf(mark);
    }

    void saveState(Bundle outState) {
        fragmentStack.saveToBundle(outState);
    }

    public boolean containsFragmentClass(Class<? extends KDBasePublishFragment> clazz) {
        return fragmentStack.containsClass(clazz);
    }

    public boolean containsFragment(Class<? extends KDBasePublishFragment> clazz) {
        return containsFragmentClass(clazz);
    }

    /**
     * Index 0 is the bottom of the stack. Returns null if no fragment carries that tag.
     */
    public KDBasePublishFragment getFragmentAt(int index) {
        return (KDBasePublishFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentStack.get(index).getMark());
    }

    public KDBasePublishFragment getTopFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentMark mark = fragmentStack.isEmpty() ? null : fragmentStack.peek();

        // Null when the stack is empty or when no fragment has been attached under the top tag
        // yet.
        KDBasePublishFragment fragment = mark == null ? null : (KDBasePublishFragment) fragmentManager.findFragmentByTag(mark.getMark());

        return fragment;
    }

    void pushFragment(KDBasePublishFragment fragment, FragmentIntent mFragmentIntent) {
        if (fragment == null) {
            throw new NullPointerException("FragmentStackManager -> pushFragment -> fragment is Null !");
        }

        // The mark string becomes both the transaction tag and the stack entry, which is what the
        // lookups rely on.
        FragmentMark mark = FragmentMark.create(fragment.getClass());
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        fragment.mFragmentMark = mark;
        fragment.mFragmentIntent = mFragmentIntent;

        if (mFragmentIntent != null) {
            // The entrance fragment is pushed with a null intent, so its arguments are left
            // untouched and no animation is set.
            fragment.setArguments(mFragmentIntent.getExtra());

            // 单独配置Intent且未设置0x4000000标志时，添加切换动画
            if ((mFragmentIntent.getFlag() & 0x4000000) == 0) {
                FragmentTransitionAnimations anim = mFragmentIntent.getTransitionAnimations();
                if (anim != null) {
                    // Exit animation is 0 because only the new fragment is in this transaction.
                    ft.setCustomAnimations(anim.getEnterAnim(), 0);
                }
            }
        }

        ft.add(containerId, fragment, mark.getMark());
        // The mark is pushed at once while the commit runs later, so until the transaction
        // executes the stack can name a tag that findFragmentByTag does not resolve yet.
        fragmentStack.push(mark);
        ft.commitAllowingStateLoss();
    }

    /**
     * Animates only when the animation flag is set and anim is non-null; only the enter animation
     * applies. mStateHide is updated after scheduling the commit.
     */
    void showFragment(KDBasePublishFragment fragment, FragmentTransitionAnimations anim, boolean animation) {
        if (fragment == null) {
            throw new NullPointerException("FragmentStackManager -> showFragment -> fragment is Null !");
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (animation) {
            if (anim != null) {
                ft.setCustomAnimations(anim.getEnterAnim(), 0);
            }
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
        fragment.mStateHide = false;
    }

    /**
     * Mirror of showFragment using the exit animation, and it sets mStateHide to true.
     */
    void hideFragment(KDBasePublishFragment fragment, FragmentTransitionAnimations anim, boolean animation) {
        if (fragment == null) {
            throw new NullPointerException("FragmentStackManager -> hideFragment -> fragment is Null !");
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (animation) {
            if (anim != null) {
                ft.setCustomAnimations(0, anim.getExitAnim());
            }
        }
        ft.hide(fragment);
        ft.commitAllowingStateLoss();
        fragment.mStateHide = true;

    }

    /**
     * Unlike the public overload, this also marks the fragment finished and not in the foreground,
     * and drops its mark from the stack.
     */
    void removeFragment(KDBasePublishFragment fragment, FragmentTransitionAnimations anim, boolean animation) {
        if (fragment == null) {
            throw new NullPointerException("FragmentStackManager -> removeFragment -> fragment is Null !");
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (animation) {
            if (anim != null) {
                ft.setCustomAnimations(0, anim.getExitAnim());
            }
        }
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
        fragment.finished = true;
        fragment.mForeground = false;
        fragmentStack.remove(fragment.mFragmentMark);
    }

    /**
     * Takes the fragment off the screen only: its mark stays on the stack, so that a navigateBack
     * after this still finds it and shows the fragment behind.
     */
    public void removeFragment(KDBasePublishFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Walking from the bottom, once a mark of first's class is seen, every later mark whose
     * fragment is found is removed, right up to the top. The check for second's class runs only
     * before that point, so it stops the walk only when second's class lies below first's. Marks
     * whose fragment is not found stay on the stack.
     */
    public void popFragmentsBetween(KDBasePublishFragment first, KDBasePublishFragment second) {
        FragmentManager fm = activity.getSupportFragmentManager();

        boolean between = false;
        Iterator<FragmentMark> iterator = fragmentStack.iterator();
        while (iterator.hasNext()) {
            FragmentMark mark = iterator.next();

            if (between) {
                KDBasePublishFragment fragment = (KDBasePublishFragment) fm.findFragmentByTag(mark.getMark());

                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                    fragment.finished = true;
                    iterator.remove();
                }
            } else {
                if (first.getClass().getName().equals(mark.getMarkClass())) {
                    between = true;
                    continue;
                }

                if (second.getClass().getName().equals(mark.getMarkClass())) {
                    break;
                }
            }
        }

    }

    /**
     * Matching is by class, not identity; the matching mark is kept and everything resolvable
     * above it is removed. For example, with stack [A, B, C] and a B fragment, C is removed,
     * leaving [A, B].
     */
    public void popFragmentsAbove(KDBasePublishFragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        boolean above = false;

        Iterator<FragmentMark> iterator = fragmentStack.iterator();
        while (iterator.hasNext()) {
            FragmentMark mark = iterator.next();
            if (above) {
                KDBasePublishFragment aboveFragment = (KDBasePublishFragment) fm.findFragmentByTag(mark.getMark());

                if (aboveFragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(aboveFragment);
                    ft.commitAllowingStateLoss();
                    aboveFragment.finished = true;
                    iterator.remove();
                }

            } else {
                if (fragment.getClass().getName().equals(mark.getMarkClass())) {
                    above = true;
                }
            }
        }
    }

}
