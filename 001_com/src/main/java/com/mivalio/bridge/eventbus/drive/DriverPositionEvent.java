/*
 * Holds the Position array passed in; the array is stored by reference, not copied.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.Position;

public class DriverPositionEvent {
    public Position[] positions;

    public DriverPositionEvent(Position[] positions) {
        this.positions = positions;
    }
}
