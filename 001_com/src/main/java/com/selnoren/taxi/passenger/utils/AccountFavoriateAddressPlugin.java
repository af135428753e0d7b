/*
 * Keeps one account's favorite addresses in two lists, corrects them against POI search results,
 * then stores them in the local database and uploads them. fetchFavoriteAddresses asks the server
 * for the list only when a preference flag for the account is set, and the reply goes to a handler
 * built with this plugin. startSearchAll runs one city-filtered POI search for each list entry
 * that already has positive coordinates. A list with nothing to search gets its SaveTask at once.
 * saveAndUpload proceeds only once both SaveTask fields are set; it then clears the user's rows,
 * runs both tasks and uploads the stored rows grouped by city.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.os.Looper;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.specialcar.dao.AccountFavoriateAddressDAO;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceTaxi;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.FavoriteAddressHttpHandler;
import unnamed.FavoriteAddressSaveHandler;
import unnamed.FavoriteAddressSearchListener;
import unnamed.FavoriteAddressSecondarySearchListener;

/**
 * 
 * 功能说明： 	常用地点管理插件
 * 				为每一个登陆用户配置一个管理插件管理常用地址的保存、查询和上传
 *
 */
public class AccountFavoriateAddressPlugin {

	public static final String TAG = AccountFavoriateAddressPlugin.class.getSimpleName();
	
	/**
	 * Key of the account this plugin serves. It is used for the preference check, for every
	 * SaveTask insert and for the grouped upload query.
	 */
	private String accountKey;
	/**
	 * Application context read from App in the constructor rather than passed in. The search
	 * methods hand it to new SaveTasks and to saveAndUpload.
	 */
	private Context context;
	
	/**
	 * 两个列表各自的保存任务
	 */
	private SaveTask addressSaveTask;
	/**
	 * Both tasks start null, and saveAndUpload returns until both are set. Whichever list is ready
	 * second is therefore the one whose call actually saves and uploads.
	 */
	private SaveTask historySaveTask;
	
	/**
	 * addresses 搜索的计数
	 */
	private int pendingCityQueries = 0;
	
	/**
	 * unlocatedAddresses 搜索的计数
	 */
	private int pendingMainQueries = 0;
	
	/**
	 * 上传请求的计数
	 */
	private int pendingSyncCount = 0;
	
	/**
	 * 管理对象
	 */
	private List<AccountFavoriateAddress> addresses;
	/**
	 * Both lists are created empty in the constructor. Nothing in this class adds to them, so
	 * other code reaches them only through the static getters. collectUnlocated writes zero
	 * coordinates back into their entries.
	 */
	private List<AccountFavoriateAddress> unlocatedAddresses;
	
	/**
	 * Takes no Context argument because it reads the application context from App, so App must be
	 * initialised before a plugin is created.
	 */
	public AccountFavoriateAddressPlugin(String accountKey) {
		this.accountKey = accountKey;
		this.context = App.getInstance().getApplicationContext();
		addresses = new ArrayList<AccountFavoriateAddress>();
		unlocatedAddresses = new ArrayList<AccountFavoriateAddress>();
	}

	/**
	 * Each static accessor from here down reads or writes exactly one private field of the given
	 * plugin. They give other classes access without instance getters.
	 */
	public static String getAccountKey(AccountFavoriateAddressPlugin plugin) {
		return plugin.accountKey;
	}

	public static Context getContext(AccountFavoriateAddressPlugin plugin) {
		return plugin.context;
	}

	public static void setAddressSaveTask(AccountFavoriateAddressPlugin plugin, SaveTask task) {
		plugin.addressSaveTask = task;
	}

	public static void setHistorySaveTask(AccountFavoriateAddressPlugin plugin, SaveTask task) {
		plugin.historySaveTask = task;
	}

	public static List<AccountFavoriateAddress> getAddresses(AccountFavoriateAddressPlugin plugin) {
		return plugin.addresses;
	}

	public static List<AccountFavoriateAddress> getUnlocatedAddresses(AccountFavoriateAddressPlugin plugin) {
		return plugin.unlocatedAddresses;
	}

	/**
	 * Within this class the three pending counters are only reset to zero, at the start of a
	 * search or upload round. These setters are the only other way they change.
	 */
	public static void setPendingCityQueries(AccountFavoriateAddressPlugin plugin, int count) {
		plugin.pendingCityQueries = count;
	}

