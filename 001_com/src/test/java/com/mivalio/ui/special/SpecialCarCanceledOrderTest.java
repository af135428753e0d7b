package com.mivalio.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.setting.CreditCardTest;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardAccountVerificationPaymentFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardInfoVerificationPaymentFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardPaymentFragment;
import com.mivalio.ui.special.fragments.CancelSPCarOrderReasonFragment;
import com.mivalio.ui.special.fragments.confirmation.SpecialCarTimelyOrderConfirmFragment;
import com.mivalio.ui.special.fragments.destination.SpecialCarOrderDestinationFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderCanceledFeeDetailFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderCanceledInfoFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderCanceledPaymentFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * An order cancelled once a driver took it costs the base fare: its payment screen, paying it
 * (the payment stand-ins leave it unpaid) and a new order refused while it is owed, by card as well,
 * the screens of a cancelled order, and its row in the travel records.
 */
@RunWith(AppRunner.class)
public class SpecialCarCanceledOrderTest {

    /** Cancels the taken order with a reason and accepts the fee; returns the payment screen, its fee shown. */
    static SpecialCarOrderCanceledPaymentFragment cancelWithAFee(PublishActivity activity) {
        SpecialCarOrderTest.sendOrder(activity);
        CancelSPCarOrderReasonFragment reason = SpecialCarTripTest.cancelOnTheWay(activity);
        Screens.tap(reason.getView().findViewById(R.id.option_reason1).findViewById(R.id.evaluation_top_item));
        Screens.tap(reason.getView().findViewById(R.id.comment_button));
        assertTrue("the fee asked", StandIn.await(5000, () -> Publish.pressInDialog(R.id.negative)));
        SpecialCarOrderCanceledPaymentFragment payment = Publish.await(activity, SpecialCarOrderCanceledPaymentFragment.class, 5000);
        assertNotNull("cancelled order's payment", payment);
        View pay = payment.getView().findViewById(R.id.payment_button);
        assertTrue("fee fetched", StandIn.await(5000, pay::isShown));
        assertEquals(StandIn.order(SpecialCarOrderTest.lastOrder("oid")).fee,
                SpecialCarOrderTest.amount(payment.getView(), R.id.extra_fee), 0.001);
        assertEquals(activity.getString(R.string.special_car_cancel_order_deduction_format, "15"), SpecialCarOrderTest.read(payment.getView(), R.id.payment_button));
        return payment;
    }

