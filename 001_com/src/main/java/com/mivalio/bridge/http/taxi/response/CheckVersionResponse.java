/*
 * Carries a version check reply whose result holds ver, bver, a url, a forced flag and a
 * description, all as plain fields.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class CheckVersionResponse extends ResponseBean {

    private VersionResult result;

    public VersionResult getResult() {
        return result;
    }

    public void setResult(VersionResult result) {
        this.result = result;
    }

    public static class VersionResult {
        /**
         * ver and bver are Strings, and nothing in this class compares them.
         */
        private String ver;
        private String bver;
        private String url;
        /**
         * forced is a short, so callers check it as a number rather than a boolean; 0 is its unset
         * value.
         */
        private short forced;
        private String desc;

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public short getForced() {
            return forced;
        }

        public void setForced(short forced) {
            this.forced = forced;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBver() {
            return bver;
        }

        public void setBver(String bver) {
            this.bver = bver;
        }
    }
}
