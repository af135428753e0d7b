package com.selnoren.taxi.passenger.activity;

import com.mivalio.biz.taxi.evaluate.TaxiEvaluateCodes;

/**
 * The passenger's feeling about a ride, as the order's "evaluate" value that the chat screen
 * stores once the rating is sent.
 */
final class DriverFeelingSelectDialog {
	/** a good ride */
	static final int GOOD = TaxiEvaluateCodes.TaxiEvaluateCodeAboard.EVALUATE_GOOD;
	/** a complaint */
	static final int BAD = TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.UNABOARD_COMPLAINT;
	/** the driver was too far */
	static final int FAR = TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.UNABOARD_TOO_FAR;
	/** a good car */
	static final int GOODCAR = 4;

	private DriverFeelingSelectDialog() {
	}
}
