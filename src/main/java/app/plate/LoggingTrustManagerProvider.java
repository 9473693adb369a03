/*
 * Builds a one-element trust manager array whose X509TrustManager hands every check to the
 * platform's default trust manager, so the validation outcomes are those of the default manager. A
 * rejected chain has its stack trace printed before the exception is rethrown. If the default
 * factory cannot be created or initialized, the method returns null instead of an array.
 */
package app.plate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LoggingTrustManagerProvider {

    public TrustManager[] getTrustManagers() {

        TrustManager[] trustManagers = null;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] defaultTrustManagers = trustManagerFactory.getTrustManagers();
            // Only the first default manager is used, and the cast requires it to be an
            // X509TrustManager; a ClassCastException here is not caught.
            final X509TrustManager defaultTrustManager = (X509TrustManager) defaultTrustManagers[0];

            trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {

                    try {
                        defaultTrustManager.checkClientTrusted(certs, authType);
                    } catch (CertificateException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {

                    try {
                        defaultTrustManager.checkServerTrusted(certs, authType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The caught exception is rethrown unchanged, so a server chain rejected
                        // by the default manager still fails the handshake.
                        throw e;
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            }};

        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }

        return trustManagers;
    }
}
