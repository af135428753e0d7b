/*
 * Keeps a per-user list of favourite addresses in a local database and fills it from the server
 * when the user has none. Every instance method gets a fresh DAO from DAOFactory for the given
 * context and passes the user token through as the owner key. checkFavoriateAddress sends a list
 * request whose AddressSyncHandler tags the server's start-point entries with type 1 and its
 * destination entries with type 2, and stores them only while the user still has no local rows.
 * addFavoriateAddress updates a matching row or inserts a new one after trimming a full
 * type-and-city group. The static helpers group a list by city and cut each city down to ten
 * entries taken from the end of the comparator's order.
 */
package com.selnoren.taxi.passenger.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.specialcar.dao.AccountFavoriateAddressDAO;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddressResponse;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AddressLastAccessComparator;

/**
 * Holds no per-user state of its own; all address data lives behind the DAO, and callers reach the
 * methods through the single instance from getInstance.
 */
public class AccountFavoriateAddressManager {
	private static final String logTag = AccountFavoriateAddressManager.class.getSimpleName();	
	
	private static volatile AccountFavoriateAddressManager instance;
	
	private AccountFavoriateAddressManager() {}
	
	/**
	 * Synchronized, so two first calls cannot both create an instance; every later call still
	 * takes the lock.
	 */
	public static synchronized AccountFavoriateAddressManager getInstance() {
		if (null == instance) {
			instance = new AccountFavoriateAddressManager();
		}
		
		return instance;
	}
	
	/**
	 * 检测匹配账户的常用地址是否存在，若不存在，从服务器端获取
	 */
	public void checkFavoriateAddress(Context context, String token) {
		PLog.verbose(logTag, "checkAccountFavoriateAddress() method called!");
		
		AccountFavoriateAddressDAO favoriateAddressDao = DAOFactory.createAccountFavoriateAddressDao(context);
		
		// Requests the server list only when the user owns no local rows, so a user with even one
		// saved address never triggers the request here.
		boolean shouldSynchronize = favoriateAddressDao.countByUser(token) <= 0;
		if (shouldSynchronize) {
			AddressSyncHandler addressSyncHandler = new AddressSyncHandler(context, token);
			HttpRequest.getInstance().requestFavoriteList(addressSyncHandler);
		}
		
		// Counted again right after the request is issued, so the logged number includes server
		// rows only if the handler has already stored them by then.
		String favoriateAddressCount = String.valueOf(favoriateAddressDao.countByUser(token));
		
		PLog.info(logTag, "favoriateAddressCount = " + favoriateAddressCount);
	}
	
	/**
	 * 保存用户选中的地址：已有记录则更新，否则插入新记录
	 * @param context 
	 * @param token 要保存的地址的所有者，为用户的唯一标识
	 * @param address 要保存的地址
	 */
	public void addFavoriateAddress(Context context, String token, AccountFavoriateAddress address) {
		PLog.verbose(logTag, "addAccountFavoriateAddress() method called!");
		// Does nothing at all when the context, token or address is missing.
		if (null != context && !TextUtils.isEmpty(token) && null != address) {
			AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
			
			// 首先尝试更新本地的数据库记录
			int updateCount = favoriateAddressDAO.updateAddress(token, address);
			if (updateCount <= 0) { // 如果本地数据库没有该记录
				// A new row counts against the cap for its user, address type and city; once that
				// group holds 10 or more rows, deleteLeastUsed is called before the insert.
				int count = favoriateAddressDAO.countByUserTypeCity(token, address.getAddressType(), address.getCityName());
				if (count >= 10) {
					favoriateAddressDAO.deleteLeastUsed(token, address.getAddressType(), address.getCityName());
				}
				
				Uri uri =  favoriateAddressDAO.insertAddress(token, address);
				
				PLog.info(logTag, "addressCount = " + String.valueOf(count));
				PLog.info(logTag, "addressType = " + String.valueOf(address.getAddressType()));
				PLog.info(logTag, "uri = " + uri);
			}
			
			PLog.info(logTag, "update count = " + String.valueOf(updateCount));
		}
	}
	
	/**
	 * 在用户退出登录的时候删除本地的数据
	 * @param context
	 * @param token
	 */
	public void deleteFavoriateAddressForLogOut(Context context, String token) {
		PLog.verbose(logTag, "deleteAccountFavoriateAddressForLogOut() method called!");
		
		// The context is not checked here; only a null or empty token skips the delete.
		boolean tokenIsEmpty = TextUtils.isEmpty(token);
		
		if (!tokenIsEmpty) {
			AccountFavoriateAddressDAO favoriateAddressDao = DAOFactory.createAccountFavoriateAddressDao(context);
			int deleteCount = favoriateAddressDao.deleteByUser(token);
			
			PLog.info(logTag, "delete count = " + String.valueOf(deleteCount));
		}
	}
	
	/**
	 * 清空数据库
	 * @param context
	 */
	public void clearAll(Context context) {
		AccountFavoriateAddressDAO favoriateAddressDao = DAOFactory.createAccountFavoriateAddressDao(context);
		// Removes rows for every user, unlike deleteFavoriateAddressForLogOut, which is limited to
		// one token.
		favoriateAddressDao.deleteAll();
	}
	
