/*
 * Does for RemarkFragment what DriveRemarkFragmentData does for the drive screen: it holds a typed
 * remark string and a list of RemarkFragment.RemarkBean items. The list is kept by reference, so
 * edits made through the getter are seen by every holder.
 */
package com.mivalio.biz.domain;

import com.mivalio.ui.taxi.fragments.RemarkFragment;

import java.util.ArrayList;

public class RemarkFragmentData {
    private String inputRemarkValue;
    private ArrayList<RemarkFragment.RemarkBean> remarkBeans;

    public String getInputRemarkValue() {
        return inputRemarkValue;
    }

    public void setInputRemarkValue(String inputRemarkValue) {
        this.inputRemarkValue = inputRemarkValue;
    }

    public ArrayList<RemarkFragment.RemarkBean> getRemarkBeans() {
        return remarkBeans;
    }

    public void setRemarkBeans(ArrayList<RemarkFragment.RemarkBean> remarkBeans) {
        this.remarkBeans = remarkBeans;
    }
}
