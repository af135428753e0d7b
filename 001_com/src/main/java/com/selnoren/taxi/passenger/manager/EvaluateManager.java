/*
 * Maps an order's numeric evaluation status to an EvaluateState, and to a string resource for
 * reasons the passenger did not board, and submits a passenger's evaluation. submitGoodEvaluate
 * and submitEvaluate call the listener's begin method and start an EvaluateSubmitTask, which
 * rewrites the order's evaluate and goodcomment columns through the records content provider. They
 * also send the evaluation over HTTP without a handler, so the listener's end call comes only from
 * the local task. submitEvaluateWithCallback sends just the HTTP request, with an
 * EvaluateSubmitHandler built from this manager.
 */
package com.selnoren.taxi.passenger.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import unnamed.EvaluateSubmitHandler;

public final class EvaluateManager {
    
    /**
     * 等待乘客确认订单
     */
    public static final int STATE_WAIT_CONFIRM = 0;
    
    /**
     * 好评
     */
    public static final int EVALUATE_GOOD = 1;
    
    /**
     * 已评价
     */
    public static final int EVALUATE_DONE = 2;

    public static final int EVALUATE_PENDING = 10;     // 待评价
    
    /**
     * 已录音
     */
    public static final int EVALUATE_RECORDED = 15; 
    
    /**
     *  已接受
     */
    public static final int EVALUATE_RECEIVED = 17;
    
    /**
     * 已回复
     */
    public static final int EVALUATE_REPLIED = 18;
    
    /**
     * 已结单
     */
    public static final int EVALUATE_CLOSED = 19;
    
	/**
	 * 司机取消订单
	 */
	public static final int UNABOARD_DRIVER_CANCEL     = 6;
	
	/**
	 * 乘客取消订单
	 */
	public static final int UNABOARD_PASSENGER_CANCEL  = 7;
	
	/**
	 * 乘客失约
	 */
	public static final int UNABOARD_NO_SHOW        = 8;   
	
	/**
	 * 等待超时取消订单
	 */
	public static final int UNABOARD_WAIT_TIMEOUT = 9;
	
	/**
	 * 乘客投诉
	 */
	public static final int UNABOARD_COMPLAINT      = 3;
	
	public static final int UNABOARD_OTHER = 16;   // 其他原因取消单子
    
    /**
     * 司机迟到
     */
    public static final int UNABOARD_DRIVER_LATE = 20;
    
    /**
     * 评价反馈已完成
     */
    public static final int EVALUATE_FINISHED = 21;

	/**
	 * 未上车订单
	 */
	public static final int UNABOARD_GENERIC = 5;
	
	
	// --------- 默认评价 ---------
	/**
	 * 默认点评为好评，默认评价
	 */
	public static final int EVALUATE_DEFAULT_GOOD = 10001;
    
	/**
	 * Has no case in toEvaluateState, so it maps to the default STATE_WAITFOR_COMFIRM and gets the
	 * default not-boarded resource.
	 */
	public static final int EVALUATE_SPECIAL = 1111;  
	

    /**
     * 获取评价状态
     * @param evaluate
     * @param orderTime
     * @return
     */
    public static EvaluateState getEvaluateState(int evaluate, long orderTime) {
        EvaluateState state = toEvaluateState(evaluate);
        
        // Order times of 0 or below skip the expiry check. The current time is shifted by
        // TimeUtils.getLocalOffsetFromGmt8 and reduced by 43,200,000 ms, which is 12 hours: an
        // order 13 hours before the shifted time has expired, and one 11 hours before has not.
        if (orderTime > 0) {
            // 12小时变成好评
            boolean orderExpired = System.currentTimeMillis() + TimeUtils.getLocalOffsetFromGmt8() - 43200000L > orderTime;
            
            // Only the two waiting states become STATE_DEFAULT_GOOD; evaluated and not-boarded
            // states stay as mapped.
            boolean isWaitfor = state == EvaluateState.STATE_WAITFOR_COMFIRM || state == EvaluateState.STATE_WAITFOR_EVAL;
            
            if (isWaitfor && orderExpired) {
                state = EvaluateState.STATE_DEFAULT_GOOD;
            }
        }

        return state;
    }
    
