/*
 * Holds a login result type, an optional link and optional token info, with type values 1 and 2
 * defined in the companion.
 */
package com.cytavel.advertbundle.business.lifehouse.model.entity

data class LifeHouseAutoInfo(var loginResultType : Int = 0,
                             var duiBaLink : String? = null,//兑吧链接
                             var youZanLoginResult : YouzanTokenInfo? = null) {
    companion object {
        const val LOGIN_TYPE_YOUZAN = 1
        const val LOGIN_TYPE_DUIBA = 2
    }
}
