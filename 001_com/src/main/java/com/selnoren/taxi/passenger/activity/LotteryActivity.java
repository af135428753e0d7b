/*
 * Runs a prize wheel for the current order's promotion, which it reads from the app-wide share
 * data center. A draw tap starts the wheel spinning and calls requestLottery. LotteryHandler hands
 * the reply to handlePrizeResponse, which stores the sharing data, records the promotion on the
 * order row and, after a minimum spin time, posts LotteryResultRunnable to stop the wheel at the
 * won gift. When the wheel stops, onLotterySelected re-enables the buttons and, on a win, swaps
 * the draw button for a share button and captures the screen. The complete button sets the lottery
 * state and moves on to a screen chosen by the order state.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.response.LotteryPrizeResponse;
import com.selnoren.taxi.passenger.response.PromotionGift;
import com.selnoren.taxi.passenger.slidingmenu.CustomVerticalMenu;
import com.selnoren.taxi.passenger.view.LotteryView;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;
import com.selnoren.taxi.passenger.view.helper.ShareManager;
import com.selnoren.taxi.util.ActivityCollector;
import com.selnoren.taxi.view.ClickLimitButton;
import com.gardevia.android.Gardevia;

import java.util.ArrayList;
import java.util.List;

public class LotteryActivity extends BaseActivity implements View.OnClickListener, LotteryView.OnLotterySelectedListtener {

    private Button completeButton;
    private LinearLayout startLotteryButton;
    private LinearLayout shareButton;
    private ClickLimitButton cancelMenuButton;
    private ClickLimitButton shareWeiboButton;
    private ClickLimitButton shareWechatButton;
    private CustomVerticalMenu verticalMenu;
    /**
     * Carries both the server reply and the delayed stop runnable, so onDestroy can clear
     * everything pending on it in one call.
     */
    private Handler handler = new LotteryHandler(this);
    /**
     * Set in onDestroy. LotteryHandler checks it so a reply arriving after the screen is gone is
     * ignored instead of touching its views.
     */
    private boolean destroyed;
    LotteryView lotteryView;
    /**
     * Time of the draw tap, used to hold the result until the wheel has spun for at least 4000 ms.
     */
    private long startTime;
    /**
     * True only when the result names a gift found in the promotion list. onLotterySelected reads
     * it to decide whether to offer sharing.
     */
    boolean prizeWon;
    PromotionGift selectedGift;
    private ShareManager shareManager;

    /**
     * Linear scan returning the position of the first gift whose gid matches, or -1. Positions
     * line up with the wheel because setupWheel adds the names in this same list order.
     */
    private int findGiftIndex(int giftId) {
        List<PromotionGift> gifts = App.getInstance().getShareDataCenter().getPromotion().getGifts();
        for(int i = 0; i < gifts.size(); i++) {
            if(gifts.get(i).getGid() == giftId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as findGiftIndex, but it returns the gift itself, or null when no gid matches.
     */
    private PromotionGift findGift(int giftId) {
        List<PromotionGift> gifts = App.getInstance().getShareDataCenter().getPromotion().getGifts();
        for(int i = 0; i < gifts.size(); i++) {
            if(gifts.get(i).getGid() == giftId) {
                return gifts.get(i);
            }
        }
        return null;
    }

    /**
     * Sends the order id, promotion id and passenger id. The reply is delivered to handler, whose
     * obj is cast to LotteryPrizeResponse and may be null.
     */
    private void requestLottery() {
        RequestManager.getInstance().requestLottery(App.getInstance().getShareDataCenter().getOrderId(), App.getInstance().getShareDataCenter().getPromotion().getProid(), App.getInstance().getUserInfo().getPid(),
                handler);
    }

    /**
     * Writes the promotion id into the local order row whose order_id equals the current order,
     * through the order content provider.
     */
    private void updateOrderPromotion() {
        ContentValues cv = new ContentValues();
        cv.put("promotion_id", Integer.valueOf(App.getInstance().getShareDataCenter().getPromotion().getProid()));
        getContentResolver().update(OrderDbContract.OrderColumns.CONTENT_URI, cv, "order_id = ?", new String[] { App
                .getInstance().getShareDataCenter().getOrderId() });
    }

    /**
     * Three failure paths all end in showError: no reply, a nonzero code, or a zero code without a
     * result. Only a zero code with a result leads to a wheel stop.
     */
    private void handlePrizeResponse(LotteryPrizeResponse resp) {
        if(resp != null) {
            int code = resp.getCode();
            if(code == 0) {
                LotteryPrizeResponse.LotteryPrize prize = resp.getResult();
                if(prize == null) {
                    showError(getString(R.string.lotteryactivity_error));
                } else {
                    App.getInstance().getShareDataCenter().setShareSina(prize.getSharesina());
                    App.getInstance().getShareDataCenter().setShareTimeline(prize.getSharetimeline());
                    App.getInstance().getShareDataCenter().setShareInfo(prize.getShareinfo());
                    updateOrderPromotion();

                    //最少旋转4秒
                    long restStart=4000-(System.currentTimeMillis() - startTime);
                    // Example: a reply after 1500 ms waits 4000 - 1500 = 2500 ms. A reply after
                    // 5000 ms gives a negative value, which is clamped to 0, so the wheel stops at
                    // once.
                    if(restStart<=0){
                        restStart=0;
                    }
                    // Posted on the same handler so that onDestroy's removeCallbacksAndMessages
                    // also cancels a stop that has not run yet.
                    handler.postDelayed(new LotteryResultRunnable(this,resp), restStart);
                }
            } else {
                // Known codes get a specific message, the pairs 7082/7083 and 7084/7086 share one
                // message each, and any other code gets the generic error.
                String errMsg = null;
                switch(code) {
                case 7080:  // 达到活动次数上限
                    errMsg = getString(R.string.lotteryactivity_reach_the_limit);
                    break;
                case 7081:  // 此订单不存在
                    errMsg = getString(R.string.lotteryactivity_order_inexistence);
                    break;
                case 7082:
                case 7083:
                    errMsg = getString(R.string.lotteryactivity_activity_over);
                    break;
                case 7084:
                case 7086:
                    errMsg = getString(R.string.lotteryactivity_requirement_not_meet);
                    break;
                default:
                    errMsg = getString(R.string.lotteryactivity_error);
                }
                showError(errMsg);
            }
        } else {
            showError(getString(R.string.lotteryactivity_error));
        }
    }

    /**
     * Resets the wheel and re-enables both buttons so the user can draw again or finish. Clearing
     * prizeWon keeps a later wheel stop from switching to sharing.
     */
    private void showError(String msg) {
        showAlert(msg);
        lotteryView.reInitLotteryView();
        prizeWon = false;
        startLotteryButton.setEnabled(true);
        completeButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Both buttons stay disabled until the wheel stops or an error resets them, so a second
        // draw cannot start mid-spin and the screen cannot be left during one.
        if(view == startLotteryButton) {
            Gardevia.onEvent("DrawNow");
            startLotteryButton.setEnabled(false);
            completeButton.setEnabled(false);
            startTime = System.currentTimeMillis();
            lotteryView.startWheel();
            requestLottery();
        } else if(view == shareButton) {
            // The share view is disabled for 1000 ms by ShareEnableRunnable so a double tap opens
            // the menu only once.
            view.setEnabled(false);
            view.postDelayed(new ShareEnableRunnable(this, view), 1000l);
            // 点分享
            Gardevia.onEvent("ShareGift");
            verticalMenu.show();
        } else if(view == completeButton) {
            // 直接完成
            App.getInstance().getShareDataCenter().setLotteryState(1);
            // Order state 1 opens the waiting chat screen, 2 opens the commented screen through an
            // implicit action, and 3 opens the accepted chat screen. Any other value does nothing
            // more, and this screen stays open.
            int orderStatus = App.getInstance().getShareDataCenter().getOrderState();
            if(orderStatus == 1) { //司机还没接单
                // 当前为等待司机接单状态
                Intent intent = new Intent(this, ChatWaitActivity.class);
                intent.putExtra("oid", App.getInstance().getShareDataCenter().getOrderId());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if(orderStatus == 2) {
                // 当前为评分状态
                Intent intent = new Intent("com.selnoren.taxi.passenger.action.PASSENGER_COMMENTED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finishAll runs before startActivity, so every tracked activity is closed before
                // the commented screen opens with backToMap set.
                ActivityCollector.getInstance().finishAll();
                intent.putExtra("backToMap", true);
                startActivity(intent);
                finish();
            } else if(orderStatus == 3) {
                // 当前为司机接单状态
                ActivityCollector.getInstance().finishActivity(ChatActivity.class.getSimpleName());
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("oid", App.getInstance().getShareDataCenter().getOrderId());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }else if(view == shareWechatButton) {
            // tryClick gates repeated taps. The share is sent and the menu hidden only when the
            // click is accepted, and the same holds for the other two menu buttons.
            if(shareWechatButton.tryClick()){
            	Gardevia.onEvent("Share2TimeLine");
            	shareManager.shareByWechatTimeline(true,false,false);
            	verticalMenu.hide();
            }
        } else if(view == shareWeiboButton) {
            if(shareWeiboButton.tryClick()) {
            	// 分享到微博
                Gardevia.onEvent("Share2Sina");
                verticalMenu.hide();
                // Sharing to the second target goes through a separate screen reached by an
                // implicit action, not through shareManager.
                startActivity(new Intent("com.selnoren.taxi.passenger.activity.SHARE_LOTTERY"));
            }
        } else if(view == cancelMenuButton) {
            if(cancelMenuButton.tryClick()) {
                verticalMenu.hide();
            }
        }
    }

    private void showAlert(String msg) {
        // Passes no listeners, so the alert only shows the message. The caller resets the wheel
        // itself.
        showCancelableDialog("提示", msg, null, true, null);
    }

    /**
     * Returns false without touching the wheel when there is no promotion. A null or empty gift
     * list still sets an empty item list and returns true.
     */
    private boolean setupWheel() {
        List<String> items = new ArrayList<String>();
        if(App.getInstance().getShareDataCenter() == null || App.getInstance().getShareDataCenter().getPromotion() == null) {
            return false;
        }
        List<PromotionGift> gifts = App.getInstance().getShareDataCenter().getPromotion().getGifts();
        if(gifts != null && gifts.size() > 0) {
            for(PromotionGift g : gifts) {
                items.add(g.getGname());
            }
        }
        lotteryView.setWheelItems(items);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lottery);
        // Without a promotion there is nothing to draw, so the user is sent to
        // PublishFromActivity. The method returns before any view is looked up, so later code may
        // assume a promotion exists.
        if(App.getInstance().getShareDataCenter() == null || App.getInstance().getShareDataCenter().getPromotion() == null) {
            Intent intent = new Intent(this, PublishFromActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            return;
        }
        completeButton = (Button) findViewById(R.id.title_right_btn1);
        completeButton.setText(R.string.lotteryactivity_button_complete);
        completeButton.setVisibility(android.view.View.VISIBLE);
        completeButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setVisibility(android.view.View.VISIBLE);
        titleText.setText(R.string.lotteryactivity_title);
        startLotteryButton = (LinearLayout) findViewById(R.id.start_lottery_btn);
        shareButton = (LinearLayout) findViewById(R.id.share_btn);
        startLotteryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        verticalMenu = (CustomVerticalMenu) findViewById(R.id.sliding_vertical_menu);
        cancelMenuButton = (ClickLimitButton) findViewById(R.id.cancleVerticalMenuBtn);
        shareWeiboButton = (ClickLimitButton) findViewById(R.id.shareWeibo);
        shareWechatButton = (ClickLimitButton) findViewById(R.id.shareWechatFriends);
        // 隐藏微信和联系人分享布局
        findViewById(R.id.shareWechatLayout).setVisibility(View.GONE);
        findViewById(R.id.shareContactsLayout).setVisibility(View.GONE);
        shareManager=new ShareManager(this);
        // Binds the share response for the launch intent. onNewIntent repeats this for intents
        // that arrive while the screen is already running.
        shareManager.bindWeibiResponse(getIntent());
        cancelMenuButton.setOnClickListener(this);
        shareWeiboButton.setOnClickListener(this);
        shareWechatButton.setOnClickListener(this);
        lotteryView = (LotteryView) findViewById(R.id.lottery_view);
        lotteryView.setLotterySelectedListener(this);
        // The return value is ignored because the promotion was already checked above.
        setupWheel();
        // Lottery state 3 is set on entry. The complete button later changes it to 1.
        App.getInstance().getShareDataCenter().setLotteryState(3);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Removes a queued reply and any pending stop runnable. The destroyed flag covers replies
        // posted after this point.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLotterySelected() {
        completeButton.setEnabled(true);
        startLotteryButton.setEnabled(true);
        if(prizeWon) {
            startLotteryButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            //保存当前屏幕
            Bitmap bitmap = ShareBitmapUtil.sheetScreen(this);
            App.getInstance().getShareDataCenter().setShareBitmap(bitmap);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	shareManager.bindWeibiResponse(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves this screen. It only closes the share menu if it is open, so the
        // complete button is the way out.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(verticalMenu.isOpened()) {
                verticalMenu.hide();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput();
    }

    /**
     * The draw's reply from requestLottery.
     */
    static class LotteryHandler extends Handler {
        private final LotteryActivity activity;

        LotteryHandler(LotteryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive after onDestroy, since handlePrizeResponse would touch
            // views and dialogs of a finished screen.
            if(activity.destroyed) {
                return;
            }
            activity.handlePrizeResponse((LotteryPrizeResponse) msg.obj);
        }
    }

    /**
     * Stops the spinning wheel at the won gift, after the minimum spin time. onLotterySelected
     * follows when the wheel comes to rest.
     */
    static class LotteryResultRunnable implements Runnable {
        private final LotteryActivity activity;
        private final LotteryPrizeResponse response;

        LotteryResultRunnable(LotteryActivity activity, LotteryPrizeResponse response) {
            this.activity = activity;
            this.response = response;
        }

        @Override
        public void run() {
            // Only posted after handlePrizeResponse saw a non-null result, so getResult is not
            // null here.
            int giftId = response.getResult().getGid();
            activity.selectedGift = activity.findGift(giftId);
            // A gid missing from the list leaves prizeWon false and gives index -1 + 1 = 0 below.
            // In that case onLotterySelected only re-enables the buttons.
            activity.prizeWon = activity.selectedGift != null;
            // setDestItemIndex counts from 1.
            activity.lotteryView.setDestItemIndex(activity.findGiftIndex(giftId) + 1);
        }
    }

    /**
     * Turns the share button back on after its double-tap guard.
     */
    static class ShareEnableRunnable implements Runnable {
        private final LotteryActivity activity;
        private final View view;

        ShareEnableRunnable(LotteryActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            view.setEnabled(true);
        }
    }
}
