/*
 * Lists the three easing directions that both interpolators switch on.
 */
package com.selnoren.taxi.passenger.view;

public class EasingType {

    public enum Type {
        IN,
        OUT,
        INOUT
    }
}
