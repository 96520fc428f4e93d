// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** The show a video belongs to. */
public class Show {
    public String title;
    public String encodeid;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public String[] showkind;
    public int stage;
    public boolean exclusive;
    public String copyright;
    public int video_pay;
    public int video_type;
    public int show_icon;
}
