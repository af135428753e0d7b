/*
 * Builds a crash report for a throwable on a background thread, writes it to the crash file log,
 * and posts it as JSON through HttpUtils. The text log starts with the build version, followed by
 * one bracketed line for each non-null stack frame. When there are no frames, or no throwable, a
 * single bracketed note takes their place; it names the crash thread, or gives an unknown marker
 * when that thread is null. The post adds user session, device and client fields to the text log.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.mivalio.bridge.UncaughtExceptionAction;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.domain.CrashLog;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * App捕获到的异常处理线程
 *
 */
public class CrashReportThread extends Thread {

    final UncaughtExceptionAction action;
    private final Throwable throwable;
    private final Thread crashThread;

    public CrashReportThread(UncaughtExceptionAction excuteAction, Throwable throwable, Thread crashThread){
        this.action = excuteAction;
        this.throwable = throwable;
        this.crashThread = crashThread;
    }

    @Override
    public void run() {
        // crash 日志
        StringBuilder sb = new StringBuilder();
        sb.append("b_version:" + Version.getBuildVersion()).append("\n");
        if (throwable != null) {
            PLog.error("com_example_taxi","crash Log:",throwable);

            StackTraceElement[] elements = throwable.getStackTrace();
            if( elements != null && elements.length > 0 ){
                for( int i=0, len = elements.length; i < len; i++ ){
                    StackTraceElement element = elements[i];
                    if( element == null )continue;
                    sb.append("[").append(element.toString()).append("]")
                    .append("\n");
                }
            } else {
                sb.append("[").append("Throwable无错误栈日志,错误信息:" + throwable.toString()).
                        append(",").append("当前的线程为" + (crashThread == null ? "未知" : crashThread)).
                        append("]");
            }
        } else {
            sb.append("[").append("Throwable无具体信息,当前的线程为" + (crashThread == null ? "未知" : crashThread)).append("]");
        }

        String log = sb.toString();
        // The local write happens before the upload, so the log is written even if the later post
        // throws.
        FileLogger.getCrashLogger().error("UncaughtExceptionAction[" + log + "]");
        // 发组包日志、 即时上传到指定的Uri
        TaxiParameters params = new TaxiParameters(10016);
        params.putParam("idx", App.getInstance().getUserSession().getIdx());
        params.putParam("mob", App.getInstance().getUserSession().getMobile());
        params.putParam("os", "android");
        params.putParam("osver", android.os.Build.VERSION.RELEASE);
        params.putParam("hw", android.os.Build.MODEL);
        params.putParam("cliver", Version.getVersionName());

        params.putParam("uuid", com.selnoren.taxi.passenger.utils.Utils.getDeviceUuid(App.getInstance()));
        params.putParam("cmid", Version.getChannelId());
        params.putParam("imei", com.selnoren.taxi.passenger.utils.Utils.getDeviceId());
        params.putParam("imsi", com.selnoren.taxi.passenger.utils.Utils.getImsi());
        // The crash log list holds a single entry. Its message is empty for a null throwable, and
        // it may be null when the throwable carries no message.
        CrashLog crashLog = new CrashLog(1, throwable == null ? "" : throwable.getMessage(), log);
        List<CrashLog> crashLogs = new ArrayList<>();
        crashLogs.add(crashLog);
        params.putParam("logs", crashLogs);

        HttpUtils.postJson(URL.getJsApiUrl(),null,params,"");
    }

}
