package com.mivalio.bridge.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 版本号、渠道号等从安装包及其 meta-data 读出的信息
 */
public class Version {

    /**
     * Returns "" if the package lookup fails.
     */
    public static final String getVersionName(Context context) {
        String ver = "";
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static final int getVersionCode(Context context) {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    public static final String getVersion(Context context) {
        return getVersionName(context);
    }

    public static final String getClientVersion(Context context) {
        return getVersionName(context);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                return ai.metaData;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the "bver" manifest meta-data as text, "" when it is missing.
     */
    public static final String getBuildVersion(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData != null && metaData.containsKey("bver")) {
            return String.valueOf(metaData.get("bver"));
        }
        return "";
    }

    public static final String getShellVersion(Context context) {
        return getBuildVersion(context);
    }

    /**
     * The "bver" meta-data of an installed or downloaded package, 0 when it has none.
     */
    public static final int getBver(PackageInfo packageInfo) {
        if (packageInfo != null && packageInfo.applicationInfo != null
                && packageInfo.applicationInfo.metaData != null) {
            return packageInfo.applicationInfo.metaData.getInt("bver");
        }
        return 0;
    }

    //获取渠道值
    public static final int getChannelId(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData != null) {
            return metaData.getInt("GARDEVIA_CHANNEL");
        }
        return 0;
    }

    public static final int getChannel(Context context) {
        return getChannelId(context);
    }

    public static final int getCmid(Context context) {
        return getChannelId(context);
    }

    /**
     * 签名方案的版本与编号, 取自 meta-data "plan_version" 与 "plan_number"
     */
    public static final int getPlanVersion(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData != null) {
            return metaData.getInt("plan_version");
        }
        return 0;
    }

    public static final String getPlanNumber(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData != null && metaData.containsKey("plan_number")) {
            return String.valueOf(metaData.get("plan_number"));
        }
        return "0";
    }

    public static final String getAndroidSystemReleaseVersion() {
        return Build.VERSION.RELEASE;
    }
}
