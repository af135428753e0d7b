/*
 * Title bar for the special-car arrangement step. Its title depends on the order type: 1 selects
 * the immediate title and 2 the reserved one. The type can be changed later through
 * setSpecialCarOrderType.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

@SuppressLint("ValidFragment")
public class SpecialCarArrangementTitileBarFragment extends BaseTitlebarFragment{

    private ImageView backButton;
    private TextView titleText;
    private int orderType;

    /**
     * Defaults to order type 2, so the reserved title is shown.
     */
    public SpecialCarArrangementTitileBarFragment(FragmentManager fm) {
        this(2, fm);
    }

    public SpecialCarArrangementTitileBarFragment(int orderType, FragmentManager fm) {
        super(fm);
        this.orderType = orderType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_arrangement_title_layout;
    }

    @Override
    public void onViewCreated() {
        backButton = findView(R.id.back_button);
        titleText = findView(R.id.title_bar_text);
        updateTitle();
    }

    private void updateTitle() {
        // Any type other than 1 or 2 leaves the current text unchanged.
        switch (orderType) {
            case 1:
                titleText.setText(R.string.car_arrangement_titlebar_immediately);
                break;
            case 2:
                titleText.setText(R.string.car_arrangement_titlebar_reserved);
                break;
        }
    }

    public ImageView getBackButton(){
        return backButton;
    }

    /**
     * Call only after onViewCreated, because updateTitle dereferences titleText, which is assigned
     * there.
     */
    public void setSpecialCarOrderType(int orderType) {
        this.orderType = orderType;
        updateTitle();
    }
}
