/*
 * Checks on the AsyncTask worker thread whether the homepage record menu item has something new.
 * The result is passed to the callback's record result from onPostExecute, which runs on the main
 * thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;

public class HomepageMenuRecordFlagTask extends AsyncTask<Void, Object, Object> {

    public HomepageMenuRecordFlagTask(HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback homepagemenunewflagscallback) {
        super();
        callback = homepagemenunewflagscallback;
    }

    protected HomepageMenuNewFlagsManager.NewFlagInfo computeRecordFlag(Void... params) {
        boolean recordFlag = HomepageMenuNewFlagsManager.isRecordNewFlag();
        // Kind 1 is the same code HomepageMenuProgressiveFlagsTask uses for the record flag; the
        // boolean is read back with getFlag.
        return new HomepageMenuNewFlagsManager.NewFlagInfo(1, recordFlag);
    }

    protected void notifyRecordFlag(HomepageMenuNewFlagsManager.NewFlagInfo info) {
        callback.onHomepageMenuRecordNewFlagResult(HomepageMenuNewFlagsManager.NewFlagInfo.getFlag(info));
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.computeRecordFlag(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        // The object is the NewFlagInfo returned by computeRecordFlag, so the cast holds.
        this.notifyRecordFlag((HomepageMenuNewFlagsManager.NewFlagInfo) object);
    }

    private final HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback callback;
}
