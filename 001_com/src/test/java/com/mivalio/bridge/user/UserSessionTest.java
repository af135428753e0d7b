package com.mivalio.bridge.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.account.AccountLogoutEvent;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.bridge.tcp.CoreServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ServiceController;

import testsupport.AppRunner;
import testsupport.Events;
import testsupport.Passenger;

/** The user session: a login is kept in the preferences; logout clears them, stops TCP and tells the app. */
@RunWith(AppRunner.class)
public class UserSessionTest {

    @Test
    public void logoutClearsTheAccountStopsTcpAndPostsTheEvent() throws Exception {
        UserInfo user = Passenger.login("13900000032");
        UserSession session = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        KDPreferenceManager prefs = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        prefs.getKDPreferenceDrive().setUserInfo(new KDPreferenceDrive.DdUser("drive-token", 5, "13900000032"));
        assertEquals(user.getToken(), prefs.getKDPreferenceDefault().getUserInfo().getToken());
        ServiceController<CoreService> service = Passenger.bindCoreService();
        Events events = Events.record();
        try {
            session.logout();
        } finally {
            service.destroy();
        }
        assertFalse(session.isLogin());
        assertNull(prefs.getKDPreferenceDefault().getUserInfo());
        assertNull(prefs.getKDPreferenceDrive().getUserInfo());
        assertNull(session.getUser());
        // the account name stays for the next login screen
        assertEquals("13900000032", session.getMob());
        CoreServiceManager tcp = BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
        assertFalse(tcp.isServiceBound());
        assertEquals(CoreService.class.getName(), shadowOf(App.getApp()).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, events.of(AccountLogoutEvent.class).size());
        assertEquals(user.getPid(), events.of(AccountLogoutEvent.class).get(0).reason);
    }
}
