/*
 * Stores one-click taxi addresses in three SharedPreferences slots, home, work and common. Each
 * slot holds a JSON array whose elements are themselves JSON strings of OneClickTaxiBean. Getters
 * decode that two-level form and return an empty list when the slot is empty. Single-bean savers
 * overwrite a slot with a one-element list, or blank it on null, while list savers write only when
 * given a non-empty list. Every write uses commit on the "default" preferences file.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 一键约车，存入到本地的地址
 * <p/>
 * 1，获取列表 2 存储
 */
public class OneClickCallTaxiHelper {

    /**
     * Three keys in one preferences file; each is an independent slot with the same encoding.
     */
    public static final String KEY_HOME = "oneClickCallTaxiHome";
    public static final String KEY_WORK = "oneClickCallTaxiWork";
    public static final String KEY_COMMON = "oneClickCallTaxiCommon";
    private static final String SP_TAG = "default";

    /**
     * 获取选定一键约车地址List
     *
     * @param context
     * @return 如果已经保存过，返回对应链表，如果不存在返回空链表，不能返回null
     */
    public static final LinkedList<OneClickTaxiBean> getHome(Context context) {
        // A missing or blank value becomes an empty list, so callers never get null for that case.
        String json = getSP(context).getString(KEY_HOME, "");
        LinkedList<OneClickTaxiBean> result;
        if (!TextUtils.isEmpty(json)) {

            // Outer level is a JSON array of strings; each string is the JSON of one bean,
            // matching what the savers write.
            LinkedList<String> list = JsonUtil.fromJson(json, LinkedList.class);
            result = new LinkedList<OneClickTaxiBean>();
            for (String temp : list) {
                result.add(JsonUtil.fromJson(temp, OneClickTaxiBean.class));
            }

        } else {
            result = new LinkedList<>();
        }

        return result;
    }

    /**
     * 获取选定一键约车地址List
     *
     * @param context
     * @return 如果已经保存过，返回对应链表，如果不存在返回空链表，不能返回null
     */
    public static final LinkedList<OneClickTaxiBean> getWork(Context context) {
        // Same decoding as getHome, applied to the work slot.
        String json = getSP(context).getString(KEY_WORK, "");
        LinkedList<OneClickTaxiBean> result;
        if (!TextUtils.isEmpty(json)) {

            LinkedList<String> list = JsonUtil.fromJson(json, LinkedList.class);
            result = new LinkedList<OneClickTaxiBean>();
            for (String temp : list) {
                result.add(JsonUtil.fromJson(temp, OneClickTaxiBean.class));
            }

        } else {
            result = new LinkedList<>();
        }

        return result;
    }

    /**
     * 获取选定一键约车地址List
     *
     * @param context
     * @return 如果已经保存过，返回对应链表，如果不存在返回空链表，不能返回null
     */
    public static final LinkedList<OneClickTaxiBean> getCommon(Context context) {
        // Same decoding as getHome, applied to the common slot.
        String json = getSP(context).getString(KEY_COMMON, "");
        LinkedList<OneClickTaxiBean> result;
        if (!TextUtils.isEmpty(json)) {
            LinkedList<String> list = JsonUtil.fromJson(json, LinkedList.class);
            result = new LinkedList<>();
            for (String temp : list) {
                result.add(JsonUtil.fromJson(temp, OneClickTaxiBean.class));
            }
        } else {
            result = new LinkedList<>();
        }

        return result;
    }


    public static final void saveHome(Context context, OneClickTaxiBean oneClickTaxiBean) {
        // A null bean overwrites the slot with this empty string, and getHome then returns an
        // empty list.
        String json = "";
        if (oneClickTaxiBean != null) {
            LinkedList<String> list = new LinkedList<>();
            // Even a single bean is wrapped in a one-element list so the getter decodes it the
            // same way as a saved list.
            list.add(JsonUtil.toJson(oneClickTaxiBean));
            json = JsonUtil.toJson(list);
        }
        getSP(context).edit().putString(KEY_HOME, json).commit();
    }

    public static final void saveHomes(Context context, LinkedList<OneClickTaxiBean> oneClickTaxiBeanList) {
        // A null or empty list writes nothing and leaves the previous home entries in place;
        // saveHome with null is what blanks the slot.
        if (oneClickTaxiBeanList != null && oneClickTaxiBeanList.size() != 0) {
            String result = JsonUtil.toJson(convertFromBeanToJson(oneClickTaxiBeanList));
            getSP(context).edit().putString(KEY_HOME, result).commit();
        }
    }

    /**
     * Work counterpart of saveHome, with the same null handling.
     */
    public static final void saveWork(Context context, OneClickTaxiBean oneClickTaxiBean) {
        String json = "";
        if (oneClickTaxiBean != null) {
            LinkedList<String> list = new LinkedList<>();
            list.add(JsonUtil.toJson(oneClickTaxiBean));
            json = JsonUtil.toJson(list);
        }
        getSP(context).edit().putString(KEY_WORK, json).commit();
    }

    /**
     * Same rule as saveHomes: only a non-empty list replaces the work slot.
     */
    public static final void saveWorks(Context context, LinkedList<OneClickTaxiBean> oneClickTaxiBeanList) {
        if (oneClickTaxiBeanList != null && oneClickTaxiBeanList.size() != 0) {
            String result = JsonUtil.toJson(convertFromBeanToJson(oneClickTaxiBeanList));
            getSP(context).edit().putString(KEY_WORK, result).commit();
        }
    }

    /**
     * Common counterpart of saveHome; null blanks the slot.
     */
    public static final void saveCommon(Context context, OneClickTaxiBean oneClickTaxiBean) {
        String json = "";
        if (oneClickTaxiBean != null) {
            LinkedList<String> list = new LinkedList<>();
            list.add(JsonUtil.toJson(oneClickTaxiBean));
            json = JsonUtil.toJson(list);
        }
        getSP(context).edit().putString(KEY_COMMON, json).commit();
    }

    /**
     * Same rule as saveHomes for the common slot.
     */
    public static final void saveCommons(Context context, LinkedList<OneClickTaxiBean> oneClickTaxiBeanList) {
        if (oneClickTaxiBeanList != null && oneClickTaxiBeanList.size() != 0) {
            String result = JsonUtil.toJson(convertFromBeanToJson(oneClickTaxiBeanList));
            getSP(context).edit().putString(KEY_COMMON, result).commit();
        }
    }

    /**
     * Builds the inner level of the format: one JSON string per bean, in list order; callers
     * serialize the returned list again.
     */
    private static final LinkedList<String> convertFromBeanToJson(List<OneClickTaxiBean> oneClickTaxiBeanList) {
        LinkedList<String> list = new LinkedList<>();
        for (int index = 0; index < oneClickTaxiBeanList.size(); index++) {
            list.add(JsonUtil.toJson(oneClickTaxiBeanList.get(index)));
        }

        return list;
    }

    // 基础的存储
    private static SharedPreferences getSP(Context context) {
        // MODE_PRIVATE limits the file to this app; the savers' commit writes it synchronously.
        return context.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE);
    }
}
