/*
 * Decodes a user level reply. Its "result" object becomes a Result holding a ride count, credit,
 * two long timestamps, a title and ptype, plus nested voucher, coupon and mt_coupon counters. The
 * response and its Result base equality and hashing on the same six scalar fields. Two replies
 * that match on those fields compare equal even when their nested counters differ.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class UserInfoLevelResponse extends ResponseBean{


    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each Result belongs to an enclosing UserInfoLevelResponse.
     */
    public class Result{
        private int taxicount;
        private int credit;
        private long levelts;
        private long creditts;
        private String title;
        private int ptype;
        /**
         * voucher, coupon and mt_coupon take no part in equals or hashCode, so a change to them
         * alone leaves two Results equal.
         */
        private VoucherCount voucher;
        private Coupon coupon;
        private MtCoupon mt_coupon;

        public MtCoupon getMt_coupon() {
            return mt_coupon;
        }

        public void setMt_coupon(MtCoupon mt_coupon) {
            this.mt_coupon = mt_coupon;
        }

        public VoucherCount getVoucher() {
            return voucher;
        }

        public void setVoucher(VoucherCount voucher) {
            this.voucher = voucher;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public int getTaxicount() {
            return taxicount;
        }

        public void setTaxicount(int taxicount) {
            this.taxicount = taxicount;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public long getLevelts() {
            return levelts;
        }

        public void setLevelts(long levelts) {
            this.levelts = levelts;
        }

        public long getCreditts() {
            return creditts;
        }

        public void setCreditts(long creditts) {
            this.creditts = creditts;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPtype() {
            return ptype;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }

        /**
         * Combines title, credit, creditts, levelts, taxicount and ptype with multiplier 31,
         * folding each long into an int with x ^ (x >>> 32). Example with a null title, credit 1,
         * both timestamps 0, taxicount 2 and ptype 3: the running value goes 0, 1, 31, 961, 29793
         * and ends at 923586.
         */
        @Override
        public int hashCode() {
            int h = title == null ? 0 : title.hashCode();
            h = 31 * h + credit;
            h = 31 * h + (int) (creditts ^ (creditts >>> 32));
            h = 31 * h + (int) (levelts ^ (levelts >>> 32));
            h = 31 * h + taxicount;
            return 31 * h + ptype;
        }

        /**
         * Compares the same six fields the hash uses, so equal Results always hash alike. A null
         * title equals only another null title.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            Result result = (Result)obj;
            return (title == null ? result.title == null : title.equals(result.title))
                    && credit == result.credit
                    && creditts == result.creditts
                    && levelts == result.levelts
                    && taxicount == result.taxicount
                    && ptype ==result.ptype;
        }
    }

    public static class Coupon{
        private int total;
        private int expire;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }
    }

    public static class MtCoupon{
        private int valid;

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }
    }

    public static class VoucherCount{
        private int total;
        private int expire;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }
    }

    /**
     * Delegates to the result's hash, or gives 0 when no result was decoded. Fields inherited from
     * ResponseBean are not included.
     */
    @Override
    public int hashCode() {
        return getResult() == null ? 0 : getResult().hashCode();
    }

    /**
     * Two responses are equal when both results are null, or when the results are equal under
     * Result.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        return getResult() == null ? ((UserInfoLevelResponse)obj).getResult() == null : getResult().equals(((UserInfoLevelResponse)obj).getResult());
    }

}
