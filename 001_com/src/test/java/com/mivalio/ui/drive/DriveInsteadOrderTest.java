package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.destination.OrderDestinationResetFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationResetFragment;
import com.mivalio.ui.drive.fragments.instead.DriveAddContactFragment;
import com.mivalio.ui.drive.fragments.instead.DriveInsteadOrderConfirmFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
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

/** A drive order for another person: the contact picked or typed, the destination, the order sent. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveInsteadOrderTest extends DriveTest {

    @Test
    public void orderForAnotherPersonIsSentForTheContactGiven() throws Exception {
        PublishActivity activity = DriveScreens.home("13800000121");
        DriveScreens.driveTab(activity);
        Screens.tap(activity.findViewById(R.id.btn_instead));
        assertNotNull("DriveInsteadOrderConfirmFragment", Publish.await(activity, DriveInsteadOrderConfirmFragment.class, 10000));
        View confirm = Screens.top(activity).getView();
        assertTrue("no destination yet", !confirm.findViewById(R.id.confirm_button).isEnabled());

        // the contact page lists the passenger himself; a number typed there comes back
        Screens.tap(confirm.findViewById(R.id.drive_instead_contact_layout));
        assertNotNull("DriveAddContactFragment", Publish.await(activity, DriveAddContactFragment.class, 10000));
        View contact = Screens.top(activity).getView();
        android.widget.ListView list = contact.findViewById(R.id.drive_contact_list);
        assertTrue(Publish.texts(list.getAdapter().getView(0, null, list)).contains("13800000121"));
        ((EditText) contact.findViewById(R.id.drive_contact_et)).setText("13912345678");
        ViewGroup right = contact.findViewById(R.id.titlebarRightContainerLayout);
        Screens.tap(right.getChildAt(right.getChildCount() - 1));
        assertNotNull("DriveInsteadOrderConfirmFragment", Publish.await(activity, DriveInsteadOrderConfirmFragment.class, 10000));
        assertEquals("13912345678", DriveScreens.read(confirm, R.id.contact_number, "13912345678"));
        // the contact is kept: the page lists it next time, under the passenger himself
        Screens.tap(confirm.findViewById(R.id.drive_instead_contact_layout));
        assertNotNull("DriveAddContactFragment", Publish.await(activity, DriveAddContactFragment.class, 10000));
        android.widget.ListView again = Screens.top(activity).getView().findViewById(R.id.drive_contact_list);
        assertTrue(Publish.texts(again.getAdapter().getView(1, null, again)).contains("13912345678"));
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarLeftButton));
        assertNotNull("DriveInsteadOrderConfirmFragment", Publish.await(activity, DriveInsteadOrderConfirmFragment.class, 10000));

        Screens.tap(confirm.findViewById(R.id.destination_layout));
        assertNotNull("DriveOrderDestinationResetFragment", Publish.await(activity, DriveOrderDestinationResetFragment.class, 10000));
        FavoriateAddress to = new FavoriateAddress(null, null, 0, 39.95, 116.45, "", "Stand-in Station", "", 0, 0L, "Stand-in City");
        ((OrderDestinationResetFragment) Screens.top(activity)).onPoiAddressSelected(to);
        assertNotNull("DriveInsteadOrderConfirmFragment", Publish.await(activity, DriveInsteadOrderConfirmFragment.class, 10000));
        StandIn.await(3000, () -> confirm.findViewById(R.id.confirm_button).isEnabled());
        DriveScreens.estimate(confirm);

        Screens.tap(confirm.findViewById(R.id.confirm_button));
        assertNotNull("WaitingForOrderAcceptFragment", Publish.await(activity, WaitingForOrderAcceptFragment.class, 10000));
        assertTrue(StandIn.state(), StandIn.state().contains("publish for 13912345678"));
    }
}
