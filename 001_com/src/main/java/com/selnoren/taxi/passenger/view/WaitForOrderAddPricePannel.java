/*
 * Shows up to four tip-amount slots under a prompt text and lets the passenger pick a higher
 * amount and confirm it. initData supplies the amounts, the listener and the index already paid
 * for. From then on the panel tracks two indexes, the committed one and the highlighted one, and
 * only a highlight above the committed index can be confirmed. Taps go through
 * performAddPriceButton, whose rules depend on the status the caller sets, and the listener is
 * asked to slide the panel. A confirm locks all taps until doAddPriceSuccess or
 * setCurrentClickable runs, and a transfer-view scroll also locks them.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.Directions;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.OrderTypeTransferView;

import java.util.List;

public class WaitForOrderAddPricePannel extends LinearLayout implements View.OnClickListener ,OrderTypeTransferView.OnOrderTypeTransferScrollListener
{
    /**
     * Amounts for the slots by index 0–3; confirm sends the entry at the highlighted index.
     */
    private List<Integer> mAddButtonArrayList ;
    private RelativeLayout  mPriceLayout1 ;
    private ImageView mPriceImage1 ;
    private TextView mPriceMoney1 ;
    private RelativeLayout  mPriceLayout2 ;
    private ImageView mPriceImage2 ;
    private TextView mPriceMoney2 ;
    private RelativeLayout  mPriceLayout3 ;
    private ImageView mPriceImage3 ;
    private TextView mPriceMoney3 ;
    private RelativeLayout  mPriceLayout4 ;
    private ImageView mPriceImage4 ;
    private TextView mPriceMoney4 ;
    private TextView  mShowAddPriceTextView ;
    private Button mConfirmAddPriceButton ;
    /**
     * Index of the amount already added. Confirm only fires for a highlight strictly above it, and
     * doAddPriceSuccess moves it up to the highlight.
     */
    private int mCurrentAddPricePosition = 0;
    //上边按钮区域
    private  AddPriceSlidingView.Status status = AddPriceSlidingView.Status.BUTTON_SHOW;

    private WaitForOrderAcceptedAddPricePannelListener mListener ;//按钮点击的

    private    Context mContext ;
    /**
     * Index currently highlighted; setSelectedPrice reads it to clear the old slot before drawing
     * the new one.
     */
    private int mCurrentSelectedPosition ;
    public WaitForOrderAddPricePannel(Context context , AttributeSet attrs)
    {
        super(context , attrs);
        mContext = context ;
        initTopPannel(context) ;
    }
    
    /**
     * Set by the caller; it decides which taps performAddPriceButton accepts and which slide
     * direction animationForAddPricePannel asks for.
     */
    public void setStatus(AddPriceSlidingView.Status status) {
    	this.status = status;
    }

    /**
     * False while a confirm waits for its result or a transfer scroll is running; onClick ignores
     * every tap then.
     */
    private boolean mIsCurrentClickable = true ;
    /**
     * Runs from the constructor, so the views exist before initData writes into them; all four
     * slots and the confirm button are routed to onClick.
     */
    private void initTopPannel(Context context)
    {
        View root = LayoutInflater.from(context).inflate(R.layout.wait_for_order_add_price_pannel , this);
        mShowAddPriceTextView =  (TextView) ViewUtils.findView(root , R.id.show_add_price_tv) ;
        mConfirmAddPriceButton = (Button) ViewUtils.findView(root ,R.id.confirm_add_price_pannel);

        mPriceLayout1 =  (RelativeLayout) ViewUtils.findView(root , R.id.price_layout1);
        mPriceImage1 = (ImageView) ViewUtils.findView(root , R.id.price_image1);
        mPriceMoney1 = (TextView) ViewUtils.findView(root , R.id.price_money1) ;

        mPriceLayout2 =  (RelativeLayout) ViewUtils.findView(root , R.id.price_layout2);
        mPriceImage2 = (ImageView) ViewUtils.findView(root , R.id.price_image2);
        mPriceMoney2 = (TextView) ViewUtils.findView(root , R.id.price_money2) ;

        mPriceLayout3 =  (RelativeLayout) ViewUtils.findView(root , R.id.price_layout3);
        mPriceImage3 = (ImageView) ViewUtils.findView(root , R.id.price_image3);
        mPriceMoney3 = (TextView) ViewUtils.findView(root , R.id.price_money3) ;

        mPriceLayout4 =  (RelativeLayout) ViewUtils.findView(root , R.id.price_layout4);
        mPriceImage4 = (ImageView) ViewUtils.findView(root , R.id.price_image4);
        mPriceMoney4 = (TextView) ViewUtils.findView(root , R.id.price_money4) ;

        mPriceLayout1.setOnClickListener(this) ;
        mPriceLayout2.setOnClickListener(this);
        mPriceLayout3.setOnClickListener(this);
        mPriceLayout4.setOnClickListener(this);
        mConfirmAddPriceButton.setOnClickListener(this) ;

    }

   
    /**
     * Both indexes start at the given position, so the first setSelectedPrice clears and redraws
     * that same slot. The listener set here is used by taps and confirm, so this must run before
     * the panel is shown.
     */
    public void initData(List<Integer>addButtonArrayList ,String tipString ,WaitForOrderAcceptedAddPricePannelListener listener ,int position)
    {
        mAddButtonArrayList = addButtonArrayList ;
        mShowAddPriceTextView.setText(tipString);
        mListener = listener ;
        mCurrentAddPricePosition = position ;
        mCurrentSelectedPosition = position ;
        PLog.debug("morning", "position is ==" + position);
        initPriceLayout();
    }

    private void initPriceLayout()
    {
        // With a null list or fewer than two amounts nothing is filled or highlighted. Sizes 2 to
        // 4 fill that many slots; any other size fills only the first slot here and leaves the
        // rest as the layout declares them.
        if(mAddButtonArrayList != null && mAddButtonArrayList.size() > 1)
        {
            mPriceLayout1.setVisibility(View.VISIBLE);
            mPriceMoney1.setText("" + mAddButtonArrayList.get(0));
    
            switch (mAddButtonArrayList.size())
            {
                case 2 :
                    mPriceLayout2.setVisibility(View.VISIBLE);
                    mPriceMoney2.setText("" + mAddButtonArrayList.get(1));
                    break ;
                case 3 :
                    mPriceLayout2.setVisibility(View.VISIBLE);
                    mPriceMoney2.setText("" + mAddButtonArrayList.get(1));
                    mPriceLayout3.setVisibility(View.VISIBLE);
                    mPriceMoney3.setText("" + mAddButtonArrayList.get(2));
                    break ;
                case 4 :
                    mPriceLayout2.setVisibility(View.VISIBLE);
                    mPriceMoney2.setText("" + mAddButtonArrayList.get(1));
                    mPriceLayout3.setVisibility(View.VISIBLE);
                    mPriceMoney3.setText("" + mAddButtonArrayList.get(2));
                    mPriceLayout4.setVisibility(View.VISIBLE);
                    mPriceMoney4.setText("" + mAddButtonArrayList.get(3));
                    break ;
            }
            
            setSelectedPrice(mCurrentAddPricePosition);
          
        }
    }


    public interface   WaitForOrderAcceptedAddPricePannelListener
    {
        void showOrDismissAddPricePannel(boolean isSlideUp) ;//是否要滑上紫边加价栏
        void doAddPrice(int money);
    }
    
    /**
     * Grays out the slot at the old selected index, highlights the slot at position and stores
     * position. Indexes outside 0–3 draw nothing but are still stored. Example: selected 1 and
     * position 3 turn slot 2 gray and slot 4 highlighted, and selected becomes 3.
     */
    public void setSelectedPrice(int position) {
    	    switch (mCurrentSelectedPosition) {
	        	case 0:
	        		mPriceImage1.setImageResource(R.drawable.circle_price_normal);
	        		mPriceMoney1.setTextColor(mContext.getResources().getColor(R.color.records_text_gray));
	        		break;
	        	case 1:
	        		mPriceImage2.setImageResource(R.drawable.circle_price_normal);
	        		mPriceMoney2.setTextColor(mContext.getResources().getColor(R.color.records_text_gray));
		       		 break;
	        	case 2:
	        		mPriceImage3.setImageResource(R.drawable.circle_price_normal);
	        		mPriceMoney3.setTextColor(mContext.getResources().getColor(R.color.records_text_gray));
			         break;
	        	case 3:
	        		mPriceImage4.setImageResource(R.drawable.circle_price_normal);
	        		mPriceMoney4.setTextColor(mContext.getResources().getColor(R.color.records_text_gray));
			         break;
            }
        
            switch (position) {
            case 0:
        		mPriceImage1.setImageResource(R.drawable.circle_price_selected);
        		mPriceMoney1.setTextColor(mContext.getResources().getColor(R.color.aboutus_version));
        		break;
        	case 1:
        		mPriceImage2.setImageResource(R.drawable.circle_price_selected);
        		mPriceMoney2.setTextColor(mContext.getResources().getColor(R.color.aboutus_version));
	       		 break;
        	case 2:
        		mPriceImage3.setImageResource(R.drawable.circle_price_selected);
        		mPriceMoney3.setTextColor(mContext.getResources().getColor(R.color.aboutus_version));
		         break;
        	case 3:
        		mPriceImage4.setImageResource(R.drawable.circle_price_selected);
        		mPriceMoney4.setTextColor(mContext.getResources().getColor(R.color.aboutus_version));
		         break;
        }
    	mCurrentSelectedPosition = position;
    }
    
    /**
     * Asks the listener to slide up when status is BUTTON_HIDE and to slide away otherwise; status
     * itself is not changed here.
     */
    private void animationForAddPricePannel()
    {
       if (status == AddPriceSlidingView.Status.BUTTON_HIDE) {
    	   mListener.showOrDismissAddPricePannel(true);
       } else {
    	   mListener.showOrDismissAddPricePannel(false);
       }
    }
    
    /**
     * Moves both the highlight and the committed amount back to the first slot. Only in
     * BUTTON_SHOW does it switch status to BUTTON_HIDE and ask the listener to dismiss.
     */
    public void resetForResendOrder() {
    	setSelectedPrice(0);
    	mCurrentAddPricePosition=0;
    	if (status == AddPriceSlidingView.Status.BUTTON_SHOW) {
    		status = AddPriceSlidingView.Status.BUTTON_HIDE;
    		 mListener.showOrDismissAddPricePannel(false);
    	}
    }
    
    /**
     * Maps a slot view to 0–3, or to -1 for any other view.
     */
    private int transferViewToPosition(View view) {
    	int position = -1;
        if (view == mPriceLayout1) {
        	position = 0;
        } else if (view == mPriceLayout2) {
        	position = 1;
        } else if (view == mPriceLayout3) {
        	position =  2;
        } else if (view == mPriceLayout4) {
        	position = 3;
        }
        return position;
    }
    
    public int getCurrentAddPricePostion() {
    	return mCurrentAddPricePosition;
    }
    
    /**
     * Ignores -1 and a tap on the slot already highlighted. In BUTTON_SHOW, slots below the
     * committed index are ignored, a higher slot is only highlighted, and the committed slot is
     * highlighted and a dismiss is requested. In any other status, only a slot above the current
     * highlight is taken, and that also asks to slide up. Example: committed 1, highlight 1,
     * BUTTON_HIDE, tapping the fourth slot highlights index 3 and calls
     * showOrDismissAddPricePannel(true).
     */
    private void performAddPriceButton(int sid) {
	    if (sid != -1 && sid != mCurrentSelectedPosition) {
	    	if (status == AddPriceSlidingView.Status.BUTTON_SHOW) {
	                if (sid >= mCurrentAddPricePosition) {
	                	if (sid == mCurrentAddPricePosition) {
	                      	setSelectedPrice(sid);
	                      	animationForAddPricePannel();
	                    } else {
	                      	setSelectedPrice(sid);
	                   }
	                }
	    	} else {
	    		if (sid > mCurrentSelectedPosition) {
	    		setSelectedPrice(sid);
	       			animationForAddPricePannel();
	    		}
	    	}
	    }
    }

    @Override
    public void onClick(View v) {
    	PLog.debug("morning", "mIsCurrentClickable is ===" + mIsCurrentClickable) ;
        if(mIsCurrentClickable && (v ==mPriceLayout1 || v == mPriceLayout2 || v == mPriceLayout3 || v == mPriceLayout4)) {
        	performAddPriceButton(transferViewToPosition(v));
        } else if(v == mConfirmAddPriceButton && mIsCurrentClickable) {
        	// Confirming the amount already paid does nothing. The flag is cleared first, which
        	// blocks further taps and repeat confirms until success is reported, even when no
        	// listener is set.
        	if (mCurrentSelectedPosition > mCurrentAddPricePosition) {
             	 mIsCurrentClickable = false;
             	if (mListener != null)  {
                    mListener.doAddPrice(mAddButtonArrayList.get(mCurrentSelectedPosition));
                }
        	}
        }
    }
    
    /**
     * Called after the add succeeds. It reopens taps, asks the listener to slide according to
     * status, and then makes the highlighted index the committed one, so only higher amounts can
     * be confirmed next.
     */
    public void doAddPriceSuccess() {
    	setCurrentClickable();
        animationForAddPricePannel();
        mCurrentAddPricePosition = mCurrentSelectedPosition ;
    }
    
    public void setCurrentClickable() {
    	mIsCurrentClickable = true ;
    }

	@Override
	public void onOrderTypeTransferScrollStart(Directions directions) {
		PLog.debug("morning", "onOrderTypeTransferScrollStart is ===" + mIsCurrentClickable) ;
		// Blocks taps while the order-type view scrolls.
		mIsCurrentClickable = false ;
		
	}

	@Override
	public void onOrderTypeTransferScrollFinish(Directions directions) {
		// Only a scroll that ends to the left reopens taps; other directions keep the panel locked
		// until setCurrentClickable or doAddPriceSuccess.
		if (directions == Directions.LEFT) {
			mIsCurrentClickable = true;
		}
	}
}
