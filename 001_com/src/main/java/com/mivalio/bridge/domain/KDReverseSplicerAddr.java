/*
 * Pairs a title with a detail string for one address; toString prints both, e.g. "title = A,detail
 * = B", and shows unset fields as "null".
 */
package com.mivalio.bridge.domain;

public class KDReverseSplicerAddr {
    private String title;
    private String detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
	public String toString() {
		return "title = " + title + ",detail = " + detail;
	}
}
