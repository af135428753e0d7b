package com.mivalio.ui.taxi.fragments.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.widgets.common.EvaluateTagView;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** Paying for a ride (vouchers, online channels answering unpaid, cash) and rating it. */
@RunWith(AppRunner.class)
public class TaxiPaymentTest {

    private static String oid;

    /** A ride under way, its pay button pressed on the order screen; returns the screen it leads to. */
    private static KDBasePublishFragment pay(PublishActivity activity, UserInfo user, int payEnable) throws Exception {
        oid = Rides.order(user);
        TaxiOrder order = Rides.dao().getTaxiOrderDao().load(oid);
        order.setAboardTime(System.currentTimeMillis());
        Rides.dao().getTaxiOrderDao().update(order);
        TaxiOrderPayment payment = Rides.dao().getTaxiOrderPaymentDao().load(oid);
        payment.setPayEnable(payEnable);
        Rides.dao().getTaxiOrderPaymentDao().update(payment);
        KDBasePublishFragment info = Rides.openOrder(activity, oid);
        assertEquals(OrderInfoFragment.class, info.getClass());
        Screens.tap(info.getView().findViewById(R.id.confirm_aboard_button));
        StandIn.await(3000, () -> Screens.top(activity) != info && Screens.top(activity).getView() != null);
        return Screens.top(activity);
    }

    @Test
    public void onlinePaymentWithVoucherStaysUnpaid() throws Exception {
        UserInfo user = Passenger.login("13800000301");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment page = pay(activity, user, 1);
        assertEquals(TaxiOrderPaymentFragment.class, page.getClass());
        // the best of the account's vouchers (5 and 10 off) is taken from a fare of 25
        TextView voucher = page.getView().findViewById(R.id.cupon_status_view);
        assertTrue("voucher", StandIn.await(3000, () -> voucher.getText().toString().contains("10")));
        Screens.seen(voucher);
        ((EditText) page.getView().findViewById(R.id.fee_edittext)).setText("25");
        Button payButton = page.getView().findViewById(R.id.payment_button);
        Screens.seen(payButton);
        assertTrue(payButton.getText().toString(), payButton.getText().toString().contains("15"));

        // the voucher list: picking the 5 off leaves 20 to pay
        Screens.tap(page.getView().findViewById(R.id.cupon_item_layout));
        StandIn.await(2000, () -> page.getChildFragmentManager().findFragmentByTag("VoucherDialogFragment") != null);
        Fragment pick = page.getChildFragmentManager().findFragmentByTag("VoucherDialogFragment");
        assertNotNull(pick);
        ListView list = pick.getView().findViewById(R.id.voucher_pick_listview);
        int five = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse.Voucher
                    && ((com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse.Voucher) item).getValue() == 5) five = i;
        }
        Screens.tapRow(list, five);
        StandIn.await(1000, () -> false);
        Screens.seen(payButton);
        assertTrue(payButton.getText().toString(), payButton.getText().toString().contains("20"));

        // the online channel's stand-in answers unpaid: the failure is told and the page stays
        Screens.tap(payButton);
        assertTrue(StandIn.await(8000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.taxi_payment_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(TaxiOrderPaymentFragment.class, Screens.top(activity).getClass());

        // WeChat, the channel under "more", answers cancelled: the failure is told again
        ShadowToast.reset();
        Screens.tap(page.getView().findViewById(R.id.channel_hint_layout));
        ViewGroup more = page.getView().findViewById(R.id.more_channel_layout);
        assertTrue(StandIn.await(3000, () -> more.getChildCount() > 0 && more.getChildAt(0).isEnabled()));
        Screens.tap(more.getChildAt(0));
        Screens.tap(payButton);
        assertTrue(StandIn.await(8000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.taxi_payment_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(TaxiOrderPaymentFragment.class, Screens.top(activity).getClass());
    }

    @Test
    public void cashPaymentLeadsToRatingWhichReachesTheServer() throws Exception {
        UserInfo user = Passenger.login("13800000302");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment page = pay(activity, user, 0);
        assertEquals(TaxiOrderCashPaymentFragment.class, page.getClass());
        Screens.tap(page.getView().findViewById(R.id.titlebarRightTV));
        // the first cash payment is warned about; going ahead ("Pay in cash") leads to the rating page
        TextView ahead = Publish.inDialog(R.id.negative);
        Screens.seen(ahead);
        assertEquals(activity.getString(R.string.taxi_cash_payment_alert_positive), ahead.getText().toString());
        assertTrue("warning", Publish.pressInDialog(R.id.negative));
        StandIn.await(3000, () -> Screens.top(activity) instanceof TaxiOrderInfoFragment && Screens.top(activity).getView() != null);
        KDBasePublishFragment rate = Screens.top(activity);
        assertEquals(TaxiOrderInfoFragment.class, rate.getClass());

        // four stars bring the city's four-star tags; one picked, a remark, and the rating reaches the server
        ((RatingBar) rate.getView().findViewById(R.id.evaluate_rating_bar)).setRating(4);
        ViewGroup tags = rate.getView().findViewById(R.id.complaint_grid);
        assertTrue(tags.getChildCount() > 0);
        EvaluateTagView tag = (EvaluateTagView) tags.getChildAt(0);
        Screens.tap(tag.findViewById(R.id.rootview));
        assertEquals(EvaluateTagView.Status.BUTTON_CHECKED, tag.getRemarkStatus());
        ((EditText) rate.getView().findViewById(R.id.others_edit_text)).setText("Smooth ride");
        Screens.tap(rate.getView().findViewById(R.id.confirm_button));
        assertTrue(StandIn.await(5000, () -> Rides.stateOf(oid).optInt("star") == 4));

        // the complaint opens from the same page, which takes no touch for a second after the submit
        Screens.idle(1000);
        Screens.tap(rate.getView().findViewById(R.id.complaint_button));
        StandIn.await(3000, () -> Screens.top(activity) instanceof com.mivalio.ui.taxi.fragments.CancelTaxiOrderComplaintFragment);
        KDBasePublishFragment complaint = Screens.top(activity);
        assertEquals(com.mivalio.ui.taxi.fragments.CancelTaxiOrderComplaintFragment.class, complaint.getClass());
        // its title, the box with the characters left, and the button under them; back leads to the rating page
        Screens.read(complaint.getView(), R.id.titlebarTV, "Complain about the driver");
        Screens.seen(complaint.getView().findViewById(R.id.complaint_edit_text));
        Screens.read(complaint.getView(), R.id.complaint_last_words, "50");
        Screens.read(complaint.getView(), R.id.complaint_confirm_button, "Submit");
        Screens.tap(complaint.getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) == rate));

        // "Share a gift" -> "WeChat" shares the gift image to a friend: its share step reaches the server as channel 3
        Screens.installWeChat();
        Screens.tap(rate.getView().findViewById(R.id.gift_sharing_view));
        assertTrue("share menu", StandIn.await(5000, () -> rate.getView().findViewWithTag(3) != null && rate.getView().findViewWithTag(3).isShown()));
        Button friend = rate.getView().findViewWithTag(3);
        assertEquals("WeChat", friend.getText().toString());
        Screens.tap(friend);
        assertTrue("share step", StandIn.await(5000, () -> !StandIn.server().received("/taxi/70100").isEmpty()));
        assertEquals(3, stubserver.Json.num(stubserver.Json.obj(StandIn.server().received("/taxi/70100").get(0)), "schannel", 0));
    }
}
