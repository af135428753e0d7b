/*
 * Handles a tap on a tool grid cell: it starts the sheet's exit animation, finds the tapped
 * ShareButton by page and cell index, and dispatches on its type string to the adapter's
 * WebPageListener.
 */
package com.didi.sdk.game.ui.webview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

import unnamed.ShareButton;

class ToolItemClickListener implements AdapterView.OnItemClickListener {
    
    
    final WebViewToolDialog.ToolPagerAdapter adapter;
    private final int position;

    
    ToolItemClickListener(WebViewToolDialog.ToolPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int itemPosition, long id) {

        // 先播放关闭工具栏的动画
        if (adapter.owner.toolView != null) {
            // The action below runs right after the animation starts, not after the dialog has
            // closed.
            WebViewToolDialog.dismissWithAnimation(adapter.dialog, adapter.owner.toolView);
        }

        // position is the pager page fixed when the grid was built and itemPosition the cell
        // within it; with six buttons per page, page 1 cell 2 is the ninth button.
        List<ShareButton> pageButtons = adapter.pages.get(position);
        ShareButton btn = pageButtons.get(itemPosition);

        // Types match by exact string; the five share types all pass btn.shareData to the same
        // onShare call, so the type itself is not forwarded.
        if ("page_close".equals(btn.type)) {
            adapter.listener.onPageClose();

        } else if ("page_refresh".equals(btn.type)) {
            adapter.listener.onRefresh();

        } else if ("web_redirect".equals(btn.type)) {
            adapter.listener.onNavigate(btn);

        } else if ("share_weixin_appmsg".equals(btn.type)) {
            // 微信好友
            adapter.listener.onShare(btn.shareData);
        } else if ("share_weixin_timeline".equals(btn.type)) {
            // 朋友圈
            adapter.listener.onShare(btn.shareData);
        } else if ("share_sina_weibo".equals(btn.type)) {
            // 新浪微博
            adapter.listener.onShare(btn.shareData);
        } else if ("share_qq_appmsg".equals(btn.type)) {
            // QQ好友
            adapter.listener.onShare(btn.shareData);
        } else if ("share_qzone".equals(btn.type)) {
            // QQ空间
            adapter.listener.onShare(btn.shareData);
        } else {
            // Any other type, including a null one, only shows a short toast.
            Toast.makeText(adapter.context, "当前版本不支持该操作", Toast.LENGTH_SHORT).show();
        }
    }
    
}
