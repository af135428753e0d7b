/*
 * Crash handler. On an uncaught exception it builds a text report of the app version and stack
 * frames, and sends it with the session's mob value and user id through the HTTP bridge before
 * passing the crash on. It needs BridgeFactory to have registered the user session and HTTP
 * bridges.
 */
package com.mivalio.bridge;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.CrashLog;
import com.mivalio.bridge.http.taxi.request.CrashRequest;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.Version;

import java.util.ArrayList;
import java.util.List;

public class UncaughtExceptionAction implements Thread.UncaughtExceptionHandler {

    /**
     * Captured when this object is constructed, so it holds whichever handler was the default just
     * before this one was installed, or null if there was none.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();


    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        // The report is built and sent on a new thread; the handler waits for that thread and
        // then hands the crash to the previous default handler.
        Thread reporter = new Thread(){
            @Override
            public void run() {
                StringBuilder logBuilder = new StringBuilder();
                //打印b_version
                logBuilder.append("b_version:" + Version.getVersionName(App.getApp())).append("\n");
                if(throwable != null) {
                    PLog.logException("com_selnoren_taxi_passenger", "crash Log:", throwable);
                    StackTraceElement[] stackTraces = throwable.getStackTrace();
                    int len;
                    // Each non-null frame becomes one line such as [Foo.bar(Foo.java:12)]; null
                    // frames are skipped.
                    if(stackTraces != null && (len = stackTraces.length) > 0){
                        for(int i = 0; i < len; i++){
                            StackTraceElement ste = stackTraces[i];
                            if(ste != null){
                                logBuilder.append("[").append(ste.toString()).append("]\n");
                            }
                        }
                    }else{
                        // When there are no frames, the report holds a single bracketed line with
                        // the throwable's text and the thread.
                        logBuilder.append("[").append("Throwable无错误栈日志,错误信息:" + throwable.toString()).append(",").append("当前的线程为" + (thread == null ? "未知" : thread)).append("]");
                    }
                }else{
                    logBuilder.append("[").append("Throwable无具体信息,当前的线程为" + (thread == null ? "未知" : thread)).append("]");
                }
                String errorLog = logBuilder.toString();
                UserSession userSession =(UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                String mob = userSession.getMob();
                // A user who is not logged in is reported with user id 0.
                int userIdx = userSession.isLogin() ? userSession.getUser().getIdx() : 0;
                // With no throwable the message is the empty string; otherwise getMessage may
                // still return null.
                CrashLog log = new CrashLog(1,throwable == null ? "" : throwable.getMessage(),errorLog);
                List<CrashLog> logs = new ArrayList<CrashLog>();
                logs.add(log);
                CrashRequest request = new CrashRequest(userIdx,mob,logs);
                KDHttpManager httpBridge = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpBridge.send("", request, null, Void.class);
            }
        };
        reporter.start();
        try {
            reporter.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting restores the flag and still falls through to the hand-off
            // below, so the crash is always passed on.
            Thread.currentThread().interrupt();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // With no earlier handler, the process kills itself so it does not keep running after
            // the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }
}
