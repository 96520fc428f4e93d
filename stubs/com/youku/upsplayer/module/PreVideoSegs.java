// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** A segment of a video played before or after the main one. */
public class PreVideoSegs {
    public String cdn_url;
    public String rtmp_url;
    public int total_milliseconds_video;
}
