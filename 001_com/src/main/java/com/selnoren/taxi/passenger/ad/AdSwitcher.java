/*
 * Rotates ads in a ViewSwitcher: an AdAdapter supplies the items and binds each one into the
 * incoming view, and a self-reposting Post runnable advances currentIndex, shows the next view and
 * waits that ad's interval in seconds. Each step reports shows and on-screen time to
 * AdFeedbackHelper, skipping items whose advid is -100. startRotation begins at once,
 * scheduleRotation waits out the current ad first, and stopRotation or recordShowTime ends the
 * cycle. When the clickToOpen attribute is set, a click on the view counts a click and tells the
 * AdListener.
 */
package com.selnoren.taxi.passenger.ad;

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
import com.selnoren.taxi.passenger.ResourceStyleables;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;

/**
 * 多广告切换器
 */
public class AdSwitcher extends ViewSwitcher implements View.OnClickListener {

    private long lastShownTime;

    protected AdListener adListener;

    private AdAdapter adapter;

    private PostHandler postHandler;

    private int currentIndex = -1;

    private Post postTask;

    private int animDuration;

    private boolean hasRotated = false;

    private boolean showTimeRecorded = false;

    private boolean clickToOpen;

    /**
     * Index 0 of the styleable is clickToOpen, default false; index 1 is the animation duration in
     * ms, default 500.
     */
    public AdSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.AttrStyleables.Ad);
        clickToOpen = a.getBoolean(0, false);
        animDuration = a.getInteger(1, 500);
        a.recycle();
        initAnimations();
    }

    private void initAnimations() {
        Animation animin = AnimationUtils.loadAnimation(getContext(), R.anim.ad_trans_up_in);
        Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.ad_trans_up_out);
        animin.setDuration(animDuration);
        animOut.setDuration(animDuration);
        setInAnimation(animin);
        setOutAnimation(animOut);
        setOnClickListener(this);
    }

    /**
     * 开始广告循环
     */
    public void startRotation() {
        // With no adapter or no items there is nothing to rotate; otherwise any pending step is
        // removed and a fresh Post runs right away.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (postHandler != null && postTask != null) {
            postHandler.removeCallbacks(postTask);
        }
        postHandler = new PostHandler();
        postTask = new Post();
        postHandler.postDelayed(postTask, 0);
    }

    /**
     * 停止广告滚动
     */
    public void stopRotation() {
        if (postHandler != null && postTask != null) {
            postHandler.removeCallbacks(postTask);
            postTask.cancel(); // 没有删除掉的定时任务直接作废
            postHandler = null;
            postTask = null;
        }
    }

    /**
     * 开始安排广告，规定时间之后开启广告
     */
    public void scheduleRotation() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (postHandler != null && postTask != null) {
            postHandler.removeCallbacks(postTask);
        }
        postHandler = new PostHandler();
        postTask = new Post();
        if (currentIndex == -1) { // 设置初始化状态
            currentIndex = 0;
        }
        showTimeRecorded = false; // 当前广告将再展示一个完整间隔
        // Example: an interval of 5 delays the first step by 5000 ms, while the current ad stays
        // on screen.
        postHandler.postDelayed(postTask, adapter.getItem(currentIndex).getInterval() * 1000);
    }

    /**
     * 记录展示时间
     */
    public void recordShowTime() {
        // Needs a step to have run, which sets lastShownTime, and a current item; elapsed time is
        // cut to whole seconds, so 4500 ms counts as 4.
        if (lastShownTime != 0 && currentIndex != -1 && adapter.getItem(currentIndex).getAdvid() != -100) {
            long elapsed = System.currentTimeMillis() - lastShownTime;
            AdFeedbackHelper.getInstance().addShowTime(adapter.getItem(currentIndex), (int) (elapsed / 1000));
            // Tells the next Post run not to credit this ad its full interval again; rotation then
            // stops.
            showTimeRecorded = true;
            stopRotation();
        }
    }

    /**
     * 记录广告点击量
     */
    public void recordClick() {
        // Before the first step the index is -1 and the click is ignored; the listener still hears
        // about -100 items, only the feedback count skips them.
        if (currentIndex != -1) {
            if (adapter.getItem(currentIndex).getAdvid() != -100) {
                AdFeedbackHelper.getInstance().recordLink(adapter.getItem(currentIndex));
            }
            if (adListener != null) {
                adListener.onAdClicked(adapter.getItem(currentIndex));
            }
        }
    }

    /**
     * True from startRotation or scheduleRotation until stopRotation clears the handler.
     */
    public boolean isScrolling() {
        return postHandler != null;
    }

    @Override
    public void onClick(View v) {
        if (clickToOpen) {
            recordClick();
        }
    }

    @Override
    public void reset() {
        // With the index back at -1, the next Post step begins again at item 0.
        currentIndex = -1;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void showNext() {
        // currentIndex must already point at the item to show, because the incoming view is bound
        // before the switch animates.
        View next = getNextView();
        adapter.bindView(adapter.getItem(currentIndex), next, this);
        super.showNext();
    }

    public interface AdAdapter {

        /**
         * 绑定View，切换到下一个View前会调用这里绑定广告信息
         */
        public void bindView(BaseAdInfo adInfo, View view, AdSwitcher parent);

        public int getCount();

        public BaseAdInfo getItem(int position);

        public int getItemId(int position);

    }

    public interface AdListener {

        /**
         * 广告被点击
         */
        public void onAdClicked(BaseAdInfo adInfo);
    }

    private class Post implements Runnable {

        /** 当前任务是否有效 **/
        private boolean running = true;

        /**
         * After stopRotation sets postHandler to null, a run that still fires returns here before
         * it would repost through it.
         */
        private void cancel() {
            running = false;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }

            // With a single ad the first run shows it and every later run returns here without
            // reposting, so that ad stays up.
            if (adapter.getCount() == 1 && hasRotated)
                return;
            if (!hasRotated) {
                hasRotated = true;
            }

            lastShownTime = System.currentTimeMillis();

            // The full interval is credited unless recordShowTime has already measured this ad's
            // time.
            if (!showTimeRecorded && currentIndex != -1 && adapter.getItem(currentIndex).getAdvid() != -100) {
                // 记录上一条广告的展示时间
                AdFeedbackHelper.getInstance().addShowTime(adapter.getItem(currentIndex),
                        adapter.getItem(currentIndex).getInterval());
            }
            showTimeRecorded = false;

            // Example with three ads: index 2 becomes 3 and wraps to 0.
            currentIndex++;
            if (currentIndex == adapter.getCount()) {
                currentIndex = 0;
            }

            showNext();

            // 记录广告展示次数
            if (adapter.getItem(currentIndex).getAdvid() != -100) {
                AdFeedbackHelper.getInstance().recordShow(adapter.getItem(currentIndex));
            }

            // Reposts itself, so the cycle runs until cancel or removeCallbacks ends it.
            postHandler.postDelayed(this, adapter.getItem(currentIndex).getInterval() * 1000);
        }
    }

    private class PostHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
