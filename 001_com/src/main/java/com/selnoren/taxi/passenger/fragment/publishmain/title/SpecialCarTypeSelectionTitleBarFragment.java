/*
 * Title bar for choosing a special-car type, with a right-hand button that opens a billing-info
 * web page. The click reports event "BFb" and asks the publish fragments manager, reached through
 * publishListener, to show the page with a loading text. publishListener must therefore be set,
 * for instance through setPublishTransactionListener, before the button is tapped.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;

@SuppressLint("ValidFragment")
public class SpecialCarTypeSelectionTitleBarFragment extends BaseTitlebarFragment{

    private ImageView backButton;

    private int orderType;

    PublishTransactionListener transactionListener;

    public SpecialCarTypeSelectionTitleBarFragment(FragmentManager fm) {
        super(fm);
    }

    public SpecialCarTypeSelectionTitleBarFragment() {
        super();
    }

    /**
     * Stores the listener in the inherited publishListener field, which the right button's click
     * handler reads.
     */
    public void setPublishTransactionListener(PublishTransactionListener listener) {
        publishListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_typeselection_title_layout;
    }

    @Override
    public void onViewCreated() {
        backButton = findView(R.id.back_button);

        TextView titleText = findView(R.id.title_bar_text);
        titleText.setText(R.string.car_type_selection);

        TextView rightButton = findView(R.id.titlebarRightButton);
        rightButton.setText(R.string.car_billing_info);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GardeviaUploader.sendEvent("BFb");
                // publishListener is read at click time, so a listener set after onViewCreated is
                // still used.
                publishListener.getPublishFragmentsManager().showWebView(getString(R.string.html_loading), "http://customer.service.example/web-customer/price_notice.htm");
            }
        });
    }

    public ImageView getBackButton(){
        return backButton;
    }

    /**
     * Stores the type only; the title does not change with it.
     */
    public void setSpecialCarOrderType(int orderType) {
        this.orderType = orderType;
    }
}
