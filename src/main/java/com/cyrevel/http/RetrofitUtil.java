/*
 * Sends asynchronous GET and form POST requests through one shared Retrofit service and hands each
 * result to RetrofitStringCallback.praseResone as a String: the response body, or a JSON error on
 * failure. build() must be called first, since it creates the shared service that the instance
 * methods use. Each request method replaces null or empty arguments with defaults, picks the
 * path-based or full-URL service call, enqueues it and returns the Call so the caller can cancel
 * it.
 */
package com.cyrevel.http;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitUtil {

    private static RetrofitUtil instance;
    private static Retrofit.Builder builder;
    private static OkHttpClient sClient;
    private static  RetrofitHttpCallBack retrofitHttpCallBack;


    /**
     * The first call creates the service and the instance together; later calls return that same
     * instance.
     */
    public static synchronized RetrofitUtil build() {

        if (instance == null) {
            synchronized (RetrofitUtil.class) {
                String baseUrl = "https://m.edu-platform.example/";
                if (TextUtils.isEmpty(baseUrl))
                    throw new NullPointerException("baseUrl can not be null");
                OkHttpClient client = OkHttp3Utils.getClient();
                builder = new Retrofit.Builder();
                Retrofit retrofit = builder.baseUrl(baseUrl)
                        .addConverterFactory(StringConverterFactory.create())
                        .client(client)
                        .build();
                retrofitHttpCallBack =  retrofit.create(RetrofitHttpCallBack.class);
                instance = new RetrofitUtil();
            }
        }
        return instance;
    }



    /**
     * 普通接口方式
     *
     * @param url
     * @param map
     * @param time 接口缓存时间，小于等于 0 时按 0 处理
     */
    public Call getUrl(String url, Map<String, String> map, long time, final RetrofitStringCallback callback) {
        // The empty parentUrl makes the overload below send url as a path under the base URL.
        return getUrl("", url, map, time, callback);
    }

    public Call getUrl(String parentUrl, String url, Map<String, String> map, long time, final RetrofitStringCallback callback) {
        if (TextUtils.isEmpty(parentUrl))
            parentUrl = "";

        if (TextUtils.isEmpty(url))
            url = "";

        if (map == null)
            map = new HashMap<>();

        // Zero or negative times become 0, which is what the Cache-Time header then carries.
        if (time <= 0)
            time =0l;

        Call<String> call;
        // With a parentUrl, the two strings are joined as-is into one full URL, so any "/" between
        // them must already be in one of them.
        if (TextUtils.isEmpty(parentUrl))
            call = retrofitHttpCallBack.get(url, map, time);
        else
            call = retrofitHttpCallBack.getUrl(parentUrl + url, map, time);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = "";
                // Retrofit's body() is null for non-2xx responses, so those reach the callback as
                // an empty string, just like an empty body.
                if (!TextUtils.isEmpty(response.body()))
                    result = response.body();
                Log.v("OkHttp3", result);
                callback.praseResone(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                HttpExceptionUtils.ResponeThrowable responeThrowable = HttpExceptionUtils.handleException(
                        t);
                // Starts from the fixed network-error JSON; it is replaced only when
                // handleException returns a result whose code is not -1, and resultCode is "-1" in
                // both cases.
                String errorStr = getErrorJsonString(null, "");
                if (responeThrowable != null && responeThrowable.code != -1) {
                    errorStr = getErrorJsonString("-1", responeThrowable.message);
                }
                callback.praseResone(errorStr);
            }
        });
        return call;
    }

    /**
     * 请求方式
     *
     * @param paramMap
     * @param callback
     */
    public Call postUrl(String url, Map<String, String> paramMap, final RetrofitStringCallback callback) {
        return postUrl("", url, paramMap, callback);
    }

    public Call postUrl(String parentUrl, String url, Map<String, String> paramMap, final RetrofitStringCallback callback) {
        if (TextUtils.isEmpty(parentUrl))
            parentUrl = "";
        if (TextUtils.isEmpty(url))
            url = "";
        if (paramMap == null)
            paramMap = new HashMap<>();

        Call<String> call;
        // Same routing as getUrl: an empty parentUrl sends url as a path under the base URL.
        if (TextUtils.isEmpty(parentUrl))
            call = retrofitHttpCallBack.post(url, paramMap);
        else
            call = retrofitHttpCallBack.postUrl(parentUrl + url, paramMap);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = "";
                if (!TextUtils.isEmpty(response.body()))
                    result = response.body();
                Log.v("OkHttp3", result);
                callback.praseResone(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                HttpExceptionUtils.ResponeThrowable responeThrowable = HttpExceptionUtils.handleException(
                        t);
                String errorStr = getErrorJsonString(null, "");
                if (responeThrowable != null && responeThrowable.code != -1) {
                    errorStr = getErrorJsonString("-1", responeThrowable.message);
                }
                callback.praseResone(errorStr);
            }
        });
        return call;
    }


    /**
     * A null or empty resultCode gives the fixed message JSON with resultCode "-1"; otherwise
     * message and resultCode are written as given.
     */
    private static String getErrorJsonString(String resultCode, String message) {
        String errorJsonStr;
        if (!TextUtils.isEmpty(resultCode)) {
            try {
                JSONObject errorJson = new JSONObject();
                // org.json's put removes the key when the value is null, so a null message leaves
                // only resultCode in the output.
                errorJson.put("message", message);
                errorJson.put("resultCode", resultCode);
                errorJsonStr = errorJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
                errorJsonStr = "{\"message\":\"网络异常,请稍后再试\",\"resultCode\":\"-1\"}";
            }

        } else {
            errorJsonStr = "{\"message\":\"网络异常,请稍后再试\",\"resultCode\":\"-1\"}";
        }
        return errorJsonStr;
    }


}
