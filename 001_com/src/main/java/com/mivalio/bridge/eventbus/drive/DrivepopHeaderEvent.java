/*
 * Reports a header image outcome as a success flag, an int position and an image path name; the
 * fields are set independently, and the path is null until setImgPathName runs.
 */
package com.mivalio.bridge.eventbus.drive;

public class DrivepopHeaderEvent {
    private boolean success;
    private int position;
    private String imgPathName;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImgPathName() {
        return imgPathName;
    }

    public void setImgPathName(String imgPathName) {
        this.imgPathName = imgPathName;
    }
}
