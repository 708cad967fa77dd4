/*
 * Sorts a Throwable by type into a ResponeThrowable with a numeric code and a message string for
 * display. The checks run in a fixed order, from HTTP status errors down to the catch-all. HTTP
 * errors keep the server's status as their code, the others use the constants below, and anything
 * unmatched gets UNKNOWN.
 */
package com.cyrevel.http;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * Turns a failed call's Throwable into a code and a message for the user. Code -1 means the
 * failure was not recognised; RetrofitUtil then shows its own network-error text.
 */
public class HttpExceptionUtils {

    private static final int UNKNOWN = -1;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;
    private static final int SSL_ERROR = 1005;
    private static final int TIMEOUT_ERROR = 1006;

    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The status itself becomes the code; a 404, for example, gives code 404 and 404 in
            // brackets in the message.
            ex = new ResponeThrowable(e, httpException.code());
            ex.message = "网络错误(" + httpException.code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponeThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponeThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败,请检查网络";
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponeThrowable(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else {
            ex = new ResponeThrowable(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * The public message field is separate from getMessage, which still comes from the wrapped
     * cause through super(throwable).
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
