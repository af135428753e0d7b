package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Screens;
import testsupport.StandIn;

@RunWith(AppRunner.class)
public class LoginFragmentTest {

    private static final String MOB = "13812345678";

    @After
    public void testModeOff() {
        GlobalSwitch.testMode = false;
    }

    private static LoginFragment loginFromHomePage(PublishActivity publish) {
        return Screens.tapUntil(publish, R.id.publishTimelyBtn, LoginFragment.class);
    }

    /** Sends the number for a code and waits until the server has issued one. */
    private static String askCode(LoginFragment login) {
        ((EditText) login.findViewById(R.id.edittext_mobile_number)).setText(MOB);
        Screens.tap(login.findViewById(R.id.resend_verify_code));
        assertTrue(StandIn.await(10000, () -> StandIn.server().lastCode(MOB) != null
                && ShadowToast.getTextOfLatestToast() != null));
        return StandIn.server().lastCode(MOB);
    }

    /** The home page's order button asks a guest to log in: +86 code by SMS, then the nickname. */
    @Test
    public void smsCodeLoginThenNickname() {
        PublishActivity publish = Screens.publish();
        LoginFragment login = loginFromHomePage(publish);
        String code = askCode(login);
        assertEquals(publish.getString(R.string.oneclickloginactivity_sended_auth_code), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.regist_v1_verify)).setText(code);
        Screens.tap(login.findViewById(R.id.regist_v1_next));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof SetNickNameFragment));
        UserSession session = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        assertTrue(session.isLogin());
        assertEquals(MOB, session.getMob());

        SetNickNameFragment nick = (SetNickNameFragment) Screens.top(publish);
        ((EditText) nick.findViewById(R.id.nickname_edittext)).setText("Lin");
        Screens.tap(nick.findViewById(R.id.setnickname_confirm));
        assertTrue(StandIn.await(10000, () -> !(Screens.top(publish) instanceof SetNickNameFragment)));
        assertEquals("Lin", session.getUser().getPassengerInfo().getName());
    }

    /** A code other than the one issued does not log in; the screen stays for another try. */
    @Test
    public void wrongCodeKeepsTheGuestOnLogin() {
        PublishActivity publish = Screens.publish();
        LoginFragment login = loginFromHomePage(publish);
        String code = askCode(login);
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.regist_v1_verify)).setText(code.equals("0000") ? "1111" : "0000");
        Screens.tap(login.findViewById(R.id.regist_v1_next));
        assertTrue(StandIn.await(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(Screens.top(publish) instanceof LoginFragment);
        assertTrue(!((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).isLogin());
    }

    /** In test mode the login screen offers the test settings screen. */
    @Test
    public void testModeOpensTestSettings() {
        GlobalSwitch.testMode = true;
        PublishActivity publish = Screens.publish();
        LoginFragment login = loginFromHomePage(publish);
        Screens.tap(login.findViewById(R.id.test_setting));
        Screens.idle(500);
        assertTrue(Screens.top(publish) instanceof TestSettingFragment);
        assertNotNull(Screens.top(publish).getView());
    }
}
