/*
 * Represents a city with an id, a name, an English name, an abbreviation and a center AddressBean.
 * It is Serializable, so instances can be written as Java objects. The nested comparator orders
 * cities by English name, ignoring case.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.io.Serializable;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

public class CityBean implements Serializable{

    /**
     * Changing this value makes CityBean objects serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("city_id")
    private Integer cityId;
    private String name;
    @JsonProperty("en_name")
    private String enName;
    private String abbr;
    @JsonProperty("center_loc")
    private AddressBean centerLoc;

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public AddressBean getCenterLoc() {
		return centerLoc;
	}

	public void setCenterLoc(AddressBean centerLoc) {
		this.centerLoc = centerLoc;
	}




	public static class CityBeanComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareEnName((CityBean) lhs, (CityBean) rhs);
        }

        public int compareEnName(CityBean lhs, CityBean rhs) {
            // Both names are lowercased before compareTo, so "Beijing" and "beijing" compare as 0;
            // a null enName, or an argument that is not a CityBean, throws.
            return lhs.enName.toLowerCase().compareTo(rhs.enName.toLowerCase());
        }
    }
}
