/*
 * Turns a reverse-geocode result into one display string. splice gets the place text from
 * buildEntry and picks a format by the base address from getBaseAddress. When that address
 * contains the escaped literal tested in splice, buildNumberedAddress joins the street or POI
 * address with the place. Otherwise buildCrossroadAddress uses the nearest crossroad when it is
 * close enough and falls back to the numbered form. The splicer has no mutable state, so one
 * instance from create can serve many calls.
 */
package com.selnoren.taxi.passenger.manager.map;

import android.text.TextUtils;

import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.road.Crossroad;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于构成逆地址编码结果的拼接
 */
public class ReverseAddressSplicer {

    /**
     * 距离路口的最大距离，小于该距离时使用路口拼接地址
     */
    private static final float MAX_CROSSROAD_DISTANCE = 100f;

    /**
     * 创建逆地址编码结果拼接器
     *
     * @return 返回逆地址编码拼接器
     */
    public static ReverseAddressSplicer create() {
        return new ReverseAddressSplicer();
    }

    /**
     * Private, so instances come only from create.
     */
    private ReverseAddressSplicer() {
    }

    /**
     * 根据传入的逆地址编码结果构成可用于显示的地址
     */
    public String splice(KDRegeocodeAddress regeocodeAddress) {
        // A null result gives an empty string rather than null.
        String result = "";
        if (regeocodeAddress != null) {
            AddressEntry addressEntry = buildEntry(regeocodeAddress);
            String address = getBaseAddress(regeocodeAddress);
            // TextUtils.isEmpty also covers a null city and province, which then take the
            // crossroad path.
            if (!TextUtils.isEmpty(address) && address.contains("\u5317\u4eac")) {
                result = buildNumberedAddress(regeocodeAddress, addressEntry);
            }else{
                result = buildCrossroadAddress(regeocodeAddress, addressEntry);
            }

        }
        return result;
    }

    /** 获取逆地址编码后的基础地址 */
    private String getBaseAddress(KDRegeocodeAddress regeocodeAddress) {
        // Uses the city first, and the province when the city is null or empty. The engine unit
        // computes the same value for its callback.
        String result = "";
        if (regeocodeAddress != null) {
            result = regeocodeAddress.getCity();
            if(TextUtils.isEmpty(result)){
                result = regeocodeAddress.getProvince();
            }
        }
        return result;
    }

    /**
     * Picks the place text by priority. A non-empty building is used and marked exact. With no
     * POIs, the neighborhood is used and marked exact even if empty. Otherwise it uses the first
     * POI's title, exact unless the result reports its first POI as changed. A null first POI
     * yields null.
     */
    private AddressEntry buildEntry(KDRegeocodeAddress regeocodeAddress) {
        if (regeocodeAddress != null) {
            String building = regeocodeAddress.getBuilding();
            if (!TextUtils.isEmpty(building)) {
                return new AddressEntry(building, KDPoiType.BUILDING, true);
            }
            List<KDPoiItem> kdPoiItems = regeocodeAddress.getPois();
            if (kdPoiItems == null || kdPoiItems.size() <= 0) {
                String neighborhood = regeocodeAddress.getNeighborhood();
                return new AddressEntry(neighborhood, KDPoiType.NEIGHBORHOOD, true);
            } else {
                KDPoiItem kdPoiItem = kdPoiItems.get(0);
                if (kdPoiItem != null) {
                    String poiPlaceName = kdPoiItem.getTitle();
                    return new AddressEntry(poiPlaceName, KDPoiType.POI, !regeocodeAddress.isFirstPoiChanged());
                }
            }
        }
        return null;
    }

