/*
 * Counts how often each ad is shown and clicked and how long it stays on screen, and sends those
 * counts to the server at a fixed interval. Records are kept by ad id, in one map per slot: home
 * page, waiting for a driver and Alipay share. A Timer calls upload every five seconds. Upload
 * collects the live maps into a list and raises isUpLoading, and from then on new show and click
 * counts go to the matching cache maps. The Handler then handles the server reply: on success the
 * cache becomes the new live data, otherwise the cache is summed back into the live maps, and in
 * both cases the flag drops.
 */
package com.selnoren.taxi.passenger.view.ad;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告反馈帮助类
 * 
 */
public class AdFeedbackHelper {

	/**
	 * Slot ids are copied into the advslot field of every record created for the matching ad type:
	 * Alipay share is 2, waiting for a driver is 4, home page is 5.
	 */
	public static final int SLOT_ORDERACCEPT_ALIPAY_SHARE = 2;// 订单广告（手机支付宝分享推广广告）

	public static final int SLOT_ORDERACCEPT_WAIT_DRIVER = 4;// 等待接单广告
	
	public static final int SLOT_HOMEPAGE = 5;// 首页广告

	/**
	 * Each live map holds at most one record per ad id, and ConcurrentHashMap lets the Timer
	 * thread iterate it while other threads add entries.
	 */
	static Map<Integer, AdFeedbackInfo> homePageInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();// 首页广告信息（显示次数，显示停留时间，点击次数等记录）

	static Map<Integer, AdFeedbackInfo> orderAcceptWaitDriverInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();// 等待接单页广告信息（显示次数，显示停留时间，点击次数等记录）

    static Map<Integer, AdFeedbackInfo> alipayShareInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();

	// 上传间隔
	private static final long UPLOAD_FREQ = 5000;

	/**
	 * Only startUploadTimer and cancleUploadTimer touch this, both under the class lock, so at
	 * most one timer exists at a time.
	 */
	private static Timer uploadTimer = null;

