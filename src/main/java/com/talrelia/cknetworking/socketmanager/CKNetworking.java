package com.talrelia.cknetworking.socketmanager;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The networking client: sends gateway calls over HTTP as JSON (POST) and reads the JSON reply into
 * the request's response class. A base URL, when set, replaces the scheme and host of every call's
 * URL (the environment setting that points the app at another server).
 */
public final class CKNetworking {

    private static final String TAG = "CKNetworking";
    private static final CKNetworking INSTANCE = new CKNetworking();

    /** Failure code of a call that got no readable reply. */
    public static final int ERROR_HTTP = -1;

    private volatile String baseUrl;
    private volatile int timeoutMillis = 15000;

    private CKNetworking() {
    }

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public static CKNetworking client() {
        return INSTANCE;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    String resolve(String url) throws Exception {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return url;
        }
        URL original = new URL(url);
        String file = original.getFile();
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + file;
    }

    /** Sends the call on the calling thread and reports to the callback there. */
    public <R extends BaseApiResponse> void submitHttpRequest(String url, BaseApiRequest<R> request,
                                                              NetCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String body = JsonUtils.toJson(request);
            OutputStream out = connection.getOutputStream();
            out.write((body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                callback.onFail(status, "http " + status);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            R response = JsonUtils.fromJson(buffer.toString("UTF-8"), request.getResponseClazz());
            if (response == null) {
                callback.onFail(ERROR_HTTP, "unreadable reply");
                return;
            }
            callback.onSuccess(response);
        } catch (Exception e) {
            Logger.e(TAG, "submit " + url, e);
            callback.onFail(ERROR_HTTP, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