    private String buildNumberedAddress(KDRegeocodeAddress regeocodeAddress, AddressEntry addressEntry) {
        String result = "";
        if (regeocodeAddress != null) {
            StringBuilder sb = new StringBuilder();
            // Only a POI entry uses the POI's own snippet, the same first POI whose title
            // buildEntry took. Building and neighborhood entries use the street number instead.
            if (addressEntry.poiType == KDPoiType.POI) {
                List<KDPoiItem> kdPoiItems = regeocodeAddress.getPois();
                if (kdPoiItems != null && !kdPoiItems.isEmpty()) {
                    KDPoiItem kdPoiItem = kdPoiItems.get(0);
                    String address = kdPoiItem.getSnippet();
                    if (!TextUtils.isEmpty(address)) {
                        sb.append(address);
                        // Only the final character is tested, so [0-9]* acts as a single ASCII
                        // digit check. A snippet ending in 90 gets 号 appended, while one already
                        // ending in 号 does not.
                        String lastChar = String.valueOf(address.charAt(address.length() - 1));
                        Pattern pattern = Pattern.compile("[0-9]*");
                        Matcher matcher = pattern.matcher(lastChar);
                        if (matcher.matches()) {
                            sb.append("号");
                        }
                    }
                }
            } else {
                StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                if (streetNumber != null) {
                    String street = streetNumber.getStreet();
                    if (!TextUtils.isEmpty(street)) {
                        sb.append(street);
                        String number = streetNumber.getNumber();
                        if (!TextUtils.isEmpty(number)) {
                            sb.append(number);
                            // Avoids doubling the suffix. Street X路 with number 12 and place text
                            // 大厦 gives X路12号大厦, and a number of 12号 gives the same result.
                            if (!number.endsWith("号")) {
                                sb.append("号");
                            }

                        }

                    }
                }
            }
            // The place text always goes last, and trim strips whitespace at both ends of the
            // joined string.
            sb.append(addressEntry.text);
            result = sb.toString().trim();
        }
        return result;
    }

    /**
     * Closer than MAX_CROSSROAD_DISTANCE, the result is the two road names of the first crossroad, plus 口
     * when they end in 路, then the place name. Farther away, it falls back to
     * buildNumberedAddress. With no crossroads, or a null first one, it returns empty, which the
     * engine reports as a failure.
     */
    private String buildCrossroadAddress(KDRegeocodeAddress regeocodeAddress, AddressEntry addressEntry) {
        List<Crossroad> crossroads = regeocodeAddress.getCrossroads();
        if (crossroads != null && crossroads.size() > 0) {
            Crossroad crossroad = crossroads.get(0);
            if (crossroad != null) {
                float distance = crossroad.getDistance();
                StringBuilder sb = new StringBuilder();
                // The test is strictly less than, so a crossroad exactly 100 away takes the
                // numbered form.
                if (distance < MAX_CROSSROAD_DISTANCE) {
                    sb.append(crossroad.getFirstRoadName());
                    sb.append(crossroad.getSecondRoadName());
                   String resultStr = sb.toString();
                    // The 路 test runs on both names joined, so it reflects how the second name
                    // ends. A路 and B路 give A路B路口 before the place text.
                    if (!TextUtils.isEmpty(resultStr) && resultStr.endsWith("路") ) {
                        sb.append("口");
                    }

                    return sb.append(addressEntry.text).toString().trim();
                } else {
                    return buildNumberedAddress(regeocodeAddress, addressEntry);
                }
            }
        }
        return "";
    }

    /**
     * An inner class, not static, so each entry holds a reference to its splicer. poiType steers
     * buildNumberedAddress, and text is appended last in both formats.
     */
    class AddressEntry {
        String text;

        boolean exact;

        KDPoiType poiType;

        public AddressEntry(String text, KDPoiType poiType, boolean exact) {
            this.text = text;
            this.poiType = poiType;
            this.exact = exact;
        }
    }

    /**
     * Records which source in buildEntry supplied the text. Only POI changes how
     * buildNumberedAddress builds its prefix.
     */
    enum KDPoiType {
        BUILDING,

        POI,

        NEIGHBORHOOD
    }


}
