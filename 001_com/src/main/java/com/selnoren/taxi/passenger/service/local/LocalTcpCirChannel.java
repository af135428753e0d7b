/*
 * Keeps a newline-delimited TCP link to the host and port in URL.mainConfig and reconnects after
 * failures. startup runs stop on a daemon thread; stop opens the socket, starts a
 * LocalTcpReadHandler, builds a LocalTcpSendHandler and sends a login message. An incoming
 * primitive with command 1 starts a LocalHeartbeatThread, and every other primitive goes to the
 * connection's dispatch. Both handlers report failures through onConnectDismiss, which calls
 * reset. reset stops the heartbeat, waits and calls startup again, unless a connect is in progress
 * or close has been called.
 */
package com.selnoren.taxi.passenger.service.local;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.service.imps.CirChannel;
import com.selnoren.taxi.passenger.service.imps.ImpsConnection;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class LocalTcpCirChannel extends CirChannel implements LocalTcpReadCallback,
		LocalTcpStateListener, Runnable{

	private Socket socket;
	
	private LocalTcpReadHandler readHandler;
	private LocalTcpSendHandler sendHandler;
	private LocalHeartbeatThread heartbeatThread;
	
	private boolean connected;
	
	private boolean connecting;
	
	private int retryCount;
	
	/**
	 * Set by close and cleared by startup; reset checks it so a deliberate close does not start a
	 * new attempt.
	 */
	private volatile boolean closed;
	
	public LocalTcpCirChannel(ImpsConnection connection) {
		super(connection);
	}

	public void startup(){
		PLog.debug("com_selnoren_taxi", "TcpCirChannelLocal ->startup()");
		closed = false;
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		this.stop();
	}

	@Override
	public void stop() {
		PLog.debug("com_selnoren_taxi", "TcpCirChannelLocal ->connect()");
		try{
			connecting = true;
			if(socket != null){
				// An earlier socket is closed first, and a failure there is ignored so that the
				// new connection is still tried.
				try{ socket.close(); }catch(IOException ignored){}
			}
			socket = new Socket(URL.mainConfig.getHost(),URL.mainConfig.getPort());
			// This channel is both the state listener and the callback for the reader, so lost
			// links and incoming primitives both come back here.
			readHandler = new LocalTcpReadHandler(new BufferedInputStream(socket.getInputStream()), this,this);
			readHandler.startReading();
			sendHandler = new LocalTcpSendHandler(new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()))),this);
			sendLoginInfo();
			// The retry count is cleared and connected is set only after the login message has
			// been handed to the sender.
			retryCount = 0;
			connected = true;
			connecting= false;
		}catch(Exception e){
			e.printStackTrace();
			connecting = false;
			// A failed connect takes the same path as a lost link, so reset schedules the next
			// attempt.
			onConnectDismiss();
		}	
	}

	@Override
	public void reset() {
		if(heartbeatThread!= null){
			this.heartbeatThread.stopHeartbeat();	
		}
		if(!this.connecting && !closed){
			// The wait grows with retryCount and then wraps: starting at 0, successive resets wait
			// 0, 10, 20 and 30 seconds. After the 30-second wait retryCount returns to 0, so the
			// fifth reset waits 0 again. The sleep runs on whichever thread reported the failure.
			int sleep = retryCount * 10 * 1000;
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
			}
			if(retryCount == 3){
				retryCount = 0;
			}else{
				retryCount ++;
			}
			this.startup();
		}
	}
	
	private void sendLoginInfo(){
		// The login request is built with the argument 1 and carries the session's mobile number
		// under the key mob.
		TaxiParameters params = new TaxiParameters(1);
		params.putParam("mob", App.getInstance().getUserSession().getMobile());
		String sendData = JsonUtil.toJson(params);
		this.sendHandler.sendData(sendData);
	}

	@Override
	public boolean isConnected() {		
		return connected;
	}

	@Override
	public void close() {
		PLog.debug("com_selnoren_taxi", "TcpCirChannelLocal ->shutdown()");
		closed = true;
		// Teardown runs only while connected. Closing the socket makes a blocked read fail, and
		// the reader then calls onConnectDismiss; reset sees closed and does not reconnect.
		if(connected){
			try {
				connected = false;
				if(heartbeatThread != null){
					this.heartbeatThread.stopHeartbeat();
				}
				this.readHandler.stopReading();
				this.socket.close();	
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnectDismiss() {
		PLog.debug("com_selnoren_taxi", "TcpCirChannelLocal ->onConnectDismiss()");
		this.reset();
	}
	
	@Override
	public void send(String sendData) throws IOException {
		
	}
	
	@Override
	public void sendStatus(int status) {
		// The status value becomes the heartbeat interval in milliseconds. heartbeatThread is
		// assigned only when a command-1 primitive arrives.
		heartbeatThread.setInterval(status);
	}

	@Override
	public void sendLocation(double lat, double lon) {
		
	}

	@Override
	public void onPrimitiveRead(Primitive p) {
		PLog.debug("com_selnoren_taxi", "TcpCirChannelLocal onTcpReadCallback ->primitive = " +p);
		if(p!=null){
			// Command 1 creates and starts a new heartbeat bound to the current send handler.
			if(p.getCmd()==1){
				heartbeatThread = new LocalHeartbeatThread(sendHandler);
				heartbeatThread.startHeartbeat();
			}else{
				PLog.debug("com_selnoren_taxi", "执行业务流程"+ p.getCmd());
				this.connection.dispatch(p);
			}
		}		
	}
}
