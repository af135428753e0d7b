/*
 * Uploads the text collected in an EvaluationLoggerTracher's buffer as a single CrashLog of type
 * 2. The log is sent together with user and device fields from the current session and the Build
 * constants, posted to the JS API URL.
 */
package unnamed;

import android.os.Build;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.domain.CrashLog;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.manager.EvaluationLoggerTracher;
import com.selnoren.taxi.passenger.utils.Utils;

import java.util.ArrayList;

public class EvaluationLogUploadTask implements Runnable {
    final EvaluationLoggerTracher tracher;

    public EvaluationLogUploadTask(EvaluationLoggerTracher evaluationloggertracher) {
        tracher = evaluationloggertracher;
    }

    @Override
    public void run() {
        TaxiParameters taxiparameters = new TaxiParameters(10016);
        // The current user session must exist, because it is read without a null check for both
        // idx and mob.
        taxiparameters.putParam("idx", Integer.valueOf(App.getInstance().getUserSession().getIdx()));
        taxiparameters.putParam("mob", App.getInstance().getUserSession().getMobile());
        taxiparameters.putParam("os", "android");
        taxiparameters.putParam("osver", Build.VERSION.RELEASE);
        taxiparameters.putParam("hw", Build.MODEL);
        taxiparameters.putParam("cliver", Version.getVersionName());
        taxiparameters.putParam("uuid", Utils.getDeviceUuid(App.getInstance()));
        // cmid is always sent as an empty string.
        taxiparameters.putParam("cmid", "");
        taxiparameters.putParam("imei", Utils.getDeviceId());
        taxiparameters.putParam("imsi", Utils.getImsi());
        // The buffer is read through toString when run executes, so any text appended after this
        // point is not part of the upload.
        CrashLog crashlog = new CrashLog(2, EvaluationLoggerTracher.getBuffer(tracher).toString(), "");
        ArrayList arraylist = new ArrayList();
        arraylist.add(crashlog);
        // The logs parameter is a list holding this one entry.
        taxiparameters.putParam("logs", arraylist);
        // The return value of post is not used. The tag is null and the country code argument is
        // empty, whereas HttpRequestTask passes the user's country code.
        HttpUtils.post(URL.getJsApiUrl(), null, taxiparameters, "");
    }
}
