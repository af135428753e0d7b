package com.mivalio.bridge.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.setting.KDWalletFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** The server's session answers: kicked off (-3, -6) and repackaged app (7006) end the session. */
@RunWith(AppRunner.class)
public class SessionGuardTest {

    private static boolean homeWithDialog(PublishActivity activity, String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        return Screens.top(activity) instanceof HomePageFragment && d != null && d.isShowing()
                && message.equals(String.valueOf(((TextView) d.findViewById(R.id.message)).getText()));
    }

    private static boolean loggedIn() {
        return ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).isLogin();
    }

    /** Hands an answer with the code to the HTTP layer's result check, as a reply from the server; true if the caller got it. */
    private static boolean answer(int code, String msg) {
        final boolean[] called = {false};
        ResponseBean answer = new ResponseBean();
        answer.setCode(code);
        answer.setMsg(msg);
        new KDHttpManager.KDHttpResultIntercepter<ResponseBean>(new KDHttpManager.KDHttpListener<ResponseBean>() {
            public void onResult(ResponseBean result) {
                called[0] = true;
            }

            public void onError(int code) {
                called[0] = true;
            }
        }).dispatchResult(answer);
        return called[0];
    }

    @Test
    public void kickedOffAnswerEndsTheSession() throws Exception {
        Passenger.login("13800000601");
        PublishActivity activity = Rides.publish().get();
        Publish.start(activity, new FragmentIntent(KDWalletFragment.class));
        assertFalse(answer(-3, "token expired"));
        String offline = activity.getString(R.string.alert_account_offline_3_4);
        assertTrue(StandIn.await(3000, () -> homeWithDialog(activity, offline)));
        assertFalse(loggedIn());
    }

    @Test
    public void repackagedAppAnswerNeverReachesTheCaller() throws Exception {
        Passenger.login("13800000602");
        PublishActivity activity = Rides.publish().get();
        assertFalse(answer(7006, "This copy of the app has been altered"));
        assertTrue(StandIn.await(3000, () -> homeWithDialog(activity, "This copy of the app has been altered")));
        assertFalse(loggedIn());
    }
}
