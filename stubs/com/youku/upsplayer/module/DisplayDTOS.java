// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** Where and when a watermark shows: from start for duration ms (0 = to the end), at posX/posY, sized width x height. */
public class DisplayDTOS {
    public int start;
    public int duration;
    public int posX;
    public int posY;
    public int width;
    public int height;
}
