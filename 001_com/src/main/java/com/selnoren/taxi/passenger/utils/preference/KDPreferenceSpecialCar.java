/*
 * Keeps special-car settings in the store the manager builds under the name "order_setting": tips,
 * invoice details, credit-card binding, the entrance config, supported cities, the arrears payment
 * id and transfer time. Most methods are a one-key get or set. Several pack a structure into the
 * store. The entrance list becomes two colon-joined strings, the card binding becomes four keys in
 * one commit, and the city list becomes a JSON array. The getters rebuild these and return null or
 * an empty list when the data is missing or does not line up. The methods after the old-name
 * marker only forward to the ones above.
 */
package com.selnoren.taxi.passenger.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;
import com.lordedor.dfcar.web.bean.response.kd.DFHomeEntranceConfigResp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Special-car settings. Some methods read through getPreferences(Context.MODE_PRIVATE) or
 * getSharedPreferences instead of getPreferences().
 */
public class KDPreferenceSpecialCar extends KDBasePreference {
	/**
	 * Tag passed to PLog by the card-binding methods.
	 */
	private  static final String TAG = KDPreferenceSpecialCar.class.getSimpleName();
	private static final String R_ORDER_CANCEL_TIP = "rOrderCacelTip";
	private static final String CARD_TIP = "cardTip";
	private static final String INVOICE_TITLE = "invoice_title";
	private static final String INVOICE_PROJECT = "invoice_project";
	private static final String INVOICE_RECIPENT = "invoice_recipent";
	private static final String INVOICE_CONTACT = "invoice_contact";
	private static final String INVOICE_ADDRESS = "invoice_address";
	private static final String SPECIALCAR_ENABLE= "specialcar_enable";
	private static final String PARTIAL_PAID_TIMESTAMP = "partial_paid_timestamp";//部分支付时间戳
	/**
	 * The stored key keeps this exact spelling; renaming it would leave thresholds already saved
	 * out of reach.
	 */
	private static final String PARTIAL_PAID_AMOUNT_THRESHOLD = "partial_paid_amount_threslod";//部分支付金额阈值
	public static final String ORDER_TIP                                    = "ordertip";   // 订单提示
	public static final String ORDER_WAIT_TIP                               = "orderWaitTip";// 订单等待提示
	public static final String DRIVER_POSITION_INTERVAL                               = "driver_position_interval";//司机位置更新间隔
	public static final String CREDIT_CARD_BIND_STATUS                           = "CreditCardBindStatus";//信用卡绑定状态
	public static final String CREDIT_CARD_BIND_BANK_NAME                   = "CreditCardBindBankName";//绑定的银行卡银行名称
	public static final String CREDIT_CARD_BIND_CARD_NUM                    = "CreditCardBindCardNum";//绑定的银行卡卡号
	public static final String CREDIT_CARD_BIND_BANK_LOGO                    = "CreditCardBindBankLogo";//绑定的银行卡银行图标
	public static final String IF_SPECIAL_CAR_USED                      = "IfSpecialCarUsed";//是否使用过专车
	public static final String IF_ACCOUNT_REQUESTED                    = "IfAccountRequested";//是否申请过帐户
	public static final String USER_INVOICE_BALANCE                    = "UserInvoiceBalance";//用户可开发票余额
	public static final String SPECIAL_CAR_NOW_GUIDE           = "Special_Car_Now_Guide";//专车立即用车引导
	public static final String SPECIAL_CAR_BOOK_GUIDE          = "Special_Car_Book_Guide";//专车预约用车引导
	public static final String SPECIAL_CAR_ENTRANCE_TYPE   = "Special_Car_Entrance_TYPE";//专车入口类型
	public static final String SPECIAL_CAR_ENTRANCE_MSG    = "Special_Car_Entrance_MSG";//专车入口提示
	public static final String SPECIAL_CAR_ARREARAGE             = "Special_Car_Arrearage";//专车欠费信息
	public static final String SPECIAL_CAR_ARREARAGE_PAYMENT_ID     = "Special_Car_Arrearage_PaymentID";//专车欠费支付ID
	public static final String SPECIAL_CAR_SUPPORT_CITIES        = "Special_Car_Support_cities";//专车支持的城市
	/** 改派信息保存key */
	public static final String TRANSFER_TIME = "transferTime";

