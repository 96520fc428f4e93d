// Stand-in for com.mpaas.mriver.resource.biz.download.DownloadDispatcher of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.download;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads packages one after another on its own thread into the container's download folder. */
public class DownloadDispatcher {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public void addDownload(final DownloadTask task, final DownloadCallback callback) {
        DownloadStateChecker.setDownloading(task.getDownloadUrl(), true);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(ProcessUtils.getContext()), task.getFileName());
                File part = new File(target.getPath() + ".part");
                try {
                    URLConnection connection = new URL(task.getDownloadUrl()).openConnection();
                    if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                        int code = ((HttpURLConnection) connection).getResponseCode();
                        DownloadStateChecker.setDownloading(task.getDownloadUrl(), false);
                        callback.onFailure(task, code, "HTTP " + code);
                        return;
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("can't move " + part + " to " + target);
                    }
                } catch (Exception e) {
                    part.delete();
                    DownloadStateChecker.setDownloading(task.getDownloadUrl(), false);
                    callback.onFailure(task, -1, String.valueOf(e));
                    return;
                }
                DownloadStateChecker.setDownloading(task.getDownloadUrl(), false);
                callback.onSuccess(task, target.getAbsolutePath());
            }
        });
    }
}
