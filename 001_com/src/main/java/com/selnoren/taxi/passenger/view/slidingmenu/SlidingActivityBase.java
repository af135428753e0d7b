/*
 * Contract for an activity hosting a SlidingMenu: it sets the view behind the content, exposes the
 * menu, and opens, closes or toggles the primary and secondary menus.
 */
package com.selnoren.taxi.passenger.view.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int layoutResID);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
