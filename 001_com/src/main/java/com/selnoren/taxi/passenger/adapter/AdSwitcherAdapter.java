package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.ad.AdSwitcher;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;

import java.util.List;

/**
 * 接单后页面的广告条: 一行文字和一个按钮. advid 为 -100 的是分享条, 按钮交给 Callback 分享;
 * 其余广告的按钮与点击整条相同, 由 AdSwitcher 记录并通知它的 AdListener.
 */
public class AdSwitcherAdapter implements AdSwitcher.AdAdapter {

    public interface Callback {

        public void onShareClick();
    }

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
    public void bindView(BaseAdInfo adInfo, View view, final AdSwitcher parent) {
        OrderAcceptAdInfo data = (OrderAcceptAdInfo) adInfo;

        TextView textButton = (TextView) view.findViewById(R.id.adBtn);
        TextView textOneLine = (TextView) view.findViewById(R.id.adTextOneLine);
        textOneLine.setText(data.getDesc());
        // advid -100 marks the share entry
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
                    callback.onShareClick();
                }
            });
        }
    }
}
