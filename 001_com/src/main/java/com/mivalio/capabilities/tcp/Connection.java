package com.mivalio.capabilities.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivalio.capabilities.log.ConsoleLog;

/**
 * Connection abstract class that act as a adapter.
 */
public abstract class Connection implements Runnable{
	/**
	 * Runnable that opens a channel and reads until it is deactivated. Outgoing data and
	 * heartbeats go out on a separate handler thread.
	 */
	private static final String TAG = "Connection";
	private final int MESSAGE_NORMAL = 0;
	private final int MESSAGE_HEARTBEAT = 1;
	private final int MESSAGE_RECREATE = 2;
	
	private Config mConfig;
	private Channel mChannel;
	private QueuedMessageSender mRequestSender;
	private String mHeartbeatMessage;
	private long mHeartbeatInterval;
	private String mIp;
	private int mPort;
	private volatile boolean mActive = false;
	private String mTag;
	private long mLastTryTimeStamp;
	
	//retry times that there is no messageReceiver found for the connection.
	private int mRetryTimes = 0; 
	
	/**
	 * Create a connection with the default heartbeat interval.
	 */
	public Connection(){
		// 80 * 1000 = 80,000 ms between heartbeats.
		this.mHeartbeatInterval = 80 * 1000;
	}
	
	/**
	 * Set connection active, false means soon this connection will be destroyed
	 * @param active
	 */
	public void setActive(boolean active){
		this.mActive = active;
	}
	
	/**
	 * Get current active state of the connection
	 * @return
	 */
	public boolean isActive(){
		return mActive;
	}
	
	/**
	 * Set config of connection
	 * @param config
	 */
	public void setConfig(Config config){
		this.mConfig = config;
		// config must be non-null. ip and port are read now, so later changes to those fields
		// don't reach this connection.
		this.mIp = config.ip;
		this.mPort = config.port;
	}
	
	/**
	 * Get config of the connection
	 * @return config used by this connection
	 */
	public Config getConfig(){
		return mConfig;
	}	
	
	/**
	 * Create message queue that controls request message sequence
	 */
	private void initMessageQueue(){
		mRequestSender = new QueuedMessageSender("queued-thread", Process.THREAD_PRIORITY_DISPLAY);
		mRequestSender.start();
	}
	
	/**
	 * Create channel and open it
	 * @throws ChannelException
	 */
	private void openConnection() throws ChannelException{
		// create channel and open it
		ConsoleLog.d(TAG + "-" + mTag, "open connection");
		mChannel = createChannel(mIp, mPort);
		ConsoleLog.d(TAG + "-" + mTag, "IP : " + mIp + " , PORT : " + mPort);
		mChannel.open();		
	}
	
	/**
	 * Wait for receiving data from server
	 * @throws ChannelException
	 */
	private void waitForReceive() throws ChannelException{		
		// Looks up the receiver by tag on every pass. The loop ends only when mActive turns false
		// or a read throws.
		while(mActive){
			MessageReceiver messageReceiver = ConnectionManager.getInstance().getMessageReceiver(mTag);

			if (messageReceiver != null) {
				//A messageReceiver found and accept data from server
				Object received = messageReceiver.read(mChannel);
				ConsoleLog.d(TAG + "-" + mTag, "receive message : " + received);
				messageReceiver.dispatch(received);
			} else {
				//no messageReceiver found, deactive the connection, wait for destroy
                try{
                	// With no receiver, the connection asks the manager to destroy it and then
                	// deactivates itself. The loop then ends because mActive is false.
					if (getTag() != null) {
						ConnectionManager.getInstance().destroy(getTag());						
						ConsoleLog.i(TAG + "-" + mTag,
								"No receiver found, destroy the connection");
					}
                	setActive(false);
					Thread.sleep(100);
                } catch (Exception e){
                }
                
				ConsoleLog.d(TAG + "-" + mTag, "No receiver found");
			}
		}
	}	
	
	/**
	 * Root entry of connection
	 */
	@Override
	public void run(){
		try {
			// Set before anything can fail, so it records every attempt.
			mLastTryTimeStamp = SystemClock.elapsedRealtime();
			mActive = true;
			// The sender thread must exist before opening, because a failed open queues its
			// recreate there.
			initMessageQueue();
			openConnection();
			notifyCreated();
			if (!TextUtils.isEmpty(mHeartbeatMessage)) {
				Message msg = Message.obtain();
				msg.what = MESSAGE_HEARTBEAT;
				// The first heartbeat goes out 1 s after opening. The handler then reschedules
				// itself every mHeartbeatInterval.
				mRequestSender.sendMessageDelayed(msg, 1000);
			}
			waitForReceive();					
		} catch (Exception e) {
			ConsoleLog.d(TAG + "-" + mTag, e.getMessage());
			e.printStackTrace();
			// Any failure while opening or reading goes here. recreate does nothing once the
			// connection is inactive.
			recreate();
		}		
	}
	
	/**
	 * recreate the connection
	 */
	private void recreate(){
		if(mActive){
			Message msg = Message.obtain();
			msg.what = MESSAGE_RECREATE;
			// Retries after 1 s on the sender thread; notifyRecreate hands the rebuild to the
			// manager.
			mRequestSender.sendMessageDelayed(msg, 1000);			
		}
	}
	
