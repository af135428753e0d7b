/*
 * Inflates share_channels_view into this layout and finds a CustomVerticalMenu and five
 * ClickLimitButton views in it. Each button click is routed to an OnShareChannelsCallback. Every
 * click first dismisses the menu if it is showing, then reports a channel number or a cancel. The
 * four channel buttons start hidden, and isShow and dismissMenu just delegate to the menu.
 */
package com.mivalio.ui.setting.widgets;

import com.mivalio.bridge.util.ViewUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

/**
 * 选择微信、微信朋友圈等分享操作的对话框
 * 使用方法:增加一个Callback
 * void onChannelSelected(int channel);
 * void onCancel();
 * 微博:1;微信朋友圈:2;微信:3;通讯录:4;
 * 取消:onCancel()
 */
public class ShareChannelsView
        extends RelativeLayout
        implements View.OnClickListener {

    /**
     * Receives the code picked in onClick, 1 to 4 by button, or onCancel for the cancel button.
     */
    public interface OnShareChannelsCallback {
        void onChannelSelected(int channel);

        void onCancel();
    }
    /** dependency views **/
    private CustomVerticalMenu verticalMenu;
    private ClickLimitButton weiboButton, wechatFriendsButton, wechatButton, contactsButton, cancelButton;

    private OnShareChannelsCallback shareCallback;

    public void setOnClickShareCallback(OnShareChannelsCallback cb) {
        this.shareCallback = cb;
    }

    public ShareChannelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view lets findView search the views inflated here. Every id below must
        // be present in share_channels_view.
        LayoutInflater.from(context).inflate(R.layout.share_channels_view, this, true);
        verticalMenu = ViewUtils.findView(this, R.id.customVerticalMenu);
        weiboButton = ViewUtils.findView(this, R.id.shareWeibo);
        wechatFriendsButton = ViewUtils.findView(this, R.id.shareWechatFriends);
        wechatButton = ViewUtils.findView(this, R.id.shareWechat);
        contactsButton = ViewUtils.findView(this, R.id.shareContacts);
        weiboButton.setVisibility(GONE);
        wechatFriendsButton.setVisibility(GONE);
        wechatButton.setVisibility(GONE);
        contactsButton.setVisibility(GONE);

        cancelButton = ViewUtils.findView(this, R.id.cancleVerticalMenuBtn);
        weiboButton.setOnClickListener(this);
        wechatFriendsButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The menu is dismissed before the callback runs. Codes are weiboButton 1,
        // wechatFriendsButton 2, wechatButton 3 and contactsButton 4. With no callback set, the
        // click only dismisses the menu.
        if (view == weiboButton) {
            dismissMenu();
            if (shareCallback != null) {
                shareCallback.onChannelSelected(1);
            }
        } else if (view == wechatFriendsButton) {
            dismissMenu();
            if (shareCallback != null) {
                shareCallback.onChannelSelected(2);
            }
        } else if (view == wechatButton) {
            dismissMenu();
            if (shareCallback != null) {
                shareCallback.onChannelSelected(3);
            }
        } else if (view == contactsButton) {
            dismissMenu();
            if (shareCallback != null) {
                shareCallback.onChannelSelected(4);
            }
        } else if (view == cancelButton) {
            dismissMenu();
            if (shareCallback != null) {
                shareCallback.onCancel();
            }
        }
    }

    public void dismissMenu() {
        // The check avoids starting the slide-out on a menu that is not shown.
        if (verticalMenu.isShow()) {
            verticalMenu.dismiss();
        }
    }

    public boolean isShow() {
        return verticalMenu.isShow();
    }
}
