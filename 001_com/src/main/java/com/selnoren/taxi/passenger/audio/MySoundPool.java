/*
 * Keeps one shared SoundPool with short effect sounds, loaded once and played by integer code.
 * init must run before playSound, since playSound uses the context and pool that init stores. The
 * instance is created lazily on the first getInstance call.
 */
package com.selnoren.taxi.passenger.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.selnoren.taxi.passenger.R;

import java.util.HashMap;

public class MySoundPool {

	private Context context;
	private HashMap<Integer, Integer> soundIds;
	private SoundPool soundPool;
	private static MySoundPool instance;
	
	public static final int unusedSound = 1;
	public static final int msgSendSound = 2;
	public static final int msgInSound = 3;
	public static final int orderRabSound = 4;
	public static final int orderAcceptedSound = 5;
	public static final int recordSound = 6;
	public static final int taxiNearbySound = 7;
	public static final int addPriceSound = 8;
	public static final int specialCarNearbySound = 9;
	
	public static MySoundPool getInstance() {
		if (instance == null) {
			instance = new MySoundPool();
		}
		return instance;
	}
	
	
	public void init(Context context) {
		this.context = context;
		// Up to 8 streams can play at once on the music stream.
		soundPool = new SoundPool(8,	AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>();
		
		// Registers codes 2 through 9 against the ids that load returns; code 1 gets no entry, so
		// playSound must only be given one of these eight codes.
		soundIds.put(msgSendSound, 
				soundPool.load(this.context, R.raw.msg_send, 1));
		soundIds.put(msgInSound,
				soundPool.load(this.context, R.raw.msg_in, 1));
		soundIds.put(orderRabSound,
				soundPool.load(this.context, R.raw.orderrab, 1));
		soundIds.put(orderAcceptedSound,
				soundPool.load(this.context, R.raw.order_accepted, 1));
		soundIds.put(recordSound, 
				soundPool.load(this.context, R.raw.record, 1));		
		soundIds.put(taxiNearbySound,
				soundPool.load(this.context, R.raw.taxi_nearby, 1));
		soundIds.put(addPriceSound,
				soundPool.load(this.context, R.raw.add_price, 1));
		soundIds.put(specialCarNearbySound,
				soundPool.load(this.context, R.raw.specialcar_nearby, 1));
		
	}
	
	public void playSound(int sound) {
		SharedPreferences pref = context.getSharedPreferences("default", Context.MODE_PRIVATE);
		// Sound stays on unless the "notMute" preference in the "default" file is explicitly
		// false.
		boolean notMute = pref.getBoolean("notMute", true);
		if (notMute) {
			AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Both channels use the current music-stream volume, with priority 1, no looping and
			// normal rate.
			soundPool.play(soundIds.get(sound), streamVolume, streamVolume, 1, 0, 1f);
		}
	}
}
