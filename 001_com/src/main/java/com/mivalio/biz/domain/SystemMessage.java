/*
 * Holds one system message: several string ids, the message text, a long upt value, an int ttsplay
 * value and a list of nested Action entries, each with a title, an int type and an aid. The
 * accessors store and return values unchanged.
 */
package com.mivalio.biz.domain;

import java.util.List;

public class SystemMessage {

    private String pid;
    private String oid;
    private String did;
    private String msg;
    private long upt;
    private int ttsplay;
    private List<Action> action;

    @Override
    public String toString() {
        // Includes every scalar field but leaves out the action list, so logged output never shows
        // the actions.
        return "[SystemMessage pid:"+pid+",oid:"+oid+",did:"+did+",msg:"+msg+",upt:"+upt+",ttsplay:"+ttsplay+"]";
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getUpt() {
        return upt;
    }

    public void setUpt(long upt) {
        this.upt = upt;
    }

    public int getTtsplay() {
        return ttsplay;
    }

    public void setTtsplay(int ttsplay) {
        this.ttsplay = ttsplay;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setAction runs.
     */
    public List<Action> getAction() {
        return action;
    }

    public void setAction(List<Action> action) {
        this.action = action;
    }

    /**
     * Static nested class, so Action objects can exist without any SystemMessage instance.
     */
    public static class Action {
        private String title;
        private int type;
        private String aid;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }

}
