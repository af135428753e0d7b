package com.mivalio.bridge.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mivalio.bridge.eventbus.account.AccountLogoutEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.StandIn;

/** The app's event bus: register(event) posts it; main-thread subscribers get it on the main thread. */
@RunWith(AppRunner.class)
public class EventManagerTest {

    public static class Screen {
        final List<String> got = new ArrayList<String>();

        public void onEventMainThread(AccountLogoutEvent e) {
            got.add(e.reason + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }
    }

    @Test
    public void eventsPostedFromAnyThreadReachMainThreadSubscribersOnce() throws Exception {
        Screen screen = new Screen();
        EventManager.register(screen);
        EventManager.register(screen);
        AccountLogoutEvent first = new AccountLogoutEvent();
        first.reason = "p1";
        EventManager.getDefault().register(first);
        Thread worker = new Thread(() -> {
            AccountLogoutEvent second = new AccountLogoutEvent();
            second.reason = "p2";
            EventManager.getDefault().register(second);
        });
        worker.start();
        worker.join(5000);
        assertTrue(StandIn.await(5000, () -> screen.got.size() == 2));
        assertEquals("[p1@main, p2@main]", screen.got.toString());
        EventManager.unregister(screen);
        EventManager.post(first);
        StandIn.await(200, () -> false);
        assertEquals(2, screen.got.size());
    }
}
