/*
 * Key strings for home-page messages and finder advert parameters. messageDisplayLimit caps the
 * home message list at five entries.
 */
package com.cytavel.advertbundle.config;

public final class HomeAdvertConfig {
    public static final String homeMsgTime = "home.msg.time";

    public static final String unreadMessage = "unread.message";

    public static final int messageDisplayLimit = 5;//首页消息列表显示的数量

    //展示位广告
    public static final String finderAdvert = "finder_advert";
    public static final String accessOrigin = "accessOrign";
    public static final String payScenes = "payScenes";
}
