/*
 * Shows at most one home-page dialog, chosen by a fixed priority: version update, then unpaid-bill
 * reminder, then special-car guide, then the GPS prompt. Each condition is reported through its
 * own setter, and every setter calls tryShowDialogs. A condition that has not been reported yet
 * (UNDEFINED) blocks all lower-priority ones until it is. Once a dialog is shown the manager is
 * suppressed and ignores further reports. The static accessors let helper callbacks, which are
 * constructed with this manager, read its private context, anchor view and listeners.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.callback.HomepagSpecialCarGuideDialigListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.UpdateManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import unnamed.ConfirmPostDelayedCallback;
import unnamed.GpsSettingConfirmCallback;
import unnamed.HomepageDialogRefreshRunnable;
import unnamed.HomepageTransferConfirmCallback;
import unnamed.SpecialCarIntroduceClickListener;

/**
 * 首页各Dialog显示时相互排斥，由本类统一负责。
 *
 */
public class PublishHomepageDialogTransManager {
	private Context context;
	private KDAlertDialogTransListener dialogListener;

	private CheckVersionResponse versionResponse;
	private View anchorView;
	private PublishTransactionListener transactionListener;
	private HomepagSpecialCarGuideDialigListener guideDialogListener;

	/**
	 * UNDEFINED means not reported yet, SATISFIED means the dialog may be needed, and UNSATISFIED
	 * means it is not needed, which lets lower-priority checks run.
	 */
	private Status versionStatus = Status.UNDEFINED;
	private Status payStatus = Status.UNDEFINED;
	private Status countStatus = Status.UNDEFINED;
	private Status guideStatus = Status.UNDEFINED;
	private Status gpsStatus = Status.UNDEFINED;

	private int guideMinCount = 0;
	private int currentCount = 0;

	/**
	 * Once true, tryShowDialogs returns immediately, so only one dialog appears until
	 * setSuppressed(false) is called.
	 */
	private boolean suppressed;

	public PublishHomepageDialogTransManager(Context context,
			KDAlertDialogTransListener dialogListener) {
		this.context = context;
		this.dialogListener = dialogListener;
	}

	/**
	 * Static accessors give the helper callbacks access to private fields without public instance
	 * getters.
	 */
	public static Context getContext(
			PublishHomepageDialogTransManager transManager) {
		return transManager.context;
	}

	public static View getAnchorView(
			PublishHomepageDialogTransManager transManager) {
		return transManager.anchorView;
	}

	public static PublishTransactionListener getTransactionListener(
			PublishHomepageDialogTransManager transManager) {
		return transManager.transactionListener;
	}

