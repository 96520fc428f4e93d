/*
 * Pairs the numeric id and the string key for the page-level and overall push types.
 */
package com.cytavel.messagekit.constant;

public interface PushType {

    /**
     * 页面推送
     */
    int pagePushId = 0;

    /**
     * 整体推送
     */
    int overallPushId = 1;

    /**
     * 页面推送
     */
    String pagePushKey = "pagePush";

    /**
     * 整体推送
     */
    String overallPushKey = "overallPush";
}
