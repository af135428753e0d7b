package unnamed;

import android.os.Parcelable;

class ParcelCreatorFactory {

    static Parcelable.Creator createCreator(ParcelDelegate delegate){
        return new ParcelCreatorAdapter(delegate);
    }
}
