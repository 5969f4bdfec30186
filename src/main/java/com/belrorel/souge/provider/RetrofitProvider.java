/*
 * Hands out one lazily built Retrofit instance per request type, each with RxJava2 call adaptation
 * and an OkHttp client with 60 s connect/read and 30 s write timeouts. The types differ in base
 * host, in whether AddParamSignInterceptor or RSAEncryptParamsInterceptor is added to the client,
 * and in whether Jackson or an RSADecrypt converter factory parses responses. Instances live in
 * volatile static fields and are created under the shared lock with double-checked locking, so
 * concurrent first callers get the same object. A system property, read only when an instance is
 * first built, can redirect every type to one server.
 */
package com.belrorel.souge.provider;

import com.belrorel.souge.provider.converFactory.RSADecryptCompetitionConverterFactory;
import com.belrorel.souge.provider.converFactory.RSADecryptConverterFactory;
import com.belrorel.souge.provider.interceptor.AddParamSignInterceptor;
import com.belrorel.souge.provider.interceptor.RSAEncryptParamsInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitProvider {

    public static final String MOBILE_HOST = "http://m.app.example";
    /**
     * Cached MOBILE_TYPE instance; volatile so a thread that skips the lock still sees a fully
     * built Retrofit.
     */
    private static volatile Retrofit mMobileRetrofit;
    public static final int MOBILE_TYPE = 0;

    public static final String WEB_HOST = "http://www.app.example";
    private static volatile Retrofit mWebRetrofit;
    public static final int WEB_TYPE = 1;

    public static final String MOBILE_SEARCH_HOST = "http://www.app.example";
    /**
     * Caches the MOBILE_SEARCH_TYPE instance; its host string equals WEB_HOST, yet it is a
     * separate Retrofit object with its own client.
     */
    private static volatile Retrofit mLiveRetrofit;
    public static final int MOBILE_SEARCH_TYPE = 4;

    public static final String MOBILE_BEAUTY_PIGEON_HOST = "http://203.0.113.7";
    private static volatile Retrofit mBeautyPigeonRetrofit;
    public static final int MOBILE_BEAUTY_PIGEON = 5;

    public static final String MOBILE_COMPETITION_HOST = "https://comp.app.example/";
    private static volatile Retrofit mMobileCompetitionRetrofit;
    public static final int MOBILE_COMPETITION_TYPE = 7;

    /**
     * Uses MOBILE_HOST like MOBILE_TYPE but with a different client and converter, hence its own
     * cache field.
     */
    private static volatile Retrofit mMobileEncryptParamsRetrofit;
    public static final int MOBILE_ENCRYPT_PARAMS_TYPE = 6;

    private static volatile Retrofit mMobileCompetitionEncryptRetrofit;
    public static final int MOBILE_COMPETITION_ENCRYPT_TYPE = 8;

    public static final String LOFT_AUCTION_HALL_SHARE_HOST = "https://man.app.example/";

    /**
     * One monitor guards creation of every cached instance, so first-time builds of different
     * types wait on each other.
     */
    public static Object lock = new Object();

    /**
     * -Dsouge.server=http://127.0.0.1:PORT/ points every host above at that server (the stand-in
     * server in stubs/); unset, the given hosts are used.
     */
    public static final String SERVER_PROPERTY = "souge.server";

    /**
     * A null or empty property falls back to the given host. Example: once the property is set,
     * MOBILE_TYPE and MOBILE_COMPETITION_TYPE both target that one server. Instances already
     * cached keep the URL they were built with. Retrofit.Builder.baseUrl throws if the URL's path
     * does not end with '/'.
     */
    private static String baseUrl(String host) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? host : server;
    }

    /**
     * Any type not matched below, WEB_TYPE and unlisted values such as 2 or 3 alike, falls through
     * to the web instance.
     */
    public static Retrofit provideRetrofitInstance(int type) {
        if (type == MOBILE_TYPE) {
            // The outer check skips locking once the instance is built; the inner check, under the
            // lock, stops two racing threads from both building it.
            if (null == mMobileRetrofit) {
                synchronized (lock) {
                    if (null == mMobileRetrofit) mMobileRetrofit = new Retrofit.Builder()
                            .addConverterFactory(JacksonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildHttpClient())
                            .baseUrl(baseUrl(MOBILE_HOST))
                            .build();
                }
            }
            return mMobileRetrofit;
        } else if (MOBILE_ENCRYPT_PARAMS_TYPE == type) {
            if (null == mMobileEncryptParamsRetrofit) {
                synchronized (lock) {
                    // Requests pass through RSAEncryptParamsInterceptor, and responses are read by
                    // RSADecryptConverterFactory instead of Jackson.
                    if (null == mMobileEncryptParamsRetrofit) mMobileEncryptParamsRetrofit = new Retrofit.Builder()
                            .addConverterFactory(RSADecryptConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildRSAEncryptParamsHttpClient())
                            .baseUrl(baseUrl(MOBILE_HOST))
                            .build();
                }
            }
            return mMobileEncryptParamsRetrofit;
        } else if (MOBILE_COMPETITION_TYPE == type) {
            if (null == mMobileCompetitionRetrofit) {
                synchronized (lock) {
                    if (null == mMobileCompetitionRetrofit) mMobileCompetitionRetrofit = new Retrofit.Builder()
                            .addConverterFactory(JacksonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildHttpClient())
                            .baseUrl(baseUrl(MOBILE_COMPETITION_HOST))
                            .build();
                }
            }
            return mMobileCompetitionRetrofit;
        } else if (MOBILE_COMPETITION_ENCRYPT_TYPE == type) {
            if (null == mMobileCompetitionEncryptRetrofit) {
                synchronized (lock) {
                    // Same host as the plain competition instance but with AddParamSignInterceptor
                    // and RSADecryptCompetitionConverterFactory, so it is cached separately.
                    if (null == mMobileCompetitionEncryptRetrofit) mMobileCompetitionEncryptRetrofit = new Retrofit.Builder()
                            .addConverterFactory(RSADecryptCompetitionConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildAddParamSignHttpClient())
                            .baseUrl(baseUrl(MOBILE_COMPETITION_HOST))
                            .build();
                }
            }
            return mMobileCompetitionEncryptRetrofit;
        } else if (MOBILE_SEARCH_TYPE == type) {
            if (null == mLiveRetrofit) {
                synchronized (lock) {
                    if (null == mLiveRetrofit) mLiveRetrofit = new Retrofit.Builder()
                            .addConverterFactory(JacksonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildHttpClient())
                            .baseUrl(baseUrl(MOBILE_SEARCH_HOST))
                            .build();
                }
            }
            return mLiveRetrofit;
        } else if (MOBILE_BEAUTY_PIGEON == type) {
            if (null == mBeautyPigeonRetrofit) {
                synchronized (lock) {
                    if (null == mBeautyPigeonRetrofit) mBeautyPigeonRetrofit = new Retrofit.Builder()
                            .addConverterFactory(JacksonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildHttpClient())
                            .baseUrl(baseUrl(MOBILE_BEAUTY_PIGEON_HOST))
                            .build();
                }
            }
            return mBeautyPigeonRetrofit;
        } else {
            if (null == mWebRetrofit) {
                synchronized (lock) {
                    if (null == mWebRetrofit) mWebRetrofit = new Retrofit.Builder()
                            .addConverterFactory(JacksonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(buildHttpClient())
                            .baseUrl(baseUrl(WEB_HOST))
                            .build();
                }
            }
            return mWebRetrofit;
        }
    }

    /**
     * Each call builds a new client, so every cached Retrofit owns its own connection pool instead
     * of sharing one.
     */
    private static OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private static OkHttpClient buildAddParamSignHttpClient() {
        // addInterceptor registers an application interceptor, which sees each call once, before
        // OkHttp's own redirect and retry handling.
        return new OkHttpClient.Builder()
                .addInterceptor(new AddParamSignInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private static OkHttpClient buildRSAEncryptParamsHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new RSAEncryptParamsInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
