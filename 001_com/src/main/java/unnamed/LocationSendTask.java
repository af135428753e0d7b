/*
 * Sends one latitude and longitude pair to the bound core service off the main thread, as a raw
 * binder transaction with code 2.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Parcel;

import com.selnoren.taxi.passenger.manager.service.CoreServiceManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

public class LocationSendTask extends AsyncTask<KDLatLng, Integer, Void> {

    final CoreServiceManager manager;
    
    public LocationSendTask(CoreServiceManager manager) {

        super();
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(KDLatLng... locations) {

        return uploadLocation(locations);
    }

    protected Void uploadLocation(KDLatLng... location) {

        // Only the first location is used. The call needs at least one, because an empty array
        // fails at this line.
        KDLatLng latLng = location[0];
        Parcel data = Parcel.obtain();
        // Latitude is written before longitude, so the receiving side must read the two doubles in
        // that order.
        data.writeDouble(latLng.getLatitude());
        data.writeDouble(latLng.getLongitude());
        Parcel reply = Parcel.obtain();
        try {
            // Before the binder is set, the location is dropped. Transaction exceptions are
            // swallowed, and the reply is not read.
            if (CoreServiceManager.getBinder(manager) != null) {
                CoreServiceManager.getBinder(manager).transact(2, data, reply, 0);
            }
        } catch (Exception e) {
            // ignore error
        } finally {
            // Both parcels come from the shared pool and are recycled whether or not the send
            // succeeded.
            data.recycle();
            reply.recycle();
        }
        return null;
    }
}
