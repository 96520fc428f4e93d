// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: a music link.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
