/*
 * Supplies the id that decides whether two items are the same.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

/**
 * 获取Item的唯一标识
 */

interface UniqueIdProvider {
    fun getUniqueId(): String
}
