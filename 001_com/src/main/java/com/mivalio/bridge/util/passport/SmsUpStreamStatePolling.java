/*
 * Polls on a timer: three seconds after start, and every three seconds after that, it posts a
 * SmsPollingEvent through EventManager. The first ten ticks post a non-timeout event; the eleventh
 * posts a timeout event and stops the timer, so isPolling turns false.
 */
package com.mivalio.bridge.util.passport;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.passport.SmsPollingEvent;

import java.util.Timer;
import java.util.TimerTask;

public class SmsUpStreamStatePolling {
    
    private int pollCount;
    
    private Timer timer;
    
    public void start() {
        // Cancels any earlier timer and resets the count, so a restart always begins from zero.
        stop();
         
        timer = new Timer();
        PollingTask task = new PollingTask();
        timer.schedule(task, 3000, 3000);
    }
    
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        pollCount = 0;
    }
    
    public boolean isPolling() {
        return timer != null;
    }
    
    private class PollingTask extends TimerTask {
        @Override
        public void run() {
            if (pollCount == 10) {
                stop();
                SmsPollingEvent smsPollingEvent = new SmsPollingEvent();
                smsPollingEvent.setTimeout(true);
                EventManager.getDefault().register(smsPollingEvent);
            } else {
                SmsPollingEvent smsPollingEvent = new SmsPollingEvent();
                smsPollingEvent.setTimeout(false);
                EventManager.getDefault().register(smsPollingEvent);
            }
            // After a timeout this leaves the count at 1, but the next start resets it.
            pollCount++;
        }
    };

}