	public static int getPendingCityQueries(AccountFavoriateAddressPlugin plugin) {
		return plugin.pendingCityQueries;
	}

	public static void setPendingMainQueries(AccountFavoriateAddressPlugin plugin, int count) {
		plugin.pendingMainQueries = count;
	}

	public static int getPendingMainQueries(AccountFavoriateAddressPlugin plugin) {
		return plugin.pendingMainQueries;
	}

	public static void setPendingSyncCount(AccountFavoriateAddressPlugin plugin, int count) {
		plugin.pendingSyncCount = count;
	}

	public static int getPendingSyncCount(AccountFavoriateAddressPlugin plugin) {
		return plugin.pendingSyncCount;
	}
	
	/**
	 * 
	 * 功能说明：	从服务器中获取常用地址
	 *
	 */
	public void fetchFavoriteAddresses() {
		// When the account's correction flag is not set, the call does nothing and no request is
		// sent.
		KDPreferenceTaxi taxiPref = KDPreferenceManager.getTaxiPreference();
		if(taxiPref.isCorrectHistroyAddress(accountKey)) {
			// The reply goes to a handler constructed with this plugin instance.
			HttpRequest.getInstance().requestFavoriteList(new FavoriteAddressHttpHandler(this));
		}
	}

	/**
	 * 
	 * 功能说明：	保存纠正过后的地址并上传
	 *
	 */
	public void saveAndUpload(Context context) {
		// 判断两个保存任务是否都已准备好
		if(addressSaveTask==null || historySaveTask==null) return;
		
		// Without a user session nothing is deleted, saved or uploaded, and the prepared tasks
		// stay set for a later call. Rows are deleted by the session's user id, while the tasks
		// insert and the upload queries by accountKey.
		UserSession userSession = App.getInstance().getUserSession();
		if(userSession != null) {
			//获取登陆用户的ID
			String userId = userSession.getUserId();
			
			//获取数据库
			AccountFavoriateAddressDAO accountFavoriateDao = DAOFactory.createAccountFavoriateAddressDao(context);
	
			//清空该用户的本地数据
			accountFavoriateDao.deleteByUser(userId);
	
			//保存两个列表
			addressSaveTask.run();
			// The delete runs before both inserts, so the table holds only the two fresh lists.
			// Both run() calls execute synchronously on this thread, which is why uploadAddresses
			// can read the rows right after.
			historySaveTask.run();
			
			//把数据库中的常用地址上传至服务器
			uploadAddresses(accountFavoriateDao);
		}
	}

	/**
	 *	开始搜索
	 * @param plugin
	 */
	public static void startSearchAll(AccountFavoriateAddressPlugin plugin) {
		// Static entry to the private searchAll, for callers outside the class.
		plugin.searchAll();
	}
	
	/**
	 * 
	 * 功能说明：	依次搜索 unlocatedAddresses 与 addresses
	 *
	 */
	private void searchAll() {
		// The unlocated list is handled first. If neither list has anything to search, its
		// saveAndUpload returns early because addressSaveTask is still null. searchAddresses then
		// sets addressSaveTask, and its call is the one that saves and uploads.
		searchUnlocatedAddresses();
		searchAddresses();
	}

	/**
	 * 
	 * 功能说明：	对 addresses 中已有坐标的地址逐一进行POI搜索
	 * 				没有需要搜索的地址时，直接准备保存任务并尝试保存
	 *
	 */
	private void searchAddresses() {
		// 1.1	已有坐标的地址
		List<AccountFavoriateAddress> locatedAddresses = filterLocated(addresses);
		// 1.2	缺少坐标的地址
		List<AccountFavoriateAddress> errorSrcData = collectUnlocated(addresses);
		// 1.3	用于临时保存搜索返回的数据信息
		List<KDPoiItem> items = new ArrayList<KDPoiItem>();
		// 确认存在需要搜索的地址
		int neededQueryNum = locatedAddresses.size();
		// Only entries with both coordinates positive are searched. For example, entries at (30.5,
		// 114.3), (0, 114.3) and (-1, -1) give one search. The last two go to errorSrcData with
		// both coordinates now 0.
		if(neededQueryNum > 0 ) {                     
			// 初始化计数
			pendingCityQueries = 0;
			
			// 初始化搜索管理
			KDMapSearchManager searchManager = new KDMapSearchManager(App.getInstance());
			// 启动搜索
			searchManager.setPoiSearchListener(new FavoriteAddressSearchListener(this, 
					locatedAddresses, items, neededQueryNum, errorSrcData));
			// Each located address gets one searchPoi call with its main address as keyword,
			// restricted to its own city. All replies go to the one listener, which was given
			// neededQueryNum as the expected count.
			for (AccountFavoriateAddress address : locatedAddresses) {
				String city = address.getCityName();
				searchManager.searchPoi(city, "", address.getMainAddress(), 
						new PoiCityFilter(city));
			}
		} else {
			// 为保存做准备
			addressSaveTask = new SaveTask(context, accountKey, addresses);
			saveAndUpload(context);
		}
		
	}

