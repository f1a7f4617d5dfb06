/*
 * Runs one HTTP request or download on whichever thread calls run(), over HttpURLConnection. It
 * reports each stage to its RequestCallBack through a main-looper Handler, and drops any report
 * that finds the callback null when it runs. cancel() only marks the state, and the read loop and
 * later reports check that mark.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for xUtils 2's HttpHandler (not served): one request or download run on a worker thread over
 * HttpURLConnection, reporting to its RequestCallBack on the main thread; cancel() stops it.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return FAILURE;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private volatile State state = State.WAITING;
    private volatile RequestCallBack<T> callBack;

    public HttpHandler(String method, String url, RequestParams params, String target, boolean autoResume, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    public void cancel() {
        if (state != State.SUCCESS && state != State.FAILURE && state != State.CANCELLED) {
            state = State.CANCELLED;
            post(() -> callBack.onCancelled());
        }
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (callBack != null) {
                r.run();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (isCancelled()) {
            return;
        }
        state = State.STARTED;
        post(() -> callBack.onStart());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (params != null) {
                for (Map.Entry<String, String> h : params.headers.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            File file = target == null ? null : new File(target);
            long have = file != null && autoResume && file.exists() ? file.length() : 0;
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if ("POST".equals(method) && params != null) {
                writeBody(c);
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, c.getResponseMessage());
            }
            InputStream in = c.getInputStream();
            OutputStream out;
            if (file != null) {
                if (code != 206) {
                    have = 0;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file, have > 0);
            } else {
                out = new ByteArrayOutputStream();
            }
            final long total = have + c.getContentLength();
            state = State.LOADING;
            byte[] buf = new byte[8192];
            long current = have;
            long last = 0;
            for (int n; (n = in.read(buf)) > 0 && !isCancelled(); ) {
                out.write(buf, 0, n);
                current += n;
                if (System.currentTimeMillis() - last > 100) {
                    last = System.currentTimeMillis();
                    final long now = current;
                    post(() -> callBack.onLoading(total, now, false));
                }
            }
            out.close();
            in.close();
            if (isCancelled()) {
                return;
            }
            final long done = current;
            final ResponseInfo<T> info = new ResponseInfo<T>((T) (file != null ? file : ((ByteArrayOutputStream) out).toString("UTF-8")), code);
            state = State.SUCCESS;
            post(() -> {
                callBack.onLoading(done, done, false);
                callBack.onSuccess(info);
            });
        } catch (Exception e) {
            if (isCancelled()) {
                return;
            }
            state = State.FAILURE;
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(() -> callBack.onFailure(error, String.valueOf(e.getMessage())));
        }
    }

    private void writeBody(HttpURLConnection c) throws Exception {
        c.setDoOutput(true);
        boolean multipart = false;
        for (Object[] p : params.bodyParams) {
            multipart |= p[1] instanceof File || p[1] instanceof InputStream;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(body);
        String boundary = "xutils" + System.nanoTime();
        for (Object[] p : params.bodyParams) {
            if (!multipart) {
                w.write(((body.size() > 0 ? "&" : "") + URLEncoder.encode((String) p[0], "UTF-8") + "="
                        + URLEncoder.encode(String.valueOf(p[1]), "UTF-8")).getBytes("UTF-8"));
            } else if (p[1] instanceof File || p[1] instanceof InputStream) {
                String fileName = p[1] instanceof File ? ((File) p[1]).getName() : (String) p[2];
                w.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = p[1] instanceof File ? new FileInputStream((File) p[1]) : (InputStream) p[1];
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    w.write(buf, 0, n);
                }
                in.close();
                w.write("\r\n".getBytes());
            } else {
                w.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
            }
        }
        if (multipart) {
            w.write(("--" + boundary + "--\r\n").getBytes());
        }
        c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        body.writeTo(out);
        out.close();
    }
}
