/*
 * Drives a three-button rating bar for one order. The constructor reads the order's passenger id,
 * driver id and stored rating from the local order content provider, then highlights the matching
 * button. A click sends a rating request through RequestManager: one request code clears the
 * rating when the highlighted button is clicked again, and another sets a new rating. The handler
 * applies the result to the buttons and to the stored "evaluate" column. setCallback must be
 * called before any click, because both onClick and the handler use the callback without a null
 * check.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.activity.RecordActivity;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.mivalio.bridge.http.base.ResponseBean;
import com.selnoren.taxi.util.JsonUtil;
import com.selnoren.taxi.util.ToastUtil;

/**打分条 
 */
public class EvalViewHelper implements View.OnClickListener{
	private View mView;
	private Button[] mBtns;
	private String mPid;
	private String mDid;
	/**
	 * Currently stored rating: 0 means none, and 1 to 3 match the button tags.
	 */
	int mEvalValue;
	/**
	 * Tag of the last clicked button, kept so the handler knows which value the request sent.
	 */
	int mClickedEvalValue;
	String mOid;
	Context mContext;
	Callback mCallback;

	public EvalViewHelper(View view,String oid) {
		this.mContext = view.getContext();
		this.mOid = oid;
		mBtns = new Button[3];
		mView = view.findViewById(R.id.wrapper);
		mBtns[0] = (Button) view.findViewById(R.id.rb_good);
		mBtns[1] = (Button) view.findViewById(R.id.rb_bad);
		mBtns[2] = (Button) view.findViewById(R.id.rb_breach);
		// These tags are the rating values that are sent in the request and compared against
		// mEvalValue.
		mBtns[0].setTag(1);
		mBtns[1].setTag(2);
		mBtns[2].setTag(3);
		mBtns[0].setOnClickListener(this);
		mBtns[1].setOnClickListener(this);
		mBtns[2].setOnClickListener(this);
		//获取司机id，打分
		Cursor cursor = mContext.getContentResolver().query(
				OrderDbContract.OrderColumns.CONTENT_URI, RecordActivity.ORDER_COLUMNS, "order_id=?", new String[]{mOid}, null);
		try {
			// If no row matches the order id, both ids stay null, the rating stays 0 and the
			// backgrounds are left as laid out.
			if(cursor.moveToFirst()){
				mPid = cursor.getString(cursor.getColumnIndex("user_id"));
				mDid = cursor.getString(cursor.getColumnIndex("target_uid"));
				mEvalValue = cursor.getInt(cursor.getColumnIndex("evaluate"));
				setButtonBackground(mEvalValue);
			}
		} finally{
			if(cursor!=null) cursor.close();
		}
	}
	
	/**
	 * Highlights only the button whose tag equals evalValue, and 0 grays all three. Any other
	 * value leaves the backgrounds unchanged.
	 */
	final void setButtonBackground(int evalValue){
		switch (evalValue) {
		case 0:
			mBtns[0].setBackgroundResource(R.drawable.btn_gray);
			mBtns[1].setBackgroundResource(R.drawable.btn_gray);
			mBtns[2].setBackgroundResource(R.drawable.btn_gray);
			break;
		case 1:
			mBtns[0].setBackgroundResource(R.drawable.button_green);
			mBtns[1].setBackgroundResource(R.drawable.btn_gray);
			mBtns[2].setBackgroundResource(R.drawable.btn_gray);
			break;
		case 2:
			mBtns[0].setBackgroundResource(R.drawable.btn_gray);
			mBtns[1].setBackgroundResource(R.drawable.button_yellow);
			mBtns[2].setBackgroundResource(R.drawable.btn_gray);
			break;
		case 3:
			mBtns[0].setBackgroundResource(R.drawable.btn_gray);
			mBtns[1].setBackgroundResource(R.drawable.btn_gray);
			mBtns[2].setBackgroundResource(R.drawable.button_red);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		mClickedEvalValue = (Integer) v.getTag();
		mCallback.showParentDialog(App.getInstance().getString(R.string.evalviewhelper_commiting_comments));
		// For example, clicking tag 2 while mEvalValue is 2 sends 30011 to cancel, while any other
		// tag sends 30009 with that value.
		if (mClickedEvalValue == mEvalValue) {//取消打分
			RequestManager.getInstance().evaluateOrder(30011,mDid,mPid,mOid,mClickedEvalValue,handler,null);
		}else {//打分
			RequestManager.getInstance().evaluateOrder(30009,mDid,mPid,mOid,mClickedEvalValue,handler,null);
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden first so the dialog closes on every response, failures included.
			mCallback.hideParentDialog();
			ResponseBean responseBean = JsonUtil.fromJson((String)msg.obj,ResponseBean.class);
			if(responseBean!=null){
				if(responseBean.getCode()==0){
					// Repeats onClick's comparison to tell a cancel, which resets the rating to 0,
					// from a new rating.
					if(mClickedEvalValue == mEvalValue){
						mEvalValue = 0;
					}else{
						mEvalValue = mClickedEvalValue;
					}
					setButtonBackground(mEvalValue);
					//修改本地评价状态
					ContentValues contentValues = new ContentValues();
					contentValues.put("evaluate", mEvalValue);
					mContext.getContentResolver().update(
							OrderDbContract.OrderColumns.CONTENT_URI, contentValues, "order_id=?", new String[]{mOid});
				}else if(responseBean.getCode()==3011){
					ToastUtil.show(mContext, R.string.chatactivity_over_24);
				}else{
					ToastUtil.show(mContext, R.string.chatactivity_comment_failed);
				}
			}else{
				ToastUtil.show(mContext, R.string.chatactivity_comment_failed);
			}
		};
	};
	
	public static interface Callback{
		void showParentDialog(String msg);
		void hideParentDialog();
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	/**
	 * Replaces the driver id read from the database, and the next click's request uses it.
	 */
	public void setDid(String did) {
		this.mDid = did;
	}

	public void setVisibility(int visibility) {
		mView.setVisibility(visibility);
	}
}
