/*
 * Caches traffic hub points per city in the specialcar_traffic_hubs table and reads them back by
 * city and by hub type. Writes go through toContentValues, which tags each HotPlaceResult with the
 * given city name, and reads go through fromCursor, which restores name, type and coordinates but
 * not the city. replaceHubs chains the two write paths, clearing a city's rows and then
 * bulk-inserting the new list.
 */
package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.db.dao.KuaidiPassengerDAO;
import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市枢纽点的DAO访问类
 */
public class SpecialCarCityTrafficHubsAdapter extends KuaidiPassengerDAO implements
		ISpecialCarCityTrafficHubAdapter {

	public SpecialCarCityTrafficHubsAdapter(Context context) {
		super(context);
	}

	@Override
	public List<HotPlaceResult> queryHubsByCity(String cityName) {
		// Null for an empty city name or a null cursor; an empty list when the city has no rows.
		List<HotPlaceResult> hubList = null;
		if (!TextUtils.isEmpty(cityName)) {
			Cursor cursor = super.query(null,
					"city_name=?",
					new String[] { cityName }, null);
			if (null != cursor) {
				hubList = new ArrayList<HotPlaceResult>();
				// moveToFirst guards an empty cursor, then the do-while adds every row; fromCursor
				// never returns null, so no row is dropped.
				if (cursor.moveToFirst()) {
					do {
						hubList.add(fromCursor(cursor));
					} while (cursor.moveToNext());
				}
				super.closeCursor(cursor);
			}
		}
		return hubList;
	}

	@Override
	public List<HotPlaceResult> queryHubsByType(String cityName, int hubType) {
		List<HotPlaceResult> hubList = null;
		if (!TextUtils.isEmpty(cityName)) {
			// The hub type is bound as its decimal string next to the city name.
			Cursor cursor = super.query(
					null,
					new StringBuffer()
							.append("city_name")
							.append("=? AND ")
							.append("traffic_hub_type").append("=?")
							.toString(), new String[] { cityName, String.valueOf(hubType) },
					null);
			if (null != cursor) {
				hubList = new ArrayList<HotPlaceResult>();
				if (cursor.moveToFirst()) {
					do {
						hubList.add(fromCursor(cursor));
					} while (cursor.moveToNext());
				}
				super.closeCursor(cursor);
			}
		}
		return hubList;
	}

	@Override
	public List<HotPlaceResult> queryHubsByTypes(String cityName, int[] hubTypes) {
		List<HotPlaceResult> hubList = null;
		if (!TextUtils.isEmpty(cityName)) {
			StringBuffer selection = new StringBuffer();
			// Raw SQL in which the int hub types are written straight into the IN list and only
			// the city is bound; {1, 3} produces "traffic_hub_type IN ( 1,3 ) ".
			selection.append("select * from ").append(getTableName()).append(" where ");
			selection.append("city_name")
					.append(" = ? AND ")
					.append("traffic_hub_type")
					.append(" IN ( ");
			// hubTypes is dereferenced here, so a null array throws NullPointerException.
			int hubTypesNumber = hubTypes.length;
			for (int index = 0; index < hubTypesNumber; ++index) {
				int hubType = hubTypes[index];
				selection.append(hubType);
				// A comma follows every element except the last.
				if (index < hubTypesNumber - 1) {
					selection.append(",");
				}
			}
			selection.append(" ) ");
			Cursor cursor = super.queryWithSelection(selection.toString(), new String[] { cityName });
			if (null != cursor) {
				hubList = new ArrayList<HotPlaceResult>();
				if (cursor.moveToFirst()) {
					do {
						hubList.add(fromCursor(cursor));
					} while (cursor.moveToNext());
				}
				super.closeCursor(cursor);
			}
		}
		return hubList;
	}

	@Override
	public int insertHubs(String cityName, List<HotPlaceResult> hubsList) {
		int insertNum = 0;
		// cityName is not checked here; every row is tagged with the argument rather than any city
		// on the HotPlaceResult.
		if (null != hubsList && !hubsList.isEmpty()) {
			ContentValues[] values = new ContentValues[hubsList.size()];
			int index = 0;
			for (HotPlaceResult hot : hubsList) {
				ContentValues value = toContentValues(cityName, hot);
				values[index] = value;
				++index;
			}
			insertNum = super.bulkInsert(values);
		}
		return insertNum;
	}

	@Override
	public int deleteHubsByCity(String cityName) {
		int deleteNum = 0;
		if (!TextUtils.isEmpty(cityName)) {
			// Removes every hub row whose city_name matches, whatever its type.
			deleteNum = super.delete("city_name"
					+ "=?", new String[] { cityName });
		}
		// This returns the number of rows deleted, or 0 for an empty city name.
		return deleteNum;
	}

	@Override
	public int replaceHubs(String cityName, List<HotPlaceResult> hubsList) {
		int replaceNum = 0;
		if (!TextUtils.isEmpty(cityName)) {
			// Delete runs first, so a null or empty list still empties the city and returns 0; the
			// deleted count is dropped and only inserted rows are reported.
			deleteHubsByCity(cityName);
			replaceNum = insertHubs(cityName, hubsList);
		}
		return replaceNum;
	}

	@Override
	protected String getTableName() {
		return "specialcar_traffic_hubs";
	}

	/** 将HotPlaceResult转换为ContentValues */
	private ContentValues toContentValues(String cityName, HotPlaceResult hotPlace) {
		// The city column comes from the argument; the other four columns come from the hot place.
		ContentValues value = new ContentValues();
		value.put("city_name", cityName);
		// 枢纽点名称
		value.put("traffic_hub_name", hotPlace.getAddr());
		// 枢纽点类型
		value.put("traffic_hub_type", hotPlace.getType());
		// 枢纽点纬度
		value.put("traffic_hub_lat", hotPlace.getLat());
		// 枢纽点经度
		value.put("traffic_hub_lng", hotPlace.getLng());
		return value;
	}

	/** 将Cursor当前行转换为HotPlaceResult */
	private HotPlaceResult fromCursor(Cursor cursor) {
		// city_name is not read back, so the returned objects carry no city.
		HotPlaceResult hotPlace = new HotPlaceResult();
		hotPlace.setAddr(cursor.getString(cursor
				.getColumnIndex("traffic_hub_name")));
		hotPlace.setType(cursor.getInt(cursor
				.getColumnIndex("traffic_hub_type")));
		hotPlace.setLat(cursor.getDouble(cursor
				.getColumnIndex("traffic_hub_lat")));
		hotPlace.setLng(cursor.getDouble(cursor
				.getColumnIndex("traffic_hub_lng")));
		return hotPlace;
	}
}
