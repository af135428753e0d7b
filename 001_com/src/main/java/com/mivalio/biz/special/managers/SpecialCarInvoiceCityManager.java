/*
 * Builds an in-memory province, city and district hierarchy for invoice area selection, read from
 * the bundled asset arealist.json. A process-wide singleton holds the application context.
 * getAreaJsonData must be called before the getters return data, because it reads the asset,
 * parses it, and fills the province array and the two maps. The getters return the live array and
 * maps held in the fields.
 */
package com.mivalio.biz.special.managers;

import android.content.Context;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.setting.fragments.invoice.DialogFragmentChooseArea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCarInvoiceCityManager {
	private Context context;
	private static SpecialCarInvoiceCityManager instance = null;

	// ------ City Data ------
	private DialogFragmentChooseArea.PrivinceData[] mProvinceDatas;
	/**
	 * 所有省的城市集合
	 */
	private Map<DialogFragmentChooseArea.PrivinceData, DialogFragmentChooseArea.CityData[]> mCitisDatasMap = new HashMap<>();
	/**
	 * 所有市的区集合
	 */
	private Map<DialogFragmentChooseArea.CityData, DialogFragmentChooseArea.AreaData[]> mAreaDatasMap = new HashMap<>();

	private SpecialCarInvoiceCityManager(Context context) {
		// Keeping only the application context means the singleton does not hold on to the
		// caller's activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; on later calls the
	 * context argument is ignored.
	 */
	public static synchronized SpecialCarInvoiceCityManager getInstance(Context context) {
		if(instance == null) {
			instance = new SpecialCarInvoiceCityManager(context);
		}
		return instance;
	}

	/**
	 * 获取json格式数据
	 */
	public void getAreaJsonData() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = this.context.getAssets().open("arealist.json");
			int len = -1;
			byte[] buf = new byte[1024];
			while((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The whole asset is buffered and decoded as UTF-8 before parsing. IO or JSON errors
			// are only printed, and the previously parsed data stays as it was.
			JSONObject jsonObject = new JSONObject(bos.toString("UTF-8"));
			parseAreaJson(jsonObject);
		} catch(IOException e) {
			e.printStackTrace();
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取省市区所有信息
	 * @param areaListJsonObject
	 */
	private void parseAreaJson(JSONObject areaListJsonObject) {
		try {
			JSONArray areaList = areaListJsonObject.getJSONArray("arealist");
			// The array is sized to the province count up front and filled in list order.
			mProvinceDatas = new DialogFragmentChooseArea.PrivinceData[areaList.length()];
			// 获取省份信息
			for(int i = 0; i < areaList.length(); i++) {
				JSONObject state = areaList.getJSONObject(i);
				DialogFragmentChooseArea.PrivinceData stateData = new DialogFragmentChooseArea.PrivinceData();
				stateData.name = state.getString("name");
				stateData.code = state.getString("areaId");
				mProvinceDatas[i] = stateData;

				// 获取省下对应的市
				JSONArray cities = null;
				// A province without an areaList array keeps its entry in mProvinceDatas but gets
				// no entry in mCitisDatasMap.
				try {
					cities = state.getJSONArray("areaList");
				} catch(Exception e) {
					// 没有下级列表时跳过
					continue;
				}
				DialogFragmentChooseArea.CityData[] citiesDatas = new DialogFragmentChooseArea.CityData[cities.length()];

				// 获取市下对应的区
				for(int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					DialogFragmentChooseArea.CityData cityData = new DialogFragmentChooseArea.CityData();
					cityData.name = city.getString("name");
					cityData.code = city.getString("areaId");
					citiesDatas[j] = cityData;

					// 获取区的信息
					JSONArray area = null;
					// A city without an areaList keeps its slot in the province's city array but
					// gets no entry in mAreaDatasMap.
					try {
						area = city.getJSONArray("areaList");
					} catch(Exception e) {
						// 没有下级列表时跳过
						continue;
					}
					// 在区列表末尾追加一项(R.string.invoice_other)
					DialogFragmentChooseArea.AreaData[] areaDatas = new DialogFragmentChooseArea.AreaData[area.length() + 1];

					for(int k = 0; k < area.length(); k++) {
						DialogFragmentChooseArea.AreaData areaData = new DialogFragmentChooseArea.AreaData();
						areaData.name = area.getJSONObject(k).getString("name");
						areaData.code = area.getJSONObject(k).getString("areaId");
						areaDatas[k] = areaData;
					}
					DialogFragmentChooseArea.AreaData areaData = new DialogFragmentChooseArea.AreaData();
					areaData.name = context.getString(R.string.invoice_other);
					areaDatas[area.length()] = areaData;

					// 填充市下对应的区信息
					mAreaDatasMap.put(cityData, areaDatas);
				}

				// 填充省下对应的地市信息
				mCitisDatasMap.put(stateData, citiesDatas);
			}
		} catch(JSONException e) {
			// A JSONException stops parsing at that point, so the array and maps hold only what
			// was parsed before it.
			e.printStackTrace();
		}
	}

	public DialogFragmentChooseArea.PrivinceData[] getmProvinceDatas() {
		return mProvinceDatas;
	}

	public Map<DialogFragmentChooseArea.PrivinceData, DialogFragmentChooseArea.CityData[]> getmCitisDatasMap() {
		return mCitisDatasMap;
	}

	public Map<DialogFragmentChooseArea.CityData, DialogFragmentChooseArea.AreaData[]> getmAreaDatasMap() {
		return mAreaDatasMap;
	}
}
