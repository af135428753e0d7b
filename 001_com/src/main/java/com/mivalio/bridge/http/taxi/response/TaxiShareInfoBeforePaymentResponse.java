/*
 * Decodes share content shown before payment. Its "result" object becomes a ShareInfosAlipay
 * holding two ShareInfoAlipay entries, one per sharing target. Each entry is null when its key is
 * absent.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class TaxiShareInfoBeforePaymentResponse extends ResponseBean{

    private ShareInfosAlipay result;


    public ShareInfosAlipay getResult() {
        return result;
    }

    public void setResult(ShareInfosAlipay result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so Java requires every instance to be created through an enclosing
     * TaxiShareInfoBeforePaymentResponse.
     */
    public class ShareInfosAlipay{

        private ShareInfoAlipay sharesina;//微博分享信息
        private ShareInfoAlipay sharetimeline;//微信分享到朋友圈信息

        public ShareInfoAlipay getSharesina() {
            return sharesina;
        }

        public void setSharesina(ShareInfoAlipay sharesina) {
            this.sharesina = sharesina;
        }

        public ShareInfoAlipay getSharetimeline() {
            return sharetimeline;
        }

        public void setSharetimeline(ShareInfoAlipay sharetimeline) {
            this.sharetimeline = sharetimeline;
        }
    }
}
