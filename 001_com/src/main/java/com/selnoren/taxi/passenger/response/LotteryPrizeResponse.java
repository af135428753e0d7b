/*
 * Response whose result is a LotteryPrize: a gid, a shareinfo string, and separate Sina and
 * timeline ShareInfoAfterLottery objects used for sharing after a draw.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief 日历抽奖返回中奖信息
 */
public class LotteryPrizeResponse extends ResponseBean {
    private LotteryPrize result;

    public LotteryPrize getResult() {
        return result;
    }

    public void setResult(LotteryPrize result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing LotteryPrizeResponse; creating
     * one from outside takes the outer.new LotteryPrize() form.
     */
    public class LotteryPrize {
        private String shareinfo;
        /**
         * gid is 0 when never set.
         */
        private int gid;
        private ShareInfoAfterLottery sharesina;
        private ShareInfoAfterLottery sharetimeline;

        public String getShareinfo() {
            return shareinfo;
        }

        public void setShareinfo(String shareinfo) {
            this.shareinfo = shareinfo;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public ShareInfoAfterLottery getSharesina() {
            return sharesina;
        }

        public void setSharesina(ShareInfoAfterLottery sharesina) {
            this.sharesina = sharesina;
        }

        public ShareInfoAfterLottery getSharetimeline() {
            return sharetimeline;
        }

        public void setSharetimeline(ShareInfoAfterLottery sharetimeline) {
            this.sharetimeline = sharetimeline;
        }
    }
}
