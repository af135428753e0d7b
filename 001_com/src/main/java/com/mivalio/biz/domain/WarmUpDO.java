/*
 * Holds one warm-up entry: a link URL, an image URL, begin and end dates and a list of
 * ButtonParams, plus a fixed local path to warmUp.png under Utils.rootDir. toString builds a
 * one-line description of all of these.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class WarmUpDO {
    /**
     * Both URL fields start as empty strings, so they are non-null unless a caller sets them to
     * null.
     */
    private String url = "";
    private String imgUrl = "";
    private Date begTime;
    private Date endTime;
    private ArrayList<ButtonParams> buttons;

    /**
     * Built once when the class is initialized from the value Utils.rootDir has at that moment.
     */
    public static final String imagePath = Utils.rootDir
            + File.separator + "warmUp.png";


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Date getBegTime() {
        return begTime;
    }

    public void setBegTime(Date begTime) {
        this.begTime = begTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ArrayList<ButtonParams> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ButtonParams> buttons) {
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        String s = "[url=" + url + ", imgUrl=" + imgUrl + ", begTime=" + begTime + ", endTime=" + endTime + ", buttons:";
        // A null list adds nothing after "buttons:" and null entries are skipped, so the result
        // always ends with "]".
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i) != null) {
                    s += "{" + buttons.get(i).toString() + "}";
                }
            }
        }
        s += "]";
        return s;
    }
}
