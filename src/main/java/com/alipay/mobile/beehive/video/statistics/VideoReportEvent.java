/*
 * Holds the fields of one playback monitoring record and the timing helpers that fill some of
 * them. Callers set the public fields directly. recordStartPlay must run first, because
 * recordUpsSuccess, recordSetSurface and recordFirstPlay all measure against the time it stores,
 * and recordFirstPlay also subtracts the interval saved by recordSetSurface. recordTimeDetail
 * parses a semicolon list of key=value timings into firstPlayCostDetails and, once VideoStatistics
 * has flagged a finished seek, fills playPosAfterSeek and posts the seek-end report.
 * VideoStatistics writes monitorType just before each report, so the same instance can carry
 * several record types.
 */
package com.alipay.mobile.beehive.video.statistics;

import android.text.TextUtils;

import com.alipay.mobile.beehive.utils.LogUtils;

import java.util.UUID;

public class VideoReportEvent {
    /**
     * 事件类型
     */
    public String monitorType = "onePlay";
    public String productType = "vod";// 视频类型，相当于子业务，直播、vod
    public String businessId = "";
    public String sourceAppId = "";
    public String serviceScore = "";
    /**
     * Set to a random UUID in the constructor, so each record gets its own id; copyStableParams
     * does not copy it.
     */
    public String serviceId;
    public String videoVid = "";// 当前播放资源的唯一性标示，如URL地址、视频vid等
    public String status = "success";
    public int statusCode = 0;
    public int statusCodeMinor = 0;
    /**
     * reportPlaying sends a record only when this is an exact multiple of its interval.
     */
    public long playDuration = 0; // 单次播放时长，毫秒
    public String playerCore = "youku";
    public String decodeCore = "software";
    public String playWay = "net";// local, net
    public String exitWay = "userexit";

    public String mediaFormat = "";
    public String protoFormat = "";
    public String upsHost = "";//ups域名
    public String upsUrl = "";//ups下发最终url
    public String videoCodec = "h264";
    public String audioCodec = "aac";
    public String videoDefinition = "";
    public long videoDuration = 0;//毫秒
    public double avgVideoBitrate = 0;//平均码率
    public double avgVideoFps = 0;//平均帧率
    public long firstPlayCost = 0;//毫秒
    public long upsCost = 0;//ups耗时
    public int cdnUrlReqCost = 0;//cdn获取最终url耗时
    public int firstBufferingCost = 0;
    public int impairTimes = 0;
    public int impairDuration = 0;
    public int droppedFrames = 0;//丢帧数
    public String firstPlayCostDetails = "";// 首次播放耗时分解
    /**
     * -1 means no CPU sample has been recorded yet; recordCpuUsage replaces it with the first
     * sample.
     */
    public float cpuAvgUsage = -1f;
    public float cpuMaxUsage = -1f;
    public String playFromCache = "false";//是否使用缓存播放 true/false
    public float memUsage = 0;
    public float cpuUsage = 0;
    public String decoder_name = "h264";
    public int avgDecodeCost = 0;
    public String festivalId = "";
    public String reportString = "";

    /**
     * Zero until recordStartPlay runs; each cost is now minus this value, so without that call the
     * costs come out as raw wall-clock time.
     */
    private long playStartTime = 0;// 记录播放开始时间
    public String allStateInfo = "";
    public long startPlayPos = 0;
    public long seekStartPos = 0;
    public long seekDstPos = 0;
    public long playPosAfterSeek = 0;
    public long seekCostTime = 0;//seek耗时
    public int seekTimes = 0;
    public int loopTimes = 0;

    public String displayRegion = "";
    public String tab3UrlChannel = "";

    public float avgDownloadSpeed = 0;//平均下载速度
    public float downloadedBytes = 0;//已下载字节数
    public float avgRenderFps = 0;//平均渲染帧率

    public boolean isStop = false;
    public String definitionDesc = "";
    public String lastCdnIp = "";
    public String lastHttpCode = "";
    public String lastConnectTime = "";
    public String lastFirstPkgTime = "";
    public String maxMemDuration = "";
    public int isImpaired = 0;//卡顿状态 0非卡顿 1卡顿
    public String dtnNetState = "";
    public String xMaasInfo = "";
    /**
     * Filled by recordSetSurface, and subtracted from firstPlayCost when it is positive.
     */
    private long intervalBetweenPlayAndSetSurface = 0;// 播放开始与设置渲染画布的间隔

