/*
 * Sends one HTTP request per call. request() encodes the params on the caller's thread, and a
 * pooled thread then sends either a GET with a query or a form POST. That thread collects the
 * status, headers and body, and a main-looper Handler hands them to the callback. The instance
 * keeps only the method choice, so it can be reused for further requests.
 */
package com.brivania.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYURLUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP requests over HttpURLConnection on a background pool. Method 0 is a GET with the params as
 * its query, 1 a form POST. The callback runs on the main thread: isOk is true for a 2xx answer;
 * otherwise the headers carry ERROR_MESSAGE. Every answer's headers (names case-insensitive) carry
 * HTTP_STATUS.
 */
public class FYVolley {
    public static final String HTTP_STATUS = "fy_http_status";
    public static final String ERROR_MESSAGE = "fy_error_message";
    public static final String NETWORK_ERROR = "网络异常，请稍后重试";

    public interface FYVolleyResponse {
        void onResponse(boolean isOk, String response, Map headers);
    }

    /**
     * Four daemon threads: at most four requests run at once, more wait in the pool's queue, and
     * the threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FYVolley");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Only 1 selects POST; 0 and any other value send a GET.
     */
    private int httpMethod = 0;

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void request(final String url, Map params, final FYVolleyResponse callback) {
        final boolean post = httpMethod == 1;
        // Encoding happens before execute, so later changes to the caller's map do not affect a
        // request already queued.
        final String query = encode(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                boolean ok = false;
                String body = "";
                try {
                    // A GET appends the query with "?", or with "&" when the URL already has one:
                    // a URL ending "?x=1" with {a="b c"} gets "&a=b+c".
                    String target = post || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    if (post) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // getHeaderFields lists the status line under a null key, which is skipped
                    // here; only the first value of a repeated header is kept.
                    for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                        if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                            headers.put(entry.getKey(), entry.getValue().get(0));
                        }
                    }
                    // This is put after the server's headers, so HTTP_STATUS wins over any header
                    // of the same name.
                    headers.put(HTTP_STATUS, String.valueOf(code));
                    // For 400 and above getInputStream would throw, so the error stream is read
                    // instead. That stream can be null, which read() turns into "". The body is
                    // decoded as UTF-8 whatever charset the server names.
                    body = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    conn.disconnect();
                    // A 3xx that was not followed counts as not ok; e.g. 304 gives an
                    // ERROR_MESSAGE ending "(304)".
                    ok = code >= 200 && code < 300;
                    if (!ok) {
                        headers.put(ERROR_MESSAGE, NETWORK_ERROR + "(" + code + ")");
                    }
                } catch (Exception e) {
                    FYLog.d("FYVolley " + url + ": " + e);
                    // If opening, sending or reading the status fails, as on a timeout, the
                    // headers hold only ERROR_MESSAGE, with no code and no HTTP_STATUS. If only
                    // the body read fails, the status and headers already collected stay.
                    headers.put(ERROR_MESSAGE, NETWORK_ERROR);
                }
                final boolean isOk = ok;
                final String response = body;
                // The callback always runs on the main thread, whatever the outcome, unless it is
                // null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(isOk, response, headers);
                        }
                    }
                });
            }
        });
    }

    // k=v pairs joined by "&", both URL-encoded; a null value is sent as "".
    private static String encode(Map params) {
        // Pairs follow the map's own iteration order: {a=1, b=null} gives "a=1&b=", and a null key
        // gives "=v".
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(FYURLUtils.urlEncode(entry.getKey() == null ? null : entry.getKey().toString()));
                sb.append("=");
                sb.append(FYURLUtils.urlEncode(entry.getValue() == null ? null : entry.getValue().toString()));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
