/*
 * Turns an order's start and end addresses into favorite-address records for the signed-in user
 * and syncs that user's stored addresses for the order's city with the server. The save methods do
 * nothing without a session or a location. The builders look the city up by id and add the suffix
 * "市" when it is missing, so the stored name matches the one the sync query uses. Only the
 * application context is kept.
 */
package com.selnoren.taxi.passenger.manager.specialcar.cache;

import android.content.Context;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.specialcar.dao.AccountFavoriateAddressDAO;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;

import java.util.List;

import unnamed.SpecialCarLocationsHttpHandler;

public class SpecialCarOrderLocationsWrapper {

	private Context context;

	private Integer cityId;
	private AddressBean startLocation;
	private AddressBean endLocation;

	public SpecialCarOrderLocationsWrapper(Context context, Integer cityId, AddressBean startLocation, AddressBean endLocation) {
		// Keeps the application context rather than the one passed in, so the wrapper does not pin
		// a screen.
		this.context = context.getApplicationContext();

		this.cityId = cityId;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
	}

	/**
	 * Nothing is saved when the session or start is null, or when the builder returns null because
	 * the city is unknown or has no name.
	 */
	public void saveStartFavoriteAddress() {
		UserSession session = App.getInstance().getUserSession();
		if (startLocation == null || session == null) {
			return;
		}
		final String userId = session.getUserId();
		AccountFavoriateAddress afa = buildStartFavoriteAddress(userId, startLocation);
		if (afa == null) {
			return;
		}
		AccountFavoriateAddressManager.getInstance().addFavoriateAddress(context, userId, afa);
	}

	/**
	 * 记住起点
	 */
	public void saveIntelligentAddress() {
		if (startLocation == null) {
			return;
		}
		String address = startLocation.getAddr();
		double lat = startLocation.getLat();
		double lng = startLocation.getLng();
		// Unlike the favorite saves, this does not check for a session. The empty first argument
		// and the trailing 0 are passed as they stand.
		IntelligentAddressHelper.saveIntelligentAddress(context, "", address, lat, lng, 0);
	}

	/**
	 * Mirrors saveStartFavoriteAddress, but uses the end location and builds the entry with
	 * buildEndFavoriteAddress.
	 */
	public void saveEndFavoriteAddress() {
		UserSession session = App.getInstance().getUserSession();
		if (endLocation == null || session == null) {
			return;
		}
		final String userId = session.getUserId();
		AccountFavoriateAddress afa = buildEndFavoriteAddress(userId, endLocation);
		if (afa == null) {
			return;
		}
		AccountFavoriateAddressManager.getInstance().addFavoriateAddress(context, userId, afa);
	}

	/**
	 * Stops without a session or a named city. The name is normalised as in the builders, so "X"
	 * becomes "X市" and "X市" stays unchanged. Both the common and the frequent lists are queried
	 * with that name and sent in one request. Its reply goes to SpecialCarLocationsHttpHandler
	 * along with this wrapper and the user id.
	 */
	public void syncFavoriteAddresses() {
		UserSession session = App.getInstance().getUserSession();

		CityBean mSelectedCity = SpecialCarCityConfigManager.getInstance().findCityById(cityId);

		if (session == null || mSelectedCity == null || TextUtils.isEmpty(mSelectedCity.getName())) {
			return;
		}
		StringBuilder cityName = new StringBuilder(mSelectedCity.getName());
		if (!cityName.toString().endsWith("市")) {
			cityName.append("市");
		}

		final String userId = session.getUserId();
		AccountFavoriateAddressDAO dao = DAOFactory.createAccountFavoriateAddressDao(context);
		List<AccountFavoriateAddress> commonAddressList = dao.queryCommonByCity(userId, cityName.toString());
		List<AccountFavoriateAddress> frequentAddressList = dao.queryFrequentByCity(userId, cityName.toString());

		HttpRequest.getInstance().syncFavoriteAddresses(commonAddressList, frequentAddressList, new SpecialCarLocationsHttpHandler(this, userId));
	}

	/**
	 * Start entry: address type 1, weight 0, last access set to now. Returns null for a null
	 * start, an unknown city id or a city without a name.
	 */
	private AccountFavoriateAddress buildStartFavoriteAddress(String userId, AddressBean start) {
		if (start != null) {
			AccountFavoriateAddress afa = new AccountFavoriateAddress();
			afa.setMainAddress(start.getAddr());
			afa.setAddressLatBD(start.getLat());
			afa.setAddressLngBD(start.getLng());

			// 设置市级信息
			CityBean mSelectedCity = SpecialCarCityConfigManager.getInstance().findCityById(cityId);
			if (mSelectedCity == null || TextUtils.isEmpty(mSelectedCity.getName())) {
				return null;
			}
			StringBuilder cityName = new StringBuilder(mSelectedCity.getName());
			if (!cityName.toString().endsWith("市")) {
				cityName.append("市");
			}
			afa.setCityName(cityName.toString());

			// 其他信息
			afa.setAddressType(1);
			afa.setWeight(0);
			// The access time comes from server time, not the device clock.
			afa.setLastAccessTimeStamp(TimeUtils.currentServerTime());
			afa.setUserId(userId);
			return afa;
		}
		return null;
	}

	/**
	 * Same steps as buildStartFavoriteAddress, except the entry gets address type 2 instead of 1.
	 * The lat and lng of the end location go into the BD fields unchanged.
	 */
	private AccountFavoriateAddress buildEndFavoriteAddress(String userId, AddressBean end) {
		if (end != null) {
			AccountFavoriateAddress afa = new AccountFavoriateAddress();
			afa.setMainAddress(end.getAddr());
			afa.setAddressLatBD(end.getLat());
			afa.setAddressLngBD(end.getLng());

			// 设置市级信息
			CityBean mSelectedCity = SpecialCarCityConfigManager.getInstance().findCityById(cityId);
			if (mSelectedCity == null || TextUtils.isEmpty(mSelectedCity.getName())) {
				return null;
			}
			StringBuilder cityName = new StringBuilder(mSelectedCity.getName());
			if (!cityName.toString().endsWith("市")) {
				cityName.append("市");
			}
			afa.setCityName(cityName.toString());

			// 其他信息
			afa.setAddressType(2);
			afa.setWeight(0);
			afa.setLastAccessTimeStamp(TimeUtils.currentServerTime());
			afa.setUserId(userId);
			return afa;
		}
		return null;
	}

}