	/**
	 * 
	 * 功能说明：	对 unlocatedAddresses 中已有坐标的地址逐一进行POI搜索
	 * 				没有需要搜索的地址时，直接准备保存任务并尝试保存
	 *
	 */
	private void searchUnlocatedAddresses() {
		// 1.1	已有坐标的地址
		List<AccountFavoriateAddress> locatedAddresses = filterLocated(unlocatedAddresses);
		// 1.2	缺少坐标的地址
		List<AccountFavoriateAddress> errorSrcData = collectUnlocated(unlocatedAddresses);
		// 1.3	临时存储搜索返回的信息
		List<KDPoiItem> items = new ArrayList<KDPoiItem>();
		// 	确认存在需要搜索的地址
		int neededQueryNum = locatedAddresses.size();
		// Same flow as searchAddresses, but for unlocatedAddresses. It resets pendingMainQueries
		// and uses the secondary listener.
		if(neededQueryNum > 0) {							
			// 初始化计数
			pendingMainQueries = 0;
			
			// 初始化搜索管理
			KDMapSearchManager searchManager = new KDMapSearchManager(App.getInstance());
			// 启动搜索
			searchManager.setPoiSearchListener(new FavoriteAddressSecondarySearchListener(this, 
					locatedAddresses, items, neededQueryNum, errorSrcData));
			// One city-filtered query per located entry, all reported to the same secondary
			// listener.
			for (AccountFavoriateAddress address : locatedAddresses) {
				String city = address.getCityName();
				searchManager.searchPoi(city, "", address.getMainAddress(), 
						new PoiCityFilter(city));
			}
		} else {
			// 为保存做准备
			historySaveTask = new SaveTask(context, accountKey, unlocatedAddresses);
			saveAndUpload(context);
		}
		
	}

	/**
	 * 
	 * 功能说明：	把数据库中的常用地址按城市分组上传至服务器
	 * 				数据库中没有数据时不做任何操作
	 * 
	 * @param accountFavoriateDao
	 */
	private void uploadAddresses(AccountFavoriateAddressDAO accountFavoriateDao) {
		// 1	查询需要上传的地址信息
		HashMap<String, List<AccountFavoriateAddress>> uploadData = 
				accountFavoriateDao.queryGroupedByCity(accountKey);
		
		// 1.1	数据库中存在数据
		if(uploadData != null) {
			// 2	上传数据（按照城市分组上传）
			pendingSyncCount = 0;
			
			// 2.1	分组城市集合
			Set<String> cityCode = uploadData.keySet();
			// 2.2	上传请求的总数
			int syncNum = cityCode.size();
			// 2.3	上传
			for (String city : cityCode) {
				// 2.4	该城市的地址列表
				List<AccountFavoriateAddress> addressList = uploadData.get(city);
				// 2.5	类型为1的地址
				List<AccountFavoriateAddress> homeList = new ArrayList<AccountFavoriateAddress>();
				// 2.6	类型为2的地址
				List<AccountFavoriateAddress> companyList = new ArrayList<AccountFavoriateAddress>();
				// 2.7	按照地址类型分类
				if(addressList != null && !addressList.isEmpty()) {
					// Splits this city's entries by type: 1 goes to homeList, 2 to companyList,
					// and any other type is left out of the request. A city whose list is null or
					// empty still sends a request with two empty lists. Every request's handler
					// runs on the main looper and is given syncNum, the city count. With 3 cities,
					// 3 requests go out, and each handler is told 3.
					for (AccountFavoriateAddress address : addressList) {
						int type = address.getAddressType();
						if(type == 1) {
							homeList.add(address);
						} else if(type == 2) {
							companyList.add(address);
						}
					}
				}
				// 2.8	发送上传请求
				HttpRequest.getInstance().syncFavoriteAddresses(homeList, companyList, 
						new FavoriteAddressSaveHandler(this, Looper.getMainLooper(), syncNum));
			}
		}
	}
		
