/*
 * Wraps the list of ad entries. The list stays null when none is set, so callers must check it
 * before iterating.
 */
package com.selnoren.taxi.passenger.response;

import java.util.List;

public class AdForVersionThreeResult {
    private List<AdForVersionThreeInfo> advinfo;

    public List<AdForVersionThreeInfo> getAdvinfo() {
        return advinfo;
    }

    public void setAdvinfo(List<AdForVersionThreeInfo> advinfo) {
        this.advinfo = advinfo;
    }
}
