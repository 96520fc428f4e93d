// Stand-in for the youku UPS SDK's video-info client (com.youku.upsplayer), which no registry serves.
package com.youku.upsplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.data.GetInfoResult;
import com.youku.upsplayer.data.RequestData;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.network.INetworkTask;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;

import java.util.Map;

/**
 * Asks the UPS server ({host}/ups/get.json) for a video's info on a worker thread, through the given
 * network task, and hands the parsed answer ("data" of the JSON) and the connection record back.
 */
public class GetUps {
    private final Context context;
    private final INetworkTask task;
    private String host;
    private String reqHost;
    private String reqIp;
    private int upsType;
    private AntiTheftChainParam antiTheftChainParam;

    public GetUps(Context context, INetworkTask task) {
        this.context = context;
        this.task = task;
    }

    public void setHost(String host) { this.host = host; }
    public void setReqHost(String reqHost) { this.reqHost = reqHost; }
    public void setReqIp(String reqIp) { this.reqIp = reqIp; }
    public void setUpsType(int upsType) { this.upsType = upsType; }
    public void setAntiTheftChainParam(AntiTheftChainParam param) { this.antiTheftChainParam = param; }

    public void getUrlInfo(final PlayVideoInfo info, final Map<String, String> adMap, final NetworkParameter parameter, final IVideoInfoCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(info, adMap, parameter, callBack);
            }
        }, "GetUps").start();
    }

    private void request(PlayVideoInfo info, Map<String, String> adMap, NetworkParameter parameter, IVideoInfoCallBack callBack) {
        String base = TextUtils.isEmpty(reqIp) ? host : "http://" + reqIp;
        Uri.Builder b = Uri.parse(base + "/ups/get.json").buildUpon();
        put(b, "vid", info.vid);
        put(b, "ccode", info.ccode);
        put(b, "client_ip", info.client_ip);
        put(b, "client_ts", info.client_ts);
        put(b, "utid", info.utid);
        if (adMap != null) {
            for (Map.Entry<String, String> e : adMap.entrySet()) {
                put(b, e.getKey(), e.getValue());
            }
        }
        RequestData data = new RequestData();
        data.url = b.build().toString();
        data.host = TextUtils.isEmpty(reqIp) ? null : reqHost;
        if (parameter != null) {
            data.cookie = parameter.cookie;
            data.agent = parameter.userAgent;
            data.connect_timeout = parameter.connect_timeout;
        }
        GetInfoResult result = task.getData(data);
        ConnectStat stat = result == null ? null : result.connstat;
        VideoInfo videoInfo = null;
        if (result != null && result.data != null) {
            stat.rawUpsData = result.data;
            try {
                JSONObject root = JSON.parseObject(result.data);
                JSONObject body = root == null ? null : root.getJSONObject("data");
                videoInfo = body == null ? null : body.toJavaObject(VideoInfo.class);
            } catch (RuntimeException e) {
                stat.connect_success = false;
                stat.errMsg = "bad ups answer: " + e.getMessage();
            }
        }
        callBack.onGetVideoInfoResult(videoInfo, stat);
    }

    private static void put(Uri.Builder b, String key, String value) {
        if (value != null) {
            b.appendQueryParameter(key, value);
        }
    }
}
