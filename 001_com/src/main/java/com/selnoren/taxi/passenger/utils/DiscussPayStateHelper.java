/*
 * Derives an order's evaluation and payment states from the stime, pay_price and evaluate columns
 * in the cursor's first row. The age since stime is compared with a one-day window for evaluation
 * and a half-day window for payment. DiscussPayState is a non-static inner class, so each instance
 * belongs to a helper instance.
 */
package com.selnoren.taxi.passenger.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.GlobalSwitch;

/**
 * 功能说明：	订单表辅助
 * 				根据订单的开始时间、费用和评价字段判断评价与付款状态
 *
 */
public class DiscussPayStateHelper {
	
	/**
	 * 评论状态-----开放(未评论)
	 */
	public static final int STATE_EVAL_OPEN = 0;
	
	/**
	 * 评论状态-----关闭(未评论)
	 */
	public static final int STATE_EVAL_CLOSED = 1;
	
	/**
	 * 评论状态-----开放(已评论)
	 */
	public static final int STATE_EVAL_DONE_OPEN = 2;
	
	/**
	 * 评论状态-----关闭(已评论)
	 */
	public static final int STATE_EVAL_DONE_CLOSED = 3;
	
	/**
	 * 付款状态----无标记
	 */
	public static final int PAY_STATE_NONE = 0;
	
	/**
	 * 付款状态----未提交
	 */
	public static final int PAY_STATE_PENDING = 1;
	
	/**
	 * 付款状态----已提交
	 */
	public static final int PAY_STATE_PAID = 2;
	
	/**
	 * 最长的时效性---毫秒
	 */
	public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24L;
	
	/**
	 * 最短时效性---毫秒
	 */
	public static final long HALF_DAY_MILLIS = 1000 * 60 * 60 * 12L;
	
 
	public DiscussPayStateHelper() {
	}
	
	/**
	 * 
	 * 功能说明：	构造一个新的状态值对象
	 *
	 * @param cursor
	 * @return
	 */
	public DiscussPayState buildState(Cursor cursor) {
		DiscussPayState state = new DiscussPayState();
		
		long stime = 0; 	//服务开始时间
		String cost = ""; 	//费用
		int eval = 0; 		//评价字段标记 
		
		//获取数据
		if(cursor != null && cursor.moveToFirst()) {
			// With a null or empty cursor the defaults stay in place. stime 0 makes diff the whole
			// current epoch time, so both windows count as passed, giving STATE_EVAL_CLOSED and
			// PAY_STATE_PENDING.
			stime = cursor.getLong(cursor.getColumnIndex("stime"));
			cost = cursor.getString(cursor.getColumnIndex("pay_price"));
			eval = cursor.getInt(cursor.getColumnIndex("evaluate"));
		}
		
		// Age of the order since service start. For example, 13 hours with evaluate 0 and an empty
		// price gives STATE_EVAL_OPEN and PAY_STATE_PENDING, since 13 h is under 24 h but over 12
		// h.
		long diff = System.currentTimeMillis() - stime;
		
		long fullDayInterval = ONE_DAY_MILLIS;
		long halfDayInterval = HALF_DAY_MILLIS;
		// Debug mode shrinks the windows to 10 minutes and 5 minutes.
		if(GlobalSwitch.debugMode) {
			fullDayInterval = 10 * 60 * 1000;
			halfDayInterval = 5 * 60 * 1000;
		}
		// Any non-zero evaluate value counts as already evaluated.
		if(eval == 0) {		// 未评论
			if(diff < fullDayInterval) {
				state.setEvaluateState(STATE_EVAL_OPEN);
			} else {
				state.setEvaluateState(STATE_EVAL_CLOSED);
			}
		} else {			// 已评论
			if(diff < fullDayInterval) {
				state.setEvaluateState(STATE_EVAL_DONE_OPEN);
			} else {
				state.setEvaluateState(STATE_EVAL_DONE_CLOSED);
			}
		}
		
		
		// A non-empty price gives PAY_STATE_PAID at any age. An empty or null price gives
		// PAY_STATE_NONE during the first half day and PAY_STATE_PENDING after it.
		if(TextUtils.isEmpty(cost)) {		//未提交费用
			if(diff < halfDayInterval) {		//在固定时间内
				state.setPayState(PAY_STATE_NONE);
			} else {			//不在固定时间内
				state.setPayState(PAY_STATE_PENDING);
			}
		} else {
			state.setPayState(PAY_STATE_PAID);
				
		}
		
		return state;
	}
	
	/**
	 * Holder for the two codes, which take the STATE_EVAL_* and PAY_STATE_* constant values.
	 */
	public class DiscussPayState {
		
		private int evaluateState;
		private int payState;
		
		public int getEvaluateState() {
			return evaluateState;
		}
		public void setEvaluateState(int evaluateState) {
			this.evaluateState = evaluateState;
		}
		public int getPayState() {
			return payState;
		}
		public void setPayState(int payState) {
			this.payState = payState;
		}
		
		
	}

}
