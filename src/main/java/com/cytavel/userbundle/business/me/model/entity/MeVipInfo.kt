/*
 * Mutable holder for membership data on the me page, returned by the vip-remind call in
 * MePageService: open state, entry icon visibility, and display text.
 */
package com.cytavel.userbundle.business.me.model.entity

/**
 * Every parameter has a default, so it can be built with no arguments; the format arrays start as
 * null.
 */
class MeVipInfo(
    /**
     * 是否开通会员
     */
    var openVip: Boolean = false,

    /**
     * 是否展示会员入口图标
     */
    var showVip: Boolean = false,

    /**
     * 会员领券默认文案,例如：海量会员券
     */
    var defaultDesc: String? = "",

    /**
     * 额外文案，例如：25张已领取
     */
    var extraDesc: String? = "",

    /**
     * 跳转链接schema
     */
    var jumpUrl: String? = "",

    /**
     * 额外文案类型 0:未展示  1:已领取张数   2:即将到期
     */
    var extraType: Int = 0,


    var vipStatus: Int = 0,

    var vipGoodsType: Int = 0,

    /**
     * 会员页面日历兑换到期前置文案
     */
    var frontFormatDesc: String? = "",
    /**
     * 前置到期文案框内参数集合
     */
    var frontFormatArgs: Array<String>? = null,
    /**
     * 前置到期文案框内颜色
     */
    var frontFormatColour: Array<String>? = null
)
