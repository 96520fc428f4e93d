/*
 * Defines one no-argument method, onComplete, for callers to implement.
 */
package com.cytavel.advertbundle.utils

/**
 * 无参回调接口。
 */
interface AdvertCallback {
    fun onComplete()
}
