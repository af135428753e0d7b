/*
 * A dialog that shows three guide pages in a swipeable pager, with a close button. The pages are
 * inflated from three layouts and handed in order to a ViewPagerAdapter. The dialog can be closed
 * only with that button.
 */
package com.selnoren.taxi.passenger.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.ViewPagerAdapter;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 专车服务引导界面
 */
public class SpecialCarGuideDialog extends Dialog {

	public SpecialCarGuideDialog(Context context) {
		// The style resource sets the dialog's window appearance.
		super(context, R.style.MyDialogStyleTop);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent, so the root's own layout params come from setContentView.
		View root = LayoutInflater.from(context).inflate(R.layout.viewpager_ad_dialog, null);
		ImageView closeBtn = ViewUtils.findView(root, R.id.btn_cancel);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LayoutInflater lf = LayoutInflater.from(context);
		View pageView1 = lf.inflate(R.layout.ad_guide1, null);
		View pageView2 = lf.inflate(R.layout.ad_guide2, null);
		View pageView3 = lf.inflate(R.layout.ad_guide3, null);


		// The cast requires the layout's pager view to be a WrapContentHeightViewPager; any other
		// class throws ClassCastException.
		WrapContentHeightViewPager viewPager = (WrapContentHeightViewPager) root.findViewById(R.id.viewpager);
		// The order of this list is the order in which the pages are swiped.
		List<View> pageViews = new ArrayList<View>();//显示的界面集合
		pageViews.add(pageView1);
		pageViews.add(pageView2);
		pageViews.add(pageView3);

		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(vpAdapter);

		// The content is set only after the button listener and the adapter are wired.
		setContentView(root);
		// Neither an outside touch nor the back key closes the dialog, so only the close button
		// dismisses it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
}
