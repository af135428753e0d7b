/*
 * Runs location setup for a com.aps.y owner on its own thread. It prepares a Looper, registers the
 * Looper and the listener and handler objects with the owner, requests passive-provider updates,
 * then loops. Every exception is swallowed, so a failure ends the thread without any report.
 */
package unnamed;

import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

// 定位相关处理，在本线程的Looper上接收定位回调
public final class LocationThread2 extends Thread{
    final com.aps.y owner;

    public LocationThread2( com.aps.y owner,String name){
        super(name);
        this.owner = owner;
    }
    @Override
    public final void run() {
        try {
            // prepare must run before myLooper and before LocationHandler is built, because a
            // Handler created on a thread with no Looper throws.
            Looper . prepare();
            com.aps.y. a( owner,Looper . myLooper()); // myLooper是获取当前线程上的Looper
            com.aps.y. a( owner,new com.aps.as( owner));

            try {
                com.aps.y. e(owner).addGpsStatusListener(com.aps.y. d(owner)); // gps状态监听器
                com.aps.y. e(owner).addNmeaListener(com.aps.y. d(owner)); // nmea监听器
            } catch ( Exception e) { }
            com.aps.y. a( owner,new LocationHandler(this)); // Handler
            List< String> list = com.aps.y. e(owner).getAllProviders();
            if (list != null && list.contains( LocationManager. GPS_PROVIDER)) {
                list.contains( LocationManager. PASSIVE_PROVIDER);
            }

            try {
                // Updates come from the passive provider with a minimum time of 1000 ms.
                // Looper.loop below then blocks until the Looper quits.
                com.aps.y. e(owner).requestLocationUpdates(
                        LocationManager. PASSIVE_PROVIDER,
                        1000, com.aps.y.l(),com.aps.y. f(owner));
            } catch ( Exception e) { }
            Looper.loop();
        }catch (Exception e){
        }
    }
}
