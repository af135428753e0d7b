/*
 * Persists and reads remark hot tags for taxi, special-car and drive flows through the default
 * store of the shared-preference bridge. Server tags and special-car common tags are stored as
 * given. The two user-input histories are normalised first: each entry is split on commas,
 * duplicates are dropped keeping the first occurrence, and only the last ten unique pieces are
 * kept. The getters return whatever lists that store holds.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.drive.response.DriveCommonHotTagsResponse;
import com.mivalio.bridge.http.specialcar.response.SpecialCarCommonHotTagsResponseBean;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GetRemarkTagsUtils {
    public static void saveServerHotTags(HotTagsResponseBean.HotTag[] hotTags) {
        ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().setServerHotTagItems(hotTags);
    }

    public static ArrayList<HotTagsResponseBean.HotTag> getServerHotTagItems() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getServerHotTagItems();
    }

    /**
     * Builds the input tag history from remark strings, and every tag and its remark must be
     * non-null. A null array still writes an empty array.
     */
    public static void saveInputHotTags(HotTagsResponseBean.HotTag[] hotTags) {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        List<HotTagsResponseBean.HotTag> tagList = new ArrayList<>();
        HashSet<String> remarkSet = new HashSet<>();
        if (hotTags != null) {
            for (HotTagsResponseBean.HotTag hotTag : hotTags) {
                String remark = hotTag.getRemark();
                // Full-width commas become ASCII commas so that either separator splits.
                // String.split drops trailing empty pieces, but an empty piece between two commas
                // is kept once. Example: the remarks "a，b" and "b,c" give the pieces a, b, b, c
                // and the unique tags a, b, c.
                String[] remarkPieces = remark.replaceAll("，", ",").split(",");
                for (String remarkPiece : remarkPieces) {
                    // The set rejects repeats across all remarks, while tagList keeps the order in
                    // which pieces were first seen.
                    if (!remarkSet.contains(remarkPiece)) {
                        HotTagsResponseBean.HotTag newTag = new HotTagsResponseBean.HotTag();
                        newTag.setRemark(remarkPiece);
                        tagList.add(newTag);
                        remarkSet.add(remarkPiece);
                    }
                }
            }
        }
        List<HotTagsResponseBean.HotTag> fullTagList = new ArrayList<>();
        // Keeps only the last ten unique pieces. With 13 pieces fromIndex is 3 and indices 3 to 12
        // are stored; with 4 pieces it clamps to 0 and all four are stored.
        int fromIndex = tagList.size() - 10;
        if (fromIndex < 0) {
            fromIndex = 0;
        }

        for (int i = fromIndex; i < tagList.size(); i++) {
            fullTagList.add(tagList.get(i));
        }
        kdPreferenceManager.getKDPreferenceDefault().setInputHotTagItems(
                fullTagList.toArray(new HotTagsResponseBean.HotTag[fullTagList.size()]));
    }

    public static ArrayList<HotTagsResponseBean.HotTag> getInputHotTagItems() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getInputHotTagItems();
    }

    /**
     * Applies the same split, dedupe and last-ten rule as saveInputHotTags, but to plain strings
     * for the special-car history; each string must be non-null.
     */
    public static void saveSpecialCarHistoryHotTags(String[] hotTags) {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        List<String> tagList = new ArrayList<>();
        HashSet<String> remarkSet = new HashSet<>();
        if (hotTags != null) {
            for (String remark : hotTags) {
                String[] remarkPieces = remark.replaceAll("，", ",").split(",");
                for (String remarkPiece : remarkPieces) {
                    if (!remarkSet.contains(remarkPiece)) {
                        tagList.add(remarkPiece);
                        remarkSet.add(remarkPiece);
                    }
                }
            }
        }
        List<String> fullTagList = new ArrayList<>();
        int fromIndex = tagList.size() - 10;
        if (fromIndex < 0) {
            fromIndex = 0;
        }

        for (int i = fromIndex; i < tagList.size(); i++) {
            fullTagList.add(tagList.get(i));
        }
        kdPreferenceManager.getKDPreferenceDefault().setSpecialCarHistoryHotTagItems(fullTagList.toArray(new String[fullTagList.size()]));
    }

    public static ArrayList<String> getSpcialCarHistoryHotTagItems() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getSpecialCarHistoryHotTagItems();
    }

    /**
     * Stored without any splitting or trimming, unlike the two history savers.
     */
    public static void saveSpecialCarCommonHotTags(SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag[] hotTags) {
        ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().setSpecialCarCommonHotTagItems(hotTags);
    }

    public static ArrayList<SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag> getSpcialCarCommonHotTagItems() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getSpecialCarCommonHotTagItems();
    }

    /**
     * Reads drive tags from the same store; no method in this class writes them.
     */
    public static ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag> getDriveCommonHotTagItems() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getDriveCommonHotTagItems();
    }

    public static ArrayList<String> getDriveHistoryHotTagItems() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getDriveHistoryHotTagItems();
    }
}
