package com.mivalio.ui.taxi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.mivalio.bridge.user.UserInfo;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.setting.fragments.aboutUs.FeedBackFragment;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.fragments.setting.ImportantNoticeFragment;
import com.mivalio.ui.taxi.fragments.setting.KDWalletFragment;
import com.mivalio.ui.taxi.fragments.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Passenger;
import testsupport.Rides;
import testsupport.Screens;
import testsupport.StandIn;

/** Push deep links: a push that opens the app lands on the screen its pd names. */
@RunWith(AppRunner.class)
public class PublishActivityPushTest {

    private static KDBasePublishFragment push(ActivityController<PublishActivity> c, String msg) {
        Intent intent = new Intent("com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY");
        intent.putExtra("agoo_push_msg", msg);
        c.get().setIntent(intent);
        c.newIntent(intent);
        StandIn.await(3000, () -> Screens.top(c.get()) != null && Screens.top(c.get()).getView() != null
                && !(Screens.top(c.get()) instanceof HomePageFragment)
                // a push that comes while a screen still loads (its progress dialog up) is dropped by design
                && c.get().getProgressDialogShowing() == null);
        return Screens.top(c.get());
    }

    @Test
    public void pushOpensTheScreenItsPdNames() throws Exception {
        UserInfo user = Passenger.login("13800000101");
        ActivityController<PublishActivity> c = Rides.publish();
        assertEquals(SettingFragment.class, push(c, "{\"pd\":101}").getClass());
        assertEquals(TravelRecordsTabFragment.class, push(c, "{\"pd\":102}").getClass());
        assertEquals(KDWalletFragment.class, push(c, "{\"pd\":103}").getClass());
        assertEquals(ImportantNoticeFragment.class, push(c, "{\"pd\":106}").getClass());
        assertEquals(FeedBackFragment.class, push(c, "{\"pd\":107}").getClass());
        KDBasePublishFragment web = push(c, "{\"pd\":100,\"ret\":{\"pl\":\"" + StandIn.base() + "/m/notice\",\"osl\":0}}");
        assertEquals(SimpleWebViewFragment.class, web.getClass());
        String oid = Rides.order(user);
        KDBasePublishFragment order = push(c, "{\"pd\":202,\"ret\":{\"oid\":\"" + oid + "\"}}");
        assertEquals(OrderInfoFragment.class, order.getClass());
        assertNotNull(order.getView());
    }
}
