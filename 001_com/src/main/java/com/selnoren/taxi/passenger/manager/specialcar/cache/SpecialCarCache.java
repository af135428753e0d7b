/*
 * Keeps special-car state that several screens share in one lazily created instance. The current
 * order, the product list and selected product, the entrance configs, the bank and card-binding
 * requests and a few flags live in fields. Other accessors read and write the special-car
 * preference store from KDPreferenceManager directly, so those values outlive the instance. The
 * constructor creates one SpecialCarHotPlaceManager that lasts as long as the instance. After
 * clearInstance, the next getInstance builds a cache whose in-memory fields are empty, while the
 * preference-backed values stay as they were.
 */
package com.selnoren.taxi.passenger.manager.specialcar.cache;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindApplyRequest;
import com.mivalio.bridge.http.specialcar.request.RefundCreditCardBindApplyRequest;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.response.CreditCardBindableBankResponse;
import com.lordedor.dfcar.web.bean.response.kd.DFHomeEntranceConfigResp;
import com.lordedor.dfcar.web.bean.response.kd.OrderRelatedEntranceConfigResp;

import java.util.List;

public class SpecialCarCache {
	private OrderRelatedEntranceConfigResp relatedEntranceConfig;
	private OrderRelatedEntranceConfigResp orderEntranceConfig;

	private List<Product> products;

	private Product product;

	private SpecialCarOrder order;

	private CreditCardBindApplyRequest creditCardBindApplyRequest;
	private RefundCreditCardBindApplyRequest refundCreditCardBindApplyRequest;
	private boolean enabled;

	private SpecialCarHotPlaceManager hotPlaceManager;

	/**
	 * Set by getInstance on first use and reset to null by clearInstance.
	 */
	private static SpecialCarCache instance;
	private SendOrderRequest sendOrderRequest;
	private List<BankBean> bankList;
	private CreditCardBindableBankResponse bindableBankResponse;
	private BankBean bank;
	private boolean confirmed;

