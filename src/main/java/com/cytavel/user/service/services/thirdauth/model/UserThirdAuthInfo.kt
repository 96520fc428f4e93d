/*
 * Serializable holder for third-party authorization data, so Java serialization can write it,
 * including the ArrayList fields of strings; every property is nullable and defaults to null.
 */
package com.cytavel.user.service.services.thirdauth.model

import java.io.Serializable

/**
 * @desc thirdauth授权登录需要的信息
 */
class UserThirdAuthInfo(
    var redirectUrl: String? = null,//跳转地址
    var authScope: ArrayList<String>? = null,//授权范围
    var protocolLink: String? = null,//协议链接
    var logo: String? = null,// 三方logo
    var thirdDesc: String? = null,
    var helloLogo: String? = null
) : Serializable {
    /**
     * Unlike the constructor fields, these four are set only after construction.
     */
    var encryptUserInformation: String? = null
    var encryptUserInformationEncode: String? = null
    var firstAuthorization: String? = null
    var personalInformation: ArrayList<String>? = null  //个人信息
}
