// Stand-in for the youku player SDK's stream segment (com.youku.playerservice.data.StreamSegItem), which no registry serves.
package com.youku.playerservice.data;

/** One file segment of a stream: its id, size, lengths (ms), CDN/RTMP urls and backup urls. */
public class StreamSegItem {
    private final String fileId;
    private final long size;
    private final int videoLength;
    private final int audioLength;
    private final String cdnUrl;
    private final String rtmpUrl;
    private final boolean ad;
    private String[] backupUrlList;

    public StreamSegItem(String fileId, long size, int videoLength, int audioLength, String cdnUrl, String rtmpUrl, boolean ad) {
        this.fileId = fileId;
        this.size = size;
        this.videoLength = videoLength;
        this.audioLength = audioLength;
        this.cdnUrl = cdnUrl;
        this.rtmpUrl = rtmpUrl;
        this.ad = ad;
    }

    public String getFileId() {
        return fileId;
    }

    public long getSize() {
        return size;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public String getCDNUrl() {
        return cdnUrl;
    }

    public String getRTMPUrl() {
        return rtmpUrl;
    }

    public boolean isAd() {
        return ad;
    }

    public void setCDNBackup(String[] backups) {
        this.backupUrlList = backups;
    }

    public String[] getBackupUrlList() {
        return backupUrlList;
    }
}
