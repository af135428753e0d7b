package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment;
import com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Screens;
import testsupport.StandIn;

@RunWith(AppRunner.class)
public class TaxiOrderFlowTest {

    /** Clicks the first row of a list once it has rows; returns the row's text. */
    static String pickFirst(KDBasePublishFragment screen, int listId) {
        assertTrue(StandIn.await(10000, () -> {
            ListView list = screen.getView().findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        }));
        ListView list = screen.getView().findViewById(listId);
        int at = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(at, null, list);
        list.performItemClick(row, at, list.getAdapter().getItemId(at));
        Screens.idle(500);
        return String.valueOf(list.getAdapter().getItem(at));
    }

    /** From the home page: the destination by POI search, the confirmation page, the order sent. */
    static WaitForOrdeAcceptedFragment sendOrderTo(PublishActivity publish, String keyword) {
        KDBasePublishFragment destination = Screens.tapUntil(publish, R.id.publishTimelyBtn, TaxiOrderDestinationFragment.class);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText(keyword);
        pickFirst(destination, R.id.search_destination_listview);
        KDBasePublishFragment confirm = Screens.top(publish);
        assertTrue(confirm instanceof TaxiTimelyOrderConfirmationFragment);
        confirm.getView().findViewById(R.id.confirm_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        return (WaitForOrdeAcceptedFragment) Screens.top(publish);
    }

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
        pickFirst(destination, R.id.search_destination_listview);
        KDBasePublishFragment confirm = Screens.top(publish);
        assertTrue(confirm instanceof TaxiTimelyOrderConfirmationFragment);

        confirm.getView().findViewById(R.id.outset_layout).performClick();
        Screens.idle(500);
        KDBasePublishFragment outset = Screens.top(publish);
        assertTrue(outset instanceof TaxiOrderOutsetFragment);
        ((EditText) outset.getView().findViewById(R.id.outset_edittext)).setText("王府井");
        pickFirst(outset, R.id.poi_search_list_view);
        assertTrue(Screens.top(publish) == confirm);

        confirm.getView().findViewById(R.id.confirm_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) instanceof WaitForOrdeAcceptedFragment));
        String state = StandIn.state();
        assertTrue(state, state.contains("publish"));
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        assertTrue(StandIn.state().contains("accept"));
    }

    /** After a driver took the order, the passenger cancels it giving a reason; the server drops the order. */
    @Test
    public void acceptedOrderCancelledWithReason() {
        PublishActivity publish = Screens.publish();
        Screens.login(publish, "13900002222");
        sendOrderTo(publish, "国贸");
        assertTrue(StandIn.await(15000, () -> Screens.top(publish) instanceof OrderInfoFragment));
        Screens.top(publish).findViewById(R.id.titlebarRightTV).performClick();
        Screens.idle(500);
        CancelTaxiOrderReasonFragment cancel = (CancelTaxiOrderReasonFragment) Screens.top(publish);
        com.mivalio.ui.common.widgets.evaluate.EvaluationOptionItem tooFar = cancel.findViewById(R.id.option_too_far);
        tooFar.onSlidingDownChanged(true, tooFar);
        cancel.findViewById(R.id.comment_button).performClick();
        assertTrue(StandIn.await(10000, () -> Screens.top(publish) != cancel));
        String state = StandIn.state();
        assertTrue(state, state.contains("cancel reason 23") && state.contains("\"status\":-1"));
    }
}
