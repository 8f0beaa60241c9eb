/*
 * Holds one shared OkHttp client for the process. It is built on first use from the stored
 * timeouts and from a TLS socket factory that trusts only one certificate read from the app's
 * assets. Requests go through call, which runs them synchronously when no callback is given and
 * queues them otherwise. Calls whose request carries a tag are kept in a map, so cancelByTag and
 * cancelAll can cancel them later. setTimeout only reaches clients built afterwards: once
 * getHttpClient has built the shared client, new values take effect only in clients made by clone.
 */
package com.obvifen.base.http;

import android.support.annotation.Nullable;
import android.util.Log;

import com.obvifen.base.AppSprite;
import com.obvifen.base.R;
import com.obvifen.base.log.LogMan;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OkHttpManager sInstance;
    /**
     * Built once by getHttpClient and reused after that; clone derives new clients from it rather
     * than replacing it.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Milliseconds, so 20000 is 20 s; the timeout fields are read only when a client is built.
     */
    private int mConnectTimeout = 20000;
    private int mWriteTimeout = 20000;
    private int mReadTimeout = 20000;

    /**
     * Maps a request tag to the latest Call made with it; a second request with the same tag
     * replaces the entry, so only the newest stays cancellable by tag. Access is guarded by
     * locking the map itself.
     */
    private HashMap<Object, Call> mCalls = new HashMap<>();
    /**
     * Set without locking on every call(), so it holds whichever call was created most recently on
     * any thread.
     */
    private Call mCurCall;

    private OkHttpManager() {
    }

    /**
     * The instance is created at most once, and every caller receives that same manager.
     */
    public static synchronized OkHttpManager getInstance() {
        if(sInstance == null) {
            synchronized(OkHttpManager.class) {
                if(sInstance == null) {
                    sInstance = new OkHttpManager();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getHttpClient() {
        // The first call builds the client with the current timeouts and the asset-certificate
        // trust; later calls return that same object.
        if(mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            mOkHttpClient = init(builder, mConnectTimeout, mWriteTimeout, mReadTimeout).build();
        }
        return mOkHttpClient;
    }

    /**
     * Overrides Object.clone but returns a new OkHttpClient rather than a copy of the manager,
     * using the current timeout fields.
     */
    @Override
    public OkHttpClient clone() {
        return clone(mConnectTimeout, mWriteTimeout, mReadTimeout);
    }

    /**
     * newBuilder starts from the shared client's settings; init then applies the given timeouts
     * and builds a fresh certificate-pinned factory. For example, clone(5000, 20000, 20000) gives
     * a 5 s connect timeout while the shared client keeps its own.
     */
    public OkHttpClient clone(int connectTimeout, int writeTimeout, int readTimeout) {
        return init(getHttpClient().newBuilder(), connectTimeout, writeTimeout, readTimeout).build();
    }

    /**
     * Values are in milliseconds; an already built shared client keeps its old timeouts.
     */
    public void setTimeout(int connect, int write, int read) {
        mConnectTimeout = connect;
        mWriteTimeout = write;
        mReadTimeout = read;
    }

    public Call getCurCall() {
        return mCurCall;
    }

    /**
     * Returns the Response only on the synchronous path, where execute throws IOException on
     * failure; with a callback it returns null and the result arrives through the callback.
     */
    public Response call(Request request, Callback callback) throws IOException {
        Call call = getHttpClient().newCall(request);
        // Recorded before execution so getCurCall can reach a call that is still blocking in
        // execute.
        mCurCall = call;
        Object tag = request.tag();
        // Untagged requests are never stored, so cancelByTag and cancelAll cannot reach them.
        if(tag != null) {
            synchronized(mCalls) {
                this.mCalls.put(tag, call);
            }
        }

        if(callback == null) {
            return call.execute();
        }else if(!call.isExecuted()) {
            call.enqueue(callback);
            return null;
        }
        return null;
    }

    /**
     * A null or unknown tag finds nothing and does nothing, since call() stores only non-null
     * tags. The entry is removed only when this method cancels it; an entry whose call was already
     * cancelled stays in the map.
     */
    public void cancelByTag(@Nullable Object tag) {
        synchronized(mCalls) {
            Call call = this.mCalls.get(tag);
            if(call != null && !call.isCanceled()) {
                call.cancel();
                this.mCalls.remove(tag);
            }
        }
    }

    /**
     * Cancels every tracked call and empties the map under the same lock that call() uses to add
     * entries.
     */
    public void cancelAll() {
        synchronized(mCalls) {
            Iterator iterator = this.mCalls.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                ((Call)entry.getValue()).cancel();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the entry set.
                iterator.remove();
            }
        }
    }

    /**
     * Applies the three timeouts in milliseconds, then installs the pinned socket factory. When
     * the factory is null, OkHttp's default trust stays in place.
     */
    private OkHttpClient.Builder init(OkHttpClient.Builder builder, int connectTimeout, int writeTimeout, int readTimeout) {
        builder.connectTimeout((long)connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout((long)writeTimeout, TimeUnit.MILLISECONDS)
                .readTimeout((long)readTimeout, TimeUnit.MILLISECONDS);
        try{
            SSLSocketFactory sslSocketFactory = getTrustCerSocketFactory();
            if(sslSocketFactory != null){
                builder.sslSocketFactory(sslSocketFactory);
            }
        }catch (IOException e){
            LogMan.writeToSdCard(HttpHelper.TAG,e.getMessage());
        }
        return builder;
    }

    /**
     * Returns null when X.509 is unavailable, when the certificate asset cannot be read or parsed,
     * or when no trust manager is produced. Otherwise it returns a TLS factory that trusts only
     * chains ending at that one certificate.
     */
    public SSLSocketFactory getTrustCerSocketFactory() throws IOException{
        SSLSocketFactory factory;
        CertificateFactory certificateFactory;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            LogMan.writeToSdCard(HttpHelper.TAG,e.getMessage());
            return null;
        }

        InputStream certificate;
        TrustManagerFactory tmf;
        try {
            String cerFileName;
            // The API server string from resources decides the asset: if it contains "test", the
            // test certificate is loaded; otherwise the production one is.
            String environment = AppSprite.getCurApplicaiton().getResources().getString(R.string.server_res_api_ip);
            if(environment.contains("test")){//测试环境
                cerFileName = "test_zhixike_srca.cer";
            }else{//正式环境
                cerFileName = "zhixike_srca.cer";
            }
            Log.d(HttpHelper.TAG,"载入证书名称："+cerFileName);
            certificate = AppSprite.getCurApplicaiton().getAssets().open(cerFileName);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore, which is required before
            // setCertificateEntry; the asset name is used as the alias.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(cerFileName, certificateFactory.generateCertificate(certificate));
            // Closed only after the certificate is parsed; if parsing throws, the catch below logs
            // the error and returns null.
            if(certificate != null){
                try {
                    certificate.close();
                } catch (IOException e) {
                    LogMan.writeToSdCard(HttpHelper.TAG,e.getMessage());
                }
            }
            // Seeding the default-algorithm factory with this keystore makes the one asset
            // certificate the only trust anchor.
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
        } catch (Exception e) {
            LogMan.writeToSdCard(HttpHelper.TAG,e.getMessage());
            return null;
        }

        TrustManager[] trustManagers = tmf.getTrustManagers();
        if (trustManagers.length<1){
            factory = null;
        }else{
            // Only the first trust manager is used, cast to X509TrustManager, and wrapped below.
            final X509TrustManager origTrustmanager = (X509TrustManager)trustManagers[0];
            TrustManager[] wrappedTrustManagers;
            wrappedTrustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {
                            origTrustmanager.checkClientTrusted(x509Certificates, s);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws java.security.cert.CertificateException {
                            try {
                                origTrustmanager.checkServerTrusted(x509Certificates, s);
                            } catch (CertificateException e) {
                                Log.e(HttpHelper.TAG,"证书捕获到异常信息"+e.getMessage());
                                throw e;
                            }
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return origTrustmanager.getAcceptedIssuers();
                        }
                    }
            };

            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("TLS");
                sc.init(null, wrappedTrustManagers, null);
            } catch (NoSuchAlgorithmException e) {
                LogMan.writeToSdCard(HttpHelper.TAG,e.getMessage());
            } catch (KeyManagementException e) {
                LogMan.writeToSdCard(HttpHelper.TAG,e.getMessage());
            }
            // Wraps the wrapped trust managers' TLS context as the socket factory that init
            // installs on the builder.
            factory = sc.getSocketFactory();
        }
        return factory;
    }
}