	/**
	 * 查询账户在指定城市的出发点历史地址
	 * @param token 用户标识
	 * @param cityName 城市/地级行政区名称，如北京市
	 * @return
	 */
	public List<AccountFavoriateAddress> queryFavoriateAddressForOutset(Context context, String token, String cityName) {
		PLog.verbose(logTag, "queryAccountFavoriateAddressForOutset() method called!");
		
		PLog.info(logTag, "userId = " + token);
		PLog.info(logTag, "cityName = " + cityName);
		
		// Stays null when the token or city name is empty, so callers must handle a null list as
		// well as an empty one.
		List<AccountFavoriateAddress> addresses = null;
		
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(cityName)) {
			AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
			addresses = favoriateAddressDAO.queryCommonByCity(token, cityName);
			
			PLog.info(logTag, "address.length = " + String.valueOf(addresses.size()));
		}
		
		return addresses;
	}
	
	public List<AccountFavoriateAddress> queryFavoriateAddressByUser(Context context, String token) {
        // Null when the context is null or the token is empty; the city-scoped queries check only
        // the token and city name, not the context.
        List<AccountFavoriateAddress> addresses = null;
        
        if (null != context && !TextUtils.isEmpty(token)) {
            AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
            addresses = favoriateAddressDAO.queryByUser(token);
        }
        
        return addresses;
    }
	
    /**
     * 查询账户在指定城市的目的地历史地址
     * @param token 用户标识
     * @param cityName 城市/地级行政区名称，如北京市
     * @return
     */
    public List<AccountFavoriateAddress> queryFavoriateAddressForDest(Context context, String token, String cityName) {
        PLog.verbose(logTag, "queryAccountFavoriateAddressForDest() method called!");
        
        PLog.info(logTag, "userId = " + token);
        PLog.info(logTag, "cityName = " + cityName);
        
        List<AccountFavoriateAddress> addresses = null;
        
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(cityName)) {
            AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
            // Destinations are read through queryFrequentByCity, while start points use
            // queryCommonByCity.
            addresses = favoriateAddressDAO.queryFrequentByCity(token, cityName);
        }
        
        return addresses;
    }

    public List<AccountFavoriateAddress> queryFavoriateAddressByCity(Context context, String token, String cityName) {
        List<AccountFavoriateAddress> addresses = null;
        
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(cityName)) {
            AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
            // Same guard as the destination query, but reads through queryFrequentWithCoords.
            addresses = favoriateAddressDAO.queryFrequentWithCoords(token, cityName);
        }
        
        return addresses;
    }

    public List<AccountFavoriateAddress> queryFavoriateAddressHistory(Context context, String token) {
        List<AccountFavoriateAddress> addresses = null;
                
        if (null != context && !TextUtils.isEmpty(token)) {
            AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
            addresses = favoriateAddressDAO.queryFrequentWithCoordsByUser(token);
        }
        
        return addresses;
    }

    public int updateFavoriateAddressForPin(Context context, String token, AccountFavoriateAddress addr) {
        PLog.verbose(logTag, "updateAccountFavoriateAddressFoPin() method called!");
        
        PLog.info(logTag, "userId = " + token);
        
        int updateCount = 0;
        if (!TextUtils.isEmpty(token) && null != addr && null != context) {
            // The last-access time on the caller's object is set from server time before the
            // update, so the caller sees the new stamp even when no row matched; returns the rows
            // updated, or 0 when an argument is missing.
            addr.setLastAccessTimeStamp(TimeUtils.currentServerTime());
            
            AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
            updateCount = favoriateAddressDAO.updateAddress(token, addr);
        }
        
        return updateCount;
    }
    
    public int updateFavoriateAddress(Context context, String token, AccountFavoriateAddress addr) {
        int updateCount = 0;
        
        if (!TextUtils.isEmpty(token) && null != addr && null != context) {        
            AccountFavoriateAddressDAO favoriateAddressDAO = DAOFactory.createAccountFavoriateAddressDao(context);
            // Unlike the pin variant, leaves the last-access time as the caller set it.
            updateCount = favoriateAddressDAO.updateAddress(token, addr);
        }
        
        return updateCount;
    }
    
    /**
     * @param maxCount
     * @param addresses
     * @return
     */
    public static List<AccountFavoriateAddress> takeLatestAddresses(int maxCount, List<AccountFavoriateAddress> addresses) {
        List<AccountFavoriateAddress> resultList = new ArrayList<AccountFavoriateAddress>();
        
        // A null list gives an empty result, and a list shorter than maxCount is copied as given
        // and unsorted. A list of maxCount or more is sorted in place, which reorders the caller's
        // list, and its last maxCount elements are taken from the end backwards. Example: size 12
        // and maxCount 10 add indices 11 down to 2.
        if (null == addresses || addresses.size() < maxCount) {
            if (null != addresses) {
                resultList.addAll(addresses);
            }
        } else {
            Collections.sort(addresses, new AddressLastAccessComparator());

            int size = addresses.size();

            // 选取时间最近的数条记录
            for (int i = 0; i < maxCount; ++i) {
                resultList.add(addresses.get(size - 1 - i));
            }
        }

        return resultList;
    }
    
    
    /**
     * @param addresses
     * @return
     */
    public static HashMap<String, List<AccountFavoriateAddress>> groupAddressesByCity(List<AccountFavoriateAddress> addresses) {
        HashMap<String, List<AccountFavoriateAddress>> groupMap = new HashMap<String, List<AccountFavoriateAddress>>();
        
        // Each address goes into the list for its city name, keeping input order within a city; a
        // null city name becomes its own key because HashMap allows a null key. Null or empty
        // input gives an empty map.
        if (null != addresses && !addresses.isEmpty()) {
            for (AccountFavoriateAddress address : addresses) {
                String cityName = address.getCityName();
                if (groupMap.containsKey(cityName)) {
                    List<AccountFavoriateAddress> list = groupMap.get(cityName);
                    list.add(address);
                } else {
                    List<AccountFavoriateAddress> list = new ArrayList<AccountFavoriateAddress>();
                    list.add(address);
                    groupMap.put(cityName, list);
                }
            }
        }
        
        return groupMap;
    }
    
    
    /**
     * @param addresses
     * @return
     */
    public static List<AccountFavoriateAddress> limitAddressesPerCity(List<AccountFavoriateAddress> addresses) {
        // Only lists of more than 10 are rebuilt; otherwise the same list object is returned.
        // Example: 12 addresses in one city and 3 in another give 10 plus 3, so 13; city order
        // follows HashMap iteration, not input order.
        if (addresses != null && addresses.size() > 10) {
            List<AccountFavoriateAddress> resultList = new ArrayList<AccountFavoriateAddress>();
           
            HashMap<String, List<AccountFavoriateAddress>> groupedData = groupAddressesByCity(addresses);
            for (String cityName : groupedData.keySet()) {
                int maxCountPerCity = 10;
                List<AccountFavoriateAddress> list = groupedData.get(cityName);

                resultList.addAll(takeLatestAddresses(maxCountPerCity, list));
            }
            
            addresses = resultList;
        }
        
        return addresses;
    }
    
    /**
	 * 从服务器端获取常用地址，本地没有常用地址时保存到本地。
	 */
	static class AddressSyncHandler extends KDHttpHandler {
		
		private static final String logTag = AddressSyncHandler.class.getSimpleName();
		
		private String userId;
		private Context appContext;
		
		public AddressSyncHandler(Context context, String userId) {
			this.userId = userId;
			// Only the application context is kept, so the handler does not hold the passed-in
			// context itself.
			this.appContext = context.getApplicationContext();
		}
		
		@Override
		public void onHttpResponse(int errno, String response) {
			PLog.verbose(logTag, "onHttpResponse() method called!");
			
			PLog.info(logTag, "json = " + response);
			
			// errno is not consulted. Handling ends on an empty body, on a null parse result or on
			// a null address model.
			if (!TextUtils.isEmpty(response)) {
				AccountFavoriateAddressResponse model = JsonUtil.fromJson(response, AccountFavoriateAddressResponse.class);
				PLog.info(logTag, "response = " + model);
				
				if (null != model) {
					AccountFavoriateAddressResponse.AccountFavoriateAddressModel result = model.getAddressModel();
					
					PLog.info(logTag, "model = " + result);
					
					if (null != result) {
						AccountFavoriateAddressDAO addressDao = DAOFactory.createAccountFavoriateAddressDao(appContext);
						
						List<AccountFavoriateAddress> addresses = new ArrayList<>();
						
						// Start-point entries are added and typed 1 before any destinations are
						// added, so this loop over the shared list touches only them; destinations
						// are then typed 2 through their own list.
						if (null != result.getOutsetList()) {
							addresses.addAll(result.getOutsetList());
							
							// 设置类型为出发点
							for (AccountFavoriateAddress address : addresses) {
								address.setAddressType(1);
							}
						}
						
						if (null != result.getDestinationList()) {
							List<AccountFavoriateAddress> destinationList = result.getDestinationList();
							
							addresses.addAll(destinationList);
							
							// 设置类型为目的地
							for (AccountFavoriateAddress address : destinationList) {
								address.setAddressType(2);
							}
						}
						
						{
							// The user's local rows are checked again when the response arrives,
							// so rows saved after the request was sent, for instance by
							// addFavoriateAddress, stop the bulk insert and nothing from the
							// server is stored.
							List<AccountFavoriateAddress> localFavAddresses = addressDao.queryByUser(userId);
							if (null == localFavAddresses || localFavAddresses.isEmpty()) {
								// 保存到本地
								int count = addressDao.insertAddresses(userId, addresses);
								PLog.info(logTag, "count = " + String.valueOf(count));
							}	
						}
						
					}
				}
			}
		}
		
	}

}
