// Stand-in for the youku UPS SDK's video-info model (com.youku.upsplayer.module), which no registry serves:
// the fields of the server's JSON answer that the player reads (fastjson fills them by name).
package com.youku.upsplayer.module;

/** Whether the user may play a paid video, its price and paid duration. */
public class Pay {
    public boolean can_play;
    public double price;
    public int duration;
}
