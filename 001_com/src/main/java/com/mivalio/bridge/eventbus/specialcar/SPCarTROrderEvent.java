/*
 * Carries one special-car record list bean in a public, mutable field.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.biz.domain.SpecialCarRecordListBean;

public class SPCarTROrderEvent {

    public SpecialCarRecordListBean order;

}
