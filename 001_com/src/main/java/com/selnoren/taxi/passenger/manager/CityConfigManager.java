/*
 * Keeps the current city name and the list of city configurations from the server response, and
 * picks the configuration whose name appears inside the current city name. The chosen
 * configuration is handed to a CityConfigSaveTask; when none is in memory, it is read back from
 * the taxi preferences. A separate list of CityBean entries answers whether the current city is
 * served, matching names by substring in either direction.
 */
package com.selnoren.taxi.passenger.manager;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.response.CityConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.CityBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import unnamed.CityConfigSaveTask;

/**
 *  @see CityConfig
 *  @see CityConfigResponse
 */
public class CityConfigManager {
	private CityConfigResponse cityConfigResponse;
	
	// the name of current city
	private String cityName;
	private CityConfig currentCityConfig;
	
	private List<CityConfig> cityConfigs;
	
	private List<CityBean> cityBeans;
	
    public CityConfigManager() {
        
    }
    
    public void setCityConfigResponse(CityConfigResponse cityConfigResponse) {
        this.cityConfigResponse = cityConfigResponse;
        
        if (null != cityConfigResponse) {
            CityConfigResponse.Result result = cityConfigResponse.getResult();
            if (null != result) {
                // cityConfigs is left as it was when the response or its result is null.
                this.cityConfigs = result.getCityinfo();
            }
        }
    }
    
    public CityConfigResponse getCityConfigResponse() {
        return this.cityConfigResponse;
    }
    
    /**
     * 匹配城市配置
     */
    public void selectMatchingCityConfig() {
    	if (null != cityConfigs && cityConfigs.size() > 0) {
    		for (CityConfig config : cityConfigs) {
    			String cityName = config.getCityname();
    			// A config matches when its non-empty name is contained in the current city name,
    			// for example 北京 against 北京市. The loop does not stop at a match, so with several
    			// matches the last one stays current and a save task starts for each.
    			if (!TextUtils.isEmpty(cityName) 
    					&& !TextUtils.isEmpty(this.cityName) 
    					&& this.cityName.contains(cityName)) {
    				this.currentCityConfig = config;
    				
    				CityConfigSaveTask  cityConfigSaveTask = new CityConfigSaveTask(this);
					cityConfigSaveTask.execute(config);
    			}
    		}
    	}
    }
    
    public CityConfig getCurrentCityConfig() {
		if (null == currentCityConfig) {
			this.currentCityConfig = KDPreferenceManager.getTaxiPreference().getCityConfig();
		}
		
		return currentCityConfig;
	}

	public String getCityName() {
		// Never null: an unset name reads as an empty string, so getEncodedCityName returns an
		// empty string for it.
		return null == cityName ? "" : cityName;
	}
	
	public String getEncodedCityName() {
		String cityName = getCityName();
		if (!TextUtils.isEmpty(cityName)) {
			try {
				// Java always supports UTF-8, so the catch path to the empty-string return is not
				// expected to run.
				cityName = URLEncoder.encode(cityName, "UTF-8");
				
				return cityName;
			} catch (UnsupportedEncodingException e) { }
		}
		
		return "";
	}

	/**
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public boolean hasMatchingCity() {
	    if (null != cityBeans && null != cityName) {
	        for (CityBean bean : cityBeans) {
	            // Matches when either name contains the other, so 北京 and 北京市 match whichever one
	            // is the bean.
	            if (bean.getName().indexOf(cityName) != -1 || cityName.indexOf(bean.getName()) != -1) {
	                return true;
	            }
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * @param cityBeans
	 */
	public void setCityBeans(List<CityBean> cityBeans) {
	    this.cityBeans = cityBeans;
	}
	
	public List<CityBean> getCityBeans() {
	    return cityBeans;
	}

    /**
     *  重置城市相关的状态
     */
    public void reset() {
        // cityBeans is not cleared, and the next getCurrentCityConfig reads the config back from
        // preferences.
        this.cityConfigResponse = null;
        this.cityName = null;
        this.currentCityConfig = null;
        this.cityConfigs = null;
    }

    public CityConfig getCityConfig() {
        return getCurrentCityConfig();
    }
}
