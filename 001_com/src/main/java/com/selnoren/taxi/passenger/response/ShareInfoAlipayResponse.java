/*
 * Response whose result, a ShareInfosAlipay, pairs two ShareInfoAlipay objects: sharesina and
 * sharetimeline. Either may be null independently, so callers check each one before reading icon,
 * text or url. ShareInfosAlipay is a non-static inner class, so it needs an enclosing
 * ShareInfoAlipayResponse instance.
 */
package com.selnoren.taxi.passenger.response;

public class ShareInfoAlipayResponse extends ResponseBean {
	private ShareInfosAlipay result;

    public ShareInfosAlipay getResult() {
        return result;
    }

    public void setResult(ShareInfosAlipay result) {
        this.result = result;
    }

    public class ShareInfosAlipay {
        private ShareInfoAlipay sharesina;
        private ShareInfoAlipay sharetimeline;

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
