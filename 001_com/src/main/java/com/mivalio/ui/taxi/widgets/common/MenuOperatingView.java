/*
 * Builds a column of ad images from a list of ad beans. The first bean may become a full-width
 * banner, and every other bean fills one of the two slots of a short-ad row. pendingShortAdView
 * carries a half-filled row from one short ad to the next. Each image's height is set once after
 * layout, from the container width. Clicks read the bean back from the view tag and pass it to the
 * listener.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean;
import com.mivalio.bridge.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuOperatingView extends LinearLayout implements View.OnClickListener {
    private LinearLayout container;
    /**
     * Non-null while a short row holds only its first image; setAds does not reset it, so a later
     * setAds call puts its first short ad into that row's second slot.
     */
    private View pendingShortAdView = null;
    private MenuOperatingClickListener clickListener;

    public void setMenuOperatingClickListener(MenuOperatingClickListener menuOperatingClickListener) {
        this.clickListener = menuOperatingClickListener;
    }


    public MenuOperatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.operation_view, this, true);
        container = (LinearLayout) findViewById(R.id.container);

    }

    /**
     * Appends to the container without clearing it; a null or empty list adds nothing.
     */
    public void setAds(List<AdForVersionThreeResponseBean.AdForVersionThreeInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only index 0 can be a banner. With modes [0, 1, 1, 1] the result is a banner, a full row
        // of items 1 and 2, and a half row with item 3. With [1, 1, 1] it is a row of items 0 and
        // 1 plus a half row with item 2.
        for (int i = 0; i < list.size(); i++) {
            AdForVersionThreeResponseBean.AdForVersionThreeInfo info = list.get(i);
            if (i == 0) {
                if (info.getAdvmode() == 0) {
                    addLongAd(info);
                } else {
                    addShortAd(info);
                }
            } else {
                addShortAd(info);
            }
        }
    }

    private void addLongAd(AdForVersionThreeResponseBean.AdForVersionThreeInfo info) {
        // Inflated without a parent, so its size comes only from the params passed to addView.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.operation_adv_long, null);
        final ImageView imageView = (ImageView) v.findViewById(R.id.adv_long_imageview);
        imageView.setTag(info);
        imageView.setOnClickListener(this);
        Picasso.with(getContext()).load(info.getAdvimgurl()).into(imageView);
        final LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtils.dpToPx(getContext(), 15);
        container.addView(v, lp);
        // The final size needs the container's measured width, so it is set in a one-shot layout
        // callback. The banner becomes one third of that width tall, so 1080 px wide gives 360 px.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first keeps the resize from running on every later layout pass.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                lp.height = (int) (container.getWidth() / 3.0);
                v.setLayoutParams(lp);

            }
        });
    }

    private void addShortAd(final AdForVersionThreeResponseBean.AdForVersionThreeInfo info) {
        if (pendingShortAdView == null) {
            // Only the first short ad of a pair inflates and adds a row; the second reuses it.
            pendingShortAdView = LayoutInflater.from(getContext()).inflate(R.layout.operation_adv_short, null);
            final ImageView imageView = (ImageView) pendingShortAdView.findViewById(R.id.adv_short_imageview_pre);
            imageView.setTag(info);
            imageView.setOnClickListener(this);
            Picasso.with(getContext()).load(info.getAdvimgurl()).into(imageView);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = ViewUtils.dpToPx(getContext(), 15);
            container.addView(pendingShortAdView, lp);
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LinearLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                    // Each image is a third of the container width after 14dp is taken off: 1080
                    // px at density 3 gives (1080 - 42) / 3 = 346 px.
                    lp.height = (int) ((container.getWidth() - ViewUtils.dpToPx(getContext(), 14)) / 3.0);
                    imageView.setLayoutParams(lp);
                }
            });

        } else {
            // The row is already in the container, so only its second image is filled and sized
            // here.
            final ImageView imageView = (ImageView) pendingShortAdView.findViewById(R.id.adv_short_imageview_last);
            imageView.setTag(info);
            imageView.setOnClickListener(this);
            Picasso.with(getContext()).load(info.getAdvimgurl()).into(imageView);
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LinearLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                    lp.height = (int) ((container.getWidth() - ViewUtils.dpToPx(getContext(), 14)) / 3.0);
                    imageView.setLayoutParams(lp);
                }
            });

            // Clearing the field makes the next short ad start a new row.
            pendingShortAdView = null;

        }

    }

    @Override
    public void onClick(View view) {
        // Every image gets its bean as the tag in the add methods, so the cast matches what was
        // stored.
        AdForVersionThreeResponseBean.AdForVersionThreeInfo info= (AdForVersionThreeResponseBean.AdForVersionThreeInfo) view.getTag();
        if(info!=null&&clickListener!=null){
            clickListener.onAdClick(info);
        }
    }

    public interface MenuOperatingClickListener {
        void onAdClick(AdForVersionThreeResponseBean.AdForVersionThreeInfo info);
    }
}
