/*
 * Describes one bookable special-car product (name, photos, price, estimates, attributes and
 * vouchers) that Jackson reads from JSON and that is passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must write and read the same fields in
 * the same order, with the vouchers sent as a count followed by each voucher. getVoucherByVid
 * resolves a voucher id, such as the stored default one, against the attached vouchers.
 */
package com.mivalio.bridge.http.specialcar.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Product implements android.os.Parcelable {

    private Integer                 id;
    private String                  name;
    private String                  photo;
    private Double                  price;
    /**
     * est_time_span, est_distance, surpport_cupon, small_photo and big_photo are bound by
     * annotation; the other fields use their own names.
     */
    @JsonProperty("est_time_span")
    private Integer                 estTimeSpan;

    @JsonProperty("est_distance")
    private Double                  estDistance;

    private List<String>            attr;
    private List<String>            detail;
    /**
     * Holds the vouchers offered with this product. It is null when absent from the JSON and also
     * after unparcelling a voucher count of 0.
     */
    private TaxiVoucherListResponse.Voucher[]  vouchers;
    /**
     * Has no annotation, so it is bound through getDefaultVID/setDefaultVID.
     */
    private String                  defaultVid;
    private int                     currency;

    @JsonProperty("surpport_cupon")
    private Integer surpportCupon;
    
    @JsonProperty("small_photo")
    private String smallPhoto;
    
    @JsonProperty("big_photo")
    private String bigPhoto;

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }
    
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<String> getAttr() {
        return attr;
    }

    public void setAttr(List<String> attr) {
        this.attr = attr;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getEstTimeSpan() {
        return estTimeSpan;
    }

    public void setEstTimeSpan(Integer est_time_span) {
        this.estTimeSpan = est_time_span;
    }

    public Double getEstDistance() {
        return estDistance;
    }

    public void setEstDistance(Double est_distance) {
        this.estDistance = est_distance;
    }

    public Integer getSurpportCupon() {
        return surpportCupon;
    }

    public void setSurpportCupon(Integer surpport_cupon) {
        this.surpportCupon = surpport_cupon;
    }

    public String getSmallPhoto() {
        return smallPhoto;
    }

    public void setSmallPhoto(String smallPhoto) {
        this.smallPhoto = smallPhoto;
    }

    public String getBigPhoto() {
        return bigPhoto;
    }

    public void setBigPhoto(String bigPhoto) {
        this.bigPhoto = bigPhoto;
    }
    
    
    public TaxiVoucherListResponse.Voucher[] getVouchers() {
        return vouchers;
    }

    public void setVouchers(TaxiVoucherListResponse.Voucher[] vouchers) {
        this.vouchers = vouchers;
    }

    public String getDefaultVID() {
        return defaultVid;
    }

    /**
     * Scans the vouchers in order and returns the first whose getVid() equals vid ignoring case;
     * for example, "ab12" matches a voucher whose vid is "AB12". Returns null when vid is null or
     * empty, when vouchers is null or empty, or when nothing matches. A voucher with a null vid
     * never matches, because equalsIgnoreCase(null) is false.
     */
    public TaxiVoucherListResponse.Voucher getVoucherByVid(String vid){
        if (!TextUtils.isEmpty(vid) && this.vouchers!=null && this.vouchers.length>0) {
            for (TaxiVoucherListResponse.Voucher voucher : this.vouchers) {
                if (vid.equalsIgnoreCase(voucher.getVid())) {
                    return voucher;
                }
            }
        }

        return null;
    }

    public void setDefaultVID(String defaultVid) {
        this.defaultVid = defaultVid;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt and writeDouble unbox id, price, estTimeSpan, estDistance and surpportCupon, so
        // each must be non-null before parcelling or a NullPointerException is thrown.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeDouble(this.price);
        dest.writeInt(this.estTimeSpan);
        dest.writeDouble(this.estDistance);
        dest.writeStringList(this.attr);
        dest.writeStringList(this.detail);
        dest.writeInt(this.surpportCupon);
        dest.writeString(this.smallPhoto);
        dest.writeString(this.bigPhoto);
        dest.writeString(this.defaultVid);
        dest.writeInt(this.currency);
        // Writes the count before the vouchers so the reader knows how many to read; a null array
        // is written as 0. Example: two vouchers produce 2 followed by two parcelables.
        int num = vouchers!=null?vouchers.length:0;
        dest.writeInt(num);
        if (num>0) {
            for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
                // writeParcelable stores each voucher's class name ahead of its data, and
                // readParcelable needs that name to rebuild the voucher.
                dest.writeParcelable(voucher,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        }
    }


    /**
     * Rebuilds a Product by reading the fields in exactly the order writeToParcel wrote them;
     * reordering either side shifts every later value.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            Product ret = new Product();
            ret.id = in.readInt();
            ret.name = in.readString();
            ret.photo = in.readString();
            ret.price = in.readDouble();
            ret.estTimeSpan = in.readInt();
            ret.estDistance = in.readDouble();
            // Reads each list into a fresh ArrayList, because readStringList fills an existing
            // list rather than returning one.
            ret.attr = new ArrayList<String>();
            in.readStringList(ret.attr);
            ret.detail = new ArrayList<String>();
            in.readStringList(ret.detail);
            ret.surpportCupon = in.readInt();
            ret.smallPhoto = in.readString();
            ret.bigPhoto = in.readString();
            ret.defaultVid = in.readString();
            ret.currency = in.readInt();
            int num = in.readInt();
            // With a count of 0 the vouchers array stays null, so an empty array before parcelling
            // comes back as null.
            if (num>0) {
                ret.vouchers = new TaxiVoucherListResponse.Voucher[num];
                for (int i=0;i<num;i++) {
                    // Passes the voucher class's own loader so the class name stored by
                    // writeParcelable can be resolved.
                    ret.vouchers[i] = in.readParcelable(TaxiVoucherListResponse.Voucher.class.getClassLoader());
                }
            }
            return ret;
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
