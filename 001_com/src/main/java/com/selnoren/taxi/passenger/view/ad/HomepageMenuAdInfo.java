package com.selnoren.taxi.passenger.view.ad;

/**
 * <pre>
 * 		菜单轮播Bean
 * </pre>
 */
public class HomepageMenuAdInfo extends BaseAdInfo {

}
