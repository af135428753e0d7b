/*
 * Reorders a POI list so that nearby entries whose type name is in a fixed list come first,
 * followed by every entry beyond the distance limit. Nearby entries with a missing, empty or
 * unlisted type are dropped. sort walks the list once and splits the nearby entries into a keep
 * bucket and a drop bucket. It then strips both buckets from the caller's list, so only the far
 * entries remain to be appended after the kept ones. The caller's list is modified in place, and
 * ends up holding only the far entries.
 */
package com.mivalio.gaode.search.util;

import android.text.TextUtils;

import com.mivalio.gaode.search.poisearch.KDPoiItem;
import com.mivalio.gaode.search.poisearch.KDPoiItemTypeDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KDPoiItemKeyTypeSorter extends KDPoiItemAbstSorter {
    /**
     * Entries whose getDistance() is at or below this value are classified. Anything strictly
     * greater is left untouched and appended after the matches, so a distance of exactly 200
     * counts as near.
     */
    private static final int DISTANCE_LIMIT = 200;

    /**
     * Each name is wrapped in '#' on both sides. The contains check in sort also wraps the
     * looked-up name in '#', so it matches only a whole entry, not a substring. For example, '中餐'
     * does not match even though '中餐厅' is listed.
     */
    private final static String TYPE_NAMES = new StringBuilder()
            .append("#").append("摩托车维修").append("#")
            .append("宝马摩托车维修").append("#")
            .append("餐饮相关").append("#")
            .append("中餐厅").append("#")
            .append("火锅店").append("#")
            .append("特色/地方风味餐厅").append("#")
            .append("中式素菜馆").append("#")
            .append("清真菜馆").append("#")
            .append("西餐厅(综合风味)").append("#")
            .append("日本料理").append("#")
            .append("韩国料理").append("#")
            .append("法式菜品餐厅").append("#")
            .append("意式菜品餐厅").append("#")
            .append("泰国/越南菜品餐厅").append("#")
            .append("地中海风格菜品").append("#")
            .append("美式风味").append("#")
            .append("印度风味").append("#")
            .append("英国式菜品餐厅").append("#")
            .append("牛扒店(扒房)").append("#")
            .append("俄国菜").append("#")
            .append("葡国菜").append("#")
            .append("德国菜").append("#")
            .append("巴西菜").append("#")
            .append("墨西哥菜").append("#")
            .append("其它亚洲菜").append("#")
            .append("快餐厅").append("#")
            .append("永和豆浆").append("#")
            .append("茶餐厅").append("#")
            .append("大家乐").append("#")
            .append("大快活").append("#")
            .append("美心").append("#")
            .append("吉野家").append("#")
            .append("仙跡岩").append("#")
            .append("休闲餐饮场所").append("#")
            .append("茶艺馆").append("#")
            .append("冷饮店").append("#")
            .append("糕饼店").append("#")
            .append("甜品店").append("#")
            .append("便民商店/便利店").append("#")
            .append("7-ELEVEN 便利店").append("#")
            .append("OK 便利店").append("#")
            .append("文化用品店").append("#")
            .append("体育用品店").append("#")
            .append("李宁专卖店").append("#")
            .append("耐克专卖店").append("#")
            .append("阿迪达斯专卖店").append("#")
            .append("锐步专卖店").append("#")
            .append("彪马专卖店").append("#")
            .append("高尔夫用品店").append("#")
            .append("户外用品").append("#")
            .append("服装鞋帽皮具店").append("#")
            .append("品牌服装店").append("#")
            .append("品牌鞋店").append("#")
            .append("品牌皮具店").append("#")
            .append("专营店").append("#")
            .append("古玩字画店").append("#")
            .append("珠宝首饰工艺品").append("#")
            .append("钟表店").append("#")
            .append("音像店").append("#")
            .append("儿童用品店").append("#")
            .append("自行车专卖店").append("#")
            .append("礼品饰品店").append("#")
            .append("烟酒专卖店").append("#")
            .append("宠物用品店").append("#")
            .append("摄影器材店").append("#")
            .append("宝马生活方式").append("#")
            .append("特殊买卖场所").append("#")
            .append("拍卖行").append("#")
            .append("典当行").append("#")
            .append("其它个人用品店").append("#")
            .append("莎莎").append("#")
            .append("物流速递").append("#")
            .append("美容美发店").append("#")
            .append("维修站点").append("#")
            .append("摄影冲印").append("#")
            .append("洗浴推拿场所").append("#")
            .append("洗衣店").append("#")
            .append("搬家公司").append("#")
            .append("彩票彩券销售点").append("#")
            .append("马会投注站").append("#")
            .append("丧葬设施").append("#")
            .append("游戏厅").append("#")
            .append("棋牌室").append("#")
            .append("博采中心").append("#")
            .append("培训机构").append("#")
            .append("班车站").append("#")
            .append("停车场相关").append("#")
            .append("换乘停车场").append("#")
            .append("公共停车场").append("#")
            .append("专用停车场").append("#")
            .append("路边停车场").append("#")
            .append("银行相关").append("#")
            .append("自动提款机").append("#")
            .append("中国银行ATM").append("#")
            .append("中国工商银行ATM").append("#")
            .append("中国建设银行ATM").append("#")
            .append("中国农业银行ATM").append("#")
            .append("交通银行ATM").append("#")
            .append("招商银行ATM").append("#")
            .append("华夏银行ATM").append("#")
            .append("中信银行ATM").append("#")
            .append("中国民生银行ATM").append("#")
            .append("中国光大银行ATM").append("#")
            .append("上海银行ATM").append("#")
            .append("上海浦东发展银行ATM").append("#")
            .append("深圳发展银行ATM").append("#")
            .append("平安银行ATM").append("#")
            .append("兴业银行ATM").append("#")
            .append("北京银行ATM").append("#")
            .append("广发银行ATM").append("#")
            .append("农村商业银行ATM").append("#")
            .append("香港恒生银行ATM").append("#")
            .append("东亚银行ATM").append("#")
            .append("花旗银行ATM").append("#")
            .append("渣打银行ATM").append("#")
            .append("汇丰银行ATM").append("#")
            .append("荷兰银行ATM").append("#")
            .append("美国运通银行ATM").append("#")
            .append("瑞士友邦银行ATM").append("#")
            .append("美国银行ATM").append("#")
            .append("蒙特利尔银行ATM").append("#")
            .append("纽约银行ATM").append("#")
            .append("苏格兰皇家银行ATM").append("#")
            .append("法国兴业银行ATM").append("#")
            .append("德意志银行ATM").append("#")
            .append("日本三菱东京日联银行ATM").append("#")
            .append("巴克莱银行ATM").append("#")
            .append("摩根大通银行ATM").append("#")
            .append("中国邮政储蓄银行ATM").append("#")
            .append("香港星展银行ATM").append("#")
            .append("南洋商业银行ATM").append("#")
            .append("上海商业银行ATM").append("#")
            .append("永亨银行ATM").append("#")
            .append("香港永隆银行ATM").append("#")
            .append("创兴银行ATM").append("#")
            .append("大新银行ATM").append("#")
            .append("中信银行国际ATM").append("#")
            .append("大众银行(香港)ATM").append("#")
            .append("证券营业厅").append("#")
            .append("财务公司").append("#")
            .append("广告装饰").append("#")
            .append("商业贸易").append("#")
            .append("道路附属设施").append("#")
            .append("警示信息").append("#")
            .append("摄像头").append("#")
            .append("测速设施").append("#")
            .append("铁路道口").append("#")
            .append("红绿灯").append("#")
            .append("路牌信息").append("#")
            .append("隧道").append("#")
            .append("门牌信息").append("#")
            .append("地名门牌").append("#")
            .append("道路门牌").append("#")
            .append("报刊亭").append("#")
            .append("公用电话").append("#")
            .append("公共厕所").append("#")
            .append("紧急避难场所").append("#").toString();

    /**
     * Instances are created only through newInstance; the sorter keeps no instance state.
     */
    private KDPoiItemKeyTypeSorter(){}

    public static KDPoiItemKeyTypeSorter newInstance(){
        return new KDPoiItemKeyTypeSorter();
    }

    /**
     * 距离不超过 DISTANCE_LIMIT 且类型在 TYPE_NAMES 中的条目排在最前, 之后是距离超过 DISTANCE_LIMIT 的条目;
     * 其余距离不超过 DISTANCE_LIMIT 的条目被移除
     */
    @Override
    public KDConvertPoiItemsBean sort(List<KDPoiItem> items) {
        // Null or empty input yields null rather than an empty bean, so callers of sort must check
        // for null.
        if(items == null || items.isEmpty()){
            return null;
        }
        // The original head is captured before iterating, because the loop and the later removeAll
        // calls can remove it from items. It is compared with the new head at the end.
        KDPoiItem traget = items.get(0);
        List<KDPoiItem> extraPoiItems = new ArrayList<>();
        List<KDPoiItem> noExtraPoiItems = new ArrayList<>();
        // An explicit Iterator lets matched entries be removed from items during the walk without
        // a ConcurrentModificationException.
        Iterator<KDPoiItem> itemIterator = items.iterator();
        while(itemIterator.hasNext()){
            final KDPoiItem selectItem = itemIterator.next();
            // Far entries are left in items. After both removeAll calls they are the only entries
            // remaining, still in their original order.
            if(selectItem.getDistance() > DISTANCE_LIMIT){
                continue;
            }
            final KDPoiItemTypeDetail typeDetail = selectItem.getTypeDetail();
            // A near entry without type detail cannot be matched, so it goes to the drop bucket;
            // the same applies below to an empty type name.
            if(typeDetail == null){
                noExtraPoiItems.add(selectItem);
                continue;
            }
            final String typeName = typeDetail.getTypeName();
            if(TextUtils.isEmpty(typeName)){
                noExtraPoiItems.add(selectItem);
                continue;
            }
            if(TYPE_NAMES.contains("#"+typeName+"#")){
                // Removing the entry here keeps it from being appended a second time. Matched
                // entries keep their relative input order in extraPoiItems.
                itemIterator.remove();
                extraPoiItems.add(selectItem);
            }else{
                noExtraPoiItems.add(selectItem);
            }
        }
        // The iterator has already removed the matched entries themselves. Because removeAll
        // matches by equals, this call also clears any other entry equal to a matched one.
        items.removeAll(extraPoiItems);
        // Drops the near entries that were not matched. Any entry equal to one of them is removed
        // too, whatever its distance.
        items.removeAll(noExtraPoiItems);
        // Appends the far entries after the matches. For example, [A near and unlisted, B near
        // with '火锅店', C far] becomes [B, C].
        extraPoiItems.addAll(items);
        // Null is returned when nothing survives, for example when every entry is near and
        // unlisted.
        if(extraPoiItems.isEmpty()){
            return null;
        }
        // True when the new head differs from the input head under equals; in the example above A
        // was first and B now is, so it is true. If the input head was itself a near, listed
        // entry, it stays first and this is false.
        boolean first = !traget.equals(extraPoiItems.get(0));
        return new KDConvertPoiItemsBean(extraPoiItems, first);
    }
}
