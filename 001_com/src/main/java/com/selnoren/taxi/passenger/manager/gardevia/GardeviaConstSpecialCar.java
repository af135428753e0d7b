/*
 * Holds 102 public String constants, SPECIAL_CAR_CODE_01 to SPECIAL_CAR_CODE_102, each a
 * three-letter value starting with B, with no methods or instance state. Every value is distinct
 * within this class and differs from every menu, taxi and login constant. Several letter runs are
 * split across distant code numbers. Neither the numbering nor the declaration order follows the
 * values' order, so a span of code numbers does not map to a span of values.
 */
package com.selnoren.taxi.passenger.manager.gardevia;

public class GardeviaConstSpecialCar {

    /**
     * Codes 01 to 03 are BGd to BGf, while BGa to BGc come at the very end as codes 100 to 102.
     */
    public final static String SPECIAL_CAR_CODE_01 = "BGd";
    public final static String SPECIAL_CAR_CODE_02 = "BGe";
    public final static String SPECIAL_CAR_CODE_03= "BGf";
    public final static String SPECIAL_CAR_CODE_04 = "BHa";
    public final static String SPECIAL_CAR_CODE_05 = "BHb";
    public final static String SPECIAL_CAR_CODE_06 = "BHc";
    public final static String SPECIAL_CAR_CODE_07 = "BHd";
    public final static String SPECIAL_CAR_CODE_08 = "BHe";
    public final static String SPECIAL_CAR_CODE_09 = "BHf";
    /**
     * BHh is code 10, directly after BHf, while BHg sits far later as code 34.
     */
    public final static String SPECIAL_CAR_CODE_10 = "BHh";
    public final static String SPECIAL_CAR_CODE_11 = "BIa";
    public final static String SPECIAL_CAR_CODE_12 = "BIb";
    public final static String SPECIAL_CAR_CODE_13 = "BIc";
    public final static String SPECIAL_CAR_CODE_14 = "BId";
    public final static String SPECIAL_CAR_CODE_15 = "BIe";
    public final static String SPECIAL_CAR_CODE_16 = "BIf";

    public final static String SPECIAL_CAR_CODE_17 = "BJa";

    public final static String SPECIAL_CAR_CODE_18 = "BJb";

    public final static String SPECIAL_CAR_CODE_19 = "BJc";

    public final static String SPECIAL_CAR_CODE_20 = "BKa";

    public final static String SPECIAL_CAR_CODE_21 = "BKb";

    public final static String SPECIAL_CAR_CODE_22 = "BKc";

    /**
     * BLa to BLd are codes 23 to 26. The run resumes with BLe to BLg as codes 52 to 54, after the
     * BS run.
     */
    public final static String SPECIAL_CAR_CODE_23 = "BLa";

    public final static String SPECIAL_CAR_CODE_24 = "BLb";

    public final static String SPECIAL_CAR_CODE_25 = "BLc";

    public final static String SPECIAL_CAR_CODE_26 = "BLd";

    /**
     * BAa is code 27, while BAb to BAi are codes 78 to 84. Code 27 is likewise the lone first
     * value of a split run in the menu and taxi constants.
     */
    public final static String SPECIAL_CAR_CODE_27 = "BAa";

    /**
     * BPk to BPp, codes 28 to 33, are declared before BPa to BPj, which are codes 69 to 77.
     */
    public final static String SPECIAL_CAR_CODE_28 = "BPk";

    public final static String SPECIAL_CAR_CODE_29 = "BPl";

    public final static String SPECIAL_CAR_CODE_30 = "BPm";

    public final static String SPECIAL_CAR_CODE_31 = "BPn";

    public final static String SPECIAL_CAR_CODE_32= "BPo";

    public final static String SPECIAL_CAR_CODE_33 = "BPp";

    /**
     * BHg belongs with the BH values of codes 04 to 10 but is numbered 34, between the BP and BQ
     * runs.
     */
    public final static String SPECIAL_CAR_CODE_34 = "BHg";

    public final static String SPECIAL_CAR_CODE_35 = "BQa";

    public final static String SPECIAL_CAR_CODE_36 = "BQb";

    public final static String SPECIAL_CAR_CODE_37 = "BQc";

    public final static String SPECIAL_CAR_CODE_38 = "BQd";

    public final static String SPECIAL_CAR_CODE_39 = "BQe";

    public final static String SPECIAL_CAR_CODE_40 = "BQf";

    public final static String SPECIAL_CAR_CODE_41 = "BQg";

    /**
     * BTa to BTd, codes 42 to 45, sit between the BQ run and the BS run.
     */
    public final static String SPECIAL_CAR_CODE_42 = "BTa";

    public final static String SPECIAL_CAR_CODE_43 = "BTb";

