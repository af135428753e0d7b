/*
 * Handler that acts only on messages whose what is 1. It passes the message's String obj to
 * com.aps.y.d(thread.owner) when that is not null; other codes and any exception are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class LocationHandler  extends  Handler{
    private LocationThread2 thread;
    LocationHandler(LocationThread2 thread) {
        this.thread = thread;
    }
    @Override
    public final void handleMessage(Message msg){
        try{
            switch (msg.what) {
                case 1:
                    if (com.aps.y.d(thread.owner) != null) {
                        com.aps.y.d(thread.owner).a((String) msg.obj);
                    }
                    break;
                default:
                    break;

            }
        }catch (Exception ex){}


    }
}
