/*
 * Manages the app's link to the core background service. It starts and binds that service by
 * explicit component, keeps the binder set through setBinder, and holds handler messages in
 * pendingMessages until a binder exists. With a binder, commands reach the service as single-int
 * transactions, while location points go out through a send task. The static accessors let code
 * that holds a manager read or set its private state. Logout clears the login state and then posts
 * a completion callback.
 */
package com.selnoren.taxi.passenger.manager.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.service.engine.ImConnection;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;

import unnamed.CoreServiceConnection;
import unnamed.LocationSendTask;

public class CoreServiceManager {

	/**
	 * The explicit component makes the intent target exactly this service class in this package.
	 */
	private static final ComponentName serviceName = new ComponentName("com.selnoren.taxi.passenger",
			"com.selnoren.taxi.passenger.service.CoreService");

	private Context context;

	private ServiceConnection connection = new CoreServiceConnection(this);

	private CoreService.ServiceBinder binder;

	/**
	 * Messages waiting for the binder. runWhenConnected adds to the list only while holding the
	 * list's own lock.
	 */
	private ArrayList<Message> pendingMessages = new ArrayList<Message>();

	/**
	 * True from startAndBind until stopAndUnbind, so neither of them runs twice in a row.
	 */
	private boolean started;

	private ImConnection imConnection;

	private final static String channelId = "100";
	
	public CoreServiceManager(Context context) {
		this.context = context;
	}

	public static Context getContext(CoreServiceManager manager) {
		return manager.context;
	}

	public static CoreService.ServiceBinder getBinder(CoreServiceManager manager) {
		return manager.binder;
	}

	public static void setBinder(CoreServiceManager manager, CoreService.ServiceBinder binder) {
		manager.binder = binder;
	}

	public static void setImConnection(CoreServiceManager manager, ImConnection imConnection) {
		manager.imConnection = imConnection;
	}

	public static ArrayList<Message> getPendingMessages(CoreServiceManager manager) {
		return manager.pendingMessages;
	}
	
	public void runWhenConnected(Handler handler, Runnable runnable) {
		// The message carries the runnable as its callback, so the runnable runs on the handler's
		// thread, not the caller's.
		Message msg = Message.obtain(handler, runnable);
		if (isConnected()) {
			msg.sendToTarget();

		} else {
			startAndBind();
			synchronized (pendingMessages) {
				// The check is repeated under the lock in case the binder arrived after the first
				// check; otherwise the message waits in the list.
				if (isConnected()) {
					msg.sendToTarget();
				} else {
					pendingMessages.add(msg);
				}
			}
		}
	}

	public boolean isConnected() {
		return binder != null;
	}

	public ImConnection getImConnection() {
		return imConnection;
	}

	public synchronized void startAndBind() {

		if (started)
			return;

		Intent itt = new Intent();
		itt.setComponent(serviceName);

		// Starting the service as well as binding it keeps the service alive after unbinding,
		// until stopService runs. BIND_AUTO_CREATE creates the service for the bind if needed.
		context.startService(itt);
		context.bindService(itt, connection, Context.BIND_AUTO_CREATE);

		started = true;
		
	}

	public synchronized void stopAndUnbind() {

		if (!started)
			return;

		context.unbindService(connection);
		// The binder is cleared at once, so isConnected reports false right after unbinding.
		binder = null;
		
		Intent itt = new Intent();
		itt.setComponent(serviceName);
		context.stopService(itt);
		
		started = false;
	}
	
	@SuppressLint("Recycle")
	public void sendCommand(int command) {
		
		Parcel request = Parcel.obtain();
		request.writeInt(command);
		Parcel rsp = Parcel.obtain();
		try{
			// Sends transaction code 1 with the command int as its only payload. Nothing is sent
			// without a binder, and any exception is swallowed, so callers get no sign of failure.
			if (binder != null)
				binder.transact(1, request, rsp, 0);
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * The heartbeat interval of the connection in milliseconds, sent as a command (sendCommand);
	 * the name some older screens use.
	 */
	public void setPollInterval(int intervalMillis) {
		// For example, setPollInterval(30000) sends the int 30000 as the command.
		sendCommand(intervalMillis);
	}

	public void uploadLocation(KDLatLng latlng) {

		// A null point is ignored, and each non-null point gets its own send task.
		if(latlng != null) {
			LocationSendTask st = new LocationSendTask(this);
			st.execute(latlng);
		}
	}


	/** 退出登录: 清除登录数据, 停下核心服务, 然后在 handler 的线程上运行 done */
	public void logout(Handler handler, Runnable done) {
		App.getInstance().getLoginStateManager().logout((String) null);
		// done is posted rather than run directly, so it runs on the handler's thread after the
		// current message, even when the caller is already on that thread.
		handler.post(done);
	}

	public void logout(Context context, Runnable done) {
		// Uses the context's main looper, so done runs on the main thread.
		logout(new Handler(context.getMainLooper()), done);
	}

	public void requestLogout(Context context, Runnable done) {
		logout(context, done);
	}
}
