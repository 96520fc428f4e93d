package com.cytavel.userbundle.business.coupon.mycoupon.queryenum

/** The orders the coupon list can be asked for in; the code is what the query and the page link carry. */
enum class SortTypeEnum(val code: String) {
    GRANT_TIME("GRANT_TIME"),
    EXPIRE_TIME("EXPIRE_TIME")
}
