// Stand-in for xUtils 2.x's HttpUtils: each send runs one
// HttpURLConnection request on a new thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    // The stand-in never caches: every send goes to the network, so the expiry settings (the app
    // sets 0, that is no caching, on some calls) change nothing.
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long defaultExpiry) {
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /** Params are sent only with POST. A status of 300 or more is delivered as a failure. */
    public void send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, url, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final HttpException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            // Like xUtils, the URL is parsed as a URI: escapes stay, other non-ASCII text is encoded
            // and a character a URI may not hold, such as a space, fails the request.
            conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = conn.getOutputStream();
                try {
                    params.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException | URISyntaxException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
