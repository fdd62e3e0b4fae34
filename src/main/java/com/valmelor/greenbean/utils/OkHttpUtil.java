/*
 * Holds one lazily created OkHttpClient for the app and sends asynchronous GET and POST requests
 * through it. Results reach the caller's Callback on OkHttp's threads, so UI work must be posted
 * back. The client waits up to 10 seconds to connect and up to 30 seconds between reads.
 */
package com.valmelor.greenbean.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * desc   : OkHttp 网络请求工具类，请求都是异步的，回调在 OkHttp 的线程上执行
 */
public class OkHttpUtil {

    /**
     * The field is volatile so the double-checked creation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile OkHttpUtil mInstance;

    /**
     * One shared client lets every request reuse the same connection pool and threads.
     */
    private final OkHttpClient mClient;

    private OkHttpUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 单个字段的表单请求体
     */
    public static RequestBody buildFormBody(String key, String value) {
        // FormBody form-encodes the key and value, so callers pass them unescaped.
        return new FormBody.Builder().add(key, value).build();
    }

    /**
     * 异步 POST 请求
     */
    public void sendRequest(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once; network errors and timeouts come back through the callback's
        // onFailure.
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * 异步 GET 请求
     */
    public void sendRequest(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        mClient.newCall(request).enqueue(callback);
    }
}
