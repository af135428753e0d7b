/*
 * Writes a client config to the taxi preferences on the AsyncTask worker thread. The config is
 * captured in the constructor, so execute is called with no arguments.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.manager.ClientConfigManager;
import com.selnoren.taxi.passenger.response.ClientConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class ClientConfigSaveTask extends AsyncTask<Void, Object, Object> {
    final ClientConfigManager manager;

    public ClientConfigSaveTask(ClientConfigManager clientConfigManager, ClientConfigResponse.Config config) {
        super();
        manager = clientConfigManager;
        mConfig = config;
    }

    /**
     * The Void arguments are ignored, and the config saved is always the one given to the
     * constructor.
     */
    protected Void saveClientConfig(Void... result) {
        KDPreferenceManager.getTaxiPreference().setClientConfig(mConfig);
        return null;
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.saveClientConfig(objects);
    }

    /**
     * Set once in the constructor and read on the worker thread. Because it is final, the worker
     * sees the fully constructed value.
     */
    private final ClientConfigResponse.Config mConfig;
}
