/*
 * Turns the JSON text of an address lookup into a GaodeReverseResponse and its nested holders in
 * one pass. parseReverseResponse walks status and info, then the regeocode object with its address
 * component, neighborhood and street number, then the pois and roadinters arrays, reading each
 * text value through getStringOrEmpty. Nested objects and arrays are required: a missing one
 * throws JSONException, which is caught and printed, so the caller gets back the response with
 * whatever was set before the failure.
 */
package com.selnoren.taxi.passenger.response.gaode;

import com.selnoren.taxi.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilForGD {
	
	public static GaodeReverseResponse parseReverseResponse(String resultText) {
		LogUtil.log("gaode  " + resultText);
		// An empty string returns null, while any non-empty text yields a response object, even
		// when that text is not valid JSON.
		if ("".equals(resultText)) return null;
		GaodeReverseResponse reverseResponse = new GaodeReverseResponse();
		try {
			JSONObject object = new JSONObject(resultText);
			String status = getStringOrEmpty(object, "status");
			String info = getStringOrEmpty(object, "info");
			reverseResponse.setStatus(status);
			reverseResponse.setInfo(info);
			// The regeocode is attached to the response only at the end, so any failure from here
			// on leaves it null while status and info remain set.
			JSONObject regeocodeObject = object.getJSONObject("regeocode");
			Regeocode regeocode = new Regeocode();
			String formatted_address = getStringOrEmpty(regeocodeObject, "formatted_address");
			regeocode.setFormatted_address(formatted_address);
			JSONObject addressObject = regeocodeObject.getJSONObject("addressComponent");
			AddressComponent addressComponent = new AddressComponent();
			String province = getStringOrEmpty(addressObject, "province"),
					city = getStringOrEmpty(addressObject, "city"),
					district = getStringOrEmpty(addressObject, "district"),
					township = getStringOrEmpty(addressObject, "township");
			addressComponent.setProvince(province);
			addressComponent.setCity(city);
			addressComponent.setDistrict(district);
			addressComponent.setTownship(township);
			// getJSONObject fails when neighborhood is absent or is not an object, which aborts
			// the rest of the parse, pois included.
			JSONObject neighborhoodObject = addressObject.getJSONObject("neighborhood");
			Neighborhood neighborhood = new Neighborhood();
			String nameN = getStringOrEmpty(neighborhoodObject, "name"),
					typeN = getStringOrEmpty(neighborhoodObject, "type");
			neighborhood.setName(nameN);
			neighborhood.setType(typeN);
			addressComponent.setNeighborhood(neighborhood);
			JSONObject streetNumberObject = addressObject.getJSONObject("streetNumber");
			StreetNumber streetNumber = new StreetNumber();
			String street = getStringOrEmpty(streetNumberObject, "street"),
					numberSN = getStringOrEmpty(streetNumberObject, "number"),
					location = getStringOrEmpty(streetNumberObject, "location"),
					direction = getStringOrEmpty(streetNumberObject, "direction"),
					distance = getStringOrEmpty(streetNumberObject, "distance");
			streetNumber.setStreet(street);
			streetNumber.setNumber(numberSN);
			streetNumber.setLocation(location);
			streetNumber.setDirection(direction);
			streetNumber.setDistance(distance);
			addressComponent.setStreetNumber(streetNumber);
			regeocode.setAddressComponent(addressComponent);
			
			JSONArray poiArray = regeocodeObject.getJSONArray("pois");
			// An empty pois array gives null, not an empty list. For example, pois of [] leaves
			// getPois() null, while two entries give a list of two in array order.
			ArrayList<GaodePoi> pois = (poiArray.length()==0)?null:new ArrayList<GaodePoi>();
			for (int i = 0; i < poiArray.length(); i++) {
				// Each element must be an object; a non-object element throws and drops the whole
				// regeocode.
				JSONObject poiObject = poiArray.getJSONObject(i);
				GaodePoi gaodePoi = new GaodePoi();
				String id = getStringOrEmpty(poiObject, "id"),
						namePoi = getStringOrEmpty(poiObject, "name"),
						typePoi = getStringOrEmpty(poiObject, "type"),
						directionPoi = getStringOrEmpty(poiObject, "direction"),
						distancePoi = getStringOrEmpty(poiObject, "distance"),
						locationPoi = getStringOrEmpty(poiObject, "location");
				gaodePoi.setId(id);
				gaodePoi.setName(namePoi);
				gaodePoi.setType(typePoi);
				gaodePoi.setDirection(directionPoi);
				gaodePoi.setDistance(distancePoi);
				gaodePoi.setLocation(locationPoi);
				pois.add(gaodePoi);
			}
			regeocode.setPois(pois);
			
			JSONArray roadintersArray = regeocodeObject.getJSONArray("roadinters");
			// Same rule as pois: an empty roadinters array gives null rather than an empty list.
			ArrayList<Roadinter> roadinters = (roadintersArray.length()==0)?null:new ArrayList<Roadinter>();
			for (int i = 0; i < roadintersArray.length(); i++) {
				JSONObject roadinterObject = roadintersArray.getJSONObject(i);
				Roadinter roadinter = new Roadinter();
				String directionRoad = getStringOrEmpty(roadinterObject, "direction"),
						distanceRoad = getStringOrEmpty(roadinterObject, "distance"),
						locationRoad = getStringOrEmpty(roadinterObject, "location"),
						firstid = getStringOrEmpty(roadinterObject, "first_id"),
						firstname = getStringOrEmpty(roadinterObject, "first_name"),
						secondid = getStringOrEmpty(roadinterObject, "second_id"),
						secondname = getStringOrEmpty(roadinterObject, "second_name");
				roadinter.setDirection(directionRoad);
				roadinter.setDistance(distanceRoad);
				roadinter.setLocation(locationRoad);
				roadinter.setFirst_id(firstid);
				roadinter.setFirst_name(firstname);
				roadinter.setSecond_id(secondid);
				roadinter.setSecond_name(secondname);
				roadinters.add(roadinter);
			}
			regeocode.setRoadinters(roadinters);
			reverseResponse.setRegeocode(regeocode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reverseResponse;

	}
	
	// Missing keys and empty JSON arrays ("[]") both yield an empty string.
	private static String getStringOrEmpty(JSONObject ob, String key) {
		// This default survives when getString throws, since any exception is caught and printed
		// here.
		String tmp = "";
		try {
			tmp = ob.getString(key);
			if(tmp.equals("[]")){
				tmp = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;

	}

}
