/*
 * Static wrappers that store and read complaint items and hot tags in the default preference
 * object from KDPreferenceManager. The set methods are aliases of the save methods, so both pairs
 * write the same data.
 */
package com.selnoren.taxi.passenger.utils;

import com.selnoren.taxi.passenger.domain.ComplaintItemsResponseBean;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.ArrayList;

public class CompliantItemUtils {

    public static void saveComplaintItems(ComplaintItemsResponseBean.ComplaintItem[] complaintItems) {
        KDPreferenceManager.getDefaultPreference().saveComplaintItems(complaintItems);
    }

    public static ArrayList<ComplaintItemsResponseBean.ComplaintItem> getComplaintItems() {
        // Each call goes straight to the preference object; this class keeps no cached copy.
        return KDPreferenceManager.getDefaultPreference().getComplaintItems();
    }

    public static void saveHotTags(HotTagsResponseBean.HotTag[] hotTags) {
        KDPreferenceManager.getDefaultPreference().saveHotTags(hotTags);
    }

    public static ArrayList<HotTagsResponseBean.HotTag> getHotTags() {
        // Same as getComplaintItems: no caching, each call reads from the default preference
        // object.
        return KDPreferenceManager.getDefaultPreference().getHotTags();
    }

    public static void setComplaintItems(ComplaintItemsResponseBean.ComplaintItem[] complaintItems) {
        saveComplaintItems(complaintItems);
    }

    public static void setHotTags(HotTagsResponseBean.HotTag[] hotTags) {
        saveHotTags(hotTags);
    }
}
