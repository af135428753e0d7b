/*
 * Holds an output byte buffer and the write position that a coder fills.
 */
package com.gardevia.android;

/** @hide */
abstract class Base64Coder {

    byte[] output;
    int position;

    Base64Coder() {
    }
}
