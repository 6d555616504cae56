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
    private SSLContext a;
    
    public ai(FlurryAgent paramFlurryAgent, KeyStore paramKeyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(paramKeyStore);
    	
        this.a = SSLContext.getInstance("TLS");
        this.a.init(null, new TrustManager[] { new n() }, null);
    }

    @Override
    public final Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean) throws IOException {

        return this.a.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
    }

    @Override
    public final Socket createSocket() throws IOException {

        return this.a.getSocketFactory().createSocket();
    }
}
