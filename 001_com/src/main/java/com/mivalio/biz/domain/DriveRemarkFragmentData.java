/*
 * Carries a typed remark string and a list of DriveRemarkFragment.DriveRemarkBean items. The
 * setter keeps the list by reference, so changes made through the getter show up in this object.
 */
package com.mivalio.biz.domain;

import com.mivalio.ui.drive.fragments.evaluation.DriveRemarkFragment;

import java.util.ArrayList;

public class DriveRemarkFragmentData {
    private String inputRemarkValue;
    private ArrayList<DriveRemarkFragment.DriveRemarkBean> remarkBeans;

    public String getInputRemarkValue() {
        return inputRemarkValue;
    }

    public void setInputRemarkValue(String inputRemarkValue) {
        this.inputRemarkValue = inputRemarkValue;
    }

    public ArrayList<DriveRemarkFragment.DriveRemarkBean> getRemarkBeans() {
        return remarkBeans;
    }

    public void setRemarkBeans(ArrayList<DriveRemarkFragment.DriveRemarkBean> remarkBeans) {
        this.remarkBeans = remarkBeans;
    }
}
