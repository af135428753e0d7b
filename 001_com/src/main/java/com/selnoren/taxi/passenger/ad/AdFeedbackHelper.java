/*
 * Counts how often ads are shown and clicked and how long they stay on screen, kept in one lazily
 * built singleton. Home page and order-accept ads are kept in maps keyed by advid, each entry
 * tagged with slot 0 or 2, while any other ad type keeps only one latest record with slot 1. A
 * java.util.Timer calls refreshFeedbackState every 10 s on its own thread; once any record exists
 * it sets fallbackMode, after which recordShow and recordLink write to the secondary maps and
 * record instead. recordShow, addShowTime, recordLink and the timer task all run under the same
 * lock.
 */
package com.selnoren.taxi.passenger.ad;

import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.view.ad.AdFeedbackInfo;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告助手类，管理所有的广告反馈信息
 */
public class AdFeedbackHelper {

    /** 当前首页的广告反馈列表，key=advid **/
    private Map<Integer, AdFeedbackInfo> homePageFeedbacks;

    /** 当前打车中的广告,key=advid **/
    private Map<Integer, AdFeedbackInfo> orderAcceptFeedbacks;

    /** 当前其他页面的广告反馈 **/
    private AdFeedbackInfo otherAdFeedback;

    /** 当前备选的首页广告 **/
    private Map<Integer, AdFeedbackInfo> homePageFeedbacksSecondary;

    /** 当前备选的打车广告 **/
    private Map<Integer, AdFeedbackInfo> orderAcceptFeedbacksSecondary;

    /** 当前备选的其他页面广告 **/
    private AdFeedbackInfo otherAdFeedbackSecondary;

    /** 定时器 **/
    private Timer timer;

    /**
     * Guards every record map, both other-page records and fallbackMode between the timer thread
     * and the callers' threads.
     */
    private Object lock = new Object();

    /**
     * Created on the first getInstance call; building it also starts the timer.
     */
    private static AdFeedbackHelper instance = null;

    /** 是否用备份列表反馈广告 **/
    private boolean fallbackMode;

    /**
     * Private so only getInstance builds the object, and with it the timer.
     */
    private AdFeedbackHelper() {
        startTimer();
    }

    /**
     * The null check keeps a second call from starting another timer; the first run comes after 10
     * s, then one every 10 s, on the Timer's background thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    refreshFeedbackState();
                }
            };
            timer.schedule(task, 10 * 1000, 10 * 1000);

        }
    }

    /**
     * 收集广告反馈数据，有数据时切换到备选列表
     */
    final void refreshFeedbackState() {
        // Taken because this runs on the timer thread while the record methods run on their
        // callers' threads.
        synchronized (lock) {

            // The list is built only to test whether any record exists and is dropped when the
            // method ends.
            List<AdFeedbackInfo> infos = new ArrayList<AdFeedbackInfo>();
            if (homePageFeedbacks != null) {
                Iterator<Integer> iterator = homePageFeedbacks.keySet().iterator();
                while (iterator.hasNext()) { // 遍历所有的广告反馈
                    int key = iterator.next();
                    AdFeedbackInfo adFeedbackInfo = homePageFeedbacks.get(key);
                    infos.add(adFeedbackInfo);
                }
            }
            if (orderAcceptFeedbacks != null) {
                Iterator<Integer> iterator = orderAcceptFeedbacks.keySet().iterator();
                while (iterator.hasNext()) { // 遍历所有的广告反馈
                    int key = iterator.next();
                    AdFeedbackInfo adFeedbackInfo = orderAcceptFeedbacks.get(key);
                    infos.add(adFeedbackInfo);
                }
            }
            if (otherAdFeedback != null) {
                infos.add(otherAdFeedback);
            }

            // Example: one home page show recorded before a tick gives the list size 1, so from
            // then on shows and clicks land in the secondary records.
            if (infos.size() > 0) {
                // 有反馈数据时，之后的记录写入备选列表
                fallbackMode = true;
            }
        }
    }

    /**
     * Creates the map on first use; a new advid starts at showcount 1 with slot 0, a known one
     * gets showcount + 1. Example: three shows of advid 7 leave one entry with showcount 3.
     */
    private void recordHomePageShow(BaseAdInfo adInfo) {
        if (homePageFeedbacks == null) {
            homePageFeedbacks = new HashMap<Integer, AdFeedbackInfo>();
            AdFeedbackInfo feedbackInfo = new AdFeedbackInfo();
            feedbackInfo.setAdvid(adInfo.getAdvid());
            feedbackInfo.setShowcount(1);
            feedbackInfo.setAdvslot(0); // 首页广告设置0
            homePageFeedbacks.put(adInfo.getAdvid(), feedbackInfo);
        } else {
            AdFeedbackInfo adFeedbackInfo = homePageFeedbacks.get(adInfo.getAdvid());
            if (adFeedbackInfo != null) {
                adFeedbackInfo.setShowcount(adFeedbackInfo.getShowcount() + 1);
            } else {
                adFeedbackInfo = new AdFeedbackInfo();
                adFeedbackInfo.setAdvid(adInfo.getAdvid());
                adFeedbackInfo.setShowcount(1);
                adFeedbackInfo.setAdvslot(0);
                homePageFeedbacks.put(adInfo.getAdvid(), adFeedbackInfo);
            }
        }
    }

