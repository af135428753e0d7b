/*
 * Routes an incoming push to a page of the passenger app. onPushReceived stores the context and
 * drops pushes that a waiting-for-order page blocks, pushes with an unknown pd, pushes that arrive
 * while logged out (except pd 100) and pushes that arrive while offline. It then hides dialogs and
 * the keyboard and hands the push to dispatchPush. dispatchPush switches on pd: 100 opens the web
 * link, 101-107 go through fragManager, the sliding menu or an Intent, 202-204 choose a taxi order
 * page from the local record's evaluation state, and 302-304 choose a special-car page from the
 * stored order status. Only onPushReceived sets the context field, and the order branches read
 * that field.
 */
package com.selnoren.taxi.passenger.agoo;

import com.mivalio.bridge.agoo.AgooResponseBean;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.OrderInfoActivity;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.activity.specialcar.SpecialCarDisplayCanceledOrderActivity;
import com.selnoren.taxi.passenger.activity.specialcar.SpecialCarOrderInfoActivity;
import com.selnoren.taxi.passenger.activity.specialcar.invoice.SpecialCarInvoiceActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.RemarkFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.WaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarWaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.logs.FLog;
import com.mivalio.capabilities.log.LogMessage;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 *  乘客端支持的推送code:
 *  100-108, 201-204, 301-304
 */

public class AgooPushManager {
	private final static String LOG_TAG = "morning";
	/**
	 * Set on each onPushReceived call. The 202-204 branch (for its Intent class), the 302-304
	 * branch and startPaymentActivity use this field instead of a context parameter, so
	 * onPushReceived must have run first.
	 */
	private Context context;
	
	/**
	 * Runs the page-blocking check before the null check; isBlockedByCurrentPage handles a null
	 * bean itself and decides from the current page alone.
	 */
	public void dispatchPush(Context context, PublishFragmentsManager fragManager, AgooResponseBean responseBean) {
		if(isBlockedByCurrentPage(fragManager,responseBean,context)){
			return ;
		}
		//数据为空的情况，返回
		if(responseBean == null){
			return ;
		}
		AgooResponseBean.AgooRetBean ret= responseBean.getRet(); 
		if(100 == responseBean.getPd()) {
			if(ret != null) {
				String pushLink = ret.getPl();//webview链接
				// With osl 1, a logged-out user gets nothing at all; for a logged-in user the link
				// first goes through H5URLCreator.appendParams.
				if(ret.getOsl() == 1){//需要追加用户信息			
					if(!App.getInstance().getUserSession().isLoggedIn()){//未登录
						return;
					}else{
						pushLink = H5URLCreator.appendParams(pushLink);
					}
				}
				fragManager.showPushWebPage(context.getString(R.string.app_name), pushLink);
			}
		} else if(101 == responseBean.getPd()) {
			((PublishActivity)context).getSlidingMenu().showMenu();
		} else if(102 == responseBean.getPd()) {
			fragManager.showRecordList(false);
		} else if(103 == responseBean.getPd()) {
			fragManager.showKDWallet();
		} else if(104 == responseBean.getPd()) {
			//信用卡绑定或解绑
			handleCreditCardClick(context);
		} else if(105 == responseBean.getPd()) {
			//进入发票界面
			Intent intent = new Intent(context, SpecialCarInvoiceActivity.class);
			intent.putExtra("user_id", App.getInstance().getUserSession().getUserId());
			intent.putExtra("invoice_balance", SpecialCarCache.getInstance().getSavedDoubleValue());
			context.startActivity(intent);
		} else if(106 == responseBean.getPd()) {
			fragManager.showImportantNotice();
		} else if(107 == responseBean.getPd()) {
			fragManager.showFeedBack();
		} else if(108 == responseBean.getPd()) {
			//取消订单，不做处理
		} else if(202 == responseBean.getPd() 
				|| 203 == responseBean.getPd() 
				|| 204 == responseBean.getPd()) {
			// A missing ret or a blank oid ends the push here, because the local record lookups
			// below are keyed by oid.
			if(ret == null || TextUtils.isEmpty(ret.getOid())) {
				return ;
			}
			
			Intent intent = new Intent();
			// The stored evaluate flag is passed through mapRecordCode, which replaces it with
			// 10001 when RecordDAO.isStaleOrder judges the order stale from its stime; 0L is
			// passed as the second argument.
			EvaluateManager.EvaluateState state = EvaluateManager.getEvaluateState(
					mapRecordCode(DAOFactory.getRecordDao().getEvaluateFlag(ret.getOid()),
							DAOFactory.getRecordDao().getStime(ret.getOid())), 0L);
			//未上车/待确认/ 跳转到订单详情
			if(state == EvaluateManager.EvaluateState.STATE_NOT_ABOARD
					|| state == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM){
				intent.putExtra("oid", ret.getOid());
				// The Intent class is set against the context field, not the parameter.
				intent.setClass(this.context, OrderInfoActivity.class);
			//评价信息 		跳转到评价界面
			}else if(state == EvaluateManager.EvaluateState.STATE_WAITFOR_EVAL
					|| state == EvaluateManager.EvaluateState.STATE_DEFAULT_GOOD
					|| state == EvaluateManager.EvaluateState.STATE_EVALUATED){
				FLog.write(LogMessage.New().wrap().put(115, ret.getOid()).wrap());
				intent.setAction("com.selnoren.taxi.passenger.action.ACTION_ORDER_REVIEW");
				intent.putExtra("order_id", ret.getOid());
			}else{
				// Any other evaluation state opens nothing.
				return ;
			}

			// The Activity cast means context must be an Activity here; if that Activity is
			// finishing, the page is not started.
			if(context != null && !((Activity)context).isFinishing()) {
				context.startActivity(intent);
			}
		} else if(302 == responseBean.getPd() 
				|| 303 == responseBean.getPd()
				|| 304 == responseBean.getPd()) {
			// Needs a non-empty oid and a stored special-car order row; otherwise nothing happens.
			// The DAO is queried again below to read the status.
			if(ret != null && !TextUtils.isEmpty(ret.getOid()) 
					&&DAOFactory.createSpecialCarOrderDao(this.context).getOrder(ret.getOid())!=null){
				Intent intent = new Intent();
				//不同的状态跳转页面不同
	            byte status = DAOFactory.createSpecialCarOrderDao(this.context).getOrder(ret.getOid()).getOrderStatus();
	            PLog.debug(LOG_TAG,"商务车AGOO MANAGER 里面跳转的时候的订单状态为:==="+status);
	            // Status values not listed below fall to default and open nothing.
	            switch(status) {
                case 3:
                    //已取消订单页
                	 intent.setClass(this.context, SpecialCarDisplayCanceledOrderActivity.class);
					 intent.putExtra("oid", ret.getOid());
					 this.context.startActivity(intent);
                    break;
                case 4:
                case 5:
                case 10:
                    //订单详情页
                    intent.setClass(this.context, SpecialCarOrderInfoActivity.class);
					intent.putExtra("oid", ret.getOid());
					this.context.startActivity(intent);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    //历史订单查看页
                    Intent reviewIntent = new Intent("com.selnoren.taxi.passenger.action.REVIEW_HISTROY_SPECIALCAR_ORDER");
                    reviewIntent.putExtra("specialcar_order_id", ret.getOid());
                    this.context.startActivity(reviewIntent);
                    break;
                default:
                    break;
            }
			}
		}
	}


