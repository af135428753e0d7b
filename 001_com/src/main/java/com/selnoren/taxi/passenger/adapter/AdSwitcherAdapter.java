package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.ad.AdSwitcher;
import com.selnoren.taxi.passenger.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;

import java.util.List;

/**
 * The ads of the older chat screen. An entry with advid -100 is the share banner: its button
 * goes to the callback; any other button opens its ad through the switcher.
 */
public class AdSwitcherAdapter implements AdSwitcher.AdAdapter {

    private List<OrderAcceptAdInfo> ads;
    private Context context;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<OrderAcceptAdInfo> ads, Context context) {
        this.ads = ads;
        this.context = context;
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
    public void bindView(BaseAdInfo adInfo, View view, final AdSwitcher parent) {
        OrderAcceptAdInfo data = (OrderAcceptAdInfo) adInfo;
        TextView textButton = (TextView) view.findViewById(R.id.adBtn);
        TextView textOneLine = (TextView) view.findViewById(R.id.adTextOneLine);
        textOneLine.setText(data.getDesc());
        if (data.getAdvid() != -100) {
            textButton.setText(data.getBtntext());
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.recordClick();
                }
            });
        } else {
            textButton.setText(context.getString(R.string.basechatactivity_share));
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onShareClick();
                    }
                }
            });
        }
    }

    public interface Callback {
        void onShareClick();
    }
}
