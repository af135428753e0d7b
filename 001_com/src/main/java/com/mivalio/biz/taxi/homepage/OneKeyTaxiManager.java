/*
 * Keeps the one-click home and work addresses in shared preferences. cacheOneClickResponse reads a
 * successful response, turns the first entry of each list into a FavoriateAddress and saves it
 * through saveHome or saveWork. getHome and getWork read the stored values back and convert them.
 * Each accessor looks up the preference manager from BridgeFactory on every call.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.domain.OneClickTaxiBean;
import com.mivalio.bridge.http.taxi.response.OneClickCallTaxiResponse;

import java.util.LinkedList;

public class OneKeyTaxiManager {
	public static void cacheOneClickResponse(OneClickCallTaxiResponse response) {
		// Only code 0 is cached; any other code or a null response leaves both stored addresses as
		// they were.
		if (response != null && response.getCode() == 0) {
			OneClickCallTaxiResponse.OneClickCallTaxi result = response.getResult();
			if (result != null) {
				LinkedList<OneClickTaxiBean> homecfg = result.getHomecfg();
				// A null or empty list skips this slot, so the stored home is kept; only the first
				// entry is used.
				if (homecfg != null && !homecfg.isEmpty()) {
					OneClickTaxiBean home = homecfg.get(0);
					// Both coordinates must be positive; for example, lat 0 or a negative lng
					// clears the stored home by saving null.
					if (home.getLat() > 0 && home.getLng() > 0) {
						FavoriateAddress address = new FavoriateAddress();
						address.setMainAddr(home.getAddr());
						address.setVoiceAddr(home.getDesc());
						address.setLat(home.getLat());
						address.setLng(home.getLng());
						address.setDistrict(home.getDistrict());

						saveHome(address);
					} else {
						saveHome(null);
					}
				}
				LinkedList<OneClickTaxiBean> workarray = result.getWorkarray();
				// Work follows the same rules as home, independently: a missing work list does not
				// affect the home result above.
				if (workarray != null && !workarray.isEmpty()) {
					OneClickTaxiBean work = workarray.get(0);
					if (work.getLat() > 0 && work.getLng() > 0) {
						FavoriateAddress address = new FavoriateAddress();
						address.setMainAddr(work.getAddr());
						address.setVoiceAddr(work.getDesc());
						address.setLat(work.getLat());
						address.setLng(work.getLng());
						address.setDistrict(work.getDistrict());
						saveWork(address);
					} else {
						saveWork(null);
					}
				}
			}
		}
	}

	public static FavoriateAddress getHome() {
		KDPreferenceManager mgr = (KDPreferenceManager) BridgeFactory
				.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		AccountFavoriateAddress addr = mgr.getKDPreferenceDefault()
				.getOnekeyTaxiHome();
		FavoriateAddress address = null;
		// When nothing is stored, the result is null rather than an empty address.
		if (addr != null)
			address = addr.toFavoriateAddress();
		return address;
	}

	public static FavoriateAddress getWork() {
		KDPreferenceManager mgr = (KDPreferenceManager) BridgeFactory
				.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		AccountFavoriateAddress addr = mgr.getKDPreferenceDefault()
				.getOnekeyTaxiWork();
		FavoriateAddress address = null;
		if (addr != null)
			address = addr.toFavoriateAddress();
		return address;
	}

	public static final void saveHome(FavoriateAddress address) {
		KDPreferenceManager mgr = (KDPreferenceManager) BridgeFactory
				.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		// A null address is written as null, which clears the saved home.
		mgr.getKDPreferenceDefault().setOnekeyTaxiHome(
				address != null ? address.getAccountFavoriateAddress() : null);
	}

	public static final void saveWork(FavoriateAddress address) {
		KDPreferenceManager mgr = (KDPreferenceManager) BridgeFactory
				.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		mgr.getKDPreferenceDefault().setOnekeyTaxiWork(
				address != null ? address.getAccountFavoriateAddress() : null);
	}
}
