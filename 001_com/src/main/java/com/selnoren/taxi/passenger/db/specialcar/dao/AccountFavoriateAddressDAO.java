/*
 * Keeps a passenger's saved addresses in the favoriate_address table and reads them back by user,
 * city, address type and coordinates. Writes map an AccountFavoriateAddress onto nine columns
 * through toContentValues, and the list and map queries turn each cursor row back into an object
 * through fromCursor, so the column names in those two helpers and in every SQL fragment must stay
 * in step. Selections bind user, city and type as ? arguments, with TYPE_COMMON and TYPE_FREQUENT
 * passed as decimal strings. The ranked queries order by weight and then last_update_time, both
 * descending, and deleteLeastUsed uses the same two columns to choose one row to evict, preferring
 * rows whose weight is WEIGHT_NONE.
 */
package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.db.dao.KuaidiPassengerDAO;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 乘客收藏的地址列表的DAO访问类
 * 
 * 
 */
public class AccountFavoriateAddressDAO extends KuaidiPassengerDAO implements IAccountFavoriateAddressAdapter {

    /**
     * Log tag, used only by the two log calls in updateAddress.
     */
    private static final String TAG = AccountFavoriateAddressDAO.class.getSimpleName();

    public AccountFavoriateAddressDAO(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        // Table name used by queryGroupedByCity's raw SQL; countByUser, countByUserTypeCity and
        // deleteLeastUsed spell the same name out literally, so a rename has to touch those too.
        return "favoriate_address";
    }

    @Override
    public Uri insertAddress(String userId, AccountFavoriateAddress accountFavoriateAddress) {
        // The userId argument is written onto the caller's object before mapping, so the row is
        // keyed by the argument rather than any userId the object already held, and the caller's
        // object keeps the new value.
        accountFavoriateAddress.setUserId(userId);
        ContentValues contentValues = toContentValues(accountFavoriateAddress);
        Uri uri = null;
        if (contentValues != null) {
            uri = super.insert(contentValues);
        }
        return uri;
    }

    @Override
    public int insertAddresses(String userId, List<AccountFavoriateAddress> accountFavoriateAddressList) {
        int insertNumber = 0;
        // A null or empty list returns 0 without calling the base class.
        if (accountFavoriateAddressList != null && !accountFavoriateAddressList.isEmpty()) {
            int batchNumber = accountFavoriateAddressList.size();
            // One ContentValues per list element, in iteration order, each stamped with the same
            // userId; the return value is whatever count bulkInsert reports.
            ContentValues contentValuesArray[] = new ContentValues[batchNumber];
            int index = 0;
            for (AccountFavoriateAddress accountFavoriateAddress : accountFavoriateAddressList) {
                accountFavoriateAddress.setUserId(userId);
                contentValuesArray[index] = toContentValues(accountFavoriateAddress);
                ++index;
            }
            insertNumber = super.bulkInsert(contentValuesArray);
        }
        return insertNumber;
    }

