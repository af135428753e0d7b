// Stand-in for the search SDK's PoiItem: one place found by a search, with its id, position, title,
// address and the administrative names and codes of where it lies.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String typeDes;
    private String tel;
    private String cityName;
    private String cityCode;
    private String adName;
    private String adCode;
    private String provinceName;
    private String provinceCode;
    private int distance = -1;
    private String direction;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** Builds the item for a place of the table, its distance measured from the given point (or -1 without one). */
    public static PoiItem of(Places.Place p, LatLonPoint from) {
        PoiItem item = new PoiItem(p.id, p.point(), p.name, p.address());
        item.typeDes = p.type;
        item.tel = "";
        item.cityName = p.city;
        item.cityCode = p.cityCode;
        item.adName = p.district;
        item.adCode = p.adCode;
        item.provinceName = p.province;
        item.provinceCode = p.adCode.substring(0, 2) + "0000";
        if (from != null) {
            item.distance = Math.round(Places.distance(p, from.getLatitude(), from.getLongitude()));
            item.direction = Places.direction(from.getLatitude(), from.getLongitude(), p.lat, p.lng);
        }
        return item;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getTel() {
        return tel;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    /** The entrance: a place of the table is entered at its own point. */
    public LatLonPoint getEnter() {
        return point;
    }

    /** The exit: a place of the table is left at its own point. */
    public LatLonPoint getExit() {
        return point;
    }

    public String getWebsite() {
        return "";
    }

    public String getEmail() {
        return "";
    }

    public String getPostcode() {
        return "";
    }

    public int getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return title;
    }
}
