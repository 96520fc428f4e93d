/*
 * Holds the masked identity fields from the desensitization call; certificateType has a private
 * setter, so other code only reads it.
 */
package com.cytavel.userbundle.business.identityinfo.model.entity

/**
 * 用户身份信息
 */
data class UserIdentityInfo(val realName: String? = "", val personalId: String? = "", val certificateTypeName: String? = null) {
    var certificateType: Int? = null
        private set
}
