/*
 * Classifies how the app was launched from an Intent and returns the launch payload that fits that
 * class. Call resolveEntranceType first: getEntranceData switches on the type it stores, so
 * without that call the type stays 1 and the data is null. The checks run in a fixed order
 * (scheme, push action, public action, MIUI extra), and the first match wins.
 */
package com.selnoren.taxi.passenger.scheme;

import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class KDProgrameEntranceManager {
	/** intent被第三方应用拉起的scheme */
	public static final String SCHEME_PUBLIC = "kddcpublic";
	
	private static final String PUBLIC_ENTRANCE_ACTION = "com.selnoren.taxi.passenger.PUBLIC_ENTRANCE";
	private static final String PUBLIC_ENTRANCE_DATA_KEY = "com.selnoren.taxi.passenger.KEY_DATA_PUBLIC_ENTRANCE";
	
	private Intent intent;
	// 1: normal start, 2: agoo push, 3: public scheme, 4: public action, 5: called by MIUI
	private int entranceType = 1; 
	
	public KDProgrameEntranceManager(Intent intent) {
		this.intent = intent;
	}
	
	/**
	 * If no check matches, the stored type is kept, which is 1 unless an earlier call set it; a
	 * null intent also leaves it unchanged.
	 */
	public int resolveEntranceType() {
		if(isPublicScheme()) {
			entranceType = 3;
		} else if(isAgooPushLoad()) {
			entranceType = 2;
		} else if(isPublicEntranceAction()) {
			entranceType = 4;
		} else if(isCalledByMiui()) {
			entranceType = 5;
		}
		
		return entranceType;
	}
	
	private boolean isPublicScheme() {
		return intent != null && SCHEME_PUBLIC.equals(intent.getScheme());
	}
	
	private boolean isAgooPushLoad() {
		return intent != null && "com.selnoren.taxi.passenger.AGOOPUSH_LOAD_ACTIVITY".equals(intent.getAction());
	}
	
	private boolean isPublicEntranceAction() {
		return intent != null && PUBLIC_ENTRANCE_ACTION.equals(intent.getAction());
	}
	
	private boolean isCalledByMiui() {
		return intent != null ? intent.getBooleanExtra("callByMIUI", false) : false;
	}
	
	/**
	 * Types 1 and 5 carry no data and return null; a null intent also gives null.
	 */
	public String getEntranceData() {
		String entranceData = null;
		if(intent != null) {
			switch (entranceType) {
			case 3:
				entranceData = extractSchemeData();
				break;
				
			case 2:
				entranceData = intent.getStringExtra("agoo_push_msg");
				break;
				
			case 4:
				entranceData = intent.getStringExtra(PUBLIC_ENTRANCE_DATA_KEY);
				break;
			case 1:
			case 5:
			default:
				break;
			}
		}
		return entranceData;
	}
	
	private String extractSchemeData() {
		// A null or empty data string is returned unchanged.
		String data = intent.getDataString();
		if(!TextUtils.isEmpty(data)) {
			data = data.replace(SCHEME_PUBLIC + "://", "");
			try {
				// utf-8 is always supported by Java; a malformed percent escape keeps the data
				// undecoded.
				data = URLDecoder.decode(data, "utf-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			}
		}
		return data;
	}
}
