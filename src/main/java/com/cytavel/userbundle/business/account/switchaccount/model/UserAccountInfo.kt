/*
 * Saved account list that AccountStorage stores as JSON in preferences; unknown JSON fields are
 * ignored when it is read back.
 */
package com.cytavel.userbundle.business.account.switchaccount.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class UserAccountInfo : Serializable {

    //登陆信息
    var loginInfoList: ArrayList<UserDetailInfo>? = null
}
