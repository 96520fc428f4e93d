/*
 * Downloads one URL to a file path asynchronously with the given OkHttpClient, and calls the
 * listener from OkHttp's callback thread. While the body is written, the listener gets
 * percentages, then a success or failure call. The parent directory is created on demand.
 */
package com.cytavel.h5offline.download;

import com.talrelia.cknetworking.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    private final OkHttpClient client;

    public FileDownloader(OkHttpClient client) {
        this.client = client;
    }

    public void download(String url, final String targetPath, final DownloadListener listener) {
        Logger.d("H5Offline", "download() url=" + url + " targetPath=" + targetPath);

        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Called when OkHttp gets no response at all, such as on a connection or timeout
                // error.
                listener.onFailure(url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[2048];
                File file = new File(targetPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status becomes an IOException such as "HTTP 404" and goes to
                    // onFailure before the target file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength() is -1 when unknown, so progress is only reported when it is
                    // known; e.g. 1024 of 4096 bytes reports 25.
                    long pkgSize = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (pkgSize > 0) listener.onProgress((int) (sum * 1.0f / pkgSize * 100));
                    }
                    // If a read or write fails partway, the streams are closed in finally but the
                    // partly written file stays on disk.
                    fos.flush();
                    listener.onSuccess(url);
                } catch (Exception e) {
                    listener.onFailure(url, e);
                } finally {
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(fos);
                }
            }
        });
    }

    /**
     * onProgress receives 0–100 and only when the response reports its length.
     */
    public interface DownloadListener {

        void onProgress(int percentage);

        void onSuccess(String url);

        void onFailure(String url, Throwable error);
    }
}