	private SpecialCarCache() {
		hotPlaceManager = new SpecialCarHotPlaceManager();
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls get the same object.
	 */
	public static synchronized SpecialCarCache getInstance() {
		if (instance == null) {
			instance = new SpecialCarCache();
		}
		return instance;
	}

	/**
	 * Drops only the static reference. Objects already obtained keep their fields, and
	 * preference-backed values are not touched. Note that this method locks the instance while
	 * getInstance locks the class.
	 */
	public synchronized void clearInstance() {
		instance = null;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public OrderRelatedEntranceConfigResp getOrderEntranceConfig() {
		return orderEntranceConfig;
	}

	public void setOrderEntranceConfig(OrderRelatedEntranceConfigResp orderEntranceConfig) {
		this.orderEntranceConfig = orderEntranceConfig;
	}

	public OrderRelatedEntranceConfigResp getRelatedEntranceConfig() {
		return relatedEntranceConfig;
	}

	public void setRelatedEntranceConfig(OrderRelatedEntranceConfigResp relatedEntranceConfig) {
		this.relatedEntranceConfig = relatedEntranceConfig;
	}

	/**
	 * Goes straight to preferences rather than a field; getHomeEntranceConfigs reads the list back
	 * the same way.
	 */
	public void saveHomeEntranceConfigs(List<DFHomeEntranceConfigResp> homeEntranceResp){
		KDPreferenceManager.getSpecialCarPreference().setSpecialCarEntrance(homeEntranceResp);
	}

	public List<Product> getProducts() {
		return products;
	}

	/**
	 * Reads the invoice balance string from preferences. A null, empty or comma-containing value
	 * returns 0, so "1,200.5" gives 0 while "12.5" gives 12.5. Any other string is handed to
	 * Double.valueOf as it is.
	 */
	public double getSavedDoubleValue() {
		String tag = KDPreferenceManager.getSpecialCarPreference().getUserInvoiceBalance();
		if (!TextUtils.isEmpty(tag)&&!tag.contains(",")) {
			return Double.valueOf(tag);
		}
		return 0;
	}

	public void setSavedDoubleValue(double value) {
		KDPreferenceManager.getSpecialCarPreference().setUserInvoiceBalance(value);
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	/**
	 * Creates an empty request on first access, so callers can fill it field by field without a
	 * null check. After setSendOrderRequest(null), the next call creates a new one.
	 */
	public SendOrderRequest getSendOrderRequest() {
		if (this.sendOrderRequest == null) {
			sendOrderRequest = new SendOrderRequest();
		}
		return this.sendOrderRequest;
	}

	public void setSendOrderRequest(SendOrderRequest sendOrderRequest) {
		this.sendOrderRequest = sendOrderRequest;
	}

	public BankBean getBank() {
		return bank;
	}

	public void setBank(BankBean bank) {
		this.bank = bank;
	}

	public List<BankBean> getBankList() {
		return bankList;
	}

	public void setBankList(List<BankBean> bankList) {
		this.bankList = bankList;
	}

	public CreditCardBindableBankResponse getBindableBankResponse() {
		return this.bindableBankResponse;
	}

	public void setBindableBankResponse(CreditCardBindableBankResponse bindableBankResponse) {
		this.bindableBankResponse = bindableBankResponse;
	}

	/**
	 * Read from preferences on every call rather than held in a field.
	 */
	public int getSavedInteger() {
		return KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	/** The same as getOrder, under the name some older screens use. */
	public SpecialCarOrder getCurrentOrder() {
		return getOrder();
	}

	public SpecialCarOrder getOrder() {
		return order;
	}

	/** The same as setOrder, under the name some older screens use. */
	public void setCurrentOrder(SpecialCarOrder order) {
		setOrder(order);
	}

	public void setOrder(SpecialCarOrder order) {
		this.order = order;
	}

	public CreditCardBindApplyRequest getCreditCardBindApplyRequest() {
		return creditCardBindApplyRequest;
	}
	
	public RefundCreditCardBindApplyRequest getRefundCreditCardBindApplyRequest() {
		return refundCreditCardBindApplyRequest;
	}

	public void setRefundCreditCardBindApplyRequest(RefundCreditCardBindApplyRequest refundCreditCardBindApplyRequest) {
		this.refundCreditCardBindApplyRequest = refundCreditCardBindApplyRequest;
	}

	public void setCreditCardBindApplyRequest(CreditCardBindApplyRequest creditCardBindApplyRequest) {
		this.creditCardBindApplyRequest = creditCardBindApplyRequest;
	}

	/**
	 * The card bean is read from and saved to preferences, so it survives clearInstance.
	 */
	public KdCreditCardBean getKdCreditCard(){
		return KDPreferenceManager.getSpecialCarPreference().getCreditCardBind();
	}
	public void setKdCreditCard(KdCreditCardBean kdCreditCard){
		KDPreferenceManager.getSpecialCarPreference().saveCardBindResponse(kdCreditCard);
	}

	/**
	 * This is the manager made in the constructor; a new one exists only after clearInstance and
	 * getInstance.
	 */
	public SpecialCarHotPlaceManager getHotPlaceManager() {
		return hotPlaceManager;
	}

	public List<DFHomeEntranceConfigResp> getHomeEntranceConfigs(){
		return  KDPreferenceManager.getSpecialCarPreference().getSpecialCarEntrance();
	}

	/**
	 * The primary text is stored as the order tip preference, and the secondary text below as the
	 * order wait tip.
	 */
	public void setPrimaryStoredText(String text) {
		KDPreferenceManager.getSpecialCarPreference().setOrderTip(text);
	}

	public String getPrimaryStoredText(){
		return KDPreferenceManager.getSpecialCarPreference().getOrderTip();
	}

	public void setSecondaryStoredText(String text) {
		KDPreferenceManager.getSpecialCarPreference().setOrderWaitTip(text);
	}

	public String getSecondaryStoredText(){
		return KDPreferenceManager.getSpecialCarPreference().getOrderWaitTip();
	}

	/** 首次定位到的城市名 */
	private String cityName;

	/**
	 * Returns this cache itself, so the city name is just another field of the singleton.
	 */
	public SpecialCarCache getCityHolder() {
		return this;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
