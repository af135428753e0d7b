/*
 * Persists ad, entrance-label, warm-up and map-icon settings as JSON strings in the inherited
 * SharedPreferences store. Each getter reads the string and decodes it with JsonUtil on every
 * call, so no state is cached and returned objects are fresh copies. Lists are written as JSON
 * arrays, and a null or empty list writes null instead. Entrance labels live in two stores: the
 * main list and a "4point" list. setEntranceShow updates an entry in the main list, then merges it
 * into the 4point list by pos. Business ads are kept per capacity type under a prefixed key and
 * upserted by aid.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivalio.biz.domain.BusinessAdvConfig;
import com.mivalio.biz.domain.DriveMapiconConfig;
import com.mivalio.biz.domain.EntranceLabelConfig;
import com.mivalio.biz.domain.WarmUpDO;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.cache.SpringSharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 当前Preference用于保存广告相关的信息
 */
public class KDPreferenceAdv extends SpringSharedPreference {
  /**
   * Key whose JSON is decoded by getWaitforDriverAdInfo.
   */
  public final static String KEY_ADV_WAIT_FOR_DRIVER = "KEY_ADV_WAIT_FOR_DRIVER";

  /**
   * Prefix only; the capacity type is appended, e.g. type "X" is stored under
   * "key_business_adv_config_X".
   */
  private final static String key_business_adv_config_ = "key_business_adv_config_";
  private final static String key_business_entrance_config_ = "key_business_entrance_config_";
  private final static String key_business_entrance_config_4point = "key_business_entrance_config_4point";

  private final static String key_drive_warmupdo = "key_drive_warmupdo";
  private final static String key_drive_mapicon = "key_drive_mapicon";


  public enum TYPE_DRIVEMAPICON {
    /**
     * 司机主页的图标
     */
    DRIVER_HOME,
    /**
     * 乘客等待司机时图标
     */
    DRIVER_WAITING,
    DRIVER_WAIT_DRIVER
  }


  /**
   * Package-private, so only code in this package can create an instance.
   */
  KDPreferenceAdv(Context context, String tag) {
    super(context, tag);
  }


  /**
   * Returns null when nothing is stored under the key; otherwise it returns whatever JsonUtil
   * decodes.
   */
  public AdForVersionThreeResponseBean.AdForVersionThreeInfo getWaitforDriverAdInfo() {
    SharedPreferences sp = getSharedPreferences();
    String json = sp.getString(KEY_ADV_WAIT_FOR_DRIVER, "");
    AdForVersionThreeResponseBean.AdForVersionThreeInfo adv = null;
    if (!TextUtils.isEmpty(json)) {
      adv = JsonUtil.fromJson(json, AdForVersionThreeResponseBean.AdForVersionThreeInfo.class);
    }
    return adv;
  }

  private static final String KEY_ADV_MENU = "KEY_ADV_MENU";

  public AdForVersionThreeResponseBean.AdForVersionThreeInfo getMenuAdInfo() {
    SharedPreferences sp = getSharedPreferences();
    String json = sp.getString(KEY_ADV_MENU, "");
    AdForVersionThreeResponseBean.AdForVersionThreeInfo adv = null;
    if (!TextUtils.isEmpty(json)) {
      adv = JsonUtil.fromJson(json, AdForVersionThreeResponseBean.AdForVersionThreeInfo.class);
    }
    return adv;
  }


  /**
   * 清空指定类型的广告配置
   */
  public void clearBusinessAdvConfig(String capacityType) {
    // Writes null under the same prefixed key that saveBusinessAdvConfig uses.
    // getBusinessAdvConfigs treats a null or empty value as no configs and returns null.
    putString(key_business_adv_config_ + capacityType, null);
  }

  /**
   * 清空打车入口数据
   */
  public void clearEntranceConfig() {
    putString(key_business_entrance_config_, null);
  }


  /**
   * 保存指定类型的广告
   */
  public void saveBusinessAdvConfig(String capacityType, List<BusinessAdvConfig> configs) {
    // A null or empty list writes null rather than "[]", so a later getBusinessAdvConfigs returns
    // null, not an empty list.
    if (configs == null || configs.isEmpty()) {
      putString(key_business_adv_config_ + capacityType, null);
    } else {
      // Serialized as an array so that the readers can decode it back as BusinessAdvConfig[].
      String jsonObj = JsonUtil.toJson(configs.toArray(new BusinessAdvConfig[configs.size()]));
      putString(key_business_adv_config_ + capacityType, jsonObj);
    }
  }

