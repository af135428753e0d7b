/*
 * A plain holder that pairs a boolean update flag with an int updateDate and does nothing beyond
 * its accessors.
 */
package com.mivalio.bridge.http.taxi.response;

public class UpdateFlag {
    private boolean hasUpdated;
    private int updateDate;

    public boolean isHasUpdated() {
        return hasUpdated;
    }

    public void setHasUpdated(boolean hasUpdated) {
        this.hasUpdated = hasUpdated;
    }

    public int getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(int updateDate) {
        this.updateDate = updateDate;
    }
}
