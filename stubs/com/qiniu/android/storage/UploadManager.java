/*
 * Stand-in for the Qiniu SDK's UploadManager (com.qiniu.android.storage), which uploads to Qiniu's
 * cloud. Here put() really uploads the file over HTTP, as one multipart/form-data POST (fields
 * "token", "key" (when not null), the UploadOptions params, "crc32" when checkCrc, and "file") to
 * the URL in system property qiniu.upload.url (the local back end serves it), on a pool of
 * `threads` worker threads. Progress (0..1) and the single completion go to the main looper:
 *   HTTP 200 with a JSON body  -> complete(key, statusCode 200 / error null, that JSON)
 *   other HTTP status          -> complete(key, that status with the body's "error" (or the body),
 *                                 the JSON body if it is one)
 *   no token -5, missing file -3, empty file -6, qiniu.upload.url unset or bad -4, cancelled -2,
 *   network failures -1 / -1001 / -1003 / -1004 (after retryMax retries); response null.
 * Progress reports carry the key given to put() ("" when it was null).
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import com.qiniu.android.http.ResponseInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {

    private static final int NETWORK_ERROR = -1;
    private static final int CANCELLED = -2;
    private static final int INVALID_FILE = -3;
    private static final int INVALID_ARGUMENT = -4;
    private static final int INVALID_TOKEN = -5;
    private static final int ZERO_SIZE_FILE = -6;
    private static final int TIMED_OUT = -1001;
    private static final int UNKNOWN_HOST = -1003;
    private static final int CANNOT_CONNECT = -1004;

    private final Configuration config;
    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config, int threads) {
        this.config = config != null ? config : new Configuration.Builder().build();
        final AtomicInteger n = new AtomicInteger();
        this.pool = Executors.newFixedThreadPool(Math.max(1, threads), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "qiniu-upload-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler handler, final UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Outcome o;
                try {
                    o = upload(filePath, key, token, opts);
                } catch (RuntimeException e) {
                    o = new Outcome(key, new ResponseInfo(NETWORK_ERROR, String.valueOf(e)), null);
                }
                final Outcome done = o;
                if (handler != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.complete(done.key, done.info, done.response);
                        }
                    });
                }
            }
        });
    }

    private static final class Outcome {
        final String key;
        final ResponseInfo info;
        final JSONObject response;

        Outcome(String key, ResponseInfo info, JSONObject response) {
            this.key = key;
            this.info = info;
            this.response = response;
        }
    }

    private static final class Cancelled extends IOException {
    }

    private Outcome upload(String filePath, String key, String token, UploadOptions opts) {
        if (token == null || token.trim().isEmpty()) {
            return fail(key, INVALID_TOKEN, "invalid token");
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return fail(key, INVALID_FILE, "file not exist: " + filePath);
        }
        if (file.length() == 0) {
            return fail(key, ZERO_SIZE_FILE, "file or data size is zero");
        }
        String uploadUrl = System.getProperty("qiniu.upload.url");
        if (uploadUrl == null || uploadUrl.trim().isEmpty()) {
            return fail(key, INVALID_ARGUMENT, "upload url not set (system property qiniu.upload.url)");
        }
        URL url;
        try {
            url = new URL(uploadUrl.trim());
        } catch (MalformedURLException e) {
            return fail(key, INVALID_ARGUMENT, "bad upload url: " + uploadUrl);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= config.retryMax; attempt++) {
            if (cancelled(opts)) {
                return fail(key, CANCELLED, "cancelled by user");
            }
            try {
                return send(url, file, key, token, opts);
            } catch (Cancelled c) {
                return fail(key, CANCELLED, "cancelled by user");
            } catch (IOException e) {
                last = e;
            }
        }
        int code = NETWORK_ERROR;
        if (last instanceof SocketTimeoutException) {
            code = TIMED_OUT;
        } else if (last instanceof UnknownHostException) {
            code = UNKNOWN_HOST;
        } else if (last instanceof ConnectException) {
            code = CANNOT_CONNECT;
        }
        return fail(key, code, String.valueOf(last));
    }

    private Outcome send(URL url, File file, String key, String token, UploadOptions opts) throws IOException {
        String boundary = "----qiniu-local-" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        field(head, boundary, "token", token);
        if (key != null) {
            field(head, boundary, "key", key);
        }
        for (Map.Entry<String, String> p : opts.params.entrySet()) {
            if (p.getKey() != null && p.getValue() != null) {
                field(head, boundary, p.getKey(), p.getValue());
            }
        }
        if (opts.checkCrc) {
            field(head, boundary, "crc32", String.valueOf(crc32(file)));
        }
        String fileName = (key != null ? key : file.getName()).replace('"', '_');
        write(head, "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + opts.mimeType + "\r\n\r\n");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] headBytes = head.toByteArray();
        long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(Math.max(1, config.connectTimeout) * 1000);
            conn.setReadTimeout(Math.max(1, config.responseTimeout) * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(headBytes.length + total + tail.length);
            String progressKey = key != null ? key : "";
            int step = Math.max(16 * 1024, Math.min(config.chunkSize > 0 ? config.chunkSize : 256 * 1024, 256 * 1024));
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(headBytes);
                byte[] buf = new byte[step];
                long sent = 0;
                int r;
                while ((r = in.read(buf)) > 0) {
                    if (cancelled(opts)) {
                        throw new Cancelled();
                    }
                    out.write(buf, 0, r);
                    sent += r;
                    progress(opts, progressKey, 0.95 * sent / total);
                }
                out.write(tail);
            }
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : read(body);
            JSONObject json = null;
            try {
                json = text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException notJson) {
                json = null;
            }
            String answerKey = key;
            if (answerKey == null && json != null && json.has("key")) {
                answerKey = json.optString("key");
            }
            if (status == 200) {
                if (json == null) {
                    return new Outcome(answerKey, new ResponseInfo(status, "response is not JSON: " + text), null);
                }
                progress(opts, progressKey, 1.0);
                return new Outcome(answerKey, new ResponseInfo(200, null), json);
            }
            String error = json != null && json.has("error") ? json.optString("error") : text;
            if (error == null || error.isEmpty()) {
                error = "HTTP " + status;
            }
            return new Outcome(answerKey, new ResponseInfo(status, error), json);
        } finally {
            conn.disconnect();
        }
    }

    private void progress(UploadOptions opts, final String key, final double percent) {
        final UpProgressHandler h = opts.progressHandler;
        if (h == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                h.progress(key, percent);
            }
        });
    }

    private static boolean cancelled(UploadOptions opts) {
        return opts.cancellationSignal != null && opts.cancellationSignal.isCancelled();
    }

    private static Outcome fail(String key, int code, String error) {
        return new Outcome(key, new ResponseInfo(code, error), null);
    }

    private static void field(ByteArrayOutputStream out, String boundary, String name, String value) {
        write(out, "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name.replace('"', '_') + "\"\r\n\r\n"
                + value + "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            int r;
            while ((r = in.read(buf)) > 0) {
                crc.update(buf, 0, r);
            }
        }
        return crc.getValue();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = s.read(buf)) > 0) {
                out.write(buf, 0, r);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
