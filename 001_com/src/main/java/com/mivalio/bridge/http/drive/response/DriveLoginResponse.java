package com.mivalio.bridge.http.drive.response;

/**
 * The drive token, the drive passenger id and the mobile number it was issued for.
 */
public class DriveLoginResponse {
    public String token;
    public long pid;
    public String mob;
}
