/*
 * Shows a full-screen dialog after payment that offers sharing to a friends timeline or to Sina
 * Weibo, plus a close button and a tappable top area. onCreateView wires the clicks and starts the
 * enter animation, which also installs a back-key handler. Every way out of the dialog goes
 * through hideWithAnimation, which plays the exit animations and dismisses the dialog when the
 * push-out ends. The share methods post the actual share 600 ms later and start hiding at once.
 * The bonus flag and order id travel in the arguments Bundle; when the flag is false, a successful
 * share callback can open the lottery web page.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.domain.KDShareStatus;
import com.normelor.platform.share.facade.KDShareClient;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.lottery.LotteryWebActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.ShareBonus;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.PromotionManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;

/**
 * Show options for users to share to friends circle and sina weibo.
 */
@SuppressLint("ValidFragment")
public class SharingForPaymentFragment extends DialogFragment implements View.OnClickListener{
    //Share bonus (for promotion)
    public static final String KEY_SHARING_TIME = "sharing_time";
    /**
     * Argument key for the order id; only openLotteryWeb reads it, and only to look up the order
     * type.
     */
    public static final String KEY_SHARING_ORDERID="sharing_orderid";

    //Two main buttons
    private Button friendsButton;
    /**
     * Compared by identity in onClick, so these fields must hold the exact views found in
     * onCreateView.
     */
    private Button sinaWeiboButton;

    //Close button
    private Button closeButton;

    //top view holder
    private View topViewHolder;

    //sharing layout
    View sharingLayout;

    //host activity
    Activity activity;

    /**
     * True only while the push-out exit animation runs, so the back handler does not start a
     * second hide mid-exit; the enter animation never sets it.
     */
    boolean animating;

    /**
     * Leaves the arguments unset, but hideWithAnimation and both share methods call getArguments()
     * without a null check, so arguments must be supplied before those run.
     */
    public SharingForPaymentFragment(){
    }

    /**
     * Puts the bonus flag and order id into the arguments Bundle so every later method reads them
     * from there rather than from fields.
     */
    public SharingForPaymentFragment(boolean isSharingForBonus,String orderid){
        Bundle args=new Bundle();
        args.putBoolean(KEY_SHARING_TIME, isSharingForBonus);
        args.putString(KEY_SHARING_ORDERID,orderid);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is used for loading animations, for the share calls and for starting
        // the lottery page, so it must be set before onCreateView runs the enter animation.
        this.activity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.sharing_for_payment_layout, container, false);
        //retrieve buttons
        friendsButton=(Button)rootView.findViewById(R.id.sharing_cash_payment_by_friends);
        friendsButton.setOnClickListener(this);
        sinaWeiboButton=(Button)rootView.findViewById(R.id.sharing_cash_payment_by_sinaweibo);
        sinaWeiboButton.setOnClickListener(this);
        closeButton=(Button)rootView.findViewById(R.id.close_sharing_for_cash_payment);
        closeButton.setOnClickListener(this);
        //set on click listener to handle no sharing UT
        topViewHolder=rootView.findViewById(R.id.top_view_holder);
        // A tap on the top area hides the dialog the same way as the close button, but without the
        // close button's tracking event.
        topViewHolder.setOnClickListener(this);
        // This layout is animated and also used to post the delayed share runnables.
        sharingLayout=rootView.findViewById(R.id.sharing_layout);

