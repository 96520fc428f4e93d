// Stand-in for the beehive video player's backup-source item (com.alipay.mobile.beehive.video.data), which no registry serves.
package com.alipay.mobile.beehive.video.data;

/** One source to try: a video id or a url, with the channel it came from. */
public class UrlItem {
    public String url;
    public boolean isVid;
    public String channel;

    @Override
    public String toString() {
        return "UrlItem{url=" + url + ", isVid=" + isVid + ", channel=" + channel + "}";
    }
}
