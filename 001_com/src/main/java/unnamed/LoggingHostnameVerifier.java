/*
 * Logs each hostname at debug level, then returns the verdict of the platform's default
 * HttpsURLConnection hostname verifier unchanged.
 */
package unnamed;

import com.normelor.platform.PLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LoggingHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        PLog.debug("MyX509TrustManager", "hostname: " + hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
