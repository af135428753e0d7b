package com.mivalio.bridge.http.drive.response;

import java.util.Date;
import java.util.List;

/**
 * The operating icons for the homepage map, one picture per scene type, shown until endTime.
 */
public class DriveMapiconResponse {
    private List<PicItem> pics;
    private Date endTime;

    public List<PicItem> getPics() {
        return pics;
    }

    public void setPics(List<PicItem> pics) {
        this.pics = pics;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public static class PicItem {
        public int senceType;
        public String url;
    }
}