	public static HomepagSpecialCarGuideDialigListener getGuideDialogListener(
			PublishHomepageDialogTransManager transManager) {
		return transManager.guideDialogListener;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 *
	 * @param response
	 *            null 表示即使有版本更新，也无需弹出Dialog
	 */
	public void onVersionChecked(CheckVersionResponse response) {
		if (response != null) {
			versionStatus = Status.SATISFIED;
			versionResponse = response;
		} else {
			versionStatus = Status.UNSATISFIED;
		}
		tryShowDialogs();
	}

	/**
	 *
	 * @param anchorView
	 *            null 可表示无需提示充值
	 * @param listener
	 */
	public void setReplenishView(View anchorView,
			PublishTransactionListener listener) {
		if (anchorView != null) {
			this.anchorView = anchorView;
			transactionListener = listener;
			payStatus = Status.SATISFIED;
		} else {
			payStatus = Status.UNSATISFIED;
		}
		tryShowDialogs();
	}

	/**
	 * Marks the guide as reported; whether the guide actually shows still depends on the count,
	 * the listener and the once-a-day rule.
	 */
	public void setGuideInfo(int guideMinCount,
			HomepagSpecialCarGuideDialigListener listener) {
		this.guideMinCount = guideMinCount;
		guideDialogListener = listener;
		guideStatus = Status.SATISFIED;
		tryShowDialogs();
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
		countStatus = Status.SATISFIED;
		tryShowDialogs();
	}

	public void markGpsChecked() {
		gpsStatus = Status.SATISFIED;
		tryShowDialogs();
	}

	/**
	 * Walks the conditions in priority order and stops at the first one not UNSATISFIED. If that
	 * one is UNDEFINED it shows nothing and waits for the next report. For example, with version
	 * UNSATISFIED and payment still UNDEFINED, nothing shows until setReplenishView is called. A
	 * finishing Activity also stops all dialogs.
	 */
	private void tryShowDialogs() {
		if (suppressed)
			return;
		if ((context instanceof Activity)
				&& ((Activity) context).isFinishing()) {
			return;
		}
		// An UNDEFINED version enters this branch and does nothing, which holds back every
		// lower-priority dialog until the version check reports.
		if (versionStatus != Status.UNSATISFIED) {
			if (versionStatus == Status.SATISFIED) {
				UpdateManager updateManager = new UpdateManager(context,
						dialogListener);
				updateManager.update(versionResponse);
				setSuppressed(true);
			}
		} else if (payStatus != Status.UNSATISFIED) {
			if (payStatus == Status.SATISFIED) {
				HomepageDialogRefreshRunnable dismissRunnable = new HomepageDialogRefreshRunnable(this);
				ConfirmPostDelayedCallback confirmPostDelayedCallback = new ConfirmPostDelayedCallback(
						this, dismissRunnable);
				// 记录上次显示的时间
				KDPreferenceManager.getSpecialCarPreference().setPartialPaidTimestamp(
						TimeUtils.currentServerTime());
				dialogListener.getNewAlertDialogUtils().showConfirmDialog(
						context,
						anchorView,
						context.getString(R.string.replenish_bill_ensure_pay_3_4),
						confirmPostDelayedCallback, false, true, null);
				setSuppressed(true);
			}
		} else if (guideStatus != Status.UNSATISFIED
				&& countStatus != Status.UNSATISFIED) {
			// With guideMinCount 3, a count of 5 qualifies and a count of 2 does not; a null
			// listener also prevents the guide from showing.
			if (guideStatus == Status.SATISFIED
					&& countStatus == Status.SATISFIED
					&& currentCount >= guideMinCount
					&& guideDialogListener != null) {
				long lastShowTime = KDPreferenceManager
						.getDefaultPreference().getSpCarGuideTs();
				// 每天最多弹出一次
				if (TimeUtils.currentServerTime() - lastShowTime >= 24 * 60 * 60 * 1000L) {
					// The timestamp is updated before the dialog is built, so the daily limit
					// counts this showing even if building the view fails later.
					KDPreferenceManager.getDefaultPreference()
							.updateSpCarGuideTs();
					HomepageTransferConfirmCallback confirmCallback = new HomepageTransferConfirmCallback(
							this);
					View contentView = LayoutInflater.from(context).inflate(
							R.layout.homepage_sp_guide_dialog, null);
					TextView tvSpcarIntroduce = (TextView) ViewUtils.findView(
							contentView, R.id.tv_spcar_introduce);
					TextView tvContent = (TextView) ViewUtils.findView(contentView,
							R.id.tv_content);
					tvContent.setText(String.format(context.getResources()
							.getString(R.string.homepage_sp_guide_content),
							String.valueOf(currentCount)));
					tvSpcarIntroduce
							.setOnClickListener(new SpecialCarIntroduceClickListener(
									this));
					dialogListener.getNewAlertDialogUtils().showViewDialog(
							context,
							contentView,
							context.getString(R.string.homepage_sp_guide_nagetive),
							context.getString(R.string.homepage_sp_guide_positive),
							confirmCallback, false, false, null);
					setSuppressed(true);
				}
			}
			// If the guide did not show because the count was too low, the listener was missing or
			// the daily limit applied, the guide is marked UNSATISFIED. The call then recurses
			// into the GPS branch; the recursion ends there because the guide branch is no longer
			// taken.
			if (!suppressed && guideStatus == Status.SATISFIED
					&& countStatus == Status.SATISFIED) {
				guideStatus = Status.UNSATISFIED;
				tryShowDialogs();
			}
		} else if (gpsStatus != Status.UNSATISFIED) {
			if (gpsStatus == Status.SATISFIED) {
				// The alert appears only when GPS is off, but suppression is set either way, so
				// the GPS check runs once.
				if (!GpsUtils.isGpsEnabled(context)) {
					dialogListener.getAlertDialogUtils().showAlert(
							context,
							context.getString(R.string.publishfromactivty_tips),
							context.getString(R.string.publish_homepage_alert_open_gps),
							context.getString(R.string.Ensure),
							context.getString(R.string.Cancel),
							new GpsSettingConfirmCallback(this));
				}
				setSuppressed(true);
			}
		}
	}

	enum Status {
		UNDEFINED, SATISFIED, UNSATISFIED
	}
}
