/*
 * Reads one T from a Parcel and allocates sized T arrays.
 */
package unnamed;

import android.os.Parcel;

/**
 * 用于解析从Parcel序列化过来的对象
 * @param <T>
 */
public interface ParcelDelegate<T> {
    T readFromParcel(Parcel p,ClassLoader loader);
    T[] newArray(int size);
}
