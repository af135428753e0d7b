/*
 * Loads an HTML lottery page for one order into a WebView and reacts to the calls the page script
 * makes through the object registered as lotteryObj. The page URL is built from the promotion id
 * and order id in the launching intent, plus the signed-in user's pid. When the page reports a
 * prize, the share texts go to the promotion manager, the order's record gets the promotion id, a
 * screenshot is saved for sharing and the share menu opens. The menu's buttons hand off to the
 * share client. The back key closes the share menu first and then walks back through the web
 * history.
 */
package com.selnoren.taxi.passenger.activity.lottery;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.normelor.platform.share.facade.KDShareClient;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.response.LotteryPrizeResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;
import com.selnoren.taxi.passenger.view.slidingmenu.CustomVerticalMenu;

/**
 * 活动页面展示
 */
public class LotteryWebActivity extends BaseFragmentActivity implements View.OnClickListener {
    private WebView webView;
    String orderId;
    private LinearLayout errorPage;
    private LotteryCallBackObj callBackObj;
    int promotionId;
    int orderType;
    String action;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findView(R.id.webview);
        errorPage = findView(R.id.errorPage);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("oid");
        // Missing extras leave promotionId and orderType at 0, and orderId and action null.
        promotionId = intent.getIntExtra("proid", 0);
        orderType = intent.getIntExtra("ordertype",0);
        action = intent.getStringExtra("action");

        String pid = App.getInstance().getUserInfo().getPid();
        String url = H5URLCreator.getIndexUrl(promotionId, orderId, pid);

        WebSettings webSettings = webView.getSettings();
        // Needed because the page reports its results by calling lotteryObj from script.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadsImagesAutomatically(true); //如果想要启用图片加载
        webView.loadUrl(url);
        // A WebViewClient with no overrides keeps the links the page follows inside this WebView
        // instead of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient() {
        });

        callBackObj = new LotteryCallBackObj();
        // Scripts in the page reach callBackObj under the name lotteryObj, and only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(callBackObj, "lotteryObj");

        initViews();
    }

    private Button shareWechatFriendsButton, shareWeiboButton;
    private Button cancelButton;
    private Button ignoreButton;
    CustomVerticalMenu shareMenu;

    private void initViews() {
        shareMenu = findView(R.id.share_menu);

        shareWechatFriendsButton = findView(R.id.shareWechatFriends);
        shareWeiboButton = (Button) findView(R.id.shareWeibo);
        cancelButton = findView(R.id.cancleVerticalMenuBtn);

        shareWechatFriendsButton.setOnClickListener(this);
        shareWeiboButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        shareMenu.preShow();
    }

    @Override
    public void onClick(View view) {
        // The cancel and Weibo buttons go through isDebouncedClick with 1000 ms, so close repeat
        // taps do nothing. The WeChat timeline button shares on each tap and leaves the menu open.
        if (cancelButton == view) {
            if (isDebouncedClick(view, 1000)) {
                shareMenu.hide();
            }
        } else if (shareWechatFriendsButton == view) {
            GardeviaUtil.recordPair("M", "d");
            KDShareClient.getInstance().getTimelineFacade().shareLotteryContent(this);
        } else if (shareWeiboButton == view) {
            if (isDebouncedClick(view, 1000)) {
                GardeviaUtil.recordPair("M", "c");
                shareMenu.hide();
                KDShareClient.getInstance().getSinaMultiFacade().shareLottery(this);
            }
        } else if (view == ignoreButton) {
            //点击忽略关闭
            finish();
            overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
        }
    }

    @Override
    public TitleBar createTitleBar() {
        //标题栏
        TitleBar titleBar = TitlebarFactory.createTitleBarWithTextButtonPair(this,
                getString(R.string.lottery_web_title), getString(R.string.lotteryactivity_button_complete), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
                    }
                }, this);
        // Keeping the right view lets onClick recognise it and lets onLotteryFinished swap its
        // label; it starts out with the ignore text.
        ignoreButton = (Button) titleBar.getRightView();
        ignoreButton.setText(R.string.lottery_web_ingore);
        return titleBar;
    }

    /**
     * Writes promotionId into the promotion_id column of each record whose order_id equals
     * orderId, linking the order to the promotion once a prize has been shown.
     */
    final void updatePromotionId() {
        ContentValues values = new ContentValues();
        values.put("promotion_id", promotionId);
        App.getInstance().getContentResolver().update(TaxiURIField.RECORDS_URI, values, "order_id = ?", new String[]{orderId});
    }


    /**
     * Instance registered on the WebView as lotteryObj; onPageStarted and onPageFinished do
     * nothing.
     */
    final class LotteryCallBackObj {

        @JavascriptInterface
        public void onPageStarted() {
        }

        @JavascriptInterface
        public void onPageFinished() {
        }

        @JavascriptInterface
        public void onPrizeResult(int resultType, final String json) {
            // WebView calls interface methods on its own background thread, so this work is posted
            // through getHttpHandler(). A result that arrives while the share menu is already open
            // is ignored entirely.
            getHttpHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!shareMenu.isShow()) {
                        GardeviaUtil.recordPair("M", "b");
                        LotteryPrizeResponse response = JsonUtil.fromJson(json, LotteryPrizeResponse.class);
                        // A null response or null prize only skips storing the share texts; the
                        // record update, screenshot and menu still follow.
                        if (response != null) {
                            LotteryPrizeResponse.LotteryPrize prize = response.getResult();
                            if (prize != null) {
                                App.getInstance().getPromotionManager().setLotteryShareInfo(prize.getSharetimeline());
                                App.getInstance().getPromotionManager().setLotteryShareInfoAlt(prize.getSharesina());
                            }
                        }
                        updatePromotionId();
                        // The screenshot is taken before shareMenu.show(), so the saved bitmap
                        // shows the page without the menu over it.
                        Bitmap shareBitmap = ShareBitmapUtil.sheetScreen(LotteryWebActivity.this);
                        App.getInstance().getPromotionManager().saveLotteryBitmap(shareBitmap);
                        shareMenu.show();
                        shareMenu.bringToFront();
                    }
                }
            });
        }

        /**
         * 抽奖结束：只显示“完成”按钮
         */
        @JavascriptInterface
        public void onLotteryFinished() {
            // Recorded straight on the bridge thread; only the label change is posted.
            GardeviaUtil.recordPair("M", "a");
            // Like onPrizeResult, the button is relabelled on the main thread.
            getHttpHandler().post(new Runnable() {
                @Override
                public void run() {
                    ignoreButton.setText(R.string.lottery_web_finish);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share menu and then steps back in the web history. Only when
        // neither applies does it fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            if(shareMenu.isShow()){
                shareMenu.hide();
                return true;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * showErrorPage and showWebPage switch which of the two views is visible.
     */
    public void showErrorPage() {
        webView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    public void showWebPage() {
        webView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.webview;
    }

}
