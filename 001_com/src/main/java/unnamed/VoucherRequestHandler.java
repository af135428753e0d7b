/*
 * Routes voucher HTTP responses to the manager by request code: 60052 carries a recommended
 * voucher to parse, and 60053 carries exchange text to show as a message. Other codes and network
 * errors are ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.normelor.platform.share.business.gift.ExchangeVoucherManager;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.response.RecommendVoucherResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class VoucherRequestHandler extends KDHttpHandler {

    final ExchangeVoucherManager manager;

    public VoucherRequestHandler(ExchangeVoucherManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onHttpResponse(int requestCode, String responseString) {
        if(requestCode == 60052) {
            // Empty or null text is skipped; whatever fromJson returns, including null, is passed
            // on.
            if(!TextUtils.isEmpty(responseString)) {
                RecommendVoucherResponse response = JsonUtil.fromJson(responseString, RecommendVoucherResponse.class);
                ExchangeVoucherManager.accessHandleRecommendVoucher(this.manager, response);
            }
        } else if(requestCode == 60053) {
            ExchangeVoucherManager.accessShowErrorMessage(this.manager, responseString);
        }

    }

    @Override
    public void onHttpNetworkError(int requestCode) {
    }
}
