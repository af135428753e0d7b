/*
 * Unchecked exception thrown by KDSavedInstanceStateManager when a field cannot be read or written
 * by reflection.
 */
package com.mivalio.ui.base.fragment;

public class KDSavedInstanceStateException extends RuntimeException {
    private static final long serialVersionUID = -2119644204551068112L;

    public KDSavedInstanceStateException(String exception) {
        super(exception);
    }
}
