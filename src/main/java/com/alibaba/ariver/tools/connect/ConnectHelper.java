/*
 * Provides two blocking helpers that turn asynchronous work into a synchronous result, each using
 * a small holder object with a one-count CountDownLatch. The URL helper runs an HTTP GET on the
 * network executor, reads the JSON body and takes its webSocketUrl field, while the caller waits
 * at most three seconds. The handshake helper registers a one-shot HANDSHAKE handler on a
 * WebSocketWrapper, sends the request, waits up to the given timeout and then drops every
 * HANDSHAKE handler. On timeout, each helper returns whatever its holder holds: an empty string
 * for the URL, null for the handshake.
 */
package com.alibaba.ariver.tools.connect;

import android.os.SystemClock;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.HandshakeRequest;
import com.alibaba.ariver.tools.message.HandshakeResponse;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnectHelper {
    private static final String LOG_TAG = "RVTools_ConnectHelper";

    /**
     * 阻塞同步调用，获取Websocket Server Url
     */
    public static String requestWebSocketServerUrlSync() {
        // elapsedRealtime is monotonic, so the logged cost is not skewed by wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        // The holder lets the anonymous Runnable, which can only capture final locals, hand back
        // the URL and signal completion.
        final UrlHolder holder = new UrlHolder();
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                holder.url = getWebSocketServerUrl();
                // Counting down after assigning url means the waiting thread sees the value once
                // await returns.
                holder.latch.countDown();
            }
        });
        try {
            // The boolean from await is ignored, so after 3000 ms the holder's default empty
            // string is returned while the request, whose own timeouts are 4000 ms each, may still
            // be running.
            holder.latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is not restored, and the method still returns whatever url the
            // holder has.
            e.printStackTrace();
        }
        long cost = SystemClock.elapsedRealtime() - start;
        RVLogger.d(LOG_TAG, "request web socket url cost: " + cost + "ms");
        return holder.url;
    }

    /**
     * Returns "" on any exception, including an error status (getInputStream throws), a read
     * timeout or an unparsable body.
     */
    private static String getWebSocketServerUrl() {
        String url = "http://bridge.example/ry";
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(4000);
            connection.connect();

            inputStream = connection.getInputStream();
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            int len = 0;
            byte buf[] = new byte[4096];
            while ((len = inputStream.read(buf)) != -1) {
                arrayOutputStream.write(buf, 0, len);
            }

            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            JSONObject respJson = JSON.parseObject(arrayOutputStream.toString());

            // getString yields null when the field is absent, so callers can get null as well as
            // "".
            return respJson.getString("webSocketUrl");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and failure alike, closing the stream and then releasing the
            // connection.
            IOUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 阻塞同步调用，握手请求
     */
    public static HandshakeResponse requestHandshakeSync(WebSocketWrapper webSocketWrapper, HandshakeRequest handshakeRequest, long timeoutMills) {
        final HandshakeHolder holder = new HandshakeHolder();
        // needKeep returns false, so the wrapper removes this handler after its first delivery.
        webSocketWrapper.registerResponseHandler(MessageType.HANDSHAKE, new ResponseHandler() {
            @Override
            public boolean needKeep() {
                return false;
            }

            @Override
            public void onWebSocketResponse(WebSocketWrapper webSocketWrapper, String response) {
                RVLogger.d(LOG_TAG, "receive handle shake msg = " + response);
                HandshakeResponse handshakeResponse = HandshakeResponse.parse(response);
                holder.response = handshakeResponse;
                // Counted down only after holder.response is set, so the waiter reads the parsed
                // value.
                holder.latch.countDown();
            }

            @Override
            public void onWebSocketClose() {

            }
        });
        String handleShakeRequestMsg = handshakeRequest.toMessage();
        RVLogger.d(LOG_TAG, "handshake request= " + handleShakeRequestMsg);
        webSocketWrapper.sendMessage(handleShakeRequestMsg);

        try {
            // If no reply arrives within timeoutMills, await returns false and holder.response
            // stays null.
            holder.latch.await(timeoutMills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interruption is logged as a timeout and the method carries on to cleanup.
            RVLogger.e(LOG_TAG, "handleShake timeout, error msg:", e);
        }

        // The handler map is static, so this drops every HANDSHAKE handler, including one left
        // unanswered here and any registered by other callers.
        webSocketWrapper.removeAllResponseHandler(MessageType.HANDSHAKE);
        return holder.response;
    }

    private static final class HandshakeHolder {
        public HandshakeResponse response;
        public CountDownLatch latch = new CountDownLatch(1);
    }

    private static final class UrlHolder {
        /**
         * Defaults to "" so a timed-out request yields an empty string rather than null.
         */
        public String url = "";
        public CountDownLatch latch = new CountDownLatch(1);
    }
}
