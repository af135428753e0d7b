package com.selnoren.taxi.passenger.manager.gardevia;

/**
 * Compile-time constants: callers get the literal inlined, so a changed value needs them rebuilt.
 * No MN value here matches a value in GardeviaConstMenu.
 */
public class GardeviaConstLogin {

    public final static String REGISTRATION_EVENT="Registration";

    public final static String LOGIN_OK_EVENT = "LoginOK";

    public final static String LOGIN_CODE_03 = "MNa";

    public final static String LOGIN_CODE_04 = "MNb";

    public final static String LOGIN_CODE_05 = "MNc";

    public final static String LOGIN_CODE_06 = "MNd";

    public final static String LOGIN_CODE_07 = "LAa";

    public final static String LOGIN_CODE_08 = "LAb";

    public final static String LOGIN_CODE_09 = "LAc";

    public final static String LOGIN_CODE_10 = "LAd";

    public final static String LOGIN_CODE_11 = "LAe";

    public final static String LOGIN_CODE_12 = "LAf";

    public final static String LOGIN_CODE_13 = "LAg";
}
