/*
 * Shows a dialog that can't be cancelled and that displays how many drivers have responded,
 * reading a count that outside code stores through updateCountLast. A Timer task fires every
 * second on the Timer's own thread and posts a Runnable to the supplied Handler. That Runnable
 * writes the text only when the stored count is higher than the one shown. show starts the Timer,
 * and dismiss stops it and zeroes both counts.
 */
package com.selnoren.taxi.passenger.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待司机应答的进度对话框，
 * 1. 不可取消，点击外部也不会消失
 * 2. 每秒刷新一次应答司机的数量
 */
public class OrderFilteringDialog extends Dialog {

    private final String TAG = OrderFilteringDialog.class.getSimpleName();
    private TextView orderResponseCountTv;
    private Context mContext;
    private Handler mHandler;
    private Timer mShowCountTimer;																//更新等待司机数量Timer
    private TimerTask mShowCountTimerTask;
	int mCountCurrent; 																//记录当前显示的司机数量
	int mCountLast; 																	//记录最新收到的司机数量

    class ShowCountTimerTask extends TimerTask {

        private ShowCountTimerTask() {
        }

        @Override
        public void run() {

		PLog.info(TAG, "执行竞单司机数更新任务");
		// The lock is held only while posting, so the comparison below runs later on the Handler's
		// thread.
		synchronized (OrderFilteringDialog.this) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The number shown never goes down. If 3 is shown and the latest is 2, nothing
					// changes; if the latest is 5, the text switches to 5.
					if (mCountLast > mCountCurrent) {
						mCountCurrent = mCountLast;
						/** 刷新页面显示 */
						updateOrderResponseCountTxt(mCountCurrent);
					}
				}
			});
        }

        }
    }

	public OrderFilteringDialog(Context context, Handler handler) {
		super(context, R.style.MyDialog);
        this.mContext = context;
        this.mHandler = handler;
		clearCountCache();
		View filteringView = LayoutInflater.from(mContext).inflate(
				R.layout.order_filtering, null);
        setContentView(filteringView);

        orderResponseCountTv = (TextView) filteringView.findViewById(R.id.orderResponseCountTv);

        setCancelable(false);
		setCanceledOnTouchOutside(false);
		// The text reads 0 until the first higher count arrives.
		updateOrderResponseCountTxt(0);
	}

    public synchronized void updateCountLast(int newCount) {
        // A count of zero or less leaves the stored count as it was.
        if (newCount > 0) {
            this.mCountLast = newCount;
        }
    }

    private synchronized void startCountTimer() {
        if (mShowCountTimer == null) {
            mShowCountTimer = new Timer();
        }
		// stopCountTimer nulls both objects because a cancelled Timer or TimerTask can't be
		// scheduled again, so each start after a stop builds new ones.
		if ( mShowCountTimerTask == null ){
			mShowCountTimerTask = new ShowCountTimerTask();
		}
		// The first run comes at once (delay 0), then one follows every 1000 ms.
		mShowCountTimer.schedule(mShowCountTimerTask, 0, 1000);
    }

    private synchronized void stopCountTimer() {
		if (mShowCountTimer != null) {
			mShowCountTimer.cancel();
			mShowCountTimer = null;
		}
		if (mShowCountTimerTask != null) {
			mShowCountTimerTask.cancel();
			mShowCountTimerTask = null;
		}
	}

	@Override
	public void dismiss() {
		stopCountTimer();
		clearCountCache();
		super.dismiss();
	}

	@Override
	public void show() {
		// Calling show again while the dialog is visible doesn't schedule the same task twice,
		// which Timer would reject with an exception.
		if (!isShowing()) {
			super.show();
			startCountTimer();
		}
		
		
	}

	private void clearCountCache() {
		mCountCurrent = 0;
		mCountLast = 0;
	}

	/**
	 * 刷新应答司机数量显示
	 */
	final void updateOrderResponseCountTxt(int count) {
        orderResponseCountTv.setText(String.format(mContext.getString(R.string.order_response_count),count));
    }
}
