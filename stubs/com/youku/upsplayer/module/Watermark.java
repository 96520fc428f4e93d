// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** One watermark of a video: text (rsType 1; type 2 youku number, 3 licence number) or a picture at rsUrl. */
public class Watermark {
    public int type;
    public int rsType;
    public String text;
    public String rsUrl;
    /** 0 all screens, 1 full screen landscape, 2 full screen portrait, 3 small window. */
    public int displayMode;
    public DisplayDTOS[] displayDTOS;
}
