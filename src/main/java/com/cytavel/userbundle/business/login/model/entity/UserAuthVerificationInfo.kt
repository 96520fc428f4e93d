package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 用户授权验证信息
 */
data class UserAuthVerificationInfo(
      val verificationAuthToken:String = "",//授权验证校验的时候需要用到的参数
      val verificationAuthURL:String = "" //授权验证链接
) : Serializable
