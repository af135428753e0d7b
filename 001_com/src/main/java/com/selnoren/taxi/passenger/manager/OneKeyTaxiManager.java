/*
 * Keeps the one-click taxi configurations for home, work and frequent trips in default preferences
 * and syncs them with the server. Each list is stored double-encoded: every bean becomes its own
 * JSON string, and the list of those strings is encoded again. The getters reverse both steps.
 * requestOneKeyTaxi sends the three cached lists to the server, and cacheOneClickConfig writes
 * back the lists from a successful response.
 */
package com.selnoren.taxi.passenger.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.OneClickCallTaxiResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 一键叫车配置管理工具.<BR>
 */
public class OneKeyTaxiManager {

	/**
	 * Reads all three lists from preferences at call time and passes the handler on to
	 * HttpRequest.
	 */
	public static void requestOneKeyTaxi(Handler handler) {
		HttpRequest.getInstance().syncOneClickTaxi(getHomeTaxiList(),
				getWorkTaxiList(), getFreqTaxiList(), handler);
	}

	/**
	 * 请求成功后更新本地缓存
	 * 
	 * @param eva
	 */
	public static void cacheOneClickConfig(OneClickCallTaxiResponse eva) {
		// A null response or any nonzero code leaves all three caches untouched.
		if (eva == null || eva.getCode() != 0) {
			return;
		}

		LinkedList<OneClickTaxiBean> cfg = eva.getResult().getHomecfg();
		// A null or empty list from the server is skipped, so the previously cached list stays
		// instead of being cleared.
		if (cfg != null && cfg.size() > 0) {
			OneKeyTaxiManager.saveHomeTaxiList(cfg);
		}

		LinkedList<OneClickTaxiBean> workarray = eva.getResult()
				.getWorkarray();
		if (workarray != null && workarray.size() > 0) {
			OneKeyTaxiManager.saveWorkTaxiList(workarray);
		}

		LinkedList<OneClickTaxiBean> freqarray = eva.getResult()
				.getFreqarray();
		if (freqarray != null && freqarray.size() > 0) {
			OneKeyTaxiManager.saveFreqTaxiList(freqarray);
		}
	}

	public final static LinkedList<OneClickTaxiBean> getHomeTaxiList() {
		String homeConfig = KDPreferenceManager.getDefaultPreference()
				.getOneClickCallTaxiHome();
		LinkedList<OneClickTaxiBean> mList = new LinkedList<OneClickTaxiBean>();
		// An empty or missing preference yields an empty list, never null, so getFirstHomeTaxi can
		// test the size.
		if (!TextUtils.isEmpty(homeConfig)) {
			// The list is parsed with the raw LinkedList class, so each element is taken as a JSON
			// string and decoded a second time into a OneClickTaxiBean.
			LinkedList<String> tmpList = JsonUtil.fromJson(homeConfig,
					LinkedList.class);
			for (String item : tmpList) {
				OneClickTaxiBean data = JsonUtil.fromJson(item,
						OneClickTaxiBean.class);
				mList.add(data);
			}
		}
		return mList;
	}

	public static OneClickTaxiBean getFirstHomeTaxi() {
		LinkedList<OneClickTaxiBean> list = getHomeTaxiList();
		// Returns null when nothing is stored; otherwise returns the first entry in stored order.
		return list.size() == 0 ? null : list.get(0);
	}

	public final static LinkedList<OneClickTaxiBean> getWorkTaxiList() {
		String workConfig = KDPreferenceManager.getDefaultPreference()
				.getOneClickCallTaxiWork();
		LinkedList<OneClickTaxiBean> mList = new LinkedList<OneClickTaxiBean>();
		if (!TextUtils.isEmpty(workConfig)) {
			LinkedList<String> tmpList = JsonUtil.fromJson(workConfig,
					LinkedList.class);
			for (String item : tmpList) {
				OneClickTaxiBean data = JsonUtil.fromJson(item,
						OneClickTaxiBean.class);
				mList.add(data);
			}
		}
		return mList;
	}