    /**
     * Set by VideoStatistics.recordSeekEnd and cleared by recordTimeDetail once the first-frame
     * timestamp has triggered the seek-end report.
     */
    public boolean isSeekEnd = false;// seek结束，待首帧后上报

    public VideoReportEvent() {
        try {
            // If generating the id fails, the error is logged and serviceId stays null.
            serviceId = UUID.randomUUID().toString();
        } catch (Throwable e) {
            LogUtils.error3("VideoStatistics", e);
        }
    }

    /**
     * Copies ten descriptive fields: business and app ids, player and decode cores, vid, product
     * type, media and protocol formats, play way and maxMemDuration. Counters, timings and
     * serviceId keep this instance's values, and a null source leaves everything unchanged.
     */
    public void copyStableParams(VideoReportEvent event) {
        if (event != null) {
            this.businessId = event.businessId;
            this.playerCore = event.playerCore;
            this.sourceAppId = event.sourceAppId;
            this.maxMemDuration = event.maxMemDuration;
            this.videoVid = event.videoVid;
            this.productType = event.productType;
            this.protoFormat = event.protoFormat;
            this.playWay = event.playWay;
            this.decodeCore = event.decodeCore;
            this.mediaFormat = event.mediaFormat;
        }
    }

    public void recordStartPlay() {
        playStartTime = System.currentTimeMillis();
    }

    public void recordUpsSuccess() {
        // Milliseconds from recordStartPlay to now.
        upsCost = System.currentTimeMillis() - playStartTime;
    }

    public void recordSetSurface() {
        intervalBetweenPlayAndSetSurface = System.currentTimeMillis() - playStartTime;
    }

    /**
     * Takes the time since recordStartPlay, then removes the stall time and the start-to-surface
     * interval, each only when it is positive and smaller than the running total. These
     * subtractions therefore never push the result to zero or below. Example: 1500 ms elapsed,
     * stallTime 300 and a 200 ms surface interval give 1500 − 300 − 200 = 1000. With stallTime
     * 2000, the first step is skipped and the result is 1300.
     */
    public void recordFirstPlay(long stallTime) {
        firstPlayCost = System.currentTimeMillis() - playStartTime;
        if (stallTime > 0 && firstPlayCost > stallTime) {
            firstPlayCost = firstPlayCost - stallTime;
        }
        if (intervalBetweenPlayAndSetSurface > 0 && firstPlayCost > intervalBetweenPlayAndSetSurface) {
            firstPlayCost = firstPlayCost - intervalBetweenPlayAndSetSurface;
        }
    }

