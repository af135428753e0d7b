/*
 * Maps the page's share arguments onto a Sina Weibo ShareContent and delivers it through the
 * bridge listener's onShare if a listener exists; it always returns null.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 新浪微博分享
 */

class WeiboShareHandler implements JsBridge.JsHandler {
    final JsBridge bridge;

    WeiboShareHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String handle(JSONObject args) {
        // A null args object makes the first read throw, and the silent catch then drops the share
        // without any reply change.
        try {
            String jsShareUrl = args.optString("share_url", "");
            String jsShareIconUrl = args.optString("share_icon_url", "");
            String jsShareImgUrl = args.optString("share_img_url", "");
            String jsShareTitle = args.optString("share_title", "");
            String jsShareContent = args.optString("share_content", "");

            ShareContent shareContent = new ShareContent(ShareType.SHARE_TYPE_SINAWEIBO);
            shareContent.title = jsShareTitle;
            shareContent.content = jsShareContent;
            // Picks share_icon_url when non-empty and otherwise share_img_url, so supplying only
            // an image URL still yields an image.
            shareContent.imageUrl = TextUtils.isEmpty(jsShareIconUrl)?jsShareImgUrl:jsShareIconUrl;
            shareContent.shareUrl = jsShareUrl;
            if (bridge.listener != null) {
                bridge.listener.onShare(shareContent);
            }
        } catch (Exception e) {

        }
        return null;
    }
}
