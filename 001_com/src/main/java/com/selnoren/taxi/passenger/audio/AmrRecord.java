/*
 * Records microphone audio on its own thread and writes it to an AMR file, encoding 16-bit mono
 * PCM at 8 kHz one small block at a time. The constructor picks the file path. setRecording(true)
 * must come before start(), because run() loops only while the volatile recording flag holds. A
 * later setRecording(false) from another thread ends the loop and stamps the stop time. An
 * optional listener receives a loudness value for each read, and getRecordDuration subtracts the
 * capture start time from that stop time.
 */
package com.selnoren.taxi.passenger.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.normelor.platform.PLog;
import com.bambuser.broadcaster.AmrEncoder;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AmrRecord   extends Thread{

	/**
	 * With 16-bit mono samples, this rate means 16000 bytes of PCM per second.
	 */
	final int sampleRate=8000;
	private AmrEncoder encoder;
	/**
	 * Written by the caller's thread and read by the recording loop, so it is volatile.
	 */
	private volatile boolean recording=false;
	private String filePath;
	private OnAudioVolumnChangedListener volumeListener;
	/**
	 * Both times stay 0 until they are set, and getRecordDuration treats 0 as no valid recording.
	 */
	private long startTime;
	private long stopTime;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public AmrRecord(Context context) {
		File dir;
		
		//如果sd已mount，文件存放到sd卡，否则存放到cache目录
		if(Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())){
			dir = new File(Utils.voiceDir);
						
		}else{
			dir = context.getCacheDir();
		}
		
		if(!dir.exists()){
			dir.mkdir();
		}
		
		File file = new File(dir, System.currentTimeMillis()+".amr");
		filePath =  file.getAbsolutePath(); 
	}
	/**
	 * 构造函数
	 * @param context
	 * @param dirStr 文件存储目录，如果sd卡没有mount，则存放到cache目录，dirStr将被忽略
	 */
	public AmrRecord(Context context,String dirStr) {
		File dir;
		
		//如果sd已mount，文件存放到sd卡，否则存放到cache目录
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			dir = new File(dirStr);
						
		}else{
			dir = context.getCacheDir();
		}
		
		if(!dir.exists()){
			dir.mkdir();
		}
		
		File file = new File(dir, System.currentTimeMillis()+".amr");
		filePath =  file.getAbsolutePath(); 
		
		
	}
	/**
	 * 返回录音文件地址
	 */
	public String getFilePath(){
		return filePath;
	}
	
	public void setFilePath(String path){
		filePath = path;
	}
	/**
	 * 是否正在录音
	 * @return
	 */
	public boolean isRecording(){
		return recording;
	}
	
	public void setRecording(boolean recordingState){
		recording = recordingState;
		// Only stopping records a time, so a restart keeps the old stopTime until the next stop.
		if(recording==false){
			stopTime = System.currentTimeMillis();
		}
	}
	
	private void recordToStream(FileOutputStream out){
		// The lock is static, so recordings from different instances run one after another and
		// never share the microphone.
		synchronized (encodeLock) {
			encoder = new AmrEncoder();
			
			int samples=2560;
			// Each read takes 320 bytes, which is 160 samples or 20 ms at 8000 Hz.
			int reads=320;
			
			// The buffer is four times the larger of 2560 and the platform minimum; for example, a
			// 640-byte minimum gives 2560*4 = 10240 bytes.
			final int bufferSize=Math.max(samples,AudioRecord.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT))*4;
			AudioRecord aR=new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT,bufferSize);
				
			try {
			byte[] buffer=new byte[samples];
			byte[] buffer2=new byte[samples/2];
			//0x23 0x21 0x41 0x4d 0x52 0x0a
			byte[] header = new byte[]{0x23,0x21,0x41,0x4d,0x52,0x0a};
			try {
				out.write(header);
			} catch (IOException e1) {
				PLog.error("com_example_taxi", e1.toString());
			}
			// If the device did not initialize, no frames are written and startTime stays 0, so
			// the duration reads as 0.
			if(aR.getState()==AudioRecord.STATE_INITIALIZED){
				aR.startRecording();
				startTime = System.currentTimeMillis();
				while(recording){
					int read=aR.read(buffer,0, reads);
					if(read>=0){
						
						int v = 0; 
						// 将 buffer 内容取出，进行平方和运算 
						for (int i = 0; i < buffer.length; i++) { 
							v += Math.pow(buffer[i], 2); 
						} 
						// 平方和除以数据总长度，得到音量大小。 
						if (volumeListener != null) {
							if(read !=0){
								// The value is the square root of the sum over read; for example,
								// a sum of 32000 with read 320 gives sqrt(100) = 10. A read of 0
								// is skipped to avoid dividing by zero.
								volumeListener.onAudioVolumnChanged(Math.sqrt(v/read)); 
							}
						}
						
						// encode returns the number of bytes it put into buffer2, and exactly
						// those bytes are appended.
						int encoded = encoder.encode(buffer,0, read,buffer2,0);
						try {
							out.write(buffer2, 0, encoded);
						} catch (IOException e) {
							PLog.error("com_example_taxi", e.toString());
							startTime = 0; // getRecordDuration gives 0: the file is dropped as too short
							break;
						}
					}
				}
				aR.stop();
			}
			} finally {
				// Releasing in finally frees the device even if an exception escapes the loop.
				aR.release();
			}
		}
	}
	
	@Override
	public void run(){
		FileOutputStream fos=null;
		try{
			try{
				fos=new FileOutputStream(filePath);
				
				recordToStream(fos);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
		}finally{
			if(fos!=null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	private static Object encodeLock = new Object();
	
	public long getRecordDuration(){
		
		PLog.debug("com_example_taxi",stopTime+"  "+ startTime);
		
		// If either time is unset, for example when capture never began or stop was never called,
		// the method returns 0 instead of a negative difference.
		if(startTime==0 || stopTime == 0){
			return 0;
		}else{
			return stopTime - startTime;
		}
	}
	
	public void setVolumeListener(OnAudioVolumnChangedListener volumeListener) {
		this.volumeListener = volumeListener;
	}
	
	public interface OnAudioVolumnChangedListener {
		void onAudioVolumnChanged(double volumn);
	}
}
