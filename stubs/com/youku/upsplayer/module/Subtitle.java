// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** A subtitle file and its language. */
public class Subtitle {
    public String url;
    public String subtitle_lang;
}
