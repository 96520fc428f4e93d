/*
 * Process-wide singleton with two jobs. It looks up the device's public IP over HTTP on an RxJava
 * io thread, once at creation and again on each connectivity broadcast while a network is present.
 * As a CallListener and NetClient HTTP listener, it turns request outcomes into success or failure
 * reports to NetworkStateManager, each posted to the main thread.
 */
package com.cytavel.atlas.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.NetClient;
import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.bundlelibrary.netstate.NetworkStateManager;
import com.cytavel.httpdns.cache.store.DnsCacheStore;
import com.cytavel.networking.http.core.CallListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import okhttp3.Response;

import org.json.JSONObject;

public class PublicIpMonitor extends CallListener implements NetClient.HttpCallListener {
    private static String IP_INFO_URL = "https://ip.example/service/getIpInfo";
    private static final String WAN_IP_TAG = "WANIP";
    private Handler mainHandler;

    /**
     * The receiver is registered on the context passed to the first getInstance call and is not
     * unregistered in this class.
     */
    private PublicIpMonitor(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        fetchIpIfConnected(context);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new ConnectivityReceiver(), filter);
    }

    private void fetchIpIfConnected(Context context) {
        // When NetworkUtil reports type 0, no lookup is made.
        if (NetworkUtil.getNetWorkType(context) == 0) {
            return;
        }
        // The blocking HTTP lookup runs on the io scheduler. Broadcast receivers and the
        // constructor's caller may be on the main thread.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                refreshIp();
            }
        });
    }

    private void refreshIp() {
        cachedIp = fetchPublicIp();
    }

    private String cachedIp;

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change, including a loss, reaches fetchIpIfConnected, which skips
            // the lookup when there is no network.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                fetchIpIfConnected(context);
            }
        }
    }

    private static final String TAG = "NetClient";

    @Override
    public void onResponse(Response response, String url, String host, String contentType, long cost) {
        // Requests whose inner_call header is "true" are never reported, whether they succeed or
        // fail.
        String code = response.header("inner_call");
        boolean isInnerCall = false;
        if (!TextUtils.isEmpty(code) && code.equals("true")) {
            isInnerCall = true;
        }
        if (response.isSuccessful()) {
            String cacheResponse = response.header("cacheResponse");
            boolean isCache = TextUtils.equals(cacheResponse, "true");
            // Example: a 200 that is neither inner nor cached reports success. A 200 with
            // cacheResponse "true" reports nothing. A 500 that is not inner reports failure.
            if (!isInnerCall && !isCache) {
                this.mainHandler.post(PublicIpMonitor::notifySuccess);
            }
        } else if (!isInnerCall) {
            this.mainHandler.post(PublicIpMonitor::notifyFailure);
        }
    }

    private static void notifySuccess() {
        NetworkStateManager.getInstance().onRequestSuccess();
    }

    private static void notifyFailure() {
        NetworkStateManager.getInstance().onRequestFailure();
    }

    private static void notifyException() {
        NetworkStateManager.getInstance().onRequestFailure();
    }

    @Override
    public void onException(String url, long cost, Throwable e) {
        // Every exception counts as a failure, because there is no response to carry an inner_call
        // header. Socket timeouts are also passed to DnsCacheStore.
        this.mainHandler.post(PublicIpMonitor::notifyException);
        if (e instanceof SocketTimeoutException) {
            DnsCacheStore.onSocketTimeout();
        }
    }

    /**
     * 获取实例
     */
    public static PublicIpMonitor getInstance(Context context) {
        // Double-checked locking that relies on instance being volatile. Contexts passed on later
        // calls are ignored.
        if (instance == null) {
            synchronized (PublicIpMonitor.class) {
                if (instance == null) {
                    instance = new PublicIpMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取IP地址
     */
    public String fetchPublicIp() {
        // Blocking call. It returns an empty string for a non-200 status, a code other than "0",
        // or any exception such as an I/O or JSON error, all caught silently. Success needs a body
        // shaped like {"code":"0","data":{"ip":...}}.
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(IP_INFO_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                StringBuilder builder = new StringBuilder();
                String line;
                // try-with-resources closes the reader even if reading fails. Lines are joined
                // without separators, which is harmless for a JSON body.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                }
                String responseData = builder.toString();
                JSONObject jsonObject = new JSONObject(responseData);
                // A missing code or ip field throws here, and the catch below turns that into an
                // empty result.
                String resultCode = jsonObject.getString("code");
                if (resultCode.equals("0")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    result = dataObject.getString("ip");
                }
            }
        } catch (Exception e) {
        } finally {
            // The connection is released on every path, including after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static volatile PublicIpMonitor instance;
}
