/*
 * Performs HTTP requests and file downloads with plain URL connections, using 10-second connect
 * and read timeouts. httpRequest returns the response stream for the caller to read. addDownload
 * copies the body into a file under the request's directory and reports the outcome through the
 * callback.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NebulaTransportService implements RVTransportService {
    private static final String TAG = "AriverInt:NebulaTransportService";
    private static final int TIMEOUT = 10000;

    @Override
    public RVHttpResponse httpRequest(RVHttpRequest request) {
        try {
            // getInputStream is called before getResponseCode. With HttpURLConnection an error
            // status throws there, so such a request ends in the catch and returns null rather
            // than returning an error response.
            URL url = new URL(request.getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream resStream = conn.getInputStream();
            RVHttpResponse response = new RVHttpResponse();
            response.setResStream(resStream);
            response.setStatusCode(conn.getResponseCode());
            response.setHeaders(conn.getHeaderFields());
            return response;
        } catch (Throwable e) {
            RVLogger.e(TAG, "download app exception." + e);
            return null;
        }
    }

    @Override
    public void addDownload(RVDownloadRequest request, RVDownloadCallback downloadCallback) {
        // Opened outside the inner try so the outer finally can close it on every path.
        InputStream is = null;
        try {
            URL url = new URL(request.getDownloadUrl());
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            is = conn.getInputStream();
            String name = request.getDownloadFileName();
            // Without a file name, the name is the last URL segment including its slash; for
            // example, a URL ending in "/res/app.zip" gives "/app.zip". A URL with no slash makes
            // substring(-1) throw, which ends in the outer catch.
            if (name == null || "".equals(name.trim())) {
                name = request.getDownloadUrl().substring(request.getDownloadUrl().lastIndexOf("/"));
            } else {
                name = "/" + name;
            }
            String path = FileUtils.combinePath(request.getDownloadDir(), name);
            RVLogger.d(TAG, "path:" + path);
            File file = new File(path);
            // An existing file counts as finished without reading the connection.
            if (FileUtils.exists(file)) {
                downloadCallback.onFinish(path);
            } else if (!FileUtils.create(path)) {
                // Failure code 1 is used for local file problems. Code 2 is used by the outer
                // catch, which also passes a null path.
                downloadCallback.onFailed(path, 1, "create file failed");
            } else {
                // The pooled buffer is returned in the finally so it is released on both success
                // and failure.
                byte[] buf = IOUtils.getBuf(1024);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(path);
                    while (true) {
                        int count = is.read(buf);
                        if (count == -1) {
                            break;
                        }
                        fileOutputStream.write(buf, 0, count);
                    }
                    downloadCallback.onFinish(path);
                } catch (Exception e) {
                    RVLogger.e(TAG, "input error" + e);
                    downloadCallback.onFailed(path, 1, e.getMessage());
                } finally {
                    IOUtils.returnBuf(buf);
                    IOUtils.closeQuietly(fileOutputStream);
                }
            }
        } catch (Throwable e2) {
            RVLogger.e(TAG, "download app exception." + e2);
            downloadCallback.onFailed(null, 2, e2.getMessage());
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
}
