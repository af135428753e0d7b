/*
 * Keeps a TCP link to a host taken from the active connect config, reading JSON frames ended by
 * byte 7 on a daemon thread and turning each one into a Primitive. stop() starts that thread and
 * registers with the heartbeat service. run() then connects, logs in, reads, and reconnects on end
 * of stream, on read errors, or after 20 s with no data following a send. Commands 1 and 2 are
 * handled here, and all others go to the connection's dispatcher. reset() and reconnectAndWait()
 * share the reconnecting flag under reconnectLock, so one thread retries while the others wait for
 * it.
 */
package com.selnoren.taxi.passenger.service.imps;

import android.content.Intent;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.passenger.http.ConnectConfig;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.service.engine.SystemService;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONException;

public class TcpCirChannel extends CirChannel implements Runnable, HeartbeatService.Callback {
	public static final int RESPONSE_TIMEOUT = 15 * 1000;
	/**
	 * Read timeout set on each new socket; a read blocked this long throws an IOException, which
	 * run() treats as a lost link.
	 */
	private static final int SOCKET_TIMEOUT = 180 * 1000;
	private static final int IDLE_TIMEOUT = 20 * 1000;

	private Socket socket;
	private BufferedInputStream inputStream;
	private Thread thread;
	private boolean closed;
	private boolean connected;
	/**
	 * Set by send() and cleared whenever a read returns data; together with lastActivity it drives
	 * the idle check in run().
	 */
	private boolean awaitingReply;
	private long lastActivity;
	private boolean reconnecting;
	private static final String TAG = TcpCirChannel.class.getSimpleName();


	public static final int DEFAULT_HEARTBEAT_INTERVAL = 80 * 1000;

	private int heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;

	private ConnectConfig config = null;
	private Object reconnectLock = new Object();
	/**
	 * pendingBytes carries the bytes after the last terminator into the next read, and
	 * partialBuffer collects segments that failed to parse so they can be retried joined together.
	 */
	private StringBuilder partialBuffer = new StringBuilder();
	private byte[] pendingBytes = new byte[0];

	protected TcpCirChannel(ImpsConnection connection) {
		super(connection);
		config = URL.getActiveConfig();
	}

	/**
	 * Starts the reader thread and clears closed; the thread is a daemon, so it does not keep the
	 * process alive.
	 */
	@Override
	public synchronized void stop() {
		closed = false;
		thread = new Thread(this, "TcpCirChannel");
		thread.setDaemon(true);
		thread.start();
		HeartbeatService service = SystemService.getInstance().getHeartbeatService();
		if (service != null)
			service.setCallback(this);
	}

