// Stand-in for xUtils 2's HttpUtils: sends the request on a worker thread, answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-worker");
        t.setDaemon(true);
        return t;
    });

    /** With the system property backend.url set, puts it in place of the URL's scheme, host and port. */
    static String url(String url) {
        String backend = System.getProperty("backend.url");
        int host = url == null ? -1 : url.indexOf("://");
        if (backend == null || backend.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return backend.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        return conn;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, new RequestParams(), callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> send(method, url, params, callBack));
            return new HttpHandler<T>();
        }
        HttpHandler<T> handler = new HttpHandler<T>();
        callBack.onStart();
        WORKERS.execute(() -> {
            try {
                HttpURLConnection conn = open(url);
                conn.setRequestMethod(method.name());
                for (Header h : params.getHeaders()) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
                HttpEntity entity = params.getEntity();
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(entity.getContentLength());
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
                int code = conn.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new HttpException(code + " " + conn.getResponseMessage());
                }
                String body;
                try (InputStream in = conn.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                @SuppressWarnings("unchecked")
                ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                post(() -> {
                    if (handler.isCancelled()) callBack.onCancelled();
                    else callBack.onSuccess(info);
                });
            } catch (Exception e) {
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                post(() -> {
                    if (handler.isCancelled()) callBack.onCancelled();
                    else callBack.onFailure(error, error.getMessage());
                });
            }
        });
        return handler;
    }
}
