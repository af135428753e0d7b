/*
 * Shows the user's bound UnionPay and Visa cards, lets the user unbind one, and offers a tile for
 * adding the card type that is missing. onCreate reads the user id, the card list cached in
 * preferences and the country flag. onViewCreated wires the views, draws the cached list through
 * updateAddCardLayout, then queues a handler message that runs refreshCardList to fetch the
 * server's list. Tapping a card stores its type in selectedCardType and opens the unbind menu; the
 * menu's unbind item opens a confirmation dialog whose negative button runs unbindCard for that
 * type. A successful fetch or unbind writes the list back to preferences, keeping cardList, the
 * stored list and the views in step.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.CreditCardEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.CreditCardUnBindRequest;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.mivalio.bridge.http.specialcar.response.ClientQueryDfUserInfoResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.response.QueryDfUserInfoResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.CustomVerticalMenu;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 绑卡成功之后的信息展示页面
 */
public class CreditCardUnBindingFragment extends KDBasePublishFragment implements View.OnClickListener, CustomAlertDialogDisplayTransListener {

    /**
     * log tag
     */
    private static final String TAG = CreditCardUnBindingFragment.class.getSimpleName();

    /**
     * 绑定银联卡卡片信息layout
     */
    private LinearLayout unionpayCardInfo;

    private ImageView unionpayBankImage;

    private TextView unionpayCardNoLast;

    /**
     * 绑定Visa卡卡片信息layout
     */
    private LinearLayout visaCardInfo;

    private ImageView visaBankImage;

    private TextView visaCardNoLast;

    /**
     * 绑定Card Button
     */
    private RelativeLayout addCardLayout;

    private TextView addCardText;

    private ImageView backButton;

    private Button bindIntroButton;

    private TextView unbindButton;

    private TextView cancelUnbindView;

    /**
     * Bottom menu opened by tapping a card. Its unbind item leads to unbindDialog, its cancel item
     * only hides it, and shouldBlockClick closes it before anything else handles a click.
     */
    private CustomVerticalMenu unbindMenu;

    /**
     * Confirmation dialog built once in onViewCreated; its negative button performs the unbind of
     * selectedCardType.
     */
    private CustomAlertDialog unbindDialog;

    /**
     * 卡列表
     */
    private List<KdCreditCardBean> cardList;

    /**
     * Taken from the user_id argument and sent as the uid of the card list query.
     */
    private String userId;

    /**
     * 用户当前选中的卡
     */
    private int selectedCardType;

    /**
     * 是否是中国大陆的用户
     */
    private boolean isMainlandCountry;

