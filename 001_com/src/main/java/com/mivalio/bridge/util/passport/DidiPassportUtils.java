/*
 * Builds an SSLSocketFactory whose trust comes from one certificate bundled in the app's assets,
 * by way of an in-memory key store, a trust manager factory and a TLS context. Any exception in
 * these steps is printed and the method returns null, so callers must check for null.
 */
package com.mivalio.bridge.util.passport;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 登录相关的工具类
 */
public class DidiPassportUtils {
    
    /**
     * 创建 SSLSocketFactory，凡是使用了非权威机构颁发 SSL 证书都应该配置此项
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        SSLSocketFactory sslSocketFactory = null;
        AssetManager assetManager = context.getAssets(); 
        InputStream certInputStream = null;
        try {
            certInputStream = assetManager.open("passport.diditaxi.com.cn.crt");
            
            // load the pinned X.509 certificate
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(certInputStream);
            
            String keyStoreType = "PKCS12";
            KeyStore keyStore = KeyStore.getInstance(keyStoreType, "BC");
            // Loading with null arguments initializes an empty key store; setCertificateEntry
            // throws on a store that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
            
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers made here accept only server chains that lead to the certificate
            // stored above.
            tmf.init(keyStore);
            
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // uses the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both success and failure, and an error while closing is
            // ignored.
            if (certInputStream != null) {
                try {
                    certInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        
        return sslSocketFactory;
    }
    
}
