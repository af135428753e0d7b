/*
 * Drives server-configured sharing to Weibo, the two WeChat targets and SMS. The constructor reads
 * each channel section of the configuration and either starts an image download or marks the
 * channel ready without an image. Per-channel progress is tracked in WebViewSharingProxy, keyed by
 * the simple name of each config class. A share request then either proceeds at once, or waits
 * behind a progress dialog until onImageDownloadOk shares it. When a downloaded bitmap cannot be
 * decoded, a bundled drawable is used instead. SMS skips all image handling.
 */
package com.normelor.platform.share.facade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.normelor.platform.share.api.KDShareCallback;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration.SinaShareConfig;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration.TencentFriendShareConfig;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration.TencentTimeLineShareConfig;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.common.URLUtils;

import java.io.File;
import java.util.HashMap;

import unnamed.AltShareTask;
import unnamed.ShareProxyHandler;
import unnamed.ShareTask;
import unnamed.SinaShareTask;

public class KDShareProxy implements ImageDownloader.OnImageDownloadListener {

	/**
	 * Created in initHandler. It shows and hides the waiting dialog and runs the deferred type-2
	 * share tasks.
	 */
	private TaxiHandler handler;

	/**
	 * Download state for one channel. waitingForDownload is set when a share was requested while
	 * the image was still loading, so the download callback knows to finish that share.
	 */
	public class ImageDownloadState {
		public int status = WebViewSharingProxy.STATE_NONE;
		public String filePath;
		public String configKey;
		public String url;
		public boolean waitingForDownload;
	}

	/**
	 * Keeps exactly three entries, for friend, timeline and Weibo, all created in the constructor.
	 * SMS has no entry.
	 */
	public class WebViewSharingProxy {
		public static final int STATE_NONE = 0;
		public static final int STATE_LOADING = 1;
		public static final int STATE_READY = 2;
		public static final int STATE_FAILED = 3;

		private HashMap<String, ImageDownloadState> states = null;

		public WebViewSharingProxy() {
			states = new HashMap<String, ImageDownloadState>(3);
			states.put(TencentFriendShareConfig.class.getSimpleName(), new ImageDownloadState());
			states.put(TencentTimeLineShareConfig.class.getSimpleName(), new ImageDownloadState());
			states.put(SinaShareConfig.class.getSimpleName(), new ImageDownloadState());
		}

		/**
		 * An unknown key is ignored, so no new entries are ever added.
		 */
		public void updateState(String key, String filePath, String url, int state) {
			ImageDownloadState st = states.get(key);
			if (st != null) {
				st.configKey = key;
				st.url = url;
				st.filePath = filePath;
				st.status = state;
			}
		}

		/**
		 * Updates every entry whose URL matches, ignoring case. Entries that were never prepared
		 * have a null URL and never match. A null url argument throws.
		 */
		public void setStatusByUrl(String url, int stat) {
			ImageDownloadState st;
			for(String it : states.keySet()) {
				st = states.get(it);
				if (url.equalsIgnoreCase(st.url)) {
					st.status = stat;
				}
			}
		}

		/**
		 * Returns null for any key other than the three created in the constructor.
		 */
		public ImageDownloadState getState(String key) {
			return states.get(key);
		}

		/**
		 * Returns only the first match in HashMap order. When two channels share a URL, the
		 * others are not returned.
		 */
		public ImageDownloadState findStateByUrl(String url) {
			ImageDownloadState st;
			for (String it : states.keySet()) {
				st = states.get(it);
				if (url.equalsIgnoreCase(st.url)) {
					return st;
				}
			}
			// Returns null when no entry's URL matches.
			return null;
		}
	}

	public interface KDShareSupportedChannelsCallback {
		public void onKDShareSupportedChannelsCallback(boolean sina, boolean timeLine, boolean friend, boolean sms);
		public void onKDShareSupportedChannelsShow(boolean isShow);
	}

