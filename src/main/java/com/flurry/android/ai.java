/*
 * Supplies TLS sockets to the Apache HTTP client from its own SSLContext. Both socket-creation
 * overrides go through that context, so the key store passed to the superclass constructor does
 * not decide trust for these sockets.
 */
package com.flurry.android;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class ai extends SSLSocketFactory {
    private SSLContext sslContext;
    
    public ai(FlurryAgent agent, KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
    	
        this.sslContext = SSLContext.getInstance("TLS");
        // The two nulls give the default key managers and default randomness, and a single n
        // instance is the only trust manager.
        this.sslContext.init(null, new TrustManager[] { new n() }, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {

        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {

        return this.sslContext.getSocketFactory().createSocket();
    }
}
