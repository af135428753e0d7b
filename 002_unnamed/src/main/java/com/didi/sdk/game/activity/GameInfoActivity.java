/*
 * Shows a game's web detail page through GameWebActivity and, for items whose gameKind is 1, adds
 * a bottom bar that runs a download, install and open cycle. onCreate reads the GameItem extra and
 * gets a DownloadItem from the DownloadManager2 supplied by GameDownloadService. It registers a
 * DownloadCallBack keyed by this class name, and that callback, like onResume, calls refreshView
 * to turn the item's state into button text, button background, progress and bar height. Button
 * clicks go to onStateChange, which stops, resumes, starts, installs or opens according to that
 * state. Installs use request code 10, which onActivityResult answers by marking the item
 * INSTALLED, saving it and deleting the APK.
 */
package com.didi.sdk.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.download.DownloadCallback;
import com.didi.sdk.game.download.DownloadItem;
import com.didi.sdk.game.download.DownloadManager2;
import com.didi.sdk.game.download.GameDownloadService;

import java.io.File;

import unnamed.AppHelper;
import unnamed.AppInstallUtils;
import unnamed.CacheDirs;
import unnamed.DownloadError;
import unnamed.DownloadException;
import unnamed.DownloadStatus;
import unnamed.FileUtil;
import unnamed.GameConfig;
import unnamed.GameItem;
import unnamed.GameSdkManager;
import unnamed.LogUtil;
import unnamed.ScreenUtils;
import unnamed.StatsBuffer;
import unnamed.StatsStarter;

public class GameInfoActivity extends GameWebActivity implements View.OnClickListener {

	/**
	 * Assigned only when gameKind is 1, so every download path depends on that branch of onCreate
	 * having run.
	 */
	DownloadManager2 downloadManager;
	private GameItem gameInfo;
	/**
	 * Stays null for games whose gameKind is not 1. onResume replaces it, and onStateChange can
	 * create it; all callbacks read this field rather than their own parameters.
	 */
	DownloadItem downloadItem;
	/**
	 * Used as the Context for dialogs, toasts, statistics and installs, including calls made from
	 * the inner callback class.
	 */
	GameInfoActivity instance;
	AlertDialog mDialogHelper;
	private LayoutInflater inflater;
	private RelativeLayout downloadLayout;
	private boolean startDownload = false; // 标志是否自动下载
	private ProgressBar downProgressBar;
	/**
	 * These views and the ones around them are null until showBottomDownloadLayout finds them
	 * inside the inflated bar.
	 */
	private TextView curSizeTV, totalSizeTV;
	private Button stateChangeBtn;
	private RelativeLayout progressLayout;
	private ImageView delBtnImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		Intent intent = getIntent();
		// Without the game extra there is nothing to show, so the activity finishes and returns
		// before any field is used.
		gameInfo = (GameItem) intent.getSerializableExtra("gameInfo");
		if (gameInfo == null) {
			GameInfoActivity.this.finish();
			return;
		}
		startDownload = intent.getBooleanExtra("startDownload", false);