	private Context context;
	private int mode;
	private WebViewSharingProxy sharingProxy;
	private KDShareConfiguration configuration;
	/**
	 * Callback handed to every share this proxy starts.
	 */
	private KDShareCallback callback;

	/** Static access to the context for handlers outside this class. */
	public static Context getContext(KDShareProxy proxy) {
		return proxy.context;
	}

	/** Static access to the share mode for handlers outside this class. */
	public static int getMode(KDShareProxy proxy) {
		return proxy.mode;
	}

	/**
	 * sharingProxy is created before prepareShareImages, which writes into it. initHandler also
	 * runs first, so handler is set before any download callback uses it.
	 */
	public KDShareProxy(Context context, KDShareConfiguration config, int mode, KDShareCallback callback) {
		this.context = context;
		this.mode = mode;
		this.configuration = config;
		this.callback = callback;
		this.sharingProxy = new WebViewSharingProxy();

		initHandler(context);
		prepareShareImages(config);
	}

	private void initHandler(Context context) {
		handler = new ShareProxyHandler(this, context);
	}
	
	public void queryChannels(KDShareSupportedChannelsCallback callback) {
		notifySupportedChannels(callback);
	}

	/**
	 * 分享微博
	 */
	public void shareSina() {
		// Like the other share methods, passes the callback given to the constructor.
		shareWhenReady(SinaShareConfig.class.getSimpleName(), callback);
	}

	/**
	 * 分享微信朋友圈
	 */
	public void shareTimeline() {
		shareWhenReady(TencentTimeLineShareConfig.class.getSimpleName(), callback);
	}

	/**
	 * 分享微信朋友
	 */
	public void shareFriend() {
		shareWhenReady(TencentFriendShareConfig.class.getSimpleName(), callback);
	}

	/**
	 * 分享短信
	 */
	public void shareSms() {
		// Requires configuration and its SMS section to be non-null. It goes straight to the
		// message facade and passes mode as the share scene.
		KDShareClient.getInstance().getMessageFacade().share(context, configuration.getSharesms().getContent(), mode, callback);
	}

	/**
	 * A channel counts as supported when its configuration section is non-null, and the show flag
	 * is true if any channel is supported. Example: only the SMS section is present, so the
	 * callback gets false, false, false, true and then true. A null callback receives nothing.
	 */
	private void notifySupportedChannels(KDShareSupportedChannelsCallback callback) {
		boolean sina;
		boolean timeLine;
		boolean friend;
		boolean sms;

		if (configuration != null) {
			sina = configuration.getSharesina() != null;
			timeLine = configuration.getSharetimeline() != null;
			friend = configuration.getSharefriend() != null;
			sms = configuration.getSharesms() != null;
		} else {
			sina = false;
			timeLine = false;
			friend = false;
			sms = false;
		}

		if (callback != null) {
			callback.onKDShareSupportedChannelsCallback(sina, timeLine, friend, sms);
			callback.onKDShareSupportedChannelsShow(sina || timeLine || friend || sms);
		}
	}

