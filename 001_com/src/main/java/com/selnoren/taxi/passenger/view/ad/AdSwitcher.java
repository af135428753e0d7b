/*
 * Rotates ads on a timer. A Post runnable on a PostHandler advances currentIndex through the
 * AdAdapter's items, binds the item into the hidden child and switches to it. It then reposts
 * itself after that item's interval in seconds. startScroll shows the first item at once, reStart
 * first waits the current item's interval, and stopScroll drops the handler and the runnable.
 * Shown items, and clicks when the layout attribute enables them, go to the AdListener; setAdapter
 * must precede scrolling.
 */
package com.selnoren.taxi.passenger.view.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.selnoren.taxi.passenger.R;

public class AdSwitcher extends ViewSwitcher implements View.OnClickListener {

    public static final int INVALID_AD_ID = -100;

    class Post implements Runnable {

        private boolean effective = true;

        private Post() {
        }

        private void removeCallback() {
            effective = false;
        }

        @Override
        public void run() {
            // With a single ad, the first run shows it and the next run returns here without
            // reposting, which ends the loop.
            if (effective && !(adapter.getCount() == 1 && scrollOnce)) {
                if (!scrollOnce) {
                    scrollOnce = true;
                }
                startScrollMills = System.currentTimeMillis();
                int adId = INVALID_AD_ID;
                if (currentIndex == -1) {
                    adId = INVALID_AD_ID;
                } else {
                    adId = adapter.getItem(currentIndex).getAdvid();
                }

                // Wraps after the last item, and from the initial -1 the first run shows item 0;
                // with 3 ads the index goes -1, 0, 1, 2, 0.
                currentIndex++;
                if (currentIndex == adapter.getCount()) {
                    currentIndex = 0;
                }
                showNext();
                // The delay is the interval of the item just shown, so that is how long it stays
                // visible.
                postHandler.postDelayed(this, adapter.getItem(currentIndex).getInterval() * 1000);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class PostHandler extends Handler {
        private PostHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Attribute index 0 enables clicks (default off), and index 1 is the slide duration in
     * milliseconds (default 500); init reads that duration, so it must run after these reads.
     */
    public AdSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ad);
        clickEnabled = a.getBoolean(0, false);
        scrollInterval = a.getInteger(1, 500);
        a.recycle();
        init();
    }

    public void setAdListener(AdListener adListener) {
        this.mAdListener = adListener;
    }

    private void init() {
        Animation rightIn = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_custom_right_in);
        Animation leftOut = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_custom_left_out);
        rightIn.setDuration(scrollInterval);
        leftOut.setDuration(scrollInterval);
        setInAnimation(rightIn);
        setOutAnimation(leftOut);
        this.setOnClickListener(this);
    }

    /**
     * Only marks that nothing is shown, without the ViewSwitcher reset; the next Post run starts
     * again at item 0.
     */
    @Override
    public void reset() {
        currentIndex = -1;
    }

    /**
     * Skipped when there are no items. The earlier loop's callback is removed before a new handler
     * and Post are made, and the zero delay shows the next item immediately.
     */
    public void startScroll() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (postHandler != null && post != null) {
            postHandler.removeCallbacks(post);
        }
        postHandler = new PostHandler();
        post = new Post();
        postHandler.postDelayed(post, 0);
    }

    public void stopScroll() {
        // Also cancels a Post that is queued but has not run yet.
        if (post != null) {
            if (postHandler != null) {
                postHandler.removeCallbacks(post);
                post.removeCallback();
                postHandler = null;
                post = null;
            }
        }
    }

    /**
     * Waits the current item's interval before advancing. If nothing was shown yet the index
     * becomes 0, so the first switch goes to item 1, or back to item 0 when there is one ad.
     */
    public void reStart() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (postHandler != null && post != null) {
            postHandler.removeCallbacks(post);
        }
        postHandler = new PostHandler();
        post = new Post();
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        postHandler.postDelayed(post, adapter.getItem(currentIndex).getInterval() * 1000);
    }

    @Override
    public void onClick(View view) {
        if (clickEnabled) {
            responseClick();
        }
    }

    /**
     * Ignored until an ad has been shown, while the index is still -1.
     */
    public void responseClick() {
        if (currentIndex != -1 && mAdListener != null) {
            mAdListener.onAdClick(adapter.getItem(currentIndex));
        }
    }

    public boolean isScrolling() {
        return postHandler != null;
    }


    private boolean clickEnabled;
    private int currentIndex = -1;
    private Post post;
    private PostHandler postHandler;
    private long startScrollMills;
    protected AdListener mAdListener;
    private int scrollInterval;
    private boolean scrollOnce = false;

    @Override
    public void showNext() {
        // Post has already advanced currentIndex, so the item is bound into the hidden child
        // before super.showNext animates it in.
        View nextView = getNextView();
        adapter.setItem(adapter.getItem(currentIndex), nextView, this);
        if (mAdListener != null) {
            mAdListener.onAdShow(adapter.getItem(currentIndex));
        }
        super.showNext();
    }

    public interface AdListener {

        void onAdClick(BaseAdInfo bo);

        void onAdShow(BaseAdInfo bo);

    }

    public interface AdAdapter {
        int getCount();

        int getItemId(int index);

        BaseAdInfo getItem(int currentIndex);

        void setItem(BaseAdInfo item, View view, AdSwitcher adSwitcher);

    }

    private AdAdapter adapter;

    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
    }
}
