// Stand-in for the youku UPS SDK's request timing (com.youku.upsplayer.data), which no registry serves.
package com.youku.upsplayer.data;

/** How long the parts of a video-info request took (ms). */
public class UpsTimeTraceBean {
    public long connectTime;
    public long readTime;
}

