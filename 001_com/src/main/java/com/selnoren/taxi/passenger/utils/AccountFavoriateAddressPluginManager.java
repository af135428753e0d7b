/*
 * Holds one AccountFavoriateAddressPlugin per account key in a concurrent map and routes fetch and
 * flush calls to it. Every method returns silently for an empty key. The fetch and flush calls
 * also return silently for a key with no plugin, so addPlugin has to come first.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceTaxi;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 功能说明：	多账户下的常用地址插件的管理入口
 *
 */
public class AccountFavoriateAddressPluginManager {

	private ConcurrentHashMap<String, AccountFavoriateAddressPlugin> plugins;
	
	{
		//account key-> plugin
		plugins = new ConcurrentHashMap<String, AccountFavoriateAddressPlugin>();
	}
	
	/**
	 * 
	 * 功能说明：	添加指定accountKey的plugin，
	 * 				已存在则不操作。
	 *
	 * @param accountKey
	 */
	public void addPlugin(String accountKey) {
		// Adding an existing key keeps the old plugin, with its lists and prepared tasks, instead
		// of replacing it.
		if(TextUtils.isEmpty(accountKey) || plugins.containsKey(accountKey)) return;
		plugins.put(accountKey, new AccountFavoriateAddressPlugin(accountKey));
	}
	
	/**
	 * 
	 * 功能说明：	移除指定accountKey的plugin，
	 * 				不存在则不操作。
	 *
	 * @param accountKey
	 */
	public void removePlugin(String accountKey) {
		// Removing drops the map's reference; the plugin's state is not saved first.
		if(TextUtils.isEmpty(accountKey) || !plugins.containsKey(accountKey)) return;
		plugins.remove(accountKey);
	}
	
	/**
	 * 
	 * 功能说明：	获取指定用户的常用地址，
	 * 				前置条件：Plugin存在
	 *
	 * @param accountKey
	 */
	public void fetchAddresses(String accountKey) {
		if(TextUtils.isEmpty(accountKey) || !plugins.containsKey(accountKey)) return;
		AccountFavoriateAddressPlugin plugin = plugins.get(accountKey);
		if(plugin != null) plugin.fetchFavoriteAddresses();
	}
	
	/**
	 * 
	 * 功能说明：	纠正过的地址保存至本地数据库，并上传至服务器。
	 * 				前置条件：Plugin存在
	 *
	 * @param accountKey
	 */
	public void flushPlugin(String accountKey) {
		if(TextUtils.isEmpty(accountKey) || !plugins.containsKey(accountKey)) return;
		AccountFavoriateAddressPlugin plugin = plugins.get(accountKey);
		if(plugin != null) {
			KDPreferenceTaxi taxiPref = KDPreferenceManager.getTaxiPreference();
			// Saving happens only while the account's detail-correction flag is set. saveAndUpload
			// runs first, and the flag setter is then called for the same key.
			if(taxiPref.isCorrectHistroyAddressDetails(accountKey)) {
				Context context = App.getInstance().getApplicationContext();
	            plugin.saveAndUpload(context);
	            taxiPref.setCorrectHistroyAddressDetails(accountKey);
			}
		}
	}
	
}
