/*
 * Builds, once per process, a TLS socket factory whose server checks go through
 * UnifiedTrustManager with no extra key store, so only the platform's default trust store applies.
 * getInstance creates it on the first call and ignores the context of later calls;
 * getCustomSSLFactory returns it, or null if setup threw.
 */
package com.tallenex.customerconnectsdk.webservice;

import android.content.Context;

import com.tallenex.customerconnectsdk.util.CCLog;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class CertificateLoader {
    private static CertificateLoader instance;
    private SSLSocketFactory customSSLFactory;

    public static CertificateLoader getInstance(Context context){
        if (instance == null){
            instance = new CertificateLoader(context);
        }
        return instance;
    }

    private CertificateLoader(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // If the wrapper returned null after an error, SSLContext.init falls back to the
            // default trust managers.
            sslContext.init(null, getTrustManagerWrapper(context), null);
            customSSLFactory = sslContext.getSocketFactory();
        }catch (Exception e){
            CCLog.e(context, "CertificateLoader ERROR", e);
        }
    }

    private TrustManager[] getTrustManagerWrapper(Context context){
        TrustManager[] trustManagers = null;
        try {
            trustManagers = new TrustManager[]{new UnifiedTrustManager(context, null)};
        }catch (Exception e){
            CCLog.e(context, "ERROR", e);
        }
        return trustManagers;
    }

    SSLSocketFactory getCustomSSLFactory() {
        return customSSLFactory;
    }
}
