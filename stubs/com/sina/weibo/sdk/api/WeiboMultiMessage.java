// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: one post: text,
// image and one media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
