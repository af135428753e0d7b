/*
 * Carries a voucher's id, title, two timestamps, amount and status across Android Parcel
 * boundaries. writeToParcel writes the six fields in a fixed order, and CREATOR reads them back in
 * the same order, rebuilding each Date from its millisecond value. The two sides must be changed
 * together, or values will be read into the wrong fields.
 */
package com.mivalio.biz.drive.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VoucherDOParceable implements Parcelable {

    private Long vid;
    private String title;
    private Date effectiveTime;
    private Date createTime;
    private Double money;
    private int status;

    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Date effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // vid, effectiveTime, createTime and money are unboxed or dereferenced here, so all four
        // must be set before writing; title may be null.
        dest.writeLong(vid);
        dest.writeString(title);
        // Dates travel as epoch milliseconds: a Date of 1500 ms is written as 1500L and read back
        // as new Date(1500).
        dest.writeLong(effectiveTime.getTime());
        dest.writeLong(createTime.getTime());
        dest.writeDouble(money);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<VoucherDOParceable> CREATOR = new Parcelable.Creator<VoucherDOParceable>() {

        @Override
        public VoucherDOParceable createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public VoucherDOParceable[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // expects.
            return buildArray(size);
        }

        private VoucherDOParceable readFromParcel(Parcel in) {
            VoucherDOParceable param = new VoucherDOParceable();
            param.setVid(in.readLong());
            param.setTitle(in.readString());
            param.setEffectiveTime(new Date(in.readLong()));
            // Assigned directly because createTime has no setter.
            param.createTime = new Date(in.readLong());
            param.setMoney(in.readDouble());
            param.setStatus(in.readInt());
            return param;
        }

        public VoucherDOParceable[] buildArray(int size) {
            return new VoucherDOParceable[size];
        }
    };
}
