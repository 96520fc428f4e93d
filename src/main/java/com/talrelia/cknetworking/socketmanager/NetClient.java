package com.talrelia.cknetworking.socketmanager;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.utils.JsonUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP side of the networking library: sends gateway calls as JSON (POST) on the client that
 * CKNetworking.buildClient hands it, reads the JSON reply into the request's response class and
 * tells the call listeners of each reply and failure. A base URL, when set, replaces the scheme and
 * host of every call's URL (the setting that points the app at another server).
 */
public final class NetClient {

    private static final String TAG = "NetClient";
    /** Failure code of a call that got no readable reply. */
    public static final int ERROR_HTTP = -1;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final List<HttpCallListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OkHttpClient client = new OkHttpClient();
    private volatile String baseUrl;

    void setClient(OkHttpClient client) {
        if (client != null) {
            this.client = client;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addHttpCallListener(HttpCallListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    String resolve(String url) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return url;
        }
        HttpUrl original = HttpUrl.parse(url);
        String file = original == null ? "" : original.encodedPath()
                + (original.encodedQuery() == null ? "" : "?" + original.encodedQuery());
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + file;
    }

    /**
     * Sends the call on the calling thread and reports to the callback on the main thread, where
     * the app's commands hand the reply to their pages.
     */
    public <R extends BaseApiResponse> void submitHttpRequest(String url, BaseApiRequest<R> request,
                                                              NetCallback callback) {
        long start = System.currentTimeMillis();
        String target = url;
        try {
            target = resolve(url);
            String body = JsonUtils.toJson(request);
            Request httpRequest = new Request.Builder().url(target)
                    .post(RequestBody.create(JSON, body == null ? "{}" : body)).build();
            Response response = client.newCall(httpRequest).execute();
            try {
                for (HttpCallListener listener : listeners) {
                    listener.onResponse(response, target, httpRequest.url().host(),
                            response.header("Content-Type"), System.currentTimeMillis() - start);
                }
                if (!response.isSuccessful()) {
                    final int code = response.code();
                    onMain(() -> callback.onFail(code, "http " + code));
                    return;
                }
                R result = JsonUtils.fromJson(response.body() == null ? null : response.body().string(),
                        request.getResponseClazz());
                if (result == null) {
                    onMain(() -> callback.onFail(ERROR_HTTP, "unreadable reply"));
                    return;
                }
                onMain(() -> callback.onSuccess(result));
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "submit " + url, e);
            for (HttpCallListener listener : listeners) {
                listener.onException(target, System.currentTimeMillis() - start, e);
            }
            final String message = String.valueOf(e.getMessage());
            onMain(() -> callback.onFail(ERROR_HTTP, message));
        }
    }

    private static void onMain(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }

    /** Told of every HTTP reply (before it is read) and every call that failed. */
    public interface HttpCallListener {
        void onResponse(Response response, String url, String host, String contentType, long cost);

        void onException(String url, long cost, Throwable e);
    }
}
