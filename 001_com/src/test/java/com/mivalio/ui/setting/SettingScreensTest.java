package com.mivalio.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.biz.taxi.homepage.OneKeyTaxiManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.agoo.AgooPushManager;
import com.mivalio.bridge.agoo.AgooResponseBean;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.setting.fragments.CommonAddressPickupFragment;
import com.mivalio.ui.setting.fragments.MyAccountFragment;
import com.mivalio.ui.setting.fragments.OneKeyTaxiPreviewFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFeeApplyFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.biz.special.managers.SpecialCarInvoiceCityManager;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.fragments.setting.SettingFragment;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** Credit cards, invoices and the account, opened from a push's pd number or the settings menu. */
@RunWith(AppRunner.class)
public class SettingScreensTest {

    /** A push naming the pd, clicked: PublishActivity jumps as AgooPushManager tells it. */
    static <T extends KDBasePublishFragment> T push(PublishActivity activity, int pd, Class<T> screen) {
        AgooResponseBean bean = new AgooResponseBean();
        bean.setPd(pd);
        ((AgooPushManager) BridgeFactory.get("com.selnoren.taxi.passenger.AGOO"))
                .backToPublishHomePageWhenAgooPush(activity, activity.getFragmentStackManager(), bean, false);
        return Publish.await(activity, screen, 3000);
    }

    @Test
    public void invoicePushOpensInvoices() {
        PublishActivity activity = Publish.open("13800000022");
        SpecialCarInvoiceFragment invoice = push(activity, 105, SpecialCarInvoiceFragment.class);
        Screens.tap(invoice.getView().findViewById(R.id.special_car_fee_apply_layout));
        SpecialCarInvoiceFeeApplyFragment apply = Publish.await(activity, SpecialCarInvoiceFeeApplyFragment.class, 3000);
        // the base info's address opens the area picker, filled from assets/arealist.json
        Screens.tap(apply.getView().findViewById(R.id.special_car_invoice_recipient_address));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(SpecialCarInvoiceCityManager.getInstance(activity).getmProvinceDatas().length > 0);
    }

    /** Home and work picked in My account's common addresses are kept and shown; clearing home keeps work. */
    @Test
    public void accountAndHomeAddress() {
        PublishActivity activity = Publish.open("13800000023");
        SettingFragment setting = push(activity, 101, SettingFragment.class);
        Screens.tap(setting.getView().findViewById(R.id.setting_account));
        MyAccountFragment account = Publish.await(activity, MyAccountFragment.class, 3000);
        TextView mob = account.getView().findViewById(R.id.tv_my_mob);
        Screens.seen(mob);
        assertEquals("138****0023", mob.getText().toString());
        Screens.tap(account.getView().findViewById(R.id.item_common_address));
        OneKeyTaxiPreviewFragment preview = Publish.await(activity, OneKeyTaxiPreviewFragment.class, 3000);
        pick(activity, preview, R.id.editHome, "酒仙桥");
        pick(activity, preview, R.id.editWork, "国贸");
        TextView home = preview.getView().findViewById(R.id.tvHome);
        TextView work = preview.getView().findViewById(R.id.tvWork);
        Screens.seen(home);
        Screens.seen(work);
        assertEquals("酒仙桥", home.getText().toString());
        assertEquals("国贸", work.getText().toString());

        ShadowToast.reset();
        Screens.tap(((ViewGroup) preview.getView().findViewById(R.id.titlebarRightContainerLayout)).getChildAt(0));
        View clearHome = preview.getView().findViewById(R.id.clear_home);
        assertTrue(StandIn.await(2000, () -> clearHome.getHeight() > 0)); // the clear menu slides in
        Screens.tap(clearHome);
        assertTrue(StandIn.await(5000, () -> activity.getString(R.string.onekey_address_clear_home_success)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertNull(OneKeyTaxiManager.getHome());
        assertEquals("国贸", OneKeyTaxiManager.getWork().getMainAddr());
        Screens.seen(work);
        assertEquals("国贸", work.getText().toString());
        Screens.seen(home);
        assertEquals(activity.getString(R.string.one_click_call_taxi_edit_home), home.getText().toString());

        // back to My account by the page's back
        Screens.tap(preview.getView().findViewById(R.id.titlebarLeftButton));
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) == account));
    }

    /** Taps the row, searches the place in the picker and picks its first result. */
    private static void pick(PublishActivity activity, OneKeyTaxiPreviewFragment preview, int row, String place) {
        Screens.tap(preview.getView().findViewById(row));
        CommonAddressPickupFragment picker = Publish.await(activity, CommonAddressPickupFragment.class, 3000);
        EditText input = picker.getView().findViewById(R.id.addressEditText);
        input.setText(place);
        Screens.seen(input);
        Screens.pickFirst(picker, R.id.search_destination_listview);
        assertTrue(StandIn.await(3000, () -> Screens.top(activity) == preview));
    }
}
