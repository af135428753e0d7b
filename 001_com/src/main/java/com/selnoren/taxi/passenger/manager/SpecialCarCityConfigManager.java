/*
 * Singleton that caches the cities supported for the special car service and tracks the city the
 * user is currently in. The list is read from preferences when the instance is first created.
 * loadCities queries the service with a response handler, while refreshCities and saveCities hand
 * the list to asynchronous tasks. The static accessors let those helpers read or replace the list
 * and the listener reference. Lookups match cities by name prefix, by substring or by id, and each
 * lookup checks cityList for null first.
 */
package com.selnoren.taxi.passenger.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.CityBean;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.SpecialCarCityLoadTask;
import unnamed.SpecialCarCityResponseHandler;
import unnamed.SpecialCarCitySaveTask;

/**
 * 定制车型支持的城市列表管理工具.<BR>
 * 
 */
public class SpecialCarCityConfigManager {
	private static SpecialCarCityConfigManager instance;

	/**
	 * 定制车型支持的城市
	 */
	private List<CityBean> cityList;

	/**
	 * 当前定位所在的城市信息
	 */
	private CityBean currentCity;

	/**
	 * Held weakly, so registering a listener does not keep it alive, and the referent may be gone
	 * when read.
	 */
	private WeakReference<OnSpecialCarCityListChangedListener> listenerRef;

	public static void setCityList(SpecialCarCityConfigManager manager, List cities) {
		manager.cityList = cities;
	}

	public static List getCityList(SpecialCarCityConfigManager manager) {
		return manager.cityList;
	}

	public static WeakReference getListenerRef(SpecialCarCityConfigManager manager) {
		return manager.listenerRef;
	}

	private SpecialCarCityConfigManager() {
		cityList = KDPreferenceManager.getSpecialCarPreference()
				.getSupportCities();
	}

	/**
	 * Synchronized lazy creation; the first call reads the supported cities from preferences.
	 */
	public synchronized static SpecialCarCityConfigManager getInstance() {
		if (instance == null) {
			instance = new SpecialCarCityConfigManager();
		}
		return instance;
	}

	public static void updateCurrentCity(SpecialCarCityConfigManager manager, CityBean city) {
		manager.fillCityInfo(city);
	}

	/**
	 * 用支持城市列表中名称匹配的城市补齐当前城市信息
	 * 
	 * @param city
	 */
	private void fillCityInfo(CityBean city) {
		// Matched fields are written into currentCity; the argument only supplies the name. The
		// first listed city whose non-empty name starts the given name wins, for example
		// "Shanghai" matches "Shanghai City".
		if (cityList == null) {
			return;
		}
		String cityName = city.getName();
		if (TextUtils.isEmpty(cityName)) {
			return;
		}
		for (CityBean cs : cityList) {
			if (!TextUtils.isEmpty(cs.getName()) && cityName.startsWith(cs.getName())) {
				currentCity.setAbbr(cs.getAbbr());
				currentCity.setCenterLoc(cs.getCenterLoc());
				currentCity.setCityId(cs.getCityId());
				currentCity.setEnName(cs.getEnName());
				currentCity.setName(cs.getName());
				break;
			}
		}
	}

	public boolean hasCities() {
		return this.cityList != null && !this.cityList.isEmpty();
	}

	public List<CityBean> getCities() {
		return this.cityList;
	}

	public CityBean getCurrentCity() {
		// 只提供名称.id没有，名称已经足够判断是否支持了
		if (currentCity == null) {
			String city = App.getInstance().getCityConfigManager().getCityName();
			currentCity = new CityBean();
			currentCity.setName(city);
		}
		return this.currentCity;
	}

	/**
	 * 根据名称设置当前定位城市
	 * 
	 * @param cityName
	 */
	public void setCurrentCityByName(String cityName) {
		// Sets the city only when none is known yet or its name is empty; later calls with other
		// names are ignored.
		if (currentCity == null || TextUtils.isEmpty(currentCity.getName())) {// 第一次时如果没有当前城市的值，才设置
			currentCity = new CityBean();
			currentCity.setName(cityName);
			fillCityInfo(currentCity);
		}
	}

	public void loadCities(Context ctx) {
		SpecialCarServiceFactory.getInstance().getSpecialCarService()
				.queryCities(new SpecialCarCityResponseHandler(this, ctx));
	}

	public static void saveCityList(SpecialCarCityConfigManager manager, List cities) {
		manager.saveCities(cities);
	}

	private void saveCities(final List<CityBean> cities) {
		new SpecialCarCitySaveTask(this, cities).execute();
	}

	public void refreshCities() {
		new SpecialCarCityLoadTask(this).execute();
	}

	/**
	 * 判断是否支持
	 * 
	 * @param currentCity
	 * @return
	 */
	public boolean isSupportedCity(CityBean currentCity) {
		if (this.cityList == null || currentCity == null) {
			return false;
		}
		String cname = currentCity.getName();
		if (TextUtils.isEmpty(cname)) {
			return false;
		}
		// List membership depends on CityBean's equality; if that finds nothing, the names are
		// compared.
		if (this.cityList.contains(currentCity)) {
			return true;
		}
		for (CityBean tmp : this.cityList) {
			String name = tmp.getName();
			// A listed name passes only when it is non-empty and it and cname each start with the
			// other, which means the two names are equal.
			if (cname.startsWith(name)) {
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				if (name.startsWith(cname)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCurrentCitySupported() {
		return isSupportedCity(getCurrentCity());
	}

	/**
	 * 根据名称查找城市
	 * 
	 * @param name
	 * @return
	 */
	public CityBean findCityByName(String name) {
		if (this.cityList == null || TextUtils.isEmpty(name)) {
			return null;
		}
		for (int i = 0; i < this.cityList.size(); i++) {
			CityBean tmp = this.cityList.get(i);
			String tmpCity = tmp.getName();
			// Matches a substring in either direction and returns the first hit in list order; for
			// example, "Beijing" finds "Beijing City", and the reverse also matches.
			if (!TextUtils.isEmpty(tmpCity) && (tmpCity.contains(name) || name.contains(tmpCity))) {
				return tmp;
			}
		}
		return null;
	}
	
	/**
	 * 根据id查找城市
	 * 
	 * @param cityId
	 * @return
	 */
	public CityBean findCityById(Integer cityId) {
		if(this.cityList == null || this.cityList.isEmpty() || cityId == null){
			return null;
		}
		int size = this.cityList.size();
		for(int i = 0; i < size; i++){
			CityBean tmp = this.cityList.get(i);
			// Ids are compared as strings, so an Integer id matches a stored id whose text form is
			// equal.
			if(cityId.toString().equals(tmp.getCityId().toString())){
				return tmp;
			}
		}
		return null;
	}

	public void setListener(OnSpecialCarCityListChangedListener listener) {
		// Clearing the old reference only detaches it; the previous listener is not notified.
		if (this.listenerRef != null) {
			if (this.listenerRef.get() != null) {
				this.listenerRef.clear();
			}
		}
		this.listenerRef = new WeakReference<SpecialCarCityConfigManager.OnSpecialCarCityListChangedListener>(
				listener);
	}

	public interface OnSpecialCarCityListChangedListener {
		public void onSpecialCarCityListChanged(List<CityBean> cities);
	}

	public void setCurrentCityName(String cityName) {
		setCurrentCityByName(cityName);
	}
}
