/*
 * Keeps a small static map of accepted orders keyed by order id, with at most five entries.
 * Entries are read once: taking one removes it.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.domain.OrderInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AcceptedOrdersCache {
	/**
	 * 已接收订单不超过5个，超过时删除其中一个
	 */
	private static final int MAX_SIZE = 5;
	private static Map<String,OrderInfo> orders = new HashMap<String,OrderInfo>();
	
	public synchronized static void cacheOrder(OrderInfo info){
		// For a known id the entry is replaced with the new info and the size is unchanged.
		if(orders.containsKey(info.getOid())){
			orders.remove(info.getOid());
			orders.put(info.getOid(), info);
		} else {
			// At five entries, one key is removed before the insert, so the size never goes above
			// MAX_SIZE. The key removed is whichever one the HashMap iterator yields first, which
			// does not follow insertion order.
			if(orders.size() >= MAX_SIZE){
				Iterator<String> it = orders.keySet().iterator();
				if(it.hasNext()){
					String oid = it.next();
					orders.remove(oid);
				}
			}
			orders.put(info.getOid(), info);
		}
	}
	
	/**
	 * Removes and returns the entry, so each cached order can be taken only once; a null, empty or
	 * unknown id returns null.
	 */
	public synchronized static OrderInfo takeOrder(String oid){
		if(!TextUtils.isEmpty(oid) && orders.containsKey(oid)){
			return orders.remove(oid);
		}
		
		return null;
	}
	
	/**
	 * Goes through takeOrder, so a true result also consumes the entry; a second call with the
	 * same id returns false.
	 */
	public synchronized static boolean isAccepted(String oid){
		return takeOrder(oid) != null;
	}

}
