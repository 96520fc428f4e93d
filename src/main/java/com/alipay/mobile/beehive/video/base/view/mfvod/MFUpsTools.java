package com.alipay.mobile.beehive.video.base.view.mfvod;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.Callable;
import com.youku.upsplayer.data.ConnectStat;

import java.util.List;

/**
 * Description: Ups 地址工具类
 */
public class MFUpsTools {
    private static final String TAG = "MFUpsTools";

    /**
     * Holds one lookup result. For a direct address only m3uUrl is set. After a UPS success all
     * three fields are set. After a UPS failure m3uUrl stays null.
     */
    public static class UpsResult {
        // 播放地址
        String m3uUrl;
        // Ups 返回体
        String upsRaw;
        // 视频信息封装类
        SdkVideoInfo info;
    }

    public interface IUpsResultListener {
        /**
         * UPS 请求成功结果回调
         */
        void onUpsSuccess(UpsResult result);

        /**
         * UPS 请求失败回调
         */
        void onUpsFailed(int errorCode, String errorMsg, UpsResult result);
    }

    /**
     * 获取真实地址；http、file:// 或 / 开头的地址直接返回，否则作为 vid 请求 Ups
     *
     * @param videoId    vid
     * @param ccode      ccode
     * @param definition 清晰度
     * @param startTime  开始播放的 pos
     * @param config     config
     * @param listener   回调接口
     */
    public static void getRealUrl(String videoId, String ccode, int definition, long startTime, VideoConfig config, IUpsResultListener listener) {
        if (videoId.startsWith("http") || videoId.startsWith("file://") || videoId.startsWith("/")) {
            UpsResult upsResult = new UpsResult();
            // The switch defaults to false, so when it is absent the raw address is passed
            // through. For a direct address the listener is called synchronously, before this
            // method returns.
            if (ConfigUtils.getBooleanValue("mf_video_core_wrap_m3u", false)) {
                upsResult.m3uUrl = getM3UFromUrl(videoId, startTime);
            } else {
                // 直接把视频地址返回就好了
                upsResult.m3uUrl = videoId;
            }
            if (listener != null) {
                listener.onUpsSuccess(upsResult);
            }
        } else {
            // Here the listener is called later, from the request callback, not before this method
            // returns.
            requestUps(videoId, ccode, definition, config, listener);
        }
    }

    /**
     * 请求 UPS 接口
     */
    public static void requestUps(String videoId, String ccode, int definition, final VideoConfig config, final IUpsResultListener listener) {
        LogUtils.info(TAG, "requestUps, vid=" + videoId + ", ccode=" + ccode + ", definition=" + definition);
        PlayVideoInfo videoInfo = new PlayVideoInfo();
        videoInfo.setVid(videoId);
        // The caller's definition is translated with mapDefinition before it goes into the
        // request.
        videoInfo.setRequestQuality(mapDefinition(definition));
        // The version name may be "". It fills both the user-agent version slot and the OS version
        // in the config.
        String ver = getVersionName();
        StringBuilder sb = new StringBuilder();
        sb.append("AlipayPlayerSdk;").append(ver).append(";");
        sb.append("Android;").append(Build.VERSION.RELEASE).append(";");
        sb.append(Build.MODEL);
        // A fixed default ccode is set first and is replaced below only when the caller passes a
        // non-empty one. The dynamic-properties callback answers "" for every key.
        PlayerConfig playerConfig = new PlayerConfig().setCCode("01010112").setVerName("1.0.0").setUserAgent(sb.toString()).setOsVersion(ver).setDynamicProperties(new Callable() {
            @Override
            public Object call(String key) {
                // 不提供动态参数
                return "";
            }

        });
        if (!TextUtils.isEmpty(ccode)) {
            playerConfig.setCCode(ccode);
        }
        // The request runs against the launcher's application context, not a caller-supplied one.
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        UpsVideoInfoRequest upsRequest = new UpsVideoInfoRequest(context, playerConfig, new PlayTimeTrack());
        upsRequest.request(videoInfo, new IVideoInfoRequest.Callback() {
            @Override
            public void onSuccess(SdkVideoInfo videoInfo) {
                LogUtils.info(TAG, "requestUps, onUpsSuccess, videoInfo=" + videoInfo);
                UpsResult result = new UpsResult();
                // The target duration given to getM3u8 is the current bit stream's length, and its
                // segment list supplies the entries.
                result.m3uUrl = getM3u8(videoInfo, videoInfo.getCurrentBitStream().getStreamSegList(), videoInfo.getCurrentBitStream().getLength());
                result.upsRaw = videoInfo.getUpsRawData();
                result.info = videoInfo;
                if (listener != null) {
                    listener.onUpsSuccess(result);
                }
            }

            @Override
            public void onFailure(VideoRequestError error) {
                // When the error object is null, the listener hears nothing at all for this
                // request.
                if (listener != null && error != null) {
                    UpsResult result = new UpsResult();
                    result.upsRaw = error.getVideoInfo().getUpsRawData();
                    result.info = error.getVideoInfo();
                    listener.onUpsFailed(error.getErrorCode(), error.getErrorMsg(), result);
                }
            }

            @Override
            public void onStat(ConnectStat connectStat) {
            }
        });
    }


