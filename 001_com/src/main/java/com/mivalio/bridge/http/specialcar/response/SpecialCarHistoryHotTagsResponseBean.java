/*
 * Wraps a result whose remarks are plain strings of previously used tags. Unlike the common hot
 * tags, these carry no position or id.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 功能描述：  之前评价过的标签信息
 * 
 */
public class SpecialCarHistoryHotTagsResponseBean extends ResponseBean {

    public SpecialCarHistoryHotTagBean getResult() {
        return result;
    }

    public void setResult(SpecialCarHistoryHotTagBean result) {
        this.result = result;
    }

    private SpecialCarHistoryHotTagBean result;


    public static class SpecialCarHistoryHotTagBean {

        private String[] remarks;

        public String[] getRemarks() {
            return remarks;
        }

        public void setRemarks(String[] remarks) {
            this.remarks = remarks;
        }
    }

}