    /**
     * Same counting as recordHomePageShow, on the secondary map used in fallback mode.
     */
    private void recordHomePageShowSecondary(BaseAdInfo adInfo) {
        if (homePageFeedbacksSecondary == null) {
            homePageFeedbacksSecondary = new HashMap<Integer, AdFeedbackInfo>();
            AdFeedbackInfo feedbackInfo = new AdFeedbackInfo();
            feedbackInfo.setAdvid(adInfo.getAdvid());
            feedbackInfo.setShowcount(1);
            feedbackInfo.setAdvslot(0); // 首页广告设置0
            homePageFeedbacksSecondary.put(adInfo.getAdvid(), feedbackInfo);
        } else {
            AdFeedbackInfo adFeedbackInfo = homePageFeedbacksSecondary.get(adInfo.getAdvid());
            if (adFeedbackInfo != null) {
                adFeedbackInfo.setShowcount(adFeedbackInfo.getShowcount() + 1);
            } else {
                adFeedbackInfo = new AdFeedbackInfo();
                adFeedbackInfo.setAdvid(adInfo.getAdvid());
                adFeedbackInfo.setShowcount(1);
                adFeedbackInfo.setAdvslot(0);
                homePageFeedbacksSecondary.put(adInfo.getAdvid(), adFeedbackInfo);
            }
        }
    }

    /**
     * Order-accept counterpart of recordHomePageShow; its entries carry slot 2.
     */
    private void recordOrderAcceptShow(BaseAdInfo adInfo) {
        if (orderAcceptFeedbacks == null) {
            orderAcceptFeedbacks = new HashMap<Integer, AdFeedbackInfo>();
            AdFeedbackInfo feedbackInfo = new AdFeedbackInfo();
            feedbackInfo.setAdvid(adInfo.getAdvid());
            feedbackInfo.setShowcount(1);
            feedbackInfo.setAdvslot(2);
            orderAcceptFeedbacks.put(adInfo.getAdvid(), feedbackInfo);
        } else {
            AdFeedbackInfo adFeedbackInfo = orderAcceptFeedbacks.get(adInfo.getAdvid());
            if (adFeedbackInfo != null) {
                adFeedbackInfo.setShowcount(adFeedbackInfo.getShowcount() + 1);
            } else {
                adFeedbackInfo = new AdFeedbackInfo();
                adFeedbackInfo.setAdvid(adInfo.getAdvid());
                adFeedbackInfo.setShowcount(1);
                adFeedbackInfo.setAdvslot(2);
                orderAcceptFeedbacks.put(adInfo.getAdvid(), adFeedbackInfo);
            }
        }
    }

    /**
     * Secondary-map twin of recordOrderAcceptShow, used in fallback mode.
     */
    private void recordOrderAcceptShowSecondary(BaseAdInfo adInfo) {
        if (orderAcceptFeedbacksSecondary == null) {
            orderAcceptFeedbacksSecondary = new HashMap<Integer, AdFeedbackInfo>();
            AdFeedbackInfo feedbackInfo = new AdFeedbackInfo();
            feedbackInfo.setAdvid(adInfo.getAdvid());
            feedbackInfo.setShowcount(1);
            feedbackInfo.setAdvslot(2);
            orderAcceptFeedbacksSecondary.put(adInfo.getAdvid(), feedbackInfo);
        } else {
            AdFeedbackInfo adFeedbackInfo = orderAcceptFeedbacksSecondary.get(adInfo.getAdvid());
            if (adFeedbackInfo != null) {
                adFeedbackInfo.setShowcount(adFeedbackInfo.getShowcount() + 1);
            } else {
                adFeedbackInfo = new AdFeedbackInfo();
                adFeedbackInfo.setAdvid(adInfo.getAdvid());
                adFeedbackInfo.setShowcount(1);
                adFeedbackInfo.setAdvslot(2);
                orderAcceptFeedbacksSecondary.put(adInfo.getAdvid(), adFeedbackInfo);
            }
        }
    }

    /**
     * Replaces the single other-page record on every show, so its showcount is always 1 and any
     * earlier advid and show time are dropped.
     */
    private void recordOtherShow(BaseAdInfo adInfo) {
        otherAdFeedback = new AdFeedbackInfo();
        otherAdFeedback.setAdvid(adInfo.getAdvid());
        otherAdFeedback.setAdvslot(1);
        otherAdFeedback.setShowcount(1);
    }

    /**
     * Synchronized on the class so concurrent first calls cannot build two helpers and two timers.
     */
    public static synchronized AdFeedbackHelper getInstance() {
        if (instance == null) {
            instance = new AdFeedbackHelper();
        }
        return instance;
    }

