package com.selnoren.taxi.passenger.view.ad;

/**
 * <pre>
 * 		支付宝广告轮播
 * </pre>
 */
public class AlipayShareAdInfo extends BaseAdInfo {

}
