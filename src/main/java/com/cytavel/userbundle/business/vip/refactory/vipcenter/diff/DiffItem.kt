/*
 * Marks items whose equals decides whether their displayed contents changed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

/**
 * 获取Item的数据变化
 */
interface DiffItem {
    override fun equals(other: Any?): Boolean
}
