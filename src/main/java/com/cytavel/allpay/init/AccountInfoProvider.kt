/*
 * Supplies the current user's id, token and phone as non-null strings.
 */
package com.cytavel.allpay.init

/**
 * 账户相关信息提供者
 */
interface AccountInfoProvider {
    fun getUserId(): String

    fun getUserToken(): String

    fun getUserPhone(): String
}