	/**
	 * 部分支付金额阈值
	 * */
	public void setPartialPaidAmountThreshold(float amount) {
		getPreferences().edit().putFloat(PARTIAL_PAID_AMOUNT_THRESHOLD, amount).commit();
	}
	
	public float getPartialPaidAmountThreshold(){
			// -1 is the "not configured" value. isPartialPaidEnabled() treats any value >= 0 as
			// enabled, so a saved threshold of 0 still turns partial payment on.
			return	getPreferences().getFloat(PARTIAL_PAID_AMOUNT_THRESHOLD, -1);
	}
	
	
	/** 已存下全局配置的部分支付金额阈值时, 部分支付可用 */
	public boolean isPartialPaidEnabled() {
		return getPartialPaidAmountThreshold() >= 0;
	}

	/** 重新请求全局配置前清掉存下的阈值 */
	public void clearGlobalConfigFlag() {
		// Removing the key makes the getter fall back to -1, so isPartialPaidEnabled() is false
		// until a new threshold is saved.
		getPreferences().edit().remove(PARTIAL_PAID_AMOUNT_THRESHOLD).commit();
	}

	public  boolean isIfAccountRequested(){
		return getPreferences().getBoolean(IF_ACCOUNT_REQUESTED, false);
	}

	public  void setIfAccountRequested(boolean val){
		getPreferences().edit().putBoolean(IF_ACCOUNT_REQUESTED, val).commit();
	}


	/**
	 * 是否使用过专车
	 */
	public boolean isIfSpecialCarUsed(){
		return getPreferences().getBoolean(IF_SPECIAL_CAR_USED, false);
	}

	public void setIfSpecialCarUsed(boolean val){
		getPreferences().edit().putBoolean(IF_SPECIAL_CAR_USED, val).commit();
	}

	/**
	 * Whether this version has published a special-car order paid through Alipay.
	 */
	public void setAlipayOrderPublished(boolean val){
		getPreferences().edit().putBoolean("alipay_order_published", val).commit();
	}


	public String getUserInvoiceBalance(){
		// The default "0" is returned until setUserInvoiceBalance has run once.
		return getPreferences().getString(USER_INVOICE_BALANCE,"0");
	}

	/**
	 * "#.00" forces two decimals and no leading zero, e.g. 12.5 gives "12.50" and 0.5 gives ".50".
	 * The separator is always '.'. The getter's default "0" is not in this format.
	 */
	public void setUserInvoiceBalance(double value){

		String s = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
		getPreferences().edit().putString(USER_INVOICE_BALANCE, String.valueOf(s)).commit();
	}

	public void setSpecialCarEntrance(List<DFHomeEntranceConfigResp> mcnt){
		// Types and messages are joined in the same order with ":" between entries and none at the
		// end. For example, (1,"a") and (2,"b") store "1:2" and "a:b". A message must not contain
		// ":", or the two lists split to different lengths on read. An empty list stores "" for
		// both keys.
		StringBuffer sbType = new StringBuffer();//type值，用“：”隔开
		StringBuffer sbMsg = new StringBuffer(); //msg值，用“：”隔开

		for(int i = 0; i < mcnt.size(); i++){
			DFHomeEntranceConfigResp temp = mcnt.get(i);
			sbType.append(temp.getHcomp_type());
			sbMsg.append(temp.getHcomp_msg());
			if(i != mcnt.size()-1){
				sbType.append(":");
				sbMsg.append(":");
			}
		}
		// The two keys are committed one after the other, not in a single edit.
		getPreferences().edit().putString(SPECIAL_CAR_ENTRANCE_TYPE, sbType.toString()).commit();
		getPreferences().edit().putString(SPECIAL_CAR_ENTRANCE_MSG, sbMsg.toString()).commit();
	}

	public SharedPreferences getSharedPreferences(){

		// Returns super.getPreferences(); this class does not override getPreferences(), so this
		// is the same store the other methods use.
		return super.getPreferences();
	}

