/*
 * Holds the result of turning a location into an address: matched POIs, nearby suggested start
 * points, an optional favorite address, a display name, a nearby recommendation count and an int
 * type tag. It is a plain mutable holder, and lists are stored and returned by reference, so
 * callers share the same list instances.
 */
package com.mivalio.bridge.domain;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

import java.util.List;

public class KDReGeocodeAddress {
    private List<KDPoiItem> nbaddrs;//附近建议起点
    private List<KDPoiItem> pois;
    private FavoriateAddress favoriateAddress;
    private int type = ReGeocodeAddressTypes.NORMAL;
    private String displayname;
    private int nbRecommendCount = 0;

    public  static class ReGeocodeAddressTypes{
        /**普通地址*/
        public static final int NORMAL = 1;
    }
    /**
     * Stores the given references as they are, and overwrites the type field initializer, so the
     * type comes only from the argument.
     */
    public KDReGeocodeAddress(int type, FavoriateAddress favoriateAddress, List<KDPoiItem> pois, List<KDPoiItem> nbaddrs) {
        this.type = type;
        this.favoriateAddress = favoriateAddress;
        this.pois = pois;
        this.nbaddrs = nbaddrs;
    }

    /**
     * Shallow copy: the new object shares addr's favorite address and both POI list instances.
     */
    public KDReGeocodeAddress(KDReGeocodeAddress addr) {
        this.favoriateAddress = addr.favoriateAddress;
        this.pois = addr.pois;
        this.type = addr.type;
        this.nbaddrs = addr.nbaddrs;
    }

    /**
     * Delegates with type 0, so a default-built instance has type 0 rather than
     * ReGeocodeAddressTypes.NORMAL (1), and all references start null.
     */
    public KDReGeocodeAddress() {
        this(0, null, null, null);
    }

    public FavoriateAddress getFavoriateAddress() {
        return favoriateAddress;
    }

    public void setFavoriateAddress(FavoriateAddress favoriateAddress) {
        this.favoriateAddress = favoriateAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<KDPoiItem> getPois() {
        return pois;
    }

    public void setPois(List<KDPoiItem> pois) {
        this.pois = pois;
    }

    public List<KDPoiItem> getNbaddrs() {
        return nbaddrs;
    }

    public void setNbaddrs(List<KDPoiItem> nbaddrs) {
        this.nbaddrs = nbaddrs;
    }

    public int getNbRecommondCount() {
		return nbRecommendCount;
	}

	public void setNbRecommondCount(int nbRecommendCount) {
		this.nbRecommendCount = nbRecommendCount;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
}
