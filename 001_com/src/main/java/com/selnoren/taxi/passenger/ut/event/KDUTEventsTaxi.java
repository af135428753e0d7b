package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking Taxi事件ID
 */
public class KDUTEventsTaxi {

	/**
	 * TCj to TCu continue the TC series whose first members, TCa to TCi, close the class.
	 */
	public static final String taxiEventTCj = "TCj";
	public static final String taxiEventTCk = "TCk";
	public static final String taxiEventTCl = "TCl";
	public static final String taxiEventTCm = "TCm";
	public static final String taxiEventTCn = "TCn";
	public static final String taxiEventTCo = "TCo";
	public static final String taxiEventTCp = "TCp";
	public static final String taxiEventTCq = "TCq";
	public static final String taxiEventTCr = "TCr";
	public static final String taxiEventTCs = "TCs";
	public static final String taxiEventTCt = "TCt";
	public static final String taxiEventTCu = "TCu";

	/**
	 * TDa to TDd form the whole TD series.
	 */
	public static final String taxiEventTDa = "TDa";
	public static final String taxiEventTDb = "TDb";
	public static final String taxiEventTDc = "TDc";
	public static final String taxiEventTDd = "TDd";

	/**
	 * TEa to TEh are interleaved with Business_Sub1 and Business_Sub2, whose values do not follow
	 * the T code form.
	 */
	public static final String taxiEventTEa = "TEa";
	public static final String taxiEventTEb = "TEb";
	public static final String taxiEventTEc = "TEc";
	public static final String taxiEventTEd = "TEd";
	public static final String taxiEventTEe = "TEe";
	public static final String taxiEventTEf = "TEf";
	public static final String taxiEventBusinessSub1 = "Business_Sub1";
	public static final String taxiEventTEg = "TEg";
	public static final String taxiEventBusinessSub2 = "Business_Sub2";
	public static final String taxiEventTEh = "TEh";

	/**
	 * TAa opens the TA series, which continues with TAb and with TAc to TAe further down.
	 */
	public static final String taxiEventTAa = "TAa";
	/**
	 * The TH series appears as THk to THm, then THf to THj here, and as THa to THe lower down.
	 */
	public static final String taxiEventTHk = "THk";
	public static final String taxiEventTHl = "THl";
	public static final String taxiEventTHm = "THm";
	public static final String taxiEventTHf = "THf";
	public static final String taxiEventTHg = "THg";
	public static final String taxiEventTHh = "THh";
	public static final String taxiEventTHi = "THi";
	public static final String taxiEventTHj = "THj";
	/**
	 * TI codes are spread over three blocks: TIs to TIy here, and TIl to TIr and TIa to TIk below.
	 */
	public static final String taxiEventTIs = "TIs";
	public static final String taxiEventTIt = "TIt";
	public static final String taxiEventTIu = "TIu";
	public static final String taxiEventTIv = "TIv";
	public static final String taxiEventTIw = "TIw";
	public static final String taxiEventTIx = "TIx";
	public static final String taxiEventTIy = "TIy";

	/**
	 * TGa to TGk form the complete TG series.
	 */
	public static final String taxiEventTGa = "TGa";
	public static final String taxiEventTGb = "TGb";
	public static final String taxiEventTGc = "TGc";
	public static final String taxiEventTGd = "TGd";
	public static final String taxiEventTGe = "TGe";
	public static final String taxiEventTGf = "TGf";
	public static final String taxiEventTGg = "TGg";
	public static final String taxiEventTGh = "TGh";
	public static final String taxiEventTGi = "TGi";
	public static final String taxiEventTGj = "TGj";
	public static final String taxiEventTGk = "TGk";

	public static final String taxiEventTHa = "THa";
	public static final String taxiEventTHb = "THb";
	public static final String taxiEventTHc = "THc";
	public static final String taxiEventTHd = "THd";
	public static final String taxiEventTHe = "THe";
	/**
	 * TAb carries a TA code even though it sits among the TH codes.
	 */
	public static final String taxiEventTAb = "TAb";

