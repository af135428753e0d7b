/*
 * Handles the reply to a version check on the Handler's thread. The message object is a JSON
 * string, parsed into a CheckVersionResponse, and its code decides what is stored and who is told.
 * It updates the stored new-version URL and version, the home-menu new flags, and up to two
 * callbacks held by NewVersionUtil. It shows the update dialog itself only when no response
 * callback is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.NewVersionUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class VersionCheckHandler extends Handler {
    final NewVersionUtil util;

    public VersionCheckHandler(NewVersionUtil util) {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg) {
        // The update callback hears the check is over first, even when the response cannot be parsed.
        if(NewVersionUtil.updateCallBackOf(util) != null) {
            NewVersionUtil.updateCallBackOf(util).onUpdate(false);
        }

        String result = (String) msg.obj;
        // If fromJson returns null, nothing happens after the first onUpdate(false).
        CheckVersionResponse re = (CheckVersionResponse) JsonUtil.fromJson(result, CheckVersionResponse.class);

        if(null != re) {

            // Code 0 with a result stores its URL and version as given, even when one is empty.
            // Code 0 with no result falls through to the last branch.
            if(0 == re.getCode() && re.getResult() != null) {
                KDPreferenceManager.getTaxiPreference().setNewVersionUrl(re.getResult().getUrl());
                KDPreferenceManager.getTaxiPreference().setNewVersionVer(re.getResult().getVer());
                // Both URL and version must be non-empty to count as a new version. The settings
                // and overall flags are set before either callback runs.
                if(!TextUtils.isEmpty(re.getResult().getUrl()) && !TextUtils.isEmpty(re.getResult().getVer())) {
                    // new version detected
                    HomepageMenuNewFlagsManager.notifySettingNewFlag(NewVersionUtil.newFlagsCallbackOf(util), true);
                    HomepageMenuNewFlagsManager.notifyAllNewFlag(NewVersionUtil.newFlagsCallbackOf(util), true);

                    if(NewVersionUtil.updateCallBackOf(util) != null) {
                        NewVersionUtil.updateCallBackOf(util).onUpdate(true);
                    }

                    if(NewVersionUtil.checkResponseCallbackOf(util) != null) {
                        NewVersionUtil.checkResponseCallbackOf(util).onCheckNewVersionResponse(re);
                    } else {
                        util.showUpdateDialog(re);
                    }
                } else {
                    // current version is up to date
                    KDPreferenceManager.getTaxiPreference().setNewVersionUrl("");
                    KDPreferenceManager.getTaxiPreference().setNewVersionVer("");
                    // This is the second onUpdate(false) for this message, after the one sent at
                    // the top.
                    if(NewVersionUtil.updateCallBackOf(util) != null) {
                        NewVersionUtil.updateCallBackOf(util).onUpdate(false);
                    }
                }

            } else if(100 == re.getCode()) {
                // Code 100 clears the stored version data, lowers the settings flag, refreshes the
                // record flag and reports a null response.
                KDPreferenceManager.getTaxiPreference().setNewVersionUrl("");
                KDPreferenceManager.getTaxiPreference().setNewVersionVer("");
                HomepageMenuNewFlagsManager.notifySettingNewFlag(NewVersionUtil.newFlagsCallbackOf(util), false);
                HomepageMenuNewFlagsManager.fetchRecordNewFlag(NewVersionUtil.newFlagsCallbackOf(util));
                if(NewVersionUtil.updateCallBackOf(util) != null) {
                    NewVersionUtil.updateCallBackOf(util).onUpdate(false);
                }

                if(NewVersionUtil.checkResponseCallbackOf(util) != null) {
                    NewVersionUtil.checkResponseCallbackOf(util).onCheckNewVersionResponse(null);
                }
            } else if(NewVersionUtil.checkResponseCallbackOf(util) != null) {
                // Any other code, or code 0 with a null result, only reports a null response, and
                // only when a response callback is set.
                NewVersionUtil.checkResponseCallbackOf(util).onCheckNewVersionResponse(null);
            }
        }
    }
}
