package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.domain.UserInfo;
import com.selnoren.taxi.passenger.response.UserInfoLevelResponce;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 * Parses the user level JSON off the main thread and updates the user info and preferences. The
 * menu is then refreshed on the main thread.
 */
class PublishHomepageFragment$15 extends AsyncTask {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$15(final PublishHomepageFragment fragment, final String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    protected Object doInBackground(final Object[] array) {
        return runInBackground((Void[]) array);
    }

    @Override
    protected void onPostExecute(final Object userInfoLevelResponce) {
        this.onPostExecute((UserInfoLevelResponce) userInfoLevelResponce);
    }

    protected UserInfoLevelResponce runInBackground(final Void... array) {
        final UserInfoLevelResponce infoLevelResponce = JsonUtil.fromJson(this.json, UserInfoLevelResponce.class);
        // Unparseable JSON or a missing result returns null, and onPostExecute then does nothing.
        if (infoLevelResponce == null || infoLevelResponce.getResult() == null) {
            return null;
        }
        // The previous response must be read before setUserLevelResponse below overwrites it.
        // Otherwise the credit comparison would only see the new value.
        final UserInfoLevelResponce lastUserLevelInfoResponse = KDPreferenceManager.getUserPreferences().getUserLevelResponse();
        UserInfoLevelResponce.Result oldResult = null;
        if (lastUserLevelInfoResponse != null){
            oldResult = lastUserLevelInfoResponse.getResult();
        }
        final UserInfo info = App.getInstance().getUserInfo();
        // Without user info the passenger fields are skipped, but the response is still stored.
        if (info != null) {
            info.getPassengerInfo().setPtype(infoLevelResponce.getResult().getPtype());
            info.getPassengerInfo().setCredit(infoLevelResponce.getResult().getCredit());
            info.getPassengerInfo().setTitle(infoLevelResponce.getResult().getTitle());
            info.getPassengerInfo().setVoucher(infoLevelResponce.getResult().getVoucher());
            info.getPassengerInfo().setCoupon(infoLevelResponce.getResult().getCoupon());
            App.getInstance().setUserInfo(info);
        }
        // Credit is flagged as changed when getCreditts differs from the stored value, or when no
        // earlier result exists, such as on first load.
        if (oldResult != null) {
            if (infoLevelResponce.getResult().getCreditts() != oldResult.getCreditts()) {
                KDPreferenceManager.getUserPreferences().setCreditChanged(true);
            }
        } else {
            KDPreferenceManager.getUserPreferences().setCreditChanged(true);
        }

        KDPreferenceManager.getUserPreferences().setUserLevelResponse(infoLevelResponce);
        KDPreferenceManager.getUserPreferences().setLevelTitle(infoLevelResponce.getResult().getTitle(), infoLevelResponce.getResult().getLevelts());
        return infoLevelResponce;
    }

    protected void onPostExecute(final UserInfoLevelResponce userInfoLevelResponce) {
        if (userInfoLevelResponce != null) {
            fragment.menuListener.getMenuFragment().refreshUserInfo(App.getInstance().getUserInfo());
            fragment.menuListener.getMenuFragment().refreshUserLevelInfo(userInfoLevelResponce);
            fragment.menuListener.getMenuFragment().refreshAllNewFlags();
        }
    }

    private final String json;
}
