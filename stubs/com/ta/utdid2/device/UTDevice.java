// Stand-in for the device-id SDK's com.ta.utdid2.device.UTDevice (the vendor SDK is not served by any registry).
// The utdid is made once per installation, as the SDK makes it: 18 bytes (time, random, version, a hash of the
// device's Android id and a check sum) in Base64, 24 characters, kept in the app's preferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.zip.CRC32;

public class UTDevice {
    private static final String PREFS = "Alvin2";
    private static final String KEY = "UTDID";
    private static String utdid;

    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        if (utdid != null) {
            return utdid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        utdid = prefs.getString(KEY, null);
        if (utdid == null) {
            utdid = create(context);
            prefs.edit().putString(KEY, utdid).commit();
        }
        return utdid;
    }

    private static String create(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ByteBuffer buffer = ByteBuffer.allocate(18);
        buffer.putInt((int) (System.currentTimeMillis() / 1000));
        buffer.putInt(new SecureRandom().nextInt());
        buffer.put((byte) 3);
        buffer.put((byte) 0);
        buffer.putInt(androidId == null ? 0 : androidId.hashCode());
        CRC32 crc = new CRC32();
        crc.update(buffer.array(), 0, 14);
        buffer.putInt((int) crc.getValue());
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
    }
}
