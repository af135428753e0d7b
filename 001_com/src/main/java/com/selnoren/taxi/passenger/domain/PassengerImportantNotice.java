/*
 * Holds one notice record with plain accessors: message text, a pid, a long ctime, a noticeID
 * string and an int isRead flag.
 */
package com.selnoren.taxi.passenger.domain;

public class PassengerImportantNotice {

    private String msg;

    private String pid;

    private long ctime;

    private String noticeID;

    /**
     * Starts at 0 on a new instance, and the setter accepts any int without checking it.
     */
    private int isRead = 0;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }


    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }


    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }
}
