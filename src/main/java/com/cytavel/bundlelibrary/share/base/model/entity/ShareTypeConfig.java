package com.cytavel.bundlelibrary.share.base.model.entity;

/**
 * Media type 2 and platform 2 share a value, so read each constant only in its own group.
 */
public interface ShareTypeConfig {
    //媒体类型
    int TYPE_MEDIA_TYPE_IMAGE = 2;

    //分享平台
    int TYPE_SHARE_WX_SESSION = 1;//微信好友
    int TYPE_SHARE_WX_LINE = 2;//微信朋友圈
    int TYPE_SHARE_QQ_SESSION = 3;//qq好友
    int TYPE_SHARE_QQ_ZONE = 4;//qq空间
    int TYPE_SHARE_PLATFORM_SINA = 5;//新浪微博
    int TYPE_SHARE_QR_CODE = 6;//二维码
    int TYPE_SHARE_SMS = 7;//短信
    int TYPE_SHARE_XHS = 8;//小红书
}
