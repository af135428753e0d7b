/*
 * Extends a history-order bean with data gathered while an order is live: the send-order and
 * order-fee responses, a service-done response, the passenger id and the city id.
 * setClientOrderInfo copies driver and car fields from a pushed client-order notice onto the
 * inherited bean fields, and getClientOrderInfo builds a new notice back from those fields.
 * Getters that read a response return 0 or null until its setter has been called.
 */
package com.selnoren.taxi.passenger.domain.specialcar;

import android.text.TextUtils;

import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;
import com.mivalio.bridge.http.specialcar.response.ServiceDoneResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;
import com.mivalio.bridge.http.specialcar.response.SendOrderResponse;

import java.util.List;

public class SpecialCarOrder extends HistoryOrderBean {
    private SendOrderResponse mSendOrderResponseBean;
    private OrderFeeResponse mOrderFeeResponseBean;
    private ServiceDoneResponse mServiceDoneResponseBean;
    private String passengerId;
    /**
     * The city the order was published in (city_id); the history bean has no such field.
     */
    private Integer cityID;

    public Integer getCityID() {
        return cityID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    /**
     * The city of any history bean: its cityID when it is a SpecialCarOrder, else null.
     */
    public static Integer cityIdOf(HistoryOrderBean bean) {
        // Lets callers that hold only the base type ask for a city without casting; a plain
        // history bean, or null, yields null because instanceof is false for both.
        return bean instanceof SpecialCarOrder ? ((SpecialCarOrder) bean).getCityID() : null;
    }

    public void setSendOrderResponse(SendOrderResponse obj){
        this.mSendOrderResponseBean = obj;
    }

    public void setOrderFeeResponse(OrderFeeResponse obj){
        this.mOrderFeeResponseBean = obj;
    }

    /**
     * Both send getters fall back to 0 when setSendOrderResponse was never called or was given
     * null.
     */
    public int getSendCount(){
        return mSendOrderResponseBean != null ? mSendOrderResponseBean.getSendCount() : 0;
    }

    public int getSendTimeOut(){
        return mSendOrderResponseBean != null ? mSendOrderResponseBean.getTimeout() : 0;
    }

    /**
     * Returns null, not an empty list, when no fee response is set; the paid variant returns the
     * whole response object instead.
     */
    public List<String> getFeeItemsForUnpaid(){
        return mOrderFeeResponseBean != null ? mOrderFeeResponseBean.getFeedItems() : null;
    }

    public OrderFeeResponse getFeeItemsForPaid(){
        return mOrderFeeResponseBean;
    }

    public ServiceDoneResponse getmServiceDoneResponseBean() {
        return mServiceDoneResponseBean;
    }

    public void setmServiceDoneResponseBean(ServiceDoneResponse mServiceDoneResponseBean) {
        this.mServiceDoneResponseBean = mServiceDoneResponseBean;
    }

    public void setPassengerId(String passengerId){
        this.passengerId = passengerId;
    }

    public String getPassengerId(){
        return passengerId;
    }

    public void setClientOrderInfo(ClientOrderInfo bean){
        this.setCarDesc(bean.getCdesc());
        this.setAcceptTime(bean.getAcceptTime());
        this.setCarNo(bean.getCno());
        this.setDcode(bean.getDcode());
        this.setDmob(bean.getDmob());
        this.setDname(bean.getDname());
        this.setDstard(bean.getDstard());
        this.setInterval(bean.getInterval());
        this.setDphoto(bean.getDphoto());
        // An empty oid in the notice keeps the order id already held, so a notice without an id
        // does not erase it.
        if(!TextUtils.isEmpty(bean.getOid())) {
            this.setOid(bean.getOid());
        }
        this.setPre_auth_result(bean.getPre_auth_result());
    }

    /**
     * Builds a fresh notice on each call, so changing the returned object does not change this
     * order.
     */
    public ClientOrderInfo getClientOrderInfo(){
        ClientOrderInfo bean = new ClientOrderInfo();
        bean.setCdesc(this.getCarDesc());
        bean.setCno(this.getCarNo());
        bean.setDcode(this.getDcode());
        bean.setDmob(this.getDmob());
        bean.setDname(this.getDname());
        bean.setDphoto(this.getDphoto());
        bean.setDstard(this.getDstard());
        bean.setInterval(this.getInterval());
        bean.setOid(this.getOid());
        bean.setPre_auth_result(this.getPre_auth_result());
        return bean;
    }

}
