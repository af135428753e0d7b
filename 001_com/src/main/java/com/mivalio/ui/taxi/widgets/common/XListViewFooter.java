/*
 * A list footer that inflates its layout once, keeps references to four children and changes which
 * of them are shown from an integer state code. Every other method uses those child fields, so a
 * constructor must run initView first. The margin and height methods resize the content child
 * through its LinearLayout.LayoutParams.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class XListViewFooter extends LinearLayout {
	private Context context;
	
	private View contentView;
	private View progressBar;
	private TextView hintView;
	private View loadingView;
	
	// 初始化。
	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/** 设置状态。*/
	public void setState(int state) {
		// Every child is hidden first, so each branch only turns on what it shows. State 1 shows
		// the ready hint, 2 shows the progress and loading views, 3 removes the hint from layout,
		// 4 shows the finished text, and any other value, such as 0, shows the normal hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
		} else if (state == 3) {
			hintView.setVisibility(View.GONE);
		} else if (state == 4) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.already_load_finished);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	/** 设置底部边距。*/
	public void setBottomMargin(int height) {
		// Negative heights are ignored and the previous margin stays in place.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}
	
	/** 获取底部边距。*/
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**隐藏底部的视图contentView*/
	public void hideContent(){
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		// A height of 0 collapses the content while the footer stays attached; showContent
		// restores it with wrap_content.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**显示底部的视图contentView*/
	public void showContent(){
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	private void initView(Context context) {
		this.context = context;
		// With a null root, inflation gives the layout's root no layout params, so width and
		// height are set explicitly after addView.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		loadingView = moreView.findViewById(R.id.xlistview_footer_loading);
		hintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
