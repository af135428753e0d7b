/*
 * Shows a menu of up to four share buttons and runs the share chosen. The factory methods fix one
 * of two actions in the arguments: a request action, where the proxy loads the configuration for a
 * business type, position and order id, or a ready-made action carrying a configuration to apply.
 * Either way the proxy reports the supported channels through onSupportedChannels, which binds
 * buttons in order. showMenu waits on that report: until the proxy says the configuration callback
 * has happened, it shows a progress dialog and sets pendingShow, and onSupportedChannels then
 * completes the show.
 */
package com.mivalio.ui.common.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;
import com.mivalio.bridge.socialshare.SocialShareProxy;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

import java.util.List;

public class SocialShareFragment extends Fragment implements View.OnClickListener, SocialShareProxy.DialogTransListener,
        SocialShareProxy.OnShareSupportedChannelsCallback {

    private CustomVerticalMenu menu;
    private Button firstShareButton;
    private Button secondShareButton;
    private Button thirdShareButton;
    private Button fourthShareButton;
    private TextView titleView;
    private CustomProgressDialog progressDialog;
    private SocialShareProxy shareProxy;
    /**
     * Set while showMenu is waiting for channels; cleared when onSupportedChannels shows the menu.
     */
    private boolean pendingShow;

    /**
     * Last channel list from the proxy; null until the first report.
     */
    private List<Integer> shareChannels;

    /**
     * Request mode: the proxy loads the share configuration for these values once the view is
     * created.
     */
    public static SocialShareFragment newRequestInstance(int businessType, int position, String orderId) {
        final SocialShareFragment fragment = new SocialShareFragment();
        Bundle args = new Bundle();
        args.putInt("business_type", businessType);
        args.putInt("position", position);
        args.putString("order_id", orderId);
        args.putString("action", "com.selnoren.taxi.passenger.action.ACTION_REQUEST");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ready-made mode: the configuration travels serialized in the arguments.
     */
    public static SocialShareFragment newConfigurationInstance(KDShareConfiguration configuration) {
        final SocialShareFragment fragment = new SocialShareFragment();
        Bundle args = new Bundle();
        args.putSerializable("configuration", configuration);
        args.putString("action", "com.selnoren.taxi.passenger.action.ACTION_DATA_READY_MADE");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy is built here, before the view exists; its callbacks come back to this
        // fragment.
        shareProxy = new SocialShareProxy(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_share, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menu = (CustomVerticalMenu) view.findViewById(R.id.customVerticalMenu);
        firstShareButton = (Button) view.findViewById(R.id.share_button_first);
        secondShareButton = (Button) view.findViewById(R.id.share_button_second);
        thirdShareButton = (Button) view.findViewById(R.id.share_button_third);
        fourthShareButton = (Button) view.findViewById(R.id.share_button_fourth);
        titleView = (TextView) view.findViewById(R.id.title_textview);
        firstShareButton.setOnClickListener(this);
        secondShareButton.setOnClickListener(this);
        thirdShareButton.setOnClickListener(this);
        fourthShareButton.setOnClickListener(this);
        // Runs after all views are bound, since the proxy's callbacks and showMenu touch the
        // buttons and the menu.
        requestShareChannels();
    }

    private void requestShareChannels() {
        Bundle args = getArguments();
        int position = args.getInt("position");
        // Position 1 swaps in a different title string.
        if (1 == position) {
            titleView.setText(R.string.aboutus_recommend_friend_v_3_5);
        }
        String action = args.getString("action");
        // Any other action string does nothing, so there is neither loading nor showing.
        if ("com.selnoren.taxi.passenger.action.ACTION_REQUEST".equals(action)) {
            int businessType = args.getInt("business_type");
            String orderId = args.getString("order_id");
            shareProxy.loadShareConfiguration(businessType, position, orderId, this);
        } else if ("com.selnoren.taxi.passenger.action.ACTION_DATA_READY_MADE".equals(action)) {
            KDShareConfiguration configuration = (KDShareConfiguration) args.getSerializable("configuration");
            shareProxy.applyShareConfiguration(configuration, this);
            // May find the proxy not yet ready, in which case it defers through pendingShow.
            showMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the channel type stored by bindShareButton: 1 Sina Weibo, 3 WeChat friend, 2
        // timeline, 4 SMS. The menu hides after any click, even for an unknown type.
        int shareType = Integer.parseInt(v.getTag().toString());
        if (shareType == 1) {
            shareProxy.shareToSinaWeibo(getOnShareCallback());
        } else if (shareType == 3) {
            shareProxy.shareToWeChatFriend(getOnShareCallback());
        } else if (shareType == 2) {
            shareProxy.shareToTimeline(getOnShareCallback());
        } else if (shareType == 4) {
            shareProxy.shareBySms(getOnShareCallback());
        }
        menu.hide();
    }

    /**
     * The parent fragment receives share results only if it implements OnShareCallback; otherwise
     * the proxy gets null.
     */
    private SocialShareProxy.OnShareCallback getOnShareCallback() {
        Fragment f = getParentFragment();
        if (f instanceof SocialShareProxy.OnShareCallback) {
            return (SocialShareProxy.OnShareCallback) f;
        }
        return null;
    }

    @Override
    public void onSupportedChannels(List<Integer> channels) {
        // Ignored once the fragment is detached. Channel i goes to button i, so with 5 channels
        // the fifth is stored in shareChannels but gets no button.
        if (isAdded()) {
            shareChannels = channels;
            if (channels != null && !channels.isEmpty()) {
                int channelSize = channels.size();
                for (int i = 0; i < channelSize; i++) {
                    int shareType = channels.get(i);
                    if (i == 0) {
                        bindShareButton(firstShareButton, shareType);
                    } else if (i == 1) {
                        bindShareButton(secondShareButton, shareType);
                    } else if (i == 2) {
                        bindShareButton(thirdShareButton, shareType);
                    } else if (i == 3) {
                        bindShareButton(fourthShareButton, shareType);
                    }
                }
            }

            // Finishes a show that showMenu deferred: the progress dialog closes and showMenu runs
            // again.
            if (pendingShow) {
                pendingShow = false;
                onImageDownloadFinished();
                showMenu();
            }
        }
    }

    /**
     * Makes the button visible and stores the type as its tag for onClick; an unknown type keeps
     * the button's old icon and text.
     */
    private void bindShareButton(Button shareBtn, int shareType) {
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setTag(shareType);
        if (shareType == 1) {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.socialshare_weibo_selector), null, null);
            shareBtn.setText(R.string.label_share_app_by_sina_weibo_simple);
        } else if (shareType == 3) {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.socialshare_wechat_friends_selector), null, null);
            shareBtn.setText(R.string.label_share_app_by_weixin_timeline);
        } else if (shareType == 2) {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.socialshare_wechat_timeline_selector), null, null);
            shareBtn.setText(R.string.label_share_app_by_weixin_session_simple);
        } else if (shareType == 4) {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.socialshare_sms_selector), null, null);
            shareBtn.setText(R.string.label_share_app_by_message);
        }
    }

    public void showMenu() {
        // When channels are reported but the list is empty, nothing is shown and no dialog
        // appears. bringToFront puts the menu above its siblings.
        if (shareProxy.isShareConfigurationCallback()) {
            if (shareChannels != null && !shareChannels.isEmpty()) {
                if (!menu.isShow()) {
                    menu.show();
                    menu.bringToFront();
                }
            }
        } else {
            onImageDownloading();
            pendingShow = true;
        }
    }

    /**
     * False before onViewCreated has bound the menu.
     */
    public boolean isShowing() {
        return menu == null ? false : menu.isShow();
    }

    /**
     * Needs the view created, since menu is null before onViewCreated.
     */
    public void hideMenu() {
        if (menu.isShow()) {
            menu.hide();
        }
    }

    @Override
    public void onImageDownloading() {
        // Only one dialog exists at a time. A cancel by the user dismisses and clears it, so the
        // next call builds a new one. Cancelling leaves pendingShow set, so the menu can still
        // appear when channels arrive.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void onImageDownloadFinished() {
        // Does nothing when no dialog is open, for example after the user cancelled it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
