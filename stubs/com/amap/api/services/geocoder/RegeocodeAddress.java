// Stand-in for the search SDK's RegeocodeAddress: the address of a point, computed from the place
// table: the nearest place gives the administrative names, street and number; the places within
// the radius give the POIs, roads, crossroads and business areas, each with its distance.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.road.Crossroad;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final Places.Place nearest;
    private final StreetNumber streetNumber = new StreetNumber();
    private final List<PoiItem> pois = new ArrayList<PoiItem>();
    private final List<RegeocodeRoad> roads = new ArrayList<RegeocodeRoad>();
    private final List<Crossroad> crossroads = new ArrayList<Crossroad>();
    private final List<BusinessArea> businessAreas = new ArrayList<BusinessArea>();

    RegeocodeAddress(LatLonPoint point, float radius) {
        double lat = point.getLatitude(), lng = point.getLongitude();
        List<Places.Place> near = Places.nearest(lat, lng);
        nearest = near.get(0);
        streetNumber.setStreet(nearest.street);
        streetNumber.setNumber(nearest.number);
        streetNumber.setLatLonPoint(nearest.point());
        streetNumber.setDistance(Places.distance(nearest, lat, lng));
        streetNumber.setDirection(Places.direction(nearest.lat, nearest.lng, lat, lng));
        for (Places.Place p : near) {
            float d = Places.distance(p, lat, lng);
            if (p != nearest && d > Math.max(radius, 1000)) {
                break;
            }
            pois.add(PoiItem.of(p, point));
            roads.add(new RegeocodeRoad(p.id, p.street, d, Places.direction(lat, lng, p.lat, p.lng), p.point()));
            businessAreas.add(new BusinessArea(p.name));
        }
        if (roads.size() > 1) {
            RegeocodeRoad a = roads.get(0), b = roads.get(1);
            double cLat = (a.getLatLngPoint().getLatitude() + b.getLatLngPoint().getLatitude()) / 2;
            double cLng = (a.getLatLngPoint().getLongitude() + b.getLatLngPoint().getLongitude()) / 2;
            crossroads.add(new Crossroad(a.getId(), a.getName(), b.getId(), b.getName(),
                    Places.distance(cLat, cLng, lat, lng), Places.direction(cLat, cLng, lat, lng)));
        }
    }

    public String getFormatAddress() {
        String head = nearest.province.equals(nearest.city) ? nearest.city : nearest.province + nearest.city;
        return head + nearest.district + nearest.address() + nearest.name;
    }

    public String getProvince() {
        return nearest.province;
    }

    public String getCity() {
        return nearest.city;
    }

    public String getCityCode() {
        return nearest.cityCode;
    }

    public String getDistrict() {
        return nearest.district;
    }

    public String getAdCode() {
        return nearest.adCode;
    }

    public String getTownship() {
        return "";
    }

    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return nearest.name;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<Crossroad> getCrossroads() {
        return crossroads;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }
}
