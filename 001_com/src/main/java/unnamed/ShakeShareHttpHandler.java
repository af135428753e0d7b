/*
 * Handles HTTP results for the share request with action id 70100. Each outcome becomes one
 * onShakeShareCallBack call on KDShareClient's current callback, carrying the stored
 * KDShareResult, a success flag and a message; the callback is then cleared. Responses for other
 * action ids, or responses that arrive when no callback is set, are ignored. Because of the
 * clearing, a later response finds no callback unless a new one has been set.
 */
package unnamed;

import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.facade.KDShareClient;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.action.AppAction;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.response.ShareStepResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;

/**
 * 摇一摇分享
 */
public class ShakeShareHttpHandler extends KDHttpHandler {

    final AppAction appAction;

    private final KDShareResult shareResult;

    public ShakeShareHttpHandler(AppAction appAction,KDShareResult result) {
        this.appAction = appAction;
        this.shareResult = result;
    }

    @Override
    public void onHttpResponse(int actionId, String response) {
        if (actionId == 70100 && KDShareClient.getInstance().getCallback() != null) {
            boolean success = false;
            // Success requires a parsed body with a non-null result and code 0. The message is
            // taken from the body whenever the result is present, even when the code is not 0, and
            // it stays null if parsing fails.
            ShareStepResponse shareResponse = JsonUtil.fromJson(response, ShareStepResponse.class);
            String msg = null;
            if (shareResponse != null && shareResponse.getResult() != null) {
                if (shareResponse.getCode() ==  0) {
                    success = true;
                }
                msg = shareResponse.getMsg();
            }
            KDShareClient.getInstance().getCallback().onShakeShareCallBack(this.shareResult, success, msg);
            KDShareClient.getInstance().clearCallback();
        }
    }

    @Override
    public void onHttpNetworkError(int actionId) {
        if (actionId == 70100 && KDShareClient.getInstance().getCallback() != null) {
            // A network error reports failure with the network_error string; an invalid token
            // below reports failure with share_failed2.
            KDShareClient.getInstance().getCallback().onShakeShareCallBack(this.shareResult, false, App.getInstance().getString(R.string.network_error));
            KDShareClient.getInstance().clearCallback();
        }
    }

    @Override
    public void onHttpTokenInvalid(int actionId) {
        if (actionId == 70100 && KDShareClient.getInstance().getCallback() != null) {
            KDShareClient.getInstance().getCallback().onShakeShareCallBack(this.shareResult, false, App.getInstance().getString(R.string.share_failed2));
            KDShareClient.getInstance().clearCallback();
        }
    }
}
