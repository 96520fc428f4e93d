// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: a text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
