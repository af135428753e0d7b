/*
 * Lifecycle pair implemented by GameApiImpl, whose release uses the context that was passed to
 * init.
 */
package unnamed;

import android.content.Context;

public abstract interface ShareApi {
    public abstract void release();

    public abstract void init(Context context);
}
