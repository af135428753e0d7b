/*
 * Holds a list of VoucherDO entries, each a voucher record that can travel in an Android Parcel
 * and be shallow-copied. writeToParcel and CREATOR.createFromParcel form a pair that writes and
 * reads the same fields in the same order. Boxed numbers go through writeValue and readValue,
 * strings through writeString and readString, and the five Date fields as long milliseconds. Any
 * field added to VoucherDO must go in at the same position in both methods; otherwise every later
 * field is read from the wrong bytes.
 */
package com.mivalio.bridge.http.drive.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * 优惠券列表
 */
public class DriveVoucherListResponse {

	/**
	 * Null until setVouchers is called; the getter hands back this same ArrayList.
	 */
	private ArrayList<VoucherDO> vouchers;

	public ArrayList<VoucherDO> getVouchers() {
		return vouchers;
	}

	public void setVouchers(ArrayList<VoucherDO> vouchers) {
		this.vouchers = vouchers;
	}

	/**
	 * Static, so instances need no enclosing DriveVoucherListResponse; createFromParcel builds
	 * them with new VoucherDO().
	 */
	public static class VoucherDO implements Parcelable, Cloneable {

		/**
		 * Every numeric field is boxed, so each can be null, and unboxing a null into a primitive
		 * throws NullPointerException.
		 */
		private Long voucherId;

		private Integer activityId;

		private String activityName;

		private Integer voucherTempId;

		private Long userId;

		private Long orderId;

		private Long payId;

		/** 优惠券状态，-1删除；0：已发放未激活；1：已激活；2：已使用 */
		private Integer status;

		/** 优惠来源:1分享收入; 2商户转赠; 3运营后台手动发送; 4活动激活; 5被冻结 */
		private Integer source;

		/** 优惠券类型：1现金券；2礼品券；3折扣券 */
		private Integer vouchType;

		/** 使用城市id;0:全国可用；其它：相应城市可用 */
		private Integer useCityId;

		/** 优惠券名称 */
		private String name;

		/** 优惠券前台名称 */
		private String frontName;

		/** 优惠券小图标 */
		private String icon;

		/** 优惠券使用条件；比如"满100减10":100 */
		private Double conditionMoney;

		/** 填写具体的金钱额度和比例，通过优惠券类型字段('vouchType')、来区分 */
		private Double money;

		/** 优惠券有效期起始时间 */
		private Date effecBeginTime;

		/** 优惠券有效期结束时间 */
		private Date effecEndTime;

		/** 优惠券使用时间 */
		private Date useTime;

		private Date gmtCreate;

		private Date gmtModify;

		/**
		 * The getters and setters below only return and store, with no checks. Conversion to and
		 * from a Parcel happens in writeToParcel and CREATOR.
		 */
		public Long getVoucherId() {
			return voucherId;
		}

		public void setVoucherId(Long voucherId) {
			this.voucherId = voucherId;
		}

		public Integer getActivityId() {
			return activityId;
		}

		public void setActivityId(Integer activityId) {
			this.activityId = activityId;
		}

