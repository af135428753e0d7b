package com.selnoren.taxi.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.EvaluateDissatisfiedActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.EvaluateUnAboardActivity;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.service.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Screens;

/** The older screens that show one of the passenger's taxi orders, opened with the order as their launchers hand it. */
@RunWith(AppRunner.class)
public class OlderOrderScreensTest {

    @Before
    public void passengerWithAnOrder() throws Exception {
        Passenger.login("13800000191");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        ContentValues record = new ContentValues();
        record.put("user_id", App.getInstance().getUserSession().getUserId());
        record.put("order_id", "T100");
        record.put("type", 1);
        record.put("order_type", 0);
        record.put("target_uid", "D7");
        record.put("name", "Driver Wang");
        record.put("car_no", "A-12345");
        record.put("mobile", "13900000007");
        record.put("from_loc", "North Gate");
        record.put("to_loc", "Airport T2");
        record.put("evaluate", 0);
        record.put("stime", System.currentTimeMillis());
        record.put("created", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(OrderDbContract.OrderColumns.CONTENT_URI, record);
    }

    /** The order list shows the record in its older row. */
    @Test
    public void recordListShowsTheOrder() {
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        Screens.idle(500);
        ListView list = records.findViewById(R.id.listview);
        String row = Publish.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("A-12345") && row.contains("North Gate") && row.contains("Airport T2"));
    }

    /** A tap on a not-yet-confirmed order opens its info screen with the driver and the car. */
    @Test
    public void orderInfoShowsTheDriver() {
        Activity info = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("oid", "T100")).setup().get();
        Screens.idle(500);
        String texts = Publish.texts(info.getWindow().getDecorView());
        assertTrue(texts, !info.isFinishing() && texts.contains("A-12345") && texts.contains("Driver Wang"));
    }

    /** The order's info screen puts the map on the order's pickup point. */
    @Test
    public void orderInfoShowsThePickupPoint() {
        ContentValues pickup = new ContentValues();
        pickup.put("lat", 39.91);
        pickup.put("lng", 116.41);
        RuntimeEnvironment.getApplication().getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, pickup, "order_id=?", new String[] {"T100"});
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("oid", "T100")).setup().get();
        Screens.idle(1000);
        KDLatLng target = info.getMapView().getKDMapController().getCameraPosition().getTarget();
        assertEquals(39.91, target.getLat(), 0.001);
        assertEquals(116.41, target.getLng(), 0.001);
    }

    /** The not-aboard evaluation of the order shows its options form. */
    @Test
    public void notAboardEvaluationShows() {
        Activity evaluate = Robolectric.buildActivity(EvaluateUnAboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateUnAboardActivity.class).putExtra("order_id", "T100")).setup().get();
        Screens.idle(500);
        String texts = Publish.texts(evaluate.getWindow().getDecorView());
        assertTrue(texts, texts.contains(evaluate.getString(R.string.evaluation_before_aboard_title)));
    }

    /** A poor rating of the order opens the dissatisfied evaluation with its options. */
    @Test
    public void dissatisfiedEvaluationShows() {
        Activity evaluate = Robolectric.buildActivity(EvaluateDissatisfiedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateDissatisfiedActivity.class).putExtra("orderID", "T100")).setup().get();
        Screens.idle(500);
        assertTrue(!evaluate.isFinishing() && evaluate.findViewById(R.id.poor_service_option) != null);
    }

    /** A long text pasted into the dissatisfied evaluation's others field keeps its first fifty characters. */
    @Test
    public void dissatisfiedOthersPasteKeepsFiftyCharacters() {
        Activity evaluate = Robolectric.buildActivity(EvaluateDissatisfiedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateDissatisfiedActivity.class).putExtra("orderID", "T100")).setup().get();
        Screens.idle(500);
        android.widget.EditText others = evaluate.findViewById(R.id.others_edit_text);
        String pasted = "The driver took a long detour and kept talking on the phone the whole way";
        others.getText().replace(0, others.length(), pasted);
        assertEquals(pasted.substring(0, 50), others.getText().toString());
    }
}
