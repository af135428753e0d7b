/*
 * Adds this fragment to the cover fragments container once the switch delay has passed, marks it
 * as foreground and fires its show-from-previous callback. It uses the fragment's
 * show-from-previous animation as the enter animation unless that is the no-animation resource.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selnoren.taxi.passenger.R;

public abstract class BaseMapCoverFragment extends BaseMapFragment
{

    public BaseMapCoverFragment()
    {
    }

    public BaseMapCoverFragment(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public void onFragmentSwitchEnd()
    {
        getUiHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                FragmentTransaction transaction;
                transaction = fragmentManager.beginTransaction();

                // The exit slot is always the no-animation resource. An add has no outgoing
                // fragment, so only the enter animation matters.
                if (BaseMapCoverFragment.this.getAnimShowFromPreFragment() != R.anim.activity_no_anim)
                {
                    transaction.setCustomAnimations(BaseMapCoverFragment.this.getAnimShowFromPreFragment(), R.anim.activity_no_anim);
                }

                transaction.add(R.id.cover_fragments_layout, BaseMapCoverFragment.this);
                transaction.commit();
                setForeground(true);
                BaseMapCoverFragment.this.onStartShowFromPreFragment();
            }
        }, getSwitchDelayMillis());
    }
}
