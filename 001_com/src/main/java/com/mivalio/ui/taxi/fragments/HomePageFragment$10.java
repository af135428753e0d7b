package com.mivalio.ui.taxi.fragments;

import android.support.v4.view.ViewPager;

import com.mivalio.bridge.ut.KDUTManager;

/**
 * Sends one tracking event per selected pager page. Only pages 0 to 2 are tracked; any other
 * position sends nothing.
 */
class HomePageFragment$10 implements ViewPager.OnPageChangeListener {
    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        switch(position) {
            case 0: {
                // A tracking failure is only logged, so it never escapes into the pager's page
                // change.
                try {
                    KDUTManager.trackEvent("dqb");
                    break;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            case 1: {
                try {
                    KDUTManager.trackEvent("dqc");
                    break;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            case 2: {
                try {
                    KDUTManager.trackEvent("dqd");
                    break;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