	public static OneClickTaxiBean getFirstWorkTaxi() {
		LinkedList<OneClickTaxiBean> list = getWorkTaxiList();
		return list.size() == 0 ? null : list.get(0);
	}

	public final static LinkedList<OneClickTaxiBean> getFreqTaxiList() {
		// Frequent trips are stored under the preference the code calls common.
		String freqConfig = KDPreferenceManager.getDefaultPreference()
				.getOneClickCallTaxiCommon();
		LinkedList<OneClickTaxiBean> mList = new LinkedList<OneClickTaxiBean>();
		if (!TextUtils.isEmpty(freqConfig)) {
			LinkedList<String> tmpList = JsonUtil.fromJson(freqConfig,
					LinkedList.class);
			for (String item : tmpList) {
				OneClickTaxiBean data = JsonUtil.fromJson(item,
						OneClickTaxiBean.class);
				mList.add(data);
			}
		}
		return mList;
	}

	public static OneClickTaxiBean getFirstFreqTaxi() {
		LinkedList<OneClickTaxiBean> list = getFreqTaxiList();
		return list.size() == 0 ? null : list.get(0);
	}

	public final static void saveHomeTaxi(OneClickTaxiBean config) {
		// A null config stores "", which the getter reads back as an empty list. A bean is saved
		// as a one-element list, replacing any earlier entries.
		String str = "";
		if (config != null) {
			LinkedList<String> mList = new LinkedList<String>();
			mList.add(JsonUtil.toJson(config));
			str = JsonUtil.toJson(mList);
		}
		KDPreferenceManager.getDefaultPreference().setOneClickCallTaxiHome(str);
	}

	public final static void saveHomeTaxiList(LinkedList<OneClickTaxiBean> config) {
		// Unlike saveHomeTaxi, a null or empty list writes nothing, so this method cannot clear
		// the stored value.
		if (config != null && config.size() != 0) {
			String str = JsonUtil.toJson(toJsonStrings(config));
			KDPreferenceManager.getDefaultPreference().setOneClickCallTaxiHome(str);
		}
	}

	public final static void saveWorkTaxi(OneClickTaxiBean config) {
		String str = "";
		if (config != null) {
			LinkedList<String> mList = new LinkedList<String>();
			mList.add(JsonUtil.toJson(config));
			str = JsonUtil.toJson(mList);
		}
		KDPreferenceManager.getDefaultPreference().setOneClickCallTaxiWork(str);
	}

	public final static void saveWorkTaxiList(LinkedList<OneClickTaxiBean> config) {
		if (config != null && config.size() != 0) {
			String str = JsonUtil.toJson(toJsonStrings(config));
			KDPreferenceManager.getDefaultPreference().setOneClickCallTaxiWork(str);
		}
	}

	public final static void saveFreqTaxi(OneClickTaxiBean config) {
		String str = "";
		if (config != null) {
			LinkedList<String> mList = new LinkedList<String>();
			mList.add(JsonUtil.toJson(config));
			str = JsonUtil.toJson(mList);
		}
		KDPreferenceManager.getDefaultPreference().setOneClickCallTaxiCommon(str);
	}

	public final static void saveFreqTaxiList(LinkedList<OneClickTaxiBean> config) {
		if (config != null && config.size() != 0) {
			String str = JsonUtil.toJson(toJsonStrings(config));
			KDPreferenceManager.getDefaultPreference().setOneClickCallTaxiCommon(str);
		}
	}

	/**
	 * Encodes each bean separately, in list order, to build the inner layer of the stored format;
	 * for example, two beans become two JSON strings in a two-element list.
	 */
	private final static LinkedList<String> toJsonStrings(
			List<OneClickTaxiBean> config) {
		LinkedList<String> mList = new LinkedList<String>();
		for (int i = 0; i < config.size(); i++) {
			mList.add(JsonUtil.toJson(config.get(i)));
		}
		return mList;
	}

}
