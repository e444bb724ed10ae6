/*
 * Checks certificate chains against the platform's default trust store first and, when a key store
 * was given, against a second trust manager built from it. Both managers come from the default
 * TrustManagerFactory algorithm in the constructor; client and server checks try the default one
 * and fall back to the local one on a CertificateException, and getAcceptedIssuers joins both
 * issuer lists.
 */
package com.tallenex.customerconnectsdk.webservice;

import android.content.Context;
import android.net.http.X509TrustManagerExtensions;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class UnifiedTrustManager implements X509TrustManager {
    private X509TrustManager defaultTrustManager;
    private X509TrustManager localTrustManager;
    private Context context;

    UnifiedTrustManager(Context context, KeyStore keyStore){
        try {
            this.context = context;
            // Passing null to TrustManagerFactory.init selects the system default key store.
            defaultTrustManager = createTrustManager(null);
            if (keyStore != null) {
                localTrustManager = createTrustManager(keyStore);
            }
        }catch (Exception e){
            // A failure here is only logged, leaving the manager fields unset.
            CCLog.e(context, "Error in creating UnifiedTrustManager: ", e);
        }
    }

    private X509TrustManager createTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
        CCLog.v(context, "createTrustManager for store:" + store);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // Takes the factory's first manager as the X509 one; a failed cast would throw into the
        // constructor's catch.
        return (X509TrustManager) trustManagers[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CCLog.d(context, "checkClientTrusted");
        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            if (localTrustManager != null) {
                localTrustManager.checkClientTrusted(chain, authType);
            }
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CCLog.d(context, "checkServerTrusted");
        try {
            // X509TrustManagerExtensions is the Android API for validating a server chain against
            // a trust manager; its returned chain is discarded here, only the exception matters.
            X509TrustManagerExtensions webTrustManager = new X509TrustManagerExtensions(defaultTrustManager);
            webTrustManager.checkServerTrusted(chain, authType, "");
            CCLog.d(context, "trusted server checked");
        } catch (CertificateException e) {
            CCLog.d(context, "checkServerTrusted CertificateException: ", e);
            CCLog.d(context, "checkServerTrusted CertificateException.getCause(): " + e.getCause());
            if (localTrustManager != null){
                try {
                    CCLog.d(context, "localTrustManager checkServerTrusted");
                    X509TrustManagerExtensions trustManagerExtensions = new X509TrustManagerExtensions(localTrustManager);
                    trustManagerExtensions.checkServerTrusted(chain, authType, "");
                    return;
                }catch (Exception ex){
                    CCLog.e(context, "localTrustManager Exception:", ex);
               }
            }
            // When the local manager is absent or also rejects the chain, the default manager's
            // original exception is rethrown, not the local one.
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] defaultIssuers = defaultTrustManager.getAcceptedIssuers();
        X509Certificate[] localIssuers = localTrustManager != null ? localTrustManager.getAcceptedIssuers() : new X509Certificate[0];

        // Default issuers come first, then local ones; for example 150 default and 2 local issuers
        // give a 152-entry array with the local ones at indexes 150 and 151.
        X509Certificate[] joinedIssuers = Arrays.copyOf(defaultIssuers, defaultIssuers.length + localIssuers.length);
        System.arraycopy(localIssuers, 0, joinedIssuers, defaultIssuers.length, localIssuers.length);
        return joinedIssuers;
    }
}
