package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.NewVersionUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 * Parses the version-check JSON in msg.obj, updates the stored url and version, and notifies the
 * callbacks.
 */
public class VersionCheckHandler extends Handler {
    final NewVersionUtil util;

    public VersionCheckHandler(NewVersionUtil util) {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg) {
        // onCheckFinished fires first, even when the response cannot be parsed.
        if(NewVersionUtil.updateCallBackOf(util) != null) {
            NewVersionUtil.updateCallBackOf(util).onCheckFinished();
        }

        String result = (String) msg.obj;
        CheckVersionResponse re = (CheckVersionResponse) JsonUtil.fromJson(result, CheckVersionResponse.class);

        // An unparseable response stops here, and the check callback is not told.
        if(null != re) {

            if(0 == re.getCode() && re.getResult() != null) {
                // url and ver are stored before the emptiness check, and the up-to-date branch
                // clears them again.
                KDPreferenceManager.getTaxiPreference().setUrl(re.getResult().getUrl());
                KDPreferenceManager.getTaxiPreference().setVer(re.getResult().getVer());
                // A new version requires both url and ver to be non-empty.
                if(!TextUtils.isEmpty(re.getResult().getUrl()) && !TextUtils.isEmpty(re.getResult().getVer())) {
                    // new version detected
                    HomepageMenuNewFlagsManager.notifySettingNewFlag(NewVersionUtil.newFlagsCallbackOf(util), true);
                    HomepageMenuNewFlagsManager.notifyAllNewFlag(NewVersionUtil.newFlagsCallbackOf(util), true);

                    if(NewVersionUtil.updateCallBackOf(util) != null) {
                        NewVersionUtil.updateCallBackOf(util).onUpdate(true);
                    }

                    // A registered check callback takes precedence over the built-in update
                    // dialog.
                    if(NewVersionUtil.checkCallbackOf(util) != null) {
                        NewVersionUtil.checkCallbackOf(util).onCheckNewVersionResponse(re);
                    } else {
                        util.showUpdateDialog(re);
                    }
                } else {
                    // current version is up to date
                    KDPreferenceManager.getTaxiPreference().setUrl("");
                    KDPreferenceManager.getTaxiPreference().setVer("");
                    if(NewVersionUtil.updateCallBackOf(util) != null) {
                        NewVersionUtil.updateCallBackOf(util).onUpdate(false);
                    }
                }

            } else if(100 == re.getCode()) {
                // Code 100 clears the stored version, turns the setting flag off, refreshes the
                // record flag and reports a null response.
                KDPreferenceManager.getTaxiPreference().setUrl("");
                KDPreferenceManager.getTaxiPreference().setVer("");
                HomepageMenuNewFlagsManager.notifySettingNewFlag(NewVersionUtil.newFlagsCallbackOf(util), false);
                HomepageMenuNewFlagsManager.fetchRecordNewFlag(NewVersionUtil.newFlagsCallbackOf(util));
                if(NewVersionUtil.updateCallBackOf(util) != null) {
                    NewVersionUtil.updateCallBackOf(util).onUpdate(false);
                }

                if(NewVersionUtil.checkCallbackOf(util) != null) {
                    NewVersionUtil.checkCallbackOf(util).onCheckNewVersionResponse(null);
                }
            } else if(NewVersionUtil.checkCallbackOf(util) != null) {
                // For other codes, or code 0 with no result, only the check callback hears null.
                // The stored url and ver are left unchanged.
                NewVersionUtil.checkCallbackOf(util).onCheckNewVersionResponse(null);
            }
        }
    }
}
