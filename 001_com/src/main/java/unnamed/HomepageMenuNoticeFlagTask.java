/*
 * Counts unread notices through the notices DAO on the AsyncTask worker thread. The capped count
 * goes to the callback's notice result from onPostExecute on the main thread. The count travels
 * inside a NewFlagInfo of kind 3 and is read back with getSecondIntValue.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;

public class HomepageMenuNoticeFlagTask extends AsyncTask<Void, Object, Object> {

    public HomepageMenuNoticeFlagTask(HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback homepagemenunewflagscallback) {
        super();
        callback = homepagemenunewflagscallback;
    }

    protected HomepageMenuNewFlagsManager.NewFlagInfo computeNoticeFlag(Void... params) {
        int noticeFlag = DAOFactory.getNoticesDao().getUnreadNoticesNumber();
        // the notice count is capped at 99
        if (noticeFlag > 99) {
            noticeFlag = 99;
        }
        // For example, 150 unread gives 99 and 0 gives 0. Kind 3 matches the notice case in
        // HomepageMenuProgressiveFlagsTask.reportFlagProgress, which reads the count the same way.
        return new HomepageMenuNewFlagsManager.NewFlagInfo(3, noticeFlag);
    }

    protected void notifyNoticeFlag(HomepageMenuNewFlagsManager.NewFlagInfo info) {
        // The count is stored as the NewFlagInfo's second int, so it is read with
        // getSecondIntValue and not getFlag.
        callback.onHomepageMenuNoticeNewFlagResult(HomepageMenuNewFlagsManager.NewFlagInfo.getSecondIntValue(info));
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.computeNoticeFlag(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.notifyNoticeFlag((HomepageMenuNewFlagsManager.NewFlagInfo) object);
    }

    private final HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback callback;
}
