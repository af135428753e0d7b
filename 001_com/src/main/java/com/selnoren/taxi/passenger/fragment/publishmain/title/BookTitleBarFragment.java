/*
 * Title bar for the booking flow: it inflates the same layout as the order-info verify title bar,
 * keeps its left button for callers to wire up, and sets the booking title text.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

@SuppressLint("ValidFragment")
public class BookTitleBarFragment extends BaseTitlebarFragment {
    private ImageView leftButton;
    public BookTitleBarFragment(FragmentManager fm) {
        super(fm);
    }

    public BookTitleBarFragment() {
    }


    /**
     * Null until onViewCreated has looked the button up.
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
        TextView textTv = findView(R.id.titlebarTV);
        textTv.setText(R.string.book_title_3_4);
    }

}
