// Stand-in for the youku player SDK's plain network task (com.youku.playerservice.data.request), which no registry serves.
package com.youku.playerservice.data.request;

import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.data.GetInfoResult;
import com.youku.upsplayer.data.RequestData;
import com.youku.upsplayer.network.ErrorConstants;
import com.youku.upsplayer.network.INetworkTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs a video-info request over HttpURLConnection. */
public class HttpTask implements INetworkTask {
    @Override
    public GetInfoResult getData(RequestData requestData) {
        if (requestData == null) {
            return null;
        }
        ConnectStat stat = new ConnectStat();
        stat.url = requestData.url;
        String body = null;
        try {
            long t = System.currentTimeMillis();
            HttpURLConnection c = (HttpURLConnection) new URL(requestData.url).openConnection();
            if (requestData.connect_timeout > 0) {
                c.setConnectTimeout(requestData.connect_timeout);
                c.setReadTimeout(requestData.connect_timeout);
            }
            if (requestData.host != null) {
                c.setRequestProperty("Host", requestData.host);
            }
            if (requestData.cookie != null) {
                c.setRequestProperty("Cookie", requestData.cookie);
            }
            if (requestData.agent != null) {
                c.setRequestProperty("User-Agent", requestData.agent);
            }
            stat.response_code = c.getResponseCode();
            stat.connect_time = System.currentTimeMillis() - t;
            if (stat.response_code == HttpURLConnection.HTTP_OK) {
                InputStream in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
                stat.connect_success = true;
            } else {
                stat.response_code = ErrorConstants.converRespondCode(stat.response_code);
            }
            stat.header = c.getHeaderFields();
            c.disconnect();
        } catch (Exception e) {
            stat.connect_success = false;
            stat.response_code = ErrorConstants.converRespondCode(ErrorConstants.CONNECT_ERROR);
            stat.errMsg = e.getMessage();
        }
        return new GetInfoResult(body, stat.header, stat);
    }
}

