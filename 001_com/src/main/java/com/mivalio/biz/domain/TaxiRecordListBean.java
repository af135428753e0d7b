/*
 * Turns a stored TaxiOrder, with its optional payment and comment records, into the flat row
 * object used for taxi order lists. fromOrder first copies the basic fields, then fills payment
 * and rating values only when those records exist, then works out the finished flag, and last
 * picks a localized status string from that flag. Each step reads values the step before it set,
 * so their order matters. The other members are plain accessors.
 */
package com.mivalio.biz.domain;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateCodes;
import com.mivalio.bridge.App;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.util.TimeUtils;

public class TaxiRecordListBean {
    private String oid;
    private int ordertype;
    private long orderbargintime;
    private String from;
    private String to;
    private int payedchannel;
    private long aboardtime;
    private String sndPath;
    private int evaluate;
    /**
     * Star level taken from the comment record. In fromOrder, any nonzero value marks the order
     * finished.
     */
    private float ostar;
    private long payedtime;
    private boolean orderFinished;
    private String orderStatsuDesc;

    public float getOstar() {
        return ostar;
    }

    public void setOstar(float ostar) {
        this.ostar = ostar;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public long getOrderbargintime() {
        return orderbargintime;
    }

    public void setOrderbargintime(long orderbargintime) {
        this.orderbargintime = orderbargintime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getPayedchannel() {
        return payedchannel;
    }

    public void setPayedchannel(int payedchannel) {
        this.payedchannel = payedchannel;
    }

    public long getAboardtime() {
        return aboardtime;
    }

    public void setAboardtime(long aboardtime) {
        this.aboardtime = aboardtime;
    }

    public String getSndPath() {
        return sndPath;
    }

    public void setSndPath(String sndPath) {
        this.sndPath = sndPath;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public long getPayedtime() {
        return payedtime;
    }

    public void setPayedtime(long payedtime) {
        this.payedtime = payedtime;
    }

    public boolean isOrderFinished() {
        return orderFinished;
    }

    public void setOrderFinished(boolean orderFinished) {
        this.orderFinished = orderFinished;
    }

    public String getOrderStatsuDesc() {
        return orderStatsuDesc;
    }

    public void setOrderStatsuDesc(String orderStatsuDesc) {
        this.orderStatsuDesc = orderStatsuDesc;
    }


    public static TaxiRecordListBean fromOrder(TaxiOrder taxiOrder) {


        TaxiRecordListBean result = new TaxiRecordListBean();

        result.setAboardtime(GreenUtil.unboxLong(taxiOrder.getAboardTime()));
        result.setFrom(taxiOrder.getFromLoc());
        result.setTo(taxiOrder.getToLoc());
        result.setOid(taxiOrder.getOrderId());
        result.setOrderbargintime(GreenUtil.unboxLong(taxiOrder.getBarginTime()));
        result.setOrdertype(GreenUtil.unboxInt(taxiOrder.getOrderType()));
        result.setSndPath(taxiOrder.getToSendPath());

        // With a payment record, the stored pay channel is used only when
        // TimeUtils.isOrderExpiredToFinish returns true for the bargain time; otherwise the
        // channel is forced to 3. Without a payment record, the channel and paid time stay 0.
        if (taxiOrder.getTaxiOrderPayment() != null) {
            if (TimeUtils.isOrderExpiredToFinish(result.getOrderbargintime())) {
                result.setPayedchannel(GreenUtil.unboxInt(taxiOrder.getTaxiOrderPayment().getPayChannel()));
            } else {
                result.setPayedchannel(3);
            }
            result.setPayedtime(GreenUtil.unboxLong(taxiOrder.getTaxiOrderPayment().getPayTime()));
        }
        // Without a comment record, evaluate and ostar stay 0, and later steps read that as not
        // yet rated.
        if (taxiOrder.getTaxiOrderComment() != null) {
            result.setEvaluate(GreenUtil.unboxInt(taxiOrder.getTaxiOrderComment().getCommentType()));
            result.setOstar(GreenUtil.unboxFloat(taxiOrder.getTaxiOrderComment().getCommentLevel()));
        }

        // An order can only be unfinished here when its pay channel is 0 and its bargain time
        // passes isOrderExpiredToFinish, and even then only while evaluate is 0. Channel 3 from
        // the branch above, or any other nonzero channel, always gives finished.
        if (result.getPayedchannel() == 0 && TimeUtils.isOrderExpiredToFinish(result.getOrderbargintime())) {
            //未支付的订单有评价才算完成
            if (result.getEvaluate() != 0) {
                result.setOrderFinished(true);
            } else {
                result.setOrderFinished(false);
            }
        } else {
            result.setOrderFinished(true);
        }

        //评了星星则算完成
        if(result.getOstar()!=0){
            result.setOrderFinished(true);
        }

        // Example: an expired order with no payment and a comment of type 0 and level 4.5 is
        // unfinished after the first check. The star check then flips it to finished, and because
        // evaluate is 0 but ostar is not, it shows the finish string. A nonzero evaluate shows
        // display_order_canceled_status when isUnAboardCode accepts it, and the finish string
        // otherwise.
        if (result.isOrderFinished()) {
            //如果完成了订单，需要判断是否有评价
            if (result.getEvaluate() == 0) {
                if (result.getOstar() != 0) {
                    result.setOrderStatsuDesc(App.getApp().getString(R.string.record_list_order_status_finish));
                } else {
                    result.setOrderStatsuDesc(App.getApp().getString(R.string.recordlist_fragment_waitforeval));
                }
            } else {
                if (TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.isUnAboardCode(result.getEvaluate())) {
                    result.setOrderStatsuDesc(App.getApp().getString(R.string.display_order_canceled_status));
                } else {
                    result.setOrderStatsuDesc(App.getApp().getString(R.string.record_list_order_status_finish));
                }
            }
        } else {
            // Reached only for an expired, unpaid, unrated order. A zero aboard time shows
            // recordlist_fragment_waitforcomfir, and any other value shows the driving string.
            if (result.getAboardtime() == 0) {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.recordlist_fragment_waitforcomfir));
            } else {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.record_list_order_status_driving));
            }
        }


        return result;
    }
}
