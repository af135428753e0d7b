// Stand-in for the search SDK's place data: a small table of places (name, type, address, street and
// number, district, city, province, city code, adcode, GCJ-02 coordinates) that the POI search,
// geocode, reverse geocode, district and route stand-ins compute their answers from, with the
// distance and direction helpers they share.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String id, name, type, street, number, district, city, province, cityCode, adCode;
        public final double lat, lng;

        Place(String id, String name, String type, String street, String number, String district, String city,
              String province, String cityCode, String adCode, double lat, double lng) {
            this.id = id; this.name = name; this.type = type; this.street = street; this.number = number;
            this.district = district; this.city = city; this.province = province; this.cityCode = cityCode;
            this.adCode = adCode; this.lat = lat; this.lng = lng;
        }

        public String address() {
            return street + number;
        }

        /** The adcode of the place's city: its own with the district's two digits set to 0. */
        public String cityAdCode() {
            return adCode.substring(0, 4) + "00";
        }

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }
    }

    public static final List<Place> ALL = new ArrayList<Place>();

    private static void add(String name, String type, String street, String number, String district, String city,
                            String province, String cityCode, String adCode, double lat, double lng) {
        ALL.add(new Place("B0" + (1000 + ALL.size()), name, type, street, number, district, city, province, cityCode,
                adCode, lat, lng));
    }

    static {
        String spot = "风景名胜;风景名胜;风景名胜", station = "交通设施服务;火车站;火车站",
                airport = "交通设施服务;机场相关;机场出发/到达", area = "地名地址信息;热点地名;热点地名",
                office = "商务住宅;楼宇;商务写字楼", shop = "购物服务;商场;购物中心";
        add("天安门广场", spot, "东长安街", "1号", "东城区", "北京市", "北京市", "010", "110101", 39.903740, 116.397827);
        add("王府井", shop, "王府井大街", "255号", "东城区", "北京市", "北京市", "010", "110101", 39.914260, 116.410380);
        add("北京站", station, "毛家湾胡同", "13号", "东城区", "北京市", "北京市", "010", "110101", 39.902842, 116.427078);
        add("西单", shop, "西单北大街", "120号", "西城区", "北京市", "北京市", "010", "110102", 39.910360, 116.374120);
        add("国贸", office, "建国门外大街", "1号", "朝阳区", "北京市", "北京市", "010", "110105", 39.908560, 116.460150);
        add("三里屯太古里", shop, "三里屯路", "19号", "朝阳区", "北京市", "北京市", "010", "110105", 39.933960, 116.454130);
        add("望京SOHO", office, "阜通东大街", "6号", "朝阳区", "北京市", "北京市", "010", "110105", 39.996730, 116.480540);
        add("酒仙桥", area, "酒仙桥路", "10号", "朝阳区", "北京市", "北京市", "010", "110105", 39.989614, 116.481763);
        add("国家体育场", spot, "国家体育场南路", "1号", "朝阳区", "北京市", "北京市", "010", "110105", 39.992950, 116.396830);
        add("中关村", area, "中关村大街", "27号", "海淀区", "北京市", "北京市", "010", "110108", 39.983456, 116.315495);
        add("北京西站", station, "莲花池东路", "118号", "丰台区", "北京市", "北京市", "010", "110106", 39.894914, 116.321317);
        add("北京南站", station, "永外大街", "12号", "丰台区", "北京市", "北京市", "010", "110106", 39.865246, 116.378517);
        add("首都国际机场T3航站楼", airport, "机场南线", "T3", "顺义区", "北京市", "北京市", "010", "110113", 40.052860, 116.614620);
        add("外滩", spot, "中山东一路", "1号", "黄浦区", "上海市", "上海市", "021", "310101", 31.238068, 121.490620);
        add("人民广场", area, "人民大道", "200号", "黄浦区", "上海市", "上海市", "021", "310101", 31.231706, 121.472644);
        add("陆家嘴", office, "陆家嘴环路", "1000号", "浦东新区", "上海市", "上海市", "021", "310115", 31.238068, 121.501654);
        add("浦东国际机场", airport, "迎宾大道", "6000号", "浦东新区", "上海市", "上海市", "021", "310115", 31.151800, 121.799900);
        add("上海虹桥站", station, "申贵路", "1500号", "闵行区", "上海市", "上海市", "021", "310112", 31.194062, 121.320740);
        add("徐家汇", shop, "虹桥路", "1号", "徐汇区", "上海市", "上海市", "021", "310104", 31.195560, 121.437330);
        add("静安寺", spot, "南京西路", "1686号", "静安区", "上海市", "上海市", "021", "310106", 31.223430, 121.445860);
        add("广州塔", spot, "阅江西路", "222号", "海珠区", "广州市", "广东省", "020", "440105", 23.106440, 113.324520);
        add("广州火车站", station, "环市西路", "159号", "越秀区", "广州市", "广东省", "020", "440104", 23.149220, 113.257460);
        add("天河体育中心", spot, "天河路", "299号", "天河区", "广州市", "广东省", "020", "440106", 23.137990, 113.325880);
        add("白云国际机场", airport, "机场路", "282号", "白云区", "广州市", "广东省", "020", "440111", 23.392436, 113.298786);
        add("深圳北站", station, "致远中路", "28号", "龙华区", "深圳市", "广东省", "0755", "440309", 22.609610, 114.029160);
        add("福田中心区", office, "深南大道", "6008号", "福田区", "深圳市", "广东省", "0755", "440304", 22.541010, 114.057220);
        add("西湖", spot, "龙井路", "1号", "西湖区", "杭州市", "浙江省", "0571", "330106", 30.242860, 120.149690);
        add("杭州东站", station, "天城路", "1号", "上城区", "杭州市", "浙江省", "0571", "330102", 30.290850, 120.212600);
        add("天府广场", area, "人民南路一段", "86号", "青羊区", "成都市", "四川省", "028", "510105", 30.657420, 104.065840);
        add("钟楼", spot, "东大街", "1号", "碑林区", "西安市", "陕西省", "029", "610103", 34.261110, 108.942520);
        add("二七纪念塔", spot, "二七广场", "1号", "二七区", "郑州市", "河南省", "0371", "410103", 34.753710, 113.665380);
        add("尖沙咀", area, "弥敦道", "100号", "油尖旺区", "香港特别行政区", "香港特别行政区", "1852", "810000", 22.297640, 114.172250);
        add("香港国际机场", airport, "机场路", "1号", "离岛区", "香港特别行政区", "香港特别行政区", "1852", "810000", 22.308000, 113.918500);
        add("大三巴牌坊", spot, "大三巴街", "1号", "花地玛堂区", "澳门特别行政区", "澳门特别行政区", "1853", "820000", 22.197370, 113.540920);
        add("台北101", office, "信义路五段", "7号", "信义区", "台北市", "台湾省", "1886", "710000", 25.033970, 121.564470);
    }

    private Places() {
    }

    /** Great-circle distance in metres. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6378137.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    public static float distance(Place p, double lat, double lng) {
        return distance(p.lat, p.lng, lat, lng);
    }

    /** Compass direction (东, 东北, ...) from the first point towards the second. */
    public static String direction(double fromLat, double fromLng, double toLat, double toLng) {
        double deg = Math.toDegrees(Math.atan2((toLng - fromLng) * Math.cos(Math.toRadians(fromLat)), toLat - fromLat));
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(((deg + 360) % 360) / 45.0) % 8];
    }

    /** Places ordered by distance from the point. */
    public static List<Place> nearest(double lat, double lng) {
        List<Place> list = new ArrayList<Place>(ALL);
        java.util.Collections.sort(list, (a, b) -> Float.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return list;
    }

    /** Whether the given city name, city code or adcode names the place's city ("北京" matches 北京市). */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.length() == 0) {
            return true;
        }
        return p.city.startsWith(city) || city.startsWith(p.city) || p.province.startsWith(city)
                || city.equals(p.cityCode) || city.equals(p.adCode)
                || (city.matches("\\d{6}") && p.adCode.startsWith(city.replaceAll("0+$", "")));
    }

    /** Whether the text names the place: it contains the place's name, or the place's name, address or type contains it. */
    public static boolean matches(Place p, String text) {
        if (text == null || text.length() == 0) {
            return true;
        }
        return p.name.contains(text) || text.contains(p.name) || p.address().contains(text)
                || p.district.contains(text) || p.type.contains(text);
    }
}
