package com.mivalio.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardAccountVerificationAbstFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardAccountVerificationBindingFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBankChoiceFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardInfoVerificationAbstFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardInfoVerificationBindingFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardUnBindingFragment;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.mivalio.ui.taxi.widgets.common.DeletableEditText;
import com.selnoren.taxi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;
import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;

/** A credit card bound from the push that opens binding (bank, number, card details, holder and code), then unbound. */
@RunWith(AppRunner.class)
public class CreditCardTest {

    /** Types into the DeletableEditText of the id on the screen. */
    public static void type(KDBasePublishFragment screen, int id, String text) {
        ((DeletableEditText) screen.getView().findViewById(id)).getEditText().setText(text);
    }

    /** The card details step: expiry and CVV, then on to the holder's step of the given screen. */
    public static <T extends CreditCardAccountVerificationAbstFragment> T cardDetails(PublishActivity activity,
            CreditCardInfoVerificationAbstFragment info, Class<T> next) {
        type(info, R.id.credit_card_deadline, "12/30");
        type(info, R.id.credit_card_cvv, "123");
        Screens.tap(info.getView().findViewById(R.id.credit_card_verify));
        return Publish.await(activity, next, 3000);
    }

    /** The holder's step: name, id and phone, the code the stand-in sends to that phone, then the button. */
    public static void holder(CreditCardAccountVerificationAbstFragment account, String mob) {
        type(account, R.id.credit_card_account, "Lin Wei");
        type(account, R.id.credit_card_identification, "110101199001011234");
        type(account, R.id.credit_card_mobile_no, mob);
        Screens.tap(account.getView().findViewById(R.id.credit_card_verification_code));
        assertTrue("code sent", StandIn.await(5000, () -> StandIn.server().lastCode(mob) != null
                && !account.getView().findViewById(R.id.credit_card_verification_code).isEnabled()));
        type(account, R.id.credit_card_verification_code_edittext, StandIn.server().lastCode(mob));
        Screens.tap(account.getView().findViewById(R.id.credit_card_binding));
    }

    /** Binds a UnionPay card from the push's binding screen; returns the card list screen it ends on. */
    public static CreditCardUnBindingFragment bind(PublishActivity activity, String mob) {
        CreditCardBindingFragment binding = SettingScreensTest.push(activity, 104, CreditCardBindingFragment.class);
        assertNotNull("binding screen", binding);
        Screens.tap(binding.getView().findViewById(R.id.agree_license_checkbox));
        StandIn.await(1000, () -> false); // the binding status query answers
        Screens.tap(binding.getView().findViewById(R.id.choose_bank));
        CreditCardBankChoiceFragment banks = Publish.await(activity, CreditCardBankChoiceFragment.class, 3000);
        ListView list = banks.getView().findViewById(R.id.bank_list);
        assertTrue("banks listed", StandIn.await(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        Screens.tapRow(list, 0);
        assertTrue(Publish.await(activity, CreditCardBindingFragment.class, 3000) == binding);

        type(binding, R.id.credit_card_card_no, "6222021234567890128");
        Screens.tap(binding.getView().findViewById(R.id.credit_card_number_verify));
        CreditCardInfoVerificationBindingFragment info = Publish.await(activity, CreditCardInfoVerificationBindingFragment.class, 5000);
        assertNotNull("number checked", info);
        CreditCardAccountVerificationBindingFragment account = cardDetails(activity, info, CreditCardAccountVerificationBindingFragment.class);
        assertNotNull("holder step", account);
        holder(account, mob);
        return Publish.await(activity, CreditCardUnBindingFragment.class, 5000);
    }

    @Test
    public void bindAUnionPayCardThenUnbindIt() {
        PublishActivity activity = Publish.open("13800000031");
        CreditCardUnBindingFragment cards = bind(activity, "13800000031");
        assertNotNull("card list after binding", cards);
        assertTrue(StandIn.await(3000, () -> cards.getView().findViewById(R.id.unionpay_card_info).getVisibility() == View.VISIBLE));
        StandIn.await(1500, () -> false); // the card list as the server then lists it
        Screens.seen(cards.getView().findViewById(R.id.unionpay_card_info));
        String digits = ((TextView) cards.getView().findViewById(R.id.unionpay_card_no_last_textview)).getText().toString();
        // the card's own last digits, or none where the server cannot read them (the number goes to it encrypted)
        assertTrue(digits, digits.equals("0128") || digits.matches("[^0-9]+"));
        assertEquals(1, ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getCreditCardStatus());

        Screens.tap(cards.getView().findViewById(R.id.unionpay_card_info));
        StandIn.await(1100, () -> false); // the screen takes one tap a second
        Screens.tap(cards.getView().findViewById(R.id.credit_card_unbind_textview));
        assertTrue(Publish.pressInDialog(R.id.negative));
        assertNotNull("back to binding", Publish.await(activity, CreditCardBindingFragment.class, 5000));
        assertEquals(0, ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getCreditCardStatus());
    }

    /** A bind offer whose digits stand in two places ("Bind 1 card, get 10 off") shows whole on the binding screen. */
    @Test
    public void bindingScreenShowsAnOfferWithDigitsInTwoPlaces() {
        PublishActivity activity = Publish.open("13800000032");
        String tip = "Bind 1 card, get 10 off";
        ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().setCardTip(tip);
        CreditCardBindingFragment binding = SettingScreensTest.push(activity, 104, CreditCardBindingFragment.class);
        assertNotNull("binding screen", binding);
        TextView offer = binding.getView().findViewById(R.id.binding_benefit_text);
        Screens.seen(offer);
        assertEquals(tip, offer.getText().toString());
    }
}
