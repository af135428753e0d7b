package com.selnoren.taxi.passenger.view.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FragmentActivity whose content lies in a {@link SlidingMenu}, over the behind (menu) view that
 * {@link #setBehindContentView} sets.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

}
