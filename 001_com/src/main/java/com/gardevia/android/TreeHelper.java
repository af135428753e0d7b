/*
 * Keeps no state; its constructor takes the owning tree and does not store it.
 */
package com.gardevia.android;

/** @hide */
final class TreeHelper {

    TreeHelper(DataTree owner) {
    }

}
