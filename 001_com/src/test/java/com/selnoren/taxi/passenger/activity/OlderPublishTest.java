package com.selnoren.taxi.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.EditText;

import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.helper.OrderAddressHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;
import testsupport.StandIn;

/** The older version's order screens: the start picked on the home map, then the destination. */
@RunWith(AppRunner.class)
public class OlderPublishTest {

    /** The typed start goes on to the destination screen as a text order, with the map's centre. */
    @Test
    public void startGoesOnToDestinationScreen() throws Exception {
        StandIn.server();
        // as the one-click login saves the passenger, then opens the home screen
        UserInfo user = Passenger.login("13800000191");
        App.getInstance().saveAccount(user.getPid(), user.getIdx(), user.getToken(), "13800000191");
        App.getInstance().setUserInfo(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishFromActivity.class);
        intent.putExtra("upload_position", true);
        PublishFromActivity home = Robolectric.buildActivity(PublishFromActivity.class, intent).setup().get();
        Screens.idle(500);
        ((EditText) home.findViewById(R.id.from)).setText("Nanjing Road 1");
        Screens.tap(home.findViewById(R.id.next1));
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no destination screen", next);
        assertEquals(PublishToActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(8, next.requestCode);
        assertEquals("com.selnoren.taxi.passenger.ACTION_PUBLISH_TEXT_ORDER", next.intent.getAction());
        assertEquals("Nanjing Road 1", next.intent.getStringExtra("from"));
        assertEquals(home.mapView.getMapCenter().getLatitudeE6() / 1E6, next.intent.getDoubleExtra("lat", 0), 1E-6);
        assertEquals(home.mapView.getMapCenter().getLongitudeE6() / 1E6, next.intent.getDoubleExtra("lng", 0), 1E-6);
    }

    /**
     * The typed destination sends the order (one too short does not); once the waiting screen is
     * done, the caller gets OK back, which PublishFromActivity reads for request 8.
     */
    @Test
    public void destinationSendsTheOrder() throws Exception {
        StandIn.server();
        Passenger.login("13800000192");
        PublishToActivity to = textOrderFromNanjingRoad();
        Screens.idle(500);
        EditText destination = to.findViewById(R.id.to);
        destination.setText("P");
        Screens.tap(to.findViewById(R.id.next2));
        Screens.idle(1100);
        assertEquals(to.getString(R.string.alert_destination_too_short), ShadowToast.getTextOfLatestToast());
        destination.setText("People Square");
        Screens.tap(to.findViewById(R.id.next2));
        ShadowActivity.IntentForResult[] wait = new ShadowActivity.IntentForResult[1];
        assertTrue("order not sent", StandIn.await(10000, () -> (wait[0] = shadowOf(to).getNextStartedActivityForResult()) != null));
        assertEquals(ChatWaitActivity.class.getName(), wait[0].intent.getComponent().getClassName());
        // spaces are taken out of the addresses sent
        String oid = wait[0].intent.getStringExtra("oid");
        assertEquals("PeopleSquare", StandIn.order(oid).to);
        assertEquals("NanjingRoad1", StandIn.order(oid).from);
        assertNull(shadowOf(to).getNextStartedActivityForResult());
        shadowOf(to).receiveResult(wait[0].intent, Activity.RESULT_OK, null);
        assertTrue(to.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(to).getResultCode());
    }

    /** A saved start picked from the start list goes out with the order at its own coordinates. */
    @Test
    public void savedStartKeepsItsCoordinates() throws Exception {
        StandIn.server();
        Passenger.login("13800000193");
        // a start that an earlier order saved
        OrderAddressHelper.saveStartPlaceEx(RuntimeEnvironment.getApplication(), "OrientalPearl", "OrientalPearl", 31.2397, 121.4998);
        PublishToActivity to = textOrderFromNanjingRoad();
        Screens.idle(500);
        // the keyboard opening for the start field shows the start list
        to.switchPanel(2);
        Screens.tapRow(((ListFragment) to.getSupportFragmentManager().findFragmentById(R.id.list_frag)).getListView(), 0);
        ((EditText) to.findViewById(R.id.to)).setText("People Square");
        Screens.tap(to.findViewById(R.id.next2));
        ShadowActivity.IntentForResult[] wait = new ShadowActivity.IntentForResult[1];
        assertTrue("order not sent", StandIn.await(10000, () -> (wait[0] = shadowOf(to).getNextStartedActivityForResult()) != null));
        stubserver.Store.Order order = StandIn.order(wait[0].intent.getStringExtra("oid"));
        assertEquals("OrientalPearl", order.from);
        assertEquals(31.2397, order.flat, 1E-6);
        assertEquals(121.4998, order.flng, 1E-6);
    }

    /** The destination screen, opened with the extras that PublishFromActivity.continueOrder hands over. */
    private static PublishToActivity textOrderFromNanjingRoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishToActivity.class);
        intent.setAction("com.selnoren.taxi.passenger.ACTION_PUBLISH_TEXT_ORDER");
        intent.putExtra("from", "NanjingRoad1");
        intent.putExtra("sndpath", "");
        intent.putExtra("fillfrom", "NanjingRoad1");
        intent.putExtra("lat", 31.23);
        intent.putExtra("lng", 121.47);
        intent.putExtra("city", "Shanghai");
        intent.putExtra("resendToPlace", (String) null);
        return Robolectric.buildActivity(PublishToActivity.class, intent).setup().get();
    }
}
