/*
 * Holds a single nearby car count, a primitive int that defaults to 0.
 */
package com.mivalio.bridge.http.specialcar.response;

public class NearbySpecialCarCount {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
