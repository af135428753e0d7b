/*
 * Shows a full-screen splash overlay at startup and keeps its images on disk. saveSplashConfig
 * stores the default image URL and the timed splash array in preferences, then downloads the
 * images into Utils.splashDir. createSplashView picks the image file for the item whose time
 * window contains now. It falls back to the default image, then to the built-in layout. show adds
 * the view to the WindowManager once and posts SplashRemoveRunnable after getShowDuration;
 * listeners are told through notifySplashHide when the splash hides.
 */
package com.selnoren.taxi.passenger.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.mivalio.biz.taxi.splash.SplashBitmap;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SplashTransactionListener;
import com.selnoren.taxi.passenger.response.SplashConfigResult;
import com.mivalio.biz.domain.SplashConfigSplasharray;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.SplashImageListener;
import unnamed.SplashLayoutListener;
import unnamed.SplashRemoveRunnable;

public class SplashManager {

	/**
	 * Milliseconds used when no timed splash item applies.
	 */
	private static final long DEFAULT_SHOW_TIME = 3000;

	private final int lastVersion = -1;

	/**
	 * Guards show so the overlay is added at most once, unless setShown resets it.
	 */
	private boolean shown;

	private Bitmap localBitmap, serverBitmap;

	private List<SplashTransactionListener> listeners;

	public SplashManager() {
		this.shown = false;
		listeners = new ArrayList<SplashTransactionListener>();
	}

	public static void setLocalBitmap(SplashManager manager, Bitmap bitmap) {
		manager.localBitmap = bitmap;
	}

	public static void setShown(SplashManager manager, boolean shown) {
		manager.shown = shown;
	}

	/**
	 * 保存开屏配置到首选项，并且下载开屏图片
	 * 
	 * @param result
	 */
	public static void saveSplashConfig(SplashConfigResult result) {
		if (result != null) {
			KDPreferenceManager.getDefaultPreference().setSplashDefault(
					result.getDsplash());
			KDPreferenceManager.getDefaultPreference()
					.saveSplashList(result.getSplasharray());

			// 下载图片
			downloadSplashImages(result);
		}
	}

	private static void downloadSplashImages(SplashConfigResult result) {
		if (result != null) {
			if (!TextUtils.isEmpty(result.getDsplash())) {
				ImageDownloader.download(result.getDsplash(),
						Utils.splashDir, null);
			}
			if (result.getSplasharray() != null
					&& result.getSplasharray().length > 0) {
				// Only the first item whose window holds now is downloaded, with both ends
				// inclusive; later matches are skipped.
				Long currTime = System.currentTimeMillis();
				SplashConfigSplasharray[] sArr = result.getSplasharray();
				for (SplashConfigSplasharray item : sArr) {
					if (currTime >= item.getStime()
							&& currTime <= item.getEtime()) {
						ImageDownloader.download(item.getImgurl(),
								Utils.splashDir, null);
						break;
					}
				}
			}
		}
	}

	public Bitmap loadServerSplash() {
		SplashConfigSplasharray item = getCurrentSplashItem();
		if (item != null) {
			// The file is looked up under splashDir by the URL's name with the directory stripped;
			// if it is missing, the default image is tried instead.
			String filePath = Utils.splashDir + File.separator
					+ Utils.stripDirectory(item.getImgurl());
			File file = new File(filePath);
			if (file.exists()) {
				return BitmapFactory.decodeFile(filePath);
			} else {
				return loadLocalSplash();
			}
		} else {
			return loadLocalSplash();
		}
	}

