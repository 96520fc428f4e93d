/*
 * Holds the settings for one dynamic view: which provider type builds it, how errors are handled
 * (with a retry count and a fallback image), how a repeat render behaves, and the data handed to
 * the provider.
 */
package com.cytavel.viewkit.atom.dynamicview

import java.io.Serializable
import java.util.HashMap

data class CommonLayoutState(
        val type: Int = AdViewType.DSlView.value, // 实现类型，详见AdViewType，新类型可自己定义
        val errorStrategy: Int = ErrorStrategy.HIDE.value, // 错误处理策略，详见ErrorStrategy
        val retryNumber: Int = 3, // 重试加载次数(仅在errorStrategy为ErrorStrategy.RETRY生效)，默认为3
        val defaultImg: String? = null, // 默认图片(仅在errorStrategy为ErrorStrategy.DEFAULT_IMG生效)，默认为空
        val data: HashMap<String, Any>? = null, // 实现类型使用的参数
        val loadStrategy: Int = LoadStrategy.RELOAD.value // 加载策略，详见LoadStrategy
) : Serializable {
    /**
     * Equality ignores retryNumber and defaultImg, so two states that differ only in those fields
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as CommonLayoutState

        if (type != other.type) return false
        if (errorStrategy != other.errorStrategy) return false
        if (data != other.data) return false
        if (loadStrategy != other.loadStrategy) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares; Int.hashCode on loadStrategy is the value
     * itself, like the other two Ints.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + errorStrategy
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + loadStrategy.hashCode()
        return result
    }
}
