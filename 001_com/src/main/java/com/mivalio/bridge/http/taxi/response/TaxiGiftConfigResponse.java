/*
 * Holds the decoded body of a taxi gift or share configuration reply: one ShareDisplayBean under
 * the "result" key, added to whatever ResponseBean carries. Jackson fills the bean from the short
 * keys stype, stitle, surl, sbutton and subtitle.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaxiGiftConfigResponse extends ResponseBean{

    private ShareDisplayBean result;

    public ShareDisplayBean getResult() {
        return result;
    }

    public void setResult(ShareDisplayBean result) {
        this.result = result;
    }

    /**
     * Static nested, so Jackson can build it without an outer instance. Its fields are protected,
     * so subclasses can read them without the accessors.
     */
    public static class ShareDisplayBean{

        protected int stype;
        @JsonProperty("stitle")protected String stitle;
        @JsonProperty("surl")protected String surl;
        /**
         * The JSON key "sbutton" fills buttontxt, so searching for the key name will not find this
         * field.
         */
        @JsonProperty("sbutton")protected String buttontxt;
        @JsonProperty("subtitle")protected String subtitle;

        public String getStitle() {
            return stitle;
        }

        public void setStitle(String stitle) {
            this.stitle = stitle;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public String getButtontxt() {
            return buttontxt;
        }

        public void setButtontxt(String buttontxt) {
            this.buttontxt = buttontxt;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getStype() {
            return stype;
        }

        public void setStype(int stype) {
            this.stype = stype;
        }
    }
}
