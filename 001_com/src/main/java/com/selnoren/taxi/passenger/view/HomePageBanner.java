/*
 * A banner that inflates its own layout and starts hidden. On a click it hands its type, order id
 * and evaluate value to an OnClickBannerListener. Each click first passes through
 * ViewUtils.isClickAllowed with 2000 ms, and the listener is called only when that check returns
 * true.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;

public class HomePageBanner extends LinearLayout implements View.OnClickListener {
    ImageView icon;
    TextView text_center;
    TextView text_right;

    private OnClickBannerListener mOnClickBannerListener;

    public static final int UN_PAY = 3;
    public static final int UN_EVA_ABORD = 2;
    public static final int UN_DONE_RESERVE = 1;
    int type;
    String oid;
    int evaluate;


    public void setOnClickBannerListener(OnClickBannerListener mOnClickBannerListener) {
        this.mOnClickBannerListener = mOnClickBannerListener;
    }

    /**
     * @param context
     * @param attrs
     */
    public HomePageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the lookups below search this view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.homepage_banner, this, true);
        icon = ViewUtils.findView(this, R.id.icon);
        text_center = ViewUtils.findView(this, R.id.text_center);
        text_right = ViewUtils.findView(this, R.id.text_right);
        // Starts GONE and stays hidden until a caller shows it.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isClickAllowed(v,2000L)) {
            // Only clicks on the banner itself are forwarded, and only when a listener has been
            // set.
            if (v == HomePageBanner.this) {
                if (mOnClickBannerListener != null)
                    mOnClickBannerListener.onClickBanner(type, oid, evaluate);
            }
        }
    }


    public interface OnClickBannerListener {
        void onClickBanner(int type, String oid, int evaluate);
    }


}
