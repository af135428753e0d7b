/*
 * A side menu view that shows the passenger's name and level icon, a list of tappable rows with
 * "new" badges, and an optional advertisement image. Taps on rows go to a host-supplied
 * PublishHomepageMenuCallback and also send analytics events. Badge states arrive from
 * HomepageMenuNewFlagsManager through the HomepageMenuNewFlagsCallback methods this view
 * implements. Those fetches are started either by refreshAllNewFlags or by the broadcast receiver
 * that is live between registBroadcastReceiver and unregisterBroadcastReceiver. The combined flag
 * result is not shown here; it is forwarded to the left-top button callback. Hosts set both
 * callbacks and pair every register call with an unregister call.
 */
package com.selnoren.taxi.passenger.view.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.image.BitmapUtil;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.fragment.setting.MyAccountFragment;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.UserInfoLevelResponce;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.ColorFilterImageView;

public class PublishHomepageMenu extends LinearLayout implements View.OnClickListener,
		HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback {
	/**
	 * Implemented by the host to act on menu taps; while no callback is set, taps only send
	 * analytics events.
	 */
	public interface PublishHomepageMenuCallback {
		public void onClickMenuVipIcon();

		public void onClickMenuUserLevel();

		public void onClickMenuRecordHistory();

		public void onClickMenuWallet();

		public void onClickMenuNotice();

		public void onClickMenuScoreMall();

		public void onClickAboutUs();

		public void onClickMenuAd();
	}

	private TextView nameTextView;
	private ImageView levelIcon;
	private LinearLayout myaccountLayout;
	private View itemRecordHistory;
	private View itemScoreMall;
	private View itemWallet;
	private View itemNotice;
	private View itemAboutUs;

	/**
	 * Badges beside the rows. The flag callbacks below switch them between VISIBLE and INVISIBLE,
	 * so the rows keep their layout space either way.
	 */
	private ImageView newVersionImageViewSetting;
	private ImageView newRecord;
	private TextView newNotice;
	private ImageView newScoreImg;

	/**
	 * Non-null only between registBroadcastReceiver and unregisterBroadcastReceiver.
	 */
	private BroadcastReceiver mUnreadMsgReceriver;

	private PublishHomepageMenuCallback mPublishHomepageMenuCallback;

	private ColorFilterImageView mAdImageView;

	/**
	 * Receives the combined new flag; onHomepageMenuAllNewFlagCallback is its only user.
	 */
	private HomepageMenuNewFlagsManager.HomepageLeftTopButtonNewCallback mHomepageLeftTopButtonNewCallback;

	public void setHomepageLeftTopButtonNewCallback(HomepageMenuNewFlagsManager.HomepageLeftTopButtonNewCallback homepageLeftTopButtonNewCallback) {
		mHomepageLeftTopButtonNewCallback = homepageLeftTopButtonNewCallback;
	}

	public void setPublishHomepageMenuCallback(PublishHomepageMenuCallback publishHomepageMenuCallback) {
		mPublishHomepageMenuCallback = publishHomepageMenuCallback;
	}

	public PublishHomepageMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaches the layout's views as children of this view. init must run afterwards, because
		// it looks those children up in this view.
		LayoutInflater.from(getContext()).inflate(R.layout.publish_homepage_menu, this, true);

		init();
	}

	private void init() {

		nameTextView = ViewUtils.findView(this, R.id.name_text);

		levelIcon = ViewUtils.findView(this, R.id.level_icon);

		myaccountLayout = ViewUtils.findView(this, R.id.myaccount_layout);
		itemRecordHistory = ViewUtils.findView(this, R.id.item_record_history);
		itemWallet = ViewUtils.findView(this, R.id.item_wallet);
		itemAboutUs = ViewUtils.findView(this, R.id.item_about_us);
		itemNotice = ViewUtils.findView(this, R.id.item_notice);
		itemScoreMall = ViewUtils.findView(this, R.id.item_score_mall);

		newVersionImageViewSetting = ViewUtils.findView(this, R.id.new_version_setting);

		newRecord = ViewUtils.findView(this, R.id.new_record);
		newScoreImg = ViewUtils.findView(this, R.id.new_score_img);
		newNotice = ViewUtils.findView(this, R.id.new_notice_img);

		myaccountLayout.setOnClickListener(this);
		itemRecordHistory.setOnClickListener(this);
		itemWallet.setOnClickListener(this);
		itemAboutUs.setOnClickListener(this);
		itemNotice.setOnClickListener(this);
		itemScoreMall.setOnClickListener(this);

		// The ad image gets its click listener only in setMenuAdBitmap, so it reacts to taps only
		// after a bitmap has been set.
		mAdImageView = ViewUtils.findView(this, R.id.img_operation_position);

	}

	/**
	 * Each call builds a new receiver and stores it in mUnreadMsgReceriver. Pair each call with
	 * unregisterBroadcastReceiver, which removes the stored receiver.
	 */
	public void registBroadcastReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("UNREAD_IMPORTANT_NOTICE");
		filter.addAction("driverMessage");

		mUnreadMsgReceriver = new BaseBroadcastReceiver() {

			@Override
			public void onValidReceive(Context context, Intent intent) {
				// Each action rechecks its own flag and then also rechecks the left-top button
				// flag. The manager's fetch methods run other tasks than their names say:
				// fetchScoreNewFlag reads the notice count, fetchSettingNewFlag the record flag and
				// fetchRecordNewFlag the combined (left-top button) flag.
				if (intent.getAction().equals("UNREAD_IMPORTANT_NOTICE")) {
					HomepageMenuNewFlagsManager.fetchScoreNewFlag(PublishHomepageMenu.this);
					HomepageMenuNewFlagsManager.fetchRecordNewFlag(PublishHomepageMenu.this);

				} else if (intent.getAction().equals(
						"driverMessage")) {

					HomepageMenuNewFlagsManager.fetchSettingNewFlag(PublishHomepageMenu.this);
					HomepageMenuNewFlagsManager.fetchRecordNewFlag(PublishHomepageMenu.this);
				}

			}
		};
		BroadcastUtil.registerReceiver(getContext(), mUnreadMsgReceriver, filter);

	}

	public void unregisterBroadcastReceiver() {

		// Nulling the field makes repeated unregister calls do nothing.
		if (mUnreadMsgReceriver != null) {
			BroadcastUtil.unregisterReceiver(getContext(), mUnreadMsgReceriver);
			mUnreadMsgReceriver = null;
		}

	}

	public void refreshPageData() {
		// Reads the user info held by the App instance.
		refreshUserInfo(App.getInstance().getUserInfo());
	}

	public void refreshUserInfo(UserInfo info) {
		// Without user info or passenger info, neither the name nor the level icon is changed.
		if (info == null || info.getPassengerInfo() == null) {
			return;
		}

		refreshUserLevel(info.getPassengerInfo().getTitle(), info.getPassengerInfo().getPtype());
		refreshUserName(info.getPassengerInfo().getName());

	}

	public void refreshUserLevelInfo(UserInfoLevelResponce responce) {
		// Takes the same title and ptype values from the response's result object, so a level
		// response updates the icon without touching the name.
		refreshUserLevel(responce.getResult().getTitle(), responce.getResult().getPtype());
	}

	public void refreshAllNewFlags() {
		// Results come back through the HomepageMenuNewFlagsCallback methods this view implements.
		HomepageMenuNewFlagsManager.fetchAllNewFlags(this);
	}

	public void refreshUserLevel(String title, int ptype) {

		// A ptype of 4 shows the VIP icon whatever the title is.
		if (ptype == 4) {
			levelIcon.setImageResource(R.drawable.meun_passenger_vip_big);
		} else {

			if (!TextUtils.isEmpty(title)) {
				int index = 0;
				// Case-insensitive linear search. levelIcons needs an entry for each index of
				// levelTitles, because the found index is used on it. Example: a title equal,
				// ignoring case, to levelTitles[2] shows levelIcons[2].
				for (index = 0; index < MyAccountFragment.levelTitles.length; ++index) {
					if (title.equalsIgnoreCase(MyAccountFragment.levelTitles[index])) {
						break;
					}
				}
				// unknown titles fall back to the first level
				if (index >= MyAccountFragment.levelTitles.length) {
					index = 0;
				}
				levelIcon.setImageResource(MyAccountFragment.levelIcons[index]);
			} else {
				// A null or empty title shows the first level icon.
				levelIcon.setImageResource(MyAccountFragment.levelIcons[0]);
			}
		}

	}

	public void refreshUserName(String name) {
		nameTextView.setText(name);
	}

	public void setMenuAdBitmap(Bitmap bitmap) {
		if (bitmap != null) {

			bitmap = BitmapUtil.toRoundedCorner(bitmap, 5);
			// The height is a quarter of the current width; for example, 400 px wide gives 100 px
			// high. Before layout, getWidth() returns 0, which gives a height of 0.
			int height = (int) (mAdImageView.getWidth() * 0.25f);
			// The cast requires the ad image's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdImageView.getLayoutParams();
			lp.height = height;

			mAdImageView.setLayoutParams(lp);
			// FIT_XY stretches the bitmap to fill the 4:1 box whatever its own aspect ratio.
			mAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			try {
				mAdImageView.setImageBitmap(bitmap);
				mAdImageView.setOnClickListener(this);
				mAdImageView.setColorPress("#44dddddd");
			} catch (Exception e) {

			}

		}

	}

	@Override
	public void onClick(View v) {

		// Each row calls the host callback if one is set, then sends one Gardevia and one KDUT
		// event. The ad image sends no events.
		if (v == myaccountLayout) {
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickMenuVipIcon();
			}

			GardeviaUploader.sendEvent("MBa");
			KDUTManager.trackEvent("MAa");

		} else if (v == itemRecordHistory) {
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickMenuRecordHistory();
			}
			GardeviaUploader.sendEvent("MBb");
			KDUTManager.trackEvent("MAb");
		} else if (v == itemWallet) {
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickMenuWallet();
			}
			GardeviaUploader.sendEvent("MBl");
			KDUTManager.trackEvent("MAe");
		} else if (v == itemAboutUs) {
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickAboutUs();
			}
			GardeviaUploader.sendEvent("MBm");
			KDUTManager.trackEvent("MAf");
		} else if (v == itemNotice) {
			// Hides the unread count when the row is tapped, before the host acts.
			newNotice.setVisibility(View.INVISIBLE);
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickMenuNotice();
			}
			GardeviaUploader.sendEvent("MBd");
			KDUTManager.trackEvent("MAd");
		} else if (v == itemScoreMall) {
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickMenuScoreMall();
			}
			GardeviaUploader.sendEvent("MBc");
			KDUTManager.trackEvent("MAc");
		} else if (v == mAdImageView) {
			if (mPublishHomepageMenuCallback != null) {
				mPublishHomepageMenuCallback.onClickMenuAd();
			}
		}
	}

	@Override
	public void onHomepageMenuRecordNewFlagResult(boolean isNew) {
		PLog.debug("com_selnoren_taxi", "## onHomepageMenuRecordNewFlagResult " + isNew);
		if (isNew) {
			newRecord.setVisibility(View.VISIBLE);
		} else {
			newRecord.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onHomepageMenuSettingNewFlagResult(boolean isNew) {
		PLog.debug("com_selnoren_taxi", "## onHomepageMenuSettingNewFlagResult " + isNew);
		if (isNew) {
			newVersionImageViewSetting.setVisibility(View.VISIBLE);
		} else {
			newVersionImageViewSetting.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onHomepageMenuNoticeNewFlagResult(int result) {
		PLog.debug("com_selnoren_taxi", "## onHomepageMenuNoticeNewFlagResult " + result);
		// Any non-zero count, negative included, is shown as text; for example, 3 becomes "3".
		// Zero hides the badge.
		if (result != 0) {
			newNotice.setVisibility(View.VISIBLE);
			newNotice.setText("" + result);
		} else {
			newNotice.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onHomepageMenuScoreNewFlagResult(boolean isNew) {
		if (isNew) {
			newScoreImg.setVisibility(View.VISIBLE);
		} else {
			newScoreImg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onHomepageMenuAllNewFlagCallback(boolean hasNew) {
		// The menu shows nothing for the combined flag; it only forwards it to the left-top button
		// callback, if one is set.
		if (mHomepageLeftTopButtonNewCallback != null) {
			mHomepageLeftTopButtonNewCallback.onHomepageLeftTopButtonNewCallback(hasNew);
		}
	}

}