    /**
     * 按照用户ID及城市名称获得该用户在该城市下的所有收藏的地点列表记录
     * 
     * @param userId
     *            用户ID
     * @param cityName
     *            城市名称
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryByUserAndCity(String userId, String cityName) {
        // Result is null when either argument is empty or the cursor is null, and an empty list
        // when the query ran but matched nothing; the other list queries below follow the same
        // contract.
        List<AccountFavoriateAddress> accountFavoriateAddressList = null;
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(userId)) {
            StringBuffer selection = new StringBuffer();
            selection.append("user_id").append(" =? and ").append("city_name").append(" =? ");
            String[] selectionArgs = new String[]{userId, cityName};
            // A null projection selects every column, which fromCursor needs because it looks up
            // all nine columns by name; a null sort order leaves row order to the database.
            Cursor cursor = super.query(null, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                accountFavoriateAddressList = new ArrayList<AccountFavoriateAddress>();
                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        accountFavoriateAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return accountFavoriateAddressList;
    }

    /**
     * 按照用户ID获得该用户的所有收藏的地点列表记录
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryByUser(String userId) {
        List<AccountFavoriateAddress> accountFavoriateAddressList = null;
        if (!TextUtils.isEmpty(userId)) {
            StringBuffer selection = new StringBuffer();
            // Matches on user only, so rows of every city and of both address types come back.
            selection.append("user_id").append(" =? ");
            String[] selectionArgs = new String[]{userId};
            Cursor cursor = super.query(null, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                accountFavoriateAddressList = new ArrayList<AccountFavoriateAddress>();
                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        accountFavoriateAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return accountFavoriateAddressList;
    }

    /**
     * 获取该用户下按照城市分组后的常用及经常用的地点
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public HashMap<String, List<AccountFavoriateAddress>> queryGroupedByCity(String userId) {
        HashMap<String, List<AccountFavoriateAddress>> cityCategorizedFavoriates = null;
        if (!TextUtils.isEmpty(userId)) {
            StringBuffer sql = new StringBuffer();
            // Built as raw SQL from getTableName rather than through super.query, but the user id
            // is still bound as a ? argument.
            sql.append("select * from ").append(getTableName()).append(" where ").append("user_id").append(" =?  ");
            String[] selectionArgs = new String[]{userId};
            Cursor cursor = super.queryWithSelection(sql.toString(), selectionArgs);
            if (null != cursor) {
                // The map is created only when a cursor came back, so an empty user id or a null
                // cursor gives null rather than an empty map.
                cityCategorizedFavoriates = new HashMap<String, List<AccountFavoriateAddress>>();
                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        // Rows are grouped by their stored city name in cursor order; for rows
                        // with cities A, B, A the result is {A: [row1, row3], B: [row2]}, and a
                        // null city name becomes the map's null key.
                        String city = accountFavoriateAddress.getCityName();
                        if (cityCategorizedFavoriates.containsKey(city)) {
                            cityCategorizedFavoriates.get(city).add(accountFavoriateAddress);
                        } else {
                            List<AccountFavoriateAddress> favoritesList = new ArrayList<AccountFavoriateAddress>();
                            favoritesList.add(accountFavoriateAddress);
                            cityCategorizedFavoriates.put(city, favoritesList);
                        }
                    }
                }
                closeCursor(cursor);
            }
        }
        return cityCategorizedFavoriates;
    }

    /**
     * 获取该用户在该城市下的常用地点
     * 
     * @param userId
     *            用户ID
     * @param cityName
     *            格式形如"上海市",需要跟定位返回的城市名一致
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryCommonByCity(String userId, String cityName) {
        List<AccountFavoriateAddress> commonAddressList = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cityName)) {
            StringBuffer selection = new StringBuffer();
            selection.append("user_id").append(" =? and ").append("city_name").append(" =? and ").append("addr_type").append(" =? ");
            // TYPE_COMMON is bound as the string "1" to match addr_type.
            String[] selectionArgs = new String[]{userId, cityName, String.valueOf(TYPE_COMMON)};

            // 按权重降序, 再按最近更新时间降序
            StringBuffer orderBy = new StringBuffer();
            // For rows (weight 3, time 10), (3, 20) and (1, 30), the order is (3, 20), (3, 10),
            // (1, 30): weight decides first and the newer time breaks ties.
            orderBy.append("weight").append(" desc, ").append("last_update_time").append(" desc");

            Cursor cursor = super.query(null, selection.toString(), selectionArgs, orderBy.toString());
            if (null != cursor) {
                commonAddressList = new ArrayList<AccountFavoriateAddress>();
                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        commonAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return commonAddressList;
    }

    /**
     * 通过用户名查询常用地址
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryCommonByUser(String userId) {
        List<AccountFavoriateAddress> commonAddressList = null;
        if (!TextUtils.isEmpty(userId)) {
            StringBuffer selection = new StringBuffer();
            // Unlike queryCommonByCity, no city filter and no ordering are applied.
            selection.append("user_id").append("=? and ").append("addr_type").append(" =? ");
            String[] selectionArgs = new String[]{userId, String.valueOf(TYPE_COMMON)};

            Cursor cursor = super.query(null, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                commonAddressList = new ArrayList<AccountFavoriateAddress>();
                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        commonAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return commonAddressList;
    }

    /**
     * 获取该用户在该城市下的经常用地点
     * 
     * @param userId
     *            用户ID
     * @param cityName
     *            格式形如"上海市",需要跟定位返回的城市名一致
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryFrequentByCity(String userId, String cityName) {
        List<AccountFavoriateAddress> frequentAddressList = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cityName)) {
            StringBuffer selection = new StringBuffer();
            // The clause lists type before city, so the arguments on the next line must also put
            // TYPE_FREQUENT before cityName to line up with the ? positions.
            selection.append("user_id").append(" =? and ").append("addr_type").append(" = ? and ").append("city_name").append(" = ?");

            String[] selectionArgs = new String[]{userId, String.valueOf(TYPE_FREQUENT), cityName};

            // 按权重降序, 再按最近更新时间降序
            StringBuffer orderBy = new StringBuffer();
            orderBy.append("weight").append(" desc, ").append("last_update_time").append(" desc");

            Cursor cursor = super.query(null, selection.toString(), selectionArgs, orderBy.toString());
            if (null != cursor) {
                frequentAddressList = new ArrayList<AccountFavoriateAddress>();

                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        frequentAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return frequentAddressList;
    }

    /**
     * 获取指定用户以及城市下的经常用的并且有坐标的地点列表
     * 
     * @param userId
     *            用户ID
     * @param cityName
     *            城市名称
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryFrequentWithCoords(String userId, String cityName) {
        List<AccountFavoriateAddress> frequentWithCoordsAddressList = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cityName)) {
            StringBuffer selection = new StringBuffer();
            // Both coordinates must be non-zero; a row with lat 0 and lng 121.5 is left out, so
            // zero in either column counts as having no position. The zeros are written inline and
            // only user, type and city are bound.
            selection.append("user_id").append(" =? and ").append("addr_type").append(" = ? and ").append("city_name").append(" = ? and ").append("lat").append(" <> 0 and ").append("lng").append(" <> 0 ");

            String[] selectionArgs = new String[]{userId, String.valueOf(TYPE_FREQUENT), cityName};

            // 按权重降序, 再按最近更新时间降序
            StringBuffer orderBy = new StringBuffer();
            orderBy.append("weight").append(" desc, ").append("last_update_time").append(" desc");

            Cursor cursor = super.query(null, selection.toString(), selectionArgs, orderBy.toString());
            if (null != cursor) {
                frequentWithCoordsAddressList = new ArrayList<AccountFavoriateAddress>();

                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        frequentWithCoordsAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return frequentWithCoordsAddressList;
    }

    /**
     * 获取指定用户的经常用的并且有坐标的地点列表
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryFrequentWithCoordsByUser(String userId) {
        List<AccountFavoriateAddress> frequentWithCoordsAddressList = null;
        if (!TextUtils.isEmpty(userId)) {
            StringBuffer selection = new StringBuffer();
            // Same coordinate rule as queryFrequentWithCoords but across all of the user's cities.
            selection.append("user_id").append(" =? and ").append("addr_type").append(" =? and ").append("lat").append(" <> 0 and ").append("lng").append(" <> 0 ");

            String[] selectionArgs = new String[]{userId, String.valueOf(TYPE_FREQUENT)};

            // 按权重降序, 再按最近更新时间降序
            StringBuffer orderBy = new StringBuffer();
            orderBy.append("weight").append(" desc, ").append("last_update_time").append(" desc");

            Cursor cursor = super.query(null, selection.toString(), selectionArgs, orderBy.toString());
            if (null != cursor) {
                frequentWithCoordsAddressList = new ArrayList<AccountFavoriateAddress>();

                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        frequentWithCoordsAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return frequentWithCoordsAddressList;
    }

    /**
     * 获取经常用
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public List<AccountFavoriateAddress> queryFrequentByUser(String userId) {
        List<AccountFavoriateAddress> frequentAddressList = null;
        if (!TextUtils.isEmpty(userId)) {
            StringBuffer selection = new StringBuffer();
            // Frequent rows for the user with no coordinate filter and no ordering.
            selection.append("user_id").append(" =? and ").append("addr_type").append(" =? ");

            String[] selectionArgs = new String[]{userId, String.valueOf(TYPE_FREQUENT)};
            Cursor cursor = super.query(null, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                frequentAddressList = new ArrayList<AccountFavoriateAddress>();

                while (cursor.moveToNext()) {
                    AccountFavoriateAddress accountFavoriateAddress = fromCursor(cursor);
                    if (null != accountFavoriateAddress) {
                        frequentAddressList.add(accountFavoriateAddress);
                    }
                }
                closeCursor(cursor);
            }
        }
        return frequentAddressList;
    }

    /**
     * 更新指定的用户以及地址信息的权重及最近访问时间
     * 
     * @param userId
     *            用户ID
     * @param accountFavoriateAddress
     *            地址信息
     * @return
     */
    @Override
    public int updateAddress(String userId, AccountFavoriateAddress accountFavoriateAddress) {
        PLog.verbose(TAG, "updateFavoriateAddress() method called!");
        PLog.info(TAG, "address =[ " + accountFavoriateAddress + "]");

        int updateNumber = 0;
        // An empty user id or a null address updates nothing and returns 0.
        if (!TextUtils.isEmpty(userId) && accountFavoriateAddress != null) {
            accountFavoriateAddress.setUserId(userId);
            StringBuffer whereClause = new StringBuffer();
            // Rows are matched on user, main address, type and city; because toContentValues
            // writes all nine columns, every matched row takes every field of the object,
            // including vice address, coordinates, weight and last access time, and more than one
            // row is updated if several share these four values.
            whereClause.append("user_id").append(" =? and ").append("main_addr").append(" =? and ").append("addr_type").append(" =? and ").append("city_name").append(" =? ");
            // Argument order follows the ? order in the clause: user, main address, type, city.
            String whereArgs[] = new String[]{userId, accountFavoriateAddress.getMainAddress(), String.valueOf(accountFavoriateAddress.getAddressType()), accountFavoriateAddress.getCityName()};
            updateNumber = super.update(toContentValues(accountFavoriateAddress), whereClause.toString(), whereArgs);
        }
        return updateNumber;
    }