        //enter animation
        showEnterAnimation();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // showEnterAnimation calls getDialog() from onCreateView, so the dialog built here is what
        // receives the back-key listener.
        return new Dialog(getActivity(),R.style.Dialog_Fullscreen);
    }

    @Override
    public void onClick(View v) {
        //debounce check for click event
        if(!ViewUtils.isDebouncedClick(v,800L))return;
        // Each branch tracks its event before acting; both share branches also end in
        // hideWithAnimation through the share method.
        if(v==friendsButton){
            //TODO 分享到朋友圈按钮
            KDUTManager.trackEvent("TIu");
            //Share to friends circle
            shareByFriends();
        }
        else if(v==sinaWeiboButton){
            //TODO  分享到新浪微博
            KDUTManager.trackEvent("TIv");
            //Share by sina weibo
            shareBySinaWeibo();
        }
        else if(v==closeButton){
            //TODO 关闭支付完成后分享的界面
            KDUTManager.trackEvent("TIy");
            //hide guide
            hideWithAnimation();
        }
        else if(v==topViewHolder){
            //天上人间面板被按下
            hideWithAnimation();
        }
    }

    /**
     * Show enter animation for this dialogfragment
     */
    private void showEnterAnimation(){
        //inter view animation
        Animation animation=AnimationUtils.loadAnimation(activity,R.anim.publish_to_interceptview_show);
        // The top area and the sharing panel animate together, using separate enter animations.
        topViewHolder.startAnimation(animation);
        Animation pushInAnimation=AnimationUtils.loadAnimation(activity,R.anim.push_bottom_in);
        pushInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is set INVISIBLE when the push-in starts and made VISIBLE only when it
                // ends.
                sharingLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the fragment is no longer added when the animation ends, the panel's
                // visibility is left alone.
                if(isAdded())
                    sharingLayout.setVisibility(View.VISIBLE);
            }
        });
        sharingLayout.startAnimation(pushInAnimation);

        //register key listener
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only ACTION_UP of the back key is handled, so key-down always passes through.
                // While animating is true, the event is not consumed and the dialog's own key
                // handling receives it.
                if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
                    //if not animating
                    if(!animating){
                        //hide dialog
                        hideWithAnimation();
                        //consume event
                        consumed=true;
                    }
                }
                // Returning false hands the event to the dialog's default handling.
                return consumed;
            }
        });
    }

    /**
     * Hide guide view with animation
     */
    public void hideWithAnimation(){
        //inter view animation
        Animation animation=AnimationUtils.loadAnimation(activity,R.anim.publish_to_interceptview_hide);
        // Fill-after keeps both views in their hidden end state until dismiss runs, instead of
        // snapping back into view.
        animation.setFillAfter(true);
        Animation pushOutAnimation=AnimationUtils.loadAnimation(activity,R.anim.push_bottom_out);
        pushOutAnimation.setFillAfter(true);
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Raised at the start of the push-out; the back handler checks it.
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the dismiss check so the flag is reset even if the fragment is
                // already gone.
                animating = false;
                //if not closed yet, close fragment
                if(isVisible()){
                    // isVisible() skips dismiss when the fragment is no longer shown, for example
                    // after an earlier hide already dismissed it.
                    dismiss();
                }
            }
        });
        topViewHolder.startAnimation(animation);
        sharingLayout.startAnimation(pushOutAnimation);
        //report UT when exiting
        boolean isSharingForBonus=getArguments().getBoolean(KEY_SHARING_TIME);
        // Because the share buttons also exit through here, a bonus share reports this exit event
        // in addition to its own share event.
        if(isSharingForBonus)
            KDUTManager.trackEvent("THm");
    }

    private void shareByFriends(){
        // Copied into a final local so the delayed runnable can read it after the hide has
        // started.
        final boolean sharingTime=getArguments().getBoolean(KEY_SHARING_TIME);
        // The runnable runs about 600 ms later on sharingLayout's message queue, while the exit
        // animation is still playing.
        sharingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A false flag takes the path that prepares a bitmap and registers a callback. A
                // true flag calls shareAlipayContent with no callback, so it never reaches
                // openLotteryWeb.
                if(!sharingTime){
                    //do alipay sharing
                    Bitmap shareBitmap = ShareBitmapUtil.getAlipayBitmap() != null ? ShareBitmapUtil.getAlipayBitmap() : ShareBitmapUtil
                            .sheetScreen(activity);
                    // Uses the bitmap ShareBitmapUtil already holds if there is one, otherwise the
                    // one sheetScreen makes from the activity, and hands it to PromotionManager
                    // before sharing.
                    App.getInstance().getPromotionManager().saveAlipayBitmap(shareBitmap);
                    KDShareClient.getInstance().getTimelineFacade().shareAfterPayContent(activity, new KDShareCallback() {
                        @Override
                        public void onShareCallback(KDShareResult shareResult) {

                            // Only a SUCCESS status opens the lottery page; other statuses do
                            // nothing, and the other two callbacks are empty.
                            if (shareResult.status==KDShareStatus.SUCCESS){
                                openLotteryWeb();
                            }
                        }

                        @Override
                        public void onShareStepUploadCallback(KDShareResult shareResult, ShareBonus bonus) {

                        }

                        @Override
                        public void onShakeShareCallBack(KDShareResult result, boolean status, String msg) {
                        }
                    });
                }else{
                    // The bonus path shares without a result callback.
                    KDShareClient.getInstance().getTimelineFacade().shareAlipayContent(activity);
                }
            }
        }, 600);
        // Hiding starts right away, so the share runs about 600 ms after the dismissal animation
        // begins.
        hideWithAnimation();
        //report UT
        if(sharingTime){
            KDUTManager.trackEvent("THi");
            // Tracking splits on the same flag: the bonus path reports two events, the other path
            // one.
            GardeviaUploader.sendEvent("TJj");
        }
        else{
            GardeviaUploader.sendEvent("TMg");
        }

    }

    private void shareBySinaWeibo(){
        // Follows the same steps as shareByFriends, but goes through the Sina multi facade.
        final boolean sharingTime=getArguments().getBoolean(KEY_SHARING_TIME);
        sharingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same bitmap preparation as the friends path, then shareAfterPay with a callback.
                if(!sharingTime){
                    Bitmap shareBitmap = ShareBitmapUtil.getAlipayBitmap() != null ? ShareBitmapUtil.getAlipayBitmap() : ShareBitmapUtil
                            .sheetScreen(activity);
                    App.getInstance().getPromotionManager().saveAlipayBitmap(shareBitmap);
                    KDShareClient.getInstance().getSinaMultiFacade().shareAfterPay(activity, new KDShareCallback() {
                        @Override
                        public void onShareCallback(KDShareResult shareResult) {
                            if(shareResult.status==KDShareStatus.SUCCESS) {
                                openLotteryWeb();
                            }
                        }

                        @Override
                        public void onShareStepUploadCallback(KDShareResult shareResult, ShareBonus bonus) {

                        }

                        @Override
                        public void onShakeShareCallBack(KDShareResult result, boolean status, String msg) {

                        }
                    });
                }else{
                    // Bonus path: shareAlipayInfo is called without a callback, so the lottery
                    // page is never opened from here.
                    KDShareClient.getInstance().getSinaMultiFacade().shareAlipayInfo(activity);
                }
            }
        }, 600);
        // As in shareByFriends, the hide starts before the delayed share runs.
        hideWithAnimation();
        //report UT
        if(sharingTime){
            KDUTManager.trackEvent("THj");
            GardeviaUploader.sendEvent("TJi");
        }
        else{
            GardeviaUploader.sendEvent("TMf");
        }
    }

    /**
     * Reached only from the success callbacks of the non-bonus share paths.
     */
    final void openLotteryWeb(){
        Bundle args=getArguments();
        boolean isSharingForBonus=args.getBoolean(KEY_SHARING_TIME);
        String orderid=args.getString(KEY_SHARING_ORDERID);

        // Re-checks the flag from the arguments, so a bonus-mode dialog never opens the lottery
        // page, even if called directly.
        if (!isSharingForBonus) {

            final PromotionManager promotionManager = App.getInstance().getPromotionManager();
            // PromotionManager alone decides availability; if no promotion is available, nothing
            // happens after the share.
            if (promotionManager.isPromotionAvailable(true)) {
                Intent inten = new Intent(activity, LotteryWebActivity.class);
                inten.putExtra("oid", promotionManager.getOrderId());
                inten.putExtra("proid", promotionManager.getPromotionInfo().getProid());
                // The "oid" extra comes from PromotionManager, while the argument order id is only
                // used to look up the order type in the record DAO.
                inten.putExtra("ordertype", DAOFactory.getRecordDao().getOrderTypeOfOrder(orderid));
                activity.startActivity(inten);
                // Applies the right-in/left-out transition to the lottery page launch.
                activity.overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
            }
        }
    }
}
