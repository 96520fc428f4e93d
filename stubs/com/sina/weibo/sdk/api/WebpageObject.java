// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: a web page link.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
