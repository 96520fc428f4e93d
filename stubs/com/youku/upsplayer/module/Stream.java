// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** One encoded stream of the video. */
public class Stream {
    public String logo;
    public String stream_type;
    public String media_type;
    public String m3u8_url;
    public String audio_lang;
    public String subtitle_lang;
    public String drm_type;
    public String encryptR_server;
    public int milliseconds_audio;
    public int milliseconds_video;
    public long size;
    public Segs[] segs;
    public StreamExt stream_ext;
}