    @Test
    public void payTheCancellationFeeStaysUnpaid() {
        PublishActivity activity = Publish.open("13800000051");
        SpecialCarOrderCanceledPaymentFragment payment = cancelWithAFee(activity);
        assertEquals("3", SpecialCarOrderTest.lastOrder("status"));
        Screens.tap(payment.getView().findViewById(R.id.payment_button));
        StandIn.await(3000, () -> false);
        assertTrue(Screens.top(activity) instanceof SpecialCarOrderCanceledPaymentFragment);
        assertTrue(StandIn.state().contains("\"status\":3,\"fee\":15.0"));
        // ordering again while the fee is owed: the stand-in refuses (11007), the dialog lists the trip's time and fee
        stubserver.Store.Order order = StandIn.order(SpecialCarOrderTest.lastOrder("oid"));
        Screens.tap(payment.getView().findViewById(R.id.back_button));
        assertNotNull("home page", Publish.await(activity, HomePageFragment.class, 5000));
        View tab = ((ViewGroup) activity.findViewById(R.id.layout_textview)).getChildAt(0);
        assertTrue(Publish.texts(tab).startsWith(activity.getString(R.string.specialcar_title) + "|"));
        Screens.tap(tab);
        SpecialCarOrderDestinationFragment destination = Screens.tapUntil(activity, R.id.specialcar_timely_btn, SpecialCarOrderDestinationFragment.class);
        ((EditText) destination.getView().findViewById(R.id.destination_edittext)).setText("国贸");
        Screens.pickFirst(destination, R.id.search_destination_listview);
        SpecialCarTimelyOrderConfirmFragment confirm = Publish.await(activity, SpecialCarTimelyOrderConfirmFragment.class, 3000);
        View send = confirm.getView().findViewById(R.id.confirm_button);
        assertTrue("fee estimated", StandIn.await(5000, send::isEnabled));
        Screens.tap(send);
        assertTrue("owed listed", StandIn.await(5000, () -> Publish.inDialog(R.id.amount_view) != null));
        View owed = Publish.inDialog(R.id.amount_view).getRootView();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(order.created)),
                SpecialCarOrderTest.read(owed, R.id.date_view));
        assertEquals("Unpaid 15¥", SpecialCarOrderTest.read(owed, R.id.amount_view));
    }

    @Test
    public void payTheCancellationFeeByCardStaysUnpaid() {
        PublishActivity activity = Publish.open("13800000052");
        payByCard(cancelWithAFee(activity));
        CreditCardPaymentFragment card = Publish.await(activity, CreditCardPaymentFragment.class, 3000);
        assertNotNull("card payment", card);
        ((CheckBox) card.getView().findViewById(R.id.agree_license_checkbox)).setChecked(true);
        CreditCardTest.type(card, R.id.credit_card_card_no, "6222020200001235");
        Screens.tap(card.getView().findViewById(R.id.credit_card_number_verify));
        CreditCardInfoVerificationPaymentFragment info = Publish.await(activity, CreditCardInfoVerificationPaymentFragment.class, 5000);
        assertNotNull("number checked", info);
        CreditCardAccountVerificationPaymentFragment account = CreditCardTest.cardDetails(activity, info, CreditCardAccountVerificationPaymentFragment.class);
        assertNotNull("holder step", account);
        CreditCardTest.holder(account, "13900000052");
        assertTrue("unpaid", StandIn.await(3000, () -> "payment not made".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Screens.top(activity) instanceof CreditCardAccountVerificationPaymentFragment);
        assertTrue(StandIn.state().contains("\"status\":3,\"fee\":15.0"));
    }

    /** With a card bound, the card channel asks to charge it: "Not now" sends nothing, "Pay" asks the stand-in, which takes no money. */
    @Test
    public void payTheCancellationFeeWithTheBoundCard() {
        PublishActivity activity = Publish.open("13800000055");
        assertNotNull("card bound", CreditCardTest.bind(activity, "13800000055"));
        SpecialCarOrderCanceledPaymentFragment payment = cancelWithAFee(activity);
        payByCard(payment);
        View message = Publish.inDialog(R.id.message);
        assertNotNull("the card on file offered", message);
        // the number went to the stand-in sealed: it keeps the card masked
        assertEquals(activity.getString(R.string.specialcar_order_replenish_bill_content, "****", "15"),
                Screens.read(message.getRootView(), R.id.message, ".+"));
        assertTrue(Publish.pressInDialog(R.id.positive)); // not now
        assertFalse("not now charges nothing", StandIn.await(1000, () -> StandIn.state().contains("card charge")));
        Screens.tap(payment.getView().findViewById(R.id.payment_button));
        assertTrue(Publish.pressInDialog(R.id.negative)); // pay
        assertTrue("the fee charged", StandIn.await(3000, () -> StandIn.state().contains("card charge 15.0")));
        assertTrue(StandIn.state().contains("\"status\":3,\"fee\":15.0"));
    }

    /** Picks the card among the other ways to pay, then the pay button. */
    private static void payByCard(SpecialCarOrderCanceledPaymentFragment payment) {
        Screens.tap(payment.getView().findViewById(R.id.channel_hint_layout)); // the other ways to pay
        Screens.idle(500);
        for (KuadiPaymentChannelItem item : channels(payment.getView().findViewById(R.id.payment_channel_view))) {
            if (item.getPaymentChannelEntry().channelCode == 3 && !item.isKuadiPaymentChannelChecked()) Screens.tap(item);
        }
        Screens.tap(payment.getView().findViewById(R.id.payment_button));
    }

    @Test
    public void cancelledOrderInfoAndFeeDetail() {
        PublishActivity activity = Publish.open("13800000053");
        cancelWithAFee(activity);
        // the info and fee detail of a cancelled order, opened as the records and the info screen open them
        SpecialCarOrderCanceledInfoFragment info = Publish.start(activity, cancelled(SpecialCarOrderCanceledInfoFragment.class));
        assertNotNull("cancelled order's info", info);
        stubserver.Store.Order order = StandIn.order(SpecialCarOrderTest.lastOrder("oid"));
        assertEquals(order.driverName, SpecialCarOrderTest.read(info.getView(), R.id.driver_name));
        assertEquals(order.fee, SpecialCarOrderTest.amount(info.getView(), R.id.fee_detail), 0.001);
        SpecialCarOrderCanceledFeeDetailFragment detail = Publish.start(activity, cancelled(SpecialCarOrderCanceledFeeDetailFragment.class));
        assertNotNull("fee detail", detail);
        assertEquals(order.fee, SpecialCarOrderTest.amount(detail.getView(), R.id.extra_fee), 0.001);
        Screens.tap(detail.getView().findViewById(R.id.back_button));
        assertTrue("back to the info", Publish.await(activity, SpecialCarOrderCanceledInfoFragment.class, 3000) == info);
    }

    /** A cancelled order that this phone does not keep (it was sent from another one): its info screen opens. */
    @Test
    public void cancelledOrderInfoNotKeptOnThePhoneOpens() {
        PublishActivity activity = Publish.open("13800000056");
        com.mivalio.biz.common.OrderProcessControlManager.setProcessEntrance(2); // as the travel records open it
        FragmentIntent intent = new FragmentIntent(SpecialCarOrderCanceledInfoFragment.class);
        Bundle extras = new Bundle();
        extras.putString("order_id", "sent-from-another-phone");
        extras.putString("user_id", ((com.mivalio.bridge.user.UserSession) com.mivalio.bridge.BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
        intent.setExtra(extras);
        assertNotNull("cancelled order's info", Publish.start(activity, intent));
    }

    /**
     * The special-car tab of the travel records lists the order (places, time, state), beside a taxi
     * tab that opens on its first touch; a tap on the row opens the page the app picks for it, whose
     * back returns to the records.
     */
    @Test
    public void specialCarRecordsListTheOrderAndOpenIt() {
        PublishActivity activity = Publish.open("13800000054");
        // the fee left owed, back to the home page
        Screens.tap(cancelWithAFee(activity).getView().findViewById(R.id.back_button));
        assertNotNull("home page", Publish.await(activity, HomePageFragment.class, 5000));
        stubserver.Store.Order order = StandIn.order(SpecialCarOrderTest.lastOrder("oid"));
        // the travel records, their special-car tab: a header, the order's row, the page's footer and the list's own
        ListView list = Screens.records(activity, R.string.travelrecord_tab_name_special, R.id.listview_specialcar, 1);
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals(order.from, SpecialCarOrderTest.read(row, R.id.from));
        assertEquals(order.to, SpecialCarOrderTest.read(row, R.id.to));
        java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("HH:mm");
        hm.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        assertTrue(SpecialCarOrderTest.read(row, R.id.time).endsWith(hm.format(new java.util.Date(order.created))));
        // its fee still owed
        assertEquals(activity.getString(R.string.record_list_fragment_need_pay), SpecialCarOrderTest.read(row, R.id.eval));
        // the taxi tab, not shown before, opens on its first touch: no taxi trip, its empty text;
        // back on the special-car tab, its row again
        View records = Screens.top(activity).getView();
        Screens.tap(Screens.recordsTab(records, R.string.travelrecord_tab_name_taxi));
        assertEquals(activity.getString(R.string.record_no_taxi_record),
                Screens.read(shownTab(records), R.id.ll_norecord_tv, activity.getString(R.string.record_no_taxi_record)));
        Screens.tap(Screens.recordsTab(records, R.string.travelrecord_tab_name_special));
        assertEquals(order.from, SpecialCarOrderTest.read(list.getChildAt(1 - list.getFirstVisiblePosition()), R.id.from));
        Screens.tapRow(list, 1);
        SpecialCarOrderCanceledPaymentFragment payment = Publish.await(activity, SpecialCarOrderCanceledPaymentFragment.class, 5000);
        assertNotNull("cancelled order's payment", payment);
        assertEquals(order.oid, payment.getArguments().getString("order_id"));
        // its back (the arrow) leads back to the records
        Screens.tap(payment.getView().findViewById(R.id.back_button));
        assertNotNull("back to the records", Publish.await(activity, TravelRecordsTabFragment.class, 5000));
    }

    /** The page of the travel records' tab that shows. */
    private static View shownTab(View records) {
        ViewGroup pages = records.findViewById(R.id.fm_tr_tab_fragment_layout);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).isShown()) return pages.getChildAt(i);
        }
        throw new AssertionError("no tab shows");
    }

    /** A screen of the last cancelled order, with the order and passenger the app's screens pass it. */
    private static FragmentIntent cancelled(Class<? extends com.mivalio.ui.base.fragment.KDBasePublishFragment> screen) {
        FragmentIntent intent = new FragmentIntent(screen);
        Bundle extras = new Bundle();
        extras.putString("order_id", SpecialCarOrderTest.lastOrder("oid"));
        extras.putString("user_id", SpecialCarOrderTest.lastOrder("pid"));
        intent.setExtra(extras);
        return intent;
    }

    private static java.util.List<KuadiPaymentChannelItem> channels(View view) {
        java.util.List<KuadiPaymentChannelItem> list = new java.util.ArrayList<KuadiPaymentChannelItem>();
        if (view instanceof KuadiPaymentChannelItem) list.add((KuadiPaymentChannelItem) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list.addAll(channels(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }
}
