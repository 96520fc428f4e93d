/*
 * Holds a user's account profile: status codes, certification state, ride totals, VIP state and
 * personal details. Every constructor parameter has a default, so the class can be built with no
 * arguments and then filled in through its mutable properties. The integer fields are compared
 * against the code constants at the bottom of the class.
 */
package com.cytavel.userbundle.business.vip.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable
import java.math.BigDecimal

/**
 * 用户信息model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserInfo(
        /*
     * 账号状态
     */
        var accountStatus: Int = 0,
        /*
    * 账号类型
    */
        var accountType: Int = 0,

        /**
         * 认证状态
         */
        var certStatus: Int = 0,

        /**
         * 学生账号认证状态，默认-1为无认证记录
         */
        var studentCertStatus: Int = -1,

        /**
         * 学生认证失败原因
         */
        var stuCertFailedReason: String? = null,

        /**
         * 所在城市名称
         */
        var cityName: String? = null,

        /**
         * 手机号码
         */
        var mobilePhone: String? = null,

        /**
         * 性别
         */
        var sex: Int = 0,

        /**
         * 累计消耗热量
         */
        var sumCal: BigDecimal? = null,

        /**
         * 累计节约碳排放
         */
        var sumCarbon: BigDecimal? = null,

        /**
         * 信用分
         */
        var sumCreditScore: Int = 0,

        /**
         * 累计骑行里程
         */
        var sumRideDistance: BigDecimal? = null,

        /**
         * 累计骑行次数
         */
        var sumRideNumber: Int = 0,

        /**
         * 累计骑行时间
         */
        var sumRideTime: Int = 0,


        /**
         * 个人头像
         */
        var headPortrait: String? = null,

        /**
         * 个人真实姓名
         */
        var realName: String? = null,

        /**
         * 注册时间
         */
        var createDate: Long = 0,

        /**
         * 用户Vip状态
         */
        var vipStatus: Int = 0,

        /**
         * VIP有效期
         */
        var vipExpireDate: Long = 0,

        /**
         * 昵称
         */
        var nickName: String? = null): Serializable {


    /**
     * 用于VipStatus、判断用户状态
     * 非Vip用户为 0
     * 已过期Vip用户为 1
     * 在有效期内Vip用户为 2
     */
    var STATUS_VIP_DEFAULT = 0

    /**
     * These codes are instance properties outside the constructor, so the data class's equals,
     * hashCode, toString and copy ignore them.
     */
    var STATUS_VIP_EXPIRE = 1

    /**
     * A default-built instance has vipStatus 0, which matches STATUS_VIP_DEFAULT, so an unset
     * vipStatus reads as non-VIP.
     */
    var STATUS_VIP_IN = 2


    /**
     * 用于Sex、判断性别
     */
    var SEX_MAN = 0

    /**
     * Sex defaults to 0, which equals SEX_MAN, so an unset sex reads as man rather than
     * SEX_UNKNOW.
     */
    var SEX_WOMAN = 1

    /**
     * A sex value outside 0, 1 and -1 matches none of the three codes.
     */
    var SEX_UNKNOW = -1
}
