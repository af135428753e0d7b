/*
 * Full record of one order: route points, passenger, start and end places, state, fees, voucher,
 * payment and rating fields, plus a brief driver record. Most fields are public, while payState is
 * private and passes through accessors that clamp it. The class and its nested DrivingRoad
 * implement Serializable, so the whole record can be passed around in serialized form. The three
 * CANCEL_ constants give numeric codes for who cancelled and whether a driver had accepted.
 */
package com.mivalio.bridge.http.drive.response;

import java.io.Serializable;
import java.util.List;

public class OrderDetailInfo implements Serializable {

  /** 司机接单前乘客取消订单 */
  public static final int CANCEL_BEFORE_ACCEPT = 1;

  /** 司机接单后乘客取消订单 */
  public static final int CANCEL_AFTER_ACCEPT_PASSENGER = 2;

  /** 司机接单后司机取消订单 */
  public static final int CANCEL_AFTER_ACCEPT_DRIVER = 3;

  /** 行程轨迹 */
  public List<DrivingRoad> drivingRoads;

  /** 订单ID */
  public long did;

  /** 乘客ID */
  public long pid;

  /** 乘客手机 */
  public String pMob;

  /** 乘客姓名 */
  public String pName;

  /** 起始地经度 */
  public double startLng;

  /** 起始地纬度 */
  public double startLat;

  /** 起始地地址 */
  public String startPoiAddress;

  /** 起始地点名称 */
  public String startPoiName;

  public double publishLng;

  public double publishLat;

  /** 结束地经度 */
  public double endLng;

  /** 结束地纬度 */
  public double endLat;

  /** 结束地点地址 */
  public String endPoiAddress;

  /** 结束地点名称 */
  public String endPoiName;

  /** 订单状态 */
  public int orderState;

  /** 乘客等待时间 */
  public long waitTime;

  public String contactMob;

  /** 下单时间 */
  public long pbTime;

  /** 总费用 */
  public double totalFee;

  /** 支付类型 */
  public int payType;


  /** 优惠券费用 */
  public double voucherAmount;

  /** 优惠券ID */
  public long voucherId;

  /** 已支付费用 */
  public double paiedFee;

  public DriverBriefInfo driverInfo;

  /** 支付状态 */
  private int payState;

  /**
   * Any stored value above 3 reads as 2, so 5 returns 2, while 3, 0 and negative values come back
   * unchanged; the result is never above 3, whatever the field holds.
   */
  public int getPayState() {
    if (payState > 3) {
      return 2;
    }
    return payState;
  }

  /**
   * Applies the same mapping on write, so setting 4 stores 2 and setting 3 stores 3.
   */
  public void setPayState(int payState) {
    if (payState > 3) {
      this.payState = 2;
    } else {
      this.payState = payState;
    }
  }

  public int star;

  /** 非0: 超过72小时未评价, 已默认五星 */
  public int defaultRated;

  public int helpFlag;

  /** 代付方式 */
  public int helpPayChannel;

  public int cancelType;
  
  /**判断订单是否可进行API客户端进行后续支付订单操作*/
  public int isLimitAction;

  /**
   * Starts at 1 for a new instance, while every other int field starts at 0.
   */
  public int channel = 1;

  /**
   * One point of the trip track: a time value and a coordinate pair.
   */
  public static class DrivingRoad implements Serializable {
    public long stime;

    public double lng;

    public double lat;
  }

}
