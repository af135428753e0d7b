/*
 * Runs as a thread that captures 8 kHz mono 16-bit PCM from the microphone with AudioRecord,
 * encodes it with AmrEncoder, and writes an .amr file that starts with the AMR magic header. The
 * loop runs only while the recording flag is true, so setRecordRunning(true) must come before the
 * thread reaches the loop. setRecordRunning(false) ends the loop and stamps the end time, which
 * getTime compares with the start time. A volume listener, if set, gets one value per read.
 */
package com.mivalio.bridge.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.bambuser.broadcaster.AmrEncoder;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;


public class AmrRecord extends Thread {
	final int sampleRate = 8000;
	private volatile boolean recording = false;
	private String filename;//录音文件名
	private AmrEncoder encoder;
	private long startTime;
	private long endTime;
	private OnAudioVolumnChangedListener volumeListener;
	/**
	 * Static, so recordings from different instances run one after another and two captures never
	 * overlap.
	 */
	private static Object LOCK = new Object();
	
	/**
	 * 初始化录音功能
	 * @param context
	 */
	public AmrRecord(Context context) {
		File rootPath;
		// Uses the Utils.recordTempDir path when external storage is mounted, else the cache dir. mkdir
		// creates only the last directory level.
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())){
			rootPath = new File(Utils.recordTempDir);
		}else{
			rootPath = context.getCacheDir();
		}
		if(!rootPath.exists()) {
			rootPath.mkdir();
		}
		// Named after the current millisecond time with an .amr suffix. run opens this path, so
		// setFilename must be called before start to change it.
		filename = new File(rootPath, System.currentTimeMillis()+ ".amr").getAbsolutePath();
	}

 
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * 判断是否在录音
	 * @return 录音中返回true，否则返回false
	 */
	public boolean isRecordRunning() {
		return recording;
	}
	
	public void setRecordRunning(boolean flag) {
		recording = flag;
		// Only stopping stamps endTime; starting leaves it unchanged.
		if( !flag )
		{
			endTime = System.currentTimeMillis() ;
		}
	}
	/**
	 * 录音方法
	 * @param os
	 */
	private void recordToStream(FileOutputStream os){
		synchronized (LOCK) {
			encoder = new AmrEncoder();
			
			// getMinBufferSize returns a negative error code on failure, which the max turns into
			// 2560. The result is then multiplied by 4, so a reported minimum of 640 becomes 2560
			// and then 10240 bytes.
			int minBufferSize = Math.max(2560, AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
			//(buffer size >= minBufferSize)
			minBufferSize = minBufferSize*4;
			AudioRecord in = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			try {
			byte[] buffer = new byte[2560];
			byte [] mp3buf = new byte[1280];
			//write amr header
			try {
				// The six-byte "#!AMR\n" magic marks a single-channel AMR file; a failed write is
				// only logged and recording still continues.
				os.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'} );
			} catch (IOException e) {
				PLog.logError("com_selnoren_taxi_passenger", e.toString());
			}
			// If AudioRecord did not initialize, nothing is captured and startTime is not set, so
			// getTime stays 0 for a fresh instance.
			if(in.getState() == AudioRecord.STATE_INITIALIZED)
			{
				in.startRecording();
				startTime = System.currentTimeMillis();
				while (recording) {
					// read pcm
					int bufferReadResult = in.read(buffer, 0, 160 * 2);
					// Each read asks for 320 bytes, which is 160 16-bit samples or 20 ms at 8000
					// Hz; a negative result skips encoding and the loop reads again.
					if (bufferReadResult >= 0) {
						// calc volume
						int square_sum = 0;
						// Sums the squares of all 2560 bytes as signed values, not only those just
						// read. With every byte equal to 10 and 320 bytes read, the reported value
						// is sqrt(256000 / 320), about 28.3.
						for(int iSample : buffer) {
							square_sum += Math.pow(iSample, 2);
						}
						// Skipping a zero-byte read avoids dividing by zero.
						if(volumeListener != null && bufferReadResult != 0) {
							volumeListener.onVolumeChanged(Math.sqrt(square_sum / bufferReadResult));
						}
					
						// The returned count is used as the number of encoded bytes to write.
						int bytesEncoded = encoder.encode(buffer, 0, bufferReadResult, mp3buf, 0);
						try {
							os.write(mp3buf, 0, bytesEncoded);
						} catch (IOException e) {
							PLog.logError("com_selnoren_taxi_passenger", e.toString());
							startTime = 0; // getTime gives 0: the file is dropped as too short
							break;
						}
					}
				}
				in.stop(); 
			}
			} finally {
				// Release runs even if the loop throws.
				in.release(); 
			}
		}
	}

	public void run() {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(filename);
			recordToStream(os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(os != null) {
				try {
					// Closing happens in finally, so the file is closed whether recording ends
					// normally or with an exception.
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public long getTime() {
		PLog.logDebug("com_selnoren_taxi_passenger", endTime+"  "+startTime);
		// Started at 1000 and stopped at 4500 gives 3500 ms; if either stamp is still 0, the
		// result is 0.
		if( startTime == 0 || endTime == 0)
		return 0;
		else
		return endTime - startTime ;
	}
	
	public void setOnAudioVolumnChangedListener(OnAudioVolumnChangedListener listener) {
		this.volumeListener = listener;
	}
	
	public interface OnAudioVolumnChangedListener
	{
		void onVolumeChanged(double dbSPL);
	}
}