	/**
	 * 功能说明:	筛选出经纬度都大于0的地址
	 * @param src	地址列表
	 * @return	新列表，src为空时返回空列表
	 */
	static List<AccountFavoriateAddress> filterLocated(
			List<AccountFavoriateAddress> src) {
		List<AccountFavoriateAddress> located = new ArrayList<AccountFavoriateAddress>();
		// A null or empty src yields a fresh empty list, never null.
		if(src == null || src.isEmpty()) return located;
		for (AccountFavoriateAddress address : src) {
			double lat = address.getAddressLatBD();
			double lng = address.getAddressLngBD();
			// Both coordinates must be strictly positive. An entry at (0, 114.3), or with any
			// negative value, is excluded.
			if(lat > 0 && lng > 0) {
				located.add(address);
			}
		}
		return located;
	}

	/**
	 * 
	 * 功能说明：	收集缺少坐标的地址，并把它们的坐标重置为0
	 * @param src	地址列表
	 * @return	新列表，src为空时返回空列表
	 */
	static List<AccountFavoriateAddress> collectUnlocated(List<AccountFavoriateAddress> src) {
		List<AccountFavoriateAddress> errorSrc = new ArrayList<AccountFavoriateAddress>();
		// A null or empty src yields a fresh empty list, never null.
		if(src == null || src.isEmpty()) return errorSrc;
		for (AccountFavoriateAddress address : src) {
			double lat = address.getAddressLatBD();
			double lng = address.getAddressLngBD();
			// This test is the exact complement of filterLocated. Any entry with a coordinate of
			// zero or below has both coordinates set to 0 on the same object, so the caller's list
			// changes too. For example, (-1, 114.3) becomes (0, 0).
			if(lat <= 0 || lng <= 0) {
				address.setAddressLatBD(0);
				address.setAddressLngBD(0);
				errorSrc.add(address);
			}
		}
		return errorSrc;
	}
	
	/**
	 * 
	 * 功能说明:	搜索结果与常用地址匹配
	 * @param item 搜索结果
	 * @param src 需要匹配的常用地
	 * @return 匹配成功则返回匹配的常用地址，不成功则返回null
	 */
	public static AccountFavoriateAddress matchPoiToAddress(KDPoiItem item,
			List<AccountFavoriateAddress> src) {
		String street = item.getTitle();
		String vice = item.getSnippet();
		for (AccountFavoriateAddress address : src) {
			// Compares the POI title with each main address, ignoring case. The first equal entry
			// wins, and later duplicates are left untouched.
			if(address.getMainAddress().equalsIgnoreCase(street)) {
				KDLatLng geoPint = item.getLatLng();
				// The matched entry is updated in place with the POI coordinates and with the
				// snippet as its vice address, and that same object is returned.
				address.setAddressLatBD(geoPint.getLatitude());
				address.setAddressLngBD(geoPint.getLongitude());
				address.setViceAddress(vice);
				return address;
			}
		}
		// Reached when no main address equals the title; no entry is changed then.
		return null;
	}

	/**
	 * 
	 * 功能说明：	把地址列表保存到数据库
	 *
	 */
	public static class SaveTask implements Runnable {
		private String key;
		private Context context;
		private List<AccountFavoriateAddress> addresses;
		
		/**
		 * Keeps the caller's list reference, not a copy. Entries changed after construction, for
		 * example by matchPoiToAddress, are what get inserted when run executes.
		 */
		public SaveTask(Context context, String key,
				List<AccountFavoriateAddress> addresses) {
			this.context = context;
			this.key = key;
			this.addresses = addresses;
		}
		
		@Override
		public void run() {
			// Creates a new DAO on each run and inserts the whole list under key. Removing old
			// rows is left to saveAndUpload, which calls deleteByUser before running the tasks.
			DAOFactory.createAccountFavoriateAddressDao(context).insertAddresses(key, addresses);
		}
	}
	
}
