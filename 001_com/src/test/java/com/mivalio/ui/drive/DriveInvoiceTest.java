package com.mivalio.ui.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.drive.fragments.wallet.DriveInvoiceFeeApplyFragment;
import com.mivalio.ui.drive.fragments.wallet.DriveInvoiceFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.setting.KDWalletFragment;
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

/** An invoice for paid drive fares, from the wallet: the amount, the form with its area wheel, the apply. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveInvoiceTest extends DriveTest {

    @Test
    public void paidFaresAreInvoiced() throws Exception {
        PublishActivity activity = DriveScreens.home("13800000141");
        long oid = DriveScreens.publish();
        assertTrue(DriveScreens.awaitState(oid, 8));
        DriveScreens.settle(oid);

        FragmentIntent wallet = new FragmentIntent(KDWalletFragment.class);
        wallet.addFlag(33554432);
        KDWalletFragment page = Publish.start(activity, wallet);
        View item = page.getView().findViewById(R.id.item_drive_invoice);
        StandIn.await(5000, () -> item.getVisibility() == View.VISIBLE);
        Screens.tap(item);
        assertNotNull("DriveInvoiceFragment", Publish.await(activity, DriveInvoiceFragment.class, 10000));
        View invoice = Screens.top(activity).getView();
        // the fare paid (the stand-in's, in yuan) is what can be invoiced
        String fee = StandIn.state().replaceAll(".*\"oid\":\"" + oid + "\"[^}]*\"fee\":([0-9.]+).*", "$1");
        String left = DriveScreens.read(invoice, R.id.drive_invoice_balance, fee);
        assertTrue(left + " / " + fee, left.contains(fee));

        Screens.tap(invoice.findViewById(R.id.drive_car_fee_apply_layout));
        assertNotNull("DriveInvoiceFeeApplyFragment", Publish.await(activity, DriveInvoiceFeeApplyFragment.class, 10000));
        View form = Screens.top(activity).getView();
        StandIn.await(3000, () -> form.findViewById(R.id.drive_invoice_title_edittext) != null);
        // the amount to invoice, the fare, in green
        DriveScreens.read(form, R.id.invoice_fee_amount, fee);
        android.text.Spanned amount = (android.text.Spanned) ((TextView) form.findViewById(R.id.invoice_fee_amount)).getText();
        Object green = amount.getSpans(0, amount.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals(fee, amount.subSequence(amount.getSpanStart(green), amount.getSpanEnd(green)).toString());
        field(form, R.id.drive_invoice_title_edittext).setText("Stand-in Ltd");
        field(form, R.id.drive_invoice_name_edittext).setText("Lin");
        field(form, R.id.drive_invoice_recipient_street_edittext).setText("1 Road A");
        field(form, R.id.drive_invoice_contact_edittext).setText("13912345678");
        // the area from the wheel of provinces and cities (assets/city.json)
        Screens.tap(form.findViewById(R.id.drive_invoice_recipient_area_view));
        StandIn.await(500, () -> false);
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String shown = "";
        for (int column : new int[] {R.id.provinces, R.id.citys, R.id.areas}) {
            Screens.seen(wheel.findViewById(column));
            com.base.components.widget.wheel.WheelView items = wheel.findViewById(column);
            shown += Screens.items(items).getItem(items.getCurrentItem());
        }
        Screens.tap(wheel.findViewById(R.id.confirm));
        // the area picked reads as the wheels showed it
        TextView area = form.findViewById(R.id.drive_invoice_recipient_area_view);
        assertEquals(shown, area.getText().toString());

        View apply = form.findViewById(R.id.drive_invoice_apply);
        assertTrue("form complete", apply.isEnabled());
        Screens.tap(apply);
        // below the free amount the passenger is asked to pay the postage, and goes on
        assertTrue(Publish.pressInDialog(R.id.negative));
        assertNotNull("DriveInvoiceFragment", Publish.await(activity, DriveInvoiceFragment.class, 10000));
        assertTrue(DriveScreens.gateway("lj.p.u.canReceiptAmount", "{}"), DriveScreens.gateway("lj.p.u.canReceiptAmount", "{}").contains("\"amount\":0"));
    }

    @Test
    public void aFareOfOddFenIsInvoicedToTheFen() throws Exception {
        PublishActivity activity = DriveScreens.home("13800000142");
        long oid = DriveScreens.publish();
        assertTrue(DriveScreens.awaitState(oid, 8));
        // 16.06 yuan, whose product with 100 falls just below 1606
        StandIn.order(String.valueOf(oid)).fee = 16.06;
        DriveScreens.settle(oid);

        FragmentIntent wallet = new FragmentIntent(KDWalletFragment.class);
        wallet.addFlag(33554432);
        View item = Publish.start(activity, wallet).getView().findViewById(R.id.item_drive_invoice);
        StandIn.await(5000, () -> item.getVisibility() == View.VISIBLE);
        Screens.tap(item);
        assertNotNull("DriveInvoiceFragment", Publish.await(activity, DriveInvoiceFragment.class, 10000));
        DriveScreens.read(Screens.top(activity).getView(), R.id.drive_invoice_balance, "16.06");
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.drive_car_fee_apply_layout));
        assertNotNull("DriveInvoiceFeeApplyFragment", Publish.await(activity, DriveInvoiceFeeApplyFragment.class, 10000));
        View form = Screens.top(activity).getView();
        StandIn.await(3000, () -> form.findViewById(R.id.drive_invoice_title_edittext) != null);
        field(form, R.id.drive_invoice_title_edittext).setText("Stand-in Ltd");
        field(form, R.id.drive_invoice_name_edittext).setText("Lin");
        field(form, R.id.drive_invoice_recipient_street_edittext).setText("1 Road A");
        field(form, R.id.drive_invoice_contact_edittext).setText("13912345678");
        Screens.tap(form.findViewById(R.id.drive_invoice_recipient_area_view));
        StandIn.await(500, () -> false);
        Screens.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Screens.tap(form.findViewById(R.id.drive_invoice_apply));
        assertTrue(Publish.pressInDialog(R.id.negative));
        assertNotNull("DriveInvoiceFragment", Publish.await(activity, DriveInvoiceFragment.class, 10000));
        // the whole fare, 1606 fen, was applied for: nothing is left to invoice
        String left = DriveScreens.gateway("lj.p.u.canReceiptAmount", "{}");
        assertTrue(left, left.contains("\"amount\":0"));
    }

    private static EditText field(View form, int id) {
        return ((com.mivalio.ui.drive.widgets.DriveDeletableEditText) form.findViewById(id)).getEditText();
    }
}
