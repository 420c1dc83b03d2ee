/*
 * Funnels every call through one static Volley queue that the first helper built creates and
 * starts; later helpers only reuse it. The NetObject overloads and NetMap all end in one queued
 * ObjectRequest, whose parse step runs on Volley's worker thread and whose listener is called on
 * delivery. A failure while decoding or parsing becomes a ParseError for the error listener, and
 * the reply's cache headers are kept with a successful result.
 */
package com.galveza.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley 请求：method 0 为 GET，1 为 POST（params 作为表单字段）；
 * 返回体按 UTF-8 读取，用 fastjson 解析成 clazz（String.class 直接给原文），在主线程交给 listener。
 */
public class HttpHelper {
    // 整个应用共用一个请求队列
    private static RequestQueue sQueue;

    public HttpHelper(Context context) {
        // The cache folder comes from the application context, and the queue keeps only that File,
        // not the calling activity or fragment.
        if (sQueue == null) {
            // 与 Volley.newRequestQueue 在 API 9 以上所建的队列相同；不经 Volley 类，
            // 因为它引用的 apache HttpClient 在 JVM（Robolectric）上不存在，类校验会失败
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            sQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
    }

    public void NetObject(int method, String url, Map<String, String> params, Class clazz,
                          Response.Listener listener, Response.ErrorListener errorListener) {
        sQueue.add(new ObjectRequest(method, url, params, clazz, listener, errorListener));
    }

    public void NetObject(int method, String url, Map<String, String> params, Class clazz,
                          Response.Listener listener) {
        // With a null error listener Volley drops failures without any callback.
        NetObject(method, url, params, clazz, listener, null);
    }

    /** POST 表单，返回原文 */
    public void NetMap(String url, Map<String, String> params, Response.Listener listener,
                       Response.ErrorListener errorListener) {
        NetObject(Request.Method.POST, url, params, String.class, listener, errorListener);
    }

    private static class ObjectRequest extends Request<Object> {
        private final Map<String, String> mParams;
        private final Class mClazz;
        private final Response.Listener mListener;

        ObjectRequest(int method, String url, Map<String, String> params, Class clazz,
                      Response.Listener listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mParams = params;
            mClazz = clazz;
            mListener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley sends these as the form body for POST; for GET no body is sent, which is why
            // GET callers put everything in the URL and pass null.
            return mParams;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            try {
                String body = new String(response.data, StandardCharsets.UTF_8);
                // With String.class the body text itself is the result; with VersionData.class the
                // same text is parsed into a VersionData.
                Object result = mClazz == String.class ? body : JSON.parseObject(body, mClazz);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Catching Exception also covers fastjson syntax and mapping errors, so a
                // malformed reply reaches the error listener as a ParseError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object response) {
            // Volley calls this on the main thread with the object built in parseNetworkResponse.
            mListener.onResponse(response);
        }
    }
}
