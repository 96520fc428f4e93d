// Stand-in for com.alipay.mobile.common.transport.h5.H5NetworkManager of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.h5;

import android.content.Context;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.context.TransportContext;
import com.alipay.mobile.common.transport.http.HttpException;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.monitor.RPCDataContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends pages' HTTP requests on the transport's threads (over the platform's HttpURLConnection);
 * a failed or cancelled call ends its future with an {@link HttpException}.
 */
public class H5NetworkManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public H5NetworkManager(Context context) {
    }

    public Future<Response> enqueue(final H5HttpUrlRequest request) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return execute(request);
            }
        });
    }

    private static Response execute(H5HttpUrlRequest request) throws HttpException {
        if (request.isCanceled()) {
            throw new HttpException(HttpException.NETWORK_CANCELED, request.getCancelMsg());
        }
        final HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        } catch (IOException e) {
            throw new HttpException(HttpException.NETWORK_IO_EXCEPTION, e.getMessage());
        }
        request.setOnCancel(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        });
        long start = System.currentTimeMillis();
        try {
            connection.setRequestMethod(request.getRequestMethod());
            if (request.getTimeout() > 0) {
                connection.setConnectTimeout(request.getTimeout());
                connection.setReadTimeout(request.getTimeout());
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getReqData();
            if (body != null && body.length > 0 && !"GET".equals(request.getRequestMethod())
                    && !"HEAD".equals(request.getRequestMethod())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            HttpUrlHeader header = new HttpUrlHeader();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    header.addHead(entry.getKey(), value);
                }
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                in = new java.io.ByteArrayInputStream(new byte[0]);
            }
            TransportContext context = new TransportContext();
            RPCDataContainer data = new RPCDataContainer();
            data.putDataItem("TARGET_HOST", connection.getURL().getHost());
            data.putDataItem("DT", String.valueOf(System.currentTimeMillis() - start));
            context.dcList.put("H5", data);
            String statusLine = connection.getHeaderField(0);
            return new H5HttpUrlResponse(code, statusLine, header, new NetworkInputStreamWrapper(in, context));
        } catch (IOException e) {
            if (request.isCanceled()) {
                throw new HttpException(HttpException.NETWORK_CANCELED, request.getCancelMsg());
            }
            throw new HttpException(HttpException.NETWORK_IO_EXCEPTION, e.getMessage());
        }
    }
}
