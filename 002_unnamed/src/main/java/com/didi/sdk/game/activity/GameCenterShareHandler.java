/*
 * Turns a page's share request into a share dialog. Each entry in the share array whose type is
 * one of five recognized share types becomes a ShareButton. The button carries a name, icon,
 * redirect URL, a drawable and, when a data object is present, a ShareContent built from that
 * data. The buttons are shown in a WebViewToolDialog whose GameShareViewCallback keeps the
 * request's callback name, so the page can be called back after a share. The handler returns null
 * in every case.
 */
package com.didi.sdk.game.activity;

import android.text.TextUtils;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.ui.webview.WebViewToolDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DidiLog;
import unnamed.JsBridge;
import unnamed.ShareButton;
import unnamed.ShareContent;
import unnamed.ShareType;

class GameCenterShareHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterShareHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject jsonObject) {
        DidiLog.debug("--------->excute goBusinessEventsShare jsonObject:" + jsonObject);
        if (jsonObject == null) {
            return null;
        }
        // The callback name defaults to an empty string, which GameShareViewCallback treats as no
        // callback to schedule.
        String callback = jsonObject.optString("callback", "");
        JSONArray jsonArray = jsonObject.optJSONArray("share");
        // Holds ShareButton objects in share-array order, without the entries that were skipped.
        List viewModels = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ShareButton commonViewModel = new ShareButton();
                JSONObject jo = jsonArray.optJSONObject(i);
                // Entries that are not objects, or whose type is not one of the five, are dropped
                // and get no button.
                if (jo != null) {
                    commonViewModel.type = jo.optString("type", "");
                    if ("share_weixin_timeline".equals(commonViewModel.type) || "share_weixin_appmsg".equals(commonViewModel.type) || "share_sina_weibo".equals(commonViewModel.type) || "share_qq_appmsg".equals(commonViewModel.type) || "share_qzone".equals(commonViewModel.type)) {
                        commonViewModel.name = jo.optString("name", "");
                        commonViewModel.iconUrl = jo.optString("icon", "");
                        commonViewModel.redirectUrl = jo.optString("redirect_url", "");
                        // Without a data object the button is still added, but its shareData and
                        // iconResId are not assigned here.
                        JSONObject obj = jo.optJSONObject("data");
                        if (obj != null) {
                            String shareUrl = obj.optString("share_url", "");
                            String icon_url = obj.optString("share_icon_url", "");
                            String img_url = obj.optString("share_img_url", "");
                            String title = obj.optString("share_title", "");
                            String content = obj.optString("share_content", "");
                            // Each recognized type maps to its own ShareType and drawable; the
                            // chain always matches, because the outer check admits only these five
                            // types.
                            ShareContent shareData = null;
                            if ("share_weixin_timeline".equals(commonViewModel.type)) {
                                shareData = new ShareContent(ShareType.SHARE_TYPE_WCHATMOMENT);
                                commonViewModel.iconResId = R.drawable.didi_gcsdk_share_btn_weixincircle_normal;
                            } else if ("share_weixin_appmsg".equals(commonViewModel.type)) {
                                shareData = new ShareContent(ShareType.SHARE_TYPE_WCHAT);
                                commonViewModel.iconResId = R.drawable.didi_gcsdk_share_btn_weixin_normal;
                            } else if ("share_sina_weibo".equals(commonViewModel.type)) {
                                shareData = new ShareContent(ShareType.SHARE_TYPE_SINAWEIBO);
                                commonViewModel.iconResId = R.drawable.didi_gcsdk_share_btn_weibo_normal;
                            } else if ("share_qq_appmsg".equals(commonViewModel.type)) {
                                shareData = new ShareContent(ShareType.SHARE_TYPE_QQ);
                                commonViewModel.iconResId = R.drawable.didi_gcsdk_share_btn_qq_normal;
                            } else if ("share_qzone".equals(commonViewModel.type)) {
                                shareData = new ShareContent(ShareType.SHARE_TYPE_QZONE);
                                commonViewModel.iconResId = R.drawable.didi_gcsdk_share_btn_qzone_normal;
                            }
                            // Example: share_icon_url "a" with share_img_url "b" gives imageUrl
                            // "a"; an empty share_icon_url gives "b".
                            if (shareData != null) {
                                shareData.shareUrl = shareUrl;
                                // the icon url takes precedence over the image url
                                if (!TextUtils.isEmpty(icon_url)) {
                                    img_url = icon_url;
                                }
                                shareData.imageUrl = img_url;
                                shareData.title = title;
                                shareData.content = content;
                                commonViewModel.shareData = shareData;
                            }
                        }
                        viewModels.add(commonViewModel);
                    }
                }
            }
        }
        WebViewToolDialog viewModelDialog = new WebViewToolDialog();
        // The dialog appears only when at least one button was built; an empty or missing share
        // array shows nothing.
        if (viewModels != null && viewModels.size() > 0) {
            viewModelDialog.show(this.gameCenterActivity.activity, viewModels, new GameShareViewCallback(this, callback));
        }
        return null;
    }
}
