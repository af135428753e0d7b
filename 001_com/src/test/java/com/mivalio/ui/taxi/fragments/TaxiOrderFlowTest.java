package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.biz.taxi.common.TaxiClientConfigManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiAudioOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiBookOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetFragment;
import com.mivalio.ui.taxi.fragments.setting.SettingFragment;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderRemarkView;
import com.selnoren.taxi.passenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

@RunWith(AppRunner.class)
public class TaxiOrderFlowTest {

    /**
     * A logged-in passenger searches the destination, picks another pickup point, sends the order
     * now; the server holds it with both, a driver takes it and the app shows the trip.
     */
    @Test
    public void immediateOrderWithPickedOutsetIsAccepted() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900001111");
        KDBasePublishFragment destination = Screens.tapUntil(publish, R.id.publishTimelyBtn, TaxiOrderDestinationFragment.class);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        KDBasePublishFragment confirm = Screens.top(publish);
        assertTrue(confirm instanceof TaxiTimelyOrderConfirmationFragment);
        TextView to = confirm.getView().findViewById(R.id.destination_view);
        Screens.seen(to);
        assertTrue(to.getText().toString(), to.getText().toString().contains("国贸"));

        Screens.tap(confirm.getView().findViewById(R.id.outset_layout));
        Screens.idle(500);
        KDBasePublishFragment outset = Screens.top(publish);
        assertTrue(outset instanceof TaxiOrderOutsetFragment);
        // a place the search does not know is offered as typed
        EditText outsetEdit = outset.getView().findViewById(R.id.outset_edittext);
        TextView manual = outset.getView().findViewById(R.id.manual_set_outset);
        outsetEdit.setText("无名小巷");
        assertTrue(StandIn.await(5000, () -> manual.getText().toString().contains("无名小巷")));
        Screens.seen(manual);
        outsetEdit.setText("王府井");
        Screens.pickFirst(outset, R.id.poi_search_list_view);
        assertTrue(Screens.top(publish) == confirm);
        TextView from = confirm.getView().findViewById(R.id.outset_view);
        Screens.seen(from);
        assertTrue(from.getText().toString(), from.getText().toString().contains("王府井"));

