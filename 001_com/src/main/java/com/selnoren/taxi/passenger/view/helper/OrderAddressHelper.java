/*
 * Keeps two lists of places in the app's "default" SharedPreferences, one of start points and one
 * of destinations, each stored as a JSON array whose items are JSON strings of one place. Readers
 * decode the array and then each item, in stored or reversed order. Writers read the whole list,
 * change it in memory, re-encode every item and commit the array back, so each save rewrites the
 * full key. Within a list, unpinned entries come first and pinned entries form a block at the end,
 * which the reversed readers show first. A start point set through setModifySavedStartPlaceIndex
 * is shared static state that makes saveStartPlaceEx overwrite an entry by id instead of adding
 * one.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.domain.SavedDesPlace;
import com.selnoren.taxi.passenger.domain.SavedStartPlace;
import com.selnoren.taxi.util.JsonUtil;

import java.util.LinkedList;

public class OrderAddressHelper {
	private static final String SP_TAG = "default";// 存放常规变量,公用的SharedPreferences
	private static final String SP_TAG_START = "start_place_ex";// 上传起始点标签
	private static final String SP_TAG_DES = "start_des_ex";// 上传目的地标签
	/**
	 * When non-null, saveStartPlaceEx replaces the stored start point that has the same id with
	 * this object instead of adding or moving an entry. saveStartPlaceEx does not reset it, so it
	 * stays in effect for later saves until the setter is given null.
	 */
	private static SavedStartPlace modifySavedStartPlace;
	/** 保存的地点个数 */
	private static final int MAX_SIZE = 10;

	/**
	 * 获取本地存储起始点位置json
	 * 
	 * @param context
	 * @return 起始点Bean对象列表集合
	 */
	public static LinkedList<SavedStartPlace> getLocalStartPlacesExs(Context context) {
		// Items come back in stored order: unpinned entries with the newest last, then the pinned
		// block. An empty key or a null parse result gives an empty list, never null.
		LinkedList<SavedStartPlace> details;
		if (TextUtils.isEmpty(getLocalStartPlacesExStr(context))) {
			details = new LinkedList<SavedStartPlace>();
		} else {
			details = new LinkedList<SavedStartPlace>();
			LinkedList<String> jsondetailsStr = getLocalStartPlacesExStrs(context);
			if (jsondetailsStr == null) {
				return details;
			}
			for (int i = 0; i < jsondetailsStr.size(); i++) {
				SavedStartPlace det = JsonUtil.fromJson(	jsondetailsStr.get(i),
						SavedStartPlace.class);
				details.add(det);
			}
		}
		return details;

	}

	/**
	 * 获取本地存储起始点位置的列表
	 * 
	 * @param context
	 * @return 起始点json列表字符串，未保存时为空串
	 */
	public static String getLocalStartPlacesExStr(Context context) {
		// An absent key yields the default empty string, which every reader here turns into an
		// empty list through TextUtils.isEmpty.
		return getSp(context).getString(SP_TAG_START, "");

	}

	/**
	 * 获取本地存储起始点位置的json字符串列表
	 * 
	 * @param context
	 * @return 每项为一个起始点的json字符串
	 */
	public static LinkedList<String> getLocalStartPlacesExStrs(Context context) {
		String startStr = getLocalStartPlacesExStr(context);
		if (TextUtils.isEmpty(startStr)) {
			return new LinkedList<String>();
		}
		// The array is parsed with the raw LinkedList type, so element types are not checked here;
		// callers rely on each element being a JSON string of one place.
		return JsonUtil.fromJson(startStr, LinkedList.class);
	}

	/**
	 * 获取本地存储起始点位置(倒序)
	 * 
	 * @param context
	 * @return 起始点Bean对象列表集合
	 */
	public static LinkedList<SavedStartPlace> getLocalStartPlacesExsInverted(
			Context context) {
		LinkedList<SavedStartPlace> details;
		String startStr = getLocalStartPlacesExStr(context);
		if (TextUtils.isEmpty(startStr)) {
			details = new LinkedList<SavedStartPlace>();
		} else {
			details = new LinkedList<SavedStartPlace>();
			LinkedList<String> jsonstart = JsonUtil
					.fromJson(startStr, LinkedList.class);
			if (jsonstart == null) {
				return details;
			}
			// Walking from the last index down puts the pinned block, stored at the end, first;
			// for example, stored [A, B, P] becomes [P, B, A].
			for (int i = jsonstart.size() - 1; i >= 0; i--) {
				details.add(JsonUtil.fromJson(jsonstart.get(i),
						SavedStartPlace.class));
			}
		}
		return details;
	}

	/**
	 * 获取本地存储目的地址列表
	 * 
	 * @param context
	 *            当前上下文
	 * @return 上传信息对象列表
	 */
	public static LinkedList<SavedDesPlace> getLocalDesPlacesExs(
			Context context) {
		// Decodes destinations the same way as the start-point reader, in stored order; an empty
		// key or a null parse result yields an empty list.
		LinkedList<SavedDesPlace> details;
		String desStr = getLocalDesPlacesExStr(context);
		if (TextUtils.isEmpty(desStr)) {
			details = new LinkedList<SavedDesPlace>();
		} else {
			details = new LinkedList<SavedDesPlace>();
			LinkedList<String> jsondest = JsonUtil
					.fromJson(desStr, LinkedList.class);
			if (jsondest == null) {
				return details;
			}
			for (int i = 0; i < jsondest.size(); i++) {
				details.add(JsonUtil.fromJson(jsondest.get(i),
						SavedDesPlace.class));
			}
		}
		return details;
	}

	/**
	 * 获取本地存储目的地址列表(倒序)
	 * 
	 * @param context
	 * @return 目的地Bean对象列表集合
	 */
	public static LinkedList<SavedDesPlace> getLocalDesPlacesExsInverted(
			Context context) {
		LinkedList<SavedDesPlace> details;
		String desStr = getLocalDesPlacesExStr(context);
		if (TextUtils.isEmpty(desStr)) {
			details = new LinkedList<SavedDesPlace>();
		} else {
			details = new LinkedList<SavedDesPlace>();
			LinkedList<String> jsondest = JsonUtil
					.fromJson(desStr, LinkedList.class);
			if (jsondest == null) {
				return details;
			}
			// Position i in this reversed list is stored index size-1-i, and pinLocalDesPlaceEx
			// relies on that mapping.
			for (int i = jsondest.size() - 1; i >= 0; i--) {
				details.add(JsonUtil.fromJson(jsondest.get(i),
						SavedDesPlace.class));
			}
		}
		return details;
	}

	/**
	 * 获取本地存储目的地列表的json字符串
	 * 
	 * @param context
	 * @return 未保存时为空串
	 */
	public static String getLocalDesPlacesExStr(Context context) {
		return getSp(context).getString(SP_TAG_DES, "");
	}

	/**
	 * 获取本地存储目的地的json字符串列表
	 * 
	 * @param context
	 * @return 每项为一个目的地的json字符串
	 */
	public static LinkedList<String> getLocalDesPlacesExStrs(Context context) {
		String desStr = getLocalDesPlacesExStr(context);
		if (TextUtils.isEmpty(desStr)) {
			return new LinkedList<String>();
		}
		return JsonUtil.fromJson(desStr, LinkedList.class);
	}

	/**
	 * 将目的地对象列表转换为json字符串列表
	 */
	public static LinkedList<String> convertDesesFromBeanToJson(
			LinkedList<SavedDesPlace> deses) {
		// Each item is encoded separately, giving the list-of-JSON-strings shape that the readers
		// expect once the list itself is passed to JsonUtil.toJson.
		LinkedList<String> jsons = new LinkedList<String>();
		for (int i = 0; i < deses.size(); i++) {
			jsons.add(JsonUtil.toJson(deses.get(i)));
		}
		return jsons;
	}

	/**
	 * 将起始点对象列表转换为json字符串列表
	 */
	public static LinkedList<String> convertStartsFromBeanToJson(
			LinkedList<SavedStartPlace> starts) {
		LinkedList<String> jsons = new LinkedList<String>();
		for (int i = 0; i < starts.size(); i++) {
			jsons.add(JsonUtil.toJson(starts.get(i)));
		}
		return jsons;
	}

	/**
	 * 置顶或取消置顶一个目的地
	 * 
	 * @param context
	 * @param position 倒序列表中的位置
	 */
	public static void pinLocalDesPlaceEx(Context context, int position) {
		// Position counts in the reversed list, so it is mapped to a stored index: with 5 entries,
		// position 0 gives index 4, the last stored entry. A position outside 0..size-1 makes
		// LinkedList.get throw.
		LinkedList<SavedDesPlace> details = getLocalDesPlacesExs(context);
		if (details == null) {
			return;
		}
		int index = details.size() - 1 - position;
		SavedDesPlace des = details.get(index);
		if (des.isPin()) {
			// 取消置顶:放到第一个置顶项之前
			des.setPin(false);
			// Removing the entry first means the search that follows finds the first pinned entry
			// among the rest. With stored [A, P1, P2], unpinning P2 leaves [A, P1], finds P1 at 1,
			// and gives [A, P2, P1], so P2 becomes the newest unpinned entry.
			details.remove(index);
			boolean hasPin = false;
			int pinIndex = 0;
			for (int i = 0; i < details.size(); i++) {
				if (details.get(i).isPin()) {
					hasPin = true;
					pinIndex = i;
					break;
				}
			}
			if (hasPin) {
				details.add(pinIndex, des);
			} else {
				details.addLast(des);
			}
		} else {
			// 置顶:放到列表末尾
			des.setPin(true);
			// Re-adding at the end makes this the last stored entry, so it shows first in the
			// reversed list; for example, [A, B, P] pinning A gives [B, P, A].
			details.remove(index);
			details.addLast(des);
		}
		LinkedList<String> jsons = convertDesesFromBeanToJson(details);
		// commit writes synchronously, and the whole encoded list replaces the old value of the
		// key.
		getSp(context).edit().putString(SP_TAG_DES, JsonUtil.toJson(jsons)).commit();
	}

	/**
	 * 置顶或取消置顶一个起始点
	 * 
	 * @param context
	 * @param position 列表中的位置
	 * @param inverted position是否为倒序列表中的位置
	 */
	public static void pinLocalStartPlaceEx(Context context, int position,
			boolean inverted) {
		LinkedList<SavedStartPlace> details = getLocalStartPlacesExs(context);
		if (details == null) {
			return;
		}
		if (inverted) {
			// Only when inverted is true is position mapped as in pinLocalDesPlaceEx; otherwise it
			// is used as a stored index.
			position = details.size() - 1 - position;
		}
		SavedStartPlace start = details.get(position);
		// Start points mark pinning with the int 1 and unpinned with 0, while destinations use a
		// boolean.
		if (start.getPin() == 1) {
			// 取消置顶:放到第一个置顶项之前
			start.setPin(0);
			details.remove(position);
			boolean hasPin = false;
			int pinIndex = 0;
			for (int i = 0; i < details.size(); i++) {
				if (details.get(i).getPin() == 1) {
					hasPin = true;
					pinIndex = i;
					break;
				}
			}
			if (hasPin) {
				details.add(pinIndex, start);
			} else {
				details.addLast(start);
			}
		} else {
			// 置顶:放到列表末尾
			start.setPin(1);
			details.remove(position);
			details.addLast(start);
			// Pinning, and not unpinning, also passes the place, fill text and coordinates to
			// IntelligentAddressHelper.saveIntelligentAddress with a last argument of 1.
			IntelligentAddressHelper.saveIntelligentAddress(context,
					start.getPlace(), start.getFillplace(), start.getLat(),
					start.getLng(), 1);
		}
		LinkedList<String> jsons = convertStartsFromBeanToJson(details);
		getSp(context).edit().putString(SP_TAG_START, JsonUtil.toJson(jsons)).commit();
	}

	/**
	 * 保存一个目的地
	 * 
	 * @param context
	 * @param place 地点名称
	 * @param lat 纬度
	 * @param lng 经度
	 */
	public static void saveDesPlaceEx(Context context, String place,
			double lat, double lng) {
		LinkedList<SavedDesPlace> details = getLocalDesPlacesExs(context);
		if (details == null) {
			details = new LinkedList<SavedDesPlace>();
		}
		// The scan does not stop early: sameIndex ends at the last entry with an equal name, and
		// firstPinIndex at the start of the pinned block. A stored entry whose place is null makes
		// the equals call throw.
		int firstPinIndex = -1;
		int sameIndex = -1;
		for (int i = 0; i < details.size(); i++) {
			SavedDesPlace des = details.get(i);
			if (des.getPlace().equals(place)) {
				sameIndex = i;
			}
			if (des.isPin() && firstPinIndex == -1) {
				firstPinIndex = i;
			}
		}
		if (sameIndex != -1) {
			SavedDesPlace des = details.get(sameIndex);
			// A pinned match keeps its position, name and pin flag; only its coordinates change.
			if (des.isPin()) {
				// 已置顶的只更新坐标
				des.setLat(lat);
				des.setLng(lng);
				details.set(sameIndex, des);
			} else {
				// An unpinned match is replaced by a fresh entry with kind 3 and moved to the end
				// of the unpinned part, so the latest save counts as the newest.
				SavedDesPlace newDes = new SavedDesPlace();
				newDes.setPlace(place);
				newDes.setLat(lat);
				newDes.setLng(lng);
				newDes.setPin(false);
				newDes.setKind(3);
				details.remove(sameIndex);
				if (firstPinIndex != -1) {
					// The removed match lies before the pinned block, so after removal that block
					// starts one index earlier and firstPinIndex - 1 is still the slot just before
					// it; for example, [A, B, P] saving A leaves [B, P] and inserts at 1, giving
					// [B, A, P].
					int insertIndex = firstPinIndex - 1;
					details.add(insertIndex >= 0 ? insertIndex : 0, newDes);
				} else {
					details.addLast(newDes);
				}
			}
		} else {
			SavedDesPlace newDes = new SavedDesPlace();
			newDes.setPlace(place);
			newDes.setLat(lat);
			newDes.setLng(lng);
			newDes.setPin(false);
			newDes.setKind(3);
			// A new name goes directly before the pinned block, or at the end when nothing is
			// pinned.
			if (firstPinIndex != -1) {
				int insertIndex = firstPinIndex;
				details.add(insertIndex >= 0 ? insertIndex : 0, newDes);
			} else {
				details.addLast(newDes);
			}
		}
		LinkedList<String> jsons = convertDesesFromBeanToJson(details);
		getSp(context).edit().putString(SP_TAG_DES, JsonUtil.toJson(jsons)).commit();
	}

	/**
	 * 保存一个起始点,若设置了待修改的起始点则更新该起始点
	 * 
	 * @param context
	 * @param place 地点名称
	 * @param fillplace 填写的地点
	 * @param lat 纬度
	 * @param lng 经度
	 */
	public static void saveStartPlaceEx(Context context, String place,
			String fillplace, double lat, double lng) {
		LinkedList<SavedStartPlace> details = getLocalStartPlacesExs(context);
		if (details == null) {
			details = new LinkedList<SavedStartPlace>();
		}
		if (modifySavedStartPlace == null) {
			// Without a pending modify target, entries are matched on fill text rather than on
			// place name, and new or re-saved unpinned entries get an id one above the current
			// maximum.
			int firstPinIndex = -1;
			int sameIndex = -1;
			for (int i = 0; i < details.size(); i++) {
				SavedStartPlace start = details.get(i);
				if (start.getFillplace().equals(fillplace)) {
					sameIndex = i;
				}
				if (start.getPin() == 1 && firstPinIndex == -1) {
					firstPinIndex = i;
				}
			}
			if (sameIndex != -1) {
				SavedStartPlace start = details.get(sameIndex);
				if (start.getPin() == 1) {
					// 已置顶的只更新坐标
					start.setLat(lat);
					start.setLng(lng);
					details.set(sameIndex, start);
				} else {
					SavedStartPlace newStart = new SavedStartPlace();
					newStart.setPlace(place);
					newStart.setFillplace(fillplace);
					newStart.setLat(lat);
					newStart.setLng(lng);
					newStart.setPin(0);
					// The maximum is taken before the old entry is removed, so the re-saved entry
					// gets an id above the one it replaces; with ids 1, 2 and 4 stored, the new id
					// is 5.
					newStart.setId(getMaxStartPlaceId(details) + 1);
					details.remove(sameIndex);
					if (firstPinIndex != -1) {
						int insertIndex = firstPinIndex - 1;
						details.add(insertIndex >= 0 ? insertIndex : 0, newStart);
					} else {
						details.addLast(newStart);
					}
				}
			} else {
				SavedStartPlace newStart = new SavedStartPlace();
				newStart.setPlace(place);
				newStart.setFillplace(fillplace);
				newStart.setLat(lat);
				newStart.setLng(lng);
				newStart.setPin(0);
				newStart.setId(getMaxStartPlaceId(details) + 1);
				if (firstPinIndex != -1) {
					int insertIndex = firstPinIndex;
					details.add(insertIndex >= 0 ? insertIndex : 0, newStart);
				} else {
					details.addLast(newStart);
				}
			}
		} else {
			// getStartIndexById returns -1 for an unknown id, and then no entry is overwritten.
			// Coordinates are not updated here; id, pin, lat and lng come from
			// modifySavedStartPlace.
			int index = getStartIndexById(modifySavedStartPlace.getId(), details);
			modifySavedStartPlace.setFillplace(fillplace);
			modifySavedStartPlace.setPlace(place);
			if (index >= 0) {
				details.set(index, modifySavedStartPlace);
			}
		}
		LinkedList<String> jsons = convertStartsFromBeanToJson(details);
		getSp(context).edit().putString(SP_TAG_START, JsonUtil.toJson(jsons)).commit();
	}

	/**
	 * 保存目的地列表的json字符串
	 */
	public static void saveUploadDesExs(Context context, String json) {
		// The string is stored as given, so it must have the shape the save methods write, a JSON
		// array of per-place JSON strings, for the readers to decode it.
		getSp(context).edit().putString(SP_TAG_DES, json).commit();
	}

	/**
	 * 保存起始点列表的json字符串
	 */
	public static void saveUploadStartExs(Context context, String json) {
		getSp(context).edit().putString(SP_TAG_START, json).commit();
	}

	/**
	 * 设置待修改的起始点
	 */
	public static void setModifySavedStartPlaceIndex(
			SavedStartPlace modifySavedStartPlace) {
		// The object is kept by reference; saveStartPlaceEx later sets its place and fill text and
		// stores it, so the caller's instance changes too.
		OrderAddressHelper.modifySavedStartPlace = modifySavedStartPlace;
	}

	/**
	 * Returns 0 for an empty list, so the first stored start point gets id 1.
	 */
	private static int getMaxStartPlaceId(LinkedList<SavedStartPlace> starts) {
		int maxId = 0;
		for (SavedStartPlace start : starts) {
			if (start.getId() > maxId) {
				maxId = start.getId();
			}
		}
		return maxId;
	}

	/**
	 * 根据id查找起始点的位置,找不到时返回-1
	 */
	private static int getStartIndexById(int id,
			LinkedList<SavedStartPlace> starts) {
		// Returns the index of the first entry with this id, found by calling indexOf on the
		// matched object.
		for (SavedStartPlace start : starts) {
			if (start.getId() == id) {
				return starts.indexOf(start);
			}
		}
		return -1;
	}

	private static SharedPreferences getSp(Context context) {
		// Both lists share this one preference file, opened in private mode.
		return context.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE);
	}
}
