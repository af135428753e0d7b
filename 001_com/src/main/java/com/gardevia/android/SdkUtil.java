/*
 * Static helpers for logging gated on Constants.debugMode, string tokenizing, decoding hex and
 * big-endian bytes, and building a key from a location.
 */
package com.gardevia.android;

import android.location.Location;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * @hide
 */
class SdkUtil {

    String appKey = "";
    String channel = "";
    String deviceId = "";
    boolean debugEnabled = false;
    long timestamp = 0;

    /**
     * Logging happens only after setDebugMode(true), always at info level under the tag GARDEVIA.
     */
    static void logInfo(String msg) {
        if (Constants.debugMode) Log.i("GARDEVIA", msg);
    }

    static void logException(Exception ex) {
        if (Constants.debugMode) Log.i("GARDEVIA", ex.toString());
    }

    static void logMessageException(String msg, Exception ex) {
        if (Constants.debugMode) {
            Log.i("GARDEVIA", msg);
            Log.i("GARDEVIA", ex.toString());
        }
    }

    /**
     * A multi-character delimiter is a set of separator characters, and the last non-empty token
     * wins: ("a, b", ", ") gives "b". A single-character delimiter is a regex for split and needs
     * at least two non-trailing parts: ("x:y ", ":") gives "y", while "a:" gives null.
     */
    static String lastToken(String source, String delimiter) {
        String result = null;
        if (source != null && source.length() > 0
                && delimiter != null && delimiter.length() > 0) {

            if (delimiter.length() > 1) {
                StringTokenizer tokens = new StringTokenizer(source, delimiter);
                while (tokens.hasMoreTokens()) {
                    result = tokens.nextToken();
                }
            } else {
                String[] parts = source.split(delimiter);
                if (parts != null && parts.length >= 2) {
                    result = parts[parts.length - 1].trim();
                }
            }
        }
        return result;
    }

    static boolean isBlank(String s) {
        return (s == null || s.trim().length() == 0);
    }

    /**
     * Throws on null or odd length. Each character pair becomes one byte, high nibble first, so
     * "1f" gives 0x1F.
     */
    static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() % 2 == 1)
            throw new IllegalArgumentException("this hexString format is wrong");

        hexString = hexString.toLowerCase();
        byte[] destBytes = new byte[hexString.length() / 2];

        for (int i = 0, pos = 0; i < destBytes.length; i++) {
            byte bh = (byte) Character.digit(hexString.charAt(pos++), 16);
            byte bl = (byte) Character.digit(hexString.charAt(pos++), 16);
            destBytes[i] = (byte) (bh << 4 | bl);
        }
        return destBytes;
    }

    /**
     * Reads big-endian, so {0x00, 0x00, 0x01, 0x02} gives 258. The array needs at least four
     * bytes starting at pos.
     */
    static int bytesToInt(byte[] src, int pos) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Shifts of 24, 16, 8 and 0 put the first byte highest. Masking with 0xff keeps a byte
            // such as 0x80 from sign-extending.
            int shift = (4 - 1 - i) << 3;
            value += (src[pos + i] & 0x000000ff) << shift;//往高位游
        }
        return value;
    }

    /**
     * Joins the raw IEEE bits of latitude and longitude in hex with a dot, without leading zeros,
     * so (0.0, 0.0) gives "0.0". A null location or any exception gives null.
     */
    static String locationKey(android.location.Location location) {
        String key = null;
        if (location != null) {
            try {
                long latitude = Double.doubleToLongBits(location.getLatitude());
                long longitude = Double.doubleToLongBits(location.getLongitude());
                key = String.format("%s.%s", Long.toHexString(latitude), Long.toHexString(longitude));
            } catch (Exception ex) {
            }
        }
        return key;
    }
}