        Screens.tap(confirm.getView().findViewById(R.id.confirm_button));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        String state = StandIn.state();
        assertTrue(state, state.contains("publish"));
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        assertTrue(StandIn.state().contains("accept"));
    }

    /**
     * While the order waits for a driver, the city's config shows the add-to-price and remark
     * panels: 5 then 10 added (the server keeps the new total) and a remark sent, which then shows
     * as a tag that a touch unpicks and picks; then the passenger cancels it and the confirmation
     * page shows again.
     */
    @Test
    public void waitingOrderAddsToThePriceSendsARemarkAndIsCancelled() throws Exception {
        System.setProperty("stubserver.acceptDelayMs", "60000"); // no driver takes it meanwhile
        try {
            PublishActivity publish = Screens.publish();
            Screens.login(publish, "13900006666");
            assertTrue("city config", StandIn.await(5000, () -> TaxiClientConfigManager.getInstance().getRemarkEnable() == 1));
            KDBasePublishFragment wait = Screens.sendOrderTo(publish, "国贸");
            stubserver.Store.Order order = StandIn.order(wait.getArguments().getString("order_id"));

            View addPrice = wait.getView().findViewById(R.id.add_price);
            Screens.tap(addPrice.findViewById(R.id.bottom_view4));
            Screens.tap(addPrice.findViewById(R.id.bottom_view3));
            View shown = addPrice.findViewById(R.id.bottom_view4).findViewById(R.id.single_text);
            String five = publish.getString(R.string.wait_for_order_accepted_bottom_pannel_add_price, 5);
            assertTrue("5 added", StandIn.await(5000, () -> order.extra == 5 && five.equals(((TextView) shown).getText().toString())));
            Screens.seen(shown);
            Screens.tap(addPrice.findViewById(R.id.bottom_view4));
            Screens.tap(addPrice.findViewById(R.id.bottom_view2));
            assertTrue("10 in all", StandIn.await(5000, () -> order.extra == 10));

            View remark = wait.getView().findViewById(R.id.remark);
            Screens.tap(remark.findViewById(R.id.bottom_view4));
            KDBasePublishFragment page = Publish.await(publish, RemarkFragment.class, 5000);
            // no tag offered and the box empty: nothing to send until a remark is typed
            assertEquals(0, ((ViewGroup) page.getView().findViewById(R.id.complaint_grid)).getChildCount());
            assertFalse(page.getView().findViewById(R.id.confirm_button).isEnabled());
            ((EditText) page.getView().findViewById(R.id.search_keywords)).setText("North gate");
            Screens.tap(page.getView().findViewById(R.id.confirm_button));
            assertTrue("remark sent", StandIn.await(5000, () -> Screens.top(publish) == wait));
            TextView remarked = remark.findViewById(R.id.bottom_view4).findViewById(R.id.single_text);
            Screens.seen(remarked);
            assertEquals(publish.getString(R.string.wait_for_order_accepted_bottom_pannel_remarked), remarked.getText().toString());

            // the remark sent comes back as a tag, picked: a touch unpicks it (the box empties and
            // nothing is left to send), another picks it again and it is sent
            Screens.tap(remark.findViewById(R.id.bottom_view4));
            page = Publish.await(publish, RemarkFragment.class, 5000);
            WaitForOrderRemarkView tag = (WaitForOrderRemarkView) ((ViewGroup) page.getView().findViewById(R.id.complaint_grid)).getChildAt(0);
            EditText box = page.getView().findViewById(R.id.search_keywords);
            View send = page.getView().findViewById(R.id.confirm_button);
            assertEquals("North gate", Screens.read(tag, R.id.remark_text, "North gate"));
            Screens.tap(tag.findViewById(R.id.root_mark_view));
            assertEquals(R.drawable.mark_normal, shadowOf(tag.getCheckBox().getBackground()).getCreatedFromResId());
            assertEquals("", box.getText().toString());
            assertFalse(send.isEnabled());
            Screens.tap(tag.findViewById(R.id.root_mark_view));
            assertEquals(R.drawable.mark_normal_selected, shadowOf(tag.getCheckBox().getBackground()).getCreatedFromResId());
            assertEquals("North gate", box.getText().toString());
            Screens.tap(send);
            assertTrue("tag sent", StandIn.await(5000, () -> Screens.top(publish) == wait));

            // cancelled while it waits: the server drops it and the confirmation page shows again
            Screens.tap(wait.getView().findViewById(R.id.titlebarRightTV));
            assertTrue("cancel dialog", Publish.pressInDialog(R.id.negative));
            assertTrue("cancelled", StandIn.await(10000, () -> order.status == -1 && Screens.top(publish) != wait));
            KDBasePublishFragment confirm = Screens.top(publish);
            assertTrue(String.valueOf(confirm), confirm instanceof TaxiTimelyOrderConfirmationFragment);
            Screens.seen(confirm.getView().findViewById(R.id.confirm_button));
        } finally {
            System.clearProperty("stubserver.acceptDelayMs");
        }
    }

    /**
     * A remark that another passenger sent with an order is offered, after logging in, as a common
     * tag: picked by a touch and sent, it reaches the server as a tag (remark), not as typed text.
     */
    @Test
    public void anotherPassengersRemarkIsOfferedAsACommonTag() throws Exception {
        System.setProperty("stubserver.acceptDelayMs", "60000"); // no driver takes it meanwhile
        try {
            String first = Passenger.signIn("13900007777").getString("pid");
            Passenger.taxiCall(30001, new JSONObject().put("pid", first).put("from", "Station").put("to", "Airport")
                    .put("customremark", "Big luggage"));
            PublishActivity publish = Screens.publish();
            Screens.login(publish, "13900008888");
            assertTrue("city config", StandIn.await(5000, () -> TaxiClientConfigManager.getInstance().getRemarkEnable() == 1));
            KDBasePublishFragment wait = Screens.sendOrderTo(publish, "国贸");
            stubserver.Store.Order order = StandIn.order(wait.getArguments().getString("order_id"));
            Screens.tap(wait.getView().findViewById(R.id.remark).findViewById(R.id.bottom_view4));
            KDBasePublishFragment page = Publish.await(publish, RemarkFragment.class, 5000);
            WaitForOrderRemarkView tag = (WaitForOrderRemarkView) ((ViewGroup) page.getView().findViewById(R.id.complaint_grid)).getChildAt(0);
            assertEquals("Big luggage", Screens.read(tag, R.id.remark_text, "Big luggage"));
            Screens.tap(tag.findViewById(R.id.root_mark_view));
            Screens.tap(page.getView().findViewById(R.id.confirm_button));
            assertTrue("sent as a tag", StandIn.await(5000, () -> Screens.top(publish) == wait
                    && "Big luggage".equals(order.request.get("remark")) && order.request.get("customremark") == null));
        } finally {
            System.clearProperty("stubserver.acceptDelayMs");
        }
    }

    /**
     * After a driver took the order, the passenger cancels it giving a reason; the server drops the
     * order. Back on the confirmation page, the passenger picks the destination from the history
     * and sends the order again, and cancels it too with a reason typed, none picked. Sent a third
     * time, it is cancelled while it waits, no driver taking it. The travel records list the first
     * two trips as cancelled.
     */
    @Test
    public void acceptedOrderCancelledThenOrderedAgainFromHistory() throws Exception {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900002222");
        Screens.sendOrderTo(publish, "国贸");
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        Screens.tap(Screens.top(publish).findViewById(R.id.titlebarRightTV));
        Screens.idle(500);
        CancelTaxiOrderReasonFragment cancel = (CancelTaxiOrderReasonFragment) Screens.top(publish);
        Screens.seenBeside(cancel.findViewById(R.id.titlebarTV), cancel.findViewById(R.id.titlebarRightTextView));
        // no reason picked yet: Submit is disabled, and a touch on it sends nothing
        View submit = cancel.findViewById(R.id.comment_button);
        assertFalse(submit.isEnabled());
        assertFalse(Screens.touched(submit));
        Screens.idle(500);
        assertTrue(Screens.top(publish) == cancel && !StandIn.state().contains("cancel reason"));
        Screens.tap(cancel.findViewById(R.id.option_too_far).findViewById(R.id.evaluation_top_item));
        Screens.tap(submit);
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) != cancel));
        String state = StandIn.state();
        assertTrue(state, state.contains("cancel reason 23") && state.contains("\"status\":-1"));

        // back on the confirmation page, the word cleared, the destination is picked from the history
        assertTrue(StandIn.await(5000, () -> Screens.top(publish) instanceof TaxiTimelyOrderConfirmationFragment));
        KDBasePublishFragment confirm = Screens.top(publish);
        Screens.tap(confirm.getView().findViewById(R.id.destination_layout));
        Screens.idle(500);
        KDBasePublishFragment repick = Screens.top(publish);
        Screens.tap(repick.getView().findViewById(R.id.clear_destination_btn));
        Screens.pickFirst(repick, R.id.histroy_destination_listview);
        assertTrue(Screens.top(publish) == confirm);
        Screens.tap(confirm.getView().findViewById(R.id.confirm_button));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        java.util.regex.Matcher to = java.util.regex.Pattern.compile("publish from [^\"]* to ([^\"]*)").matcher(StandIn.state());
        assertTrue(to.find());
        String first = to.group(1);
        assertTrue(StandIn.state(), to.find() && to.group(1).equals(first));

        // a driver takes it too; a reason typed with none picked cancels it at the server
        String again = Screens.top(publish).getArguments().getString("order_id");
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        Screens.tap(Screens.top(publish).findViewById(R.id.titlebarRightTV));
        Screens.idle(500);
        CancelTaxiOrderReasonFragment typed = (CancelTaxiOrderReasonFragment) Screens.top(publish);
        ((EditText) typed.findViewById(R.id.cancel_taxi_order_other_reason_et)).setText("司机一直不动");
        Screens.tap(typed.findViewById(R.id.comment_button));
        assertTrue(StandIn.state(), StandIn.await(10000, () -> Screens.top(publish) != typed && StandIn.order(again).status == -1));

        // sent a third time and cancelled while it waits: no driver takes it meanwhile
        assertTrue(StandIn.await(5000, () -> Screens.top(publish) instanceof TaxiTimelyOrderConfirmationFragment));
        java.lang.reflect.Field delay = stubserver.StubServer.class.getDeclaredField("acceptDelayMs");
        delay.setAccessible(true);
        delay.setLong(StandIn.server(), 60000);
        Screens.tap(Screens.top(publish).getView().findViewById(R.id.confirm_button));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        String waiting = Screens.top(publish).getArguments().getString("order_id");
        Screens.tap(Screens.top(publish).getView().findViewById(R.id.titlebarRightTV));
        assertTrue("cancel dialog", Publish.pressInDialog(R.id.negative));
        assertTrue(StandIn.await(10000, () -> StandIn.order(waiting).status == -1 && StandIn.order(waiting).did == null));

        // home by a touch on the grey above the confirmation page, then Menu, "Travel records": both trips
        // read "Cancelled", and a touch on the last one opens its cancelled trip's page, not the live trip
        assertTrue(StandIn.await(5000, () -> Screens.top(publish) instanceof TaxiTimelyOrderConfirmationFragment));
        View page = Screens.top(publish).getView(), overlay = ((ViewGroup) page.findViewById(R.id.root_layout)).getChildAt(0);
        Screens.tapAt(overlay, overlay.getWidth() / 2f, page.findViewById(R.id.order_info_holder).getY() / 2);
        Screens.tapUntil(publish, R.id.btn_menu, SettingFragment.class);
        Screens.tapUntil(publish, R.id.setting_record_history, TravelRecordsTabFragment.class);
        ListView list = Screens.records(publish, R.string.travelrecord_tab_name_taxi, R.id.listview, 2);
        for (int row = 1; row <= 2; row++) Screens.read(list.getChildAt(row - list.getFirstVisiblePosition()), R.id.eval, "Cancelled");
        Screens.tapRow(list, 1);
        assertTrue(String.valueOf(Screens.top(publish)), StandIn.await(5000, () -> Screens.top(publish) instanceof OrderCanceledInfoFragment));
    }

    /**
     * A booked order: the city picked from the served cities (the same city keeps the pickup
     * point), the destination searched, tomorrow on the time wheels; the server holds the order
     * for the time picked.
     */
    @Test
    public void bookedOrderPicksCityAndTime() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900004444");
        TaxiBookOrderConfirmationFragment book = Screens.tapUntil(publish, R.id.publishReserveBtn, TaxiBookOrderConfirmationFragment.class);
        Screens.tap(book.getView().findViewById(R.id.city_button));
        Screens.idle(500);
        KDBasePublishFragment cities = Screens.top(publish);
        ((EditText) cities.getView().findViewById(R.id.city_edittext)).setText("北京");
        Screens.pickFirst(cities, R.id.list_view);
        assertTrue(Screens.top(publish) == book);
        Button city = book.getView().findViewById(R.id.city_button);
        Screens.seen(city);
        assertEquals("北京市", city.getText().toString());
        View info = book.getView().findViewById(R.id.order_info_holder);
        assertTrue(((CheckBox) info.findViewById(R.id.outset_view)).isChecked());

        Screens.tap(info.findViewById(R.id.destination_layout));
        Screens.idle(500);
        KDBasePublishFragment destination = Screens.top(publish);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        assertTrue(Screens.top(publish) == book);

        Screens.tap(info.findViewById(R.id.time_layout));
        Screens.idle(500);
        Fragment picker = book.getChildFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("TimePickFragment");
        ((com.base.components.widget.wheel.WheelView) picker.getView().findViewById(R.id.year)).setCurrentItem(1);
        // the wheels of the day (today, tomorrow, the day after), the hour and the minutes, read whole
        for (int wheel : new int[] {R.id.year, R.id.month, R.id.day}) Screens.seen(picker.getView().findViewById(wheel));
        Screens.tap(picker.getView().findViewById(R.id.finish_btn));
        Screens.idle(1000);
        TextView day = info.findViewById(R.id.date_des_view);
        TextView hour = info.findViewById(R.id.hour_view);
        Screens.seen(day);
        Screens.seen(hour);
        assertEquals(publish.getString(R.string.special_car_time_tomorrow), day.getText().toString());
        Screens.tap(info.findViewById(R.id.confirm_button));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        java.util.regex.Matcher booked = java.util.regex.Pattern.compile("booked for ([^\" ]+)").matcher(StandIn.state());
        assertTrue(StandIn.state(), booked.find());
        assertEquals(hour.getText().toString(),
                new java.text.SimpleDateFormat("HH:mm").format(java.util.Date.from(java.time.Instant.parse(booked.group(1)))));
    }

    /**
     * A voice order: a brief press on the home page's voice button tells the passenger to hold it;
     * holding it records the destination, letting go opens the confirmation page, which sends the
     * clip with the order.
     */
    @Test
    public void voiceOrderRecordsAndSends() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900005555");
        View voice = Screens.top(publish).getView().findViewById(R.id.voiceBtn);
        Screens.seen(voice);
        voice.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.idle(50);
        voice.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.idle(100);
        View notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.seen(notice);
        assertEquals(publish.getString(R.string.homepage_voice_invalid_notice), ((TextView) notice).getText().toString());
        voice.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.idle(3000);
        voice.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.idle(500);
        assertTrue(Screens.top(publish) instanceof TaxiAudioOrderConfirmationFragment);
        Screens.tap(Screens.top(publish).getView().findViewById(R.id.confirm_button));
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        assertTrue(StandIn.state(), StandIn.state().contains("with a voice clip"));
    }

    /**
     * The voice button held at its centre: a finger let go at the top corner of the recording
     * panel above it drops the clip; one let go on the button sends it to the confirmation page.
     */
    @Test
    public void voiceOrderLetGoAtThePanelTopIsDropped() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900006666");
        KDBasePublishFragment home = Screens.top(publish);
        View voice = home.getView().findViewById(R.id.voiceBtn);
        View panel = home.getView().findViewById(R.id.record_view);
        Screens.seen(voice);
        int[] button = new int[2];
        voice.getLocationOnScreen(button);
        float x = button[0] + voice.getWidth() / 2f;
        float y = button[1] + voice.getHeight() / 2f;
        // held again while the home page still locates the passenger, as a passenger does
        assertTrue(StandIn.await(10000, () -> {
            voice.onTouchEvent(touch(voice, MotionEvent.ACTION_DOWN, x, y));
            Screens.idle(500);
            if (panel.isShown() && panel.getWidth() > 0) return true;
            voice.onTouchEvent(touch(voice, MotionEvent.ACTION_UP, x, y));
            return false;
        }));
        Screens.idle(2500);
        int[] corner = new int[2];
        panel.getLocationOnScreen(corner);
        float cornerX = corner[0] + panel.getWidth() - 2;
        float cornerY = corner[1] + 2;
        voice.onTouchEvent(touch(voice, MotionEvent.ACTION_UP, cornerX, cornerY));
        Screens.idle(500);
        assertTrue(Screens.top(publish) == home);

        voice.onTouchEvent(touch(voice, MotionEvent.ACTION_DOWN, x, y));
        Screens.idle(3000);
        voice.onTouchEvent(touch(voice, MotionEvent.ACTION_UP, x, y));
        Screens.idle(500);
        assertTrue(Screens.top(publish) instanceof TaxiAudioOrderConfirmationFragment);
    }

    /** A touch at a point of the screen, as the view under it receives it. */
    private static MotionEvent touch(View view, int action, float screenX, float screenY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, screenX, screenY, 0);
        event.offsetLocation(-at[0], -at[1]);
        return event;
    }
}
