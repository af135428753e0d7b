/*
 * A settings-style fragment that shows the viewpager_ad_dialog layout and fills its pager with
 * three guide pages, inflated from ad_guide1 to ad_guide3 and shown in that order through
 * ViewPagerAdapter.
 */
package com.selnoren.taxi.passenger.fragment.common;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ViewPagerAdapter;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SpecialcarGuideFragment extends BaseSettingFragment{

	public SpecialcarGuideFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.viewpager_ad_dialog;
	}

	@Override
	public void onViewCreated() {
		ImageView imageClose = findView(R.id.btn_cancel);
		imageClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {

			}
		});

		// The pages are inflated without a parent and reach the pager only through the adapter
		// below.
		LayoutInflater inflater = LayoutInflater.from(getActivityContext());
		View view1 = inflater.inflate(R.layout.ad_guide1, null);
		View view2 = inflater.inflate(R.layout.ad_guide2, null);
		View view3 = inflater.inflate(R.layout.ad_guide3, null);

		ViewPager viewPager = findView(R.id.viewpager);

		List<View> views = new ArrayList<>();

		views.add(view1);
		views.add(view2);
		views.add(view3);

		// The list order sets the page order, so ad_guide1 is the first page shown.
		viewPager.setAdapter(new ViewPagerAdapter(views));
	}
}