  /**
   * 保存打车入口数据
   */
  public void saveEntranceConfig(List<EntranceLabelConfig> configs) {
    if (configs == null || configs.isEmpty()) {
      putString(key_business_entrance_config_, null);
    } else {
      String jsonObj = JsonUtil.toJson(configs.toArray(new EntranceLabelConfig[configs.size()]));
      putString(key_business_entrance_config_, jsonObj);
    }
  }

  /**
   * 保存打车入口数据(点开后)
   */
  public void saveEntranceConfig4Point(EntranceLabelConfig config) {
    // A null config or a config with no label bean is ignored, and nothing is written.
    if (config != null && config.mEntranceLabelBean != null) {
      String jsonObj = getString(key_business_entrance_config_4point, "");
      if (!TextUtils.isEmpty(jsonObj)) {
        EntranceLabelConfig[] configs = JsonUtil.fromJson(jsonObj, EntranceLabelConfig[].class);
        List<EntranceLabelConfig> list = null;
        if (configs != null && configs.length > 0) {
          list = new ArrayList<>();
          boolean isHasAdded = false;
          // Any stored entry with the same pos is replaced by config; entries with other positions
          // or without a bean are kept. Example: stored positions [1,2] with config pos 2 gives
          // [1,new 2]; with config pos 3 it gives [1,2,3].
          for (int i = 0; i < configs.length; i++) {
            EntranceLabelConfig conf = configs[i];
            if (conf.mEntranceLabelBean != null
                && conf.mEntranceLabelBean.getPos() == config.mEntranceLabelBean.getPos()) {
              list.add(config);
              isHasAdded = true;
            } else {
              list.add(conf);
            }
          }
          if (!isHasAdded) {
            list.add(config);
          }
        }

        if (list == null || list.isEmpty()) {
          putString(key_business_entrance_config_4point, null);
        } else {
          String json = JsonUtil.toJson(list.toArray(new EntranceLabelConfig[list.size()]));
          putString(key_business_entrance_config_4point, json);
        }
      } else {
        // Nothing stored yet, so the 4point list starts with config alone.
        List<EntranceLabelConfig> list = new ArrayList<>();
        list.add(config);
        String json = JsonUtil.toJson(list.toArray(new EntranceLabelConfig[list.size()]));
        putString(key_business_entrance_config_4point, json);
      }
    }
  }


  /**
   * 设置是否显示小角标
   */
  public void setEntranceShow(int pos, boolean show) {
    String jsonAdv = getString(key_business_entrance_config_, "");
    if (!TextUtils.isEmpty(jsonAdv)) {
      // Works on a freshly decoded array, so the change persists only because of the saves below.
      EntranceLabelConfig[] advConf = JsonUtil.fromJson(jsonAdv, EntranceLabelConfig[].class);
      if (advConf != null && advConf.length > 0) {
        for (int i = 0; i < advConf.length; i++) {
          EntranceLabelConfig config = advConf[i];
          if (config.mEntranceLabelBean != null && config.mEntranceLabelBean.getPos() == pos) {
            config.isShow = show;
            // Arrays.asList wraps the same array, so the saved list includes the updated isShow
            // flag.
            List<EntranceLabelConfig> list = Arrays.asList(advConf);
            saveEntranceConfig(list);
            // Mirrors the same updated entry into the 4point store by pos.
            saveEntranceConfig4Point(config);
            // Only the first entry with a matching pos is updated. If none matches, nothing is
            // written.
            break;
          }

        }
      }
    }
  }


  /**
   * 获取打车入口数据
   */
  public EntranceLabelConfig getEntranceConfig(int pos) {
    // Returns the first entry whose pos matches, or null. Changing the returned object does not
    // persist unless it is saved again.
    String jsonObj = getString(key_business_entrance_config_, "");
    if (!TextUtils.isEmpty(jsonObj)) {
      EntranceLabelConfig[] advs = JsonUtil.fromJson(jsonObj, EntranceLabelConfig[].class);
      if (advs != null && advs.length > 0) {
        for (EntranceLabelConfig c : advs) {
          if (c.mEntranceLabelBean != null && c.mEntranceLabelBean.getPos() == pos) {
            return c;
          }
        }
      }
    }
    return null;

  }

  /**
   * 获取打车入口数据(点开后)
   */
  public EntranceLabelConfig getEntranceConfig4Point(int pos) {
    // Same lookup as getEntranceConfig, but it reads the store written by
    // saveEntranceConfig4Point.
    String jsonObj = getString(key_business_entrance_config_4point, "");
    if (!TextUtils.isEmpty(jsonObj)) {
      EntranceLabelConfig[] advs = JsonUtil.fromJson(jsonObj, EntranceLabelConfig[].class);
      if (advs != null && advs.length > 0) {
        for (EntranceLabelConfig c : advs) {
          if (c.mEntranceLabelBean != null && c.mEntranceLabelBean.getPos() == pos) {
            return c;
          }
        }
      }
    }
    return null;
  }

