/*
 * Wraps a result whose remarks array lists the hot tags offered when an order is finished.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 功能描述：  用于完成订单时的热点标签
 * 
 */
public class SpecialCarCommonHotTagsResponseBean extends ResponseBean {

    public SpecialCarCommonHotTagBean getResult() {
        return result;
    }

    public void setResult(SpecialCarCommonHotTagBean result) {
        this.result = result;
    }

    private SpecialCarCommonHotTagBean result;


    public static class SpecialCarCommonHotTagBean {

        private SpecialCarCommonHotTag[] remarks;

        public SpecialCarCommonHotTag[] getRemarks() {
            return remarks;
        }

        public void setRemarks(SpecialCarCommonHotTag[] remarks) {
            this.remarks = remarks;
        }
    }

    /**
     * A single tag: its position, text and numeric id. The primitive pos and id read as 0 when
     * their keys are missing.
     */
    public static class SpecialCarCommonHotTag {
        private int pos;
        private String text;
        private long id;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }


}
