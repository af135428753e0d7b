/*
 * Handles the share-step upload for request code 70100 and reports the outcome once through the
 * client's callback. Network errors are retried via forwardResult while the count allows; a parsed
 * response reports any bonus first and then success or failure; an invalid token reports failure.
 * After each final report the callback is cleared, so a later event finds none and stays silent.
 */
package unnamed;

import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.facade.KDShareClient;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.response.ShareBonus;
import com.selnoren.taxi.passenger.response.ShareStepResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class ShareStepHandler extends KDHttpHandler {

    final KDShareClient client;
    private final int retriesLeft;
    private final KDShareResult result;

    public ShareStepHandler(KDShareClient client, KDShareResult result, int retriesLeft) {
        super();
        this.client = client;
        this.result = result;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void onHttpNetworkError(int requestCode) {
        if(requestCode == 70100) {
            // The count is checked before it is decremented: with retriesLeft 0 the result is
            // still forwarded with -1, and only a negative count reaches the failure report.
            if(this.retriesLeft >= 0) {
                KDShareClient.forwardResult(this.client, this.result, this.retriesLeft-1);
            } else if(KDShareClient.peekCallback(this.client) != null) {
                KDShareClient.peekCallback(this.client).onShakeShareCallBack(this.result, false, App.getInstance().getString(R.string.network_error));
                KDShareClient.assignCallback(this.client, null);
            }
        }

    }

    @Override
    public void onHttpResponse(int requestCode, String responseString) {
        if(requestCode == 70100) {
            String msg = null;
            boolean success = false;
            ShareStepResponse shareStepResponse = JsonUtil.fromJson(responseString, ShareStepResponse.class);
            // If parsing yields null or no result, the report goes out with success false and a
            // null message.
            if(shareStepResponse != null && shareStepResponse.getResult() != null) {
                ShareBonus result = shareStepResponse.getResult().getBonus();
                // The bonus is reported only for share position 5, and always before the final
                // outcome callback.
                if(result != null && this.result != null && this.result.position == 5 && KDShareClient.peekCallback(this.client) != null) {
                    KDShareClient.peekCallback(this.client).onShareStepUploadCallback(this.result, result);
                }

                // Success depends only on code 0; the message is passed through either way.
                if(shareStepResponse.getCode() == 0) {
                    success = true;
                }

                msg = shareStepResponse.getMsg();
            }

            if(KDShareClient.peekCallback(this.client) != null) {
                KDShareClient.peekCallback(this.client).onShakeShareCallBack(this.result, success, msg);
                KDShareClient.assignCallback(this.client, null);
            }
        }

    }

    @Override
    public void onHttpTokenInvalid(int requestCode) {
        if(requestCode == 70100 && KDShareClient.peekCallback(this.client) != null) {
            KDShareClient.peekCallback(this.client).onShakeShareCallBack(this.result, false, App.getInstance().getString(R.string.share_failed2));
            KDShareClient.assignCallback(this.client, null);
        }

    }
}