  /**
   * 添加指定类型的广告配置
   */
  public void addBusinessAdvConfig(String capacityTpye, BusinessAdvConfig config) {
    // Rejects an empty type, a null config and a config without a bean before anything is read or
    // written.
    if (TextUtils.isEmpty(capacityTpye) || config == null || config.mBusinessAdvBean == null) {
      return;
    }

    List<BusinessAdvConfig> advs = getBusinessAdvConfigs(capacityTpye);
    if (advs == null) {
      advs = new ArrayList<>();
    }

    // This is an upsert keyed by aid. The first stored entry with the same aid is removed and
    // config is appended, so an updated ad moves to the end. Example: [a1,a2,a3] plus a new a2
    // gives [a1,a3,a2].
    BusinessAdvConfig existConfig = null;
    for (BusinessAdvConfig adv : advs) {
      if (adv.mBusinessAdvBean != null
          && config.mBusinessAdvBean.getAid() == adv.mBusinessAdvBean.getAid()) {
        existConfig = adv;
        break;
      }
    }
    if (existConfig != null) {
      advs.remove(existConfig);
    }
    advs.add(config);
    // Rewrites the whole list for the type, because entries are stored only as one JSON array.
    saveBusinessAdvConfig(capacityTpye, advs);
  }

  /**
   * 获取指定类型的广告配置
   */
  public List<BusinessAdvConfig> getBusinessAdvConfigs(String capacityType) {
    // Returns a new mutable ArrayList with at least one element, or null. Callers must check for
    // null instead of an empty list.
    String jsonObj = getString(key_business_adv_config_ + capacityType, "");
    if (!TextUtils.isEmpty(jsonObj)) {
      BusinessAdvConfig[] advs = JsonUtil.fromJson(jsonObj, BusinessAdvConfig[].class);
      if (advs != null && advs.length > 0) {
        List<BusinessAdvConfig> list = new ArrayList<>();
        for (BusinessAdvConfig c : advs) {
          list.add(c);
        }
        return list;
      }
    }
    return null;
  }


  /**
   * Returns the first config for the type whose bean pos matches, or null when there is none or
   * nothing is stored.
   */
  public BusinessAdvConfig getBusinessAdvConfigByPos(String capacityType, int pos) {
    List<BusinessAdvConfig> list = getBusinessAdvConfigs(capacityType);
    if (list != null && !list.isEmpty()) {
      for (BusinessAdvConfig config : list) {
        if (config.mBusinessAdvBean != null && config.mBusinessAdvBean.getPos() == pos) {
          return config;
        }
      }
    }
    return null;
  }


  public WarmUpDO getWarmUp() {
    SharedPreferences sp = getSharedPreferences();
    String json = sp.getString(key_drive_warmupdo, "");
    WarmUpDO adv = null;
    if (!TextUtils.isEmpty(json)) {
      adv = JsonUtil.fromJson(json, WarmUpDO.class);
    }
    return adv;
  }

  public void setWarmUp(WarmUpDO new_warmupdo) {
    // Stores the whole object as JSON, replacing any earlier value; getWarmUp decodes it back.
    putString(key_drive_warmupdo, JsonUtil.toJson(new_warmupdo));
  }


  public void setDriveIconConfig(DriveMapiconConfig config) {
    putString(key_drive_mapicon, JsonUtil.toJson(config));
  }

  /**
   * 获取地图图标配置
   *
   * @return 地图图标配置
   */
  public DriveMapiconConfig getDriveIconConfig() {
    // A missing key gives the null default, which TextUtils.isEmpty treats the same as an empty
    // string.
    String workStatusJson = getString(key_drive_mapicon, null);
    DriveMapiconConfig workStatus = null;
    if (!TextUtils.isEmpty(workStatusJson)) {
      workStatus = JsonUtil.fromJson(workStatusJson, DriveMapiconConfig.class);
    }
    return workStatus;
  }

  public void clearDriveIconConfig() {
    // Writes null under the key; getDriveIconConfig then returns null.
    putString(key_drive_mapicon, null);
  }

  /** Same as setEntranceShow; the order-type slider calls it by this name. */
  public void saveShowState(int pos, boolean show) {
    setEntranceShow(pos, show);
  }
}
