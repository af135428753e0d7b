/*
 * Top panel of the wait-for-driver screen. It inflates its layout, picks its caption texts from a
 * boolean styled attribute, and exposes its count and progress views. It also runs a Timer that
 * raises a displayed driver count in random steps up to a given total. Each new number goes to a
 * listener, which updates the text.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WaitForOrderTopPannel extends RelativeLayout
{
    private TextView mDriverPushNumberTextView ;
    private TextView mDriverWaitNumberTextView ; 
    private TextView mSendingTextView ;
    private TextView  mSendingDriversTextView ;
    private ProgressBar mProgressBar ;
    private boolean isTaxi = false; //区分优约和出租车页，默认为优约

    public WaitForOrderTopPannel(Context context  , AttributeSet attrs)
    {
        this(context , attrs ,0) ;
    }
    


    public WaitForOrderTopPannel(Context context)
    {
        this(context ,null ,0) ; 

    }

    public WaitForOrderTopPannel(Context context , AttributeSet attrs ,int defStyle)
    {
        super(context , attrs , defStyle);

        // Index 0 of the styleable is read as the boolean flag, defaulting to false; the array is
        // recycled before inflating.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WaitForOrderTopPannel, defStyle, 0);
        isTaxi = a.getBoolean(0, false);
        
        a.recycle();
        initTopPannel(context) ;
    }

    private void initTopPannel(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.wait_for_order_top_pannel , this);
        mDriverPushNumberTextView =  (TextView) root.findViewById(R.id.dirver_push_info_taxi);
        mDriverWaitNumberTextView =  (TextView) root.findViewById(R.id.dirver_push_info_time);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar_wait_for_driver);
        mSendingTextView = (TextView) root.findViewById(R.id.sending);
        mSendingDriversTextView = (TextView) root.findViewById(R.id.sending_drivers);
        // Both branches set the same first caption; only the second caption depends on the flag.
        if (isTaxi) {
        	mSendingTextView.setText(getResources().getString(R.string.specialcar_wairforaccept_push_pre_new));
        	mSendingDriversTextView.setText(getResources().getString(R.string.waitfordriver_activity_drivers_new));
        } else {
        	mSendingTextView.setText(getResources().getString(R.string.specialcar_wairforaccept_push_pre_new));
        	mSendingDriversTextView.setText(getResources().getString(R.string.specialcar_wairforaccept_push_last));
        }
    }

    public TextView getDriverWaitNumberTextView()
    {
        return  mDriverWaitNumberTextView ;
    }

    public TextView  getDriverPushNumberTextView()
    {
        return mDriverPushNumberTextView ;
    }

    public ProgressBar getProgressBar()
    {
        return mProgressBar ;
    }

    /**
     * Only one count timer is kept at a time; starting a new one cancels the old.
     */
    Timer mDriverPushNumberTimer ;

    //不完全检测,由其他地方来保证可以再重新调用
    public void destroyTimer()
    {
        if(mDriverPushNumberTimer != null)
        {
            mDriverPushNumberTimer.cancel();
            mDriverPushNumberTimer = null ;
        }
    }

    /**
     * Count shown so far; it is written from the Timer's thread.
     */
    int mCurrentPushNumer ;


    //内部处理推送司机数逐渐增加的逻辑，需要通过回调的形式来让外部执行刷新操作
    public void startDriverPushTimer(final WaitForOrderAcceptedTopPannelListener listener , final int totalDriverNumber) {
        mCurrentPushNumer = 0 ;
        if (mDriverPushNumberTimer != null) {
            mDriverPushNumberTimer.cancel();
            mDriverPushNumberTimer = null ;
        }
        // The local reference lets a tick check whether it still belongs to the current timer
        // before it clears the field.
        final Timer timer = new Timer();
        mDriverPushNumberTimer = timer;
        // The first tick runs after 500 ms and then every 1000 ms on the Timer's background
        // thread, so refreshTextView is not called on the main thread. Each tick adds 1 to 5.
        // Reaching the total clamps the count to it, sends the final number and stops the timer.
        // Example: total 7 with steps 3 and then 5 gives 3, then 8 clamped to 7, and the timer
        // ends. A total of 0 or less stops at the first tick.
        mDriverPushNumberTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Random random = new Random(); //假设出一个1---5之内的随机数
                mCurrentPushNumer += random.nextInt(5) + 1;
                if (mCurrentPushNumer >= totalDriverNumber) {
                    mCurrentPushNumer = totalDriverNumber;
                    listener.refreshTextView("" + mCurrentPushNumer);
                    timer.cancel();
                    if (mDriverPushNumberTimer == timer) {
                        mDriverPushNumberTimer = null;
                    }
                    return;
                }
                listener.refreshTextView("" + mCurrentPushNumer);
            }
        }, 500, 1000);
    }


    /**
     * Only sends 0 to the listener; it neither stops the timer nor resets the running count.
     */
    public void  resetDriverPushNumber(WaitForOrderAcceptedTopPannelListener listener)
    {
        listener.refreshTextView("" + 0);
    }

    
    public interface  WaitForOrderAcceptedTopPannelListener
    {
        void refreshTextView(String driverNumberStr);
    }
}
