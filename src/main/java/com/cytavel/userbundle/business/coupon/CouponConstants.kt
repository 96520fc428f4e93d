/*
 * Keys and flag values shared by the coupon and card code. The has-card and selected-type flags
 * are the strings "0" and "1", while TYPE_CARD and TYPE_COUPON are integers, so the two sets
 * cannot be compared with each other.
 */
package com.cytavel.userbundle.business.coupon

object CouponConstants {

    /** 0无卡，1有卡 */
    const val HAS_CARD_NO = "0"
    const val HAS_CARD_YES = "1"

    /**
     * Key whose value is HAS_CARD_NO or HAS_CARD_YES.
     */
    const val HAS_CARD = "hasCard"

    /**
     * 卡卷选择类型
     * 0 放弃使用,1,使用
     */
    const val SELECTED_TYPE_NO = "0"
    const val SELECTED_TYPE_YES = "1"
    /**
     * Key whose value is SELECTED_TYPE_NO or SELECTED_TYPE_YES.
     */
    const val SELECTED_TYPE = "selectedType"

    const val TYPE_CARD = 0
    const val TYPE_COUPON = 1

    /** 优惠卷和套餐卡集合*/
    const val USER_CARD_DTO_LIST = "userCardDTOList"

    /** 推荐首选*/
    const val RECOMMEND_FIRST = "recommendFirst"

    const val RECOMMEND_LAST = "recommendLast"

    /** 业务类型 */
    const val BUSINESS_TYPE = "businessType"

    /** 业务类型名称 */
    const val BUSINESS_NAME = "businessName"

    /** 卡券样式 */
    const val STYLE_URL = "styleUrl"

    /** 套餐卡状态 */
    const val CARD_STATUS = "cardStatus"

    /** 套餐卡品牌略缩图 */
    const val LOGO = "logo"

    /** 卡卷图 */
    const val IMAGE = "image"

    /** 套餐卡描述 */
    const val CARD_COUNT_DESC = "cardCountDesc"

    const val GUID = "guid"
}
