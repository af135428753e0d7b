/*
 * Title bar for a special-car order in service, sharing the driver-wait layout. It sets the
 * in-service title, relabels the cancel button, can hide the homepage label, and can capture the
 * title area as a bitmap.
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
public class SpecialCarServingTitleBarFragment extends BaseTitlebarFragment {
    public LinearLayout backLayout;
    public TextView titleText;
    public TextView cancelButton;
    private boolean showHomepage;

    /**
     * Leaves showHomepage false, so onViewCreated hides the homepage label.
     */
    public SpecialCarServingTitleBarFragment(){

    }

    public SpecialCarServingTitleBarFragment(FragmentManager fm, boolean homepage) {
        super(fm);
        this.showHomepage = homepage;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_special_car_waitfor_driver;
    }

    public Bitmap captureTitleBar(){
        return ShareBitmapUtil.sheetView(findView(R.id.orderinfo_title));
    }

    @Override
    public void onViewCreated() {
        backLayout = findView(R.id.btn_back);
        titleText = findView(R.id.tv_title);
        if(!showHomepage){
            findView(R.id.homepage_tv).setVisibility(View.GONE);
        }
        titleText.setText(R.string.special_car_serving);
        cancelButton = findView(R.id.btn_cancel_order);
        // Same button as on the driver-wait screen, relabelled for an order in service.
        cancelButton.setText(R.string.display_order_canceled_kefu);
    }
}
