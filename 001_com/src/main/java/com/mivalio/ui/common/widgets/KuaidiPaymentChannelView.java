/*
 * Shows a list of payment channels as a single-choice group: the first entry fills a fixed top
 * row, and the rest become rows in an extra section that starts hidden behind a hint row.
 * setKuadiPaymentChannelView rebuilds the rows and selects the top row. A tap on the hint runs
 * expandMoreChannels, which animates the section open. selectChannel either unchecks the other
 * rows or re-checks the tapped one, then reports getCheckedPaymentChannel's result to the
 * listener. The expanded flag links the animation to later rebuilds, which size the section
 * directly instead of animating it.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class KuaidiPaymentChannelView extends FrameLayout {

    /**
     * Row for the first entry. It is not in channelItems, so each loop over channelItems handles
     * it separately afterwards.
     */
    private KuadiPaymentChannelItem topChannelItem;
    private LinearLayout moreChannelLayout;
    private TextView creditcardChannelHint;
    private RelativeLayout channelHintLayout;

    private List<KuadiPaymentChannelItem> channelItems;

    /**
     * Set to true only when the expand animation ends, and back to false when one starts.
     */
    private boolean expanded;

    public KuaidiPaymentChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public KuaidiPaymentChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public KuaidiPaymentChannelView(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * Every constructor ends here. The layout is inflated into this view itself, and the extra
     * section starts GONE with no rows until setKuadiPaymentChannelView runs.
     */
    private void initViews(final Context ctx) {

        final View view = LayoutInflater.from(ctx).inflate(R.layout.kuaidi_payment_channel_view, this, true);
        topChannelItem = (KuadiPaymentChannelItem) view.findViewById(R.id.top_payment_channel_layout);
        // ============= hint layout ============
        channelHintLayout = (RelativeLayout) view.findViewById(R.id.channel_hint_layout);
        channelHintLayout.setClickable(true);
        channelHintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandMoreChannels();
            }
        });
        moreChannelLayout = (LinearLayout) view.findViewById(R.id.more_channel_layout);
        moreChannelLayout.setVisibility(View.GONE);

        channelItems = new ArrayList<KuadiPaymentChannelItem>();
        creditcardChannelHint = (TextView) view.findViewById(R.id.creditcard_channel_hint);
    }

    /**
     * A null or empty list returns at once, leaving the old rows and selection and notifying no
     * one. Otherwise entry 0 goes to the top row and entries 1 and up are rebuilt from scratch;
     * for example, 3 entries give the top row plus 2 rows in the section. The call ends by
     * selecting the top row, which also notifies the listener.
     */
    public void setKuadiPaymentChannelView(List<KuadiPaymentChannelItem.PaymentChannelEntry> channels) {

        if (channels == null || channels.isEmpty()) {
            return;
        }

        int size = channels.size();
        topChannelItem.setKuaidiPaymentChannelEntry(channels.get(0));
        topChannelItem.setClickable(true);
        topChannelItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChannel(topChannelItem);
            }
        });

        // With one entry there is nothing to expand, so the hint is hidden and old extra rows are
        // dropped.
        if (size == 1) {
            channelHintLayout.setVisibility(View.GONE);
            channelItems.clear();
            moreChannelLayout.removeAllViews();
        } else {
            final Context ctx = getContext();
            // Once expanded, the section is already open and the hint stays hidden; otherwise it
            // is shown so a tap can run expandMoreChannels.
            if (expanded) {
                channelHintLayout.setVisibility(GONE);
            } else {
                channelHintLayout.setVisibility(VISIBLE);
            }

            channelItems.clear();
            moreChannelLayout.removeAllViews();

            // Starts at 1 because entry 0 is shown by the top row. Each click listener captures
            // its own row.
            for (int i = 1; i < size; i++) {
                KuadiPaymentChannelItem.PaymentChannelEntry entry = channels.get(i);
                final KuadiPaymentChannelItem channelItem = new KuadiPaymentChannelItem(ctx);
                channelItem.setKuaidiPaymentChannelEntry(entry);
                channelItems.add(channelItem);
                moreChannelLayout.addView(channelItem);
                channelItem.setClickable(true);
                channelItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectChannel(channelItem);
                    }
                });
            }
        }

        // An expanded list is resized to fit the rebuilt rows.
        if (expanded) {
            // With 4 rows the height is 4 times the row height dimension, the same end value that
            // expandMoreChannels animates to.
            final ViewGroup.LayoutParams params = moreChannelLayout.getLayoutParams();
            params.height = channelItems.size() * getResources().getDimensionPixelSize(R.dimen.specialcar_creditcard_height);
            moreChannelLayout.setLayoutParams(params);
        }

        selectChannel(topChannelItem);
    }

    /**
     * Branches on the result of item.toggle(). On false, it scans the other rows and then the top
     * row for one that is checked; if none is, the item is checked again so the group keeps a
     * choice. On true, every other row and the top row are unchecked. Either way the listener, if
     * set, gets getCheckedPaymentChannel's result.
     */
    private void selectChannel(KuadiPaymentChannelItem item) {

        if (!item.toggle()) {
            boolean channelChecked = false;
            for (KuadiPaymentChannelItem eachItem : channelItems) {
                if (eachItem == item) {
                    // skip self
                    continue;
                }

                channelChecked = eachItem.isKuadiPaymentChannelChecked();
                if (channelChecked) {
                    break;
                }
            }

            // The top row is not in channelItems, so it is checked here unless it is the item
            // itself.
            if (!channelChecked && item != topChannelItem) {
                channelChecked = topChannelItem.isKuadiPaymentChannelChecked();
            }

            if (!channelChecked) {
                item.setKuadiPaymentChannelChecked();
            }
        } else {
            for (KuadiPaymentChannelItem eachItem : channelItems) {
                if (eachItem == item) {
                    // skip self
                    continue;
                }

                eachItem.uncheck();
            }

            if (item != topChannelItem) {
                topChannelItem.uncheck();
            }
        }

        if (paymentChannelChangeListener != null) {
            paymentChannelChangeListener.onPaymentChannelChanged(getCheckedPaymentChannel());
        }
    }


    /**
     * Grows the section's height from the hint height to rows times row height over the platform's
     * short animation time; for example, 3 rows of 60 px animate to 180 px. Rows stay disabled
     * during the run so taps cannot reach selectChannel mid-animation, and the hint is hidden when
     * it starts.
     */
    public void expandMoreChannels() {

        // disable the layout's children until the animation ends
        setChildrenEnabled(moreChannelLayout, false);

        // The same params object is changed on every frame and reapplied, which requests a new
        // layout each time.
        final ViewGroup.LayoutParams params = moreChannelLayout.getLayoutParams();
        moreChannelLayout.setVisibility(View.VISIBLE);
        final Resources resources = getContext().getResources();
        int minHeight = resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_hint_height);
        int channelCount = channelItems.size();
        int maxHeight = channelCount * resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_height);

        final long duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        ValueAnimator va = ValueAnimator.ofInt(minHeight, maxHeight).setDuration(duration);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setChildrenEnabled(moreChannelLayout, true);
                expanded = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                expanded = false;
                super.onAnimationStart(animation);
                channelHintLayout.setVisibility(GONE);
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                moreChannelLayout.setLayoutParams(params);
            }
        });
        va.start();
    }

    /**
     * Recurses into nested groups so every view below parent, not just direct children, is
     * switched.
     */
    private static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
        int N = parent.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public void setChannelHint(final String hintText) {
        creditcardChannelHint.setText(hintText);
    }

    /**
     * Returns the first checked extra row's entry, but a checked top row overrides it; null when
     * nothing is checked.
     */
    public KuadiPaymentChannelItem.PaymentChannelEntry getCheckedPaymentChannel() {
        KuadiPaymentChannelItem.PaymentChannelEntry entry = null;

        if (channelItems != null && !channelItems.isEmpty()) {
            for (KuadiPaymentChannelItem eachItem : channelItems) {
                if (eachItem.isKuadiPaymentChannelChecked()) {
                    entry = eachItem.getPaymentChannelEntry();
                    break;
                }
            }
        }

        if (topChannelItem.isKuadiPaymentChannelChecked()) {
            entry = topChannelItem.getPaymentChannelEntry();
        }

        return entry;
    }

    private OnPaymentChannelChangeListener paymentChannelChangeListener;

    public void setOnPaymentChannelChangeListener(OnPaymentChannelChangeListener paymentChannelChangeListener) {
        this.paymentChannelChangeListener = paymentChannelChangeListener;
    }

    public interface OnPaymentChannelChangeListener {
        void onPaymentChannelChanged(KuadiPaymentChannelItem.PaymentChannelEntry paymentChannelEntry);
    }
}
