/*
 * Runs a four-page intro pager with four dot indicators and no title bar. onCreate inflates the
 * pages and collects the dots in matching order. onPageSelected marks and animates the dot at the
 * chosen index. The button on the last page ends the guide: it stores the guided flag, sets result
 * REQUEST_GUIDE and finishes with a fade. The back key is swallowed, so leaving goes through that
 * button.
 */
package com.selnoren.taxi.passenger.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.adapter.ViewPagerAdapter;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Passed to setResult as the result code, not used as a request code here.
	 */
	public static final int REQUEST_GUIDE = 0x01;

	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private TextView gotoPublishButton;

	/**
	 * Index i holds the dot for page i, and onPageSelected depends on that order.
	 */
	List<ImageView> pointIndicators;
	private Animation pointAnimation;

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.guide;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View guide1View = mInflater.inflate(R.layout.guide1, null);
		View guide2View = mInflater.inflate(R.layout.guide2, null);
		View guide3View = mInflater.inflate(R.layout.guide3, null);
		View guide4View = mInflater.inflate(R.layout.guide4, null);

		pointIndicators = new ArrayList<ImageView>();
		ImageView point1 = (ImageView) findViewById(R.id.point1);
		ImageView point2 = (ImageView) findViewById(R.id.point2);
		ImageView point3 = (ImageView) findViewById(R.id.point3);
		ImageView point4 = (ImageView) findViewById(R.id.point4);
		pointIndicators.add(point1);
		pointIndicators.add(point2);
		pointIndicators.add(point3);
		pointIndicators.add(point4);

		// The button sits in the last page's inflated layout, so it is looked up on guide4View and
		// not on the activity.
		gotoPublishButton = (TextView) guide4View.findViewById(R.id.gotoPublishBtn);
		gotoPublishButton.setOnClickListener(GuideActivity.this);

		List<View> viewList = new ArrayList<View>();
		viewList.add(guide1View);
		viewList.add(guide2View);
		viewList.add(guide3View);
		viewList.add(guide4View);

		viewPagerAdapter = new ViewPagerAdapter(viewList);
		viewPager.setAdapter(viewPagerAdapter);
	}

	@Override
	public void onClick(View v) {

		if (v == gotoPublishButton) {
			finishGuide();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * position indexes pointIndicators, so it must stay between 0 and 3 while there are four dots.
	 */
	@Override
	public void onPageSelected(int position) {

		// A fresh Animation is loaded on each selection and started only on the chosen dot. Every
		// other dot has its animation cleared and its drawable reset. For example, position 2
		// marks the third dot as selected and resets the first, second and fourth.
		pointAnimation = AnimationUtils.loadAnimation(this, R.anim.guide_point_scaretolarge);

		ImageView curIndicator = pointIndicators.get(position);
		curIndicator.setImageResource(R.drawable.guide_dot_selected);

		for (int i = 0; i < pointIndicators.size(); i++) {
			if (i != position) {
				ImageView nonIndicator = pointIndicators.get(i);
				nonIndicator.clearAnimation();
				nonIndicator.setImageResource(R.drawable.guide_dot_normal);
			}
		}

		curIndicator.startAnimation(pointAnimation);

	}

	private void finishGuide() {
		// Records the guided state in preferences. setResult must come before finish() for the
		// caller to receive REQUEST_GUIDE.
		KDPreferenceManager.getGuidePreference().setHasGuided(true);
		setResult(REQUEST_GUIDE);
		finish();
		// Called right after finish() so the closing uses these animations instead of the default
		// transition.
		overridePendingTransition(R.anim.activity_no_anim, R.anim.fragment_alpha_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and never reaches the superclass, so it cannot close the guide; other
		// keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
