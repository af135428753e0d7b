/*
 * Title bar for waiting for the driver, with a back button, a title view and an unaboardButton,
 * all looked up when the view is created; captureTitleBar returns the bitmap
 * ShareBitmapUtil.sheetView makes of the orderinfo_title view.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;

@SuppressLint("ValidFragment")
public class WaitForDriverTitleBarFragment extends BaseTitlebarFragment {

    public ImageButton backButton;
    public TextView titleView;
    public TextView unaboardButton;

    public WaitForDriverTitleBarFragment() {
        super();
    }

    public WaitForDriverTitleBarFragment(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_waitfor_driver;
    }

    public Bitmap captureTitleBar(){
    	View v = findView(R.id.orderinfo_title);
    	return ShareBitmapUtil.sheetView(v);
    }
    
    @Override
    public void onViewCreated() {
        backButton = findView(R.id.btn_back);
        titleView = findView(R.id.tv_title);
        unaboardButton = findView(R.id.btn_unaboard);
    }
}