		public String getActivityName() {
			return activityName;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public Integer getVoucherTempId() {
			return voucherTempId;
		}

		public void setVoucherTempId(Integer voucherTempId) {
			this.voucherTempId = voucherTempId;
		}

		public Long getUserId() {
			return userId;
		}

		public void setUserId(Long userId) {
			this.userId = userId;
		}

		public Long getOrderId() {
			return orderId;
		}

		public void setOrderId(Long orderId) {
			this.orderId = orderId;
		}

		public Long getPayId() {
			return payId;
		}

		public void setPayId(Long payId) {
			this.payId = payId;
		}

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public Integer getSource() {
			return source;
		}

		public void setSource(Integer source) {
			this.source = source;
		}

		public Integer getVouchType() {
			return vouchType;
		}

		public void setVouchType(Integer vouchType) {
			this.vouchType = vouchType;
		}

		public Integer getUseCityId() {
			return useCityId;
		}

		public void setUseCityId(Integer useCityId) {
			this.useCityId = useCityId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getFrontName() {
			return frontName;
		}

		public void setFrontName(String frontName) {
			this.frontName = frontName;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public Double getConditionMoney() {
			return conditionMoney;
		}

		public void setConditionMoney(Double conditionMoney) {
			this.conditionMoney = conditionMoney;
		}

		public Double getMoney() {
			return money;
		}

		public void setMoney(Double money) {
			this.money = money;
		}

		public Date getEffecBeginTime() {
			return effecBeginTime;
		}

		public void setEffecBeginTime(Date effecBeginTime) {
			this.effecBeginTime = effecBeginTime;
		}

		public Date getEffecEndTime() {
			return effecEndTime;
		}

		public void setEffecEndTime(Date effecEndTime) {
			this.effecEndTime = effecEndTime;
		}

		public Date getUseTime() {
			return useTime;
		}

		public void setUseTime(Date useTime) {
			this.useTime = useTime;
		}

		public Date getGmtCreate() {
			return gmtCreate;
		}

		public void setGmtCreate(Date gmtCreate) {
			this.gmtCreate = gmtCreate;
		}

		public Date getGmtModify() {
			return gmtModify;
		}

		public void setGmtModify(Date gmtModify) {
			this.gmtModify = gmtModify;
		}

		/**
		 * Returns 0 because no field holds a file descriptor, which is the only content flag
		 * Parcelable defines.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * flags is not read, so the output is the same for every flag value.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// writeValue puts a type tag before each value, which readValue needs to return the
			// right boxed type.
			dest.writeValue(voucherId);
			// Every boxed field up to money is written with writeValue, so a null field is kept
			// as null.
			dest.writeValue(activityId);
			// writeString and readString also carry null, so a null activityName, name, frontName
			// or icon reads back as null.
			dest.writeString(activityName);
			dest.writeValue(voucherTempId);
			dest.writeValue(userId);
			dest.writeValue(orderId);
			dest.writeValue(payId);
			dest.writeValue(status);
			dest.writeValue(source);
			dest.writeValue(vouchType);
			dest.writeValue(useCityId);
			dest.writeString(name);
			dest.writeString(frontName);
			dest.writeString(icon);
			dest.writeValue(conditionMoney);
			dest.writeValue(money);
			// 时间为空时写0，保证与读取顺序一致
			if (effecBeginTime != null) {
				// A Date whose getTime() is 1500 is written as 1500 and rebuilt as new Date(1500)
				// on read.
				dest.writeLong(effecBeginTime.getTime());
			} else {
				dest.writeLong(0);
			}
			if (effecEndTime != null) {
				dest.writeLong(effecEndTime.getTime());
			} else {
				dest.writeLong(0);
			}
			if (useTime != null) {
				dest.writeLong(useTime.getTime());
			} else {
				dest.writeLong(0);
			}
			if (gmtCreate != null) {
				dest.writeLong(gmtCreate.getTime());
			} else {
				dest.writeLong(0);
			}
			if (gmtModify != null) {
				dest.writeLong(gmtModify.getTime());
			} else {
				dest.writeLong(0);
			}
		}

		/**
		 * Android looks up this public static field by name when it rebuilds a VoucherDO from a
		 * Parcel, so it must keep the name CREATOR.
		 */
		public static final Parcelable.Creator<VoucherDO> CREATOR = new Parcelable.Creator<VoucherDO>() {
			@Override
			public VoucherDO createFromParcel(Parcel in) {
				// Fields are assigned directly instead of through setters; none of the setters
				// does more than store the value.
				VoucherDO vo = new VoucherDO();
				// The cast throws ClassCastException if the value at this position is not a Long,
				// which is what happens when the read order drifts from the write order.
				vo.voucherId = (Long) in.readValue(Long.class.getClassLoader());
				// readValue restores each Integer, Long and Double, or null where null was
				// written.
				vo.activityId = (Integer) in.readValue(Integer.class.getClassLoader());
				vo.activityName = in.readString();
				vo.voucherTempId = (Integer) in.readValue(Integer.class.getClassLoader());
				vo.userId = (Long) in.readValue(Long.class.getClassLoader());
				vo.orderId = (Long) in.readValue(Long.class.getClassLoader());
				vo.payId = (Long) in.readValue(Long.class.getClassLoader());
				vo.status = (Integer) in.readValue(Integer.class.getClassLoader());
				vo.source = (Integer) in.readValue(Integer.class.getClassLoader());
				vo.vouchType = (Integer) in.readValue(Integer.class.getClassLoader());
				vo.useCityId = (Integer) in.readValue(Integer.class.getClassLoader());
				vo.name = in.readString();
				vo.frontName = in.readString();
				vo.icon = in.readString();
				vo.conditionMoney = (Double) in.readValue(Double.class.getClassLoader());
				vo.money = (Double) in.readValue(Double.class.getClassLoader());
				// One local is reused for all five times. The reads must follow the write order:
				// effecBeginTime, effecEndTime, useTime, gmtCreate, gmtModify.
				long timeMill = in.readLong();
				// Only a positive value creates a Date. A written 0 leaves the field null, and so
				// does any negative value.
				if (timeMill > 0) {
					vo.effecBeginTime = new Date(timeMill);
				}
				timeMill = in.readLong();
				if (timeMill > 0) {
					vo.effecEndTime = new Date(timeMill);
				}

				timeMill = in.readLong();
				if (timeMill > 0) {
					vo.useTime = new Date(timeMill);
				}

				timeMill = in.readLong();
				if (timeMill > 0) {
					vo.gmtCreate = new Date(timeMill);
				}

				timeMill = in.readLong();
				if (timeMill > 0) {
					vo.gmtModify = new Date(timeMill);
				}
				return vo;
			}

			// Builds arrays of VoucherDO for Parcel reads of typed arrays; every slot starts as
			// null.
			@Override
			public VoucherDO[] newArray(int size) {
				return new VoucherDO[size];
			}
		};

		/**
		 * The Date fields are mutable and shared with the copy, so calling setTime on one changes
		 * the other. CloneNotSupportedException cannot occur here because the class implements
		 * Cloneable.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			// 浅拷贝
			return super.clone();
		}

	}
}
