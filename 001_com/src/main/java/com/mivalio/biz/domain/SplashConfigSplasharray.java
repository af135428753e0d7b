/*
 * Plain data holder for one splash entry: an id, a name, an image URL string and three long time
 * values. Each accessor stores or returns its value unchanged.
 */
package com.mivalio.biz.domain;

public class SplashConfigSplasharray {

    private int splashid;
    private String name;
    private String imgurl;
    /**
     * The three long fields are stored as given, with no check that stime comes before etime or
     * that showtime is positive. All three read 0 until they are set.
     */
    private long stime;
    private long etime;
    private long showtime;

    public int getSplashid() {
        return splashid;
    }

    public void setSplashid(int splashid) {
        this.splashid = splashid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public long getShowtime() {
        return showtime;
    }

    public void setShowtime(long showtime) {
        this.showtime = showtime;
    }

}
