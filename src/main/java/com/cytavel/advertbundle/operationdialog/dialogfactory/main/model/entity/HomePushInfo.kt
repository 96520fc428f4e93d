package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

import java.io.Serializable

/**
 * 首页Push广告实体
 */
data class HomePushInfo(
        /**
         * 标题
         */
        var activityTitle: String? = null,
        /**
         * 广告id
         */
        var guid: String? = null,
        var activityStartTime: String? = null,
        var activityEndTime: String? = null,
        /**
         * 背景图
         */
        var activityPic: String? = null,
        /**
         * 主页 顶部广告位 展示标题
         */
        var mainTitle: String? = null,
        /**
         * 主页 顶部广告位 展示子标题
         */
        var subTitle: String? = null,
        /**
         * 跳转链接
         */
        var jumpUrl: String? = null
) : Serializable
