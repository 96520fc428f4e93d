package com.cytavel.configcenterclient.abtest

/**
 *  条件判定结果
 */
interface Tweak<T> {
    val value: T
    val reason: Reason

    // 条件符合才能缓存
    fun isMatched(): Boolean {
        // Only CONDITION_MATCH counts as matched; CONDITION_LACK and UN_EXCEPT_ERROR results are
        // never cached by callers.
        return reason == Reason.CONDITION_MATCH
    }

    //为什么不能缓存
    enum class Reason {
        CONDITION_MATCH, // 命中条件
        CONDITION_LACK, // 默认 local value
        UN_EXCEPT_ERROR //未知错误
    }
}
