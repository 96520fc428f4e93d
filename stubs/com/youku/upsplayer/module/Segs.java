// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** One file segment of a stream. */
public class Segs {
    public String fileid;
    public long size;
    public int total_milliseconds_video;
    public int total_milliseconds_audio;
    public String cdn_url;
    public String rtmp_url;
    public boolean ad;
    public String[] cdn_backup;
}
