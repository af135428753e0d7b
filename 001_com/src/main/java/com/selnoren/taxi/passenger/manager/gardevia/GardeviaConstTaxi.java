/*
 * Holds 92 public String constants, TAXI_CODE_01 to TAXI_CODE_92, each a three-letter value
 * starting with T, with no methods or instance state. All values are distinct within the class and
 * differ from every menu, special-car and login constant. As in the other code tables, letter runs
 * are split over distant numbers, so a span of code numbers does not map to a span of values.
 */
package com.selnoren.taxi.passenger.manager.gardevia;

public class GardeviaConstTaxi {

    /**
     * TDe is code 01, but TDa to TDd are the last four codes, 89 to 92.
     */
    public final static String TAXI_CODE_01 = "TDe";
    public final static String TAXI_CODE_02= "TEa";
    public final static String TAXI_CODE_03 = "TEb";
    public final static String TAXI_CODE_04 = "TEc";
    public final static String TAXI_CODE_05 = "TFa";
    public final static String TAXI_CODE_06 = "TFb";
    public final static String TAXI_CODE_07 = "TFc";
    public final static String TAXI_CODE_08 = "TGa";
    public final static String TAXI_CODE_09 = "TGb";
    public final static String TAXI_CODE_10 = "TGc";
    public final static String TAXI_CODE_11 = "TGd";
    public final static String TAXI_CODE_12 = "TGe";
    public final static String TAXI_CODE_13 = "TGf";
    public final static String TAXI_CODE_14 = "TGg";
    public final static String TAXI_CODE_15 = "TGh";
    public final static String TAXI_CODE_16 = "TGi";
    public final static String TAXI_CODE_17 = "TGj";
    public final static String TAXI_CODE_18 = "TGk";
    public final static String TAXI_CODE_19 = "TGl";
    public final static String TAXI_CODE_20 = "THa";
    public final static String TAXI_CODE_21 = "THb";
    public final static String TAXI_CODE_22 = "THc";
    public final static String TAXI_CODE_23 = "THd";
    public final static String TAXI_CODE_24 = "THe";
    /**
     * TIa and TIb are codes 25 and 26. The run continues with TIc to TIg as codes 42 to 46, after
     * the TM block.
     */
    public final static String TAXI_CODE_25 = "TIa";
    public final static String TAXI_CODE_26 = "TIb";
    /**
     * "TAa" is code 27, but "TAb" to "TAi" are codes 68 to 74. This matches the split BA run in
     * GardeviaConstSpecialCar.
     */
    public final static String TAXI_CODE_27 = "TAa";
    /**
     * TMa to TMn, codes 28 to 41, are inserted between the two parts of the TI run.
     */
    public final static String TAXI_CODE_28 = "TMa";
    public final static String TAXI_CODE_29 = "TMb";
    public final static String TAXI_CODE_30 = "TMc";
    public final static String TAXI_CODE_31 = "TMd";
    public final static String TAXI_CODE_32 = "TMe";
    public final static String TAXI_CODE_33 = "TMf";
    public final static String TAXI_CODE_34 = "TMg";
    public final static String TAXI_CODE_35 = "TMh";
    public final static String TAXI_CODE_36 = "TMi";
    public final static String TAXI_CODE_37 = "TMj";
    public final static String TAXI_CODE_38 = "TMk";
    public final static String TAXI_CODE_39 = "TMl";
    public final static String TAXI_CODE_40 = "TMm";
    public final static String TAXI_CODE_41 = "TMn";
    /**
     * Codes 42 to 63 run through TIc to TIg, TJa to TJj and TKa to TKg in plain letter order.
     */
    public final static String TAXI_CODE_42 = "TIc";
    public final static String TAXI_CODE_43 = "TId";
    public final static String TAXI_CODE_44 = "TIe";
    public final static String TAXI_CODE_45 = "TIf";
    public final static String TAXI_CODE_46 = "TIg";
    public final static String TAXI_CODE_47 = "TJa";
    public final static String TAXI_CODE_48 = "TJb";
    public final static String TAXI_CODE_49 = "TJc";
    public final static String TAXI_CODE_50 = "TJd";
    public final static String TAXI_CODE_51 = "TJe";
    public final static String TAXI_CODE_52= "TJf";
    public final static String TAXI_CODE_53 = "TJg";
    public final static String TAXI_CODE_54 = "TJh";
    public final static String TAXI_CODE_55 = "TJi";
    public final static String TAXI_CODE_56 = "TJj";
    public final static String TAXI_CODE_57 = "TKa";
    public final static String TAXI_CODE_58 = "TKb";
    public final static String TAXI_CODE_59 = "TKc";
    public final static String TAXI_CODE_60 = "TKd";
    public final static String TAXI_CODE_61 = "TKe";
    public final static String TAXI_CODE_62 = "TKf";
    public final static String TAXI_CODE_63 = "TKg";
    /**
     * TLa to TLd, codes 64 to 67, come just before the second part of the TA run.
     */
    public final static String TAXI_CODE_64= "TLa";
    public final static String TAXI_CODE_65 = "TLb";
    public final static String TAXI_CODE_66 = "TLc";
    public final static String TAXI_CODE_67 = "TLd";
    public final static String TAXI_CODE_68 = "TAb";
    public final static String TAXI_CODE_69 = "TAc";
    public final static String TAXI_CODE_70 = "TAd";
    public final static String TAXI_CODE_71 = "TAe";
    public final static String TAXI_CODE_72 = "TAf";
    public final static String TAXI_CODE_73 = "TAg";
    public final static String TAXI_CODE_74 = "TAi";
    /**
     * TNa to TNc, codes 75 to 77, follow TAi and come before the TB run, although N sorts after
     * every other second letter used here.
     */
    public final static String TAXI_CODE_75 = "TNa";
    public final static String TAXI_CODE_76 = "TNb";
    public final static String TAXI_CODE_77 = "TNc";
    /**
     * TBa to TBg are codes 78 to 84 and TCa to TCd are codes 85 to 88, leading into the TD tail.
     */
    public final static String TAXI_CODE_78 = "TBa";
    public final static String TAXI_CODE_79 = "TBb";
    public final static String TAXI_CODE_80 = "TBc";
    public final static String TAXI_CODE_81= "TBd";
    public final static String TAXI_CODE_82 = "TBe";
    public final static String TAXI_CODE_83 = "TBf";
    public final static String TAXI_CODE_84 = "TBg";
    public final static String TAXI_CODE_85 = "TCa";
    public final static String TAXI_CODE_86 = "TCb";
    public final static String TAXI_CODE_87 = "TCc";
    public final static String TAXI_CODE_88 = "TCd";
    /**
     * These four TD values close the list and sort before TDe, which is code 01.
     */
    public final static String TAXI_CODE_89 = "TDa";
    public final static String TAXI_CODE_90 = "TDb";
    public final static String TAXI_CODE_91= "TDc";
    public final static String TAXI_CODE_92 = "TDd";

}
