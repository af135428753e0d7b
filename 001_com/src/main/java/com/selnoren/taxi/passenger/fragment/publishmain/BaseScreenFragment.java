/*
 * Base class for full-screen step fragments in the screen fragments container. Unlike the map
 * base, it commits its add and remove transactions immediately, with no posted delay and no
 * foreground tracking. Moving on to the next step or coming back from it only fires the hide or
 * show callbacks and commits no transaction, so the fragment stays attached underneath the next
 * screen.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;

public abstract class BaseScreenFragment extends BasePublishFragment implements SwitchFragmentAnimationListener
{

    public BaseScreenFragment()
    {

    }

    public BaseScreenFragment(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public void onFragmentSwitchEnd()
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (getAnimShowFromPreFragment() != R.anim.activity_no_anim)
        {
            transaction.setCustomAnimations(getAnimShowFromPreFragment(), R.anim.activity_no_anim);
        }
        transaction.add(R.id.screen_fragments_layout, this);
        transaction.commit();
        onStartShowFromPreFragment();
    }

    @Override
    public void showPreviousFragment(PublishFragmentsBackActionCallback callback, Bundle bundle)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (getAnimHideGotoPreFragment() != R.anim.activity_no_anim)
        {
            transaction.setCustomAnimations(R.anim.activity_no_anim, getAnimHideGotoPreFragment());
        }
        transaction.remove(BaseScreenFragment.this);
        transaction.commit();
        onStartHideToShowPreFragment();
    }

    @Override
    public void setAnimating(boolean show)
    {
        // The show argument is ignored, and no hide or remove is committed here.
        onStartHideToShowNextFragment();
    }

    @Override
    public void showNextFragment(Bundle bundle)
    {
        onStartShowFromNextFragment(bundle);
    }

    /**
     * Pairs the left-slide animations with a show offset of zero. applyNoAnimation pairs no
     * animation with an offset of 400. Both presets only store values that the base class reads
     * later.
     */
    public void applyLeftSlideAnimation()
    {
        setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
        setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
        setOffsetTimeMillisForShow(0);
    }

    public void applyNoAnimation()
    {
        setAnimShowFromNextFragment(R.anim.activity_no_anim);
        setAnimHideGotoNextFragment(R.anim.activity_no_anim);
        setOffsetTimeMillisForShow(400);
    }
}
