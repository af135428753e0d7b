/*
 * Shows a non-cancelable progress dialog with a counter of responses. Any thread may call
 * setOrderCount to record the latest count. A Timer task posts to the given Handler once a second,
 * and that Handler updates the text when the recorded count is above the one shown. show starts
 * the animation and starts the timer only on the first show. dismiss stops the timer and zeroes
 * both counts. The Handler has to deliver on the thread that owns the views, because the posted
 * work changes the text view.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.common.widgets.progressdialog.ProgressAnimView;

import java.util.Timer;
import java.util.TimerTask;

public class OrderFilteringDialog extends Dialog {

    private final String TAG = OrderFilteringDialog.class.getSimpleName();
    private Context context;
    private ProgressAnimView progressView;
    private TextView countView;


    public OrderFilteringDialog(Context context, Handler mHandler) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.mHandler = mHandler;
        resetCounts();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.order_filtering, null);
        setContentView(contentView);
        progressView = (ProgressAnimView) findViewById(R.id.progress_anim_view);
        countView = (TextView) contentView.findViewById(R.id.orderResponseCountTv);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The counter starts at 0 before any count arrives.
        showCount(0);
    }

    private Handler mHandler;

    private int orderCount;

    /**
     * Zero and negative counts are ignored; the value is only stored and reaches the screen on the
     * next timer tick.
     */
    public synchronized void setOrderCount(int count) {
        if (count > 0)
            orderCount = count;
    }

    private int shownCount;


    private Timer timer;
    private TimerTask countTask;

    /**
     * A task that has been cancelled cannot be scheduled again, so stopTimer clears both fields
     * and each start builds a new Timer and task. The first tick runs at once and then once every
     * 1000 ms.
     */
    private synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (countTask == null) {
            countTask = new ShowCountTimerTask();
        }

        timer.schedule(countTask, 0, 1000);
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
    }

    /**
     * 显示订单接乘客单数量的task
     */
    private class ShowCountTimerTask extends TimerTask {

        @Override
        public void run() {
            PLog.logInfo(TAG, "执行竞单司机数更新任务");
            // The lock covers only the post; the posted Runnable reads the counts later on the
            // Handler's thread without it.
            synchronized (OrderFilteringDialog.this) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The shown count only goes up. If counts of 3 and then 2 arrive, 3 stays
                        // shown until dismiss resets it.
                        if (orderCount > shownCount) {
                            shownCount = orderCount;
                            showCount(shownCount);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        // The timer is stopped before the counts are reset, so no further tick is scheduled after
        // the reset.
        stopTimer();
        resetCounts();
        progressView.clearAnimation();
        super.dismiss();
    }

    @Override
    public void show() {
        // The animation restarts on every call. The timer starts only when the dialog was not
        // already showing, which keeps a task from being scheduled twice.
        progressView.startAnim();
        if (!isShowing()) {
            super.show();
            startTimer();
        }
    }

    private void resetCounts() {
        // Both counts go to 0, so after a reuse a later count of 1 shows again.
        shownCount = orderCount = 0;
    }

    private void showCount(int count) {
        // The count is put into the localized format string, which must take one integer.
        countView.setText(String.format(context.getString(R.string.order_response_count), count));
    }
}
