/*
 * Carries a red-envelope reply. Its result holds isbind and redEnvelopeNum, both ints that read 0
 * until set.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class AlipayRedPaperResponseBean extends ResponseBean {
    private RedPaperBean result;

    public RedPaperBean getResult() {
        return result;
    }

    public void setResult(RedPaperBean result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing response instance.
     */
    public class RedPaperBean{
        private int isbind;
        private int redEnvelopeNum;

        public int getIsbind() {
            return isbind;
        }

        public void setIsbind(int isbind) {
            this.isbind = isbind;
        }

        public int getRedEnvelopeNum() {
            return redEnvelopeNum;
        }

        public void setRedEnvelopeNum(int redEnvelopeNum) {
            this.redEnvelopeNum = redEnvelopeNum;
        }
    }
}
