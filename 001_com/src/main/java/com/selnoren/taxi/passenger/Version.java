/*
 * Reads version details about the app and the OS. Version name and code come from the package
 * info, build version and channel id from manifest meta-data, and SDK level and release from
 * Build. Each lookup swallows its errors and returns a default ("" or 0) instead of throwing. The
 * short aliases at the end forward to these methods.
 */
package com.selnoren.taxi.passenger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Version {
	
	public static final String getVersionName() {
		String ver = "";
		
		App app = App.getInstance();
		try {
			ver = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}
	
	public static final int getVersionCode() {
		int code = 0;
		
		App app = App.getInstance();
		try {
			code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code;
	}
	
	public static final String getBuildVersion() {
		String bver = "";
		try {
			
            ApplicationInfo ai = App.getInstance().getPackageManager().
            		getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a present value is turned into
            // text with String.valueOf, so a missing "bver" key gives the text "null".
            if (null != ai && null != ai.metaData)
            	bver = String.valueOf(ai.metaData.get("bver"));
            
        } catch (Exception e) {
        }
		
		return bver;
	}
	
	public static final int getSdkVersion() {
		int osSdk = 0;
		try {
			osSdk = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}
		
		return osSdk;
	}
	
	public static final String getOsVersion() {
		String osVer = Build.VERSION.RELEASE;
		
		return osVer;
	}
	
	//获取渠道值
	public static final int getChannelId() {
		int channelId = 0;
		try {
            ApplicationInfo ai = App.getInstance().getPackageManager().
            		getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
            	// Bundle.getInt gives 0 when the key is missing or does not hold an int.
            	channelId = ai.metaData.getInt("GARDEVIA_CHANNEL");
            }
        } catch (Exception e) {
        }
		
		return channelId;
	}


	/** 客户端版本, 即 getVersionName */
	public static final String getCliver() {
		return getVersionName();
	}

	/** 构建版本, 即 getBuildVersion */
	public static final String getBver() {
		return getBuildVersion();
	}

	/** 渠道号, 即 getChannelId */
	public static final int getCmid() {
		return getChannelId();
	}
}