    private static EvaluateState toEvaluateState(int evaluate) {
        EvaluateState state = EvaluateState.STATE_WAITFOR_COMFIRM;
        
        // Codes without a case fall to STATE_WAITFOR_COMFIRM, the same as code 0.
        switch (evaluate) {
        case STATE_WAIT_CONFIRM:
            state = EvaluateState.STATE_WAITFOR_COMFIRM;
            break;
        case EVALUATE_GOOD:
        case EVALUATE_DONE:
        case EVALUATE_RECORDED:
        case EVALUATE_RECEIVED:
        case EVALUATE_REPLIED:
        case EVALUATE_CLOSED:
        case EVALUATE_FINISHED:
            state = EvaluateState.STATE_EVALUATED;
            break;
        case UNABOARD_DRIVER_CANCEL:
        case UNABOARD_PASSENGER_CANCEL:
        case UNABOARD_NO_SHOW:
        case UNABOARD_WAIT_TIMEOUT:
        case UNABOARD_COMPLAINT:
        case UNABOARD_OTHER:
        case UNABOARD_GENERIC:
        case UNABOARD_DRIVER_LATE:
            state = EvaluateState.STATE_NOT_ABOARD;
            break;
        case EVALUATE_DEFAULT_GOOD: 
            state = EvaluateState.STATE_DEFAULT_GOOD;
            break;
        case EVALUATE_PENDING:
            state = EvaluateState.STATE_WAITFOR_EVAL;
            break;
        default:
            state = EvaluateState.STATE_WAITFOR_COMFIRM;
            break;
        }
        
        return state;
    }
	
	public static int getUnaboardReasonResId(int status) {
        // UNABOARD_GENERIC and every code not listed below keep this default resource.
        int resId = R.string.discussactivty_strValuesUnAboard_5;
        switch (status) {
		case UNABOARD_DRIVER_CANCEL:
			resId = R.string.discussactivty_strValuesUnAboard_0;
			break;
		case UNABOARD_PASSENGER_CANCEL:
			resId = R.string.discussactivty_strValuesUnAboard_1;
			break;
		case UNABOARD_NO_SHOW:
			resId = R.string.discussactivty_strValuesUnAboard_3;
			break;
		case UNABOARD_WAIT_TIMEOUT:
			resId = R.string.discussactivty_strValuesUnAboard_4;
			break;
		case UNABOARD_COMPLAINT:
			resId = R.string.evaluate_unaboard_complaint;
            break;
		case UNABOARD_DRIVER_LATE:
			resId = R.string.evaluation_driver_behindhand;
		    break;
		case UNABOARD_OTHER:
			resId = R.string.discussactivty_strValuesUnAboard_2;
			break;
		}
        
        return resId;
    }
    
    
	public interface OnEvaluateSubmitListener {
		void onEvaluateSubmitBegin();
		void onEvaluateSubmitEnd(int errno, int numOfGoodComments, String orderId);
	}
	
	/**
	 * These static accessors and the access* ones below return the same three private fields to
	 * code outside the class.
	 */
	public static Context contextOf(EvaluateManager manager) {
		return manager.context;
	}

	public static String orderIdOf(EvaluateManager manager) {
		return manager.orderId;
	}

	public static OnEvaluateSubmitListener listenerOf(EvaluateManager manager) {
		return manager.submitListener;
	}

	private OnEvaluateSubmitListener submitListener;
	private Context context;
	private String orderId;
	private String userId;
	private String token;

	public static String accessOrderId(EvaluateManager manager) {
		return manager.orderId;
	}
	
	public static Context accessContext(EvaluateManager manager) {
		return manager.context;
	}
	
	public static OnEvaluateSubmitListener accessSubmitListener(EvaluateManager manager) {
		return manager.submitListener;
	}

	public EvaluateManager(String orderId, String userId, String token, Context context) {
		// Delegates to the one-argument constructor, which needs a non-null context because it
		// keeps only the application context.
		this(context);
		this.orderId = orderId;
		this.userId = userId;
		this.token = token;
	}
	
