/*
 * Defines the SPCar event-name constants. Every value except Taxi_Sub1 is a three-character code
 * made of B, a series letter from A to M, and a lowercase sequence letter, and each field name is
 * spCarEvent plus that code. Several series are spread across separate blocks, so search the whole
 * class for a series before adding to it. All fields are compile-time constants that are inlined
 * into callers, which must be recompiled after a value changes.
 */
package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking SPCar事件ID
 */
public class KDUTEventsSPCar {

	/**
	 * BAa is the first of three BA codes; BAb and BAc appear singly further down.
	 */
	public static final String spCarEventBAa = "BAa";

	public static final String spCarEventBBa = "BBa";
	public static final String spCarEventBBb = "BBb";
	public static final String spCarEventBBc = "BBc";
	public static final String spCarEventBBd = "BBd";
	public static final String spCarEventBBe = "BBe";
	public static final String spCarEventBBf = "BBf";

	/**
	 * BIa and BIc begin the BI series, which resumes at BId lower in the class.
	 */
	public static final String spCarEventBIa = "BIa";
	public static final String spCarEventBIc = "BIc";

	/**
	 * The BC series runs here from BCa to BCr and continues with BCs in a later block.
	 */
	public static final String spCarEventBCa = "BCa";
	public static final String spCarEventBCb = "BCb";
	public static final String spCarEventBCc = "BCc";
	public static final String spCarEventBCd = "BCd";
	public static final String spCarEventBCf = "BCf";
	public static final String spCarEventBCg = "BCg";
	public static final String spCarEventBCh = "BCh";
	public static final String spCarEventBCi = "BCi";
	public static final String spCarEventBCj = "BCj";
	public static final String spCarEventBCk = "BCk";
	public static final String spCarEventBCl = "BCl";
	public static final String spCarEventBCm = "BCm";
	public static final String spCarEventBCn = "BCn";
	public static final String spCarEventBCo = "BCo";
	public static final String spCarEventBCp = "BCp";
	public static final String spCarEventBCq = "BCq";
	public static final String spCarEventBCr = "BCr";

	/**
	 * BDa to BDe form the whole BD series.
	 */
	public static final String spCarEventBDa = "BDa";
	public static final String spCarEventBDb = "BDb";
	public static final String spCarEventBDc = "BDc";
	public static final String spCarEventBDd = "BDd";
	public static final String spCarEventBDe = "BDe";

	/**
	 * BEa to BEe make up the BE series; the constants that follow in this block start other
	 * series.
	 */
	public static final String spCarEventBEa = "BEa";
	public static final String spCarEventBEb = "BEb";
	public static final String spCarEventBEc = "BEc";
	public static final String spCarEventBEd = "BEd";
	public static final String spCarEventBEe = "BEe";
	/**
	 * The BG series is split: BGa to BGj here and BGk to BGn further down.
	 */
	public static final String spCarEventBGa = "BGa";
	public static final String spCarEventBGb = "BGb";
	public static final String spCarEventBGc = "BGc";
	public static final String spCarEventBGd = "BGd";
	public static final String spCarEventBGe = "BGe";
	public static final String spCarEventBGf = "BGf";
	public static final String spCarEventBGg = "BGg";
	public static final String spCarEventBGh = "BGh";
	public static final String spCarEventBGi = "BGi";
	public static final String spCarEventBGj = "BGj";
	/**
	 * BKa to BKd here; BKe to BKg follow in a later block.
	 */
	public static final String spCarEventBKa = "BKa";
	public static final String spCarEventBKb = "BKb";
	public static final String spCarEventBKc = "BKc";
	public static final String spCarEventBKd = "BKd";
	/**
	 * BLa to BLg, then the complete BM series from BMa to BMm.
	 */
	public static final String spCarEventBLa = "BLa";
	public static final String spCarEventBLb = "BLb";
	public static final String spCarEventBLc = "BLc";
	public static final String spCarEventBLd = "BLd";
	public static final String spCarEventBLe = "BLe";
	public static final String spCarEventBLf = "BLf";
	public static final String spCarEventBLg = "BLg";
	public static final String spCarEventBMa = "BMa";
	public static final String spCarEventBMb = "BMb";
	public static final String spCarEventBMc = "BMc";
	public static final String spCarEventBMd = "BMd";
	public static final String spCarEventBMe = "BMe";
	public static final String spCarEventBMf = "BMf";
	public static final String spCarEventBMg = "BMg";
	public static final String spCarEventBMh = "BMh";
	public static final String spCarEventBMi = "BMi";
	public static final String spCarEventBMj = "BMj";
	public static final String spCarEventBMk = "BMk";
	public static final String spCarEventBMl = "BMl";
	public static final String spCarEventBMm = "BMm";

	public static final String spCarEventBAb = "BAb";

	/**
	 * BFa to BFd form the whole BF series.
	 */
	public static final String spCarEventBFa = "BFa";
	public static final String spCarEventBFb = "BFb";
	public static final String spCarEventBFc = "BFc";
	public static final String spCarEventBFd = "BFd";

	public static final String spCarEventBAc = "BAc";

	public static final String spCarEventBKe = "BKe";
	public static final String spCarEventBKf = "BKf";
	public static final String spCarEventBKg = "BKg";

	/**
	 * BId to BIl continue the BI series begun by BIa and BIc.
	 */
	public static final String spCarEventBId = "BId";
	public static final String spCarEventBIe = "BIe";
	public static final String spCarEventBIf = "BIf";
	public static final String spCarEventBIg = "BIg";
	public static final String spCarEventBIh = "BIh";
	public static final String spCarEventBIi = "BIi";
	public static final String spCarEventBIj = "BIj";
	public static final String spCarEventBIk = "BIk";
	public static final String spCarEventBIl = "BIl";

	/**
	 * BJa stands alone here; BJb and BJc close the class.
	 */
	public static final String spCarEventBJa = "BJa";

	/**
	 * BCs extends the BC series; BGk to BGn extend the BG series.
	 */
	public static final String spCarEventBCs = "BCs";
	public static final String spCarEventBGk = "BGk";
	public static final String spCarEventBGl = "BGl";
	public static final String spCarEventBGm = "BGm";
	public static final String spCarEventBGn = "BGn";

	/**
	 * BHa to BHd form the whole BH series.
	 */
	public static final String spCarEventBHa = "BHa";
	public static final String spCarEventBHb = "BHb";
	public static final String spCarEventBHc = "BHc";
	public static final String spCarEventBHd = "BHd";

	/**
	 * Taxi_Sub1 breaks the three-letter pattern and has the same Word_SubN form as the
	 * Business_Sub values in KDUTEventsTaxi.
	 */
	public static final String spCarEventTaxiSub1 = "Taxi_Sub1";

    /**
     * These extend the BJ series begun by BJa.
     */
    public static final String spCarEventBJb = "BJb";
    public static final String spCarEventBJc = "BJc";
}
