/*
 * Runs an Alipay payment from an Activity. pay chooses a channel: the wallet app if it has a
 * launchable activity and a high enough version, otherwise the shortcut plug-in, which it asks to
 * install when it is absent. innerGetTransactionStreamInfo checks the amount, shows a progress
 * dialog and asks RequestManager for signed order data, with mHandler as the reply target. The
 * handler builds a quoted key=value order string, starts MobileSecurePayer and then parses the raw
 * result that the payer posts back as message 1. The amount (mMoney) and the dialog (mProgress)
 * are shared across these steps, and setCallback must run before pay because getDid and getOid are
 * read without a null check.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.android.BaseHelper;
import com.alipay.android.MobileSecurePayHelper;
import com.alipay.android.MobileSecurePayer;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.response.AlipayOrderInfoResponse;
import com.selnoren.taxi.passenger.view.AlipayPanelContent;
import com.selnoren.taxi.util.JsonUtil;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.PhoneValidator;
import com.selnoren.taxi.util.ToastUtil;

import java.util.List;

public class PayViewHelper {
	/**
	 * Channel types passed to requestAlipayTransactionInfo, picked in pay.
	 */
	public static final int ALIPAY_SHORTCUT_CHANNEL_TYPE = 0;
	public static final int ALIPAY_WALLET_CHANNEL_TYPE = 1;
	
	/**
	 * Matched against the packages of installed apps and launchable activities.
	 */
	public static final String ALIPAY_WALLET_PACKAGE_NAME = "com.eg.android.AlipayGphone";
	public static final String ALIPAY_SHORTCUT_PACKAGE_NAME = "com.alipay.android.app";
	
	Activity mContext;
	
	Callback mCallback;
	
	private AlipayPanelContent.AlipayViewBinder mAlipayViewBinder;

	private AlipayPanelContent mAlipayPanel;
	
	/**
	 * Tracks the one dialog that closeProgress dismisses; every handler branch calls closeProgress
	 * before showing more UI.
	 */
	ProgressDialog mProgress = null;
	/**
	 * Uses the no-argument Handler, so it is bound to the looper of the thread that creates this
	 * helper. It receives both the server reply (50300 or -768) and the payer result (1).
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 50300:
        	{
        		closeProgress();
        		
        		// msg.obj holds the raw JSON reply. Any failure from parsing it onward lands in
        		// the catch below and reports 16.
        		AlipayOrderInfoResponse aior = JsonUtil.fromJson((String)msg.obj, AlipayOrderInfoResponse.class);
        		
        		try {
	        		if (aior.getCode() == 0) {
	        			AlipayOrderInfoResponse.AlipayOrderInfo oi = aior.getResult();
	        			
	        			boolean hasAliWalletInstalled = existAlipayWalletApp();
	        	        
	        			// externToken stays null unless the wallet is installed and the server
	        			// sent a token, and getOrderInfo then leaves it out.
	        			String externToken = null;
	        			if (hasAliWalletInstalled
	        					&& !TextUtils.isEmpty(oi.getExtern_token())) {
	        				externToken = "&extern_token=\"" + oi.getExtern_token() + "\"";
	        			}
	        			
	        			String orderInfo = getOrderInfo(oi, externToken);
	        			// For example, an order string ending in notify_url="N" with sign S and
	        			// type T becomes ...notify_url="N"&sign="S"&sign_type="T".
	        			String info = orderInfo + "&sign=\"" + oi.getSign() + "\"" + "&sign_type=\"" + oi.getSigntype() + "\"";
	        			
	        			// start the pay.
	        			MobileSecurePayer msp = new MobileSecurePayer();
	        			// The channel argument is 2 with the wallet installed and 1 otherwise. On
	        			// true the verifying dialog is swapped for a paying dialog, and on false
	        			// failure 17 is reported.
	        			boolean ret = msp.pay(info, mHandler, 1,
	        					mContext,
	        					hasAliWalletInstalled ? 2 : 1,
	        					mContext);
	        			
	        			if (ret) {
	        				closeProgress();
	        				mProgress = BaseHelper.showProgress(
	    							mContext, null, "正在支付", false, true);
	        			} else if (mCallback != null) {
	        				mCallback.onAlipayFailure(17);
	        			}
	        		} else if (aior.getCode() == 7012) {
	        			Toast.makeText(mContext, aior.getMsg(), Toast.LENGTH_SHORT).show();
	        			if (mCallback != null) {
	        				mCallback.onAlipayFailure(6);
	        			}
	        		} else if (aior.getCode() == 7217) {
						Toast.makeText(mContext, R.string.order_has_payed,
								Toast.LENGTH_SHORT).show();
						if (mCallback != null) {
	        				mCallback.onAlipayFailure(7);
	        			}
					} else if (aior.getCode() == 7218) {
						Toast.makeText(mContext, R.string.payed_to_driver_one_week,
								Toast.LENGTH_SHORT).show();
						if (mCallback != null) {
	        				mCallback.onAlipayFailure(8);
	        			}
					} else {
						Toast.makeText(mContext, R.string.remote_call_failed,
								Toast.LENGTH_SHORT).show();
						if (mCallback != null) {
	        				mCallback.onAlipayFailure(9);
	        			}
					}
        		} catch (Exception e) {
        			Toast.makeText(mContext, mContext.getString(R.string.payviewhelper_get_payinfo_failed), Toast.LENGTH_SHORT).show();
        			if (mCallback != null) {
	    				mCallback.onAlipayFailure(16);
	    			}
        		}
        		
        		break;
        	}
    		// Only closes the dialog, with no callback.
    		case -768:
        		closeProgress();
        		break;
        		
           // Parses the result string from MobileSecurePayer.
           case 1:
            {
                String strRet = (String) msg.obj;
                LogUtil.d(strRet);
                closeProgress();
                try{
                    int imark = strRet.indexOf("resultStatus=");
                    // The offset adds the length of "resultStatus={", one longer than the searched
                    // text, so the brace is skipped. For "resultStatus={9000};memo={};result={x}"
                    // imark is 0+14=14, imarkEnd is 18, and strStatus is "9000".
                    imark += "resultStatus={".length();

                    int imarkEnd = strRet.indexOf("};memo=");
                    String strStatus = strRet.substring(imark, imarkEnd);
                    if (strStatus.equals("9000"))
                    {
                    	int resultIndex = strRet.indexOf("result=");
                    	
                    	// look for the closing brace only after "result={".
                    	resultIndex += "result={".length();
                    	// The search starts after "result={", so the first closing brace after it
                    	// ends the result. The extracted result goes back to the server through
                    	// the overload without a handler, and then alipaySuccess gets the amount
                    	// stored by pay.
                    	int resultEndIndex = strRet.indexOf("}", resultIndex);
                    	
                    	String result = strRet.substring(resultIndex, resultEndIndex);
                    	RequestManager.getInstance().requestAlipayTransactionInfo(App.getInstance().getUserInfo().getSessionId(), mCallback.getDid(), mCallback.getOid(), result, 
    	 	   		     		 		   mContext.getString(R.string.app_version_name),
    	 	   		     		 		   App.getInstance().getCityId());
                    	
                    	if (mCallback != null) {
            				mCallback.alipaySuccess(mMoney);
            			}
                    } else {
                    	 //如果交易被取消则不截断。
                    	if (!"6001".equals(strStatus)) {
                    		if (mContext != null && !mContext.isFinishing()) {
                    			BaseHelper.showDialog(mContext, mContext.getString(R.string.chatwaitactivity_back), mContext.getString(R.string.payviewhelper_pay_failed), R.drawable.infoicon);
                    		}
                    		
                    		if (mCallback != null) {
                				mCallback.onAlipayFailure(17);
                			}
                    	}
                    }
                }catch (Exception e) {
                	// A missing marker makes indexOf return -1 and substring throw. The raw result
                	// string is then shown as the dialog text and 17 is reported.
                	e.printStackTrace();
                	if (mContext != null && !mContext.isFinishing()) {
                		BaseHelper.showDialog(mContext, mContext.getString(R.string.chatwaitactivity_back), strRet, R.drawable.infoicon);
                	}
                	
                	if (mCallback != null) {
        				mCallback.onAlipayFailure(17);
        			}
                }
            }
            break;
        	default:
        		break;
        	}
        }
    };

    /**
     * The activity's layout must contain R.id.contenter, and it must be an AlipayPanelContent,
     * because the cast and setAlipayViewBinder run at once.
     */
    public PayViewHelper(Activity context, AlipayPanelContent.AlipayViewBinder viewBinder) {
    	mContext = context;
    	mAlipayPanel = (AlipayPanelContent) context
				.findViewById(R.id.contenter);
    	mAlipayViewBinder = viewBinder;
    	
    	mAlipayPanel.setAlipayViewBinder(mAlipayViewBinder);
	}
	
	String mMoney;
	
	/**
	 * Scans every installed package. It returns false when the wallet is absent and true only when
	 * its versionCode is at least 37.
	 */
	private boolean aliWalletVersionSatisfied() {
		List<PackageInfo> packgeInfos = mContext.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packgeInfos) {
			String packgeName = info.packageName;
			if (ALIPAY_WALLET_PACKAGE_NAME.equals(packgeName)) {
				return info.versionCode >= 37;
			}
		}
		
		return false;
	}
	
	/**
	 * Looks for any ACTION_MAIN activity owned by the wallet package. Exceptions are swallowed and
	 * read as not installed.
	 */
	final boolean existAlipayWalletApp() {
        try {
            Intent alipaysIntent = new Intent(Intent.ACTION_MAIN);
            PackageManager manager = mContext.getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities(alipaysIntent, 0);
            
            for (ResolveInfo i : infos) {
                if (ALIPAY_WALLET_PACKAGE_NAME.equals(i.activityInfo.packageName)) {
                	return true;
                }
            }
        } catch (Exception e) {
        }
        
        return false;
    }
	
	/**
	 * The amount is stored before branching because getOrderInfo and the success callback later
	 * read mMoney, not a parameter. A missing or outdated wallet falls back to the shortcut
	 * plug-in, and with neither present the install is started and failure 3 is reported.
	 */
	public void pay(final String money) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		this.mMoney = money;
		if (!existAlipayWalletApp()) {
		 	if (!mspHelper.detectMobile_sp()) {
		 		mspHelper.installAliShortcutpayAPK();
		 		
		 		if (mCallback != null) {
    				mCallback.onAlipayFailure(3);
    			}
		 	} else {
		 		innerGetTransactionStreamInfo(mMoney, ALIPAY_SHORTCUT_CHANNEL_TYPE);
		 	}
		} else {
			if (!aliWalletVersionSatisfied()) {
				if (!mspHelper.detectMobile_sp()) {
			 		mspHelper.installAliShortcutpayAPK();
			 		
			 		if (mCallback != null) {
	    				mCallback.onAlipayFailure(3);
	    			}
			 	} else {
			 		innerGetTransactionStreamInfo(mMoney, ALIPAY_SHORTCUT_CHANNEL_TYPE);
			 	}
			} else {
				innerGetTransactionStreamInfo(mMoney, ALIPAY_WALLET_CHANNEL_TYPE);
			}
		}
	}
	
	private void innerGetTransactionStreamInfo(final String money, int channelType) {
		// An invalid amount shows a toast and reports 5 without any request or dialog.
		if (PhoneValidator.isMoneyValid(money)) {
			mProgress = BaseHelper.showProgress(
				mContext, null, "正在验证...", false, true);
	 	   // The reply comes to mHandler, whose 50300 or -768 branch closes the dialog opened
	 	   // above.
	 	   RequestManager.getInstance().requestAlipayTransactionInfo(App.getInstance().getUserInfo().getSessionId(), mCallback.getDid(), mCallback.getOid(), money, 
		 		 		   mContext.getString(R.string.app_version_name),
		 		 		   App.getInstance().getCityId(), channelType, mHandler);
		} else {
			ToastUtil.show(mContext, R.string.money_is_error);
			if (mCallback != null) {
				mCallback.onAlipayFailure(5);
			}
		}
	}
	
	/**
	 * total_fee comes from mMoney, not from oi. münz is appended verbatim when non-empty, so it
	 * must carry its own leading "&". For example:
	 * partner="P"&seller="S"&out_trade_no="T"&subject="U"&body="B"&total_fee="10"&notify_url="N".
	 */
	String getOrderInfo(AlipayOrderInfoResponse.AlipayOrderInfo oi, String münz) {
		String orderInfo = "partner=" + "\"" + oi.getPartnerid() + "\"";
		orderInfo += "&";
		orderInfo += "seller=\"" + oi.getPaccount() + "\"";
		orderInfo += "&";
		orderInfo += "out_trade_no=\"" + oi.getTno() + "\"";
		orderInfo += "&";
		orderInfo += "subject=\"" + oi.getSubject() + "\"";
		orderInfo += "&";
		orderInfo += "body=\"" + oi.getBody() + "\"";
		orderInfo += "&";
		orderInfo += "total_fee=\"" + mMoney + "\"";
		orderInfo += "&";
		orderInfo += "notify_url=\"" + oi.getNotifyurl() + "\"";
		if (!TextUtils.isEmpty(münz)) {
			orderInfo += münz;
		}
		
		return orderInfo;
	}

	/**
	 * Nulling the field makes a second call do nothing. Dismiss errors are printed and ignored.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			// in case ,the progress dialog's context has died.
			e.printStackTrace();
		}
	}
	
	public AlipayPanelContent getAlipayPanelContent() {
		return mAlipayPanel;
	}
	
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	public Callback getCallback() {
		return mCallback;
	}

	/**
	 * Alipay cancel button callback.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		/**
		 * Holds the activity that receives the simulated key press.
		 */
		public AlixOnCancelListener(Activity mcontext) {
			this.mcontext = mcontext;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Forwards a back key press with a null KeyEvent, so the activity's onKeyDown must
			// accept a null event.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	};
	
	/**
	 * Implemented by the payment screen. getOid and getDid are read for both server requests,
	 * onAlipayFailure gets the ids 3, 5 to 9, 16 or 17 used above, and alipaySuccess gets the
	 * stored amount string.
	 */
	public static interface Callback {
		void onAlipayRequeFocus();

		String getOid();

		String getDid();
		
		// fail to continue...
		void onAlipayFailure(int operationId);
		
		void alipaySuccess(String money);
	}
}
