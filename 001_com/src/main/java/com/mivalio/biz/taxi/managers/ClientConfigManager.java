/*
 * Serves client configuration values that are read lazily from the shared-preference store and
 * kept in memory. Each getter loads the stored config on first use and returns the matching field,
 * or its own built-in default while no config has been stored. The single instance registers with
 * the bridge lifecycle keeper when it is created. onDestroy drops that instance, so the next
 * getInstance builds a new one and reads the preferences again. The loaded flag is only stored and
 * returned, and none of the getters read it.
 */
package com.mivalio.biz.taxi.managers;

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

/**
 * 客户端配置信息
 */
@SuppressWarnings("unused")
public class ClientConfigManager implements BridgeLifeCycleListener {
    /**
     * Created lazily by getInstance and cleared by onDestroy.
     */
    private static ClientConfigManager instance;

    private boolean loaded;
    /**
     * Null until loadConfig finds a stored config. Once it is set, this instance keeps it, so a
     * later preference write is only seen after onDestroy and a new instance.
     */
    private ClientConfigResponse.Config config;

    /**
     * The lifecycle keeper registration happens only when a new instance is created, so each
     * instance is registered exactly once.
     */
    public static ClientConfigManager getInstance() {
        if (instance == null) {
            instance = new ClientConfigManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }

    @Override
    public void onInit(Context context){

    }

    @Override
    public void onDestroy(){
        // Only the static reference is cleared, and the next getInstance call builds and registers
        // a fresh manager with an empty config.
        instance=null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * 获取等候时间，默认15秒加价
     * @return 单位:秒
     */
    public int getRemarkDelay(){
        // Each getter here follows the same order: load the config first, then return the stored
        // field, or this getter's default when nothing is stored.
        loadConfig();
        if (config != null){
            return  config.getRemark_delay();
        }
        return 15;
    }

    /**
     * 获取等候时间文字描述
     */
    public String getRemarkText(){
        loadConfig();
        if (config != null){
            return  config.getRemark_text();
        }
        return "";
    }

    /**
     * 加价是否显示，默认不显示
     * @return 1：显示 0：不显示
     */
    public int getRemarkEnable(){
        loadConfig();
        if (config != null){
            return  config.getRemark_enable();
        }
        return 0;
    }

    /**
     * 是否显示提示
     */
    public int getCpenEnable() {
        loadConfig();
        if (config != null){
            return  config.getCpenb();
        }
        return 0;
    }

    /**
     * 搭乘完成界面支付按钮显示文字
     */
    public String getPayBtnDesc(){
        loadConfig();
        if(config != null){
            return  config.getPaybtndesc();
        }
        return "";
    }

    /**
     * 加价阈值
     */
    public List<Integer> getPricesection(){
        // Returns the price steps with a leading 0, capped at four entries. For example, a stored
        // [5,10,20,30] becomes [0,5,10,20,30] and is then cut to [0,5,10,20]. A stored [0,5] stays
        // as it is.
        loadConfig();
        List<Integer> list = null;
        if (config != null){
            list = config.getPricesection();
        }
        if (list != null && !list.isEmpty()){
            // A 0 is inserted only when the first step is not already 0, so a list that starts
            // with 0 does not get two.
            if(list.get(0) != 0){
                list.add(0,0);
            }

            // The cap is applied after the 0 is inserted, so at most three non-zero steps from the
            // stored list survive.
            if (list.size() > 4){
                list = list.subList(0,4);
            }
        }else {
            //默认 5,10,20
            list = new ArrayList<>();
            list.add(5);
            list.add(10);
            list.add(20);
        }
        return list;
    }

    /**
     * 获取给司机加价的金额配置，默认是5
     */
    public int getAddPriceConfig(){
        loadConfig();
        if (config != null){
            return config.getMoney();
        }
        //默认5
        return  5;
    }

    /**
     * 获取加价上限
     * @return 单位:元
     */
    public int getPlimit() {
        loadConfig();
        if (config != null){
            return config.getPlimit();
        }
        return 50;
    }

    /**
     * 获取超过加价上限提示文字
     */
    public String getLtips() {
        loadConfig();
        if (config != null){
            return config.getLtips();
        }
        return "您的加价金额已达上限";
    }

    /**
     * 是否支持乘客到司机的单独打电话功能，
     * @return 1:支持，0：不支持
     */
    public int getPenb() {
        loadConfig();
        if (config != null){
            return config.getPenb();
        }
        return 1;
    }

    /**
     * 获取预计金额提示文字
     */
    public String getWarnTip() {
        loadConfig();
        if (config != null){
            return config.getWarntip();
        }
        return "";
    }

    /**
     * 获取分享的文字，用于分享完成后
     */
    public String getShareWord() {
        loadConfig();
        if (config!=null){
            return config.getShareword();
        }
        return "";
    }

    /**
     * 获取评价界面，节日标签默认文字
     */
    public String getTipsLabel() {
        loadConfig();
        // The resource string is read on every call, but it is returned only when no config is
        // stored.
        String tip = App.getApp().getString(R.string.label_tips_default);
        if (config!=null){
            return config.getPtitle();
        }
        return tip;
    }

    /**
     * 虚拟卡功能配置
     * 1:开启
     * 0:关闭（默认）
     */
    public boolean isUlct(){
        loadConfig();
        if (config != null){
            // Only the value 1 turns the feature on; any other stored value counts as off.
            return config.getUlct() == 1;
        }
        return false;
    }

    /**
     * 支付完成后的加价功能是否开启
     * @return 1：显示 0：不显示
     */
    public int getPayPennyFlag() {
        loadConfig();
        if (config != null) {
            return config.getPaypenny();
        }
        return 0;
    }

    /**
     * 提供给司机上报地址的间隔配置,默认15秒
     * @return 单位 s(秒)
     */
    public int getCoorUploadInterval(){
        int result = 0;
        loadConfig();
        if (config != null){
            result = config.getCoor_interval();
        }
        // A stored 0 is treated as unset. For example, a coor_interval of 0 yields 15, while a
        // stored 30 yields 30.
        if (result == 0){
            //默认15秒
            result = 15;
        }
        return result;
    }

    /**
     * 配置为空时从偏好文件中读取配置信息
     */
    private void loadConfig() {
        // The preference store is queried again on every call while config is still null. After
        // the first non-null read it is not queried again.
        if (config == null) {
            KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            config = manager.getKDPreferenceTaxi().getClientConfig();
        }
    }

    /**
     * 摇晃手机分享功能是否开启
     */
    public int getShakeEnable() {
        loadConfig();
        if (config != null){
            return config.getShakeenable();
        }
        return 0;
    }
}
