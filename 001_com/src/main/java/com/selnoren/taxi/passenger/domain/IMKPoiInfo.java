/*
 * Copies a Baidu MKPoiInfo's address, city, type, catering flag, name, phone, postcode, E6
 * coordinates and uid into this class's own public fields. toString writes them as one
 * '#'-separated line, and the String constructor reads such a line back, giving a text round trip.
 * Neither constructor sets the inherited fields.
 */
package com.selnoren.taxi.passenger.domain;

import android.text.TextUtils;

import com.baidu.mapapi.search.MKPoiInfo;

import java.io.Serializable;

public class IMKPoiInfo extends MKPoiInfo implements Serializable{

	public IMKPoiInfo(MKPoiInfo mkPoiInfo){
		addressText = mkPoiInfo.address;
		cityName = mkPoiInfo.city;
		typeCode = mkPoiInfo.ePoiType;
		caterFlag = mkPoiInfo.hasCaterDetails;
		poiName = mkPoiInfo.name;
		phoneText = mkPoiInfo.phoneNum;
		postalCode = mkPoiInfo.postCode;
	    // Without a point, latE6 and lngE6 stay 0, and toString then writes 0 for both.
	    if(mkPoiInfo.pt != null){
	    	latE6 = mkPoiInfo.pt.getLatitudeE6();
	    	lngE6 = mkPoiInfo.pt.getLongitudeE6();
	    }
		uidText = mkPoiInfo.uid;	
	}
	public IMKPoiInfo(String mkPoiInfoText){
		// The -1 limit keeps trailing empty parts, so a line ending in '#' for a null uid still
		// splits into 10. Any other count leaves every field at its default.
		String[] values = mkPoiInfoText.split("#", -1);
		if(values != null && values.length== 10){
			if(!TextUtils.isEmpty(values[0])){
				addressText = values[0];
			}
			if(!TextUtils.isEmpty(values[1])){
				cityName = values[1];
			}
			if(!TextUtils.isEmpty(values[2])){
				// Non-numeric text here, or at indexes 7 and 8, throws NumberFormatException out
				// of the constructor.
				typeCode = Integer.parseInt(values[2]);
			}
			if(!TextUtils.isEmpty(values[3])){
				// parseBoolean gives true only for "true" in any letter case, and false for any
				// other text.
				caterFlag = Boolean.parseBoolean(values[3]);
			}
			if(!TextUtils.isEmpty(values[4])){
				poiName = values[4];
			}
			if(!TextUtils.isEmpty(values[5])){
				phoneText = values[5];
			}
			if(!TextUtils.isEmpty(values[6])){
				postalCode = values[6];
			}
			if(!TextUtils.isEmpty(values[7])){
				latE6 = Integer.parseInt(values[7]);
			}
			if(!TextUtils.isEmpty(values[8])){
				lngE6 = Integer.parseInt(values[8]);
			}
			if(!TextUtils.isEmpty(values[9])){
				uidText = values[9];
			}
		}
	}
	
	public String  addressText;
    public String  cityName;
    public int typeCode;
    public boolean caterFlag;
    public String poiName;
    public String phoneText;
    public String postalCode;
    public int latE6;
	public int lngE6;
	public String uidText;
	
	/**
	 * Puts '#' between values, with none after the last. Null becomes empty text, which the String
	 * constructor reads back as null, e.g. ("a", null, 3) gives "a##3".
	 */
	private String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; ++i) {
            Object value = values[i] == null ? "" : values[i];
            if (i == values.length - 1) {
                sb.append(value);
            } else {
                sb.append(value).append("#");
            }
        }
        return sb.toString();
    }
	@Override
	public String toString() {
		// This order fixes the index the String constructor reads for each field, so the two must
		// change together.
		return join(addressText, cityName, typeCode, caterFlag, poiName, phoneText,
				postalCode, latE6, lngE6, uidText);
	}
}
