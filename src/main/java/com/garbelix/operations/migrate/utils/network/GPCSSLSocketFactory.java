/*
 * Wraps a TLS socket factory built from the given trust managers and passes every socket it
 * creates through enableTLSOnSocket before returning it, so all six createSocket variants share
 * one protocol setting. Cipher suite queries go straight to the wrapped factory.
 */
package com.garbelix.operations.migrate.utils.network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class GPCSSLSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory sslSocketFactory;

    public GPCSSLSocketFactory(TrustManager[] trustManagers) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source make SSLContext use its defaults, so only
        // trust checking is customized.
        context.init(null, trustManagers, null);
        sslSocketFactory = context.getSocketFactory();
    }

    /**
     * Sets the enabled protocols from the device API level: below Android Q the list stops at
     * TLSv1.2, and from Q on TLSv1.3 is added. The cast requires the wrapped factory's socket to
     * be an SSLSocket, and setEnabledProtocols throws IllegalArgumentException if the platform
     * does not support a listed protocol.
     */
    private Socket enableTLSOnSocket(Socket socket) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
        } else {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"});
        }

        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return enableTLSOnSocket(sslSocketFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket());
    }
}
