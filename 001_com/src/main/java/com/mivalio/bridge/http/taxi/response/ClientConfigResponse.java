/*
 * Holds the client configuration reply; its result is a Config of int flags, texts and numbers.
 * Config is Serializable with a fixed serialVersionUID, so Java serialization keeps accepting
 * stored copies while field changes stay compatible. Every value is a plain field with a getter
 * and a setter, and nothing here validates or derives any of them.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientConfigResponse extends ResponseBean {

    private Config result;

    public Config getResult() {
        return result;
    }

    public void setResult(Config result) {
        this.result = result;
    }

    public static class Config implements Serializable{
        /**
         * Kept fixed so that earlier serialized Config copies still match. Changing it makes those
         * copies fail to deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = -5824031822812387137L;
        /**
         * Flags such as penb and cpenb are ints, so checks against them compare numbers, not
         * booleans.
         */
        private int penb;
        private String ptitle;
        private int cpenb;
        private int money;
        private String warntip;
        private String shareword;
        private int ulct;
        private int plimit;
        private String ltips;
        /**
         * Declared as ArrayList, a Serializable type, rather than as List. getPricesection returns
         * this same list, so a caller's changes show up in the Config.
         */
        private ArrayList<Integer> pricesection;
        private String paybtndesc; //button显示信息
        /**
         * The remark_ fields keep their underscores in both the field and the accessor names.
         */
        private int remark_enable;
        private String remark_text;
        private int remark_delay;
        private int exchange_enable;
        /**
         * An int, with no unit stated in this class.
         */
        private int coor_interval;
        private int paypenny;
       /**
        * The explicit 0 equals the int default, so shakeenable reads 0 until set.
        */
       private int shakeenable = 0;


        public int getCoor_interval() {
            return coor_interval;
        }

        public void setCoor_interval(int coor_interval) {
            this.coor_interval = coor_interval;
        }

        public ArrayList<Integer> getPricesection() {
            return pricesection;
        }

        public void setPricesection(ArrayList<Integer> pricesection) {
            this.pricesection = pricesection;
        }

        public String getWarntip() {
            return warntip;
        }

        public void setWarntip(String warntip) {
            this.warntip = warntip;
        }

        public int getPenb() {
            return penb;
        }

        public void setPenb(int penb) {
            this.penb = penb;
        }

        public String getPtitle() {
            return ptitle;
        }

        public void setPtitle(String ptitle) {
            this.ptitle = ptitle;
        }

        public int getCpenb() {
            return cpenb;
        }

        public void setCpenb(int cpenb) {
            this.cpenb = cpenb;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getShareword() {
            return shareword;
        }

        public void setShareword(String shareword) {
            this.shareword = shareword;
        }

        public int getUlct() {
            return ulct;
        }

        public void setUlct(int ulct) {
            this.ulct = ulct;
        }

        public int getPlimit() {
            return plimit;
        }

        public void setPlimit(int plimit) {
            this.plimit = plimit;
        }

        public String getLtips() {
            return ltips;
        }

        public void setLtips(String ltips) {
            this.ltips = ltips;
        }

        public String getPaybtndesc() {
            return paybtndesc;
        }

        public void setPaybtndesc(String paybtndesc) {
            this.paybtndesc = paybtndesc;
        }

        public int getRemark_enable() {
            return remark_enable;
        }

        public void setRemark_enable(int remark_enable) {
            this.remark_enable = remark_enable;
        }

        public String getRemark_text() {
            return remark_text;
        }

        public void setRemark_text(String remark_text) {
            this.remark_text = remark_text;
        }

        public int getRemark_delay() {
            return remark_delay;
        }

        public void setRemark_delay(int remark_delay) {
            this.remark_delay = remark_delay;
        }

        public int getExchange_enable() {
            return exchange_enable;
        }

        public void setExchange_enable(int exchange_enable) {
            this.exchange_enable = exchange_enable;
        }

        public int getPaypenny() {
            return paypenny;
        }

        public void setPaypenny(int paypenny) {
            this.paypenny = paypenny;
        }

        public int getShakeenable() {
            return shakeenable;
        }

        public void setShakeenable(int shakeenable) {
            this.shakeenable = shakeenable;
        }
    }
}