    /**
     * 删除指定的用户及地址信息
     * 
     * @param userId
     *            用户ID
     * @param accountFavoriateAddress
     *            指定地址对象信息
     * @return
     */
    @Override
    public int deleteAddress(String userId, AccountFavoriateAddress accountFavoriateAddress) {
        int deleteNumber = 0;
        if (!TextUtils.isEmpty(userId) && accountFavoriateAddress != null) {
            StringBuffer where = new StringBuffer();
            where.append("user_id").append(" =? and ").append("addr_type").append(" = ? and ").append("main_addr").append(" =? and ").append("vice_addr").append(" =? ");
            String[] selectionArgs = new String[]{userId, String.valueOf(accountFavoriateAddress.getAddressType()), accountFavoriateAddress.getMainAddress(), accountFavoriateAddress.getViceAddress()};
            deleteNumber = super.delete(where.toString(), selectionArgs);
        }
        return deleteNumber;
    }

    /**
     * 删除该用户的所有乘客收藏的地点记录
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public int deleteByUser(String userId) {
        int deleteNumber = 0;
        if (!TextUtils.isEmpty(userId)) {
            StringBuffer where = new StringBuffer();
            where.append("user_id").append("=?");
            String[] selectionArgs = new String[]{userId};
            deleteNumber = super.delete(where.toString(), selectionArgs);
        }
        return deleteNumber;
    }

    /**
     * 删除所有的乘客收藏的地点记录,如需使用需要极度谨慎
     * 
     * @return
     */
    @Override
    public int deleteAll() {
        // Passes no where clause and no arguments, so nothing restricts the delete to one user.
        return super.delete(null, null);
    }

