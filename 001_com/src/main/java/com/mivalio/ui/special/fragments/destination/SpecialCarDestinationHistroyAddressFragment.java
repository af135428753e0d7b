/*
 * Adapts the shared history-record list to the special-car destination picker. It supplies nearby
 * destination addresses for the given city and user from FavoriateAddressManager, the layouts for
 * the list and its rows, and the special-car versions of the home, company and pin icons. The base
 * fragment calls these hooks, and isBook always returns true for this screen.
 */
package com.mivalio.ui.special.fragments.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.destination.OrderDestinationHistroyRecordFragment;

import java.util.List;

public class SpecialCarDestinationHistroyAddressFragment extends OrderDestinationHistroyRecordFragment {

    /**
     * Stores user_id and city_name as string arguments under their own names, independent of the
     * order the caller passes them in.
     */
    public static SpecialCarDestinationHistroyAddressFragment newInstance(String userId, String cityName) {
        SpecialCarDestinationHistroyAddressFragment fragment = new SpecialCarDestinationHistroyAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected List<FavoriateAddress> loadAddresses(String cityName, String userId) {
        // City and user arguments are forwarded as they are, and any filtering happens inside
        // FavoriateAddressManager.
        return FavoriateAddressManager.getInstance().getNearbyDestinationAddresses(cityName, userId);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.taxi_histroy_address_list_layout, container, false);
    }

    @Override
    protected View createRecordItemView() {
        // Inflated with a null parent, so the row root's layout parameters are not applied until
        // it is added to a list parent.
        return LayoutInflater.from(getAttachedActivity()).inflate(R.layout.destination_histroy_item, null, false);
    }

    @Override
    protected void updateHomeIcon(ImageView img, boolean on) {
        // True selects the highlighted special-car home icon, false the plain one;
        // updateCompanyIcon follows the same pattern.
        if (on) {
            img.setImageResource(R.drawable.home_on_icon_sp);
        } else {
            img.setImageResource(R.drawable.home_icon_sp);
        }
    }

    @Override
    protected void updateCompanyIcon(ImageView img, boolean on) {
        if (on) {
            img.setImageResource(R.drawable.company_on_icon_sp);
        } else {
            img.setImageResource(R.drawable.company_icon_sp);
        }
    }

    @Override
    protected int[] getPinIconResIds() {
        // Two entries: the on-state pin drawable at index 0 and the off-state at index 1.
        return new int[]{R.drawable.icon_pin_on_sp, R.drawable.icon_pin_off_sp};
    }


    @Override
    protected boolean isBook() {
        return true;
    }
}
