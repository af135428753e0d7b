/*
 * Fills one shared action pool with the actions that map to HomePageFragment. The static
 * initializer runs when the class is first used, for example when FragmentIntent resolves an
 * action, so lookups never see an empty pool.
 */
package com.mivalio.ui.base.fragment;

import com.mivalio.ui.taxi.fragments.HomePageFragment;

public class FragmentActionRegister {

    /**
     * Package-visible so that FragmentIntent can read it directly.
     */
    static FragmentActionPool actionPool = new FragmentActionPool();

    static {
        actionPool.addAction(HomePageFragment.class, "com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_NORMAL");
        actionPool.addAction(HomePageFragment.class, "com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_KICK_OFF");

        actionPool.addAction(HomePageFragment.class, "com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_FAKE_PACKAGE");
        actionPool.addAction(HomePageFragment.class, "com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_LOGOUT");
        actionPool.addAction(HomePageFragment.class, "com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_SET_NICK_NAME");
        actionPool.addAction(HomePageFragment.class, "com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_AGOO");
    }
}
