/*
 * Works out off the main thread whether a red dot should show for score changes, unread assistant
 * messages, a pending version update or an order's unread messages. Each check hands its boolean
 * to a RedDotCheckListener in onPostExecute. Checks that read only preferences run in a plain
 * AsyncTask, and checks that query the database run in a KDDBTask through doInDatabase.
 * checkAnyRedDot combines three of the checks in one database task. Every call builds a new task,
 * so no result is cached between checks.
 */
package com.mivalio.biz.setting;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.db.greengen.TaxiTalkDao;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;
import com.mivalio.bridge.util.KDDBTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 各红点数据管理
 */
public class RedDotManager {

    /**
     * Gets one boolean per check and is not called when the listener or the background result is
     * null.
     */
    public interface RedDotCheckListener {
        void onChecked(boolean hasRedDot);
    }

    /**
     * 检测是否有积分变化的红点
     * @param listener 检测结果监听
     */
    public void checkPreferenceRedDot(final RedDotCheckListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return hasPreferenceRedDot();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                notifyResult(aBoolean);
            }

            void notifyResult(Boolean aBoolean) {
                // A null listener is allowed: the check still runs, but its result is dropped.
                if (listener != null && aBoolean != null)
                    listener.onChecked(aBoolean);
            }
        }.execute();
    }

    private boolean hasPreferenceRedDot() {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get(
                "com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // Reads the score-promotion flag that UserLevelInfoManager raises when the credit
        // timestamp changes; nothing in this class clears it.
        return  preferenceManager.getKDPreferenceNew().isScorePromotionNew();
    }


    /**
     * 检测小秘列表是否有未读红点
     * @param listener 检测结果监听
     */
    public void checkAssistRedDot(final RedDotCheckListener listener, final String lastTalkId) {

        // lastTalkId goes into execute, arrives as params[0], and is used by hasUnreadAssistTalk
        // as a user id.
        new KDDBTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInDatabase(String... params) {
                return runQuery(params);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                notifyResult(aBoolean);
            }

            protected Boolean runQuery(String... params) {
                return hasUnreadAssistTalk(params[0]);
            }

            void notifyResult(Boolean aBoolean) {
                if (listener != null && aBoolean != null)
                    listener.onChecked(aBoolean);
            }
        }.execute(lastTalkId);
    }

    /**
     * 检测当前用户的小秘消息是否有未读的红点
     * @param userId 当前登陆用户id
     * @return true 有未读、false 无未读
     */
    private boolean hasUnreadAssistTalk(String userId) {
        // A null id skips the query and reports no red dot.
        if (userId != null) {
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get(
                    "com.selnoren.taxi.passenger.DATABASE");
            QueryBuilder<TaxiTalk> qb = sqliteManager.getDaoSession()
                    .getTaxiTalkDao().queryBuilder();
            // Matches this user's rows whose OrderId is the literal "assist" and whose MsgRead is
            // 0, and a single match is enough for true.
            qb.where(TaxiTalkDao.Properties.UserId.eq(userId), TaxiTalkDao.Properties.OrderId.eq("assist"), TaxiTalkDao.Properties.MsgRead.eq(0));
            List<TaxiTalk> datas = qb.build().list();
            if (datas != null && !datas.isEmpty())
                return true;
        }
        return false;
    }


    /**
     * 检测是否有版本更新红点
     * @param listener 检测结果监听
     */
    public void checkVersionRedDot(final RedDotCheckListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return hasVersionUpdate();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                notifyResult(aBoolean);
            }

            void notifyResult(Boolean aBoolean) {
                if (listener != null && aBoolean != null)
                    listener.onChecked(aBoolean);
            }
        }.execute();
    }


    private boolean hasVersionUpdate() {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get(
                "com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        CheckVersionResponse.VersionResult result = preferenceManager.getKDPreferenceTaxi().getVersionInfo();
        // A version update counts only when cached version info exists and both its URL and
        // version string are non-empty. For example, a stored result with a URL but an empty
        // version gives false.
        return result != null && !TextUtils.isEmpty(result.getUrl()) && !TextUtils.isEmpty(result.getVer());
    }

    /**
     * Unlike the other checks, the order id is captured by the anonymous task rather than passed
     * through execute, so params stays empty.
     */
    public void checkOrderRedDot(final String orderId, final RedDotCheckListener listener) {
        new KDDBTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInDatabase(Void... params) {
                return checkInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                notifyResult(aBoolean);
            }

            protected Boolean checkInBackground(Void... params) {
                return hasUnreadOrderTalk(orderId);
            }

            void notifyResult(Boolean aBoolean) {
                if (listener != null && aBoolean != null)
                    listener.onChecked(aBoolean);
            }
        }.execute();
    }

    /**
     * 检测当前订单是否有未读信息
     * @param orderId 订单id
     * @return true 有、false 无
     */
    private boolean hasUnreadOrderTalk(String orderId) {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get(
                "com.selnoren.taxi.passenger.DATABASE");
        QueryBuilder<TaxiTalk> qb = sqliteManager.getDaoSession()
                .getTaxiTalkDao().queryBuilder();
        // Matches unread rows for this order without filtering by user, and any single row makes
        // the result true.
        qb.where(TaxiTalkDao.Properties.OrderId.eq(orderId), TaxiTalkDao.Properties.MsgRead.eq("0"));
        List<TaxiTalk> datas = qb.build().list();
        return datas != null && !datas.isEmpty();
    }

    /**
     * 检测设置列表是否有红点
     */
    public void checkAnyRedDot(final RedDotCheckListener listener, final String lastTalkId) {
        new KDDBTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInDatabase(String... params) {
                return runQuery(params);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                notifyResult(aBoolean);
            }

            protected Boolean runQuery(String... params) {
                // Short-circuits left to right, so the unread-assistant query runs only when
                // neither the version check nor the score flag is true. For example, with a
                // pending version update the talk table is never queried.
                return hasVersionUpdate() || hasPreferenceRedDot() || hasUnreadAssistTalk(params[0]);
            }

            void notifyResult(Boolean aBoolean) {
                if (listener != null && aBoolean != null)
                    listener.onChecked(aBoolean);
            }
        }.execute(lastTalkId);
    }

}
