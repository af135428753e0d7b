/*
 * Title bar shown while waiting for the special-car driver. It exposes the back, title and cancel
 * views as public fields, can hide the homepage label, and can capture its title area as a bitmap.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;

@SuppressLint("ValidFragment")
public class SpecialCarDriverArrivedTitleBarFragment extends BaseTitlebarFragment {
    public LinearLayout backLayout;
    public TextView titleText;
    public TextView cancelButton;
    private boolean showHomepage;

    /**
     * Leaves showHomepage false, so onViewCreated hides the homepage label.
     */
    public SpecialCarDriverArrivedTitleBarFragment(){

    }

    public SpecialCarDriverArrivedTitleBarFragment(FragmentManager fm,boolean showHomepage) {
        super(fm);
        this.showHomepage = showHomepage;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_special_car_waitfor_driver;
    }

    /**
     * Returns what ShareBitmapUtil.sheetView builds from the orderinfo_title view, which exists
     * only after the view is created.
     */
    public Bitmap captureTitleBar(){
        View v = findView(R.id.orderinfo_title);
        return ShareBitmapUtil.sheetView(v);
    }

    @Override
    public void onViewCreated() {
        backLayout = findView(R.id.btn_back);
        titleText = findView(R.id.tv_title);
        // Hides homepage_tv only when it was not requested; otherwise the layout's own visibility
        // stands.
        if(!showHomepage){
            findView(R.id.homepage_tv).setVisibility(View.GONE);
        }
        titleText.setText(R.string.drivercoming_waitfor_driver);
        cancelButton = findView(R.id.btn_cancel_order);
    }
}