	@Override
	public synchronized void close() {
		// closed is set first so the loops in run() and reset() exit, and waiters in
		// reconnectAndWait are woken; closing the socket then ends a pending read with an
		// IOException.
		closed = true;
		if (reconnecting) {
			synchronized (reconnectLock) {
				reconnecting = false;
				reconnectLock.notifyAll();
			}
		}

		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			PLog.error(TAG, e.toString());
		}
		HeartbeatService service = SystemService.getInstance().getHeartbeatService();
		if (service != null) {
			service.start();
		}

	}

	@Override
	public boolean isConnected() {
		return connected && !closed;
	}

	@Override
	public void run() {
		while (closed == false) {
			try {
				if (connected == false) {
					try {
						connectServer();
					} catch (IOException e) {
						reset();
					}
					if (closed) {
						break;
					}
				}
				// A send that has drawn no data for more than IDLE_TIMEOUT triggers a reconnect
				// before the next read.
				if (awaitingReply && System.currentTimeMillis() - lastActivity > IDLE_TIMEOUT) {
					reconnectAndWait();
				}

				byte[] buffer = new byte[10240];
				if ( inputStream == null ) {
					connected = false;
					continue;
				}
				int len = inputStream.read(buffer);
				String str = null;
				if (len > 0) {
					byte[] data = new byte[pendingBytes.length + len];
					System.arraycopy(pendingBytes, 0, data, 0, pendingBytes.length);
					System.arraycopy(buffer, 0, data, pendingBytes.length, len);
					// Only bytes up to and including the last 7 form complete frames. Example:
					// with pendingBytes empty, a read of A,7,B gives end 2, str "A" plus the
					// terminator, and pendingBytes "B".
					int end = data.length;
					while (end > 0 && data[end - 1] != 7) {
						end--;
					}
					str = new String(data, 0, end);
					pendingBytes = Arrays.copyOfRange(data, end, data.length);
				}
				lastActivity = System.currentTimeMillis();
				PLog.debug(TAG, "tcp接收-: " + str);

				// A read of -1 (end of stream) leaves str null and forces a reconnect.
				if (str == null) {
					reconnectAndWait();
					continue;
				}

				awaitingReply = false;
				// split drops the trailing empty piece after the final terminator, so each element
				// is one frame body.
				String []allString =  str.split("" + (char) (7));
				for (int i =0 ; i < allString.length; i ++) {
					try {
						handlePacket(allString[i]);
					} catch (JSONException e) {
						// A failed segment is appended and the whole buffer is retried;
						// handlePacket clears the buffer only once a Primitive is built, so pieces
						// accumulate until they parse together.
						partialBuffer.append(allString[i]);
						try {
							handlePacket(partialBuffer.toString());
						} catch (JSONException e1) {

						}
					}
				}
			} catch (IOException e) {
				if (closed == false) {
					reconnectAndWait();
				}
			}
		}

		if ( inputStream != null ) {
			try {
				inputStream.close();
			} catch (IOException e) {
				PLog.error(TAG, e.toString());
			}
		}
	}

	private void handlePacket(String jsonString) throws JSONException {
		Primitive primitive = new Primitive(jsonString);
		partialBuffer.delete(0, partialBuffer.length());
		dispatchPrimitive(primitive);
	}

	private void dispatchPrimitive(Primitive primitive) {
		// Command 1 with code 1 closes the channel, and any other code on command 1 pushes
		// heartbeatInterval to the heartbeat service; command 2 with code 1 sends the login again.
		if (primitive.getCmd() == 1) {
			if (primitive.getCode() == 1) {
				close();
			} else {
				HeartbeatService service = SystemService.getInstance().getHeartbeatService();
				if (service != null)
					service.setInterval(heartbeatInterval);
			}
		} else if (primitive.getCmd() == 2) {
			if (primitive.getCode() == 1) {
				sendLogin();
			} else {
				primitive.getCode();
			}
		} else {
			connection.dispatch(primitive);
		}
	}

	private void notifyReconnected() {
		Intent intent = new Intent("ACTION_RECONNECTED");
		connection.coreService.sendBroadcast(intent);
	}

	@Override
	public void reset() {

		notifyReconnected();
		connected = false;

		long interval = 3 * 1000;

		synchronized (reconnectLock) {
			if (reconnecting)
				return;
			reconnecting = true;
		}
		while (!closed) {
			try {
				PLog.debug(TAG, "reconnect()");

				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
				}
				connectServer();
				break;
			} catch (IOException e) {
				interval *= 3;
				if (interval > 27 * 1000)
					interval = 3 * 1000;
			}
		}
		synchronized (reconnectLock) {
			reconnecting = false;
			reconnectLock.notifyAll();
		}
	}

	private void reconnectAndWait() {
		// If reset() returned early because another thread is reconnecting, this waits on
		// reconnectLock until that thread clears the flag or the channel closes.
		reset();
		while (!closed) {
			synchronized (reconnectLock) {
				if (!reconnecting)
					break;
				try {
					reconnectLock.wait();
				} catch (InterruptedException e) {
					PLog.error(TAG, "reconnectAndWait(): " + e.toString());
				}
			}
		}
	}

	/**
	 * Synchronized on the channel like stop() and close(). The old socket and stream are closed
	 * before new ones open, and config.nextHost() runs before each host and port lookup.
	 */
	private synchronized void connectServer() throws IOException {
		if ( !closed ) {
			PLog.debug(TAG,"connectServer()");
			if (socket != null) {
				try {
					socket.close();
				}catch (Exception e) {
					PLog.error(TAG, e.toString());
				}
			}

			config.nextHost();
			socket = new Socket(config.getHost(), config.getPort());
			socket.setSoTimeout(SOCKET_TIMEOUT);
			if ( inputStream != null ) {
				try {
					inputStream.close();
				}catch (Exception e) {
					PLog.error(TAG, "connectServer(): " + e.toString());
				}
			}
			inputStream = new BufferedInputStream(socket.getInputStream());

			// The login write goes through send(), which is what sets connected to true.
			sendLogin();
		}
	}

	private void sendLogin() {
		if ( !closed ) {
			// send login
			com.selnoren.taxi.passenger.http.TaxiParameters parameters = new TaxiParameters(1);
			parameters.putParam("pid", App.getInstance().getUserSession().getPid());
			parameters.putParam("idx", App.getInstance().getUserSession().getIdx());
			parameters.putParam("tkn", App.getInstance().getUserSession().getToken());
			String json = Utils.toCmdRequestJson(parameters) + Character.toString((char) 7);
			try {
				send(json);
			} catch (IOException e) {
				// When this runs inside reset() through connectServer, the reconnecting flag makes
				// the nested reset() return at once.
				reset();
			}
		}
	}

	@Override
	public long getNextDelay() {
		long delay = 0;
		if (!closed && !reconnecting) {
			TaxiParameters parameters = new TaxiParameters(2);
			parameters.putParam("idx", App.getInstance().getUserSession().getIdx());
			String json = Utils.toCmdRequestJson(parameters) + Character.toString((char) 7);
			try {
				send(json);
			} catch (IOException e) {
				reset();
			}
			delay = heartbeatInterval;
		}
		return delay;
	}

	@Override
	public void sendLocation(double latitude, double longitude) {
		if (!closed && !reconnecting) {
			TaxiParameters parameters = new TaxiParameters(2);
			parameters.putParam("idx", App.getInstance().getUserSession().getIdx());
			parameters.putParam("lat", latitude);
			parameters.putParam("lng", longitude);
			String json = Utils.toCmdRequestJson(parameters) + Character.toString((char) 7);
			try {
				send(json);
			} catch (IOException e) {
				reset();
			}
		}
	}

	@Override
	public void send(String data) throws IOException {
		PLog.debug(TAG, "tcp发送+: " + data);
		// Read once into a local so a concurrent connectServer() swapping the field cannot change
		// it between the null check and the write.
		Socket s = socket;
		if (s == null)
			throw new IOException("socket not connected");
		s.getOutputStream().write(data.getBytes("UTF-8"));
		// Only a write that did not throw marks the channel connected and awaiting a reply.
		awaitingReply = true;
		connected = true;
		lastActivity = System.currentTimeMillis();
	}

	@Override
	public void sendStatus(int status) {
		PLog.debug(TAG, "setHeartbeatInterval mil=" + status);
		// The value is taken as milliseconds and is applied at the next getNextDelay() or
		// command-1 reply.
		heartbeatInterval = status;
	}
}
