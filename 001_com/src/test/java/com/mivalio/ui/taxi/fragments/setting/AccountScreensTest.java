package com.mivalio.ui.taxi.fragments.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.setting.fragments.aboutUs.FeedBackFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.fragments.SetNickNameFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderPaymentFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** The passenger's own screens: travel records, wallet, and the settings menu. */
@RunWith(AppRunner.class)
public class AccountScreensTest {

    @Test
    public void travelRecordsListTheRidesAndOpenOne() throws Exception {
        UserInfo user = Passenger.login("13800000401");
        PublishActivity activity = Rides.publish().get();
        // seven rides, more than the records' page of five; the first one's fee paid, so it is listed last
        String paid = Rides.order(user);
        StandIn.order(paid).paid = StandIn.order(paid).fee = 25;
        StandIn.order(paid).paidAt = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) Rides.order(user);
        String oid = Rides.order(user);
        Screens.tapUntil(activity, R.id.btn_menu, SettingFragment.class);
        KDBasePublishFragment records = Screens.tapUntil(activity, R.id.setting_record_history, TravelRecordsTabFragment.class);
        ListView list = records.getView().findViewById(R.id.listview);
        // the taxi tab lists the first page from the server (a header row comes first, two footers last)
        assertTrue("first page", StandIn.await(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 3));
        // the tabs read whole, the taxi tab first
        android.view.ViewGroup tabs = records.getView().findViewById(R.id.fm_tr_tab_radiogroup);
        for (int i = 0; i < tabs.getChildCount(); i++) Screens.seen(tabs.getChildAt(i));
        assertEquals(activity.getString(R.string.travelrecord_tab_name_taxi), ((TextView) tabs.getChildAt(0)).getText().toString());
        // "Load more" brings the next page, and the list ends on "No more records"
        Screens.tapRow(list, list.getCount() - 1);
        assertTrue("next page", StandIn.await(15000, () -> list.getAdapter().getCount() == 7 + 3));
        list.setSelection(list.getCount() - 1);
        Screens.read(list, R.id.foot_view, "No more records");
        Screens.tapRow(list, 7);
        // the paid ride's page reads its fee paid, and its back leads to the records
        KDBasePublishFragment info = Publish.await(activity, TaxiOrderInfoFragment.class, 5000);
        assertEquals(TaxiOrderInfoFragment.class, Screens.top(activity).getClass());
        assertEquals(paid, info.getArguments().getString("order_id"));
        Screens.read(info.getView(), R.id.total_fee_view, ".*25.*");
        Screens.tap(info.getView().findViewById(R.id.back_button));
        assertTrue(StandIn.await(5000, () -> Screens.top(activity) == records));
        Screens.tapRow(list, 1);
        StandIn.await(3000, () -> Screens.top(activity) instanceof OrderInfoFragment && Screens.top(activity).getView() != null);
        assertEquals(OrderInfoFragment.class, Screens.top(activity).getClass());
        assertEquals(oid, Screens.top(activity).getArguments().getString("order_id"));
    }

    /** A trip boarded and paid for (the payment answers unpaid) opens from the records on its page with the pay button. */
    @Test
    public void boardedUnpaidTripOpensToPayAgain() throws Exception {
        UserInfo user = Passenger.login("13800000405");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment trip = Rides.openOrder(activity, Rides.order(user));
        Screens.tap(trip.getView().findViewById(R.id.confirm_aboard_button));
        assertTrue(Publish.pressInDialog(R.id.negative));
        Screens.idle(500);
        Screens.tap(trip.getView().findViewById(R.id.confirm_aboard_button));
        KDBasePublishFragment pay = Publish.await(activity, TaxiOrderPaymentFragment.class, 10000);
        ((EditText) pay.getView().findViewById(R.id.fee_edittext)).setText("25");
        Screens.tap(pay.getView().findViewById(R.id.payment_button));
        assertTrue(StandIn.await(10000, () -> activity.getString(R.string.taxi_payment_failure).equals(ShadowToast.getTextOfLatestToast())));
        // back to the trip page and from it home, then to the records
        Screens.tap(pay.getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) == trip));
        Screens.tap(trip.getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) instanceof HomePageFragment));
        Screens.tapRow(Screens.records(activity, R.string.travelrecord_tab_name_taxi, R.id.listview, 1), 1);
        KDBasePublishFragment info = Publish.await(activity, OrderInfoFragment.class, 5000);
        TextView button = info.getView().findViewById(R.id.confirm_aboard_button);
        Screens.seen(button);
        assertEquals("Pay the fare", button.getText().toString());
    }

    @Test
    public void walletShowsTheAccountAndLinksToItsPages() throws Exception {
        Passenger.login("13800000402");
        PublishActivity activity = Rides.publish().get();
        Screens.tapUntil(activity, R.id.btn_menu, SettingFragment.class);
        KDBasePublishFragment wallet = Screens.tapUntil(activity, R.id.setting_wallet, KDWalletFragment.class);
        assertEquals(KDWalletFragment.class, wallet.getClass());
        StandIn.await(3000, () -> false);
        // the passenger's points, as the server's level answer counts them
        TextView points = wallet.getView().findViewById(R.id.tv_point);
        Screens.seen(points);
        int credit = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPassengerInfo().getCredit();
        assertEquals(credit + activity.getString(R.string.kdwallet_point), points.getText().toString());
        Screens.tap(wallet.getView().findViewById(R.id.item_voucher));
        StandIn.await(3000, () -> Screens.top(activity) instanceof SimpleWebViewFragment && Screens.top(activity).getView() != null);
        assertEquals(SimpleWebViewFragment.class, Screens.top(activity).getClass());
        WebView web = findWebView(Screens.top(activity).getView());
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), shadowOf(web).getLastLoadedUrl().startsWith(StandIn.base()));
        // back to the wallet by the page's back
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) == wallet));
    }

    @Test
    public void settingsShowTheAccountSendFeedbackAndLogOut() throws Exception {
        UserInfo user = Passenger.login("13800000403");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment settings = Screens.tapUntil(activity, R.id.btn_menu, SettingFragment.class);
        TextView account = settings.getView().findViewById(R.id.tv_account);
        Screens.seen(account);
        assertEquals("13800000403", account.getText().toString());

        Screens.tap(settings.getView().findViewById(R.id.setting_important_notice));
        StandIn.await(2000, () -> Screens.top(activity) instanceof ImportantNoticeFragment && Screens.top(activity).getView() != null);
        WebView notice = Screens.top(activity).getView().findViewById(R.id.notice_webview);
        assertTrue(String.valueOf(shadowOf(notice).getLastLoadedUrl()), shadowOf(notice).getLastLoadedUrl().startsWith(StandIn.base()));
        Screens.tap(Screens.top(activity).getView().findViewById(R.id.titlebarLeftButton));
        StandIn.await(2000, () -> Screens.top(activity) == settings);

        StandIn.await(1200, () -> false);
        Screens.tap(settings.getView().findViewById(R.id.setting_feedback));
        StandIn.await(2000, () -> Screens.top(activity) instanceof FeedBackFragment && Screens.top(activity).getView() != null);
        KDBasePublishFragment feedback = Screens.top(activity);
        Screens.tap(feedback.getView().findViewById(R.id.feedback_submit));
        assertTrue(StandIn.await(1000, () -> activity.getString(R.string.feedback_empty).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) feedback.getView().findViewById(R.id.feedback_content)).setText("The driver was kind");
        Screens.tap(feedback.getView().findViewById(R.id.feedback_submit));
        assertTrue(StandIn.await(5000, () -> Screens.top(activity) == settings
                && activity.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast())));

        StandIn.await(1200, () -> false);
        View logout = settings.getView().findViewById(R.id.loginout);
        // the menu scrolls down to Log out as a finger does
        logout.requestRectangleOnScreen(new android.graphics.Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        Screens.tap(logout);
        assertTrue(Publish.pressInDialog(R.id.positive));
        StandIn.await(1000, () -> false);
        assertFalse(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).isLogin());
    }

    /** Feedback that cannot reach the server: the wait closes, the failure shows and the page stays. */
    @Test
    public void feedbackThatCannotBeSentShowsTheFailure() {
        PublishActivity activity = Publish.open("13800000406");
        KDBasePublishFragment settings = Screens.tapUntil(activity, R.id.btn_menu, SettingFragment.class);
        Screens.tap(settings.getView().findViewById(R.id.setting_feedback));
        KDBasePublishFragment feedback = Publish.await(activity, FeedBackFragment.class, 3000);
        ((EditText) feedback.getView().findViewById(R.id.feedback_content)).setText("The driver was kind");
        StandIn.networkDown(() -> {
            Screens.tap(feedback.getView().findViewById(R.id.feedback_submit));
            assertTrue(StandIn.await(10000, () -> ShadowToast.showedToast(activity.getString(R.string.feedback_failure))));
        });
        assertTrue(feedback.getProgressDialogShowing() == null);
        assertTrue(Screens.top(activity) == feedback);
    }

    /** The menu's nickname row: the name is saved, the page closes to the home page and the menu shows the new name. */
    @Test
    public void nicknameFromTheMenu() {
        PublishActivity activity = Publish.open("13800000404");
        KDBasePublishFragment settings = Screens.tapUntil(activity, R.id.btn_menu, SettingFragment.class);
        Screens.tap(settings.getView().findViewById(R.id.setting_update_user_name));
        KDBasePublishFragment nick = Publish.await(activity, SetNickNameFragment.class, 3000);
        ((EditText) nick.getView().findViewById(R.id.nickname_edittext)).setText("Mei");
        Screens.tap(nick.getView().findViewById(R.id.setnickname_confirm));
        assertTrue(StandIn.await(5000, () -> Screens.top(activity) instanceof HomePageFragment));
        settings = Screens.tapUntil(activity, R.id.btn_menu, SettingFragment.class);
        TextView name = settings.getView().findViewById(R.id.tv_nick);
        Screens.seen(name);
        assertEquals("Mei", name.getText().toString());
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
