/*
 * Converts the page's button description into a list of ShareButton objects and hands it, with the
 * entrance icon URL, to the bridge listener's onInvoke. Seven button types are kept; the five
 * share types get a ShareContent and a bundled icon when they carry "data", page_refresh gets a
 * refresh icon, and web_redirect keeps only its name, icon URL and redirect URL. It always replies
 * null.
 */
package unnamed;

import android.text.TextUtils;

import com.didi.gc.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类负责解析WebPage的分享按钮信息
 */

class ShareButtonsParser implements JsBridge.JsHandler {

    final JsBridge bridge;

    ShareButtonsParser(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String handle(JSONObject args) {
        // Null args skip everything, including the listener call; any non-null object, even an
        // empty one, reaches onInvoke.
        if (args != null) {
            // {'entrance':{'icon':''}, buttons':[{'type':'','name':'','icon':'','data':{'share_url':'','share_icon_url':'','share_img_url':'','share_title':'','share_content':''},'redirect_url':''}, ...]}
            JSONObject jsonEntrance = args.optJSONObject("entrance");
            // Stays "" when there is no "entrance" object or it has no "icon".
            String entranceIcon = "";
            if (jsonEntrance != null) {
                entranceIcon = jsonEntrance.optString("icon", "");
            }
            JSONArray jsonArray = args.optJSONArray("buttons");
            List<ShareButton> buttons = new ArrayList<ShareButton>();
            if (jsonArray != null) {
                // Each slot gets a fresh ShareButton, but it is added only if the slot is an
                // object with a listed type, so kept buttons stay in input order with the gaps
                // closed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShareButton btn = new ShareButton();
                    JSONObject jsonButton = jsonArray.optJSONObject(i);
                    if (jsonButton != null) {
                        btn.type = jsonButton.optString("type", "");
                        // Unlisted types, for example an empty or missing "type", drop the entry
                        // entirely.
                        if ("share_weixin_timeline".equals(btn.type)
                                || "share_weixin_appmsg".equals(btn.type)
                                || "share_sina_weibo".equals(btn.type)
                                || "share_qq_appmsg".equals(btn.type)
                                || "share_qzone".equals(btn.type)
                                || "page_refresh".equals(btn.type)
                                || "web_redirect".equals(btn.type)) {
                            btn.name = jsonButton.optString("name", "");
                            btn.iconUrl = jsonButton.optString("icon", "");
                            btn.redirectUrl = jsonButton.optString("redirect_url", "");
                            // page_refresh gets its icon before "data" is read, so it keeps the
                            // icon with or without data.
                            if ("page_refresh".equals(btn.type)) {
                                btn.iconResId = R.drawable.didi_gcsdk_icon_webview_refresh;
                            }
                            JSONObject jsonData = jsonButton.optJSONObject("data");
                            // Share types get their icon and share payload only here, so a share
                            // button without "data" is still added but keeps iconResId -1 and
                            // shareData null.
                            if (jsonData != null) {
                                String jsShareUrl = jsonData.optString("share_url", "");
                                String jsShareIconUrl = jsonData.optString("share_icon_url", "");
                                String jsShareImgUrl = jsonData.optString("share_img_url", "");
                                String jsShareTitle = jsonData.optString("share_title", "");
                                String jsShareContent = jsonData.optString("share_content", "");
                                // Stays null for page_refresh and web_redirect, so their data, if
                                // any, is read but ignored.
                                ShareContent shareContent = null;
                                if ("share_weixin_timeline".equals(btn.type)) {
                                    shareContent = new ShareContent(ShareType.SHARE_TYPE_WCHATMOMENT);
                                    btn.iconResId = R.drawable.didi_gcsdk_share_btn_weixincircle_normal;
                                } else if ("share_weixin_appmsg".equals(btn.type)) {
                                    shareContent = new ShareContent(ShareType.SHARE_TYPE_WCHAT);
                                    btn.iconResId = R.drawable.didi_gcsdk_share_btn_weixin_normal;
                                } else if ("share_sina_weibo".equals(btn.type)) {
                                    shareContent = new ShareContent(ShareType.SHARE_TYPE_SINAWEIBO);
                                    btn.iconResId = R.drawable.didi_gcsdk_share_btn_weibo_normal;
                                } else if ("share_qq_appmsg".equals(btn.type)) {
                                    shareContent = new ShareContent(ShareType.SHARE_TYPE_QQ);
                                    btn.iconResId = R.drawable.didi_gcsdk_share_btn_qq_normal;
                                } else if ("share_qzone".equals(btn.type)) {
                                    shareContent = new ShareContent(ShareType.SHARE_TYPE_QZONE);
                                    btn.iconResId = R.drawable.didi_gcsdk_share_btn_qzone_normal;
                                }

                                if (shareContent != null) {
                                    shareContent.shareUrl = jsShareUrl;
                                    // Prefers share_icon_url, falling back to share_img_url only
                                    // when the icon URL is empty.
                                    shareContent.imageUrl = TextUtils.isEmpty(jsShareIconUrl)?jsShareImgUrl:jsShareIconUrl;
                                    shareContent.title = jsShareTitle;
                                    shareContent.content = jsShareContent;
                                    btn.shareData = shareContent;
                                }
                            }
                            buttons.add(btn);
                        }
                    }
                }
            }
            // Called even when no button survived, with an empty list.
            if (bridge.listener != null) {
                bridge.listener.onInvoke(buttons,entranceIcon);
            }
        }
        return null;
    }
}
