/*
 * Keeps a small weighted list of addresses the user has picked, stored as an array in the default
 * preferences, and uses it to suggest the one nearest a location. A caller first stores the chosen
 * address with setAddressCache. updateIntelligentAddresses then merges it into the stored list,
 * raising its weight when it is already present or adding it when it is new. The list is kept to
 * at most ten entries and sorted by ascending weight before being written back. findNearestAddress
 * reads the same stored array and returns the closest entry within a fixed distance.
 */
package com.mivalio.biz.taxi.managers;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDefault;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.util.GpsUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class IntelligentAddressManager {
    private static IntelligentAddressManager instance;

    /**
     * Address to merge on the next updateIntelligentAddresses call. It is not cleared there, so
     * each further call on the same cache raises its weight again.
     */
    private AccountFavoriateAddress addressCache;

    public static IntelligentAddressManager getInstance() {
        if (instance == null) {
            instance = new IntelligentAddressManager();
        }
        return instance;
    }

    /**
     * Returns the stored address with the smallest distance strictly below 150, as measured by
     * GpsUtils.GetLongDistance, or null when none is that close. It also returns null when the
     * location or the stored array is missing or empty. Longitude is passed before latitude, and
     * the stored side uses the BD coordinates.
     */
    public AccountFavoriateAddress findNearestAddress(KDLatLng latLng){
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        AccountFavoriateAddress[] addresses = preferenceManager.getKDPreferenceDefault().getIntelligentAddresses();
        AccountFavoriateAddress result = null;
        if (latLng != null && addresses != null && addresses.length > 0){
            double latestDistance = 150;
            for (AccountFavoriateAddress address : addresses){
                double distance = GpsUtils.GetLongDistance(latLng.getLng(), latLng.getLat(), address.getAddressLngBD(), address.getAddressLatBD());
                // The strict comparison means that when two entries are at equal distance, the
                // earlier one in the stored array is kept.
                if (distance < latestDistance){
                    latestDistance = distance;
                    result = address;
                }
            }
        }
        return result;
    }

    public void setAddressCache(AccountFavoriateAddress addressCache){
        this.addressCache = addressCache;
    }

    public void updateIntelligentAddresses(){
        if (addressCache != null) {
            KDPreferenceDefault preferenceDefault = ((KDPreferenceManager) BridgeFactory.get(
                    "com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault();
            LinkedList<AccountFavoriateAddress> addressList= toLinkedList(preferenceDefault.getIntelligentAddresses());
            if (addressList != null && !addressList.isEmpty()) {
                boolean hasFound = false;
                for (AccountFavoriateAddress addr : addressList) {
                    // Two entries are the same place when their main and vice addresses, joined,
                    // are equal.
                    if ((addr.getMainAddress() + addr.getViceAddress()).equals(addressCache.getMainAddress() + addressCache.getViceAddress())) {
                        int weight = addr.getWeight();
                        // The new weight comes from the stored entry, and the cached object
                        // replaces that entry with the weight raised by one.
                        addressCache.setWeight(weight + 1);
                        addressList.set(addressList.indexOf(addr), addressCache);
                        hasFound = true;
                        break;
                    }
                }
                if (!hasFound) {
                    // A new address goes to the head, and the lowest-weight stored entries behind it
                    // are cut down to 10 before sorting. For example, 10 stored entries plus 1 new one
                    // drops the stored entry with the lowest weight.
                    addressList.addFirst(addressCache);
                    if (addressList.size() > 10) {
                        addressList.subList(1, addressList.size() - 9).clear();
                    }
                }
                // Sorted in ascending weight, so the lowest-weight entry sits first in the stored
                // array.
                Collections.sort(addressList, weightComparator);
            } else {
                // With nothing stored yet, the cache becomes the only entry with its weight left
                // as it was.
                addressList = new LinkedList<AccountFavoriateAddress>();
                addressList.add(addressCache);
            }
            preferenceDefault.setIntelligentAddresses(toArray(addressList));
        }
    }

    /**
     * Places each element at the index indexOf finds for it. A null list gives a null array.
     */
    private AccountFavoriateAddress[] toArray(LinkedList<AccountFavoriateAddress> addressList) {
        if (addressList == null) {
            return null;
        }
        AccountFavoriateAddress[] result = new AccountFavoriateAddress[addressList.size()];
        for (AccountFavoriateAddress addr : addressList) {
            result[addressList.indexOf(addr)] = addr;
        }
        return result;
    }

    /**
     * Copies the stored array into a list in the same order, and returns null for a null array.
     */
    private LinkedList<AccountFavoriateAddress> toLinkedList(AccountFavoriateAddress[] addresses) {
        if (addresses == null) {
            return null;
        }
        LinkedList<AccountFavoriateAddress> list = new LinkedList<AccountFavoriateAddress>();
        for (AccountFavoriateAddress addr : addresses) {
            list.add(addr);
        }
        return list;
    }

    /**
     * Orders entries by ascending weight and treats equal weights as equal.
     */
    private static Comparator<AccountFavoriateAddress> weightComparator = new Comparator<AccountFavoriateAddress>() {
        @Override
        public int compare(AccountFavoriateAddress lhs, AccountFavoriateAddress rhs) {
            int result = 0;
            if (lhs.getWeight() < rhs.getWeight()) {
                result = -1;
            } else if (lhs.getWeight() == rhs.getWeight()) {
                result = 0;
            } else {
                result = 1;
            }
            return result;
        }
    };
}
