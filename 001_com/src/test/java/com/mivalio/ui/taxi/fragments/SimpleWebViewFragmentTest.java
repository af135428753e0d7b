package com.mivalio.ui.taxi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mivalio.biz.js.KDCommon;
import com.mivalio.biz.js.KDMobileTb;
import com.mivalio.biz.js.KDShare;
import com.mivalio.bridge.socialshare.ui.SMSShareActivity;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.SocialShareFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Publish;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** Web pages: the JS bridges the page calls and the links it follows. */
@RunWith(AppRunner.class)
public class SimpleWebViewFragmentTest {

    @Test
    public void bridgesAnswerThePageAndLinksGoWhereTheyName() throws Exception {
        UserInfo user = Passenger.login("13800000501");
        PublishActivity activity = Rides.publish().get();
        KDBasePublishFragment page = Publish.start(activity, SimpleWebViewFragment.openUrl(StandIn.base() + "/m/help"));
        WebView web = page.getView().findViewById(R.id.simple_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(StandIn.base() + "/m/help", shadow.getLastLoadedUrl());

        // KDMobileTb tells the page who is logged in
        JSONObject login = new JSONObject(((KDMobileTb) shadow.getJavascriptInterface("KDMobileTb")).checkLogin());
        assertEquals(user.getPid(), login.getString("pid"));
        assertEquals(user.getToken(), login.getString("token"));
        // KDCommon opens a link in the same page
        ((KDCommon) shadow.getJavascriptInterface("KDCommon")).openLink(StandIn.base() + "/m/next");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandIn.base() + "/m/next", shadow.getLastLoadedUrl());
        // KDShare brings up the share menu the page describes
        ((KDShare) shadow.getJavascriptInterface("KDShare")).share("{\"sharesms\":{\"type\":1,\"content\":\"Ride with us\"},"
                + "\"sharefriend\":{\"type\":2},\"sharetimeline\":{\"type\":2}}");
        StandIn.await(1000, () -> false);
        SocialShareFragment menu = null;
        for (android.support.v4.app.Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof SocialShareFragment) menu = (SocialShareFragment) f;
        }
        assertTrue(menu != null);
        TextView title = menu.getView().findViewById(R.id.title_textview);
        Screens.seen(title);
        assertEquals("Share", title.getText().toString());
        // each WeChat button names the share it starts: 3 to a friend, 2 to Moments
        assertEquals("WeChat", ((Button) menu.getView().findViewWithTag(3)).getText().toString());
        assertEquals("WeChat Moments", ((Button) menu.getView().findViewWithTag(2)).getText().toString());
        // SMS opens the SMS share with the page's text
        Button sms = menu.getView().findViewWithTag(4);
        assertEquals(activity.getString(R.string.label_share_app_by_message), sms.getText().toString());
        Screens.tap(sms);
        assertTrue(StandIn.await(3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(SMSShareActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // links: a phone number dials, an inner link opens the app's push route, a web link on the page's site stays in the page
        WebViewClient client = shadow.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "kddcpublic://%7B%22pd%22%3A101%7D"));
        Intent inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY", inner.getAction());
        assertEquals("{\"pd\":101}", inner.getStringExtra("agoo_push_msg"));
        assertFalse(client.shouldOverrideUrlLoading(web, StandIn.base() + "/m/other"));
        // a link to another site opens in the browser, away from the page's bridges
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/news"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/news", browser.getDataString());
    }
}
