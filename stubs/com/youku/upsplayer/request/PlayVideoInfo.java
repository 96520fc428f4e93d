// Stand-in for the youku UPS SDK's play request (com.youku.upsplayer.request), which no registry serves.
package com.youku.upsplayer.request;

/** Which video to ask the server for, and for whom. */
public class PlayVideoInfo {
    public String vid;
    public String ccode;
    public String client_ip;
    public String client_ts;
    public String utid;
    public int upsInterfaceVersion = 1;
}

