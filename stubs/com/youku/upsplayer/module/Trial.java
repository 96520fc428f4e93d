// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** A trial (preview) of a paid video. */
public class Trial {
    public int look_ten_type;
    public String type;
    public String time;
    public String episodes;
    public String trial_str;
}
