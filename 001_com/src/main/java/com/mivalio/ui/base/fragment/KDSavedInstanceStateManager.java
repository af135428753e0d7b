/*
 * Saves and restores the annotated fields of an object to a Bundle by reflection. Both directions
 * walk from the object's runtime class up through each superclass, handling a class only when it
 * carries the KDSavedInstanceState annotation itself. Saving writes each annotated, non-null field
 * under a name#TYPE key, then records the comma-separated list of those keys under "KEY_PRE" plus
 * the simple class name. Restoring reads that list back and matches each listed name to an
 * annotated field of the same class.
 */
package com.mivalio.ui.base.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.base.fragment.KDSavedInstanceState.KDSavedInstanceStateType;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class KDSavedInstanceStateManager {
    private static final String TAG = KDSavedInstanceStateManager.class.getSimpleName();

    public void saveState(Object container, Bundle savedInstanceState) {
        // container must be non-null, since getClass is called on it directly.
        saveStateForClass(container.getClass(), container, savedInstanceState);
    }

    private void saveStateForClass(Class<?> clazz, Object container, Bundle savedInstanceState) {
        // Recursion ends past java.lang.Object, whose superclass is null.
        if (clazz == null)
            return;
        // The annotation is not @Inherited, so getAnnotation only sees it on the class that
        // declares it and each class in the hierarchy opts in on its own.
        if (clazz.getAnnotation(KDSavedInstanceState.class) != null) {
            // getDeclaredFields returns only this class's own fields, private ones included;
            // inherited fields are handled when the recursion reaches their class.
            Field[] fields = clazz.getDeclaredFields();
            StringBuilder keys = new StringBuilder();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    KDSavedInstanceState kdSavedState = field.getAnnotation(KDSavedInstanceState.class);
                    if (kdSavedState == null)
                        continue;
                    KDSavedInstanceStateType fieldType = kdSavedState.type();
                    if (fieldType == KDSavedInstanceStateType.UNDEFINE)
                        continue;
                    String fieldName = field.getName();
                    // Without setAccessible, reading a private or package-private field from this
                    // class would throw IllegalAccessException.
                    field.setAccessible(true);
                    Object fieldValue;
                    try {
                        // Primitive fields come back boxed, e.g. a boolean as Boolean, which
                        // matches the casts in putFieldValue.
                        fieldValue = field.get(container);
                    } catch (IllegalAccessException e) {
                        throw new KDSavedInstanceStateException("invallid field -> " + fieldName);
                    } catch (IllegalArgumentException e) {
                        throw new KDSavedInstanceStateException("invallid field -> " + fieldName);
                    }
                    // Null values are neither stored nor listed, so on restore such a field keeps
                    // the value it got at construction.
                    if (fieldValue != null) {
                        // The name is qualified with the simple class name, so same-named fields
                        // in a class and its superclass get different keys.
                        String key = putFieldValue(savedInstanceState, clazz.getSimpleName() + "." + fieldName, fieldType, fieldValue);
                        keys.append(key);
                        keys.append(",");
                    }
                }
                String keysStr = keys.toString();
                PLog.logInfo(TAG, "clazz = " + clazz.getSimpleName() + " keys = " + keysStr + " savedInstanceState = " + savedInstanceState);
                // The list is written only if at least one value was saved, e.g.
                // "KEY_PREKDBasePublishFragment" to
                // "KDBasePublishFragment.mFragmentIntent#PARCELABLE,KDBasePublishFragment.mForeground#BOOLEAN,".
                // Classes are told apart only by simple name.
                if (!TextUtils.isEmpty(keysStr) && keysStr.length() > 0)
                    //保存时，用KEY_PRE + 类名 做key，来保存key列表，其中包含了每个属性的 name-type
                    savedInstanceState.putString("KEY_PRE" + clazz.getSimpleName(), keysStr);
            }
        }
        // The superclass is processed after this class whether or not this class was annotated.
        saveStateForClass(clazz.getSuperclass(), container, savedInstanceState);
    }

    private String putFieldValue(Bundle savedInstanceState, String fieldName, KDSavedInstanceStateType type, Object fieldValue) {
        //在保存时，是将 fieldName 和 type 共同作为key的一部分，来保存
        String key = KDSavedInstanceStateKeyGenerator.createKey(fieldName, type).toString();
        if (type == KDSavedInstanceStateType.INT) {
            savedInstanceState.putInt(key, (Integer) fieldValue);
        } else if (type == KDSavedInstanceStateType.SHORT) {
            savedInstanceState.putShort(key, (Short) fieldValue);
        } else if (type == KDSavedInstanceStateType.BYTE) {
            savedInstanceState.putByte(key, (Byte) fieldValue);
        } else if (type == KDSavedInstanceStateType.FLOAT) {
            savedInstanceState.putFloat(key, (Float) fieldValue);
        } else if (type == KDSavedInstanceStateType.DOUBLE) {
            savedInstanceState.putDouble(key, (Double) fieldValue);
        } else if (type == KDSavedInstanceStateType.CHAR) {
            savedInstanceState.putChar(key, (Character) fieldValue);
        } else if (type == KDSavedInstanceStateType.STRING) {
            savedInstanceState.putString(key, (String) fieldValue);
        } else if (type == KDSavedInstanceStateType.BOOLEAN) {
            savedInstanceState.putBoolean(key, (Boolean) fieldValue);
        } else if (type == KDSavedInstanceStateType.PARCELABLE) {
            savedInstanceState.putParcelable(key, (Parcelable) fieldValue);
        } else if (type == KDSavedInstanceStateType.SERIALIZABLE) {
            savedInstanceState.putSerializable(key, (Serializable) fieldValue);
        } else if (type == KDSavedInstanceStateType.PARCELABLE_ARRAY) {
            savedInstanceState.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) fieldValue);
        } else {
            PLog.logInfo(TAG, "未知类型的属性 -> " + fieldName);
        }
        return key;
    }

    /**
     * The Bundle must be non-null; KDBasePublishFragment.onCreate checks this before calling.
     */
    public void restoreState(Object container, Bundle savedInstanceState) {
        PLog.logInfo("TAG", "onRestoreInstanceState -> " + container.getClass().getSimpleName());
        restoreStateForClass(container.getClass(), container, savedInstanceState);
    }

    private void restoreStateForClass(Class<?> clazz, Object container, Bundle savedInstanceState) {
        if (clazz == null)
            return;
        if (clazz.getAnnotation(KDSavedInstanceState.class) != null) {
            //通过 KEY_PRE + 类名 做key，取出来每个类的相关属性列表
            String keysStr = savedInstanceState.getString("KEY_PRE" + clazz.getSimpleName());
            if (!TextUtils.isEmpty(keysStr) && keysStr.length() > 0) {
                // String.split drops trailing empty strings, so the trailing comma written at save
                // time adds no element; the empty check below still skips any empty entry.
                String[] keysTemp = keysStr.split(",");
                Field[] fields = clazz.getDeclaredFields();
                PLog.logInfo(TAG, "onRestoreInstanceStateForClass -> " + clazz.getSimpleName() + " keysTemp = " + Arrays.toString(keysTemp));
                //遍历每一个Field(其实是每一个类的每一个字段)
                for (Field field : fields) {
                    KDSavedInstanceState kdSavedState = field.getAnnotation(KDSavedInstanceState.class);
                    if (kdSavedState == null)
                        continue;
                    KDSavedInstanceStateType fieldType = kdSavedState.type();
                    if (fieldType == KDSavedInstanceStateType.UNDEFINE)
                        continue;
                    String field_name = field.getName();
                    //在所有属性的恢复列表里，找到自己的字段（与field_name匹配），进行赋值
                    for (String key_name : keysTemp) {
                        if (TextUtils.isEmpty(key_name))
                            continue;
                        //此处的恢复比较巧妙，因为在保存值的时候，保存的 key 是 fieldName 和 type同时作为了一部分，
                        //所以在这里恢复的时候，就是需要找到与我自己匹配的那个 key ！
                        String temp = KDSavedInstanceStateKeyGenerator.createKey(key_name).getFieldName();
                        // The same SimpleName.field form as saving is compared, so a field whose
                        // name is not in the list is left untouched.
                        if ((clazz.getSimpleName() + "." + field_name).equals(temp)) {
                            field.setAccessible(true);
                            try {
                                //field 通过与 keysTemp 中的 key  比对，找到自己在恢复列表中的那个 key ！
                                if (fieldType == KDSavedInstanceStateType.INT) {
                                    // Each branch reads with the full listed key, type part
                                    // included, so it matches the key putFieldValue wrote.
                                    field.setInt(container, savedInstanceState.getInt(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.SHORT) {
                                    field.setShort(container, savedInstanceState.getShort(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.BYTE) {
                                    field.setByte(container, savedInstanceState.getByte(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.FLOAT) {
                                    field.setFloat(container, savedInstanceState.getFloat(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.DOUBLE) {
                                    field.setDouble(container, savedInstanceState.getDouble(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.CHAR) {
                                    field.setChar(container, savedInstanceState.getChar(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.STRING) {
                                    field.set(container, savedInstanceState.getString(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.BOOLEAN) {
                                    // field.set with a boxed Boolean works for a primitive boolean
                                    // field because reflection unwraps it; a type mismatch raises
                                    // IllegalArgumentException, which is rethrown below.
                                    field.set(container, savedInstanceState.getBoolean(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.PARCELABLE) {
                                    field.set(container, savedInstanceState.getParcelable(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.SERIALIZABLE) {
                                    field.set(container, savedInstanceState.getSerializable(key_name));
                                } else if (fieldType == KDSavedInstanceStateType.PARCELABLE_ARRAY) {
                                    field.set(container, savedInstanceState.getParcelableArrayList(key_name));
                                } else {
                                    PLog.logInfo(TAG, "未知类型的属性 -> " + field_name);
                                }
                            } catch (IllegalAccessException e) {
                                // Both reflective failures become the unchecked
                                // KDSavedInstanceStateException.
                                throw new KDSavedInstanceStateException("invallid field!");
                            } catch (IllegalArgumentException e) {
                                throw new KDSavedInstanceStateException("invallid field!");
                            }
                        }
                    }
                }
            }
        }
        // Superclass fields are restored after this class's, in the same order as saving.
        restoreStateForClass(clazz.getSuperclass(), container, savedInstanceState);
    }

}
