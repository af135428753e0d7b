/*
 * Looks up a map icon file path by integer type in the driving icon configuration stored in shared
 * preferences, and decodes it into a Bitmap.
 */
package com.mivalio.biz.drive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivalio.biz.domain.DriveMapiconConfig;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;

public class DriveMapiconUtil {

    /**
     * 根据类型获取对应的地图icon
     *
     * @param type
     * @return
     */
    public static Bitmap getDriveIconBitmap(int type) {
        KDPreferenceManager mKDPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        DriveMapiconConfig mDriveMapiconConfig = mKDPreferenceManager.getKdPreferenceAdv().getDriveIconConfig();
        // Returns null when there is no configuration or the icon map is missing or empty, so
        // callers must supply their own default icon.
        if (mDriveMapiconConfig == null || mDriveMapiconConfig.iconMap == null
                || mDriveMapiconConfig.iconMap.isEmpty()) {
            return null;
        }
        String mapIconPath = mDriveMapiconConfig.iconMap.get(type);
        if (TextUtils.isEmpty(mapIconPath)) {
            return null;
        }
        // Returns null when the type has no entry or the path is empty, and also when the file
        // cannot be decoded.
        return BitmapFactory.decodeFile(mapIconPath);
    }

}
