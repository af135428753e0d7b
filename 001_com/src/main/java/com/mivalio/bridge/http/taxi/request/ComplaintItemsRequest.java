/*
 * Holds a single pid string, which stays null until setPid is called.
 */
package com.mivalio.bridge.http.taxi.request;

public class ComplaintItemsRequest {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
