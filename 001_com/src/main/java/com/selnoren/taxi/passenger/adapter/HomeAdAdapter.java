package com.selnoren.taxi.passenger.adapter;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.ad.AdSwitcher;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.HomePageAdInfo;

import java.util.List;

/**
 * 首页的文字广告条, 每条广告显示它的 advdesc.
 */
public class HomeAdAdapter implements AdSwitcher.AdAdapter {

    private List<HomePageAdInfo> ads;

    public void setData(List<HomePageAdInfo> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return this.ads == null ? 0 : this.ads.size();
    }

    @Override
    public BaseAdInfo getItem(int position) {
        return this.ads.get(position);
    }

    @Override
    public int getItemId(int position) {
        return this.ads.get(position).getAdvid();
    }

    @Override
    public void bindView(BaseAdInfo adInfo, View view, AdSwitcher parent) {
        HomePageAdInfo data = (HomePageAdInfo) adInfo;
        TextView textOneLine = (TextView) view.findViewById(R.id.adTextOneLine);
        textOneLine.setText(data.getAdvdesc());
    }
}