	/**
	 * 转换本地数据库中的订单评价code
	 * @param recordCode 查询当前数据库中的订单评价code
	 * @param stime	订单预约时间
	 */
	public int mapRecordCode(int recordCode,long stime) {
		// Example: if isStaleOrder(recordCode, stime) is true, the caller gets 10001 whatever
		// recordCode was; otherwise recordCode comes back unchanged.
		if (RecordDAO.isStaleOrder(recordCode, stime)) {
			return 10001; // code for stale order
		}
		return recordCode;
	}

	/**
	 * 进入订单付款界面
	 * @param oid 订单ID
	 */
	private void startPaymentActivity(String oid) {
		Intent intent = new Intent("com.selnoren.taxi.passenger.action.PAYMENT_SPECIALCAR_ORDER");
		intent.putExtra("specialcar_order_id", oid);	
		this.context.startActivity(intent);
	}
	/**
	 * 处理进入我的-信用卡绑定or解绑
	 */
	private void handleCreditCardClick(Context mContext) {
		PLog.verbose("morning","performCreditCardItemClicked() method called!");
		 Intent intent=new Intent();
	     //未绑定卡 去绑定
	     int bindingStatus = KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();//当前用户信用卡绑定状态
	     // Only the values 0 and 1 start an Activity; any other status only reaches the log line
	     // below.
	     if(bindingStatus == 0){
	    	intent.setAction("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD");
	    	mContext.startActivity(intent);
	     }
	     //已绑定卡 去解绑
	     else if (bindingStatus == 1){
	    	 intent.setAction("com.selnoren.taxi.passenger.action.UNBIND_CREDIT_CARD");
	    	 mContext.startActivity(intent);
	     }
	     PLog.info(LOG_TAG, "bindingStatus = "+bindingStatus);
	} 

	

