/*
 * Builds a trust manager that holds the platform's default X509 trust manager and passes every
 * client check, server check and accepted-issuer query straight to it. The constructor finds that
 * manager once and keeps it, so each check uses the same system trust decisions. Failures come
 * from the system manager as CertificateException and reach the caller unchanged.
 */
package com.garbelix.util.network;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform's default trust store trusts: every check goes to the system's
 * X509TrustManager.
 */
public class GPCX509TrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;

    public GPCX509TrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The factory can return several managers; the first X509TrustManager found is kept and
        // the rest are ignored.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                found = (X509TrustManager) trustManager;
                break;
            }
        }
        // With no X509 manager the object cannot be built, because every check needs one.
        if (found == null) {
            throw new IllegalStateException("no system X509TrustManager");
        }
        systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
