// Stand-in for the youku player SDK's play request (com.youku.playerservice), which no registry serves.
package com.youku.playerservice;

import android.os.Bundle;

import com.youku.playerservice.data.StreamSegItem;

import java.util.List;

/** What to play: a UPS video id, or a direct url / segment list, with its start point and options. */
public class PlayVideoInfo extends com.youku.upsplayer.request.PlayVideoInfo {
    public int mDrmType = 1;
    public boolean wrapUrlToM3U8;
    private int requestQuality = -1;
    private int point;
    private int startTime;
    private int videoStage;
    private String playlistId;
    private String showId;
    private boolean skipHeadTail;
    private String password;
    private boolean notRequest265;
    public String languageCode;
    public boolean panorama;
    private String title;
    private String psid;
    private String ckey;
    private String drmKey;
    private int fileType;
    private int playType;
    private boolean cache;
    private boolean playDirectly;
    private String url;
    private List<StreamSegItem> streamSegList;
    private long segsTotalVideoMilliSeconds;
    private Bundle extras = new Bundle();

    public String getVid() { return vid; }
    public PlayVideoInfo setVid(String vid) { this.vid = vid; return this; }
    public int getRequestQuality() { return requestQuality; }
    public PlayVideoInfo setRequestQuality(int quality) { this.requestQuality = quality; return this; }
    public int getPoint() { return point; }
    public PlayVideoInfo setPoint(int point) { this.point = point; return this; }
    public int getStartTime() { return startTime; }
    public PlayVideoInfo setStartTime(int startTime) { this.startTime = startTime; return this; }
    public int getVideoStage() { return videoStage; }
    public PlayVideoInfo setVideoStage(int stage) { this.videoStage = stage; return this; }
    public String getPlaylistId() { return playlistId; }
    public PlayVideoInfo setPlaylistId(String id) { this.playlistId = id; return this; }
    public String getShowId() { return showId; }
    public PlayVideoInfo setShowId(String showId) { this.showId = showId; return this; }
    public boolean isSkipHeadTail() { return skipHeadTail; }
    public PlayVideoInfo setSkipHeadTail(boolean skip) { this.skipHeadTail = skip; return this; }
    public String getPassword() { return password; }
    public PlayVideoInfo setPassword(String password) { this.password = password; return this; }
    public boolean isNotRequest265() { return notRequest265; }
    public PlayVideoInfo setNotRequest265(boolean notRequest265) { this.notRequest265 = notRequest265; return this; }
    public String getLanguageCode() { return languageCode; }
    public PlayVideoInfo setLanguageCode(String code) { this.languageCode = code; return this; }
    public boolean isPlayDirectly() { return playDirectly; }
    public String getUrl() { return url; }
    public PlayVideoInfo setUrl(String url) { this.url = url; this.playDirectly = url != null; return this; }
    public List<StreamSegItem> getStreamSegList() { return streamSegList; }
    public long getSegsTotalVideoMilliSeconds() { return segsTotalVideoMilliSeconds; }
    public PlayVideoInfo setStreamSegList(List<StreamSegItem> list, long totalMs) {
        this.streamSegList = list;
        this.segsTotalVideoMilliSeconds = totalMs;
        this.playDirectly = list != null;
        return this;
    }
    public Bundle getExtras() { return extras; }
    public String getTitle() { return title; }
    public PlayVideoInfo setTitle(String title) { this.title = title; return this; }
    public String getPsid() { return psid; }
    public String getCkey() { return ckey; }
    public String getDrmKey() { return drmKey; }
    public int getFileType() { return fileType; }
    /** 4 is an HLS source. */
    public int getPlayType() { return playType; }
    public PlayVideoInfo setPlayType(int playType) { this.playType = playType; return this; }
    public boolean isCache() { return cache; }
    public PlayVideoInfo setCache(boolean cache) { this.cache = cache; return this; }
}

