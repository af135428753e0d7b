package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.setting.CreditCardTest;
import com.mivalio.ui.special.fragments.SpecialCarOrderDrivingFragment;
import com.mivalio.ui.special.fragments.evaluation.SpecialCarDisagreementFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderFeeDetailsFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderInfoFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * A trip of a passenger whose card is bound, which the driving screen ends on the trip details:
 * rating the driver (then the trip opened from the travel records, and back), and from the fee the
 * fee details and the fee disagreement.
 */
@RunWith(AppRunner.class)
public class SpecialCarTripDetailsTest {

    /** The driver moves the order on as each status call does: arrived, in service, done. */
    static void driveToTheEnd(String oid) {
        try {
            for (int k = 0; k < 3; k++) Passenger.fetch("/dfcar/request/json?cmd=76807", "{\"oid\":\"" + oid + "\"}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view of the id under root once it shows and takes taps (screens bind their rows when data comes). */
    static View shown(View root, int id) {
        assertTrue("shown: " + root.getResources().getResourceEntryName(id), StandIn.await(5000, () -> {
            View v = root.findViewById(id);
            return v != null && v.isShown() && v.hasOnClickListeners();
        }));
        return root.findViewById(id);
    }

    /** A sent order driven to its end with a card bound: the trip details the driving screen opens. */
    static SpecialCarOrderInfoFragment tripDetails(PublishActivity activity, String mob) {
        assertNotNull("card bound", CreditCardTest.bind(activity, mob));
        SpecialCarOrderTest.sendOrder(activity);
        assertNotNull(Publish.await(activity, SpecialCarOrderDrivingFragment.class, 8000));
        driveToTheEnd(SpecialCarOrderTest.lastOrder("oid"));
        SpecialCarOrderInfoFragment info = Publish.await(activity, SpecialCarOrderInfoFragment.class, 15000);
        assertNotNull("trip details", info);
        return info;
    }

    @Test
    public void rateTheTrip() {
        PublishActivity activity = Publish.open("13800000041");
        SpecialCarOrderInfoFragment info = tripDetails(activity, "13800000041");
        stubserver.Store.Order order = StandIn.order(SpecialCarOrderTest.lastOrder("oid"));
        assertEquals(order.driverName, SpecialCarOrderTest.read(info.getView(), R.id.driver_name));
        assertEquals(order.fee, SpecialCarOrderTest.amount(shown(info.getView(), R.id.fee_details_with_cupon), R.id.total_fee), 0.001);
        // the frame under the rating draws its border: its bottom strip shows the middle tile
        View frame = info.getView().findViewById(R.id.payment_frame_layout);
        assertTrue("frame laid out", StandIn.await(3000, () -> frame.getHeight() >= 16 && frame.getWidth() >= 48));
        View holder = (View) frame.getParent();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(holder.getWidth(), holder.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        holder.draw(new android.graphics.Canvas(shot));
        int tile = android.graphics.BitmapFactory.decodeResource(info.getResources(), R.drawable.taxi_evaluation_bg_mid).getPixel(8, 8);
        assertEquals(Integer.toHexString(tile), tile, shot.getPixel(frame.getLeft() + 24, frame.getBottom() - 8));
        RatingBar rating = info.getView().findViewById(R.id.evaluate_rating_bar);
        Screens.seen(rating);
        rating.setRating(4f);
        StandIn.await(300, () -> false);
        Screens.tap(info.getView().findViewById(R.id.confirm_button));
        assertTrue("rating on the server", StandIn.await(5000, () -> "4".equals(SpecialCarOrderTest.lastOrder("star"))));
        // back home; the trip opened again from the travel records, whose back (the arrow) leads back to them
        Screens.tap(info.getView().findViewById(R.id.back_button));
        assertNotNull("home page", Publish.await(activity, HomePageFragment.class, 5000));
        Screens.tapRow(Screens.records(activity, R.string.travelrecord_tab_name_special, R.id.listview_specialcar, 1), 1);
        SpecialCarOrderInfoFragment again = Publish.await(activity, SpecialCarOrderInfoFragment.class, 5000);
        assertNotNull("trip details from the records", again);
        Screens.tap(again.getView().findViewById(R.id.back_button));
        assertNotNull("back to the records", Publish.await(activity, TravelRecordsTabFragment.class, 5000));
    }

    @Test
    public void disagreeWithTheFee() {
        PublishActivity activity = Publish.open("13800000042");
        tripDetails(activity, "13800000042");
        Screens.tap(shown(activity.getWindow().getDecorView(), R.id.fee_details_with_cupon));
        SpecialCarOrderFeeDetailsFragment details = Publish.await(activity, SpecialCarOrderFeeDetailsFragment.class, 3000);
        assertNotNull("fee details", details);
        // a card is bound: the fee to be charged to it
        assertEquals(StandIn.order(SpecialCarOrderTest.lastOrder("oid")).fee, SpecialCarOrderTest.amount(details.getView(), R.id.actual_fee), 0.001);
        Screens.tap(shown(details.getView(), R.id.specialcar_order_fee_doubt));
        SpecialCarDisagreementFragment disagree = Publish.await(activity, SpecialCarDisagreementFragment.class, 3000);
        assertNotNull(disagree);
        Screens.seenBeside(disagree.getView().findViewById(R.id.titlebarTV), disagree.getView().findViewById(R.id.titlebarRightTextView));
        View submit = disagree.getView().findViewById(R.id.submit_disagreement_button);
        Screens.tap(disagree.getView().findViewById(R.id.time_disagreement_item).findViewById(R.id.disagreement_top_item));
        assertTrue(submit.isEnabled());
        // the checked option stays readable
        assertTrue(android.graphics.Color.alpha(((android.widget.TextView) disagree.getView().findViewById(R.id.time_disagreement_item)
                .findViewById(R.id.disagreement_top_text)).getCurrentTextColor()) > 0);
        Screens.tap(submit);
        assertTrue("doubt on the server", StandIn.await(5000, () -> StandIn.state().contains("doubt [1]")));
        SpecialCarOrderFeeDetailsFragment back = Publish.await(activity, SpecialCarOrderFeeDetailsFragment.class, 3000);
        assertNotNull("back to the fee details", back);
        // its back, shown as an image, leads on to the trip details
        Screens.tap(back.getView().findViewById(R.id.back_view));
        assertNotNull("back to the trip details", Publish.await(activity, SpecialCarOrderInfoFragment.class, 3000));
    }
}
