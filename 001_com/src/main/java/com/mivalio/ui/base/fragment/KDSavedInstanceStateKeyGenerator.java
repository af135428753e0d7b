/*
 * Builds and parses the Bundle keys for saved fields in the form name#TYPE, so each key carries
 * both the qualified field name and the type it was stored as.
 */
package com.mivalio.ui.base.fragment;

import com.mivalio.ui.base.fragment.KDSavedInstanceState.KDSavedInstanceStateType;

public class KDSavedInstanceStateKeyGenerator {

    public static KDSavedInstanceStateKey createKey(String fieldName,
                                                    KDSavedInstanceStateType fieldType) {
        return KDSavedInstanceStateKey.create(fieldName, fieldType);
    }

    public static KDSavedInstanceStateKey createKey(String key) {
        return KDSavedInstanceStateKey.parse(key);
    }

    public static class KDSavedInstanceStateKey {
        private String fieldName;
        private KDSavedInstanceStateType fieldType;

        private KDSavedInstanceStateKey() {
        }

        private static KDSavedInstanceStateKey create(String fieldName, KDSavedInstanceStateType type) {
            KDSavedInstanceStateKey key = new KDSavedInstanceStateKey();
            key.fieldName = fieldName;
            key.fieldType = type;
            return key;
        }

        private static KDSavedInstanceStateKey parse(String key) {
            KDSavedInstanceStateKey kdKey = new KDSavedInstanceStateKey();
            // Java identifiers cannot contain '#', so a key built by toString splits into exactly
            // two parts, e.g. "KDBasePublishFragment.mForeground#BOOLEAN" gives that name and
            // BOOLEAN; a string without '#' throws ArrayIndexOutOfBoundsException and an unknown
            // type name throws IllegalArgumentException from valueOf.
            String[] keys = key.split("#");
            kdKey.fieldName = keys[0];
            kdKey.fieldType = KDSavedInstanceState.KDSavedInstanceStateType.valueOf(keys[1]);
            return kdKey;
        }

        @Override
        public String toString() {
            // Inverse of parse: the enum's toString is the constant name that valueOf reads back.
            return fieldName + "#" + fieldType;
        }

        public String getFieldName() {
            return fieldName;
        }

        public KDSavedInstanceStateType getFieldType() {
            return fieldType;
        }
    }
}
