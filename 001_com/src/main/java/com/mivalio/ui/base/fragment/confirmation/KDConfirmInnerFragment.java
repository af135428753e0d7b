/*
 * Lets a fragment nested inside another publish fragment act through its parent. Navigation calls
 * (starting a fragment, starting one for a request, each way of going back, and popping) go up to
 * the parent when the parent is a KDBasePublishFragment, so the parent's navigation handles them;
 * otherwise the inherited behaviour runs. Results travel the other way: onResult handles a result
 * here first and then hands it down to each active child publish fragment. A child that is itself
 * an inner fragment repeats both relays, so calls climb and results descend through every nested
 * level.
 */
package com.mivalio.ui.base.fragment.confirmation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class KDConfirmInnerFragment extends KDBasePublishFragment {

    /**
     * The instanceof test also fails when there is no parent, so a top-level fragment falls back
     * to the base class and opens the fragment itself.
     */
    @Override
    public void startFragment(FragmentIntent fragmentIntent){
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof KDBasePublishFragment) {
            KDBasePublishFragment fragment = (KDBasePublishFragment) parentFragment;
            fragment.startFragment(fragmentIntent);
        } else {
            super.startFragment(fragmentIntent);
        }
    }

    /**
     * Uses the same routing as startFragment, and the request code is passed unchanged to
     * whichever fragment takes the request.
     */
    @Override
    public void startFragmentForRequest(FragmentIntent fragmentIntent,int code) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof KDBasePublishFragment) {
            KDBasePublishFragment fragment = (KDBasePublishFragment) parentFragment;
            fragment.startFragmentForRequest(fragmentIntent,code);
        } else {
            super.startFragmentForRequest(fragmentIntent,code);
        }
    }

    /**
     * 处理返回的结果，并继续向子Fragment分发
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, so this fragment sees the result before any of its
        // children.
        super.onResult(requestCode, resultCode, data);
        FragmentManager fm = getChildFragmentManager();
        Class<?> clazz = null;
        try {
            // The list of active children is read by reflection from the support library's
            // FragmentManagerImpl, private field mActive, on this fragment's child manager.
            clazz = Class.forName("android.support.v4.app.FragmentManagerImpl");
            if (clazz != null) {
                Field mActiveField = clazz.getDeclaredField("mActive");
                if (mActiveField != null) {
                    mActiveField.setAccessible(true);
                    ArrayList<Fragment> activeFragments = (ArrayList<Fragment>) mActiveField.get(fm);
                    // A null or empty list means there are no children to notify.
                    if (activeFragments != null && !activeFragments.isEmpty()) {
                        for (Fragment fragment : activeFragments) {
                            // Children of other fragment types are skipped. A child that is a
                            // KDConfirmInnerFragment runs this same dispatch on its own children.
                            if (fragment instanceof KDBasePublishFragment) {
                                KDBasePublishFragment baseFragment = (KDBasePublishFragment) fragment;
                                baseFragment.onResult(requestCode, resultCode, data);
                            }
                        }
                    }
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void navigateBack() {
        // Going back is decided by the parent when there is one, not by this nested fragment
        // alone.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof KDBasePublishFragment) {
            KDBasePublishFragment fragment = (KDBasePublishFragment) parentFragment;
            fragment.navigateBack();
        } else {
            super.navigateBack();
        }
    }

    @Override
    public void navigateBackWithAnimations(FragmentTransitionAnimations transitionAnimations) {
        // Routed the same way as navigateBack, with the animations passed through unchanged.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof KDBasePublishFragment) {
            KDBasePublishFragment fragment = (KDBasePublishFragment) parentFragment;
            fragment.navigateBackWithAnimations(transitionAnimations);
        } else {
            super.navigateBackWithAnimations(transitionAnimations);
        }
    }

    @Override
    public void navigateBackWithFlag(boolean returnOrder) {
        // The returnOrder flag is passed unchanged to whichever fragment handles the back
        // navigation.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof KDBasePublishFragment) {
            KDBasePublishFragment fragment = (KDBasePublishFragment) parentFragment;
            fragment.navigateBackWithFlag(returnOrder);
        } else {
            super.navigateBackWithFlag(returnOrder);
        }
    }

    @Override
    public void popFragment(FragmentTransitionAnimations animation, boolean first) {
        // Popping is also delegated, so the parent's stack is popped with the given animation and
        // first flag.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof KDBasePublishFragment) {
            KDBasePublishFragment fragment = (KDBasePublishFragment) parentFragment;
            fragment.popFragment(animation, first);
        } else {
            super.popFragment(animation, first);
        }
    }
}
