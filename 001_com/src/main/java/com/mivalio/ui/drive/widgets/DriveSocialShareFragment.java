/*
 * Fragment that shows up to four share buttons in a vertical menu for one order. newInstance
 * stores the order and the calling button in static fields and passes the business type, position
 * and id as arguments. On its first onStart it creates a DriveSocialShareProxy, requests the
 * supported channels and calls tryShowMenu, which shows a progress dialog and sets showMenuPending
 * if the proxy's configuration callback has not arrived. onChannelsSupported fills the buttons in
 * list order, then, if a show is pending, dismisses the dialog and retries the menu, and
 * re-enables the caller button. A tap dispatches on the channel tag to a proxy share method.
 */
package com.mivalio.ui.drive.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.share.DriveSocialShareProxy;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.common.widgets.CustomVerticalMenu;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

import java.util.List;

public class DriveSocialShareFragment extends Fragment implements View.OnClickListener, DriveSocialShareProxy.DialogTransListener, DriveSocialShareProxy.OnShareSupportedChannelsCallback {

    public static final String TAG = "DriveSocialShareFragment";

    /**
     * Both static fields are shared by every instance. newInstance overwrites them, and onStart
     * and onDestroy read them.
     */
    private static Order order;
    private static Button callerButton;
    private CustomVerticalMenu shareMenu;
    private Button firstShareButton;
    private Button secondShareButton;
    private Button thirdShareButton;
    private Button fourthShareButton;

    private DriveSocialShareProxy shareProxy;
    private List<Integer> supportedChannels;
    /**
     * Cleared after the first onStart, so a fragment started again does not create a second proxy
     * or repeat the request.
     */
    private boolean needsInit = true;
    private boolean showMenuPending;
    private CustomProgressDialog progressDialog;
    private int businessType;
    private int sharePosition;

