/*
 * Requests fare estimates for one trip and keeps the products that come back. The order type,
 * order time, city and both locations are fixed at construction. requestEstimate sends them,
 * adding the user id and phone when a user is signed in. EstimateResponseHandler then refills the
 * product list and notifies the listener, and the find and get methods read that list. The loading
 * flag is only set and cleared here; nothing in this class reads it.
 */
package com.selnoren.taxi.passenger.manager.specialcar.cache;

import android.content.Context;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientEstimateCarFeeResponse;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.lordedor.dfcar.web.bean.request.kd.EstimateCarFeeRequest;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封装处理服务产品相关请求和数据缓存
 */
public class SpecialCarProductManager {
	/**
	 * The same list object for the manager's whole life. The handler clears and refills it in
	 * place, so a list obtained from getProducts sees each new response.
	 */
	private List<Product> products;
	private AtomicBoolean loading = new AtomicBoolean(false);
	private OnSpecialCarProductEventListener listener;
	
	private int orderType;
	private long orderTime;
	
	private CityBean city;
	private AddressBean startLocation;
	private AddressBean endLocation;
	
	public SpecialCarProductManager(int orderType, long orderTime, CityBean city, AddressBean startLocation, AddressBean endLocation) {
		this.orderType = orderType;
		this.orderTime = orderTime;
		this.city = city;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
		this.products = new ArrayList<Product>();
	}
	
	/**
	 * The city must be non-null, since its id is read without a check. The uid and phone are set
	 * only when getUserInfo returns a user.
	 */
	public void requestEstimate() {
		EstimateCarFeeRequest reqesut = new EstimateCarFeeRequest();
		reqesut.setStartLoc(startLocation);
		reqesut.setEndLoc(endLocation);
		reqesut.setCityId(city.getCityId());
		
		UserInfo userInfo = App.getInstance().getUserInfo();
		if (userInfo != null) {
			reqesut.setUid(userInfo.getPid());
			reqesut.setPhone(userInfo.getPassengerInfo().getMob());
		}
		
		reqesut.setOrderType(orderType);
		reqesut.setOrderTime(orderTime);
		
		SpecialCarServiceFactory.getInstance().getSpecialCarService().estimateCarFee(new EstimateResponseHandler(App.getInstance()), reqesut);
	}
	
	/**
	 * Matches names ignoring case and returns the first hit. An empty name returns null.
	 */
	public Product findProductByName(String productName) {
		if (TextUtils.isEmpty(productName) || products == null) {
			return null;
		}
		for (Product p: products) {
			if (productName.equalsIgnoreCase(p.getName())) {
				return p;
			}
		}
		return null;
	}
	/**
	 * Products with a null id are skipped, and the first product whose id equals productId wins.
	 */
	public Product findProductById(int productId) {
		if (products == null) {
			return null;
		}
		for (Product p: products) {
			Integer id = p.getId();
			if (id != null && id.intValue() == productId) {
				return p;
			}
		}
		return null;
	}
	public Product getProductAt(int position) {
		if (products == null || products.isEmpty()) {
			return null;
		}
		// Valid positions run from 0 to size-1, so with three products, position 3 or -1 returns
		// null.
		if (position < 0 || position > products.size() - 1) {
			return null;
		}
		return products.get(position);
	}
	public List<Product> getProducts() {
		return products;
	}
	
	public void startLoading() {
		loading.set(true);
	}
	public void stopLoading() {
		loading.set(false);
	}
	public void setListener(OnSpecialCarProductEventListener listener) {
		this.listener = listener;
	}
	/**
	 * The argument is not compared with anything; every call removes the current listener.
	 */
	public void clearListener(OnSpecialCarProductEventListener listener) {
		this.listener = null;
	}
	
	public static interface OnSpecialCarProductEventListener {
		void onSpecialcarProductChanged();
	}
	
	class EstimateResponseHandler extends TaxiHandler {
		public EstimateResponseHandler(Context context) {
			super(context);
		}
		
		@Override
		public void handleResponse(int action, int code, String subcode, Object result) {
			// The list is cleared before the result is checked. A failed call therefore leaves it
			// empty, and the listener is still notified so the screen can redraw.
			products.clear();
			if (code == 0 && result instanceof ClientEstimateCarFeeResponse) {
				ClientEstimateCarFeeResponse response = (ClientEstimateCarFeeResponse) result;
				EstimateCarFeeResponse pr = response.getResult();
				if (pr != null) {
					products.addAll(pr.getProducts());
				}
			}
			if (listener != null) {
				listener.onSpecialcarProductChanged();
			}
		}
	}
	
}
