/*
 * Keeps a user's favourite pickup addresses (type 1) and destination addresses (type 2) in a
 * greenDAO SQLite table, and moves them to and from the server. checkAccountFavoriateAddress
 * downloads the user's list, replaces that user's local rows and inserts the new ones per type.
 * saveAddress and updateAddress maintain the local rows as the user picks places. The query
 * methods read rows back per user, city and type. syncAddresses reads both local lists for a city
 * and uploads them. The request tag userId plus the class name links sending a request and
 * cancelling it.
 */
package com.mivalio.biz.taxi.managers;

import android.text.TextUtils;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.FavoriateAddressDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.account.request.FravoriateAddressRequest;
import com.mivalio.bridge.http.settings.request.FavoriateAddressUploadRequest;
import com.mivalio.bridge.http.taxi.response.AccountFavoriateAddressResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FavoriateAddressManager {
    private static final String TAG = FavoriateAddressManager.class.getSimpleName();
    private static volatile FavoriateAddressManager instance;

    private FavoriateAddressManager() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized FavoriateAddressManager getInstance() {
        if (instance == null) {
            instance = new FavoriateAddressManager();
        }
        return instance;
    }

    /**
     * 取消请求
     */
    public void cancelRequest(final String userId) {
        // The event carries the same userId + TAG string used as the request tag in
        // checkAccountFavoriateAddress, which is how it targets that user's pending download.
        EventManager.getDefault().register(new HttpCancelEvent(userId + TAG));
    }

    /**
     * 请求用户常用地址数据
     * 然后根据userId存入Sqlite
     *
     * @param userId 用户ID
     */
    public void checkAccountFavoriateAddress(final String userId) {
        PLog.logDebug(TAG, "checkAccountFavoriateAddress , userId: " + userId);
        final SqliteManager sqliteManager = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE"));
        FravoriateAddressRequest request = new FravoriateAddressRequest();
        request.setUserId(userId);
        final KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // Any pending download for the same user is cancelled before the new one is sent, so only
        // the latest response should write the table.
        httpManager.onEvent(new HttpCancelEvent(userId + TAG));
        httpManager.send(userId + TAG, request, new KDHttpManager.KDHttpListener<AccountFavoriateAddressResponse>() {

            @Override
            public void onResult(AccountFavoriateAddressResponse result) {
                FavoriateAddressDao dao = sqliteManager.getDaoSession().getFavoriateAddressDao();
                // The response is dropped without touching the table when the DAO, its database,
                // or an open connection is missing.
                if (dao == null || dao.getDatabase() == null) {
                    PLog.logError(TAG, "checkAccountFavoriateAddress , return " + userId);
                    return;
                } else {
                    boolean sqliteOpen = dao.getDatabase().isOpen();
                    if (!sqliteOpen) {
                        PLog.logError(TAG, "checkAccountFavoriateAddress , return " + userId);
                        return;
                    }
                }
                PLog.logDebug(TAG, "checkAccountFavoriateAddress , success  " + userId);
                QueryBuilder<FavoriateAddress> queryBuilder = dao.queryBuilder()
                        .where(FavoriateAddressDao.Properties.UserId.eq(userId));
                List<FavoriateAddress> list = queryBuilder.build().list();
                // Only this user's rows are removed. It runs only when
                // the query built from userId returns rows.
                if (list != null && !list.isEmpty()) {
                    dao.deleteInTx(list);
                }
                // Pickup rows are inserted before destination rows. A null model leaves the user
                // with no rows after the delete above.
                AccountFavoriateAddressResponse.AccountFavoriateAddressModel model = result.getAddressModel();
                if (model != null) {
                    insertOutsetAddresses(model.getOutsetList(), dao);
                    insertDestinationAddresses(model.getDestinationList(), dao);
                }
            }

            private void insertDestinationAddresses(List<AccountFavoriateAddress> accountFavoriateAddressList, FavoriateAddressDao dao) {
                if (accountFavoriateAddressList != null && !accountFavoriateAddressList.isEmpty()) {
                    List<FavoriateAddress> addressList = new ArrayList<FavoriateAddress>();
                    for (AccountFavoriateAddress address : accountFavoriateAddressList) {
                        FavoriateAddress favoriateAddress = address.toFavoriateAddress();
                        favoriateAddress.setUserId(userId);
                        // 2: 目的地
                        favoriateAddress.setAddrType(2);
                        addressList.add(favoriateAddress);
                    }
                    insertAddresses(dao, addressList);
                }
            }

            private void insertOutsetAddresses(List<AccountFavoriateAddress> accountFavoriateAddressList, FavoriateAddressDao dao) {
                if (accountFavoriateAddressList != null && !accountFavoriateAddressList.isEmpty()) {
                    List<FavoriateAddress> addressList = new ArrayList<FavoriateAddress>();
                    for (AccountFavoriateAddress address : accountFavoriateAddressList) {
                        FavoriateAddress favoriateAddress = address.toFavoriateAddress();
                        favoriateAddress.setUserId(userId);
                        // 1: 出发地
                        favoriateAddress.setAddrType(1);
                        addressList.add(favoriateAddress);
                    }
                    insertAddresses(dao, addressList);
                }
            }

            @Override
            public void onError(int errorCode) {
            }

            // Drops rows without a city, then keeps at most 11 rows per city in list order before
            // one batched insertOrReplace. Each call gets one type's list, so the cap applies per
            // city and type.
            private void insertAddresses(FavoriateAddressDao dao, List<FavoriateAddress> addressList) {
                for (Iterator<FavoriateAddress> iter = addressList.iterator(); iter.hasNext(); ) {
                    String str = iter.next().getCity();
                    if (TextUtils.isEmpty(str)) {
                        iter.remove();
                    }
                }

                HashMap<String, Integer> cityNameCount = new HashMap<String, Integer>();
                for (Iterator<FavoriateAddress> iter = addressList.iterator(); iter.hasNext(); ) {
                    String str = iter.next().getCity();
                    if (cityNameCount.containsKey(str)) {
                        Integer count = cityNameCount.get(str);
                        // The count is stored before it is tested. For example, the 1st row of a
                        // city stores 1 and the 11th stores 11; the 12th sees 11 > 10 and is
                        // removed, as is every later row of that city.
                        if (count > 10) {
                            iter.remove();
                        } else {
                            int value = count + 1;
                            cityNameCount.put(str, value);
                        }
                    } else {
                        cityNameCount.put(str, 1);
                    }
                }

                dao.insertOrReplaceInTx(addressList);
            }

        }, AccountFavoriateAddressResponse.class);
    }

    /**
     * Saves one address for a user and type, so that at most about ten rows match that user, city
     * and type after a new insert. It returns without writing when the user ID or the address city
     * is empty, or when the address is null.
     */
    private void saveAddress(int type, String userId, String currCity, FavoriateAddress addres) {
        if (TextUtils.isEmpty(userId) || addres == null || TextUtils.isEmpty(addres.getCity())) {
            return;
        }
        FavoriateAddressDao dao = getFavoriateAddressDao();
        // The lookup matches cities by substring, so the existing rows and the cap below cover
        // every stored city that contains currCity.
        List<FavoriateAddress> list = queryAddresses(userId, currCity, type);
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FavoriateAddress historyAddress = list.get(i);
                // An address with the same main address replaces the first such row, and the
                // method returns before the cap and the time stamp below.
                if (historyAddress.getMainAddr().equals(addres.getMainAddr())) {
                    dao.delete(historyAddress);
                    dao.insertOrReplace(addres);
                    return;
                }
            }
        }
        // Sorts by weight and then by newer time, and deletes from the end down to index 9, so
        // nine rows remain before the new one is added. For example, 12 rows lose indices 11, 10
        // and 9.
        if (list != null && list.size() >= 10) {
            Collections.sort(list, new FavoriateAddressComparator());
            for (int i = list.size() - 1; i > 8; i--) {
                dao.delete(list.get(i));
            }
        }
        addres.setUpdateTime(TimeUtils.getNowGmt8Millis());
        dao.insertOrReplace(addres);
    }

    public void saveOutsetAddress(String userId, String currCity, FavoriateAddress address) {
        saveAddress(1, userId, currCity, address);
    }

    public void saveDestinationAddress(String userId, String currCity, FavoriateAddress address) {
        // Destinations are stored only when both coordinates are present and both are greater than
        // 0.
        if (address.getLat() != null && address.getLng() != null && address.getLat() > 0.0 && address.getLng() > 0.0) {
            saveAddress(2, userId, currCity, address);
        }
    }

    public void clearAll() {
        // Deletes every row in the table for all users, not only for one user.
        getFavoriateAddressDao().deleteAll();
    }

    public List<FavoriateAddress> getOutsetAddresses(String userId, String currCity) {
        return queryAddresses(userId, currCity, 1);
    }

    public List<FavoriateAddress> getDestinationAddresses(String userId, String currCity) {
        return queryAddresses(userId, currCity, 2);
    }

    public List<FavoriateAddress> getDestinationAddressesWithLocation(String userId, String currCity) {
        return queryAddressesWithLocation(userId, currCity, 2);
    }

    /**
     * Returns a new list in every case, empty for an empty user ID or city. Rows match the user
     * and type, with a city that contains currCity, and come newest update time first.
     */
    private List<FavoriateAddress> queryAddresses(String userId, String currCity, int type) {
        List<FavoriateAddress> result = new ArrayList<FavoriateAddress>();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(currCity)) {
            return result;
        }
        FavoriateAddressDao dao = getFavoriateAddressDao();
        QueryBuilder<FavoriateAddress> builder = dao.queryBuilder();
        builder.where(builder.and(FavoriateAddressDao.Properties.UserId.eq(userId),
                FavoriateAddressDao.Properties.City.like("%" + currCity + "%"),
                FavoriateAddressDao.Properties.AddrType.eq(type)))
                .orderDesc(FavoriateAddressDao.Properties.UpdateTime);
        List<FavoriateAddress> list = builder.build().list();
        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Unlike queryAddresses, this matches the city exactly and also requires both coordinates to
     * be greater than 0. The extra where arguments are combined with AND.
     */
    private List<FavoriateAddress> queryAddressesWithLocation(String userId, String currCity, int type) {
        List<FavoriateAddress> result = new ArrayList<FavoriateAddress>();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(currCity)) {
            return result;
        }
        FavoriateAddressDao dao = getFavoriateAddressDao();
        QueryBuilder<FavoriateAddress> builder = dao.queryBuilder();
        builder.where(builder.and(FavoriateAddressDao.Properties.UserId.eq(userId),
                FavoriateAddressDao.Properties.City.eq(currCity),
                FavoriateAddressDao.Properties.AddrType.eq(type)),
                FavoriateAddressDao.Properties.Lat.gt(0), FavoriateAddressDao.Properties.Lng.gt(0))
                .orderDesc(FavoriateAddressDao.Properties.UpdateTime);
        List<FavoriateAddress> list = builder.build().list();
        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }
        return result;
    }

    public List<FavoriateAddress> getNearbyDestinationAddresses(String userId, String city) {
        return queryRawAddresses(2, userId, city);
    }

    /**
     * Builds a raw WHERE clause from the DAO column names, with ? placeholders bound in order:
     * user ID, city substring pattern, two coordinate thresholds of "0.0", and the type. No order
     * is applied, so rows come back in database order.
     */
    public List<FavoriateAddress> queryRawAddresses(int addressType, String userId, String city) {
        List<FavoriateAddress> result = new ArrayList<FavoriateAddress>();
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(userId)) {
            return result;
        }
        FavoriateAddressDao dao = getFavoriateAddressDao();
        StringBuilder sb = new StringBuilder("where ");
        sb.append(FavoriateAddressDao.Properties.UserId.columnName).append("=? ");
        sb.append(" and ").append(FavoriateAddressDao.Properties.City.columnName).append(" like ?");
        sb.append(" and ").append(FavoriateAddressDao.Properties.Lat.columnName).append(" > ? ");
        sb.append(" and ").append(FavoriateAddressDao.Properties.Lng.columnName).append(" > ? ");
        sb.append(" and ").append(FavoriateAddressDao.Properties.AddrType.columnName).append(" =? ");

        List<FavoriateAddress> list = dao.queryRaw(sb.toString(), userId, "%" + city + "%", String.valueOf(0.0), String.valueOf(0.0), String.valueOf(addressType));
        if (list != null && !list.isEmpty()) {
            result.addAll(list);
        }
        return result;
    }

    private FavoriateAddressDao getFavoriateAddressDao() {
        SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        return manager.getDaoSession().getFavoriateAddressDao();
    }

    public void updateAddress(FavoriateAddress address) {
        if (address != null) {
            FavoriateAddressDao dao = getFavoriateAddressDao();
            address.setUpdateTime(TimeUtils.getNowGmt8Millis());
            dao.update(address);
        }
    }

    /**
     * Orders higher weight first and, at equal weight, the later update time first. For example,
     * weights 3 and 5 give 5 - 3 = 2, so the weight-5 address sorts first.
     */
    public static class FavoriateAddressComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            FavoriateAddress addr1 = (FavoriateAddress) lhs;
            FavoriateAddress addr2 = (FavoriateAddress) rhs;
            return compareByWeight(addr1, addr2);

        }

        public int compareByWeight(FavoriateAddress addr1, FavoriateAddress addr2) {
            int result = -1;
            int weight1 = GreenUtil.unboxInt(addr1.getAddrWeight());
            int weight2 = GreenUtil.unboxInt(addr2.getAddrWeight());
            if (weight1 != weight2) {
                // Subtracting in this order gives a descending sort by weight.
                result = weight2 - weight1;
            } else {
                long time1 = GreenUtil.unboxLong(addr1.getUpdateTime());
                long time2 = GreenUtil.unboxLong(addr2.getUpdateTime());
                long time = time1 - time2;
                // The difference is mapped to -1, 0 or 1 instead of being returned, since a long
                // difference cannot be returned as an int without risk of overflow.
                if (time > 0) {
                    result = -1;
                } else if (time == 0) {
                    result = 0;
                } else {
                    result =  1;
                }
            }
            return result;
        }
    }

    /**
     * Reads the pickup and destination lists for the city with the same substring city match as
     * the getters, and uploads them even when both are empty.
     */
    public void syncAddresses(String userId, String cityName) {
        List<FavoriateAddress> favoriteList = getOutsetAddresses(userId, cityName);
        List<AccountFavoriateAddress> outsetList = new ArrayList<AccountFavoriateAddress>();
        if (favoriteList != null && !favoriteList.isEmpty()) {
            for (FavoriateAddress addr : favoriteList) {
                outsetList.add(addr.getAccountFavoriateAddress());
            }
        }
        favoriteList = getDestinationAddresses(userId, cityName);
        List<AccountFavoriateAddress> destinationList = new ArrayList<AccountFavoriateAddress>();
        if (favoriteList != null && !favoriteList.isEmpty()) {
            for (FavoriateAddress addr : favoriteList) {
                destinationList.add(addr.getAccountFavoriateAddress());
            }
        }
        sendUploadRequest(userId, cityName, outsetList, destinationList);
    }

    private void sendUploadRequest(String userId, String cityName, List<AccountFavoriateAddress> outsetList, List<AccountFavoriateAddress> destinationList) {
        FavoriateAddressUploadRequest request = new FavoriateAddressUploadRequest();
        request.setUserId(userId);
        request.setCityName(cityName);
        // The request is sent with the append flag set to 1.
        request.setAppendFlag(1);
        request.setOutsetList(outsetList);
        request.setDestinationList(destinationList);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // Sent with an empty tag and no listener, so it cannot be cancelled through cancelRequest
        // and its result is not observed here.
        httpManager.send("", request, null, Void.class);
    }
}