	/**
	 * Each early return leaves the UI untouched, so a dropped push keeps dialogs and the keyboard
	 * as they were.
	 */
	public void onPushReceived(Context context, PublishFragmentsManager fragManager, AgooResponseBean responseBean, boolean isTab) {
		// Must come first, because dispatchPush and its helpers read this field.
		this.context = context;
		if(isBlockedByCurrentPage(fragManager,responseBean,context)){
			//提醒用户，当前正在打单,不跳转到其他页面。
			PLog.debug(LOG_TAG, "当前在等待接单页面，对于所有的H5跳转不做任何处理");
			return ;
		}
		// isUnknownPushCode also reports 0 as unknown, so every pd outside 100-108, 201-204 and
		// 301-304 is dropped.
		if(responseBean.getPd() == 0 || isUnknownPushCode(responseBean.getPd())) {
			//不合法的pushCode,丢弃
			PLog.debug(LOG_TAG, "当前在等待接单页面，对于所有的H5跳转不做任何处理");
			return ;
		}		  
		// Logged-out users get only pd 100; dispatchPush then checks that push's osl 1 case again.
		if(responseBean.getPd() != 100 && !App.getInstance().getUserSession().isLoggedIn()){//未登录时，只支持HTML的方式展现
			return ;
		}

		if(App.getInstance().getGlobalVar().isOffline()) {
			return ;
		}

		// Dialogs and the keyboard are cleared before any page change; the cast on the next line
		// means context must be an Activity.
		BroadcastUtil.sendUniqueBroadcast(context, new Intent("com.selnoren.taxi.passenger.ACTION_HIDE_DIALOG"));	// 先隐藏对话框
		hideSoftKeyboard((Activity) context); // 隐藏软键盘

		// When isTab is true, fragManager goes back to the home page before dispatchPush runs.
		if(isTab) {
			fragManager.closeToHomepage(true);
	    } 
		
		dispatchPush(context, fragManager, responseBean);
	}
	
	/**
	 * 隐藏软键盘
	 * @param activity
	 */
	public void hideSoftKeyboard(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		View v = activity.getCurrentFocus();
		if (null != v) {
			PLog.debug(LOG_TAG,"agoo push hideSofyKeyboard is called");
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 是否属于需要显示评价信息的code
	 * @param pcode
	 * @return
	 */
	public boolean isEvaluationPushCode (int pcode){
		// True for 202-204 and 302-304, the two groups that dispatchPush resolves through an order
		// id; 201 and 301 are not included.
		if(pcode == 202 || pcode == 203 || pcode == 204
				|| pcode == 302 || pcode == 303 || pcode == 304){
			return true;
		}
		return false;
	}
	
	/**
	 * 所以未知的pushcode
	 */
	private boolean isUnknownPushCode(int pcode) {
		// Returns false for the 17 codes listed; a new pd branch in dispatchPush also needs a case
		// here, or onPushReceived drops the push before it is dispatched.
		switch(pcode) {
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 201:
		case 202:
		case 203:
		case 204:
		case 301:
		case 302:
		case 303:
		case 304:
			return false;
		default:
			return true;
		}
	}

	//当前在等待接单页面且推送的订单不是正在等待的订单时，不允许跳转
	private boolean isBlockedByCurrentPage(PublishFragmentsManager fragManager, AgooResponseBean responseBean, Context context)
	{
		// Only the taxi waiting fragment, RemarkFragment and the special-car waiting fragment can
		// block; on any other page the result is false.
		BasePublishFragment currentFragment = fragManager.getCurrentFragment();
		if ((currentFragment instanceof WaitForOrdeAcceptedFragment) || (currentFragment instanceof RemarkFragment) || (currentFragment instanceof SpecialCarWaitForOrdeAcceptedFragment)) {
			if (responseBean != null && responseBean.getRet() != null){
				String orderId = responseBean.getRet().getOid();
				if (!TextUtils.isEmpty(orderId)){
				
					String waitingOrderId = null;
					if((currentFragment instanceof WaitForOrdeAcceptedFragment) || (currentFragment instanceof RemarkFragment))
					{
						// The taxi order id is read from the Activity, so context must be a
						// PublishActivity here.
						waitingOrderId = ((PublishActivity) context).getCurrentOrderId();
					}
					else if(currentFragment instanceof SpecialCarWaitForOrdeAcceptedFragment)
					{
						if ( SpecialCarCache.getInstance().getOrder() != null)
						{
							waitingOrderId = SpecialCarCache.getInstance().getOrder().getOid();
						}
					}
					
					// Example: while waiting on order A, a push with oid A returns false and goes
					// through; oid B, an empty oid, a missing ret or no cached special-car order
					// returns true.
					if (!TextUtils.isEmpty(waitingOrderId) && waitingOrderId.equals(orderId))
					{
						return false;
					}
				}
			}
			PLog.debug(LOG_TAG,"当前界面在出租车/商务车 等待接单页面 不能跳转");
			return true;
		}
		return false;
	}

}
