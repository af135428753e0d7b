/*
 * Holds the server's client configuration and serves each setting with a built-in default.
 * setClientConfig keeps the config in memory and writes it to preferences on a background task.
 * Every getter first calls loadClientConfigIfNeeded, which reads the saved copy while nothing is
 * in memory, so settings set in an earlier run still apply. The singleton is registered with the
 * lifecycle keeper, and onDestroy drops it.
 */
package com.mivalio.biz.taxi.common;

import android.content.Context;
import android.os.AsyncTask;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.taxi.response.ClientConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class TaxiClientConfigManager implements BridgeLifeCycleListener {


    private static TaxiClientConfigManager instance;
    private ClientConfigResponse.Config config;

    /**
     * Creates the instance lazily and registers it for lifecycle callbacks; this method is not
     * synchronized.
     */
    public static TaxiClientConfigManager getInstance(){
        if(instance == null){
            instance = new TaxiClientConfigManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }
    private TaxiClientConfigManager(){}


    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onDestroy() {
        instance = null;
    }



    /**
     * The in-memory config is replaced at once; the stored copy is written later on the background
     * task.
     */
    public void setClientConfig(final ClientConfigResponse.Config clientConfig) {
        this.config = clientConfig;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                manager.getKDPreferenceTaxi().setClientConfig(clientConfig);
                return null;
            }
        }.execute();
    }

    public int getRemarkDelay() {
        loadClientConfigIfNeeded();
        // Falls back to 15 when no config is in memory or in preferences.
        return config != null ? config.getRemark_delay() : 15;
    }

    public String getRemarkText() {
        loadClientConfigIfNeeded();
        return config != null ? config.getRemark_text() : "";
    }

    public int getRemarkEnable() {
        loadClientConfigIfNeeded();
        return config != null ? config.getRemark_enable() : 0;
    }

    public int getCpenEnable() {
        loadClientConfigIfNeeded();
        return config != null ? config.getCpenb() : 0;
    }

    public String getPayBtnDesc() {
        loadClientConfigIfNeeded();
        return config != null ? config.getPaybtndesc() : "";
    }

    /**
     * Returns at most three entries: a five-item list gives its first three as a subList view of
     * the config's list. An empty list is returned unchanged, and a missing one becomes the
     * defaults 5, 10 and 20.
     */
    public List<Integer> getPricesection() {
        loadClientConfigIfNeeded();

        List<Integer> pricesection = null;
        if(config != null){
            pricesection = config.getPricesection();
        }
        if (pricesection != null) {
            int size = pricesection.size();
            if (size > 3) {
                pricesection = pricesection.subList(0, 3);
            }
        } else {
            pricesection = new ArrayList<Integer>();
            //给出默认值
            pricesection.add(5);
            pricesection.add(10);
            pricesection.add(20);
        }
        return pricesection;
    }

    public int getAddPriceConfig() {
        loadClientConfigIfNeeded();
        return config != null ? config.getMoney() : 5;
    }

    public int getPlimit() {
        loadClientConfigIfNeeded();
        return config != null ? config.getPlimit() : 50;
    }

    public String getLtips() {
        loadClientConfigIfNeeded();
        // The default limit message applies only when no config is available.
        return config != null ? config.getLtips() : "您的加价金额已达上限";
    }

    public int getPenb() {
        loadClientConfigIfNeeded();
        return config != null ? config.getPenb() : 1;
    }

    public String getWarnTip() {
        loadClientConfigIfNeeded();
        return config != null ? config.getWarntip() : "";
    }

    public String getShareWord() {
        loadClientConfigIfNeeded();
        return config != null ? config.getShareword() : "";
    }

    public String getTipsLabel() {
        loadClientConfigIfNeeded();
        String defLabel = App.getApp().getString(R.string.label_tips_default);
        // The default label is read from resources on every call, even when a config exists.
        return config != null ? config.getPtitle() : defLabel;
    }

    public boolean isUlct() {
        loadClientConfigIfNeeded();
        // true only when ulct equals 1; any other value or a missing config gives false.
        return config != null ? config.getUlct() == 1 : false;
    }

    public int getPayPennyFlag() {
        loadClientConfigIfNeeded();
        return config != null ? config.getPaypenny() : 0;
    }

    public int getCoorUploadInterval() {
        loadClientConfigIfNeeded();
        int interval = config != null ? config.getCoor_interval() : 0;
        // Zero counts as unset, so both a missing config and a stored 0 give 15.
        return interval == 0 ? 15 : interval;
    }

    private void loadClientConfigIfNeeded() {
        // Reads preferences only while nothing is in memory; if none are saved, config stays null
        // and the next getter reads again.
        if (config == null) {
            KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            config = manager.getKDPreferenceTaxi().getClientConfig();
        }
    }

    public int getShakeEnable() {
        loadClientConfigIfNeeded();
        return config != null ? config.getShakeenable() : 0;
    }
}
