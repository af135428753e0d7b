/*
 * Holds an ad list response whose result wraps a list of ad entries, each of which can be passed
 * between Android components as a Parcelable. Each entry writes its thirteen fields to a Parcel in
 * a fixed order, and CREATOR reads them back in that same order. Position is the only link between
 * the two sides, because a Parcel stores values without names. The outer response and result
 * classes are plain beans with no Parcelable support.
 */
package com.mivalio.bridge.http.taxi.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

public class AdForVersionThreeResponseBean extends ResponseBean{

    private AdForVersionThreeResult result;

    public AdForVersionThreeResult getResult() {
        return result;
    }

    public void setResult(AdForVersionThreeResult result) {
        this.result = result;
    }

    /**
     * advinfo is null until set, and getAdvinfo hands back the stored list itself.
     */
    public static class AdForVersionThreeResult{
        private List<AdForVersionThreeInfo> advinfo;

        public List<AdForVersionThreeInfo> getAdvinfo() {
            return advinfo;
        }

        public void setAdvinfo(List<AdForVersionThreeInfo> advinfo) {
            this.advinfo = advinfo;
        }
    }

    /**
     * The thirteen fields are eight ints and five Strings, and every one is mirrored in both
     * writeToParcel and readInfo.
     */
    public static class AdForVersionThreeInfo implements Parcelable{

        private int pos;
        private int advid;
        private String advdesc;
        private String advurl;
        private String advimgurl;
        private int interval;
        private int type;
        private String advtext;
        private int advmode;
        private int showentr;
        private String entrimg;
        private int innerurl;
        private int pd;

        public int getInnerurl() {
            return innerurl;
        }

        public void setInnerurl(int innerurl) {
            this.innerurl = innerurl;
        }

        public int getAdvmode() {
            return advmode;
        }

        public void setAdvmode(int advmode) {
            this.advmode = advmode;
        }

        public int getShowentr() {
            return showentr;
        }

        public void setShowentr(int showentr) {
            this.showentr = showentr;
        }

        public String getEntrimg() {
            return entrimg;
        }

        public void setEntrimg(String entrimg) {
            this.entrimg = entrimg;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public int getAdvid() {
            return advid;
        }

        public void setAdvid(int advid) {
            this.advid = advid;
        }

        public String getAdvdesc() {
            return advdesc;
        }

        public void setAdvdesc(String advdesc) {
            this.advdesc = advdesc;
        }

        public String getAdvurl() {
            return advurl;
        }

        public void setAdvurl(String advurl) {
            this.advurl = advurl;
        }

        public String getAdvimgurl() {
            return advimgurl;
        }

        public void setAdvimgurl(String advimgurl) {
            this.advimgurl = advimgurl;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAdvtext() {
            return advtext;
        }

        public void setAdvtext(String advtext) {
            this.advtext = advtext;
        }

        public int getPd() {
            return pd;
        }

        public void setPd(int pd) {
            this.pd = pd;
        }

        /**
         * Returning 0 says the parcel holds no file descriptors; none of the fields is one.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is a contract with readInfo: pos and advid come first, then the Strings
         * advdesc, advurl and advimgurl, and so on down to pd. A new field must go in at the same
         * position in both methods. Swapping two ints, such as interval and type, would silently
         * swap their values after reading. Putting an int where a String was would misread every
         * field after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pos);
            dest.writeInt(advid);
            dest.writeString(advdesc);
            dest.writeString(advurl);
            dest.writeString(advimgurl);
            dest.writeInt(interval);
            dest.writeInt(type);
            dest.writeString(advtext);
            dest.writeInt(advmode);
            dest.writeInt(showentr);
            dest.writeString(entrimg);
            dest.writeInt(innerurl);
            dest.writeInt(pd);
        }

        /**
         * Android finds this Creator through the public static field named CREATOR when it
         * rebuilds entries from a Parcel.
         */
        public static final Creator<AdForVersionThreeInfo> CREATOR =  new Creator<AdForVersionThreeInfo>(){
            @Override
            public AdForVersionThreeInfo createFromParcel(Parcel source) {
                return readInfo(source);
            }

            // Only allocates the array; its slots stay null until the caller fills them.
            @Override
            public AdForVersionThreeInfo[] newArray(int size) {
                return new AdForVersionThreeInfo[size];
            }

            // Callable only from inside this anonymous class, because the CREATOR field's type is
            // Creator and does not expose readInfo. It fills a new entry field by field in exactly
            // the order writeToParcel wrote them.
            public AdForVersionThreeInfo readInfo(Parcel source){
                AdForVersionThreeInfo info = new AdForVersionThreeInfo();
                info.pos = source.readInt();
                info.advid = source.readInt();
                info.advdesc = source.readString();
                info.advurl = source.readString();
                info.advimgurl = source.readString();
                info.interval = source.readInt();
                info.type = source.readInt();
                info.advtext = source.readString();
                info.advmode = source.readInt();
                info.showentr = source.readInt();
                info.entrimg = source.readString();
                info.innerurl = source.readInt();
                info.pd = source.readInt();
                return info;
            }
        };
    }
}
