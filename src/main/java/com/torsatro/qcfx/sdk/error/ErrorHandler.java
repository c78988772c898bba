/*
 * Turns a failure into a user-facing message by testing its type in a fixed order, where the first
 * match wins.
 */
package com.torsatro.qcfx.sdk.error;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求异常转成给用户看的提示
 */
public class ErrorHandler {
    public final String message;

    public ErrorHandler(String message) {
        this.message = message;
    }

    public static ErrorHandler handle(Throwable e) {
        if (e instanceof HttpException) {
            // A 404 response, for example, gives 网络错误(404).
            return new ErrorHandler("网络错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new ErrorHandler("网络连接失败，请检查网络");
        } else if (e instanceof SocketTimeoutException) {
            return new ErrorHandler("网络连接超时");
        } else if (e instanceof SSLException) {
            return new ErrorHandler("证书验证失败");
        } else if (e instanceof JsonParseException) {
            return new ErrorHandler("数据解析错误");
        } else if (e instanceof IOException) {
            return new ErrorHandler("网络异常");
        }
        // The exception's own message may be null, which yields 未知错误：null.
        return new ErrorHandler("未知错误：" + e.getMessage());
    }
}
