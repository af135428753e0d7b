/*
 * Background thread that, once started, builds a Primitive with command 2 on each pass, serializes
 * it to JSON and hands it to the shared LocalTcpSendHandler, then sleeps for interval
 * milliseconds. The loop checks the volatile running flag on each pass, so after stopHeartbeat it
 * ends once the current sleep returns.
 */
package com.selnoren.taxi.passenger.service.local;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class LocalHeartbeatThread extends Thread {
	
	/**
	 * Defaults to 10,000 ms; run reads the field before each sleep, so setInterval affects the
	 * next wait.
	 */
	private long interval = 10 * 1000;
	
	private LocalTcpSendHandler sendHandler;
	
	private volatile boolean running;
	
	public LocalHeartbeatThread(LocalTcpSendHandler sendHandler){
		this.sendHandler=sendHandler;
	}
	
	public void startHeartbeat(){
		PLog.debug("com_selnoren_taxi", "HeartbeatThread ->startup()");
		this.running=true;
		// A Thread can be started only once, so a stopped heartbeat needs a new instance to run
		// again.
		this.start();
	}
	
	public void stopHeartbeat(){
		PLog.debug("com_selnoren_taxi", "HeartbeatThread ->close()");
		this.running = false;
	}
	
	@Override
	public void run(){
		while(running){
			Primitive p = new Primitive();
			p.setCmd(2);
			this.sendHandler.sendData(JsonUtil.toJson(p));
			
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
			}
		}
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval=interval;
	}

}