	/**
	 * Prepare share images from config object. When images are ready for share,
	 * callback to caller again.
	 * 
	 * @param config
	 */
	private void prepareShareImages(KDShareConfiguration config) {
		// The null check is on the configuration field while the sections are read from config;
		// the constructor sets both to the same object.
		String url;
		String img;
		if (configuration != null) {
			// 微信好友
			TencentFriendShareConfig wcfriend = config.getSharefriend();
			// For WeChat, type 0 downloads the icon, type 1 downloads the image and type 2 needs
			// none. Any other type, or a missing section, leaves the entry at STATE_NONE with a
			// null configKey.
			if (wcfriend != null) {
				if (wcfriend.getType() == 0) {
					url = wcfriend.getIconurl();
					prepareImage(TencentFriendShareConfig.class.getSimpleName(), url);
				} else if (wcfriend.getType() == 1) {
					img = wcfriend.getImgurl();
					prepareImage(TencentFriendShareConfig.class.getSimpleName(), img);
				} else if (wcfriend.getType() == 2) {
					markWithoutImage(TencentFriendShareConfig.class.getSimpleName());
				}
			}

			// 微信朋友圈
			TencentTimeLineShareConfig wctime = config.getSharetimeline();
			if (wctime != null) {
				if (wctime.getType() == 0) {
					url = wctime.getIconurl();
					prepareImage(TencentTimeLineShareConfig.class.getSimpleName(), url);
				} else if (wctime.getType() == 1) {
					img = wctime.getImgurl();
					prepareImage(TencentTimeLineShareConfig.class.getSimpleName(), img);
				} else if (wctime.getType() == 2) {
					markWithoutImage(TencentTimeLineShareConfig.class.getSimpleName());
				}
			}

			// 微博
			SinaShareConfig wb = config.getSharesina();
			if (wb != null) {
				// For Weibo only type 1 needs an image; types 0 and 2 are marked ready at once.
				if (wb.getType() == 1) {
					img = wb.getImgurl();
					prepareImage(SinaShareConfig.class.getSimpleName(), img);
				} else if (wb.getType() == 0) {
					markWithoutImage(SinaShareConfig.class.getSimpleName());
				} else if (wb.getType() == 2) {
					markWithoutImage(SinaShareConfig.class.getSimpleName());
				}
			}
			
			// 短信不需要准备图片
		}
	}

	/**
	 * An empty or null URL is treated as needing no image. Otherwise filePath is the image
	 * directory joined with the last path segment from URLUtils, and shareWithState later decodes
	 * the bitmap from that path. The entry is set to STATE_LOADING.
	 */
	private void prepareImage(String key, String url) {
		if (!TextUtils.isEmpty(url)) {
			StringBuffer path = new StringBuffer();
			String name = URLUtils.getLastPathSegment(url);
			path.append(Utils.imageDir).append(File.separator).append(name);
			ImageDownloader.download(url, null, this);
			sharingProxy.updateState(key, path.toString(), url, 1);
		} else {
			markWithoutImage(key);
		}
	}

	/**
	 * Marks the entry STATE_READY with empty path and URL. A later decodeFile on the empty path
	 * yields null, so WeChat types 0 and 1 fall back to their bundled drawable.
	 */
	private void markWithoutImage(String key) {
		sharingProxy.updateState(key, "", "", 2);
	}

	/**
	 * Every entry with this URL becomes ready. Only those whose share was waiting are cleared and
	 * shared, each hiding the progress dialog. For example, two channels share one URL and only
	 * one was waiting: both turn ready, but only the waiting one is shared.
	 */
	@Override
	public void onImageDownloadOk(String url, File file) {
		sharingProxy.setStatusByUrl(url, WebViewSharingProxy.STATE_READY);
		for (ImageDownloadState st : sharingProxy.states.values()) {
			if (url.equalsIgnoreCase(st.url) && st.waitingForDownload) {
				st.waitingForDownload = false;
				handler.hideProgressDialog();
				// 需要图片并已下载成功的分享
				shareWithState(st, callback);
			}
		}
	}

	/**
	 * Every matching entry is marked failed, but the waiting flag is cleared and the dialog hidden
	 * for the first match only. No share starts here; a later shareWhenReady call on a failed
	 * entry shares anyway.
	 */
	@Override
	public void onImageDownloadErr(String url) {
		sharingProxy.setStatusByUrl(url, WebViewSharingProxy.STATE_FAILED);
		ImageDownloadState st = sharingProxy.findStateByUrl(url);
		if (st != null) {
			st.waitingForDownload = false;
			handler.hideProgressDialog();
		}
	}

