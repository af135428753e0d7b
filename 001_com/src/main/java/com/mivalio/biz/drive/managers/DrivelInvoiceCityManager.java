/*
 * Loads a three-level region tree (provinces, cities, areas) from the bundled asset city.json and
 * keeps it in memory in one process-wide instance. getAreaJsonData must run first: it reads the
 * whole asset into a byte buffer, decodes it as UTF-8 JSON and hands the root to parseAreaList,
 * which fills the province array and two maps keyed by the parsed objects. The getters return
 * these structures; before loading, the province array is null and both maps are empty. Read and
 * parse errors are only printed, so callers get empty or partly filled data instead of an
 * exception.
 */
package com.mivalio.biz.drive.managers;

import android.content.Context;

import com.mivalio.ui.drive.fragments.wallet.DriveDialogFragmentChooseArea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivelInvoiceCityManager {

    private Context context;

    private static DrivelInvoiceCityManager instance;

    private DriveDialogFragmentChooseArea.PrivinceData[] provinceDatas;

    private Map<DriveDialogFragmentChooseArea.PrivinceData, DriveDialogFragmentChooseArea.CityData[]> cityDatasMap
            = new HashMap<>();

    private Map<DriveDialogFragmentChooseArea.CityData, DriveDialogFragmentChooseArea.AreaData[]> areaDatasMap
            = new HashMap<>();

    private DrivelInvoiceCityManager (Context context) {
        // Keeps the application context, not the caller's, so the singleton does not hold on to an
        // Activity or Fragment passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass, and synchronized stops two threads from each creating one.
     */
    public static synchronized DrivelInvoiceCityManager getInstance (Context context) {
        if (instance == null) {
            instance = new DrivelInvoiceCityManager(context);
        }
        return instance;
    }

    /**
     * Each call builds new data objects and replaces provinceDatas, but it puts them into the
     * existing maps, so old entries stay next to the new ones.
     */
    public void getAreaJsonData() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open("city.json");
            int len = -1;
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1, so the whole file is decoded at
            // once and no multi-byte UTF-8 character is split between chunks.
            while ((len = is.read(buf)) != -1) {
                buffer.write(buf, 0, len);
            }
            is.close();
            JSONObject dataObject = new JSONObject(buffer.toString("UTF-8"));
            parseAreaList(dataObject);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseAreaList(JSONObject areaObject) {
        try {
            // Expected shape: the root holds an "areaList" of provinces, each may hold an
            // "areaList" of cities, and each city may hold an "areaList" of areas; every entry
            // needs "name" and "areaId".
            JSONArray prinvceArray = areaObject.getJSONArray("areaList");
            provinceDatas = new DriveDialogFragmentChooseArea.PrivinceData[prinvceArray.length()];
            for(int i = 0; i < prinvceArray.length(); i++) {
                JSONObject provinceObject =  prinvceArray.getJSONObject(i);
                DriveDialogFragmentChooseArea.PrivinceData privinceData = new DriveDialogFragmentChooseArea.PrivinceData();
                privinceData.name = provinceObject.getString("name");
                privinceData.code = provinceObject.getString("areaId");
                provinceDatas[i] = privinceData;


                JSONArray cityArray = null;
                try {
                    cityArray = provinceObject.getJSONArray("areaList");
                } catch (Exception e) {
                    // A province without a city list stays in provinceDatas but gets no key in
                    // cityDatasMap, so looking it up returns null.
                    continue;
                }
                DriveDialogFragmentChooseArea.CityData[] cityDatas = new DriveDialogFragmentChooseArea.CityData[cityArray.length()];
                for(int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.getJSONObject(j);
                    DriveDialogFragmentChooseArea.CityData cityData = new DriveDialogFragmentChooseArea.CityData();
                    cityData.name = cityObject.getString("name");
                    cityData.code = cityObject.getString("areaId");
                    cityDatas[j] = cityData;

                    JSONArray areaArray = null;
                    try {
                        areaArray = cityObject.getJSONArray("areaList");
                    } catch(Exception e) {
                        // Likewise, such a city stays in cityDatas but has no entry in
                        // areaDatasMap.
                        continue;
                    }

                    DriveDialogFragmentChooseArea.AreaData[] areaDatas = new DriveDialogFragmentChooseArea.AreaData[areaArray.length()];
                    for(int k = 0 ; k < areaArray.length(); k++) {
                        DriveDialogFragmentChooseArea.AreaData areaData = new DriveDialogFragmentChooseArea.AreaData();
                        areaData.name = areaArray.getJSONObject(k).getString("name");
                        areaData.code = areaArray.getJSONObject(k).getString("areaId");
                        areaDatas[k] = areaData;
                    }
                    areaDatasMap.put(cityData, areaDatas);
                }
                // A missing "name" or "areaId" anywhere throws to the outer catch and stops
                // parsing, which leaves null slots in provinceDatas after the failing province.
                cityDatasMap.put(privinceData,cityDatas);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the internal array itself; it is null until getAreaJsonData has parsed the asset.
     */
    public DriveDialogFragmentChooseArea.PrivinceData[] getmProvinceDatas() {
        return provinceDatas;
    }

    public Map<DriveDialogFragmentChooseArea.PrivinceData, DriveDialogFragmentChooseArea.CityData[]> getmCitisDatasMap() {
        return cityDatasMap;
    }

    public Map<DriveDialogFragmentChooseArea.CityData, DriveDialogFragmentChooseArea.AreaData[]> getmAreaDatasMap() {
        return areaDatasMap;
    }


}
