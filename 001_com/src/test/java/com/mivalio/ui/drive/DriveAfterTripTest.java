package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.mivalio.ui.drive.fragments.DriveFeeDetailFragment;
import com.mivalio.ui.drive.fragments.evaluation.DriveRemarkFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderInfoFragment;
import com.mivalio.ui.drive.widgets.DriveSocialShareFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import testsupport.AppRunner;
import testsupport.DriveScreens;
import testsupport.DriveTest;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** After a paid trip: its detail page, rating the driver with tags, and sharing the trip. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveAfterTripTest extends DriveTest {

    @Test
    public void paidTripIsRatedAndShared() throws Exception {
        PublishActivity activity = DriveScreens.home("13800000131");
        long oid = DriveScreens.publish();
        assertTrue(DriveScreens.awaitState(oid, 8));
        DriveScreens.settle(oid);

        DriveScreens.tapRow(DriveScreens.records(activity, 1), 1);
        assertNotNull("DriveOrderInfoFragment", Publish.await(activity, DriveOrderInfoFragment.class, 10000));
        View info = Screens.top(activity).getView();
        ViewGroup stars = info.findViewById(R.id.evaluate_rating_bar).findViewById(R.id.custom_rating_view);
        // the stars answer once the trip is loaded (its title then asks for a rating); a star tapped
        // before that is kept, and tapping it again reports no change
        assertTrue("trip loaded", StandIn.await(10000, () -> Publish.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.drive_remark_after_pay))));
        View bar = info.findViewById(R.id.order_info_title);
        Screens.seenBeside(bar.findViewById(R.id.titlebarTV), bar.findViewById(R.id.titlebarRightContainerLayout));
        // the trip's fare paid, and its driver
        double fee = StandIn.order(String.valueOf(oid)).fee;
        String fare = DriveScreens.read(info, R.id.pay_cash_fee_tv, ".");
        assertEquals(fare, fee, DriveScreens.amount(fare), 0.005);
        String driver = StandIn.order(String.valueOf(oid)).driverName;
        assertEquals(driver, DriveScreens.read(info, R.id.driver_name, driver));
        View star = stars.getChildAt(3);
        // the trip's page scrolls down to its stars as a finger does
        star.requestRectangleOnScreen(new android.graphics.Rect(0, 0, star.getWidth(), star.getHeight()), true);
        Screens.tap(star);
        assertNotNull("DriveRemarkFragment", Publish.await(activity, DriveRemarkFragment.class, 10000));

        // the share panel of the trip, with the channels the gateway gives
        View remark = Screens.top(activity).getView();
        StandIn.await(5000, () -> {
            // the button answers once the order is loaded, and is then disabled while the panel shows
            if (share(activity) == null) Screens.tap(remark.findViewById(R.id.drive_remark_share));
            return share(activity) != null && share(activity).getView() != null;
        });
        DriveSocialShareFragment share = share(activity);
        assertNotNull("share panel", share);
        StandIn.await(5000, () -> share.getView().findViewWithTag(4) != null || share.getView().findViewWithTag("4") != null);
        String panel = Publish.texts(share.getView());
        assertTrue(panel, panel.contains(activity.getString(R.string.label_share_app_by_message)));
        // each WeChat button names the share it starts: 3 to a friend, 2 to Moments
        assertEquals("WeChat", ((android.widget.TextView) share.getView().findViewWithTag(3)).getText().toString());
        assertEquals("WeChat Moments", ((android.widget.TextView) share.getView().findViewWithTag(2)).getText().toString());
        // by short message: the text that the gateway gives for this trip goes to the SMS page
        View sms = share.getView().findViewWithTag(4) != null ? share.getView().findViewWithTag(4) : share.getView().findViewWithTag("4");
        Screens.tap(sms);
        StandIn.await(3000, () -> false);
        android.content.Intent sent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (sent == null) sent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("sms page", sent);
        assertEquals("com.selnoren.taxi.passenger.SHARE_TYPE_SMS", sent.getAction());
        String text = com.mivalio.bridge.socialshare.model.KDShareModelCache.getInstance().getKDShareSMSModel().content;
        assertTrue(text, text.startsWith("My drive http://share.stand-in/drive"));

        // the complaint: the service's complaint page for this order
        ViewGroup right = remark.findViewById(R.id.drive_title).findViewById(R.id.titlebarRightContainerLayout);
        Screens.tap(right.getChildAt(right.getChildCount() - 1));
        assertNotNull("SimpleWebViewFragment", Publish.await(activity, SimpleWebViewFragment.class, 10000));
        String url = Screens.top(activity).getArguments().getString("url");
        assertTrue(url, url != null && url.endsWith("&oid=" + oid));
        Screens.top(activity).navigateBack();
        assertNotNull("DriveRemarkFragment", Publish.await(activity, DriveRemarkFragment.class, 10000));

        // the rating goes to the gateway with its stars and the tag picked (the tags of 4 stars),
        // and the detail page comes back
        android.widget.AdapterView<?> tags = remark.findViewById(R.id.drive_remark_tags);
        StandIn.await(5000, () -> tags.getAdapter() != null && tags.getAdapter().getCount() > 0);
        Screens.tap(tags.getChildAt(0).findViewById(R.id.drive_remark_btn));
        Screens.tap(remark.findViewById(R.id.drive_remark_confirm_button));
        assertNotNull("DriveOrderInfoFragment", Publish.await(activity, DriveOrderInfoFragment.class, 10000));
        assertTrue(StandIn.state(), StandIn.state().contains("\"what\":\"rate 4 tags 41\""));

        // the trip's fees, from the arrow by the fee, down to the amount paid
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.order_fee_detail));
        assertNotNull("DriveFeeDetailFragment", Publish.await(activity, DriveFeeDetailFragment.class, 10000));
        View fees = Screens.top(activity).getView();
        assertTrue("amount paid", StandIn.await(5000, () -> fees.findViewById(R.id.fee_actual_pay).isShown()));
        String paid = DriveScreens.read(fees.findViewById(R.id.fee_actual_pay), R.id.value_view, ".");
        assertEquals(paid, fee, DriveScreens.amount(paid), 0.005);
    }

    /** The share panel that the remark page holds, once it is added. */
    private static DriveSocialShareFragment share(PublishActivity activity) {
        try {
            java.lang.reflect.Field f = com.mivalio.ui.drive.fragments.evaluation.DriveRemarkFragment.class.getDeclaredField("shareFragment");
            f.setAccessible(true);
            return (DriveSocialShareFragment) f.get(Screens.top(activity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
