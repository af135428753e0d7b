/*
 * Decodes a voucher list reply whose "result" object wraps an ArrayList of Voucher entries.
 * Voucher implements Parcelable so one voucher can be passed between Android components, and
 * Cloneable so it can be copied. writeToParcel and readVoucher must handle the eleven fields in
 * the same order, because a Parcel stores values by position and not by name.
 */
package com.mivalio.bridge.http.taxi.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.ArrayList;

public class TaxiVoucherListResponse extends ResponseBean {

    private VoucherInfo result;

    public VoucherInfo getResult() {
        return result;
    }

    public void setResult(VoucherInfo result) {
        this.result = result;
    }

    /**
     * If the "list" key is missing, the list is null rather than empty. getList returns the stored
     * list itself, so a caller's edits change this object.
     */
    public static class VoucherInfo {
        private ArrayList<Voucher> list;

        public ArrayList<Voucher> getList() {
            return list;
        }

        public void setList(ArrayList<Voucher> list) {
            this.list = list;
        }

    }

    /**
     * Jackson fills it through the setters. CREATOR rebuilds it by assigning the private fields
     * directly, which works because the anonymous class is nested inside Voucher.
     */
    public static class Voucher implements Parcelable, Cloneable {
        private String vid;  //代金券编号   (String)
        private int value;  //代金券面额  (int)
        private int condition;  //满减条件  (int)
        private String title;  //标题    (String)
        private String desc;  //描述    (String)
        private long startline;  //开始有效期  (long)
        private long deadline;  //结束有效期  (long)
        private int state;  //代金券的状态  (int)
        private int useState;  //代金券的使用状态  (int)
        private int vtype;  //代金券的类型 （int）
        private String icon;  //图标  （String）

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getCondition() {
            return condition;
        }

        public void setCondition(int condition) {
            this.condition = condition;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getStartline() {
            return startline;
        }

        public void setStartline(long startline) {
            this.startline = startline;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }

        public int getVtype() {
            return vtype;
        }

        public void setVtype(int vtype) {
            this.vtype = vtype;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in declaration order. A new field needs a write here and a read in
         * readVoucher at the same position; otherwise every later read picks up the wrong value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(vid);
            dest.writeInt(value);
            dest.writeInt(condition);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeLong(startline);
            dest.writeLong(deadline);
            dest.writeInt(state);
            dest.writeInt(useState);
            dest.writeInt(vtype);
            dest.writeString(icon);
        }

        /**
         * A raw Creator whose Object-typed methods delegate to typed helpers. newArray still
         * returns a real Voucher[], not an Object[].
         */
        public static final Parcelable.Creator<Voucher> CREATOR =
                new Parcelable.Creator() {
                    @Override
                    public Object createFromParcel(Parcel source) {
                        return readVoucher(source);
                    }

                    @Override
                    public Object[] newArray(int size) {
                        return newVoucherArray(size);
                    }

                    public Voucher[] newVoucherArray(int size) {
                        return new Voucher[size];
                    }

                    // Reads back in exactly the writeToParcel order: string, int, int, string,
                    // string, long, long, int, int, int, string.
                    public Voucher readVoucher(Parcel in) {
                        Voucher voucher = new Voucher();
                        voucher.vid = in.readString();
                        voucher.value = in.readInt();
                        voucher.condition = in.readInt();
                        voucher.title = in.readString();
                        voucher.desc = in.readString();
                        voucher.startline = in.readLong();
                        voucher.deadline = in.readLong();
                        voucher.state = in.readInt();
                        voucher.useState = in.readInt();
                        voucher.vtype = in.readInt();
                        voucher.icon = in.readString();
                        return voucher;
                    }
                };

        /**
         * Prints only vid, value, vtype and useState. For example, vid "a1", value 5, vtype 1 and
         * useState 0 give "vid = a1;value = 5;vtype = 1;useState = 0". A null vid prints as
         * "null".
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("vid").append(" = ").append(this.vid).append(";")
                    .append("value").append(" = ").append(this.value).append(";")
                    .append("vtype").append(" = ").append(this.vtype).append(";")
                    .append("useState").append(" = ").append(this.useState);
            return sb.toString();
        }

        /**
         * Object.clone makes a shallow copy of the fields. Every field is a primitive or a String,
         * so the copy shares no mutable state. Because Voucher implements Cloneable, the declared
         * exception is not thrown.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
