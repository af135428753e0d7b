/*
 * Describes a bank both as JSON-mapped fields and as an Android Parcelable, so it can be parsed
 * from a response and handed between components. writeToParcel and CREATOR.createFromParcel must
 * stay mirror images. Each value is written and read in the same order: name, code, logo, preAuth,
 * array length, array, imgBg, cardType. A new field has to go in at the same position in both
 * methods.
 */
package com.mivalio.bridge.http.specialcar.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BankBean implements Parcelable{
	private String name;
	private String code;
	private String logo;
    /**
     * Only preAuth, requiredFields, imgBg and cardType are renamed for JSON; name, code and logo
     * keep their Java names.
     */
    @JsonProperty("pre_auth")
	private int preAuth;
	@JsonProperty("required_fields")
	private String[] requiredFields;
    @JsonProperty("bg_img")
	private String imgBg;
    @JsonProperty("card_type")
    private int cardType;

	public String getImgBg() {
		return imgBg;
	}

	public void setImgBg(String imgBg) {
		this.imgBg = imgBg;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getName() {
          return name;
    }
    public void setName(String name) {
          this.name = name;
    }
    public String getCode() {
          return code;
    }
    public void setCode(String code) {
          this.code = code;
    }

    public String getLogo() {
          return logo;
    }
    public void setLogo(String logo) {
          this.logo = logo;
    }
    public int getPreAuth() {
          return preAuth;
    }
    public void setPreAuth(int preAuth) {
          this.preAuth = preAuth;
    }
    public String[] getRequiredFields() {
          return requiredFields;
    }
    public void setRequiredFields(String[] requiredFields) {
          this.requiredFields = requiredFields;
    }
    @Override
    public int describeContents() {
          return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
          // The order here is the parcel format; createFromParcel reads exactly this sequence, and
          // any mismatch shifts every later value.
          dest.writeString(name);
          dest.writeString(code);
          dest.writeString(logo);
          dest.writeInt(preAuth);
          // The length goes first so the reader can allocate the array; a null requiredFields is
          // written as an empty array.
          dest.writeInt(requiredFields == null ? 0 : requiredFields.length);
          // writeStringArray also writes its own length, so the parcel carries the count twice:
          // the reader takes the first with readInt and the second inside readStringArray.
          dest.writeStringArray(requiredFields == null ? new String[0] : requiredFields);
          dest.writeString(imgBg);
          dest.writeInt(cardType);
    }
    /**
     * Android looks for a public static CREATOR field on Parcelable classes; this one rebuilds the
     * bean by assigning its private fields directly, in the order writeToParcel used.
     */
    public static final Parcelable.Creator<BankBean> CREATOR = new Creator<BankBean>() {
          @Override
          public BankBean[] newArray(int size) {
                return new BankBean[size];
          }
          @Override
          public BankBean createFromParcel(Parcel source) {
                BankBean bankBean=new BankBean();
                bankBean.name=source.readString();
                bankBean.code=source.readString();
                bankBean.logo=source.readString();
                bankBean.preAuth=source.readInt();
                // Sizes the array from the first count. For three fields the parcel holds 3, then
                // 3 again and three strings, so a String[3] is allocated and readStringArray
                // checks that its own count of 3 matches.
                bankBean.requiredFields=new String[source.readInt()];
                // A bean written with null requiredFields comes back with an empty array, not
                // null, since both counts were written as 0.
                source.readStringArray(bankBean.requiredFields);
                bankBean.imgBg=source.readString();
                bankBean.cardType=source.readInt();
                return bankBean;
          }
    };
}
