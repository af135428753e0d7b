/*
 * Saves one AdForVersionThreeInfo as the menu ad in the ad preferences. The write runs in
 * doInBackground, on the AsyncTask worker thread rather than the thread that calls execute.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.manager.AdManager;
import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class AdPreferenceSaveTask extends AsyncTask<AdForVersionThreeInfo, Object, Object> {
    final AdManager manager;

    public AdPreferenceSaveTask(AdManager adManager) {
        super();
        manager = adManager;
    }

    /**
     * Only the first argument is saved, so execute needs at least one; with none, result[0] throws
     * ArrayIndexOutOfBoundsException. The null return means onPostExecute gets nothing.
     */
    protected Void saveAdPreference(AdForVersionThreeInfo... result) {
        KDPreferenceManager.getAdvPreference().saveMenuAd(result[0]);
        return null;
    }

    @Override
    protected Object doInBackground(AdForVersionThreeInfo... objects) {
        return this.saveAdPreference((AdForVersionThreeInfo[]) objects);
    }
}
