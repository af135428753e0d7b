/*
 * Holds 71 public String constants, MENU_CODE_01 to MENU_CODE_71, each a three-letter value
 * starting with M, with no methods or instance state. All 71 values are distinct. None of them
 * equals a value in GardeviaConstSpecialCar, GardeviaConstTaxi or GardeviaConstLogin, so a
 * receiver given any one of them can tell which constant it came from.
 */
package com.selnoren.taxi.passenger.manager.gardevia;

public class GardeviaConstMenu {

    /**
     * The numbering does not follow the values' order: code 01 is MDb, while MDa comes last as
     * code 71, so a span of code numbers is not a span of values.
     */
    public final static String MENU_CODE_01 = "MDb";
    public final static String MENU_CODE_02 = "MDc";
    public final static String MENU_CODE_03 = "MDd";
    public final static String MENU_CODE_04 = "MDe";
    public final static String MENU_CODE_05 = "MDf";
    public final static String MENU_CODE_06 = "MDg";
    public final static String MENU_CODE_07 = "MEa";
    public final static String MENU_CODE_08 = "MEb";
    public final static String MENU_CODE_09 = "MEc";
    public final static String MENU_CODE_10 = "MFa";
    public final static String MENU_CODE_11 = "MFb";
    public final static String MENU_CODE_12 = "MFc";
    public final static String MENU_CODE_13 = "MFd";
    public final static String MENU_CODE_14 = "MFe";
    public final static String MENU_CODE_15 = "MFf";
    public final static String MENU_CODE_16 = "MFg";
    public final static String MENU_CODE_17 = "MFh";
    public final static String MENU_CODE_18 = "MFi";
    public final static String MENU_CODE_19 = "MFj";
    public final static String MENU_CODE_20 = "MFk";
    public final static String MENU_CODE_21 = "MGa";
    public final static String MENU_CODE_22 = "MGb";
    public final static String MENU_CODE_23 = "MGc";
    public final static String MENU_CODE_24 = "MHa";
    public final static String MENU_CODE_25 = "MHb";
    public final static String MENU_CODE_26 = "MHc";
    /**
     * MBa is code 27, apart from the rest of its run: MBb to MBm are codes 47 to 58, placed after
     * the MO run.
     */
    public final static String MENU_CODE_27 = "MBa";
    public final static String MENU_CODE_28 = "MIa";
    public final static String MENU_CODE_29 = "MIb";
    public final static String MENU_CODE_30 = "MIc";
    public final static String MENU_CODE_31 = "MJa";
    public final static String MENU_CODE_32 = "MJb";
    public final static String MENU_CODE_33 = "MJc";
    public final static String MENU_CODE_34 = "MKa";
    public final static String MENU_CODE_35 = "MKb";
    public final static String MENU_CODE_36 = "MLa";
    public final static String MENU_CODE_37 = "MLb";
    public final static String MENU_CODE_38 = "MLc";
    public final static String MENU_CODE_39 = "MMa";
    public final static String MENU_CODE_40 = "MMb";
    /**
     * MOa to MOf, codes 41 to 46, follow MMb directly and come before the second part of the MB
     * run.
     */
    public final static String MENU_CODE_41 = "MOa";
    public final static String MENU_CODE_42 = "MOb";
    public final static String MENU_CODE_43 = "MOc";
    public final static String MENU_CODE_44 = "MOd";
    public final static String MENU_CODE_45 = "MOe";
    public final static String MENU_CODE_46 = "MOf";
    public final static String MENU_CODE_47 = "MBb";
    public final static String MENU_CODE_48 = "MBc";
    public final static String MENU_CODE_49 = "MBd";
    public final static String MENU_CODE_50 = "MBe";
    public final static String MENU_CODE_51 = "MBf";
    public final static String MENU_CODE_52 = "MBg";
    public final static String MENU_CODE_53 = "MBh";
    public final static String MENU_CODE_54 = "MBi";
    public final static String MENU_CODE_55 = "MBj";
    public final static String MENU_CODE_56 = "MBk";
    public final static String MENU_CODE_57 = "MBl";
    public final static String MENU_CODE_58 = "MBm";
    /**
     * MCa to MCl, codes 59 to 70, lie between the end of the MB run and the final MDa.
     */
    public final static String MENU_CODE_59 = "MCa";
    public final static String MENU_CODE_60 = "MCb";
    public final static String MENU_CODE_61 = "MCc";
    public final static String MENU_CODE_62 = "MCd";
    public final static String MENU_CODE_63 = "MCe";
    public final static String MENU_CODE_64 = "MCf";
    public final static String MENU_CODE_65 = "MCg";
    public final static String MENU_CODE_66 = "MCh";
    public final static String MENU_CODE_67 = "MCi";
    public final static String MENU_CODE_68 = "MCj";
    public final static String MENU_CODE_69 = "MCk";
    public final static String MENU_CODE_70 = "MCl";
    /**
     * Code 71 closes the MD run that code 01 opens with MDb, so MDa to MDg are spread over both
     * ends of the list.
     */
    public final static String MENU_CODE_71 = "MDa";

}
