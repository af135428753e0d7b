/*
 * Reports a login failure as an int errno and an error string; errno is public and also has
 * accessors.
 */
package com.mivalio.bridge.eventbus.passport;

public class PassportLoginErrEvent {
    public int errno;
    private String error;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
