/*
 * Title bar for waiting until an order is accepted; it looks up its right button when the view is
 * created and returns it through getRightButton, which gives null before that.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

@SuppressLint("ValidFragment")
public class WaitForOrderAcceptedTitlebarFragment extends BaseTitlebarFragment {
	
	private TextView rightButton;
	
	
	public WaitForOrderAcceptedTitlebarFragment(FragmentManager manager) {
		super(manager);
	}
	
	public WaitForOrderAcceptedTitlebarFragment() {
		super();
	}
	
	public TextView getRightButton() {
    	return rightButton;
    }
	
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wait_order_titlebar;
    }

    @Override
    public void onViewCreated() {
        rightButton = findView(R.id.titlebarRightButton);
    }
}
