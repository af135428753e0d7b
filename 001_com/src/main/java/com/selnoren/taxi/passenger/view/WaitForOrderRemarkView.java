/*
 * A single tappable remark chip that shows a remark's text next to a check box and holds one of
 * three states. The starting state comes from the remark data in initPannel and changes later
 * through taps or setStatus. Each change redraws through updateUIByStatus. Taps also record a
 * tracking event and report the new selection to the listener.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.RemarkFragment;
import com.selnoren.taxi.passenger.ut.KDUTManager;

public class WaitForOrderRemarkView extends LinearLayout implements View.OnClickListener
{
    public enum Status
    {
        BUTTON_CHECKED , BUTTON_ENABLE , BUTTON_DISABLE ;
    }

    public interface RemarkViewCheckChangeListener
    {
        void remarkViewStatusChanged(boolean isSelected , WaitForOrderRemarkView currentRemarkView);
    }
    private TextView mTextView ;
    private RemarkFragment.RemarkBean mRemarkBean ;
    private CheckBox mCheckBox ;
    private  RemarkViewCheckChangeListener mListener ;
    private    LinearLayout mRootView ;
    private    Context mContext ;
    private int mWidth ;
    
    private    Status mStatus ;

    public WaitForOrderRemarkView(Context context)
    {
        this(context , null);
    }
    public WaitForOrderRemarkView(Context context , AttributeSet attributeSet)
    {
        super(context , attributeSet);
        mContext = context ;
    }


    /**
     * Must be called once before any other method, because it inflates the layout and finds every
     * view the rest of the class uses. The remark bean is dereferenced, so it must not be null.
     */
    public void initPannel(int width , RemarkFragment.RemarkBean remarkBean ,RemarkViewCheckChangeListener listener)
    {
        mWidth = width ;
        mRemarkBean = remarkBean ;
        mListener = listener ;
        View root = LayoutInflater.from(mContext).inflate(R.layout.older_remark_view , this);
        mTextView =  (TextView) root.findViewById(R.id.remark_text);
        mCheckBox = (CheckBox) root.findViewById(R.id.remark_check_box);
        mRootView = (LinearLayout)root.findViewById(R.id.root_mark_view) ;

        //需要动态加载,以确定宽度
        PLog.debug("morning" , "宽度为" + mWidth / 2);
        // Sets this chip to half the given width minus one pixel; for example, 720 gives 359.
        setLayoutParams(new LinearLayout.LayoutParams(mWidth / 2 - 1, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRootView.setClickable(true);
        mRootView.setOnClickListener(this);

        
        mTextView.setText(mRemarkBean.getRemark());
        
        // Selected takes precedence over enabled, and a remark that is neither selected nor
        // enabled starts disabled.
        if(mRemarkBean.isSelected())
        {
            mStatus = Status.BUTTON_CHECKED ;
        }
        else if(mRemarkBean.isEnable())
        {
            mStatus = Status.BUTTON_ENABLE ;
        }
        else
        {
            mStatus = Status.BUTTON_DISABLE ;
           
        }

        updateUIByStatus() ;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mRootView)
        {
            PLog.debug("morning" , "onlick is called" + mStatus);
             // Stays false for an uncheck and for a tap in BUTTON_DISABLE, where the state is left
             // unchanged.
             boolean  isSelected = false ;
             if(mStatus == Status.BUTTON_CHECKED )
             {
                 mStatus = Status.BUTTON_ENABLE ;
                 KDUTManager.trackEvent("TFe");
             }
             else if(mStatus == Status.BUTTON_ENABLE )
             {
                 KDUTManager.trackEvent("TFd");
                 mStatus = Status.BUTTON_CHECKED;
                 isSelected = true ;
             }

             updateUIByStatus() ;
             
             if (mListener != null)
             {
            	 mListener.remarkViewStatusChanged(isSelected, this);
             }
        }
    }

    public CheckBox getCheckBox()
    {
        return mCheckBox ;
    }
    
    public String getRemarkString()
    {
        return mRemarkBean.getRemark() ;
    }
    
    public Status getRemarkStatus() {
    	return mStatus ;
    }
    
    /**
     * Changes and redraws the state without notifying the listener or recording an event.
     */
    public void setStatus(Status status) {
    	mStatus = status ;
    	updateUIByStatus() ;
    }
    
    /**
     * Checked uses the selected background and an accent text color. Both states clear the check
     * box's own button drawable so the background alone shows the state, and only disabled makes
     * the root unclickable.
     */
    public void updateUIByStatus() {
    	if(mStatus == Status.BUTTON_CHECKED)
        {
    		mCheckBox.setBackgroundResource(R.drawable.mark_normal_selected);
            mCheckBox.setButtonDrawable(0);
            mTextView.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_seconds));
            mRootView.setClickable(true);
        }
        else if(mStatus == Status.BUTTON_ENABLE)
        {
       	    mCheckBox.setBackgroundResource(R.drawable.mark_normal);
            mCheckBox.setButtonDrawable(null);
            mTextView.setTextColor(getResources().getColor(R.color.wait_for_order_accepted_info_sended));
            mRootView.setClickable(true);
            
        } else  if(mStatus == Status.BUTTON_DISABLE)
        {
            mCheckBox.setBackgroundResource(R.drawable.mark_disable);
            mCheckBox.setButtonDrawable(null);
            mTextView.setTextColor(getResources().getColor(R.color.remark_disable));
            mRootView.setClickable(false); 
        }
    }
}
