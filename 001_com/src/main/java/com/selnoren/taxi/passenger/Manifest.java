/*
 * Holds only an empty nested permission class with no members.
 */
package com.selnoren.taxi.passenger;

public final class Manifest {

    public static final class permission {
    }
}
