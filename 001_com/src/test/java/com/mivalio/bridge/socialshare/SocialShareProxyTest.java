package com.mivalio.bridge.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.bridge.App;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.socialshare.ui.SMSShareActivity;
import com.mivalio.bridge.socialshare.ui.SinaWeiboShareActivity;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.Screens;
import testsupport.StandIn;

/** Social share: the channels the server configures, WeChat through WXEntryActivity, SMS through SMSShareActivity. */
@RunWith(AppRunner.class)
public class SocialShareProxyTest {

    private final List<KDShareResult> results = new ArrayList<KDShareResult>();
    private SocialShareProxy proxy;
    private boolean imagesReady;

    @Before
    public void setUp() {
        StandIn.server();
        // the share fragment hands its activity to the proxy
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = new SocialShareProxy(screen, new SocialShareProxy.DialogTransListener() {
            public void onImageDownloading() { }
            public void onImageDownloadFinished() { imagesReady = true; }
        });
        List<Integer> channels = new ArrayList<Integer>();
        proxy.loadShareConfiguration(1, 1, null, channels::addAll);
        assertTrue(StandIn.await(10000, () -> !channels.isEmpty()));
        assertEquals(4, channels.size());
    }

    @Test
    public void wechatFriendShareGoesThroughWeChatAndBack() {
        Screens.installWeChat();

        Intent[] started = {null};
        proxy.shareToWeChatFriend(results::add);
        if ((started[0] = shadowOf(App.getApp()).getNextStartedActivity()) == null) {
            // the share image was still downloading: the user tries again once it is there
            assertTrue(StandIn.await(10000, () -> imagesReady));
            proxy.shareToWeChatFriend(results::add);
            started[0] = shadowOf(App.getApp()).getNextStartedActivity();
        }
        assertEquals(WXEntryActivity.class.getName(), started[0].getComponent().getClassName());
        Activity share = Robolectric.buildActivity(WXEntryActivity.class, started[0]).setup().get();
        // WeChat answers to the app's entry activity
        Intent answer = shadowOf(share).getNextStartedActivity();
        assertNotNull(answer);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(StandIn.await(2000, () -> !results.isEmpty()));
        assertEquals(KDShareStatus.SUCCESS, results.get(0).status);
        assertEquals(App.getApp().getString(R.string.social_share_success), ShadowToast.getTextOfLatestToast());
    }

    /** Weibo: the client authorizes the app (SSO) once, then posts the text with the downloaded image and answers. */
    @Test
    public void weiboShareAuthorizesAndPostsWithTheImage() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.versionCode = 498;
        weibo.applicationInfo = new ApplicationInfo();
        weibo.applicationInfo.packageName = "com.sina.weibo";
        weibo.applicationInfo.metaData = new Bundle();
        weibo.applicationInfo.metaData.putInt("com.sina.weibo.sdk.ApiVersion", 10351);
        shadowOf(App.getApp().getPackageManager()).installPackage(weibo);
        shadowOf(App.getApp().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));

        assertTrue(StandIn.await(10000, () -> imagesReady));
        proxy.shareToSinaWeibo(results::add);
        Intent started = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(SinaWeiboShareActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SinaWeiboShareActivity> share = Robolectric.buildActivity(SinaWeiboShareActivity.class, started).setup();
        Intent sso = shadowOf(share.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo.SSOActivity", sso.getComponent().getClassName());
        shadowOf(share.get()).receiveResult(sso, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "weibo-token").putExtra("expires_in", "3600"));
        // the client posts it and starts the share screen again with its answer
        Intent answer = shadowOf(share.get()).getNextStartedActivity();
        assertNotNull(answer);
        share.newIntent(answer);
        assertTrue(StandIn.await(2000, () -> !results.isEmpty()));
        assertEquals(KDShareStatus.SUCCESS, results.get(0).status);
    }

    /** The phone's contacts: one person. It keeps each answer it gives. */
    public static class Contacts extends ContentProvider {
        static final List<Cursor> answers = new ArrayList<Cursor>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1", "sort_key"});
            // a search's pattern ("A%n%") is matched against the sort key, as "sort_key like ?" does
            if (args == null || "Ann Lee".matches("(?i)" + args[0].replace("%", ".*")))
                c.addRow(new Object[]{"1", "Ann Lee", "13911112222", "Ann Lee"});
            answers.add(c);
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void smsShareInvitesAContactWithTheConfiguredText() throws Exception {
        Passenger.login("13900000033");
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        proxy.shareBySms(results::add);
        Intent started = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(SMSShareActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(KDShareModelCache.getInstance().getKDShareSMSModel().content.contains("/m/share"));
        Activity sms = Robolectric.buildActivity(SMSShareActivity.class, started).setup().visible().get();
        ListView contacts = sms.findViewById(R.id.list_view);
        assertTrue(StandIn.await(5000, () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1
                && contacts.getChildCount() == 1));
        View row = contacts.getChildAt(0);
        TextView name = row.findViewById(R.id.name);
        TextView phone = row.findViewById(R.id.tv_phone);
        Screens.seen(name);
        Screens.seen(phone);
        assertEquals("Ann Lee", name.getText().toString());
        assertEquals("13911112222", phone.getText().toString());
        Screens.tap(row.findViewById(R.id.btn_invite_item));
        assertTrue(StandIn.await(10000, () -> !results.isEmpty()));
        assertEquals(KDShareStatus.SUCCESS, results.get(0).status);
    }

    /** Each search typed on the SMS share screen runs a new contacts query, and every answer is closed once its list is built. */
    @Test
    public void smsShareClosesEachContactsAnswer() {
        Contacts.answers.clear();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        proxy.shareBySms(results::add);
        Activity sms = Robolectric.buildActivity(SMSShareActivity.class, shadowOf(App.getApp()).getNextStartedActivity()).setup().visible().get();
        ((EditText) sms.findViewById(R.id.edt_search)).setText("An");
        assertTrue(StandIn.await(5000, () -> Contacts.answers.size() == 2 && Contacts.answers.get(1).isClosed()));
        assertTrue(Contacts.answers.get(0).isClosed());
    }

    /** A search that matches no contact empties the list, and clearing it brings the contact back. */
    @Test
    public void smsShareSearchWithNoMatchShowsNoContacts() {
        Contacts.answers.clear();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        proxy.shareBySms(results::add);
        Activity sms = Robolectric.buildActivity(SMSShareActivity.class, shadowOf(App.getApp()).getNextStartedActivity()).setup().visible().get();
        ListView contacts = sms.findViewById(R.id.list_view);
        assertTrue(StandIn.await(5000, () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1));
        EditText search = sms.findViewById(R.id.edt_search);
        search.setText("Zed");
        assertTrue(StandIn.await(5000, () -> Contacts.answers.size() == 2 && Contacts.answers.get(1).isClosed()));
        assertEquals(0, contacts.getAdapter().getCount());
        search.setText("");
        assertTrue(StandIn.await(5000, () -> contacts.getAdapter().getCount() == 1));
    }
}
