/*
 * Shows the wait-for-driver title bar with a fixed title, a back button and a cancel-order button.
 * The home-page view is hidden unless the flag passed to the two-argument constructor is true, and
 * the flag is kept across recreation through the saved state.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;

@SuppressLint("ValidFragment")
public class SpecialCarWaitForDriverTitleBarFragment extends BaseTitlebarFragment {

    public LinearLayout backButton;
    public TextView titleView;
    public TextView cancelButton;

    private static final String KEY_HOME_PAGE_VISIBLE = "homePageVisible";

    /**
     * Held in a field and kept across recreation through the saved instance state; an instance
     * built fresh through the no-arg constructor sees false and hides the homepage view.
     */
    private boolean homePageVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value wins on recreation; the current field value is the default, so a bundle
        // without the key changes nothing.
        if (savedInstanceState != null) {
            homePageVisible = savedInstanceState.getBoolean(KEY_HOME_PAGE_VISIBLE, homePageVisible);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_HOME_PAGE_VISIBLE, homePageVisible);
    }

    public SpecialCarWaitForDriverTitleBarFragment() {
        super();
    }

    public SpecialCarWaitForDriverTitleBarFragment(FragmentManager fragmentManager, boolean homePageVisible) {
        super(fragmentManager);

        this.homePageVisible = homePageVisible;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_special_car_waitfor_driver;
    }

    public Bitmap captureTitleBar(){
    	View v = findView(R.id.orderinfo_title);
    	return ShareBitmapUtil.sheetView(v);
    }
	
    @Override
    public void onViewCreated() {
        backButton = findView(R.id.btn_back);
        titleView = findView(R.id.tv_title);
        // The home-page view is only ever hidden here, never shown, so otherwise its visibility
        // comes from the layout.
        if (!homePageVisible) {
            findView(R.id.homepage_tv).setVisibility(View.GONE);
        }
        titleView.setText(R.string.drivercoming_waitfor_driver);
        cancelButton = findView(R.id.btn_cancel_order);
    }
}
