/*
 * Persists taxi-app state in one named SharedPreferences file through the SpringSharedPreference
 * base: flags, counters, timestamps and server responses. Plain values go in under fixed keys.
 * Objects such as city lists, configs, version info and chat messages are turned into JSON strings
 * by JsonUtil on write and parsed back on read. Some methods write through the base class put
 * helpers, and others edit the underlying SharedPreferences directly and commit. Per-user and
 * per-city entries are kept apart by appending the uid or city name to a fixed key prefix.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.domain.CityConfig;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse.KuaidiPaymentConfig;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;
import com.mivalio.bridge.http.taxi.response.CityListResponse;
import com.mivalio.bridge.http.taxi.response.ClientConfigResponse;
import com.mivalio.bridge.http.taxi.response.FetchChatMsgsResponse;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.cache.SpringSharedPreference;

public class KDPreferenceTaxi extends SpringSharedPreference {

    /**
     * Holds the stored key spelled exactly as it is; changing the literal leaves values saved
     * under the old spelling unread.
     */
    private final String lastCancelUpdateKey = "lastCancleUpdateMil";

    /**
     * Package-private, so only code in this package creates instances and chooses the preference
     * file name.
     */
    KDPreferenceTaxi(Context context, String name) {
        super(context, name);
    }

    public void setOrderProcess(int orderProcess) {
        putInt("order_process", orderProcess);
    }

    public int getOrderProcess() {
        // -1 comes back when no order process has been stored yet.
        return getInt("order_process", -1);
    }

    /**
     * The uid is appended with no separator, so uid "42" reads key "first_alert_cash_pay42". The
     * default true makes the alert count as first until setFirstAlertCashPay runs for that uid.
     */
    public boolean isFirstAlertCashPay(String uid) {
        return getBoolean("first_alert_cash_pay" + uid, true);
    }

    /**
     * Only ever stores false, so this class offers no way to make the alert first again for a uid.
     */
    public void setFirstAlertCashPay(String uid) {
        putBoolean("first_alert_cash_pay" + uid, false);
    }

    /**
     * Unlike the cash-pay key, this prefix ends in an underscore: uid "42" gives
     * "first_load_application_42".
     */
    public boolean isFirstLoadApplication (String uid) {
        return getBoolean("first_load_application_" + uid, true);
    }

    public void setFirstLoadApplication(String uid) {
        putBoolean("first_load_application_" + uid, false);
    }

    public void setSpecialCarPaymentConfig(String cityName, KuaidiPaymentConfig[] paymentConfigs) {
        putPaymentConfig("special_car_payment_config", cityName, paymentConfigs);
    }

    public KuaidiPaymentConfig[] getSpecialCarPaymentConfig(String cityName) {
        return loadPaymentConfig("special_car_payment_config", cityName);
    }

    public void setTaxiPaymentConfig(String cityName, KuaidiPaymentConfig[] paymentConfigs) {
        putPaymentConfig("taxi_payment_config", cityName, paymentConfigs);
    }

    public KuaidiPaymentConfig[] getTaxiPaymentConfig(String cityName) {
        return loadPaymentConfig("taxi_payment_config", cityName);
    }

    /**
     * An empty city name or a null array writes nothing, so any earlier entry for that city stays.
     * The key is the prefix plus the city, so "taxi_payment_config" and "Wuhan" give
     * "taxi_payment_configWuhan". This keeps the taxi and special-car channels of the same city
     * apart.
     */
    private void putPaymentConfig(String key, String cityName, KuaidiPaymentConfig[] paymentConfigs) {
        if (TextUtils.isEmpty(cityName) || paymentConfigs == null) {
            return;
        }
        String keyName = new StringBuilder(key).append(cityName).toString();
        String json = JsonUtil.toJson(paymentConfigs);
        putString(keyName, json);
    }

    /**
     * Returns null without reading when the city or key is empty; otherwise a missing entry
     * reaches JsonUtil.fromJson as the empty string.
     */
    private KuaidiPaymentConfig[] loadPaymentConfig(String key, String cityName) {
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(key)) {
            return null;
        }
        String keyName = new StringBuilder(key).append(cityName).toString();
        String json = getString(keyName, "");
        return JsonUtil.fromJson(json, KuaidiPaymentConfig[].class);
    }

    public void setDriverPreHeat(boolean driverPreHeat) {
        putBoolean("driver_preheat", driverPreHeat);
    }

    public boolean isDriverPreHeat() {
        return getBoolean("driver_preheat", false);
    }

    public void setlastCancelUpdateMil(long cancelTimeMil) {
        putLong(lastCancelUpdateKey, cancelTimeMil);
    }

    public long getlastCancelUpdateMil() {
        return getLong(lastCancelUpdateKey, 0);
    }

    public void setNewversionver(String newversionver) {
        // Unlike the put helpers, these setters edit the SharedPreferences directly and call
        // commit, which writes synchronously before returning.
        this.getSharedPreferences().edit().putString("newversionver", newversionver).commit();
    }

    public String getNewversionver() {
        return this.getSharedPreferences().getString("newversionver", "");
    }

    public void setNewversionurl(String newversionurl) {
        this.getSharedPreferences().edit().putString("newversionurl", newversionurl).commit();
    }

    public String getNewversionurl() {
        return this.getSharedPreferences().getString("newversionurl", "");
    }

    public CityListResponse.CityItem[] getCityList() {
        // A missing list reaches JsonUtil.fromJson as null.
        String cityListStr = this.getSharedPreferences().getString("city_list", null);
        return JsonUtil.fromJson(cityListStr, CityListResponse.CityItem[].class);
    }

    /**
     * Returns the commit result, which is true only once the JSON string has been written to
     * storage.
     */
    public boolean setCityList(CityListResponse.CityItem[] cityList) {
        String cityListStr = JsonUtil.toJson(cityList);
        return this.getSharedPreferences().edit().putString("city_list", cityListStr).commit();
    }

    public String getAccount() {
        return this.getSharedPreferences().getString("account", null);
    }

    public void setAccount(String account) {
        this.getSharedPreferences().edit().putString("account", account).commit();
    }

    public void setCityConfig(CityConfig cityConfig) {
        this.getSharedPreferences().edit().putString("city_config", JsonUtil.toJson(cityConfig)).commit();
    }

    public CityConfig getCityConfig() {
        String cityConfig = this.getSharedPreferences().getString("city_config", "");
        return JsonUtil.fromJson(cityConfig, CityConfig.class);
    }

    public void setClientConfig(ClientConfigResponse.Config clientConfig) {
        this.getSharedPreferences().edit().putString("client_config", JsonUtil.toJson(clientConfig)).commit();
    }

    public ClientConfigResponse.Config getClientConfig() {
        String clientConfig = this.getSharedPreferences().getString("client_config", "");
        return JsonUtil.fromJson(clientConfig, ClientConfigResponse.Config.class);
    }

    /**
     * The stored keys do not match the method names; keep the literals so that counts and times
     * saved earlier are still found. Both the count and the time default to 0 when unset.
     */
    public int getShowSpCarDialogCount() {
        return this.getSharedPreferences().getInt("key_transfer_count", 0);
    }

    public void setShowSpCarDialogCount(int count) {
        this.getSharedPreferences().edit().putInt("key_transfer_count", count).commit();
    }

    public long getShowSpCarDialoglastTime() {
        return this.getSharedPreferences().getLong("key_transfer_last_timestamp", 0);
    }

    public void setShowSpCarDialoglastTime(long timestamp) {
        this.getSharedPreferences().edit().putLong("key_transfer_last_timestamp", timestamp).commit();
    }

    /**
     * Both setters write false under a uid-suffixed key; this class has no getter for either.
     */
    public void setCorrectHistroyFavoriateAddress(String uid) {
        this.getSharedPreferences().edit().putBoolean("correct_histroy_address" + uid, false).commit();
    }

    public void setCorrectHistroyFavoriateAddressDetails(String uid) {
        this.getSharedPreferences().edit().putBoolean("correct_histroy_address_details" + uid, false).commit();
    }

    public void setVersionInfo(CheckVersionResponse.VersionResult versionInfo) {
        putString("version_info", JsonUtil.toJson(versionInfo));
    }

    public CheckVersionResponse.VersionResult getVersionInfo() {
        // An absent or empty entry returns null without calling the parser.
        String versionInfo = getString("version_info", null);
        if (!TextUtils.isEmpty(versionInfo)) {
            return JsonUtil.fromJson(versionInfo, CheckVersionResponse.VersionResult.class);
        } else {
            return null;
        }
    }

    public void setChatMsgs(FetchChatMsgsResponse chatMsgs) {
        putString("CHAT_MSGS", JsonUtil.toJson(chatMsgs));
    }

    public FetchChatMsgsResponse getChatMsgs() {
        String chatMsgsStr = getString("CHAT_MSGS", null);
        return JsonUtil.fromJson(chatMsgsStr, FetchChatMsgsResponse.class);
    }

    public void setLastOrderType(int lastOrderType) {
        this.getSharedPreferences().edit().putInt("last_order_type", lastOrderType).commit();
    }

    public int getLastOrderType() {
        // Defaults to 1 when no order type has been saved.
        return this.getSharedPreferences().getInt("last_order_type", 1);
    }

    /** The app also calls these setters and getter by these names. */
    public void saveChatMsgs(FetchChatMsgsResponse chatMsgs) {
        // Forwards to setChatMsgs, so both names write the same CHAT_MSGS entry.
        setChatMsgs(chatMsgs);
    }

    /**
     * Forwards to setClientConfig; saveCityInfoList below forwards to setCityList in the same way.
     */
    public void saveClientConfig(ClientConfigResponse.Config clientConfig) {
        setClientConfig(clientConfig);
    }

    public void saveCityInfoList(CityListResponse.CityItem[] cityList) {
        setCityList(cityList);
    }

    /** The special-car payment channels of a city. */
    public KuaidiPaymentConfig[] getPaymentConfigs(String cityName) {
        // Reads only the special-car entry for the city; the taxi channels come from
        // getTaxiPaymentConfig.
        return getSpecialCarPaymentConfig(cityName);
    }
}