	public static SplashConfigSplasharray getCurrentSplashItem() {
		SplashConfigSplasharray[] splashArr = KDPreferenceManager
				.getDefaultPreference().getSplashList();
		if (splashArr != null && splashArr.length > 0) {
			Long currTime = System.currentTimeMillis();
			for (SplashConfigSplasharray item : splashArr) {
				// Uses the same inclusive window test as downloadSplashImages; for example, stime
				// 100 and etime 200 match at 100, 150 and 200.
				if (currTime >= item.getStime() && currTime <= item.getEtime()) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 加载上一次下载的开屏图
	 */
	private Bitmap loadLocalSplash() {
		String imgUrl = KDPreferenceManager.getDefaultPreference().getSplashDefault();
		if (!TextUtils.isEmpty(imgUrl)) {
			String imgPath = Utils.splashDir + File.separator
					+ Utils.stripDirectory(imgUrl);
			File file = new File(imgPath);
			if (file.exists()) {
				return BitmapFactory.decodeFile(imgPath);
			}
		}
		// Null means neither image is on disk, which makes createSplashView show the built-in
		// layout.
		return null;
	}

	/**
	 * 异步通知外界裁剪bitmap
	 * 
	 * @param view
	 *            被设置背景图片的控件，需要在layout加载后才能调用
	 * @param bitmap
	 *            要显示的背景图片
	 * @param listener
	 *            裁剪完成的通知，在主线程执行
	 */
	public void applyBitmapToView(View view, Bitmap bitmap, final SplashBitmapClipListener listener) {
		// With a null bitmap and a listener, the listener gets null at once. A null bitmap with no
		// listener still registers the layout listener.
		if (bitmap == null && listener != null) {
			listener.onBitmapClipped(null);
		} else {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new SplashLayoutListener(this, view, bitmap, listener));
		}
	}

	public static Bitmap scaleBitmap(SplashManager manager, Bitmap bitmap, int width, int height) {
		return manager.scaleBitmapTo(bitmap, width, height);
	}
	
	private Bitmap scaleBitmapTo(Bitmap origianl, int width, int height) {
		int w = origianl.getWidth();
		int h = origianl.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio can change. For example, 720x1280 to
		// 1080x1920 scales both axes by 1.5, while 720x1280 to 1080x1080 stretches unevenly.
		matrix.postScale((float) width / w, (float) height / h);
		return Bitmap.createBitmap(origianl, 0, 0, w, h, matrix, true);
	}
	
	public boolean isSpecialChannel() {
		// A channel id of -1 marks the special channel whose icon createSplashView shows.
		return -1 == Version.getChannelId();
	}

	public boolean isShown() {
		return shown;
	}

	public void show() {
		if (!shown) {
			shown = true;
			WindowManager wm = (WindowManager) App.getInstance()
					.getSystemService(Context.WINDOW_SERVICE);
			View view = createSplashView();
			if (view != null) {
				try {
					wm.addView(view, createLayoutParams());
				} catch (Exception e) {
					// do nothing
				}
				// The removal is posted even if addView threw, because that exception is swallowed
				// above.
				view.postDelayed(new SplashRemoveRunnable(this, wm, view), getShowDuration());
			}
		}
	}
	
	public void recycleBitmaps() {
		// Each bitmap is recycled only once and its field is nulled, so calling this twice is
		// harmless.
		if (localBitmap != null && !localBitmap.isRecycled()) {
			localBitmap.recycle();
			localBitmap = null;
		}

		if (serverBitmap != null && !serverBitmap.isRecycled()) {
			serverBitmap.recycle();
			serverBitmap = null;
		}
	}
	
	public static long getShowDuration() {
		long duration = DEFAULT_SHOW_TIME;
		SplashConfigSplasharray item = getCurrentSplashItem();
		if (item != null) {
			// showtime is in seconds, and the result is floored at one second; for example,
			// showtime 5 gives 5000 and showtime 0 gives 1000.
			duration = item.getShowtime() * 1000L;
		}
		if (duration < 1000) {
			duration = 1000;
		}
		return duration;
	}
	
	public View createSplashView() {
		LayoutInflater inflater = LayoutInflater.from(App.getInstance());
		View view = inflater.inflate(R.layout.loading, null);
		View localSplash = ViewUtils.findView(view, R.id.local_splash);
		ImageView serverSplash = ViewUtils.findView(view, R.id.server_splash);
		// 公司logo
		TextView companyLogoBottomLayout = (TextView) ViewUtils.findView(
				view, R.id.company_logo_bottom_layout);

		// 服务端开屏图
		serverBitmap = loadServerSplash();
		if (serverBitmap != null) {
			companyLogoBottomLayout.setVisibility(View.VISIBLE);
			localSplash.setVisibility(View.GONE);
			serverSplash.setVisibility(View.VISIBLE);

			// The work is deferred to a global layout listener on serverSplash, so it runs after a
			// layout pass.
			applyBitmapToView(serverSplash, serverBitmap, new SplashImageListener(this, serverSplash));
			
		} else {
			companyLogoBottomLayout.setVisibility(View.GONE);
			localSplash.setVisibility(View.VISIBLE);
			serverSplash.setVisibility(View.GONE);

			// 特殊渠道显示渠道图标
			ImageView specialChannel = ViewUtils.findView(view, R.id.iconSpecialChannel);
			boolean special = isSpecialChannel();
			if (special) {
				specialChannel.setVisibility(View.VISIBLE);
				specialChannel.setImageResource(R.drawable.icon_special_cnannel);
			} else {
				specialChannel.setVisibility(View.GONE);
			}

		}
		return view;
	}
	
	private android.view.WindowManager.LayoutParams createLayoutParams() {
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		// A full-screen overlay window at the top-left corner, using TYPE_PHONE.
		params.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
		params.format = 1;
		params.x = 0;
		params.y = 0;
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		return params;
	}

	/**
	 * 增加监听器
	 * 
	 * @param listener
	 */
	public void addListener(SplashTransactionListener listener) {
		listeners.add(listener);
	}

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public void removeListener(SplashTransactionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 通知开屏消失
	 */
	public void notifySplashHide() {
		// Calls listeners in the order they were added; a listener added twice is called twice.
		for (SplashTransactionListener listener : listeners) {
			listener.onSplashViewHide();
		}
	}

	public static interface SplashBitmapClipListener {
		void onBitmapClipped(SplashBitmap bitmap);
	}


	// ---- 旧版界面用的名字 ----

	public void clipBitmapWhenLaidOut(View view, Bitmap bitmap, SplashBitmapClipListener listener) {
		applyBitmapToView(view, bitmap, listener);
	}

	/** 特殊渠道(版本渠道未知) */
	public boolean isVersionUnknown() {
		return isSpecialChannel();
	}

	/** 开屏结束 */
	public void dismiss() {
		// Only notifies listeners; it does not remove the overlay view or recycle the bitmaps.
		notifySplashHide();
	}
}
