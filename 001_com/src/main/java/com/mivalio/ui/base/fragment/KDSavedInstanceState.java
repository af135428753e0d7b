/*
 * Runtime-visible marker read by KDSavedInstanceStateManager: on a class it opts that class's
 * declared fields in, and on a field it picks the Bundle type used to save and restore it.
 */
package com.mivalio.ui.base.fragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface KDSavedInstanceState {
    // Fields left at UNDEFINE are skipped on both save and restore.
    KDSavedInstanceStateType type() default KDSavedInstanceStateType.UNDEFINE;

    enum KDSavedInstanceStateType {
        UNDEFINE, INT, SHORT, BYTE, FLOAT, DOUBLE, CHAR, STRING, BOOLEAN, PARCELABLE, SERIALIZABLE, PARCELABLE_ARRAY
    }
}
