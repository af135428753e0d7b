/*
 * Response envelope carrying the client configuration as a single Config object. Config is
 * Serializable, so a whole configuration can be written out and read back. Many accessor names
 * differ from their fields, so the property name a bean mapper binds comes from the accessor, not
 * the field.
 */
package com.selnoren.taxi.passenger.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientConfigResponse extends ResponseBean {

    /*
     * 客户端配置信息
     */
    public static class Config implements Serializable {

        /**
         * The fixed version id keeps previously serialized Config objects readable after
         * compatible changes. Java serialization records field names, so renaming or retyping a
         * field breaks data that was already written.
         */
        private static final long serialVersionUID = -5824031822812387137L;

        public static final int MODE_DEFAULT = 0;

        public static final int MODE_ALT = 1;

        /**
         * This field is stored as penalty but is read and written through getPenb and setPenb, so
         * its bean property is penb. cPenalty works the same way and maps to cpenb.
         */
        private int penalty;

        /**
         * pTitle, pLimit and lTips surface as ptitle, plimit and ltips through their lowercased
         * accessors.
         */
        private String pTitle;

        private int cPenalty;

        private int money;

        private String warnTip;

        private String shareWord;

        private int ulct;

        private int pLimit;

        private String lTips;

        /**
         * This is held as an ArrayList of Integer, which is serializable, so the list survives
         * Config serialization. It is null when no section list was set.
         */
        private ArrayList<Integer> priceSection;

        private String payBtnDesc;

        private int remarkEnable;

        private String remarkText;

        private int remarkDelay;

        private int exchangeEnable;

        /**
         * This field is exposed as coor_interval through getCoor_interval. remarkEnable,
         * remarkText, remarkDelay and exchangeEnable follow the same underscore naming in their
         * accessors.
         */
        private int coorInterval;

        private int payPenny;

        /**
         * The explicit 0 matches the int default, so a configuration that never sets this value
         * reads 0 from getShakeenable.
         */
        private int shakeEnable = 0;

        public int getCoor_interval() {
            return coorInterval;
        }

        public void setCoor_interval(int coorInterval) {
            this.coorInterval = coorInterval;
        }

        public ArrayList<Integer> getPricesection() {
            return priceSection;
        }

        public void setPricesection(ArrayList<Integer> priceSection) {
            this.priceSection = priceSection;
        }

        public String getWarntip() {
            return warnTip;
        }

        public void setWarntip(String warnTip) {
            this.warnTip = warnTip;
        }

        public int getPenb() {
            return penalty;
        }

        public void setPenb(int penalty) {
            this.penalty = penalty;
        }

        public String getPtitle() {
            return pTitle;
        }

        public void setPtitle(String pTitle) {
            this.pTitle = pTitle;
        }

        public int getCpenb() {
            return cPenalty;
        }

        public void setCpenb(int cPenalty) {
            this.cPenalty = cPenalty;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getShareword() {
            return shareWord;
        }

        public void setShareword(String shareWord) {
            this.shareWord = shareWord;
        }

        public int getUlct() {
            return ulct;
        }

        public void setUlct(int ulct) {
            this.ulct = ulct;
        }

        public int getPlimit() {
            return pLimit;
        }

        public void setPlimit(int pLimit) {
            this.pLimit = pLimit;
        }

        public String getLtips() {
            return lTips;
        }

        public void setLtips(String lTips) {
            this.lTips = lTips;
        }

        public String getPaybtndesc() {
            return payBtnDesc;
        }

        public void setPaybtndesc(String payBtnDesc) {
            this.payBtnDesc = payBtnDesc;
        }

        public int getRemark_enable() {
            return remarkEnable;
        }

        public void setRemark_enable(int remarkEnable) {
            this.remarkEnable = remarkEnable;
        }

        public String getRemark_text() {
            return remarkText;
        }

        public void setRemark_text(String remarkText) {
            this.remarkText = remarkText;
        }

        public int getRemark_delay() {
            return remarkDelay;
        }

        public void setRemark_delay(int remarkDelay) {
            this.remarkDelay = remarkDelay;
        }

        public int getExchange_enable() {
            return exchangeEnable;
        }

        public void setExchange_enable(int exchangeEnable) {
            this.exchangeEnable = exchangeEnable;
        }

        public int getPaypenny() {
            return payPenny;
        }

        public void setPaypenny(int payPenny) {
            this.payPenny = payPenny;
        }

        public int getShakeenable() {
            return shakeEnable;
        }

        public void setShakeenable(int shakeEnable) {
            this.shakeEnable = shakeEnable;
        }

    }

    /**
     * This is null until a result is set, and callers read every setting through it.
     */
    private Config result;

    public Config getResult() {
        return result;
    }

    public void setResult(Config result) {
        this.result = result;
    }
}
