/*
 * Holds two public flags, logged in and registered, both false by default.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveAccountLoginEvent {

    public boolean loggedIn;
    public boolean registered;

}
