/*
 * Decides whether a stored taxi order was cancelled by checking the type of its attached comment
 * against the unaboard codes in TaxiEvaluateCodes.
 */
package com.mivalio.bridge.db;

import com.mivalio.biz.taxi.evaluate.TaxiEvaluateCodes;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;

public class TaxiOrderManager {

    public static boolean isOrderCanceled(TaxiOrder taxiOrder) {
        boolean isOrderCanceled = false;
        // A null order, or one with no comment, counts as not cancelled.
        if (taxiOrder != null) {
            TaxiOrderComment taxiOrderComment = taxiOrder.getTaxiOrderComment();
            if (taxiOrderComment != null && TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.isUnAboardCode(taxiOrderComment.getCommentType())) {
                isOrderCanceled = true;
            }
        }
        return isOrderCanceled;
    }
}
