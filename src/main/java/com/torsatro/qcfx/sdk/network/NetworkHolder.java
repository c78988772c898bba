/*
 * Static holders shared process-wide for a Retrofit instance, an OkHttp client and a logging
 * interceptor; only retrofit is volatile.
 */
package com.torsatro.qcfx.sdk.network;

import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class NetworkHolder {
    public static volatile Retrofit retrofit;
    public static LoggingInterceptor loggingInterceptor;
    public static OkHttpClient client;
}
