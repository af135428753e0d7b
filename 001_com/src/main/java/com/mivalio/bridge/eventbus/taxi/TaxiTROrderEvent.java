/*
 * Carries one taxi record list bean in a public, mutable field.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.biz.domain.TaxiRecordListBean;

public class TaxiTROrderEvent {

    public TaxiRecordListBean order;

}
