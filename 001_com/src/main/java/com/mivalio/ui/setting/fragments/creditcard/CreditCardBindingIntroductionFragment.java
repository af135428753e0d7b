/*
 * Shows a static introduction page for card binding: it inflates its layout and sets up a title
 * bar whose back button hides the soft keyboard and returns to the previous screen.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class CreditCardBindingIntroductionFragment extends KDBasePublishFragment{
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied against
        // the container.
        return inflater.inflate(R.layout.bind_creditcard_introduction_layout,null);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initTitleBar();
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView titlebarTV = (TextView) findViewInRoot(R.id.titlebarTV);
        titlebarTV.setText(R.string.creditcard_bind_introduction_title);
        ImageView titlebarLeftBtn = (ImageView) findViewInRoot(R.id.titlebarLeftButton);
        titlebarLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                hideSoftInput();
                navigateBack();
            }
        });
    }

}