    public final static String SPECIAL_CAR_CODE_44 = "BTc";

    public final static String SPECIAL_CAR_CODE_45 = "BTd";

    public final static String SPECIAL_CAR_CODE_46 = "BSa";

    public final static String SPECIAL_CAR_CODE_47 = "BSb";

    public final static String SPECIAL_CAR_CODE_48 = "BSc";

    public final static String SPECIAL_CAR_CODE_49 = "BSd";

    public final static String SPECIAL_CAR_CODE_50 = "BSe";

    public final static String SPECIAL_CAR_CODE_51 = "BSf";

    /**
     * This is the second part of the BL run, which began at code 23. It is followed by the BM, BN
     * and BO runs in letter order.
     */
    public final static String SPECIAL_CAR_CODE_52= "BLe";

    public final static String SPECIAL_CAR_CODE_53 = "BLf";

    public final static String SPECIAL_CAR_CODE_54 = "BLg";

    public final static String SPECIAL_CAR_CODE_55 = "BMa";

    public final static String SPECIAL_CAR_CODE_56 = "BMb";

    public final static String SPECIAL_CAR_CODE_57 = "BMc";

    public final static String SPECIAL_CAR_CODE_58 = "BNa";

    public final static String SPECIAL_CAR_CODE_59 = "BNb";

    public final static String SPECIAL_CAR_CODE_60 = "BNc";

    public final static String SPECIAL_CAR_CODE_61 = "BNd";

    public final static String SPECIAL_CAR_CODE_62= "BOa";

    public final static String SPECIAL_CAR_CODE_63 = "BOb";

    public final static String SPECIAL_CAR_CODE_64 = "BOc";

    public final static String SPECIAL_CAR_CODE_65 = "BOd";

    public final static String SPECIAL_CAR_CODE_66 = "BOe";

    public final static String SPECIAL_CAR_CODE_67 = "BOf";

    public final static String SPECIAL_CAR_CODE_68 = "BOg";

    /**
     * Codes 69 to 77 hold the BP values from BPa, the earlier letters of the run whose later
     * letters are codes 28 to 33.
     */
    public final static String SPECIAL_CAR_CODE_69 = "BPa";

    public final static String SPECIAL_CAR_CODE_70 = "BPb";

    public final static String SPECIAL_CAR_CODE_71 = "BPc";

    public final static String SPECIAL_CAR_CODE_72 = "BPd";

    public final static String SPECIAL_CAR_CODE_73 = "BPe";

    public final static String SPECIAL_CAR_CODE_74 = "BPf";

    public final static String SPECIAL_CAR_CODE_75 = "BPg";

    public final static String SPECIAL_CAR_CODE_76 = "BPi";

    public final static String SPECIAL_CAR_CODE_77 = "BPj";

    public final static String SPECIAL_CAR_CODE_78= "BAb";

    public final static String SPECIAL_CAR_CODE_79 = "BAc";

    public final static String SPECIAL_CAR_CODE_80 = "BAd";

    public final static String SPECIAL_CAR_CODE_81 = "BAe";

    public final static String SPECIAL_CAR_CODE_82 = "BAf";

    public final static String SPECIAL_CAR_CODE_83 = "BAg";

    public final static String SPECIAL_CAR_CODE_84 = "BAi";

    /**
     * BCa to BCi are codes 85 to 92. BDa, BDb, BEa, BEb and BFa to BFc then fill codes 93 to 99.
     */
    public final static String SPECIAL_CAR_CODE_85 = "BCa";

    public final static String SPECIAL_CAR_CODE_86 = "BCb";

    public final static String SPECIAL_CAR_CODE_87 = "BCc";

    public final static String SPECIAL_CAR_CODE_88 = "BCd";

    public final static String SPECIAL_CAR_CODE_89 = "BCe";

    public final static String SPECIAL_CAR_CODE_90 = "BCf";

    public final static String SPECIAL_CAR_CODE_91 = "BCg";

    public final static String SPECIAL_CAR_CODE_92 = "BCi";

    public final static String SPECIAL_CAR_CODE_93= "BDa";

    public final static String SPECIAL_CAR_CODE_94 = "BDb";

    public final static String SPECIAL_CAR_CODE_95 = "BEa";

    public final static String SPECIAL_CAR_CODE_96 = "BEb";

    public final static String SPECIAL_CAR_CODE_97 = "BFa";

    public final static String SPECIAL_CAR_CODE_98 = "BFb";

    public final static String SPECIAL_CAR_CODE_99 = "BFc";

    public final static String SPECIAL_CAR_CODE_100 = "BGa";

    public final static String SPECIAL_CAR_CODE_101 = "BGb";

    public final static String SPECIAL_CAR_CODE_102 = "BGc";

}