		// Only gameKind 1 gets the download bar; for any other kind downloadItem stays null and
		// the download checks below are skipped.
		if (gameInfo.gameKind == 1) {
			showBottomDownloadLayout();
			downloadManager = GameDownloadService.getDownloadManager(this);
			downloadItem = downloadManager.initDownloadItem(gameInfo);
			LogUtil.debug("----->onCreate downloadItem:" + downloadItem);
			// A null item from initDownloadItem means the download cannot be set up, so a
			// parameter error toast is shown and the page closes.
			if (downloadItem == null) {
				Toast.makeText(this, R.string.didi_gcsdk_esgame_download_param_err, Toast.LENGTH_SHORT).show();
				GameInfoActivity.this.finish();
				return;
			}

			stateChangeBtn.setOnClickListener(this);
			// BEFORE, PAUSE and INSTALLED need no live updates. For the other states a listener is
			// attached, but only if none with this key exists yet, so re-entering the page does
			// not add duplicate callbacks.
			if (!(downloadItem.state == DownloadItem.DownloadState.BEFORE.getCode() || downloadItem.state == DownloadItem.DownloadState.PAUSE.getCode() || downloadItem.state == DownloadItem.DownloadState.INSTALLED.getCode())) {
				// 下载未完成
				if (!downloadItem.hasListener(GameInfoActivity.class.getName())) {
					LogUtil.debug("----->使用下载模块第三步 根据下载对象当前状态，添加当前页面的监听");
					downloadItem.addListener(new DownloadCallBack(GameInfoActivity.class.getName()));
					// 直接打开 进度框
					toggleProgressLayout(true);
				}
			}
			// refreshView overrides this background for most states; LOADING keeps it because that
			// case never sets a background.
			stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_suspended_selector);
			refreshView(downloadItem);
		}

		// 如果是自动下载 直接开始下载 添加进度条
		if (downloadItem != null) {
			DownloadItem.DownloadState state = downloadItem.getState();
			// Auto-download fires only when the item is not already active or finished. For
			// example, PAUSE with startDownload true makes onStateChange resume the download.
			if (startDownload && state != DownloadItem.DownloadState.LOADING && state != DownloadItem.DownloadState.STARTED && state != DownloadItem.DownloadState.SUCCESS && state != DownloadItem.DownloadState.WAITING) {
				onStateChange(stateChangeBtn);
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (downloadItem != null) {
			// Uses the same key string as addListener, so the callback stops refreshing this
			// activity's views once it is gone.
			downloadItem.removeListener(GameInfoActivity.class.getName());
			LogUtil.debug("----->onDestroy:state:" + downloadItem.state + " currSize:" + downloadItem.curSize + " fileLenght:" + downloadItem.fileLength + " pkgName:" + gameInfo.packageName + " installed:" + AppInstallUtils.isInstalled(gameInfo.packageName));
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		if (downloadItem != null) {
			LogUtil.debug("----->onResume"+" downloadItem:"+downloadItem);
			// Re-reads the item from the manager so that state changes made while the page was in
			// the background are shown.
			downloadItem = downloadManager.initDownloadItem(gameInfo);
			refreshView(downloadItem);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.didi_gcsdk_stateChangeBtn) {// 点击按钮 事件
			onStateChange(v);
		} else if (v.getId() == R.id.didi_gcsdk_delBtnImg) {// 删除图标

			// The download is stopped before the confirmation dialog appears.
			// DownloadConfirmListener handles confirm and CancelDialogListener handles cancel.
			if (downloadItem != null) {
				try {
					downloadManager.stopDownload(downloadItem);
				} catch (DownloadException ex) {
					LogUtil.error("----->" + ex.getMessage());
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				builder.setTitle("提示");
				builder.setMessage("确认删除下载项？");
				builder.setPositiveButton(R.string.didi_gcsdk_esgame_del_download_submit, new DownloadConfirmListener(this));
				builder.setNegativeButton(R.string.didi_gcsdk_esgame_del_download_cancel, new CancelDialogListener(this));
				mDialogHelper = builder.show();
			}
		}

	}

	final void refreshView(DownloadItem downloadItem) {
		// A null item or the BEFORE state resets the bar to "download" with zero sizes and a
		// collapsed height.
		DownloadItem.DownloadState state = downloadItem == null ? null : downloadItem.getState();
		if (state != null && !state.equals(DownloadItem.DownloadState.BEFORE)) {
			switch (state) {
			case WAITING: // 等待

				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_continue, downloadItem.curSize, downloadItem.fileLength);
				stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
				downProgressBar.setEnabled(false);
				toggleProgressLayout(true);

				break;
			case STARTED: // 开始
				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_start, downloadItem.curSize, downloadItem.fileLength);
				stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_suspended_selector);
				downProgressBar.setEnabled(true);

				toggleProgressLayout(true);
				break;
			case LOADING: // 下载中
				// Progress ticks arrive repeatedly, so the layout is expanded only when it is
				// hidden, and the animation does not restart on each tick.
				if (progressLayout.getVisibility() == View.GONE) {
					toggleProgressLayout(true);
				}
				if (!downProgressBar.isEnabled()) {
					downProgressBar.setEnabled(true);
				}
				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_pause, downloadItem.curSize, downloadItem.fileLength);
				break;
			case PAUSE:
				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_continue, downloadItem.curSize, downloadItem.fileLength);
				stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
				downProgressBar.setEnabled(false);
				toggleProgressLayout(true);
				break;
			case CANCELLED: // 取消下载
				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_download, downloadItem.curSize, downloadItem.fileLength);
				stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
				downProgressBar.setEnabled(false);
				toggleProgressLayout(false);
				break;
			case SUCCESS: // 下载成功 后没安装 还没打开的 情况
				// A size mismatch such as curSize 40 against fileLength 50 rewrites the state to
				// PAUSE in memory only, without saving. The recursive call then renders the PAUSE
				// branch with a "continue" label.
				if (downloadItem.curSize != downloadItem.fileLength) {
					// 文件大小不一致 按暂停处理
					downloadItem.state = DownloadItem.DownloadState.PAUSE.getCode();
					refreshView(downloadItem);

				} else {
					setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_install, downloadItem.curSize, downloadItem.fileLength);
					stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
					downProgressBar.setEnabled(false);
					toggleProgressLayout(true);

				}
				break;

			case INSTALLED: // 安装完成

				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_open, downloadItem.curSize, downloadItem.fileLength);
				stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
				downProgressBar.setEnabled(false);
				toggleProgressLayout(false);
				break;

			default:

				// 给各个视图上数据
				setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_download, downloadItem.curSize, downloadItem.fileLength);
				stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
				downProgressBar.setEnabled(false);
				toggleProgressLayout(false);

				break;

			}
		} else {
			// 重置当前按钮 为下载
			stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);
			setDownloadLayoutData(R.string.didi_gcsdk_esgame_download_download, 0L, 0L);
			toggleProgressLayout(false);
		}

	}

	/**
	 * 设置 底部下载框 数据
	 */
	private void setDownloadLayoutData(int stringRes, long curSize, long totalSize) {
		LogUtil.debug("----->" + "===curSize=" + curSize + ",totalSize=" + totalSize);
		stateChangeBtn.setText(stringRes);
		// A zero total would divide by zero, so progress and both size labels fall back to 0.
		if (totalSize == 0) {
			downProgressBar.setProgress(0);
			curSizeTV.setText("0" + "MB");
			totalSizeTV.setText("0" + "MB");
		} else {
			// Progress is scaled to parts of 10000; for example, 30 MB of 120 MB gives 0.25 ×
			// 10000 = 2500.
			downProgressBar.setProgress((int) (((double) curSize / totalSize) * 10000));
			curSizeTV.setText(FileUtil.toMegabytes(curSize, 1) + "MB");
			totalSizeTV.setText(FileUtil.toMegabytes(totalSize, 1) + "MB");
		}

	}

	/**
	 * 显示底部下载布局
	 */
	private void showBottomDownloadLayout() {

		// The inflater and layout are created once and reused on later calls.
		if (inflater == null) {
			inflater = getLayoutInflater();
		}
		if (downloadLayout == null) {
			downloadLayout = (RelativeLayout) inflater.inflate(R.layout.didi_gcsdk_esgame_bottom_download_layout, null);
		}

		// 设置 高度
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 185);
		downloadLayout.setLayoutParams(layoutParams);

		downProgressBar = (ProgressBar) downloadLayout.findViewById(R.id.didi_gcsdk_downProgressBar);
		downProgressBar.setEnabled(true);
		stateChangeBtn = (Button) downloadLayout.findViewById(R.id.didi_gcsdk_stateChangeBtn);
		stateChangeBtn.setBackgroundResource(R.drawable.didi_gcsdk_common_btn_download_selector);

		curSizeTV = (TextView) downloadLayout.findViewById(R.id.didi_gcsdk_curSizeTV);
		totalSizeTV = (TextView) downloadLayout.findViewById(R.id.didi_gcsdk_totalSizeTV);
		progressLayout = (RelativeLayout) downloadLayout.findViewById(R.id.didi_gcsdk_layout01);
		delBtnImg = (ImageView) downloadLayout.findViewById(R.id.didi_gcsdk_delBtnImg);
		delBtnImg.setOnClickListener(this);
		resizeView(downloadLayout);

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.didi_gcsdk_webview_parent);
		// The bar is added only when the parent has no view with this id, so a second call does
		// not add it twice.
		if (layout.findViewById(R.id.didi_gcsdk_esgameBottomDownloadUrl) == null) {
			layout.addView(downloadLayout);
		}
	}

	/**
	 * Builds the page settings for GameWebActivity under "data_model": title carries the game's
	 * info URL and subtitle its title. The "gameInfo" and "startDownload" keys must match what
	 * onCreate reads.
	 */
	public static void startActivity(Activity activity, GameItem gameItem, boolean startDownload) {
		GameConfig model = new GameConfig();
		model.showRefreshButton = true;
		model.showBackButton = true;
		model.subtitle = gameItem.title;// 标题 显示APP名称
		model.title = gameItem.gameInfoUrl;

		Intent intent = new Intent(activity, GameInfoActivity.class);
		intent.putExtra("data_model", model);
		intent.putExtra("gameInfo", gameItem);
		intent.putExtra("startDownload", startDownload);
		activity.startActivity(intent);
	}

	/*
	 * 切换 进度条相关框
	 */
	private void toggleProgressLayout(boolean toSwitch) {

		// Expanded height is 300 and collapsed height is 185; both branches then animate the bar
		// with the same scale and interpolator.
		if (toSwitch) {
			progressLayout.setVisibility(View.VISIBLE);
			downloadLayout.getLayoutParams().height = 300;
			ScreenUtils.animateView(downloadLayout, 1.0f, ScreenUtils.interpolator);
		} else {
			progressLayout.setVisibility(View.GONE);
			downloadLayout.getLayoutParams().height = 185;
			ScreenUtils.animateView(downloadLayout, 1.0f, ScreenUtils.interpolator);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("----->requestCode:" + requestCode);
		switch (requestCode) {
		// Code 10 is the request code passed to AppHelper.installApk in onSuccess and
		// onStateChange.
		case 10:

			LogUtil.debug("-------->requestCode:" + requestCode + " installed:" + AppInstallUtils.isInstalled(gameInfo.packageName) + " pkgName:" + gameInfo.packageName);
			// 如果是安装成功
				if (AppInstallUtils.isInstalled(gameInfo.packageName)) {
					LogUtil.debug("-------->update requestCode:" + requestCode);
					downloadItem.state = DownloadItem.DownloadState.INSTALLED.getCode();
					downloadManager.saveDownloadItem(downloadItem);
					refreshView(downloadItem);
					// 删除下载文件
					File curFile = new File(downloadItem.getFilePath());
					if (curFile.exists()) {
						try {
							if (!curFile.delete()) {
								throw new Exception("delete returned false");
							}
						} catch (Exception e) {
							LogUtil.error("删除文件 file=" + downloadItem.getFilePath() + "失败," + e.getMessage());
							Toast.makeText(instance, String.format(getString(R.string.didi_gcsdk_esgame_del_download_file_err), downloadItem.getFilePath()), Toast.LENGTH_SHORT).show();
						}

					}
				}
			
			break;
		default:
			break;
		}

	}

	/**
	 * Every override ignores its arguments and redraws from the activity's downloadItem field.
	 * onFailure and onSuccess do not call the superclass method.
	 */
	private class DownloadCallBack extends DownloadCallback {

		public DownloadCallBack(String key) {
			super(key);
		}

		@Override
		public void onStart() {
			super.onStart();
			LogUtil.debug("----->DownloadRequestCallBack  onStart...");
			refreshView(downloadItem);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

			super.onLoading(total, current, isUploading);
			LogUtil.debug("----->DownloadRequestCallBack  onLoading...");
			refreshView(downloadItem);

		}

		@Override
		public void onFailure(DownloadError error, String msg) {
			LogUtil.debug("----->DownloadRequestCallBack  onFailure...");
			// The failure message from the download layer is shown as-is in a toast.
			Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
			refreshView(downloadItem);
		}

		@Override
		public void onSuccess(DownloadStatus result) {
			LogUtil.debug("----->DownloadRequestCallBack onSuccess  ...");
			// The install is launched only when the shared item has reached SUCCESS. A statistics
			// record with code "5" is queued and sent first, and the install uses request code 10.
			if (downloadItem.getState() == DownloadItem.DownloadState.SUCCESS) {
				StatsBuffer.addRecord("5", downloadItem.appId, StatsBuffer.buildSessionJson(GameSdkManager.getInstance().getEntranceType().getCode(), downloadItem.appId, 0L), "0");
				StatsStarter.startStatistics(instance);
				AppHelper.installApk(instance, downloadItem.getFilePath(), 10);// 安装
			}
			refreshView(downloadItem);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			LogUtil.debug("----->DownloadRequestCallBack onCancelled ...");
			refreshView(downloadItem);
		}

	}

	public void onStateChange(View v) {

		// Rapid repeated taps are dropped so that one tap does not start or stop the download
		// twice.
		if (AppHelper.isThrottled()) {
			// 快速重复点击时忽略
			return;
		}

		LogUtil.debug("----->onStateChange==" + downloadItem);

		// With no item yet, a fresh one is built. The file name is gameId, an underscore, the
		// current millis and ".apk", so each new download gets a distinct name.
		if (downloadItem == null) {

			downloadItem = new DownloadItem();
			downloadItem.appId = gameInfo.gameId;
			downloadItem.fileSavePath = CacheDirs.getDownloadDir(); // 文件地点
			downloadItem.autoRename = false;
			downloadItem.autoResume = true;
			downloadItem.fileName = gameInfo.gameId + "_" + System.currentTimeMillis() + ".apk";
			downloadItem.title = gameInfo.gameName;
			downloadItem.downloadUrl = gameInfo.downOrPlayUrl;

			try {
				// On failure a toast is shown and the method returns, so no start statistics are
				// recorded.
				downloadManager.startDownload(downloadItem, new DownloadCallBack(GameInfoActivity.class.getName()));
			} catch (DownloadException ex) {
				ex.printStackTrace();
				Toast.makeText(instance, ex.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}

			// Code "4" is recorded when a download begins, both here and in the default case
			// below.
			StatsBuffer.addRecord("4", downloadItem.appId, StatsBuffer.buildSessionJson(GameSdkManager.getInstance().getEntranceType().getCode(), downloadItem.appId, 0L), "0");
			StatsStarter.startStatistics(instance);
		} else {
			DownloadItem.DownloadState state = downloadItem.getState();
			// Active states are stopped, PAUSE and CANCELLED are resumed with a new callback,
			// SUCCESS installs, and INSTALLED opens the app. Any other state, such as BEFORE,
			// records statistics and starts the download.
			switch (state) {
			case WAITING:
			case STARTED:
			case LOADING:
				try {
					downloadManager.stopDownload(downloadItem);
				} catch (DownloadException ex) {
					LogUtil.error("----->" + ex.getMessage());
				}
				break;
			case PAUSE:
			case CANCELLED:
				try {
					// Resuming registers a new callback under the same key that onDestroy removes.
					downloadManager.resumeDownload(downloadItem, new DownloadCallBack(GameInfoActivity.class.getName()));
				} catch (DownloadException ex) {
					LogUtil.error("----->" + ex.getMessage());
				}
				break;
			case SUCCESS:
				StatsBuffer.addRecord("5", downloadItem.appId, StatsBuffer.buildSessionJson(GameSdkManager.getInstance().getEntranceType().getCode(), downloadItem.appId, 0L), "0");
				StatsStarter.startStatistics(instance);
				AppHelper.installApk(instance, downloadItem.getFilePath(), 10);// 安装
				break;
			case INSTALLED:
				LogUtil.debug("----->addLogByCustom pxxmenu04_sw[menu_type=1][pxxgame_source=" + mWebViewModel.cookie + "][pxxmenu_starttime=" + System.currentTimeMillis() + "][name=" + gameInfo.title + "][position=" + gameInfo.position1 + "]");
				// Opens the installed game by its package name; the second argument is passed as
				// null.
				AppInstallUtils.openOrInstall(gameInfo.packageName, null);
				break;
			default:
				try {
					StatsBuffer.addRecord("4", downloadItem.appId, StatsBuffer.buildSessionJson(GameSdkManager.getInstance().getEntranceType().getCode(), downloadItem.appId, 0L), "0");
					StatsStarter.startStatistics(instance);
					LogUtil.debug("addLogByCustom pxxmenu04_sw[menu_type=1][pxxgame_source=" + mWebViewModel.cookie + "][pxxmenu_starttime=" + System.currentTimeMillis() + "][name=" + gameInfo.title + "][position=" + gameInfo.position + "]");
					// Starts with the existing item, so its saved path and name are reused instead
					// of building a new one.
					downloadManager.startDownload(downloadItem, new DownloadCallBack(GameInfoActivity.class.getName()));
				} catch (DownloadException ex) {
					ex.printStackTrace();
					LogUtil.error("----->" + "----->" + ex.getMessage());
				}
				break;
			}
		}
	}
}