	public EvaluateManager(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * @param token
	 */
	public void setToken(String token) {
	    this.token = token;
	}
	
	public String getToken() {
	    return this.token;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public String getOrderId() {
	    return orderId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
    public String getUserId() {
        return userId;
    }
	
	public void setSubmitListener(OnEvaluateSubmitListener listener) {
		this.submitListener = listener;
	}

	public void submitGoodEvaluate() {
	    if (null != submitListener) {
            submitListener.onEvaluateSubmitBegin();
        }
	    
		// The local task counts a good comment and reports the new total through the listener; the
		// HTTP call passes a null handler, so its outcome is not observed here.
		EvaluateSubmitTask evaluateSubmitTask = new EvaluateSubmitTask(orderId, EvaluateManager.EVALUATE_GOOD, 
		        context, submitListener);
		evaluateSubmitTask.execute();
		
		HttpRequest.getInstance().submitEvaluation(0x7539, userId, token, orderId, EvaluateManager.EVALUATE_GOOD, null, "");
	}
	
	public void submitEvaluate(int evaluate, String remark) {
	    if (null != submitListener) {
            submitListener.onEvaluateSubmitBegin();
        }
	    
		EvaluateSubmitTask evaluateSubmitTask = new EvaluateSubmitTask(orderId, evaluate, context, submitListener);
		evaluateSubmitTask.execute();
		
		HttpRequest.getInstance().submitEvaluation(0x7539, userId, token, orderId, evaluate, null, remark);
	}
	
    /**
     * @param evaluate
     * @param remark
     */
    public void submitEvaluateWithCallback(int evaluate, String remark) {
        if (null != submitListener) {
            submitListener.onEvaluateSubmitBegin();
        }
        
        // No local record update happens on this path, and this method itself calls only the
        // listener's begin method.
        EvaluateSubmitHandler evaluateSubmitHandler = new EvaluateSubmitHandler(this, evaluate);
        
        HttpRequest.getInstance().submitEvaluation(0x7539, userId, token, orderId, evaluate, evaluateSubmitHandler, remark);
    }
	
	/**
	 * 获取评价状态
	 */
	public enum EvaluateState {
	    /**
	     * 等待确认
	     */
	    STATE_WAITFOR_COMFIRM,
	    
	    /**
	     * 未上车
	     */
	    STATE_NOT_ABOARD,
	    
	    /**
	     * 待评价
	     */
	    STATE_WAITFOR_EVAL,
	    
	    /**
	     * 超过12小时自动好评
	     */
	    STATE_DEFAULT_GOOD,
	    
	    /**
	     * 已经评价
	     */
	    STATE_EVALUATED
	    
        ;  		
	}
	
	static class EvaluateSubmitTask extends AsyncTask<Void, Void, Integer> {
		private String orderId;
		private int evaluate;
		private Context context;
		private OnEvaluateSubmitListener listener;
		
		public EvaluateSubmitTask(String orderId, int evaluate, Context context, OnEvaluateSubmitListener listener) {
			this.orderId = orderId;
			this.evaluate = evaluate;
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			return updateGoodComment(params);
		}
		
		@Override
		protected void onPostExecute(Integer commentNum) {
			deliverResult(commentNum);
		}
		
		protected Integer updateGoodComment(Void... params) {
			int goodComment = 0;
			// This local shadows the field: it holds the stored status, while this.evaluate is the
			// newly submitted one.
			int evaluate = 0;
			
			// Reads goodcomment and the stored status for the order; with no matching row, both
			// stay 0.
			Cursor cursor = context.getContentResolver().query(TaxiURIField.RECORDS_URI, 
					new String[] {"goodcomment", "evaluate"}, 
					"order_id=?", new String[] {orderId}, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					goodComment = cursor.getInt(cursor.getColumnIndex("goodcomment"));
					evaluate = cursor.getInt(cursor.getColumnIndex("evaluate"));
				} 
				
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			
			// A new good evaluation adds one; otherwise one is taken away when the stored status
			// is in the positive set. Example: goodcomment 3 with stored status 10 and new status
			// 2 gives 2, while new status 1 gives 4 whatever was stored.
			if (this.evaluate == EVALUATE_GOOD) {
				++goodComment;
			} else if (isPositiveEvaluate(evaluate)) {
				--goodComment;
			}
			
			ContentValues values = new ContentValues();
			values.put("evaluate", this.evaluate);
			values.put("goodcomment", goodComment);
			// Writes the new status and count back; the computed count is returned whether or not
			// a row was updated.
			context.getContentResolver().update(TaxiURIField.RECORDS_URI, values, "order_id= ?", 
					new String[] {orderId});
			
			return goodComment;
		}
		
		protected void deliverResult(Integer commentNum) {
			if (null != listener) {
				// Reports errno 0 on every call; a null result is reported as 0.
				listener.onEvaluateSubmitEnd(0, commentNum != null ? commentNum : 0, this.orderId);
			}
		}
		
        private boolean isPositiveEvaluate(int evaluate) {
            boolean flag = false;

            // Stored codes 0, 1, 5, 10 and 10001 count as positive; any other stored status leaves
            // the count unchanged for a submission that is not good.
            switch (evaluate) {
            case EvaluateManager.STATE_WAIT_CONFIRM:
            case EVALUATE_GOOD:
            case UNABOARD_GENERIC:
            case EVALUATE_PENDING:
            case EVALUATE_DEFAULT_GOOD:
                flag = true;
                
                break;
            }
            
            return flag;
        }		
		
	} // end EvualateSubmitTask

}
