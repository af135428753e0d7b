/*
 * Maps a global taxi configuration reply. The result field holds one TaxiGlobalConfigResult, which
 * has an int djpre and an array of TaxiGlobalConfig entries. None of these classes carry
 * annotations, so Jackson binds each JSON key through the setter of the same name. Renaming a
 * setter therefore stops it from receiving its key. Each TaxiGlobalConfig pairs a cid with icon,
 * photo and sound strings and a cstarttime/cendtime window.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class TaxiGlobalConfigResponse extends ResponseBean {
    private TaxiGlobalConfigResult result;

    public TaxiGlobalConfigResult getResult() {
        return result;
    }

    public void setResult(TaxiGlobalConfigResult result) {
        this.result = result;
    }

    /**
     * If the reply has no "configs" key, configs stays null rather than empty, so readers must
     * check it before iterating.
     */
    public static class TaxiGlobalConfigResult {
        /**
         * djpre is a primitive, so a missing key reads as 0 rather than null.
         */
        private int djpre;
        private TaxiGlobalConfig[] configs;

        public int getDjpre() {
            return djpre;
        }

        public void setDjpre(int djpre) {
            this.djpre = djpre;
        }

        public TaxiGlobalConfig[] getConfigs() {
            return configs;
        }

        public void setConfigs(TaxiGlobalConfig[] configs) {
            this.configs = configs;
        }
    }

    /**
     * One configuration entry. Each unprefixed icon or sound field has an sc-prefixed twin:
     * homedicon/schomedicon, homediconnotified/schomediconnotified, acceptdicon/scacceptdicon and
     * acceptsound/scacceptsound. dphoto has no twin.
     */
    public static class TaxiGlobalConfig {
        private String cid;
        private String homedicon;
        private String homediconnotified;
        private String acceptdicon;
        private String acceptsound;
        private String dphoto;
        private String schomedicon;
        private String schomediconnotified;
        private String scacceptdicon;
        private String scacceptsound;
        /**
         * Both bounds are longs and default to 0 when missing. The class only stores them and
         * never checks that the start comes before the end.
         */
        private long cstarttime;
        private long cendtime;

        public String getSchomediconnotified() {
            return schomediconnotified;
        }

        public void setSchomediconnotified(String schomediconnotified) {
            this.schomediconnotified = schomediconnotified;
        }

        public String getHomediconnotified() {
            return homediconnotified;
        }

        public void setHomediconnotified(String homediconnotified) {
            this.homediconnotified = homediconnotified;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getHomedicon() {
            return homedicon;
        }

        public void setHomedicon(String homedicon) {
            this.homedicon = homedicon;
        }

        public String getAcceptdicon() {
            return acceptdicon;
        }

        public void setAcceptdicon(String acceptdicon) {
            this.acceptdicon = acceptdicon;
        }

        public String getAcceptsound() {
            return acceptsound;
        }

        public void setAcceptsound(String acceptsound) {
            this.acceptsound = acceptsound;
        }

        public String getDphoto() {
            return dphoto;
        }

        public void setDphoto(String dphoto) {
            this.dphoto = dphoto;
        }

        public String getSchomedicon() {
            return schomedicon;
        }

        public void setSchomedicon(String schomedicon) {
            this.schomedicon = schomedicon;
        }

        public String getScacceptdicon() {
            return scacceptdicon;
        }

        public void setScacceptdicon(String scacceptdicon) {
            this.scacceptdicon = scacceptdicon;
        }

        public String getScacceptsound() {
            return scacceptsound;
        }

        public void setScacceptsound(String scacceptsound) {
            this.scacceptsound = scacceptsound;
        }

        public long getCstarttime() {
            return cstarttime;
        }

        public void setCstarttime(long cstarttime) {
            this.cstarttime = cstarttime;
        }

        public long getCendtime() {
            return cendtime;
        }

        public void setCendtime(long cendtime) {
            this.cendtime = cendtime;
        }
    }
}
