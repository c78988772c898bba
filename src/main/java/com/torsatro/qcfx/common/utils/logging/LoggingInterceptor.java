/*
 * OkHttp interceptor configured only through its Builder, which holds the on/off flag, the detail
 * level, the log priority and separate request and response tags. intercept logs the request
 * before passing it on. It then logs the status, the URL and the elapsed time, adding headers and
 * bodies at the higher levels. The Builder is kept by reference, so calling its setters after
 * build() changes what later requests log.
 */
package com.torsatro.qcfx.common.utils.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 按级别把请求和响应写到 Android 日志，loggable 为 false 时不记录
 */
public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // When logging is off, the request goes straight through with no timing and no copying.
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (builder.level != Level.BASIC) {
            sb.append('\n').append(request.headers());
        }
        if (builder.level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a local buffer and decoded as UTF-8 whatever its content
            // type.
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        Log.println(builder.type, builder.requestTag, sb.toString());

        // The timer wraps only chain.proceed. It covers the later interceptors and the network,
        // but not the request logging above.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append((System.nanoTime() - start) / 1000000L).append("ms)");
        if (builder.level != Level.BASIC) {
            sb.append('\n').append(response.headers());
        }
        if (builder.level == Level.BODY && response.body() != null) {
            // peekBody copies up to the given byte count without consuming the body, so the caller
            // can still read the response. With Long.MAX_VALUE the whole body is held in memory.
            sb.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(builder.type, builder.responseTag, sb.toString());
        return response;
    }

    public static class Builder {
        /**
         * Defaults to false, so a built interceptor logs nothing until loggable(true) is called.
         */
        private boolean loggable;
        private Level level = Level.BASIC;
        /**
         * Defaults are the BASIC level at DEBUG priority, with the same tag for requests and
         * responses.
         */
        private int type = Log.DEBUG;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder level(Level level) {
            this.level = level;
            return this;
        }

        /**
         * 日志优先级，取 android.util.Log 的常量（如 Log.INFO = 4）
         */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
