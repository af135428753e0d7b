/*
 * Works out on the AsyncTask worker thread whether any homepage menu item has something new, and
 * passes that single boolean to the callback from onPostExecute, which AsyncTask runs on the main
 * thread. The boolean combines four sources: the record flag, the home and work address check, the
 * unread notice count and the score flag.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;

public class HomepageMenuAllFlagTask extends AsyncTask<Void, Object, Object> {

    public HomepageMenuAllFlagTask(HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback homepagemenunewflagscallback) {
        super();
        callback = homepagemenunewflagscallback;
    }

    protected HomepageMenuNewFlagsManager.NewFlagInfo computeAllFlag(Void... params) {
        boolean recordFlag = HomepageMenuNewFlagsManager.isRecordNewFlag();
        boolean settingFlag = HomepageMenuNewFlagsManager.hasHomeAndWorkAddress();
        int noticeFlag = DAOFactory.getNoticesDao().getUnreadNoticesNumber();
        boolean scoreFlag = HomepageMenuNewFlagsManager.isScoreNewFlag();
        // True when any source is set. For example, record false, setting false, 3 unread notices
        // and score false give true; all false with 0 notices gives false.
        boolean allFlag = ((recordFlag | settingFlag) | (noticeFlag > 0)) | scoreFlag;
        // Kind 5 is the same code HomepageMenuProgressiveFlagsTask uses for the combined flag and
        // routes to onHomepageMenuAllNewFlagCallback.
        return new HomepageMenuNewFlagsManager.NewFlagInfo(5, allFlag);
    }

    protected void notifyAllFlag(HomepageMenuNewFlagsManager.NewFlagInfo info) {
        callback.onHomepageMenuAllNewFlagCallback(HomepageMenuNewFlagsManager.NewFlagInfo.getFlag(info));
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.computeAllFlag(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        // The object is the NewFlagInfo returned by computeAllFlag, so the cast holds.
        this.notifyAllFlag((HomepageMenuNewFlagsManager.NewFlagInfo) object);
    }

    private final HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback callback;
}
