// Stand-in for the youku UPS SDK's request settings (com.youku.upsplayer.request), which no registry serves.
package com.youku.upsplayer.request;

/** Cookie, agent and timeout of video-info requests. */
public class NetworkParameter {
    public String cookie;
    public String userAgent;
    public int connect_timeout = 15000;
}