	/**
	 * The key must be one of the three state keys, since getState returns null for any other key.
	 * A STATE_NONE entry has a null configKey, so shareWithState matches no branch and nothing is
	 * shared. A loading entry waits behind the dialog until onImageDownloadOk calls
	 * shareWithState.
	 */
	private void shareWhenReady(String configKey, KDShareCallback callback) {
		ImageDownloadState st = sharingProxy.getState(configKey);
		switch (st.status) {
		case WebViewSharingProxy.STATE_NONE:
			shareWithState(st, callback);
			break;
		case WebViewSharingProxy.STATE_READY: // 图片已就绪或不需要图片的分享
			shareWithState(st, callback);
			break;
		case WebViewSharingProxy.STATE_LOADING: // 需要图片正在请求
			st.waitingForDownload = true;
			handler.showProgressDialog("", false);
			break;
		case WebViewSharingProxy.STATE_FAILED: // 需要图片但请求失败
			st.waitingForDownload = true;
			shareWithState(st, callback);
			break;
		}
	}

	/**
	 * 根据状态进行相关分享
	 * @param st
	 * @param callback
	 */
	private void shareWithState(ImageDownloadState st, KDShareCallback callback) {
		KDShareClient kds = KDShareClient.getInstance();
		
		if (TencentFriendShareConfig.class.getSimpleName().equals(st.configKey)) {
			TencentFriendShareConfig wcfriend = configuration.getSharefriend();
			if (wcfriend != null) {
				Bitmap bm;
				switch (wcfriend.getType()) {
				case 1:
					// decodeFile returns null for an empty or unreadable path, so the bundled
					// image is used in that case.
					bm = BitmapFactory.decodeFile(st.filePath);
					if (bm == null) {
						bm = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.share_before_pay_default);
					}
					kds.getFriendFacade().shareImageText(context, bm, true, mode,
							callback);
					break;
				case 0:
					// Link shares fall back to the bundled icon drawable rather than the image
					// drawable used by type 1.
					bm = BitmapFactory.decodeFile(st.filePath);
					if (bm == null) {
						bm = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.share_wechat_icon_default);
					}
					kds.getFriendFacade().shareLink(context,
							wcfriend.getUrl(), wcfriend.getSubtitle(),
							wcfriend.getTitle(), bm, true, mode, callback);
					break;
				case 2:
					handler.postDelayed(new ShareTask(this, kds, callback), 400);
					break;
				}
			}
		} else if (TencentTimeLineShareConfig.class.getSimpleName().equals(st.configKey)) {
			TencentTimeLineShareConfig wctime = configuration.getSharetimeline();
			if (wctime != null) {
				Bitmap bm;
				switch (wctime.getType()) {
				case 1:
					bm = BitmapFactory.decodeFile(st.filePath);
					if (bm == null) {
						bm = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.share_before_pay_default);
					}
					kds.getTimelineFacade().shareImageText(context, bm, true, mode,
							callback);
					break;
				case 0:
					bm = BitmapFactory.decodeFile(st.filePath);
					if (bm == null) {
						bm = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.share_wechat_icon_default);
					}
					kds.getTimelineFacade().shareLink(context,
							wctime.getUrl(), wctime.getSubtitle(),
							wctime.getTitle(), bm, true, mode, callback);
					break;
				case 2:
					handler.postDelayed(new AltShareTask(this, kds, callback), 400);
					break;
				}
			}
		} else if (SinaShareConfig.class.getSimpleName().equals(st.configKey)) {
			SinaShareConfig wb = configuration.getSharesina();
			if (wb != null) {
				Bitmap bm;
				switch (wb.getType()) {
				case 1:
					bm = BitmapFactory.decodeFile(st.filePath);
					if (bm == null) {
						bm = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.share_before_pay_default);
					}
					kds.getSinaMultiFacade().shareCustom(context,
							wb.getContent(), bm, true, mode, callback);
					break;
				case 0:
					// Weibo type 0 shares the configured text alone, with no bitmap.
					kds.getSinaTextFacade().shareText(context, wb.getContent(), mode, callback);
					break;
				case 2:
					handler.postDelayed(new SinaShareTask(this, kds, wb, callback), 400);
					break;
				}
			}
		}
	}
}
