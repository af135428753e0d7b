/*
 * Carries five values for a log message, did, pid, fn, absfn and delay, through plain getters and
 * setters. The strings start as null and delay starts at 0 until set.
 */
package com.selnoren.taxi.passenger.domain;

public class LogMsg{

    private String did=null;

    private String pid=null;

    private String fn=null;

    private String absfn=null;

    private int delay=0;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getAbsfn() {
        return absfn;
    }

    public void setAbsfn(String absfn) {
        this.absfn = absfn;
    }


    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

}
