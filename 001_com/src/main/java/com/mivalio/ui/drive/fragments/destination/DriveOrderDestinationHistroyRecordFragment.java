/*
 * Builds the shared header for drive destination history lists: a home-address row with an edit
 * button and a home icon. The header is added to the list and bound once when it is inflated. It
 * reads the saved home from OneKeyTaxiManager and shows either its address or a placeholder.
 * Tapping edit, or tapping the row when no home address is set, opens CommonAddressPickupFragment
 * for a result with request code 1. Tapping the row when an address exists passes the home to the
 * listener.
 */
package com.mivalio.ui.drive.fragments.destination;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.homepage.OneKeyTaxiManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.destination.OrderDestinationHistroyRecordFragment;
import com.mivalio.ui.setting.fragments.CommonAddressPickupFragment;

/**
 * 历史目的地地址/兴趣点列表
 */
public abstract class DriveOrderDestinationHistroyRecordFragment extends OrderDestinationHistroyRecordFragment {

    @Override
    public View inflateHeaderView(ListView historyListView, LayoutInflater layoutInflater) {
        // Inflated with a null parent and then given to addHeaderView, which on older Android
        // versions must happen before the list's adapter is set.
        View headerView = layoutInflater.inflate(R.layout.drive_histroy_header_layout, null, false);
        listView.addHeaderView(headerView);
        bindHeaderViews(headerView);
        return headerView;
    }

    @Override
    public void bindHeaderViews(View headerView) {
        // The home is read once at bind time and captured by both click listeners, so a home saved
        // later is not seen until bindHeaderViews runs again.
        final FavoriateAddress home = OneKeyTaxiManager.getHome();
        TextView homeText = (TextView) headerView.findViewById(R.id.home_text);
        ImageView homeEditIcon = (ImageView) headerView.findViewById(R.id.home_edit_icon);

        // A home counts as set only with a non-empty main address; otherwise the placeholder
        // string and the header placeholder color are shown.
        if (home != null && !TextUtils.isEmpty(home.getMainAddr())) {
            homeText.setText(home.getMainAddr());
            homeText.setTextColor(getResources().getColor(R.color.font_color_dark_black));
        } else {
            homeText.setText(getResources().getString(R.string.destination_home));
            homeText.setTextColor(getResources().getColor(R.color.taxi_destination_header_text));
        }

        //edit home icon
        homeEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentIntent intent;
                intent = new FragmentIntent(CommonAddressPickupFragment.class);

                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                bundle.putString("city_name", cityName);
                // The editor receives the current address under "address" when one exists;
                // otherwise it receives a prompt under "hint".
                if (null != home && !TextUtils.isEmpty(home.getMainAddr())) {
                    bundle.putString("address", home.getMainAddr());
                } else {
                    bundle.putString("hint", getString(R.string.one_click_call_taxi_edit_home));
                }
                intent.setExtra(bundle);
                // Both the edit button and the empty-home row use request code 1.
                startFragmentForRequest(intent, 1);
            }
        });

        //home icon
        LinearLayout homeBtn = (LinearLayout) headerView.findViewById(R.id.home_layout);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null home or one with an empty address opens the editor. Otherwise the home
                // is passed to the listener.
                if (home == null || TextUtils.isEmpty(home.getMainAddr())) {
                    FragmentIntent intent;
                    intent = new FragmentIntent(CommonAddressPickupFragment.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("user_id", userId);
                    bundle.putString("city_name", cityName);
                    bundle.putString("hint", getString(R.string.one_click_call_taxi_edit_home));
                    intent.setExtra(bundle);
                    startFragmentForRequest(intent, 1);
                } else {
                    if (listener != null) listener.onHomeAddressSelected(home);
                }
                // The "dva" event is sent on every tap of the home row, whichever branch ran.
                KDUTManager.sendEvent("dva");
            }
        });

        final ImageView homeIcon = (ImageView) headerView.findViewById(R.id.home_icon);
        // The icon state checks only that a home object exists, so a home with an empty address
        // still passes true to updateHomeIcon.
        boolean hasHome = false;
        if (home != null) {
            hasHome = true;
        }
        updateHomeIcon(homeIcon, hasHome);
    }
}
