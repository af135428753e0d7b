/*
 * Title bar for order-info verification: it inflates its layout and exposes only the left button,
 * without setting any title text here.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;

@SuppressLint("ValidFragment")
public class OrderInfoVerifyTitlebarFragment extends BaseTitlebarFragment {
	private ImageView leftButton;
	public OrderInfoVerifyTitlebarFragment(FragmentManager fm) {
		super(fm);
	}

    public OrderInfoVerifyTitlebarFragment() {
    }


    /**
     * Returns null until onViewCreated assigns the button.
     */
    public ImageView getLeftButton(){
		return leftButton;
	}
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_orderinfo_verify_titlebar;
	}

	@Override
	public void onViewCreated() {
		leftButton = findView(R.id.titlebarLeftButton);
	}

}
