/*
 * Holds a single image URL string, which stays null until assigned.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveAutoPayBindResponse {

    public String imgUrl;
}
