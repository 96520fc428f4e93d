// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** How the server wants the video played. */
public class Controller {
    public String is_phone_stream;
    public int stream_mode;
}
