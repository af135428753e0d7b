/*
 * X509TrustManager that logs the first certificate and the auth type of each server chain. It then
 * delegates to the platform's default X509 trust manager, whose CertificateException rejects the
 * chain.
 */
package unnamed;

import com.normelor.platform.PLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LoggingTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // chain[0] is read for logging before validation, so a null or empty chain throws a
        // runtime exception here rather than a CertificateException.
        PLog.debug("MyX509TrustManager", "cert: " + chain[0].toString() + ", authType: " + authType);
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // The platform's default trust manager, used to validate server chains.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        // A new factory is built on each call, and init with a null KeyStore loads the system's
        // default trust anchors. The first X509 manager found is used. Setup failures, or finding
        // no X509 manager, surface as CertificateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

}
