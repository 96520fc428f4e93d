package com.eltatra.business.map.model

/**
 * 创建内容的用户信息，当前只支持用户昵称和头像
 */
class CreateUserInfo {
    /**昵称**/
    val nickName: String = ""

    /**头像地址**/
    val userPic: String = ""
}