    /**
     * Fallback-mode twin of recordOtherShow, with the same replace-on-every-show behaviour.
     */
    private void recordOtherShowSecondary(BaseAdInfo adInfo) {
        otherAdFeedbackSecondary = new AdFeedbackInfo();
        otherAdFeedbackSecondary.setAdvid(adInfo.getAdvid());
        otherAdFeedbackSecondary.setAdvslot(1);
        otherAdFeedbackSecondary.setShowcount(1);
    }

    /**
     * Counts a click only for an advid already present in the primary map; a click with no prior
     * show, or before the map exists, is dropped.
     */
    private void recordHomePageLink(BaseAdInfo adInfo) {
        if (homePageFeedbacks != null) {
            AdFeedbackInfo feedbackInfo = homePageFeedbacks.get(adInfo.getAdvid());
            if (feedbackInfo != null) {
                feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
            }
        }
    }

    /**
     * As recordHomePageLink, against the secondary map.
     */
    private void recordHomePageLinkSecondary(BaseAdInfo adInfo) {
        if (homePageFeedbacksSecondary != null) {
            AdFeedbackInfo feedbackInfo = homePageFeedbacksSecondary.get(adInfo.getAdvid());
            if (feedbackInfo != null) {
                feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
            }
        }
    }

    /**
     * Order-accept counterpart of recordHomePageLink; an unknown advid is ignored.
     */
    private void recordOrderAcceptLink(BaseAdInfo adInfo) {
        if (orderAcceptFeedbacks != null) {
            AdFeedbackInfo feedbackInfo = orderAcceptFeedbacks.get(adInfo.getAdvid());
            if (feedbackInfo != null) {
                feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
            }
        }
    }

    /**
     * As recordOrderAcceptLink, against the secondary map.
     */
    private void recordOrderAcceptLinkSecondary(BaseAdInfo adInfo) {
        if (orderAcceptFeedbacksSecondary != null) {
            AdFeedbackInfo feedbackInfo = orderAcceptFeedbacksSecondary.get(adInfo.getAdvid());
            if (feedbackInfo != null) {
                feedbackInfo.setLinkcount(feedbackInfo.getLinkcount() + 1);
            }
        }
    }

    /**
     * 记录当前广告展示次数
     */
    public void recordShow(BaseAdInfo adInfo) {
        // The ad's runtime type picks the record set, checked as HomePageAdInfo, then
        // OrderAcceptAdInfo, else the other-page record; fallbackMode picks primary or secondary.
        synchronized (lock) {
            if (adInfo instanceof HomePageAdInfo) {
                if (!fallbackMode) {
                    recordHomePageShow(adInfo);
                } else {
                    recordHomePageShowSecondary(adInfo);
                }
            } else if (adInfo instanceof OrderAcceptAdInfo) {
                if (!fallbackMode) {
                    recordOrderAcceptShow(adInfo);
                } else {
                    recordOrderAcceptShowSecondary(adInfo);
                }
            } else {
                if (!fallbackMode) {
                    recordOtherShow(adInfo);
                } else {
                    recordOtherShowSecondary(adInfo);
                }
            }
        }
    }

    /**
     * 添加当前停留时间数据。
     * 
     * @param time 秒
     */
    public void addShowTime(BaseAdInfo adInfo, int time) {
        // Reads the primary maps and otherAdFeedback whatever fallbackMode is, and adds time only
        // to a record that a show has already created.
        synchronized (lock) {
            Map<Integer, AdFeedbackInfo> fb = null;
            AdFeedbackInfo o = null;
            if (adInfo instanceof HomePageAdInfo) {
                fb = homePageFeedbacks;
            } else if (adInfo instanceof OrderAcceptAdInfo) {
                fb = orderAcceptFeedbacks;
            } else {
                o = otherAdFeedback;
            }
            // For a home or order ad with a missing or empty map nothing is written, since o is
            // set only for other ad types.
            if (fb != null && fb.size() > 0) {
                AdFeedbackInfo adFeedbackInfo = fb.get(adInfo.getAdvid());
                if (adFeedbackInfo != null) {
                    int showTime = adFeedbackInfo.getShowtime() + time;
                    // Negative time is accepted but the total is floored at 0; example: 5 plus -8
                    // gives -3, stored as 0.
                    adFeedbackInfo.setShowtime(showTime < 0 ? 0 : showTime);
                }
            } else if (o != null) {
                int showTime = o.getShowtime() + time;
                o.setShowtime(showTime < 0 ? 0 : showTime);
            }
        }
    }

    /**
     * 记录当前广告点击次数
     */
    public void recordLink(BaseAdInfo adInfo) {
        // Clicks on ad types other than HomePageAdInfo and OrderAcceptAdInfo are not counted.
        synchronized (lock) {
            if (adInfo instanceof HomePageAdInfo) {
                if (!fallbackMode) {
                    recordHomePageLink(adInfo);
                } else {
                    recordHomePageLinkSecondary(adInfo);
                }
            } else if (adInfo instanceof OrderAcceptAdInfo) {
                if (!fallbackMode) {
                    recordOrderAcceptLink(adInfo);
                } else {
                    recordOrderAcceptLinkSecondary(adInfo);
                }
            }
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }

    };

}