    /**
     * Without a user_id argument the page leaves at once. Otherwise the card list starts from the
     * copy cached in preferences, so the views can be drawn before the server answers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("user_id")) {
            navigateBack();
            return;
        }
        userId = arguments.getString("user_id");
        if(TextUtils.isEmpty(userId)){
            navigateBack();
        }
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        cardList = preferenceManager.getKDPereferenceSpecialCar().getBindedCreditCards();


        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // True only when the passenger's country code is exactly "86"; updateAddCardLayout uses it
        // to choose which card type the add tile offers.
        isMainlandCountry = "86".equals(userSession.getUser().getPassengerInfo().getCountryCode());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied
        // against the container.
        return inflater.inflate(R.layout.credit_card_unbinding_layout, null);
    }

    @Override
    public void onIntentUpdate(FragmentIntent intent) {
        // Returning from the binding page with key_bind_card_successfully set to true means a card
        // was just added, so the list is fetched again before the base class handles the intent.
        if (intent != null && intent.getExtra() != null && intent.getExtra().getBoolean("key_bind_card_successfully")) {
            refreshCardList();
        }
        super.onIntentUpdate(intent);
    }

    @Override
    public void onClick(View v) {
        // Acts only when canHandleView accepts the view with the value 1000L; each branch below
        // then matches the clicked view by identity.
        if (canHandleView(v, 1000L)) {
            if (bindIntroButton == v) {
                FragmentIntent intent = SimpleWebViewFragment.openUrl(H5URLCreator.getCreditCardBindingIntroductionURL());
                intent.addFlag(33554432);
                intent.setTransitionAnimationsDestBack(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
                startFragment(intent);
            } else if (v == backButton) {
                navigateBack();
            } else if (v == addCardLayout) {
                openCardBinding();
            } else if (v == unbindButton) {
                // The menu is hidden first so the dialog is the only layer on screen, and the
                // dialog is shown only if it isn't already showing, so a second tap doesn't show
                // it twice.
                if (unbindMenu != null && unbindMenu.isShow()) {
                    unbindMenu.hide();
                }
                if (unbindDialog != null && !unbindDialog.isShowing()) {
                    unbindDialog.show();
                }
            } else if (v == cancelUnbindView) {
                if (unbindMenu != null && unbindMenu.isShow()) {
                    unbindMenu.hide();
                }
            } else if (v == unionpayCardInfo) {
                // Type 1 is the code findCardByType uses for the UnionPay card. It must be stored
                // before the menu opens, because the dialog's negative button reads it later.
                selectedCardType = 1;
                showUnbindMenu();
            } else if (v == visaCardInfo) {
                // Type 8 is the code used for the Visa card, and it is consumed the same way.
                selectedCardType = 8;
                showUnbindMenu();
            }
        }
    }

    /**
     * Opens the binding page with sync disabled, passing the card type that updateAddCardLayout
     * stored in the tile's tag.
     */
    private void openCardBinding() {
        FragmentIntent i = new FragmentIntent(CreditCardBindingFragment.class);
        Bundle extras = new Bundle();
        extras.putBoolean("enable_sync", false);

        // 设置需要绑定的卡类型,如果是NULL,该字段不传
        Object tag = addCardLayout.getTag();
        // When no tag has been set, the extra is left out and the binding page receives no card
        // type.
        if (tag != null) {
            int cardType = (Integer) tag;
            extras.putInt("extra_credit_card_type", cardType);
        }

        i.setExtra(extras);
        i.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, 0));
        startFragment(i);
    }

    /**
     * 显示解绑选项
     */
    private void showUnbindMenu() {
        if (unbindMenu != null && !unbindMenu.isShow()) {
            unbindMenu.show();
        }
    }

    /**
     * Hands an HttpCancelEvent carrying TAG to the event manager; TAG is also the tag that both
     * the list query and the unbind requests are sent under.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getDefault().register(new HttpCancelEvent(TAG));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the card views and the tile must be found before updateAddCardLayout
        // draws the cached cards into them.
        initTitleBar();
        initCardViews();
        initMenuViews();
        initUnbindDialog();
        updateAddCardLayout();

        // 从服务器获取最新卡列表
        mEventHandler.sendEmptyMessage(1);
    }

    /**
     * The positive button has an empty handler. The negative button unbinds the card in
     * selectedCardType and records two analytics events.
     */
    private void initUnbindDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity(), this);
        builder.setTitleRes(R.string.chatwaitactivity_back);
        builder.setMessageRes(R.string.creditcard_unbind_status_3_4);
        builder.setPositiveButtonRes(R.string.creditcard_withhold_unbind);
        builder.setNegativeButtonRes(R.string.creditcard_unbind);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                // Reads selectedCardType at click time, so the type set by the most recent card
                // tap is the one sent.
                unbindCard(selectedCardType);
                // 统计
                GardeviaUploader.onEvent("MKb");
                KDUTManager.sendEvent("MEg");
            }
        });
        unbindDialog = builder.create();
    }

    private void initMenuViews() {
        // These views come from the page layout, so this must run after onCreateView has inflated
        // it.
        unbindMenu = (CustomVerticalMenu) findViewById(R.id.credit_card_unbind_menu);
        unbindButton = (TextView) findViewById(R.id.credit_card_unbind_textview);
        unbindButton.setOnClickListener(this);
        cancelUnbindView = (TextView) findViewById(R.id.unbind_cancel);
        cancelUnbindView.setOnClickListener(this);
    }

    private void initCardViews() {
        unionpayCardInfo = (LinearLayout) findViewById(R.id.unionpay_card_info);
        unionpayBankImage = (ImageView) findViewById(R.id.unionpay_bank_imageview);
        unionpayCardNoLast = (TextView) findViewById(R.id.unionpay_card_no_last_textview);
        unionpayCardInfo.setOnClickListener(this);

        // visa 卡
        visaCardInfo = (LinearLayout) findViewById(R.id.visa_card_info);
        visaBankImage = (ImageView) findViewById(R.id.visa_bank_imageview);
        visaCardNoLast = (TextView) findViewById(R.id.visa_card_no_last_textview);
        visaCardInfo.setOnClickListener(this);

        addCardLayout = (RelativeLayout) findViewById(R.id.add_card_layout);
        addCardText = (TextView) findViewById(R.id.add_card_textview);
        addCardLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView titleTV = (TextView) findViewById(R.id.titlebarTV);
        titleTV.setText(R.string.credit_card_binded_title);

        // The help button is inflated separately and appended to the title bar's right container;
        // onClick opens the binding introduction web page from it.
        bindIntroButton = (Button) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.custom_right_btn, null);
        bindIntroButton.setText(R.string.creditcard_bind_introduction_title);
        bindIntroButton.setTextColor(getResources().getColor(R.color.card_bind_introduction_text));
        bindIntroButton.setOnClickListener(this);
        LinearLayout titleBarRightContainerLayout = (LinearLayout) findViewById(R.id.titlebarRightContainerLayout);
        titleBarRightContainerLayout.addView(bindIntroButton);

        backButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);
    }

    /**
     * Draws both card views, then chooses whether the add tile shows and which type its tag
     * carries. Both cards bound hides the tile; only UnionPay offers Visa (tag 8); only Visa
     * offers UnionPay (tag 1) when isMainlandCountry is set, and otherwise hides the tile with tag
     * 8; no card offers UnionPay (tag 1) when the flag is set, and Visa (tag 8) otherwise.
     * Example: the cached list holds only a type 8 card and the code is "86", so the tile shows
     * with tag 1.
     */
    private void updateAddCardLayout() {
        // 绑卡选项卡片按钮显示 | 先按本地数据显示,最新卡绑定信息由网络请求获取
        boolean unionPayCardExists = bindUnionpayCard();
        boolean visaCardExists = bindVisaCard();
        if (unionPayCardExists && visaCardExists) {
            addCardLayout.setVisibility(View.GONE);
        } else if (unionPayCardExists) {
            // 显示【添加VISA卡】
            addCardLayout.setVisibility(View.VISIBLE);
            addCardLayout.setTag(8);
            addCardText.setText(R.string.creditcard_add_new_visa_marster_card);
        } else if (visaCardExists) {
            // 国内继续显示
            if (isMainlandCountry) {
                // 显示【添加银联卡】
                addCardLayout.setVisibility(View.VISIBLE);
                addCardLayout.setTag(1);
                addCardText.setText(R.string.creditcard_add_new_unionpay_card);
            } else {
                // 国外不显示
                addCardText.setText(R.string.creditcard_add_new_visa_marster_card);
                addCardLayout.setTag(8);
                addCardLayout.setVisibility(View.GONE);
            }
        } else {
            addCardLayout.setVisibility(View.VISIBLE);
            // 国内显示银联卡|国外为VISA
            if (isMainlandCountry) {
                addCardLayout.setTag(1);
                addCardText.setText(R.string.creditcard_add_new_unionpay_card);
            } else {
                addCardLayout.setTag(8);
                addCardText.setText(R.string.creditcard_add_new_visa_marster_card);
            }
        }
    }

    /**
     * 绑定VISA卡 返回 该卡是否存在
     */
    private boolean bindVisaCard() {
        boolean isCardExists = false;
        final KdCreditCardBean visaCard = findCardByType(8);
        // A card counts as bound only when it exists and its number is non-empty; otherwise its
        // view is hidden and false is returned.
        if (visaCard != null && !TextUtils.isEmpty(visaCard.getCardNumber())) {
            visaCardInfo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(visaCard.getCardImage())) {
                Picasso.with(getAttachedActivity())
                        .load(visaCard.getCardImage())
                        .placeholder(R.drawable.businesscar_pic_card)
                        .error(R.drawable.businesscar_pic_card)
                        .into(visaBankImage);
            }
            String cardNumber = visaCard.getCardNumber();
            // Shows the last four characters, so the number must be at least four long. Example:
            // for "0000111122223333" the range is 12 to 16, giving "3333".
            visaCardNoLast.setText(cardNumber.subSequence(cardNumber.length() - 4, cardNumber.length()));
            TextView visaCreditCardTitle = (TextView) findViewById(R.id.visa_card_title);
            String bname = visaCard.getBname();
            // A brand name of MASTER is shown as MasterCard; any other brand is shown as returned,
            // followed by the bound-title string.
            if ("MASTER".equals(bname)) bname = "MasterCard";
            visaCreditCardTitle.setText(bname + getString(R.string.creditcard_binded_title));
            isCardExists = true;
        } else {
            visaCardInfo.setVisibility(View.GONE);
        }
        return isCardExists;
    }

    /**
     * 绑定银联卡 返回 该卡是否存在
     */
    private boolean bindUnionpayCard() {
        // Starts true and is cleared only in the not-bound branch, which gives the same result
        // rule as bindVisaCard.
        boolean isCardExists = true;
        final KdCreditCardBean unionpayCard = findCardByType(1);
        if (unionpayCard != null && !TextUtils.isEmpty(unionpayCard.getCardNumber())) {
            unionpayCardInfo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(unionpayCard.getCardImage())) {
                Picasso.with(getAttachedActivity())
                        .load(unionpayCard.getCardImage())
                        .placeholder(R.drawable.businesscar_pic_card)
                        .error(R.drawable.businesscar_pic_card)
                        .into(unionpayBankImage);
            }
            String cardNumber = unionpayCard.getCardNumber();
            // Uses the same last-four-characters rule as the Visa card.
            unionpayCardNoLast.setText(cardNumber.subSequence(cardNumber.length() - 4, cardNumber.length()));
        } else {
            unionpayCardInfo.setVisibility(View.GONE);
            isCardExists = false;
        }
        return isCardExists;
    }

    /**
     * 从用户已绑定卡信息中查找特定类型卡
     */
    private KdCreditCardBean findCardByType(int type) {
        // Returns the first card whose type equals the given code. It returns null for a null or
        // empty list or when nothing matches, and null types are skipped so the comparison never
        // unboxes null.
        if (cardList != null && !cardList.isEmpty()) {
            for (KdCreditCardBean card : cardList) {
                Integer cardType = card.getType();
                if (cardType != null && cardType == type) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * 从服务器获取最新用户绑定卡信息列表
     */
    private void refreshCardList() {
        // 请求期间禁用添加卡按钮
        addCardLayout.setClickable(false);
        final UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        final QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
        request.setUid(userId);
        request.setUmob(userSession.getMob());
        showProgressDialog("");
        final KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // The tile is made clickable again in both onResult and onError, so it stays disabled only
        // while the query is in flight.
        httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ClientQueryDfUserInfoResponse>() {
            @Override
            public void onResult(ClientQueryDfUserInfoResponse response) {
                dismissProgressDialog();
                addCardLayout.setClickable(true);
                if (response != null) {
                    // A non-zero code shows the server's message and keeps the current list; a
                    // null response only closes the progress dialog.
                    if (response.getCode() != 0) {
                        showToast(response.getMsg());
                    } else {
                        QueryDfUserInfoResponse resp = response.getResult();
                        if (resp != null) {
                            List<KdCreditCardBean> cards = resp.getCardInfos();
                            if (cards != null) {
                                KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                // The fetched list replaces both the cached copy and cardList, so
                                // later unbinds edit the server's latest list.
                                preferenceManager.getKDPereferenceSpecialCar().setBindedCreditCards(cards);
                                cardList = cards;
                                // The views are redrawn only while the fragment is added, since
                                // updateAddCardLayout writes into the views and loads images
                                // through the attached activity.
                                if (isAdded()) {
                                    updateAddCardLayout();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                dismissProgressDialog();
                addCardLayout.setClickable(true);
            }
        }, ClientQueryDfUserInfoResponse.class);
    }

    /**
     * Sends the unbind request for the given type, with the uid read again from the arguments, and
     * does nothing when the activity is gone or finishing.
     */
    private void unbindCard(final int cardType) {
        PLog.logVerbose(TAG, "performUnBindingCreditCardAction() method called!");
        final Activity attachedActivity = getActivity();
        if (attachedActivity == null || attachedActivity.isFinishing()) {
            return;
        }

        final CreditCardUnBindRequest request = new CreditCardUnBindRequest();
        final Bundle arguments = getArguments();
        final String userId = arguments != null ? arguments.getString("user_id") : null;
        request.setUid(userId);
        request.setCtype(cardType);

        // Show unbinding progress dialog
        final String message = getString(R.string.credit_card_unbinding);
        showProgressDialog(message);

        // Send request
        final KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean response) {
                // Hide progress dialog
                dismissProgressDialog();
                if (response != null) {
                    int errorCode = response.getCode();
                    if (errorCode == 0) {
                        showToast(getString(R.string.creditcard_unbind_access));
                        // 用户卡绑定信息解绑成功之后  本地移除绑定信息 并更新数据 调整卡绑定显示信息
                        final KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                        // The unbound card is removed from cardList locally rather than fetched
                        // again. The stored bind state becomes 0 when the list is now empty and 1
                        // otherwise. Example: with cards of type 1 and 8, unbinding type 1 leaves
                        // one card, stores state 1 and queues a refresh.
                        KdCreditCardBean card = findCardByType(cardType);
                        if(card!=null){
                            cardList.remove(card);
                        }
                        manager.getKDPereferenceSpecialCar().setCreditCardBindState(cardList.isEmpty() ? 0 : 1);
                        manager.getKDPereferenceSpecialCar().setBindedCreditCards(cardList);
                        // Handed to the event manager only after the new list and state are
                        // stored.
                        EventManager.getDefault().register(new CreditCardEvent());
                        
                        // 用户解绑卡之后继续检查是否还有卡没解完
                        if (cardList.isEmpty()) {
                            // With no card left, the binding page opens without animation and with
                            // sync disabled, and this page is popped.
                            final FragmentIntent intent = new FragmentIntent(CreditCardBindingFragment.class);
                            Bundle extras = new Bundle();
                            extras.putBoolean("enable_sync", false);
                            intent.setExtra(extras);
                            intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
                            startFragment(intent);
                            navigateBack();
                        } else {
                            // With cards left, a refresh is queued through the handler to redraw
                            // from the server's list.
                            mEventHandler.sendEmptyMessage(1);
                        }
                    } else if (errorCode == 11060) {
                        // This code gets a dialog showing the server's message with a single OK
                        // button instead of a toast; any other non-zero code only shows the
                        // message as a toast.
                        new CustomAlertDialog.Builder(getAttachedActivity(), CreditCardUnBindingFragment.this)
                                .setTitleRes(R.string.chatwaitactivity_back).setMessage(response.getMsg())
                                .setNegativeButtonRes(R.string.btn_ok)
                                .create().show();
                    } else {
                        showToast(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                // Hide progress dialog
                dismissProgressDialog();
            }
        }, ResponseBean.class);
    }

    /**
     * 解绑选中的卡
     */
    final void unbindSelectedCard() {
        // Unbinds selectedCardType in the same way as unbindCard. On success it leaves cardList
        // untouched, stores state 0 and a null single card, and always moves to the binding page,
        // whatever cards remain.
        PLog.logVerbose(TAG, "performUnBindingCreditCardAction() method called!");
        final Activity attachedActivity = getActivity();
        if (attachedActivity == null || attachedActivity.isFinishing()) {
            return;
        }

        final CreditCardUnBindRequest request = new CreditCardUnBindRequest();
        final Bundle arguments = getArguments();
        request.setUid(arguments != null ? arguments.getString("user_id") : null);
        request.setCtype(selectedCardType);

        // Show unbinding progress dialog
        final String message = getString(R.string.credit_card_unbinding);
        showProgressDialog(message);

        // Send request
        final KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean response) {
                dismissProgressDialog();
                if (response != null) {
                    int errorCode = response.getCode();
                    if (errorCode == 0) {
                        showToast(getString(R.string.creditcard_unbind_access));
                        final KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                        manager.getKDPereferenceSpecialCar().setCreditCardBindState(0);
                        manager.getKDPereferenceSpecialCar().setBindedCreditCard(null);
                        EventManager.getDefault().register(new CreditCardEvent());
                        FragmentIntent intent = new FragmentIntent(CreditCardBindingFragment.class);
                        Bundle extras = new Bundle();
                        extras.putBoolean("enable_sync", false);
                        intent.setExtra(extras);
                        intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
                        startFragment(intent);
                        navigateBack();
                    } else if (errorCode == 11059 || errorCode == 11060) {
                        // Codes 11059 and 11060 both get a dialog with the server's message; the
                        // rest show it as a toast.
                        new CustomAlertDialog.Builder(getAttachedActivity(), CreditCardUnBindingFragment.this)
                                .setTitleRes(R.string.chatwaitactivity_back).setMessage(response.getMsg())
                                .setNegativeButtonRes(R.string.special_car_order_book_btn)
                                .create().show();
                    } else {
                        showToast(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                // Hide progress dialog
                dismissProgressDialog();
            }
        }, ResponseBean.class);
    }

    /**
     * 如果显示解绑菜单,则只需要隐藏解绑菜单即可
     */
    @Override
    public boolean shouldBlockClick() {
        boolean result = false;
        if (unbindMenu.isShow()) {
            unbindMenu.hide();
            result = true;
        } else {
            result = super.shouldBlockClick();
        }
        return result;
    }

    /**
     * The handler is bound to the looper of the thread that creates the fragment. Message 1 is the
     * only one it handles, and it runs refreshCardList; onViewCreated and a successful unbindCard
     * queue that message rather than calling the method directly.
     */
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshCardList();
            }
        }
    };
}
