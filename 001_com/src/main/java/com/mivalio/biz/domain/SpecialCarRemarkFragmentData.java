/*
 * Pairs a remark string with a list of SpecialCarRemarkFragment.SpecialCarRemarkBean entries and
 * exposes both through plain accessors.
 */
package com.mivalio.biz.domain;

import com.mivalio.ui.special.fragments.SpecialCarRemarkFragment;

import java.util.ArrayList;

public class SpecialCarRemarkFragmentData {
    private String inputRemarkValue;
    private ArrayList<SpecialCarRemarkFragment.SpecialCarRemarkBean> remarkBeans;


    public String getInputRemarkValue() {
        return inputRemarkValue;
    }

    public void setInputRemarkValue(String inputRemarkValue) {
        this.inputRemarkValue = inputRemarkValue;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object. It is null until setRemarkBeans runs.
     */
    public ArrayList<SpecialCarRemarkFragment.SpecialCarRemarkBean> getRemarkBeans() {
        return remarkBeans;
    }

    public void setRemarkBeans(ArrayList<SpecialCarRemarkFragment.SpecialCarRemarkBean> remarkBeans) {
        this.remarkBeans = remarkBeans;
    }

}