	/**
	 * notify connection manager that this connection is created successfully
	 */
	private void notifyCreated() {
		ConnectionManager cm = ConnectionManager.getInstance();
		cm.notifyCreated(this);
	}
	
	/**
	 * notify connection manager that this connection need to be realy force recreate
	 */
	private void notifyRecreate() {
		ConnectionManager cm = ConnectionManager.getInstance();
		cm.recreate(this);
	}
	
	/**
	 * Get message sender
	 * @return message sender
	 */
	protected MessageSender getSender(){
		return mRequestSender;
	}
	
	private void shutdown(){
		mRequestSender.quit();
	}
	
	/**
	 * disconnect the connection
	 */
	public void disconnect() {
		// Runs only once, because a later call sees mActive false. Closing the channel also ends a
		// blocked read, and the recreate that follows is skipped since mActive is false.
		if(mActive){
			mActive = false;		
			shutdown();
			try{
				mChannel.close();
			} catch(Exception e){
				
			}
		}
	}
	
	/**
	 * message sender that control the message queue concurrency
	 */
	private class QueuedMessageSender implements MessageSender {
		private Handler mHandler;
		private String mName;
		private int mPriority;

		public QueuedMessageSender(String name, int priority) {
			this.mName = name;
			this.mPriority = priority;
		}

		@Override
		public void sendMessage(Message message) {
			// The handler is created lazily. After quit clears it, the next send starts a new
			// thread.
			if (mHandler == null) {
				createHandler();
			}
			mHandler.sendMessage(message);
		}

		@Override
		public void sendMessageDelayed(Message message, long delayMillis) {
			if (mHandler == null) {
				createHandler();
			}
			mHandler.sendMessageDelayed(message, delayMillis);
		}

		@Override
		public void sendMessage(String request) {
			Message msg = Message.obtain();
			msg.what = MESSAGE_NORMAL;
			msg.obj = request;
			sendMessage(msg);
		}

		@Override
		public void sendMessageDelayed(String request,
				long delayMillis) {
			Message msg = Message.obtain();
			msg.what = MESSAGE_NORMAL;
			msg.obj = request;
			sendMessageDelayed(msg, delayMillis);
		}
		
		public void start() {
			createHandler();
		}

		/**
		 * Synchronized so that senders on different threads create only one handler thread.
		 */
		private synchronized void createHandler() {
			if (mHandler == null) {

				HandlerThread handlerThread = new HandlerThread(mName,
						mPriority);
				handlerThread.start();

				mHandler = new Handler(handlerThread.getLooper()) {

					@Override
					public void handleMessage(Message msg) {
						// Messages handled after deactivation are dropped.
						if (mActive) {
							String message = null;
							try {
								if (msg.what == MESSAGE_HEARTBEAT) {
									ConsoleLog.d(TAG + "-" + mTag,
											"send heartbeat");
									// Clears pending heartbeats before rescheduling, so at most
									// one is queued at a time.
									removeMessages(MESSAGE_HEARTBEAT);
									sendEmptyMessageDelayed(MESSAGE_HEARTBEAT,
											mHeartbeatInterval);
									message = mHeartbeatMessage;
								} else if (msg.what == MESSAGE_NORMAL) {
									ConsoleLog
											.d(TAG + "-" + mTag, "send message");
									message = (String) msg.obj;
								} else if (msg.what == MESSAGE_RECREATE) {
									ConsoleLog.d(TAG + "-" + mTag, "recreate");
									// Recreate writes nothing; returning skips the channel write.
									notifyRecreate();
									return;
								}

								ConsoleLog.d(TAG + "-" + mTag, "" + message);
								mChannel.write(message);
							} catch (Exception e) {
								ConsoleLog.e(TAG + "-" + mTag, e.getMessage());
								// A failed write also schedules a recreate while the connection is
								// active.
								recreate();

							}
						}
					}
				};
			}
		}

		public void quit() {
			if (mHandler != null) {
				// Drops every pending message, including heartbeats and recreates, before stopping
				// the looper.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.getLooper().quit();
				mHandler = null;
			}
		}
	}
	
	/**
	 * Set heartbeat message of connection
	 * @param message
	 */
	public void setHeartbeatMessage(String message) {
		this.mHeartbeatMessage = message;
	}

	/**
	 * Set heartbeat interval by time
	 * @param interval in millisecond
	 */
	public void setHeartbeatInterval(long interval) {
		this.mHeartbeatInterval = interval;
	}
	
	/**
	 * Create channel of connection by config
	 * @param ip
	 * @param port
	 * @return
	 */
	protected abstract Channel createChannel(String ip, int port);
	
	/**
	 * Set tag that identify the config of connection
	 * @param tag
	 */
	public void setTag(String tag){
		this.mTag = tag;
	}
	
	/**
	 * Get config provider tag of the connection
	 * @return
	 */
	public String getTag(){
		return mTag;
	}
	
	/**
	 * Get last try time stamp
	 * @return
	 */
	public long getLastTryTimeStamp(){
		return mLastTryTimeStamp;
	}
	
	/**
	 * mRetryTimes changes only through these three methods.
	 */
	public int getRetryTimes(){
		return mRetryTimes;
	}
	
	public void resetRetryTimes(){
		mRetryTimes = 0;
	}
	
	public void increaseRetryTimes(){
		mRetryTimes++;
	}
}
