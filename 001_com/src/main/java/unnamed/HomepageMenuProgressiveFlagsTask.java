/*
 * Computes the homepage menu's new-item indicators one at a time on the AsyncTask worker thread
 * and publishes each one as soon as it is known. The callback therefore hears record, setting,
 * notice and score in that order, and the combined flag last. AsyncTask delivers each
 * publishProgress call to onProgressUpdate on the main thread, where reportFlagProgress reads the
 * NewFlagInfo kind (1 to 5) and calls the matching callback method. A slow step, such as the
 * notice count query, does not hold back results already published.
 */
package unnamed;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;

public class HomepageMenuProgressiveFlagsTask extends AsyncTask<Void, Object, Object> {

    public HomepageMenuProgressiveFlagsTask(HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback homepagemenunewflagscallback) {
        super();
        callback = homepagemenunewflagscallback;
    }

    protected Void computeFlags(Void... params) {
        boolean recordFlag = HomepageMenuNewFlagsManager.isRecordNewFlag();
        // Each publishProgress call carries one NewFlagInfo in a one-element array;
        // reportFlagProgress reads only element 0.
        publishProgress(new HomepageMenuNewFlagsManager.NewFlagInfo[]{new HomepageMenuNewFlagsManager.NewFlagInfo(1, recordFlag)});
        boolean settingFlag = HomepageMenuNewFlagsManager.hasHomeAndWorkAddress();
        publishProgress(new HomepageMenuNewFlagsManager.NewFlagInfo[]{new HomepageMenuNewFlagsManager.NewFlagInfo(2, settingFlag)});
        int noticeFlag = DAOFactory.getNoticesDao().getUnreadNoticesNumber();
        // the notice count is capped at 99
        if (noticeFlag > 99) {
            noticeFlag = 99;
        }
        // The combined flag below uses this capped count, which gives the same answer: 150 capped
        // to 99 is still greater than 0.
        publishProgress(new HomepageMenuNewFlagsManager.NewFlagInfo[]{new HomepageMenuNewFlagsManager.NewFlagInfo(3, noticeFlag)});
        boolean scoreFlag = HomepageMenuNewFlagsManager.isScoreNewFlag();
        publishProgress(new HomepageMenuNewFlagsManager.NewFlagInfo[]{new HomepageMenuNewFlagsManager.NewFlagInfo(4, scoreFlag)});
        // True when any of the four is set. For example, no new record, no address, 0 notices and
        // a new score give true.
        boolean allFlag = ((noticeFlag > 0) | (recordFlag | settingFlag)) | scoreFlag;
        publishProgress(new HomepageMenuNewFlagsManager.NewFlagInfo[]{new HomepageMenuNewFlagsManager.NewFlagInfo(5, allFlag)});
        // Nothing is delivered through onPostExecute; every result reaches the callback as a
        // progress update.
        return null;
    }

    protected void reportFlagProgress(HomepageMenuNewFlagsManager.NewFlagInfo... values) {
        HomepageMenuNewFlagsManager.NewFlagInfo info = values[0];
        // The kind decides the callback. For kind 3 the value is the notice count in the second
        // int, and the other kinds carry a boolean read with getFlag. A kind outside 1 to 5
        // matches no case and is dropped.
        switch (HomepageMenuNewFlagsManager.NewFlagInfo.getIntValue(info)) {
            case 1:
                callback.onHomepageMenuRecordNewFlagResult(HomepageMenuNewFlagsManager.NewFlagInfo.getFlag(info));
                break;
            case 2:
                callback.onHomepageMenuSettingNewFlagResult(HomepageMenuNewFlagsManager.NewFlagInfo.getFlag(info));
                break;
            case 3:
                callback.onHomepageMenuNoticeNewFlagResult(HomepageMenuNewFlagsManager.NewFlagInfo.getSecondIntValue(info));
                break;
            case 4:
                callback.onHomepageMenuScoreNewFlagResult(HomepageMenuNewFlagsManager.NewFlagInfo.getFlag(info));
                break;
            case 5:
                callback.onHomepageMenuAllNewFlagCallback(HomepageMenuNewFlagsManager.NewFlagInfo.getFlag(info));
                break;
        }
    }

    @Override
    protected Object doInBackground(Void... objects) {
        return this.computeFlags(objects);
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        // publishProgress receives a NewFlagInfo[], which is already an Object[], so it becomes
        // the varargs array itself. That same array arrives here, and the cast succeeds.
        this.reportFlagProgress((HomepageMenuNewFlagsManager.NewFlagInfo[]) objects);
    }

    private final HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback callback;
}