	public void clearSpecialCarEntrance(){
		// Writes "" rather than removing the keys; getSpecialCarEntrance() treats "" as absent and
		// returns null.
		getPreferences().edit().putString(SPECIAL_CAR_ENTRANCE_TYPE, "").commit();
		getPreferences().edit().putString(SPECIAL_CAR_ENTRANCE_MSG, "").commit();
	}

	public void clearOrderTips() {
		 // All four tips are cleared on one editor and saved by a single commit.
		 Editor edit = getPreferences().edit();
		 edit.putString(ORDER_TIP, "");
		 edit.putString(ORDER_WAIT_TIP, "");
		 edit.putString(CARD_TIP, "");
		 edit.putString(R_ORDER_CANCEL_TIP, "");
		 edit.commit();
	}

	public String getOrderTip(){
		return getPreferences().getString(ORDER_TIP, "");
	}
	
	public void setOrderTip(String orderTip){
		getPreferences().edit().putString(ORDER_TIP, orderTip).commit();
	}

	
	public String getOrderWaitTip(){
		return getPreferences().getString(ORDER_WAIT_TIP, "");
	}
	
	public void setOrderWaitTip(String orderWaitTip){
		getPreferences().edit().putString(ORDER_WAIT_TIP, orderWaitTip).commit();
	}
	
	public String getCardTip(){
		return getPreferences().getString(CARD_TIP, "");
	}
	
	public void setCardTip(String cardTip){
		getPreferences().edit().putString(CARD_TIP, cardTip).commit();
	}

	public String getROrderCancelTip(){
		return getPreferences().getString(R_ORDER_CANCEL_TIP, "");
	}
	
	public void setROrderCancelTip(String ROrderCancelTip){
		getPreferences().edit().putString(R_ORDER_CANCEL_TIP, ROrderCancelTip).commit();
	}

	public int getDriverPositionInterval(){
		// Returns 15 until an interval has been saved.
		return getPreferences().getInt(DRIVER_POSITION_INTERVAL, 15);
	}
	public void setDriverPositionInterval(int interval ){
		getPreferences().edit().putInt(DRIVER_POSITION_INTERVAL,interval).commit();
	}


	/**
	 * Package-private; KDPreferenceManager builds the only instance with "order_setting".
	 */
	KDPreferenceSpecialCar(String userNum ) {
		super(userNum);
	}

	public int getCreditCardBindStatus (){
		return getPreferences().getInt(CREDIT_CARD_BIND_STATUS,0);
	}

	public void setCreditCardBindStatus(int status){

		PLog.verbose(TAG, "saveCreditCardStatus() method called!");
		getPreferences().edit().putInt(CREDIT_CARD_BIND_STATUS, status).commit();
	}

	public void saveCardBindResponse(KdCreditCardBean creditCard){
		PLog.warn(TAG,"saveCardBindStatusReponse() method called!");
		// A null bean is ignored. Otherwise status, bank name, card number and logo are saved in
		// one commit, so they stay consistent with each other.
		if(creditCard!=null) {
			PLog.warn(TAG,"status = "+creditCard.getStatus());
			getPreferences().edit().putInt(CREDIT_CARD_BIND_STATUS, creditCard.getStatus()).
			putString(CREDIT_CARD_BIND_BANK_NAME, creditCard.getBname()).
			putString(CREDIT_CARD_BIND_CARD_NUM, creditCard.getCardNumber()).
			putString(CREDIT_CARD_BIND_BANK_LOGO, creditCard.getBlogo()).commit();
			// 打印调用栈，便于追踪保存来源
			try {
				// The exception is thrown only to capture the current stack, which the catch block
				// then logs frame by frame; nothing outside this method sees it.
				throw new IllegalArgumentException();
			}catch (Exception e){
				StackTraceElement[] stackTraces = e.getStackTrace();
				for (StackTraceElement stackTrace : stackTraces){
					PLog.warn(TAG,stackTrace.getClassName()+", "+stackTrace.getMethodName()+", line = "+stackTrace.getLineNumber());
				}
			}
		}
	}


