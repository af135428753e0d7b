/*
 * Signals a tab state through one public flag that defaults to false.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveTRTabEvent {
    public boolean selected;
}
