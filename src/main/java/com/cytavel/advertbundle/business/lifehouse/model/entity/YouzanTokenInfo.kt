/*
 * Holds login token fields (access token, cookie key and value, and a link), each of them nullable
 * and null by default.
 */
package com.cytavel.advertbundle.business.lifehouse.model.entity

data class YouzanTokenInfo(var access_token: String? = null,
                           var cookie_key: String? = null,
                           var cookie_value: String? = null,
                           var youZanLink: String? = null) {


}
