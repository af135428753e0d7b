package com.selnoren.taxi.passenger.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.util.ActivityCollector;

import java.io.File;

import unnamed.AdImageDownloadListener;
import unnamed.AdPreferenceSaveTask;
import unnamed.AdPreferenceUpdateTask;
import unnamed.ForwardingImageDownloadListener;

/**
 *  广告管理器
 * 
 * @see AdForVersionThreeInfo
 */
public class AdManager {

	/** 弹出式广告关闭时回调, cancel 为 true 表示用户取消(未点开广告) */
	public interface AdDialogDismissCallback {
		void onAdDismiss(boolean cancel);
	}
	
	/**
	 * Holds the popup and banner ads, loaded lazily from preferences, and the path of the cached
	 * ad image.
	 */
	private AdForVersionThreeInfo bannerAd; // 当前Banner广告
	
	private String imagePath;
	
	private AdForVersionThreeInfo currentAd;  // 当前弹出式广告
	
	/**
	 * Lets code outside this instance set the image path.
	 */
	public static void setImagePath(AdManager manager, String imagePath) {
		manager.imagePath = imagePath;
	}
	
	public void saveCurrentAd(AdForVersionThreeInfo adInfo) {
		// Kept in memory at once; persisting is handed to AdPreferenceUpdateTask.
		this.currentAd = adInfo;
		
		AdPreferenceUpdateTask adPreferenceUpdateTask = new AdPreferenceUpdateTask(this);
		adPreferenceUpdateTask.execute(currentAd);
	}

	public AdForVersionThreeInfo getCurrentAd() {
		if (null == currentAd) {
			// Stays null if nothing is loaded, and the load is retried on the next call.
			this.currentAd = KDPreferenceManager.getAdvPreference().getWaitForDriverAd();
		}
		
		return currentAd;
	}

	/**
	 * @param adInfo
	 * @param adImageDidDown
	 */
	public void downloadAdImage(AdForVersionThreeInfo adInfo,
			ImageDownloader.OnImageDownloadListener adImageDidDown) {
		if (null == adInfo || TextUtils.isEmpty(adInfo.getAdvimgurl())) {
			return;
		}
		
		// The cache file name comes from Utils.stripDirectory on the URL. An empty result skips
		// both the callback and the download.
		String fileName = Utils.stripDirectory(adInfo.getAdvimgurl());
		if (!TextUtils.isEmpty(fileName)) {
			String filePath = Utils.imageDir + File.separator + fileName;
			
			File file = new File(filePath);
			if (file.exists()) { // the ad image is exists
				if (null != adImageDidDown) {
					// When the file is already cached, the listener is called synchronously on the
					// caller's thread.
					adImageDidDown.onImageDownloadOk(adInfo.getAdvimgurl(), file);
				}
			} else { // start the download job
				ForwardingImageDownloadListener forwardingAdImageDidDown = new ForwardingImageDownloadListener(this, adImageDidDown);
				ImageDownloader.download(adInfo.getAdvimgurl(), forwardingAdImageDidDown);
			}
		}
	}

	/**
	 * @param adInfo
	 */
	public void saveBannerAd(AdForVersionThreeInfo adInfo) {
		this.bannerAd = adInfo;
		
		AdPreferenceSaveTask adPreferenceSaveTask = new AdPreferenceSaveTask(this);
		adPreferenceSaveTask.execute(bannerAd);
	}

	public AdForVersionThreeInfo getBannerAd() {
		if (null == bannerAd) {
			bannerAd = KDPreferenceManager.getAdvPreference().getMenuAd();
		}
		
		return bannerAd;
	}

	/** 菜单里的广告, 即 getBannerAd */
	public AdForVersionThreeInfo getMenuAdInfo() {
		return getBannerAd();
	}

	public Bitmap getImageBitmap() {
		// Decodes the file again on every call. Returns null when no path is set.
		return TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
	}

	/**
	 * @param adInfo
	 */
	public void cacheAdImage(AdForVersionThreeInfo adInfo) {
		if (null != adInfo && !TextUtils.isEmpty(adInfo.getAdvimgurl())) {
			String fileName = Utils.stripDirectory(adInfo.getAdvimgurl());
			if (!TextUtils.isEmpty(fileName)) {
				String filePath = Utils.imageDir + File.separator + fileName;
				
				File file = new File(filePath);
				if (file.exists()) {
					// The path is set only when the file already exists. Otherwise it is left to
					// the download listener, which is given this manager.
					this.imagePath = filePath;
				} else {
					ImageDownloader.download(adInfo.getAdvimgurl(), new AdImageDownloadListener(this));
				}
			}
		}
	}

	/** 记下菜单里的广告, 并缓存其图片 */
	public void cacheAd(AdForVersionThreeInfo adInfo) {
		saveBannerAd(adInfo);
		cacheAdImage(adInfo);
	}

	public void showAd(AdForVersionThreeInfo adInfo) {
		showAdWithCallback(adInfo, null);
	}

	/**
	 * 在最上层的界面弹出广告(图片已缓存时带图片); 点开时打开广告链接. 没有可用界面时不弹出.
	 */
	public void showAdWithCallback(final AdForVersionThreeInfo adInfo, final AdDialogDismissCallback callback) {
		final Activity activity = ActivityCollector.getInstance().getTopActivity();
		if (null == adInfo || null == activity) {
			return;
		}
		saveCurrentAd(adInfo);
		final boolean[] opened = new boolean[1];
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(adInfo.getAdvdesc());
		Bitmap bitmap = getImageBitmap();
		if (null != bitmap) {
			ImageView imageView = new ImageView(activity);
			imageView.setImageBitmap(bitmap);
			builder.setView(imageView);
		}
		if (!TextUtils.isEmpty(adInfo.getAdvurl())) {
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					opened[0] = true;
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getAdvurl())));
				}
			});
		}
		builder.setNegativeButton(android.R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (null != callback) {
					callback.onAdDismiss(!opened[0]);
				}
			}
		});
		dialog.show();
	}

}