	/**
	 * TIl to TIr sit between the TIs to TIy block above and the TIa to TIk block below.
	 */
	public static final String taxiEventTIl = "TIl";
	public static final String taxiEventTIm = "TIm";
	public static final String taxiEventTIn = "TIn";
	public static final String taxiEventTIo = "TIo";
	public static final String taxiEventTIp = "TIp";
	public static final String taxiEventTIq = "TIq";
	public static final String taxiEventTIr = "TIr";

	/**
	 * Business_Sub3 is the last of the three values in this class that do not begin with T.
	 */
	public static final String taxiEventBusinessSub3 = "Business_Sub3";
	/**
	 * TFa to TFi form the complete TF series.
	 */
	public static final String taxiEventTFa = "TFa";
	public static final String taxiEventTFb = "TFb";
	public static final String taxiEventTFc = "TFc";
	public static final String taxiEventTFd = "TFd";
	public static final String taxiEventTFe = "TFe";
	public static final String taxiEventTFf = "TFf";
	public static final String taxiEventTFg = "TFg";
	public static final String taxiEventTFh = "TFh";
	public static final String taxiEventTFi = "TFi";

	/**
	 * TIa to TIk open the TI series in code order, although they are listed last of its three
	 * blocks.
	 */
	public static final String taxiEventTIa = "TIa";
	public static final String taxiEventTIb = "TIb";
	public static final String taxiEventTIc = "TIc";
	public static final String taxiEventTId = "TId";
	public static final String taxiEventTIe = "TIe";
	public static final String taxiEventTIf = "TIf";
	public static final String taxiEventTIg = "TIg";
	public static final String taxiEventTIh = "TIh";
	public static final String taxiEventTIi = "TIi";
	public static final String taxiEventTIj = "TIj";
	public static final String taxiEventTIk = "TIk";

	/**
	 * TJa to TJg, followed by the only TK codes, TKh and TKi.
	 */
	public static final String taxiEventTJa = "TJa";
	public static final String taxiEventTJb = "TJb";
	public static final String taxiEventTJc = "TJc";
	public static final String taxiEventTJd = "TJd";
	public static final String taxiEventTJe = "TJe";
	public static final String taxiEventTJf = "TJf";
	public static final String taxiEventTJg = "TJg";
	public static final String taxiEventTKh = "TKh";
	public static final String taxiEventTKi = "TKi";

	/**
	 * TAc to TAe close the TA series.
	 */
	public static final String taxiEventTAc = "TAc";
	public static final String taxiEventTAd = "TAd";
	public static final String taxiEventTAe = "TAe";

	/**
	 * TBa to TBl form the complete TB series.
	 */
	public static final String taxiEventTBa = "TBa";
	public static final String taxiEventTBb = "TBb";
	public static final String taxiEventTBc = "TBc";
	public static final String taxiEventTBd = "TBd";
	public static final String taxiEventTBe = "TBe";
	public static final String taxiEventTBf = "TBf";
	public static final String taxiEventTBg = "TBg";
	public static final String taxiEventTBh = "TBh";
	public static final String taxiEventTBi = "TBi";
	public static final String taxiEventTBj = "TBj";
	public static final String taxiEventTBk = "TBk";
	public static final String taxiEventTBl = "TBl";

	/**
	 * TCa to TCi come before, in code order, the TCj to TCu block at the top of the class.
	 */
	public static final String taxiEventTCa = "TCa";
	public static final String taxiEventTCb = "TCb";
	public static final String taxiEventTCc = "TCc";
	public static final String taxiEventTCd = "TCd";
	public static final String taxiEventTCe = "TCe";
	public static final String taxiEventTCf = "TCf";
	public static final String taxiEventTCg = "TCg";
	public static final String taxiEventTCh = "TCh";
	public static final String taxiEventTCi = "TCi";
}
