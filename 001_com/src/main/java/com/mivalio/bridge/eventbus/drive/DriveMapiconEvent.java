/*
 * Holds an integer icon type and a visibility flag that defaults to true.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveMapiconEvent {

    public int iconType;
    public boolean visible = true;

}