    public static DriveSocialShareFragment newInstance(int businessType, int position, Long taskId, Order order, Button btn) {
        callerButton = btn;
        DriveSocialShareFragment fragment = new DriveSocialShareFragment();
        Bundle args = new Bundle();
        args.putInt("business_type", businessType);
        args.putInt("position", position);
        args.putLong("order_id", taskId);
        DriveSocialShareFragment.order = order;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // These keys must have been set by newInstance.
        businessType = args.getInt("business_type");
        sharePosition = args.getInt("position");
        PLog.logDebug(TAG, "onCreate"+" businessType:"+businessType+" sharePos:" +sharePosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.logDebug(TAG, "onStart");

        if (needsInit) {
            shareProxy = new DriveSocialShareProxy(getActivity(), this);
            // Reads the static order, so newInstance must have supplied a non-null one before the
            // fragment starts.
            shareProxy.requestSupportedChannels(businessType, sharePosition, order.passengerId, order.orderId, order.endLat, order.endLng, this);
            // Called right after the request. If the configuration is not ready yet, this shows
            // the progress dialog and marks the menu as pending.
            tryShowMenu();
            needsInit = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_share, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareMenu = (CustomVerticalMenu) view.findViewById(R.id.customVerticalMenu);
        firstShareButton = (Button) view.findViewById(R.id.share_button_first);
        secondShareButton = (Button) view.findViewById(R.id.share_button_second);
        thirdShareButton = (Button) view.findViewById(R.id.share_button_third);
        fourthShareButton = (Button) view.findViewById(R.id.share_button_fourth);
        firstShareButton.setOnClickListener(this);
        secondShareButton.setOnClickListener(this);
        thirdShareButton.setOnClickListener(this);
        fourthShareButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (shareProxy != null) {
            shareProxy.unregister();
        }
        // The caller button is re-enabled here as well as when the channels arrive.
        if (callerButton != null) {
            callerButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps only take effect when ViewUtils.canClick passes with a 2000 ms window.
        if (ViewUtils.canClick(v, 2000L)) {
            // setupShareButton stores the channel code as an Integer tag, which is read back
            // through its string form.
            int type = Integer.parseInt(v.getTag().toString());
            // Tags 1, 3, 2 and 4 map to Sina, Tencent friend, Tencent timeline and short message.
            // Any other value only hides the menu.
            if (type == 1) {
                shareProxy.shareToSina(getOnShareCallback());
            } else if (type == 3) {
                shareProxy.shareToTencentFriend(getOnShareCallback());
            } else if (type == 2) {
                shareProxy.shareToTencentTimeLine(getOnShareCallback());
            } else if (type == 4) {
                shareProxy.shareToShortMessage(getOnShareCallback());
            }
            shareMenu.hide();
        }
    }

    private DriveSocialShareProxy.OnShareCallback getOnShareCallback() {
        // Returns the parent fragment when it implements OnShareCallback, and null otherwise.
        Fragment f = getParentFragment();
        if (f instanceof DriveSocialShareProxy.OnShareCallback) {
            return (DriveSocialShareProxy.OnShareCallback) f;
        }
        return null;
    }

    @Override
    public void onChannelsSupported(List<Integer> supportedChannels) {
        PLog.logDebug(TAG, "onShareSupportedChannelsCallback" + " supportedChannels size:"+supportedChannels.size()+" isAdded:"+isAdded());
        // Results arriving after the fragment has been detached are dropped.
        if (isAdded()) {
            this.supportedChannels = supportedChannels;
            if (supportedChannels != null && !supportedChannels.isEmpty()) {
                int channel;
                // Only the first four channels get a button; any further entries are ignored.
                for (int i=0; i<supportedChannels.size(); i++) {
                    channel = supportedChannels.get(i);
                    if (i == 0) {
                        setupShareButton(firstShareButton, channel);
                    } else if (i == 1) {
                        setupShareButton(secondShareButton, channel);
                    }
                    else if (i == 2) {
                        setupShareButton(thirdShareButton, channel);
                    }
                    else if (i == 3) {
                        setupShareButton(fourthShareButton, channel);

                    }
                }
            }
            // Finishes the show that tryShowMenu deferred: it closes the progress dialog and then
            // tries the menu again.
            if (showMenuPending) {
                showMenuPending = false;
                onImageDownloaded();
                tryShowMenu();
            }
            if (callerButton != null) {
                callerButton.setEnabled(true);
            }
        }
    }

    /**
     * Makes the button visible, tags it with the channel code and sets the icon and label for that
     * code. Any code other than 1 to 4 only gets the tag.
     */
    private void setupShareButton(Button button, int to) {
        button.setVisibility(View.VISIBLE);
        button.setTag(to);
        if (to == 1) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_weibo), null, null);
            button.setText(R.string.label_share_app_by_sina_weibo_simple);
        } else if (to == 3) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_weixin), null, null);
            button.setText(R.string.label_share_app_by_weixin_timeline);
        } else if (to == 2) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_pengyouquan), null, null);
            button.setText(R.string.label_share_app_by_weixin_session_simple);
        }else if (to == 4) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_imessage), null, null);
            button.setText(R.string.label_share_app_by_message);
        }
    }

    public void tryShowMenu() {
        // The menu is shown once the proxy reports its configuration, there is at least one
        // channel, and the menu is not already visible.
        if (shareProxy.isShareConfigurationCallback()) {
            if (supportedChannels != null && !supportedChannels.isEmpty() && !shareMenu.isShow()) {
                PLog.logDebug(TAG, " mCustomVerticalMenu SHOW");
                shareMenu.show();
            }
        } else {
            PLog.logDebug(TAG, "show Progress");
            onDialogRequested();
            showMenuPending = true;
        }
    }

    public boolean isShowing() {
        return shareMenu.isShow();
    }

    @Override
    public void onDialogRequested() {
        // Only one dialog exists at a time, so repeated calls are ignored while it is open.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.basechatactivity_sharing_wait));
            // The back key cannot cancel the dialog, so the cancel listener runs only if cancel is
            // called in code.
            progressDialog.setCancelable(false);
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
    public void onImageDownloaded() {
        PLog.logDebug(TAG, "hideProgressDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
