/*
 * Keeps a capped, weight-ordered history of start places and, given a position, picks the closest
 * saved one within 150 meters. getSavedIntelligentPlace returns that match and also records it,
 * with its fill place, in two static fields. setFillPlace can replace that fill place.
 * saveIntelligentAddress writes only when the fill place is non-empty, so a lookup or setFillPlace
 * must come before a save for it to take effect. Records live in one SharedPreferences string: a
 * JSON array whose elements are each record's own JSON, rebuilt and rewritten in full on every
 * save that passes the check.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.domain.SavedIntelligentPlace;
import com.selnoren.taxi.passenger.domain.SavedStartPlace;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 智能地址获取的发布本地保存辅助类型
 */
public class IntelligentAddressHelper {

    // 数据保存上限
    private static final int MAX_SIZE = 20;
    // 最大距离
    private static final int RANGE_DISTANCE = 150;
    public static final int RANGE_REVESE_DISTANCE = 100;

    /**
     * Preferences key for the whole serialized list; it is read through
     * getLocalIntelligentPlacesStr and written only in saveIntelligentAddress.
     */
    private static final String INTELLIGENT_PLACE_KEY = "intelligent_place";

    /**
     * Nearest match from the last successful lookup; a save whose fill place matches no stored
     * record deletes entries carrying this record's fill place. A lookup that finds nothing does
     * not clear it, so it can still hold an earlier result.
     */
    private static SavedIntelligentPlace modifySavedIntelligentPlace;
    /**
     * Shared by the lookup, setFillPlace and the save guard; while it is null or empty,
     * saveIntelligentAddress writes nothing.
     */
    private static String modifyFillPlace; // 经过修改的联想地址


    /**
     * 根据指定地点获取已存在的保存记录中最为靠近的，如果最近距离仍大于限定范围，或没有已保存的数据，则返回null,否则返回找到的数据
     *
     * @param context
     * @param lat
     * @param lng
     * @return
     */
    public static SavedIntelligentPlace getSavedIntelligentPlace(Context context, double lat, double lng) {
        // A null list means nothing was decoded from preferences; the method then returns null
        // without touching the static fields.
        List<SavedIntelligentPlace> list = getLocalIntelligentPlacesList(context);
        if (list != null) {
            List<SavedIntelligentPlace> temp = new ArrayList<SavedIntelligentPlace>();
            // 范围最大距离150米
            SavedIntelligentPlace savedIntelligentPlace;
            for (int i = 0; i < list.size(); i++) {
                savedIntelligentPlace = list.get(i);
                // distanceTo yields meters, so a record 149.9 m away is kept and one 150.1 m away
                // is dropped.
                if (getDistance(savedIntelligentPlace.getSavedStartPlace().getLat(), savedIntelligentPlace.getSavedStartPlace().getLng(), lat, lng) <= RANGE_DISTANCE) {
                    temp.add(savedIntelligentPlace);
                }
            }

            // No record in range: both static fields keep whatever an earlier call stored.
            if (temp.size() == 0) {
                return null;
            }

            // Ascending by distance to the query point, so index 0 is the closest;
            // DistanceComparator recomputes both distances on every comparison.
            Collections.sort(temp, new DistanceComparator(lat, lng));// 按照距离升序排序
            // Remembered so a later save under a different fill place can replace this record
            // instead of adding beside it.
            modifySavedIntelligentPlace = temp.get(0);
            modifyFillPlace = modifySavedIntelligentPlace.getSavedStartPlace().getFillplace();
            return modifySavedIntelligentPlace;
        }
        return null;
    }

    /**
     * 设置联想填写的地址
     *
     * @param fillPlace
     */
    public static void setFillPlace(String fillPlace) {
        if (fillPlace == null) {
            modifyFillPlace = null;
        } else {
            // Only plain spaces are removed, e.g. "Gate 3 A" becomes "Gate3A"; tabs and other
            // whitespace stay.
            modifyFillPlace = fillPlace.replace(" ", "");
        }
    }

    public static String getFillPlace() {
        return modifyFillPlace;
    }


