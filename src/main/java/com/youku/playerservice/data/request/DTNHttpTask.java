/*
 * Runs one blocking HTTP GET for a player info request through the Alipay transport client and
 * returns the body, headers and timing statistics as a GetInfoResult. getData delegates to
 * connectAPI, which builds the request from RequestData, executes it, and on HTTP 200 reads the
 * body, gunzipping it when the response is gzip-encoded. It then reports the x-mass response
 * headers to an optional listener. The results live in instance fields that each call overwrites,
 * so one task should not serve concurrent calls.
 */
package com.youku.playerservice.data.request;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.zhttpclient.APHttpClient;
import com.alipay.mobile.common.transport.zhttpclient.APHttpUrlRequest;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.data.GetInfoResult;
import com.youku.upsplayer.data.RequestData;
import com.youku.upsplayer.network.ErrorConstants;
import com.youku.upsplayer.network.INetworkTask;
import com.youku.upsplayer.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DTNHttpTask implements INetworkTask {
    private static final String TAG = "DTNHttpTask";
    /**
     * These fields carry results from connectAPI to getData. Nothing in this class assigns header,
     * so GetInfoResult receives whatever it holds, initially null.
     */
    private String recvData = null;
    private ConnectStat connectStat = new ConnectStat();
    private Map<String, List<String>> header = null;

    public interface IStateInfoListener {
        void onInfo(String info);
    }

    private IStateInfoListener infoListener;

    public DTNHttpTask(IStateInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * A null request returns null rather than a result with failure statistics. Every non-null
     * request produces a result, even when the connection fails.
     */
    @Override
    public GetInfoResult getData(RequestData requestData) {
        if (requestData == null) {
            return null;
        }
        connectAPI(requestData);
        return new GetInfoResult(recvData, header, connectStat);
    }

    private void connectAPI(RequestData requestData) {
        // An empty URL clears the body and stats and returns without connecting.
        if (TextUtils.isEmpty(requestData.url)) {
            recvData = null;
            connectStat = new ConnectStat();
            return;
        }
        // When the URL is non-empty, only the url and connect_success fields are reset on the
        // existing ConnectStat. Fields such as errMsg or read_time keep values from an earlier
        // call on this task until this call overwrites them.
        recvData = null;
        connectStat.url = requestData.url;
        connectStat.connect_success = false;
        Logger.d(TAG, "connectAPI, url=" + requestData.url);
        // The request carries the connect timeout and the bizId tag. Host, Cookie and User-Agent
        // headers are added only when the matching request field is non-empty.
        APHttpUrlRequest httpUrlRequest = new APHttpUrlRequest(connectStat.url);
        httpUrlRequest.setTimeout(requestData.connect_timeout);
        httpUrlRequest.addTags("bizId", "mediapt_player");
        if (!TextUtils.isEmpty(requestData.host)) {
            Logger.d(TAG, "connectAPI, Host=" + requestData.host);
            httpUrlRequest.addHeader("Host", requestData.host);
        }
        if (!TextUtils.isEmpty(requestData.cookie)) {
            Logger.d(TAG, "connectAPI, Cookie set");
            httpUrlRequest.addHeader("Cookie", requestData.cookie);
        }
        if (!TextUtils.isEmpty(requestData.agent)) {
            Logger.d(TAG, "connectAPI, User-Agent=" + requestData.agent);
            httpUrlRequest.addHeader("User-Agent", requestData.agent);
        }
        Logger.d(TAG, "connectAPI, before http connect");
        H5HttpUrlResponse httpUrlResponse;
        try {
            long t1 = System.currentTimeMillis();
            // connect_time covers only the execute call. Reading the body is timed separately as
            // read_time, so their sum is the total that gets logged.
            httpUrlResponse = (H5HttpUrlResponse)APHttpClient.getInstance().execute(httpUrlRequest);
            connectStat.connect_time = System.currentTimeMillis() - t1;
            connectStat.response_code = httpUrlResponse.getCode();
            Logger.e(TAG, "connectAPI, http connect status :" + connectStat.response_code + ", " +
                    "connect_cost=" + connectStat.connect_time);
            t1 = System.currentTimeMillis();
            // Any code other than 200 leaves connect_success false and recvData null, but
            // read_time and the response header map are still recorded below.
            if (connectStat.response_code == HttpURLConnection.HTTP_OK) {
                connectStat.connect_success = true;
                InputStream inputStream = httpUrlResponse.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    String contentEncoding = httpUrlResponse.getHeader().getHead
                            ("Content-Encoding");
                    // The comparison ignores case, so "GZIP" also matches. A value that lists
                    // several encodings, such as "gzip, deflate", does not.
                    if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                        // 压缩流
                        inputStream = new GZIPInputStream(inputStream);
                    }
                    byte[] buf = new byte[4096];
                    int len = -1;
                    int count = 0;
                    // Reads in chunks of up to 4096 bytes until read returns -1, treating an
                    // EOFException as the same end of stream. For example, reads of 4096, 4096 and
                    // 1808 bytes leave count at 10000.
                    while (true) {
                        try {
                            len = inputStream.read(buf);
                        } catch (EOFException eof){
                            Logger.d(TAG,"EOFException = " + eof.toString());
                            len = -1;
                        }

                        if (len != -1) {
                            output.write(buf, 0, len);
                            count += len;
                        } else {
                            break;
                        }
                    }
                    Logger.d(TAG, " connectAPI, httpUrlResponse: contentLength=" + count);
                    // Converts the bytes with the platform default charset.
                    recvData = output.toString();
                    HttpUrlHeader httpUrlHeader = httpUrlResponse.getHeader();
                    if (httpUrlHeader != null) {
                        String str_use_dtn = httpUrlHeader.getHead("x-mass-use-dtn");
                        String str_dtn_ver = httpUrlHeader.getHead("x-mass-dtn-ver");
                        String str_reuselink = httpUrlHeader.getHead("x-mass-reuselink");
                        String str_provider = httpUrlHeader.getHead("x-mass-provider");
                        String str_gray_group = httpUrlHeader.getHead("x-mass-gray-group");
                        Logger.d(TAG, "connectAPI, x-mass-use-dtn=" + str_use_dtn + ", " +
                                "x-mass-dtn-ver=" + str_dtn_ver + ", x-mass-reuselink=" +
                                str_reuselink + ", x-mass-provider=" + str_provider + ", " +
                                "x-mass-gray-group=" + str_gray_group);
                        if (infoListener != null) {
                            // Builds the string as
                            // "use_dtn:...;dtn_ver:...;reuselink:...;provider:...;gray_group:...".
                            // String concatenation writes a null header value as the text null.
                            String result =
                                    "use_dtn:" + str_use_dtn + ";dtn_ver:" + str_dtn_ver + ";reuse" +
                                            "link:" + str_reuselink + ";provider:" +
                                            str_provider + ";gray_group:" + str_gray_group;
                            infoListener.onInfo(result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    connectStat.connect_success = false;
                    connectStat.response_code = ErrorConstants.getReadResponseErrorCode();
                    connectStat.errMsg = ErrorConstants.getErrorMsg(connectStat.response_code) +
                            ":" + e.getMessage();
                    connectStat.response_code = ErrorConstants.converRespondCode
                            (connectStat.response_code);
                } finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e) {
                        Logger.e(TAG, e.toString());
                    }
                    output.close();
                }
            }
            // On the IOException path, execution continues here, so the failed read is still timed
            // and its headers are stored.
            connectStat.read_time = System.currentTimeMillis() - t1;
            Logger.e(TAG, "connectAPI, read_time=" + connectStat.read_time + ", " +
                    "total_time=" + (connectStat.read_time + connectStat.connect_time));
            connectStat.header = httpUrlResponse.getHeader().toMultimap();
        } catch (Throwable t) {
            try {
                Logger.e("TestRequest", "", t);
                httpUrlRequest.cancel();
                connectStat.connect_success = false;
                connectStat.response_code = 3000;
                connectStat.errMsg = ErrorConstants.getErrorMsg(connectStat.response_code);
                connectStat.response_code = ErrorConstants.converRespondCode
                        (connectStat.response_code);
                if (TextUtils.isEmpty(connectStat.errMsg)) {
                    connectStat.errMsg = t.getMessage();
                }
                Logger.e(TAG, Log.getStackTraceString(t));
            } finally {
                httpUrlRequest.cancel();
            }
            return;
        }
        // Releases the request after a completed exchange, whatever the status code.
        httpUrlRequest.cancel();
    }
}
