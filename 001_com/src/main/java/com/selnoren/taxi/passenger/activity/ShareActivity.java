/*
 * Shows a promotion screen with its picture, two share buttons and a skip button. When the shared
 * data center holds no promotion, onCreate sends the user to PublishFromActivity; otherwise it
 * downloads the promotion picture into the foreground view. Two broadcast receivers are registered
 * in onCreate and removed in onDestroy: one closes this screen, the other reports a share result.
 * A successful share, or a returned result that reports an invite, opens LotteryActivity and
 * finishes this screen. Skipping adds one to a stored count for this promotion and user, and the
 * back key is swallowed.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.response.PromotionInfoResponse;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.helper.ShareManager;
import com.selnoren.taxi.view.ClickLimitButton;
import com.gardevia.android.Gardevia;
import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so ShareResultListener can set the downloaded bitmap on it.
     */
    ImageView foregroundImage;
    private ClickLimitButton shareFriendsButton;
    private ClickLimitButton shareWeiboButton;
    private Button skipButton;
    private ShareManager shareManager;
    /**
     * Set from the promotion in loadPromotion; together with userId it keys the stored skip count.
     */
    private int promotionId;
    private String userId;

    /**
     * Moves on to the lottery only when the success extra is true; a missing extra counts as
     * false.
     */
    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selnoren.taxi.passenger.activity.SHARE_SHAREACTIVITY".equals(intent.getAction())) {
                boolean success = intent.getBooleanExtra("success", false);
                if (success) {
                    openLottery();
                }
            }
        }
    };

    private void registerShareResultReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.selnoren.taxi.passenger.activity.SHARE_SHAREACTIVITY");
        registerReceiver(shareResultReceiver, iFilter);
    }

    private void unregisterShareResultReceiver() {
        unregisterReceiver(shareResultReceiver);
    }

    /**
     * Created along with the activity and holding it, so a download that finishes later still
     * reaches this instance's image view.
     */
    private ImageDownloader.OnImageDownloadListener shareCallback = new ShareResultListener(this);

    private void sharePromotionUrl(String url) {
        ImageDownloader.download(url, shareCallback);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // isFinishing prevents a second finish when the screen is already closing, for example
            // after openLottery.
            if ("finishShareActivity".equals(intent.getAction()) && !isFinishing()) {
                finish();
            }
        }
    };

    private void registerFinishReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("finishShareActivity");
        registerReceiver(finishReceiver, iFilter);
    }

    private void unregisterFinishReceiver() {
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            // 接收器未注册时忽略，避免崩溃
        }
    }

    private void loadPromotion() {
        PromotionInfoResponse.PromotionInfo promotionInfo = App.getInstance().getShareDataCenter().getPromotionInfo();
        if (promotionInfo != null) {
            String url = promotionInfo.getProurl();
            promotionId = promotionInfo.getProid();
            // An empty picture address skips the download and leaves the layout's own image.
            if (!TextUtils.isEmpty(url)) {
                sharePromotionUrl(url);

            }
        }
    }

    /**
     * Finishing after starting the lottery keeps this screen out of the back stack, so Back from
     * the lottery does not return here.
     */
    final void openLottery() {
        Intent intent = new Intent(this, LotteryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is compared directly, and Activity.RESULT_OK is -1, so it does not match.
        // Only an intent with hasInvited true opens the lottery.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            boolean hasInvited = data.getBooleanExtra("hasInvited", false);
            if (hasInvited) {
                openLottery();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 防止频繁点击
        v.setEnabled(false);
        // The runnable is posted to run 1000 ms later on the view's queue. A disabled view
        // receives no clicks, so a second tap within that second is not delivered.
        v.postDelayed(new EnableViewRunnable(this,v), 1000);


        if (v == skipButton) {
            Gardevia.onEvent("SkipDraw");
            // Without user or passenger details, the count is kept under user id "0".
            if (App.getInstance().getUserInfo() == null || App.getInstance().getUserInfo().getPassengerInfo() == null) {
                userId = "0";
            } else {
                userId = App.getInstance().getUserInfo().getPid();
            }
            // Reads and rewrites the skip count for this promotion and user: a stored 2 becomes 3.
            int existNum = KDPreferenceManager.getDefaultPreference().getPromotionCount(promotionId, userId);
            KDPreferenceManager.getDefaultPreference().savePromotionCount(existNum + 1, promotionId, userId);

            App.getInstance().getShareDataCenter().setShareFrom(1);
            if (App.getInstance().getShareDataCenter().getShareFrom() == 2) {
                Intent intent = new Intent("com.selnoren.taxi.passenger.action.PASSENGER_COMMENTED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backToMap", true);
                startActivity(intent);
            } else {
                finish();
            }
        } else if (v == shareFriendsButton) {
            // Each share runs only when the button's tryClick returns true, on top of the
            // one-second disable above.
            if (shareFriendsButton.tryClick()) {
                Gardevia.onEvent("Share2TimeLine");
                shareManager.shareByWechatTimeline(false, true, false);
            }
        } else if (v == shareWeiboButton) {
            if (shareWeiboButton.tryClick()) {
                Gardevia.onEvent("Share2Sina");
                Intent intent = new Intent("com.selnoren.taxi.passenger.activity.SHARE_SHAREACTIVITY");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_layout);
        registerFinishReceiver();
        registerShareResultReceiver();

        // Without a data center or a promotion the screen redirects at once. Both receivers are
        // already registered on this path, and onDestroy still removes them.
        if (App.getInstance().getShareDataCenter() == null || App.getInstance().getShareDataCenter().getPromotionInfo() == null) {
            Intent intent = new Intent(this, PublishFromActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Logs where the screen was opened from: sources 2 and 3 share one event, 1 has another,
        // and any other value logs nothing.
        if (App.getInstance().getShareDataCenter().getShareFrom() == 2
                || App.getInstance().getShareDataCenter().getShareFrom() == 3) {
            Gardevia.onEvent("FromCommentBtn");
        } else if (App.getInstance().getShareDataCenter().getShareFrom() == 1) {
            Gardevia.onEvent("FromShareBtn");
        }
        shareManager = new ShareManager(this);
        // The launch intent is handed to ShareManager here, and any later intent is handed over in
        // onNewIntent, so a response that arrives in a new intent is also seen.
        shareManager.bindWeibiResponse(getIntent());

        // 定义标题栏右按钮
        skipButton = (Button) findViewById(R.id.title_right_btn1);
        skipButton.setText("跳过");
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);

        // 定义标题文字
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("分享");



        shareFriendsButton = (ClickLimitButton) findViewById(R.id.button_share_by_friends);
        shareFriendsButton.setOnClickListener(this);
        shareWeiboButton = (ClickLimitButton) findViewById(R.id.button_share_by_weibo);
        shareWeiboButton.setOnClickListener(this);
        foregroundImage = (ImageView) findViewById(R.id.imageview_foreground);
        loadPromotion();
        // Written only after the source was read above; the skip handler overwrites it later.
        App.getInstance().getShareDataCenter().setShareFrom(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
        unregisterShareResultReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key entirely; every other key keeps the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareManager.bindWeibiResponse(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput();
    }

    /**
     * The promotion's picture, once downloaded, shows in front.
     */
    static class ShareResultListener implements ImageDownloader.OnImageDownloadListener {
        private final ShareActivity activity;

        ShareResultListener(ShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onImageDownloadOk(String imgUrl, File destImgFile) {
            // decodeFile returns null for a missing or undecodable file, and the current image
            // then stays.
            final Bitmap bitmap = BitmapFactory.decodeFile(destImgFile.getAbsolutePath());
            if (bitmap == null) {
                return;
            }
            // Views may only be changed on the UI thread, so setting the bitmap is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.foregroundImage.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onImageDownloadErr(String imgUrl) {
        }
    }
}
