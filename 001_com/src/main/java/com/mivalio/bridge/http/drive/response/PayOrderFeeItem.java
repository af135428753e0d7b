/*
 * One line of an order's fee breakdown; the constants 1 to 5 name fee kinds for the type field.
 * money is a boxed Double, so unlike the primitive fields it can be null, and unboxing a null
 * throws.
 */
package com.mivalio.bridge.http.drive.response;

public class PayOrderFeeItem {

  /** 小费 */
  public static final int TIP = 1;

  /** 累计等待费用 */
  public static final int WAIT_FEE = 2;

  /** 起步价 */
  public static final int INITIAL_FEE = 3;

  /** 里程费 */
  public static final int MILEAGE_FEE = 4;

  /** 路桥 */
  public static final int LUQIAO_FEE = 5;

  /** 类型 */
  public int type;

  /** 费用标签 */
  public String label;

  /** 费用金钱 */
  public Double money;

  /** 费用明细 */
  public String detail;

}