    /**
     * 保存或更新本地的智能地址记录
     *
     * @param context
     * @param place
     * @param lat
     * @param lng
     * @param pin
     */
    public static void saveIntelligentAddress(Context context, String place, String fillPlace, double lat,
                                              double lng, int pin) {

        // 仅在已有联想地址时保存到联想内存
        if (!TextUtils.isEmpty(modifyFillPlace)) {
            List<SavedIntelligentPlace> list = getLocalIntelligentPlacesList(context);
            int savedIndex = -1;// 查找出相同数据的index
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Matches on the fillPlace argument, not on modifyFillPlace, and stops at the
                    // first hit.
                    if (list.get(i).getSavedStartPlace().getFillplace().equals(fillPlace)) { // 有相同的
                        savedIndex = i;
                        break;
                    }
                }
            } else {
                // Nothing stored yet: start from an empty list so the new record becomes the only
                // entry.
                list = new ArrayList<SavedIntelligentPlace>();
            }
            SavedIntelligentPlace savedIntelligentPlace;
            if (savedIndex != -1) {// 找到了相同的
                savedIntelligentPlace = list.get(savedIndex);
                // An existing record always takes the newest coordinates, even when pin is 1.
                savedIntelligentPlace.getSavedStartPlace().setLat(lat);
                savedIntelligentPlace.getSavedStartPlace().setLng(lng);
                // With pin 1 the weight and order stay as they are. Any other pin counts one more
                // use, e.g. weight 3 becomes 4, and the re-sort moves heavier records toward the
                // end.
                if (pin != 1) {
                    savedIntelligentPlace.setWeight(savedIntelligentPlace.getWeight() + 1);
                    list.set(savedIndex, savedIntelligentPlace);
                    // 按权重升序排序,(当新添加数据超上限时，则会有一条权重最小的记录被删除)
                    Collections.sort(list, weightComparator);
                }
            } else {
                // No stored record has this fill place: entries sharing the previously matched
                // record's fill place are removed so the new record takes its place.
                if (modifySavedIntelligentPlace != null) {// 原来已经有了联想地址历史信息
                    // 删除修改联想地址对应的保存信息
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSavedStartPlace().getFillplace().equals(modifySavedIntelligentPlace.getSavedStartPlace().getFillplace())) {
                            list.remove(i);
                        }
                    }
                }

                savedIntelligentPlace = new SavedIntelligentPlace();
                SavedStartPlace savedStartPlace = new SavedStartPlace();
                savedStartPlace.setPlace(place);
                savedStartPlace.setFillplace(fillPlace);
                savedStartPlace.setLat(lat);
                savedStartPlace.setLng(lng);
                savedStartPlace.setPin(pin);
                savedIntelligentPlace.setSavedStartPlace(savedStartPlace);

                // With pin 1 the record keeps whatever weight a new SavedIntelligentPlace starts
                // with, instead of 1.
                if (pin != 1) {
                    savedIntelligentPlace.setWeight(1);
                }

                // At 20 entries the list is sorted ascending and index 0, the lowest weight, is
                // dropped, so adding the new record keeps the size at 20.
                if (list.size() == MAX_SIZE) {// 已达上限
                    Collections.sort(list, weightComparator);
                    // 删除第一条(权重最小)的记录
                    list.remove(0);
                }

                list.add(savedIntelligentPlace);
                // Collections.sort is stable, so the new record lands after older records of equal
                // weight.
                Collections.sort(list, weightComparator);
            }

            // Each record is serialized on its own, then the list of those strings is serialized
            // again; getLocalIntelligentPlacesList undoes both levels.
            List<String> jsonList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                jsonList.add(JsonUtil.toJson(list.get(i)));
            }
            String saveStr = JsonUtil.toJson(jsonList);
            SharedPreferences preferences = getSp(context);
            // commit writes synchronously, so the list is on disk before the method returns.
            preferences.edit().putString(INTELLIGENT_PLACE_KEY, saveStr).commit();
        }
    }

    /**
     * 获取经过JSON转换的字符串
     */
    private static final String getLocalIntelligentPlacesStr(Context context) {
        SharedPreferences preferences = getSp(context);
        // A missing key yields the empty string, which is passed straight to JsonUtil.fromJson.
        return preferences.getString(INTELLIGENT_PLACE_KEY, "");
    }

    // 基础的存储
    private static SharedPreferences getSp(Context context) {
        // Same "default" file that OneClickCallTaxiHelper uses, under a different key.
        return context.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    /**
     * 获取经过JSON转换为列表的数据, 为空时返回null
     */
    private static final List<SavedIntelligentPlace> getLocalIntelligentPlacesList(Context context) {
        // First decodes the outer array into plain strings, then each string into a
        // SavedIntelligentPlace.
        List<String> originalList = JsonUtil.fromJson(getLocalIntelligentPlacesStr(context), ArrayList.class);
        if (originalList != null) {
            List<SavedIntelligentPlace> result = new ArrayList<SavedIntelligentPlace>();
            for (int index = 0; index < originalList.size(); index++) {
                result.add(JsonUtil.fromJson(originalList.get(index), SavedIntelligentPlace.class));
            }

            return result;
        }

        return null;
    }

    /**
     * Ascending by weight with ties equal, so after sorting, index 0 holds the least-used record,
     * the one evicted at the cap.
     */
    private static Comparator<SavedIntelligentPlace> weightComparator = new Comparator<SavedIntelligentPlace>() {
        @Override
        public int compare(SavedIntelligentPlace lhs, SavedIntelligentPlace rhs) {
            return lhs.getWeight() < rhs.getWeight() ? -1 : (lhs.getWeight() == rhs.getWeight() ? 0 : 1);
        }
    };


    /**
     * Orders records by distance from one fixed reference point, nearest first.
     */
    static class DistanceComparator implements Comparator<SavedIntelligentPlace> {
        private double lat;
        private double lng;

        /**
         * @param lat 参照纬度
         * @param lng 参照经度
         */
        public DistanceComparator(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public int compare(SavedIntelligentPlace lhs, SavedIntelligentPlace rhs) {
            float lhsDistance = getDistance(lhs.getSavedStartPlace().getLat(), lhs.getSavedStartPlace().getLng(), lat, lng);
            float rhsDistance = getDistance(rhs.getSavedStartPlace().getLat(), rhs.getSavedStartPlace().getLng(), lat, lng);
            return lhsDistance < rhsDistance ? -1 : (lhsDistance > rhsDistance ? 1 : 0);
        }
    }

    /**
     * Distance in meters from Android's Location.distanceTo; the provider names are only labels
     * and do not change the result.
     */
    private static float getDistance(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("l1");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);
        Location locationB = new Location("l2");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);

        return locationA.distanceTo(locationB);
    }
}
