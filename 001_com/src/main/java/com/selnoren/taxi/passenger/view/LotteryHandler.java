/*
 * Drives the shake lottery's scrolling on the given looper: a type-1 message moves every item one
 * frame and reschedules itself every 40 ms, speeding up for 50 frames and then, once a destination
 * index is set, slowing down. When the speed drops to zero or below, the next message is type 2,
 * which snaps the chosen item to the middle and ends the loop by not rescheduling. All motion
 * state lives in the shared LotteryView.
 */
package com.selnoren.taxi.passenger.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 摇一摇handler message处理
 */
class LotteryHandler extends Handler {

    final LotteryView lotteryView;

    LotteryHandler(LotteryView lotteryView, Looper looper) {
        super(looper);
        this.lotteryView = lotteryView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Midpoint of the strip; e.g. 10 items 30 apart span 300, so the target is 150.
        double targetY = (lotteryView.mItems.size()) * lotteryView.mInterval / 2;
        // 1: 刷新
        if (msg.what == 1) {
            // Reset each frame so the loop keeps running until deceleration switches it to type 2.
            lotteryView.mMessageSort = 1;
            lotteryView.mTerminate = false;
            ++lotteryView.count;
            //加速运动
            if (lotteryView.count <= 50) {
                // Frames 1 to 50 accelerate; after that the last delta is kept, so without a
                // destination the strip spins at constant speed.
                lotteryView.mDeltaY = lotteryView.getDeltaY(lotteryView.count);
            }

            //减速运动
            if (lotteryView.mDestItemIndex != -1
                    && lotteryView.count > 50) {
                // The deceleration velocity is computed only once, on the first decelerating
                // frame.
                if(lotteryView.decelerateCount == 0){
                    lotteryView.calculateDecelerateVelocity();
                }
                lotteryView.mDeltaY = lotteryView.getDecDeltaY(++lotteryView.decelerateCount);
                // Zero or negative speed stops the spin, and the next message becomes the snap
                // step.
                if (lotteryView.mDeltaY <= 0) {
                    lotteryView.mTerminate = true;
                    lotteryView.mMessageSort = 2;
                }
            }
            for (int i = 0; i < lotteryView.mItems.size(); i++) {
                LotteryView.ItemInfo item = lotteryView.mItems.get(i);
                item.y += lotteryView.mDeltaY;
                // Items wrap around the strip length so scrolling is endless.
                if (item.y >= lotteryView.mInterval * lotteryView.mItems.size())
                    item.y -= lotteryView.mInterval * lotteryView.mItems.size();
            }

            Message message = obtainMessage();
            message.what = lotteryView.mMessageSort;
            //每一次延迟时间为40ms
            sendMessageDelayed(message, 40);
            lotteryView.invalidate();
        } else if (msg.what == 2) {
            // 2: 调整到中奖项
            LotteryView.ItemInfo destItemInfo = lotteryView.mItems.get(lotteryView.mDestItemIndex);

            //需要调整的高度
            double destHeight = targetY + (-destItemInfo.y);
            // destHeight shifts every item by the same amount; in the 300-long example, a chosen
            // item at y=200 moves by -50 to 150.
            for (int i = 0; i < lotteryView.mItems.size(); i++) {
                LotteryView.ItemInfo item = lotteryView.mItems.get(i);
                item.y += destHeight;
                if (item.y >= lotteryView.mInterval * lotteryView.mItems.size()) {
                    item.y -= lotteryView.mInterval * lotteryView.mItems.size();
                }
                // Shifted items that fall to zero or below wrap back up by one strip length.
                if (item.y <= 0) {
                    item.y +=  lotteryView.mInterval * lotteryView.mItems.size();
                }
            }
            lotteryView.invalidate();

            // Called once per spin, after the snap, since type 2 sends no further message.
            if(lotteryView.mListener != null){
                lotteryView.mListener.onLotterySelected();
            }
        }
    }
}
