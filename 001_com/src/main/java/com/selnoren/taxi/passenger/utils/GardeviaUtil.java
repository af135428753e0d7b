/*
 * Holds the string constants used to tag events and their keys, plus a version tag built from the
 * app's version name. Event codes are single upper-case letters, and each event has its own group
 * of keys that are single lower-case letters. recordPair, the method that takes a key and a value,
 * has an empty body, so calls to it store nothing and keep no state between calls. Every constant
 * is a static final String fixed when the class loads.
 */
package com.selnoren.taxi.passenger.utils;

import com.selnoren.taxi.passenger.Version;

public class GardeviaUtil {

    private static StringBuffer buffer = null;

    /**
     * Built once when the class is first loaded, so it holds whatever Version.getVersionName()
     * returned at that moment and does not change afterwards. The value always begins with the
     * literal prefix ANDROID_v.
     */
    public static final String versionTag = "ANDROID_v" + Version.getVersionName();

    /**
     * Event codes are one upper-case letter each, and they must stay different from one another.
     * These are compile-time constants, so other classes copy the literal values in when they
     * compile. Changing a value only reaches a caller after that caller is recompiled.
     */
    public static final String EVENT_E = "E";

    /**
     * Keys reuse the same letters across events: EVENT_E_KEY_A and EVENT_F_KEY_A are both "a". A
     * key on its own therefore cannot tell you which event it belongs to; it only has meaning next
     * to its event code.
     */
    public static final String EVENT_E_KEY_A = "a";
    public static final String EVENT_E_KEY_B = "b";

    public static final String EVENT_E_KEY_C = "c";

    public static final String EVENT_F = "F";

    public static final String EVENT_F_KEY_A = "a";

    public static final String EVENT_F_KEY_B = "b";

    public static final String EVENT_F_KEY_C = "c";

    public static final String EVENT_G = "G";

    public static final String EVENT_G_KEY_A = "a";

    public static final String EVENT_G_KEY_B = "b";

    public static final String EVENT_H = "H";

    public static final String EVENT_H_KEY_A = "a";

    public static final String EVENT_H_KEY_B = "b";

    public static final String EVENT_H_KEY_C = "c";

    public static final String EVENT_H_KEY_D = "d";

    public static final String EVENT_H_KEY_E = "e";

    public static final String EVENT_I = "I";

    public static final String EVENT_I_KEY_A = "a";

    public static final String EVENT_I_KEY_B = "b";

    public static final String EVENT_I_KEY_C = "c";

    public static final String EVENT_I_KEY_D = "d";

    public static final String EVENT_I_KEY_E = "e";

    public static final String EVENT_J = "J";

    public static final String EVENT_J_KEY_A = "a";

    public static final String EVENT_J_KEY_C = "c";

    /**
     * These two keys carry the N prefix but sit apart from EVENT_N further down. The grouping
     * comes only from the names, and where a constant is declared has no effect on its value.
     */
    public static final String EVENT_N_KEY_C = "c";

    public static final String EVENT_N_KEY_D = "d";

    public static final String EVENT_O = "O";

    public static final String EVENT_O_KEY_A = "a";

    public static final String EVENT_O_KEY_B = "b";

    public static final String EVENT_O_KEY_C = "c";

    public static final String EVENT_P = "P";

    public static final String EVENT_P_KEY_A = "a";

    public static final String EVENT_P_KEY_B = "b";

    public static final String EVENT_P_KEY_C = "c";

    public static final String EVENT_P_KEY_D = "d";

    public static final String EVENT_P_KEY_E = "e";

    public static final String EVENT_P_KEY_F = "f";

    public static final String EVENT_P_KEY_G = "g";

    public static final String EVENT_P_KEY_H = "h";

    public static final String EVENT_P_KEY_I = "i";

    public static final String EVENT_P_KEY_J = "j";

    public static final String EVENT_P_KEY_K = "k";

    public static final String EVENT_P_KEY_L = "l";

    public static final String EVENT_P_KEY_M = "m";

    public static final String EVENT_Q = "Q";

    public static final String EVENT_Q_KEY_A = "a";

    public static final String EVENT_Q_KEY_B = "b";

    public static final String EVENT_Q_KEY_C = "c";

    public static final String EVENT_Q_KEY_D = "d";

    public static final String EVENT_R = "R";

    /**
     * More keys for event J. Together with the ones above, J uses the letters a and c through o.
     */
    public static final String EVENT_J_KEY_D = "d";

    public static final String EVENT_J_KEY_E = "e";

