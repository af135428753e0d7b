/*
 * Has no fields, so only the type itself carries meaning to a receiver.
 */
package com.mivalio.bridge.eventbus.drive;

public class TRDriveJumpEvent {
}
