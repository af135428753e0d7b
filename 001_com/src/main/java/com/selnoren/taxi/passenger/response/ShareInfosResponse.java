/*
 * Response whose result, a ShareInfos, holds two ShareInfoBeforeLottery objects, sharesina and
 * sharetimeline, each nullable on its own. ShareInfos is a non-static inner class, so each
 * instance belongs to an enclosing ShareInfosResponse.
 */
package com.selnoren.taxi.passenger.response;

public class ShareInfosResponse extends ResponseBean {
	private ShareInfos result;

    public ShareInfos getResult() {
        return result;
    }

    public void setResult(ShareInfos result) {
        this.result = result;
    }

    public class ShareInfos {
        private ShareInfoBeforeLottery sharesina;
        private ShareInfoBeforeLottery sharetimeline;

        public ShareInfoBeforeLottery getSharesina() {
            return sharesina;
        }

        public void setSharesina(ShareInfoBeforeLottery sharesina) {
            this.sharesina = sharesina;
        }

        public ShareInfoBeforeLottery getSharetimeline() {
            return sharetimeline;
        }

        public void setSharetimeline(ShareInfoBeforeLottery sharetimeline) {
            this.sharetimeline = sharetimeline;
        }
    }
	
}
