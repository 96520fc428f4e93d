// Stand-in for the youku UPS SDK's request (com.youku.upsplayer.data), which no registry serves.
package com.youku.upsplayer.data;

/** One video-info request: url, Host header, cookie, agent and timeout. */
public class RequestData {
    public String url;
    public String host;
    public String cookie;
    public String agent;
    public int connect_timeout;
}

