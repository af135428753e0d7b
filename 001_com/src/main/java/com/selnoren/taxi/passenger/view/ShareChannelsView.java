/*
 * Inflates a share menu into itself and starts with all four channel buttons hidden. The caller
 * reveals the supported ones through updateSupportedChannels. show and hide pass through to the
 * embedded CustomVerticalMenu, checking its isShow state first. Any channel or cancel click first
 * asks the menu to hide, then reports to the optional OnShareChannelsCallback: channels as the
 * numbers 1 to 4, cancel as its own call. Clicks made before a callback is set still hide the menu
 * but report nothing.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.slidingmenu.CustomVerticalMenu;

public class ShareChannelsView extends RelativeLayout implements View.OnClickListener {

    private CustomVerticalMenu customVerticalMenu;
    private ClickLimitButton weibo,
            timeline, // 朋友圈
            friend, // 微信好友
            contacts; // 邀请通讯录好友

    private ClickLimitButton cancleVerticalMenuBtn;

    /**
     * 所有点击事件的回调接口
     */
    public interface OnShareChannelsCallback {
        /**
         * 点击取消按钮
         */
        void onShareChannelsClickCancel();

        /**
         * 点击某个Channel
         */
        void onShareChannelsClickShare(int channel);
    }

    public void setOnClickShareCallback(OnShareChannelsCallback callback) {
        mOnClickShareCallback = callback;
    }

    /**
     * This is the only constructor declared, so the view can be inflated from XML but not built
     * from a single Context.
     */
    public ShareChannelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this view, and the
        // lookups below search among them.
        LayoutInflater.from(context)
                .inflate(R.layout.older_share_channels_view, this, true);
        customVerticalMenu = ViewUtils.findView(this, R.id.customVerticalMenu);

        weibo = ViewUtils.findView(this, R.id.shareWeibo);
        timeline = ViewUtils.findView(this, R.id.shareWechatFriends);
        friend = ViewUtils.findView(this, R.id.shareWechat);
        contacts = ViewUtils.findView(this, R.id.shareContacts);

        // Every channel starts hidden. updateSupportedChannels can only show channels, never hide
        // them again.
        weibo.setVisibility(GONE);
        timeline.setVisibility(GONE);
        friend.setVisibility(GONE);
        contacts.setVisibility(GONE);

        cancleVerticalMenuBtn = ViewUtils.findView(this, R.id.cancleVerticalMenuBtn);

        weibo.setOnClickListener(this);
        timeline.setOnClickListener(this);
        friend.setOnClickListener(this);
        contacts.setOnClickListener(this);

        cancleVerticalMenuBtn.setOnClickListener(this);
    }

    private OnShareChannelsCallback mOnClickShareCallback;

    /**
     * A false flag leaves that button's visibility as it was rather than hiding it. Example:
     * calling (true, false, false, false) and then (false, true, false, false) leaves both weibo
     * and timeline visible.
     */
    public void updateSupportedChannels(boolean weibo, boolean timeLine, boolean friend, boolean contacts) {
        if (weibo) {
            this.weibo.setVisibility(VISIBLE);
        }
        if (timeLine) {
            this.timeline.setVisibility(VISIBLE);
        }
        if (friend) {
            this.friend.setVisibility(VISIBLE);
        }
        if (contacts) {
            this.contacts.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The numbers passed on are weibo 1, timeline 2, friend 3,
        // contacts 4. hide is requested before the callback in every branch, and clicks from any
        // other view fall through with no effect.
        if (v == weibo) {
            hide();
            if (mOnClickShareCallback != null) {
                mOnClickShareCallback.onShareChannelsClickShare(1);
            }
            return;
        }
        if (v == timeline) {
            hide();
            if (mOnClickShareCallback != null) {
                mOnClickShareCallback.onShareChannelsClickShare(2);
            }
            return;
        }
        if (v == friend) {
            hide();
            if (mOnClickShareCallback != null) {
                mOnClickShareCallback.onShareChannelsClickShare(3);
            }
            return;
        }
        if (v == contacts) {
            hide();
            if (mOnClickShareCallback != null) {
                mOnClickShareCallback.onShareChannelsClickShare(4);
            }
            return;
        }
        if (v == cancleVerticalMenuBtn) {
            hide();
            if (mOnClickShareCallback != null) {
                mOnClickShareCallback.onShareChannelsClickCancel();
            }
            return;
        }
    }

    public void show() {
        // The isShow guard skips calling show on a menu that already reports shown; hide applies
        // the same check in reverse.
        if (!customVerticalMenu.isShow()) {
            customVerticalMenu.show();
        }
    }

    public void hide() {
        if (customVerticalMenu.isShow()) {
            customVerticalMenu.hide();
        }
    }

    public boolean isShow() {
        return customVerticalMenu.isShow();
    }

}
