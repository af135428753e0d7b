/*
 * Serves hot-place lists per city id from three sources, tried in order: an in-memory map, then
 * the local database, then a network request. The network result is handled on the main looper.
 * Results go to a single listener held through a weak reference, so once no one else holds that
 * listener, callbacks are simply skipped. The map is shared with each HotPlaceHandler, which
 * writes successful responses into it and replaces that city's rows in the database.
 */
package com.selnoren.taxi.passenger.manager.specialcar.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.specialcar.ClientHotPlaceResponse;
import com.selnoren.taxi.passenger.response.specialcar.HotPlaceResult;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SpecialCarHotPlaceManager {
	/**
	 * Keyed by city id. It is filled from non-empty database lists and from successful network
	 * responses.
	 */
	private HashMap<String, List<HotPlaceResult>> cache = new HashMap<String, List<HotPlaceResult>>();
	private WeakReference<OnHotPlaceChangeListener> listenerRef;
	
	/**
	 * Replaces the weak reference for later calls. Handlers already created keep the reference
	 * they were given.
	 */
	public void setListener(OnHotPlaceChangeListener listener) {
		if (listenerRef != null) {
			listenerRef.clear();
			listenerRef = null;
		}
		listenerRef = new WeakReference<OnHotPlaceChangeListener>(listener);
	}
	/**
	 * On a map hit, the listener is notified at once and the method returns. A non-empty database
	 * list is cached and notified the same way. An empty or null list counts as a miss, and the
	 * result then arrives later through HotPlaceHandler.
	 */
	public void loadHotPlaces(String cityId) {
		if (cache.containsKey(cityId)) {
			if (listenerRef != null) {
				OnHotPlaceChangeListener listener = listenerRef.get();
				if (listener != null) {
					listener.onHotPlaceChanged(cityId, cache.get(cityId));
				}
			}
			return;
		}
		List<HotPlaceResult> list = DAOFactory.createSpecialCarCityTrafficHubsAdapter(App.getInstance()).queryHubsByCity(cityId);
		if (list != null && !list.isEmpty()) {
			cache.put(cityId, list);
			if (listenerRef != null) {
				OnHotPlaceChangeListener listener = listenerRef.get();
				if (listener != null) {
					listener.onHotPlaceChanged(cityId, cache.get(cityId));
				}
			}
			return;
		}
		HotPlaceHandler handler = new HotPlaceHandler(Looper.getMainLooper(), cityId, cache);
		handler.setListener(listenerRef); 
		HttpRequest.getInstance().requestCityList(cityId, handler);
	}
	/**
	 * Skips both the map and the database and always asks the network, whose result overwrites the
	 * map entry and the stored rows.
	 */
	public void requestHotPlaces(String cityId) {
		HotPlaceHandler handler = new HotPlaceHandler(Looper.getMainLooper(), cityId, cache);
		handler.setListener(listenerRef);
		HttpRequest.getInstance().requestCityList(cityId, handler);
	}
	
	public static interface OnHotPlaceChangeListener {
		void onHotPlaceChanged(String cityId, List<HotPlaceResult> list);
	}
	
	/**
	 * Built on the main looper, so the map write, the listener callback and the database replace
	 * all run on the main thread.
	 */
	static class HotPlaceHandler extends Handler {
		private String cityId;
		public void setListener(WeakReference<OnHotPlaceChangeListener> listenerRef) {
			this.listenerRef = listenerRef;
		}
		private WeakReference<OnHotPlaceChangeListener> listenerRef;
		private HashMap<String, List<HotPlaceResult>> cache;
		public HotPlaceHandler(Looper rlp, String city, HashMap<String, List<HotPlaceResult>> map) {
			super(rlp);
			cityId = city;
			cache = map;
		}
		@Override
		public void handleMessage(Message msg) {
			// Only a message with what 10010, a non-null obj and a response code of 0 changes
			// anything. Other messages leave the map and the database as they were. The listener
			// is called before the rows are stored.
			int what = msg.what;
			// 10010: response delivered by the hot place request
			if (what == 10010) {
				String jsonString = (String) msg.obj;
				if (msg.obj != null) {
					ClientHotPlaceResponse response = JsonUtil.fromJson(jsonString, ClientHotPlaceResponse.class);
					if (response != null && response.getCode() == 0) {
						List<HotPlaceResult> list = response.getPois();
						cache.put(cityId, list);
						if (listenerRef != null) {
							if (listenerRef.get() != null) {
								OnHotPlaceChangeListener listener = listenerRef.get();
								if (listener != null) {
									listener.onHotPlaceChanged(cityId, list);
								}
							}
						}
						DAOFactory.createSpecialCarCityTrafficHubsAdapter(App.getInstance()).replaceHubs(cityId, list);
					}
				}
			}
		}
	}
}
