/*
 * Lets one ParcelDelegate act as a Parcelable creator by forwarding both createFromParcel forms
 * and newArray to it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于解析从Parcel序列化过来的对象，都转向ParcelDelegate对象处理
 * @link ParcelDelegate
 */


class ParcelCreatorAdapter implements Parcelable.ClassLoaderCreator {

    private final ParcelDelegate delegate;
    public ParcelCreatorAdapter(ParcelDelegate delegate) {
        this.delegate = delegate;
    }
    @Override
    public Object createFromParcel(Parcel source) {
        // The loader-less form passes null, so the delegate must handle a null ClassLoader.
        return delegate.readFromParcel(source,null);
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return delegate.readFromParcel(source,loader);
    }

    @Override
    public Object[] newArray(int size) {
        return delegate.newArray(size);
    }
}
