package com.cytavel.userbundle.business.identityinfo.model.entity

/**
 * 用户证件照
 */
data class UserPhoneId(val code: Int? = 0, val msg:String? = "", val data:Boolean? = false)
