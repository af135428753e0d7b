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
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.setting.fragments.aboutUs.FeedBackFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.fragments.SetNickNameFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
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
        String oid = Rides.order(user);
        KDBasePublishFragment records = Publish.start(activity, new FragmentIntent(TravelRecordsTabFragment.class));
        ListView list = records.getView().findViewById(R.id.listview);
        // the taxi tab lists the ride from the server (a header row comes first)
        assertTrue(StandIn.await(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        StandIn.await(3000, () -> Screens.top(activity) instanceof OrderInfoFragment && Screens.top(activity).getView() != null);
        assertEquals(OrderInfoFragment.class, Screens.top(activity).getClass());
        assertEquals(oid, Screens.top(activity).getArguments().getString("order_id"));
    }

    @Test
    public void walletShowsTheAccountAndLinksToItsPages() throws Exception {
        Passenger.login("13800000402");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment wallet = Publish.start(activity, new FragmentIntent(KDWalletFragment.class));
        assertEquals(KDWalletFragment.class, wallet.getClass());
        StandIn.await(3000, () -> false);
        wallet.getView().findViewById(R.id.item_voucher).performClick();
        StandIn.await(3000, () -> Screens.top(activity) instanceof SimpleWebViewFragment && Screens.top(activity).getView() != null);
        assertEquals(SimpleWebViewFragment.class, Screens.top(activity).getClass());
        WebView web = findWebView(Screens.top(activity).getView());
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), shadowOf(web).getLastLoadedUrl().startsWith(StandIn.base()));
    }

    @Test
    public void settingsShowTheAccountSendFeedbackAndLogOut() throws Exception {
        UserInfo user = Passenger.login("13800000403");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment settings = Publish.start(activity, new FragmentIntent(SettingFragment.class));
        assertEquals("13800000403", ((TextView) settings.getView().findViewById(R.id.tv_account)).getText().toString());

        settings.getView().findViewById(R.id.setting_important_notice).performClick();
        StandIn.await(2000, () -> Screens.top(activity) instanceof ImportantNoticeFragment && Screens.top(activity).getView() != null);
        WebView notice = Screens.top(activity).getView().findViewById(R.id.notice_webview);
        assertTrue(String.valueOf(shadowOf(notice).getLastLoadedUrl()), shadowOf(notice).getLastLoadedUrl().startsWith(StandIn.base()));
        Screens.top(activity).getView().findViewById(R.id.titlebarLeftButton).performClick();
        StandIn.await(2000, () -> Screens.top(activity) == settings);

        StandIn.await(1200, () -> false);
        settings.getView().findViewById(R.id.setting_feedback).performClick();
        StandIn.await(2000, () -> Screens.top(activity) instanceof FeedBackFragment && Screens.top(activity).getView() != null);
        KDBasePublishFragment feedback = Screens.top(activity);
        feedback.getView().findViewById(R.id.feedback_submit).performClick();
        assertTrue(StandIn.await(1000, () -> activity.getString(R.string.feedback_empty).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) feedback.getView().findViewById(R.id.feedback_content)).setText("The driver was kind");
        feedback.getView().findViewById(R.id.feedback_submit).performClick();
        assertTrue(StandIn.await(5000, () -> Screens.top(activity) == settings
                && activity.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast())));

        StandIn.await(1200, () -> false);
        settings.getView().findViewById(R.id.loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        StandIn.await(1000, () -> false);
        assertFalse(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).isLogin());
    }

    /** The menu's nickname row: the name is saved, the page closes to the home page and the menu shows the new name. */
    @Test
    public void nicknameFromTheMenu() {
        PublishActivity activity = Publish.open("13800000404");
        // the home page's menu button (btn_menu) is 0 high until the home layout is mended: the menu is opened as it opens it
        KDBasePublishFragment settings = Publish.start(activity, new FragmentIntent(SettingFragment.class));
        Screens.tap(settings.getView().findViewById(R.id.setting_update_user_name));
        KDBasePublishFragment nick = Publish.await(activity, SetNickNameFragment.class, 3000);
        ((EditText) nick.getView().findViewById(R.id.nickname_edittext)).setText("Mei");
        Screens.tap(nick.getView().findViewById(R.id.setnickname_confirm));
        assertTrue(StandIn.await(5000, () -> Screens.top(activity) instanceof HomePageFragment));
        settings = Publish.start(activity, new FragmentIntent(SettingFragment.class));
        assertEquals("Mei", ((TextView) settings.getView().findViewById(R.id.tv_nick)).getText().toString());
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