    /**
     * 获得该用户总共收藏的地点记录数
     * 
     * @param userId
     *            用户ID
     * @return
     */
    @Override
    public int countByUser(String userId) {
        int count = 0;
        if (!TextUtils.isEmpty(userId)) {
            StringBuilder sql = new StringBuilder();
            // count(*) yields one row with one column; count stays 0 for an empty user id, a null
            // cursor or a cursor with no first row.
            sql.append("select ").append("count(*)");
            sql.append(" from ").append("favoriate_address");
            sql.append(" where ").append("user_id").append(" =? ");
            String[] selectionArgs = new String[]{userId};
            Cursor cursor = super.queryWithSelection(sql.toString(), selectionArgs);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                super.closeCursor(cursor);
            }
        }
        return count;
    }

    /**
     * 获得该用户在该城市下收藏的特定地点类型的记录数
     * 
     * @param userId
     *            用户ID
     * @param addressType
     *            地点类型
     * @param cityName
     *            城市名称
     * @return
     */
    @Override
    public int countByUserTypeCity(String userId, int addressType, String cityName) {
        int count = 0;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cityName)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append("count(*)");
            sql.append(" from ").append("favoriate_address");
            // Counts only rows matching all three of user, type and city; the type is bound as its
            // decimal string.
            sql.append(" where ").append("user_id").append(" =? and ").append("addr_type").append(" =? and ").append("city_name").append(" =? ");
            String[] selectionArgs = new String[]{userId, String.valueOf(addressType), cityName};
            Cursor cursor = super.queryWithSelection(sql.toString(), selectionArgs);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                super.closeCursor(cursor);
            }
        }
        return count;
    }

    /**
     * Deletes at most one row and returns the number deleted. Example: rows (weight 0, time 5),
     * (0, 9), (3, 2), (3, 7) give group minima {5, 2}, so the query returns the rows at time 2
     * (weight 3) and time 5 (weight 0) in that order; the loop skips the first and deletes the
     * weight-0 row at time 5. With no weight-0 rows returned, the first row, here time 2, is
     * deleted instead. A row qualifies whenever its time equals any group's minimum, whatever its
     * own weight.
     */
    @Override
    public int deleteLeastUsed(String userId, int addressType, String cityName) {
        int deleteNumber = 0;
        // Only userId is checked for emptiness; cityName goes straight into the bound arguments.
        if (!TextUtils.isEmpty(userId)) {
            StringBuilder sql = new StringBuilder();

            // The inner select takes, for each weight value, the earliest last_update_time among
            // this user's rows of this city and type. The outer select returns this user's rows of
            // this city and type whose last_update_time equals one of those minima, oldest first.
            sql.append("select * ");
            sql.append(" from ").append("favoriate_address");
            sql.append(" where ").append("user_id").append(" =? and ").append("city_name").append(" =? and ").append("addr_type").append(" =? and ").append("last_update_time");
            sql.append(" in ").append(" ( select min(");
            sql.append("last_update_time").append(")");
            sql.append(" from ").append("favoriate_address");
            sql.append(" where ").append("user_id").append(" =? and ").append("city_name").append(" =? and ").append("addr_type").append(" =? group by ").append("weight").append(") order by ").append("last_update_time").append(" asc");
            // Six arguments: the first three fill the outer where clause and the last three the
            // inner one, both in user, city, type order.
            String selectionArgs[] = new String[]{userId, cityName, String.valueOf(addressType), userId, cityName, String.valueOf(addressType)};
            Cursor cursor = super.queryWithSelection(sql.toString(), selectionArgs);
            if (null != cursor) {
                // -10 marks that no WEIGHT_NONE row has been found yet; otherwise it holds that
                // row's _id.
                int index = -10, rowId;
                // Rows arrive oldest first, so the first WEIGHT_NONE row reached is the oldest
                // such candidate and the loop stops there.
                while (cursor.moveToNext()) {
                    int weightTmp = cursor.getInt(cursor.getColumnIndex("weight"));
                    if (weightTmp == WEIGHT_NONE) {
                        rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                        index = rowId;
                        break;
                    }
                }
                if (index != -10) {
                    deleteNumber = super.delete("_id" + "=?", new String[]{String.valueOf(index)});
                } else {
                    // Fallback when no weight-0 row was returned: rewind and delete the oldest
                    // candidate; an empty cursor deletes nothing and leaves 0.
                    if (cursor.moveToFirst()) {
                        rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                        deleteNumber = super.delete("_id" + "=?", new String[]{String.valueOf(rowId)});
                    }
                }
                super.closeCursor(cursor);
            }
        }
        return deleteNumber;
    }

    /**
     * Values stored in addr_type; the query methods bind them as strings.
     */
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_FREQUENT = 2;
    public static final int WEIGHT_DEFAULT = 1;
    /**
     * Weight value that deleteLeastUsed removes ahead of every other weight.
     */
    public static final int WEIGHT_NONE = 0;

    /**
     * Maps the nine data columns and puts no _id; returns null for a null address, and
     * updateAddress relies on it writing every field.
     */
    private static ContentValues toContentValues(AccountFavoriateAddress accountFavoriateAddress) {
        ContentValues contentValues = null;
        if (accountFavoriateAddress != null) {
            contentValues = new ContentValues();
            contentValues.put("user_id", accountFavoriateAddress.getUserId());
            contentValues.put("city_name", accountFavoriateAddress.getCityName());
            contentValues.put("main_addr", accountFavoriateAddress.getMainAddress());
            contentValues.put("vice_addr", accountFavoriateAddress.getViceAddress());
            contentValues.put("lat", accountFavoriateAddress.getAddressLatBD());
            contentValues.put("lng", accountFavoriateAddress.getAddressLngBD());
            contentValues.put("addr_type", accountFavoriateAddress.getAddressType());
            contentValues.put("weight", accountFavoriateAddress.getWeight());
            contentValues.put("last_update_time", accountFavoriateAddress.getLastAccessTimeStamp());
        }
        return contentValues;
    }

    /**
     * Reads the cursor's current row by column name, so the query must include all nine columns;
     * never returns null when the cursor itself is non-null.
     */
    private static AccountFavoriateAddress fromCursor(Cursor cursor) {
        AccountFavoriateAddress accountFavoriateAddress = null;
        if (cursor != null) {
            accountFavoriateAddress = new AccountFavoriateAddress();
            accountFavoriateAddress.setAddressLatBD(cursor.getDouble(cursor.getColumnIndex("lat")));
            accountFavoriateAddress.setAddressLngBD(cursor.getDouble(cursor.getColumnIndex("lng")));
            accountFavoriateAddress.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
            accountFavoriateAddress.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            accountFavoriateAddress.setAddressType(cursor.getInt(cursor.getColumnIndex("addr_type")));
            accountFavoriateAddress.setMainAddress(cursor.getString(cursor.getColumnIndex("main_addr")));
            accountFavoriateAddress.setViceAddress(cursor.getString(cursor.getColumnIndex("vice_addr")));
            accountFavoriateAddress.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
            accountFavoriateAddress.setLastAccessTimeStamp(cursor.getLong(cursor.getColumnIndex("last_update_time")));
        }
        return accountFavoriateAddress;
    }
}