	public KdCreditCardBean getCreditCardBind(){
		KdCreditCardBean
		kdCard = new KdCreditCardBean();
		int status = getPreferences().getInt(CREDIT_CARD_BIND_STATUS, 0);
		String bname = getPreferences().getString(CREDIT_CARD_BIND_BANK_NAME, "");
		String cardNum =getPreferences().getString(CREDIT_CARD_BIND_CARD_NUM, "");
		String logo = getPreferences ().getString(CREDIT_CARD_BIND_BANK_LOGO,"");

		// The stored int is narrowed to byte, so values outside -128..127 wrap; for example, 300
		// comes back as 44.
		kdCard.setStatus((byte)status);
		kdCard.setBname(bname);
		kdCard.setCardNumber(cardNum);
		kdCard.setBlogo(logo);

		return kdCard;
	}

	public void saveInvoiceRequest(ApplyInvoiceRequest request) {

		SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putString(INVOICE_TITLE, request.getTitle());
		// Keys are cross-mapped: the receiver goes under INVOICE_ADDRESS and the address under
		// INVOICE_RECIPENT. getInvoiceRequest() reads them back the same way, so a change here
		// must be mirrored there.
		edit.putString(INVOICE_ADDRESS, request.getReceiver());
		edit.putString(INVOICE_CONTACT, request.getPhone());
		edit.putString(INVOICE_RECIPENT, request.getAddress());
		edit.putString(INVOICE_PROJECT, request.getContent());
		edit.commit();
	}

	public ApplyInvoiceRequest getInvoiceRequest() {
		ApplyInvoiceRequest request = new ApplyInvoiceRequest();
		// Fields that were never saved come back as null.
		SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
		
		request.setTitle(sharedPreferences.getString(INVOICE_TITLE, null));
		request.setReceiver(sharedPreferences.getString(INVOICE_ADDRESS, null));
		request.setPhone(sharedPreferences.getString(INVOICE_CONTACT, null));
		request.setAddress(sharedPreferences.getString(INVOICE_RECIPENT, null));
		request.setContent(sharedPreferences.getString(INVOICE_PROJECT, null));

		return request;
	}



	public List<DFHomeEntranceConfigResp> getSpecialCarEntrance (){
		//保存了多个的时候按照自己的规则去存与取。
		//取：以“：”切割
		String typeList = getPreferences().getString(SPECIAL_CAR_ENTRANCE_TYPE, "");
		String msgList = getPreferences().getString(SPECIAL_CAR_ENTRANCE_MSG, "");
		// Returns null when either string is empty.
		if(!typeList.equals("") && !msgList.equals("")){
			List<DFHomeEntranceConfigResp> clientConfigBeanList = new ArrayList<DFHomeEntranceConfigResp>();


			List<String> typeStrList = new ArrayList<String>();
			List<String> msgStrList = new ArrayList<String>();
			// String.split drops trailing empty parts. For example, messages "x:" (last message
			// empty) split to one item while "1:2" gives two, so the lengths differ and an empty
			// list is returned.
			for(String typeStr : typeList.split(":")){
				typeStrList.add(typeStr);
			}
			for(String msgStr : msgList.split(":")){
				msgStrList.add(msgStr);
			}


			if(typeStrList.size() == msgStrList.size()){
				for(int i=0; i < typeStrList.size(); i++){
					DFHomeEntranceConfigResp clientConfigBean = new DFHomeEntranceConfigResp();
					// Integer.valueOf throws NumberFormatException if a stored type is not
					// numeric.
					clientConfigBean.setHcomp_type(Integer.valueOf(typeStrList.get(i)));
					clientConfigBean.setHcomp_msg(msgStrList.get(i));
					clientConfigBeanList.add(clientConfigBean);
				}
				return clientConfigBeanList;
			}else{
				return clientConfigBeanList;
			}
		}else{
			return null;
		}

	}
	
