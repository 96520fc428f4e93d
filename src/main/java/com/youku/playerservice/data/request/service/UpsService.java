/*
 * Requests playback info for a video from the UPS service and turns the outcome into a success or
 * failure callback. The constructor picks the HTTP task once. Each getVideoUrl call then
 * configures the shared GetUps with host, request host, IP, UPS type and an anti-theft-chain
 * parameter, and calls getUrlInfo. That call's callback hands the result to checkResult, which
 * fills the SdkVideoInfo and runs ordered checks; the first failing check goes to reportError and
 * ends the call. Only the DTN task's listener writes xMassStatInfo, and checkResult copies it into
 * each result.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.DTNHttpTask;
import com.youku.playerservice.data.request.HttpTask;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.statistics.proxy.UtProxy;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.upsplayer.GetUps;
import com.youku.upsplayer.IVideoInfoCallBack;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;
import com.youku.upsplayer.util.AntiTheftChainUtUtil;
import com.youku.upsplayer.util.AssertUtil;

import java.util.HashMap;
import java.util.Map;

public class UpsService {

    private static final String TAG = "UpsService";
    /**
     * Set only through setParam; the defaults are H.265 off and cache disabled.
     */
    boolean mUseH265 = false;
    boolean mDisableCache = true;
    private Context mContext;
    private GetUps mUps;
    private PlayerConfig mPlayerConfig;
    private PlayTimeTrack mPlayTimeTrack;
    /**
     * Holds the latest state text from the DTN listener, which is the only writer, so it stays
     * empty when HttpTask is used. The field is shared across requests, so each result gets
     * whatever was last reported.
     */
    private String xMassStatInfo = "";

    public UpsService(Context context, PlayerConfig config, PlayTimeTrack playTimeTrack) {
        TLogUtil.playLog("Construct");

        this.mContext = context;
        this.mPlayTimeTrack = playTimeTrack;
        this.mPlayerConfig = config;
        // 使用支付宝网络时走DTNHttpTask，否则走HttpTask
        if (config.isUseAlipayNetwork()) {
            mUps = new GetUps(mContext, new DTNHttpTask(new DTNHttpTask.IStateInfoListener() {
                @Override
                public void onInfo(final String info) {
                    xMassStatInfo = info;
                }
            }));
        } else {
            mUps = new GetUps(mContext, new HttpTask());
        }
        // Starts with no anti-theft parameter; getVideoUrl installs a new one for each request.
        mUps.setAntiTheftChainParam(null);
    }

    /**
     * Copies anti-theft fields into map as strings for an analytics event, and does nothing when
     * antiTheaftBean is null. Appending "" turns null fields into the text "null", and client_id
     * is written as "null" explicitly when absent. error_msg is added only for a ckey error that
     * has a message, and log_type is always 3.
     */
    private static void formMap(Map<String, String> map, UtAntiTheaftBean antiTheaftBean, String vid) {
        if (antiTheaftBean != null) {
            map.put("utdid", antiTheaftBean.utid + "");
            map.put("psid", antiTheaftBean.psid + "");
            map.put("ups_client_netip", antiTheaftBean.upsClientNetip + "");
            map.put("ckey", antiTheaftBean.ckey + "");
            map.put("vid", vid + "");
            map.put("title", antiTheaftBean.title + "");
            map.put("log_type", 3 + "");
            map.put("ccode", antiTheaftBean.ccode + "");
            map.put("uid", antiTheaftBean.uid + "");
            map.put("vip", antiTheaftBean.vip + "");
            // 错误ckey跟踪增加错误信息
            if (antiTheaftBean.isCkeyError && antiTheaftBean.ckeyErrorMsg != null)
                map.put("error_msg", antiTheaftBean.ckeyErrorMsg);
            if (antiTheaftBean.clientid != null) {
                map.put("client_id", antiTheaftBean.clientid + "");
            } else {
                map.put("client_id", "null");
            }
        }
    }

    public void setParam(boolean useH265, boolean disableCache) {
        mUseH265 = useH265;
        mDisableCache = disableCache;
    }

    /**
     * Builds a fresh AntiTheftChainParam, configures the shared GetUps and starts the UPS request,
     * so the outcome reaches requestListener only through checkResult. A null sdkVideoInfo ends
     * the call after a log line, and then no callback fires.
     */
    public void getVideoUrl(final PlayVideoInfo playVideoInfo, Map<String, String> adMap,
                            NetworkParameter parameter, final SdkVideoInfo sdkVideoInfo, final OnVideoRequestListener requestListener, final String preloadType) {
        Logger.d(TAG, "getVideoUrl, playVideoInfo=" + playVideoInfo);
        if (sdkVideoInfo == null) {
            Logger.e(TAG, "empty sdkvideoinfo");
            return;
        }

        AntiTheftChainParam antiTheftChainParam = new AntiTheftChainParam();
        antiTheftChainParam.setVid(playVideoInfo.vid);
        antiTheftChainParam.setServerEnv(0);
        antiTheftChainParam.setContext(mContext);
        antiTheftChainParam.setClientTs(playVideoInfo.client_ts);
        antiTheftChainParam.setAntiTheftChainClientType(AntiTheftChainClientType.External);
        antiTheftChainParam.setCcode(playVideoInfo.ccode);
        antiTheftChainParam.setClientIP(playVideoInfo.client_ip);
        antiTheftChainParam.setUtid(playVideoInfo.utid);
        // UTDID
        playVideoInfo.utid = PlayerUtil.urlEncoder(playVideoInfo.utid);

        // 设置UPS域名
        mUps.setHost(getDomain());
        mUps.setReqHost(mPlayerConfig.getUpsReqHost());
        mUps.setReqIp(mPlayerConfig.getUpsReqIP());
        // Interface version 2 overrides the configured type. For example, config type 1 with
        // upsInterfaceVersion 2 sends type 2, and any other version keeps the config value.
        int upsType = mPlayerConfig.getUpsType();
        if (playVideoInfo.upsInterfaceVersion == 2) {
            upsType = 2;
        }
        mUps.setUpsType(upsType);
        // Replaces the parameter left on the shared mUps by any earlier call.
        mUps.setAntiTheftChainParam(antiTheftChainParam);

        Logger.d(TAG, "call getUrlInfo, playVideoInfo=" + playVideoInfo + ", adMap=" + adMap + ", parameter=" + parameter);
        mUps.getUrlInfo(playVideoInfo, adMap, parameter, new IVideoInfoCallBack() {

            @Override
            public void onGetVideoInfoResult(final VideoInfo videoInfo,
                                             final ConnectStat stat) {
                Logger.d(TAG, "getVideoUrl, onGetVideoInfoResult, videoInfo=" + videoInfo);
                checkResult(sdkVideoInfo, videoInfo, stat, requestListener, preloadType);
            }

        });

    }

    /**
     * Ordered checks, where the first match reports failure and returns: null stat (HTTP status
     * 101), failed connection (response code used as status and error code), ckey error on a
     * debuggable build (28002), a UPS error other than -2004, and a missing video info or stream
     * list (28001). Only when all checks pass does it store the UPS info and call onSuccess then
     * onStat. antiTheaftBean, xMassStatInfo and the play-time end mark are set first, so failures
     * get them too.
     */
    private void checkResult(SdkVideoInfo sdkVideoInfo, VideoInfo videoInfo, ConnectStat stat,
                             OnVideoRequestListener requestListener, String preloadType) {
        Logger.d(TAG, "checkResult start");
        sdkVideoInfo.antiTheaftBean = stat != null ? stat.utMsg : null;
        sdkVideoInfo.xMassStatInfo = xMassStatInfo;

        // 历史预加载、连播预加载上报防盗链日志
        if ("history_preload".equals(preloadType) || "lianbo_preload".equals(preloadType)) {
            antiTheftChainLog(sdkVideoInfo, "upsGetVideoInfo", preloadType);
        }

        if (mPlayTimeTrack != null) {
            mPlayTimeTrack.onEndReqUps();
        }

        if (stat == null) {
            Logger.e(TAG, "checkResult, stat is null, return error");
            VideoRequestError error = new VideoRequestError(sdkVideoInfo);
            error.setHttpStatus(101);
            reportError(requestListener, error);
            return;
        }

        if (!stat.connect_success) { // http请求失败
            Logger.e(TAG, "checkResult, stat.connect_success=false, return error");
            VideoRequestError error = new VideoRequestError(sdkVideoInfo);
            error.setHttpStatus(stat.response_code);
            error.setErrorCode(stat.response_code);
            error.setErrorMsg(stat.errMsg);
            error.setConnectStat(stat);
            reportError(requestListener, error);
            return;
        }
        // Raw data is kept once the connection succeeded and a VideoInfo exists, even if a later
        // check fails.
        if (videoInfo != null) {
            sdkVideoInfo.setUpsRawData(stat.rawUpsData);
        }

        // UPS获取ckey验证
        if (stat.utMsg != null && stat.utMsg.isCkeyError) {
            Logger.e(TAG, "checkResult, stat.utMsg invalid");
            AntiTheftChainUtUtil.utlog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.CKEYERROR, stat.utMsg);
            // On a non-debuggable build a ckey error is only logged, and processing goes on to the
            // UPS checks.
            if (AssertUtil.isApkDebuggable(mContext)) {
                Logger.e(TAG, "checkResult, stat.utMsg invalid, return error, code 28002");
                VideoRequestError error = new VideoRequestError(sdkVideoInfo);
                error.setHttpStatus(stat.response_code);
                error.setErrorCode(28002);
                error.setErrorMsg("ckey生成失败");
                error.setConnectStat(stat);
                reportError(requestListener, error);
                return;
            }
        }

        // 检查ups返回码 如果有ups错误 需要直接回调出错
        if (videoInfo != null && videoInfo.getError() != null && videoInfo.getError().code != -2004) {
            Logger.e(TAG, "checkResult, videoInfo.getError().code!=-2004, code=" + videoInfo.getError().code + ", return error");
            PlayError playError = videoInfo.getError();
            sdkVideoInfo.setErrorDesc(playError.note);
            VideoRequestError error = new VideoRequestError(sdkVideoInfo);
            error.setHttpStatus(stat.response_code);
            error.setErrorCode(playError.code);
            error.setErrorInfo(playError.note);
            error.setConnectStat(stat);

            // Unlike the other failure paths, this one stores the UPS info before onFailed, so the
            // error's SdkVideoInfo carries it.
            sdkVideoInfo.setUPSVideoInfo(mContext, videoInfo);
            Logger.e(TAG,
                    "checkResult, server err: " + playError.code);
            Logger.e(TAG, "checkResult, note " + playError.note);
            reportError(requestListener, error);
            return;
        } else if (videoInfo == null || videoInfo.getStream() == null) {
            Logger.e(TAG, "checkResult, stream list is null, return error 28001");
            VideoRequestError error = new VideoRequestError(sdkVideoInfo);
            error.setHttpStatus(stat.response_code);
            error.setErrorCode(28001);
            error.setErrorMsg("UPS返回信息节点异常导致解析不到播放地址");
            error.setConnectStat(stat);
            reportError(requestListener, error);
            return;
        } else {
            Logger.d(TAG, "checkResult finished, result is ok");
            sdkVideoInfo.setUPSVideoInfo(mContext, videoInfo);
            if (requestListener != null){
                Logger.d(TAG, "checkResult, call onSuccess");
                requestListener.onSuccess(sdkVideoInfo);
            }
            if (requestListener != null){
                Logger.d(TAG, "checkResult, call onStat");
                requestListener.onStat(stat);
            }
        }
    }

    /**
     * Without a listener the failure is dropped and nothing is logged.
     */
    private void reportError(OnVideoRequestListener requestListener, VideoRequestError error) {
        if (requestListener != null) {
            Logger.e(TAG, "reportError, call onFailed");
            requestListener.onFailed(error);
        }
    }

    /**
     * A non-empty ups_domain in the player_network_ups config wins; a null or empty value falls
     * back to the domain host in PlayerConfig.
     */
    protected String getDomain() {
        String upsDomain = OrangeConfigProxy.getInstance().getConfig("player_network_ups", "ups_domain", null);
        return TextUtils.isEmpty(upsDomain) ? mPlayerConfig.getUpsDomainHost() : upsDomain;
    }

    /**
     * Sends one custom event named by arg1 with preloadType and the formMap fields, then a
     * VODSTART anti-theft log for the same bean. A null sdkVideoInfo sends nothing, and a null
     * bean still sends the event with only preloadType.
     */
    private void antiTheftChainLog(SdkVideoInfo sdkVideoInfo, String arg1, String preloadType) {

        Logger.d(TAG, "antiTheftChainLog--->arg1:" + arg1 + ",preloadType:" + preloadType);
        if (sdkVideoInfo != null) {

            Map<String, String> map = new HashMap<String, String>();

            map.put("preloadType", preloadType);
            formMap(map, sdkVideoInfo.antiTheaftBean, sdkVideoInfo.getVid());
            UtProxy.getInstance().sendCustomEvent(null, "", arg1, "", 0L, map);
            AntiTheftChainUtUtil.utlog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, sdkVideoInfo.antiTheaftBean);
        }
    }
}
