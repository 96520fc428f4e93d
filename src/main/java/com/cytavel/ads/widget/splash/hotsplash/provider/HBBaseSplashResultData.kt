/*
 * Pairs a result code and message with a payload; success means code 0 with non-null data.
 */
package com.cytavel.ads.widget.splash.hotsplash.provider

open class HBBaseSplashResultData<DATA>(
    val code: Int,
    val msg: String
) {

    var data: DATA? = null

    fun isSuccess(): Boolean = code == 0 && data != null
}