	public void setSpecialCarArrearage(String arrearage){
		getPreferences().edit().putString(SPECIAL_CAR_ARREARAGE, arrearage).commit();
	}
	public String getSpecialCarArrearage(){
		return getPreferences().getString(SPECIAL_CAR_ARREARAGE, "");
	}
	/**
	 * Writes through getSharedPreferences and reads through getPreferences(), which is the same
	 * store.
	 */
	public void setSpecialCarArrearagePaymentId(String paymentId){
		getSharedPreferences().edit().putString(SPECIAL_CAR_ARREARAGE_PAYMENT_ID, paymentId).commit();
	}
	public String getSpecialCarArrearagePaymentId(){
		return getPreferences().getString(SPECIAL_CAR_ARREARAGE_PAYMENT_ID, "");
	}
	
	
	public boolean isSpecialCarEnable (){
		// These four methods read and write through getPreferences(Context.MODE_PRIVATE), not
		// getPreferences().
		return getPreferences(Context.MODE_PRIVATE).getBoolean(SPECIALCAR_ENABLE, false);
	}
	public boolean setSpecialCarEnable(boolean enable){
		// Returns the result of commit(): true when the write succeeded.
		return getPreferences(Context.MODE_PRIVATE).edit().putBoolean(SPECIALCAR_ENABLE, enable).commit();
	}
	
	public boolean setPartialPaidTimestamp(long timestamp){
		return getPreferences(Context.MODE_PRIVATE).edit().putLong(PARTIAL_PAID_TIMESTAMP, timestamp).commit();
	}
	
	public long getPartialPaidTimestamp(){
		// Long.MIN_VALUE is returned when no timestamp has been saved.
		return getPreferences(Context.MODE_PRIVATE).getLong(PARTIAL_PAID_TIMESTAMP, Long.MIN_VALUE);
	}
	
	public void setSupportCities(List<CityBean> cityBeans) {
		// The list is copied to a CityBean[] before serializing, so the stored JSON is an array;
		// getSupportCities() decodes it as CityBean[].
		getSharedPreferences().edit().putString(SPECIAL_CAR_SUPPORT_CITIES, JsonUtil.toJson(cityBeans.toArray(new CityBean[cityBeans.size()]))).commit();
	}
	
	public List<CityBean> getSupportCities(){
		String cityStr = getSharedPreferences().getString(SPECIAL_CAR_SUPPORT_CITIES, "");
		// Returns null for an empty string, a failed decode or an empty array; otherwise it
		// returns a new ArrayList in the stored order.
		if(!TextUtils.isEmpty(cityStr)){
			CityBean[] cityBeans = JsonUtil.fromJson(cityStr, CityBean[].class);
			if(cityBeans != null && cityBeans.length > 0){
				List<CityBean> supportCities = new ArrayList<CityBean>();
				for(CityBean cityBean : cityBeans){
					supportCities.add(cityBean);
				}
				return supportCities;
			}
		}
		return null;
	}

	public int getTransferTime() {
		return getPreferences().getInt(TRANSFER_TIME, 0);
	}

	public void setTransferTime(int transferTime) {
		getPreferences().edit().putInt(TRANSFER_TIME, transferTime).commit();
	}

	/** 专车的支付方式, 如 1 为信用卡 */
	public void setPaymentType(int type) {
		// Write-only literal key; this class has no getter for "payment_type".
		getPreferences().edit().putInt("payment_type", type).commit();
	}

	// ---- 旧版界面用的名字 ----

	/** 首页启动时专车入口先关上, 等入口配置到了再按配置打开 */
	public void setFlag(boolean enable) {
		// Forwards to setSpecialCarEnable and drops its commit result.
		setSpecialCarEnable(enable);
	}

	/** 预约单的取消提示 */
	public String getOrdinaryCancelTips() {
		return getROrderCancelTip();
	}

	/** 立即单的取消提示 */
	public String getFullCancelTips() {
		return getOrderTip();
	}

	/** 可开发票的余额 */
	public void setBillBalance(Double balance) {
		// The Double is unboxed for setUserInvoiceBalance, so a null balance throws
		// NullPointerException.
		setUserInvoiceBalance(balance);
	}

	/** 出租车单转专车的等待秒数 */
	public void setRedirectTime(int seconds) {
		// Same key as setTransferTime, so isTransferEnabled() becomes true for any value above 0.
		setTransferTime(seconds);
	}

	public boolean isTransferEnabled() {
		return getTransferTime() > 0;
	}
}