    /**
     * Builds a playlist whose single entry is the given address. The header values are fixed and
     * do not depend on the media.
     */
    private static String getM3UFromUrl(String url, long progress) {
        StringBuffer sb = new StringBuffer();
        sb.append("#PLSEXTM3U");
        sb.append("\n");
        sb.append("#EXT-X-TARGETDURATION:2147483647");
        sb.append("\n");
        sb.append("#EXT-X-VERSION:2");
        sb.append("\n");
        sb.append("#EXTINF:9223372036854775808.000000");
        // The start-time marker is written only when progress is above 1000. With progress 800 the
        // line is "#EXTINF:... HD 1"; with progress 5000 it becomes "#EXTINF:... START_TIME 5000
        // HD 1".
        if (progress > 1000) {
            sb.append(" START_TIME").append(" ").append(progress);
        }
        sb.append(" HD");
        sb.append(" ");
        sb.append("1");
        sb.append("\n");
        sb.append(url);
        sb.append("\n");
        sb.append("#EXT-X-ENDLIST");
        sb.append("\n");
        LogUtils.info(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * Builds the playlist text from the UPS segments: a header, one #EXTINF line plus an address
     * line per segment, then #EXT-X-ENDLIST.
     */
    private static String getM3u8(SdkVideoInfo videoInfo, List<StreamSegItem> segItemList, long tarDuration) {
        StringBuffer sb = new StringBuffer();
        sb.append("#PLSEXTM3U");
        sb.append("\n");
        sb.append("#EXT-X-TARGETDURATION:").append(tarDuration);
        sb.append("\n");
        sb.append("#EXT-X-VERSION:2");
        sb.append("\n");
        sb.append("#EXT-X-DISCONTINUITY");
        sb.append("\n");
        // A null or empty list still yields a valid text with the header and ENDLIST but no
        // entries.
        for (int i = 0; segItemList != null && i < segItemList.size(); i++) {
            StreamSegItem seg = segItemList.get(i);
            sb.append("#EXTINF:").append(seg.getVideoLength());
            String url;
            // For RTMP streams the segment's RTMP address gets the demand type and the file size
            // appended as query parameters. Otherwise the CDN address is used unchanged.
            if (videoInfo.isRTMP()) {
                url = seg.getRTMPUrl();
                url += "&yk_demand_type=rtmpe" + "&fileSize=" + seg.getSize();
            } else {
                url = seg.getCDNUrl();
            }
            // Only the first segment carries the start position and the HD quality marker. A
            // progress above 1000 takes priority. Otherwise the header time is used, and only when
            // head skipping is on, a head exists and its time is positive.
            if (i == 0) {
                if (videoInfo.getProgress() > 1000) {
                    sb.append(" START_TIME").append(" ").append(videoInfo.getProgress());
                } else {
                    if (videoInfo.isSkipHeadTail() && videoInfo.hasHead() && videoInfo.getHeaderTime() > 0) {
                        sb.append(" START_TIME").append(" ").append(videoInfo.getHeaderTime());
                    }
                }
                sb.append(" HD").append(" ").append(videoInfo.getCurrentQuality()); // 设置第一片的清晰度
            }
            sb.append("\n").append(url);
            // A non-empty backup address shares the line with the main one, separated by ';', as
            // in "url1;url2".
            String backUrl = videoInfo.getBackup(seg.getBackupUrlList());
            if (!TextUtils.isEmpty(backUrl)) {
                sb.append(";").append(backUrl);
            }
            sb.append("\n");
        }
        sb.append("#EXT-X-ENDLIST");
        sb.append("\n");
        LogUtils.info(TAG, "getM3u8, stream type:" + videoInfo.getCurrentQuality() + " vid:" + videoInfo.getVid());
        LogUtils.info(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * Returns the host package's version name, or "" if the lookup throws.
     */
    private static String getVersionName() {
        String verName = "";
        try {
            Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            verName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Proxy 内部清晰度 到 Ups 清晰度映射
     *
     * @param definition Proxy 内部清晰度
     * @return Ups 清晰度
     */
    private static int mapDefinition(int definition) {
        // Any input without its own case, including 2 or a negative value, maps to 2. For example,
        // 0 gives 3, 1 gives 5 and 4 gives 0.
        int q = 2;
        switch (definition) {
            case 0:
                q = 3;
                break;
            case 1:
                q = 5;
                break;
            case 3:
                q = 1;
                break;
            case 4:
                q = 0;
                break;
            case 5:
                q = 4;
                break;
        }
        return q;
    }
}
