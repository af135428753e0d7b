/*
 * Supplies order-accepted ads to an AdSwitcher. setItem fills a recycled view with an ad's
 * description and button. Rows whose advid is -100 show a share button wired to ShareClickListener
 * instead of AdClickListener. The ViewBinder set on the adapter is reachable through the static
 * getViewBinder, given an adapter instance.
 */
package com.selnoren.taxi.passenger.adapter;

import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.ad.AdSwitcher;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdClickListener;
import unnamed.ShareClickListener;

public class OrderAcceptAdAdapter implements AdSwitcher.AdAdapter {

    private List<OrderAcceptAdInfo> ads;

    public void setAds(List<OrderAcceptAdInfo> ads) {
        this.ads = ads;
    }

    public List<OrderAcceptAdInfo> getAds() {
        // Creates the list on first access, so callers can add ads to the returned list without
        // calling setAds first.
        if (this.ads == null)
            this.ads = new ArrayList<OrderAcceptAdInfo>();
        return ads;
    }

    @Override
    public int getCount() {
        // Reports no ads while the list has never been set.
        return this.ads == null ? 0 : this.ads.size();
    }

    @Override
    public BaseAdInfo getItem(int position) {
        return this.ads.get(position);
    }

    @Override
    public int getItemId(int position) {
        // The ad's advid is its id, so the share entry reports -100.
        return this.ads.get(position).getAdvid();
    }

    @Override
    public void setItem(BaseAdInfo adInfo, View convertView, AdSwitcher adSwitcher) {

        // Every item must be an OrderAcceptAdInfo, or this cast throws.
        OrderAcceptAdInfo data = (OrderAcceptAdInfo) adInfo;

        TextView textButton = (TextView) convertView.findViewById(R.id.adBtn);
        TextView textOneLine = (TextView) convertView.findViewById(R.id.adTextOneLine);
        // advid -100 marks the share entry
        if (data.getAdvid() != -100) {
            textOneLine.setText(data.getDesc());
            textButton.setText(data.getBtntext());
            textButton.setOnClickListener(new AdClickListener(this,textButton,adSwitcher));
        } else {
            textOneLine.setText(data.getDesc());
            // The share entry uses a fixed string resource for the button and ignores its own
            // button text.
            textButton.setText(R.string.basechatactivity_share);
            textButton.setOnClickListener(new ShareClickListener(this,textButton));
        }
    }

    public interface ViewBinder {

        public void onClickShare();
    }

    private ViewBinder viewBinder;

    /**
     * Static accessor taking the adapter as an argument; it returns null until setViewBinder has
     * been called.
     */
    public static ViewBinder getViewBinder(OrderAcceptAdAdapter adapter) {
        return adapter.viewBinder;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
