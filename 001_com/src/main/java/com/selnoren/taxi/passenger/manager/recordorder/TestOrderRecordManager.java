/*
 * An order lookup with fixed data. It ignores reqId and builds a new ManagingOrder on every call,
 * parses the details from one JSON literal, and sets car type 0 and an expiry five seconds ahead.
 */
package com.selnoren.taxi.passenger.manager.recordorder;

import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class TestOrderRecordManager implements OrderManagerInterface {

	@Override
	public ManagingOrder queryOrder(String reqId) {
		ManagingOrder mo = new ManagingOrder();
		mo.setOrderInfo(JsonUtil
				.fromJson(
						" {\"did\":\"65620TfK\",\"oid\":\"49d0m3Qb\",\"name\":\"李师傅\",\"mob\":\"13800000000\",\"carno\":\"浙A00000\",\"upt\":1394086561502,\"carpool\":0,\"price\":5,\"acpn\":756,\"goodn\":689,\"proinfo\":\"测试活动推广语\",\"advid\":100,\"advname\":\"示例出行\",\"showtip\":\"成功上车 积分+200\",\"countrycode\":\"86\",\"cartype\":0,\"isfree\":0,\"lng\":120.130601,\"lat\":30.282556,\"queryinterval\":60,\"pay\":[],\"integrity\":100} ",
						OrderInfo.class));
		mo.setCarType(0);
		// 5 * 1000 ms is 5000 ms, so a call at time T yields expireTime T + 5000. Each call gets
		// its own fresh expiry.
		mo.setExpireTime(System.currentTimeMillis() + 5 * 1000);
		return mo;
	}
}
