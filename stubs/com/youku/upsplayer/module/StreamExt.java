// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** DRM extras of a stream. */
public class StreamExt {
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
}
