/*
 * Serves client configuration values that are read lazily from the taxi shared preferences. Every
 * getter first calls loadConfig and falls back to a hard-coded default while no config is stored.
 * Once a config has been read, it stays cached in this instance. Later writes to preferences, for
 * example by SaveClientConfigTask, are therefore not seen until onDestroy drops the singleton and
 * getInstance builds a new one. The loaded flag can be set and read, but none of the getters
 * consult it.
 */
package com.mivalio.biz.drive.payment;

import android.content.Context;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.taxi.response.ClientConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class DriveClientConfigManager implements BridgeLifeCycleListener {

    private boolean loaded;
    /**
     * Stays null until preferences hold a config, so loadConfig keeps retrying the read on every
     * getter call until one is found.
     */
    private ClientConfigResponse.Config config;

    private static DriveClientConfigManager instance;

    /**
     * The first call creates the manager and registers it with the lifecycle keeper, so onDestroy
     * will later be called on it.
     */
    public static DriveClientConfigManager getInstance() {
        if (instance == null) {
            instance = new DriveClientConfigManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }

        return instance;
    }


    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onDestroy() {
        // Clearing the static reference makes the next getInstance create a fresh manager, which
        // rereads the config and registers again.
        instance = null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }


    public int getRemarkDelay() {
        loadConfig();
        return config != null ? config.getRemark_delay() : 15;
    }

    public String getRemarkText() {
        loadConfig();
        return config != null ? config.getRemark_text() : "";
    }

    public int getRemarkEnable() {
        loadConfig();
        return config != null ? config.getRemark_enable() : 0;
    }

    public int getCpenEnable() {
        loadConfig();
        return config != null ? config.getCpenb() : 0;
    }

    public String getPayBtnDesc() {
        loadConfig();
        return config != null ? config.getPaybtndesc() : "";
    }

    /**
     * Makes sure the list starts with 0 and keeps at most four entries. For example, a stored list
     * [5,10,20,50] becomes [0,5,10,20,50] and is then cut to [0,5,10,20]. An empty stored list
     * becomes [0]. With no config, or no list in it, the default [5,10,20] is returned without a
     * leading zero.
     */
    public List<Integer> getPricesection() {
        loadConfig();
        List<Integer> prices = config != null ? config.getPricesection() : null;
        if (prices != null) {
            if (prices.isEmpty() || prices.get(0) != 0) {
                prices.add(0, 0);
            }
            //最多只取前4个数即可
            if (prices.size() > 4) {
                // subList returns a view backed by the list above, not a separate copy.
                prices = prices.subList(0, 4);
            }
        } else {
            prices = new ArrayList<Integer>();
            prices.add(5);
            prices.add(10);
            prices.add(20);
        }
        return prices;
    }

    public int getAddPriceConfig() {
        loadConfig();
        return config != null ? config.getMoney() : 5;
    }

    public int getPlimit() {
        loadConfig();
        return config != null ? config.getPlimit() : 50;
    }

    public String getLtips() {
        loadConfig();
        return config != null ? config.getLtips() : "您的加价金额已达上限";
    }

    public int getPenb() {
        loadConfig();
        return config != null ? config.getPenb() : 1;
    }

    public String getWarnTip() {
        loadConfig();
        return config != null ? config.getWarntip() : "";
    }

    public String getShareWord() {
        loadConfig();
        return config != null ? config.getShareword() : "";
    }

    public String getTipsLabel() {
        loadConfig();
        // The default string is resolved even when a config is present, and is used only when it
        // is absent.
        String tipsDefault = App.getApp().getString(R.string.label_tips_default);
        return config != null ? config.getPtitle() : tipsDefault;
    }

    /**
     * True only when the stored value is exactly 1; a missing config counts as false.
     */
    public boolean isUlct() {
        loadConfig();
        return config != null ? config.getUlct() == 1 : false;
    }

    public int getPayPennyFlag() {
        loadConfig();
        return config != null ? config.getPaypenny() : 0;
    }

    /**
     * 获取轨迹上传间隔
     */
    public int getCoorUploadInterval() {
        loadConfig();
        int interval = config != null ? config.getCoor_interval() : 0;
        // A missing config and a stored 0 both fall through to 15, so callers never receive a zero
        // interval.
        if (interval == 0) {
            interval = 15;
        }
        return interval;
    }

    /**
     * Reads preferences only while nothing is cached. The first non-null config is kept for the
     * rest of this instance's life.
     */
    private void loadConfig() {
        if (config == null) {
            KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            config = preferenceManager.getKDPreferenceTaxi().getClientConfig();
        }
    }

    public int getShakeEnable() {
        loadConfig();
        return config != null ? config.getShakeenable() : 0;
    }
}
