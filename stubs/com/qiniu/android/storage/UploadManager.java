/*
 * Stand-in for UploadManager of the Qiniu Android SDK (com.qiniu.android.storage), which is not
 * rebuilt here (it uploads to Qiniu's cloud). put() sends the file as a multipart form POST with
 * the fields "token", "key" and "file" to <base>/upload, where <base> is the system property
 * wisdom.server when set (the stand-in server) and otherwise Qiniu's public upload host. The
 * request runs on a worker thread (OkHttp); progress and the server's answer are handed to the
 * handlers on the main thread, as the SDK does.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class UploadManager {

    private static final String DEFAULT_BASE = "https://upload.qiniup.com";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final String base = System.getProperty("wisdom.server", DEFAULT_BASE);
        final File file = new File(filePath);
        RequestBody fileBody = new ProgressBody(file, key, options != null ? options.progressHandler : null);
        RequestBody form = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        final Request request = new Request.Builder().url(base + "/upload").post(form).build();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject json = null;
                try {
                    Response response = client.newCall(request).execute();
                    try {
                        String body = response.body() != null ? response.body().string() : "";
                        info = new ResponseInfo(response.code());
                        json = parse(body);
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    info = new ResponseInfo(-1);
                }
                final ResponseInfo result = info;
                final JSONObject answer = json;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, answer);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The file's bytes, reporting the share written after each chunk. */
    private final class ProgressBody extends RequestBody {
        private final File file;
        private final String key;
        private final UpProgressHandler progressHandler;

        ProgressBody(File file, String key, UpProgressHandler progressHandler) {
            this.file = file;
            this.key = key;
            this.progressHandler = progressHandler;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            long sent = 0;
            Source source = Okio.source(file);
            try {
                long read;
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    sink.flush();
                    sent += read;
                    if (progressHandler != null && total > 0) {
                        final double percent = (double) sent / total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressHandler.progress(key, percent);
                            }
                        });
                    }
                }
            } finally {
                source.close();
            }
        }
    }
}
