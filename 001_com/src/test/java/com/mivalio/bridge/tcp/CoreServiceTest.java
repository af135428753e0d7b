package com.mivalio.bridge.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;

import com.kuaidadi.android.commander.CommandReceiver;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.eventbus.taxi.ImportantNoticeEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiOrderAcceptedEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTalkEvent;
import com.mivalio.bridge.tcp.imps.ImpsChatSessionManager;
import com.mivalio.bridge.tcp.imps.ServerTransactionDispatcher;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import testsupport.AppRunner;
import testsupport.Events;
import testsupport.Passenger;
import testsupport.StandIn;

/** The taxi TCP channel: CoreServiceManager binds CoreService, which connects to the stand-in's push server. */
@RunWith(AppRunner.class)
public class CoreServiceTest {

    @Test
    public void pushChannelAuthenticatesBeatsAndTurnsPushesIntoEvents() throws Exception {
        UserInfo user = Passenger.login("13900000031");
        Events events = Events.record();
        ServiceController<CoreService> service = Passenger.bindCoreService();
        try {
            // auth with the session's pid and token, then the heartbeat
            assertTrue(StandIn.await(10000, () -> frames().contains("\"cmd\":2")));
            assertTrue(frames(), frames().contains("\"tkn\":\"" + user.getToken() + "\""));
            // the passenger's position, handed to the service through its binder
            CoreServiceManager manager = BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
            manager.sendLocationAsync(new KDLatLng(30.25, 120.17));
            assertTrue(StandIn.await(5000, () -> frames().contains("\"lat\":30.25")));

            // an order taken by a driver: push 8003, acknowledged, raised as TaxiOrderAcceptedEvent
            String oid = Passenger.taxiCall(30001, new JSONObject().put("pid", user.getPid()).put("flat", 30.1).put("flng", 120.2))
                    .getJSONObject("result").getString("oid");
            assertTrue(StandIn.await(10000, () -> !events.of(TaxiOrderAcceptedEvent.class).isEmpty()));
            assertEquals(oid, events.of(TaxiOrderAcceptedEvent.class).get(0).getOrderInfo().getOid());
            assertTrue(StandIn.await(5000, () -> frames().contains("\"cmd\":10")));

            // the driver's chat text (8006) about an order the passenger has not boarded yet: stored and raised
            SqliteManager db = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            TaxiOrder order = new TaxiOrder(oid);
            order.setUserId(user.getPid());
            order.setFromLoc("Stand-in Square");
            order.setBarginTime(System.currentTimeMillis());
            db.getDaoSession().getTaxiOrderDao().insertOrReplace(order);
            Passenger.fetch("/stub/push?oid=" + oid + "&cmd=8006&txt=At+the+gate", null);
            assertTrue(StandIn.await(10000, () -> !events.of(TaxiTalkEvent.class).isEmpty()));
            assertEquals(TaxiTalkEvent.Event.RECEIVE_TEXT, events.of(TaxiTalkEvent.class).get(0).getEvent());
            List<TaxiTalk> talks = db.getDaoSession().getTaxiTalkDao().loadAll();
            assertEquals("At the gate", talks.get(talks.size() - 1).getContent());
            assertEquals(oid, talks.get(talks.size() - 1).getOrderId());
        } finally {
            service.destroy();
        }
    }

    /** An order secretary push (8010) is kept in the assist conversation and raised as an important notice. */
    @Test
    public void assistPushIsStoredAsAnImportantNotice() throws Exception {
        UserInfo user = Passenger.login("13900000032");
        Events events = Events.record();
        ServiceController<CoreService> service = Passenger.bindCoreService();
        try {
            assertTrue(StandIn.await(10000, () -> frames().contains("\"cmd\":2")));
            String oid = Passenger.taxiCall(30001, new JSONObject().put("pid", user.getPid()).put("flat", 30.1).put("flng", 120.2))
                    .getJSONObject("result").getString("oid");
            Passenger.fetch("/stub/push?oid=" + oid + "&cmd=8010&txt=Your+order+is+on+its+way", null);
            assertTrue(StandIn.await(10000, () -> !events.of(ImportantNoticeEvent.class).isEmpty()));
            SqliteManager db = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            List<TaxiTalk> talks = db.getDaoSession().getTaxiTalkDao().loadAll();
            assertEquals("Your order is on its way", talks.get(talks.size() - 1).getContent());
            assertEquals("assist", talks.get(talks.size() - 1).getOrderId());
        } finally {
            service.destroy();
        }
    }

    /** An event notice push (9148) hands its "data" command to the app as CommandReceiver's broadcast. */
    @Test
    public void eventNoticePushReachesTheCommandReceiver() throws Exception {
        ServerTransactionDispatcher dispatcher = new ServerTransactionDispatcher();
        new ImpsChatSessionManager(RuntimeEnvironment.getApplication(), dispatcher);
        dispatcher.parseFrames("{\"cmd\":9148,\"code\":0,\"result\":{\"data\":\"{\\\"cmd\\\":\\\"refresh\\\"}\"}}\u0007");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> CommandReceiver.ACTION_COMMAND.equals(i.getAction()) && "refresh".equals(i.getStringExtra("cmd"))));
    }

    private static String frames() {
        return String.join("\n", StandIn.server().received("/tcp/taxi"));
    }
}
