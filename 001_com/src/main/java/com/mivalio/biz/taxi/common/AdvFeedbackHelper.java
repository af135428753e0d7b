/*
 * Gathers per-ad statistics in memory, keyed by ad id: show counts, click counts and display
 * seconds. It uploads them in batches as an AdvUploadRequest. recordShow and recordLink update the
 * counts in feedbackInfos; startTiming stamps a start time in feedbackTimes. recordShowTime turns
 * every pending start time into seconds shown and uploads at once. startUploadTimer also uploads
 * every five seconds from a Timer thread. An upload drains the counts only while a user is logged
 * in, so data keeps piling up until login. onDestroy stops the timer and drops the singleton,
 * which registers itself with BridgeLifeCycleSetKeeper.
 */
package com.mivalio.biz.taxi.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mivalio.biz.domain.AdFeedbackInfo;
import com.mivalio.biz.domain.AdFeedbackTimeMillis;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.AdvUploadRequest;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean.AdForVersionThreeInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告的统计管理模块
 */
public class AdvFeedbackHelper implements BridgeLifeCycleListener {
	private static AdvFeedbackHelper instance = null;

	/**
	 * 获取单例
	 */
	public synchronized static AdvFeedbackHelper getInstance() {
		if (instance == null) {
			instance = new AdvFeedbackHelper();
			BridgeLifeCycleSetKeeper.getInstance().register(instance);
		}
		return instance;
	}

	@Override
	public void onInit(Context context) {

	}

	@Override
	public void onDestroy() {
		// The timer is stopped before the instance is dropped, so no timer thread keeps uploading
		// for a discarded object.
		stopUploadTimer();
		instance = null;
	}

	/**
	 * Concurrent maps, because the Timer thread drains feedbackInfos while callers on other
	 * threads add to it.
	 */
	private Map<Integer, AdFeedbackInfo> feedbackInfos = new ConcurrentHashMap<Integer, AdFeedbackInfo>();
	private Map<Integer, AdFeedbackTimeMillis> feedbackTimes = new ConcurrentHashMap<Integer, AdFeedbackTimeMillis>();
	private Timer timer;

	/**
	 * 记录展现
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized void recordShow(AdForVersionThreeInfo advInfo) {
		// The first show of an ad creates its entry with count 1; each later show adds 1.
		AdFeedbackInfo feedbackInfo = feedbackInfos.get(advInfo.getAdvid());
		if (feedbackInfo != null) {
			feedbackInfo.setShowcount(feedbackInfo.getShowcount() + 1);
		} else {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(advInfo.getAdvid());
			feedbackInfo.setShowcount(1);
			feedbackInfo.setAdvslot(advInfo.getType());
			feedbackInfos.put(advInfo.getAdvid(), feedbackInfo);
		}
	}

	/**
	 * 记录点击次数
	 */
	public synchronized void recordLink(AdForVersionThreeInfo advInfo) {
		AdFeedbackInfo feedbackInfo = feedbackInfos.get(advInfo.getAdvid());
		// A click with no recorded show still creates an entry, with showcount 0, so the click is
		// not lost.
		if (feedbackInfo == null) {
			feedbackInfo = new AdFeedbackInfo();
			feedbackInfo.setAdvid(advInfo.getAdvid());
			feedbackInfo.setShowcount(0);
			feedbackInfo.setAdvslot(advInfo.getType());
			feedbackInfos.put(advInfo.getAdvid(), feedbackInfo);
		}
		feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
	}

	/**
	 * 开始计时
	 */
	public void startTiming(AdForVersionThreeInfo advInfo) {
		// An existing start time is kept, so repeated calls for the same ad do not restart its
		// timing.
		AdFeedbackTimeMillis timeMillis = feedbackTimes.get(advInfo.getAdvid());
		if (timeMillis == null) {
			timeMillis = new AdFeedbackTimeMillis(TimeUtils.getNowGmt8Millis(),
					advInfo.getType());
			feedbackTimes.put(advInfo.getAdvid(), timeMillis);
		}
	}

	/**
	 * 记录广告展示时长
	 */
	public synchronized void recordShowTime(AdForVersionThreeInfo advInfo) {
		Set<Integer> advIds = feedbackTimes.keySet();
		// Ends timing for every pending ad, not only the one passed in.
		for (int advid : advIds) {
			AdFeedbackTimeMillis timeMillis = feedbackTimes.get(advid);
			if (timeMillis != null) {
				AdFeedbackInfo feedbackInfo = feedbackInfos.get(advid);
				if (feedbackInfo == null) {
					feedbackInfo = new AdFeedbackInfo();
					feedbackInfo.setAdvid(advid);
					feedbackInfo.setAdvslot(timeMillis.getSlot());
				}
				// For example, a start of 1000 ms and a now of 8500 ms give 7500 / 1000 = 7
				// seconds, since the fraction is cut off.
				long sss = (TimeUtils.getNowGmt8Millis() - timeMillis
						.getStartTimeMillis()) / 1000;
				// Replaces any earlier showtime on the entry rather than adding to it.
				feedbackInfo.setShowtime((int) sss);
				feedbackInfos.put(advid, feedbackInfo);
			}
		}
		// Clearing before the upload means the next startTiming begins a fresh interval.
		feedbackTimes.clear();
		uploadFeedback();
	}

	/**
	 * 广告统计信息异步时间定时器
	 */
	public void startUploadTimer() {
		// Any running timer is cancelled first, so only one upload timer exists at a time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				uploadFeedback();
			}
		};
		// The first run comes 5000 ms after scheduling, then one every 5000 ms.
		timer.schedule(task, 5000, 5000);
	}

	/**
	 * 停止上传反馈的定时器
	 */
	public void stopUploadTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void uploadFeedback() {
		// 判断用户是否登陆
		UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		// Returns before draining, so records made while logged out wait for a later upload.
		if (!session.isLogin()) {
			return;
		}

		Collection<AdFeedbackInfo> collection = feedbackInfos.values();
		if (collection != null) {
			List<AdFeedbackInfo> uploadFeedbackInfos = new ArrayList<AdFeedbackInfo>();
			// Copy and clear happen under the same lock as recordShow and recordLink, so no count
			// can slip in between them and vanish.
			synchronized (this) {
				uploadFeedbackInfos.addAll(collection);
				feedbackInfos.clear();
			}
			// An empty batch sends no request.
			if (uploadFeedbackInfos.size() <= 0) {
				return;
			}
			String pid = session.getUser().getPid();
			AdvUploadRequest uploadRequest = new AdvUploadRequest(pid,
					uploadFeedbackInfos);
			KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
			// Sent with no listener, so the outcome is not seen here, and the batch has already
			// left the map.
			http.send("", uploadRequest, null, Void.class);
		}
	}
}
