package com.selnoren.taxi.passenger.adapter;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.ad.AdSwitcher;
import com.selnoren.taxi.passenger.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.HomePageAdInfo;

import java.util.List;

/**
 * The text ads of the older home screen: each row shows the ad's description; a tap on the
 * switcher opens the ad.
 */
public class HomeAdAdapter implements AdSwitcher.AdAdapter {

    private List<HomePageAdInfo> ads;

    public void setData(List<HomePageAdInfo> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public BaseAdInfo getItem(int position) {
        return ads.get(position);
    }

    @Override
    public int getItemId(int position) {
        return ads.get(position).getAdvid();
    }

    @Override
    public void bindView(BaseAdInfo adInfo, View view, AdSwitcher parent) {
        ((TextView) view.findViewById(R.id.adTextOneLine)).setText(((HomePageAdInfo) adInfo).getAdvdesc());
        view.findViewById(R.id.adBtn).setVisibility(View.GONE);
    }
}
