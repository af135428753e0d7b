/*
 * Serves client settings from a server config object and falls back to a built-in default for each
 * value while no config is available. Each config-backed getter first calls ensureConfigLoaded,
 * which reads the stored config from the taxi preferences only while the field is null. A config
 * set by saveConfig therefore takes precedence, and it is also passed to a ClientConfigSaveTask.
 * The loaded flag is kept separately and no getter reads it.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.response.ClientConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClientConfigSaveTask;

/**
 * @see ClientConfigResponse.Config
 */
public class ClientConfigManager {
	private ClientConfigResponse.Config config;
	private boolean loaded;	
	
	// 重置加载的标志
	public void markNotLoaded() {
		this.loaded = false;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * @param config
	 */
	public void saveConfig(ClientConfigResponse.Config config) {
		this.config = config;
		
		ClientConfigSaveTask clientConfigSaveTask = new ClientConfigSaveTask(this, config);
		clientConfigSaveTask.execute();
	}

	/** 行程中上传位置的间隔(秒), 0 为未配置 */
	public int getLocationUploadIntervalSeconds() {
		ensureConfigLoaded();
		// Returns the raw interval, so 0 means unset; getCoorInterval reads the same field but
		// maps 0 to 15.
		return null != config ? config.getCoor_interval() : 0;
	}

	public int getRemarkDelay() {
		ensureConfigLoaded();
		return null != config ? config.getRemark_delay() : 15;
	}
	
	public String getRemarkText() {
		ensureConfigLoaded();
		return null != config ? config.getRemark_text() : "";
	}
	
	public int getRemarkEnable() {
		ensureConfigLoaded();
		return null != config ? config.getRemark_enable() : 0;
	}
	
	public int getCpEnable() {
		ensureConfigLoaded();
		return null != config ? config.getCpenb() : 0;
	}	
	
	public String getPayBtnDesc() {
		ensureConfigLoaded();
		return null != config ? config.getPaybtndesc() : "";
	}
	
	public List<Integer> getPriceSection() {
		ensureConfigLoaded();
		List<Integer> priceSections = null;
		if (null != config) {
			priceSections = config.getPricesection();
		}
		
		// A server list without a leading 0 gets one prepended, then anything beyond four entries
		// is dropped: [5, 10, 20, 50] becomes [0, 5, 10, 20, 50] and then [0, 5, 10, 20]. A
		// missing or empty list gives the default [0, 5, 10, 20].
		if (priceSections != null && !priceSections.isEmpty()) {
			if (priceSections.get(0) != 0) {
				priceSections.add(0, 0);
			}
			
			// keep at most 4 price sections
			if (priceSections.size() > 4) {
				// subList returns a view backed by the longer list, not a separate copy.
				priceSections = priceSections.subList(0, 4);
			}
		} else {
			priceSections = new ArrayList<>();
			priceSections.add(0);
			priceSections.add(5);
			priceSections.add(10);
			priceSections.add(20);
		}
		
		return priceSections;
	}	
	
	public int getMoney() {
		ensureConfigLoaded();
		return null != config ? config.getMoney() : 5;
	}	
	
	public int getPriceLimit() {
		ensureConfigLoaded();
		return null != config ? config.getPlimit() : 50;
	}
	
	public String getLimitTips() {
		ensureConfigLoaded();
		return null != config ? config.getLtips() : "您的加价金额已达上限";
	}
	
	public int getPayEnable() {
		ensureConfigLoaded();
		return null != config ? config.getPenb() : 1;
	}
	
	public String getWarnTip() {
		ensureConfigLoaded();
		return null != config ? config.getWarntip() : "";
	}
	
	public String getShareWord() {
		ensureConfigLoaded();
		return null != config ? config.getShareword() : "";
	}
	
	public String getPageTitle() {
		ensureConfigLoaded();
		String defaultTitle = App.getInstance().getString(R.string.label_tips_default);
		// The default title is looked up even when a config exists.
		return null != config ? config.getPtitle() : defaultTitle;
	}
	
	public boolean isUlctEnabled() {
		ensureConfigLoaded();
		// True only when the config value equals 1; any other value, or no config, gives false.
		return null != config ? 1 ==  config.getUlct() : false;
	}
	
	public int getPayPenny() {
		ensureConfigLoaded();
		return null != config ? config.getPaypenny() : 0;
	}	
	
	public int getCoorInterval() {
		ensureConfigLoaded();
		
		int coorInterval = null != config ? config.getCoor_interval() : 0;
		
	    // A 0, whether it comes from the config or from having no config, becomes 15.
	    return coorInterval == 0 ? 15 : coorInterval;
	}

	private void ensureConfigLoaded() {
		if (null == config) {
			// The preference value may itself be null, in which case every later getter tries the
			// read again.
			config = KDPreferenceManager.getTaxiPreference().getClientConfig();
		}
	}

	public int getShakeEnable() {
		ensureConfigLoaded();
		
		return config != null ? config.getShakeenable() : 0;
	}


	// ---- 旧版界面用的名字 ----

	/** 备注(热门标签)是否打开 */
	public int getHotTagsSwitch() {
		return getRemarkEnable();
	}

	/** 等待接单时延后提示备注 */
	public int getRemarkWaitingSwitch() {
		// 1 whenever the delay is positive, which includes the default of 15 when no config
		// exists.
		return getRemarkDelay() > 0 ? 1 : 0;
	}

	/** 加价的单位 */
	public String getPriceUnit() {
		// Independent of the config; always the yuan string resource.
		return App.getInstance().getString(R.string.yuan);
	}
}
