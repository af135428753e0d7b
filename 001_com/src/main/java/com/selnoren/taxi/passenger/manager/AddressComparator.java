/*
 * Orders favorite addresses in ascending order of last access timestamp. Timestamps 5 and 3 give
 * 1, 3 and 5 give -1, and equal ones give 0.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;

import java.util.Comparator;

class AddressComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments are cast, so any object that is not an AccountFavoriateAddress throws
		// ClassCastException.
		return compareByLastAccess((AccountFavoriateAddress) lhs,
				(AccountFavoriateAddress) rhs);
	}

	public int compareByLastAccess(AccountFavoriateAddress lhs,
			AccountFavoriateAddress rhs) {
		return lhs.getLastAccessTimeStamp() > rhs.getLastAccessTimeStamp() ? 1
				: lhs.getLastAccessTimeStamp() < rhs.getLastAccessTimeStamp() ? -1 : 0;
	}

}
