package unnamed;

import android.content.Context;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;

/**
 * Stores the user's special car info from a successful query into preferences and the card cache.
 */
public class QueryDfUserInfoHandler extends TaxiHandler {
    
    final PublishSpecialCarOrderHanlder orderHandler;
    
    public QueryDfUserInfoHandler(PublishSpecialCarOrderHanlder handler, Context context) {
    
        super(context);
        orderHandler = handler;
    }
    
    @Override
    public void handleResponse(int requestId, int errorCode, String message, Object jsonBean) {
    
        if (errorCode == 0) {
            
            // This is set on any zero error code, even when the result turns out to be null.
            KDPreferenceManager.getSpecialCarPreference().setDfUserInfoQueried(true);
            ClientQueryDfUserInfoResponse dfUserInfoResponse = (ClientQueryDfUserInfoResponse)jsonBean;
            QueryDfUserInfoResponse infoResponse = dfUserInfoResponse.getResult();
            if (null != infoResponse) {
                
                PLog.debug("morning", "发商务车的订单成功后  获取信用卡绑定状态返回response成功");
                // Nothing below is written when the result is null, so earlier stored values stay
                // as they were.
                KDPreferenceManager.getSpecialCarPreference().setDfcarUsed(infoResponse.getDfcarUsed());
                KDPreferenceManager.getSpecialCarPreference().setBillBalance(infoResponse.getBillBalance());
                //信用卡状态设置
                KdCreditCardBean cardBean = infoResponse.getCardInfo();
                if (null != cardBean) {
                    // The card status is unboxed to a byte here, so it must be non-null whenever
                    // card info is present.
                    KDPreferenceManager.getSpecialCarPreference().setCreditCardStatus(cardBean.getStatus().byteValue());
                    SpecialCarCache.getInstance().setKdCreditCard(cardBean);
                    
                }
            }
        }
    }
    
}