    /**
     * Empty input returns early and keeps the previous details. Example:
     * "dns=12;D_First_Frame_Pts_us=3500000" becomes "dns:12;D_First_Frame_Pts_us:3500000;", and
     * with isSeekEnd set, playPosAfterSeek becomes 3500 ms.
     */
    public void recordTimeDetail(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        StringBuilder sb = new StringBuilder("");
        String[] items = value.split(";");
        if (items != null && items.length > 0) {
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    String[] vk = item.split("=");
                    // Items that do not split into exactly one key and one value are left out of
                    // the details string.
                    if (vk != null && vk.length == 2) {
                        sb.append(vk[0] + ":" + vk[1] + ";");
                    }
                    // The seek-end report is posted at most once per flagged seek because the flag
                    // is cleared right after. If the value is not numeric, the error is logged and
                    // the report still goes out with the previous playPosAfterSeek.
                    if ("D_First_Frame_Pts_us".equals(vk[0])) {// seek播放完成
                        if (isSeekEnd) {
                            try {
                                playPosAfterSeek = Long.valueOf(vk[1]) / 1000;// 微秒转毫秒
                            } catch (Throwable e) {
                                LogUtils.error3("BeeReport", e);
                            }
                            VideoStatistics.reportSeekEnd(this);
                            isSeekEnd = false;
                        }
                    }
                }
            }
        }
        // Replaces rather than appends, so only the details from the last non-empty call are kept.
        firstPlayCostDetails = sb.toString();
    }

    /**
     * The first sample seeds the average, which stays the same when averaged with itself. Each
     * later sample is averaged with the running value, so recent samples weigh most. Samples 40,
     * 20 and 60 give averages 40, 30 and 45 and a maximum of 60.
     */
    public void recordCpuUsage(float cpuUsage) {
        if (cpuAvgUsage < 0) {
            cpuAvgUsage = cpuUsage;
        }
        cpuAvgUsage = (cpuAvgUsage + cpuUsage) / 2;

        if (cpuUsage > cpuMaxUsage) {
            cpuMaxUsage = cpuUsage;
        }
    }

    @Override
    public String toString() {
        // Lists every field, including the private timing ones, for the debug logs in
        // VideoStatistics.
        return "VideoReportEvent{" +
                "monitorType='" + monitorType + '\'' +
                ", productType='" + productType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", sourceAppId='" + sourceAppId + '\'' +
                ", serviceScore='" + serviceScore + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", videoVid='" + videoVid + '\'' +
                ", status='" + status + '\'' +
                ", statusCode=" + statusCode +
                ", statusCodeMinor=" + statusCodeMinor +
                ", playDuration=" + playDuration +
                ", playerCore='" + playerCore + '\'' +
                ", decodeCore='" + decodeCore + '\'' +
                ", playWay='" + playWay + '\'' +
                ", exitWay='" + exitWay + '\'' +
                ", mediaFormat='" + mediaFormat + '\'' +
                ", protoFormat='" + protoFormat + '\'' +
                ", upsHost='" + upsHost + '\'' +
                ", upsUrl='" + upsUrl + '\'' +
                ", videoCodec='" + videoCodec + '\'' +
                ", audioCodec='" + audioCodec + '\'' +
                ", videoDefinition='" + videoDefinition + '\'' +
                ", videoDuration=" + videoDuration +
                ", avgVideoBitrate=" + avgVideoBitrate +
                ", avgVideoFps=" + avgVideoFps +
                ", firstPlayCost=" + firstPlayCost +
                ", upsCost=" + upsCost +
                ", cdnUrlReqCost=" + cdnUrlReqCost +
                ", firstBufferingCost=" + firstBufferingCost +
                ", impairTimes=" + impairTimes +
                ", impairDuration=" + impairDuration +
                ", droppedFrames=" + droppedFrames +
                ", firstPlayCostDetails='" + firstPlayCostDetails + '\'' +
                ", cpuAvgUsage=" + cpuAvgUsage +
                ", cpuMaxUsage=" + cpuMaxUsage +
                ", playFromCache='" + playFromCache + '\'' +
                ", memUsage=" + memUsage +
                ", cpuUsage=" + cpuUsage +
                ", decoder_name='" + decoder_name + '\'' +
                ", avgDecodeCost=" + avgDecodeCost +
                ", festivalId='" + festivalId + '\'' +
                ", reportString='" + reportString + '\'' +
                ", playStartTime=" + playStartTime +
                ", allStateInfo='" + allStateInfo + '\'' +
                ", startPlayPos=" + startPlayPos +
                ", seekStartPos=" + seekStartPos +
                ", seekDstPos=" + seekDstPos +
                ", playPosAfterSeek=" + playPosAfterSeek +
                ", seekCostTime=" + seekCostTime +
                ", seekTimes=" + seekTimes +
                ", loopTimes=" + loopTimes +
                ", displayRegion='" + displayRegion + '\'' +
                ", tab3UrlChannel='" + tab3UrlChannel + '\'' +
                ", avgDownloadSpeed=" + avgDownloadSpeed +
                ", downloadedBytes=" + downloadedBytes +
                ", avgRenderFps=" + avgRenderFps +
                ", isStop=" + isStop +
                ", definitionDesc='" + definitionDesc + '\'' +
                ", lastCdnIp='" + lastCdnIp + '\'' +
                ", lastHttpCode='" + lastHttpCode + '\'' +
                ", lastConnectTime='" + lastConnectTime + '\'' +
                ", lastFirstPkgTime='" + lastFirstPkgTime + '\'' +
                ", maxMemDuration='" + maxMemDuration + '\'' +
                ", isImpaired=" + isImpaired +
                ", dtnNetState='" + dtnNetState + '\'' +
                ", xMaasInfo='" + xMaasInfo + '\'' +
                ", intervalBetweenPlayAndSetSurface=" + intervalBetweenPlayAndSetSurface +
                "', isSeekEnd=" + isSeekEnd +
                '}';
    }
}
