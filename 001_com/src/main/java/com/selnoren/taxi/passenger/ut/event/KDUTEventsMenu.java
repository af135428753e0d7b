/*
 * Defines menu event-name constants whose values are three-character codes beginning with M. Each
 * field name is menuEvent followed by its value, so field and value must change together. The
 * codes fall into series MA through MG, and several series are split across separate blocks, so
 * search the whole class before adding to one.
 */
package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking Menu事件ID
 */
public class KDUTEventsMenu {

	/**
	 * The MC series starts here at MCh; its first members, MCa to MCg, sit at the end of the
	 * class.
	 */
	public static final String menuEventMCh = "MCh";
	public static final String menuEventMCi = "MCi";
	public static final String menuEventMCj = "MCj";
	public static final String menuEventMCk = "MCk";
	public static final String menuEventMCl = "MCl";
	public static final String menuEventMCm = "MCm";
	public static final String menuEventMCn = "MCn";
	public static final String menuEventMCo = "MCo";
	public static final String menuEventMCp = "MCp";
	public static final String menuEventMCq = "MCq";
	public static final String menuEventMCr = "MCr";
	/**
	 * MDa through MDg form the whole MD series.
	 */
	public static final String menuEventMDa = "MDa";
	public static final String menuEventMDb = "MDb";
	public static final String menuEventMDc = "MDc";
	public static final String menuEventMDd = "MDd";
	public static final String menuEventMDe = "MDe";
	public static final String menuEventMDf = "MDf";
	public static final String menuEventMDg = "MDg";

	/**
	 * MEa to MEh; the value MEh is also defined in KDUTEventsInvoice.
	 */
	public static final String menuEventMEa = "MEa";
	public static final String menuEventMEb = "MEb";
	public static final String menuEventMEc = "MEc";
	public static final String menuEventMEd = "MEd";
	public static final String menuEventMEe = "MEe";
	public static final String menuEventMEf = "MEf";
	public static final String menuEventMEg = "MEg";
	public static final String menuEventMEh = "MEh";

	/**
	 * MAa is grouped with the tail of the MG series, MGl to MGp, whose head MGa to MGk appears
	 * further down.
	 */
	public static final String menuEventMAa = "MAa";
	public static final String menuEventMGl = "MGl";
	public static final String menuEventMGm = "MGm";
	public static final String menuEventMGn = "MGn";
	public static final String menuEventMGo = "MGo";
	public static final String menuEventMGp = "MGp";

	/**
	 * MEi and MEj extend the ME block above and share their values with KDUTEventsInvoice, so hits
	 * sent with either constant cannot be told apart by event name.
	 */
	public static final String menuEventMEi = "MEi";

	public static final String menuEventMEj = "MEj";

	/**
	 * MFa to MFm form the complete MF series, one constant per letter from a to m.
	 */
	public static final String menuEventMFa = "MFa";

	public static final String menuEventMFb = "MFb";

	public static final String menuEventMFc = "MFc";

	public static final String menuEventMFd = "MFd";

	public static final String menuEventMFe = "MFe";

	public static final String menuEventMFf = "MFf";

	public static final String menuEventMFg = "MFg";

	public static final String menuEventMFh = "MFh";

	public static final String menuEventMFi = "MFi";

	public static final String menuEventMFj = "MFj";

	public static final String menuEventMFk = "MFk";

	public static final String menuEventMFl = "MFl";

	public static final String menuEventMFm = "MFm";

	/**
	 * MGa to MGk precede, in code order, the MGl to MGp constants listed earlier.
	 */
	public static final String menuEventMGa = "MGa";
	public static final String menuEventMGb = "MGb";
	public static final String menuEventMGc = "MGc";
	public static final String menuEventMGd = "MGd";
	public static final String menuEventMGe = "MGe";
	public static final String menuEventMGf = "MGf";
	public static final String menuEventMGg = "MGg";
	public static final String menuEventMGh = "MGh";
	public static final String menuEventMGi = "MGi";
	public static final String menuEventMGj = "MGj";
	public static final String menuEventMGk = "MGk";

	/**
	 * MAb to MAf continue the MA series from MAa above.
	 */
	public static final String menuEventMAb = "MAb";
	public static final String menuEventMAc = "MAc";
	public static final String menuEventMAd = "MAd";
	public static final String menuEventMAe = "MAe";
	public static final String menuEventMAf = "MAf";

	/**
	 * MBa to MBm form the complete MB series.
	 */
	public static final String menuEventMBa = "MBa";
	public static final String menuEventMBb = "MBb";
	public static final String menuEventMBc = "MBc";
	public static final String menuEventMBd = "MBd";
	public static final String menuEventMBe = "MBe";
	public static final String menuEventMBf = "MBf";
	public static final String menuEventMBg = "MBg";
	public static final String menuEventMBh = "MBh";
	public static final String menuEventMBi = "MBi";
	public static final String menuEventMBj = "MBj";
	public static final String menuEventMBk = "MBk";
	public static final String menuEventMBl = "MBl";
	public static final String menuEventMBm = "MBm";

	/**
	 * MCa to MCg complete the MC series that begins at MCh near the top.
	 */
	public static final String menuEventMCa = "MCa";
	public static final String menuEventMCb = "MCb";
	public static final String menuEventMCc = "MCc";
	public static final String menuEventMCd = "MCd";
	public static final String menuEventMCe = "MCe";
	public static final String menuEventMCf = "MCf";
	public static final String menuEventMCg = "MCg";
}
