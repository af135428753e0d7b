package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ViewPagerAdapter;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the guide counters off the main thread, then shows the guide pager dialog at most once per
 * day and only while the stored type is below 2.
 */
class PublishHomepageFragment$27 extends AsyncTask<Void, Void, PublishHomepageFragment.SpCarGuideParams> {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$27(PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    protected PublishHomepageFragment.SpCarGuideParams doInBackground(Void[] params) {
        int type = KDPreferenceManager.getGuidePreference().getGuideType();
        long lastShowGuideTime = KDPreferenceManager.getGuidePreference().getGuideTime();
        PublishHomepageFragment.SpCarGuideParams spCarGuideParams = new PublishHomepageFragment.SpCarGuideParams();
        spCarGuideParams.guideType = type;
        spCarGuideParams.guideTime = lastShowGuideTime;
        return spCarGuideParams;
    }

    protected void onPostExecute(PublishHomepageFragment.SpCarGuideParams result) {
        int type = result.guideType;
        long lastShowGuideTime = result.guideTime;
        // Each condition covers a separate case: the fragment is detached, the guide was already
        // shown twice, it was already shown today, or another fragment is now on top of the
        // container.
        if ((this.fragment.isAdded()) && (type < 2) && (!TimeUtils.isToday(lastShowGuideTime)) && ((this.fragment.publishListener.getPublishContainer().getCurrentFragment() instanceof PublishHomepageFragment))) {
            View contentView = LayoutInflater.from(this.fragment.getHostContext()).inflate(R.layout.viewpager_ad_dialog, null);
            LayoutInflater inflater = LayoutInflater.from(this.fragment.getHostContext());
            // The capacity of 3 is only a hint, and four pages are added.
            List viewList = new ArrayList(3);
            View view = inflater.inflate(R.layout.ad_guide1, null);
            viewList.add(view);
            view = inflater.inflate(R.layout.ad_guide2, null);
            viewList.add(view);
            view = inflater.inflate(R.layout.ad_guide3, null);
            viewList.add(view);
            view = inflater.inflate(R.layout.ad_guide4, null);
            viewList.add(view);
            WrapContentHeightViewPager viewPager = (WrapContentHeightViewPager) contentView.findViewById(R.id.viewpager);
            viewPager.setAdapter(new ViewPagerAdapter(viewList));
            this.fragment.getDialogManager().show(this.fragment.getHostContext(), contentView, false);
            // Raising the type is what caps the dialog at two showings: 0 becomes 1, then 1
            // becomes 2, and the type < 2 check then fails.
            KDPreferenceManager.getGuidePreference().setGuideType(type + 1);
            KDPreferenceManager.getGuidePreference().setGuideTime(TimeUtils.currentServerTime());
        }
    }
}
