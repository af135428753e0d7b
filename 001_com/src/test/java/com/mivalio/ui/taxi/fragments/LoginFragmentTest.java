package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.URL;
import com.mivalio.capabilities.log.FLog;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Publish;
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
        assertEquals("Logging in...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof SetNickNameFragment));
        UserSession session = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        assertTrue(session.isLogin());
        assertEquals(MOB, session.getMob());

        SetNickNameFragment nick = (SetNickNameFragment) Screens.top(publish);
        ((EditText) nick.findViewById(R.id.nickname_edittext)).setText("Lin");
        Screens.tap(nick.findViewById(R.id.setnickname_confirm));
        assertTrue(StandIn.await(10000, () -> !(Screens.top(publish) instanceof SetNickNameFragment)));
        assertEquals("Lin", session.getUser().getPassengerInfo().getName());

        // logged out and in again with the same number: the name kept, home without the nickname page
        session.logout();
        LoginFragment again = loginFromHomePage(publish);
        ((EditText) again.findViewById(R.id.regist_v1_verify)).setText(askCode(again));
        Screens.tap(again.findViewById(R.id.regist_v1_next));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof HomePageFragment));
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
        // the guest gives up by the page's back, to the home page
        TextView title = login.findViewById(R.id.titlebarTV);
        Screens.seen(title);
        assertEquals(publish.getString(R.string.verify_phone), title.getText().toString()); // as the home page asks
        Screens.tap(login.findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(publish) instanceof HomePageFragment));
    }

    /** The test settings, as the login screen offers them in test mode. */
    private static TestSettingFragment testSettings(PublishActivity publish) {
        GlobalSwitch.testMode = true;
        LoginFragment login = loginFromHomePage(publish);
        Screens.tap(login.findViewById(R.id.test_setting));
        return Publish.await(publish, TestSettingFragment.class, 3000);
    }

    /** A custom server's H5 address, saved in the test settings, is the host of the H5 pages. */
    @Test
    public void testSettingsCustomServerSetsTheH5Host() {
        PublishActivity publish = Screens.publish();
        TestSettingFragment settings = testSettings(publish);
        Spinner servers = settings.getView().findViewById(R.id.serverChooseSpinner);
        Screens.seen(servers); // the custom server chosen from its list
        servers.setSelection(TestSettingFragment.Enviroment.CUSTOM.index);
        Screens.idle(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String h5 = StandIn.base() + "/h5/";
        ((EditText) dialog.findViewById(R.id.h5_url)).setText(h5);
        Screens.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Screens.idle(500);
        // the host that the H5 pages (H5URLCreator) are built on
        assertEquals(h5, URL.getH5HostForAppVersion4());
        // back to the login page by the settings' back
        TextView title = settings.getView().findViewById(R.id.titlebarTV);
        Screens.seen(title);
        assertEquals("测试参数设置", title.getText().toString());
        Screens.tap(settings.getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(publish) instanceof LoginFragment));
    }

    /** The file log switched on in the test settings writes the log file from the next start on. */
    @Test
    public void testSettingsFileLogWritesFromTheNextStart() {
        TestSettingFragment settings = testSettings(Screens.publish());
        Screens.tap(settings.getView().findViewById(R.id.fileLoggerRadio));
        Screens.tap(settings.getView().findViewById(R.id.save));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // the next start: the app's bridges end with the process and set up again from the launcher
        App.getApp().shutdown();
        Screens.load(null);
        File logs = new File(FLog.getInstance().getStorePath(), "logs");
        assertTrue(StandIn.await(5000, () -> logs.listFiles() != null && logs.listFiles().length == 1
                && logs.listFiles()[0].length() > 0));
    }

    /** Smooth move switched off in the test settings is still off after the restart that saving makes. */
    @Test
    public void testSettingsSmoothMoveOffLastsTheRestart() {
        TestSettingFragment settings = testSettings(Screens.publish());
        Screens.tap(settings.getView().findViewById(R.id.smoothMoveRadio));
        Screens.tap(settings.getView().findViewById(R.id.save));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // the next start: a new process, whose flag starts from the build default
        GlobalSwitch.smoothMoveEnabled = true;
        App.getApp().shutdown();
        Screens.load(null);
        assertFalse(GlobalSwitch.smoothMoveEnabled);
    }
}
