/*
 * Lazily creates one SoundPool that preloads bundled clips under small integer codes and plays
 * them on the music stream at its current volume, unless the "notMute" preference is false.
 * playConfiguredSound first tries a sound path from TaxiGlobalConfigManager and plays it through
 * AudioPlayer, falling back to the bundled clip for the given code.
 */
package com.mivalio.bridge.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;

import java.util.HashMap;

public class MySoundPool {

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private Context context;
	private static MySoundPool instance;

	public static MySoundPool getInstance() {
		// Created on the first call, which also loads every clip.
		if (instance == null) {
			instance = new MySoundPool();
		}
		return instance;
	}

	private MySoundPool() {

		loadSounds();
	}

	private void loadSounds() {
		context = App.getApp();
		// Up to 8 streams can play at once on the music stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>();
		// An exception stops the remaining loads, so later codes stay absent; the play methods
		// check containsKey and skip missing codes without error.
		try{
			soundIds.put(2, soundPool.load(context, R.raw.msg_send, 1));	//发送声音
			soundIds.put(3, soundPool.load(context, R.raw.msg_in, 1));	//接收信息声音
			soundIds.put(4, soundPool.load(context, R.raw.orderrab, 1));	//发布接单提示音
			soundIds.put(5, soundPool.load(context, R.raw.order_accepted, 1));	//接单成功提示音
			soundIds.put(6, soundPool.load(context, R.raw.record, 1));	//聊天录音声音
			soundIds.put(7, soundPool.load(context, R.raw.taxi_nearby, 1));	//司机接近声音
			soundIds.put(8, soundPool.load(context, R.raw.add_price, 1));	//加价声音
			soundIds.put(9, soundPool.load(context, R.raw.specialcar_nearby, 1));
			soundIds.put(10, soundPool.load(context, R.raw.shake, 1));
			soundIds.put(12, soundPool.load(context, R.raw.loading, 1));
			soundIds.put(11, soundPool.load(context, R.raw.result, 1));
			}catch(Exception e){
				//加载声音失败时忽略
			}
	}

	public void playSound(int id) {
		// Defaults to true, so sounds play unless "notMute" is explicitly stored as false.
		boolean useDefaultLocal = BridgeFactory.<KDPreferenceManager>get("com.selnoren.taxi.passenger.SHARED_PREFERENCE").getKDPreferenceDefault().getBoolean("notMute", true);
		if( useDefaultLocal){
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			if (soundIds != null && soundIds.containsKey(id)) {
				// Plays the clip once (loop 0) at normal rate 1.0 with priority 1, using the
				// stream volume as both the left and right volume.
				soundPool.play(soundIds.get(id), streamVolume, streamVolume, 1, 0, 1.0f);
			}
		}
	}
	
	public void playConfiguredSound(int id ,int type)
	{
		boolean useDefaultLocal = BridgeFactory.<KDPreferenceManager>get("com.selnoren.taxi.passenger.SHARED_PREFERENCE").getKDPreferenceDefault().getBoolean("notMute", true);
		if( useDefaultLocal){
			TaxiGlobalConfigManager manager = TaxiGlobalConfigManager.getInstance();
			String pathString = null;
			// Type 1 uses the accept sound path; any other type uses the other configured path.
			if(type == 1 ) 
			{
					pathString = manager.getAcceptsound();
			}else{
					pathString = manager.getScacceptsound();
			}
			// A null or empty path falls back to the preloaded clip for id.
			if( !TextUtils.isEmpty(pathString) )
			{
				AudioPlayer.reset();
				AudioPlayer.setDataSource(pathString);
				AudioPlayer.start();
			}else{
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				
				if (soundIds != null && soundIds.containsKey(id)) {
					soundPool.play(soundIds.get(id), streamVolume, streamVolume, 1, 0, 1.0f);
				}
			}
		}
	}
}
