package com.selnoren.taxi.passenger.domain;

import com.selnoren.taxi.passenger.fragment.publishmain.RemarkFragment;

import java.util.ArrayList;

/**
 * What the remark screen keeps for an order between visits: the typed remark and whether it was
 * chosen, the state of each hot tag, and the car-pooling choice with its passenger count.
 */
public class RemarkFragmentData {
    private String inputRemarkValue;
    private boolean inputRemarkSelected;
    private ArrayList<RemarkFragment.RemarkBean> remarkBeans;
    private boolean carPoolingSelected;
    private int carPoolingNum;

    public String getInputRemarkValue() {
        return inputRemarkValue;
    }

    public void setInputRemarkValue(String inputRemarkValue) {
        this.inputRemarkValue = inputRemarkValue;
    }

    public void setInputRemarkSelected(boolean inputRemarkSelected) {
        this.inputRemarkSelected = inputRemarkSelected;
    }

    public ArrayList<RemarkFragment.RemarkBean> getRemarkBeans() {
        return remarkBeans;
    }

    public void setRemarkBeans(ArrayList<RemarkFragment.RemarkBean> remarkBeans) {
        this.remarkBeans = remarkBeans;
    }

    public boolean isCarPoolingSelected() {
        return carPoolingSelected;
    }

    public void setCarPoolingSelected(boolean carPoolingSelected) {
        this.carPoolingSelected = carPoolingSelected;
    }

    public int getCarPoolingNum() {
        return carPoolingNum;
    }

    public void setCarPoolingNum(int carPoolingNum) {
        this.carPoolingNum = carPoolingNum;
    }
}
