/*
 * Turns a stored SpecialCarOrder into the flat row object used for order record lists. fromOrder
 * copies the order's fields through GreenUtil's unbox helpers, then uses the order status and
 * three fee amounts to work out two values: whether the order counts as finished, and which
 * localized status string to show. The finished flag is computed first and the description step
 * reads it, so the two steps must stay in that order. The other members are plain accessors.
 */
package com.mivalio.biz.domain;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;

public class SpecialCarRecordListBean {
    private String oid;
    private int ordertype;
    private long orderbargintime;
    private String from;
    private String to;
    private int payedchannel;
    private long aboardtime;
    private String sndPath;
    private int evaluate;
    private long payedtime;
    private boolean orderFinished;
    /**
     * Holds text looked up through App.getApp().getString, so its wording comes from the app's
     * string resources at the moment fromOrder runs.
     */
    private String orderStatsuDesc;
    private int orderStatus;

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

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * payedchannel and aboardtime are never set here, so they stay at their default 0 in the
     * returned bean.
     */
    public static SpecialCarRecordListBean fromOrder(SpecialCarOrder specialOrder) {
        SpecialCarRecordListBean result = new SpecialCarRecordListBean();
        // Rounds the evaluation up, so any positive fraction counts as rated: 0.2 becomes 1, while
        // 0.0 stays 0 and the description step later reads it as not yet rated.
        result.setEvaluate((int) Math.ceil(GreenUtil.unboxDouble(specialOrder.getEvaluate())));
        result.setFrom(specialOrder.getFromLoc());
        result.setOid(specialOrder.getOrderId());
        result.setOrderbargintime(GreenUtil.unboxLong(specialOrder.getCarUseTime()));
        result.setOrderStatus(GreenUtil.unboxInt(specialOrder.getOrderState()));
        result.setOrdertype(GreenUtil.unboxInt(specialOrder.getOrderType()));
        result.setPayedtime(GreenUtil.unboxLong(specialOrder.getOrderPayedTime()));
        result.setSndPath(specialOrder.getVoiceUrl());
        result.setTo(specialOrder.getToLoc());

        double feeActual = GreenUtil.unboxDouble(specialOrder.getFeeActual());
        double feePayed = GreenUtil.unboxDouble(specialOrder.getFeePayed());
        double feeNeed = GreenUtil.unboxDouble(specialOrder.getFeeNeed());

        // Statuses 4, 10, 5 and 6 are unfinished whatever the fees are.
        if (result.getOrderStatus() == 4 || result.getOrderStatus() == 10
                || result.getOrderStatus() == 5 || result.getOrderStatus() == 6) {
            result.setOrderFinished(false);
        } else if (result.getOrderStatus() == 8) {

            // Status 8 is finished only when the actual fee is fully paid: an actual fee of 30.0
            // with 25.0 paid leaves a difference of 5.0, so the order stays unfinished.
            if (feeActual - feePayed != 0) {
                result.setOrderFinished(false);
            } else {
                result.setOrderFinished(true);
            }
        } else {
            // For any other status, a nonzero actual fee must equal the paid fee. With no actual
            // fee, a nonzero required fee still means unfinished, and an order with all three fees
            // at 0 counts as finished.
            if (feeActual != 0) {
                if (feeActual == feePayed) {
                    result.setOrderFinished(true);
                } else {
                    result.setOrderFinished(false);
                }

            } else if (feeNeed != 0) {
                result.setOrderFinished(false);
            } else {
                result.setOrderFinished(true);
            }

        }
        // A finished order with status 3 is split by fee: a nonzero actual fee shows
        // record_list_order_status_finish and a zero one shows display_order_canceled_status.
        // Other finished orders show recordlist_fragment_waitforeval while the rounded evaluation
        // is 0.
        if (result.isOrderFinished()) {
            //如果完成了订单，需要判断是否有费用，是否有评价
            if (result.getOrderStatus() == 3) {
                //有实际费用为已完成，否则为已取消
                result.setOrderStatsuDesc(App.getApp().getString((feeActual != 0) ? R.string.record_list_order_status_finish : R.string.display_order_canceled_status));
            } else if (result.getEvaluate() == 0) {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.recordlist_fragment_waitforeval));
            } else {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.record_list_order_status_finish));
            }
        } else {
            // Unfinished status 4 or 10 shows drivercoming_waitfor_driver, and status 5 shows
            // record_list_order_status_driving. Every other unfinished case, such as status 6 or a
            // status 8 order with fee still owed, shows record_list_fragment_need_pay.
            if (result.getOrderStatus() == 4 || result.getOrderStatus() == 10) {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.drivercoming_waitfor_driver));
            } else if (result.getOrderStatus() == 5) {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.record_list_order_status_driving));
            } else {
                result.setOrderStatsuDesc(App.getApp().getString(R.string.record_list_fragment_need_pay));
            }
        }

        return result;
    }
}