	/**
	 * Routes the count by runtime type, and an info of any other type, or null, is ignored. During
	 * an upload the count goes to the cache map, so shows after the snapshot stay apart from the
	 * records already in the request. The class lock orders this against upload.
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized static void plusShowCount(BaseAdInfo info) {
		if (info instanceof HomepageMenuAdInfo) {
			if (!isUpLoading)
				plusHomePageAdShowCount(info);
			else
				plusHomePageAdShowCountWhenUploading(info);
		} else if (info instanceof OrderAcceptAdInfo) {
			if (!isUpLoading)
				plusOrderAcceptAdShowCount(info);
			else
				plusOrderAcceptAdShowCountWhenUploading(info);
		} else if (info instanceof AlipayShareAdInfo) {
			if (!isUpLoading)
				plusAlipayAdShowCount(info);
			else
				plusAlipayAdShowCountWhenUploading(info);
		}
	}

	/**
	 * Increments the existing record or creates one with count 1; for example, three calls for ad
	 * 7 with no upload running leave {7: showcount 3, advslot 5}.
	 */
	@SuppressLint("UseSparseArrays")
	private static void plusHomePageAdShowCount(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = homePageInfos.get(info.getAdvid());
		if (feedbackInfo != null)
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(SLOT_HOMEPAGE);
			homePageInfos.put(info.getAdvid(), feedbackInfo);
		}
	}

	/**
	 * Same as above but into cacheHomePageInfos, whose counts reach the live map only when the
	 * handler processes the reply.
	 */
	@SuppressLint("UseSparseArrays")
	private static void plusHomePageAdShowCountWhenUploading(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = cacheHomePageInfos.get(info.getAdvid());
		if (feedbackInfo != null)
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(SLOT_HOMEPAGE);
			cacheHomePageInfos.put(info.getAdvid(), feedbackInfo);
		}
	}

	// 订单接单显示
	@SuppressLint("UseSparseArrays")
	private static void plusOrderAcceptAdShowCount(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = orderAcceptWaitDriverInfos.get(info
				.getAdvid());
		if (feedbackInfo != null)
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_WAIT_DRIVER);
			orderAcceptWaitDriverInfos.put(info.getAdvid(), feedbackInfo);
		}
	}

	/**
	 * Cache counterpart for the waiting-for-driver slot; new records get advslot 4.
	 */
	@SuppressLint("UseSparseArrays")
	private static void plusOrderAcceptAdShowCountWhenUploading(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = cacheOrderAcceptWaitDriverInfos.get(info
				.getAdvid());
		if (feedbackInfo != null)
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_WAIT_DRIVER);
			cacheOrderAcceptWaitDriverInfos.put(info.getAdvid(), feedbackInfo);
		}
	}
	
	/**
	 * Alipay share records carry advslot 2.
	 */
	@SuppressLint("UseSparseArrays")
	private static void plusAlipayAdShowCount(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = alipayShareInfos.get(info
				.getAdvid());
		if (feedbackInfo != null)
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_ALIPAY_SHARE);
			alipayShareInfos.put(info.getAdvid(), feedbackInfo);
		}
	}

	@SuppressLint("UseSparseArrays")
	private static void plusAlipayAdShowCountWhenUploading(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = cacheAlipayShareInfos.get(info
				.getAdvid());
		if (feedbackInfo != null)
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_ALIPAY_SHARE);
			cacheAlipayShareInfos.put(info.getAdvid(), feedbackInfo);
		}
	}

	/**
	 * 记录广告点击次数
	 * 
	 * @param info
	 */
	public synchronized static void plusLinkCount(BaseAdInfo info) {
		// Same routing as plusShowCount, so a click during an upload lands in the cache map.
		if (info instanceof HomepageMenuAdInfo) {
			if (!isUpLoading)
				plusHomePageAdLinkCount(info);
			else
				plusHomePageAdLinkCountWhenUploading(info);
		} else if (info instanceof OrderAcceptAdInfo) {
			if (!isUpLoading)
				plusOrderAcceptAdLinkCount(info);
			else
				plusOrderAcceptAdLinkCountWhenUploading(info);
		} else if (info instanceof AlipayShareAdInfo) {
			if (!isUpLoading) {
				plusAlipayAdLinkCount(info);
			} else {
				plusAlipayAdLinkCountWhenUploading(info);
			}
		}
	}

	/**
	 * A click on an ad with no record yet creates one with showcount 0, so a record can have
	 * clicks but no shows; for example, one click on unseen ad 9 gives {showcount 0, linkcount 1}.
	 */
	private static void plusHomePageAdLinkCount(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = homePageInfos.get(info.getAdvid());
		if (feedbackInfo == null) {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(0);
			feedbackInfo.setAdvslot(SLOT_HOMEPAGE);
			homePageInfos.put(info.getAdvid(), feedbackInfo);
		}
		feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
	}

	/**
	 * Cache counterpart, used while isUpLoading is true.
	 */
	private static void plusHomePageAdLinkCountWhenUploading(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = cacheHomePageInfos.get(info.getAdvid());
		if (feedbackInfo == null) {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(0);
			feedbackInfo.setAdvslot(SLOT_HOMEPAGE);
			cacheHomePageInfos.put(info.getAdvid(), feedbackInfo);
		}
		feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
	}

	private static void plusOrderAcceptAdLinkCount(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = orderAcceptWaitDriverInfos.get(info
				.getAdvid());
		if (feedbackInfo == null) {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(0);
			feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_WAIT_DRIVER);
			orderAcceptWaitDriverInfos.put(info.getAdvid(), feedbackInfo);
		}
		feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
	}

	private static void plusOrderAcceptAdLinkCountWhenUploading(BaseAdInfo info) {
		AdFeedbackInfo feedbackInfo = cacheOrderAcceptWaitDriverInfos.get(info
				.getAdvid());
		if (feedbackInfo == null) {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(info.getAdvid());
			feedbackInfo.setShowcount(0);
			feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_WAIT_DRIVER);
			cacheOrderAcceptWaitDriverInfos.put(info.getAdvid(), feedbackInfo);
		}
		feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
	}
	
	private static void plusAlipayAdLinkCount(BaseAdInfo info) {
        AdFeedbackInfo feedbackInfo = alipayShareInfos.get(info
                .getAdvid());
        if (feedbackInfo == null) {
            feedbackInfo = new AdFeedbackInfo();
            feedbackInfo.setAdvid(info.getAdvid());
            feedbackInfo.setShowcount(0);
            feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_ALIPAY_SHARE);
            alipayShareInfos.put(info.getAdvid(), feedbackInfo);
        }
        feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
    }

    private static void plusAlipayAdLinkCountWhenUploading(BaseAdInfo info) {
        AdFeedbackInfo feedbackInfo = cacheAlipayShareInfos.get(info
                .getAdvid());
        if (feedbackInfo == null) {
            feedbackInfo = new AdFeedbackInfo();
            feedbackInfo.setAdvid(info.getAdvid());
            feedbackInfo.setShowcount(0);
            feedbackInfo.setAdvslot(SLOT_ORDERACCEPT_ALIPAY_SHARE);
            cacheAlipayShareInfos.put(info.getAdvid(), feedbackInfo);
        }
        feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
    }

	// 减少显示时长，不低于0
	public static void minusShowTime(BaseAdInfo info, int seconds) {
		// Only home page and waiting-for-driver ads are handled here, and for any other type map
		// stays null and nothing changes. It takes no lock and always writes the live maps,
		// whatever isUpLoading says.
		Map<Integer, AdFeedbackInfo> map = null;
		if (info instanceof HomepageMenuAdInfo) {
			map = homePageInfos;
		} else if (info instanceof OrderAcceptAdInfo) {
			map = orderAcceptWaitDriverInfos;
		}
		// No record means no change, so time is only added to an ad that a show or click has
		// already recorded.
		if (map != null && map.size() > 0) {
			AdFeedbackInfo feedbackInfo = map.get(info.getAdvid());
			if (feedbackInfo != null) {
				// Clamped at zero: a showtime of 3 minus 5 gives -2, which is stored as 0.
				int newShowTime = feedbackInfo.getShowtime() - seconds;
				feedbackInfo.setShowtime(newShowTime < 0 ? 0 : newShowTime);
			}
		}
	}

	// 增加显示时长，不低于0
	public static void plusShowTime(BaseAdInfo info, int seconds) {
		// Handles all three ad types, again only on live records.
		Map<Integer, AdFeedbackInfo> map = null;
		if (info instanceof HomepageMenuAdInfo) {
			map = homePageInfos;
		} else if (info instanceof OrderAcceptAdInfo) {
			map = orderAcceptWaitDriverInfos;
		} else if (info instanceof AlipayShareAdInfo) {
			map = alipayShareInfos;
		}
		if (map != null && map.size() > 0) {
			AdFeedbackInfo feedbackInfo = map.get(info.getAdvid());
			if (feedbackInfo != null) {
				int newShowTime = feedbackInfo.getShowtime() + seconds;
				// The sum drops below zero only when seconds is negative, and then 0 is stored;
				// for example, 4 + (-6) stores 0.
				feedbackInfo.setShowtime(newShowTime < 0 ? 0 : newShowTime);
			}
		}
	}

	/**
	 * Restarting replaces any existing timer, so repeated calls never stack. The first upload runs
	 * 5000 ms after the call and then every 5000 ms, on the Timer's own background thread.
	 */
	public synchronized static void startUploadTimer() {
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = null;
		}
		uploadTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				upload();
			}
		};
		uploadTimer.schedule(task, UPLOAD_FREQ, UPLOAD_FREQ);
	}

	/**
	 * After cancel no further uploads are scheduled, but a request already sent still finishes
	 * through the handler.
	 */
	public synchronized static void cancleUploadTimer() {
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = null;
		}
	}

	/**
	 * Empties live and cache maps without the class lock and leaves isUpLoading alone, so a reply
	 * to a pending request still resets the flag.
	 */
	public static void clearCache() {
		homePageInfos.clear();
		orderAcceptWaitDriverInfos.clear();
		alipayShareInfos.clear();

		cacheHomePageInfos.clear();
		cacheOrderAcceptWaitDriverInfos.clear();
		cacheAlipayShareInfos.clear();
	}

	/**
	 * Runs on the Timer thread. The early return keeps at most one request pending, so ticks
	 * during an upload do nothing.
	 */
	synchronized static void upload() {
		if (isUpLoading)
			return;
        // The list holds the same record objects as the live maps, not copies.
        List<AdFeedbackInfo> infos = new ArrayList<AdFeedbackInfo>();
        if (homePageInfos != null) {
            for (Integer key : homePageInfos.keySet()) {
                AdFeedbackInfo item = homePageInfos.get(key);
                infos.add(item);
            }
        }
        if (orderAcceptWaitDriverInfos != null) {
            for (Integer key : orderAcceptWaitDriverInfos.keySet()) {
                AdFeedbackInfo item = orderAcceptWaitDriverInfos.get(key);
                infos.add(item);
            }
        }
        if (alipayShareInfos != null) {
            for (Integer key : alipayShareInfos.keySet()) {
                AdFeedbackInfo item = alipayShareInfos.get(key);
                infos.add(item);
            }
        }
        // With nothing recorded no request is sent and the flag stays false. Raising the flag
        // before submitting sends all later show and click counts to the caches.
        if (infos.size() > 0) {
            isUpLoading = true;
            HttpRequest.getInstance().submitAdFeedback(infos, handler);
        }
	}

	/**
	 * Volatile because the handler writes it without the class lock, while the Timer and recording
	 * threads read it under that lock.
	 */
	static volatile boolean isUpLoading = false;

	static Map<Integer, AdFeedbackInfo> cacheHomePageInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();// 首页缓存（上传中断时，暂存反馈数据，以备上传失败用）

	static Map<Integer, AdFeedbackInfo> cacheOrderAcceptWaitDriverInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();// 等待接单页缓存（上传中断时，暂存反馈数据，以备上传失败用）

	static Map<Integer, AdFeedbackInfo> cacheAlipayShareInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();// 支付宝分享缓存

	/**
	 * Runs on a failed or unreadable reply. The sent records stay in the live maps, so they go out
	 * again on the next tick along with anything gathered in the meantime.
	 */
	private static void restoreUnsent() {
		mergeInto(homePageInfos, cacheHomePageInfos);
		mergeInto(orderAcceptWaitDriverInfos, cacheOrderAcceptWaitDriverInfos);
		mergeInto(alipayShareInfos, cacheAlipayShareInfos);
	}

	/**
	 * Adds each cached record into the live record with the same ad id, or moves the cached object
	 * in if there is none; for example, a live showcount of 2 and a cached one of 3 give 5. The
	 * cache is emptied afterwards.
	 */
	private static void mergeInto(Map<Integer, AdFeedbackInfo> live,
			Map<Integer, AdFeedbackInfo> cache) {
		for (Map.Entry<Integer, AdFeedbackInfo> e : cache.entrySet()) {
			AdFeedbackInfo item = e.getValue();
			AdFeedbackInfo liveItem = live.get(e.getKey());
			if (liveItem == null) {
				live.put(e.getKey(), item);
			} else {
				liveItem.setShowcount(liveItem.getShowcount() + item.getShowcount());
				liveItem.setLinkcount(liveItem.getLinkcount() + item.getLinkcount());
				liveItem.setShowtime(liveItem.getShowtime() + item.getShowtime());
			}
		}
		cache.clear();
	}
	

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first loads this
	 * class, so replies are handled there. msg.obj must be the response body as a String.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String resMsg = (String) msg.obj;
			ResponseBean responseBean = JsonUtil.fromJson(resMsg,
					ResponseBean.class);
			if (responseBean != null) {
				// On code 0 the sent records are dropped and replaced by what was gathered during
				// the upload.
				if (responseBean.getCode() == 0) {
					homePageInfos.clear();
					orderAcceptWaitDriverInfos.clear();
					alipayShareInfos.clear();

					homePageInfos.putAll(cacheHomePageInfos);
					orderAcceptWaitDriverInfos
							.putAll(cacheOrderAcceptWaitDriverInfos);
					alipayShareInfos.putAll(cacheAlipayShareInfos);

					cacheHomePageInfos.clear();
					cacheOrderAcceptWaitDriverInfos.clear();
					cacheAlipayShareInfos.clear();
				} else {
					restoreUnsent();
				}
				isUpLoading = false;
			} else {
				restoreUnsent();
				isUpLoading = false;
			}
		};
	};
}
