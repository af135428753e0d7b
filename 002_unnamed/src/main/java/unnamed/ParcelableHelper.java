/*
 * Builds a Parcelable.Creator from a ParcelDelegate. From API level 13 on it uses
 * ParcelCreatorFactory; on older devices it uses a CreatorAdapter that forwards each call to the
 * delegate.
 */
package unnamed;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableHelper {

    public static Parcelable.Creator createCreator(ParcelDelegate delegate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return ParcelCreatorFactory.createCreator(delegate);
        }
        return new CreatorAdapter(delegate);
    }

    static class CreatorAdapter implements Parcelable.Creator {

        final ParcelDelegate delegate;

        public CreatorAdapter(ParcelDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Passes a null ClassLoader, since the plain Creator interface supplies none.
            return delegate.readFromParcel(parcel, null);
        }

        @Override
        public Object[] newArray(int size) {
            return delegate.newArray(size);
        }
    }

}
