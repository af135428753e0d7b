/*
 * Shows a four-page vertical guide and leaves it for the home page when its transparent button is
 * tapped. On the first three pages, an animated arrow moves the pager to the next page.
 * onViewCreated finds the pager and builds the adapter, and the adapter inflates all four pages at
 * once in its constructor using the attached activity. A single click listener is shared by the
 * three arrows, and it reads the viewPager field, which onViewCreated assigns before any page
 * exists.
 */
package com.mivalio.ui.guide.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ant.liao.GifView;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.verticalviewpager.VerticalViewPager;
import com.mivalio.ui.common.widgets.verticalviewpager.VerticalViewPagerAdapter;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

public class ApplicationGuideFragment extends KDBasePublishFragment {

    private VerticalViewPager viewPager;
    private View transparentButtonView;

    private GuideAdapter guideAdapter;

    /**
     * A single instance serves the arrows of pages one to three. It depends on viewPager having
     * been assigned in onViewCreated.
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager.scrollToNextPage();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with a null parent, so no container is used to resolve the root's
        // layout parameters.
        View mainView = inflater.inflate(R.layout.guide_application, null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (VerticalViewPager) findView(R.id.verticalViewPager);
        guideAdapter = new GuideAdapter();
        viewPager.setAdapter(guideAdapter);

        transparentButtonView = findView(R.id.transparent_button_view);

        transparentButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the home page and then pops this guide. Both steps use the same
                // transition, built from 0 and fragment_alpha_out.
                FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
                startFragment(intent);
                navigateBackWithAnimations(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
            }
        });
    }

    @Override
    public boolean shouldBlockClick() {
        return true;
    }


    /**
     * Holds four pages that are inflated up front, and getView hands back the same View object for
     * a position every time, so pages are never recycled.
     */
    class GuideAdapter extends VerticalViewPagerAdapter {

        List<View> views = null;


        public GuideAdapter() {
            views = new ArrayList<View>();

            // Inflation uses the attached activity, so the adapter can only be built while the
            // fragment is attached, as it is in onViewCreated.
            View v1 = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.application_guide_1, null);
            View v2 = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.application_guide_2, null);
            View v3 = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.application_guide_3, null);
            View v4 = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.application_guide_4, null);

            GifView gifView1 = (GifView) ViewUtils.findView(v1, R.id.arrow_gif);
            gifView1.setGifImage(R.drawable.application_guide_arrow);

            GifView gifView2 = (GifView) ViewUtils.findView(v2, R.id.arrow_gif);
            gifView2.setGifImage(R.drawable.application_guide_arrow);

            GifView gifView3 = (GifView) ViewUtils.findView(v3, R.id.arrow_gif);
            gifView3.setGifImage(R.drawable.application_guide_arrow);

            // Only the first three pages get an arrow handler. The fourth page is added exactly as
            // inflated.
            gifView1.setOnClickListener(arrowClickListener);
            gifView2.setOnClickListener(arrowClickListener);
            gifView3.setOnClickListener(arrowClickListener);


            views.add(v1);
            views.add(v2);
            views.add(v3);
            views.add(v4);
        }


        @Override
        public View getView(int position) {
            // Positions outside 0 to 3 throw IndexOutOfBoundsException.
            return views.get(position);
        }

        @Override
        public int getCount() {
            // Reports 4 after construction. It falls back to 0 only if views has been set to null.
            return views == null ? 0 : views.size();
        }
    }
}