    public static final String EVENT_J_KEY_F = "f";

    public static final String EVENT_J_KEY_G = "g";

    public static final String EVENT_J_KEY_H = "h";

    public static final String EVENT_J_KEY_I = "i";

    public static final String EVENT_J_KEY_J = "j";

    public static final String EVENT_J_KEY_K = "k";

    public static final String EVENT_J_KEY_L = "l";

    public static final String EVENT_J_KEY_M = "m";

    public static final String EVENT_J_KEY_N = "n";

    public static final String EVENT_J_KEY_O = "o";

    public static final String EVENT_K = "K";

    public static final String EVENT_K_KEY_A = "a";

    public static final String EVENT_K_KEY_B = "b";

    public static final String EVENT_K_KEY_C = "c";

    public static final String EVENT_K_KEY_D = "d";

    public static final String EVENT_K_KEY_E = "e";

    public static final String EVENT_L_KEY_A = "a";

    public static final String EVENT_L_KEY_B = "b";

    public static final String EVENT_L_KEY_C = "c";

    public static final String EVENT_M = "M";

    public static final String EVENT_M_KEY_D = "d";

    public static final String EVENT_N = "N";

    public static final String EVENT_N_KEY_A = "a";

    public static final String EVENT_N_KEY_B = "b";

    /**
     * EVENT_A is declared after most other events. Because every event code is a literal constant,
     * its position in the file changes nothing.
     */
    public static final String EVENT_A = "A";

    public static final String EVENT_R_KEY_A = "a";

    public static final String EVENT_R_KEY_B = "b";

    public static final String EVENT_R_KEY_C = "c";

    public static final String EVENT_R_KEY_D = "d";

    public static final String EVENT_R_KEY_E = "e";

    public static final String EVENT_R_KEY_F = "f";

    public static final String EVENT_S = "S";

    public static final String EVENT_S_KEY_A = "a";

    public static final String EVENT_S_KEY_B = "b";

    public static final String EVENT_S_KEY_C = "c";

    public static final String EVENT_S_KEY_D = "d";

    public static final String EVENT_T = "T";

    /**
     * Event T's keys are a, c, d, g, h and i. Key letters within one event do not have to be
     * contiguous.
     */
    public static final String EVENT_T_KEY_A = "a";

    public static final String EVENT_T_KEY_C = "c";

    public static final String EVENT_T_KEY_D = "d";

    public static final String EVENT_T_KEY_G = "g";

    public static final String EVENT_T_KEY_H = "h";

    public static final String EVENT_T_KEY_I = "i";

    public static final String EVENT_U = "U";

    public static final String EVENT_U_KEY_A = "a";

    public static final String EVENT_U_KEY_B = "b";

    public static final String EVENT_U_KEY_C = "c";

    public static final String EVENT_U_KEY_D = "d";

    public static final String EVENT_V = "V";

    public static final String EVENT_V_KEY_A = "a";

    public static final String EVENT_A_KEY_A = "a";

    public static final String EVENT_A_KEY_B = "b";

    public static final String EVENT_A_KEY_C = "c";

    public static final String EVENT_A_KEY_D = "d";

    public static final String EVENT_A_KEY_E = "e";

    public static final String EVENT_A_KEY_F = "f";

    public static final String EVENT_A_KEY_G = "g";

    public static final String EVENT_B = "B";

    public static final String EVENT_B_KEY_A = "a";

    public static final String EVENT_B_KEY_B = "b";

    public static final String EVENT_B_KEY_C = "c";

    public static final String EVENT_B_KEY_D = "d";

    public static final String EVENT_B_KEY_E = "e";

    public static final String EVENT_B_KEY_F = "f";

    public static final String EVENT_C = "C";

    public static final String EVENT_C_KEY_A = "a";

    public static final String EVENT_C_KEY_B = "b";

    public static final String EVENT_C_KEY_C = "c";

    public static final String EVENT_C_KEY_D = "d";

    public static final String EVENT_D = "D";

    public static final String EVENT_D_KEY_A = "a";

    public static final String EVENT_D_KEY_B = "b";

    public static final String EVENT_D_KEY_C = "c";

    public static final String EVENT_D_KEY_D = "d";

    // 记录功能已停用
    public static void recordPair(final String key, final String value) {
    }

    private static void trimBuffer(String versionTag2) {
        if (null != buffer) {
            int length = buffer.indexOf(versionTag2, versionTag.length());
            if (length > versionTag.length()) {
                buffer.delete(length - 1, buffer.length());
            }
        }

    }
}
